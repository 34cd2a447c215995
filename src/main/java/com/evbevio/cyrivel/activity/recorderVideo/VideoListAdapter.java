/*
 * Binds each list row to a video thumbnail URI, or to an "add video" tile when the item is null,
 * and routes taps to an OnImageItemClickListener. Each bind in convert sets the delete label from
 * isEdit, fills the image, and then chooses a click and animation path based on selectPosition and
 * isClickedBeFore. The listener must be set before any tap, because every click handler calls it
 * without a null check.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.view.RoundAngleImageView;

import java.util.List;

public class VideoListAdapter extends CommonAdapter<String> {

    private static final String TAG = "VideoListAdapter";
    private Context mContext;
    /**
     * -1 means nothing is selected; while it is -1, convert attaches the click listener to every
     * image.
     */
    private int selectPosition = -1;
    /**
     * Holds the image view that last played the enlarge animation as the selected row.
     */
    private RoundAngleImageView mLastImageView;
    /**
     * Set after the selected row's first bind plays its enlarge animation. Later binds of that row
     * attach the click listener instead of replaying the animation.
     */
    private boolean isClickedBeFore;
    private OnImageItemClickListener mOnImageItemClickListener;
    /**
     * Read only inside convert, so a change shows on each row as it is rebound.
     */
    private boolean isEdit;

    public VideoListAdapter(Context context, List<String> items,int layoutId) {
        super(context, items, layoutId);
        this.mContext = context;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void convert(final ViewHolder viewHolder, final String item,
                        final int position) {
        final RoundAngleImageView imag = (RoundAngleImageView) viewHolder
                .getView(R.id.video_list_image);
        final TextView touchTextView= (TextView) viewHolder.getView(R.id.video_list_text);
        TextView del= (TextView) viewHolder.getView(R.id.video_list_del);
        if(isEdit){
           del.setVisibility(View.VISIBLE);
        }else{
            del.setVisibility(View.GONE);
        }
        //填充图片
        if(item!=null){
            imag.setImageURI(Uri.parse(item));
            touchTextView.setVisibility(View.INVISIBLE);
        }else{
            imag.setImageResource(R.drawable.add_video);
            touchTextView.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
        }
        // With a selection, the selected row enlarges on its first bind. Every other row shrinks
        // and is tinted dark.
        if (selectPosition != -1) {
            if (selectPosition == position) {
                if (!isClickedBeFore) {
                    Animation testAnim = AnimationUtils.loadAnimation(
                            mContext, R.anim.video_image_scale);
                    touchTextView.setVisibility(View.VISIBLE);
                    imag.startAnimation(testAnim);
                    isClickedBeFore = true;
                    // Color 0 is fully transparent, so no visible tint remains on the selected
                    // image.
                    imag.setColorFilter(0);
                    mLastImageView = imag;
                } else {
                    imag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(item!=null){
                                mOnImageItemClickListener.imageClick(position);
                            }else{
                                mOnImageItemClickListener.addVideo();
                            }
                        }
                    });
                }
            } else {
                // This is a non-selected row while a selection exists: its label is hidden and it
                // keeps a click listener.
                Animation testAnim = AnimationUtils.loadAnimation(
                        mContext, R.anim.video_image_scale_to_small);
                touchTextView.setVisibility(View.INVISIBLE);
                imag.startAnimation(testAnim);
                imag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(item!=null){
                            mOnImageItemClickListener.imageClick(position);
                        }else{
                            mOnImageItemClickListener.addVideo();
                        }
                    }
                });
                // ARGB 0x66000000 is black at alpha 0x66 (102/255, about 40%), which dims the
                // unselected thumbnail.
                imag.setColorFilter(0x66000000);
            }
        } else {
            imag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(item!=null){
                        mOnImageItemClickListener.imageClick(position);
                    }else{
                        mOnImageItemClickListener.addVideo();
                    }
                }
            });
        }
        // Reports the row position for deletion. On the add tile the label is already hidden, so
        // it cannot be tapped there.
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mOnImageItemClickListener.clickDel(position);
            }
        });
    }

    /**
     * A tap on a row with a URI calls imageClick, a tap on the null tile calls addVideo, and the
     * delete label calls clickDel.
     */
    public interface OnImageItemClickListener {
        void imageClick(int position);
        void addVideo();
        void clickDel(int position);
    }
    public void setOnImageItemClickListener(
            OnImageItemClickListener onUserHeadItemOnClickListener) {
        mOnImageItemClickListener = onUserHeadItemOnClickListener;
    }
}
