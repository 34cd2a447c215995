/*
 * Signs a user in either with a phone number and password or through a third-party account on
 * WeChat, QQ or Weibo, then routes the user onward. Password login is validated locally and handed
 * to HttpUtil.startLoginAsyncTask. Third-party login goes in three steps: umengLogin fetches the
 * platform profile, mUMAuthListener extracts an id, and thirdPlatformLogin calls the server. On
 * success, updateThirdLoginInfo rewrites the shared UserConfig before the next screen is chosen.
 * Location results from the base class fill geoLat and geoLng, which the third-party request
 * sends. A screenshot listener runs from onCreate until onDestroy.
 */
package com.evbevio.cyrivel.activity.welcome.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.ScreenShotActivity;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.HelpFeedbackActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.activity.welcome.user.CountryActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.CommonSP;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.ThirdLoginInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.ScreenShotListenManager;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.iv_del_clean)
    ImageView mIvDelClean;
    @BindView(R.id.et_login_name)
    EditText mEtLoginName;
    @BindView(R.id.btn_login_submit)
    Button mBtnLoginSubmit;

    @BindView(R.id.et_login_password)
    EditText mEtLoginPassword;
    @BindView(R.id.iv_clean_psw)
    ImageView mIvCleanPsw;
    @BindView(R.id.tv_country_code)
    TextView mTvCountryCode;
    @BindView(R.id.cb_seen)
    CheckBox mCbSeen;


    @BindView(R.id.rl_login_name_container)
    RelativeLayout mRlLoginNameContainer;
    @BindView(R.id.rl_psw_container)
    RelativeLayout mRlPswContainer;
    /**
     * Selected country, used for the dialing-code check in loginAccount, the name length filter
     * and the city guide launch. It defaults to "+86", so a phone number must have 11 digits until
     * another country is picked.
     */
    Country currentCountry = new Country("41", "China", "中国", "+86", "CN");//默认中国
    /**
     * Request code that ties the CountryActivity result back to onActivityResult.
     */
    private static final int REQUEST_FOR_COUNTRY = 100;
    /**
     * Stays null until locationResult runs. While it is null, thirdPlatformLogin sends an empty
     * string instead of a coordinate.
     */
    private Double geoLat;
    private Double geoLng;
    /**
     * Created in observableScreenShot and stopped in onDestroy, so onDestroy assumes onCreate got
     * as far as observableScreenShot.
     */
    private ScreenShotListenManager mScreenShotListenManager;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_user_login);
        // Binding must happen before initData and initEvent, because both use the bound views.
        ButterKnife.bind(this);

        // Starts the base class location lookup; its callback arrives later in locationResult.
        locationUtil.start(this);
        // Closes every other tracked activity, so the login screen is left alone in the stack.
        // onNewIntent repeats this.
        AppManager.getAppManager().finishActivityExcept(UserLoginActivity.class);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff00ff")));
        initData();
        initEvent();
        observableScreenShot();
    }

    private void observableScreenShot() {
        // Reports screenshots taken while this activity is alive. The foreground check drops shots
        // taken while the app is in the background.
        mScreenShotListenManager = ScreenShotListenManager.newInstance(this);
        mScreenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(final Context context , final String imageFile) {
                        if (Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                            showScreedShotDialog(imageFile);
                        }
                    }
                }
        );
        mScreenShotListenManager.startListen();
    }

    private void showScreedShotDialog(String imageFile) {
        // Opens the preview from whichever activity is current, not from this one, because the
        // listener stays active while other screens are on top.
        ScreenShotActivity.actionStart(ApplicationLike.getInstance().getCurrentActivity(),imageFile);
    }

    private void initData() {
        // Three sources write the name field in turn: the "phoneNumber" extra, the stored user
        // phone, and then the last login account. Whatever setText runs last decides what the
        // field shows.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            mEtLoginName.setText(phoneNumber);
        }
        if (UserConfig.getInstance().getUserPhone() != null) {
            mEtLoginName.setText(UserConfig.getInstance().getUserPhone());
            mEtLoginName.setSelection(mEtLoginName.getText().toString().length());
        }
        mEtLoginName.setText(CommonSP.getInstance(UserLoginActivity.this).getLastLoginAccount());
        mEtLoginName.setSelection(mEtLoginName.getText().toString().length());
        // Caps input at 11 characters, the length of a "+86" number. onActivityResult replaces
        // this cap when the country changes.
        mEtLoginName.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(11)});
        mIvDelClean.setVisibility(mEtLoginName.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Blanks the stored user id and saves it as soon as the login screen opens, so the app
        // holds no signed-in id while this screen is shown.
        UserConfig.getInstance().setUserId("");
        UserConfig.getInstance().save(mContext);
        // A caller that forced a logout passes "forceLogout" plus a "message" extra, and
        // showForceOutDialog displays that message.
        if (getIntent().getBooleanExtra("forceLogout", false)) {
            showForceOutDialog();
        }

    }

    private void showForceOutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The message comes from the intent that opened this screen, not from onNewIntent, so a
        // later forced-logout intent keeps showing the first message.
        builder.setMessage(getIntent().getStringExtra("message"));
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    private void initEvent() {
        // The watchers toggle the clear icons, the show-password box and the submit button as text
        // changes.
        mEtLoginName.addTextChangedListener(loginNameListener);
        mEtLoginPassword.addTextChangedListener(pswListener);
        mCbSeen.setOnCheckedChangeListener(this);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Handles clicks for every tappable control in the layout. The social buttons set type before
     * umengLogin, because mUMAuthListener passes that field on to the server.
     */
    @OnClick({R.id.btn_login_submit, R.id.tv_forget_psw, R.id.iv_clean_psw, R.id.iv_del_clean, R.id.tv_regist_account, R.id.tv_country_code, R.id.ivWeixin, R.id.ivQQ, R.id.ivWeibo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login_submit://登录
                loginAccount();
                break;
            case R.id.iv_clean_psw://清除密码
                mEtLoginPassword.setText("");
                break;
            case R.id.iv_del_clean://清除账号
                mEtLoginName.setText("");
                break;
            case R.id.tv_regist_account://注册
                Intent intent = new Intent(UserLoginActivity.this, NewsRegisterActivity.class);
                // The same registration screen serves both flows. The "type" extra selects
                // "register" here and "forgetPwd" in showHelpDialog.
                intent.putExtra("type", "register");
                startActivity(intent);
                break;
            case R.id.tv_country_code://选择国家
                Intent intentFormCountry = new Intent(mContext, CountryActivity.class);
                startActivityForResult(intentFormCountry, REQUEST_FOR_COUNTRY);
                break;
            case R.id.tv_forget_psw://忘记密码
                showHelpDialog();
                break;
            case R.id.ivWeixin:
                // 1, 2 and 3 match the Type codes listed in thirdPlatformLogin: WeChat, QQ and
                // Weibo.
                type = 1;
                umengLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.ivQQ:
                type = 2;
                umengLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.ivWeibo:
                type = 3;
                umengLogin(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void showHelpDialog() {
        // The list order fixes the click positions: 0 resets the password, 1 opens help, and 2
        // (cancel) matches no branch, so it does nothing.
        List<String> mapMorelistItems = new ArrayList<>(3);
        mapMorelistItems.add(getString(R.string.reset_pswd_by_phone));
        mapMorelistItems.add(getString(R.string.help_and_feedback));
        mapMorelistItems.add(getString(R.string.cancel));

        BottomMenuListDialog helpDialog = new BottomMenuListDialog(mContext, mapMorelistItems);
        helpDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    Intent intent = new Intent(UserLoginActivity.this, NewsRegisterActivity.class);
                    intent.putExtra("type", "forgetPwd");
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent1 = new Intent(UserLoginActivity.this, HelpFeedbackActivity.class);
                    startActivity(intent1);
                }
            }
        });
        helpDialog.show();
    }

    /**
     * Platform of the login in progress. mUMAuthListener reads it to choose which map key holds
     * the user id.
     */
    private SHARE_MEDIA platform;

    /**
     * Type code sent to the server, set in onViewClicked just before umengLogin.
     */
    private int type = 1;

    private void umengLogin(SHARE_MEDIA shareMedia) {
        // Must be stored before getPlatformInfo runs, because onComplete compares against it.
        this.platform = shareMedia;
        // The loading message can be cancelled here. The password login shows its message as not
        // cancellable.
        showLoginStatus(R.string.please_loading, true);
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        // Asks for authorization during the profile fetch, so the result map carries the access
        // token and ids read in onComplete.
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(config);
        umShareAPI.getPlatformInfo(this, shareMedia, mUMAuthListener);
    }

    /**
     * Receives the platform profile. Every path that stops here hides the loading message; a
     * successful path keeps it up through thirdPlatformLogin.
     */
    private UMAuthListener mUMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (map != null) {
                // only the keys are logged, the map carries the access token
                LogUtil.i("cyrivel", "info=" + map.keySet());
                String userName = "";
                String uid;
                String userGender = "";
                String userPhoto = "";
                // Missing keys leave these values as empty strings rather than null, so the
                // request params hold "" for them.
                if (map.containsKey("screen_name")) {
                    userName += map.get("screen_name");
                }
                if (map.containsKey("gender")) {
                    userGender += map.get("gender");
                }

                // Maps the platform's gender value onto the server's M/F codes. "1", "男" and "m"
                // or "M" all become M. Anything else, including a missing value, becomes F; for
                // example "2" gives F.
                if ("1".equals(userGender) || "男".equals(userGender) || "M".equalsIgnoreCase(userGender)) {
                    userGender = "M";
                } else {
                    userGender = "F";
                }
                if (map.containsKey("profile_image_url")) {
                    userPhoto += map.get("profile_image_url");
                }
                String accessToken = map.get("access_token");
                // Only WeChat supplies a union id. For QQ and Weibo it stays null, and
                // thirdPlatformLogin then leaves it out of the request.
                String unioid = null;
                // Each platform keeps its user id under a different key: "uid" for QQ and Weibo,
                // and "openid" for WeChat.
                if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) {
                    uid = map.get("uid");
                } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) {
                    uid = map.get("openid");
                    unioid = map.get("unionid");
                } else if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) {
                    uid = map.get("uid");
                } else {
                    uid = null;
                }
                // The login goes ahead only when the platform returned a non-empty id for the
                // user.
                if (TextUtils.isEmpty(uid)) {
                    hideProgress();
                    Utils.getInstance().showTextToast("登录失败,请稍后重试");
                    return;
                }
                thirdPlatformLogin(uid, userName, userPhoto, accessToken, userGender, type, unioid);
            } else {
                hideProgress();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideProgress();
            // Without a throwable, the only effect is hiding the loading message, and no report or
            // toast appears.
            if (throwable != null) {
                Throwable ex = throwable;
                ex.printStackTrace();
                Map<String, String> params = new HashMap<>();
                // Builds a diagnostic string from the platform, app version, error code and
                // message. It is posted as a form together with the device make, model, Android
                // release and SDK level.
                params.put("error", String.format(Locale.getDefault(), "类型:%s APP版本%s Code:%d %s", String.valueOf(share_media), Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext()), i, ex.getMessage()));
                params.put("deviceid", String.format(Locale.getDefault(), "%s--%s\tAndroid %s SDK %s", android.os.Build.MANUFACTURER, android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, android.os.Build.VERSION.SDK_INT));
                params.put("phoneNumber", "");
                params.put("media", String.valueOf(share_media));
                params.put("errCode", String.valueOf(i));
                // The callback is null, so whatever the report request returns is ignored and does
                // not change what the user sees.
                APIClient.post("https://api.travelapp.example/travelapp/app//v2/loginFailToEmail/loginFailToEmail", params, (RequestCallBack) null);
                LogUtil.e("LOGIN", "获取用户信息失败" + i + ex.getMessage());
                Utils.getInstance().showTextToast("获取用户信息失败,请稍后重试");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Cancelling logs the code and hides the loading message, and shows the user no
            // message.
            LogUtil.e("LOGIN", "获取用户信息失败" + i);
            hideProgress();
        }
    };


    /**
     * 第三方登录
     *
     * @param thirdIdentity
     * @param userName
     * @param userIcon
     * @param Token
     * @param userGender    性别 M 男 ， F 女
     */
    private void thirdPlatformLogin(String thirdIdentity, String userName, String userIcon, String Token, String userGender, int Type, String unionid) {
        // Sends the platform identity, profile, token and location to the server. A result code of
        // 10000 means success; other codes show a toast and leave the user on this screen.
        Map<String, String> params = new HashMap<>(8);
        params.put("thirdIdentity", thirdIdentity);//第三方身份标志
        params.put("userName", userName);//第三方用户名
        params.put("userIcon", userIcon);//第三方头像
        params.put("Token", Token);//第三方token
        params.put("userGender", userGender);
        params.put("Type", String.valueOf(Type));//1.微信，2.QQ,3微博，4.cyrivel
        // Coordinates come from locationResult. If no fix has arrived yet, both are sent as empty
        // strings.
        params.put("longitude", this.geoLng != null ? String.valueOf(this.geoLng) : "");
        params.put("latitude", this.geoLat != null ? String.valueOf(this.geoLat) : "");
        if (!TextUtils.isEmpty(unionid)) {
            params.put("unionid", unionid);
        }
        String channelString = CommonSP.getInstance(this).getChannelString();
        // Optional values are added only when they are non-empty, so the server never receives
        // blank market or address fields.
        if (!TextUtils.isEmpty(channelString)) {
            params.put("market", channelString);
        }
        if (!TextUtils.isEmpty(UserConfig.getInstance().getCurrentAddress())) {
            params.put("currentAddress", UserConfig.getInstance().getCurrentAddress());
        }
        // Replaces the profile-loading message with a login message. Both can be cancelled.
        showLoginStatus(R.string.is_login_now, true);
        APIClient.get("https://api.travelapp.example/travelapp/app/v2/userAccount/thirdILogin", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // Parses the raw body into a typed response. A body that is not valid JSON would
                // throw inside this callback.
                HttpResp<ThirdLoginInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<ThirdLoginInfo>>() {
                });
                if (resp.getResultCode() == 10000) {
                    ThirdLoginInfo loginInfo = resp.getResult();
                    // Local user data is changed only on success. Code 9998 means wrong
                    // parameters, 9999 means login failed, and any other code shows the server's
                    // own message.
                    showLoginStatus(R.string.login_success, true);
                    //保存用户信息
                    updateThirdLoginInfo(loginInfo);
                    // This must come after updateThirdLoginInfo: the file name uses the new
                    // account's id, e.g. "cyrivel" + id.
                    SharedPreferences sp1 = mContext.getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);

                    // The flag is stored per user in a file named after that user, so one
                    // account's destination setup does not hide the guide from another account.
                    boolean setDesti = sp1.getBoolean("IS_SET_DESTINATION", false);
                    // Sends the user to the city guide on a first third-party login, or when the
                    // account reports a destination that this device has no record of setting. The
                    // flag written here is global and is later passed to startLoginAsyncTask in
                    // loginAccount.
                    if ("1".equals(loginInfo.getIsfirstThirdLogin()) || ("1".equals(loginInfo.getIsSetDestination()) && !setDesti)) {//第一次登陆
                        SharedPreferences sharedPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", true).apply();
                        AttentionCityGuideActivity.actionStart(mContext, currentCountry.getCountry_code());
                    } else {
                        // This local type comes from the server response and hides the field of
                        // the same name. It labels the analytics sign-in for types 1, 2 and 3 and
                        // skips it for any other value.
                        int type = loginInfo.getType();
                        if (type == 1)
                            MobclickAgent.onProfileSignIn("WX", loginInfo.getId());
                        else if (type == 2)
                            MobclickAgent.onProfileSignIn("QQ", loginInfo.getId());
                        else if (type == 3)
                            MobclickAgent.onProfileSignIn("WB", loginInfo.getId());
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                    hideProgress();
                    // Finishing here, after starting the next activity, removes the login screen
                    // from the back stack.
                    finish();
                } else if (resp.getResultCode() == 9998) {
                    hideProgress();
                    Utils.getInstance().showTextToast(R.string.wrong_params);
                } else if (resp.getResultCode() == 9999) {
                    hideProgress();
                    Utils.getInstance().showTextToast(R.string.login_fail);
                } else {
                    hideProgress();
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                hideProgress();
                // The parent class handles the failure first; then the loading message is removed
                // and a network error is shown.
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void updateThirdLoginInfo(ThirdLoginInfo loginInfo) {
        // Clearing first means no value from an earlier account survives, including fields the
        // response leaves out. save at the end then writes everything at once.
        UserConfig.getInstance().clear(mContext);
        UserConfig.getInstance().setUserId(loginInfo.getId());
        UserConfig.getInstance().setBandThirdStatus(loginInfo.getBindTypeList());
        UserConfig.getInstance().setUserPhotoUrl(loginInfo.getHeadIcon());
        UserConfig.getInstance().setCelebrityMedal(loginInfo.getCelebrityMedal());
        UserConfig.getInstance().setUserPhone(loginInfo.getMobilePhone());
        UserConfig.getInstance().setToken(loginInfo.getToken());
        UserConfig.getInstance().setSex(loginInfo.getSex());
        UserConfig.getInstance().setIfBoundVocational(loginInfo.getIfBoundVocational());
        UserConfig.getInstance().setBandIdentityStatus(loginInfo.getIfBoundIdentityCar());//是否绑定身份证
        UserConfig.getInstance().setBandCelebrityStatus(loginInfo.getIfBoundCelebrity());
        UserConfig.getInstance().setNickName(loginInfo.getNickName());
        // Only an account with a bound phone is remembered as the last login account, and initData
        // uses that value to fill the name field later.
        if (!TextUtils.isEmpty(loginInfo.getMobilePhone())) {
            UserConfig.getInstance().setIsBindPhone("1");
            CommonSP.getInstance(UserLoginActivity.this).setLastLoginAccount(loginInfo.getMobilePhone());
        } else {
            UserConfig.getInstance().setIsBindPhone("0");
        }
        UserConfig.getInstance().setTargetArea(loginInfo.getTargetArea());
        UserConfig.getInstance().setCajian(loginInfo.getIsOpenKiss());
        // Missing level or medal values are stored as "0".
        UserConfig.getInstance().setLev(!TextUtils.isEmpty(loginInfo.getLev()) ? loginInfo.getLev() : "0");
        UserConfig.getInstance().setModel(!TextUtils.isEmpty(loginInfo.getMedal()) ? loginInfo.getMedal() : "0");
        UserConfig.getInstance().setIsSetDestination(loginInfo.getIsSetDestination());

        UserConfig.getInstance().setBrithday(loginInfo.getBirthdayString());
        UserConfig.getInstance().setSystemAccount(loginInfo.getSystemAccount());
        UserConfig.getInstance().setSign(loginInfo.getSign());
        UserConfig.getInstance().setLocation(loginInfo.getLocation());
        UserConfig.getInstance().setHometown(loginInfo.getHomeTown());
        UserConfig.getInstance().setBandIdentity(loginInfo.getIdentityCardNo());
        UserConfig.getInstance().setBandIdentityStatus(loginInfo.getIfBoundIdentityCar());
        // A type of 0 is stored as "4", which the Type parameter note lists as a cyrivel account.
        UserConfig.getInstance().setLoginType(loginInfo.getType() != 0 ? String.valueOf(loginInfo.getType()) : "4");
        // A missing user-card value is stored as "N", so the stored field is never empty.
        UserConfig.getInstance().setIsUserCard(!TextUtils.isEmpty(loginInfo.getIsUserCard()) ? loginInfo.getIsUserCard() : "N");
        UserConfig.getInstance().save(mContext);
    }


    private void loginAccount() {
        // Checks run in order and stop at the first failure. Each failure moves focus, shakes the
        // container of the bad field and shows a toast.
        Utils.hideSoftKeyboard(mEtLoginPassword, mContext);
        String userName = mEtLoginName.getText().toString().trim();
        String mPassword = mEtLoginPassword.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            mEtLoginName.requestFocus();
            Utils.getInstance().startShake(mContext, mRlLoginNameContainer);
            Utils.getInstance().showTextToast(R.string.empty_username);
            return;
        } else if (TextUtils.equals("+86", currentCountry.getCountry_code()) && userName.length() != 11) {
            mEtLoginName.requestFocus();
            Utils.getInstance().startShake(mContext, mRlLoginNameContainer);
            Utils.getInstance().showTextToast(R.string.phone_format);
            return;
        } else if (TextUtils.isEmpty(mPassword)) {
            mEtLoginPassword.requestFocus();
            Utils.getInstance().startShake(mContext, mRlPswContainer);
            Utils.getInstance().showTextToast(R.string.empty_password);
            return;
        } else if (mPassword.length() > 12 || mPassword.length() < 6) {
            mEtLoginPassword.requestFocus();
            Utils.getInstance().startShake(mContext, mRlPswContainer);
            Utils.getInstance().showTextToast(R.string.password_format);
            return;
        }

        // Passwords that are the right length still have to pass isABCOrPunctuation. Failing it
        // shows the same password_format message.
        if (!Utils.getInstance().isABCOrPunctuation(mPassword)) {
            mEtLoginPassword.requestFocus();
            Utils.getInstance().startShake(mContext, mRlPswContainer);
            Utils.getInstance().showTextToast(R.string.password_format);
            return;
        }

        CommonUtils.createSDCardDir();
        if (Utils.getInstance().isNetworkAvailable(mContext)) {
            // The message cannot be cancelled, so it stays up until code elsewhere dismisses it.
            showLoginStatus(R.string.is_login_loading, false);
            SharedPreferences sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
            // The flag was set by a previous third-party first login and defaults to false. It is
            // sent along with the credentials.
            boolean isNewUsersSignUpBelow = sp.getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
            HttpUtil.getInstance().startLoginAsyncTask(this, userName, mPassword, currentCountry.getCountry_code(), true, isNewUsersSignUpBelow);
        } else {
            Utils.getInstance().showTextToast(R.string.error_network);
        }

    }

    /**
     * Public and called on every failure path and in onDestroy, so the loading message does not
     * outlive this screen.
     */
    public void hideProgress() {
        SimpleHUD.dismiss();
    }


    private TextWatcher loginNameListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is shown only while the name field has text.
            mIvDelClean.setVisibility(mEtLoginName.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    private TextWatcher pswListener = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon and the show-password box are visible only while the password has
            // text. The submit button is enabled only then too, so a tap on it always has some
            // password to check.
            mIvCleanPsw.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            mCbSeen.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            mBtnLoginSubmit.setEnabled(!s.toString().isEmpty());
        }
    };

    private void showLoginStatus(int resId, boolean cancleable) {
        // cancleable decides whether the user can dismiss the loading message before a result
        // arrives.
        SimpleHUD.showLoadingMessage(mContext, resId, cancleable);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity while a view has focus closes the keyboard and
        // reports whether the keyboard was hidden. In that case the default touch handling is
        // skipped.
        if (getCurrentFocus() != null) {
            //关闭软键盘
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Closes the other activities again when this screen is reused through a new intent.
        AppManager.getAppManager().finishActivityExcept(UserLoginActivity.class);
    }

    @Override
    public void locationResult(AMapLocation aMapLocation, String cityName) {
        super.locationResult(aMapLocation, cityName);
        // A null location leaves the earlier coordinates and address untouched.
        if (aMapLocation != null) {
            geoLat = aMapLocation.getLatitude();//获取纬度
            geoLng = aMapLocation.getLongitude();//获取经度
            UserConfig.getInstance().setLongitude(String.valueOf(geoLng));
            UserConfig.getInstance().setLatitude(String.valueOf(geoLat));
            // A null address or the value "1" is stored as an empty address, so thirdPlatformLogin
            // then leaves out currentAddress.
            String city = aMapLocation.getAddress() == null ? "" : aMapLocation.getAddress();
            if ("1".equals(city))
                city = "";
            // The shared current city is replaced only when the fix carries a city name.
            if (!TextUtils.isEmpty(aMapLocation.getCity()))
                ApplicationLike.currentCity = aMapLocation.getCity();
            UserConfig.getInstance().setCurrentAddress(city);
            UserConfig.getInstance().save(mContext);
            LogUtil.i("LY", "登陆定位成功");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Kills the process after the normal back handling, so leaving the login screen closes the
        // whole app.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        mScreenShotListenManager.stopListen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK) {
            // The chosen country comes back as a Serializable under "data". The label shows the
            // English code followed by the dialing code.
            currentCountry = (Country) data.getSerializableExtra("data");
            mTvCountryCode.setText(String.format(Locale.getDefault(), "%s%s", currentCountry.getEng_code(), currentCountry.getCountry_code()));
            if (currentCountry != null) {
                // Sets the name field's length cap to 11 characters for "+86" and to 20 for any
                // other dialing code.
                mEtLoginName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(), "+86") ? 11 : 20)});
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means the password is shown as plain text, with the matching eye icon. Unchecked
        // masks it again.
        if (buttonView.isChecked()) {
            // 显示为普通文本
            mEtLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            buttonView.setButtonDrawable(R.drawable.unhide);
        } else {
            // 显示为密码
            mEtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            buttonView.setButtonDrawable(R.drawable.hide);
        }
        // 切换后将光标置于文本末尾
        CharSequence text = mEtLoginPassword.getText();
        if (text != null) {
            // The text of an EditText is editable and therefore spannable, so the cast works.
            // Moving the cursor to the end means typing continues after the last character.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
