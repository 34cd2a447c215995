/*
 * Reads the sync choice once in onCreate and keeps it in mSyncType while rows are tapped. Two
 * check icons show the current choice, and the value is written back only in onStop. A long press
 * on the title inflates a stub once to show device details.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.DeviceUtils;

/**
 * Chooses whether cloud album sync uses only Wi-Fi or mobile data as well. The choice is stored in
 * the "cyrivel" preferences under SP_KEY_CLOUD_ALBUM_SYNC_TYPE.
 */
public class CloudAlbumSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stored in preferences as is. updateSyncTypeShow treats any value other than SYNC_TYPE_WIFI
     * as the mobile-and-Wi-Fi choice.
     */
    public static final int SYNC_TYPE_WIFI = 0;
    public static final int SYNC_TYPE_MOBILE_WIFI = 1;

    private ImageView mWifiIV;
    private ImageView mMobileWifiIV;
    private int mSyncType;
    private SharedPreferences mPreferences;
    private ViewStub mTestVS;
    private TextView mTestTV;


    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_setting);
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        mPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        // With no saved value, sync defaults to Wi-Fi only.
        mSyncType = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", SYNC_TYPE_WIFI);
    }

    private void initViews() {
        mWifiIV = (ImageView) findViewById(R.id.iv_activity_cloud_album_setting_wifi);
        mMobileWifiIV = (ImageView) findViewById(R.id.iv_activity_cloud_album_setting_mobile_wifi);
        mTestVS = (ViewStub) findViewById(R.id.vs_iv_activity_cloud_album_setting_test);
        setTitleText(R.string.cloud_album_setting_title);
        updateSyncTypeShow();
    }

    private void updateSyncTypeShow() {
        if (mSyncType == SYNC_TYPE_WIFI) {
            // INVISIBLE rather than GONE keeps both rows the same size whichever icon is shown.
            mWifiIV.setVisibility(View.VISIBLE);
            mMobileWifiIV.setVisibility(View.INVISIBLE);
        } else {
            mWifiIV.setVisibility(View.INVISIBLE);
            mMobileWifiIV.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        findViewById(R.id.rl_activity_cloud_album_setting_wifi).setOnClickListener(this);
        findViewById(R.id.rl_activity_cloud_album_setting_mobile_wifi).setOnClickListener(this);
        titleText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPhoneInformation();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private void showPhoneInformation() {
        // A ViewStub can be inflated only once, so later long presses do nothing and the text
        // keeps the values read the first time.
        if (mTestTV == null) {
            mTestVS.setLayoutResource(R.layout.item_test_text);
            mTestTV = (TextView) mTestVS.inflate();
            mTestTV.setText("CpuInfo：" + DeviceUtils.getCpuInfo() + "\n" +
                    "Manufacturer：" + DeviceUtils.getManufacturer() + "\n" +
                    "ScreenWidth：" + DeviceUtils.getScreenWidth(this) + "\n" +
                    "ScreenHeight：" + DeviceUtils.getScreenHeight(this) + "\n" +
                    "DeviceModel：" + DeviceUtils.getDeviceModel() + "\n" +
                    "SDKVersion：" + DeviceUtils.getSDKVersion() + "\n" +
                    "SDKVersionInt：" + DeviceUtils.getSDKVersionInt());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_cloud_album_setting_wifi:
                mSyncType = SYNC_TYPE_WIFI;
                break;
            case R.id.rl_activity_cloud_album_setting_mobile_wifi:
                mSyncType = SYNC_TYPE_MOBILE_WIFI;
                break;
        }
        // Clicks on other ids leave mSyncType unchanged; the icons are refreshed anyway.
        updateSyncTypeShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving in onStop rather than on each tap stores only the last choice, and only once the
        // screen is left or hidden; apply writes asynchronously.
        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", mSyncType).apply();
    }
}
