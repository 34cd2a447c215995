/*
 * Binds one seen-user record into a row of a day-grouped list through CommonAdapter's convert
 * callback. Two string flags on the record decide the row's shape: tag "0" shows the date header
 * above the row, and end "0" swaps the user content for a "more" link that opens
 * SeenDetailActivity. Any other row shows avatar, nickname or remark, sex icon, level badge,
 * update time and content, and tapping it opens that user's home page. All views come from the
 * holder on each call, so every visibility, text and listener is set again on every bind to cover
 * recycled rows.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.seen.SeenDetailActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SeenListViewAdapter extends CommonAdapter<SeenUserlist> {
    private Context context;
    private List<SeenUserlist> data;
    private int itemLayoutId;

    public SeenListViewAdapter(Context context, List<SeenUserlist> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.context = context;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public void convert(com.evbevio.cyrivel.adapter.base.ViewHolder holder, final SeenUserlist item, int position) {
        // Declared final because the "more" click listener reads this header's text later, at
        // click time.
        final TextView tvdate = holder.getView(R.id.tv_date);
        LinearLayout moreLayout = holder.getView(R.id.ll_more);
        RelativeLayout contentLayout = holder.getView(R.id.rl);
        RoundImageView avatarImageView = holder.getView(R.id.user_profile_photo);
        TextView nicknameTextView = holder.getView(R.id.user_name);
        ImageView enderImageView = holder.getView(R.id.iv_show_sex);
        ImageView gradeImageView = holder.getView(R.id.user_grade);
        TextView timeTextView = holder.getView(R.id.time);
        TextView locationTextView = holder.getView(R.id.content);
        View dividerview = holder.getView(R.id.divider);

        // Tag "0" marks the first row of a day group, so only that row shows the date header and
        // hides the divider. A null, empty or other tag shows the divider and hides the header.
        if (!TextUtils.isEmpty(item.getTag()) && item.getTag().equals("0")) {
            tvdate.setVisibility(View.VISIBLE);
            dividerview.setVisibility(View.GONE);
            dividerview.setVisibility(View.GONE);
        } else {
            dividerview.setVisibility(View.VISIBLE);
            tvdate.setVisibility(View.GONE);
        }
        // Today's date is formatted as month and day so it can be matched against the record's
        // date text. The match works only if DateUtil.getDate returns the same month-day form; a
        // record created today then gets the fixed today label instead of its date.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
        String dateStr = dateFormat.format(date);
        String created_at = item.getCreateTime();
        String valueTime = DateUtil.getDate(created_at);
        if (valueTime.equals(dateStr)) {
            tvdate.setText("今天");
        } else {
            tvdate.setText(valueTime);
        }

        // End "0" turns the row into a "more" footer: the user content is hidden. The listener
        // passes the header text as it reads at click time, today label included, plus the raw
        // create time, so the detail screen can show the same title and query the same day.
        if (!TextUtils.isEmpty(item.getEnd()) && item.getEnd().equals("0")) {
            contentLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SeenDetailActivity.class);
                    intent.putExtra("titleDate", tvdate.getText().toString());
                    intent.putExtra("createDate", item.getCreateTime());
                    context.startActivity(intent);
                }
            });
        } else {
            moreLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }


        String headUrl = item.getHeadIcon();
        ImgLoader.displayAvatarWithSex(mContext, avatarImageView, headUrl, item.getSex());

        String nickName = item.getNickName();
        // A non-empty remark for the user ID takes precedence over the server nickname.
        String remark = CommonUtils.handlRemark(item.getUserId());
        if (!TextUtils.isEmpty(remark)) {
            nicknameTextView.setText(remark);
        } else {
            nicknameTextView.setText(nickName);
        }

        // Only "M" selects the male icon; any other value, including null, gets the female icon.
        // The constant is on the left so a null sex cannot throw.
        if ("M".equals(item.getSex())) {
            enderImageView.setImageResource(R.drawable.icon_male_16x16);
        } else {
            enderImageView.setImageResource(R.drawable.icon_female_16x16);
        }

        // -1 means the level has no icon; the transparent drawable then clears any badge left from
        // a recycled row.
        int levelIcon = Utils.getLevelIconResId(item.getLev());
        gradeImageView.setImageResource(levelIcon == -1 ? R.drawable.transparent : levelIcon);

        String time = DateUtil.getTime(item.getUpdateTime());

        timeTextView.setText(time);

        locationTextView.setText(item.getContent());
        // Set on every bind, even when the content is hidden, so a recycled row always opens the
        // current item's user.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageActivity.actionStart(context, item.getUserId());
            }
        });
    }

}
