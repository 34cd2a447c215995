/*
 * Handles Huawei push callbacks. Opening a notification or clicking its button cancels it by the
 * id in the extras. Passthrough bytes are decoded as UTF-8 and handed to PushMessageResponer. A
 * new token is stored on ApplicationLike, and a keep-live broadcast then asks KeepLiveReceiver to
 * restart the core service. The other overrides only call the superclass or log.
 */
package com.evbevio.cyrivel.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PushMessageResponer;

public class HMPushMessageReceiver extends PushReceiver {

    private static final String TAG = "IM";

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing id defaults to 0, which is read as having no notification to cancel.
            int pushNotifyId = extras.getInt("pushNotifyId", 0);
            if (0 != pushNotifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(pushNotifyId);
            }
            LogUtil.d(TAG, "收到通知附加消息： "
                    + extras.getString("pushMsg"));
        }
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // A decoding or handler exception is printed and swallowed, so the method still
            // reaches the return below.
            String content = new String(msg, "UTF-8");
            LogUtil.d(TAG, "收到一条Push消息： " + content);
            LogUtil.f(TAG, "收到华为透传推送：" + content);
            PushMessageResponer.onReceiverMessage(context, "", content);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns false on every path, whether or not the message was handled.
        return false;
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        try {
            String text = "查询push通道状态： " + (pushState ? "已连接" : "未连接");
            LogUtil.d(TAG, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);

    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = "
                + belongId+",IMEI="+DeviceIdUtil.getImei();
        // Stored on the application singleton, where KeepLiveReceiver reads it to log when no
        // token is present.
        ApplicationLike.getInstance().setHWPushToken(token);
        // With restart set to true, KeepLiveReceiver on EMUI stops and then starts CoreService,
        // but only when CoreService is not already running. The reason extra is only written to
        // its log.
        Intent intent = new Intent(KeepLiveReceiver.ACTION_KEEP_LIVE);
        intent.putExtra("reason","HWPush onToken");
        intent.putExtra("restart",true);
        context.sendBroadcast(intent);
        LogUtil.i(TAG, content);
    }
}
