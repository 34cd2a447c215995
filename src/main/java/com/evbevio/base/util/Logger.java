package com.evbevio.base.util;

import android.util.Log;

/**
 * android.util.Log 的简单封装
 */
public class Logger {

    private static final String DEFAULT_TAG = "Logger";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String msg) {
        Log.v(DEFAULT_TAG, msg);
    }

    /**
     * @param tag 字符串, 或以其类名作 tag 的对象(如 Activity)
     */
    public static void v(Object tag, String msg) {
        Log.v(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), msg);
    }
}
