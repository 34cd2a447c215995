package com.evbevio.cyrivel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The frame of the bottom picker dialogs: a cancel/confirm bar over the picker views, at the
 * bottom of the window. Cancel closes; confirm calls {@link #onConfirmClick()}.
 */
abstract class BottomPickerDialog extends Dialog {

    BottomPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the pickers, one under the other, below the bar. */
    void setPickers(View... pickers) {
        Context context = getContext();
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
        for (View picker : pickers) {
            root.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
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
                onConfirmClick();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    abstract void onConfirmClick();

    private static TextView barButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.rgb(60, 167, 228));
        button.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        button.setGravity(Gravity.CENTER);
        return button;
    }
}
