/*
 * A scrolling wheel picker over six fixed vehicle-type labels, with a title text view above it.
 * init inflates the layout, sets the wheel to loop and dim unselected rows, and gives it a
 * WheelTextAdapter over proList. When a fling ends, onEndFling copies the selected label into
 * result and stores the one-based position as the title view's tag. Callers read these back
 * through getDate and getKeyTag.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.TosGallery;
import com.evbevio.cyrivel.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OtherPickerView extends LinearLayout
    implements TosGallery.OnEndFlingListener {

    private TextView mDatetimeTv;
    private WheelView mYearView;
    private WheelTextAdapter yearAdapter;
    /**
     * Starts as the first list entry, so getDate returns a real label before any fling. getKeyTag
     * has no matching default and returns "" until the first fling sets the tag.
     */
    private String result = "轿车";
    private List<String> proList = new ArrayList<>();

    public OtherPickerView(Context context) {
        super(context);
        init();
    }

    public OtherPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtherPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_picker, this);
        mDatetimeTv = (TextView) findViewById(R.id.picker_datetime_tv);
        // Clears any title text from the layout; callers supply their own through setTopTitleText.
        setTopTitleText("");
        mYearView = (WheelView) findViewById(R.id.picker_year);
        mYearView.setOnEndFlingListener(this);
        // Cycling lets the wheel wrap from the last label back to the first.
        mYearView.setScrollCycle(true);
        mYearView.setUnselectedAlpha(0.3f);

        // List order fixes the positions: index 0 maps to tag 1 and index 5 maps to tag 6.
        proList.add("轿车");
        proList.add("SUV");
        proList.add("MPV");
        proList.add("中型客车");
        proList.add("大型客车");
        proList.add("其他");
        yearAdapter = new WheelTextAdapter(getContext(), proList);
        mYearView.setAdapter(yearAdapter);
    }

    public String getDate() {
        return result;
    }


    public String getKeyTag() {
        if (mDatetimeTv.getTag() != null) {
            return mDatetimeTv.getTag().toString();
        }
        return "";
    }

    public void setTopTitleText(String text) {
        mDatetimeTv.setText(text);
    }

    @Override
    public void onEndFling(TosGallery tosGallery) {
        // Ignores events from any other gallery that uses this listener.
        if (tosGallery.getId() == R.id.picker_year) {
            int position = tosGallery.getSelectedItemPosition();
            // A position past the end of the list leaves the previous result and tag unchanged.
            if (proList.size() > position) {
                result = proList.get(position);
                // The tag is one-based, so picking SUV at index 1 stores 1 + 1 = 2, which
                // getKeyTag returns as "2".
                mDatetimeTv.setTag(position + 1);
            }
        }
    }

    class WheelTextAdapter extends BaseAdapter {

        /**
         * Items fill the wheel's width.
         */
        int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        /**
         * Starting height, scaled by display density in the constructor before any row uses it.
         */
        int mHeight = 50;
        Context mContext = null;
        private List<String> data;

        public WheelTextAdapter(Context context, List<String> data) {
            mContext = context;
            // Scaled once here. setItemSize scales a new height the same way but leaves the width
            // as given.
            mHeight = (int) px2dip(mContext, mHeight);
            this.data = data;
            notifyDataSetChanged();
        }

        public void setItemSize(int width, int height) {
            mWidth = width;
            mHeight = (int) px2dip(mContext, height);
        }

        @Override
        public int getCount() {
            return (data != null) ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Multiplies by display density, so 50 at density 2.0 gives 100 pixels; callers truncate
         * the result with an int cast.
         */
        private float px2dip(Context context, float pixelValue) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return pixelValue * scale;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv = null;
            if (convertView == null) {

                tv = new TextView(mContext);

                convertView = tv;

                // The layout params use the gallery's own type so the wheel sizes each row to
                // mWidth by mHeight.
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth, mHeight));

                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tv.setTextColor(Color.BLACK);
            }
            // A recycled row arrives as convertView with tv still null, so it is cast back and
            // reused.
            if (tv == null) {
                tv = (TextView) convertView;
            }
            // A row whose position is past the end of data keeps whatever text its recycled view
            // already held.
            if (data.size() > position) {
                tv.setText(data.get(position));
                tv.setTextColor(Color.BLACK);
            }
            return convertView;

        }

    }
}
