package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom date-and-time picker that opens on now. Confirming reports the picked minute as a Date and
 * as "yyyy-MM-dd HH:mm" and leaves the dialog open: the listener closes it once it accepts the time.
 */
public class TimeDialog extends BottomPickerDialog {
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private OnListener mListener;

    public TimeDialog(Context context) {
        super(context);
        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(true);
        setPickers(mDatePicker, mTimePicker);
    }

    @Override
    void onConfirmClick() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        Date date = picked.getTime();
        if (mListener != null) {
            mListener.onTimeSetListener(date,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date));
        }
    }

    public void setOnListener(OnListener listener) {
        mListener = listener;
    }

    public interface OnListener {
        void onTimeSetListener(Date date, String dateStr);
    }
}
