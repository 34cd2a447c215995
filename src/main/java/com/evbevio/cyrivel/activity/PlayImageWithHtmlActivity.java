package com.evbevio.cyrivel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.AlbumPlayInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.NetErrorView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a published album (摄影集) as a slideshow in the bundled HTML player, as AlbumPlayActivity
 * does for the album being edited. The album's title, music and owner come from
 * v2/photogreate/queryPhotoGraphicById; the images are the ones the caller shows.
 */
public class PlayImageWithHtmlActivity extends BaseActivity {
    private static final String EXTRA_ALBUM_ID = "EXTRA_ALBUM_ID";
    private static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    private static final String EXTRA_IMAGES = "EXTRA_IMAGES";

    private WebView webView;
    private NetErrorView mNetErrorView;

    public static void actionStart(Context context, int albumId, int userId, ArrayList<String> images) {
        Intent intent = new Intent(context, PlayImageWithHtmlActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putStringArrayListExtra(EXTRA_IMAGES, images);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_image_with_html);
        mNetErrorView = (NetErrorView) findViewById(R.id.netError);
        webView = (WebView) findView(R.id.webView1);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUserAgentString(Utils.getInstance().getUserAgentString(this, webSetting.getUserAgentString()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setBackgroundColor(0xFF000000);
        webView.setWebViewClient(new WebViewClient());
        mNetErrorView.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                loadAlbum();
            }
        });
        loadAlbum();
    }

    private void loadAlbum() {
        if (!Utils.getInstance().isNetworkConnected(getApplicationContext())) {
            mNetErrorView.setVisibility(View.VISIBLE);
            return;
        }
        String albumId = String.valueOf(getIntent().getIntExtra(EXTRA_ALBUM_ID, 0));
        APIClient.queryPhotoGraphicById(albumId, UserConfig.getInstance().getUserId(), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<Album> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<Album>>() {
                });
                if (httpResp != null && httpResp.getResultCode() == 10000 && httpResp.getResult() != null) {
                    mNetErrorView.setVisibility(View.GONE);
                    play(httpResp.getResult());
                } else {
                    mNetErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hands the album to the page through the "android" bridge (getImages) and loads the player.
     * The images are remote keys, shown at the 435x0 size.
     */
    private void play(Album album) {
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        List<AlbumPlayInfo> images = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                AlbumPlayInfo info = new AlbumPlayInfo();
                info.setType(2);
                info.setPath(String.format(Locale.getDefault(), "%s%s%s", "http://res.albumapp.example/tt/img/middle_", path, "_435x0"));
                images.add(info);
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("imgList", images);
        jsonObject.put("title", album.getPhotoName());
        jsonObject.put("musicPath", album.getMusicPath());
        jsonObject.put("avatar", "http://res.albumapp.example/tt/img/narrow_" + album.getHeadIcon());
        jsonObject.put("nickName", album.getNickName());
        jsonObject.put("sex", album.getSex());
        jsonObject.put("userId", getIntent().getIntExtra(EXTRA_USER_ID, 0));
        jsonObject.put("currentUserId", UserConfig.getInstance().getUserId());
        jsonObject.put("reportCode", "8.6.1");
        jsonObject.put("reportUrl", "https://api.albumapp.example/api/app/v2/report/click");
        webView.addJavascriptInterface(new ImageObject(mContext, jsonObject.toJSONString()), "android");
        webView.loadUrl("file:///android_asset/new.html");
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    private class ImageObject extends JSObject {
        private String imageData;

        ImageObject(Context context, String imageData) {
            super(context);
            this.imageData = imageData;
        }

        @JavascriptInterface
        public String getImages() {
            return imageData;
        }
    }
}
