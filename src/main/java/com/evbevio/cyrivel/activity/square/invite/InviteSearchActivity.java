/*
 * Shows a filter screen for invite searches with four radio groups (sex, time status, payment,
 * picture) and a city label, backed by static filter fields on ApplicationLike that outlive the
 * screen. onCreate runs initView, which checks the first child of each group as a default, then
 * initData, which overrides those defaults from the stored fields, then initEvent, which wires the
 * listeners. Submit turns each checked label into a filter code, writes the codes back to
 * ApplicationLike, sends an "invite" broadcast and closes. Clear resets both the radio groups and
 * the stored fields at once, without broadcasting or closing.
 */
package com.evbevio.cyrivel.activity.square.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.view.dialog.CityDialog;

public class InviteSearchActivity extends BaseActivity {

	private RadioGroup rgSex,rgTime,rgPay,rgPicture;
	private TextView tvCity;
	private Button btSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_search);

		initView();
		initData();
		initEvent();
	}

	/**
	 * Checks child 0 of every group so each group always has a checked button; saveSearch depends
	 * on this, because it looks up the checked id and reads the button's text.
	 */
	private void initView() {

		setTitleText(R.string.filter);
		// The right-hand title button is reused as the clear action wired in initEvent.
		titleNext.setText("清空");
		titleNext.setVisibility(View.VISIBLE);
		rgSex = (RadioGroup) findViewById(R.id.invite_search_rg_sex);
		rgTime = (RadioGroup) findViewById(R.id.invite_search_rg_timetype);
		rgPay = (RadioGroup) findViewById(R.id.invite_search_rg_paytype);
		rgPicture = (RadioGroup) findViewById(R.id.invite_search_rg_imgtype);

		tvCity = (TextView)findViewById(R.id.invite_search_tx_city);

		btSubmit = (Button)findViewById(R.id.invite_search_bt_submit);

		((RadioButton)rgSex.getChildAt(0)).setChecked(true);
		((RadioButton)rgTime.getChildAt(0)).setChecked(true);
		((RadioButton)rgPicture.getChildAt(0)).setChecked(true);
		((RadioButton)rgPay.getChildAt(0)).setChecked(true);
	}

	private void initData() {

		// Each stored sex code picks a child index: "F" gives child 2, "M" gives child 4 and "N"
		// gives child 0. Any other value, including null, keeps the default that initView set.
		if ("F".equals(ApplicationLike.invite_search_sex)){
			((RadioButton)rgSex.getChildAt(2)).setChecked(true);
		}else if ("M".equals(ApplicationLike.invite_search_sex)){
			((RadioButton)rgSex.getChildAt(4)).setChecked(true);
		}else if ("N".equals(ApplicationLike.invite_search_sex)){
			((RadioButton)rgSex.getChildAt(0)).setChecked(true);
		}

		// hasImage 1 gives child 2, 0 gives child 4, and 2 (the value clear writes) gives child 0.
		if (ApplicationLike.invite_search_hasImage == 1){
			((RadioButton)rgPicture.getChildAt(2)).setChecked(true);
		}else if (ApplicationLike.invite_search_hasImage == 0){
			((RadioButton)rgPicture.getChildAt(4)).setChecked(true);
		}else if (ApplicationLike.invite_search_hasImage == 2){
			((RadioButton)rgPicture.getChildAt(0)).setChecked(true);
		}

		// The pay codes run opposite to the indexes: code 2 gives child 2, code 1 gives child 4,
		// and code 0 (the cleared value) gives child 0.
		if (ApplicationLike.invite_search_pay == 2){
			((RadioButton)rgPay.getChildAt(2)).setChecked(true);
		}else if (ApplicationLike.invite_search_pay == 1){
			((RadioButton)rgPay.getChildAt(4)).setChecked(true);
		}else if (ApplicationLike.invite_search_pay == 0){
			((RadioButton)rgPay.getChildAt(0)).setChecked(true);
		}

		// isTimeOut follows the same pattern as hasImage: 1 gives child 2, 0 gives child 4, and 2
		// gives child 0.
		if (ApplicationLike.invite_search_isTimeOut == 1){
			((RadioButton)rgTime.getChildAt(2)).setChecked(true);
		}else if (ApplicationLike.invite_search_isTimeOut == 0){
			((RadioButton)rgTime.getChildAt(4)).setChecked(true);
		}else if (ApplicationLike.invite_search_isTimeOut == 2){
			((RadioButton)rgTime.getChildAt(0)).setChecked(true);
		}

		// equals is called on the stored city name, so that field must be non-null here. An empty
		// name means no city filter and shows the unrestricted label.
		if (ApplicationLike.invite_search_cityName.equals("")){
			tvCity.setText("不限");
		}else {
			tvCity.setText(ApplicationLike.invite_search_cityName);
		}
	}

	private void initEvent() {

		// Picking a city only changes the label text. The stored city is written later, in
		// saveSearch.
		tvCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择城市
				CityDialog dialog = new CityDialog(InviteSearchActivity.this);
				dialog.setTopTitleText("选择城市");
				dialog.setOnConfirmListener(new CityDialog.OnConfirmListener() {
					@Override
					public void OnConfirm(String dateStr) {
						tvCity.setText(dateStr);
					}
				});
				dialog.show();
			}
		});

		//清空
		titleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击清空
				RadioButton rbSex = (RadioButton) rgSex.getChildAt(0);
				RadioButton rbPicture = (RadioButton) rgPicture.getChildAt(0);
				RadioButton rbPay  = (RadioButton) rgPay.getChildAt(0);
				RadioButton rbtime  = (RadioButton) rgTime.getChildAt(0);
				rbSex.setChecked(true);
				rbPay.setChecked(true);
				rbtime.setChecked(true);
				rbPicture.setChecked(true);
				// These are the same "no filter" values that saveSearch writes when a group's
				// label matches none of its cases.
				ApplicationLike.invite_search_cityName ="";
				ApplicationLike.invite_search_hasImage = 2;
				ApplicationLike.invite_search_isTimeOut = 2;
				ApplicationLike.invite_search_pay = 0;
				ApplicationLike.invite_search_sex = "N";
				tvCity.setText("不限");
			}
		});

		//点击返回
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击返回
				finish();
			}

		});

		//点击查询
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving first ensures the fields are updated and the broadcast is sent before the
				// screen closes.
				saveSearch();
				finish();
			}

		});
	}

	/**
	 * Each group is read by finding its checked button and comparing that button's text with fixed
	 * labels. Any label that matches no case falls to the no-filter code, so checking child 0 of
	 * the sex group stores "N".
	 */
	private void saveSearch() {

		//保存性别
		RadioButton rbSex = (RadioButton) findViewById(rgSex.getCheckedRadioButtonId());
		String sex = rbSex.getText().toString();
		if ("男".equals(sex)){
			ApplicationLike.invite_search_sex = "M";
		}else if ("女".equals(sex)){
			ApplicationLike.invite_search_sex = "F";
		}else {
			ApplicationLike.invite_search_sex = "N";
		}
		//保存有图无图
		RadioButton rbPicture = (RadioButton) findViewById(rgPicture.getCheckedRadioButtonId());
		String picture = rbPicture.getText().toString();
		if ("有".equals(picture)){
			ApplicationLike.invite_search_hasImage = 1;
		}else if ("无".equals(picture)){
			ApplicationLike.invite_search_hasImage = 0;
		}else {
			ApplicationLike.invite_search_hasImage = 2;
		}
		//保存费用类型
		RadioButton rbPay = (RadioButton) findViewById(rgPay.getCheckedRadioButtonId());
		String pay = rbPay.getText().toString();
		if ("主人请客".equals(pay)){
			ApplicationLike.invite_search_pay = 2;
		}else if ("AA付款".equals(pay)){
			ApplicationLike.invite_search_pay = 1;
		}else {
			ApplicationLike.invite_search_pay = 0;
		}
		//保存邀约时间类型
		RadioButton rbTime = (RadioButton) findViewById(rgTime.getCheckedRadioButtonId());
		String time = rbTime.getText().toString();
		if ("未过期".equals(time)){
			ApplicationLike.invite_search_isTimeOut = 1;
		}else if ("已过期".equals(time)){
			ApplicationLike.invite_search_isTimeOut = 0;
		}else {
			ApplicationLike.invite_search_isTimeOut = 2;
		}

		//保存城市
		if (!"不限".equals(tvCity.getText().toString().trim())){
			ApplicationLike.invite_search_cityName = tvCity.getText().toString().trim() ;
		}

		// Receivers registered for the "invite" action learn that the filter fields have changed.
		Intent intent = new Intent();
		intent.setAction("invite");
		sendBroadcast(intent);

	}
}
