/*
 * Shows a masked identity-card number and lets the user remove the identity-card binding after
 * confirming in a dialog. The number comes from the "IdentityNo" intent extra. The submit button
 * opens a CustomDialog whose confirm button calls unauthIdentity, which posts the user id; on
 * resultCode "10000" it sets result 1001 and finishes. ProDialog covers the request and is
 * dismissed in each callback.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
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

public class IdentityStatusActivity	 extends BaseActivity {

	private Button mBtnSubmit = null;
	private TextView mTxtIdentityNo = null;
	private ViewClickListener mGlobleListener = null;
	/**
	 * Created in initView, so initView must run before unauthIdentity can show it.
	 */
	private ProgressDialog ProDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identify_status);
		
		// initView must come first because initData and initEvent both use the views it looks up.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		ProDialog = new ProgressDialog(this);
		ProDialog.setMessage("");
		setTitleText(R.string.title_identity_authentic);

		mBtnSubmit = (Button) findViewById(R.id.id_btn_identity_unauth_submit);
		mTxtIdentityNo = (TextView) findViewById(R.id.id_txt_authentic_identity_no);
	}

	private void initData() {
		String identifyNo = getIntent().getStringExtra("IdentityNo");
		if (identifyNo != null) {
			// Keeps the first five and last four characters: "123456789012345678" becomes
			// "12345......5678". Text shorter than five characters makes substring throw.
			mTxtIdentityNo.setText(identifyNo.substring(0, 5) + "......" + identifyNo.substring(identifyNo.length()- 4, identifyNo.length()));
		}
	}

	/**
	 * 解除身份证绑定
	 */
	private void unauthIdentity() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
		ProDialog.setMessage("");
		// Not cancelable, so the user cannot dismiss it while the request is running; only the
		// callbacks close it.
		ProDialog.setCancelable(false);
		ProDialog.show();
		http.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/service/app/certification/relieveIdentity", params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
				LogUtil.i("cyrivel", "arg1=" + msg);
				LogUtil.i("cyrivel", "arg0=" + error);
				ProDialog.dismiss();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				ProDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				ProDialog.dismiss();
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					LogUtil.i("identity", "解除身份证绑定接口结果：" + obj.toString());
					String resultCode = obj.getString("resultCode");
					// Only "10000" closes the screen; "9998" and "9999" show a toast, and any
					// other code leaves the screen open with no message.
					if ("10000".equals(resultCode)) {
						// Result code 1001 reports the successful removal to the screen that
						// started this one.
						setResult(1001);
						finish();
					} else if ("9998".equals(resultCode)) {
						Utils.getInstance().showTextToast("params error!");
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast("server error!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.getInstance().showTextToast("server error!");
				}
			}
		});
	}
	
	private void initEvent() {
		// The listener is created once and reused even if initEvent runs again.
		if (mGlobleListener == null) {
			mGlobleListener = new ViewClickListener();
		}
		mBtnSubmit.setOnClickListener(mGlobleListener);
	}

	protected class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.id_btn_identity_unauth_submit) {
				CustomDialog.Builder builder = new CustomDialog.Builder(IdentityStatusActivity.this);
				builder.setTitle("提示");
				builder.setMessage("你确定要解除身份证绑定吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button listeners check which before acting, so a click reported for
						// another button is ignored.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							unauthIdentity();
							dialog.dismiss();
						}
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							dialog.dismiss();
						}
					}
				});
				builder.setEditTextVisible(false);
				CustomDialog d = builder.create();
				d.show();
			}
		}
	}
}
