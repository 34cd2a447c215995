/*
 * Feeds a RecyclerView with one card per DiaryMainInfo, with a blank spacer cell before the first
 * card and another after the last. Adapter positions are therefore offset by one from list
 * indexes: position p shows datas.get(p - 1), and the count is the list size plus two. Binding
 * fills each card's tag from the entry's subType and loads the first comma-separated image into
 * its face view. Clicks go to an optional OnItemClickListener with the raw adapter position. Card
 * holders also expose setSelected and setTouched so callers can restyle a card from outside the
 * adapter.
 */
package com.evbevio.cyrivel.activity.page3.trip.show;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.sina.weibo.sdk.utils.UIUtils;

import java.util.List;

/**
 * 展示的子type
 * 0故事
 * 1票根
 * 2住宿
 * 3景点
 * 4美食
 */

class TripEditSortAdapter extends RecyclerView.Adapter<TripEditSortAdapter.BaseEditSortHolder> {

    private static final int SPACE = 0;
    private static final int NORMAL = 1;
    private List<DiaryMainInfo> datas;
    private OnItemClickListener itemClickListener;

    public TripEditSortAdapter(List<DiaryMainInfo> datas) {
        this.datas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The first and last positions are the two spacers; with 3 entries the count is 5, so
        // positions 0 and 4 are SPACE and positions 1 to 3 are NORMAL.
        if (position == 0 || position == getItemCount() - 1) {
            return SPACE;
        } else {
            return NORMAL;
        }
    }

    @Override
    public BaseEditSortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_edit_sort, null);
            return new EditSortNormalViewHolder(view);
        } else if (viewType == SPACE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_edit_sort_space, null);
            // The spacer layout gets an extra blank child whose width is fixed in pixels when the
            // holder is created, so that width follows the screen and not the data.
            FrameLayout FrameLayout = (FrameLayout) view.findViewById(R.id.fl_diary_edit_sort_space);
            View child = new View(parent.getContext());
            int screenWidth = Utils.getScreenWidth(parent.getContext());
            int dip2px = UIUtils.dip2px(80, parent.getContext());
            // Half of what remains after an 80dp slot, which equals a 76dp card plus its 2dp left
            // and right margins; a 1080px screen at density 3 gives about (1080 - 240) / 2 =
            // 420px.
            int childWidth = (screenWidth - dip2px) / 2;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout.addView(child, layoutParams);
            return new EditSortSpaceViewHolder(view);
        }
        // Not reached for the types getItemViewType produces, since it returns only SPACE or
        // NORMAL.
        return null;
    }

    /**
     * Holders get a click handler only if they are bound after this call, because the listener is
     * attached in onBindViewHolder.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final BaseEditSortHolder holder, final int position) {
        // Spacer holders need no binding, so only NORMAL positions are filled.
        int itemViewType = getItemViewType(position);
        if (itemViewType == NORMAL) {
            EditSortNormalViewHolder normalHolder = (EditSortNormalViewHolder) holder;
            // Subtracting one skips the leading spacer.
            DiaryMainInfo diaryMainInfo = datas.get(position - 1);
            Context context = normalHolder.itemView.getContext();
            if (itemClickListener != null) {
                normalHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position captured here is the adapter position at bind time and
                        // still includes the spacer offset, so a handler that wants the entry must
                        // use position - 1.
                        itemClickListener.onItemClick(holder, position);
                    }
                });
            }
            // A subType outside 0 to 4 matches no case, so the tag keeps whatever text, colour and
            // background the recycled view had from its previous bind.
            switch (diaryMainInfo.getSubType()) {
                case 0:
                    normalHolder.tag.setText("故事");
                    normalHolder.tag.setTextColor(context.getResources().getColor(R.color.color_373a3e));
                    normalHolder.tag.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_tag_stroy);
                    break;
                case 1:
                    normalHolder.tag.setText("票根");
                    int color1 = ContextCompat.getColor(context,R.color.color_661000);
                    normalHolder.tag.setTextColor(color1);
                    normalHolder.tag.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_tag_picker);
                    break;
                case 2:
                    normalHolder.tag.setText("住宿");
                    normalHolder.tag.setTextColor(context.getResources().getColor(R.color.color_3d2a61));
                    normalHolder.tag.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_tag_hotel);
                    break;
                case 3:
                    normalHolder.tag.setText("景点");
                    normalHolder.tag.setTextColor(context.getResources().getColor(R.color.color_004e46));
                    normalHolder.tag.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_tag_view);
                    break;
                case 4:
                    normalHolder.tag.setText("美食");
                    normalHolder.tag.setTextColor(context.getResources().getColor(R.color.color_5a3400));
                    normalHolder.tag.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_tag_eat);
                    break;
            }
            String imags = diaryMainInfo.getImags();
            // Only the first URL is shown: "a.jpg,b.jpg" displays a.jpg, while an empty string
            // splits into a single empty element and gets the default card image.
            String[] urls = imags.split(",");
            if (urls.length > 0 && urls[0].length() > 0) {
                ImgLoader.display(holder.itemView.getContext(), R.drawable.icon_diary_default_card,R.drawable.icon_diary_default_card,urls[0],normalHolder.face);
            } else {
                ImgLoader.display(holder.itemView.getContext(),R.drawable.icon_diary_default_card,normalHolder.face);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list still yields the two spacers, the same as an empty list.
        return datas != null ? datas.size() + 2 : 2;
    }

    public interface OnItemClickListener<T extends BaseEditSortHolder> {
        void onItemClick(T holder, int position);
    }

    public static class EditSortSpaceViewHolder extends BaseEditSortHolder {
        public EditSortSpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class EditSortNormalViewHolder extends BaseEditSortHolder {

        private RoundCornerImageView face;
        private RelativeLayout card;
        private TextView tag;
        /**
         * Both parameter sets share the 76x91dp size and the 2dp side margins; they differ only in
         * their vertical margins.
         */
        private FrameLayout.LayoutParams unselectedParams;
        private FrameLayout.LayoutParams selectedParams;

        public EditSortNormalViewHolder(View itemView) {
            super(itemView);
            face = (RoundCornerImageView) itemView.findViewById(R.id.iv_item_diary_edit_sort);
            card = (RelativeLayout) itemView.findViewById(R.id.rl_item_diary_edit_sort_card);
            tag = (TextView) itemView.findViewById(R.id.tv_item_diary_edit_sort_tag);
            // 直接设定 LayoutParams
            selectedParams = new FrameLayout.LayoutParams(UIUtils.dip2px(76, face.getContext()), UIUtils.dip2px(91, face.getContext()));
            selectedParams.bottomMargin = UIUtils.dip2px(42, face.getContext());
            // Moving 30dp from the top margin to the bottom margin (12/12 versus -18/42) raises
            // the selected card while keeping its total vertical footprint at 91 + 24dp.
            selectedParams.topMargin = UIUtils.dip2px(-18, face.getContext());
            selectedParams.rightMargin = UIUtils.dip2px(2, face.getContext());
            selectedParams.leftMargin = UIUtils.dip2px(2, face.getContext());
            unselectedParams = new FrameLayout.LayoutParams(UIUtils.dip2px(76, face.getContext()), UIUtils.dip2px(91, face.getContext()));
            unselectedParams.bottomMargin = UIUtils.dip2px(12, face.getContext());
            unselectedParams.topMargin = UIUtils.dip2px(12, face.getContext());
            unselectedParams.rightMargin = UIUtils.dip2px(2, face.getContext());
            unselectedParams.leftMargin = UIUtils.dip2px(2, face.getContext());
        }

        public void setSelected(boolean isSelect) {
            if (isSelect) {
                card.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_card);
            } else {
                card.setBackground(null);
            }
            // Assigning FrameLayout parameters assumes the card sits inside a FrameLayout parent.
            card.setLayoutParams(isSelect ? selectedParams : unselectedParams);
        }


        /**
         * Only the background changes here; unlike setSelected, the card keeps its current margins
         * and position.
         */
        public void setTouched(boolean isSelect) {
            if (isSelect) {
                card.setBackgroundResource(R.drawable.bg_item_diary_edit_sort_card);
            } else {
                card.setBackground(null);
            }
        }
    }

    public static abstract class BaseEditSortHolder extends RecyclerView.ViewHolder {
        public BaseEditSortHolder(View itemView) {
            super(itemView);
        }
    }
}
