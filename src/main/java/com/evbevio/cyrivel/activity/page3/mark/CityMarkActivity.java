/*
 * Shows a city sign-in screen built from a SignInfo carried in the launching intent, lets the user
 * add text, and hands the sign-in to CityMarkService. initData must run before initUi, because
 * initUi reads the destination, origin and distance from the SignInfo that initData loads.
 * onNewIntent repeats that pair when the activity is reused. Tapping sign copies the typed text
 * into the same SignInfo, starts the service with it and closes. The close icon and the back key
 * only close, with the same exit animation.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

//通过定位签到
public class CityMarkActivity extends GeofenceBaseActivity implements View.OnClickListener {
	public static final String CITY_SIGN = "CITY_SIGN";
	public static String CITY_SIGN_INFO = "CITY_SIGN_INFO";
	/**
	 * Replaced in initData by the CITY_SIGN_INFO extra, so this initial instance does not survive
	 * onCreate.
	 */
	private SignInfo mSignInfo = new SignInfo();
	private TextView mTvLocation;
	private TextView mTvDistance;
	private TextView mTvFromcity;
	private EditText mEditContent;
	private Button mSignBT;

	@Override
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
		// setIntent makes getIntent return the new intent, so the initData below reads the new
		// CITY_SIGN_INFO and not the one the activity was created with.
		setIntent(intent);
		LogUtil.i(getClass().getName(), "onNewIntent");
		initData();
		//每次信息更新后都需要重新更新ui
		initUi();
	}

	private void initData() {
		mSignInfo = (SignInfo) getIntent().getSerializableExtra(CITY_SIGN_INFO);
	}

	private void initUi() {
		getWindow().setBackgroundDrawable(new ColorDrawable(0xb2000000));
		mTvLocation = (TextView) findViewById(R.id.text_city);
		mTvDistance = (TextView) findViewById(R.id.text_distance);
		mTvFromcity = (TextView) findViewById(R.id.text_from_city);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mSignBT = (Button) findViewById(R.id.button_sign);

		String city = mSignInfo.getCity();
		mTvLocation.setText(city);

		//目的地，起始地显示
		mTvLocation.setText(mSignInfo.getToPlace());
		mTvFromcity.setText("我从" + mSignInfo.getFromPlace() + "来");

		// The spans below cover the last two characters, the unit. For "3.5 km" (length 6) they
		// run from 4 to 6, so only "km" turns grey and smaller while the number keeps the view's
		// own style.
		String distanceText = CommonUtils.decimalFormat(mSignInfo.getPlaceDistance()) + " km";

		SpannableStringBuilder builder = new SpannableStringBuilder(distanceText);
		ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#999999"));
		// The size is given in dp and converted to pixels, because the one-argument
		// AbsoluteSizeSpan takes pixels.
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(Utils.dip2px(mContext, 12));
		//距离单位设置颜色和字号
		builder.setSpan(greySpan, distanceText.length() - 2, distanceText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(sizeSpan, distanceText.length() - 2, distanceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvDistance.setText(builder);
	}

	@Override
	protected StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
	}

	private void initEvent() {
		mSignBT.setOnClickListener(this);
		findViewById(R.id.image_close).setOnClickListener(this);
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}


	/**
	 * Returns whatever reference initData or setSignInfo stored last.
	 */
	public SignInfo getSignInfo() {
		return mSignInfo;
	}

	/**
	 * Replaces the reference only; the views are not refreshed until initUi runs again.
	 */
	public void setSignInfo(SignInfo signInfo) {
		mSignInfo = signInfo;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the sign button and the close icon are registered with this listener, in initEvent.
		switch (v.getId()) {
			case R.id.button_sign:
				//多次点击需要处理
				mSignBT.setClickable(false);
				// Disabling the button before the service starts keeps a second tap from sending
				// another sign-in while finish takes effect.
				mSignBT.setEnabled(false);
				MobclickAgent.onEvent(mContext, "citymark");
				// The text goes into the SignInfo received from the intent. That object is sent to
				// the service as the SIGN_INFO extra with ACTION_SIGN_CITY, the only action the
				// service acts on.
				mSignInfo.setContent(mEditContent.getText().toString());
				Intent service = new Intent(mContext, CityMarkService.class);
				service.putExtra(CityMarkService.SIGN_INFO, mSignInfo);
				service.setAction(CityMarkService.ACTION_SIGN_CITY);
				startService(service);
				// overridePendingTransition follows finish so the close animation replaces the
				// default exit; the close icon and the back key repeat this pair.
				finish();
				overridePendingTransition(0, R.anim.activity_close);
				break;
			case R.id.image_close:
				finish();
				overridePendingTransition(0, R.anim.activity_close);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; closing goes through finish with the same exit
		// animation as the buttons.
		finish();
		overridePendingTransition(0, R.anim.activity_close);
	}
}
