// Stand-in for Umeng U-Share (com.umeng.socialize.handler.QQPreferences), which no registry serves:
// reads the QQ access token stored under the given preferences name. Nothing in this build signs
// in with QQ, so it is empty unless stored there by other means.
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;

public class QQPreferences {

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private final SharedPreferences preferences;

    public QQPreferences(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getmAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }
}
