/*
 * Activity shown as a dialog when the user has to be logged out. onCreate inflates the dialog
 * layout, removes the decor view's second child if there is one, and shows only the single confirm
 * button with the passed message. It then runs logout right away. logout removes any stored
 * third-party OAuth sessions and calls the application's exit; when the forceLogout extra is true,
 * it also starts UserLoginActivity with the message. Back presses are swallowed and outside
 * touches do not finish the activity, so leaving goes through the confirm button, which opens the
 * login screen.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.QQPreferences;
import com.umeng.socialize.handler.SinaPreferences;
import com.umeng.socialize.handler.WeixinPreferences;

/**
 *@description:强制人员退出登陆时弹窗提示，设置成透明壳子
 */

public class TopLogoutDialog extends BaseActivity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

	private Button confirm;
	private Button cancel;
	
	private TextView message;
	private Button confirm_btn2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
		setFinishOnTouchOutside(false);
		// When the decor view has at least two children, the second is removed and the first is
		// kept.
		ViewGroup rootView = (ViewGroup) getWindow().getDecorView();// 得到顶层布局及FrameLayout
		if (rootView.getChildCount() >= 2) {
			rootView.removeView(rootView.getChildAt(1));
		}
		initView();
		initData();
		initEvent();
		// Runs as soon as the views are ready, so the session is cleared whether or not the button
		// is ever tapped.
		logout();
	}

	private void logout() {
		// Each platform's OAuth is deleted only if it has a stored access token. The callback is
		// null, so the outcome is not observed.
		if (!TextUtils.isEmpty(new WeixinPreferences(this, "weixin").getAccessToken())) {
			UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
		}
		if (!TextUtils.isEmpty(new QQPreferences(this, SHARE_MEDIA.QQ.toString()).getmAccessToken())) {
			UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, null);
		}
		if (!TextUtils.isEmpty(new SinaPreferences(mContext, "sina").getmAccessToken())) {
			UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, null);
		}
		ApplicationLike.getInstance().exit();
		// Without the forceLogout extra, no login screen is started here and the user reaches it
		// through the button.
		if (getIntent().getBooleanExtra("forceLogout", false)) {
			Intent intent = new Intent(TopLogoutDialog.this, UserLoginActivity.class);
			intent.putExtra("forceLogout", true);
			// The same result extra that fills the message text is forwarded to the login screen
			// under the key message.
			intent.putExtra("message", getIntent().getStringExtra("result"));
			
			startActivity(intent);
		}
	}
	
	private void initView() {
		confirm = (Button) findViewById(R.id.confirm_btn);
		cancel = (Button) findViewById(R.id.cancel_btn);
		
		message = (TextView) findViewById(R.id.message);
		confirm_btn2 = (Button) findViewById(R.id.confirm_btn2);
	}
	
	private void initData() {
		cancel.setVisibility(View.GONE);
		confirm.setVisibility(View.GONE);
		confirm_btn2.setVisibility(View.VISIBLE);
		
		String content = getIntent().getStringExtra("result");
		
		// A missing or empty result falls back to a fixed logout confirmation prompt.
		if (TextUtils.isEmpty(content)) {
			content = "确定退出登录？";
		}
		message.setText(content);
	}
	
	private void initEvent() {
		confirm_btn2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts login without the forceLogout extras and does not finish this activity.
				Intent intent = new Intent(TopLogoutDialog.this.mContext,
						UserLoginActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}
	
	@Override
	public boolean hasActionBar() {
		return false;
	}
	
	@Override
	public void onConnectionSuspended(int i) {
	
	}
	
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
	
	}
	
	@Override
	public void onConnected() {
	
	}
}
