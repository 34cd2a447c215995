/*
 * Shows the user's own companion-trip posts as one list that mixes section headers and post rows,
 * all taken from a single list of AboutWithNewInfo in which isTitle() picks the row kind.
 * getItemViewType maps each item to a view type, onCreateViewHolder inflates the header or row
 * layout for that type, and onBindViewHolder fills it. The header's titleType and each row's
 * isOnGoging() flag decide the texts, the icons and which callback a tap fires. The list is kept
 * by reference, not copied, so callers change it and then notify the adapter. Taps go to the one
 * OnItemClickListener and are dropped while none is set.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

import java.util.List;
import java.util.Locale;

public class TogetherMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AboutWithNewInfo> mDataList;
    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
     * than TOGETHER_TYPE_TITLE builds a content row.
     */
    private static final int TOGETHER_TYPE_TITLE = 1;
    private static final int TOGETHER_TYPE_CONTENT = 2;
    /**
     * Null until setOnItemClickListener is called; every click handler checks it before
     * forwarding.
     */
    private OnItemClickListener mOnItemClickListener;

    public TogetherMineAdapter(Context context, List<AboutWithNewInfo> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        if (type == TOGETHER_TYPE_TITLE) {
            // View.inflate is given no parent, so the layout_* attributes on the XML root are not
            // applied and RecyclerView supplies default layout params.
            View view = View.inflate(mContext, R.layout.item_together_mine_title, null);
            return new TogetherTitleViewHolder(view);
        } else {
            View view = View.inflate(mContext, R.layout.item_together_owner, null);
            return new TogetherContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AboutWithNewInfo item = mDataList.get(position);
        // Read once per bind and captured by the three click listeners below, so a tap reports the
        // position the row had when it was last bound.
        final int adapterPosition = holder.getAdapterPosition();
        if (holder instanceof TogetherTitleViewHolder) {
            int titleType = item.getTitleType();
            TogetherTitleViewHolder titleViewHolder = (TogetherTitleViewHolder) holder;
            // A titleType of 1 selects the running header text and icon; any other value,
            // including 0, falls through to the history header.
            if (titleType == 1) {
                titleViewHolder.mTvTitle.setText(R.string.together_mine_title_running);
                titleViewHolder.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_together_run, 0, 0, 0);
            } else {
                titleViewHolder.mTvTitle.setText(R.string.together_mine_title_history);
                titleViewHolder.mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_together_end, 0, 0, 0);
            }
        } else if (holder instanceof TogetherContentViewHolder) {
            TogetherContentViewHolder contentViewHolder = (TogetherContentViewHolder) holder;
            // The ongoing flag picks the button image and, in the listeners below, whether a tap
            // means abort or delete and want or count.
            final boolean onGoging = item.isOnGoging();
            contentViewHolder.mTvPlan.setText(Utils.getTogetherInfo(item.getGoTimeType(), item.getGoTime(), item.getFromPlacePostCode(), item.getFromPlace(), item.getToPlacePostCode(), item.getToPlace()));
            contentViewHolder.mTvTagInfo.setText(Utils.getTagInfoStr(3, item.getIdealPartner(), item.getIdealTrip(), item.getOtherIdeas()));
            contentViewHolder.mIvDel.setImageResource(onGoging ? R.drawable.btn_together_mine_termination : R.drawable.btn_together_mine_del);
            // setOnClickListener replaces the listener on each bind, so a recycled holder does not
            // keep a previous row's handler.
            contentViewHolder.mIvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if (onGoging) {
                            mOnItemClickListener.onAbort(adapterPosition);
                        } else {
                            mOnItemClickListener.onDelete(adapterPosition);
                        }
                    }
                }
            });
            contentViewHolder.mLlCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        if (onGoging) {
                            mOnItemClickListener.onTogetherWant(adapterPosition);
                        } else {
                            mOnItemClickListener.onTogetherCount(adapterPosition);
                        }
                    }
                }
            });
            contentViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDetail(adapterPosition);
                    }
                }
            });
            // The count strip stays visible only when the count that matches the row's state is
            // positive: ongoing rows use getWantGoWithNum and finished rows use getGoWithNum. For
            // example, an ongoing row with want 0 and goWith 3 passes this test and is made
            // visible, then is hidden again by the inner else.
            if (item.getWantGoWithNum() <= 0 && item.getGoWithNum() <= 0) {
                contentViewHolder.mLlCount.setVisibility(View.GONE);
            } else {
                contentViewHolder.mLlCount.setVisibility(View.VISIBLE);
                if (onGoging) {
                    if (item.getWantGoWithNum() > 0) {
                        // Puts the want count into the single %d of the format, with the number
                        // formatted for the device locale.
                        contentViewHolder.mTvNumberCount.setText(String.format(Locale.getDefault(), "已有%d人想要结伴", item.getWantGoWithNum()));
                    } else {
                        contentViewHolder.mLlCount.setVisibility(View.GONE);
                    }
                } else {
                    if (item.getGoWithNum() > 0) {
                        contentViewHolder.mTvNumberCount.setText(String.format(Locale.getDefault(), "此次约伴和%d人结伴", item.getGoWithNum()));
                    } else {
                        contentViewHolder.mLlCount.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A title item maps to TOGETHER_TYPE_TITLE and every other item to TOGETHER_TYPE_CONTENT,
        // which onCreateViewHolder then inflates.
        return mDataList.get(position).isTitle() ? TOGETHER_TYPE_TITLE : TOGETHER_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class TogetherTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTitle;

        private TogetherTitleViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }
    }

    public class TogetherContentViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPlan;
        TextView mTvPlaceFrom;
        TextView mTvTagInfo;
        TextView mTvNumberCount;
        ImageView mIvDel;
        LinearLayout mLlCount;
        View contentView;

        private TogetherContentViewHolder(View itemView) {
            super(itemView);
            // Each child is looked up once, when the holder is created, so every bind reuses these
            // references.
            mTvPlan = ButterKnife.findById(itemView, R.id.tv_plan);
            mTvPlaceFrom = ButterKnife.findById(itemView, R.id.tv_place_from);
            mTvTagInfo = ButterKnife.findById(itemView, R.id.tv_tag_info);
            mTvNumberCount = ButterKnife.findById(itemView, R.id.tv_number_count);
            mIvDel = ButterKnife.findById(itemView, R.id.iv_del);
            mLlCount = ButterKnife.findById(itemView, R.id.ll_count);
            contentView = ButterKnife.findById(itemView, R.id.rl_content);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Each callback receives the position captured at bind time. onDelete and onTogetherCount fire
     * for finished rows, onAbort and onTogetherWant for ongoing rows, and onDetail for any row.
     */
    public interface OnItemClickListener {
        void onDelete(int position);

        void onAbort(int position);

        /**
         * 已结伴成功
         */
        void onTogetherCount(int position);

        /**
         * 已有xxx人想要结伴
         */
        void onTogetherWant(int position);

        /**
         * 去查看详情
         */
        void onDetail(int position);
    }
}
