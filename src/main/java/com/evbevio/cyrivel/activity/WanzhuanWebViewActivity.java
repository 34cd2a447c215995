/*
 * Shows the web page whose address arrives in the "url" intent extra in a WebView with JavaScript
 * on, and adds a title-bar button that opens the feedback screen. Load failures are tracked in
 * mLoadFailed. onReceivedError sets it and shows the error layout. onPageFinished hides that
 * layout only while the flag is clear. A click on the reload view clears the flag and loads the
 * same address again. Page script can call jumpFlight on the object exposed as "android", and the
 * WebView's pause, resume and destroy follow the activity's lifecycle.
 */
package com.evbevio.cyrivel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.activity.square.airline.AirActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;

@SuppressLint("SetJavaScriptEnabled")
public class WanzhuanWebViewActivity extends BaseActivity {
    private WebView webView1;
    private String urls;
    /**
     * Stays true from the first load error until the reload click clears it, however many pages
     * finish in between.
     */
    private boolean mLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitleText(getString(R.string.play_cyrivel));
        titleNext.setText("意见反馈");
        titleNext.setVisibility(View.VISIBLE);
        // The same address is reused unchanged by the reload click.
        urls = getIntent().getStringExtra("url");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        webView1 = (WebView) findViewById(R.id.webView1);
        webView1.setWebChromeClient(new TTWebChromeClient(webView1));
        webView1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout is hidden only while the network is up and the load did not fail,
                // so a page that finishes after a failure keeps showing the error.
                if (!CommonUtils.isNetworkUnavailable(mContext) && !mLoadFailed) {
                    mGenericStatusLayout.hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadFailed = true;
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
        WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this,webSettings.getUserAgentString()));
        //允许webView自动播放视频
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Injected objects become visible to script only on the next page load, so this must run
        // before loadUrl for the first page to reach jumpFlight.
        webView1.addJavascriptInterface(new jsKet(), "android");
        webView1.loadUrl(urls);
    }

    private class jsKet {
        @JavascriptInterface
        public void jumpFlight(int i) {
            Intent intent = new Intent(WanzhuanWebViewActivity.this, AirActivity.class);
            startActivity(intent);
            WanzhuanWebViewActivity.this.finish();
        }


    }

    private void initEvent() {
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WanzhuanWebViewActivity.this, FeedBackActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the reload view is handled here; every other click is left to the base class.
        switch (v.getId()) {
            case R.id.reload:
                // Clearing the flag first lets onPageFinished hide the error layout once the new
                // load succeeds.
                mLoadFailed = false;
                webView1.loadUrl(urls);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView1 != null) {
            // Forwarding the activity lifecycle lets the WebView pause and resume its own
            // processing along with the screen.
            webView1.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView1 != null) {
            webView1.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView1 != null) {
            // Releases the WebView's resources; it must not be used after this call.
            webView1.destroy();
        }
    }

    private void initData() {
    }
}
