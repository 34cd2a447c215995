/*
 * Shows and changes the user's verification state for phone, WeChat, identity and employment on
 * one screen. The first labels come from intent extras. A signed POST to queryBinding then updates
 * them from the server, and onResume re-reads the bound phone from UserConfig. All row clicks go
 * through one ViewClickListener. Phone and identity open other screens and react to their result
 * codes in onActivityResult. WeChat runs either an OAuth bind chain (authentic, getUserInfo,
 * doAuth) or, after a confirm dialog, an unbind chain (unauthentic, dounauth). The flags
 * isWechatAuth, isIdentityAuth and isIdentityAuthVerifing, plus phone and mIdentityNo, carry state
 * between the network callbacks and the click handler.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真实信息验证
 */

public class AuthenticActivity extends BaseActivity{

	/**
	 * REQUEST values are passed to startActivityForResult; RESULT values are compared with the
	 * returned resultCode in onActivityResult.
	 */
	public static final int REQUEST_UNBIND_IDENTITY = 1002;
	private static final int REQUEST_UNBIND_PHONE = 2002;
	public static final int RESULT_UNBIND_IDENTITY = 1001;
	private static final int RESULT_UNBIND_PHONE = 2001;
	/**
	 * Each request clears this dialog's message before sending, and each network callback
	 * dismisses it.
	 */
	private ProgressDialog ProDialog; // 提示dialog
	private CustomDialog2.Builder builder2;
	private RelativeLayout id_layout_authentic_employment;
	/**
	 * Decides whether a WeChat click shows the unbind dialog or starts OAuth binding. It is set
	 * from the intent extra, the queryBinding reply and doAuth, and cleared by dounauth.
	 */
	private boolean isWechatAuth=false;
    /**
     * Bound phone number handed to BindPhoneStatusActivity; null or empty counts as unbound, and
     * onResume reloads it from UserConfig.
     */
    private String phone = null;
    /**
     * True while identity status is 2; an identity click then shows a toast instead of opening the
     * upload screen.
     */
    private boolean isIdentityAuthVerifing=false;
    /**
     * Sent to IdentityStatusActivity; stays null until a reply with identity status 1 arrives.
     */
    private String mIdentityNo=null;
    /**
     * Routes identity clicks: true opens the status screen, false the upload screen.
     */
    private boolean isIdentityAuth=false;// 是否身份认证
    
    private View mViewPhone = null;
    private TextView mTxtPhone = null;
    
    private  View mViewWechat = null;
    private  TextView mTxtWechat = null;
    
    private  View mViewIdentify = null;
    private  TextView mTxtIdentify = null;
    
    private  TextView mTxtEmployment = null;
    
    /**
     * One listener shared by all four rows, created lazily in initEvent.
     */
    private ViewClickListener mGlobleListener = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.true_info_authentic);

		// initView must run first, because initData's callbacks and initEvent use the views and
		// ProDialog it assigns.
		initView();
		initData();
		initEvent();
	}

	/**
	 * Dispatches row clicks by view id; any other id is ignored.
	 */
	protected class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_layout_authentic_phone:
				// 手机绑定
				Intent intent = new Intent(AuthenticActivity.this,
						BindPhoneStatusActivity.class);
                // An empty string is sent instead of null when no phone is known.
                intent.putExtra("bindphone",phone == null ? "" : phone);
				// The reply arrives in onActivityResult, where RESULT_UNBIND_PHONE resets the
				// phone label.
				startActivityForResult(intent, REQUEST_UNBIND_PHONE);
				break;
			case R.id.id_layout_authentic_wechat:
				// 微信认证
				if (isWechatAuth) {
					builder2 .create().show();
				}else {
					authentic(SHARE_MEDIA.WEIXIN);	
				}
					
				
				break;
			case R.id.id_layout_authentic_identify:
				// 身份认证
				if (!isIdentityAuth) {
					if (isIdentityAuthVerifing) {
						Utils.getInstance().showTextToast("正在审核请稍后查看!");
						return;
					}
					Intent intent1 = new Intent(AuthenticActivity.this,
							IdentityUploadActivity.class);
					startActivity(intent1);
					AuthenticActivity.this.finish();
				} else {
					Intent intent1 = new Intent(AuthenticActivity.this,
							IdentityStatusActivity.class);
					intent1.putExtra("IdentityNo", mIdentityNo);
					// Authenticated: the status screen gets the identity number and may return
					// RESULT_UNBIND_IDENTITY.
					startActivityForResult(intent1, REQUEST_UNBIND_IDENTITY);
				}

				break;
			case R.id.id_layout_authentic_employment:
				Intent professionIntent = new Intent(AuthenticActivity.this,ProfessionApprove.class);
				AuthenticActivity.this.startActivity(professionIntent) ;
				break;
			default:
				break;
			}

		}

	}

	private void initView() {
		// Created before any request so each request method can reset its message and each
		// callback can dismiss it.
		ProDialog = new ProgressDialog(this);
		ProDialog.setMessage("正在授权，请稍候...");
		setTitleText(R.string.title_true_info_authentic);

		mViewPhone = findViewById(R.id.id_layout_authentic_phone);
		mViewWechat = findViewById(R.id.id_layout_authentic_wechat);
		mViewIdentify = findViewById(R.id.id_layout_authentic_identify);

		mTxtPhone = (TextView) findViewById(R.id.id_txt_authentic_phone_status);
		mTxtWechat = (TextView) findViewById(R.id.id_txt_authentic_wechat_status);
		mTxtIdentify = (TextView) findViewById(R.id.id_txt_authentic_identify_status);
		mTxtEmployment = (TextView) findViewById(R.id.id_txt_authentic_employment_status);
		id_layout_authentic_employment = (RelativeLayout) findViewById(R.id.id_layout_authentic_employment);
        
		// Absent extras default to 0, which leaves the layout's own labels. For identity, 1, 2 and
		// 3 select the authentic, verify and rejected strings. Values 1 and 2 also set their
		// flags; 3 sets none.
		int isPhoneBind = getIntent().getIntExtra("phone_status", 0);
		int isWechatBind = getIntent().getIntExtra("wechat_status", 0);
		int isIdentityBind = getIntent().getIntExtra("identity_status", 0);

		if (isPhoneBind == 1) {
			mTxtPhone.setTextColor(Color.BLACK);
			mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));	
    	}
		
		if (isWechatBind == 1) {
			mTxtWechat.setTextColor(Color.BLACK);
			mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));	
			isWechatAuth = true;
    	}
		
		if (isIdentityBind == 1) {
			mTxtIdentify.setTextColor(Color.BLACK);
			mTxtIdentify.setText(getResources().getString(R.string.authentic_status_authentic));
			isIdentityAuth = true;
    	}
		if (isIdentityBind == 2) {
			mTxtIdentify.setTextColor(Color.BLACK);
			mTxtIdentify.setText(getResources().getString(R.string.authentic_status_verify));
			isIdentityAuthVerifing = true;
    	}
		if (isIdentityBind == 3) {
			mTxtIdentify.setTextColor(Color.BLACK);
			mTxtIdentify.setText(getResources().getString(
					R.string.authentic_status_rejected));
		}
		// Builds the WeChat unbind confirm dialog. dialogButtonClickListener2 is a field
		// initializer, so it is already assigned when this runs.
		builder2 = new CustomDialog2.Builder(this);
		builder2.setTitle("解除绑定");
		builder2.setPositiveButton("确定", dialogButtonClickListener2);
		builder2.setNegativeButton("取消", dialogButtonClickListener2);

	}

	/**
	 * Fetches the current bindings for the stored user id and refreshes each label from the reply.
	 * The call is asynchronous, so its values may land after onResume has set the phone label.
	 */
	private void initData() {
		HttpUtilsSign http = new HttpUtilsSign();

		RequestParams params = new RequestParams();

		params.addBodyParameter("id", UserConfig.getInstance(
				getApplicationContext()).getUserId());// 用户id
		String url = "https://api.service.example/cyrivel/app/userInfo/queryBinding";
		ProDialog.setMessage("");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

						Utils.getInstance().showTextToast(
								getString(R.string.tip_network_fail));
						ProDialog.cancel();
						LogUtil.i("cyrivel", "arg1=" + arg1);
						LogUtil.i("cyrivel", "arg0=" + arg0);
						ProDialog.dismiss();
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						ProDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0,String result) {

						ProDialog.dismiss();
						try {
							// Parses arg0.result, the raw body. A malformed body, or a missing
							// resultCode or result key, throws JSONException; it is only printed
							// and all labels stay as they were.
							JSONObject json = new JSONObject(arg0.result);

							LogUtil.i("cyrivel", "json=" + json);

							String resultCode = json.getString("resultCode");

							// 10000 is treated as success. 9998 and 9999 show fixed toasts, and
							// any other code is ignored.
							if ("10000".equals(resultCode)) {
								// 查询绑定手机，微信，身份信息 成功
								JSONObject obj = json.getJSONObject("result");

								LogUtil.i("cyrivel", "obj=" + obj);

								// optString returns an empty string for a missing key, so absent
								// fields take the empty branch and keep the current label.
								String bind_phone_status = obj.optString("boundTel");

								if (null == bind_phone_status
										|| bind_phone_status.isEmpty()) {

								} else {
									 mTxtPhone.setTextColor(Color.BLACK);
									 mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));      
									 // Kept so the next phone click can pass the number on.
									 phone = bind_phone_status;
								}

								String bind_wechat_status = obj
										.optString("ifBoundWeixin");
								
								

								if (null == bind_wechat_status
										|| bind_wechat_status.isEmpty()) {

								} else {

									// Only "1" marks WeChat bound. Any other value leaves the
									// label and flag untouched, so this reply never clears a bound
									// state set from the intent.
									if ("1".equals(bind_wechat_status)) {
										mTxtWechat.setTextColor(Color.BLACK);
										mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));       
										isWechatAuth=true;
									}

								}

								String bind_identify_status = obj.optString("ifBoundIdentityCar");

								

								if (null == bind_identify_status
										|| bind_identify_status.isEmpty()) {

								} else {

									if ("1".equals(bind_identify_status)) {
										mTxtIdentify.setTextColor(Color.BLACK);
										mTxtIdentify.setText(getResources().getString(R.string.authentic_status_authentic));       
										// The number is read only for status 1; other statuses
										// keep mIdentityNo as it was.
										mIdentityNo = obj.optString("identityCardNo");
										isIdentityAuth=true;
										
									}

									if ("2".equals(bind_identify_status)) {
										mTxtIdentify.setTextColor(Color.BLACK);
										mTxtIdentify.setText(getResources().getString(R.string.authentic_status_verify));       
										isIdentityAuthVerifing = true;
									}

									// Rejection clears both flags, so the next identity click
									// opens the upload screen rather than the toast or the status
									// screen.
									if ("3".equals(bind_identify_status)) {
										mTxtIdentify.setTextColor(Color.BLACK);
										mTxtIdentify.setText(getResources().getString(R.string.authentic_status_rejected));       
										isIdentityAuth = false;
										isIdentityAuthVerifing = false;
									}

								}
								
								String bind_employment_status = obj.optString("ifBoundVocational");
								if (null == bind_employment_status
										|| bind_employment_status.isEmpty()) {
								} else {
									// Only "1" changes the employment label; a click on that row
									// opens ProfessionApprove whatever the status.
									if("1".equals(bind_employment_status)) {
										// 从业人员认证
										mTxtEmployment.setTextColor(Color.BLACK);
										mTxtEmployment.setText(getResources().getString(R.string.authentic_status_authentic));      
									}
								}
							} else if ("9998".equals(resultCode)) {
								Utils.getInstance().showTextToast(
										"params error!");
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast(
										"server error!");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});		
	}

	
	/**
	 * Matches on resultCode only, not requestCode. Both branches paint the item red as
	 * unauthenticated; the identity branch also clears both flags, so the next click goes to
	 * upload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_UNBIND_IDENTITY) {
			mTxtIdentify.setTextColor(Color.RED);
			mTxtIdentify.setText(getResources().getString(R.string.authentic_status_unauthentic));
			isIdentityAuthVerifing = false;
			isIdentityAuth = false;
		}
		if (resultCode == RESULT_UNBIND_PHONE) {
			mTxtPhone.setTextColor(Color.RED);
			mTxtPhone.setText(getResources().getString(R.string.authentic_status_unauthentic));
			// Clearing phone makes the next phone click send an empty string. onResume, which runs
			// after this callback, then re-reads the phone from UserConfig and may relabel it.
			phone = null;
		}
	}

	/**
	 * The positive button runs the WeChat unbind chain; both buttons close the dialog.
	 */
	private DialogInterface.OnClickListener dialogButtonClickListener2 = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				unauthentic(SHARE_MEDIA.WEIXIN); 
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Needs the views from initView. The null check keeps a single listener instance if this is
	 * called again.
	 */
	private void initEvent() {

		if (null == mGlobleListener) {
			mGlobleListener = new ViewClickListener();
		}

		mViewPhone.setOnClickListener(mGlobleListener);
		mViewWechat.setOnClickListener(mGlobleListener);
		mViewIdentify.setOnClickListener(mGlobleListener);
		id_layout_authentic_employment.setOnClickListener(mGlobleListener);
	}

	/**
	 * Revokes the stored WeChat authorization through UMShareAPI. Only onComplete goes on to the
	 * server unbind in dounauth; errors and cancels end silently with the label unchanged.
	 */
	private void unauthentic(SHARE_MEDIA platform){
		UMShareAPI.get(this).deleteOauth(this, platform, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i,  Map<String, String> stringStringMap) {
				dounauth();
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}
	
	/**
	 * Asks the server to remove the user's WeChat binding. Only resultCode 10000 turns the label
	 * red and clears isWechatAuth; any other outcome leaves the next click on the dialog path.
	 */
	private void dounauth() {
		HttpUtilsSign http = new HttpUtilsSign();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());// 用户id
			String url = "https://api.service.example/cyrivel/app/boundAccount/deleteBoundAccountWeixin";
			ProDialog.setMessage("");
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
					ProDialog.dismiss();
				}
				@Override
				public void onCancelled() {
					super.onCancelled();
					ProDialog.dismiss();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0,String result) {
					ProDialog.dismiss();
					try {
						JSONObject json = new JSONObject(arg0.result);
						LogUtil.i("cyrivel", "json=" + json);
						String resultCode = json.getString("resultCode");
						if ("10000".equals(resultCode)) {
							// 修改成功
							mTxtWechat.setTextColor(Color.RED);
							mTxtWechat.setText(getResources().getString(R.string.bind_status_unauthentic));
							isWechatAuth = false;
							Utils.getInstance().showTextToast( getResources().getString(R.string.unbind_success));
						} else if ("9998".equals(resultCode)) {
							Utils.getInstance().showTextToast("params error!");
						} else if ("9999".equals(resultCode)) {
							Utils.getInstance().showTextToast("server error!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}

	/**
	 * 授权。如果授权成功，则获取用户信息</br>
	 */
	private void authentic(SHARE_MEDIA platform) {
		LogUtil.i("devlog", "method authentic!");
		// Starts OAuth for the platform. Errors and cancels are ignored, so the label stays
		// unbound.
		UMShareAPI.get(this).doOauthVerify(this, platform, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i,Map<String, String> value) {
				LogUtil.i("devlog", "method authentic->doOauthVerify complete!");
				// For WEIXIN the id is the unionid value, which replaces uid; other platforms keep
				// uid. An empty id shows a failure toast and stops the chain.
				String uid = value.get("uid");
				if(share_media == SHARE_MEDIA.WEIXIN) {
					uid = value.get("unionid"); // wx：unionid ； qq： uid; wb: uid
				}
				if (!TextUtils.isEmpty(uid)) {
					//uid不为空，获取用户信息
					String access_token = value.get("access_token");
					getUserInfo(uid,platform, access_token);
				}
				else
				{
					//uid为空，获取失败
					Toast.makeText(getApplicationContext(), "授权失败...",
							Toast.LENGTH_SHORT).show();
				}
			}


			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				
			}
		});
	}

	/**
	 * Reads profile data for the authorized platform and maps it into doAuth's fields; uid and
	 * access_token are passed through from authentic.
	 */
	private void getUserInfo(final String uid,final SHARE_MEDIA platform, String access_token ) {
		LogUtil.i("devlog", "method getUserInfo!");
		UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> info) {
				LogUtil.i("devlog", "method authentic->getPlatformInfo complete!");
				// A null map skips doAuth, so no binding happens and no message is shown.
				if (info != null) {
					LogUtil.i("cyrivel", "info=" + info.toString());
					String userName = "";
					String headIcon = "";
					String sex = "";
					// Platforms are compared by toString. Any platform other than QQ, WEIXIN or
					// SINA sends an empty name, icon and sex.
					if(SHARE_MEDIA.QQ.toString().equals(platform.toString())) {
						userName = info.containsKey("screen_name") ? info.get("screen_name") + "" : "";
						sex = info.containsKey("gender") ? info.get("gender") + "" : "";
						// QQ gender is text: "男" becomes M, and any other value, including a
						// missing key (empty string), becomes F.
						if("男".equals(sex)) {
							sex = "M"; //男
						}
						else
						{
							sex = "F";//女
						}
						headIcon = info.containsKey("profile_image_url") ? info.get("profile_image_url") + "" : "";
					}
					else if(SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) {
						userName = info.containsKey("nickname") ? info.get("nickname") + "" : "";
						sex = info.containsKey("sex") ? info.get("sex") + "" : "";
						// WeChat sex is numeric text: "1" becomes M; "2", "0" or a missing key
						// become F.
						if("1".equals(sex)) {
							sex = "M"; //男
						}
						else
						{
							sex = "F";//女
						}
						headIcon = info.containsKey("headimgurl") ? info.get("headimgurl") + "" : "";
					}
					else if(SHARE_MEDIA.SINA.toString().equals(platform.toString())) {
						userName = info.containsKey("screen_name") ? info.get("screen_name") + "" : "";
						sex = info.containsKey("gender") ? info.get("gender") + "" : "";
						if("1".equals(sex)) {
							sex = "M"; //男
						}
						else
						{
							sex = "F";//女
						}
						headIcon = info.containsKey("profile_image_url") ? info.get("profile_image_url") + "" : "";
					}

					doAuth(uid,userName, headIcon, access_token, sex);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {

			}
		});
	}

	/**
	 * Binds WeChat on the server by posting the stored user id with the account id, nickname,
	 * avatar URL and M/F sex.
	 */
	private void doAuth(String id, String userName, String headIcon,String token, String sex) {

		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance(
				getApplicationContext()).getUserId());// 用户id
		params.addBodyParameter("nickName", userName);// 昵称
		params.addBodyParameter("heacIcon", headIcon);// 头像地址
		params.addBodyParameter("sex", sex);// 性别
		params.addBodyParameter("identity",id);// 微信id
		String url = "https://api.service.example/cyrivel/app/boundAccount/insertBoundAccountWeixin";
		ProDialog.setMessage("");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.getInstance().showTextToast(
								getString(R.string.tip_network_fail));
						ProDialog.cancel();
						LogUtil.i("cyrivel", "arg1=" + arg1);
						LogUtil.i("cyrivel", "arg0=" + arg0);
						ProDialog.dismiss();
					}
					@Override
					public void onCancelled() {
						super.onCancelled();
						ProDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0,
										  String result) {
						ProDialog.dismiss();
						try {
							JSONObject json = new JSONObject(arg0.result);
							LogUtil.i("cyrivel", "json=" + json);
							String resultCode = json.getString("resultCode");
							// Only 10000 updates the label and sets isWechatAuth, which switches
							// the next WeChat click to the unbind dialog.
							if ("10000".equals(resultCode)) {
								// 修改成功
								mTxtWechat.setTextColor(Color.BLACK);
								mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));
								isWechatAuth = true;
							} else if ("9998".equals(resultCode)) {
								Utils.getInstance().showTextToast("params error!");
							} else if ("9999".equals(resultCode)) {
								Utils.getInstance().showTextToast("server error!");
							} else if ("1".equals(resultCode)) {
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}

	/**
	 * Runs on every return to the screen, including after onActivityResult. The phone label
	 * follows UserConfig's stored phone: empty gives red unbound, anything else black bound.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UserConfig user = UserConfig.getInstance(getApplication());
		phone = user.getBandPhone();
        if(TextUtils.isEmpty(phone)){
            mTxtPhone.setTextColor(Color.RED);
            mTxtPhone.setText(getResources().getString(R.string.bind_status_unauthentic));
        }else{
            mTxtPhone.setTextColor(Color.BLACK);
            mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));
        }
	}
}
