/*
 * Lets the user write a text paster for a topic, with an emoji picker, and post it to the server.
 * onCreate runs initView (builds the face list, the grid pages and the page dots), then initData
 * (reads the user id and the topic id and anonymity state from the intent), then initEvent (wires
 * the buttons). Taps on a grid go to OnEmojiItemClickListener, which edits paster_content.
 * Publishing checks the input, sets isSend and calls send. On success, send posts a TopicPasterVo
 * built by getPaster on EventBus and closes the screen.
 */
package com.evbevio.cyrivel.activity.square.mysterycircle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.FaceGVAdapter;
import com.evbevio.cyrivel.adapter.FaceVPAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.TopicPasterVo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.tools.OnEmojiItemClickListener;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionEditText;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class TopicPasterSendActivity extends BaseActivity {
	private TextView titleNext;
	private EmotionEditText paster_content;
	private LinearLayout chat_bottom_more;
	private ViewPager mViewPager;
	private LinearLayout mDotsLayout;
	/**
	 * Face tokens such as "[微笑]", in display order. initStaticFaces fills this list and
	 * viewPagerItem slices it into pages, so it must be filled before initViewPager runs.
	 */
	private List<String> staticFacesList;
	private TextView top_face;
	private CustomDialog.Builder builder;
	/**
	 * Set when a publish request starts and cleared in both network callbacks. While it is true,
	 * taps on the publish button only show a toast, so only one request runs at a time.
	 */
	private boolean isSend = false;
	/**
	 * initData replaces this with the "anonymityState" intent extra, which is null when the extra
	 * is missing. The value is sent to the server and decides in getPaster whose profile the event
	 * carries.
	 */
	private String anonymityState = "1"; // 1匿名
	private String topicId, userId;
	/**
	 * Holds one grid page per entry, in page order. The dots in mDotsLayout are added in the same
	 * order, so a page index is also its dot index.
	 */
	private List<View> views = new ArrayList<View>();
	
	/**
	 * Each page is a 6 x 3 grid of 18 cells whose last cell is the delete icon, which leaves 17
	 * faces per page.
	 */
	private int columns = 6;
	private int rows = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_topic_paster);

		// initView must run before initEvent because the listeners are attached to the views it
		// looks up.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		titleNext = (TextView) findViewById(R.id.title_next);
		titleNext.setVisibility(View.VISIBLE);
		titleNext.setText("发布");
		paster_content = (EmotionEditText) findViewById(R.id.paster_content);
		top_face = (TextView) findViewById(R.id.top_face);

		chat_bottom_more = (LinearLayout) findViewById(R.id.chat_bottom_more);

		mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		mViewPager.setOnPageChangeListener(new PageChange());
		mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

		// The face list has to exist before the pager is built, since the page count and each
		// page's contents are computed from it.
		initStaticFaces();
		initViewPager();
	}

	private void initData() {
		userId = UserConfig.getInstance().getUserId();
		topicId = getIntent().getStringExtra("topicId");
		anonymityState = getIntent().getStringExtra("anonymityState");
		setTitleText("创建贴纸");
	}

	private void initEvent() {
		titleNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and the first that fails shows its toast: login, topic
				// id, empty text, length, then a request already running.
				String topicContent = paster_content.getText().toString();
				if (TextUtils.isEmpty(userId)) {
					Utils.getInstance().showTextToast("你还未登录");

				} else if (TextUtils.isEmpty(topicId)) {
					Utils.getInstance().showTextToast("该话题下无法创建贴纸");

				} else if (TextUtils.isEmpty(topicContent)) {
					Utils.getInstance().showTextToast("请填写简介");

				} else if (topicContent.length() > 300) {
					Utils.getInstance().showTextToast("不能超过300个字");

				} else if (isSend) {
					Utils.getInstance().showTextToast("正在发布...");

				} else {
					// The flag is set before sending, so a second tap during the request hits the
					// branch above.
					isSend = true;
					send(topicContent);
					Utils.getInstance().hideSoftKeyboard(paster_content,
							getApplicationContext());
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text leaves at once. Otherwise a confirmation dialog opens, and only its
				// positive button finishes the activity.
				String topicContent = paster_content.getText().toString();
				if (TextUtils.isEmpty(topicContent)) {
					finish();
				} else {
					builder = new CustomDialog.Builder(
							TopicPasterSendActivity.this);
					builder.setTitle("提示");
					builder.setMessage("你当前正在编辑贴纸内容，确定要退出当前编辑？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.setEditTextVisible(false);
					builder.create().show();
				}
			}
		});

		top_face.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The face panel and the soft keyboard alternate: opening the panel hides the
				// keyboard, and closing the panel brings the keyboard back.
				if (chat_bottom_more.getVisibility() == View.GONE) {
					chat_bottom_more.setVisibility(View.VISIBLE);
					Utils.getInstance().hideSoftKeyboard(paster_content,
							getApplicationContext());
				} else {
					chat_bottom_more.setVisibility(View.GONE);
					Utils.getInstance().showSoftKeyboard(paster_content,
							getApplicationContext());
				}
			}
		});
		paster_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning to the text field closes the face panel. A tap while the panel is
				// already hidden changes nothing.
				if(chat_bottom_more.getVisibility() == View.VISIBLE){
					chat_bottom_more.setVisibility(View.GONE);
				}
			}
		});
		
	}


	private void initStaticFaces() {
		staticFacesList = new ArrayList<String>();
		// The source is a regex-escaped list of bracketed face names joined by "|".
		String emoj ="\\[微笑\\]|\\[憋嘴\\]|\\[色\\]|\\[发呆\\]|\\[得意\\]|\\[大哭\\]|\\[脸红\\]|\\[闭嘴\\]|\\[睡\\]|\\[难过\\]|\\[又哭又笑\\]|"
				+ "\\[发怒\\]|\\[生气\\]|\\[鬼脸\\]|\\[亲亲\\]|\\[龇牙\\]|\\[质疑\\]|\\[惊讶\\]|\\[汗\\]|\\[抓狂\\]|\\[吐\\]|\\[偷笑\\]|\\[傻笑\\]|"
				+ "\\[可爱\\]|\\[鄙视\\]|\\[风化\\]|\\[坏笑\\]|\\[惊恐\\]|\\[大笑\\]|\\[虚\\]|\\[问号\\]|\\[晕\\]|\\[安慰\\]|\\[衰\\]|\\[害怕\\]|"
				+ "\\[敲打\\]|\\[拜拜\\]|\\[抠鼻\\]|\\[鼓掌\\]|\\[糗\\]|\\[阴险\\]|\\[可怜\\]|\\[无聊\\]|\\[尴尬\\]|\\[抱抱\\]|\\[如花\\]|"
				+ "\\[真棒\\]|\\[好的\\]|\\[胜利\\]|\\[握手\\]|\\[抱拳\\]|\\[勾引\\]|\\[心\\]|\\[心碎\\]|\\[玫瑰\\]|\\[凋谢\\]|\\[啤酒\\]|"
				+ "\\[礼物\\]|\\[篮球\\]|\\[足球\\]|\\[钻戒\\]|\\[钞票\\]|\\[小礼花\\]|\\[红包\\]|\\[飞机\\]|\\[小汽车\\]|\\[高铁\\]";
		// The pattern matches one backslash on either side of the bar, so every backslash is
		// removed and "\[微笑\]" becomes "[微笑]". Splitting on the literal bar then yields 67 tokens.
		emoj = emoj.replaceAll("\\\\|\\\\", "");
		Collections.addAll(staticFacesList, emoj.split("\\|"));
	}

	private void initViewPager() {
		// Adds one grid page and one dot per page, in the same order, so PageChange can use a page
		// index directly as a dot index.
		for (int i = 0; i < getPagerCount(); i++) {
			views.add(viewPagerItem(i));
			// The dot size is given in raw pixels, 16 by 16.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16, 16);
			mDotsLayout.addView(dotsItem(i), params);
		}
		FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);
		// Marks the first dot to match the pager's first page. The list comes from a fixed string,
		// so there is at least one page.
		mDotsLayout.getChildAt(0).setSelected(true);
	}

	// 获取页数
	private int getPagerCount() {
		// Ceiling division by 17 faces per page: 67 faces give 67 / 17 = 3 remainder 16, which
		// makes 4 pages.
		int count = staticFacesList.size();
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
				: count / (columns * rows - 1) + 1;
	}

	private View viewPagerItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.face_gridview, null);
		GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
		List<String> subList = new ArrayList<String>();
		// Takes the faces from position*17 up to min((position+1)*17, size). For page 3, the last
		// of the 4, that is indices 51 to 66, which is 16 faces.
		subList.addAll(staticFacesList.subList(position * (columns * rows - 1),(columns * rows - 1) * (position + 1) > staticFacesList.size() ? staticFacesList.size() : (columns * rows - 1) * (position + 1)));
		// The delete icon always goes in the final cell, so a full page of 17 faces plus delete
		// fills all 18 cells of the grid.
		subList.add("emoji_del.png");
		FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, this);
		gridview.setAdapter(mGvAdapter);
		gridview.setNumColumns(columns);
		// Clicks edit paster_content through this listener, which is why initView looks up the
		// text field before building the pager.
		gridview.setOnItemClickListener(new OnEmojiItemClickListener(paster_content));
		return gridview;
	}

	/**
	 * Returns val_png as text, with the asset image png drawn over the whole of it through an
	 * ImageSpan. If the asset cannot be opened or decoded, the exception is printed and the
	 * builder comes back with only the plain text.
	 */
	protected SpannableStringBuilder getFace(String png, String val_png) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		try {
			sb.append(val_png);
			InputStream is = getAssets().open(png);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
			ImageSpan imageSpan = new ImageSpan(this, bitmap);
			sb.setSpan(imageSpan, sb.length() - val_png.length(), sb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}

	// 底部小圆点
	private ImageView dotsItem(int position) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dot_image, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
		// The dot's view id is set to its page index.
		iv.setId(position);
		return iv;
	}

	private class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Clears every dot, then selects the one at the new page index. This relies on one dot
			// per page, added in page order.
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			mDotsLayout.getChildAt(arg0).setSelected(true);
		}
	}

	/**
	 * Posts the text with the user, topic and anonymity state. isSend is cleared in both
	 * callbacks, so the button works again after any response.
	 */
	private void send(final String pasterContent) {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("topicId", topicId);
		params.addBodyParameter("anonymityState", anonymityState);
		params.addBodyParameter("pasterContent", pasterContent);
		String url = "https://api.service.example/svc/app/topicPaster/insertTopicPaster";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException e, String s) {
				isSend = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				isSend = false;
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					// Only "10000" counts as success. "9999" shows the server-failure toast, while
					// any other code or a JSON error leaves the screen open with no message.
					if ("10000".equals(resultCode)) {
						String pasterId = "", headIcon = "", userName = "";
						// pasterId, headIcon and userName stay empty strings when result or its
						// pasterId is missing. If pasterId is present but headIcon or userName is
						// not, getString throws, and the JSONException skips both the event and
						// finish.
						if(json.has("result")){
							JSONObject obj = json.getJSONObject("result");
							if(obj.has("pasterId")){
								pasterId = obj.getString("pasterId");
								headIcon = obj.getString("headIcon");
								userName = obj.getString("userName");
							}
						}
						// Subscribers on the default EventBus get a TopicPasterVo built from the
						// sent text and the returned fields, before the activity closes.
						EventBus.getDefault().post(
								getPaster(pasterContent, pasterId, headIcon,
										userName, anonymityState));
						Utils.getInstance().showTextToast("发布贴纸成功");
						TopicPasterSendActivity.this.finish();

					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Builds the paster model from the sent text and the server reply. With anonymityState "1",
	 * the author is the server's headIcon and userName, with blank medal, sex and level; otherwise
	 * the author fields come from the local UserConfig profile. The comment count starts at "0"
	 * and the creation time is the device's current time.
	 */
	private TopicPasterVo getPaster(String pasterContent, String pasterId,
			String headIcon, String userName, String anonymityState) {
		TopicPasterVo topic = new TopicPasterVo();
		UserDB user = new UserDB();
		user.setUserId(userId);
		if ("1".equals(anonymityState)) { // 匿名
			user.setUserPhotoId(headIcon);
			user.setUserName(userName);
			user.setUserMedal("");
			user.setUserSex("");
			user.setUserLevel("");
		} else {
			user.setUserPhotoId(UserConfig.getInstance()
					.getUserPhotoUrl());
			user.setUserName(UserConfig.getInstance()
					.getNickName());
			user.setUserMedal(UserConfig.getInstance()
					.getModel());
			user.setUserSex(UserConfig.getInstance()
					.getSex());
			user.setUserLevel(UserConfig.getInstance()
					.getLev());
		}
		topic.setUserInfo(user);
		topic.setPasterContent(pasterContent);
		topic.setCreateTime(Utils.getInstance().SimpleFormat(new Date(), 7));
		topic.setCommentNumber("0");
		topic.setPasterId(pasterId);
		topic.setTopicAnonymityState(anonymityState);
		return topic;
	}
}
