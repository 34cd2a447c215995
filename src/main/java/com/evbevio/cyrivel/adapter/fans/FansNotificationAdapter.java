/*
 * Binds each FansNotificationDB record to a notification row showing the sender's avatar, medal
 * badge, remark-aware name, sex icon, level text and message content. Tapping the row opens the
 * sender's home page through HomePageActivity.actionStart. There is no mode setting and no divider
 * handling, so every row looks and behaves the same.
 */
package com.evbevio.cyrivel.adapter.fans;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.FansNotificationDB;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

/**
 * 粉丝/关注通知
 */

public class FansNotificationAdapter extends CommonAdapter<FansNotificationDB> {
    private Context context;
    private int itemLayoutId;
    private List<FansNotificationDB> data;

    public FansNotificationAdapter(Context context, final List<FansNotificationDB> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.data = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void convert(final ViewHolder helper, final FansNotificationDB item, final int position) {

        final RoundImageView headphoto = (RoundImageView) helper.getView(R.id.fansnotifiation_riv_headIcon);
        final ImageView xunzhang = (ImageView) helper.getView(R.id.fansnotifiation_xunzhang);
        final TextView name = (TextView) helper.getView(R.id.fansnotifiation_nickname);
        final ImageView usersex = (ImageView) helper.getView(R.id.fansnotifiation_sex);
        final TextView level = (TextView) helper.getView(R.id.fansnotifiation_level);
        final TextView content = (TextView) helper.getView(R.id.fansnotifiation_message);
        final LinearLayout itemRoot = (LinearLayout) helper.getView(R.id.item_root);

        String photoUrl = (item.getHeadIcon());
        ImgLoader.displayAvatarWithSex(headphoto.getContext(), headphoto, photoUrl, item.getSex());

        // 加徽章
        String s = item.getCelebrityMedal();
        // Only "0" and the empty string hide the badge. "1" maps to pic_symbol_1, "2" to
        // pic_symbol_3 and "3" to pic_symbol_2, and any other value shows the view with its
        // existing background.
        if (!"0".equals(s) && !"".equals(s)) {
            xunzhang.setVisibility(View.VISIBLE);
            if ("1".equals(s)) {
                xunzhang.setBackgroundResource(R.drawable.pic_symbol_1);
            } else if ("2".equals(s)) {
                xunzhang.setBackgroundResource(R.drawable.pic_symbol_3);
            } else if ("3".equals(s)) {
                xunzhang.setBackgroundResource(R.drawable.pic_symbol_2);
            }
        } else {
            xunzhang.setVisibility(View.GONE);
        }

        // The two-argument handlRemark gets the sender id as a string, built by concatenating it
        // with "", plus the nickname to fall back on.
        String userName = item.getNickName();
        // 处理备注名
        name.setText(CommonUtils.handlRemark(item.getFromUserId() + "", userName));
        String sex = item.getSex();
        // Only the exact string "M" gives boy_icon28; null or any other value gives girl_icon29.
        if ("M".equals(sex)) {
            usersex.setImageResource(R.drawable.boy_icon28);
        } else {
            usersex.setImageResource(R.drawable.girl_icon29);
        }

        // String.valueOf never returns null, so this check skips only an empty text form. For a
        // level of 12 the row reads "Lv.12"; when skipped, the TextView keeps whatever text it
        // already had.
        String lev = String.valueOf(item.getLev());
        if (!TextUtils.isEmpty(lev)) {
            level.setText("Lv." + lev);
        }

        content.setText(item.getContent());

        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This guards against a click on a row whose captured position is no longer below
                // the adapter's count, for example after the list shrank before the tap.
                if (position < getCount()) {
                    // Opens the sender's page from the stored context without waiting for a
                    // result.
                    HomePageActivity.actionStart(context, item.getFromUserId());
                }
            }
        });

    }
}
