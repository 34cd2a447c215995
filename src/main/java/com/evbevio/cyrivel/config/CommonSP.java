package com.evbevio.cyrivel.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evbevio.cyrivel.util.ChannelUtil;

/**
 * App-wide settings that do not belong to one account, kept in the preference file "common_sp":
 * the first launch of each version, the install channel, the last account that logged in, the
 * cached together-notice settings and a few one-time flags.
 */
public class CommonSP {

    private static final String SP_NAME = "common_sp";
    private static final String KEY_VERSION_FIRST_LAUNCH = "version_first_launch_";
    private static final String KEY_CHANNEL = "channel_string";
    private static final String KEY_LAST_LOGIN_ACCOUNT = "last_login_account";
    private static final String KEY_ON_GOING = "together_on_going";
    private static final String KEY_AIRPLANE_TIPS = "airplane_tips_enable";
    private static final String KEY_NOTICE_TOTAL = "notice_together_total";
    private static final String KEY_NOTICE_SAME_DESTINATION = "notice_together_same_destination";
    private static final String KEY_NOTICE_SAME_FROM = "notice_together_same_from";
    private static final String KEY_NOTICE_SAME_DATE = "notice_together_same_date";
    private static final String KEY_NOTICE_SAME_DATE_LEVEL = "notice_together_same_date_level";

    private static CommonSP instance;
    private final Context context;
    private final SharedPreferences sp;

    private CommonSP(Context context) {
        this.context = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public synchronized static CommonSP getInstance(Context context) {
        if (instance == null) {
            instance = new CommonSP(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * True until setVersionFirstLaunch(versionCode, false) has run for this version code.
     */
    public boolean isVersionFirstLaunch(int versionCode) {
        return sp.getBoolean(KEY_VERSION_FIRST_LAUNCH + versionCode, true);
    }

    public void setVersionFirstLaunch(int versionCode, boolean firstLaunch) {
        sp.edit().putBoolean(KEY_VERSION_FIRST_LAUNCH + versionCode, firstLaunch).apply();
    }

    /**
     * The install channel. It is stored the first time it is known, so the Retrofit layer can
     * read it from this file.
     */
    public String getChannelString() {
        String channel = sp.getString(KEY_CHANNEL, "");
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelUtil.getChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                sp.edit().putString(KEY_CHANNEL, channel).apply();
            }
        }
        return channel;
    }

    public String getLastLoginAccount() {
        return sp.getString(KEY_LAST_LOGIN_ACCOUNT, "");
    }

    public void setLastLoginAccount(String account) {
        sp.edit().putString(KEY_LAST_LOGIN_ACCOUNT, account).apply();
    }

    /**
     * Whether the user has a together post under way, cached from the last server answer.
     */
    public boolean isOnGoing() {
        return sp.getBoolean(KEY_ON_GOING, false);
    }

    public void setOnGoing(boolean onGoing) {
        sp.edit().putBoolean(KEY_ON_GOING, onGoing).apply();
    }

    public boolean isAirplaneTipsEnable() {
        return sp.getBoolean(KEY_AIRPLANE_TIPS, true);
    }

    public void setAirplaneTipsEnable(boolean enable) {
        sp.edit().putBoolean(KEY_AIRPLANE_TIPS, enable).apply();
    }

    /*
     * The together-notice switches are 1 (on) or -1 (off), as the server sends them; the level
     * is the date closeness. Unset values read as the notice screen's own defaults.
     */

    public int isNoticeTogetherTotal() {
        return sp.getInt(KEY_NOTICE_TOTAL, 1);
    }

    public void setNoticeTogetherTotal(int value) {
        sp.edit().putInt(KEY_NOTICE_TOTAL, value).apply();
    }

    public int isNoticeTogetherSameDestination() {
        return sp.getInt(KEY_NOTICE_SAME_DESTINATION, 1);
    }

    public void setNoticeTogetherSameDestination(int value) {
        sp.edit().putInt(KEY_NOTICE_SAME_DESTINATION, value).apply();
    }

    public int isNoticeTogetherSameFrom() {
        return sp.getInt(KEY_NOTICE_SAME_FROM, 1);
    }

    public void setNoticeTogetherSameFrom(int value) {
        sp.edit().putInt(KEY_NOTICE_SAME_FROM, value).apply();
    }

    public int getNoticeTogetherSameDate() {
        return sp.getInt(KEY_NOTICE_SAME_DATE, -1);
    }

    public void setNoticeTogetherSameDate(int value) {
        sp.edit().putInt(KEY_NOTICE_SAME_DATE, value).apply();
    }

    public int getNoticeTogetherSameDateLevel() {
        return sp.getInt(KEY_NOTICE_SAME_DATE_LEVEL, 1);
    }

    public void setNoticeTogetherSameDateLevel(int value) {
        sp.edit().putInt(KEY_NOTICE_SAME_DATE_LEVEL, value).apply();
    }
}
