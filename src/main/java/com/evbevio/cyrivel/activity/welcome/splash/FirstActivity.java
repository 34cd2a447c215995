/*
 * Shows the splash screen: fades in the welcome image and, when the fade ends, either blocks an
 * emulator with a dialog or moves on toward routing. On API 23 and above it first walks a chain of
 * runtime permissions (storage, then phone state, then fine location) through the single
 * mPermissionGrant callback. Each granted step requests the next one, and the last two grants are
 * checked again against AppOpsManager. A refused check opens a settings dialog that closes the
 * activity. Only a fully allowed chain, or an older API level, reaches gotoActivity, which picks
 * guide, destination guide, main or login and then finishes the splash.
 */
package com.evbevio.cyrivel.activity.welcome.splash;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.welcome.guide.GuideActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

/**
 * 描述:启动页
 */
public class FirstActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the animation starts, and read later by the animation listener.
     */
    private ImageView welcomeImg = null;
    /**
     * Passed only to the storage request; the phone-state and location requests in
     * mPermissionGrant pass false instead.
     */
    private boolean isShowRationale = true;

    // 欢迎页资源id
    private final int welcomeResId = R.drawable.welcome;

    @Override
    protected void onReturnForeground() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavBar();
        setContentView(R.layout.activity_first);
        welcomeImg = (ImageView)findViewById(R.id.iv);
        // 动画效果
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        // Fades from 30% to full opacity over 400 ms. All routing starts in onAnimationEnd, so the
        // splash stays up at least this long.
        alphaAnimation.setDuration(400);
        welcomeImg.startAnimation(alphaAnimation);
        // The animation only begins on the next draw pass, so attaching the listener after
        // startAnimation still delivers both start and end callbacks.
        alphaAnimation.setAnimationListener(new AnimationImpl());
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;// 透明状态栏
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private class AnimationImpl implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // Swaps in the welcome bitmap as the fade begins.
            welcomeImg.setImageBitmap(Utils.readBitmap(getApplicationContext(), welcomeResId));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The dialog can't be cancelled, and its only button finishes the activity, so an
            // emulator never reaches the permission chain or routing.
            if(CommonUtils.checkEmulator(FirstActivity.this)){

                CustomDialog.Builder builder = new CustomDialog.Builder(FirstActivity.this);
                builder.setTitle("提示");
                builder.setMessage(R.string.illegal_device);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                CustomDialog customDialog = builder.create();
                customDialog.setCancelable(false);
                customDialog.show();

            }else if (Build.VERSION.SDK_INT>=23){
                // Runtime permissions exist from API 23. The result comes back through
                // onRequestPermissionsResult and PermissionUtils to mPermissionGrant, which
                // continues the chain. Older levels skip straight to routing.
                PermissionUtils.requestPermission(FirstActivity.this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, true,mPermissionGrant,isShowRationale);
            }else {
                gotoActivity();
            }
        }
    }

    /**
     * Each case requests the next permission, and only the location case calls gotoActivity. For
     * example, granting storage requests phone state; granting phone state stores the device id
     * and requests location; granting location routes onward.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        // AppOpsManager.checkOp needs API 19. This callback is only reached from the API 23
        // branch.
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onPermissionGranted(int requestCode) {
            AppOpsManager appops = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            switch (requestCode) {
                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
                    // 接着申请读取手机状态权限
                    PermissionUtils.requestPermission(FirstActivity.this, PermissionUtils.CODE_READ_PHONE_STATE, true,mPermissionGrant,false);
                    break;
                case PermissionUtils.CODE_READ_PHONE_STATE:
                    // 读取手机状态权限
                    int uidPhone = Process.myUid();
                    // The app-op mode must also be MODE_ALLOWED. Any other mode shows the settings
                    // dialog instead, so the device id is stored only once this op is allowed.
                    if (appops.checkOp("android:read_phone_state", uidPhone, getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                        DeviceIdUtil.storeDeviceId();
                        PermissionUtils.requestPermission(FirstActivity.this, PermissionUtils.CODE_ACCESS_FINE_LOCATION, true,mPermissionGrant,false);
                    } else {
                        showMessageSettingDialog(FirstActivity.this,true,R.string.permission_read_phone_hint);
                    }

                    break;
                case PermissionUtils.CODE_ACCESS_FINE_LOCATION:
                    // 定位权限
                    int uidLocation = Process.myUid();
                    if (appops.checkOp("android:fine_location", uidLocation, getPackageName()) == AppOpsManager.MODE_ALLOWED) {
                        gotoActivity();
                    }else {
                        showMessageSettingDialog(FirstActivity.this,true,R.string.permission_access_fine_location_hint);
                    }
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Hands every permission result to PermissionUtils, which calls back into mPermissionGrant
        // to continue the chain.
        PermissionUtils.requestPermissionsResult(this, requestCode, true, permissions, grantResults,mPermissionGrant);
    }
    private void gotoActivity() {
        CommonSP commonSP = CommonSP.getInstance(this);
        // The first launch for key 83 shows the guide. The flag is cleared before leaving, so the
        // next launch goes through tryLoginAction.
        if (commonSP.isVersionFirstLaunch(83)) {// 版本的第一次启动
            commonSP.setVersionFirstLaunch(83, false);
            // 需要引导页
            startActivity(new Intent(this, GuideActivity.class));
            // Finishing removes the splash from the back stack.
            finish();
        } else {
            tryLoginAction();
        }
    }
    private void tryLoginAction() {
        // Runs after the storage request on API 23 and above.
        CommonUtils.createSDCardDir(); //创建SD卡目录

        //通过本地保存的Token来验证是否登录过,登陆就进入MainActivity,没有就进入LoginActivity
        String token = UserConfig.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            String isSetDestination = UserConfig.getInstance().getIsSetDestination();
            // The file name "cyrivel"+userId and the key IS_SET_DESTINATION must match what
            // AttentionCityGuideActivity.initData writes. The flag is per account on this device.
            SharedPreferences sp = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
            boolean isSet = sp.getBoolean("IS_SET_DESTINATION", false);//该账号此手机端是否设置过
            // Example: the server flag is "1" and this device has no local flag for the account,
            // so the destination guide opens. That guide's initData then sets the server value to
            // "0" and the local flag to true, so later launches go to MainActivity.
            if ("1".equals(isSetDestination) && !isSet) {//未跳转过新手向导页的设目的地
                // No isGuide extra is sent, so the guide runs in guide mode.
                AttentionCityGuideActivity.actionStart(mContext, "");
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        } else {
            startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
        }
        // Reached on every path, so the splash never stays under the next screen.
        finish();
    }
    private void showMessageSettingDialog(final Activity activity, boolean isChat, int strId) {
        AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(strId)
                .setPositiveButton(R.string.permission_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // Both buttons end the splash, and this one first opens the
                                // permission settings.
                                JumpPermissionManagement.manageSettingForRom(activity);
                                FirstActivity.this.finish();
                            }
                        }).setNegativeButton(R.string.permission_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                FirstActivity.this.finish();
                            }
                        }).create();
        // getButton returns the dialog's buttons only after show(), so the styling has to come
        // after it.
        mAlertDialog.show();
        Button btnNegative = mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNegative.setTextSize(16f);
        btnPositive.setTextSize(16f);
        btnNegative.setTextColor(Color.GRAY);
    }

}
