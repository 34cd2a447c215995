/*
 * Lets the user unbind the identity card after a confirmation dialog. The masked card number comes
 * from the IdentityNo intent extra. Confirming posts the user id to the relieveIdentity endpoint
 * under a non-cancellable progress dialog. On resultCode 10000 the screen finishes with result
 * 1001, the code the status screen's request 1002 handler reads as not verified.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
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

// 身份证解绑界面
@Deprecated
public class IdentityStatusActivity extends BaseActivity {
	private Button 				    mBtnSubmit                  = null;
	private TextView			    mTxtIdentityNo              = null;
	private ProgressDialog ProDialog;

	/**
	 * Created once in initEvent and shared by clickable views, which it tells apart by id.
	 */
	private ViewClickListener		    mGlobleListener             = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_identify_status);
		
		initView();
		// initView must run before initData, which writes into mTxtIdentityNo.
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

	private void initData(){
		Intent intent = getIntent();
		String no = intent.getStringExtra("IdentityNo");
		if(no != null){
			// Keeps the first five and the last four characters; for example, ABCDE12345 becomes
			// ABCDE......2345.
			mTxtIdentityNo.setText(no.substring(0, 5) + "......" + no.substring(no.length() - 4, no.length()));
		}
	}
	
	/**
	 * 请求解绑身份证返回接口
	 */
	private void unauthIdentity(){
		HttpUtilsSign httpUtils = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance(this.getApplicationContext()).getUserId());

		String url = "https://api.travelapp.example/service/app/certification/relieveIdentity";
		ProDialog.setMessage("");
		// Non-cancellable, so the user cannot dismiss it while the request runs; each of the three
		// callbacks dismisses it.
		ProDialog.setCancelable(false);
		ProDialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
				LogUtil.i("travelapp","arg1="+arg1);
				LogUtil.i("travelapp","arg0="+arg0);
				ProDialog.dismiss();

			}
			@Override
			public void onCancelled() {
				super.onCancelled();
				ProDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0, String arg1) {
				ProDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					LogUtil.i("devuser", "解除身份证绑定接口结果："+ jsonObject.toString());
					String code = jsonObject.getString("resultCode");
					// Only 10000 closes the screen. 9998 and 9999 show a toast, and any other code
					// leaves the screen open without a message.
					if ("10000".equals(code)) {
						setResult(1001);
						finish();
					}else if("9998".equals(code)){
						Utils.getInstance().showTextToast("params error!");
					}else if("9999".equals(code)){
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
		if(mGlobleListener == null){
			 mGlobleListener = new ViewClickListener();
		 }
		mBtnSubmit.setOnClickListener(mGlobleListener);
	}
	
	protected class ViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.id_btn_identity_unauth_submit:
				// The unbind request starts only from the positive button, after the user
				// confirms.
				final CustomDialog.Builder builder = new CustomDialog.Builder(IdentityStatusActivity.this);
				builder.setTitle("提示");
				builder.setMessage("你确定要解除身份证绑定吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Acts only when the reported button is BUTTON_POSITIVE; the negative
						// listener likewise only dismisses the dialog.
						switch(which){
						case DialogInterface.BUTTON_POSITIVE:
							unauthIdentity();
							dialog.dismiss();
							break;
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						}
					}
				});
				builder.setEditTextVisible(false);
				Dialog dialog = builder.create();
				dialog.show();
				break;
			}
		}
	}
}
