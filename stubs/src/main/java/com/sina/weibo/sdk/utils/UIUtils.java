// Stand-in for the Weibo SDK (com.sina.weibo.sdk.utils.UIUtils), which no registry serves: the two
// UI helpers the app calls.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public final class UIUtils {

    private UIUtils() {
    }

    /**
     * dp converted to pixels for the context's screen density, rounded.
     */
    public static int dip2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
