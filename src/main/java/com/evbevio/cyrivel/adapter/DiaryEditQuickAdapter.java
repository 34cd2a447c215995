/*
 * Binds a list of DiaryMainInfo to two row layouts through BaseMultiItemQuickAdapter. Type 1 shows
 * a story card with a square cover, a title and a summary. Type 2 shows a timeline card with a
 * taller cover, a title and subtype styling applied by setDataViewSubType. Every row is sized to
 * mItemWidth, computed once in the constructor from the screen width, and shows its 1-based
 * position. Taps on the whole row and on the show text are reported to onItemTypeClickListener
 * with the row type and the current adapter position.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;

import java.util.List;

/**
 * Desc：日记编辑界面 横向关联列表适配器
 */

public class DiaryEditQuickAdapter extends BaseMultiItemQuickAdapter<DiaryMainInfo,BaseViewHolder> {


    /**
     * Receives both kinds of tap. It may stay null, and then taps are ignored.
     */
    private onItemTypeClickListener mOnItemTypeClickListener;

    /**
     * item 的宽度
     */
    private int mItemWidth = 0;

    /**
     * Returns the row width in pixels that was fixed in the constructor.
     */
    public int getItemWidth() {
        return mItemWidth;
    }


    public DiaryEditQuickAdapter(Context context, List<DiaryMainInfo> data) {
        super(data);
        // Type ids 1 and 2 must match the item types the DiaryMainInfo entries report, because
        // BaseMultiItemQuickAdapter picks the layout from them.
        addItemType(1,R.layout.item_diary_story_horizontal_associated);
        addItemType(2,R.layout.item_diary_time_horizontal_associated);
        // Screen width minus two 80 dp margins. On a 1080 px screen where 80 dp is 240 px, rows
        // are 1080 - 480 = 600 px wide.
        mItemWidth = Utils.getScreenWidth(context) - Utils.getInstance().dp2px(80, context) * 2;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final DiaryMainInfo item) {
        final ImageView mDiaryCover;
        final TextView mTvPosition;
        final TextView mTvShow;
        final EmotionTextView mEtvTitle;
        final EmotionTextView mEtvContent;
        // Other view types match neither branch and are left unbound.
        if (helper.getItemViewType() == 1) {
            mDiaryCover = helper.getView(R.id.iv_diary_story_cover);
            mTvPosition = helper.getView(R.id.tv_position);
            mTvShow = helper.getView(R.id.tv_show);
            mEtvTitle = helper.getView(R.id.etv_story_tittle);
            mEtvContent = helper.getView(R.id.etv_story_content);
            mTvPosition.setVisibility(View.VISIBLE);
            mTvShow.setVisibility(View.VISIBLE);
            // Width is set on every bind. If the row has no layout params, nothing is changed.
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            if (params != null) {
                params.width = mItemWidth;
                helper.itemView.setLayoutParams(params);
            }
            // The story cover is a square at the row width, for example 600 x 600 px.
            ViewGroup.LayoutParams imgParams = mDiaryCover.getLayoutParams();
            if (imgParams != null) {
                imgParams.width = mItemWidth;
                imgParams.height = mItemWidth;
                mDiaryCover.setLayoutParams(imgParams);
            }
            // A null or empty imags value shows only the default card.
            if (!TextUtils.isEmpty(item.getImags())) {
                // Imags holds comma-separated URLs, and only the first is shown: "a.jpg,b.jpg"
                // shows a.jpg. This branch also passes the default card drawable along with the
                // URL.
                String[] imgArr = item.getImags().split(",");
                if (imgArr.length >= 1) {
                    ImgLoader.display(mContext, true, R.drawable.icon_diary_default_card, imgArr[0], mDiaryCover);
                } else {
                    ImgLoader.display(mContext, R.drawable.icon_diary_default_card, mDiaryCover);
                }
            } else {
                ImgLoader.display(mContext, R.drawable.icon_diary_default_card, mDiaryCover);
            }
            // Numbering is 1-based, taken from the adapter position at bind time.
            mTvPosition.setText(String.valueOf(helper.getAdapterPosition() + 1));
            // A null or empty title or summary becomes empty text, so reused views are cleared.
            mEtvTitle.setEmojText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle(), 18);
            mEtvContent.setEmojText(TextUtils.isEmpty(item.getSummary()) ? "" : item.getSummary(), 14);
            //设置item点击事件
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemTypeClickListener != null) {
                        // The position is read when the tap happens, so it reflects inserts or
                        // removals made after binding.
                        mOnItemTypeClickListener.onItemTypeClick(1, helper.getAdapterPosition());
                    }
                }
            });
            // The show text has its own listener, which reports showClcik instead of
            // onItemTypeClick, with the same type and position.
            mTvShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemTypeClickListener != null) {
                        mOnItemTypeClickListener.showClcik(1, helper.getAdapterPosition());
                    }
                }
            });
        } else if (helper.getItemViewType() == 2) {
            // Type 2 rows use the same width as type 1 rows, so both kinds share one width in the
            // list.
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            if (params != null) {
                params.width = mItemWidth;
                helper.itemView.setLayoutParams(params);
            }
            mDiaryCover = helper.getView(R.id.iv_diary_cover);
            mTvPosition = helper.getView(R.id.tv_position);
            mTvShow = helper.getView(R.id.tv_show);
            mEtvTitle = helper.getView(R.id.etv_tittle);
            RelativeLayout mRlTIme = helper.getView(R.id.rl_time_type);
            TextView mTvType = helper.getView(R.id.tv_diary_subtype);
            RoundCornerImageView mRciv = helper.getView(R.id.rciv_time_bg);
            // The title and show text colors come from the subtype, so for values 1 to 4 they are
            // set again on each bind.
            setDataViewSubType(mRlTIme, mEtvTitle, mTvType, mTvShow, mRciv, item.getSubType());
            mTvPosition.setVisibility(View.VISIBLE);
            mTvShow.setVisibility(View.VISIBLE);
            // Without images the cover falls back to the default card.
            if (!TextUtils.isEmpty(item.getImags())) {

                String[] imgArr = item.getImags().split(",");
                if (imgArr.length >= 1) {
                    // Unlike the story branch, no default drawable is passed with the URL here.
                    ImgLoader.display(mContext,true, imgArr[0], mDiaryCover);
                } else {
                    ImgLoader.display(mContext, R.drawable.icon_diary_default_card, mDiaryCover);
                }
            } else {
                ImgLoader.display(mContext, R.drawable.icon_diary_default_card, mDiaryCover);
            }
            ViewGroup.LayoutParams imgParams = mDiaryCover.getLayoutParams();
            if (imgParams != null) {
                imgParams.width = mItemWidth;
                // Timeline covers are 1.3 times taller than they are wide, truncated to int, so a
                // 600 px row gives a 780 px cover.
                imgParams.height = (int) (mItemWidth * 1.3f);
                mDiaryCover.setLayoutParams(imgParams);
            }
            mTvPosition.setText(String.valueOf(helper.getAdapterPosition() + 1));
            mEtvTitle.setEmojText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle(), 16);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemTypeClickListener != null) {
                        mOnItemTypeClickListener.onItemTypeClick(2, helper.getAdapterPosition());
                    }
                }
            });
            mTvShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemTypeClickListener != null) {
                        mOnItemTypeClickListener.showClcik(2, helper.getAdapterPosition());
                    }
                }
            });

        }
    }

    /**
     * 日志详情时间线某条数据的类型，1小票 2 酒店  3 景点 4 美食  有不同的背景图，字体颜色等.
     */
    private void setDataViewSubType(RelativeLayout mRlTIme, EmotionTextView mEtvTitle, TextView mTvType, TextView mTvShow, RoundCornerImageView mRciv, int subType) {
        // Each case styles all five views together. Any other subType changes nothing, so the
        // views keep whatever styling they already had.
        switch (subType) {
            case 1:
                // The background image is loaded using the rounded image view's own context, while
                // the colors are read from mContext.
                ImgLoader.display(mRciv.getContext(), R.drawable.bg_diary_ticket, mRciv);
                mEtvTitle.setTextColor(mContext.getResources().getColor(R.color.color_661000));
                mTvShow.setTextColor(mContext.getResources().getColor(R.color.color_661000));
                mTvType.setText(R.string.text_diary_ticket);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                mTvType.setBackgroundResource(R.drawable.bg_text_diary_type_ticket);
                break;
            case 2:
                ImgLoader.display(mRciv.getContext(),R.drawable.bg_diary_hotel, mRciv);
                mEtvTitle.setTextColor(mContext.getResources().getColor(R.color.color_3d2a61));
                mTvShow.setTextColor(mContext.getResources().getColor(R.color.color_3d2a61));
                mTvType.setText(R.string.text_diary_hotel);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                mTvType.setBackgroundResource(R.drawable.bg_text_diary_type_hotel);
                break;
            case 3:
                ImgLoader.display(mRciv.getContext(),R.drawable.bg_diary_landscape, mRciv);
                mEtvTitle.setTextColor(mContext.getResources().getColor(R.color.color_004e46));
                mTvShow.setTextColor(mContext.getResources().getColor(R.color.color_004e46));
                mTvType.setText(R.string.text_diary_landscape);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                mTvType.setBackgroundResource(R.drawable.bg_text_diary_type_landscape);
                break;
            case 4:
                ImgLoader.display(mRciv.getContext(),R.drawable.bg_diary_food, mRciv);
                mEtvTitle.setTextColor(mContext.getResources().getColor(R.color.color_5a3400));
                mTvShow.setTextColor(mContext.getResources().getColor(R.color.color_5a3400));
                mTvType.setText(R.string.text_diary_food);
                mTvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                mTvType.setBackgroundResource(R.drawable.bg_text_diary_type_food);
                break;

        }
    }

    /**
     * 横向列表 item 的点击事件
     */
    public interface onItemTypeClickListener {
        /**
         * 横向列表 item 的点击事件
         *
         * @param itemType 1 日记 2 介绍
         * @param position 当前item的位置
         */
        void onItemTypeClick(@IntRange(from = 1, to = 2) int itemType, int position);

        /**
         * 点击查看详情
         */
        void showClcik(@IntRange(from = 1, to = 2) int itemType, int position);
    }


    /**
     * Replaces any earlier listener. Passing null stops taps from being reported.
     */
    public void setOnItemTypeClickListener(onItemTypeClickListener listener) {
        this.mOnItemTypeClickListener = listener;
    }

}
