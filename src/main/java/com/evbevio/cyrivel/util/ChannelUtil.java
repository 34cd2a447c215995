package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel (market) the app was installed from, as named by the manifest's UMENG_CHANNEL
 * meta-data that the Umeng analytics SDK reads as well; "" when the manifest names none.
 */
public class ChannelUtil {

    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel == null) {
            String channel = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null && metaData.get(META_CHANNEL) != null) {
                    channel = String.valueOf(metaData.get(META_CHANNEL));
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e("ChannelUtil", "package not found: " + e.getMessage());
            }
            sChannel = channel;
        }
        return sChannel;
    }
}
