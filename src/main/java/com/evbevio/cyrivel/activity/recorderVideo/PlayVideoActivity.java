/*
 * Full-screen video player screen, started through actionStart, which packs the local flag, chat
 * flag, save permission, preview image and video path into the Intent. onCreate reads these back
 * in initData and hosts a VideoFragment built from them. Taps and long taps arrive through the
 * MediaListener callbacks: a tap closes the screen, and a long tap, when saving is allowed, opens
 * a bottom menu whose first item asks the fragment to save the video. Analytics page timing starts
 * in onResume and ends in onPause.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.tools.MediaListener;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PlayVideoActivity extends BaseActivity implements MediaListener {
    public static final String EXTRA_IS_SAVE_TO_LOCAL_ABLE = "com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_SAVE_TO_LOCAL_ABLE";

    private boolean isLocalVideo;
    private boolean isFromChat;
    private boolean isSaveToLocalAble;

    private String mImageUrl;
    private String mVideoUrl;

    public static void actionStart(Context context, boolean isLocalVideo,
                                   boolean isFromChat, String imgUrl, String videoUrl) {
        // This shorter form leaves saving enabled, which matches the default initData uses when
        // the extra is absent.
        actionStart(context, isLocalVideo, isFromChat, true, imgUrl, videoUrl);
    }

    public static void actionStart(Context context, boolean isLocalVideo,
                                   boolean isFromChat, boolean isSaveToLocalAble, String imgUrl, String videoUrl) {
        Intent intent = new Intent(context, PlayVideoActivity.class);
        // These key strings must stay identical to the ones read in initData, because extras are
        // matched by exact string.
        intent.putExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_LOCAL_VIDEO", isLocalVideo);
        intent.putExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_FROM_CHAT", isFromChat);
        intent.putExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_DYNAMIC_FILE", imgUrl);
        intent.putExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_VIDEO_PATH", videoUrl);
        intent.putExtra(EXTRA_IS_SAVE_TO_LOCAL_ABLE, isSaveToLocalAble);
        context.startActivity(intent);
    }

    private VideoFragment mVideoFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        initData();

        // Without a video path there is nothing to play, so the screen closes before any fragment
        // is added. TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(mVideoUrl)) {
            finish();
            return;
        }

        mVideoFragment = VideoFragment.newInstance(isLocalVideo, isFromChat, false,
                mImageUrl, mVideoUrl);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, mVideoFragment)
                .commit();

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void mediaClick(int position) {
        onBackPressed();
    }

    @Override
    public void mediaLongClick(int position) {
        // When the flag is false, a long tap does nothing.
        if (isSaveToLocalAble) {
            showDownloadDialog();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mImageUrl = intent.getStringExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_DYNAMIC_FILE");
        mVideoUrl = intent.getStringExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_VIDEO_PATH");
        isLocalVideo = intent.getBooleanExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_LOCAL_VIDEO", false);
        isFromChat = intent.getBooleanExtra("com.evbevio.cyrivel.activity.recorderVideo.EXTRA_IS_FROM_CHAT", false);
        // The default is true, so a caller that omits this extra keeps saving enabled.
        isSaveToLocalAble = intent.getBooleanExtra(EXTRA_IS_SAVE_TO_LOCAL_ABLE, true);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public int getStatusBarColor() {
        return Color.parseColor("#121216");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, which pairs the two calls for one
        // visit.
        MobclickAgent.onPageStart("shipinbofan");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("shipinbofan");
    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {

    }

    protected void showDownloadDialog() {
        // List order fixes the callback positions: 0 is the save item and 1 is cancel.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(getString(R.string.dialog_btn_save_video_text));
        itemList.add(getString(R.string.cancel));

        BottomMenuListDialog dialog = new BottomMenuListDialog(this, itemList);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // Saving is delegated to the fragment that holds the video. Any other
                        // position, including cancel, falls through and does nothing.
                        PlayVideoActivity.this.mVideoFragment.saveToLocal();
                        break;
                    default:
                        break;
                }
            }

        });
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // This is called after super.finish, so the close animation replaces the default exit
        // transition, and the screen being returned to gets no animation.
        overridePendingTransition(0, R.anim.activity_close);
    }

}
