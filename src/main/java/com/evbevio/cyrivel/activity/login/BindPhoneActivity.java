/*
 * Lets the user replace the bound phone number by requesting an SMS code for a new one. The user
 * picks a country through CountryActivity, which also sets the allowed number length, types the
 * number and presses Next. The click handler validates the input and checks the network, then
 * sendVerifyCode posts the request. On a success code it opens GetCodeActivity with the phone, the
 * password from the launching intent, the type updatePhone and the chosen country; the TextWatcher
 * methods only toggle the clear button.
 */
package com.evbevio.cyrivel.activity.login;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.regist.GetCodeActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Country;
import com.evbevio.cyrivel.model.UserConfig;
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

	private TextView	backText;
	private RelativeLayout	phone_father;
	private EditText			phoneText;
	private ImageView			 del_clean;
	private Button				next;
	TextView country;
	/**
	 * Received as an intent extra and only passed on to GetCodeActivity; it is not part of the SMS
	 * request.
	 */
	private String password;
	/**
	 * Request code matched in onActivityResult to recognise the CountryActivity result.
	 */
	private static final int REQUEST_FOR_COUNTRY = 0x64;
	/**
	 * Default country until one is picked; its code +86 turns on the mainland number checks and
	 * the 11-character limit.
	 */
	Country currentCountry = new Country("41","China","中国","+86","CN");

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
		// The 11-character limit matches the default +86 country; onActivityResult replaces it
		// when the country changes.
		phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
	}

	private void initEvent() {
		country.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(mContext, CountryActivity.class),REQUEST_FOR_COUNTRY);
			}
		});
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		del_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phoneText.setText("");
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String myPhone = UserConfig.getInstance(getApplicationContext()).getUserPhotoUrl();
				String phone = phoneText.getText().toString().trim();
				// Checks run in order and stop at the first failure; each focuses the field,
				// shakes its container and shows a toast. Empty input is rejected first. For +86
				// only, the format check by isMobileNO and the comparison with the value from
				// UserConfig follow, so numbers of other countries skip both.
				if (TextUtils.isEmpty(phone)) {
					phoneText.requestFocus();
					Utils.getInstance().startShake(getApplicationContext(), phone_father);
					Toast.makeText(mContext, R.string.empty_phone, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("+86",currentCountry.getCountry_code()) && !Utils.getInstance().isMobileNO(phone)) {
					phoneText.requestFocus();
					Utils.getInstance().startShake(getApplicationContext(), phone_father);
					Toast.makeText(mContext, R.string.phone_format, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("+86",currentCountry.getCountry_code()) &&phone.equals(myPhone)) {
					phoneText.requestFocus();
					Utils.getInstance().startShake(getApplicationContext(), phone_father);
					Toast.makeText(mContext, "此号码为目前绑定的手机号，请重新输入一个号码!", Toast.LENGTH_SHORT).show();
				} else {
					// The request is sent only when a network is available; otherwise the user
					// sees just a toast.
					if (CommonUtils.isNetworkUnavailable(getApplicationContext())) {
						Utils.getInstance().showTextToast(R.string.error_network);
					} else {
						sendVerifyCode(phone, password);
					}
				}
			}
		});
	}


	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field's whole trimmed text rather than the change arguments, so text made only
		// of spaces hides the clear button.
		if (phoneText.getText().toString().trim().length() > 0) {
			del_clean.setVisibility(View.VISIBLE);
		} else {
			del_clean.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous country and length limit in place.
		if(requestCode == REQUEST_FOR_COUNTRY && resultCode == RESULT_OK){
			currentCountry = (Country) data.getSerializableExtra("data");
			// The label and the length limit change only when the result carries a country.
			if (currentCountry != null) {
				country.setText(String.format(Locale.getDefault(),"%s%s",currentCountry.getEng_code(),currentCountry.getCountry_code()));
				// +86 keeps 11 characters and any other code allows 20; the new filter limits
				// later input and does not shorten text already typed.
				phoneText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TextUtils.equals(currentCountry.getCountry_code(),"+86") ? 11 : 20)});
			}
		}
	}

	/**
	 * Posts the phone, type updatePhone and the current dial code to the SMS endpoint through
	 * HttpUtilsSign; the loading HUD shown here is dismissed by both callbacks.
	 */
	private void sendVerifyCode(final String phone, final String password) {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "updatePhone");
		params.addBodyParameter("phoneCode",currentCountry.getCountry_code());
		SimpleHUD.showLoadingMessage(mContext, "请稍候...", false);
		final String url = "https://api.backend.example/cyrivel/app/v2/sms/getValidCode";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SimpleHUD.dismiss();
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0, String arg1) {
				SimpleHUD.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					int resultCode = json.optInt("resultCode");
					String resultMsg = json.optString("resultMsg");
					LogUtil.i("APP", "手机注册验证码返回信息" + json.toString());
					// On 10000 the next screen starts while this one stays open, so leaving
					// GetCodeActivity returns here.
					if (resultCode == 10000) {
						Utils.getInstance().showTextToast("验证码发送成功");
						
						Intent intent = new Intent(mContext, GetCodeActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("password", password);
						intent.putExtra("type", "updatePhone");
						intent.putExtra("country",currentCountry);
						startActivity(intent);
					}else if(!TextUtils.isEmpty(resultMsg)){
						Utils.getInstance().showTextToast(resultMsg);
					}else{
                    if (resultCode == 9998) {
                        Utils.getInstance().showTextToast("参数错误!");
                    } else if (resultCode == 9999) {
                        Utils.getInstance().showTextToast("服务器异常!");
                    } else if (resultCode == 10001) {
                        Utils.getInstance().showTextToast("无此用户!");
                    } else if (resultCode == 9994){
                        Utils.getInstance().showTextToast("该手机已经被注册!");
                    } else if (resultCode == 20014) {
						Utils.getInstance().showTextToast("该账号未注册，请注册!");
					} else if (resultCode == 20020 ) {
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
