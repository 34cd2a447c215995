package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * Bottom city picker around {@link CityPickerView} (province and city wheels). It opens on the
 * given city when that city is known. Confirming reports the selected city name and closes.
 */
public class CityDialog extends BottomPickerDialog {
    private final CityPickerView mPickerView;
    private OnConfirmListener mListener;

    public CityDialog(Context context) {
        this(context, null);
    }

    public CityDialog(Context context, String lastCity) {
        super(context);
        mPickerView = new CityPickerView(context);
        if (!TextUtils.isEmpty(lastCity)) {
            mPickerView.setLastCityPosition(lastCity);
        }
        setPickers(mPickerView);
    }

    @Override
    void onConfirmClick() {
        if (mListener != null) {
            mListener.OnConfirm(mPickerView.getDate());
        }
        dismiss();
    }

    public void setTopTitleText(String title) {
        mPickerView.setTopTitleText(title);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mListener = listener;
    }

    public interface OnConfirmListener {
        void OnConfirm(String dateStr);
    }
}
