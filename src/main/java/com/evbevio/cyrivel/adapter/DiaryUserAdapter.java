/*
 * Binds a list of diary entries into horizontal RecyclerView cards of two layouts, chosen per item
 * from the entry's type: type 1 becomes a story card and every other value becomes a moment card.
 * The constructor fixes one card width from the screen width, and each bind stretches the card to
 * that width. Each bind then fills the cover, date and title, styles moment cards by subtype and
 * story cards by draft state. The isFromTrip flag is set once and hides the trip labels on both
 * kinds. Clicks go to an optional listener, which receives the current adapter position and the
 * entry at that position in the shared list.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;

import java.util.List;
import java.util.Locale;

public class DiaryUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: getItemCount, binding and every click handler read this same
     * list, so the caller's changes appear only after the adapter is notified of them.
     */
    private List<DiaryMainInfo> mDataList;
    /**
     * May stay null; every click handler checks it first and then does nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Indexed directly by subtype, so entries 1 to 4 serve subtypes 1 to 4; index 0 repeats the
     * ticket entry, and the shown calls only ever index with subtypes 1 to 4.
     */
    private int[] bgRes = {R.drawable.bg_text_diary_type_ticket, R.drawable.bg_text_diary_type_ticket,
            R.drawable.bg_text_diary_type_hotel, R.drawable.bg_text_diary_type_landscape,
            R.drawable.bg_text_diary_type_food};
    /**
     * Parallel to bgRes, so the same index means the same subtype; here it gives the colour
     * resource for the moment title and the no-trip label.
     */
    private int[] textColor = {R.color.color_661000, R.color.color_661000, R.color.color_3d2a61
            , R.color.color_004e46, R.color.color_5a3400};
    /**
     * Pixel width applied to every card, computed once in the constructor and reused on each bind.
     */
    private int mItemWidth;
    /**
     * When true, both trip labels are hidden on every card, whatever trip data the entry holds.
     */
    private boolean isFromTrip;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Example: if the screen is 1080 pixels wide and dp2px returns 360 for 120, each card is 720
     * pixels wide.
     */
    public DiaryUserAdapter(Context context, List<DiaryMainInfo> dataList, boolean isFromTrip) {
        mContext = context;
        mDataList = dataList;
        this.isFromTrip = isFromTrip;
        //左右各60dp
        mItemWidth = Utils.getScreenWidth(mContext) - Utils.getInstance().dp2px(120, mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is DiaryMainInfo.getType() passed through unchanged, so 2 and any
        // unrecognised value both inflate the moment layout; only 1 gives a story card. Inflating
        // with attachToRoot false lets RecyclerView attach the view itself while still giving it
        // parent-based layout params.
        if (viewType == 2) {
            //时刻
            View momentView = LayoutInflater.from(mContext).inflate(R.layout.item_diary_time_horizontal, parent, false);
            return new DiaryUserMomentViewHolder(momentView);
        } else if (viewType == 1) {
            //故事
            View storyView = LayoutInflater.from(mContext).inflate(R.layout.item_diary_story_horizontal, parent, false);
            return new DiaryUserStoryViewHolder(storyView);
        }
        //默认时刻
        View momentView = LayoutInflater.from(mContext).inflate(R.layout.item_diary_time_horizontal, parent, false);
        return new DiaryUserMomentViewHolder(momentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set every view, and set visibility in both directions, because holders are
        // recycled and would otherwise keep the previous entry's state.
        DiaryMainInfo info = mDataList.get(position);
        if (holder instanceof DiaryUserMomentViewHolder) {
            final DiaryUserMomentViewHolder diaryUserMomentViewHolder = (DiaryUserMomentViewHolder) holder;
            // The position is read from the holder at click time rather than captured during this
            // bind, so a click still maps to the right entry after items are inserted or removed
            // without a rebind.
            diaryUserMomentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int position = diaryUserMomentViewHolder.getAdapterPosition();
                        mOnItemClickListener.momentItemClick(position, mDataList.get(position));
                    }
                }
            });

            // When the params are null, the card keeps the width from its layout file for this
            // bind.
            ViewGroup.LayoutParams layoutParams = diaryUserMomentViewHolder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = mItemWidth;
                diaryUserMomentViewHolder.itemView.setLayoutParams(layoutParams);
            }
            //各个Type背景
            setDataViewSubType(diaryUserMomentViewHolder.mRlType, diaryUserMomentViewHolder.mEtvTittle,
                    diaryUserMomentViewHolder.mTvTrip, diaryUserMomentViewHolder.mTvNoTrip, diaryUserMomentViewHolder.mTvType, info);
            //时刻
            if (!TextUtils.isEmpty(info.getImags())) {
                // split drops trailing empty strings, so "a.jpg,b.jpg" makes "a.jpg" the cover,
                // while "," or ",," yields an empty array and falls to the default card image.
                String[] imgArray = info.getImags().split(",");
                if (imgArray.length >= 1) {
                    ImgLoader.displayMiddleImage(mContext, diaryUserMomentViewHolder.mIvCover, imgArray[0],
                            "_400x0", R.drawable.ic_error, R.drawable.icon_diary_default_card);
                } else {
                    diaryUserMomentViewHolder.mIvCover.setImageResource(R.drawable.icon_diary_default_card);
                }
            } else {
                diaryUserMomentViewHolder.mIvCover.setImageResource(R.drawable.icon_diary_default_card);
            }
            //时间
            if (info.getLastTime() != 0) {
                diaryUserMomentViewHolder.mTvTime.setVisibility(View.VISIBLE);
                diaryUserMomentViewHolder.mTvTime.setText(DateUtil.formatTimeOnlyMonAndDay(info.getLastTime(), false));
            } else {
                // A zero last time counts as no time; INVISIBLE rather than GONE keeps the label's
                // space, so the rest of the card does not move.
                diaryUserMomentViewHolder.mTvTime.setVisibility(View.INVISIBLE);
            }
            // A null or empty title becomes "", so the emoji view is always reset instead of
            // showing a recycled title. The size argument here is 16, against 18 for story titles
            // and 14 for story summaries.
            diaryUserMomentViewHolder.mEtvTittle.setEmojText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle(), 16);
        } else if (holder instanceof DiaryUserStoryViewHolder) {
            final DiaryUserStoryViewHolder diaryUserStoryViewHolder = (DiaryUserStoryViewHolder) holder;
            diaryUserStoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        int position = diaryUserStoryViewHolder.getAdapterPosition();
                        mOnItemClickListener.storyItemClick(position, mDataList.get(position));
                    }
                }
            });

            ViewGroup.LayoutParams layoutParams = diaryUserStoryViewHolder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = mItemWidth;
                diaryUserStoryViewHolder.itemView.setLayoutParams(layoutParams);
            }
            //故事封面
            if (!TextUtils.isEmpty(info.getImags())) {
                String[] imgArray = info.getImags().split(",");
                if (imgArray.length >= 1) {
                    // Drafts load the first image through ImgLoader.display with no size suffix;
                    // published stories use the same "_400x0" middle-image call as moment cards.
                    if (info.isDraft()) {
                        ImgLoader.display(mContext, R.drawable.ic_error, R.drawable.icon_diary_default_card,
                                imgArray[0], diaryUserStoryViewHolder.mIvCover);
                    } else {
                        ImgLoader.displayMiddleImage(mContext, diaryUserStoryViewHolder.mIvCover, imgArray[0],
                                "_400x0", R.drawable.ic_error, R.drawable.icon_diary_default_card);
                    }
                } else {
                    diaryUserStoryViewHolder.mIvCover.setImageResource(R.drawable.icon_diary_default_card);
                }
            } else {
                diaryUserStoryViewHolder.mIvCover.setImageResource(R.drawable.icon_diary_default_card);
            }
            //时间
            if (info.getLastTime() != 0) {
                diaryUserStoryViewHolder.mTvTime.setVisibility(View.VISIBLE);
                diaryUserStoryViewHolder.mTvTime.setText(DateUtil.formatTimeOnlyMonAndDay(info.getLastTime(), false));
            } else {
                diaryUserStoryViewHolder.mTvTime.setVisibility(View.INVISIBLE);
            }
            //标题
            diaryUserStoryViewHolder.mEtvTittle.setEmojText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle(), 18);
            //内容
            diaryUserStoryViewHolder.mEtvContent.setEmojText(TextUtils.isEmpty(info.getSummary()) ? "" : info.getSummary(), 14);
            //关联行程
            if (isFromTrip) {
                //从行程详情进入不用设置关联行程
                diaryUserStoryViewHolder.mTvTrip.setVisibility(View.INVISIBLE);
                // Story trip labels follow the same rules as setTripViewData with two differences:
                // drafts also hide both labels, and the trip label's background is never changed
                // per subtype.
                diaryUserStoryViewHolder.mTvTripNo.setVisibility(View.INVISIBLE);
            } else {
                if (info.isDraft()) {
                    //草稿箱不显示关联行程
                    diaryUserStoryViewHolder.mTvTripNo.setVisibility(View.INVISIBLE);
                    diaryUserStoryViewHolder.mTvTrip.setVisibility(View.INVISIBLE);
                } else {
                    // All three of title, begin and end must be non-empty, otherwise the no-trip
                    // label shows. Example: a title "A" with both dates set shows "A(" followed by
                    // the range DateUtil.formatDateTripString builds and then ")".
                    if (!TextUtils.isEmpty(info.getTripTitle()) && !TextUtils.isEmpty(info.getTripBegin())
                            && !TextUtils.isEmpty(info.getTripEnd())) {
                        diaryUserStoryViewHolder.mTvTrip.setVisibility(View.VISIBLE);
                        diaryUserStoryViewHolder.mTvTripNo.setVisibility(View.INVISIBLE);
                        diaryUserStoryViewHolder.mTvTrip.setText(String.format(Locale.getDefault(), "%s(%s)",
                                info.getTripTitle(), DateUtil.formatDateTripString(true, info.getTripBegin(), info.getTripEnd())));
                    } else {
                        diaryUserStoryViewHolder.mTvTrip.setVisibility(View.INVISIBLE);
                        diaryUserStoryViewHolder.mTvTripNo.setVisibility(View.VISIBLE);
                    }
                }
            }
            //草稿箱
            if (info.isDraft()) {
                diaryUserStoryViewHolder.mIvDel.setVisibility(View.VISIBLE);
                diaryUserStoryViewHolder.mTvDraft.setVisibility(View.VISIBLE);
                diaryUserStoryViewHolder.mTvDraftTime.setVisibility(View.VISIBLE);
                diaryUserStoryViewHolder.mIvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除
                        if (mOnItemClickListener != null) {
                            int position = diaryUserStoryViewHolder.getAdapterPosition();
                            // NO_POSITION is returned when the holder has been removed or its
                            // position awaits a layout pass; the click is then dropped instead of
                            // indexing the list with -1.
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            mOnItemClickListener.delDraftItemClick(position, mDataList.get(position));
                        }
                    }
                });
                // This label formats lastTime even when it is 0, whereas the date label above is
                // hidden on 0.
                diaryUserStoryViewHolder.mTvDraftTime.setText(String.format(Locale.getDefault(), "最近编辑时间：%s",
                        DateUtil.formatTimeOnlyMonAndDay(info.getLastTime(), false)));
            } else {
                diaryUserStoryViewHolder.mIvDel.setVisibility(View.INVISIBLE);
                diaryUserStoryViewHolder.mTvDraft.setVisibility(View.INVISIBLE);
                diaryUserStoryViewHolder.mTvDraftTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 设置各个SubType的背景颜色
     * 1：票据
     * 2：住宿
     * 3：风景
     * 4：美食、特产、纪念品
     */
    private void setDataViewSubType(RelativeLayout rlType, EmotionTextView tvTittle, TextView tvTrip,
                                    TextView tvNoTrip, TextView type, DiaryMainInfo info) {
        // Only subtypes 1 to 4 are handled. Any other value leaves the card background, title
        // colour, type label and both trip labels as they were.
        switch (info.getSubType()) {
            case 1://1：票据
                rlType.setBackgroundResource(R.drawable.bg_diary_ticket);
                // textColor is indexed by the subtype itself, so subtype 1 reads textColor[1];
                // getColor turns that resource id into a colour value.
                tvTittle.setTextColor(mContext.getResources().getColor(textColor[info.getSubType()]));
                type.setText(R.string.text_diary_ticket);
                type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_notes, 0, 0, 0);
                // The ticket case takes its label background from bgRes, while the other cases
                // name their drawable directly. bgRes holds those same drawables at indexes 2 to
                // 4.
                type.setBackgroundResource(bgRes[info.getSubType()]);
                setTripViewData(tvTrip, tvNoTrip, info);
                break;
            case 2://2：住宿
                rlType.setBackgroundResource(R.drawable.bg_diary_hotel);
                tvTittle.setTextColor(mContext.getResources().getColor(textColor[info.getSubType()]));
                type.setText(R.string.text_diary_hotel);
                type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_hotel, 0, 0, 0);
                type.setBackgroundResource(R.drawable.bg_text_diary_type_hotel);
                setTripViewData(tvTrip, tvNoTrip, info);
                break;
            case 3://3：风景
                rlType.setBackgroundResource(R.drawable.bg_diary_landscape);
                tvTittle.setTextColor(mContext.getResources().getColor(textColor[info.getSubType()]));
                type.setText(R.string.text_diary_landscape);
                type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_scenic, 0, 0, 0);
                type.setBackgroundResource(R.drawable.bg_text_diary_type_landscape);
                setTripViewData(tvTrip, tvNoTrip, info);
                break;
            case 4://4：美食、特产、纪念品
                rlType.setBackgroundResource(R.drawable.bg_diary_food);
                tvTittle.setTextColor(mContext.getResources().getColor(textColor[info.getSubType()]));
                type.setText(R.string.text_diary_food);
                type.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_diary_text_cate, 0, 0, 0);
                type.setBackgroundResource(R.drawable.bg_text_diary_type_food);
                setTripViewData(tvTrip, tvNoTrip, info);
                break;
        }
    }

    /**
     * Shows either the linked-trip label, built as "title(date range)" on the subtype's
     * background, or the no-trip label tinted in the subtype's colour; isFromTrip hides both. It
     * is called only from the four cases of setDataViewSubType, so the subtype here is 1 to 4.
     */
    private void setTripViewData(TextView tvTrip, TextView tvNoTrip, DiaryMainInfo info) {
        //关联行程
        if (isFromTrip) {
            //从行程详情进入不用设置关联行程
            tvTrip.setVisibility(View.INVISIBLE);
            tvNoTrip.setVisibility(View.INVISIBLE);
        } else {
            if (!TextUtils.isEmpty(info.getTripTitle()) && !TextUtils.isEmpty(info.getTripBegin())
                    && !TextUtils.isEmpty(info.getTripEnd())) {
                tvTrip.setVisibility(View.VISIBLE);
                tvNoTrip.setVisibility(View.INVISIBLE);
                tvTrip.setText(String.format(Locale.getDefault(), "%s(%s)", info.getTripTitle(),
                        DateUtil.formatDateTripString(true, info.getTripBegin(), info.getTripEnd())));
                tvTrip.setBackgroundResource(bgRes[info.getSubType()]);
            } else {
                tvTrip.setVisibility(View.INVISIBLE);
                // Because calls come only from subtypes 1 to 4, this test always passes in the
                // shown code. A larger subtype would hide the no-trip label instead of reading
                // past the end of textColor.
                if (info.getSubType() <= 4) {
                    tvNoTrip.setVisibility(View.VISIBLE);
                    tvNoTrip.setTextColor(mContext.getResources().getColor(textColor[info.getSubType()]));
                } else {
                    tvNoTrip.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's type is returned as the view type, so onCreateViewHolder receives 1, 2 or
        // any other value exactly as stored.
        return mDataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the moment card's child views once, so binding needs no lookups; setDataViewSubType
     * fills the type and trip views.
     */
    private class DiaryUserMomentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvCover;
        private TextView mTvTime;
        private EmotionTextView mEtvTittle;
        private RelativeLayout mRlType;
        private TextView mTvType;
        private TextView mTvTrip;
        private TextView mTvNoTrip;

        private DiaryUserMomentViewHolder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_diary_cover);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            mEtvTittle = (EmotionTextView) itemView.findViewById(R.id.etv_tittle);
            mRlType = (RelativeLayout) itemView.findViewById(R.id.rl_time_type);
            mTvType = (TextView) itemView.findViewById(R.id.tv_diary_subtype);
            mTvTrip = (TextView) itemView.findViewById(R.id.tv_diary_associated_trip);
            mTvNoTrip = (TextView) itemView.findViewById(R.id.tv_show_no_trip);
        }
    }

    /**
     * Looks up the story card's views once, including the draft badge, delete icon and draft-time
     * label that only drafts show.
     */
    private class DiaryUserStoryViewHolder extends RecyclerView.ViewHolder {
        private View mLLView;
        private TextView mTvDraft;
        private ImageView mIvDel;
        private TextView mTvDraftTime;
        private ImageView mIvCover;
        private EmotionTextView mEtvTittle;
        private EmotionTextView mEtvContent;
        private TextView mTvTime;
        private TextView mTvTrip;
        private TextView mTvTripNo;

        private DiaryUserStoryViewHolder(View itemView) {
            super(itemView);
            mLLView = itemView.findViewById(R.id.ll_root);
            mTvDraft = (TextView) itemView.findViewById(R.id.tv_diary_draft);
            mIvDel = (ImageView) itemView.findViewById(R.id.iv_diary_del);
            mTvDraftTime = (TextView) itemView.findViewById(R.id.tv_draft_time);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_diary_story_cover);
            mEtvTittle = (EmotionTextView) itemView.findViewById(R.id.etv_story_tittle);
            mEtvContent = (EmotionTextView) itemView.findViewById(R.id.etv_story_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            mTvTrip = (TextView) itemView.findViewById(R.id.tv_diary_associated_trip);
            mTvTripNo = (TextView) itemView.findViewById(R.id.tv_show_no_trip);
        }
    }

    /**
     * Implemented by the host. Each callback gets the adapter position read at click time and the
     * entry at that position. delDraftItemClick fires only from a draft story's delete icon, and
     * the adapter removes nothing itself.
     */
    public interface OnItemClickListener {
        void momentItemClick(int position, DiaryMainInfo diaryMainInfo);

        void storyItemClick(int position, DiaryMainInfo diaryMainInfo);

        void delDraftItemClick(int position, DiaryMainInfo diaryMainInfo);
    }
}
