/*
 * Shows the user's phone number with its country code, asks for the login password, and checks it
 * with the server before opening BindPhoneActivity. onCreate builds the views with initView, then
 * wires the listeners with initEvent. The next button passes the trimmed password to
 * checkPassword. checkPassword validates the input, encrypts the password with 3DES keyed by the
 * stored phone, and POSTs it. When the server returns result code 10000, it starts
 * BindPhoneActivity with the entered password as the "password" extra.
 */
package com.evbevio.cyrivel.activity.welcome.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DES3Utils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity {

    private TextView backText,phoneText;
    private ImageView seen;
    private EditText passwordText;
    private Button next;
    private String phone;

    Country currentCountry=new Country("41", "China", "中国","+86","CN");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatephone);
        setTitleText("修改手机号");
        initView();
        initEvent();
    }


    private void initView() {
        // Read once when the screen is created, and checkPassword tests this copy. The request
        // parameters read the phone from UserConfig again.
        phone= UserConfig.getInstance().getUserPhone();
        backText=(TextView) findViewById(R.id.title_back);
        phoneText=(TextView) findViewById(R.id.update_phone);
        // A "country" extra only changes the code shown beside the number. The request always
        // sends the saved registration country code.
        Country country=(Country) getIntent().getSerializableExtra("country");
        if (country!=null){
            phoneText.setText(country.getCountry_code()+" "+phone);
        }else {
            phoneText.setText(UserConfig.getInstance().getRegistCountryCode()+" "+phone);
        }
        passwordText=(EditText) findViewById(R.id.update_password);
        next=(Button) findViewById(R.id.update_next);
        seen=(ImageView) findViewById(R.id.update_seen);
    }

    private void initEvent() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        seen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state means the password is visible. When the icon is unselected, a
                // click shows plain text and then marks it selected. The next click masks the text
                // again.
                if (!seen.isSelected()) {
                    seen.setImageResource(R.drawable.unhide);
                    passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    seen.setImageResource(R.drawable.hide);
                    passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                seen.setSelected(!seen.isSelected());
                // Moving the selection to the text length keeps the caret after the last character
                // once the transformation method has been swapped.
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
                // The password is trimmed, so spaces typed before or after it are not sent.
                checkPassword(passwordText.getText().toString().trim());
            }
        });
    }

    private void checkPassword(final String password) {

        // The checks run in order: phone, then password, then network. Each one returns early, so
        // no request is sent and no loading message appears when a check fails.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, R.string.empty_phone, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordText.requestFocus();
            Toast.makeText(mContext, R.string.empty_password, Toast.LENGTH_SHORT).show();
            return;
        }
        if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
            Utils.getInstance().showTextToast(com.evbevio.cyrivel.R.string.error_network);
            return;
        }
        // The key is built from the phone stored in UserConfig, not from the local phone copy.
        String newPassword = DES3Utils.encryptMode(password, DES3Utils.build3DesKey
                (UserConfig.getInstance().getUserPhone()));

        final HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("password", newPassword);
        params.addBodyParameter("phone", UserConfig.getInstance().getUserPhone());
        params.addBodyParameter("phoneCode",
                UserConfig.getInstance().getRegistCountryCode());

        final String url = "https://api.sample-host.example/app/v2/userAccount/checkPassWord";
        // Shown before the request. Each callback dismisses it first, so it closes on success, on
        // failure and when parsing fails.
        SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> info, String result) {
                SimpleHUD.dismiss();
                try {
                    // Parses info.result, not the result argument.
                    JSONObject object = new JSONObject(info.result);
                    String resultCode =object.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode="+resultCode);
                    // 9999 and 9998 show error toasts. 20015 is tested separately and means a
                    // wrong password. Any other code shows nothing.
                    if ("10000".equals(resultCode)) {
                        Intent intent=new Intent(mContext,BindPhoneActivity.class);
                        intent.putExtra("password",password);
                        startActivity(intent);
                    } else if ("9999".equals(resultCode)) {
                        Toast.makeText(mContext,"服务器异常！",Toast.LENGTH_SHORT).show();
                    } else if ("9998".equals(resultCode)) {
                        Toast.makeText(mContext,"参数错误！",Toast.LENGTH_SHORT).show();
                    }

                    if ("20015".equals(resultCode)) {
                        Toast.makeText(mContext,"你输入的登录密码有误，请重新输入！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(mContext,getString(R.string.tip_network_fail),Toast.LENGTH_SHORT).show();

            }
        });
    }
}
