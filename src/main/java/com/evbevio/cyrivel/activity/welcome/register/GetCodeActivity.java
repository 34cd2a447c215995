/*
 * Collects and checks the SMS verification code for a phone number, then finishes one of four
 * flows chosen by the "type" intent extra: "register", "forgetPwd", "bindphone" or "updatePhone".
 * The screen reads phone, password, type, subType and country from the launching intent, and a
 * 60-second TimeCount keeps the resend button locked between sends. The get-code button posts to
 * the SMS endpoint. Next checks the input locally and posts it to checkCode. When that reports
 * 10000, the register flow hands off to InformationActivity, and the other flows call
 * ResetPassword, BindPhone or UpdatePhone, whose success opens showCodeDialog to save state and
 * close the screen.
 */
package com.evbevio.cyrivel.activity.welcome.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.HelpFeedbackActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DES3Utils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeActivity extends BaseActivity {
    private Context context;
    private TextView backText;
    private TextView protocol;
    private TextView phoneText;
    private LinearLayout code_father;
    private EditText codeText;
    private TextView getCodeBtn;
    /**
     * Phone number from the intent, without the country prefix; every request sends it, and the
     * confirm dialog writes it to UserConfig.
     */
    private String phone;
    /**
     * Password exactly as passed in the intent; only the register hand-off forwards this raw
     * value.
     */
    private String passwordText;
    /**
     * 3DES-encrypted form of passwordText, keyed from the phone number in initView; ResetPassword
     * and BindPhone send this value.
     */
    private String password;
    private Button next;
    private TextView tvcode;
    /**
     * Flow selector read from the intent; sendVerifyCode, sendVoiceCode and checkCode call equals
     * on it, so each path assumes the extra was supplied.
     */
    private String type;
    /**
     * True from the moment checkCode sends its request until its response or failure arrives; the
     * Next handler refuses to submit again while it is set.
     */
    private boolean isChecking;
    /**
     * Countdown that keeps getCodeBtn locked; it is created both on entry and after each
     * successful send, and onDestroy cancels the current one.
     */
    private TimeCount time;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so other code
     * can reach it while it exists.
     */
    public static GetCodeActivity instance;
    /**
     * Optional extra that is only tested for emptiness; when non-empty, a successful phone binding
     * also opens IdentificationEntranceActivity.
     */
    private String mSubType;
    Country currentCountry;//当前的国家

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcode);
        context = this;
        instance = this;
        // The country is read before initView runs, because initView puts its country code in
        // front of the displayed phone number.
        currentCountry = (Country) getIntent().getSerializableExtra("country");
        setTitleText("填写验证码");
        initView();
        initEvent();
    }

    private void initView() {
        // All four extras must be read before the encryption step below, because the 3DES key is
        // built from phone and the input is passwordText.
        phone = getIntent().getStringExtra("phone");
        passwordText = getIntent().getStringExtra("password");
        type = getIntent().getStringExtra("type");//判断是注册还是忘记密码还是绑定手机号
        mSubType = getIntent().getStringExtra("subType");

        //3DES加密
        password = DES3Utils.encryptMode(passwordText, DES3Utils.build3DesKey(phone));

        backText = (TextView) findViewById(R.id.title_back);
        protocol = (TextView) findViewById(R.id.newsregist_protocol);
        next = (Button) findViewById(R.id.newsregist_next);
        phoneText = (TextView) findViewById(R.id.newsregist_phone);
        // Without a country the phone label keeps its layout text, and later requests leave out
        // the phoneCode parameter.
        if (currentCountry != null) {
            phoneText.setText(currentCountry.getCountry_code() + " " + phone);
        }
        code_father = (LinearLayout) findViewById(R.id.newsregist_code_father);
        codeText = (EditText) findViewById(R.id.newsregist_etcode);
        getCodeBtn = (TextView) findViewById(R.id.newsregist_getcode);

        tvcode = (TextView) findViewById(R.id.newsregist_tvcode);

        // 进入这个页面时参数齐全则直接处于计时状态
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(type)) {
            // Starts locked when phone, password and type are all present, because the previous
            // screen is assumed to have sent a code already; 60000 ms with 1000 ms ticks shows
            // about 60 seconds counting down.
            time = new TimeCount(60000, 1000);
            time.start();
        }

        String title = getString(R.string.app_raw_title);
        SpannableStringBuilder spanBTitle = new SpannableStringBuilder(getString(R.string.regist_raw) + title);
        // Index where the app title begins inside the combined string; e.g. a 7-character
        // regist_raw and a 4-character title give a coloured span from 7 to 11.
        int index = getString(R.string.regist_raw).length();
        spanBTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_4d7bff)), index, index + title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setText(spanBTitle);
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the trimmed input is non-empty, so input made only of
                // spaces keeps it disabled.
                next.setEnabled(!s.toString().trim().isEmpty());
            }
        });
    }

    private void initEvent() {
        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 跳转到条款页
        protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProtocolActivity.class);
                startActivity(intent);
            }
        });
        // 获取验证码
        getCodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before the button is locked, so an offline tap leaves
                // the button usable.
                if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is locked and relabelled before the request goes out so a second tap
                // cannot send twice; the failure paths or TimeCount.onFinish unlock it again.
                getCodeBtn.setClickable(false);
                getCodeBtn.setText(getString(R.string.verify_getingcode));
                getCodeBtn.setFocusable(false);
                getCodeBtn.setEnabled(false);
                getCodeBtn.setFocusableInTouchMode(false);
                sendVerifyCode(phone);
            }
        });

        // 下一步
        next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops a second code check while isChecking shows one is still in flight.
                if (isChecking) {
                    Utils.getInstance().showTextToast(getString(R.string.wait_message));
                    return;
                }
                String getCode = codeText.getText().toString().trim();
                if (TextUtils.isEmpty(getCode)) {
                    codeText.requestFocus();
                    Utils.getInstance().startShake(context, code_father);
                    Toast.makeText(context, R.string.empty_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code must be exactly six characters after trimming; e.g. "12345" or
                // "1234567" shakes the input field and never reaches the server.
                if (getCode.length() != 6) {
                    Utils.getInstance().startShake(context, code_father);
                    Toast.makeText(context, "验证码输入有误，请重新输入!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The network check runs last, so format errors are reported even while offline.
                if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Utils.getInstance().showTextToast(getString(R.string.error_network));
                    return;
                }
                checkCode(getCode);
            }
        });
        // Opens a bottom menu offering a voice code or help, for users who did not receive the
        // SMS.
        tvcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }

    /**
     * Show the bottom dialog to select the way to get the code
     */
    private void showBottomDialog() {
        // Three entries at positions 0, 1 and 2; the listener handles only 0 and 1, so picking
        // cancel (2) just lets the dialog close.
        List<String> items = new ArrayList<>(3);
        items.add(getString(R.string.get_voice_code));
        items.add(getString(R.string.help_and_feedback));
        items.add(getString(R.string.cancel));
        BottomMenuListDialog messageDialog = new BottomMenuListDialog(mContext, items);
        messageDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    // 获取语音验证码
                    showVoiceDialog();
                } else if (position == 1) {
                    // 帮助与反馈
                    Intent intent = new Intent(GetCodeActivity.this, HelpFeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        messageDialog.show();
    }

    // 按钮时间统计
    class TimeCount extends CountDownTimer {
        /**
         * CountDownTimer that drives the resend button: onTick keeps it locked and shows the
         * seconds left, and onFinish unlocks it as "重新发送".
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("重新发送");
            getCodeBtn.setTextColor(Color.parseColor("#4d7bff"));
            getCodeBtn.setClickable(true);
            getCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setClickable(false);
            getCodeBtn.setEnabled(false);
            getCodeBtn.setTextColor(Color.parseColor("#d1d1d6"));
            getCodeBtn.setText(String.format(Locale.getDefault(), "重新发送 %d", millisUntilFinished / 1000));
        }
    }

    /**
     * Requests an SMS code for the given number. A HUD is shown while the request is pending, and
     * getCodeBtn stays locked only if the server answers 10000.
     */
    private void sendVerifyCode(String phone_number) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone_number);
        // The bindphone flow sends no type parameter; every other flow sends its type string as
        // is.
        if (!type.equals("bindphone")) {
            requestParams.addBodyParameter("type", type);
        }
        // Reads the country extra again and overwrites the field with the same intent value before
        // adding its code.
        currentCountry = (Country) getIntent().getSerializableExtra("country");
        if (currentCountry != null) {
            requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        SimpleHUD.showLoadingMessage(context, "获取中...", false);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/sms/getValidCode", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                SimpleHUD.dismiss();
                Toast toast = Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                getCodeBtn.setText("重新获取");
                getCodeBtn.setEnabled(true);
                getCodeBtn.setClickable(true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    LogUtil.i("APP", "手机注册验证码返回信息" + jsonObject.toString());
                    // Only 10000 starts a new 60-second lock; each other result code, and a JSON
                    // parse failure, relabels the button "重新获取" and unlocks it at once.
                    if (resultCode == 10000) {
                        Toast toast = Toast.makeText(context, "验证码已发送，请留意短信", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        time = new TimeCount(60000, 1000);
                        time.start();
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else if (resultCode == 9999) {// 超过上限
                        Utils.getInstance().showTextToast("你今天获取验证码超过每日限额!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else if (resultCode == 10001) {//无此用户
                        Utils.getInstance().showTextToast("无此用户!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else if (resultCode == 9994) {// 该手机已经被注册
                        Utils.getInstance().showTextToast("该手机已经被注册!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else if (resultCode == 20014) { // 该账号未注册，请注册
                        Utils.getInstance().showTextToast("该账号未注册，请注册!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else if (resultCode == 20020) {
                        Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    } else {
                        // Codes not listed above show the server's resultMsg, or the
                        // verifycode_sendfail string when that message is empty.
                        String resultMsg = jsonObject.optString("resultMsg");
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Utils.getInstance().showTextToast(resultMsg);
                        } else {
                            Utils.getInstance().showTextToast(getString(R.string.verifycode_sendfail));
                        }
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or has no integer resultCode, unlocks the
                    // button here as well, so the user can retry.
                    e.printStackTrace();
                    getCodeBtn.setText("重新获取");
                    getCodeBtn.setEnabled(true);
                    getCodeBtn.setClickable(true);
                }
            }

        });
    }

    // 获取语音验证码的接口调用
    private void sendVoiceCode() {
        // Requests a voice code for the current phone. Unlike sendVerifyCode, it shows no HUD and
        // leaves getCodeBtn and the countdown untouched; results are reported only by toast.
        Country countrys = (Country) getIntent().getSerializableExtra("country");
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone);
        // Same parameter rule as the SMS request: bindphone omits type.
        if (!type.equals("bindphone")) {
            requestParams.addBodyParameter("type", type);
        }
        if (countrys != null) {
            requestParams.addBodyParameter("phoneCode", countrys.getCountry_code());
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/sms/getVoiceCode", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "语音验证码" + jsonObject.toString());
                    // Outside success, a non-empty resultMsg takes priority over the fixed
                    // messages below, which apply only when the server sends no message; unlisted
                    // codes with no message show nothing.
                    if (resultCode == 10000) {// 验证码发送成功
                        Utils.getInstance().showTextToast("验证码获取成功");
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if (resultCode == 9999) {// 超过上限
                        Utils.getInstance().showTextToast("你今天获取验证码超过每日限额！");
                    } else if (resultCode == 20101) {
                        Utils.getInstance().showTextToast("语音验证码发送失败！");
                    } else if (resultCode == 9994) {// 该手机已经被注册
                        Utils.getInstance().showTextToast("该手机已经被注册！");
                    } else if (resultCode == 20011) {// 账号已绑定手机号
                        Utils.getInstance().showTextToast("账号已绑定手机号！");
                    } else if (resultCode == 20012) {// 账号未绑定手机
                        Utils.getInstance().showTextToast("账号未绑定手机号！");
                    } else if (resultCode == 20020) {
                        Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了！");
                    } else if (resultCode == 20013) {
                        Utils.getInstance().showTextToast("账号已绑定其他账号！");
                    } else if (resultCode == 1) {// 第三方登陆，账号已绑定
                        Utils.getInstance().showTextToast("第三方登陆，账号已绑定手机号！");
                    } else if (resultCode == 0) {// 第三方登陆，账号未绑定手机号！
                        Utils.getInstance().showTextToast("第三方登陆，账号未绑定手机号！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Checks the entered code with the server, then sends the user on by type. The request carries
     * phone, code and phoneCode but not the flow type.
     */
    private void checkCode(final String code) {
        // Set before the request goes out, so the Next guard blocks a second submit until the
        // response or failure clears it.
        isChecking = true;
        SimpleHUD.showLoadingMessage(mContext, true);
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("validCode", code);
        if (currentCountry != null) {
            requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/sms/checkCode", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                SimpleHUD.dismiss();
                // The failure path also clears the flag, so the user can try again after a network
                // error.
                isChecking = false;
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "校验验证码" + jsonObject.toString());

                    // 10000 means the code passed; the branch then depends on type, and a type
                    // outside the four known values does nothing.
                    if (resultCode == 10000) {

                        if (type.equals("register")) {
                            // Registration does not finish here: the plain password, the checked
                            // code and the country code go on to InformationActivity, and this
                            // screen stays in the back stack.
                            Country countrys = (Country) getIntent().getSerializableExtra("country");
                            Intent intent = new Intent(context, InformationActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("password", passwordText);
                            intent.putExtra("code", code);
                            if (countrys != null) {
                                intent.putExtra("phoneCode", countrys.getCountry_code());
                            }
                            startActivity(intent);
                        } else if (type.equals("forgetPwd")) {
                            ResetPassword(code);// 重置密码
                        } else if (type.equals("bindphone")) {
                            BindPhone(code);// 绑定手机号
                        } else if (type.equals("updatePhone")) {
                            UpdatePhone(code);// 修改手机号
                        }
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if (resultCode == 9999) {// 超过上限
                        Utils.getInstance().showTextToast("你今天获取验证码超过每日限额！");
                    } else if (resultCode == 9996) {// 验证码过期
                        Utils.getInstance().showTextToast("你输入的验证码已过期！");
                    } else if (resultCode == 9997) {// 验证码有误
                        Utils.getInstance().showTextToast("你输入的验证码有误！");
                    } else if (resultCode == 20005) {
                        Utils.getInstance().showTextToast("验证码已过期或输入有误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every success response, even when the JSON cannot be parsed. The
                // follow-up request started above runs with isChecking already cleared.
                SimpleHUD.dismiss();
                isChecking = false;
            }

        });
    }

    /**
     * Resets the password for the phone with the encrypted password and the checked code. This
     * request names the phone parameter "mobilePhone", unlike the other requests. 10000 opens the
     * success dialog, and every other outcome is only a toast.
     */
    private void ResetPassword(String code) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("mobilePhone", phone);
        requestParams.addBodyParameter("password", password);
        requestParams.addBodyParameter("validCode", code);
        if (currentCountry != null) {
            requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/userAccount/reset", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "重置密码:" + jsonObject.toString());

                    if (resultCode == 10000) {// 更改密码成功
                        // The dialog's confirm button takes the user to the login screen and
                        // closes this one.
                        showCodeDialog("forgetPwd");
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if (resultCode == 9999) {// 服务器异常
                        Utils.getInstance().showTextToast("服务器异常！");
                    } else if (resultCode == 20001) {// 号码不存在
                        Utils.getInstance().showTextToast("输入号码不存在！");
                    } else if (resultCode == 20004) {// 密码长度不合适
                        Utils.getInstance().showTextToast("密码长度不合适！");
                    } else if (resultCode == 20003) {// 手机号格式不正确
                        Utils.getInstance().showTextToast("输入的手机号格式不正确！");
                    } else if (resultCode == 20005) {// 验证码错误
                        Utils.getInstance().showTextToast("你输入的验证码有误！");
                    } else if (resultCode == 20006) {// 密码格式不合适
                        Utils.getInstance().showTextToast("密码只能为数字和字母！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // 绑定手机号
    private void BindPhone(String code) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("id", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("validCode", code);
        requestParams.addBodyParameter("password", password);
        if (currentCountry != null) {
            requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/userAccount/bindPhone", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Toast.makeText(context, getString(R.string.tip_network_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "绑定手机号:" + jsonObject.toString());

                    if (resultCode == 10000) {// 绑定手机号成功
                        showCodeDialog("bindphone");
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if (resultCode == 9999) {// 服务器异常
                        Utils.getInstance().showTextToast("服务器异常！");
                    } else if (resultCode == 20005) {// 验证码错误
                        Utils.getInstance().showTextToast("你输入的验证码有误！");
                    } else if (resultCode == 20011) {// 账号已绑定
                        Utils.getInstance().showTextToast("已绑定手机！");
                    } else if (resultCode == 20013) {// 手机号已绑定
                        Utils.getInstance().showTextToast("该手机号已绑定其它手机！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    // 修改手机号
    private void UpdatePhone(String code) {
        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        // The user id and the old phone come from UserConfig, so this flow expects a logged-in
        // user whose phone is already saved.
        requestParams.addBodyParameter("id", UserConfig.getInstance().getUserId());
        requestParams.addBodyParameter("phone", UserConfig.getInstance().getUserPhone());
        requestParams.addBodyParameter("validCode", code);
        requestParams.addBodyParameter("updatePhone", phone);
        if (currentCountry != null) {
            requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample-host.example/app/v2/userAccount/updatePhone", requestParams, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException exception, String arg1) {
                Toast.makeText(context, getString(R.string.tip_network_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    int resultCode = jsonObject.getInt("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");
                    LogUtil.i("APP", "修改手机号:" + jsonObject.toString());

                    if (resultCode == 10000) {// 修改手机号成功
                        // The new number is written to UserConfig only when the dialog is
                        // confirmed, not here.
                        showCodeDialog("updatePhone");
                    } else if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else if (resultCode == 9998) {// 参数错误
                        Utils.getInstance().showTextToast("参数错误！");
                    } else if (resultCode == 9999) {// 服务器异常
                        Utils.getInstance().showTextToast("服务器异常！");
                    } else if (resultCode == 20005) {// 验证码错误
                        Utils.getInstance().showTextToast("你输入的验证码有误！");
                    } else if (resultCode == 20011) {// 账号已绑定
                        Utils.getInstance().showTextToast("已绑定手机！");
                    } else if (resultCode == 20013) {// 手机号已绑定
                        Utils.getInstance().showTextToast("该手机号已绑定其它手机！");
                    } else if (resultCode == 20015) {// 密码错误
                        Utils.getInstance().showTextToast("密码错误！");
                    } else if (resultCode == 20020) {
                        Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Builds a confirm dialog from a custom layout to ask before requesting a voice code; cancel
     * only closes it.
     */
    private void showVoiceDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.customdialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);

        title.setText("获取语音验证码");
        message.setText(R.string.voice_verfication);

        // 取消按钮
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 确认按钮
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so an offline warning appears over the screen, not over
                // the dialog.
                dialog.cancel();
                if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Toast.makeText(context, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                sendVoiceCode();
            }
        });
        dialog.setView(view);
        // The dialog was just created, so this check always passes and the dialog is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows the success message for a finished follow-up request. The parameter hides the field of
     * the same name, and the dialog's confirm button runs the exit step for that flow.
     */
    private void showCodeDialog(final String type) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.toastshow_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.message);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);

        // Each of the three flows gets the same "提示" title with its own message; any other value
        // leaves the layout text unchanged.
        if (type.equals("forgetPwd")) {
            title.setText("提示");
            message.setText("密码重置成功");
        } else if (type.equals("bindphone")) {
            title.setText("提示");
            message.setText("绑定手机成功");
        } else if (type.equals("updatePhone")) {
            title.setText("提示");
            message.setText("修改手机成功");
        }

        // 确认按钮
        confirm_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // Confirm acts by flow: forgetPwd opens the login screen and finishes; bindphone
                // may open identity checks, saves the phone, sets RESULT_OK and finishes;
                // updatePhone finishes and saves the phone.
                if (type.equals("forgetPwd")) {
                    Intent intent = new Intent(context, UserLoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (type.equals("bindphone")) {
                    // A non-empty subType sends the user on to identity authentication with mode 1
                    // and the stored binding status.
                    if (!TextUtils.isEmpty(mSubType)) {
                        IdentificationEntranceActivity.actionStart(mContext,
                                1,
                                UserConfig.getInstance().getBandIdentityStatus());
                    }

                    // The phone is saved before finishing so that screens shown next read the
                    // bound number from UserConfig.
                    UserConfig.getInstance().setUserPhone(phone);
                    UserConfig.getInstance().save(getApplicationContext());

                    // RESULT_OK tells a caller that started this screen for a result that the
                    // binding succeeded.
                    setResult(RESULT_OK);

                    finish();
                } else if (type.equals("updatePhone")) {
                    // finish only schedules the close, so the save below still runs while the
                    // activity exists.
                    finish();

                    UserConfig.getInstance().setUserPhone(phone);
                    UserConfig.getInstance().save(getApplicationContext());
                }
            }
        });
        dialog.setView(view);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (time != null) {
            time.cancel();
        }
        instance = null;
    }
}
