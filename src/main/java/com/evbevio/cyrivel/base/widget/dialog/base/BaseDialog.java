package com.evbevio.cyrivel.base.widget.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog around a ready-made content view, built with {@link Builder}: its gravity, its width as a
 * share of the screen width, and its distance from the bottom of the screen.
 */
public class BaseDialog implements IBaseDialog {
    private final Dialog mDialog;

    private BaseDialog(Builder builder) {
        mDialog = new Dialog(builder.context, builder.themeResId);
        if (builder.rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) builder.rootView.getParent()).removeView(builder.rootView);
        }
        mDialog.setContentView(builder.rootView);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = builder.gravity;
            params.width = (int) (builder.context.getResources().getDisplayMetrics().widthPixels * builder.widthScale);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.y = builder.marginBottom;
            window.setAttributes(params);
        }
    }

    @Override
    public void show() {
        mDialog.show();
    }

    @Override
    public void dimiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestory() {
        dimiss();
    }

    public static class Builder {
        private final Context context;
        private final View rootView;
        private final int themeResId;
        private int gravity = Gravity.CENTER;
        private int marginBottom;
        private float widthScale = 0.8f;

        public Builder(Context context, View rootView, int themeResId) {
            this.context = context;
            this.rootView = rootView;
            this.themeResId = themeResId;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Distance from the screen's bottom edge in pixels (for a bottom dialog).
         */
        public Builder setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
            return this;
        }

        /**
         * Width as a share of the screen width (1.0 is the full width).
         */
        public Builder setWidthScale(float widthScale) {
            this.widthScale = widthScale;
            return this;
        }

        public BaseDialog create() {
            return new BaseDialog(this);
        }
    }
}
