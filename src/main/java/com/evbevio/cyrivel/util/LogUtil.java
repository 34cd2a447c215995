package com.evbevio.cyrivel.util;

import android.util.Log;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logging over android.util.Log. Debug and info lines (and the request and timing lines) are
 * written only in a developer build (ApplicationLike.isDebug); errors always. f() is the IM
 * diary: it is logged and also appended to a dated file in the app's log folder.
 */
public class LogUtil {

    private static final String TAG = "Cyrivel";
    private static long sTimeStart;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (ApplicationLike.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ApplicationLike.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Logs and appends "time tag: msg" to log/yyyyMMdd.log under the app folder.
     */
    public static synchronized void f(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        Date now = new Date();
        File file = new File(FileAccessUtils.getLogPath(),
                new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(now) + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now)
                    + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log file not written: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Logs a request's url with its form fields.
     */
    public static void url(String url, RequestParams params) {
        i("url", url + " " + HttpUtilsSign.getParamMap(params));
    }

    public static void timeStart() {
        sTimeStart = System.currentTimeMillis();
    }

    /**
     * Logs the time since timeStart under the given label; restart starts the next measure now.
     */
    public static void timeEnd(String label, boolean restart) {
        long now = System.currentTimeMillis();
        i("time", label + ": " + (now - sTimeStart) + "ms");
        if (restart) {
            sTimeStart = now;
        }
    }
}
