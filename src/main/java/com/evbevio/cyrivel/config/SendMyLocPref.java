package com.evbevio.cyrivel.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user record of the friends who were already sent this user's location with a first
 * message, kept in a preference file named "send_my_loc" plus the user id.
 */
public class SendMyLocPref {

    private static SendMyLocPref instance;
    private final SharedPreferences sharedPreferences;
    private final String userId;

    private SendMyLocPref(String userId, Context context) {
        this.userId = userId;
        sharedPreferences = context.getSharedPreferences("send_my_loc" + userId, Context.MODE_PRIVATE);
    }

    /**
     * Holds one instance; a call with another user id replaces it.
     */
    public synchronized static SendMyLocPref getInstance(String userId, Context context) {
        if (instance == null || !String.valueOf(instance.userId).equals(String.valueOf(userId))) {
            instance = new SendMyLocPref(userId, context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True once setIsSend has run for this friend.
     */
    public boolean getIsSend(String friendId) {
        return sharedPreferences.getBoolean(friendId, false);
    }

    public void setIsSend(String friendId) {
        sharedPreferences.edit().putBoolean(friendId, true).apply();
    }
}
