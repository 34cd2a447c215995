/*
 * Produces device identifiers for the app and caches them in a private SharedPreferences file so
 * later calls reuse the same values. getMacAdd walks a chain of MAC sources and rejects blank or
 * placeholder values through isValidDeviceId. If every source fails, it falls back to a random
 * UUID. getImei does the same for the telephony id when READ_PHONE_STATE is granted.
 * getDeviceIdHeader joins app version, OS release and both ids into one string, and storeDeviceId
 * fills either cache key that is still empty.
 */
package com.evbevio.cyrivel.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evbevio.cyrivel.ApplicationLike;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class DeviceIdUtil {
    /**
     * Preferences file holding both the "mac_addr" and "imei" keys; each method that uses it opens
     * it in MODE_PRIVATE.
     */
    private static final String PREF_NAME = "device_id.xml";

    /**
     * Returns the cached MAC only when it passes isValidDeviceId; otherwise it tries the sources
     * in order and persists whichever value wins, so a random UUID, once stored, is returned on
     * later calls.
     */
    public static String getMacAdd() {
        String mac_add;
        SharedPreferences preferences = ApplicationLike.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mac_add = preferences.getString("mac_addr", "");
        if (!isValidDeviceId(mac_add)) {
            // Below API 23 the WifiManager value is used; from 23 on the sysfs read takes its
            // place. A null WifiInfo becomes "" so the next checks fall through.
            if (Build.VERSION.SDK_INT < 23) {
                WifiManager wifi = (WifiManager) ApplicationLike.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac_add = info == null ? "" : info.getMacAddress();
            } else {
                mac_add = getMacAdd_M();
            }
            if (!isValidDeviceId(mac_add)) {
                mac_add = getDeviceMacAddress();
            }
            if (!isValidDeviceId(mac_add)) {
                mac_add = getMacAddr();
            }
            // Example: if sysfs gives "" and no wlan0 interface exists, both NetworkInterface
            // helpers return "02:00:00:00:00:00", which is rejected, so a UUID is used.
            if (!isValidDeviceId(mac_add)) {
                mac_add = UUID.randomUUID().toString();
            }
            // commit writes synchronously, so the value is on disk before it is returned.
            preferences.edit()
                    .putString("mac_addr", mac_add)
                    .commit();
        }
        return mac_add;
    }

    /**
     * Formats wlan0's hardware address as colon-separated uppercase hex, e.g. bytes 0x0A, 0xBC,
     * 0x12 give "0A:BC:12". Returns "" when wlan0 has no address, and the rejected placeholder
     * when wlan0 is absent or enumeration throws.
     */
    private static String getDeviceMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(String.format("%02X:", b));
                }

                // Drops the trailing colon left by the loop; an empty byte array leaves nothing to
                // drop and yields "".
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 读取 /sys/class/net/wlan0/address 获取MAC地址
     */
    private static String getMacAdd_M() {
        String strMacAddr = "";
        Process pp = null;
        LineNumberReader input = null;
        // 执行命令行
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            // 获取输入流
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            String line = "";
            // The loop ends after the first non-null line, so only that trimmed line is kept; if
            // the first read returns null, the next pass breaks out and "" is returned.
            do {
                if (line == null)
                    break;
                line = input.readLine();
                if (line != null) {
                    strMacAddr = line.trim();// 去空格
                }
            } while (line == null);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // destroy ends the cat process whether or not reading succeeded.
            if (pp != null) {
                pp.destroy();
            }
        }
        return strMacAddr;
    }

    /**
     * Same steps and results as getDeviceMacAddress, except an exception is dropped without
     * printing.
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(String.format("%02X:", b));
                }
                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns the cached id unless it is empty and READ_PHONE_STATE is granted. In that case it
     * stores the telephony id, or a random UUID when that id is invalid, using apply, which writes
     * asynchronously. Without the permission an empty cache yields "".
     */
    public static String getImei() {
        SharedPreferences preferences = ApplicationLike.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String imei = preferences.getString("imei", "");
        if (ActivityCompat.checkSelfPermission(ApplicationLike.getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mTelephonyManager = (TelephonyManager) ApplicationLike.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                // Fetched whenever the service exists, but only used when the cache is empty.
                String newImei = mTelephonyManager.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    imei = isValidDeviceId(newImei) ? newImei : UUID.randomUUID().toString();
                    preferences.edit().putString("imei", imei).apply();
                }

            }
        }
        return imei;
    }

    /**
     * Example output: "<versionName>__Android<release>__0A:BC:...__<imei>". Calling it can trigger
     * the MAC and IMEI lookups and their writes.
     */
    public static String getDeviceIdHeader() {
        return String.format(Locale.getDefault(),
                "%s__Android%s__%s__%s",
                Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext()),
                android.os.Build.VERSION.RELEASE, getMacAdd(), getImei());
    }

    /**
     * Rejects null or empty strings and the two placeholder MAC strings; the same check is applied
     * to IMEI values.
     */
    private static boolean isValidDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && !("02:00:00:00:00:00".equals(deviceId)) && !("00:00:00:00:00:00".equals(deviceId));
    }

    /**
     * getImei and getMacAdd already persist their values, so this mainly covers keys still empty;
     * an empty getImei result is written as "". Returns commit's success flag.
     */
    public static boolean storeDeviceId() {
        SharedPreferences preferences = ApplicationLike.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (TextUtils.isEmpty(preferences.getString("imei", ""))) {
            editor.putString("imei", getImei());
        }

        if (TextUtils.isEmpty(preferences.getString("mac_addr", ""))) {
            editor.putString("mac_addr", getMacAdd());
        }

        return editor.commit();
    }
}
