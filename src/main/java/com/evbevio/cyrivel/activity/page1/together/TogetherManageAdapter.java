package com.evbevio.cyrivel.activity.page1.together;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.AboutWithInfo;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.ReMarkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 约伴管理列表的adapter：每组一个标题（key），下面是该组的约伴记录
 */
public class TogetherManageAdapter extends BaseSectionQuickAdapter<TogetherGroupBean, BaseViewHolder> {

    private TogetherHistoryEmptyListener mEmptyListener;

    public TogetherManageAdapter(int layoutResId, int sectionHeadResId, List<TogetherGroupBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public void setEmptyListener(TogetherHistoryEmptyListener listener) {
        mEmptyListener = listener;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TogetherGroupBean item) {
        TextView tvHead = helper.getView(R.id.tv_together_manage_head);
        tvHead.setText(item.header == null ? "" : item.header);
    }

    /**
     * The row shows the first entry of items: who wrote last, the message and its unread count.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final TogetherGroupBean item) {
        final AboutWithInfo.ResultBean.ListBean bean = item.t;
        ImageView ivFace = helper.getView(R.id.riv_user_face);
        ImageView ivGender = helper.getView(R.id.iv_together_manage_gender);
        TextView tvNickname = helper.getView(R.id.tv_together_manage_nickname);
        TextView tvLeaveMsg = helper.getView(R.id.tv_leave_msg);
        TextView tvMsgCount = helper.getView(R.id.tv_together_manage_msg_count);
        TextView tvStatus = helper.getView(R.id.tv_together_manage_status);

        List<AboutWithInfo.ResultBean.ListBean.ItemsBean> items = bean.getItems();
        if (items != null && !items.isEmpty()) {
            AboutWithInfo.ResultBean.ListBean.ItemsBean first = items.get(0);
            ImgLoader.display(mContext, first.getHeadIcon(), ivFace);
            // Any value other than "M", null included, shows the female icon.
            ivGender.setImageResource("M".equals(first.getSex()) ? R.drawable.icon_male_12x12 : R.drawable.icon_female_12x12);
            tvNickname.setText(ReMarkUtils.INSTANCE.suitNickName(first.getNickName() == null ? "" : first.getNickName(), first.getUserId()));
            tvLeaveMsg.setText(first.getContent() == null ? "" : first.getContent());
            if (first.getMsgCount() > 0) {
                tvMsgCount.setVisibility(View.VISIBLE);
                tvMsgCount.setBackgroundResource(first.getMsgCount() < 10 ? R.drawable.icon_hongdian1 : R.drawable.icon_hongdian2);
                tvMsgCount.setText(String.valueOf(first.getMsgCount()));
            } else {
                tvMsgCount.setVisibility(View.GONE);
            }
        } else {
            ivFace.setImageDrawable(null);
            ivGender.setImageDrawable(null);
            tvNickname.setText("");
            tvLeaveMsg.setText("");
            tvMsgCount.setVisibility(View.GONE);
        }
        tvStatus.setText(bean.getStateDesc() == null ? "" : bean.getStateDesc());

        // The row's position in getData() goes with it, so the detail page's refresh event can
        // update this row when it closes.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = helper.getAdapterPosition();
                if (position >= 0 && mContext instanceof Activity) {
                    TogetherManageDetailActivity.Companion.launcher((Activity) mContext, bean, position);
                }
            }
        });
    }

    /**
     * Paging cursor: the updateTime of the last record row, or -1 when there is none.
     */
    public long getLastUpdateTime() {
        for (int i = mData.size() - 1; i >= 0; i--) {
            TogetherGroupBean row = mData.get(i);
            if (!row.isHeader && row.t != null) {
                return row.t.getUpdateTime();
            }
        }
        return -1L;
    }

    /**
     * Replaces the rows with the first page.
     */
    public void refreshData(List<AboutWithInfo.ResultBean> result) {
        setNewData(toRows(result, null));
        notifyEmpty();
    }

    /**
     * Appends the next page. A group with the same key as the last group shown continues it, so
     * its records go on below that group without a second title.
     */
    public void loadMoreData(List<AboutWithInfo.ResultBean> result) {
        String lastKey = null;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).isHeader) {
                lastKey = mData.get(i).header;
                break;
            }
        }
        addData(toRows(result, lastKey));
        notifyEmpty();
    }

    /**
     * One title row per group, followed by its records. Groups without records get no title.
     */
    private List<TogetherGroupBean> toRows(List<AboutWithInfo.ResultBean> result, String lastKey) {
        List<TogetherGroupBean> rows = new ArrayList<>();
        if (result == null) {
            return rows;
        }
        for (AboutWithInfo.ResultBean group : result) {
            if (group.getList() == null || group.getList().isEmpty()) {
                continue;
            }
            String key = group.getKey() == null ? "" : group.getKey();
            if (!key.equals(lastKey)) {
                rows.add(new TogetherGroupBean(true, key));
                lastKey = key;
            }
            for (AboutWithInfo.ResultBean.ListBean bean : group.getList()) {
                rows.add(new TogetherGroupBean(bean));
            }
        }
        return rows;
    }

    private void notifyEmpty() {
        if (mEmptyListener != null) {
            mEmptyListener.isEmpty(mData.isEmpty());
        }
    }
}
