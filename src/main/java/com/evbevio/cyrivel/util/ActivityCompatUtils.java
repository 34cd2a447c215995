/*
 * Starts activities with a shared-element scene transition on Android 5.0 or later, and with a
 * plain start otherwise. The transition entry point names the shared view with the
 * transitionNameViewImage string, and both public methods end in the private three-argument
 * startActivtiy.
 */
package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.evbevio.cyrivel.R;

class ActivityCompatUtils {
    //使用转场动画效果时启动activity
    public static void startActivitySenceTransion(Activity context, Intent intent, View view) {
        ActivityOptions option = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 及 5.0以上才是使用转场动画
            option = ActivityOptions.makeSceneTransitionAnimation(context, view,
                    context.getString(R.string.transitionNameViewImage));
        }
        startActivtiy(context, intent, option);
    }

    //有转场动画参数时使用转场动画启动activity
    private static void startActivtiy(Context context, Intent intent, ActivityOptions options) {
        // A null options object, which comes from the two-argument overload or from older devices,
        // falls back to a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && options != null) { // 5.0 及 5.0以上才是使用转场动画
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    //直接启动activity
    public static void startActivtiy(Context context, Intent intent) {
        startActivtiy(context, intent, null);

    }
}
