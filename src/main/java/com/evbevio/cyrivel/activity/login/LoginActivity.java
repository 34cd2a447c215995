/*
 * Runs the sign-in screen, which has two routes. The phone/password form is checked locally and
 * then handed to HttpUtil's login task. Three third-party buttons fetch a platform profile through
 * UMShareAPI and post it to the server's thirdILogin endpoint. On a 10000 result, the response
 * fields are copied into the UserConfig singleton and saved, and the activity opens either the
 * attention-city guide or MainActivity and finishes itself. The `type` field ties the steps
 * together: onClick sets it before login, the profile callback passes it on, and onResume reads
 * it. geoLat and geoLng come from the base class's location callback and are later sent with the
 * third-party request.
 */
package com.evbevio.cyrivel.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.HelpFeedbackActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.dao.CommonPrefrence;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.ChannelUtil;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.activity.welcome.user.CountryActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback for the handler field, its own click listener for the three
 * third-party buttons, and its own TextWatcher for the username field only.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, TextWatcher {

    /**
     * In handleMessage, MSG_SMSSDK_CALLBACK, MSG_AUTH_CANCEL and MSG_AUTH_ERROR only dismiss the
     * HUD, and WHAT_TOAST shows msg.obj as text.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;
    private static final int WHAT_TOAST = 1000;
    /**
     * Request code passed to CountryActivity and matched in onActivityResult before the returned
     * Country is read.
     */
    private static final int REQUEST_FOR_COUNTRY = 100;
    /**
     * Platform code of the chosen third-party login: onClick sets 1 for WEIXIN, 2 for QQ and 3 for
     * SINA just before calling login. Because it starts at 1, onResume also dismisses the HUD
     * before any platform has been picked.
     */
    private int type = 1;

    TextView mCountry;
    private ImageView cleanPswd;
    private ImageView del_clean;
    private CheckBox seen;
    private EditText loginName;
    private Button loginSubmit;
    private EditText loginPassword;
    private RelativeLayout name_father;
    private RelativeLayout password_father;
    private TextView registerText;
    private TextView forgetPassword;
    /**
     * Both stay null until locationResult receives a non-null location; thirdILogin checks for
     * null and sends empty strings in that case.
     */
    private Double geoLat;
    private Double geoLng;
    /**
     * Built with this activity as its Callback, so messages sent to it are dispatched to
     * handleMessage below.
     */
    private Handler handler = new Handler(this);
    /**
     * Defaults to the +86 entry and is replaced by the Country that CountryActivity returns. Its
     * code decides the 11-digit check, the username length filter, the code sent to the login
     * task, and the code passed to AttentionCityGuideActivity.
     */
    Country currentCountry = new Country("41","China","中国","+86","CN");

    /**
     * Only handles the submit button, set in initEvent. The checks run in a fixed order, and the
     * first one that fails focuses its field, shakes that field's container and shows a toast.
     * Nothing is sent until every check passes. Example: with +86 selected, a username of
     * "1380013800" (10 characters) stops at the phone-format branch, and the password is not
     * looked at.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.login_submit://提交
                    // The keyboard is hidden on every tap, whether validation passes or not.
                    Utils.hideSoftKeyboard(loginPassword, LoginActivity.this);
                    // Values are trimmed first, so a password of only spaces becomes empty and
                    // hits the empty-password branch rather than the length branch.
                    String user =loginName.getText().toString().trim();
                    String password = loginPassword.getText().toString().trim();
                    if (TextUtils.isEmpty(user)) {
                        loginName.requestFocus();
                        Utils.getInstance().startShake(mContext, name_father);
                        Toast.makeText(mContext, R.string.empty_username, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals("+86",currentCountry.getCountry_code()) && user.length()!=11){
                        loginName.requestFocus();
                        Utils.getInstance().startShake(mContext, name_father);
                        Toast.makeText(mContext, R.string.phone_format, Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(password)) {
                        loginPassword.requestFocus();
                        Utils.getInstance().startShake(mContext, password_father);
                        Toast.makeText(mContext, R.string.empty_password, Toast.LENGTH_SHORT).show();
                    } else if (password.length() > 12 || password.length() < 6) {
                        loginPassword.requestFocus();
                        Utils.getInstance().startShake(mContext, password_father);
                        Toast.makeText(mContext, R.string.password_format, Toast.LENGTH_SHORT).show();
                    } else if(!Utils.getInstance().isABCOrPunctuation(password)){
                        loginPassword.requestFocus();
                        Utils.getInstance().startShake(mContext, password_father);
                        Toast.makeText(mContext, R.string.password_format, Toast.LENGTH_SHORT).show();
                    } else {
                        // Called before the network check, so the directory is created even when
                        // the request is then refused for lack of network.
                        CommonUtils.createSDCardDir();
                        if (Utils.getInstance().isNetworkAvailable(mContext)) {
                            showProgress("正在登录...");
                            // 判断是否是新安装则登录的新用户
                            boolean isFromRegister = getSharedPreferences("cyrivel", MODE_PRIVATE).getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
                            // The HUD shown above is not dismissed on this path. Closing it is
                            // left to the login task via the public hideProgress, with onDestroy
                            // as the final dismissal.
                            HttpUtil.getInstance().startLoginAsyncTask(LoginActivity.this, user, password,currentCountry.getCountry_code(), true, isFromRegister);
                        }else {
                            Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Location is started before the views exist; locationResult only writes fields and
        // UserConfig, so it does not depend on initView having run.
        locationUtil.start(this);
        initView();
        initData();
        initEvent();
        //设置登录手机号
        loginName.setText(CommonPrefrence.getInstance().getLastLoginAccount());
        loginName.setSelection(loginName.getText().toString().length());
        // The filter is installed after the text is set, so it holds later input to 11 characters.
        // onActivityResult replaces it once a country is picked.
        loginName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        // Clears the stored user id and saves it, so UserConfig holds no signed-in id while this
        // screen is open.
        UserConfig.getInstance().setUserId("");
        UserConfig.getInstance().save(mContext);
        // A forceLogout extra shows the caller's "message" extra in a dialog whose only button
        // just dismisses it.
        if(getIntent().getBooleanExtra("forceLogout",false)){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getIntent().getStringExtra("message"))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        }
    }

    @Override
    public void locationResult(AMapLocation location, String postCode) {
        super.locationResult(location, postCode);
        if (location != null) {
            geoLat = location.getLatitude();
            geoLng = location.getLongitude();
            UserConfig.getInstance().setLongitude(String.valueOf(geoLng));
            UserConfig.getInstance().setLatitude(String.valueOf(geoLat));
            String s = location.getAddress() == null ? "" : location.getAddress();
            if ("1".equals(s)) {
                s = "";
            }
            if(!TextUtils.isEmpty(location.getCity())){
                ApplicationLike.currentCity = location.getCity(); //确定城市
            }
            UserConfig.getInstance().setCurrentAddress(s);
            UserConfig.getInstance().save(mContext);
            LogUtil.i("LY","登陆定位成功");
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so a spinner still showing from a pending request does not
        // outlive the screen.
        SimpleHUD.dismiss();
        super.onDestroy();
    }

    @Override
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this,R.color.color_f4f8fb);
    }

    /**
     * The one-argument form is not cancelable and is used by the password login; the third-party
     * steps pass true instead.
     */
    private void showProgress(String msg) {
        showProgress(msg, false);
    }

    private void showProgress(String msg, boolean canCancel) {
        SimpleHUD.showLoadingMessage(mContext, msg, canCancel);
    }

    /**
     * Public, unlike the showProgress overloads.
     */
    public void hideProgress() {
        SimpleHUD.dismiss();
    }

    private void initView() {
        mCountry = (TextView) findViewById(R.id.country);
        del_clean = (ImageView) findViewById(R.id.del_clean);
        seen = (CheckBox) findViewById(R.id.seen);
        cleanPswd = (ImageView) findViewById(R.id.clean_pswd);
        registerText = (TextView) findViewById(R.id.regist_btn);
        loginSubmit = (Button) findViewById(R.id.login_submit);
        loginName = (EditText) findViewById(R.id.login_name);
        loginPassword = (EditText) findViewById(R.id.login_password);
        name_father = (RelativeLayout) findViewById(R.id.name_father);
        password_father = (RelativeLayout) findViewById(R.id.password_father);
        forgetPassword=(TextView) findViewById(R.id.forget_password);
        // This extra is overwritten later in onCreate by initData and by the last login account.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ff00ff")));
        loginName.setText(phoneNumber);
        // Registers the activity itself, whose onTextChanged toggles the username clear icon.
        loginName.addTextChangedListener(this);
        loginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                cleanPswd.setVisibility(editable.toString().length()>0?View.VISIBLE:View.GONE);
                seen.setVisibility(editable.toString().length() > 0 ? View.VISIBLE : View.GONE);
                loginSubmit.setEnabled(!editable.toString().isEmpty());
            }
        });
        cleanPswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPassword.setText("");
            }
        });
        // These three clicks reach the activity's own onClick, which sets type and starts the
        // platform login.
        findViewById(R.id.tvWeixin).setOnClickListener(this);
        findViewById(R.id.tvWeibo).setOnClickListener(this);
        findViewById(R.id.tvqq).setOnClickListener(this);

        // Turns off system-window fitting on the layout root, so no status-bar inset padding is
        // applied to it; it works together with the transparent style from getStatusBarStyle.
        ViewGroup mContentView = (ViewGroup) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(false);
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    private void initData() {
        // Overrides the phoneNumber extra when a phone is stored; onCreate then overwrites this
        // value again.
        if (UserConfig.getInstance().getUserPhone() != null) {
            loginName.setText(UserConfig.getInstance().getUserPhone());
            loginName.setSelection(loginName.getText().toString().length());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchEvent;
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            touchEvent = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        } else
            touchEvent = super.onTouchEvent(event);

        return touchEvent;
    }

    private void initEvent() {
        loginSubmit.setOnClickListener(listener);
        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginName.setText("");
            }
        });
        // Checked shows the password as plain text, unchecked masks it, and the icon follows the
        // state. The cursor is then moved back to the end, because changing the transformation
        // method moves it.
        seen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    loginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    buttonView.setButtonDrawable(R.drawable.unhide);
                } else {
                    loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    buttonView.setButtonDrawable(R.drawable.hide);
                }
                CharSequence text = loginPassword.getText();
                if (text != null) {
                    // EditText always holds an Editable, which is Spannable, so this cast holds
                    // for the field's text.
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, NewsRegisterActivity.class);
                // NewsRegisterActivity serves both registration and password reset; the "type"
                // extra selects "regist" here and "forgetPwd" in showDialog.
                intent.putExtra("type", "regist");
                startActivity(intent);
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext,CountryActivity.class),REQUEST_FOR_COUNTRY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK){
            currentCountry = (Country) data.getSerializableExtra("data");
            mCountry.setText(String.format(Locale.getDefault(),"%s%s",currentCountry.getEng_code(),currentCountry.getCountry_code()));
            if(currentCountry != null){
                loginName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(),"+86") ? 11 : 20) });
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SMSSDK_CALLBACK:
                hideProgress();
                break;
            case MSG_AUTH_CANCEL:
                hideProgress();
                break;
            case MSG_AUTH_ERROR:
                hideProgress();
                break;
            case WHAT_TOAST:
                Utils.getInstance().showTextToast(msg.obj.toString());
                break;
        }
        return false;
    }

    /**
     * 第三方登录
     */
    private void thirdILogin(String id, String userName, String headIcon, String token, String sex, final int
            type, String unionid) {

        // Sends the platform profile collected in login to the server as a signed form POST, along
        // with location, channel and address. The reply fields are then stored in UserConfig.
        // login calls this only with a non-empty uid, so id is never null here.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("thirdIdentity", "" + id);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("userIcon", headIcon);
        params.addBodyParameter("Token", token);
        params.addBodyParameter("userGender", sex);
        // The platform code from onClick: 1, 2 or 3.
        params.addBodyParameter("Type", "" + type);
        // Only the WEIXIN branch of login supplies a unionid; QQ and SINA pass null, and the key
        // is left out.
        if (!TextUtils.isEmpty(unionid)) {
            params.addBodyParameter("unionid", unionid);
        }
        // An empty string is sent when no location fix has arrived.
        if (geoLng != null) {
            params.addBodyParameter("longitude", geoLng.toString());
        } else {
            params.addBodyParameter("longitude", "");
        }

        // The channel is added as "market" only when ChannelUtil returns a non-empty value.
        String qudaohao = ChannelUtil.getChannel(getApplication());
        if (!TextUtils.isEmpty(qudaohao))
            params.addBodyParameter("market", qudaohao);
        if (!TextUtils.isEmpty(UserConfig.getInstance().getCurrentAddress())) {
            params.addBodyParameter("currentAddress", UserConfig.getInstance().getCurrentAddress());
        }
        if (geoLat != null) {
            params.addBodyParameter("latitude", geoLat.toString());
        } else {
            params.addBodyParameter("latitude", "");
        }

        // Sent under its own key alongside longitude. String.valueOf turns a missing fix into the
        // text "null" here, while the longitude key gets an empty string.
        params.addBodyParameter("lontitude", String.valueOf(geoLng));
        // Replaces the "please wait" HUD from login with a cancelable one for the duration of the
        // request.
        showProgress("登录中...",true);
        String url = "https://api.app-server.example/cyrivel/app/" + "v2/userAccount/" +
                "thirdILogin";
        LogUtil.url(url, params);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException exception, String arg1) {
                        hideProgress();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String responseText) {
                        try {
                            String userName;
                            String headIcon;
                            String sex;
                            JSONObject json = new JSONObject(responseInfo.result);
                            LogUtil.i("cyrivel", "json keys=" + json.names());
                            // A missing resultCode, or a missing result object at the next
                            // getJSONObject, ends in the catch, which closes the HUD and shows a
                            // failure toast.
                            String resultCode = json.getString("resultCode");
                            // Only "10000" counts as success; "9998", "9999" and any other code
                            // each close the HUD and show a failure toast.
                            if ("10000".equals(resultCode)) {
                                // The HUD text changes to a success message while the profile is
                                // stored and the next screen is opened.
                                showProgress("登录成功",true);
                                JSONObject obj = json.getJSONObject("result");
                                LogUtil.i("cyrivel", "obj keys=" + obj.names());
                                // optString returns an empty string for a missing key, and lev and
                                // medal fall back to "0" instead.
                                final String id = obj.optString("id");
                                headIcon = obj.optString("headIcon");
                                sex = obj.optString("sex");
                                userName = obj.optString("nickName");
                                obj.optString("binding");
                                String targetArea = obj.optString("targetArea");
                                String lev = obj.optString("lev", "0");
                                String model = obj.optString("medal", "0");
                                String birthday = obj.optString("birthdayString");
                                obj.optString("thirdIdentity");
                                obj.optString("userSecretKey");
                                String systemAccount = obj.optString("systemAccount");
                                String location = obj.optString("location");
                                String homeTown = obj.optString("homeTown");
                                String cajian = obj.optString("isOpenKiss");
                                String sign = obj.optString("sign");
                                // This local shadows the method's type parameter. A missing key
                                // gives 4. A value that is not an int makes getInt throw, which
                                // ends in the catch below.
                                int type;
                                if (obj.has("type")) {
                                    type = obj.getInt("type");
                                } else {
                                    type = 4;
                                }
                                String mToken = obj.optString("token");
                                String mobilePhone = obj.optString("mobilePhone");//用户绑定的账号手机号
                                // Like the reads around it, an absent identityCardNo gives an
                                // empty string.
                                String identity = obj.optString("identityCardNo");//身份证号
                                String thirdLoginStatus = obj.optString("bindTypeList");
                                // A missing celebrityMedal gives 0.
                                int celebrityMedal = obj.optInt("celebrityMedal");
                                String ifBoundIdentityCar = obj.optString("ifBoundIdentityCar");
                                String ifBoundVocational = obj.optString("ifBoundVocational");
                                String ifBoundIdentity = obj.optString("ifBoundIdentityCar");//身份证绑定状态
                                String ifBoundCelebrity = obj.optString("ifBoundCelebrity");
                                String isfirstThirdLogin = obj.optString("isfirstThirdLogin");// 是否是第一次三方登录
                                String isUserCard = obj.optString("isUserCard","N");
                                // Cleared before any setter runs, so fields from an earlier
                                // account that this reply lacks do not remain. Everything is
                                // written once by the save call after the last setter.
                                UserConfig.getInstance().clear(mContext);
                                UserConfig.getInstance().setUserId(id);
                                UserConfig.getInstance().setBandThirdStatus(thirdLoginStatus);
                                UserConfig.getInstance().setUserPhotoUrl(headIcon);
                                UserConfig.getInstance().setCelebrityMedal(celebrityMedal);
                                UserConfig.getInstance().setUserPhone(mobilePhone);
                                UserConfig.getInstance().setToken(mToken);
                                UserConfig.getInstance().setSex(sex);
                                UserConfig.getInstance().setIfBoundVocational(ifBoundVocational);
                                UserConfig.getInstance().setBandIdentityStatus(ifBoundIdentityCar);
                                UserConfig.getInstance().setBandCelebrityStatus(ifBoundCelebrity);
                                UserConfig.getInstance().setNickName(userName);
                                // A non-empty mobilePhone marks the phone as bound and becomes the
                                // last login account, which onCreate shows in the username field
                                // next time. Without one, the flag is "0" and the last account is
                                // left unchanged.
                                if (!TextUtils.isEmpty(mobilePhone)) {
                                    UserConfig.getInstance().setIsBindPhone("1");
                                    CommonPrefrence.getInstance().setLastLoginAccount(mobilePhone);
                                } else {
                                    UserConfig.getInstance().setIsBindPhone("0");
                                }
                                UserConfig.getInstance().setTargetArea(targetArea);
                                UserConfig.getInstance().setLev(lev);
                                UserConfig.getInstance().setCajian(cajian);
                                UserConfig.getInstance().setModel(model);
                                UserConfig.getInstance().setBrithday(birthday);
                                UserConfig.getInstance().setSystemAccount(systemAccount);
                                UserConfig.getInstance().setSign(sign);
                                UserConfig.getInstance().setLocation(location);
                                UserConfig.getInstance().setHometown(homeTown);
                                UserConfig.getInstance().setBandIdentity(identity);
                                UserConfig.getInstance().setBandIdentityStatus(ifBoundIdentity);
                                UserConfig.getInstance().setLoginType(type + "");
                                UserConfig.getInstance().setIsUserCard(isUserCard);
                                UserConfig.getInstance().save(mContext);
                                // 统计用户账号
                                if (1 == type) {
                                    MobclickAgent.onProfileSignIn("WX", id);
                                } else if (2 == type) {
                                    MobclickAgent.onProfileSignIn("QQ", id);
                                } else if (3 == type) {
                                    MobclickAgent.onProfileSignIn("WB", id);
                                }

                                // On a first third-party login, this sets the new-user flag that
                                // the password login reads at submit. It then checks this user's
                                // own preference file. The guide opens only if the attention-city
                                // flag there is not yet set, and the return skips MainActivity.
                                if ("1".equals(isfirstThirdLogin)) {
                                    getSharedPreferences("cyrivel", MODE_PRIVATE).edit().putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", true).apply();
                                    // 已经选择过关注城市的用户不用再选择
                                    boolean isHasChooseAttention = getSharedPreferences(SPUtils.getSpFileNameWithUserId(), MODE_PRIVATE).getBoolean("IS_HAS_CHOOSE_ATTENTION_CITY", false);
                                    if(!isHasChooseAttention){
                                         AttentionCityGuideActivity.actionStart(mContext,currentCountry.getCountry_code());
                                        hideProgress();
                                        finish();
                                        return;
                                    }
                                }

                                // Reached on every other success: the user is not new, or has
                                // already chosen attention cities.
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                hideProgress();
                                finish();
                            } else if ("9998".equals(resultCode)) {
                                hideProgress();
                                Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
                            } else if ("9999".equals(resultCode)) {
                                hideProgress();
                                Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
                                hideProgress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideProgress();
                            Toast.makeText(mContext, "登录失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWeixin:
                type = 1;
                login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tvWeibo:
                type = 3;
                login(SHARE_MEDIA.SINA);
                break;
            case R.id.tvqq:
                type = 2;
                login(SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only code 1 (WEIXIN, or no choice yet) dismisses the HUD on resume; after a QQ or SINA
        // choice the spinner stays until a callback closes it.
        if(type==1) {
            hideProgress();
        }
    }

    /**
     * 第三方登陆
     *
     * @param platform
     */
    private void login(final SHARE_MEDIA platform) {
        // Shows a cancelable HUD, configures the shared UMShareAPI instance, and asks the platform
        // for the user's profile. The result arrives in one of the listener's callbacks below, and
        // each path either closes the HUD or hands off to thirdILogin.
        showProgress("请稍等...",true);
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        umShareAPI.setShareConfig(config);
        umShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (map != null) {
                    LogUtil.i("cyrivel", "info keys=" + map.keySet());
                    String userName = "";
                    String headIcon = "";
                    String sex = "";
                    String uid = "";
                    String access_token = "";
                    String unionid = null;
                    // Platforms are compared by their toString text; a platform other than these
                    // three leaves uid empty and ends in the failure toast.
                    if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) {
                        userName = map.containsKey("screen_name") ? "" + map.get("screen_name") : "";  // 昵称
                        sex = map.containsKey("gender") ? "" + map.get("gender") : "";  // 性别
                        sex = getGender(sex);
                        headIcon = map.containsKey("profile_image_url") ? "" + map.get("profile_image_url") : "";  //头像
                        uid = map.get("uid");  // 唯一 id
                        access_token = map.get("access_token");
                    } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) {
                        uid = map.get("openid");
                        unionid = map.get("unionid");
                        access_token = map.get("access_token");
                        userName = map.containsKey("screen_name") ? "" + map.get("screen_name") : "";
                        sex = map.containsKey("gender") ? "" + map.get("gender") : "";  // 性别
                        sex = getGender(sex);
                        headIcon = map.containsKey("profile_image_url") ? "" + map.get("profile_image_url") : "";
                    } else if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) {
                        uid = map.get("uid");
                        access_token = map.get("access_token");
                        userName = map.containsKey("screen_name") ? "" + map.get("screen_name") : "";
                        sex = map.containsKey("gender") ? "" + map.get("gender") : "";  // 性别
                        sex = getGender(sex);
                        headIcon = map.containsKey("profile_image_url") ? "" + map.get("profile_image_url") : "";
                    }

                    if(TextUtils.isEmpty(uid)){
                        hideProgress();
                        Utils.getInstance().showTextToast("登录失败,请稍后重试");
                    }else {
                        thirdILogin(uid, userName, headIcon, access_token, sex, type, unionid);
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int code, Throwable throwable) {
                hideProgress();
                if (null != throwable) {
                    throwable.printStackTrace();
                    Map<String, String> data = new HashMap<>();
                    data.put("error", String.format(Locale.getDefault(),"类型:%s APP版本%s Code:%d %s", String.valueOf(share_media), Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext()), code, throwable.getMessage()));
                    data.put("deviceid", String.format(Locale.getDefault(), "%s--%s\tAndroid %s SDK %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.SDK_INT));
                    data.put("phoneNumber", "");
                    data.put("media", String.valueOf(share_media));
                    data.put("errCode", String.valueOf(code));
                    APIClient.post("https://api.app-server.example/cyrivel/app/" + "/v2/loginFailToEmail/loginFailToEmail", data, (RequestCallBack) null);
                    LogUtil.e("LOGIN", "获取用户信息失败" + code + throwable.getMessage());
                    Utils.getInstance().showTextToast("获取用户信息失败,请稍后重试");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int code) {
                // Cancelling the platform screen only logs the code and closes the HUD; no toast
                // is shown.
                LogUtil.e("LOGIN", "获取用户信息失败" + code);
                hideProgress();
            }
        });
    }

    /**
     * Maps "1", "男" and "M" or "m" to "M"; everything else, including an empty or missing gender,
     * becomes "F". Example: "0" gives "F", "m" gives "M".
     */
    private String getGender(String sex) {

        return "1".equals(sex) || "男".equals(sex) || "M".equalsIgnoreCase(sex) ? "M" : "F";
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (loginName.getText().toString().length() > 0) {
            del_clean.setVisibility(View.VISIBLE);
        } else {
            del_clean.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super handles back, the whole process is killed, so back from this screen ends the
        // app rather than returning to an earlier activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Builds three entries: reset by phone, help and feedback, and cancel. Position 0 opens
     * NewsRegisterActivity in "forgetPwd" mode and position 1 opens HelpFeedbackActivity; position
     * 2 starts nothing.
     */
    private void showDialog(){
        List<String> menus = new ArrayList<>(3);
        menus.add(getString(R.string.reset_pswd_by_phone));
        menus.add(getString(R.string.help_and_feedback));
        menus.add(getString(R.string.cancel));
        BottomMenuListDialog menuDialog = new BottomMenuListDialog(mContext,menus);
        menuDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if(position == 0){//手机号重置
                    Intent intent = new Intent(LoginActivity.this,NewsRegisterActivity.class);
                    intent.putExtra("type","forgetPwd");
                    startActivity(intent);
                }else if(position == 1) {//反馈并帮助
                    Intent intent = new Intent(LoginActivity.this,HelpFeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        menuDialog.show();
    }
}
