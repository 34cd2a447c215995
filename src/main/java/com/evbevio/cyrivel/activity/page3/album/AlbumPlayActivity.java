/*
 * Shows a fullscreen slideshow of an album in a WebView running a bundled HTML page, and feeds
 * that page all its data through one JavaScript bridge named "android". onCreate reads the album
 * and image paths from the launching intent and marks each path as a local file or a remote image
 * name. It packs the paths with album and user details into a single JSON string that the bridge
 * returns to the page. The page loads only when a network connection is reported; otherwise an
 * error view is shown, and its reload callback repeats the same check. The WebView's resume, pause
 * and destroy calls follow the activity's lifecycle.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumPlayInfo;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.NetErrorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumPlayActivity extends BaseActivity {
    private WebView webView;
    private NetErrorView mNetErrorView;

    /**
     * The extra keys "albumInfo" and "paths" must match the ones onCreate reads, and onCreate
     * reads the album back with getSerializableExtra.
     */
    public static void actionStart(Context ctx, Album album, ArrayList<String> paths) {
        Intent intent = new Intent(ctx, AlbumPlayActivity.class);
        intent.putExtra("albumInfo", album);
        intent.putStringArrayListExtra("paths", paths);
        ctx.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_image_with_html);
        mNetErrorView = (NetErrorView) findViewById(R.id.netError);
        webView = (WebView) findView(R.id.webView1);
        WebSettings webSetting = webView.getSettings();
        // File and content access plus JavaScript let the page's script run and reach the file
        // paths it is given in the JSON.
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUserAgentString(Utils.getInstance().getUserAgentString(this,webSetting.getUserAgentString()));
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the guard keeps older
        // devices from calling it; with false, the page's music can start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setBackgroundColor(0xFF000000);
        Album album = (Album) getIntent().getSerializableExtra("albumInfo");
        // The loop below dereferences this list, so callers must always pass a non-null "paths"
        // extra.
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        List<AlbumPlayInfo> arrays = new ArrayList<>();
        for (String path : paths) {
            AlbumPlayInfo info = new AlbumPlayInfo();
            File file = new File(path);
            // 1: local file, 2: remote image
            if (file.exists() && file.isFile()) {
                info.setType(1);
                info.setPath(path);
            } else {
                info.setType(2);
                info.setPath(String.format(Locale.getDefault(),
                        "%s%s%s", "http://res.albumapp.example/tt/img/middle_", path, "_435x0"));
            }
            arrays.add(info);
        }
        // These keys are what the page reads from the string getImages returns.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgList", arrays);
        jsonObject.put("title", album.getPhotoName());
        jsonObject.put("musicPath", album.getMusicPath());
        jsonObject.put("avatar", "http://res.albumapp.example/tt/img/narrow_" + UserConfig.getInstance().getUserPhotoUrl());
        jsonObject.put("nickName", UserConfig.getInstance().getNickName());
        // If the album carries no sex value, the current user's value is sent instead.
        jsonObject.put("sex",album.getSex() == null ? UserConfig.getInstance().getSex() : album.getSex());
        jsonObject.put("currentUserId", UserConfig.getInstance().getUserId());
        jsonObject.put("reportCode","8.6.1");
        jsonObject.put("reportUrl", "https://api.albumapp.example/api/app/v2/report/click");
        // The JSON is serialized once here, so every later call to getImages returns this same
        // snapshot.
        String data = jsonObject.toJSONString();
        // The bridge is added before any loadUrl call, so the page's script can reach it as soon
        // as it loads.
        webView.addJavascriptInterface(new ImageObject(mContext, data), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // Only connectivity is checked; the page itself comes from the app's assets.
        if (Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext())) {
            webView.loadUrl("file:///android_asset/new.html");
        } else {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
        mNetErrorView.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                // A retry hides the error view and loads the page only if the network is now up;
                // otherwise it shows a toast and tells the error view that loading failed.
                if (Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext())) {
                    mNetErrorView.setVisibility(View.GONE);
                    webView.loadUrl("file:///android_asset/new.html");
                } else {
                    Utils.getInstance().showTextToast("\u7f51\u7edc\u597d\u50cf\u8fd8\u662f\u6709\u95ee\u9898\u54e6");
                    mNetErrorView.loadFail();
                }
            }
        });
    }

    /**
     * Any click routed to this activity simply goes back.
     */
    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null guards cover lifecycle calls that arrive when onCreate did not assign the view.
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * Inner class whose only exposed method, getImages, hands the page the prebuilt JSON string.
     */
    private class ImageObject extends JSObject {
        private String imageData;

        public ImageObject(Context context, String imageData) {
            super(context);
            this.imageData = imageData;
        }

        @JavascriptInterface
        public String getImages() {
            return imageData;
        }
    }
}
