/*
 * Binds one search-result Album per row: title, nickname, update date, read and recommend counts,
 * and up to three cover images. Each cover view is shown or hidden by how many image URLs the
 * album has, and only the shown ones are loaded through ImgLoader.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumSearchAdapter extends CommonAdapter<Album> {
    /**
     * Suffix passed to ImgLoader.displayMiddleImage for each cover load.
     */
    String IMAGE_WIDTH = "_360x0";

    public AlbumSearchAdapter(Context context, ArrayList<Album> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Album album, int position) {
        TextView tvTittle = (TextView) holder.getView(R.id.text_title);
        TextView tvNickname = (TextView) holder.getView(R.id.text_nickname);
        TextView tvUpdateTime = (TextView) holder.getView(R.id.text_date);
        TextView tvReadCount = (TextView) holder.getView(R.id.text_read_count);
        TextView tvGreatCount = (TextView) holder.getView(R.id.text_recommend_count);
        ImageView ivCover0 = (ImageView) holder.getView(R.id.image_first_cover);
        ImageView ivCover1 = (ImageView) holder.getView(R.id.image_second_cover);
        ImageView ivCover2 = (ImageView) holder.getView(R.id.image_third_cover);

        tvTittle.setText(album.getPhotoName());
        ArrayList<String> imageList = album.getImageList();
        tvNickname.setText(CommonUtils.handlRemark(String.valueOf(album.getUserId()), album.getNickName()));
        tvUpdateTime.setText(DateUtil.formatDate(album.getUpdateTime(), "MM月dd日"));
        // Both counts go through CommonUtils.formatNumber before being placed after the 阅读 and 推荐
        // labels.
        tvReadCount.setText(String.format(Locale.getDefault(), "阅读 %s", CommonUtils.formatNumber(album.getReadCount())));
        tvGreatCount.setText(String.format(Locale.getDefault(), "推荐 %s", CommonUtils.formatNumber(album.getGreateCount())));
        // Each cover slot is visible only if the list holds more entries than its index. With two
        // images, the first two show and the third is INVISIBLE, keeping its space. The load calls
        // below use the same thresholds, so a hidden slot is never loaded.
        ivCover0.setVisibility(imageList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        ivCover1.setVisibility(imageList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        ivCover2.setVisibility(imageList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        if (imageList.size() > 0) {
            ImgLoader.displayMiddleImage(mContext, ivCover0, imageList.get(0),IMAGE_WIDTH);
        }
        if (imageList.size() > 1) {
            ImgLoader.displayMiddleImage(mContext, ivCover1, imageList.get(1),IMAGE_WIDTH);
        }
        if (imageList.size() > 2) {
            ImgLoader.displayMiddleImage(mContext, ivCover2, imageList.get(2),IMAGE_WIDTH);
        }
    }
}
