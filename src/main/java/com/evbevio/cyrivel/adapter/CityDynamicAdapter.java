/*
 * Binds city dynamic entries into list rows. Each row shows a cover chosen from the
 * comma-separated image collection, a badge for video or multi-image posts, the release place and
 * the poster's avatar. Type 12 is a video, and every other type is handled as an image post. Rows
 * keep the size their layout gives them. Avatar taps send the poster's user id, as a string, to
 * the listener given to setOnIconClickListerner.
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
import com.evbevio.cyrivel.model.DynamicCityInfo;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 城市动态列表
 */
public class CityDynamicAdapter extends CommonAdapter<DynamicCityInfo> {

    /**
     * The click handler reads this field when the avatar is tapped. If it is null, taps are
     * ignored.
     */
    private OnIconClickListerner mOnIconClickListerner;

    public CityDynamicAdapter(Context context, int layoutId, List<DynamicCityInfo> datas) {
        super(context, layoutId, datas);
    }

    public void setOnIconClickListerner(OnIconClickListerner onIconClickListerner) {
        this.mOnIconClickListerner = onIconClickListerner;
    }

    @Override
    protected void convert(ViewHolder holder, final DynamicCityInfo item, int position) {
        ImageView showCover = holder.getView(R.id.iv_show_cover);
        TextView tvItemTxt = holder.getView(R.id.tv_item_txt);
        ImageView ivShowVideo = holder.getView(R.id.iv_show_video);
        TextView tvPlace = holder.getView(R.id.tv_place);
        RoundImageView rivAvatar = holder.getView(R.id.riv_avatar);//头像
        View rlShowCount = holder.getView(R.id.rl_show_count);

        rivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnIconClickListerner != null) {
                    mOnIconClickListerner.onClick(v, String.valueOf(item.getUserId()));
                }
            }
        });

        //显示封面
        String imageCollection = item.getImageCollection();
        if (imageCollection != null) {
            // Splitting "a,b" gives two entries. For a video, the second entry is the cover. For
            // images, the count sets the badge text, such as 2图.
            String[] coverUrl = imageCollection.split(",");
            if (item.getDynamicType() == 12) {//该动态类型是视频的
                rlShowCount.setVisibility(View.VISIBLE);
                ivShowVideo.setVisibility(View.VISIBLE);
                tvItemTxt.setVisibility(View.GONE);
                if (coverUrl.length == 2) {//第一个是视频的URL，第二个是视频的截图CoverUrl
                    String coverImgUrl = coverUrl[1];
                    ImgLoader.displayMiddleImage(mContext, showCover, coverImgUrl, "_400x400");
                }
            } else {
                if (coverUrl.length == 1) {
                    rlShowCount.setVisibility(View.GONE);
                    ImgLoader.displayMiddleImage(mContext, showCover, coverUrl[0], "_336x336");
                } else if (coverUrl.length >= 2) {
                    rlShowCount.setVisibility(View.VISIBLE);
                    tvItemTxt.setVisibility(View.VISIBLE);
                    ivShowVideo.setVisibility(View.GONE);
                    // Multi-image covers load with the "_400x400" suffix here, while single images
                    // use "_336x336".
                    ImgLoader.displayMiddleImage(mContext, showCover, coverUrl[0], "_400x400");
                    tvItemTxt.setText(String.format(Locale.getDefault(), "%d图", coverUrl.length));
                }
            }
        } else {
            rlShowCount.setVisibility(View.GONE);
            ivShowVideo.setVisibility(View.GONE);
            // Removes the shown drawable directly on the view. The cluster adapter goes through
            // Glide for this step instead.
            showCover.setImageDrawable(null);
        }


        // Empty text is set on purpose so a recycled row does not keep the previous entry's place.
        if (!TextUtils.isEmpty(item.getReleasePlace())) {
            tvPlace.setText(item.getReleasePlace());
        } else {
            tvPlace.setText("");
        }
        //用户的头像
        ImgLoader.displayAvatar(mContext, rivAvatar, item.getHeadIcon());
    }
}
