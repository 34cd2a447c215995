/*
 * Shows two sync choices with an indicator image on the selected one. The choice is kept as an int
 * in the "cyrivel" SharedPreferences under SP_KEY_CLOUD_ALBUM_SYNC_TYPE. It is read once in
 * initData, defaulting to SYNC_TYPE_WIFI, changed in memory on each tap, and written back only in
 * onStop. A long press on the title inflates a hidden text view once and fills it with device
 * details.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.DeviceUtils;

/**
 * Function：云端相册设置
 *
 */
public class CloudAlbumSettingActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These values are stored in preferences. updateSyncTypeShow treats any value other than
     * SYNC_TYPE_WIFI as the second option.
     */
    public static final int SYNC_TYPE_WIFI = 0;
    public static final int SYNC_TYPE_MOBILE_WIFI = 1;

    private ImageView mWifiIV;
    private ImageView mMobileWifiIV;
    private ViewStub mTestVS;
    private TextView mTestTV;

    private SharedPreferences mPreferences;

    private int mSyncType;

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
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
        mPreferences = getSharedPreferences("cyrivel", MODE_PRIVATE);
        // A missing key yields SYNC_TYPE_WIFI, so a fresh install shows the first option selected.
        mSyncType = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", SYNC_TYPE_WIFI);
    }

    private void initViews() {
        mWifiIV = (ImageView) findViewById(R.id.iv_activity_cloud_album_setting_wifi);
        mMobileWifiIV = (ImageView) findViewById(R.id.iv_activity_cloud_album_setting_mobile_wifi);
        mTestVS = (ViewStub) findViewById(R.id.vs_iv_activity_cloud_album_setting_test);

        setTitleText(R.string.cloud_album_setting_title);
        updateSyncTypeShow();
    }

    /**
     * Exactly one indicator is visible. INVISIBLE rather than GONE keeps both rows the same size.
     */
    private void updateSyncTypeShow() {
        if (mSyncType == SYNC_TYPE_WIFI) {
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
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    private void showPhoneInformation() {
        // A ViewStub can be inflated only once, so the null check stops a second long press from
        // inflating again, which would throw.
        if (mTestTV == null) {
            mTestVS.setLayoutResource(R.layout.item_test_text);
            mTestTV = (TextView) mTestVS.inflate();
            mTestTV.setText("CpuInfo：" + DeviceUtils.getCpuInfo() + "\n" +
                    "Manufacturer：" + DeviceUtils.getManufacturer() + "\n" +
                    "ScreenWidth：" + DeviceUtils.getScreenWidth(this) + "\n" +
                    "ScreenHeight：" + DeviceUtils.getScreenHeight(this) + "\n" +
                    "DeviceModel：" + DeviceUtils.getDeviceModel() + "\n" +
                    "SDKVersion：" + DeviceUtils.getSDKVersion() + "\n" +
                    "SDKVersionInt：" + DeviceUtils.getSDKVersionInt()
            );
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view keep mSyncType but still refresh the indicators.
        switch (v.getId()) {
            case R.id.rl_activity_cloud_album_setting_wifi :
                mSyncType = SYNC_TYPE_WIFI;
                break;
            case R.id.rl_activity_cloud_album_setting_mobile_wifi :
                mSyncType = SYNC_TYPE_MOBILE_WIFI;
                break;
        }
        updateSyncTypeShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The choice is persisted only here. apply() writes asynchronously, and a process killed
        // before onStop loses the last selection.
        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_SYNC_TYPE", mSyncType)
                .apply();
    }

    @Override
    public boolean hasActionBar() {
        return true;
    }
}
