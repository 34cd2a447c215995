/*
 * Lets the logged-in user change their login password through three fields: old, new and
 * confirmation, each with a checkbox that toggles between plain and masked text. The submit
 * handler checks the input locally against the stored password and the length and character rules,
 * then calls updatePassword. updatePassword encrypts both passwords with a key built from the
 * stored phone number, posts them, and on success saves the new password in UserConfig and closes
 * the screen. A loading HUD covers the request, and both callbacks dismiss it first.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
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

public class UpdatePasswordActivity extends BaseActivity {
    private TextView backText;
    /**
     * et1 holds the old password, et2 the new one and et3 the confirmation; iv1 to iv3 are their
     * matching visibility toggles.
     */
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private CheckBox iv1;
    private CheckBox iv2;
    private CheckBox iv3;
    private Button forgetSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassword);
        // setTitleText comes from BaseActivity and runs right after the layout is set.
        setTitleText("修改登录密码");
        initView();
        initEvent();
    }

    private void initView() {
        backText = (TextView) findViewById(R.id.title_back);// title行的返回
        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        iv1 = (CheckBox) findViewById(R.id.iv1);
        iv2 = (CheckBox) findViewById(R.id.iv2);
        iv3 = (CheckBox) findViewById(R.id.iv3);

        forgetSubmit = (Button) findViewById(R.id.btnok);

    }

    private void initEvent() {

        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // 切换密码的明文/密文显示
        iv1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Reads buttonView.isChecked(), which matches the isChecked argument. Checked switches
            // et1 to the visible-password type with the unhide icon; unchecked restores text plus
            // password variation, which masks the input.
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (buttonView.isChecked()) {
                    // 显示明文
                    buttonView.setButtonDrawable(R.drawable.unhide);
                    et1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    buttonView.setButtonDrawable(R.drawable.hide);
                    et1.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Same toggle for the new-password field et2.
        iv2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 显示明文
                    buttonView.setButtonDrawable(R.drawable.unhide);
                    et2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    buttonView.setButtonDrawable(R.drawable.hide);
                    et2.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // Same toggle for the confirmation field et3.
        iv3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // 显示明文
                    buttonView.setButtonDrawable(R.drawable.unhide);
                    et3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 隐藏密码
                    buttonView.setButtonDrawable(R.drawable.hide);
                    et3.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // 提交按钮
        forgetSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The old password is checked against the locally stored copy; the server sees it
                // only after every local check passes.
                String password = UserConfig.getInstance(getApplicationContext()).getUserPassword();
                // Input is trimmed, so "  abc123 " counts as "abc123" for validation and for
                // sending.
                String password1 = et1.getText().toString().trim();// 原来的；
                String password2 = et2.getText().toString().trim();// 新密码；
                String password3 = et3.getText().toString().trim();// 确认密码
                // Checks run in order and only the first failure is reported. For example, with
                // the old password correct and the new one "abc12" (5 characters), the length
                // message appears even if the confirmation differs. Lengths from 6 to 12 inclusive
                // pass.
                if (TextUtils.isEmpty(password1)) {
                    Toast.makeText(mContext, "请输入原来的密码!", Toast.LENGTH_SHORT).show();
                } else if (!password1.equals(password)) {
                    Toast.makeText(mContext, "你输入的旧密码有误!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password2)) {
                    Toast.makeText(mContext, "请输入新密码!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password3)) {
                    Toast.makeText(mContext, "请输入确认密码!", Toast.LENGTH_SHORT).show();
                } else if (password2.length() < 6 || password2.length() > 12) {
                    Toast.makeText(mContext, "密码长度不可小于6位并不可大于12位!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.getInstance().isABCOrPunctuation(password2)) {
                    Toast.makeText(mContext, R.string.password_new_include_punctuation_sign, Toast.LENGTH_SHORT).show();
                } else if (!password2.equals(password3)) {
                    Toast.makeText(mContext, "你两次输入的新密码不一致!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    updatePassword(password1, password2);
                }
            }
        });
    }

    /**
     * Both passwords are encrypted with a key built from the stored phone number, which is also
     * sent as mobilePhone; newspwd is final because the success callback stores it.
     */
    private void updatePassword(String oldpwd, final String newspwd) {
        // 开始调用服务器修改登录密码

        String pwd1 = DES3Utils.encryptMode(
                oldpwd,
                DES3Utils.build3DesKey(
                        UserConfig.getInstance(getApplicationContext()).getUserPhone()));
        String pwd2 = DES3Utils.encryptMode(
                newspwd,
                DES3Utils.build3DesKey(
                        UserConfig.getInstance(getApplicationContext()).getUserPhone()));
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());
        params.addBodyParameter("mobilePhone", UserConfig.getInstance(getApplicationContext()).getUserPhone());
        params.addBodyParameter("oldPassWord", pwd1);
        params.addBodyParameter("newPassWord", pwd2);

        // Shown before the request is sent; onFailure and onSuccess each dismiss it before doing
        // anything else.
        SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
        //修改密码
        String url = "https://api.service.example/cyrivel/app/userInfo/upDatePassWord";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jso = new JSONObject(responseInfo.result);
                    String resultCode = jso.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + resultCode);
                    // On "10000" the plain new password is saved and persisted, so the next
                    // change's local old-password check compares against it; the screen then
                    // closes. For codes other than the four handled here, nothing is shown and the
                    // screen stays open.
                    if ("10000".equals(resultCode)) {
                        // 本地保存新密码
                        Utils.getInstance().showTextToast("密码修改成功!");
                        UserConfig.getInstance(getApplicationContext()).setUserPassword(newspwd);
                        UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if ("20015".equals(resultCode)) {
                        Utils.getInstance().showTextToast("旧密码错误!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast("服务器异常!");
                }
            }
        });
    }
}
