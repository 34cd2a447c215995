/*
 * Shows a welcome image that fades in, and when the fade ends either blocks the device or starts
 * the launch routing. If CommonUtils.checkEmulator returns true, a non-cancelable dialog stops the
 * flow. Otherwise, on API 23 and up, runtime permission requests are chained through
 * mPermissionGrant: request code 8 leads to 2, 2 to 5, and 5 to gotoActivity. At steps 2 and 5 the
 * matching app op must also be allowed, or a dialog closes the activity. gotoActivity sends each
 * app version's first launch to the guide screen. Later launches go to tryLoginAction, which picks
 * the main screen, the city picker, the login screen or a background login from stored user data.
 */
package com.evbevio.cyrivel.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.login.AttentionCityGuideActivity;
import com.evbevio.cyrivel.activity.login.GuideActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.util.JumpPermissionManagement;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

public class FirstActivity extends BaseActivity{

    private ImageView welcomeImg = null;
    /**
     * Passed only to the first request (code 8); every later request in the chain passes false.
     */
    private boolean isShowRationale = true;
    /**
     * Decoded through Utils.readBitmap when the fade starts, replacing whatever the layout showed
     * in the view.
     */
    private final int welcomeResId = R.drawable.welcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavBar();
        setContentView(R.layout.activity_first);
        welcomeImg = (ImageView) findViewById(R.id.iv);
        // The fade goes from 30% to full opacity over 400 ms. The listener is attached after
        // startAnimation, on the same main-thread turn and before the first frame runs the
        // animation, so onAnimationEnd still fires and drives all the routing.
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        anima.setDuration(400);// 设置动画显示时间
        welcomeImg.startAnimation(anima);
        anima.setAnimationListener(new AnimationImpl());
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private class AnimationImpl implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            welcomeImg.setImageBitmap(Utils.readBitmap(getApplicationContext(), welcomeResId));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The dialog cannot be cancelled, and its only button finishes the activity, so
            // neither permissions nor routing ever run on this path.
            if (CommonUtils.checkEmulator(FirstActivity.this)) {
                CustomDialog.Builder builder = new CustomDialog.Builder(FirstActivity.this);
                builder.setTitle("提示");
                builder.setMessage(R.string.illegal_device);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                // Below API 23 permissions are granted at install time, so routing starts at once
                // without the chain.
                if (Build.VERSION.SDK_INT >= 23) {
                    PermissionUtils.requestPermission(FirstActivity.this,
                            8, true, mPermissionGrant, isShowRationale);
                } else {
                    gotoActivity();
                }
            }
        }

    }

    /**
     * Each case requests the next permission only after the current one is granted. A failed
     * app-op check shows the settings dialog and returns, so the chain stops there.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void onPermissionGranted(int requestCode) {
            // AppOpsManager.checkOp with string op names needs API 19, which is why the method
            // carries the KITKAT requirement.
            AppOpsManager mAppOps = (AppOpsManager)getSystemService(Context.APP_OPS_SERVICE);
            switch (requestCode) {
                case 8://申请权限
                    PermissionUtils.requestPermission(FirstActivity.this, 2,
                            true, mPermissionGrant, false);
                    break;
                case 2:
                    // The app-op mode is checked apart from the runtime grant. Any mode other than
                    // MODE_ALLOWED ends the chain here.
                    if (mAppOps.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, android.os.Process.myUid()
                            , getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                        showMessageSettingDialog(FirstActivity.this, true, R.string.permission_read_phone_hint);
                        return;
                    }
                    // The device id is stored only once the phone-state op is allowed, and before
                    // location is requested.
                    DeviceIdUtil.storeDeviceId();
                    PermissionUtils.requestPermission(FirstActivity.this, 5,
                            true, mPermissionGrant, false);
                    break;
                case 5:
                    if (mAppOps.checkOp(AppOpsManager.OPSTR_FINE_LOCATION, android.os.Process.myUid()
                            , getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                        showMessageSettingDialog(FirstActivity.this, true, R.string.permission_access_fine_location_hint);
                        return;
                    }
                    // Routing happens only at the end of the chain, after the location op is
                    // confirmed.
                    gotoActivity();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The same mPermissionGrant used for every request is handed over here, so results from
        // codes 8, 2 and 5 all come back into the switch above.
        PermissionUtils.requestPermissionsResult(this, requestCode, true,
                permissions, grantResults, mPermissionGrant);
    }

    private void gotoActivity() {
        SharedPreferences sharedPreferences = getSharedPreferences("preference.conf",
                Context.MODE_PRIVATE);
        // The key changes with the version code. For example, version code 12 gives
        // "is_version_12_first_launch". The default of true means an absent key counts as a first
        // launch, so each new version shows the guide once.
        String isVersionFirstLaunch = "is_version_" + Utils.getInstance()
                .getVersionCode(FirstActivity.this) + "_first_launch";
        if(sharedPreferences.getBoolean(isVersionFirstLaunch, true)) {
            //如果是第一次启动,则先进入功能引导页
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            // The flag is saved asynchronously with apply, after the guide has been started.
            sharedPreferences.edit().putBoolean(isVersionFirstLaunch, false).apply();

            // This route never calls tryLoginAction; the login decisions wait for the next launch.
            finish();
        } else {
            tryLoginAction();
        }
    }

    private void tryLoginAction() {
        CommonUtils.createSDCardDir();
        String aUsername = UserConfig.getInstance(mContext).getUserPhone();
        String aUserPsw = UserConfig.getInstance(mContext).getUserPassword();
        String aTargetArea = UserConfig.getInstance(mContext).getTargetArea();
        String aloginType = UserConfig.getInstance(mContext).getLoginType();
        String aUserId = UserConfig.getInstance(mContext).getUserId();
        // A saved token takes precedence over any stored password; the empty-password and password
        // branches are reached only without one.
        if(!TextUtils.isEmpty(UserConfig.getInstance().getToken())) {//token不为空，进主页
            SharedPreferences preferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
            boolean isRegister = preferences.getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
            // This file is the per-user one from SPUtils, while the sign-up flag is read from the
            // shared "cyrivel" file.
            preferences = getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE);
            boolean isHasAttentionCity = preferences.getBoolean("IS_HAS_CHOOSE_ATTENTION_CITY", false);
            String phoneCode = preferences.getString("USER_COUNTRY_PHONE_CODE", "");
            LogUtil.d("AttentionCityGuideActivity", "isRegister = " + isRegister + "/isHasAttentionCity = " + isHasAttentionCity);
            // The city picker opens only for a signed-up user who has no chosen city and has a
            // stored country phone code; in all other cases the main screen opens.
            if(isRegister && !isHasAttentionCity && !TextUtils.isEmpty(phoneCode)) {//先判断是否进入选择关注的城市页面
                AttentionCityGuideActivity.actionStart(mContext, phoneCode);
            }else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
            finish();
        }else if(TextUtils.isEmpty(aUserPsw)){
            //密码为空
            if(!TextUtils.isEmpty(aUserId)){
                // With a user id, a stored target area leads to the main screen. Without a target
                // area, login type "4" leads to the login screen and any other type to the main
                // screen.
                if(!TextUtils.isEmpty(aTargetArea)){
                    //目的地为非空,直接进入主页
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }else{
                    //目的地为空
                    if("4".equals(aloginType)){
                        //非正常登录，直接进入登陆页面
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }else{
                        //目的地为空，但是有userId
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                }
            }else{
                //userId为空,直接进入登录
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
            // The token branch and this empty-password branch finish here. The login-request
            // branch leaves the activity open.
            finish();
        }else{
            //密码为非空,请求登录
            HttpUtil.getInstance().startLoginAsyncTask(FirstActivity.this, aUsername, aUserPsw,
                    UserConfig.getInstance().getRegistCountryCode(), false, false);
        }
    }

    /**
     * Both buttons finish the calling activity, and the dialog cannot be cancelled, so showing it
     * always ends this launch. The positive button first opens the settings page through
     * JumpPermissionManagement.
     */
    private void showMessageSettingDialog(final Activity activity, final boolean isCloseActivity, int message) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed).setMessage(message)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JumpPermissionManagement.manageDrawOverlaysForRom(activity);
                        finish();
                    }
                })
                .setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.show();
        // AlertDialog creates its buttons when it is shown, so they are styled only after show().
        Button btnNagative=dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive=dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btnNagative.setTextSize(16);
        btnPositive.setTextSize(16);
        btnNagative.setTextColor(Color.GRAY);
    }

}
