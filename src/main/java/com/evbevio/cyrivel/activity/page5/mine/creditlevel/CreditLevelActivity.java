/*
 * Shows a user's credit level as a web page inside a WebView. Callers start it with actionStart,
 * which passes the user id in the intent; onCreate reads it, then initView builds the page URL
 * with that id, configures the WebView and loads it. The base class's status layout shows or hides
 * an error view depending on network state, and onClick handles going back, opening the level
 * explanation page and reloading. The WebView gets the activity's resume, pause and destroy calls
 * so it follows the activity's lifecycle.
 */
package com.evbevio.cyrivel.activity.page5.mine.creditlevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;

@SuppressLint("ResourceAsColor")
public class CreditLevelActivity extends BaseActivity {

    /**
     * One key shared by actionStart and onCreate, so both must use this constant.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";

    private WebView mWebView;
    private String mUrl;
    private String mUserId;

    /**
     * The id is appended to the URL as given; a null id becomes the text "userId=null" through
     * string concatenation.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, CreditLevelActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_level_authentic);
        // Null when the activity is started without the extra, for example not through
        // actionStart.
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);

        initView();
        setListeners();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv_level);
        mWebView.setWebChromeClient(new TTWebChromeClient(mWebView));
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A page that finishes loading while offline leaves the error view up; it is
                // hidden only when the network is back.
                if (!CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a lost connection shows the error view; load errors while online leave the
                // status layout as it was.
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.showError();
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The user agent is derived from the WebView's default one, so any part the page needs
        // from the default is kept.
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this, webSettings.getUserAgentString()));// 设置UA
        // setMediaPlaybackRequiresUserGesture exists only from API 17; turning it off lets the
        // page start audio or video without a tap.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Page scripts reach the JSObject as window.android; on API 17 and up only its methods
        // marked @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new JSObject(mContext), "android");
        // Kept in a field so the reload case in onClick loads exactly the same URL.
        mUrl = "https://h5.app.example/v2/https/rank/dist/index.html?userId=" + mUserId;
        mWebView.loadUrl(mUrl);
        mGenericStatusLayout.attachTo(mWebView);
    }

    private void setListeners() {
        // The activity is the listener for both views, and the switch in onClick dispatches by
        // view id.
        findViewById(R.id.tv_level_back).setOnClickListener(this);
        findViewById(R.id.ib_level_more).setOnClickListener(this);
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        //使用透明状态栏
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_level_back:
                this.onBackPressed();
                break;
            case R.id.ib_level_more://信用等级说明
                BaseWebActivty.actionToWeb(this, "等级说明", "https://h5.app.example/v2/https/rankDir/new.html");
                APIClient.reportClick("6.3.1");
                break;
            // Reload checks connectivity first: offline, a toast is shown and the WebView keeps
            // its current page.
            case R.id.reload:
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    Utils.getInstance().showTextToast(R.string.error_network);
                } else {
                    mWebView.loadUrl(mUrl);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // WebView.onResume and onPause resume and pause the page's extra work such as
            // animations along with the activity.
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // destroy frees the WebView's native resources; the WebView must not be used after
            // this.
            mWebView.destroy();
        }
    }
}
