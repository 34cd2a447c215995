/*
 * On the upload-location broadcast action, requests a location fix through LocationUtil and, when
 * a non-null fix comes back, posts it on the default EventBus as a ReminUserEvent of type 0 for
 * whichever subscriber handles it. A blank address or province is set to an empty string before
 * posting, so subscribers read "" rather than null there. A failed fix posts nothing.
 */
package com.evbevio.cyrivel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.event.ReminUserEvent;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * AlarmManager定时五分钟上传一次位置的广播接收者
 */

public class AlarmManagerReceiver extends BroadcastReceiver {
    /**
     * The Intent must carry exactly this action; broadcasts with any other action are ignored.
     */
    public static final String ACTION_UPLOAD_LOCATION = "com.evbevio.cyrivel.action.UPLOAD_LOCATION";

    /**
     * Built from the application context when the receiver object is created, not from the context
     * passed to onReceive.
     */
    private LocationUtil locationUtil = new LocationUtil(ApplicationLike.getApplicationContext());

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPLOAD_LOCATION.equals(action)) {
            locationUtil.start(new LocationUtil.LocationResultListener() {
                @Override
                public void locationResult(AMapLocation location, String code) {
                    LogUtil.i(getClass().getSimpleName(), "5分钟一次上传位置");
                    // A null location ends the callback without posting any event.
                    if (location != null) {
                        if (TextUtils.isEmpty(location.getAddress())) {
                            location.setAddress("");
                        }
                        if (TextUtils.isEmpty(location.getProvince())) {
                            location.setProvince("");
                        }
                        ReminUserEvent event = new ReminUserEvent();
                        event.setLocation(location);
                        event.setType(0);
                        EventBus.getDefault().post(event);
                    }
                }

                @Override
                public void locationFilared() {

                }
            });
        }
    }
}
