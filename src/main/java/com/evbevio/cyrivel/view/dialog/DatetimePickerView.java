package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day wheels with a title line that shows the picked date. The day wheel follows the
 * length of the picked month. With setCanAfterToday(false) the wheels stop at today. Every change
 * calls the OnDateSetListener; getDateStr gives the date as "yyyy-MM-dd".
 */
public class DatetimePickerView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final TextView mTitleView;
    private final LinearLayout mWheels;
    private final NumberPicker mYearPicker;
    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private boolean mCanAfterToday = true;
    private OnDateSetListener mListener;

    public DatetimePickerView(Context context) {
        this(context, null);
    }

    public DatetimePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatetimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setTextColor(Color.rgb(40, 40, 40));
        mTitleView.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        addView(mTitleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mWheels = new LinearLayout(context);
        mWheels.setOrientation(HORIZONTAL);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.rgb(229, 229, 229));
        divider.setSize(1, 1);
        mWheels.setDividerDrawable(divider);
        mWheels.setShowDividers(SHOW_DIVIDER_MIDDLE);
        addView(mWheels, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mYearPicker = addWheel(context);
        mMonthPicker = addWheel(context);
        mDayPicker = addWheel(context);
        mYearPicker.setMinValue(MIN_YEAR);
        mYearPicker.setMaxValue(MAX_YEAR);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        mDayPicker.setMinValue(1);
        Calendar today = Calendar.getInstance();
        mYearPicker.setValue(today.get(Calendar.YEAR));
        mMonthPicker.setValue(today.get(Calendar.MONTH) + 1);
        updateDayRange();
        mDayPicker.setValue(today.get(Calendar.DAY_OF_MONTH));
        updateTitle();
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        mWheels.addView(picker, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * @param month zero-based, as in Calendar
     */
    public void set(int year, int month, int day) {
        mYearPicker.setValue(year);
        mMonthPicker.setValue(month + 1);
        updateDayRange();
        mDayPicker.setValue(day);
        clampToToday();
        updateTitle();
    }

    public String getDateStr() {
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", mYearPicker.getValue(),
                mMonthPicker.getValue(), mDayPicker.getValue());
    }

    public void setCanAfterToday(boolean canAfterToday) {
        mCanAfterToday = canAfterToday;
        mYearPicker.setMaxValue(canAfterToday ? MAX_YEAR : Calendar.getInstance().get(Calendar.YEAR));
        clampToToday();
        updateTitle();
    }

    public void setTitleVisibly(boolean visible) {
        mTitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        mListener = listener;
    }

    /**
     * Drawn behind the wheels, marking the selected row.
     */
    public void setCenterRect(Drawable drawable) {
        mWheels.setBackground(drawable);
    }

    public void setShowDividrs(boolean show) {
        mWheels.setShowDividers(show ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != mDayPicker) {
            updateDayRange();
        }
        clampToToday();
        updateTitle();
        if (mListener != null) {
            mListener.onDateSet();
        }
    }

    private void updateDayRange() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        mDayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Moves a date after today back to today when future dates are not allowed.
     */
    private void clampToToday() {
        if (mCanAfterToday) {
            return;
        }
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH) + 1;
        int d = today.get(Calendar.DAY_OF_MONTH);
        int picked = mYearPicker.getValue() * 10000 + mMonthPicker.getValue() * 100 + mDayPicker.getValue();
        if (picked > y * 10000 + m * 100 + d) {
            mYearPicker.setValue(y);
            mMonthPicker.setValue(m);
            updateDayRange();
            mDayPicker.setValue(d);
        }
    }

    private void updateTitle() {
        mTitleView.setText(String.format(Locale.getDefault(), "%d年%d月%d日", mYearPicker.getValue(),
                mMonthPicker.getValue(), mDayPicker.getValue()));
    }

    public interface OnDateSetListener {
        void onDateSet();
    }
}
