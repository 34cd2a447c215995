/*
 * Supplies the repository's networking stack: an OkHttpClient with 10-second timeouts and a
 * header-adding interceptor, a Gson and RxJava2 Retrofit on that client, the RestApi it creates,
 * and the Repository wrapping that. On every request the interceptor rebuilds the request with
 * Authorization, Channel, Deviceid, Version and Device headers. It reads their values fresh from
 * SharedPreferences, the package manager and device APIs. The device id combines app version, OS
 * release, a cached hardware address and a cached phone identifier. Each part falls back to a
 * random UUID stored in "device_id.xml", so later requests reuse it.
 */
package com.evbevio.repo.di;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.GsonBuilder;
import com.evbevio.repo.Repository;
import com.evbevio.repo.api.RestApi;

import dagger.Module;
import dagger.Provides;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RepoModule {

    private Context mContext;
    /**
     * Static, so every module instance derives its client from the same base; newBuilder makes the
     * derived client share the base's connection pool and dispatcher.
     */
    private static OkHttpClient mClient = new OkHttpClient();

    public RepoModule(Context context) {
        mContext = context;
    }

    @RepoScope
    @Provides
    OkHttpClient provideOkHttpClient() {
        // Values are read inside intercept rather than once, so a token saved after login is used
        // on the next request without rebuilding the client.
        final Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // header replaces any existing value with the same name. readToken and readChannel
                // return an empty string when nothing is stored, so those headers are then sent
                // empty.
                Request newRequest = chain.request().newBuilder()
                    .header("Authorization", readToken())
                    .header("Channel", readChannel())
                    .header("Deviceid", readDeviceId())
                    .header("Version", readVersion())
                    .header("Device", android.os.Build.MODEL)
                    .build();
                Response response = null;
                try {
                    response = chain.proceed(newRequest);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                return response;
            }
        };
        // addInterceptor registers an application interceptor, which runs before network
        // interceptors, so the Stetho interceptor sees the added headers.
        return mClient.newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addNetworkInterceptor(new StethoInterceptor())
            .addInterceptor(interceptor).build();
    }

    @RepoScope
    @Provides
    Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        return new Retrofit.Builder()
            .baseUrl("https://api.service.example")
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build();
    }

    @RepoScope
    @Provides
    RestApi provideRestApi(Retrofit retrofit) {
        // Retrofit builds a dynamic proxy implementing RestApi; because the binding is scoped, it
        // is created once per component.
        return retrofit.create(RestApi.class);
    }

    @RepoScope
    @Provides
    Repository provideRepository(RestApi restApi) {
        return new Repository(restApi);
    }


    /**
     * 读取用户登录token
     */
    private String readToken() {
        return mContext.getSharedPreferences("UserConfig_Preferences",
            Context.MODE_PRIVATE).getString("user_token", "");
    }

    private String readChannel() {
        return mContext.getSharedPreferences("common_sp",
            Context.MODE_PRIVATE).getString("channel_string", "");
    }

    private String readDeviceId() {
        // Example: version "2.1.0", release "9", address AA:BB:CC:DD:EE:FF and stored id X give
        // "2.1.0__Android9__AA:BB:CC:DD:EE:FF__X".
        return String.format(Locale.getDefault(), "%s__Android%s__%s__%s", readVersion(), android.os.Build.VERSION.RELEASE, getMacAdd(), getImei());
    }

    private String readVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                .getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so the Version header falls back to empty.
        return "";
    }

    private String getMacAdd() {
        SharedPreferences prefs = mContext.getSharedPreferences("device_id.xml",
            Context.MODE_PRIVATE);
        String deviceId = prefs.getString("mac_addr", "");
        // A valid cached value is returned at once. Otherwise up to four sources are tried in
        // turn, each only while the result is still invalid. The first valid result, or a random
        // UUID, is then stored.
        if (!isValidDeviceId(deviceId)) {
            // Android 6.0 以下通过 WifiManager 获取
            if (Build.VERSION.SDK_INT < 23) {
                WifiManager wifiManager = (WifiManager) mContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                deviceId = (null == info ? "" : info.getMacAddress());
            } else {
                deviceId = getMacAdd_M();
            }

            // 第二种方法获取
            if (!isValidDeviceId(deviceId)) {
                deviceId = getDeviceMacAddress();
            }

            if (!isValidDeviceId(deviceId)) {
                deviceId = getMacAddr();
            }

            if (!isValidDeviceId(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }

            // commit writes synchronously, so the next call finds a valid cached value and skips
            // all lookups.
            prefs.edit().putString("mac_addr", deviceId).commit();
        }
        return deviceId;
    }

    private boolean isValidDeviceId(String diviceID) {
        // Rejects empty values and two fixed placeholder addresses, so a placeholder is never
        // cached as an id; getImei applies the same check to the telephony id.
        return !TextUtils.isEmpty(diviceID) && !"02:00:00:00:00:00".equals(diviceID)
            && !"00:00:00:00:00:00".equals(diviceID);
    }

    private static String getMacAdd_M() {
        String macSerial = "";
        String str = "";
        Process pp = null;
        LineNumberReader input = null;

        try {
            // Runs a shell command that prints the wlan0 address file. The first line is kept,
            // trimmed; if the command fails or prints nothing, the result is an empty string.
            pp = Runtime.getRuntime().exec(
                "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // Ends either after the first line is read or when readLine returns null at the end of
            // the stream.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    private String getDeviceMacAddress() {
        /*
         * 有可能会返回"02:00:00:00:00:00" 这个无效值
         * 因为 Android 6.0 后 Google 通过本API 强制开发者只能获得 "02:00:00:00:00:00"
         */
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Only the interface named wlan0 is examined. A null hardware address yields an empty
            // string, and a missing wlan0 or any exception yields the placeholder; isValidDeviceId
            // rejects both.
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon; for example, bytes
                    // 0x0A and 0x1B give "0A:1B:", and the trailing colon is removed below.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Performs the same wlan0 lookup as getDeviceMacAddress but discards exceptions without
     * logging. getMacAdd calls it only after that method has returned an invalid value.
     */
    public String getMacAddr() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }
                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception e) {
        }
        return "02:00:00:00:00:00";
    }

    public String getImei() {
        SharedPreferences prefs = mContext.getSharedPreferences("device_id.xml",
            Context.MODE_PRIVATE);

        String deviceId = prefs.getString("imei", "");

        // The stored value wins: the telephony id is read only to fill an empty cache. Without
        // READ_PHONE_STATE, the cached value is returned unchanged, even if it is empty.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));

            if (tm != null) {
                String imel = tm.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    if (isValidDeviceId(imel)) {
                        deviceId = imel;
                    } else {
                        deviceId = UUID.randomUUID().toString();
                    }
                    // apply writes asynchronously, unlike the commit used for the cached address.
                    prefs.edit().putString("imei", deviceId).apply();
                }
            }
        }

        return deviceId;
    }
}
