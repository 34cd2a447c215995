package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom date picker that opens on today. With canAfterToday false no day after today can be
 * picked. Confirming reports the day as a Date at midnight and as "yyyy-MM-dd", then closes.
 */
public class DatetimeDialog extends BottomPickerDialog {
    private final DatePicker mDatePicker;
    private OndateConfirmListener mListener;

    public DatetimeDialog(Context context, boolean canAfterToday) {
        super(context);
        mDatePicker = new DatePicker(context);
        mDatePicker.setCalendarViewShown(false);
        if (!canAfterToday) {
            mDatePicker.setMaxDate(System.currentTimeMillis());
        }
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

    public void setOndateConfirmListener(OndateConfirmListener listener) {
        mListener = listener;
    }

    public interface OndateConfirmListener {
        void OnConfirm(Date date, String dateStr);
    }
}
