/*
 * Edits either a territory name or a trap message, chosen by the EXTR_INTENT_WHERE extra, and
 * saves it to the server. initView sets the title, hint, prefilled text and length limit for the
 * mode, then schedules the soft keyboard to open. The title bar's save button runs onClick, which
 * rejects empty input; in "land" mode it asks for confirmation through showOnlyOneDialog, and
 * otherwise it calls doUpdateName directly. On success, the new text goes back to the caller as
 * the "content" extra with RESULT_OK, and the activity finishes.
 */
package com.evbevio.cyrivel.activity.land;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.GameStyleDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateLandNameActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Extra keys shared with callers: the mode, the target id and the current text. The mode and
	 * text extras must be present, since initView calls methods on both.
	 */
	public static final String EXTR_INTENT_WHERE = "EXTR_INTENT_WHERE";
	public static final String EXTR_INTENT_ID = "EXTR_INTENT_ID";
	public static final String EXTR_INTENT_TXET = "EXTR_INTENT_TXET";
	private EditText content;
	private String name;
	private RelativeLayout root;
	private String where;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_land_name);
		initView();
	}

	@Override
	public StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_GAME;
	}


	private void initView() {
		content = (EditText)findView(R.id.content);
		root = (RelativeLayout)findView(R.id.root);
		titleNext.setVisibility(View.VISIBLE);
		titleNext.setText("保存");
		titleNext.setOnClickListener(this);
		content.setMaxLines(20);
		titleNext.setTextColor(Color.WHITE);
		if (contentLayout!=null) {
			contentLayout.setBackgroundColor(0xFF003919);
		}
		where=getIntent().getStringExtra(EXTR_INTENT_WHERE);
		name=getIntent().getStringExtra(EXTR_INTENT_TXET);

		// "land" mode takes an 8-character name; any other value, such as "dug" from
		// TrapInfoFragment, is message mode with a 20-character limit and a trap background.
		if(where.equals("land")){
			setTitle("修改领地名称");
			content.setHint("请输入领地名称");
			content.setText(name);
			content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		} else{
			setTitle("编辑留言");
			content.setHint("请输入陷阱留言");
			root.setBackgroundResource(R.drawable.trap_bg1);
			content.setText(name);
			content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		}
		// The filters are installed after setText, so the prefilled text is not cut to the limit
		// and its full length is still a valid cursor position; this puts the cursor at the end.
		content.setSelection(name.length());

        // The keyboard is requested after 998 ms on the Timer's thread; onDestroy cancels the
        // timer so a pending request does not run after the activity is gone.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content, 0);
            }
        }, 998);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void doUpdateName() {
		Utils instance = Utils.getInstance();
		if(!instance.isNetworkAvailable(this)) {
			instance.showTextToast(R.string.tip_network_fail);
		} else {
			HttpUtilsSign httpUtils = new HttpUtilsSign();
			// Relative path, appended to the fixed base URL in the send call below.
			String url = "landgrabordigtrap/updateLordOrTrapName";
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("userId", UserConfig.getInstance().getUserId());
			requestParams.addBodyParameter("id", getIntent().getStringExtra(EXTR_INTENT_ID));
			// Held in a final local, so the callback returns exactly the text that was sent, even
			// if the field changes meanwhile.
			final String message = content.getText().toString();
			requestParams.addBodyParameter("name", message);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.service.example/app/" + url, requestParams, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(UpdateLandNameActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							HttpResp<Object> resp = JSON.parseObject(responseInfo.result,
									new TypeReference<HttpResp<Object>>(){});
							int resultCode = resp.getResultCode();
							// 9998 and 9997 show the server's message and keep the screen open;
							// 10000 is success; any other code shows the generic server-failure
							// tip.
							if (resultCode == 9998
									|| resultCode == 9997) {
								Utils.getInstance().showTextToast(resp.getResultMsg());
							} else if (resultCode == 10000) {
								Intent intent = new Intent();
								intent.putExtra("content", message);
								// The result must be set before finish so the caller's
								// onActivityResult gets RESULT_OK with the "content" extra.
								UpdateLandNameActivity.this.setResult(Activity.RESULT_OK, intent);
								if(where.equals("land")){
									Utils.getInstance().showTextToast("修改成功");
								}else{
									Utils.getInstance().showTextToast("留言成功");
								}
								finish();
							} else {
								Utils.getInstance().showTextToast(R.string.tip_server_fail);
							}
						}

					});
		}
	}

	private void showOnlyOneDialog() {
		GameStyleDialog.Builder builder=new GameStyleDialog.Builder(this);
		builder.setRootBackground(R.drawable.common_bg_popup);
		builder.setTitle("提示");
		builder.setMessage("领地名称只能修改一次，确定修改吗？");
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface
												dialog, int which) {
						dialog.dismiss();
						// The dialog is closed first, then the save request is sent; cancelling
						// sends nothing.
						doUpdateName();
					}
				});
		builder.setNegtiveButton("取消", new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		GameStyleDialog dia = builder.create();
		// The negative button can only be found in the decor view after create, so it is restyled
		// here; the builder's title view is then forced visible with black text on a transparent
		// background.
		Button btn = (Button) dia.getWindow().getDecorView().findViewById(R.id.button2);
		btn.setBackgroundResource(R.drawable.gabland_btn_cancel_selector);
		btn.setTextColor(Color.parseColor("#F7F7F7"));
		TextView textView = builder.getTitleBTN();
		textView.setVisibility(View.VISIBLE);
		textView.setText("提示");
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setBackgroundColor(0x00000000);
		dia.show();
	}

	@Override
	public void onClick(View v) {
		String nam = content.getText().toString();
		// Empty input is rejected with a toast worded for the current mode, and nothing is sent.
		if (TextUtils.isEmpty(nam)) {
			if (where.equals("land")) {
				Utils.getInstance().showTextToast("领地名不能为空");
			} else {
				Utils.getInstance().showTextToast("留言不能为空");
			}
			return;
		} else if((where.equals("land"))) {
			// Only "land" mode goes through the confirmation dialog; message mode saves at once.
			showOnlyOneDialog();
		} else{
			doUpdateName();
		}

	}

}
