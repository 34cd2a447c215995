package com.evbevio.cyrivel.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup built from a content view through {@link PopupWindowBuilder}. With the background dark
 * option on, the activity's window is dimmed to the given alpha while the popup shows and restored
 * when it is dismissed.
 */
public class CustomPopWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    private boolean mBackgroundDark;
    private float mBgDarkAlpha = 0.7f;

    private CustomPopWindow(Context context, View contentView) {
        mContext = context;
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBackgroundDark) {
                    setWindowAlpha(1f);
                }
            }
        });
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        darken();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        darken();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void darken() {
        if (mBackgroundDark) {
            setWindowAlpha(mBgDarkAlpha);
        }
    }

    private void setWindowAlpha(float alpha) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mContentView;
        private boolean mFocusable = true;
        private boolean mOutsideTouchable = true;
        private boolean mBackgroundDark;
        private float mBgDarkAlpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean backgroundDark) {
            mBackgroundDark = backgroundDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mBgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            CustomPopWindow window = new CustomPopWindow(mContext, mContentView);
            window.mPopupWindow.setFocusable(mFocusable);
            window.mPopupWindow.setOutsideTouchable(mOutsideTouchable);
            window.mBackgroundDark = mBackgroundDark;
            window.mBgDarkAlpha = mBgDarkAlpha;
            return window;
        }
    }
}
