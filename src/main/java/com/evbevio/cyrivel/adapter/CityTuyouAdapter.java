/*
 * Fills each user row of a list through the CommonAdapter base class, which creates holders from
 * the layout id given to the constructor and calls convert for each item. A row shows the avatar,
 * a nickname (the logged-in user's own profile, a remark name, or a nickname cut to 8 characters),
 * medal, sex and level icons, up to three photos and the user's type text. Unlike the trip
 * adapter, it sets no click listeners and posts no events itself.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CityTuyouAdapter extends CommonAdapter<UserInfoVO.UserList> {
    // 名人徽章
    private int[] resIds = new int[]{0, R.drawable.pic_symbol_1, R.drawable.pic_symbol_3, R.drawable.pic_symbol_2};
    /**
     * Read once in the constructor and compared with each row's userId to recognise the logged-in
     * user's own row.
     */
    private String mLoginId;

    public CityTuyouAdapter(Context context, int layoutId, List<UserInfoVO.UserList> datas) {
        super(context, layoutId, datas);
        this.mLoginId = UserConfig.getInstance().getUserId();
    }

    @Override
    protected void convert(ViewHolder holder, UserInfoVO.UserList userList, int position) {
        RoundImageView mRivAvatar = (RoundImageView) holder.getView(R.id.riv_avatar_people);
        EmotionTextView mEetNick = (EmotionTextView) holder.getView(R.id.etv_nickname);
        ImageView mIvMedal = (ImageView) holder.getView(R.id.iv_medal_show);
        ImageView mIvLevel = (ImageView) holder.getView(R.id.iv_item_tuyou_level);
        ImageView mIvSex = (ImageView) holder.getView(R.id.iv_item_tuyou_sex);
        ImageView mIvImage1 = (ImageView) holder.getView(R.id.iv_img1);
        ImageView mIvImage2 = (ImageView) holder.getView(R.id.iv_img2);
        ImageView mIvImage3 = (ImageView) holder.getView(R.id.iv_img3);
        TextView mTvDesc = (TextView) holder.getView(R.id.tv_desc);

        String url;
        // The user's own row shows the current profile from UserConfig instead of the row's stored
        // nickname and avatar.
        if (mLoginId.equals(String.valueOf(userList.getUserId()))) { // 判断是否是自己
            String nick = UserConfig.getInstance().getNickName().trim();
            mEetNick.setEmojText(nick, 14);
            url = UserConfig.getInstance().getUserPhotoUrl();
        } else {
            // 备注
            String remarkName = CommonUtils.handlRemark(String.valueOf(userList.getUserId()));
            if (!TextUtils.isEmpty(remarkName)) {
                mEetNick.setEmojText(remarkName, 14);
            } else {
                String nickname = userList.getNickName();
                if (TextUtils.isEmpty(nickname)) {
                    mEetNick.setText("");
                } else {
                    // Nicknames longer than 8 characters are cut to the first 8 followed by "...".
                    if (nickname.length() > 8) {
                        nickname = nickname.substring(0, 8) + "...";
                    }
                    mEetNick.setEmojText(nickname, 14);
                }
            }
            url = userList.getHeadIcon();
        }

        ImgLoader.displayAvatarWithSex(mContext, mRivAvatar, url, userList.getSex());

        // Medal values 1 to 3 index resIds directly. Any other value hides the badge but keeps its
        // space.
        if (userList.getCelebrityMedal() == 1) {
            mIvMedal.setImageResource(resIds[1]);
            mIvMedal.setVisibility(View.VISIBLE);
        } else if (userList.getCelebrityMedal() == 2) {
            mIvMedal.setImageResource(resIds[2]);
            mIvMedal.setVisibility(View.VISIBLE);
        } else if (userList.getCelebrityMedal() == 3) {
            mIvMedal.setImageResource(resIds[3]);
            mIvMedal.setVisibility(View.VISIBLE);
        } else {
            mIvMedal.setVisibility(View.INVISIBLE);
        }

        // male or female
        if ("M".equals(userList.getSex())) {
            mIvSex.setImageResource(R.drawable.icon_male);
        } else {
            mIvSex.setImageResource(R.drawable.icon_female);
        }

        // user level
        int levelIconResId = Utils.getLevelIconResId(userList.getLev());
        // Unlike the trip adapter, a missing level icon falls back to Utils.levIds[0] instead of
        // hiding the view.
        if (levelIconResId > 0) {
            mIvLevel.setImageResource(levelIconResId);
        } else {
            mIvLevel.setImageResource(Utils.levIds[0]);
        }

        List<UserInfoVO.UserList.ImgsBean> imgs = userList.getImgs();
        // Cleared first so a recycled holder does not keep another user's images in unused slots.
        mIvImage1.setImageDrawable(null);
        mIvImage2.setImageDrawable(null);
        mIvImage3.setImageDrawable(null);
        if (imgs != null) {
            // Only the first three images are shown. For example, with 2 images the first two
            // slots load them and the third stays cleared. A null list or an empty one leaves all
            // three slots blank.
            if (imgs.size() >= 3) {
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(0).getUri(), mIvImage1);
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(1).getUri(), mIvImage2);
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(2).getUri(), mIvImage3);
            } else if (imgs.size() == 2) {
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(0).getUri(), mIvImage1);
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(1).getUri(), mIvImage2);
            } else if (imgs.size() == 1) {
                ImgLoader.display(mContext, true, R.drawable.icon_tuyou_default, imgs.get(0).getUri(), mIvImage1);
            }
        }

        String type = userList.getType();
        // An empty type becomes "" so that a recycled row does not show the previous user's text.
        if (!TextUtils.isEmpty(type)) {
            mTvDesc.setText(type);
        } else {
            mTvDesc.setText("");
        }
    }

}
