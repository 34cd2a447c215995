/*
 * Dimmed overlay screen where the user confirms a city check-in. It reads a SignInfo from the
 * CITY_SIGN_INFO extra and shows the destination, the origin and a styled distance. The sign
 * button copies the typed note into that SignInfo and hands it to CityMarkService with
 * ACTION_SIGN_CITY, then closes. onNewIntent reloads data and views when the activity receives a
 * new intent, and every exit uses the same close animation.
 */
package com.evbevio.cyrivel.activity.mark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.umeng.analytics.MobclickAgent;

public class CityMarkActivity extends GeofenceBaseActivity implements View.OnClickListener {

	public static final String	CITY_SIGN		= "CITY_SIGN";
	/**
	 * Extra key for the serialized SignInfo that initData reads.
	 */
	public static String CITY_SIGN_INFO = "CITY_SIGN_INFO";
	private EditText			mEditContent;
	private TextView mTvLocation, mTvDistance, mTvFromcity;
	private Button mSignBT;
	/**
	 * initData replaces this default with the extra, so callers must supply CITY_SIGN_INFO because
	 * initUi dereferences the result.
	 */
	private SignInfo mSignInfo = new SignInfo();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sign_city);
		initData();
		initUi();
		initEvent();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent in initData would keep returning the intent that first
		// started the activity.
		setIntent(intent);

		LogUtil.i(getClass().getName(), "onNewIntent");
		initData();
		// initEvent is not repeated, since the listeners are already attached to the same views.
		initUi();
	}

	private void initData() {
		mSignInfo = (SignInfo) getIntent().getSerializableExtra(CITY_SIGN_INFO);
	}

	private void initUi() {
		// Alpha 0xb2 is 178 of 255, about 70 percent black, which dims whatever lies behind the
		// overlay.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xb2000000));
		mTvLocation = (TextView) findViewById(R.id.text_city);
		mTvDistance = (TextView) findViewById(R.id.text_distance);
		mTvFromcity = (TextView) findViewById(R.id.text_from_city);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mSignBT = (Button) findViewById(R.id.button_sign);

		mTvLocation.setText(mSignInfo.getCity());
		mTvLocation.setText(mSignInfo.getToPlace());
		mTvFromcity.setText("我从" + mSignInfo.getFromPlace() + "来");
		// The spans style the last two characters, the unit. If the formatted number is 12.5, the
		// text is "12.5 km" with length 7, so both spans cover indices 5 to 7, "km", in grey at
		// 12dp.
		String distance = CommonUtils.decimalFormat(mSignInfo.getPlaceDistance())+" km";
		SpannableStringBuilder ssb = new SpannableStringBuilder(distance);
		ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
				distance.length()-2,distance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);// 设置字体颜色
		// AbsoluteSizeSpan takes pixels here, so the 12dp size is converted with dip2px first.
		ssb.setSpan(new AbsoluteSizeSpan(Utils.dip2px(mContext, 12)),
				distance.length()-2,distance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvDistance.setText(ssb);
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	@Override
	protected StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
	}

	private void initEvent(){
		mSignBT.setOnClickListener(this);
		findViewById(R.id.image_close).setOnClickListener(this);
	}

	public SignInfo getSignInfo() {
		return mSignInfo;
	}

	public void setSignInfo(SignInfo signInfo) {
		this.mSignInfo = signInfo;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_close:
				finish();
				overridePendingTransition(0,R.anim.activity_close);
				break;
			case R.id.button_sign://签到
				// The button is disabled at once so a second tap cannot queue another sign request
				// before finish takes effect.
				mSignBT.setClickable(false);
				mSignBT.setEnabled(false);
				MobclickAgent.onEvent(mContext,"citymark");
				mSignInfo.setContent(mEditContent.getText().toString());
				Intent intent = new Intent(mContext, CityMarkService.class);
				intent.putExtra(CityMarkService.SIGN_INFO, mSignInfo);
				intent.setAction(CityMarkService.ACTION_SIGN_CITY);
				// The request runs in the service, so it continues after this activity finishes on
				// the next line.
				startService(intent);
				finish();
				// No enter animation, activity_close as the exit, matching the close button and
				// back key.
				overridePendingTransition(0,R.anim.activity_close);
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0,R.anim.activity_close);
	}
}
