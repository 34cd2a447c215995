/*
 * Lists the users who have seen an item. Each row shows the avatar, name, sex, level icon, time
 * and content. Tapping a row opens that user's home page.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.util.List;

public class SeenDetailAdapter extends CommonAdapter<SeenUserlist> {

    private List<SeenUserlist> data;
    private Context context;
    private int itemLayoutId;

    public SeenDetailAdapter(Context context, List<SeenUserlist> mDatas,
                             int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.context = context;
        this.data = mDatas;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void convert(ViewHolder helper, final SeenUserlist item, int position) {
        RelativeLayout rl = helper.getView(R.id.rl);
        RoundImageView user_profile_photo = helper
                .getView(R.id.user_profile_photo);
        ImageView iv_show_sex = helper.getView(R.id.iv_show_sex);
        TextView user_name = helper.getView(R.id.user_name);
        ImageView user_grade = helper.getView(R.id.user_grade);
        TextView time = helper.getView(R.id.time);
        TextView content = helper.getView(R.id.content);

        // mContext is the base adapter's context, and it is passed the same value as this class's
        // own context field.
        String headIcon = item.getHeadIcon();
        ImgLoader.displayAvatarWithSex(mContext, user_profile_photo, headIcon, item.getSex());
        String nickName = item.getNickName();
        String userId = item.getUserId();
        // A remark set for this user, when not empty, is shown instead of the nickname.
        String remark = CommonUtils.handlRemark(userId);
        if (!TextUtils.isEmpty(remark)) {
            user_name.setText(remark);
        } else {
            user_name.setText(nickName);
        }
        // Any sex value other than "M", including null, gets the female icon.
        iv_show_sex.setImageResource("M".equals(item.getSex()) ? R.drawable.icon_male_16x16 : R.drawable.icon_female_16x16);
        int levelIconResId = Utils.getLevelIconResId(item.getLev());
        // A level with no icon (-1) shows a transparent image instead, so the slot keeps its
        // place.
        user_grade.setImageResource(levelIconResId == -1 ? R.drawable.transparent : levelIconResId);
        time.setText(DateUtil.getTime(item.getUpdateTime()));
        content.setText(item.getContent());
        // The listener captures this row's item, so the user id opened is the one bound at this
        // position.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(context, item.getUserId());
            }
        });

    }
}
