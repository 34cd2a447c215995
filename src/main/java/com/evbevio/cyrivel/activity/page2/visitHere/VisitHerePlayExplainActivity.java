/*
 * Shows the gameplay explanation page in a WebView loaded from a fixed URL, using the game status
 * bar style and window background. The WebViewClient and the mLoadFailed flag work with the
 * inherited status layout: a load error sets the flag and shows the error view, onPageFinished
 * hides it only when the flag is clear and the network is up, and the reload button clears the
 * flag before loading again.
 */
package com.evbevio.cyrivel.activity.page2.visitHere;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;

/**
 * 游戏玩法说明
 */
public class VisitHerePlayExplainActivity extends BaseActivity {

    private String mUrl;
    private WebView mWebView;
    /**
     * Needed because WebView still reports the page as finished after an error; only a reload
     * click clears it.
     */
    private boolean mLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visithere_playexplain);
        setTitle("玩法说明");
        initView();
        getWindow().getDecorView().setBackgroundColor(getResources()
                .getColor(R.color.window_bg_game));
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_GAME;
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.webview_explain);
        WebSettings webSettings = mWebView.getSettings();
        // The user agent is built from the WebView's default string rather than replacing it.
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this,
                webSettings.getUserAgentString()));
        // This setting exists only from API 17, so the guard skips it on older devices; it lets
        // page media start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        mWebView.setWebChromeClient(new TTWebChromeClient(mWebView));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout is hidden only when the network is available and the load did not
                // fail, so a page that finishes while offline or after a failure keeps the error showing.
                if (!CommonUtils.isNetworkUnavailable(mContext) && !mLoadFailed) {
                    mGenericStatusLayout.hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadFailed = true;
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
        mUrl = "http://act.service.example/activity/static/html/feudalRole.html";
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.reload) {
            // The flag is cleared before loading so the next finished load can hide the error
            // view.
            mLoadFailed = false;
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs before initView assigned the WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
