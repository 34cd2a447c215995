/*
 * Shows each tag as a chip whose look follows the entry's selected flag. BaseQuickAdapter inflates
 * the given layout and calls convert for each row it binds.
 */
package com.evbevio.cyrivel.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.cyrivel.R;

import java.util.List;

public class TagStaggeredGridAdapter extends BaseQuickAdapter<UserAllTagInfo.TagDetailInfo, BaseViewHolder> {

    public TagStaggeredGridAdapter(int resId, @Nullable List<UserAllTagInfo.TagDetailInfo> data) {
        super(resId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAllTagInfo.TagDetailInfo item) {
        TextView tvTag = helper.getView(R.id.tv_tag_view);
        tvTag.setText(item.getTag());
        // Both branches set the text color and the background. A recycled row that last showed a
        // selected tag is therefore fully restyled when it binds an unselected one.
        if (item.isSelected()) {
            tvTag.setTextColor(Color.WHITE);
            tvTag.setBackgroundResource(R.drawable.shape_tag_text_bg_new);
        } else {
            tvTag.setTextColor(mContext.getResources().getColor(R.color.color_373a3e));
            tvTag.setBackgroundResource(R.drawable.shape_tag_text_new_nor);
        }
    }
}
