/*
 * Lets the user pick background music on a web page that BaseWebActivty loads from the "url" and
 * "title" extras. The page and this activity talk through a bridge named "android": the page reads
 * the id of the last chosen track and reports a new choice as JSON. The confirm button starts
 * disabled and is enabled once the page reports a choice. Tapping it returns the parsed choice as
 * the activity result.
 */
package com.evbevio.cyrivel.activity.page3.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.model.AlbumMusicSelectInfo;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.util.LogUtil;

public class ChooseMusicActivity extends BaseWebActivty {

    /**
     * The id defaults to -1 when the caller passes none.
     */
    private static final String INTENT_LAST_CHOOSE_MUSIC_ID = "ChooseMusicActivity_INTENT_LAST_CHOOSE_MUSIC_ID";

    /**
     * Callers read the chosen AlbumMusicSelectInfo from the result intent under this key.
     */
    public static final String RESULT_KEY_SELECT_MUSIC_INFO = "ChooseMusicActivity_RESULT_KEY_SELECT_MUSIC_INFO";

    /**
     * This stays null until the page reports a choice that parses, and confirm does nothing while
     * it is null.
     */
    private AlbumMusicSelectInfo mMusicSelectInfo;

    private int mLastSelectId;

    @Override
    protected void initView() {
        super.initView();
        // The id is read before the bridge is created, so the bridge gets the passed value.
        mLastSelectId = getIntent().getIntExtra(INTENT_LAST_CHOOSE_MUSIC_ID, -1);
        textRight.setVisibility(View.VISIBLE);
        textRight.setText(R.string.common_confirm);
        textRight.setEnabled(false);
        textRight.setOnClickListener(this);
        backTxt.setOnClickListener(this);
        webView.addJavascriptInterface(new MusicDataObject(mContext, mLastSelectId), "android");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.menu:
                // If every report failed to parse, the button is enabled but still does nothing
                // here.
                if (mMusicSelectInfo != null) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_SELECT_MUSIC_INFO, mMusicSelectInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected boolean showTitleBarDivider() {
        return true;
    }

    /**
     * ctx is cast to Activity, so it must be an Activity for the result to come back.
     */
    public static void actionStartForResult(Context ctx, String url, String title, int lastSelectId, int reqCode) {
        Intent intent = new Intent(ctx, ChooseMusicActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra(INTENT_LAST_CHOOSE_MUSIC_ID, lastSelectId);
        ((Activity) ctx).startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) webView.destroy();
    }

    /**
     * This is an inner class so it can write the activity's fields and call runOnUiThread.
     */
    public class MusicDataObject extends JSObject {
        private MusicDataObject(Context context) {
            super(context);
        }

        /**
         * This writes the outer activity's mLastSelectId, which already holds the same value.
         */
        private MusicDataObject(Context context, int lastSelectId) {
            this(context);
            mLastSelectId = lastSelectId;
        }

        @JavascriptInterface
        public void didSelectedMusic(String json) {
            try {
                // Each report replaces the earlier choice, and a malformed string leaves the
                // earlier choice in place.
                mMusicSelectInfo = JSON.parseObject(json, new TypeReference<AlbumMusicSelectInfo>() {
                });
            } catch (Exception e) {
                LogUtil.e("chooseMusic", e.getMessage());
            } finally {
                // The bridge calls in on its own thread; the view is changed on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textRight.setEnabled(true);
                    }
                });
            }
        }

        /**
         * This returns the id passed by the caller, or -1 if none was passed.
         */
        @JavascriptInterface
        public int getLastSelectMusic() {
            return mLastSelectId;
        }
    }
}
