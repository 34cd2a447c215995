/*
 * Starts CoreService when three things hold: a user id is stored, the action is one of the listed
 * system events or the app's own keep-live action, and CoreService is not running. On EMUI a
 * restart extra of true gives a stop followed by a start. In every other case it is a plain start.
 * Caught start failures are logged rather than rethrown.
 */
package com.evbevio.cyrivel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.Utils;

public class KeepLiveReceiver extends BroadcastReceiver {

    /**
     * Custom action sent by HMPushMessageReceiver once a push token arrives; it is one of the
     * accepted triggers below.
     */
    public static final String ACTION_KEEP_LIVE = "com.evbevio.cyrivel.receiver.action.KEEP_LIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // When this id is empty, nothing is started for any action; only the log line is written.
        String userId = UserConfig.getInstance().getUserId();
        String action = intent.getAction();
        LogUtil.f("KeepLiveReceiver", "userId=" + userId + ",收到拉活广播" + action);
        if (!TextUtils.isEmpty(userId) && ("android.intent.action.USER_PRESENT".equals(action)
                || "android.intent.action.BOOT_COMPLETED".equals(action)
                || "android.intent.action.MEDIA_MOUNTED".equals(action)
                || "android.intent.action.MEDIA_UNMOUNTED".equals(action)
                || "android.intent.action.SCREEN_ON".equals(action)
                || "android.intent.action.PACKAGE_ADDED".equals(action)
                || "android.intent.action.PACKAGE_REMOVED".equals(action)
                || ACTION_KEEP_LIVE.equals(action))) {
            // The service is matched by class name, so a running CoreService is never touched,
            // even by the restart path.
            if (!Utils.isServiceRunning(context, CoreService.class.getName())) {
                //未检测到拉活服务
                String reason = intent.getStringExtra("reason");
                if (RomUtils.isEMUI()) {
                    LogUtil.f("KeepLiveReceiver", action + "拉起Totoo reason=" + reason);
                    // Only the EMUI branch reads this extra, and it defaults to false when absent.
                    if (intent.getBooleanExtra("restart", false)) {
                        try {
                            //先关闭服务再重新拉起
                            context.stopService(new Intent(context.getApplicationContext(), CoreService.class));
                            context.startService(new Intent(context.getApplicationContext(), CoreService.class));
                        }catch (Exception e){
                            LogUtil.e("KeepLiveReceiver",e.getMessage());
                        }
                    } else {
                        try {
                            // startService can throw IllegalStateException when the app may not
                            // start a background service. It is logged and the receiver returns
                            // normally.
                            context.startService(new Intent(context.getApplicationContext(), CoreService.class));
                        }catch (IllegalStateException e){
                            LogUtil.e("KeepLiveReceiver",e.getMessage());
                        }
                        // This check only logs a missing Huawei push token; it neither blocks nor
                        // undoes the start above.
                        if (TextUtils.isEmpty(ApplicationLike.getInstance().getHWPushToken())) {
                            LogUtil.f("KeepLiveReceiver,token 为空", "KeepLiveReceiver,token 为空 没有拉起Totoo");
                        }
                    }
                } else {
                    LogUtil.f("KeepLiveReceiver", action + "拉起Totoo reason=" + reason);
                    try {
                        context.startService(new Intent(context.getApplicationContext(), CoreService.class));
                    }catch (IllegalStateException e){
                        LogUtil.e("KeepLiveReceiver",e.getMessage());
                    }
                }
            }
        }
    }
}
