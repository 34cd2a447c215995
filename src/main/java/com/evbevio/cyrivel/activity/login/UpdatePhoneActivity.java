/*
 * Screen that asks the signed-in user to re-enter their login password before the phone number can
 * be changed. initView shows the stored phone after a dial code, and initEvent wires the back,
 * show/hide and next controls. Next validates the input, then checkPassword encrypts the password
 * and posts it with the user id, phone and dial code. A success result code opens
 * BindPhoneActivity; the recognised error codes each show a toast.
 */
package com.evbevio.cyrivel.activity.login;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.UserConfig;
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

public class UpdatePhoneActivity extends BaseActivity{
	private TextView phoneText;
	private EditText passwordText;
	private String phone;
	private Button next;
	private TextView backText;
	private ImageView seen;
	Country currentCountry = new Country("41", "China", "中国", "+86", "CN");

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatephone);
		setTitleText("修改手机号");
		initView();
		initEvent();
	}
	
	private void initView(){
		phone = UserConfig.getInstance(getApplicationContext()).getUserPhone();
		backText = (TextView) findViewById(R.id.title_back);
		phoneText = (TextView) findViewById(R.id.update_phone);
		// The "country" extra is optional; without it the dial code registered in UserConfig is
		// shown instead.
		Country country = (Country) getIntent().getSerializableExtra("country");
		if(country!=null){
			phoneText.setText(country.getCountry_code() + " " + phone);
		}else{
			phoneText.setText(UserConfig.getInstance().getRegistCountryCode() + " " + phone);
		}
		passwordText = (EditText) findViewById(R.id.update_password);
		next = (Button) findViewById(R.id.update_next);
		seen = (ImageView) findViewById(R.id.update_seen);
	}
	
	private void initEvent(){
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		seen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The selected state records whether the password is visible, so an unselected
				// icon means the text is hidden now and is about to be revealed; the flag flips
				// only after the swap.
				if(!seen.isSelected()){
					seen.setImageResource(R.drawable.unhide);
					passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					seen.setImageResource(R.drawable.hide);
					passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				seen.setSelected(!seen.isSelected());
				// Swapping the transformation method can move the cursor, so it is placed after
				// the last character to let typing continue at the end.
				CharSequence text = passwordText.getText();
				if (text != null) {
					// An EditText holds an Editable, which is Spannable, so this cast holds for
					// text read from passwordText.
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks run in order: stored phone, then password, then network, and only input
				// passing all three reaches checkPassword. The password is trimmed, so input made
				// only of spaces counts as empty.
				String password = passwordText.getText().toString().trim();
				if(TextUtils.isEmpty(phone)){
					Toast.makeText(mContext, R.string.empty_phone, Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(password)){
					passwordText.requestFocus();
					Toast.makeText(mContext, R.string.empty_password, Toast.LENGTH_SHORT).show();
				} else if(CommonUtils.isNetworkUnavailable(getApplicationContext())){
					Utils.getInstance().showTextToast(R.string.error_network);
				}else{
					checkPassword(password);
				}
			}
		});
	}
	
	private void checkPassword(final String password){
		// The 3DES key is built from the stored phone number, the same value sent below as the
		// phone parameter.
		String pwd = DES3Utils.encryptMode(password, DES3Utils.build3DesKey(UserConfig.getInstance(getApplicationContext()).getUserPhone()));
		final HttpUtilsSign http = new HttpUtilsSign();
		final RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserConfig.getInstance(getApplicationContext()).getUserId());
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("phone", UserConfig.getInstance(getApplicationContext()).getUserPhone());
		params.addBodyParameter("phoneCode", UserConfig.getInstance().getRegistCountryCode());
		// The loading HUD is shown before the request; both callbacks dismiss it first.
		SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
		String url = "https://api.travelapp.example/app/v2/userAccount/checkPassWord";
		LogUtil.url(url, params);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onFailure(HttpException exception, String msg) {
				SimpleHUD.dismiss();
				Toast.makeText(mContext, getString(R.string.tip_network_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
				SimpleHUD.dismiss();
				try {
					// getString throws JSONException when resultCode is absent; the catch below
					// only prints it, so the user sees nothing beyond the HUD closing.
					String resCode = new JSONObject(responseInfo.result).getString("resultCode");
					LogUtil.i("cyrivel", "resultCode="+resCode);
					// "10000" means the password matched; BindPhoneActivity receives the password
					// as typed, not the encrypted form that was posted.
					if("10000".equals(resCode)){
						Intent intent = new Intent(mContext,BindPhoneActivity.class);
						intent.putExtra("password", password);
						startActivity(intent);
					}else if("9999".equals(resCode)){
							Toast.makeText(mContext, "服务器异常！", Toast.LENGTH_SHORT).show();
					}else if("9998".equals(resCode)){
						Toast.makeText(mContext, "参数错误！", Toast.LENGTH_SHORT).show();
					}
					// Because the codes are distinct strings, at most one branch in this method
					// fires; a code not listed here produces no message.
					if("20015".equals(resCode)){
						Toast.makeText(mContext, "你输入的登录密码有误，请重新输入！", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
