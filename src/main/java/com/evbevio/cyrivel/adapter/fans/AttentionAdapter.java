/*
 * Binds each FansDB record to one list row and decides what a tap on that row does. convert fills
 * in the avatar, the display name, the sex and level icons, the signature and the medal badge. It
 * then sets a click listener whose action depends on the mode string set through setCurrentMode:
 * share to the contact through the hosting BaseContacterActivity, return the record to the caller
 * as an activity result, or open the user's home page. The same mode hides the signature, level
 * and sex in the share, choose and give-goods modes. The list handed to the base class is kept
 * here to look up the clicked row and to find the last row.
 */
package com.evbevio.cyrivel.adapter.fans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.BaseContacterActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

/**
 * 关注
 */
public class AttentionAdapter extends CommonAdapter<FansDB> {
    private Context context;
    private int itemLayoutId;
    /**
     * This is the same list passed to the base class; the click handler reads it by position and
     * the last-row check reads its size.
     */
    private List<FansDB> data;
    /**
     * This is null until setCurrentMode is called; null or any unknown value falls through to
     * opening the home page. The click listener reads this field when the click happens, but row
     * visibility only changes on the next bind.
     */
    private String currentMode;

    public AttentionAdapter(Context context, final List<FansDB> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.data = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void convert(final ViewHolder helper, final FansDB item, final int position) {

        final RoundImageView headphoto = (RoundImageView) helper.getView(R.id.attentionactivity_riv_headphoto);
        final ImageView xuzha = (ImageView) helper.getView(R.id.attentionactivity_iv_xuzha);
        final TextView name = (TextView) helper.getView(R.id.attentionactivity_tv_name);
        final ImageView usersex = (ImageView) helper.getView(R.id.attentionactivity_iv_sex);
        final ImageView level = (ImageView) helper.getView(R.id.attentionactivity_tv_level);
        final TextView content = (TextView) helper.getView(R.id.attentionactivity_tv_content);
        final RelativeLayout rl = (RelativeLayout) helper.getView(R.id.attentionactivity_rl);
        final View viewBottomDivider = helper.getView(R.id.view_bottom_divider);

        String photoUrl = item.getHeadIcon();
        ImgLoader.displayAvatarWithSex(headphoto.getContext(), headphoto, photoUrl, item.getSex());
        // A non-empty remark name for the user's id takes the place of the nickname.
        String remarkName = CommonUtils.handlRemark(item.getId());
        if (!TextUtils.isEmpty(remarkName)) {
            name.setText(remarkName);
        } else {
            name.setText(item.getNickName());
        }
        // Only the exact string "M" gives the male icon; any other value, null included, shows the
        // female icon.
        usersex.setImageResource(TextUtils.equals("M", item.getSex()) ? R.drawable.icon_male : R.drawable.icon_female);

        // -1 means no icon. A lev that is null or not a number makes parseInt throw, the exception
        // is swallowed, and the row falls back to the transparent drawable, so a lev of "abc" ends
        // at R.drawable.transparent.
        int levelResId = -1;
        try {
            levelResId = Utils.getLevelIconResId(Integer.parseInt(item.getLev()));
        } catch (Exception e) {
        }
        if (levelResId == -1) {
            levelResId = R.drawable.transparent;
        }
        level.setImageResource(levelResId);

        content.setText(item.getSign());

        // 加徽章
        String s = item.getCelebrityMedal();
        // Only "0" and the empty string hide the badge. "1" maps to pic_symbol_1, "2" to
        // pic_symbol_3 and "3" to pic_symbol_2; any other value shows the view without setting a
        // new background.
        if (!"0".equals(s) && !"".equals(s)) {
            xuzha.setVisibility(View.VISIBLE);
            if ("1".equals(s)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_1);
            } else if ("2".equals(s)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_3);
            } else if ("3".equals(s)) {
                xuzha.setBackgroundResource(R.drawable.pic_symbol_2);
            }
        } else {
            xuzha.setVisibility(View.GONE);
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share mode needs the hosting activity to be a BaseContacterActivity, or the cast
                // throws ClassCastException.
                if ("INTENT_EXTRA_MODE_SHARE".equals(currentMode)) {
                    ((BaseContacterActivity) mContext).showShareToCyrivel(item.getId(), item.getNickName(), item.getHeadIcon());
                } else if ("INTENT_EXTRA_MODE_CHOOSE".equals(currentMode)) {

                    // Inside this branch the local Intent named data hides the list field of the
                    // same name.
                    Intent data = new Intent();
                    data.putExtra("data", item);
                    ((Activity) context).setResult(Activity.RESULT_OK, data);
                    ((Activity) context).finish();

                } else {
                    // Here data is the list field again, indexed by the position captured when the
                    // row was bound; 2016 is the request code the starting activity gets back in
                    // onActivityResult.
                    HomePageActivity.startForResult((Activity) mContext, data.get(position).getId(),
                            2016);
                }
            }
        });

        // Picker-style modes show only the avatar, name and badge.
        if (TextUtils.equals("INTENT_EXTRA_MODE_SHARE", currentMode) ||
                TextUtils.equals(currentMode, "INTENT_EXTRA_MODE_CHOOSE") ||
                TextUtils.equals(currentMode, "INTENT_EXTRA_MODE_GIVE_GOODS")) {
            content.setVisibility(View.GONE);
            level.setVisibility(View.GONE);
            usersex.setVisibility(View.GONE);

        } else {
            content.setVisibility(View.VISIBLE);
            level.setVisibility(View.VISIBLE);
            usersex.setVisibility(View.VISIBLE);
        }

        // Only the final row loses its divider; with five items, position 4 hides it and positions
        // 0 to 3 show it.
        if (position == data.size() - 1) {
            viewBottomDivider.setVisibility(View.GONE);
        } else {
            viewBottomDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set this before the rows are bound, or rebind them afterwards, so that field visibility
     * matches the mode.
     */
    public void setCurrentMode(String currentMode) {
        this.currentMode = currentMode;
    }
}
