/*
 * Shows a web page in a WebView under a white-on-teal title bar, with JavaScript on and a JSObject
 * bridged in under the name "android". The page URL is kept in mUrl so that the reload button in
 * onClick can load it again. The WebViewClient shows or hides the shared error layout by checking
 * network state when a page finishes or fails.
 */
package com.evbevio.cyrivel.activity.mine.creditlevel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;

@SuppressLint("ResourceAsColor")
public class CreditLevelActivity extends BaseActivity{

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_level_authentic);
        initView();
    }

    private void initView() {
        setTitleText("我的等级");
        titleText.setTextColor(Color.WHITE);
        titleBack.setText("返回");
        titleBack.setTextColor(Color.WHITE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);

        mWebView = (WebView) findViewById(R.id.id_webview_authentical_rule);
        mWebView.setWebChromeClient( new TTWebChromeClient(mWebView));
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout is hidden only when the network is up, so a page that finishes
                // while offline leaves any shown error in place.
                if (!CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Load errors while the network is up show no error layout; only offline failures
                // do.
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.showError();
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach the JSObject methods through a global named "android", which needs
        // JavaScript enabled on the line above.
        mWebView.addJavascriptInterface(new JSObject(mContext), "android");
        mUrl = "https://h5.app.example/v2/https/myRank/dist/index.html";
            mWebView.loadUrl(mUrl);
        // Reuses the status bar colour so the title bar and the status bar match.
        titleBarLayout.setBackgroundColor(getStatusBarColor());
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#03DABC");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reload:
                // While offline a toast replaces the retry, so the page is not reloaded.
                if(CommonUtils.isNetworkUnavailable(mContext)) {
                    Utils.getInstance().showTextToast(R.string.error_network);
                }else {
                    mWebView.loadUrl(mUrl);
                }
                break;
        }
    }
}
