/*
 * Presents an app update prompt as its own activity and, on confirmation, starts UpdateService
 * with the download address. actionStart packs the version, description, address and update state
 * into extras. onCreate reads them in initData before initViews and setListeners, because both of
 * those depend on the forced flag and initViews also needs the description. An update state of "2"
 * makes the update forced: cancel, a background tap and the back key no longer close the screen,
 * and OK stays on screen as a disabled downloading button.
 */
package com.evbevio.cyrivel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.services.UpdateService;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.StatusBarUtils;

public class UpdateDialogActivity extends FragmentActivity implements View.OnClickListener {

    private static final String EXTRA_VERSION = "com.evbevio.cyrivel.activity.EXTRA_VERSION";
    private static final String EXTRA_DESCRIPTION = "com.evbevio.cyrivel.activity.EXTRA_DESCRIPTION";
    private static final String EXTRA_UPLOAD_ADDRESS = "com.evbevio.cyrivel.activity.EXTRA_UPLOAD_ADDRESS";
    private static final String EXTRA_UPDATE_STATE = "com.evbevio.cyrivel.activity.EXTRA_UPDATE_STATE";

    private String mUploadAddress;
    private String mDescription;
    private boolean isForcedUpdating;

    private Button mCancelBT;
    private Button mOkBT;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity, such
     * as a service or the application.
     */
    public static void actionStart(Context context, String version, String description, String uploadAddr, String updateState) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_UPLOAD_ADDRESS, uploadAddr);
        intent.putExtra(EXTRA_UPDATE_STATE, updateState);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        initStatusBar();
        initData();
        initViews();
        setListeners();
    }

    /**
     * Turns off fits-system-windows and makes the status bar translucent once the layout is set.
     */
    private void initStatusBar(){
        StatusBarCompat.setFitsSystemWindows(getWindow(), false);
        StatusBarUtils.translucentStatusBar(this,true);
    }

    private void initData() {
        Intent intent = getIntent();
        intent.getStringExtra(EXTRA_VERSION);
        mDescription = intent.getStringExtra(EXTRA_DESCRIPTION);
        mUploadAddress = intent.getStringExtra(EXTRA_UPLOAD_ADDRESS);
        // "2".equals keeps a missing extra from throwing; null or any other value means the user
        // may cancel.
        String updateState = intent.getStringExtra(EXTRA_UPDATE_STATE);
        isForcedUpdating = "2".equals(updateState);  //强制更新
    }

    private void initViews() {
        TextView titleTV = (TextView) findViewById(R.id.tv_activity_update_dialog_title);
        TextView messageTV = (TextView) findViewById(R.id.tv_activity_update_dialog_message);
        mCancelBT = (Button) findViewById(R.id.bt_activity_update_dialog_cancel);
        mOkBT = (Button) findViewById(R.id.bt_activity_update_dialog_ok);

        messageTV.setText(mDescription);

        mCancelBT.setVisibility(isForcedUpdating ? View.GONE : View.VISIBLE);     //强制更新隐藏取消按钮
    }

    /**
     * In a forced update, cancel and the background area get no listener at all, so taps on them
     * do nothing.
     */
    private void setListeners() {
        mOkBT.setOnClickListener(this);
        if (!isForcedUpdating) {
            mCancelBT.setOnClickListener(this);
            findViewById(R.id.rl_activity_update_dialog_background).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_update_dialog_background:
                //点击空白区域，若非强制更新则同点击取消按钮
            case R.id.bt_activity_update_dialog_cancel:
                finishActivity();
                break;
            // In a forced update the screen stays open after the service starts, with OK disabled
            // so another tap cannot start the service again.
            case R.id.bt_activity_update_dialog_ok:
                Intent it = new Intent(this, UpdateService.class);
                it.putExtra("uploadAddr", mUploadAddress);
                startService(it);

                // 强制更新则设置按钮可用状态及文字
                if (isForcedUpdating) {
                    mOkBT.setText(R.string.update_dialog_downloading);
                    mOkBT.setEnabled(false);
                } else {
                    finishActivity();
                }
                break;
        }
    }

    /**
     * Replaces the default exit transition with no enter animation (0) and the
     * activity_close_alpha exit animation; overridePendingTransition follows finish() so that it
     * applies to this close.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_close_alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;

        // Back is always consumed by returning true, so the default back handling never runs; it
        // closes the screen only when the update is not forced. Every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            //屏蔽返回键的点击事件及返回键本身
            if (!isForcedUpdating) {
                finishActivity();
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }

        return isHandled;
    }
}
