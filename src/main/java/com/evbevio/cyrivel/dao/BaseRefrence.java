/*
 * Shared helpers over one SharedPreferences handle, which a subclass must assign before any call.
 * Reads fall back to a default, and writes commit at once and return whether they reached disk.
 */
package com.evbevio.cyrivel.dao;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
class BaseRefrence {

    SharedPreferences preferences;

    String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    protected String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    boolean setString(String key, String val) {
        return preferences.edit().putString(key, val).commit();
    }

    protected int getInt(String key, int defalultVal) {
        return preferences.getInt(key, defalultVal);
    }

    protected boolean putInt(String key, int val) {
        return preferences.edit().putInt(key, val).commit();
    }

}
