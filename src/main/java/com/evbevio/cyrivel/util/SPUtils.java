package com.evbevio.cyrivel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbevio.cyrivel.config.UserConfig;

/**
 * Shared-preference helpers. put/get/remove work on the app-wide "cyrivel" file (callers put the
 * user id into the key where a value is per user); getSpFileNameWithUserId names the current
 * user's own file.
 */
public class SPUtils {

    private static final String FILE_NAME = "cyrivel";

    /**
     * "cyrivel" + the logged-in user's id, the same per-user file the screens open by name.
     */
    public static String getSpFileNameWithUserId() {
        return FILE_NAME + UserConfig.getInstance().getUserId();
    }

    /**
     * Stores a String, Integer, Boolean, Float or Long as that type; anything else as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultValue, or defaultValue when the key is unset.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
