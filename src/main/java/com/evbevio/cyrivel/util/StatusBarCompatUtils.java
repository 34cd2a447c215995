package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and text colour across system versions.
 */
public class StatusBarCompatUtils {

    public static class StatusBarCompat {

        /**
         * Colours the status bar; grayText asks for dark status-bar text (for light colours).
         */
        public static void setStatusBarColor(Activity activity, int color, boolean grayText) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
            setStatusBarTextColor(window, grayText);
        }

        /**
         * Dark (gray) status-bar text when grayText, light text otherwise; from Android 6.
         */
        public static void setStatusBarTextColor(Window window, boolean grayText) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                int flags = decorView.getSystemUiVisibility();
                if (grayText) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(flags);
            }
        }

        /**
         * Whether the screen's content keeps clear of the status bar.
         */
        public static void setFitsSystemWindows(Window window, boolean fitsSystemWindows) {
            ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
            View child = content == null ? null : content.getChildAt(0);
            if (child != null) {
                child.setFitsSystemWindows(fitsSystemWindows);
            }
        }
    }
}
