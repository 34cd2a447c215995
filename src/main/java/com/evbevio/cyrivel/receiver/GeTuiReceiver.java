/*
 * Receives GeTui push SDK broadcasts. When the bundle's "action" int is 10001, the payload bytes
 * become a string and go to PushMessageResponer with an empty offline mark. The GET_CLIENTID
 * intent action only logs the client id.
 */
package com.evbevio.cyrivel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PushMessageResponer;

public class GeTuiReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                // The payload is decoded with the platform default charset, and a missing payload
                // is dropped silently.
                if (payload != null) {
                    onReceiverPushMsg(context, "", new String(payload));
                }
                break;
        }

        if ("GET_CLIENTID".equalsIgnoreCase(intent.getAction())) {
            LogUtil.i("IM", "个推注册成功,cid=" + PushManager.getInstance().getClientid(context));
        }
    }

    /**
     * Logs each passthrough message, then delegates to PushMessageResponer, which the Huawei
     * receiver also calls.
     */
    private void onReceiverPushMsg(Context context, String offlineMark, String msg) {
        LogUtil.i("IM", "个推收到消息：" + msg);
        PushMessageResponer.onReceiverMessage(context, offlineMark, msg);
    }
}
