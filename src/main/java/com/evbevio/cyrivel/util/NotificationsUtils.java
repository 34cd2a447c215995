package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.splash.FirstActivity;

/**
 * Notification settings and the app's status-bar icon.
 */
public class NotificationsUtils {

    private static final String SP_APP = "cyrivel";

    /**
     * Whether the system lets the app post notifications.
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the screen of a pushed message from the given screen, or from the application when
     * no screen is open.
     */
    public static void pushStartActivity(Activity activity, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApplicationLike.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Whether new messages are shown inside the app: the user's "new message notice" switch.
     */
    public static boolean isShowDialogInActivity(Context context) {
        return context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE).getBoolean("message_is_open", true);
    }

    /**
     * Called when a screen stops. Once the app has left the foreground it is marked as in the
     * background (the next resume runs the return-to-foreground work) and, when the user turned
     * the "icon in status bar" setting on, the app's icon is shown in the status bar until then.
     */
    public static void showNotifyIconInStateBar() {
        Context context = ApplicationLike.getApplicationContext();
        if (Utils.isAppOnForeground(context)) {
            return;
        }
        ApplicationLike.getInstance().setForeground(false);
        SharedPreferences sp = context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
        if (sp.getBoolean("is_notify_icon", false)) {
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NotificationUtil.sendNotification(context, context.getString(R.string.app_name),
                    context.getString(R.string.app_name), intent, R.id.notify_icon_id, R.id.notify_icon_id);
        }
    }
}
