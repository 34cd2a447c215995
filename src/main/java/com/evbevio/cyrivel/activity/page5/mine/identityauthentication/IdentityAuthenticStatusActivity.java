/*
 * Shows the user's identity-card, professional and celebrity certification states and sends each
 * tap to the follow-up screen that matches its state. Each state is an int that initData parses
 * from UserConfig strings and updateUI paints. queryBindingInformation fetches the server's
 * binding record, writes it into UserConfig through Result.save, then reruns initData so the
 * fields follow the stored values. getPosition separately loads the job details shown for a
 * certified profession and handed to its success screen. onResume repeats initData, getPosition
 * and updateUI, so values stored by child screens appear on return; onActivityResult applies
 * identity results directly.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class IdentityAuthenticStatusActivity extends BaseActivity {

	private View mLayoutCelebrity = null;
	private View mLayoutProfession = null;
	private View mLayoutIdentity = null;

	/**
	 * Each status starts at -1, meaning no stored value; updateUI only reacts to 0 to 3, so a
	 * status still at -1 leaves its label untouched.
	 */
	private int mProfessionStatus = -1;
	private int mIdentityStatus = -1;
	private int mCelebrityStatus = -1;
	private TextView mTxtCelebrityStatus = null;
	private TextView mTxtIdentityStatus = null;
	private TextView mTxtProfessionStatus = null;

	/**
	 * Card number handed to the identity success screen; initData fills it from UserConfig and the
	 * binding query overwrites it with the server's value.
	 */
	private String mUserIdentityNo = null;
	/**
	 * These four job strings stay empty until getPosition succeeds, so opening the profession
	 * success screen before then passes empty extras.
	 */
	private String companyName = "";
	private String departmentName = "";
	private String position = "";
	private String titleName = "";
	/**
	 * Used as the celebrity label for status 1; it is only assigned when UserConfig holds
	 * non-empty text, so it may be null.
	 */
	private String celebrityname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity_authentic_status);
		setTitleText("身份认证");
		// initData must precede updateUI because updateUI reads the status fields, and initView
		// must precede initEvent and updateUI because both use the views.
		initData();
		initView();
		initEvent();
		updateUI();
		// Both requests are asynchronous; their callbacks repaint the labels later, after the
		// first updateUI has already drawn the cached state.
		getPosition();
		queryBindingInformation();
	}

	private void initView() {
		mLayoutCelebrity = findViewById(R.id.id_identity_authentic_status_layout_celebrity);
		mLayoutProfession = findViewById(R.id.id_identity_authentic_status_layout_profession);
		mLayoutIdentity = findViewById(R.id.id_identity_authentic_status_layout_identity);
		mTxtIdentityStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_identity_right);
		mTxtProfessionStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_profession_right);
		mTxtCelebrityStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_celebrity_right);
	}

	private void initData() {
		UserConfig userConfig = UserConfig.getInstance();
		if (!TextUtils.isEmpty((userConfig.getBandIdentityStatus()))) {
			// Stored statuses are decimal strings such as "2", written by Result.save and
			// onActivityResult; parseInt would throw on any non-numeric text.
			mIdentityStatus = Integer.parseInt(userConfig.getBandIdentityStatus());
		}
		if (!TextUtils.isEmpty((userConfig.getBandCelebrityDetails()))){
			celebrityname = userConfig.getBandCelebrityDetails();
		}
		if (!TextUtils.isEmpty((userConfig.getBandCelebrityStatus()))) {
			mCelebrityStatus = Integer.parseInt(userConfig.getBandCelebrityStatus());
		}
		if (!TextUtils.isEmpty((userConfig.getIfBoundVocational()))) {
			mProfessionStatus = Integer.parseInt(userConfig.getIfBoundVocational());
		}

		if (!TextUtils.isEmpty((userConfig.getBandIdentityStatus()))) {
			mUserIdentityNo = userConfig.getBandIdentity();
		}
	}

	private void initEvent() {
		mLayoutCelebrity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Celebrity taps: status 2 only shows a wait toast, status 1 opens the success
				// screen, and every other value, including 0, 3 and -1, opens the application
				// form. onActivityResult handles no request 1000, so the refresh comes from
				// onResume.
				if (mCelebrityStatus == 2) {
					Utils.getInstance().showTextToast("认证中，请耐心等候");
				} else if (mCelebrityStatus == 1) {
					startActivity(new Intent(IdentityAuthenticStatusActivity.this, FamousApproveSuccessActivity.class));
				} else {
					startActivityForResult(new Intent(IdentityAuthenticStatusActivity.this, FamousApproveActivity.class), 1000);
				}
			}
		});

		mLayoutProfession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status 1 passes the job details cached by getPosition; any status other than 1
				// or 2 opens ProfessionApprove under request code 0, which also relies on onResume
				// to refresh.
				if (mProfessionStatus == 2) {
					Utils.getInstance().showTextToast("认证中，请耐心等候");
				} else if (mProfessionStatus == 1) {
					Intent intent = new Intent(IdentityAuthenticStatusActivity.this, IdentificationSuccessActivity.class);
					intent.putExtra("companyName", companyName);
					intent.putExtra("departmentName", departmentName);
					intent.putExtra("position", position);
					intent.putExtra("titleName", titleName);
					startActivity(intent);
				} else {
					startActivityForResult(new Intent(IdentityAuthenticStatusActivity.this, ProfessionApprove.class),0);
				}
			}
		});

		mLayoutIdentity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIdentityStatus == 2) {
					Utils.getInstance().showTextToast("认证中，请耐心等候");
				} else if (mIdentityStatus == 1) {
					// onActivityResult treats result 1001 under request 1002 as the identity
					// binding having been removed.
					Intent intent = new Intent(IdentityAuthenticStatusActivity.this, IdentityStatusSuccessful.class);
					intent.putExtra("IdentityNo", mUserIdentityNo);
					startActivityForResult(intent, 1002);
				} else {
					Intent intent = new Intent(IdentityAuthenticStatusActivity.this, IdentityUploadActivity.class);
					// UPDATE is true only for status 3, the rejected state in updateUI; 0 and -1
					// pass false.
					intent.putExtra("UPDATE", (mIdentityStatus == 3));
					startActivityForResult(intent, 2000);
				}
			}
		});
	}
	private void queryBindingInformation(){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", UserConfig.getInstance().getUserId());
		// The loading HUD is dismissed in each of the success, failure and cancel callbacks.
		SimpleHUD.showLoadingMessage(this, "", true);
		http.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/service/app/userInfo/queryBinding", params, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				SimpleHUD.dismiss();
				try {
					LogUtil.i("identity", "json=" + responseInfo.result);
					IdentityAuthenticStatusModel queryUserBindingModel = JSON.parseObject(responseInfo.result, IdentityAuthenticStatusModel.class);
					// resultCode is an int field in the model, so it is compared with the number
					// 10000, while getPosition compares the string "10000".
					if (queryUserBindingModel.getResultCode() == 10000) {
						// Saving first lets initData read the fresh values back into the fields.
						// For example, ifBoundIdentityCar 2 is saved as "2", parsed to
						// mIdentityStatus 2, and updateUI then shows the gray "in review" text.
						// The card number is then taken straight from the response rather than
						// from UserConfig.
						queryUserBindingModel.getResult().save(IdentityAuthenticStatusActivity.this);
						initData();
						mUserIdentityNo = queryUserBindingModel.getResult().getIdentityCardNo();
						getPosition();
						updateUI();
					} else {
						Utils.getInstance().showTextToast(queryUserBindingModel.getResultMsg());
					}
				} catch (JSONException e) {
					// malformed response is ignored
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				SimpleHUD.dismiss();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				SimpleHUD.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume after onCreate as well, so on first launch this refresh and the
		// position request run twice. Here they pick up statuses saved while a child screen was
		// open.
		initData();
		getPosition();
		updateUI();
	}

	private void getPosition() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
		http.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/service/app/certification/queryPositionNoTime", params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String json) {
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// getString returns the value as text, so this matches both a numeric and a
					// quoted "10000" resultCode.
					if ("10000".equals(obj.getString("resultCode"))) {
						JSONObject object = obj.getJSONObject("result");
						// This sets the profession label to the title whatever mProfessionStatus
						// is; a later updateUI for status 0, 2 or 3 replaces it again.
						mTxtProfessionStatus.setTextColor(Color.BLACK);
						// optString yields "" for a missing key, so the job fields never become
						// null.
						position = object.optString("position");
						departmentName = object.optString("departmentName");
						titleName = object.optString("titleName");
						companyName = object.optString("companyName");
						mTxtProfessionStatus.setText(titleName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Maps each status to a colour and label: 0 is red "not certified", 1 is black, 2 is gray "in
	 * review", and 3 is red "rejected". For status 1 the identity label shows fixed text, the
	 * profession label shows titleName and the celebrity label shows celebrityname.
	 */
	private void updateUI() {
		if (mIdentityStatus == 0) {
			mTxtIdentityStatus.setTextColor(Color.RED);
			mTxtIdentityStatus.setText("未认证");
		}
		if (mIdentityStatus == 1) {
			mTxtIdentityStatus.setTextColor(Color.BLACK);
			mTxtIdentityStatus.setText("已认证");
		}
		if (mIdentityStatus == 2) {
			mTxtIdentityStatus.setTextColor(Color.GRAY);
			mTxtIdentityStatus.setText("认证中");
		}
		if (mIdentityStatus == 3) {
			mTxtIdentityStatus.setTextColor(Color.RED);
			mTxtIdentityStatus.setText("被驳回");
		}

		if (mProfessionStatus == 0) {
			mTxtProfessionStatus.setTextColor(Color.RED);
			mTxtProfessionStatus.setText("未认证");
		}
		if (mProfessionStatus == 1) {
			mTxtProfessionStatus.setTextColor(Color.BLACK);
			mTxtProfessionStatus.setText(titleName);
		}
		if (mProfessionStatus == 2) {
			mTxtProfessionStatus.setTextColor(Color.GRAY);
			mTxtProfessionStatus.setText("认证中");
		}
		if (mProfessionStatus == 3) {
			mTxtProfessionStatus.setTextColor(Color.RED);
			mTxtProfessionStatus.setText("被驳回");
		}

		if (mCelebrityStatus == 0) {
			mTxtCelebrityStatus.setTextColor(Color.RED);
			mTxtCelebrityStatus.setText("未认证");
		}
		if (mCelebrityStatus == 1) {
			mTxtCelebrityStatus.setTextColor(Color.BLACK);
			mTxtCelebrityStatus.setText(celebrityname);
		}
		if (mCelebrityStatus == 2) {
			mTxtCelebrityStatus.setTextColor(Color.GRAY);
			mTxtCelebrityStatus.setText("认证中");
		}
		if (mCelebrityStatus == 3) {
			mTxtCelebrityStatus.setTextColor(Color.RED);
			mTxtCelebrityStatus.setText("被驳回");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Android delivers onActivityResult before onResume, so the status 0 is saved here before
		// initData in onResume reads UserConfig. Otherwise initData would restore the old status
		// 1.
		if (requestCode == 1002) {
			if (resultCode == 1001) {
				mTxtIdentityStatus.setTextColor(Color.RED);
				mTxtIdentityStatus.setText(getResources().getString(R.string.authentic_status_unauthentic));
				mIdentityStatus = 0;
				UserConfig.getInstance().setBandIdentityStatus("" + mIdentityStatus);
				UserConfig.getInstance().save(this);
			}
		} else if (requestCode == 2000){
			// Result 1012 from the upload screen stores status 2 so that the next initData keeps
			// the "in review" state.
			if (resultCode == 1012) { //认证中
				mIdentityStatus = 2;
				mTxtIdentityStatus.setTextColor(Color.BLACK);
				mTxtIdentityStatus.setText("认证中");
				UserConfig.getInstance().setBandIdentityStatus("" + mIdentityStatus);
				UserConfig.getInstance().save(this);
			}
		}
	}

	/**
	 * fastjson fills this through its public fields and setters from the binding query response;
	 * resultCode, resultMsg and result mirror the reply's top-level keys.
	 */
	public static class IdentityAuthenticStatusModel implements Serializable {

		public static final long serialVersionUID = 1L;
		public int resultCode;// 请求接口的错误码
		public String resultMsg;// 请求接口的操作提示信息
		public Result result;// 返回的实体模型

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public String getResultMsg() {
			return resultMsg;
		}

		public void setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}


		/**
		 * Binding flags arrive as ints and are written to UserConfig as strings, which initData
		 * later parses back with parseInt.
		 */
		public static class Result implements Serializable {
			public static final long serialVersionUID = 1L;
			public int ifBoundIdentityCar;
			public int ifBoundVocational;
			public int ifBoundCelebrity;
			public String certificationInfo;
			public String companyName;
			public String identityCardNo;
			public int medal;

			public int getIfBoundIdentityCar() {
				return ifBoundIdentityCar;
			}

			public void setIfBoundIdentityCar(int ifBoundIdentityCar) {
				this.ifBoundIdentityCar = ifBoundIdentityCar;
			}

			public int getIfBoundVocational() {
				return ifBoundVocational;
			}

			public void setIfBoundVocational(int ifBoundVocational) {
				this.ifBoundVocational = ifBoundVocational;
			}

			public int getIfBoundCelebrity() {
				return ifBoundCelebrity;
			}

			public void setIfBoundCelebrity(int ifBoundCelebrity) {
				this.ifBoundCelebrity = ifBoundCelebrity;
			}


			public String getCertificationInfo() {
				return certificationInfo;
			}

			public void setCertificationInfo(String certificationInfo) {
				this.certificationInfo = certificationInfo;
			}

			public String getCompanyName() {
				return companyName;
			}

			public void setCompanyName(String companyName) {
				this.companyName = companyName;
			}

			public String getIdentityCardNo() {
				return identityCardNo;
			}

			public void setIdentityCardNo(String identityCardNo) {
				this.identityCardNo = identityCardNo;
			}

			public int getMedal() {
				return medal;
			}

			public void setMedal(int medal) {
				this.medal = medal;
			}
			/**
			 * The "" + prefix turns each value into text, so 0 becomes "0" and a null companyName
			 * becomes "null". certificationInfo is only written when non-empty, so an earlier
			 * stored value survives an empty reply. All the setters take effect in storage through
			 * the final UserConfig.save(context).
			 */
			public void save(Context context){
				UserConfig.getInstance().setBandCelebrityStatus("" + ifBoundCelebrity);
				UserConfig.getInstance().setBandIdentityStatus("" + ifBoundIdentityCar);
				UserConfig.getInstance().setIfBoundVocational("" + ifBoundVocational);
				UserConfig.getInstance().setBandCompanyName("" + companyName);
				if (!TextUtils.isEmpty(certificationInfo)) {
					UserConfig.getInstance().setBandCelebrityDetails("" + certificationInfo);
				}
				UserConfig.getInstance().setModel("" + medal);
				UserConfig.getInstance().save(context);
			}
		}
	}
}
