/*
 * Shows the phone number the user has bound and lets them unbind it. The number comes from the
 * "bindphone" intent extra. initView uses it to decide whether a number is bound, and hides the
 * unbind control when it is not. initEvent attaches ClickListener to the unbind view; its
 * confirmation dialog calls unbindphone, which posts the user id to the server. When the reply
 * reports success, unbindphone clears the stored binding in UserConfig and opens
 * NewsRegisterActivity with type "bindphone". The title back button finishes the screen with
 * RESULT_CANCELED.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.activity.regist.NewsRegisterActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneStatusActivity extends BaseActivity {
	private TextView mTxtViewBindStatusDesc = null;
	private View mViewRebindPhone = null;
	private View mViewUnbindPhone = null;
	private TextView mTxtRebindPhone = null;
	/**
	 * Set to true in initView only when a number counts as bound; it then decides whether the
	 * unbind view stays visible.
	 */
	private boolean isBind = false;

	/**
	 * A single listener instance is shared by the clickable views and picks its action from the
	 * view id.
	 */
	private View.OnClickListener mClickListener = new ClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindphone_status);
		initView();
		initEvent();
	}

	private void initView() {

		setTitleText(getString(R.string.band_phone));

		mTxtViewBindStatusDesc = (TextView) findViewById(R.id.id_txt_phone_bind_description);
		if (mTxtViewBindStatusDesc != null) {
			String phone = getIntent().getStringExtra("bindphone");
			// Only an exact empty string counts as unbound; a missing extra (null) is not equal to
			// "" and so also marks the screen as bound, with the number appended after the
			// description prefix.
			if(!"".equals(phone)) {
				mTxtViewBindStatusDesc.setText(getResources().getString(R.string.bind_phone_description) + phone);
				isBind = true;
			}

		}


		mViewUnbindPhone = findViewById(R.id.unbind_phone_txt);
		// This check must run after the description step above, because isBind is only set there;
		// when the view is hidden this screen offers no way to start an unbind.
		if(!isBind) {
			if (mTxtRebindPhone != null)
				mTxtRebindPhone.setText(getString(R.string.band_phone));
			mViewUnbindPhone.setVisibility(View.GONE);
		}

	}

	private void initEvent() {


		if (mViewRebindPhone != null)
			mViewRebindPhone.setOnClickListener(mClickListener);

		if (mViewUnbindPhone != null)
			mViewUnbindPhone.setOnClickListener(mClickListener);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_CANCELED tells the launching screen that nothing changed when the user
				// leaves through the title back button.
				setResult(RESULT_CANCELED);

				finish();

			}
		});
	}

	private void unbindphone() {
		String userId = UserConfig.getInstance(getApplicationContext()).getUserId();
		// With no user id, no request is sent: the user is sent to the login screen with a prompt
		// toast, and this screen closes.
		if (TextUtils.isEmpty(userId)) {
			startActivity(new Intent(getApplicationContext(), LoginActivity.class));
			Utils.getInstance().showTextToast("你还未登录，请登录!");
			finish();
		} else {
			HttpUtilsSign http = new HttpUtilsSign();
			RequestParams params = new RequestParams();
			// The server identifies the account to unbind only by this id.
			params.addBodyParameter("id", userId);
			String url = "https://api.app.example/app/v2/userAccount/RelieveBind";
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
				}

				@Override
				public void onSuccess(final ResponseInfo<String> responseInfo, String content) {

					try {
						JSONObject json = new JSONObject(responseInfo.result);
						String resultCode = json.getString("resultCode");
						LogUtil.i("APP","解绑手机返回信息"+json.toString());
						// On 10000 the phone flag is set to "0" and the stored number is cleared,
						// and the config is saved so the change persists before this screen
						// finishes and the registration screen opens in its "bindphone" mode.
						if ("10000".equals(resultCode)) {
							UserConfig.getInstance(getApplicationContext()).setIsBindPhone("0");
							UserConfig.getInstance().setBandPhone("");
							UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
							Intent intent = new Intent(BindPhoneStatusActivity.this, NewsRegisterActivity.class);
							intent.putExtra("type", "bindphone");
							startActivity(intent);
							finish();
							Utils.getInstance().showTextToast(getString(R.string.unbind_success));
							return;
						} else if ("9999".equals(resultCode)) {
							Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
							return;
						}else if("20012".equals(resultCode)){

							Utils.getInstance().showTextToast(getString(R.string.unbind_account_nobind));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Reached for any unrecognised result code and after a JSON parsing error, so
					// both of these show the generic server-failure toast.
					Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
				}
			});
		}
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Only the unbind view is handled; clicks from any other id fall through to
				// default and do nothing.
				case R.id.unbind_phone_txt:
					CustomDialog.Builder builder = new CustomDialog.Builder(BindPhoneStatusActivity.this);
					builder.setTitle(getResources().getString(R.string.unbind_phone_dialog_title));
					builder.setMessage(getResources().getString(R.string.unbind_phone_dialog_content));
					builder.setPositiveButton(
							getResources().getString(R.string.common_cormfir), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The unbind request is sent only from the positive button,
									// after the dialog has been dismissed.
									unbindphone();
								}
							});
					builder.setNegativeButton(getResources().getString(R.string.common_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					// Hiding the builder's input field leaves a plain yes/no confirmation.
					builder.setEditTextVisible(false);
					builder.create().show();
					break;
				default:
					break;
			}
		}
	}

}
