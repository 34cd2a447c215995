/*
 * Binds each AboutWithNewInfo item to one list row. It picks the plan icon from the item's travel
 * mode and shows or hides a section title from titleType. It fills the plan and partner text
 * through Utils, then shows a people count chosen by whether the item is ongoing. Taps on the
 * delete icon, the count area and the content area are registered as child clicks for the
 * adapter's owner to handle.
 */
package com.evbevio.cyrivel;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbevio.repo.bean.AboutWithNewInfo;
import com.evbevio.repo.bean.OtherIdeasBean;
import com.evbevio.cyrivel.util.Utils;

import java.util.List;
import java.util.Locale;

public class TogetherUserAdapter extends BaseQuickAdapter<AboutWithNewInfo, BaseViewHolder> {

    public TogetherUserAdapter(int layoutResId, @Nullable List<AboutWithNewInfo> data) {
        super(layoutResId, data);
    }

    /**
     * planeTypes and resIds are parallel arrays of six entries each: a mode found at position i in
     * planeTypes shows the icon at resIds[i], so adding a mode means adding to both arrays at the
     * same position.
     */
    private String[] planeTypes = {"飞机", "动车高铁", "游轮", "自驾", "大巴", "骑行"};
    private int[] resIds = {
            R.drawable.icon_airport_sel,
            R.drawable.icon_train_sel,
            R.drawable.icon_steamer_sel,
            R.drawable.icon_car_sel,
            R.drawable.icon_bus_sel,
            R.drawable.icon_bike_sel

    };

    @Override
    protected void convert(BaseViewHolder holder, AboutWithNewInfo info) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        ImageView ivPlan = holder.getView(R.id.iv_plan);
        TextView tvPlan = holder.getView(R.id.tv_plan);
        OtherIdeasBean otherIdeas = info.getOtherIdeas();
        // -1 means no match. It stays -1 when otherIdeas is null, when the mode is null or empty,
        // or when the mode equals none of planeTypes. Example: "自驾" equals planeTypes[3], so index
        // becomes 3 and resIds[3], icon_car_sel, is shown.
        int index = -1;
        if (otherIdeas != null) {
            String travel_mode = otherIdeas.getTravel_mode();
            if (!TextUtils.isEmpty(travel_mode)) {
                for (int i = 0; i < planeTypes.length; i++) {
                    // equals is exact and case-sensitive, so a mode with extra spaces or different
                    // wording falls through to the default icon.
                    if (travel_mode.equals(planeTypes[i])) {
                        index = i;
                        break;
                    }
                }
            }
        }
        //有可能index 为-1 或者index 超出范围
        if (index == -1) {
            ivPlan.setImageResource(R.drawable.icon_chuxingyueban);
        } else {
            if (index < planeTypes.length) {
                ivPlan.setImageResource(resIds[index]);
            } else {
                ivPlan.setImageResource(R.drawable.icon_chuxingyueban);
            }
        }

        TextView tvFrom = holder.getView(R.id.tv_place_from);
        TextView tvSchedule = holder.getView(R.id.tv_tag_info);
        TextView tvCount = holder.getView(R.id.tv_number_count);
        ImageView ivDel = holder.getView(R.id.iv_del);
        LinearLayout llCount = holder.getView(R.id.ll_count);

        RelativeLayout rlContent = holder.getView(R.id.rl_content);
        boolean onGoging = info.isOnGoging();
        int titleType = info.getTitleType();
        // titleType 1 shows the running header with its icon, 2 shows the history header, and any
        // other value hides the title view.
        if (titleType == 1) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.together_mine_title_running);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_together_run, 0, 0, 0);
        } else if (titleType == 2) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.together_mine_title_history);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_together_end, 0, 0, 0);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The time type, the time, and the from and to places with their post codes are combined
        // by Utils into the plan line.
        tvPlan.setText(Utils.getTogetherInfo(info.getGoTimeType(), info.getGoTime(), info.getFromPlacePostCode(), info.getFromPlace(), info.getToPlacePostCode(), info.getToPlace()));


        tvSchedule.setText(String.format(Locale.getDefault(), "理想搭档：%s", Utils.getIdealStrPartner(info.getIdealPartner())));
        // An ongoing item shows the termination button and an ended one shows the delete button,
        // while the same iv_del id is registered for clicks in both cases.
        ivDel.setImageResource(onGoging ? R.drawable.btn_together_mine_termination : R.drawable.btn_together_mine_del);
        // These ids are reported to the adapter's child click listener rather than to the row's
        // item click listener.
        holder.addOnClickListener(R.id.iv_del);
        holder.addOnClickListener(R.id.ll_count);
        holder.addOnClickListener(R.id.rl_content);
        // Only the count that matches the state is shown. Example: an ongoing item with 0 wanting
        // to join and 3 who went passes this test and becomes visible, then the ongoing branch
        // hides it again because the want count is 0.
        if (info.getWantGoWithNum() <= 0 && info.getGoWithNum() <= 0) {
            llCount.setVisibility(View.GONE);
        } else {
            llCount.setVisibility(View.VISIBLE);
            if (onGoging) {
                if (info.getWantGoWithNum() > 0) {
                    tvCount.setText(String.format(Locale.getDefault(), "已有%d人想要结伴", info.getWantGoWithNum()));
                } else {
                    llCount.setVisibility(View.GONE);
                }
            } else {
                if (info.getGoWithNum() > 0) {
                    tvCount.setText(String.format(Locale.getDefault(), "此次约伴和%d人结伴", info.getGoWithNum()));
                } else {
                    llCount.setVisibility(View.GONE);
                }
            }
        }
    }
}
