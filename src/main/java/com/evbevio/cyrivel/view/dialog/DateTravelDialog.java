package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom date picker limited to [minDate, maxDate]. It opens on the given date (or on minDate), and
 * confirming reports the picked day as a Date at midnight and as "yyyy-MM-dd", then closes.
 */
public class DateTravelDialog extends BottomPickerDialog {
    private final DatePicker mDatePicker;
    private OndateConfirmListener mListener;

    public DateTravelDialog(Context context, Date minDate, Date maxDate) {
        this(context, minDate, maxDate, minDate);
    }

    public DateTravelDialog(Context context, Date minDate, Date maxDate, Date currentDate) {
        super(context);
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
        setPickers(mDatePicker);
    }

    @Override
    void onConfirmClick() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        Date date = picked.getTime();
        if (mListener != null) {
            mListener.OnConfirm(date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        }
        dismiss();
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public void setOndateConfirmListener(OndateConfirmListener listener) {
        mListener = listener;
    }

    public interface OndateConfirmListener {
        void OnConfirm(Date date, String dateStr);
    }
}
