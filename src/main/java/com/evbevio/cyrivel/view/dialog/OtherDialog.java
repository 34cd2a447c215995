package com.evbevio.cyrivel.view.dialog;

import android.content.Context;

/**
 * Bottom vehicle-type picker around {@link OtherPickerView}. Confirming reports the selected label
 * and its 1-based key ("" until the wheel has been moved), then closes.
 */
public class OtherDialog extends BottomPickerDialog {
    private final OtherPickerView mPickerView;
    private OnConfirmListener mListener;

    public OtherDialog(Context context) {
        super(context);
        mPickerView = new OtherPickerView(context);
        setPickers(mPickerView);
    }

    @Override
    void onConfirmClick() {
        if (mListener != null) {
            mListener.OnConfirm(mPickerView.getDate(), mPickerView.getKeyTag());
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
        void OnConfirm(String dateStr, String keyStr);
    }
}
