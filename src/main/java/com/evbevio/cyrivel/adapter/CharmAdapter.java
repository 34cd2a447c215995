/*
 * Binds each ranking row through CommonAdapter: the avatar, a level badge banded in tens, a
 * nickname that prefers a local remark, a gender icon, an optional medal and a follow button. A
 * sex value other than exactly "M", including null, gets the female icon. A tap on the follow
 * button posts a PeopleAttentionEvent on EventBus for the item at the holder's current position.
 * The adapter never changes follow state itself, so the icon changes only when the row is bound
 * again. A tap on a row opens that user's home page through this adapter's own onItemClick.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.CyriVelInfovo;
import com.evbevio.cyrivel.tools.DoubleIntervalClickListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>魅力榜
 * </p>
 */
public class CharmAdapter extends CommonAdapter<CyriVelInfovo>
        implements MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Index 0 is a placeholder, so a medal value of 1 to 3 can be used directly as the index.
     */
    private int[] resIds = new int[]{0, R.drawable.pic_symbol_1, R.drawable.pic_symbol_3,
            R.drawable.pic_symbol_2};
    /**
     * Read once at construction and used only for the nickname check; the follow-button check
     * reads UserConfig again on every bind.
     */
    private String mUserId;

    public CharmAdapter(Context context, int layoutId, List<CyriVelInfovo> datas) {
        super(context, layoutId, datas);
        mUserId = UserConfig.getInstance().getUserId();
    }

    @Override
    protected void convert(final ViewHolder holder, CyriVelInfovo t, int position) {

        // 头像
        ImageView ivAvatar = holder.getView(R.id.iv_avatar);
        // 等级
        LinearLayout ll_level_bg = holder.getView(R.id.ll_level_bg);
        // 等级
        TextView tv_item_level = holder.getView(R.id.tv_item_level);
        // 昵称
        EmotionTextView iv_nickname = holder.getView(R.id.iv_nickname);
        // 性别
        ImageView iv_item_sex = holder.getView(R.id.iv_item_sex);
        // 勋章
        ImageView iv_item_medal_show = holder.getView(R.id.iv_item_medal_show);
        // 关注
        ImageView iv_item_follow = holder.getView(R.id.iv_item_follow);

        // The avatar is loaded together with the sex value, and ImgLoader decides how the two
        // combine.
        ImgLoader.displayRectangleAvatarWithSex(mContext, ivAvatar, t.getHeadIcon(), t.getSex());

        int lev = t.getLev();
        // Bands of ten: 15 gets level11_20 and 41 gets level41_50. Zero and negative levels fall
        // in the first band, and levels above 50 have their background cleared here.
        if (lev <= 10) {
            ll_level_bg.setBackgroundResource(R.drawable.level1_10);
        } else if (lev <= 20) {
            ll_level_bg.setBackgroundResource(R.drawable.level11_20);
        } else if (lev <= 30) {
            ll_level_bg.setBackgroundResource(R.drawable.level21_30);
        } else if (lev <= 40) {
            ll_level_bg.setBackgroundResource(R.drawable.leve31_40);
        } else if (lev <= 50) {
            ll_level_bg.setBackgroundResource(R.drawable.level41_50);
        } else {
            ll_level_bg.setBackgroundResource(0);
        }

        // The raw number is shown even when it is above 50 or not positive.
        tv_item_level.setText(String.valueOf(lev));

        // 昵称
        String remark = CommonUtils.handlRemark(String.valueOf(t.getUserId()));
        // Order of precedence: a non-empty remark, then the stored nickname when the row is the
        // current user, then the item's nickname, then an empty string. For example, with no
        // remark and the row's id equal to mUserId, UserConfig's nickname is shown.
        if (remark == null || TextUtils.equals(remark, "")) {
            if (TextUtils.equals(String.valueOf(t.getUserId()), mUserId)) {
                iv_nickname.setText(UserConfig.getInstance().getNickName());
            } else {
                String nickName = t.getNickName();
                if (TextUtils.isEmpty(nickName)) {
                    // Writing "" explicitly stops a recycled row from keeping the previous user's
                    // name.
                    iv_nickname.setText("");
                } else {
                    iv_nickname.setText(nickName);
                }
            }
        } else {
            iv_nickname.setText(remark);
        }

        // 性别
        iv_item_sex.setImageResource(TextUtils.equals("M", t.getSex()) ?
                R.drawable.icon_male : R.drawable.icon_female);

        // 勋章
        if (t.getCelebrityMedal() == 1) {
            iv_item_medal_show.setImageResource(resIds[1]);
            iv_item_medal_show.setVisibility(View.VISIBLE);

        } else if (t.getCelebrityMedal() == 2) {
            iv_item_medal_show.setImageResource(resIds[2]);
            iv_item_medal_show.setVisibility(View.VISIBLE);

        } else if (t.getCelebrityMedal() == 3) {
            iv_item_medal_show.setImageResource(resIds[3]);
            iv_item_medal_show.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the medal's space, so the rest of the row does not
            // shift.
            iv_item_medal_show.setVisibility(View.INVISIBLE);
        }


        String  userIds= String.valueOf(t.getUserId());
        if (TextUtils.equals(UserConfig.getInstance().getUserId(), userIds) ) {
            // The current user's own row gets no follow button. For other users the icon reflects
            // FansUtil's follow state at bind time.
            iv_item_follow.setVisibility(View.INVISIBLE);
        } else {
            // 关注
            iv_item_follow.setVisibility(View.VISIBLE);
            if (!FansUtil.isFollowFriend(userIds)) {
                iv_item_follow.setImageResource(R.drawable.tuyou_btn_follow);
            } else {
                iv_item_follow.setImageResource(R.drawable.tuyou_btn_has_followed);
            }
        }

        iv_item_follow.setOnClickListener(new DoubleIntervalClickListener() {
            @Override
            public void onDoubleIntervalClick(View view) {
                // The position is read at click time because rows may have moved since binding. A
                // removed holder reports -1, which the guard skips.
                int position = holder.getAdapterPosition();
                if (position >= 0) {
                    CyriVelInfovo cyriVelInfovo = mDatas.get(position);
                    EventBus.getDefault().post(new PeopleAttentionEvent<CyriVelInfovo>(cyriVelInfovo));
                }
            }
        });
        // Registers this adapter as the row click handler; each bind sets the same listener again.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view,  RecyclerView.ViewHolder holder, int position) {
        // The row is looked up by the position the base adapter passes in, and the user id is
        // passed to the home page as a string.
        CyriVelInfovo cyriVelInfovo = mDatas.get(position);
        HomePageActivity.actionStart(mContext,
                String.valueOf(cyriVelInfovo.getUserId()));
    }

    @Override
    public boolean onItemLongClick(View view,  RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

}
