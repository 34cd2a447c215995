package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom city picker around {@link CityPickerView} (province and city wheels). It opens on the
 * given city when that city is known. Confirming reports the selected city name and closes.
 */
public class CityDialog extends Dialog {
    private final CityPickerView mPickerView;
    private OnConfirmListener mListener;

    public CityDialog(Context context) {
        this(context, null);
    }

    public CityDialog(Context context, String lastCity) {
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

        mPickerView = new CityPickerView(context);
        if (!TextUtils.isEmpty(lastCity)) {
            mPickerView.setLastCityPosition(lastCity);
        }
        root.addView(mPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
                if (mListener != null) {
                    mListener.OnConfirm(mPickerView.getDate());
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

    private static TextView barButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(60, 167, 228));
        button.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        button.setGravity(Gravity.CENTER);
        return button;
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
