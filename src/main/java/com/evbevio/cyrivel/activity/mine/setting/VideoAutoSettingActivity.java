/*
 * Lets the user pick one of three video autoplay modes (off, Wi-Fi only, or always) and stores the
 * choice as three booleans in the private "cyrivel" preferences file. onCreate reads the three
 * flags, then initView looks up the rows and check images, initData shows the check image of each
 * flag that is true, and initEvent attaches the click handler. The order matters because initData
 * and initEvent use the views that initView finds. A click writes true for the chosen key and
 * false for the other two, then shows only that row's check image.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;

/**
 * 视频是否自动播放
 */
public class VideoAutoSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference keys for the three modes; onClick always writes all three so that exactly one of
     * them is true.
     */
    private static final String IS_VIDEO_AUTO_CLOSE = "is_video_auto_close";
    private static final String IS_VIDEO_AUTO_WIFI = "is_video_auto_wifi";
    private static final String IS_VIDEO_AUTO_ALL = "is_video_auto_all";
    private RelativeLayout mAutoClose, mAutoWifi, mAutoAll;
    private boolean is_video_auto_close, is_video_auto_wifi, is_video_auto_all;
    private SharedPreferences sp;
    private ImageView mImageClose,mImageWifi,mImageAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auto_setting);
        setTitleText("视频");
        
        sp= getSharedPreferences("cyrivel", MODE_PRIVATE);
        // With nothing stored yet, close defaults to true and the other two to false, so a fresh
        // install shows "off" checked.
        is_video_auto_close =sp.getBoolean(IS_VIDEO_AUTO_CLOSE, true);
        is_video_auto_wifi =sp.getBoolean(IS_VIDEO_AUTO_WIFI, false);
        is_video_auto_all =sp.getBoolean(IS_VIDEO_AUTO_ALL, false);
        
        initView();
        initData();
        initEvent();
    }


    
    private void initEvent() {
        mAutoClose.setOnClickListener(this);
        mAutoWifi.setOnClickListener(this);
        mAutoAll.setOnClickListener(this);
    }

    private void initData() {
        // INVISIBLE rather than GONE keeps the image's space in the layout, so a row does not
        // change size when its check is hidden.
        mImageClose.setVisibility(is_video_auto_close?View.VISIBLE:View.INVISIBLE);
        mImageWifi.setVisibility(is_video_auto_wifi?View.VISIBLE:View.INVISIBLE);
        mImageAll.setVisibility(is_video_auto_all?View.VISIBLE:View.INVISIBLE);
    }

    private void initView() {
        mAutoClose = (RelativeLayout) findViewById(R.id.rl_video_auto_close);
        mAutoWifi = (RelativeLayout) findViewById(R.id.rl_video_auto_wifi);
        mAutoAll = (RelativeLayout) findViewById(R.id.rl_video_auto_all);

        mImageClose=(ImageView) findViewById(R.id.image_video_auto_close);
        mImageWifi=(ImageView) findViewById(R.id.image_video_auto_wifi);
        mImageAll=(ImageView) findViewById(R.id.image_video_auto_all);
    }

    @Override
    public void onClick(View v) {
        // Each row id selects a mode; a click from any other view falls to default and changes
        // nothing.
        switch (v.getId()) {
        case R.id.rl_video_auto_close:
            // Each apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a later getBoolean in this process sees all three new values.
            sp.edit().putBoolean(IS_VIDEO_AUTO_CLOSE, true).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_WIFI, false).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_ALL, false).apply();
            
            mImageClose.setVisibility(View.VISIBLE);
            mImageWifi.setVisibility(View.INVISIBLE);
            mImageAll.setVisibility(View.INVISIBLE);
            break;
        case R.id.rl_video_auto_wifi:
            sp.edit().putBoolean(IS_VIDEO_AUTO_WIFI, true).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_CLOSE, false).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_ALL, false).apply();
            
            mImageWifi.setVisibility(View.VISIBLE);
            mImageClose.setVisibility(View.INVISIBLE);
            mImageAll.setVisibility(View.INVISIBLE);
            break;
        case R.id.rl_video_auto_all:
            sp.edit().putBoolean(IS_VIDEO_AUTO_ALL, true).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_CLOSE, false).apply();
            sp.edit().putBoolean(IS_VIDEO_AUTO_WIFI, false).apply();
            
            mImageAll.setVisibility(View.VISIBLE);
            mImageClose.setVisibility(View.INVISIBLE);
            mImageWifi.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }
}
