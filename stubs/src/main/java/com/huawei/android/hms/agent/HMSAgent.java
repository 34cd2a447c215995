// Stand-in for Huawei HMSAgent (com.huawei.android.hms.agent.HMSAgent), which no registry serves.
// HMS Core is absent: connect answers with the SERVICE_MISSING code on the main thread, and
// checkUpdate has nothing to update.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.hms.api.ConnectionResult;

public final class HMSAgent {

    private HMSAgent() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(ConnectionResult.SERVICE_MISSING);
            }
        });
    }

    public static void checkUpdate(Activity activity) {
    }
}
