/*
 * Fills one card per list item through BaseQuickAdapter's convert, sizing each card from the
 * screen width computed once in the constructor. A card shows a cover image with an image-count
 * badge, the poster's avatar, gender icon and display name, and trip text in which the places
 * given to setUserPlaceData are coloured. It also shows trip details, a count of interested people
 * and an action button whose text and enabled state follow the item's state. Clicks on the cover,
 * user area, score, leave-message button and enabled action button all go to one
 * OnSubViewClickListener with the row's current position. Card views are recycled, so convert
 * resets most views it touches instead of relying on layout defaults.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.AboutWithItemInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.MarqueeTextView;
import com.evbevio.cyrivel.view.RoundCornerImageView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;

import java.util.List;
import java.util.Locale;

public class AboutWithCardAdapter extends BaseQuickAdapter<AboutWithItemInfo.ItemsBean, BaseViewHolder> {
    /**
     * Used only for colouring in convert; mToPlace may hold several comma-separated places, while
     * mFromPlace is matched as one whole string.
     */
    private String mToPlace, mFromPlace;
    /**
     * Null until set, and while null every sub-view click is ignored.
     */
    private OnSubViewClickListener mOnSubViewClickListener;
    /**
     * Pixel sizes fixed at construction: coverWidth is the card width, and mImageWidth is the
     * width the cover height is derived from.
     */
    private int coverWidth, mImageWidth;


    public AboutWithCardAdapter(Context context, int layoutResId, @Nullable List<AboutWithItemInfo.ItemsBean> data) {
        super(layoutResId, data);
        this.mContext = context;
        // On a 1080 px wide screen at density 3, 32 dp is 96 px, so coverWidth = 1080 - 192 = 888
        // and mImageWidth = 888 - 2 * 45 = 798.
        coverWidth = Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 32) * 2;
        mImageWidth = coverWidth - 2 * Utils.getInstance().dp2px(15, mContext);
    }

    /**
     * Only stores the strings and triggers no refresh, so cards already bound keep their old
     * colouring until convert runs for them again.
     */
    public void setUserPlaceData(String to, String from) {
        this.mToPlace = to;
        this.mFromPlace = from;
    }

    @Override
    protected void convert(final BaseViewHolder holder, AboutWithItemInfo.ItemsBean item) {
        final View itemView = holder.itemView;
        RoundCornerImageView ivCover = ButterKnife.findById(itemView, R.id.iv_about_cover);
        ImageView tagView = ButterKnife.findById(itemView, R.id.iv_tag_id_card);

        //修改该布局的宽
        FrameLayout rlRoot = ButterKnife.findById(itemView, R.id.raf_root);
        // The width is forced on every bind so each card, new or recycled, matches coverWidth; a
        // root without layout params keeps its layout size.
        ViewGroup.LayoutParams layoutParams = rlRoot.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = coverWidth;
            rlRoot.setLayoutParams(layoutParams);
        }

        //修改封面的高
        RelativeLayout rlCover = ButterKnife.findById(itemView, R.id.rl_cover);
        ViewGroup.LayoutParams coverLayoutParams = rlCover.getLayoutParams();
        if (coverLayoutParams != null) {
            // The integer product is divided as a float and truncated: with mImageWidth 798, 6384
            // / 11f = 580.36, so the cover is 580 px tall, an 11:8 ratio.
            coverLayoutParams.height = (int) (mImageWidth * 8 / 11f);
            rlCover.setLayoutParams(coverLayoutParams);
        }

        // INVISIBLE rather than GONE keeps the tag's space, so the layout does not shift between
        // cards with and without it.
        tagView.setVisibility(item.getIfBoundIdentityCar() == 1 ? View.VISIBLE : View.INVISIBLE);
        String backGroundImage = item.getBackGroundImage();
        TextView tvImageCount = ButterKnife.findById(itemView, R.id.tv_image_count);
        RelativeLayout rlShowCount = ButterKnife.findById(itemView, R.id.rl_show_count);
        // Clearing the old drawable and listener first stops a recycled card from showing the
        // previous item's cover, or reacting to taps, when this item has no images.
        ivCover.setImageDrawable(null);
        ivCover.setOnClickListener(null);
        if (!TextUtils.isEmpty(backGroundImage)) {
            // split drops trailing empty strings, so a value of only commas gives an empty array,
            // hence the length check; "a.jpg,b.jpg" gives 2, the count shows 2 and only the first
            // entry is loaded as the cover.
            String[] imageLists = backGroundImage.split(",");
            if (imageLists.length > 0) {
                tvImageCount.setText(String.valueOf(imageLists.length));
                ImgLoader.displayMiddleImage(mContext, ivCover, imageLists[0], "_400x0");
                ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnSubViewClickListener != null) {
                            // The position is read at click time, not bind time, so it reflects
                            // later inserts or removals; RecyclerView returns NO_POSITION (-1) for
                            // a row being removed.
                            mOnSubViewClickListener.onSubClick(holder.getAdapterPosition(), v);
                        }
                    }
                });
            }
            // The badge appears only for two or more images.
            rlShowCount.setVisibility(imageLists.length > 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            rlShowCount.setVisibility(View.INVISIBLE);
        }
        RelativeLayout rlPeopleInfo = ButterKnife.findById(itemView, R.id.rl_user_info);
        rlPeopleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubViewClickListener != null) {
                    mOnSubViewClickListener.onSubClick(holder.getAdapterPosition(), v);
                }
            }
        });
        //用户头像
        RoundImageView riv = ButterKnife.findById(itemView, R.id.riv_avatar_people);
        ImgLoader.displayAvatar(mContext, riv, true, item.getHeadIcon(), null);
        ImageView ivGender = ButterKnife.findById(itemView, R.id.iv_item_travel_friend_show);
        // Calling equals on the constant copes with a null sex; any value other than "F", null
        // included, shows the male icon.
        ivGender.setImageResource("F".equals(item.getSex()) ? R.drawable.female_12x12 : R.drawable.male_12x12);

        EmotionTextView tvPeopleName = ButterKnife.findById(itemView, R.id.iv_nickname);
        // Name priority: a non-empty remark looked up by user id wins. Next comes the signed-in
        // user's own nickname from UserConfig when the ids match, then the item's nickname cut to
        // 8 characters plus "..." (a 10-character name shows its first 8 and the ellipsis), else
        // empty text.
        String remark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
        if (remark == null || TextUtils.equals(remark, "")) {
            if (TextUtils.equals(String.valueOf(item.getUserId()), UserConfig.getInstance().getUserId())) {
                tvPeopleName.setEmojText(UserConfig.getInstance().getNickName(), 12);
            } else {
                String nickName = item.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    tvPeopleName.setText("");
                } else {
                    if (nickName.length() > 8) {
                        nickName = nickName.substring(0, 8) + "...";
                    }
                    tvPeopleName.setEmojText(nickName, 12);
                }
            }
        } else {
            tvPeopleName.setEmojText(remark, 12);
        }

        TextView tvLikeTip = ButterKnife.findById(itemView, R.id.tv_like_tip);
        // GONE removes the line entirely when there is no description.
        if (!TextUtils.isEmpty(item.getUserDesc())) {
            tvLikeTip.setVisibility(View.VISIBLE);
            tvLikeTip.setText(item.getUserDesc());
        } else {
            tvLikeTip.setVisibility(View.GONE);
        }

        MarqueeTextView tvAboutWithDesc = ButterKnife.findById(itemView, R.id.tv_about_with_desc);
        String travelInfo = item.getTravelInfo();
        tvAboutWithDesc.setMarqueeEnable(true);
        // Plain text is set first so every card has text even when no colouring applies; the
        // spanned copy below replaces it when the trip text and both places are non-empty.
        tvAboutWithDesc.setText(TextUtils.isEmpty(travelInfo) ? "" : travelInfo);
        if (!TextUtils.isEmpty(travelInfo) && !TextUtils.isEmpty(mToPlace) && !TextUtils.isEmpty(mFromPlace)) {
            SpannableString spannableString = new SpannableString(travelInfo);
            // Each to-place is looked up once, at its first occurrence; a match is coloured and
            // counted only when at least two characters follow it, so a place at the very end of
            // the text is skipped.
            String[] toPlaceList = mToPlace.split(",");
            int containPlace = 0;
            for (String toPlace : toPlaceList) {
                if (travelInfo.contains(toPlace)) {
                    int startIndex = travelInfo.indexOf(toPlace);
                    if (startIndex + toPlace.length() + 1 < travelInfo.length()) {
                        // When the character two places after the match is a comma, the span also
                        // covers the one character right after the match; for text "XY,Z" and
                        // place "X", the comma is found at index 2 and "XY" is coloured.
                        if (travelInfo.charAt(startIndex + toPlace.length() + 1) == ',') {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffba12)),
                                    startIndex, startIndex + toPlace.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        } else {
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffba12)),
                                    startIndex, startIndex + toPlace.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        }
                        containPlace += 1;
                    }
                }
            }

            // The from-place is coloured, at its first occurrence, only if at least one to-place
            // was coloured.
            if (containPlace >= 1) {
                if (travelInfo.contains(mFromPlace)) {
                    int startIndex = travelInfo.indexOf(mFromPlace);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_ffba12)),
                            startIndex, startIndex + mFromPlace.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            tvAboutWithDesc.setText(spannableString);
        }


        AutoSplitTextView tvAboutWithPlan = ButterKnife.findById(itemView, R.id.tv_about_with_plan);
        tvAboutWithPlan.setText(TextUtils.isEmpty(item.getTravelPlan()) ? "" : item.getTravelPlan());
        AutoSplitTextView tvInviteInfo = ButterKnife.findById(itemView, R.id.tv_about_with_invite_people_info);
        // The invite text gets a fixed prefix only when a description exists; otherwise the view
        // is emptied.
        tvInviteInfo.setText(TextUtils.isEmpty(item.getTravelDescribe()) ? "" : String.format(Locale.getDefault(), "想邀请：%s", item.getTravelDescribe()));

        RelativeLayout rlBottomPeopleInfo = ButterKnife.findById(itemView, R.id.rl_people_num);
        // Hidden when the people count is zero or below; the count text and avatars are filled
        // only for a positive count and otherwise stay hidden.
        rlBottomPeopleInfo.setVisibility(item.getPeopleCount() > 0 ? View.VISIBLE : View.GONE);
        UserAvatarContainerView headerContainer = ButterKnife.findById(itemView, R.id.header_container);
        TextView tvPeopleNum = ButterKnife.findById(itemView, R.id.tv_people_num);
        View divider = ButterKnife.findById(itemView, R.id.view_divider2);

        TextView tvSafe = ButterKnife.findById(itemView, R.id.tv_safe_data);
        TextView tvFriend = ButterKnife.findById(itemView, R.id.tv_do_with_who);
        TextView tvMoney = ButterKnife.findById(itemView, R.id.tv_do_with_money);

        tvSafe.setText(String.valueOf(item.getSecureScore()));
        tvSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubViewClickListener != null) {
                    mOnSubViewClickListener.onSubClick(holder.getAdapterPosition(), v);
                }
            }
        });
        String travelType = item.getTravelType();
        String freetype = item.getFreeType();

        // An empty type or fee falls back to fixed default text, so a recycled view never keeps
        // the previous item's value.
        tvFriend.setText((TextUtils.isEmpty(travelType)) ? "自己一人" : travelType);
        tvMoney.setText(TextUtils.isEmpty(freetype) ? "商量决定" : freetype);

        if (item.getPeopleCount() > 0) {
            divider.setVisibility(View.VISIBLE);
            tvPeopleNum.setText(String.format(Locale.getDefault(), "有%d人想结伴", item.getPeopleCount()));
            // The avatar images come from Utils.getPhotoIconResId for the count.
            headerContainer.setImages(Utils.getPhotoIconResId(item.getPeopleCount()));
        } else {
            divider.setVisibility(View.GONE);
        }

        final int state = item.getState();

        TextView tvLeaveMsg = ButterKnife.findById(itemView, R.id.tv_leave_msg);
        tvLeaveMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubViewClickListener != null) {
                    mOnSubViewClickListener.onSubClick(holder.getAdapterPosition(), v);
                }
            }
        });
        TextView tvAboutWithBtn = ButterKnife.findById(itemView, R.id.tv_send_about_with);
        TextView tvAboutWithUser = ButterKnife.findById(itemView, R.id.tv_show_about_with_user);
        // Reset on each bind because state 5 hides this button, and a recycled card would
        // otherwise keep it hidden.
        tvLeaveMsg.setVisibility(View.VISIBLE);

        // Only state 1 attaches a listener and enables the button; states 2 to 5 disable it, so a
        // listener left from an earlier binding does not fire. Values outside 1 to 5 leave the
        // button as it was.
        if (state == 1) {
            tvAboutWithBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubViewClickListener != null) {
                        mOnSubViewClickListener.onSubClick(holder.getAdapterPosition(), v);
                    }
                }
            });
            tvAboutWithBtn.setText(R.string.home_page_meet_together);
            tvAboutWithBtn.setEnabled(true);
            // The layout gives the enabled button no background; a reused card drops the finished one.
            tvAboutWithBtn.setBackgroundResource(0);
            tvAboutWithUser.setVisibility(View.GONE);
        } else if (state == 2) {
            tvAboutWithBtn.setText(R.string.home_page_meet_together_time_end);
            tvAboutWithBtn.setEnabled(false);
            tvAboutWithUser.setVisibility(View.GONE);
            tvAboutWithBtn.setBackgroundResource(R.drawable.bg_about_with_status_done);
        } else if (state == 3) {
            tvAboutWithBtn.setText(R.string.home_page_meet_together_done);
            tvAboutWithBtn.setEnabled(false);
            tvAboutWithBtn.setBackgroundResource(R.drawable.bg_about_with_status_done);
            tvAboutWithUser.setVisibility(View.GONE);
        } else if (state == 4) {
            // States 3 and 4 are bound identically.
            tvAboutWithBtn.setText(R.string.home_page_meet_together_done);
            tvAboutWithBtn.setEnabled(false);
            tvAboutWithBtn.setBackgroundResource(R.drawable.bg_about_with_status_done);
            tvAboutWithUser.setVisibility(View.GONE);
        } else if (state == 5) {
            // State 5 also hides the leave-message button, but leaves tvAboutWithUser's visibility
            // as it was.
            tvAboutWithBtn.setText(R.string.tip_about_with_refused);
            tvAboutWithBtn.setEnabled(false);
            tvAboutWithBtn.setBackgroundResource(R.drawable.bg_about_with_status_done);
            tvLeaveMsg.setVisibility(View.GONE);
        }
    }

    /**
     * One callback serves all clickable sub-views; receivers tell them apart by the passed view,
     * and the position comes from getAdapterPosition at click time.
     */
    public interface OnSubViewClickListener {
        void onSubClick(int position, View view);
    }

    /**
     * Replaces any earlier listener; passing null turns sub-view clicks off.
     */
    public void setOnSubViewClickListener(OnSubViewClickListener onSubViewClickListener) {
        mOnSubViewClickListener = onSubViewClickListener;
    }
}
