/*
 * Detects the soft keyboard by watching this layout's own bottom edge. A shrink of more than a
 * third of the display height is reported as the keyboard opening, and a growth of that size as it
 * closing. The result is kept in a flag and passed to an optional listener. It sees the keyboard
 * only when the keyboard changes this view's layout.
 */
package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class KeyboardLayout extends LinearLayout implements View.OnLayoutChangeListener {

    private int keyboardHeight = 0;
    private Context mContext;
    private boolean isKeyboardShow = false;
    private onKeyboardListener onKeyboardListener;

    public KeyboardLayout(Context context) {
        this(context, null);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public onKeyboardListener getOnKeyboardListener() {
        return onKeyboardListener;
    }

    public void setOnKeyboardListener(onKeyboardListener onKeyboardListener) {
        this.onKeyboardListener = onKeyboardListener;
    }

    private void init(Context context) {
        // The context must be an Activity, because it is cast to read the display metrics.
        mContext = context;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // One third of the display height in pixels; with 1920 px this is 640.
        keyboardHeight = metrics.heightPixels / 3;
        addOnLayoutChangeListener(this);
    }

    public boolean isKeyboardShow() {
        return isKeyboardShow;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on the first layout, are skipped. With a 640 threshold, a bottom moving
        // from 1800 to 1000 (800 less) reports show, while a 500 px change matches neither branch
        // and leaves the flag as it was. The flag is set after the callback, so isKeyboardShow
        // still returns the old value inside it.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeight) {
            if (onKeyboardListener != null) {
                onKeyboardListener.onKeyboardShow();
            }
            isKeyboardShow = true;
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeight) {
            if (onKeyboardListener != null) {
                onKeyboardListener.onKeyboardDismiss();
            }
            isKeyboardShow = false;
        }
    }

    public interface onKeyboardListener {
        void onKeyboardShow();

        void onKeyboardDismiss();
    }

}
