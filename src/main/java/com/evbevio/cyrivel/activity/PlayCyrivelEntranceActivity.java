/*
 * Shows one fixed H5 page inside a WebView, with a title-bar button that opens FeedBackActivity.
 * onCreate sets the URL and title bar, then initView configures the WebView and either loads the
 * page or shows NetErrorView when there is no network. The error view's reload callback re-checks
 * connectivity and loads the same URL, so mUrl must be set before initView runs. The lifecycle
 * overrides pass resume, pause and destroy on to the WebView.
 */
package com.evbevio.cyrivel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.NetErrorView;

/**
 * Hosts the playCyrivel H5 page in a WebView, with a feedback entry in the title bar.
 */
public class PlayCyrivelEntranceActivity extends BaseActivity {


    /**
     * Page address, assigned in onCreate and read by both the first load and every reload.
     */
    private String mUrl;
    @BindView(R.id.webView1)
    WebView webView;
    @BindView(R.id.netError)
    NetErrorView mNetError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_too_entrance);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout, and must precede initView, which reads webView and mNetError.
        ButterKnife.bind(this);
        mUrl = "https://h5.app.example/v2https/playCyrivel/index.html";
        setTitleText(getString(R.string.play_cyrivel));
        titleNext.setText("意见反馈");
        titleNext.setVisibility(View.VISIBLE);
        initView();
        initData();
        initEvent();

    }

    private void initView() {

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        // Utils builds the user agent from the WebView's default string.
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this,webSettings.getUserAgentString()));
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps navigations inside this WebView instead of handing them to
                // another app.
                return false;

            }

        });
        if (Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext())) {
            webView.loadUrl(mUrl);
        } else {
            mNetError.setVisibility(View.VISIBLE);
        }
        mNetError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                // A retry reloads only when the network is back; otherwise a toast is shown and
                // the error view is told the retry failed, so it stays visible.
                if (Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext())) {
                    mNetError.setVisibility(View.GONE);
                    webView.loadUrl(mUrl);
                }else{
                    Utils.getInstance().showTextToast("网络好像还是有问题哦");
                    mNetError.loadFail();
                }
            }
        });
    }
    private void initData() {

    }

    private void initEvent() {
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayCyrivelEntranceActivity.this, FeedBackActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView!=null){
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView!=null){
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }
}
