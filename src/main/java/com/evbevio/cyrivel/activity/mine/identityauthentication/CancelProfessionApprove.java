/*
 * Lets a user withdraw their profession certification. onCreate reads the user id and keeps the
 * launching intent, then queries the server for the current certification. A successful reply
 * fills professionId and shows the company name followed by a position title. The cancel button
 * opens a confirmation dialog, and its positive button calls cancelProfessionApprove. That call
 * needs the professionId from the query; without it, the query is run again. On success the stored
 * vocational flag is cleared, and "reson"="1" is returned on the intent with RESULT_OK.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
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

/**
 * 取消职业认证
 */
public class CancelProfessionApprove extends BaseActivity {
	private Button cancel_btn;
	private TextView user_position_txt;
	private CustomDialog.Builder builder;
	private Context context;
	private String userId;
	/**
	 * Position title derived from positionName, shown after the company name.
	 */
	private String s;
	/**
	 * Stays null until getProfessionInfo receives a 10000 reply, and cancelProfessionApprove
	 * checks it before sending anything.
	 */
	private String professionId;
	/**
	 * The launching intent, kept so the cancel result can be sent back on it through setResult.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_profession_approve);
		context = this;
		setTitleText("职业认证");
		userId = UserConfig.getInstance(context).getUserId();
		intent = getIntent();
		getProfessionInfo();
		initView();
		initEvent();
	}

	private void initView() {
		cancel_btn = (Button) findViewById(R.id.cancel_profession_btn);
		user_position_txt = (TextView) findViewById(R.id.user_position_txt);
	}

	private void initEvent() {
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder = new CustomDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("确定要取消认证吗？");
				builder.setPositiveButton("确定", dialogButtonClickListener);
				builder.setNegativeButton("取消", dialogButtonClickListener);
				builder.create().show();
			}
		});
	}

	/**
	 * One listener serves both dialog buttons and chooses its action from the button constant in
	 * which.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					// The request is only started here, so the dialog closes without waiting for
					// the server reply.
					cancelProfessionApprove();
					dialog.dismiss();
					break;
				default:
					break;
			}
		}
	};

	private void cancelProfessionApprove() {
		// The cancel request cannot be sent without the certification id, so it shows a failure
		// toast and reruns the query so that a later tap can succeed.
		if (professionId == null) {
			Utils.getInstance().showTextToast("失败!");
			getProfessionInfo();
			return;
		}
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// The server receives both the user id and the certification record id.
		params.addBodyParameter("id", professionId);
		LogUtil.i("cyrivel", "职业ID" + professionId);
		String url = "https://api.app.example/app/certification/updatePosition";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast("失败!");
			}

			@Override
			public void onSuccess(final ResponseInfo<String> info, String content) {
				try {
					JSONObject json = new JSONObject(info.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					// On 10000 the vocational flag is saved as "0" before the result is set and
					// the screen finishes. A 9999 reply shows a toast; any other code, or a JSON
					// error, leaves the screen as it is with no message.
					if ("10000".equals(resultCode)) {
						UserConfig.getInstance(context).setIfBoundVocational("0");
						UserConfig.getInstance(context).save(context);
						intent.putExtra("reson", "1");
						setResult(RESULT_OK,intent);
						finish();
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast("失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getProfessionInfo() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		String url = "https://api.app.example/app/certification/queryPositionNoTime";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast("失败!");
			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo, String content) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					if ("10000".equals(resultCode)) {
						// getString throws JSONException when any of these fields is missing,
						// which skips both setting professionId and updating the text.
						JSONObject result = json.getJSONObject("result");
						String companyName = result.getString("companyName");
						String jobName = result.getString("positionName");
						professionId = result.getString("id");
						LogUtil.i("cyrivel", "职业ID---" + professionId);
						// positionName arrives as a code from "1" to "4", and each code maps to a
						// title shown right after the company name. Any other code clears s.
						if ("1".equals(jobName)) {
							s = "空姐";
						} else if ("2".equals(jobName)) {
							s = "空少";
						} else if ("3".equals(jobName)) {
							s = "机长";
						} else if ("4".equals(jobName)) {
							s = "副机长";
						} else {
							s = "";
						}
						// For example, a company name of "A" with code "3" displays "A机长"; an
						// unknown code displays the company name alone.
						user_position_txt.setText(companyName + s);
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast("失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
