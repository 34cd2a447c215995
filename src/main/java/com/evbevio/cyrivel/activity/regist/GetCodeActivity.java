/*
 * Runs the SMS verification-code step that registration, password reset, phone binding and phone
 * change all share, chosen by the "type" intent extra. The phone, password, type and country
 * extras are read at creation, and a 60-second TimeCount keeps the resend button locked while a
 * code is pending. The next button stays disabled until the code field holds non-blank text.
 * Tapping next checks the code locally and posts it to the check endpoint. On success it either
 * opens InformationActivity or calls ResetPassword, BindPhone or UpdatePhone, which post the
 * change and end in showCodeDialog. Each server reply is parsed as JSON, resultCode 10000 counts
 * as success, and other codes become toasts.
 */
package com.evbevio.cyrivel.activity.regist;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.login.ProtocolActivity;
import com.evbevio.cyrivel.activity.mine.setting.HelpFeedbackActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.UserConfig;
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

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
     * destroying an older copy never clears a newer one.
     */
    public static GetCodeActivity instance = null;
    private TextView backText;
    private TextView phoneText;
    private TextView tvcode;
    private TextView getCodeBtn;
    private LinearLayout code_father;
    private EditText codeText;
    private Button next;
    private TextView protocol;
    /**
     * Plain password from the intent; it is forwarded unchanged to InformationActivity in the
     * "regist" flow.
     */
    private String passwordText;
    /**
     * passwordText encrypted with a key built from phone in initView; ResetPassword and BindPhone
     * send this form instead of the plain text.
     */
    private String password;
    private String phone;
    /**
     * checkCode acts on "regist", "forgetPwd", "bindphone" and "updatePhone"; any other value
     * verifies the code and then does nothing. It is compared with equals in several places, so it
     * is expected to be set.
     */
    private String type;
    /**
     * Latest countdown; sendVerifyCode replaces it on each successful request, and onDestroy
     * cancels whichever one is current.
     */
    private TimeCount time;
    private Context context;
    /**
     * True from the moment checkCode sends a request until its callback returns; the next button
     * refuses new checks meanwhile.
     */
    private boolean isChecking;
    /**
     * May be null when no country extra was passed, and then no request carries a "phoneCode"
     * parameter.
     */
    Country currentCountry;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getcode);
        // context and instance are assigned before initView and initEvent, because the listeners
        // and callbacks built there use context.
        context=this;
        instance = this;
        currentCountry = (Country) getIntent().getSerializableExtra("country");
        setTitleText("验证码");
        // initView must run first, because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating getCodeBtn after the activity is gone.
        if (time != null) {
            time.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    //初始化页面
    private void initView() {
        phone = getIntent().getStringExtra("phone");
        passwordText = getIntent().getStringExtra("password");
        type = getIntent().getStringExtra("type");
        // The key comes from the phone number, so the same password encrypts differently for
        // different phones.
        password = DES3Utils.encryptMode(passwordText, DES3Utils.build3DesKey(phone));
        backText = (TextView) findViewById(R.id.title_back);
        protocol= (TextView) findViewById(R.id.newsregist_protocol);
        next= (Button) findViewById(R.id.newsregist_next);
        phoneText = (TextView) findViewById(R.id.newsregist_phone);
        // This local shadows the field but reads the same extra, so the header shows the same
        // country that the requests send.
        Country currentCountry = (Country) getIntent().getSerializableExtra("country");
        if (currentCountry != null) {
            // Shows the country code, a space, then the number. Without a country the layout's own
            // text stays.
            phoneText.setText(currentCountry.getCountry_code() + " " + phone);
        }
        code_father = (LinearLayout) findViewById(R.id.newsregist_code_father);
        codeText = (EditText) findViewById(R.id.newsregist_etcode);
        getCodeBtn = (TextView) findViewById(R.id.newsregist_getcode);
        tvcode= (TextView) findViewById(R.id.newsregist_tvcode);
        // The countdown starts on entry only when phone, password and type are all non-empty.
        // Otherwise getCodeBtn keeps its layout state until tapped.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(type)) {
            // 60000 ms in total with a tick every 1000 ms, so the label counts down about once per
            // second.
            time = new TimeCount(60000, 1000);
            time.start();
        }
        String appLaw = getString(R.string.app_raw_title);
        // Builds the regist_raw text followed by the app_raw_title text, so only the second part
        // can be coloured separately.
        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.regist_raw) + appLaw);
        int appLawStartIndex = getString(R.string.regist_raw).length();
        ForegroundColorSpan fcsRed = new
                ForegroundColorSpan(ContextCompat.getColor(mContext,
                R.color.textPrimaryColor));
        // Colours just the appended title with textPrimaryColor: if regist_raw were 7 characters
        // and the title 6, the span would cover indexes 7 to 13.
        ssb.setSpan(fcsRed, appLawStartIndex, appLawStartIndex + appLaw.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setText(ssb);
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps whitespace-only input from enabling next. The click handler still
                // checks for empty input and a length of 6.
                if(s.toString().trim().isEmpty()){
                    next.setEnabled(false);
                }else{
                    next.setEnabled(true);

                }

            }
        });
    }

    private void initEvent() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ProtocolActivity.class);
                startActivity(intent);
            }
        });
            //获取验证码
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then a missing phone number; only when both
                // pass is a request sent.
                if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Toast.makeText(context,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                }else {
                    // The button is locked before the request so repeated taps cannot send
                    // duplicates. The failure paths unlock it, and on success the new TimeCount
                    // keeps it locked.
                    getCodeBtn.setClickable(false);
                    getCodeBtn.setText(getString(R.string.verify_getingcode));
                    getCodeBtn.setFocusable(false);
                    getCodeBtn.setEnabled(false);
                    getCodeBtn.setFocusableInTouchMode(false);
                    sendVerifyCode(phone);
                }
            }
        });
            //校验验证码
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap during a running check only shows a wait message, so the server never sees
                // two checks at once.
                if (isChecking) {
                    Utils.getInstance().showTextToast(getString(R.string.wait_message));
                } else {
                    final String code = codeText.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        codeText.requestFocus();
                        Utils.getInstance().startShake(context, code_father);
                        Toast.makeText(context, R.string.empty_code, Toast.LENGTH_SHORT).show();
                    }else if(code.length() != 6){
                            Utils.getInstance().startShake(context,code_father);
                            Toast.makeText(context,"验证码输入有误，请重新输入!",Toast.LENGTH_SHORT).show();
                    }else if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                    }else {
                        //校验验证码
                        checkCode(code);
                    }
                }
            }
        });
        tvcode .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }
    private void showBottomDialog() {
        // Menu positions are 0 for the voice code, 1 for help and feedback, and 2 for cancel,
        // which the listener below leaves without action.
        List<String> menus = new ArrayList<>(3);
        menus.add(getString(R.string.get_voice_code));
        menus.add(getString(R.string.help_and_feedback));
        menus.add(getString(R.string.cancel));
        BottomMenuListDialog menuDialog=new BottomMenuListDialog(mContext,menus);
        menuDialog.setClickListener(new BottomMenuListDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                if(position==0){
                    showVoiceDialog();
                }else if(position==1){
                    Intent intent = new Intent(GetCodeActivity.this,
                            HelpFeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        menuDialog.show();
    }
    //发送验证码
    private void sendVerifyCode(String phone) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        // For "bindphone" no type parameter is sent, and the server receives only the phone and,
        // if present, the country code.
        if(!type.equals("bindphone")){
            params.addBodyParameter("type",type);
        }
        // Refreshes the field from the same intent extra before it is used in the request.
        currentCountry = (Country) getIntent().getSerializableExtra("country");
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }

        // This loading HUD is dismissed first thing in both callbacks.
        SimpleHUD.showLoadingMessage(context,"获取中...",false);

        String url = "https://api.appservice.example/svc/app/v2/sms/getValidCode";
        http.send(HttpRequest.HttpMethod.POST,  url, params,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        Toast toast = Toast.makeText(context, "网络异常，请稍后重试",Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        getCodeBtn.setText("重新获取");
                        getCodeBtn.setEnabled(true);
                        getCodeBtn.setClickable(true);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int resultCode = json.getInt("resultCode");
                            LogUtil.i("APP", "手机注册验证码返回信息" + json.toString());

                            // Only 10000 restarts the countdown; the earlier TimeCount reference
                            // is simply replaced.
                            if (resultCode == 10000) {
                                Toast toast = Toast.makeText(context,"验证码已发送，请留意短信",Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                time = new TimeCount(60000, 1000);
                                time.start();
                            }else if(resultCode ==9998){
                                Utils.getInstance().showTextToast("参数错误!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else if(resultCode ==9999){
                                Utils.getInstance().showTextToast("你今天获取验证码超过每日限额!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else if(resultCode == 10001){
                                Utils.getInstance().showTextToast("无此用户!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else if(resultCode == 9994){
                                Utils.getInstance().showTextToast("该手机已经被注册!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else if(resultCode == 20014){
                                Utils.getInstance().showTextToast("该账号未注册，请注册!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else if(resultCode == 20020){
                                Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }else {
                                // For an unlisted code the server's resultMsg is shown when
                                // present, otherwise the generic send-failure string.
                                String resultMsg = json.optString("resultMsg");
                                if(!TextUtils.isEmpty(resultMsg)){
                                    Utils.getInstance().showTextToast(resultMsg);
                                }else{
                                    Utils.getInstance().showTextToast(getString(R.string.verifycode_sendfail));
                                }
                                getCodeBtn.setText("重新获取");
                                getCodeBtn.setEnabled(true);
                                getCodeBtn.setClickable(true);
                            }
                        } catch (JSONException e) {
                            getCodeBtn.setText("重新获取");
                            getCodeBtn.setEnabled(true);
                            getCodeBtn.setClickable(true);
                            e.printStackTrace();
                        }
                    }
                });

    }

    //发送语音验证码
    private void sendVoiceCode(){
        // Unlike sendVerifyCode, this shows no loading HUD, never touches getCodeBtn and starts no
        // countdown.
        final Country currentCountry = (Country) getIntent().getSerializableExtra("country");
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        if(!type.equals("bindphone")){
            params.addBodyParameter("type",type);
        }
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }

        String url = "https://api.appservice.example/svc/app/v2/sms/getVoiceCode";
        http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException e, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail ));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "语音验证码" + json.toString());
                    // Here a non-empty resultMsg wins over every listed code, so those fixed
                    // messages appear only when the server sends none; an unlisted code with no
                    // message shows nothing.
                    if (resultCode == 10000) {
                        Utils.getInstance().showTextToast("验证码获取成功");
                    }else if(!TextUtils.isEmpty(resultMsg)){
                        Utils.getInstance().showTextToast(resultMsg);
                    }else if(resultCode ==9998){
                        Utils.getInstance().showTextToast("参数错误！");
                    }else if(resultCode ==9999) {
                        Utils.getInstance().showTextToast("你今天获取验证码超过每日限额！");
                    }else if(resultCode == 20101){
                        Utils.getInstance().showTextToast("语音验证码发送失败！");
                    }else if(resultCode == 9994){
                        Utils.getInstance().showTextToast("该手机已经被注册！");
                    }else if(resultCode == 20011){
                        Utils.getInstance().showTextToast("账号已绑定手机号！");
                    }else if(resultCode == 20012){
                        Utils.getInstance().showTextToast("账号未绑定手机号！");
                    }else if(resultCode == 20020){
                        Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了！");
                    }else if(resultCode == 20013){
                        Utils.getInstance().showTextToast("账号已绑定其他账号！");
                    }else if(resultCode == 1){
                        Utils.getInstance().showTextToast("第三方登陆，账号已绑定手机号！");
                    }else if(resultCode == 0){
                        Utils.getInstance().showTextToast("第三方登陆，账号未绑定手机号！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    // 校验验证码
    private void checkCode(final String code) {
        // Set before the HUD and request so a second tap is rejected at once; both callbacks clear
        // it again.
        isChecking = true;
        SimpleHUD.showLoadingMessage(mContext,true);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("validCode", code);

        // The check sends only phone, code and country code; the flow type is not part of this
        // request.
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        String url = "https://api.appservice.example/svc/app/v2/sms/checkCode";
        http.send(HttpRequest.HttpMethod.POST,  url, params,new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail ));
               SimpleHUD.dismiss();
                isChecking = false;
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "校验验证码" + json.toString());
                    // On success the flow is chosen by type; each branch uses the same verified
                    // code.
                    if (resultCode == 10000) {
                        //校验成功，按类型继续
                        if(type.equals("regist")){
                            // Registration continues in InformationActivity with the plain
                            // password, the verified code and, if known, the country code. This
                            // activity stays open behind it.
                            Country currentCountry = (Country) getIntent().getSerializableExtra("country");
                            Intent intent = new Intent(context, InformationActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("password", passwordText);
                            intent.putExtra("code",code);
                            if(currentCountry!=null){
                                intent.putExtra("phoneCode", currentCountry.getCountry_code());
                            }
                            startActivity(intent);
                        }else if(type.equals("forgetPwd")){
                            // The three calls below send their own requests; this callback does
                            // not wait for them before clearing isChecking.
                            ResetPassword(code);
                        }else if(type.equals("bindphone")){
                            BindPhone(code);
                        }else if(type.equals("updatePhone")){
                            UpdatePhone(code);
                        }
                    }else if(!TextUtils.isEmpty(resultMsg)){
                        Utils.getInstance().showTextToast(resultMsg);
                    }else if(resultCode ==9998){
                        Utils.getInstance().showTextToast("参数错误！");
                    }else if(resultCode ==9999) {
                        Utils.getInstance().showTextToast("你今天获取验证码超过每日限额！");
                    }else if(resultCode ==9996) {
                        Utils.getInstance().showTextToast("你输入的验证码已过期！");
                    }else if(resultCode ==9997) {
                        Utils.getInstance().showTextToast("你输入的验证码有误！");
                    }else if(resultCode == 20005){
                        Utils.getInstance().showTextToast("验证码已过期或输入有误");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch so the HUD is dismissed and isChecking cleared for
                // valid and malformed replies alike.
                SimpleHUD.dismiss();
                isChecking = false;
            }
        });

    }
    // 重置密码
    private void ResetPassword(String code){

        // Sends the phone under the key "mobilePhone", unlike the other requests, together with
        // the encrypted password and the verified code. No loading HUD is shown.
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobilePhone", phone);
        params.addBodyParameter("password", password);

        params.addBodyParameter("validCode", code);
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        String url = "https://api.appservice.example/svc/app/v2/userAccount/reset";

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int resultCode = json.getInt("resultCode");
                            String resultMsg = json.optString("resultMsg");
                            LogUtil.i("APP", "重置密码:" + json.toString());
                            if (resultCode == 10000) {
                                // Success leads to the dialog whose confirm button opens
                                // LoginActivity and closes this screen.
                                showCodeDialog("forgetPwd");
                            }else if(!TextUtils.isEmpty(resultMsg)){
                                Utils.getInstance().showTextToast(resultMsg);
                            }else if(resultCode ==9998){
                                Utils.getInstance().showTextToast("参数错误！");
                            }else if(resultCode ==9999){
                                Utils.getInstance().showTextToast("服务器异常！");
                            }else if(resultCode == 20001){
                                Utils.getInstance().showTextToast("输入号码不存在！");
                            } else if(resultCode == 20004){
                                Utils.getInstance().showTextToast("密码长度不合适！");
                            }else if(resultCode==20003){
                                Utils.getInstance().showTextToast("输入的手机号格式不正确！");
                            }else if(resultCode==20005){
                                Utils.getInstance().showTextToast("你输入的验证码有误！");
                            }else if(resultCode==20006){
                                Utils.getInstance().showTextToast("密码只能为数字和字母！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail ));
                    }
                });
    }
    //绑定手机号
    private void BindPhone(String code){
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The account to bind is taken from the stored user id, not from the intent.
        params.addBodyParameter("id", UserConfig.getInstance(context).getUserId());
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("validCode", code);
        params.addBodyParameter("password", password);
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        String url = "https://api.appservice.example/svc/app/v2/userAccount/bindPhone";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int resultCode = json.getInt("resultCode");
                            String resultMsg = json.optString("resultMsg");
                            LogUtil.i("APP", "绑定手机号:" + json.toString());

                            if (resultCode == 10000) {
                                // Success shows a dialog whose confirm button returns RESULT_OK
                                // and stores the new phone locally.
                                showCodeDialog("bindphone");
                            }else if(!TextUtils.isEmpty(resultMsg)){
                                Utils.getInstance().showTextToast(resultMsg);
                            }else if(resultCode ==9998){
                                Utils.getInstance().showTextToast("参数错误！");
                            }else if(resultCode ==9999){
                                Utils.getInstance().showTextToast("服务器异常！");
                            }else if(resultCode == 20005){
                                Utils.getInstance().showTextToast("你输入的验证码有误！");
                            }else if(resultCode == 20011){
                                Utils.getInstance().showTextToast("已绑定手机！");
                            }else if(resultCode==20013){
                                Utils.getInstance().showTextToast("该手机号已绑定其它手机！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context,getString(R.string.tip_network_fail ),Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //修改手机号
    private void UpdatePhone(String code){
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance(context).getUserId());
        // The stored phone goes out as "phone" and the new number from the intent as
        // "updatePhone"; no password is sent for this change.
        params.addBodyParameter("phone", UserConfig.getInstance(context).getUserPhone());
        params.addBodyParameter("validCode", code);

        params.addBodyParameter("updatePhone", phone);
        if(currentCountry!=null){
            params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        }
        String url = "https://api.appservice.example/svc/app/v2/userAccount/updatePhone";
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBackChild() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int resultCode = json.getInt("resultCode");
                            String resultMsg = json.optString("resultMsg");
                            LogUtil.i("APP", "修改手机号:" + json.toString());
                            if (resultCode == 10000) {
                                // The new number is saved locally only after this reply and the
                                // user's confirmation in the dialog.
                                showCodeDialog("updatePhone");
                            }else if(!TextUtils.isEmpty(resultMsg)){
                                Utils.getInstance().showTextToast(resultMsg);
                            }else if(resultCode ==9998){
                                Utils.getInstance().showTextToast("参数错误！");
                            }else if(resultCode ==9999){
                                Utils.getInstance().showTextToast("服务器异常！");
                            }else if(resultCode == 20005){
                                Utils.getInstance().showTextToast("你输入的验证码有误！");
                            }else if(resultCode == 20011){
                                Utils.getInstance().showTextToast("已绑定手机！");
                            }else if(resultCode==20013){
                                Utils.getInstance().showTextToast("该手机号已绑定其它手机！");
                            }else if(resultCode==20015){
                                Utils.getInstance().showTextToast("密码错误！");
                            }else if(resultCode==20020){
                                Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context,getString(R.string.tip_network_fail ),Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 展示语音验证码提示框
     */
    private void showVoiceDialog(){
        // Inflates customdialog and wires its cancel and confirm buttons by hand instead of using
        // the builder's buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.customdialog,null);
        TextView title= (TextView) view.findViewById(R.id.title);
        TextView message= (TextView) view.findViewById(R.id.message);
        Button cancel= (Button) view.findViewById(R.id.cancel_btn);
        Button query= (Button) view.findViewById(R.id.confirm_btn);
        title.setText("获取语音验证码");
        message.setText(R.string.voice_verfication);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the network check, so an offline tap dismisses it and
                // shows only the network toast.
                dialog.cancel();
                if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                    Toast.makeText(context,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
                }else {
                    sendVoiceCode();
                }
            }
        });
        dialog.setView(view);
        // The dialog is new at this point, so this check always passes and show runs.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }
    /**
     *展示操作成功提示框
     */
    private void showCodeDialog(final String type){
        // The parameter shadows the type field; callers pass the flow that has just succeeded.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater=LayoutInflater.from(this);
        View view=inflater.inflate(R.layout.toastshow_dialog,null);
        TextView  title= (TextView) view.findViewById(R.id.title);
        TextView  message= (TextView) view.findViewById(R.id.message);
        Button   query= (Button) view.findViewById(R.id.confirm_btn);
        // A type not matched here leaves the layout's default title and message.
        if(type.equals("forgetPwd")){
            title.setText("提示");
            message.setText("密码重置成功");
        }else if(type.equals("bindphone")){
            title.setText("提示");
            message.setText("绑定手机成功");
        }else if(type.equals("updatePhone")){
            title.setText("提示");
            message.setText("修改手机成功");
        }
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                // The confirm action repeats the same three-way choice: reset returns to login,
                // bind and update close this screen.
                if(type.equals("forgetPwd")){
                    Intent intent=new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else if(type.equals("bindphone")){
                    // setResult is called before finish so a caller that started this screen for a
                    // result receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                    // finish only asks the activity to close, so the new phone is still written to
                    // UserConfig and saved after it.
                    UserConfig.getInstance(context).setUserPhone(phone);
                    UserConfig.getInstance(context).save(getApplicationContext());
                }else if(type.equals("updatePhone")){
                    finish();
                    UserConfig.getInstance(context).setUserPhone(phone);
                    UserConfig.getInstance(context).save(getApplicationContext());
                }
            }
        });
        dialog.setView(view);
        if(!dialog.isShowing()){
            dialog.show();
        }
    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // At the end the button is enabled and clickable again, with a new colour and label so
            // a new code can be requested.
            getCodeBtn.setText("重新发送");
            getCodeBtn.setTextColor(Color.parseColor("#00c3a7"));
            getCodeBtn.setClickable(true);
            getCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick re-locks the button, so it stays disabled even if another path enabled it
            // during the countdown.
            getCodeBtn.setClickable(false);
            getCodeBtn.setEnabled(false);
            getCodeBtn.setTextColor(Color.parseColor("#d8d8d8"));
            // Whole seconds left by integer division; for example 45300 ms remaining shows 45.
            getCodeBtn.setText(String.format(Locale.getDefault(), "重新发送 %d",
                    millisUntilFinished / 1000));
        }
    }
}
