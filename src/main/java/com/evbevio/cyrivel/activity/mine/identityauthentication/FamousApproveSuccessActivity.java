/*
 * Shows the celebrity-certification details saved locally in UserConfig, without any network
 * request. The update button opens FamousApproveActivity with "UPDATE"="1" and closes this screen,
 * so going back from the form does not return here.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.model.UserConfig;

/**
 * 名人认证成功
 */
public class FamousApproveSuccessActivity extends BaseActivity {
	private Button ubdate_Btn;
	private TextView approve_Txt;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_famous_approve_success);
		context = this;
		setTitleText("名人认证");
		// Labels the inherited back control with the name of the screen the user returns to.
		titleBack.setText("我的");
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		ubdate_Btn = (Button) findViewById(R.id.famous_success_ubdate_btn);
		approve_Txt = (TextView) findViewById(R.id.famous_success_name);
	}

	private void initData() {
		approve_Txt.setText(UserConfig.getInstance(context).getBandCelebrityDetails());
	}

	private void initEvent() {
		ubdate_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FamousApproveActivity.class);
				// The "UPDATE" extra tells FamousApproveActivity to open in update mode rather
				// than as a first application.
				intent.putExtra("UPDATE", "1");
				startActivity(intent);
				finish();
			}
		});
	}
}
