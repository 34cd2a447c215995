/*
 * Binds travel invitation entries into list rows. Each row shows the topic, start time,
 * destination, sex requirement, who pays, a cover, the celebrity medal, the poster's name and
 * avatar, and icons for sex and level. The login user id is read once, when the adapter is built.
 * Rows by that user show the name and photo from UserConfig instead of the entry's own. Other
 * posters show a saved remark name if there is one, otherwise their nickname cut to eight
 * characters. Avatar taps send the poster's user id to the listener set through
 * setIconClickListerner.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.InviteCityVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CityInviteAdapter extends CommonAdapter<InviteCityVO> {
    /**
     * Read once, when the adapter is built. If the logged-in user changes later, rows are still
     * compared against this stored id.
     */
    private final String mLoginId = UserConfig.getInstance().getUserId();
    private OnIconClickListerner mIconClickListerner;

    public CityInviteAdapter(Context context, int layoutId, List<InviteCityVO> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, InviteCityVO inviteCityVO, final int position) {
        TextView tv_theme = holder.getView(R.id.tv_show_tittle);//主题
        TextView tv_time = holder.getView(R.id.invite_time);//开始时间
        TextView tv_place = holder.getView(R.id.invite_address);//目的地
        TextView tvSex = holder.getView(R.id.dyc_invitesex);//性别要求
        TextView tvPayType = holder.getView(R.id.dyc_pay);//费用
        ImageView iv_cover = holder.getView(R.id.iv_picter);//封面
        RoundImageView headImg = holder.getView(R.id.riv_avatar_people);//头像
        ImageView iv_medal = holder.getView(R.id.iv_medal_show);
        EmotionTextView nickName = holder.getView(R.id.etv_nickname);//昵称
        ImageView levelImg = holder.getView(R.id.iv_item_travel_level);//级别
        ImageView sexImg = holder.getView(R.id.iv_item_travel_sex);//性别

        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIconClickListerner != null) {
                    // Looks the entry up in mDatas by the position captured at bind time, not
                    // through the bound object. The tap therefore reports whatever mDatas holds at
                    // that index when tapped.
                    InviteCityVO itemVo = mDatas.get(position);
                    mIconClickListerner.onClick(v, String.valueOf(itemVo.getUserId()));
                }
            }
        });

        if (!TextUtils.isEmpty(inviteCityVO.getTopic())) {
            tv_theme.setText(inviteCityVO.getTopic());
        } else {
            tv_theme.setText("");
        }
        tv_time.setText(DateUtil.formatTimeString1(ApplicationLike.getApplicationContext(), inviteCityVO.getBeginTime(), false));//开始时间
        // Area and address are joined with no separator, so area "A" and address "B" show as "AB".
        tv_place.setText(String.valueOf(inviteCityVO.getTargetArea() + inviteCityVO.getAddress()));//目的地
        //性别要求
        if ("M".equals(inviteCityVO.getInviterSex())) {
            tvSex.setText("仅限帅哥");
        } else if ("F".equals(inviteCityVO.getInviterSex())) {
            tvSex.setText("仅限美女");
        } else {
            tvSex.setText("男女不限");
        }
        //费用
        int payType = inviteCityVO.getPayType();
        // Only pay types 1 and 2 set text. Other values clear the view.
        if (payType == 1) {
            tvPayType.setText(ApplicationLike.getApplicationContext().getString(R.string.pay_by_self));
        } else if (payType == 2) {
            tvPayType.setText("我请客");
        } else {
            tvPayType.setText("");
        }
        //封面
        String imageCollection = inviteCityVO.getImageCollection();
        if (TextUtils.isEmpty(imageCollection)) {
            // INVISIBLE keeps the cover's space in the layout, so rows without images keep the
            // same shape.
            iv_cover.setVisibility(View.INVISIBLE);
        } else {
            iv_cover.setVisibility(View.VISIBLE);
            String[] split = imageCollection.split(",");
            // Even a non-empty string can split into zero entries if it holds only commas. That
            // case also hides the cover.
            if (split.length >= 1) {
                String url = split[0];
                // Only the first entry is used. It is placed between a fixed prefix and suffix to
                // build the full URL.
                ImgLoader.display(mContext, "http://res.app.example/tt/img/middle_" + url + "_450x480", iv_cover);
            } else {
                iv_cover.setVisibility(View.INVISIBLE);
            }
        }
        //勋章
        int medal = inviteCityVO.getCelebrityMedal();
        // 0 hides the medal. Values 1, 2 and 3 map to pic_symbol_1, pic_symbol_3 and pic_symbol_2,
        // in that order. Any other nonzero value shows the view without setting a new background.
        if (medal == 0) {
            iv_medal.setVisibility(View.GONE);
        } else {
            iv_medal.setVisibility(View.VISIBLE);
            if (medal == 1) {
                iv_medal.setBackgroundResource(R.drawable.pic_symbol_1);
            } else if (medal == 2) {
                iv_medal.setBackgroundResource(R.drawable.pic_symbol_3);
            } else if (medal == 3) {
                iv_medal.setBackgroundResource(R.drawable.pic_symbol_2);
            }
        }


        String headIcon;
        // 用户的昵称
        if (mLoginId.equals(String.valueOf(inviteCityVO.getUserId()))) {
            nickName.setEmojText(UserConfig.getInstance().getNickName().trim(), 14);
            headIcon = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            // 获得备注信息
            String remarkName = CommonUtils.handlRemark(String.valueOf(inviteCityVO.getUserId()));
            if (!TextUtils.isEmpty(remarkName)) {
                nickName.setEmojText(remarkName, 14);
            } else {
                String nickNameStr = inviteCityVO.getNickName();
                if (TextUtils.isEmpty(nickNameStr)) {
                    nickName.setText(null);
                } else {
                    // Nicknames over eight characters are cut. For example, a ten-character name
                    // becomes its first eight characters followed by "...".
                    String subNickName = nickNameStr.length() > 8 ? nickNameStr.substring(0, 8) + "..." : nickNameStr;
                    nickName.setEmojText(subNickName, 14);
                }
            }
            headIcon = inviteCityVO.getHeadIcon();
        }

        //用户头像
        ImgLoader.displayAvatarWithSex(mContext, headImg, headIcon, inviteCityVO.getSex());

        //设置性别
        if ("M".equals(inviteCityVO.getSex())) {
            sexImg.setImageResource(R.drawable.icon_male);
        } else {
            sexImg.setImageResource(R.drawable.icon_female);
        }


        //设置级别
        int resId = Utils.getLevelIconResId(inviteCityVO.getLev());
        // A result of 0 or less means there is no icon for this level. INVISIBLE keeps the icon's
        // space so the name row does not shift.
        if (resId > 0) {
            levelImg.setVisibility(View.VISIBLE);
            levelImg.setImageResource(resId);
        } else {
            levelImg.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The tap handler reads this field when the avatar is tapped, so setting it after rows are
     * bound still takes effect.
     */
    public void setIconClickListerner(OnIconClickListerner iconClickListerner) {
        this.mIconClickListerner = iconClickListerner;
    }
}
