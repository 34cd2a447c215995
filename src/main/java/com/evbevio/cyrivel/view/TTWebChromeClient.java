/*
 * Keeps a reference to its WebView and otherwise uses the default WebChromeClient behavior.
 */
package com.evbevio.cyrivel.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class TTWebChromeClient extends WebChromeClient {
    private WebView webView;

    public TTWebChromeClient(WebView webView) {
        super();
        this.webView = webView;
    }
}
