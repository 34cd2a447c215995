/*
 * Changes the login password using three fields for the old, new and confirm password, each with a
 * checkbox that shows or hides its text. Submit runs local checks in a fixed order and stops at
 * the first failure with a toast; only when all pass does updatePassword run. updatePassword
 * encrypts both passwords with a 3DES key built from the stored phone number and posts them with
 * the user id and phone. On result code "10000" it stores the new password in UserConfig, saves
 * it, and closes the screen.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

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
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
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

/**
 * 修改密码
 * 
 */
public class UpdatePasswordActivity extends BaseActivity {
	/**
	 * et1 holds the old password, et2 the new one and et3 the confirmation; iv1 to iv3 toggle
	 * whether the matching field is shown.
	 */
	private EditText et1, et2, et3;
	private TextView backText;
	private CheckBox iv1, iv2, iv3;
	private Button forgetSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatepassword);
		setTitleText("修改登录密码");
		initView();
		initEvent();
	}

	private void initView() {
		backText = (TextView) findViewById(R.id.title_back);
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
				UpdatePasswordActivity.this.finish();
			}
		});
		iv1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// buttonView.isChecked() matches the isChecked argument here, so this behaves like
				// the other two toggles.
				if (buttonView.isChecked()) {
					buttonView.setButtonDrawable(R.drawable.unhide);
					// Checked shows the text with the "unhide" icon; unchecked sets the text class
					// with the password variation, which masks it again, and shows the "hide"
					// icon.
					et1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					buttonView.setButtonDrawable(R.drawable.hide);
					et1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		iv2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setButtonDrawable(R.drawable.unhide);
					et2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					buttonView.setButtonDrawable(R.drawable.hide);
					et2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		iv3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setButtonDrawable(R.drawable.unhide);
					et3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					buttonView.setButtonDrawable(R.drawable.hide);
					et3.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		

		forgetSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The old password is checked against the copy in UserConfig before any request;
				// the server checks it again and answers 20015 when it is wrong.
				final String oldpassword = UserConfig.getInstance().getUserPassword();
				String pwd1 = et1.getText().toString().trim();
				String pwd2 = et2.getText().toString().trim();
				String pwd3 = et3.getText().toString().trim();
				if (TextUtils.isEmpty(pwd1)) {
					Toast.makeText(mContext, "请输入原来的密码!", Toast.LENGTH_SHORT).show();
				} else if (!pwd1.equals(oldpassword)) {
					Toast.makeText(mContext, "你输入的旧密码有误!", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(pwd2)) {
					Toast.makeText(mContext, "请输入新密码!", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(pwd3)) {
					Toast.makeText(mContext, "请输入确认密码!", Toast.LENGTH_SHORT).show();
				} else if(pwd2.length()<6||pwd2.length()>12){
					Toast.makeText(mContext, "密码长度不可小于6位并不可大于12位!", Toast.LENGTH_SHORT).show();
				}else if (!Utils.getInstance().isABCOrPunctuation(pwd2)) {
					Toast.makeText(mContext, R.string.password_new_include_punctuation_sign, Toast.LENGTH_SHORT).show();
				}else if (!pwd2.equals(pwd3)) {
					Toast.makeText(mContext, "你两次输入的新密码不一致!", Toast.LENGTH_SHORT).show();
				}  else {
					updatePassword(pwd1, pwd2);
				}
			}
		});
	}

	/**
	 * 修改密码接口
	 * 
	 * @param oldPassword
	 * @param newPassword
	 */
	private void updatePassword(final String oldPassword, final String newPassword) {
		// Both passwords use the same key, built from the stored phone number, which is also sent
		// as mobilePhone.
		String old =DES3Utils.encryptMode(oldPassword, DES3Utils.build3DesKey(UserConfig.getInstance().getUserPhone()));
		String nw =DES3Utils.encryptMode(newPassword, DES3Utils.build3DesKey(UserConfig.getInstance().getUserPhone()));
		HttpUtilsSign util = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
		params.addBodyParameter("mobilePhone", UserConfig.getInstance().getUserPhone());
		params.addBodyParameter("oldPassWord",old);
		params.addBodyParameter("newPassWord",nw);
		// Both callbacks dismiss this loading message before doing anything else.
		SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
		util.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/userInfo/upDatePassWord", params, new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						SimpleHUD.dismiss();
						Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
					}
					@Override
					public void onSuccess(ResponseInfo<String> response, String callback) {
						SimpleHUD.dismiss();
						try {
							JSONObject json = new JSONObject(response.result);
							final String resultCode = json.getString("resultCode");
							LogUtil.i("cyrivel", "resultCode=" + resultCode);
							if ("10000".equals(resultCode)) {
								Utils.getInstance().showTextToast("密码修改成功!");
								// Keeping UserConfig in step means the local old-password check on
								// this screen matches the new password next time; save persists it
								// through the application context.
								UserConfig.getInstance().setUserPassword(newPassword);
								UserConfig.getInstance().save(getApplicationContext());
								finish();
							}else if ("9998".equals(resultCode)) {
								Utils.getInstance().showTextToast("参数错误!");
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast("服务器异常!");
							}else if ("20015".equals(resultCode)) {
								Utils.getInstance().showTextToast("旧密码错误!");
							} 
						} catch (JSONException exception) {
							exception.printStackTrace();
							// A body that is not JSON, or has no resultCode, is reported the same
							// way as a "9999" server error.
							Utils.getInstance().showTextToast("服务器异常!");
						}
					}
				});
	}

}
