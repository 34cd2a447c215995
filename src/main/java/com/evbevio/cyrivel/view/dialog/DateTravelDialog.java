package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom date picker limited to [minDate, maxDate]. It opens on the given date (or on minDate), and
 * confirming reports the picked day as a Date at midnight and as "yyyy-MM-dd", then closes.
 */
public class DateTravelDialog extends Dialog {
    private final DatePicker mDatePicker;
    private OndateConfirmListener mListener;

    public DateTravelDialog(Context context, Date minDate, Date maxDate) {
        this(context, minDate, maxDate, minDate);
    }

    public DateTravelDialog(Context context, Date minDate, Date maxDate, Date currentDate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        TextView cancel = barButton(context, "取消", density);
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        TextView confirm = barButton(context, "确定", density);
        bar.addView(confirm);

        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);
        Calendar min = Calendar.getInstance();
        min.setTime(minDate);
        Calendar max = Calendar.getInstance();
        max.setTime(maxDate);
        mDatePicker.setMinDate(startOfDay(min).getTimeInMillis());
        mDatePicker.setMaxDate(max.getTimeInMillis());
        Calendar current = Calendar.getInstance();
        current.setTime(currentDate != null ? currentDate : minDate);
        if (current.before(startOfDay(min))) {
            current = min;
        } else if (current.after(max)) {
            current = max;
        }
        mDatePicker.updateDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH),
                current.get(Calendar.DAY_OF_MONTH));
        root.addView(mDatePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                Date date = picked.getTime();
                if (mListener != null) {
                    mListener.OnConfirm(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
                }
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static TextView barButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(60, 167, 228));
        button.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setOndateConfirmListener(OndateConfirmListener listener) {
        mListener = listener;
    }

    public interface OndateConfirmListener {
        void OnConfirm(Date date, String dateStr);
    }
}
