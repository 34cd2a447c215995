/*
 * Hosts one web page in a WebView with a title bar, a progress bar and a network-error overlay,
 * and is started with a title and URL passed as Intent extras. onCreate inflates the layout and
 * calls initView. initView turns on JavaScript, sets the user agent and a JS bridge object,
 * installs a chrome client and a view client, loads the URL and then attaches the error layer over
 * the WebView. The two clients share the mLoadFailed flag: onReceivedError sets it and shows the
 * error layer, and onPageFinished hides that layer only while the flag is clear and the network is
 * available. A discovery-push flag in UserConfig is set from the Intent at start and written back
 * to 0 when a page finishes and when the screen is destroyed.
 */
package com.evbevio.cyrivel.activity.page5.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.TTWebChromeClient;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;

/**
 * Also builds the error layer for the status layout and handles clicks on the back, finish and
 * reload buttons. Subclasses such as the shop screen reuse initView and the protected view fields.
 */
public class BaseWebActivty extends BaseActivity implements GenericStatusLayout.ILayerCreator, View.OnClickListener {

    /**
     * If this extra is non-empty it stays as the title, because onReceivedTitle only writes the
     * page's own title when the extra is empty.
     */
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_URL = "url";
    /**
     * Boolean extra: true stores 1 in UserConfig's discovery-push flag until the first page
     * finishes loading.
     */
    public static final String INTENT_IS_FROM_PUSH = "SpecialSubectWebActivity_INTENT_IS_FROM_PUSH";

    protected WebView webView;
    /**
     * 标题
     */
    protected TextView titleText;
    /**
     * menu 按钮
     */
    protected ImageButton mImageMenu;
    /**
     * 关闭
     */
    protected TextView finishTxt;
    /**
     * 右侧按钮
     */
    protected TextView textRight;
    /**
     * 返回按钮
     */
    protected TextView backTxt;
    /**
     * 覆盖网络问题层
     */
    private MyGenericStatusLayout mGenericStatusLayout;
    /**
     * Set by onReceivedError and cleared only by the reload button, so after one failed load,
     * later onPageFinished calls keep the error layer shown until the user retries.
     */
    private boolean mLoadFailed;

    public ProgressBar progressBar;
    protected Context mContext;


    /**
     * Sends no push extra, so initView stores 0 as the discovery-push flag.
     */
    public static void actionToWeb(Context c, String title, String url) {
        Intent intent = new Intent(c, BaseWebActivty.class);
        intent.putExtra(INTENT_TITLE, title);
        intent.putExtra(INTENT_URL, url);
        c.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        mContext = this;
        initView();
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.tool_bar_color), true);
        StatusBarCompat.setStatusBarTextColor(getWindow(), true);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    protected void initView() {
        webView = (WebView) findViewById(R.id.webView);
        mGenericStatusLayout = new MyGenericStatusLayout(mContext);
        titleText = (TextView) findViewById(R.id.title);
        mImageMenu = (ImageButton) findViewById(R.id.image_menu);
        textRight = (TextView) findView(R.id.menu);
        backTxt = (TextView) findViewById(R.id.back);
        finishTxt = (TextView) findViewById(R.id.finish);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // 设置webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Passes the WebView's default user agent to the utility and uses the string it returns.
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this, webSettings.getUserAgentString()));
        // setMediaPlaybackRequiresUserGesture exists from API 17, so older devices skip this call
        // and keep the default.
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        boolean isFromPush = getIntent().getBooleanExtra(INTENT_IS_FROM_PUSH, false);
        UserConfig.getInstance().setIsDiscoveryPush(isFromPush ? 1 : 0);

        JSObject jsObject = new JSObject(this);
        // Exposes the JSObject bridge to page scripts under the global name android.
        webView.addJavascriptInterface(jsObject, "android");
        webView.setWebChromeClient(new TTWebChromeClient(webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden with INVISIBLE, which keeps its layout space. Any other
                // value, for example 40, shows the bar at 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(getIntent().getStringExtra(INTENT_TITLE))) {
                    titleText.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The finish button appears only when the WebView has history, because back then
                // steps through pages and does not close the screen.
                finishTxt.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
                // The overlay is cleared only when the network is up and no error was seen since
                // the last reload.
                if (!CommonUtils.isNetworkUnavailable(mContext) && !mLoadFailed) {
                    mGenericStatusLayout.hideError();
                }
                // The push flag applies only to the first load, so it is cleared as soon as any
                // page finishes.
                UserConfig.getInstance().setIsDiscoveryPush(0);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mLoadFailed = true;
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("vegeta", url);
                url.contains("https/zmxy/form.html");
                // Returns the default result, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String title = getIntent().getStringExtra(INTENT_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        // Both clients are already installed, so progress, title and errors from this first load
        // all reach them.
        webView.loadUrl(getIntent().getStringExtra(INTENT_URL));

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Moves the overlay 48 units down from the top, converted by Utils.dip2px.
        lp.topMargin = Utils.dip2px(mContext, 48);
        mGenericStatusLayout.attachTo(webView, lp);
        // Registers this activity as the layer creator, so createErrorLayer supplies the error
        // view.
        mGenericStatusLayout.setLayerCreator(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Forwards the activity lifecycle so the WebView resumes the work it paused in
            // onPause.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any load still running when the screen is no longer visible.
        webView.stopLoading();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    public void onActionMenuClick() {
        // Calls the page's onMenuClick function and passes it the page's own page variable.
        webView.loadUrl("javascript:onMenuClick(page);");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.finish:
                finish();
                break;
            case R.id.reload:
                // The flag is cleared before reloading so that a successful onPageFinished can
                // hide the error layer again.
                mLoadFailed = false;
                webView.loadUrl(webView.getUrl());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks through the WebView's history and leaves the screen only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public View createErrorLayer() {
        // Wires the overlay's reload button to this activity's onClick, which reloads the current
        // URL.
        View view = View.inflate(mContext, R.layout.layout_netwaork_error, null);
        view.findViewById(R.id.reload).setOnClickListener(this);
        return view;
    }

    @Override
    public View createEmptyLayer() {
        // Returns null, so this screen has no empty layer.
        return null;
    }

    @Override
    public View createLoadingLayer() {
        // Returns null, so this screen has no loading layer.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed after super.onDestroy and only if it was created.
            webView.destroy();
        }
        // Clears the push flag in case the screen closes before any page finishes.
        UserConfig.getInstance().setIsDiscoveryPush(0);
    }
}
