/*
 * Collects a phone number and password, checks them on the device, and asks the server to text a
 * verification code before handing off to GetCodeActivity. onCreate binds the views, reads the
 * flow type from the intent and installs the listeners. The next button's handler runs its checks
 * in a fixed order and calls sendVerifyCode only when all of them pass. currentCountry is shared
 * state: the country picker replaces it and changes the phone length limit, and both the checks
 * and the request read its dialling code. The screen closes when GetCodeActivity returns RESULT_OK
 * or when an EventBus String event carries this class's name.
 */
package com.evbevio.cyrivel.activity.welcome.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.user.CountryActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen serves three flows chosen by the "type" extra: "register", "bindphone" and "forgetPwd".
 * The activity itself watches the phone field so it can show or hide that field's clear button.
 */
public class NewsRegisterActivity extends BaseActivity implements TextWatcher {

    private EditText phoneText, passwordText;
    private Button next;
    private ImageView del_clean, pswd_clean;
    private RelativeLayout phone_father, password_father;
    private TextView protocol, showtext;
    private Context context;
    private TextView backText;
    private CheckBox seen;
    /**
     * Flow type from the "type" extra. It picks the title and password hint, decides whether
     * "type" is sent in the request, and is passed on to GetCodeActivity.
     */
    private String typeName;
    /**
     * Read only in the "bindphone" flow, and passed on only when it is non-empty.
     */
    private String mSubType;
    /**
     * The two request codes let onActivityResult tell a finished code step apart from a country
     * pick.
     */
    private static final int REQUEST_FOR_GET_CODE = 100;
    private static final int REQUEST_FOR_COUNTRY = 101;
    TextView mCountry;

    /**
     * The default dialling code "+86" is the one that turns on the exact 11-digit phone rule and
     * the 11-character input limit.
     */
    Country currentCountry = new Country("41", "China", "中国", "+86", "CN");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData and initEvent, because both of them use the views it
        // looks up.
        setContentView(R.layout.activity_newsregister);
        context = this;
        initView();
        initData();
        initEvent();
        // Matched by unregister in onDestroy, so the bus does not keep a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted String equal to this class's full name finishes the screen, so later screens can
     * close it without holding a reference to it.
     */
    @Subscribe
    public void onRecvFinish(String clsName) {
        if (getClass().getName().equals(clsName)) {
            finish();
        }
    }

    /**
     * A type other than the three handled cases leaves the title and hint from the layout and
     * initView.
     */
    private void initData() {
        typeName = getIntent().getStringExtra("type");
        switch (typeName) {
            case "register":
                setTitleText("注册");
                passwordText.setHint("请设置密码");
                break;
            case "bindphone":
                setTitleText("手机绑定");
                mSubType = getIntent().getStringExtra("subType");
                showtext.setVisibility(View.VISIBLE);
                passwordText.setHint("请设置登录密码");
                break;
            case "forgetPwd":
                setTitleText("重置密码");
                passwordText.setHint("请设置新密码");
                break;
        }
    }

    private void initView() {
        setTitle("注册");
        mCountry = (TextView) findViewById(R.id.country);
        backText = (TextView) findViewById(R.id.title_back);
        showtext = (TextView) findViewById(R.id.newsregist_showtext);
        phoneText = (EditText) findViewById(R.id.newsregist_phone);
        passwordText = (EditText) findViewById(R.id.newsregist_password);
        phone_father = (RelativeLayout) findViewById(R.id.newsregist_phone_father);
        password_father = (RelativeLayout) findViewById(R.id.newsregist_password_father);
        protocol = (TextView) findViewById(R.id.newsregist_protocol);
        pswd_clean = (ImageView) findViewById(R.id.pswd_del_clean);
        next = (Button) findViewById(R.id.newsregist_next);
        del_clean = (ImageView) findViewById(R.id.newsregist_del_clean);
        seen = (CheckBox) findViewById(R.id.newsregist_seen);

        // The activity's own onTextChanged shows or hides the phone clear button.
        phoneText.addTextChangedListener(this);

        // The protocol text is regist_raw followed by app_raw_title, and only the title part is
        // coloured. For example, a 7-character prefix and a 6-character title colour indices 7 up
        // to 13.
        String orign = getString(R.string.app_raw_title);
        SpannableStringBuilder span = new SpannableStringBuilder(getString(R.string.regist_raw) + orign);
        int where = getString(R.string.regist_raw).length();
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_4d7bff)),
                where, where + orign.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocol.setText(span);

        // 11 characters matches the default "+86" country. onActivityResult switches the limit to
        // 20 for other countries.
        phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The password clear button and the show/hide toggle appear only while the password
            // has text. The next button is enabled only then too, although its handler still
            // checks for an empty password.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    pswd_clean.setVisibility(View.GONE);
                    seen.setVisibility(View.GONE);
                } else {
                    pswd_clean.setVisibility(View.VISIBLE);
                    seen.setVisibility(View.VISIBLE);
                }
                next.setEnabled(!s.toString().isEmpty());
            }
        });
    }

    private void initEvent() {
        mCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CountryActivity.class);
                startActivityForResult(intent, REQUEST_FOR_COUNTRY);
            }
        });
        pswd_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordText.setText("");
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsRegisterActivity.this, ProtocolActivity.class);
                startActivity(intent);
            }
        });
        del_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneText.setText("");
            }
        });
        // Unchecked means the password is masked, which matches the initial transformation.
        seen.setChecked(false);
        seen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isChecked()) {
                    buttonView.setButtonDrawable(R.drawable.unhide);
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    buttonView.setButtonDrawable(R.drawable.hide);
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the caret, so the selection is put
                // back after the last character.
                CharSequence text = passwordText.getText();
                if (text != null) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, which shakes that field's
                // container and shows a toast. Both values are trimmed first, so input made only
                // of spaces counts as empty.
                String phone = phoneText.getText().toString().trim();
                String password = passwordText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    phoneText.requestFocus();
                    Utils.getInstance().startShake(context, phone_father);
                    Toast.makeText(context, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals("+86", currentCountry.getCountry_code()) && phone.length() != 11) {
                    phoneText.requestFocus();
                    Utils.getInstance().startShake(context, phone_father);
                    Toast.makeText(context, R.string.phone_format, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    passwordText.requestFocus();
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context, R.string.empty_password, Toast.LENGTH_SHORT).show();
                } else if (password.length() < 6 || password.length() > 12) {
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context, R.string.password_mord_or_low, Toast.LENGTH_SHORT).show();
                } else if (!Utils.getInstance().isABCOrPunctuation(password)) {
                    Utils.getInstance().startShake(context, password_father);
                    Toast.makeText(context, R.string.password_include_punctuation_sign, Toast.LENGTH_SHORT).show();
                } else {
                    // The connection is checked before the request goes out, so no loading overlay
                    // is shown while offline.
                    if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
                        Utils.getInstance().showTextToast(getString(R.string.error_network));
                    } else {
                        sendVerifyCode(phone, password);
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the trimmed field rather than s, so a phone field holding only spaces keeps the
        // clear button hidden.
        if (phoneText.getText().toString().trim().length() > 0) {
            del_clean.setVisibility(View.VISIBLE);
        } else {
            del_clean.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing here after the code step succeeds means Back does not return to this form.
        if (requestCode == REQUEST_FOR_GET_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        } else if (requestCode == REQUEST_FOR_COUNTRY) {
            if (resultCode == RESULT_OK) {
                // The label joins the English code and the dialling code. For example, "CN" and
                // "+86" give "CN+86".
                currentCountry = (Country) data.getSerializableExtra("data");
                mCountry.setText(String.format(Locale.getDefault(), "%s%s", currentCountry.getEng_code(), currentCountry.getCountry_code()));
                if (currentCountry != null) {
                    // Resets the phone length limit: 11 for "+86" and 20 for any other dialling
                    // code.
                    phoneText.setFilters(new InputFilter[]{
                                    new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(), "+86") ? 11 : 20)}
                    );
                }
            }
        }
    }

    /*
    发送获取验证码的请求
     */
    private void sendVerifyCode(final String phone, final String password) {
        // The body always carries phone and phoneCode. "type" is added for every flow except
        // "bindphone".
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        if (!typeName.equals("bindphone")) {
            requestParams.addBodyParameter("type", typeName);
        }
        // Both callbacks dismiss this overlay first, so it closes whether the request fails or
        // succeeds.
        SimpleHUD.showLoadingMessage(context, "请稍候...", false);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel-app.example/api/app/v2/sms/getValidCode", requestParams,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String msg) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // If resultCode is missing, getInt throws, the catch below only prints
                            // the trace, and no toast is shown.
                            int resultCode = jsonObject.getInt("resultCode");
                            String resultMsg = jsonObject.optString("resultMsg");
                            LogUtil.i("APP", "手机注册验证码返回信息" + jsonObject.toString());
                            // Only 10000 leads to the code-entry screen. All the form values and
                            // the chosen Country are passed along, and it is started for result so
                            // that REQUEST_FOR_GET_CODE can close this screen.
                            if (resultCode == 10000) {
                                Utils.getInstance().showTextToast("验证码发送成功");
                                Intent intent = new Intent(NewsRegisterActivity.this, GetCodeActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);
                                intent.putExtra("type", typeName);
                                intent.putExtra("country", currentCountry);
                                if (!TextUtils.isEmpty(mSubType)) {
                                    intent.putExtra("subType", mSubType);
                                }
                                startActivityForResult(intent, REQUEST_FOR_GET_CODE);
                            } else {
                                // A non-empty resultMsg from the server takes precedence. The
                                // fixed texts are used only when it is empty, and any other code
                                // shows nothing.
                                if (!TextUtils.isEmpty(resultMsg)) {
                                    Utils.getInstance().showTextToast(resultMsg);
                                } else if (resultCode == 9998) {
                                    Utils.getInstance().showTextToast("参数错误!");
                                } else if (resultCode == 9999) {
                                    Utils.getInstance().showTextToast("服务器异常!");
                                } else if (resultCode == 10001) {
                                    Utils.getInstance().showTextToast("无此用户!");
                                } else if (resultCode == 9994) {
                                    Utils.getInstance().showTextToast("该手机已经被注册!");
                                } else if (resultCode == 20014) {
                                    Utils.getInstance().showTextToast("该账号未注册，请注册!");
                                } else if (resultCode == 20020) {
                                    Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
