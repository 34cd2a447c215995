/*
 * Converts an HTML string to styled text, using Html.fromHtml with legacy mode on Android N and
 * above and the one-argument form on older releases.
 */
package com.evbevio.cyrivel.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * 所有方法可能会遇到兼容性问题，根据不同版本修改的工具类
 */

public class HUtils {

    /**
     * html 处理
     * @param source
     * @return
     */
    public static Spanned fromHtml(String source) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
