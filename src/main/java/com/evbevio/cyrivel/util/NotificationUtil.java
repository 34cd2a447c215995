/*
 * Posts a status-bar notification that opens the given Intent when tapped. sendNotification wraps
 * the intent in an activity PendingIntent keyed by requestCode and builds the notification with
 * the app's small icon, the title, the text and an accent color. It posts it under
 * notification_id, and auto-cancel removes it once tapped.
 */
package com.evbevio.cyrivel.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;

/**
 * Desc：通知栏
 */

public class NotificationUtil {

    /**
     * Request codes for callers to pass as requestCode, so the two kinds of notification keep
     * separate pending intents.
     */
    public static final int REQUEST_CODE_CITY_SIGN = 10000;  //城市打卡通知信号
    public static final int REQUEST_CODE_LOCATION_SIGN = 10001; //地理位置打卡通知信号

    /**
     * FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same request code, so an
     * older notification using that code no longer opens anything; reusing a notification_id
     * replaces the shown notification.
     */
    public static void sendNotification(Context context, String title, String content, Intent intent,
                                        int notification_id, int requestCode) {
        NotificationManager notifyManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化点击通知后转向的Intent,并将它封装到PendingIntent中
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        //实例化NotificationBuilder，这里使用了v4包中的NotificationCompat
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                ApplicationLike.getApplicationContext())
                .setSmallIcon(R.drawable.tiny_logo)//设置状态栏的小图标

                .setContentTitle(title)  //设置标题

                .setContentText(content) //设置内容

                .setColor(Color.parseColor("#5687ff"))
                .setContentIntent(contentIntent)  //设置PendingIntent

                .setAutoCancel(true);  //设置点击后通知自动被删除
        //发出通知
        notifyManager.notify(notification_id, builder.build());
    }
}
