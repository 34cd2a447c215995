/*
 * Backs a grid of recorded videos, plus one footer slot placed after the last list entry. The last
 * list entry acts as an "add" tile in normal mode and is hidden in edit mode. Other entries show a
 * thumbnail. In normal mode the entry at mSeleltPosition plays its video muted and looping
 * instead. isEdit, isFirstShow and mSeleltPosition are only read during binding, so the owner must
 * notify the adapter after changing them. Clicks and delete taps go to OnClickListener with the
 * bound position.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.util.List;

public class VideoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_FOOTER is returned only for position mVideoList.size(), one past the last video entry.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOOTER = 1;

    private List<VideoItemInfo> mVideoList;
    private Context mContext;
    /**
     * -1 means no entry plays. The field is package-private, so the owner sets it directly.
     */
    int  mSeleltPosition;
    private boolean isEdit;
    private OnClickListener mListener;

    /**
     * Thumbnail sizes in pixels, converted once: 98dp in edit mode, 105dp otherwise.
     */
    private final int mDp_98;
    private final int mDp_105;

    public boolean isFirstShow() {
        return isFirstShow;
    }

    void setFirstShow(boolean firstShow) {
        isFirstShow = firstShow;
    }

    /**
     * While true, normal-mode thumbnails have their color filter cleared. Once false, every
     * thumbnail that is not playing gets a translucent black filter.
     */
    private boolean isFirstShow = true;
    //mfooterView
    private View mFooterView;

    VideoItemAdapter(Context context, List<VideoItemInfo> videoList) {
        mContext = context;
        mSeleltPosition = -1;
        mVideoList =  videoList;
        mDp_98 = Utils.dip2px(context, 98);
        mDp_105 = Utils.dip2px(context, 105);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when earlier items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, e.g. 3 videos give 4 items: positions 0–2 are videos and
        // 3 is the footer.
        return mVideoList.size()  + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == mVideoList.size() ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_NORMAL) {
            View inflate = View.inflate(mContext, R.layout.item_video_gridview, null);
            holder = new ViewHolder(inflate);
        } else{
            // Wraps mFooterView, so setFooterView must run before the footer is created. There is
            // one footer view for the whole list.
            holder = new FooterHolder(mFooterView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Footer holders are not bound at all.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            VideoItemInfo item = mVideoList.get(position);
            RelativeLayout.LayoutParams params;
            if (isEdit) {
                // The last list entry is made INVISIBLE in edit mode, which keeps its grid cell
                // but shows nothing.
                if (position == mVideoList.size() - 1) {
                    holder.convertView.setVisibility(View.INVISIBLE);
                } else {
                    holder.convertView.setVisibility(View.VISIBLE);
                    if (!isFirstShow) {
                        holder.image.setColorFilter(0x99000000);                        //修改透明度
                    }
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.setImageURI(Uri.parse(item.getImagePath()));
                    showDelView(position, holder.del);
                    // The cast requires the image's parent to be a RelativeLayout.
                    params = (RelativeLayout.LayoutParams)  holder.image.getLayoutParams();
                    params.width = mDp_98;
                    params.height = mDp_98;
                    holder.image.setLayoutParams(params);
                }
            } else {
                holder.convertView.setVisibility(View.VISIBLE);
                holder.del.setVisibility(View.INVISIBLE);
                // The add tile clears the color filter and the video frame because a recycled
                // holder may still carry a tint or a playing view.
                if (position == mVideoList.size() - 1) {
                    holder.videoFL.setVisibility(View.INVISIBLE);
                    holder.touchTextView.setVisibility(View.INVISIBLE);
                    holder.image.setVisibility(View.VISIBLE);
                    holder.image.clearColorFilter();
                    holder.image.setImageResource(R.drawable.add_video);
                } else {
                    // The selected entry hides its thumbnail and plays in place. startPlay reuses
                    // the prepared source when the path is unchanged.
                    if (mSeleltPosition == position) {
                        holder.image.setVisibility(View.INVISIBLE);
                        holder.touchTextView.setVisibility(View.VISIBLE);
                        holder.videoFL.setVisibility(View.VISIBLE);
                        startPlay(holder.videoView, item.getVideoPath());
                    } else {
                        holder.videoFL.setVisibility(View.INVISIBLE);
                        holder.touchTextView.setVisibility(View.INVISIBLE);
                        holder.image.setVisibility(View.VISIBLE);
                        if (!isFirstShow) {
                            holder.image.setColorFilter(0x99000000);                        //修改透明度
                        } else {
                            holder.image.clearColorFilter();
                        }
                        holder.image.setImageURI(Uri.parse(item.getImagePath()));
                        params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
                        params.width = mDp_105;
                        params.height = mDp_105;
                        holder.image.setLayoutParams(params);
                    }
                }
            }
            // Rebound on every bind and captures the position at bind time, so clicks report the
            // last bound position.
            holder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Requires a GridLayoutManager. The footer spans the full row, e.g. with span count 3 and
        // 4 videos, position 4 takes all 3 columns.
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == mVideoList.size() ? manager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Gives the footer a full row under a StaggeredGridLayoutManager as well.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == mVideoList.size()) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View convertView;
        View videoFL;
        ScalableVideoView videoView;
        RoundAngleImageView image;
        TextView touchTextView;
        TextView del;

        public ViewHolder(View view) {
            super(view);
            convertView = view.findViewById(R.id.rl_video_root);
            videoFL = view.findViewById(R.id.rafl_item_video_gridview);
            videoView = (ScalableVideoView) view.findViewById(R.id.svv_item_video_gridview);
            image = (RoundAngleImageView) view.findViewById(R.id.video_list_image);
            touchTextView = (TextView) view.findViewById(R.id.video_list_text);
            del = (TextView) view.findViewById(R.id.video_list_del);
        }
    }

    /**
     * The delete button is shown only for non-last entries in edit mode; normal-mode binds hide it
     * again.
     */
    private void showDelView(final int position, final TextView del) {
        del.setVisibility(View.VISIBLE);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onDelClick(position);
                }
            }
        });
    }

    private void startPlay(final ScalableVideoView videoView, final String videoPath) {
        try {
            Object tag = videoView.getTag();
            // The tag records the path the player was prepared with. A rebind with the same path
            // only calls start, so playback resumes without being prepared again.
            if (tag == null || !tag.equals(videoPath)) { //重新设置相应的播放资源
                videoView.setDataSource(videoPath);
                videoView.setVolume(0, 0);
                videoView.setLooping(true);
                videoView.prepare();
                videoView.setTag(videoPath);
            }
            videoView.start();
        } catch (Exception e) {
            // Failures are only logged, and the video frame stays visible.
            LogUtil.e(e.toString());
        }
    }

    void releasePlay(ViewHolder holder) {
        // A null tag means the player was never prepared, so nothing happens. Clearing the tag
        // makes the next startPlay prepare again.
        Object tag = holder.videoView.getTag();
        if (tag != null) {
            holder.videoView.stop();
            holder.videoView.release();
            holder.videoView.setTag(null);
        }
    }

    void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    boolean getIsEdit() {
        return this.isEdit;
    }

    void setFooterView(View footerView) {
        mFooterView = footerView;
        // Announces the footer at position mVideoList.size(), the same slot getItemViewType marks
        // as TYPE_FOOTER.
        notifyItemInserted(mVideoList.size());
    }

    /**
     * Item中View的点击监听器
     */
    public interface OnClickListener {
        /**
         * Positions are adapter positions, which for video entries equal indexes into the list.
         */
        void onItemClick(int position);
        void onDelClick(int position);
    }

    public OnClickListener getListener() {
        return mListener;
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }
}
