package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stop-over cities of a car-share offer. Each row shows the city and a delete sign; tapping the
 * sign asks the ClickShowDelListener to open that row's delete menu.
 */
public class SFCarSendPathWayAdapter extends BaseAdapter {
    private final Context mContext;
    private final ClickShowDelListener mListener;
    private final List<String> mCities = new ArrayList<>();

    public SFCarSendPathWayAdapter(Context context, ClickShowDelListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void addData(String city) {
        mCities.add(city);
        notifyDataSetChanged();
    }

    public void delData(int position) {
        if (position >= 0 && position < mCities.size()) {
            mCities.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCities.size();
    }

    @Override
    public Object getItem(int position) {
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        if (convertView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            TextView city = new TextView(mContext);
            city.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            city.setTextColor(Color.rgb(40, 40, 40));
            row.addView(city, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(mContext);
            delete.setText("－");
            delete.setGravity(Gravity.CENTER);
            delete.setTextColor(Color.rgb(255, 85, 85));
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(delete, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
        } else {
            row = (LinearLayout) convertView;
        }
        ((TextView) row.getChildAt(0)).setText("途经 " + mCities.get(position));
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.showDel(position);
                }
            }
        });
        return row;
    }

    public interface ClickShowDelListener {
        void showDel(int position);
    }
}
