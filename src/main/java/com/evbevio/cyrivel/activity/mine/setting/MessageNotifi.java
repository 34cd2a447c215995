/*
 * Shows the message settings screen and keeps each switch, its slide_open or slide_close icon and
 * its saved preference in step. onCreate reads the flags from two preference files: the shared
 * "cyrivel" file and a per-user file named from the MD5 of the user id. initView then draws the
 * flags and initEvent wires the clicks. Most switches flip locally and save at once. The
 * show-details switch instead goes through the message server, changing only after a successful
 * reply, and queryShowDetail refreshes it from the server when the screen opens; the notify row
 * opens MessageNotifiNew.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.MD5Util;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageNotifi extends BaseActivity {

	private TextView message_is_open;
	private TextView message_is_sound;
	private TextView message_is_vibrate;
	private TextView message_show_detail;
	private TextView message_enter_send;
	private TextView iconNotify;
	private View layout_notify_new;
	/**
	 * Shared "cyrivel" preferences file. It holds the open, sound, vibrate, notify-icon and
	 * show-details flags, and the same file is read by MessageNotifiNew.
	 */
	private SharedPreferences sp;
	/**
	 * Per-user preferences, named by the MD5 of the user id, so the enter-to-send and show-details
	 * flags are kept separately for each account.
	 */
	private SharedPreferences sp_enter;

	private boolean is_open = true;
	private boolean is_sound = true;
	private boolean is_vibrate = true;
	private boolean is_enter = false;
	private boolean is_notify_icon = false;
	private View message_view;
	private View message_view1;
	private View message_view2;
	private View message_divider3;
	/**
	 * Starts from the per-user cache and is then overwritten by queryShowDetail or by a successful
	 * toggleShowDetail; each of these sets the icon together with the flag, so the two stay
	 * matched.
	 */
	private boolean is_show_detail = true;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify);
		this.setTitleText("消息设置");
		userId = UserConfig.getInstance().getUserId();
		sp = this.getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
		// userId must be read on the line above before this file name can be derived from it.
		sp_enter = this.getSharedPreferences( MD5Util.string2MD5(userId),
				Context.MODE_PRIVATE);

		// The flags must be loaded before initView, which picks each icon and each row's
		// visibility from them.
		is_open = sp.getBoolean("message_is_open", true);
		is_sound = sp.getBoolean("message_is_sound", true);
		is_vibrate = sp.getBoolean("message_is_vibrate", true);
		is_enter = sp_enter.getBoolean("message_enter_send", false);

		is_notify_icon = sp.getBoolean("is_notify_icon",false);
		is_show_detail = sp_enter.getBoolean("is_show_detail",true);

		initView();
		// Placed after initView because the show-details view is only looked up there; the cached
		// value stays on screen until queryShowDetail answers.
		message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0,0,!is_show_detail? R.drawable.slide_close:R.drawable.slide_open,0);
		initEvent();
		// Runs last so the server value replaces the cached icon when it arrives; that reply
		// updates the field but is not written back to the per-user file.
		queryShowDetail();
	}

	private void initView() {
		message_enter_send = (TextView) findViewById(R.id.message_enter_send);
		message_is_open = (TextView) findViewById(R.id.message_is_open);
		message_is_sound = (TextView) findViewById(R.id.message_is_sound);
		message_show_detail = (TextView) findViewById(R.id.message_is_show_detail);
		message_is_vibrate = (TextView) findViewById(R.id.message_is_vibrate);
		message_view = findViewById(R.id.message_view);
		message_view1 = findViewById(R.id.message_view1);
		message_view2 = findViewById(R.id.message_divider2);
		message_divider3 = findViewById(R.id.message_divider3);

		this.iconNotify = (TextView) this.findViewById(R.id.icon_notify);
		this.layout_notify_new = this.findViewById(R.id.message_notify_setting);
		// With notifications off, this hides the sound and vibrate rows, the link to the detail
		// screen and four divider views. The master switch listener in initEvent shows and hides
		// the same seven views, so both lists must change together.
		if (!is_open) {
			message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
			message_is_sound.setVisibility(View.GONE);
			message_is_vibrate.setVisibility(View.GONE);
			message_view.setVisibility(View.GONE);
			message_view1.setVisibility(View.GONE);
			layout_notify_new.setVisibility(View.GONE);
			message_view2.setVisibility(View.GONE);
			message_divider3.setVisibility(View.GONE);
		} else {
			message_is_open.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_open, 0);
		}

		if (!is_sound) {
			message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
		} else {
			message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_open, 0);
		}

		// The notify-icon switch is not among the hidden views, so it stays visible even when
		// notifications are off.
		this.iconNotify.setCompoundDrawablesWithIntrinsicBounds(0,0,is_notify_icon?R.drawable.slide_open:R.drawable.slide_close,0);

		if (!is_vibrate) {
			message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
		} else {
			message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_open, 0);
		}

		if (!is_enter) {
			message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
		} else {
			message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_open, 0);
		}
	}



	/**
	 * Asks the server to flip show-details for this device and user, and changes local state only
	 * when the reply carries an Integer code of 0. A loading HUD covers the screen until either
	 * callback dismisses it. Example: with is_show_detail true the request sends 1; after a code-0
	 * reply the flag becomes false, the icon becomes slide_close, and false is committed to the
	 * per-user file.
	 */
	private void toggleShowDetail(){
		SimpleHUD.showLoadingMessage(this, true);

		Map<String, Object> querys = new HashMap<>();
		querys.put("deviceId", DeviceIdUtil.getDeviceIdHeader());
		querys.put("deviceType",2);
		// The user id must parse as an int here, or parseInt throws before any request is sent;
		// queryShowDetail sends the same id as a string.
		querys.put("fromUser",Integer.parseInt(UserConfig.getInstance().getUserId()));
		// the server uses 2 for "show details" and 1 for "hide details"; send the toggled value
		querys
				.put("isShowDetails", (!is_show_detail) ? 2 : 1);



		APIClient
				.post("http://msgapi.app.example/deviceRegister/updateDeviceRegister", querys, new RequestCallBackChild() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						super.onFailure(arg0, arg1);
						SimpleHUD.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
						Map<String, Object> map = JSON.parseObject(responseInfo.result,
								new TypeReference<Map<String, Object>>() {
								});
						// A null body, or any code other than an Integer 0, leaves the switch
						// unchanged and shows the network error toast.
						if (map != null ) {
							if (map.get("code") instanceof Integer &&(int)map.get("code")==0) {
								is_show_detail = !is_show_detail;
								message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										is_show_detail ? R.drawable.slide_open : R.drawable.slide_close, 0);
								// commit writes synchronously, so the stored value is in place
								// before the HUD is dismissed below.
								sp_enter.edit().putBoolean("is_show_detail", is_show_detail).commit();
							} else {
								Utils.getInstance().showTextToast(R.string.error_network);
							}
						}else{
							Utils.getInstance().showTextToast(R.string.error_network);
						}
						SimpleHUD.dismiss();

					}
				});
	}


	/**
	 * Reads the server's isShowDetails for this user and shows it: 2 means on and any other number
	 * means off, so a value of 1 sets slide_close and false. A reply without "rs" leaves the
	 * cached state untouched. No failure handler is overridden here, so errors go to
	 * RequestCallBackChild's own onFailure and the screen keeps the cached value.
	 */
	private void queryShowDetail(){
		HashMap<String,String> params = new HashMap<>();
		params.put("fromUser", UserConfig.getInstance().getUserId());
		APIClient.get("http://msgapi.app.example/deviceRegister/queryDeviceRegister", params, new RequestCallBackChild(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
				Map<String, Object> map = JSON.parseObject(responseInfo.result,
						new TypeReference<Map<String, Object>>() {});
				if (map!=null && map.get("rs")!=null){
					Map<String,Object> rs = (Map<String, Object>) map.get("rs");
					int showDetail = (int)rs.get("isShowDetails");
					if (showDetail == 2) {
						message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.slide_open,0);
						is_show_detail = true;
					}else{
						message_show_detail.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
						is_show_detail = false;
					}
				}
			}
		});
	}


	
	/**
	 * Each local switch flips its flag, swaps its icon and saves with apply. Show-details instead
	 * defers to toggleShowDetail, which only changes state after the server accepts the change.
	 */
	private void initEvent() {
			message_enter_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_enter) {
					message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.slide_open,0);
					is_enter = true;
				} else {
					message_enter_send.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.slide_close, 0);
					is_enter = false;
				}
				// Saved in the per-user file, while the open, sound, vibrate and notify-icon
				// switches go to the shared cyrivel file.
				sp_enter.edit().putBoolean("message_enter_send", is_enter)
						.apply();
			}
		});


		message_show_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleShowDetail();
			}
		});

		this.iconNotify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flag first, then icon from the new value, then save; the next tap reads the
				// updated field, so fast repeated taps alternate correctly.
				is_notify_icon = !is_notify_icon;
				iconNotify.setCompoundDrawablesWithIntrinsicBounds(0, 0 , is_notify_icon
						?R.drawable.slide_open
						:R.drawable.slide_close, 0);
				sp.edit().putBoolean("is_notify_icon",is_notify_icon).apply();
			}
		});

		// Toggles the same seven views that initView hides, so the screen matches what would be
		// drawn the next time it opens.
		message_is_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_open) {
					message_is_open.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.slide_open, 0);
					is_open = true;
					message_is_sound.setVisibility(View.VISIBLE);
					message_is_vibrate.setVisibility(View.VISIBLE);
					message_view.setVisibility(View.VISIBLE);
					message_view1.setVisibility(View.VISIBLE);
					layout_notify_new.setVisibility(View.VISIBLE);
					message_view2.setVisibility(View.VISIBLE);
					message_divider3.setVisibility(View.VISIBLE);
				} else {
					message_is_open.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.slide_close, 0);
					is_open = false;
					message_is_sound.setVisibility(View.GONE);
					message_is_vibrate.setVisibility(View.GONE);
					message_view.setVisibility(View.GONE);
					message_view1.setVisibility(View.GONE);
					layout_notify_new.setVisibility(View.GONE);
					message_view2.setVisibility(View.GONE);
					message_divider3.setVisibility(View.GONE);
				}
				// Only the master flag is saved here; the sound and vibrate values keep their
				// stored state while their rows are hidden.
				sp.edit().putBoolean("message_is_open", is_open).apply();
			}
		});

		message_is_sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_sound) {
					message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.slide_open, 0);
					is_sound = true;
				} else {
					message_is_sound.setCompoundDrawablesWithIntrinsicBounds(0,
							0, R.drawable.slide_close, 0);
					is_sound = false;
				}
				sp.edit().putBoolean("message_is_sound", is_sound).apply();
			}
		});

		message_is_vibrate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_vibrate) {
					message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.slide_open, 0);
					is_vibrate = true;
				} else {
					message_is_vibrate.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, R.drawable.slide_close, 0);
					is_vibrate = false;
				}
				sp.edit().putBoolean("message_is_vibrate", is_vibrate).apply();
			}
		});

		// Opens the per-category switches, which read and write the same cyrivel file as this
		// screen.
		layout_notify_new.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageNotifi.this, MessageNotifiNew.class));
			}
		});
	}


}
