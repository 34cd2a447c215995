/*
 * Fills each cell of a date list from a MeetStartTimeInfo. A cell shows either a bold month label
 * or a day number, and the unused text view is hidden. The selected state is copied from the item.
 */
package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.MeetStartTimeInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;
import java.util.Locale;

public class MeetStartAdapter extends CommonAdapter<MeetStartTimeInfo> {

    public MeetStartAdapter(Context context, int layoutId, List<MeetStartTimeInfo> datas) {
        super(context, layoutId, datas);

    }

    @Override
    protected void convert(ViewHolder holder, MeetStartTimeInfo md, int position) {
         TextView tv_day = holder.getView(R.id.tv_day_num);
         TextView tv_month = holder.getView(R.id.tv_day_month);

        // Both text views are set visible or gone on every bind because holders are recycled
        // between month and day items.
        if (md.isMonthData()) {
            tv_day.setVisibility(View.GONE);
            tv_month.setVisibility(View.VISIBLE);
            tv_month.setText(md.getMonth());
            tv_month.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_month.setSelected(md.isItemSelected());
            tv_month.getPaint().setFakeBoldText(true);
        } else {
            tv_month.setVisibility(View.GONE);
            tv_day.setVisibility(View.VISIBLE);
            tv_day.setSelected(md.isItemSelected());
            int dayOfMonth = md.getDayOfMonth();
            // Single digits get a leading zero, so 7 shows as "07" and 12 as "12".
            if (dayOfMonth >= 0 && dayOfMonth <= 9){
                tv_day.setText(String.format(Locale.getDefault(), "0%d", dayOfMonth));
            }else {
                tv_day.setText(String.valueOf(dayOfMonth));
            }
            tv_day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        }
}
