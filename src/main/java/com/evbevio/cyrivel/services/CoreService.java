package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.util.LogUtil;

/**
 * Starts the IM connection each time the service is started.
 */
public class CoreService extends Service {
    public CoreService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.f("IM","CoreService onStartCommand");
        startSocket();
        // If the process is killed, the system does not restart this service; the connection comes
        // back only on the next explicit start.
        return START_NOT_STICKY;
    }

    private void startSocket() {
        IMManager.getInstance(getApplication()).start();
    }
}
