/*
 * Binds each AboutWithNewInfo post to a fixed-width card showing route text, idea texts, avatar,
 * gender, score, sign, a success line and two horizontal lists of wall photos and tags. convert
 * runs on every bind and sets each view's content and visibility explicitly, because holders are
 * reused across items. Whether a card's texts are expanded is kept in stateArray, keyed by adapter
 * position. The expand icon's click toggles that entry and rebinds everything, and
 * invalidateTextState then applies the entry to the three idea texts. Taps on the menu, user info,
 * empty views, lists, success line, abort button and bottom area are registered as child clicks
 * for the adapter's owner to handle.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.WallsBean;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 结伴广场个人中心
 */
public class TogetherMineCardAdapter extends BaseQuickAdapter<AboutWithNewInfo, BaseViewHolder> {

    /**
     * Card width in pixels, fixed in the constructor and applied to each item's layout params in
     * convert.
     */
    private int mItemWidth = 0;
    /**
     * Expanded flag per adapter position; a position never toggled reads as false, meaning
     * collapsed. The flag belongs to a position, not to an item, so it stays at that position if
     * the list changes.
     */
    private SparseBooleanArray stateArray = new SparseBooleanArray();

    public TogetherMineCardAdapter(Context context, int layoutResId, @Nullable List<AboutWithNewInfo> data) {
        super(layoutResId, data);
        // Screen width minus twice the dp2px(30) result, leaving equal margins on both sides. For
        // example, on a 1080-pixel-wide screen where dp2px(30) returns 90, each card is 1080 - 180
        // = 900 pixels wide.
        mItemWidth = Utils.getScreenWidth(context) - 2 * Utils.getInstance().dp2px(30,context);
    }

    @Override
    protected void convert(final BaseViewHolder holder, AboutWithNewInfo item) {
        ImageView iconidentify = holder.getView(R.id.iconIdentify);
        holder.getView(R.id.cl_bottom);
        TextView textTitle = holder.getView(R.id.tvTitle);
        ImageView icomMore = holder.getView(R.id.iconMenu);
        TextView textIdealPartner = holder.getView(R.id.tvA);
        TextView textIdealTrip = holder.getView(R.id.tvB);
        TextView textOther = holder.getView(R.id.tvC);
        ImageView iconOther = holder.getView(R.id.iconC);
        ImageView iconExpend = holder.getView(R.id.iconExpand);
        RoundImageView avatar = holder.getView(R.id.riv_avatar_people);
        ImageView genderIcon = holder.getView(R.id.iv_item_travel_friend_show);
        EmotionTextView mNickname = holder.getView(R.id.iv_nickname);
        TextView mScoreData = holder.getView(R.id.tv_safe_data);
        LinearLayout mLayout = holder.getView(R.id.item_travel_ll);
        TextView lableTv = holder.getView(R.id.tv_like_tip);
        RelativeLayout mUserInfoR = holder.getView(R.id.rl_user_info);
        RelativeLayout mtempView = holder.getView(R.id.rl_empty_view);
        RecyclerView mRecyPhoto = holder.getView(R.id.listPhoto);
        TextView tvEmpty = holder.getView(R.id.tvTag);
        RelativeLayout llEmpty = holder.getView(R.id.rl_empty_view_tag);
        RecyclerView mRecyTag = holder.getView(R.id.listTag);
        EmotionTextView etvSuccessPeople = holder.getView(R.id.etv_success_people);
        Button btnAbort = holder.getView(R.id.btn_abort);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Params can be null before the item view is attached; in that case the width stays as
        // inflated for this bind.
        if (layoutParams != null) {
            layoutParams.width = mItemWidth;
            holder.itemView.setLayoutParams(layoutParams);
        }

        final boolean onGoging = item.isOnGoging();
        // INVISIBLE keeps the abort button's space, so the layout does not shift between ongoing
        // and finished cards.
        btnAbort.setVisibility(onGoging ? View.VISIBLE : View.INVISIBLE);
        // A medal level of 1 or more shows the identify icon; 0 or a negative level hides it.
        iconidentify.setVisibility(item.getCelebrityMedal() >= 1 ? View.VISIBLE : View.INVISIBLE);
        icomMore.setImageResource(onGoging ? R.drawable.user_home_page_edit_gray : R.drawable.btn_nav_more_black);
        textTitle.setText(Utils.getTogetherInfo(item.getGoTimeType(), item.getGoTime(), item.getFromPlacePostCode(), item.getFromPlace(), item.getToPlacePostCode(), item.getToPlace()));
        // Hidden up front and shown only on the finished path, where it needs a positive goWith
        // count and a non-empty name.
        etvSuccessPeople.setVisibility(View.INVISIBLE);
        // 是否结伴成功
        if (onGoging) {
            etvSuccessPeople.setVisibility(View.INVISIBLE);
        } else {
            if (item.getGoWithNum() >= 1) {
                etvSuccessPeople.setVisibility(View.VISIBLE);
                List<String> namesList = item.getNames();
                if (namesList != null && !namesList.isEmpty()) {
                    String name = "";
                    // Keeps the last non-empty name in the list, so ["a", "", "b"] yields "b"; a
                    // list of only empty strings leaves name empty and the line hidden.
                    for (String s : namesList) {
                        if (!TextUtils.isEmpty(s)) {
                            name = s;
                        }
                    }
                    if (!TextUtils.isEmpty(name)) {
                        String peopleGoWithStr = String.format(Locale.getDefault(), "与%s等%d人结伴成功！", name, item.getGoWithNum());
                        etvSuccessPeople.setVisibility(View.VISIBLE);
                        // The colored span runs from index 1 to just before the last occurrence of
                        // this character, which in this format follows the count, so the name and
                        // the count get textPrimaryColor. Because the name comes earlier,
                        // lastIndexOf still lands after the count even if the name contains the
                        // character. SPAN_EXCLUSIVE_INCLUSIVE extends the color to text later
                        // inserted at the span's end.
                        int i = peopleGoWithStr.lastIndexOf("人");
                        SpannableString spannableString = new SpannableString(peopleGoWithStr);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.textPrimaryColor)), 1, i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        etvSuccessPeople.setText(spannableString);
                        etvSuccessPeople.setEnabled(true);
                    } else {
                        etvSuccessPeople.setVisibility(View.INVISIBLE);
                    }
                } else {
                    etvSuccessPeople.setVisibility(View.INVISIBLE);
                }
            } else {
                etvSuccessPeople.setVisibility(View.INVISIBLE);
            }
        }

        textIdealPartner.setText(Utils.getIdealStrPartner(item.getIdealPartner()));
        textIdealTrip.setText(Utils.getIderStrTrip(item.getIdealTrip()));
        String other = Utils.getIdeaOtherStr(item.getOtherIdeas());
        // When the other-ideas text is empty, both it and its icon are hidden with GONE, which
        // collapses the row; the partner and trip texts are always set.
        if (TextUtils.isEmpty(other)) {
            textOther.setVisibility(View.GONE);
            iconOther.setVisibility(View.GONE);
        } else {
            textOther.setVisibility(View.VISIBLE);
            iconOther.setVisibility(View.VISIBLE);
            textOther.setText(other);
        }

        // 头像
        ImgLoader.displayAvatar(mContext, avatar, item.getHeadIcon());
        // 性别
        genderIcon.setImageResource("M".equals(item.getSex()) ? R.drawable.icon_male_14x14 : R.drawable.icon_female_14x14);
        // Any sex other than "M", including null, gets the female icon above; a null or empty
        // nickname is shown as an empty string.
        mNickname.setEmojText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname(), 16);

        // A score of 0 or less hides the score with INVISIBLE, keeping its space, whereas an empty
        // sign hides the label with GONE.
        if (item.getSecureScore() > 0) {
            mScoreData.setText(String.valueOf(item.getSecureScore()));
            mScoreData.setVisibility(View.VISIBLE);
        } else {
            mScoreData.setVisibility(View.INVISIBLE);
        }
        if (TextUtils.isEmpty(item.getSign())) {
            lableTv.setVisibility(View.GONE);
        } else {
            lableTv.setVisibility(View.VISIBLE);
            lableTv.setText(item.getSign());
        }
        // 文本展开与否
        setTextState(holder, iconExpend);
        // 刷新文本状态
        invalidateTextState(holder, iconExpend, textIdealPartner, textIdealTrip, textOther);

        // 设置列表数据
        setRecyclerViewData(mRecyPhoto, mRecyTag, mtempView, llEmpty, item);

        // Registers each child id with BaseQuickAdapter so taps reach the item-child click
        // listener set by the owner, which tells the views apart by their id.
        holder.addOnClickListener(R.id.iconMenu);
        holder.addOnClickListener(R.id.rl_user_info);
        holder.addOnClickListener(R.id.rl_empty_view);
        holder.addOnClickListener(R.id.rl_empty_view_tag);
        holder.addOnClickListener(R.id.listTag);
        holder.addOnClickListener(R.id.listPhoto);
        holder.addOnClickListener(R.id.etv_success_people);
        holder.addOnClickListener(R.id.btn_abort);
        holder.addOnClickListener(R.id.cl_bottom);
    }

    /**
     * Sets the expand icon's click to flip the stateArray entry for the holder's current position
     * and rebind the whole list, so the next convert of that card reads the new state through
     * invalidateTextState.
     */
    private void setTextState(final BaseViewHolder holder, View t) {
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                stateArray.put(p, !stateArray.get(p));
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Expanded cards lift the line limit on all three texts, while collapsed cards show one line
     * of partner text and two lines each of trip and other text. The icon image changes only while
     * the icon is visible, so a hidden icon keeps whatever image it had.
     */
    private void invalidateTextState(BaseViewHolder holder, ImageView t, TextView a, TextView b, TextView c) {
        int p = holder.getAdapterPosition();
        boolean state = stateArray.get(p);
        if (state) {
            a.setMaxLines(Integer.MAX_VALUE);
            b.setMaxLines(Integer.MAX_VALUE);
            c.setMaxLines(Integer.MAX_VALUE);
            if (t.getVisibility() == View.VISIBLE) {
                t.setImageResource(R.drawable.icon_page_up);
            }
        } else {
            a.setMaxLines(1);
            b.setMaxLines(2);
            c.setMaxLines(2);
            if (t.getVisibility() == View.VISIBLE) {
                t.setImageResource(R.drawable.icon_page_down);
            }
        }
    }

    /**
     * 设置照片墙与标签列表数据，无数据时显示空视图
     */
    private void setRecyclerViewData(RecyclerView recyclerView, RecyclerView tagView, View emptyPhotoView, View emptyTagView, AboutWithNewInfo bean) {
        // New photo and tag adapters are built on every bind, each over a fresh list captured by
        // its own convert and click code, so no list is shared between cards.
        final List<String> imageList = new ArrayList<>();
        final BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_wall_pic, imageList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.iv_picter);
                ImgLoader.display(mContext, true, item, imageView);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check ignores taps on any position beyond the images added for this
                // card; a valid tap opens ImageBrowseActivity at that index with the card's URLs.
                if (imageList != null && !imageList.isEmpty() && position < imageList.size())
                    ImageBrowseActivity.actionStart(mContext, position, imageList);
            }
        });
        final List<String> tagList = new ArrayList<>();
        BaseQuickAdapter tagAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag_list, tagList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView content = helper.getView(R.id.tv_tag);
                content.setText(item);
            }
        };
        tagView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tagView.setAdapter(tagAdapter);
        List<WallsBean> wallList = bean.getWalls();
        List<String> myTags = bean.getMyTags();
        if (wallList != null && !wallList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyPhotoView.setVisibility(View.INVISIBLE);
            int count = wallList.size();
            // Only the first four walls are added, so six walls give four URLs.
            for (int i = 0; i < count; i++) {
                if (i < 4) {
                    imageList.add(wallList.get(i).getPictureUrl());
                }
            }
            // The adapter was attached while the list was still empty, so it is told the data
            // changed once the URLs are added.
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyPhotoView.setVisibility(View.VISIBLE);
        }

        // All tags are copied with no limit. With no tags the list is hidden and the empty tag
        // view is shown; with tags it is the other way round.
        if (myTags != null && !myTags.isEmpty()) {
            tagView.setVisibility(View.VISIBLE);
            emptyTagView.setVisibility(View.INVISIBLE);
            tagList.addAll(myTags);
            tagAdapter.notifyDataSetChanged();
        } else {
            tagView.setVisibility(View.INVISIBLE);
            emptyTagView.setVisibility(View.VISIBLE);
        }
    }
}
