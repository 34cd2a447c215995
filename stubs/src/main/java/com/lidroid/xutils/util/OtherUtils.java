// Stand-in for xUtils 2 (com.lidroid.xutils.util.OtherUtils), which no registry serves: the
// User-Agent string that HttpUtils sends and that the app's HttpUtil copies.
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class OtherUtils {

    private OtherUtils() {
    }

    /**
     * A browser-like User-Agent naming the Android release, locale and device model. The context
     * may be null.
     */
    public static String getUserAgent(Context context) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String lang = country.isEmpty() ? language : language + "-" + country.toLowerCase(Locale.US);
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + lang + "; "
                + Build.MODEL + " Build/" + Build.ID + ") AppleWebKit/533.1 (KHTML, like Gecko)"
                + " Version/4.0 Mobile Safari/533.1";
    }
}
