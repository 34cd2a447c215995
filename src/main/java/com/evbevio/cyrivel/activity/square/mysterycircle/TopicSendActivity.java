/*
 * Creates a topic in a category given by the "type" intent extra, which picks the screen title and
 * is sent with the request. Publishing checks login and a name of 4 to 25 chars, reads anonymity
 * from the checkbox and sets isSending before send. send shows a loading HUD and POSTs the topic.
 * On success the screen closes and broadcasts SEND_TIPIC_TYPE with the type, and on any other
 * outcome it shows a message and allows a retry. The HUD is closed in every callback path and
 * again in onDestroy.
 */
package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TbTopicVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建话题
 */
@SuppressWarnings("all")
public class TopicSendActivity extends BaseActivity {
	private TextView titleNext;
	private CheckBox topic_anonymous;
	private EditText topic_content;
	private String userId;
	private String type = ""; //1情感,2八卦爆料,3职场,4培训招聘
	/**
	 * Guards against double submission. It is set before send and cleared on every path of both
	 * callbacks.
	 */
	private boolean isSending = false;
	/**
	 * Action of the broadcast sent after a successful publish. The broadcast carries the category
	 * in its "type" extra.
	 */
	public final static String SEND_TIPIC_TYPE = "SEND_TIPIC_TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic);

		initView();
		initData();
		initEvent();
	}

	private void initView() {
		titleNext = (TextView) findViewById(R.id.title_next);
		titleNext.setVisibility(View.VISIBLE);
		titleNext.setText("发布");
		topic_anonymous = (CheckBox) findViewById(R.id.topic_anonymous);
		topic_content = (EditText) findViewById(R.id.topic_content);
	}

	private void initData() {
		userId = UserConfig.getInstance().getUserId();
		// The default "" is replaced here, by null if the extra is missing. Only "1" to "4" set a
		// title, but any value is still sent as the request's "type".
		type = getIntent().getStringExtra("type");
		if("1".equals(type))
			setTitleText("情感-发起话题");
		else if("2".equals(type))
			setTitleText("八卦爆料-发起话题");
		else if("3".equals(type))
			setTitleText("职场-发起话题");
		else if("4".equals(type))
			setTitleText("培训招聘-发起话题");
	}

	private void initEvent() {
		titleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String topicName = topic_content.getText().toString();
				String topicAnonymous;
				// Checked sends "1", the code getTopic treats as anonymous; unchecked sends "2".
				if(topic_anonymous.isChecked())
					topicAnonymous = "1";
				else
					topicAnonymous = "2";
				if (TextUtils.isEmpty(userId)) {
					Utils.getInstance().showTextToast("你还未登录");
					
				} else if (TextUtils.isEmpty(topicName)) {
					Utils.getInstance().showTextToast("请填写话题名称");
					
				} else if(topicName.length() < 4 || topicName.length() > 25) {
					Utils.getInstance().showTextToast("话题名称为4-25个字");
					 
				} else if(isSending){
					Utils.getInstance().showTextToast("正在发布...");
					 
				} else {
					isSending = true;
					send(topicName, topicAnonymous);
				}
			}
		});
	}

	private void send(final String topicName, final String anonymityState){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("topicName", topicName);
		params.addBodyParameter("anonymityState", anonymityState);
		params.addBodyParameter("type", type);
		// The HUD is dismissed in both callbacks and again in onDestroy.
		SimpleHUD.showLoadingMessage(this, "正在发布...", false);
		String url = "https://api.service.example/svc/app/tbTopic/insertTbTopic";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException e, String s) {
				isSending = false;
				SimpleHUD.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				// Dismissing first closes the HUD on every outcome, including a JSON error.
				SimpleHUD.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					if("10000".equals(resultCode)){
						String topicId = "", headIcon = "";
						if(json.has("result")){
							JSONObject obj = json.getJSONObject("result");
							if(obj.has("topicId")){
								topicId = obj.getString("topicId");
								headIcon = obj.getString("headIcon");
							}
						}
						// On success the screen closes first; the toast and the broadcast with the
						// topic's type still run inside this callback.
						finish();
						Utils.getInstance().showTextToast("发布话题成功");
						Intent intent = new Intent(SEND_TIPIC_TYPE);
						intent.putExtra("type", type);
						sendBroadcast(intent);
						isSending = false;
						return;

					} else if("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
						isSending = false;
						return;
						
					}
					// Code "30005" gets its own message. Each handled branch resets isSending and
					// returns, so the fallback below does not run as well.
					if( "30005".equals(resultCode)) {
						Utils.getInstance().showTextToast("不是空乘人员不能发布话题!");
						isSending = false;
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached by every result except 10000, 9999 and 30005, including a JSON error, so publishing can
				// be retried.
				isSending = false;
				Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
			}
		});
	}

	/**
	 * Builds a TbTopicVo for the new topic. Anonymous ("1") topics use the server's headIcon as
	 * the photo, and others use the local profile photo. The counters start at "0" and the
	 * creation time is the device's current time.
	 */
	private TbTopicVo getTopic(String topicName, String anonymityState, String topicId, String headIcon){
		TbTopicVo topic = new TbTopicVo();
		UserDB user = new UserDB();
		user.setUserId(userId);
		if("1".equals(anonymityState)) //匿名
			user.setUserPhotoId(headIcon);
		else
			user.setUserPhotoId(UserConfig.getInstance().getUserPhotoUrl());
		topic.setUserInfo(user);
		topic.setCreateTime(Utils.getInstance().SimpleFormat(new Date(), 7));
		topic.setTopicName(topicName);
		topic.setTopicDescription("");
		topic.setAnonymityState(anonymityState);
		topic.setTopicId(topicId);
		topic.setBrowseNumber("0");
		topic.setPasterNumber("0");
		topic.setType(type);
		return topic;
	}


	@Override
	protected void onDestroy() {
		// Dismisses a HUD that is still showing when the activity is destroyed during a pending
		// request.
		super.onDestroy();
		SimpleHUD.dismiss();
	}
}
