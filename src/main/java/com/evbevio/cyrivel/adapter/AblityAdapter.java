/*
 * Binds each CyriVelInfovo to a RecyclerView row showing avatar, nickname, total mileage, sex
 * icon, medal and follow button. The nickname comes from the user's remark if one exists.
 * Otherwise it is the locally stored nickname for the current user, or the item's own nickname for
 * anyone else. Tapping the follow button posts a PeopleAttentionEvent on the default EventBus.
 * Tapping a row opens HomePageActivity for that user, because convert registers the adapter itself
 * as the item click listener.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AblityAdapter extends CommonAdapter<CyriVelInfovo> implements MultiItemTypeAdapter.OnItemClickListener {
    /**
     * Indexed by medal level. Levels 1 to 3 map to their symbols, and slot 0 is never read by
     * convert.
     */
    private int[] resIds = new int[]{0, R.drawable.pic_symbol_1, R.drawable.pic_symbol_3,
            R.drawable.pic_symbol_2};

    private DecimalFormat numberFormat = new DecimalFormat("#.00");
    /**
     * Captured at construction. The follow button check reads UserConfig again on each bind.
     */
    private String mUserId;

    public AblityAdapter(Context context, int layoutId, List<CyriVelInfovo> datas) {
        super(context, layoutId, datas);
        mUserId = UserConfig.getInstance().getUserId();
    }

    @Override
    protected void convert(ViewHolder holder, CyriVelInfovo cyriVelInfovo, int position) {
        ImageView ivHeadIcon = holder.getView(R.id.iv_avatar);
        EmotionTextView tvNickname = holder.getView(R.id.iv_nickname);
        ImageView ivItemSex = holder.getView(R.id.iv_item_sex);
        ImageView ivItemMedal = holder.getView(R.id.iv_item_medal_show);
        ImageView ivItemFollow = holder.getView(R.id.iv_item_follow);
        TextView tvTotalMile = holder.getView(R.id.tv_show_total_mile);
        ImgLoader.displayRectangleAvatarWithSex(mContext, ivHeadIcon, cyriVelInfovo.getHeadIcon(), cyriVelInfovo.getSex());
        tvNickname.setText(cyriVelInfovo.getNickName());
        // A remark that is not empty overrides the nickname already set above.
        String ret = CommonUtils.handlRemark(String.valueOf(cyriVelInfovo.getUserId()));
        if (ret == null || TextUtils.equals(ret, "")) {
            if (TextUtils.equals(String.valueOf(cyriVelInfovo.getUserId()), mUserId)) {
                tvNickname.setText(UserConfig.getInstance().getNickName());
            } else {
                String nickName = cyriVelInfovo.getNickName();

                // A null or empty nickname clears the text, so the row never shows text left over
                // from a recycled row.
                if (TextUtils.isEmpty(nickName)) {
                    tvNickname.setText("");
                } else {
                    tvNickname.setText(nickName);
                }
            }
        } else {
            tvNickname.setText(ret);
        }

        String sex = cyriVelInfovo.getSex();
        // Rounds to two decimals in the device locale. For example, 12.345 gives "12.35km" with an
        // English locale and "12,35km" with a German one.
        tvTotalMile.setText(String.format(Locale.getDefault(),"%.2fkm", cyriVelInfovo.getTotalMileage()));
        // Any value other than "M", including null, shows the female icon.
        if (TextUtils.equals("M", sex)) {
            ivItemSex.setImageResource(R.drawable.icon_male);
        } else {
            ivItemSex.setImageResource(R.drawable.icon_female);
        }
        // Medal levels 1, 2 and 3 show resIds[1] to resIds[3]. Any other value hides the icon but
        // keeps its space in the layout.
        if(cyriVelInfovo.getCelebrityMedal() == 1) {
            ivItemMedal.setImageResource(resIds[1]);
            ivItemMedal.setVisibility(View.VISIBLE);
        } else if(cyriVelInfovo.getCelebrityMedal() == 2) {
            ivItemMedal.setImageResource(resIds[2]);
            ivItemMedal.setVisibility(View.VISIBLE);
        } else if(cyriVelInfovo.getCelebrityMedal() == 3){
            ivItemMedal.setImageResource(resIds[3]);
            ivItemMedal.setVisibility(View.VISIBLE);
        } else {
            ivItemMedal.setVisibility(View.INVISIBLE);
        }

        String userId = String.valueOf(cyriVelInfovo.getUserId());
        // The user's own row hides the follow button, so a user cannot follow themselves.
        if (TextUtils.equals(UserConfig.getInstance().getUserId(),userId)){
            ivItemFollow.setVisibility(View.INVISIBLE);
        } else {
            ivItemFollow.setVisibility(View.VISIBLE);
            if (FansUtil.isFollowFriend(userId)){
                ivItemFollow.setImageResource(R.drawable.tuyou_btn_has_followed);
            } else {
                ivItemFollow.setImageResource(R.drawable.tuyou_btn_follow);
            }
            ivItemFollow.setOnClickListener(new DoubleIntervalClickListener() {
                @Override
                public void onDoubleIntervalClick(View v) {
                    // The position is read at click time so it matches the row's current place in
                    // the list. It is below zero when the row has been removed, and then the click
                    // is ignored.
                    int position = holder.getAdapterPosition();
                    if(position>=0) {
                        CyriVelInfovo info = mDatas.get(position);
                        EventBus.getDefault().post(new PeopleAttentionEvent<>(info));
                    }
                }
            });
        }
        // This runs on every bind, but it always sets the same listener, so repeating it changes
        // nothing.
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        CyriVelInfovo info = mDatas.get(position);
        HomePageActivity.actionStart(mContext,String.valueOf(info.getUserId()));
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
