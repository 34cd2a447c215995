/*
 * Binds each tag entry to one RecyclerView row by writing its text into the text_tag view.
 * BaseQuickAdapter inflates the layout passed to the constructor and calls convert for every row
 * it binds.
 */
package com.evbevio.cyrivel.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.UserAllTagInfo;
import com.evbevio.cyrivel.R;

import java.util.List;

public class TagChooseAdapter extends BaseQuickAdapter<UserAllTagInfo.TagDetailInfo, BaseViewHolder> {
    public TagChooseAdapter(int layoutResId, @Nullable List<UserAllTagInfo.TagDetailInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, UserAllTagInfo.TagDetailInfo item) {
        TextView textView = helper.getView(R.id.text_tag);
        textView.setText(item.getTag());
    }
}
