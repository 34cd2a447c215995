/*
 * Shows six per-category notification switches and saves each change straight away. onCreate loads
 * every flag from the shared cyrivel file before initView, because initView uses the flags to set
 * the starting icons. initEvent then attaches one listener per switch that flips its flag, swaps
 * the icon between slide_open and slide_close, and saves with apply. The flags are read only in
 * onCreate, so each opening of the screen starts from the stored values.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;

/**
 * Per-category notification switches. Every flag defaults to on and is stored in the shared
 * "cyrivel" file under the same key as its field name.
 */
public class MessageNotifiNew extends BaseActivity {

	private TextView messageis_circle_up;
	private TextView message_is_circle_comment;
	private TextView message_is_invite_join;
	private TextView message_is_invite_comment;
	private TextView message_is_fans_attention;
	private TextView message_is_moshengren_msg;
	/**
	 * The same cyrivel file MessageNotifi uses for its master, sound, vibrate and notify-icon
	 * switches.
	 */
	private SharedPreferences sp;
	private boolean is_circle_up = true;
	private boolean is_circle_comment = true;
	private boolean is_invite_join = true;
	private boolean is_invite_comment = true;
	private boolean is_fans_attention = true;
	private boolean is_moshengren_msg = true;

	@Override
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_notify_detail);
		this.setTitleText("提醒设置");

		sp = this
				.getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
		// A missing key reads as true, so with nothing stored yet every category appears switched
		// on.
		is_circle_up = sp.getBoolean("is_circle_up", true);
		is_circle_comment = sp.getBoolean("is_circle_comment", true);
		is_invite_join = sp.getBoolean("is_invite_join", true);
		is_invite_comment = sp.getBoolean("is_invite_comment", true);
		is_fans_attention = sp.getBoolean("is_fans_attention", true);
		is_moshengren_msg = sp.getBoolean("is_moshengren_msg", true);

		initView();
		initEvent();
	}

	/**
	 * Only flags that are off get a drawable set here. A switch whose flag is on keeps whatever
	 * drawable the layout declares, so the open icon on screen comes from the layout rather than
	 * from this code.
	 */
	private void initView() {
		messageis_circle_up = (TextView) findViewById(R.id.new_message_up_is_open);
		message_is_circle_comment = (TextView) findViewById(R.id.new_message_comment_is_open);
		message_is_invite_join = (TextView) findViewById(R.id.new_invite_join_is_open);
		message_is_invite_comment = (TextView) findViewById(R.id.new_invite_comment_is_open);
		message_is_fans_attention = (TextView) findViewById(R.id.new_fans_attention_is_open);
		message_is_moshengren_msg = (TextView) findViewById(R.id.new_moshengren_message_is_open);

		if (!is_circle_up) {
			messageis_circle_up.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
		}
		if (!is_circle_comment) {
			message_is_circle_comment.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.slide_close, 0);
		}
		if (!is_invite_join) {
			message_is_invite_join.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.slide_close, 0);
		}
		if (!is_invite_comment) {
			message_is_invite_comment.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.slide_close, 0);
		}
		if (!is_fans_attention) {
			message_is_fans_attention.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.slide_close, 0);
		}
		if (!is_moshengren_msg) {
			message_is_moshengren_msg.setCompoundDrawablesWithIntrinsicBounds(
					0, 0, R.drawable.slide_close, 0);
		}
	}

	private void initEvent() {
		// Every listener follows the same pattern. For example, with is_circle_up true a tap sets
		// the icon to slide_close, sets the flag to false and stores false under "is_circle_up".
		// The view, field and key must stay paired when a category is added or renamed.
		messageis_circle_up.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!is_circle_up) {
							messageis_circle_up
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, R.drawable.slide_open, 0);
							is_circle_up = true;
						} else {
							messageis_circle_up
									.setCompoundDrawablesWithIntrinsicBounds(0,
											0, R.drawable.slide_close, 0);
							is_circle_up = false;
						}
						// apply saves asynchronously, but the field already holds the new value,
						// so later taps on this screen see it at once.
						sp.edit()
								.putBoolean("is_circle_up", is_circle_up)
								.apply();
					}
				});

		message_is_circle_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_circle_comment) {
					message_is_circle_comment
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_open, 0);
					is_circle_comment = true;
				} else {
					message_is_circle_comment
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_close, 0);
					is_circle_comment = false;
				}
				sp.edit()
						.putBoolean("is_circle_comment",
								is_circle_comment).apply();
			}
		});

		message_is_invite_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_invite_join) {
					message_is_invite_join
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_open, 0);
					is_invite_join = true;
				} else {
					message_is_invite_join
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_close, 0);
					is_invite_join = false;
				}
				sp.edit()
						.putBoolean("is_invite_join",
								is_invite_join).apply();
			}
		});

		message_is_invite_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_invite_comment) {
					message_is_invite_comment
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_open, 0);
					is_invite_comment = true;
				} else {
					message_is_invite_comment
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_close, 0);
					is_invite_comment = false;
				}
				sp.edit()
						.putBoolean("is_invite_comment",
								is_invite_comment).apply();
			}
		});

		message_is_fans_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_fans_attention) {
					message_is_fans_attention
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_open, 0);
					is_fans_attention = true;
				} else {
					message_is_fans_attention
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_close, 0);
					is_fans_attention = false;
				}
				sp.edit()
						.putBoolean("is_fans_attention",
								is_fans_attention).apply();
			}
		});

		// Like the other five switches, this one makes no server call; the change only reaches the
		// stored preference.
		message_is_moshengren_msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!is_moshengren_msg) {
					message_is_moshengren_msg
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_open, 0);
					is_moshengren_msg = true;
				} else {
					message_is_moshengren_msg
							.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.slide_close, 0);
					is_moshengren_msg = false;
				}
				sp.edit()
						.putBoolean("is_moshengren_msg",
								is_moshengren_msg).apply();
			}
		});
	}

}
