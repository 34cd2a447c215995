/*
 * Binds each cluster entry into a square grid cell, showing a cover image, a badge for multi-image
 * or video posts, the release place and the poster's avatar. The RecyclerView base adapter calls
 * convert for each row it shows. Each item is cast to CityCluserItem, so the list must hold only
 * that subtype. Avatar taps send the poster's user id, as a string, to the listener given to
 * setOnIconClickListerner.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.GlideApp;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.cluster.CityCluserItem;
import com.evbevio.cyrivel.activity.removed.cluster.ClusterItem;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

/**
 * 集群条目：有图，有视频
 */

public class CityClusterAdapter extends CommonAdapter<ClusterItem> {

    /**
     * Sets the cell size. Each cell is itemSize / 2 wide and high, so 720 gives 360 by 360.
     * Integer division drops an odd remainder, so 721 also gives 360.
     */
    private int itemSize;
    /**
     * The click handler reads this field when the avatar is tapped, not when the row is bound, so
     * setting it later still reaches rows already shown. Null means taps do nothing.
     */
    private OnIconClickListerner mOnIconClickListerner;

    public CityClusterAdapter(Context context, int layoutId, List<ClusterItem> datas, int itemSize) {
        super(context, layoutId, datas);
        this.itemSize = itemSize;
    }

    public void setOnIconClickListerner(OnIconClickListerner onIconClickListerner) {
        this.mOnIconClickListerner = onIconClickListerner;
    }

    @Override
    protected void convert(ViewHolder holder, ClusterItem s, int position) {
        // Recycled views may already have layout params, which are resized in place. A view
        // without params gets new RecyclerView params of the same square size.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(itemSize / 2, itemSize / 2);
        } else {
            layoutParams.height = itemSize / 2;
            layoutParams.width = itemSize / 2;
        }
        holder.itemView.setLayoutParams(layoutParams);

        // Throws ClassCastException if the list holds any other ClusterItem subtype.
        final CityCluserItem item = (CityCluserItem) s;

        ImageView showCover = holder.getView(R.id.iv_show_cover);
        TextView tvItemTxt = holder.getView(R.id.tv_item_txt);
        ImageView ivShowVideo = holder.getView(R.id.iv_show_video);
        TextView tvPlace = holder.getView(R.id.tv_place);
        RoundImageView rivAvatar = holder.getView(R.id.riv_avatar);//头像
        View rlShowItemCount = holder.getView(R.id.rl_show_item_count);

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
            // The collection is a comma-separated list. For example, "a,b,c" gives three entries,
            // and the badge then reads 3图.
            String[] coverUrl = imageCollection.split(",");
            if (item.getDynamicType() == 0) {//不是视频
                if (coverUrl.length == 1) {
                    rlShowItemCount.setVisibility(View.GONE);
                    ImgLoader.displayMiddleImage(mContext, showCover, coverUrl[0], "_336x336");
                } else {
                    rlShowItemCount.setVisibility(View.VISIBLE);
                    tvItemTxt.setVisibility(View.VISIBLE);
                    ivShowVideo.setVisibility(View.GONE);
                    // A collection made only of commas splits into an empty array. This check
                    // stops coverUrl[0] from being read when the length is 0.
                    if (coverUrl.length >= 2) {
                        ImgLoader.displayMiddleImage(mContext, showCover, coverUrl[0], "_336x336");
                        tvItemTxt.setText(String.format(Locale.getDefault(), "%d图", coverUrl.length));
                    }
                }
            } else if (item.getDynamicType() == 12) {//该动态类型是视频的
                rlShowItemCount.setVisibility(View.VISIBLE);
                ivShowVideo.setVisibility(View.VISIBLE);
                tvItemTxt.setVisibility(View.GONE);
                if (coverUrl.length == 2) {//第一个是视频的URL，第二个是视频的截图CoverUrl
                    String coverImgUrl = coverUrl[1];
                    // Only the two-entry video form loads a cover. Any other length loads nothing.
                    ImgLoader.displayMiddleImage(mContext, showCover, coverImgUrl, "_400x400");
                }
            }
        } else {
            rlShowItemCount.setVisibility(View.GONE);
            ivShowVideo.setVisibility(View.GONE);
            // Clearing through Glide cancels any pending load for this recycled view and removes
            // its image, so an older request cannot fill it later.
            GlideApp.with(mContext).clear(showCover);
        }

        // Empty text is set on purpose so a recycled row does not keep the previous entry's place.
        if (!TextUtils.isEmpty(item.getReleasePlace())) {
            tvPlace.setText(item.getReleasePlace());
        } else {
            tvPlace.setText("");
        }
        ImgLoader.displayAvatar(mContext, rivAvatar, item.getHeadIcon());

    }
}
