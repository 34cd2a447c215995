package com.evbevio.cyrivel.activity.square;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;

/**
 * H5 special subject (专题) and banner pages. The page's share results are reported back into
 * it through getWebView() (see JSObject). Opened from a push, it marks the visit as coming from
 * the push (INTENT_IS_FROM_PUSH).
 */
public class SpecialSubectWebActivity extends BaseWebActivty {

    public static void actionToWeb(Context context, String url) {
        actionToWeb(context, url, false);
    }

    public static void actionToWeb(Context context, String url, boolean isFromPush) {
        Intent intent = new Intent(context, SpecialSubectWebActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_IS_FROM_PUSH, isFromPush);
        context.startActivity(intent);
    }

    public WebView getWebView() {
        return webView;
    }
}
