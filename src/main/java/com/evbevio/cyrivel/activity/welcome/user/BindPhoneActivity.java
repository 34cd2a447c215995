/*
 * Lets the signed-in user enter a new phone number, choose a dialing country and request an SMS
 * code for changing the bound number. Typing toggles a clear button; the country label opens
 * CountryActivity for a result that replaces currentCountry and the input length limit. The next
 * button validates the number and then posts a code request. On the success code the number, the
 * password taken from the launching intent, the type and the country are handed on to
 * GetCodeActivity; other codes become toasts.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.register.GetCodeActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements TextWatcher {
    /**
     * Request code that onActivityResult matches to recognise the country picker's result.
     */
    private static final int REQUEST_FOR_COUNTRY = 100;
    private TextView backText;
    private EditText phoneText;
    private ImageView del_clean;
    private Button next;
    private RelativeLayout phone_father;
    /**
     * Read from the launching intent and passed through unchanged to GetCodeActivity.
     */
    private String password;
    TextView country;
    /**
     * Default country is +86, so the mainland checks and the 11-character limit apply until
     * another country is picked.
     */
    Country currentCountry = new Country("41", "China", "中国", "+86", "CN");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone);
        setTitleText("修改手机号");
        initView();
        initEvent();
    }

    private void initView() {
        password = getIntent().getStringExtra("password");
        backText = (TextView) findViewById(R.id.title_back);
        phone_father = (RelativeLayout) findViewById(R.id.bind_phone_father);
        phoneText = (EditText) findViewById(R.id.bind_phone);
        del_clean = (ImageView) findViewById(R.id.bind_del_clean);
        next = (Button) findViewById(R.id.bind_next);
        phoneText.addTextChangedListener(this);
        country = (TextView) findViewById(R.id.country);
        // The 11-character limit matches the default country; onActivityResult replaces it with 11
        // or 20 after a pick.
        phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    private void initEvent() {
        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked country comes back through onActivityResult under
                // REQUEST_FOR_COUNTRY.
                startActivityForResult(new Intent(mContext, CountryActivity.class), REQUEST_FOR_COUNTRY);
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {//文字返回按钮

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 清空手机号码
        del_clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneText.setText("");
            }
        });
        // 下一步：校验号码并发送验证码
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Current bound number, used below to reject entering the same number again.
                String account = UserConfig.getInstance().getUserPhone();//账号
                String phone = phoneText.getText().toString().trim();
                // The empty check applies to every country, and the trim makes spaces-only input
                // count as empty.
                if (TextUtils.isEmpty(phone)) {
                    phoneText.requestFocus();
                    Utils.getInstance().startShake(getApplicationContext(), phone_father);
                    Toast.makeText(mContext, R.string.empty_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Format and same-number checks run only for +86; for example, with +1 selected, a
                // number equal to the account still goes on to the request.
                if (TextUtils.equals("+86", currentCountry.getCountry_code())) {
                    if (!Utils.getInstance().isMobileNO(phone)) {
                        phoneText.requestFocus();
                        Utils.getInstance().startShake(getApplicationContext(), phone_father);
                        Toast.makeText(mContext, R.string.phone_format, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 说明改的是本账号的 不给改
                    if (phone.equals(account)) {
                        phoneText.requestFocus();
                        Utils.getInstance().startShake(getApplicationContext(), phone_father);
                        Toast.makeText(mContext, "此号码为目前绑定的手机号，请重新输入一个号码!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // When CommonUtils.isNetworkUnavailable returns true, a network error toast is
                // shown and no request is sent.
                boolean networkAvailable = CommonUtils.isNetworkUnavailable(getApplicationContext());
                if (networkAvailable) {
                    Utils.getInstance().showTextToast(R.string.error_network);
                    return;
                }
                sendVerifyCode(phone, password);
            }

        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the trimmed text is non-empty; it reads phoneText
        // rather than s, which holds the same text.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK) {
            // CountryActivity puts the chosen Country under "data" both for a direct pick and for
            // a pick made through search.
            currentCountry = (Country) data.getSerializableExtra("data");
            if (currentCountry != null) {
                country.setText(String.format(Locale.getDefault(), "%s%s", currentCountry.getEng_code(), currentCountry.getCountry_code()));
                // Limit becomes 11 characters for +86 and 20 for any other code.
                phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(), "+86") ? 11 : 20)});
            }
        }
    }

    private void sendVerifyCode(final String phone, final String password) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        // The type value updatePhone marks the code's purpose and is passed on to GetCodeActivity
        // as well.
        params.addBodyParameter("type", "updatePhone");
        params.addBodyParameter("phoneCode", currentCountry.getCountry_code());
        // The loading dialog is dismissed first in both callbacks.
        SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/app/v2/sms/getValidCode", params, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // On a transport failure only a toast is shown, and the user stays on this
                        // screen to retry.
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                        SimpleHUD.dismiss();
                        try {
                            JSONObject object = new JSONObject(arg0.result);
                            int resultcode = object.optInt("resultCode");
                            String resultmsg = object.optString("resultMsg");
                            LogUtil.i("APP", "手机注册验证码返回信息" + object.toString());
                            // 10000 is the only code that moves on to the code-entry screen.
                            if (resultcode == 10000) {
                                Utils.getInstance().showTextToast("验证码发送成功");
                                Intent intent = new Intent(mContext, GetCodeActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("password", password);
                                intent.putExtra("type", "updatePhone");
                                intent.putExtra("country", currentCountry);
                                startActivity(intent);
                            } else if (!TextUtils.isEmpty(resultmsg)) {
                                Utils.getInstance().showTextToast(resultmsg);
                            } else if (resultcode == 9998) {
                                Utils.getInstance().showTextToast("参数错误!");
                            } else if (resultcode == 9999) {
                                Utils.getInstance().showTextToast("服务器异常!");
                            } else if (resultcode == 10001) {
                                Utils.getInstance().showTextToast("无此用户!");
                            } else if (resultcode == 9994) {
                                Utils.getInstance().showTextToast("该手机已经被注册!");
                            } else if (resultcode == 20014) {
                                Utils.getInstance().showTextToast("该账号未注册，请注册!");
                            } else if (resultcode == 20020) {
                                Utils.getInstance().showTextToast("你修改的手机号已经绑定其他的账号了!");
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON only prints a stack trace, so the
                            // user sees the dialog close with no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
