/*
 * Keeps two flags for each user in a preferences file named "play_tt" plus the user id: whether
 * this is the first login and whether the play-TT item was clicked. getInstance caches one object
 * and builds a new one when asked for a different user. Each flag starts at its default, and its
 * setter only ever moves it one way.
 */
package com.evbevio.cyrivel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PlayTTConfig {

    private SharedPreferences sharedPreferences;
    private final static String IS_FIRST_LOGIN = "is_first_login";
    private final static String IS_PLAY_TT_CLICKED = "is_play_tt_clicked";
    private Context context;
    private static PlayTTConfig instance;
    private String userId;

    public PlayTTConfig() {
    }

    private PlayTTConfig(String userId, Context context) {

        // TextUtils.isEmpty is true for both null and "", so getInstance with no id throws here
        // rather than opening a file shared by all users.
        if (TextUtils.isEmpty(userId))
            throw new RuntimeException("user id is null");

        sharedPreferences = context.getSharedPreferences("play_tt" + userId, Context.MODE_PRIVATE);
        this.context = context;
        this.userId = userId;
    }


    public synchronized static PlayTTConfig getInstance(String userId, Context context) {
        if (null == instance) {
            instance = new PlayTTConfig(userId, context);
        } else {
            // Switching users replaces the cached object. The old user's file stays on disk and is
            // used again when that id comes back.
            if (!instance.userId.equals(userId)) {
                instance = new PlayTTConfig(userId, context);
            }
        }
        return instance;
    }

    public boolean isFirstLogin() {
        // Reads true until setFirstLogin has run for this user, because the key is absent before
        // then.
        return sharedPreferences.getBoolean(IS_FIRST_LOGIN, true);
    }

    public boolean isPlayTTClicked() {
        return sharedPreferences.getBoolean(IS_PLAY_TT_CLICKED, false);
    }


    public void setFirstLogin() {
        // apply writes in the background and returns nothing, so a failed write is not reported.
        sharedPreferences.edit().putBoolean(IS_FIRST_LOGIN, false).apply();
    }


    public void setPlayTTClicked() {
        sharedPreferences.edit().putBoolean(IS_PLAY_TT_CLICKED, true).apply();
    }

}
