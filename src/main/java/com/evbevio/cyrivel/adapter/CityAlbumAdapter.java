/*
 * Binds album rows: up to three preview images, title, like, comment and read counts, date, place
 * and the owner's avatar. Tapping the avatar passes the album owner's user id to an optional
 * OnIconClickListerner. Every field is set on each bind, including blanks, so recycled rows do not
 * show stale content.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityAlbumAdapter extends CommonAdapter<Album> {

    /**
     * Optional; while it is null, avatar taps do nothing.
     */
    private OnIconClickListerner mOnIconClickListerner;

    public CityAlbumAdapter(Context context, int layoutId, List<Album> datas) {
        super(context, layoutId, datas);
    }

    public void setOnIconClickListerner(OnIconClickListerner l) {
        this.mOnIconClickListerner = l;
    }

    @Override
    protected void convert(ViewHolder holder, Album t, final int position) {
        ImageView image1 = holder.getView(R.id.image1);
        ImageView image2 = holder.getView(R.id.image2);
        ImageView image3 = holder.getView(R.id.image3);
        TextView title = holder.getView(R.id.title);
        TextView like = holder.getView(R.id.like);
        TextView text_read_count = holder.getView(R.id.text_read_count);
        TextView comment = holder.getView(R.id.comment);
        TextView date = holder.getView(R.id.date);
        TextView location = holder.getView(R.id.location);
        RoundImageView avatar = holder.getView(R.id.avatar);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIconClickListerner != null) {
                    // The album is looked up by the position captured at bind time, not by the
                    // holder's current position.
                    Album album = mDatas.get(position);
                    mOnIconClickListerner.onClick(v, String.valueOf(album.getUserId()));
                }
            }
        });

        // Assumed non-null. Image views for missing images are cleared.
        ArrayList<String> imageList = t.getImageList();
        if (imageList.size() >= 3) {
            ImgLoader.display(mContext, true, imageList.get(2), image3);
        } else {
            image3.setImageDrawable(null);
        }
        if (imageList.size() >= 2) {
            ImgLoader.display(mContext, true, imageList.get(1), image2);
        } else {
            image2.setImageDrawable(null);
        }
        if (imageList.size() >= 1) {
            // Only the first image uses a size-specific name. For example, "abc" is requested as
            // "middle_abc_390x290", while images two and three are passed as stored.
            ImgLoader.display(mContext, String.format(Locale.getDefault(), "%s%s%s", "middle_", imageList.get(0), "_390x290"), image1);
        } else {
            image1.setImageDrawable(null);
        }

        // Empty name, time or place clear the view's text.
        if (!TextUtils.isEmpty(t.getPhotoName())) {
            title.setText(t.getPhotoName());
        } else {
            title.setText("");
        }
        // Counts are always shown as numbers, so zero appears as "0".
        like.setText(String.valueOf(t.getGreateCount()));
        comment.setText(String.valueOf(t.getCommentCount()));
        text_read_count.setText(String.valueOf(t.getReadCount()));
        if (!TextUtils.isEmpty(t.getPhotoTime())) {
            date.setText(t.getPhotoTime());
        } else {
            date.setText("");
        }
        if (!TextUtils.isEmpty(t.getPhotoPlace())) {
            location.setText(t.getPhotoPlace());
        } else {
            location.setText("");
        }
        // The avatar is loaded with the sex value, as in the other list adapters.
        ImgLoader.displayAvatarWithSex(mContext, avatar, t.getHeadIcon(), t.getSex());
    }
}
