/*
 * Binds each user tag's text into the row layout given to BaseQuickAdapter and styles it from the
 * tag's selected flag, using white text and one background drawable when selected, and the
 * color_373a3e color and another drawable otherwise.
 */
package com.evbevio.cyrivel.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.cyrivel.R;

import java.util.List;

public class UserTagAdapter extends BaseQuickAdapter<UserAllTagInfo.TagDetailInfo, BaseViewHolder> {

    public UserTagAdapter(int layoutResId, @Nullable List<UserAllTagInfo.TagDetailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAllTagInfo.TagDetailInfo item) {
        TextView tvTagView = helper.getView(R.id.tv_tag_view);
        tvTagView.setText(item.getTag());
        // Both branches set the color and the background, so a recycled view never keeps the
        // previous tag's styling.
        if (item.isSelected()) {
            tvTagView.setTextColor(0xffffffff);
            tvTagView.setBackgroundResource(R.drawable.shape_tag_text_bg_new);
        } else {
            tvTagView.setTextColor(mContext.getResources().getColor(R.color.color_373a3e));
            tvTagView.setBackgroundResource(R.drawable.shape_tag_text_new_nor);
        }
    }
}
