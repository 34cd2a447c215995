/*
 * Lists the user's friends sorted by the first pinyin letter of each nickname, with a letter side
 * bar for jumping and a header that leads to fans, followed users, interested people and a search
 * screen. Every onResume sends two requests: one rebuilds the friend list, saves each friend
 * locally and installs a new SortAdapter, and the other fills the follow and fan counts in the
 * header. A registered receiver redraws rows on a remark broadcast, and on a contacts-count
 * broadcast it clears everything and reloads. Pickers opened from the header share one request
 * code, and their OK result is passed back unchanged to this activity's caller.
 */
package com.evbevio.cyrivel.activity.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.message.fans.AttentionOrFansActivity;
import com.evbevio.cyrivel.activity.message.friend.AddFriendActivity;
import com.evbevio.cyrivel.activity.message.friend.InterestActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.sortlistview.PinyinComparator;
import com.evbevio.cyrivel.view.sortlistview.SideBar;
import com.evbevio.cyrivel.view.sortlistview.SortAdapter;
import com.evbevio.cyrivel.view.sortlistview.SortModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendActivity extends BaseContacterActivity  {
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private TextView mClearEditText;
	/**
	 * Nicknames in friendData order; filledData pairs them with friendData by index.
	 */
	private String[] data;
	private TextView interestPerson;// 对我感兴趣的人
	private TextView fans;
	private TextView attention;
	private View headerView;
	/**
	 * 按拼音排序的比较器
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Sorted rows given to the adapter; rebuilt on each accepted response and cleared by the
	 * contacts broadcast.
	 */
	private List<SortModel> SourceDateList;
	/**
	 * Friends from the last accepted response, in response order; its size decides whether a new
	 * response is skipped.
	 */
	private List<Friend> friendData = new ArrayList<Friend>();
	private RefMsgReceiver refMsgReceiver;
	/**
	 * Local-storage records for the same friends, built in step with friendData.
	 */
	private List<FriendsDb> fDb = new ArrayList<FriendsDb>();
	private View mViewDividerInterest;
	private String currentMode;
	private static final int REQUEST_CHOOSE_CONTACTOR = 0x03e9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_friendlist_item2);

		currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
		// An absent or empty mode extra means plain browsing, which also changes the back label;
		// any other mode is forwarded to the screens opened from the header.
		if(TextUtils.isEmpty(currentMode)){
			currentMode = "INTENT_MODE_VIEW";
		}

		initView();
		// Registered in onCreate and released in onDestroy, so the receiver listens for the whole
		// life of the activity, including while it is paused.
		initReceiver();
		initData();
		initEvent();
	}

	private void initReceiver() {
		refMsgReceiver = new RefMsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("UPDATE_CONTACTS_NUM");
		intentFilter.addAction("action_remark");
		// Only senders that hold the app's broadcast permission can reach this receiver.
		registerReceiver(refMsgReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (refMsgReceiver != null) {
			unregisterReceiver(refMsgReceiver);
		}

	}

	private void initData() {
	}

	private void initView() {

		setTitleText(R.string.message_good_friends);
		titleBack.setText(TextUtils.equals(currentMode, "INTENT_MODE_VIEW") ? "消息":"返回");

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		dialog.setBackgroundColor(0xa2737373);
		sideBar.setTextView(dialog);

		sortListView = (ListView) findViewById(R.id.friend_list);
		headerView = View.inflate(this, R.layout.header_friend, null);
		mClearEditText = (TextView) headerView.findViewById(R.id.filter_edit);
		mViewDividerInterest = headerView.findViewById(R.id.view_divider_interest);
		interestPerson = (TextView) headerView.findViewById(R.id.interestperson);// 对我感兴趣的人
		fans = (TextView) headerView.findViewById(R.id.fans);
		attention = (TextView) headerView.findViewById(R.id.attention);

		sortListView.addHeaderView(headerView);

		// Hidden in picking and sharing modes; its click opens InterestActivity with plain
		// startActivity, so nothing chosen there would come back as a result.
		if("INTENT_EXTRA_MODE_CHOOSE".equalsIgnoreCase(currentMode)
				|| "INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)
				|| "INTENT_EXTRA_MODE_CHOOSE".equalsIgnoreCase(currentMode)){

			interestPerson.setVisibility(View.GONE);
			mViewDividerInterest.setVisibility(View.GONE);
		}

	}

	private void initEvent() {

		interestPerson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(FriendActivity.this, InterestActivity.class));
			}
		});

		fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FriendActivity.this, AttentionOrFansActivity.class);
				intent.putExtra("AttentionOrFansActivity_EXTRA_FRIENDID",
						UserConfig.getInstance().getUserId());
				intent.putExtra("INTENT_EXTRA_MODE", currentMode);
				intent.putExtra("AttentionOrFansActivity_EXTRA_ACTION_FROM",
						"AttentionOrFansActivity_EXTRA_ACTION_FROM_FANS");

				// Only share mode copies the payload this screen was started with to the next
				// screen; the attention and search handlers below do the same.
				if("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)){

					intent.putExtra("data", getIntent().getSerializableExtra("data"));
				}

				// Started for a result so that a contact chosen there comes back through
				// onActivityResult.
				startActivityForResult(intent, REQUEST_CHOOSE_CONTACTOR);

			}
		});

		attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FriendActivity.this, AttentionOrFansActivity.class);
				intent.putExtra("AttentionOrFansActivity_EXTRA_FRIENDID",
						UserConfig.getInstance().getUserId());
				intent.putExtra("INTENT_EXTRA_MODE", currentMode);
				intent.putExtra("AttentionOrFansActivity_EXTRA_ACTION_FROM",
						"AttentionOrFansActivity_EXTRA_ACTION_FROM_ATTENTION");

				if("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)){

					intent.putExtra("data", getIntent().getSerializableExtra("data"));
				}

				startActivityForResult(intent, REQUEST_CHOOSE_CONTACTOR);

			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter != null) {
					// Finds the first row whose sort letter matches the touched letter; -1 means
					// no friend sorts under it, and the list does not scroll.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);

					}
				}

			}
		});

		// 搜索某个人
		mClearEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FriendActivity.this, AddFriendActivity.class);
				intent.putExtra("INTENT_EXTRA_MODE", currentMode);

				if("INTENT_EXTRA_MODE_SHARE".equalsIgnoreCase(currentMode)){

					intent.putExtra("data", getIntent().getSerializableExtra("data"));
				}
				startActivityForResult(intent, REQUEST_CHOOSE_CONTACTOR);

			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the picker's result on unchanged and closes, so a chain of pickers unwinds in one
		// step back to the first caller, such as ConversationFriendListActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CHOOSE_CONTACTOR) {

			setResult(Activity.RESULT_OK, data);
			finish();

		}
	}


	/**
	 * Builds one row per nickname and takes the photo and id from friendData at the same index, so
	 * date must have been built from friendData in order. Example sort letters: "alice" gives
	 * pinyin starting with "a", which is stored as "A". A name starting with "9" fails the letter
	 * match and gets "#". An empty name makes substring throw, and the catch leaves "#".
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			sortModel.setPhotoUrl(friendData.get(i).getHeadIcon());
			sortModel.setFriendId(friendData.get(i).getUserId());
			// 汉字转换成拼音获取并拼音的首字母并上升成大写
			String pinyin = Pinyin.toPinyin(date[i], "");
			String sortString = "#";
			try {
				sortString = pinyin.substring(0, 1);
			} catch (Exception e) {

			}
			if (sortString.matches("[a-zA-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	// 获取LIST
	private void getFriendList() {
		// The loading overlay is dismissed in both onSuccess and onFailure.
		SimpleHUD.showLoadingMessage(FriendActivity.this, true);

		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();

		params.addBodyParameter("userId", UserConfig.getInstance(this).getUserId());

		String url = "https://api.service.example/cyrivel/app/friendRelation/queryFriend";

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0,String msg) {

				SimpleHUD.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					int resultCode = json.getInt("resultCode");
					LogUtil.i("APP","获取好友列表的数据"+json.toString());
					// 10000 is the only result code treated as success; any other code shows the
					// network-error toast.
					if (resultCode == 10000) {
						JSONArray jsonArray = json.getJSONArray("result");

						// A non-empty list with the same count as the response is kept as it is,
						// so repeated onResume calls with unchanged friends do not rebuild rows.
						if (!friendData.isEmpty()&&friendData.size()==jsonArray.length()){
						}else {
							friendData.clear();
							fDb.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								Friend friend = new Friend();
								FriendsDb fd = new FriendsDb();
								String nickName ="";
								String userId = "";
								String headPortraitUrl = "";
								// getJSONObject throws when either object is absent, which ends
								// parsing in the catch below; missing fields inside the objects
								// default to empty strings.
								JSONObject userInfoVo = jsonArray.getJSONObject(i).getJSONObject("userInfoVo");
								JSONObject friendRelationVo = jsonArray.getJSONObject(i)
										.getJSONObject("friendRelationVo");
								if(userInfoVo.has("nickName")){
									nickName = userInfoVo.getString("nickName");
								}
								if (friendRelationVo.has("friendid")){
									userId = friendRelationVo.getString("friendid");
								}
								if (userInfoVo.has("headIcon")){
									headPortraitUrl = userInfoVo.getString("headIcon");
								}

								friend.setNickName(nickName);
								friend.setUserId(userId);
								friend.setHeadIcon(headPortraitUrl);
								fd.setNickName(nickName);
								fd.setUserId(userId);
								fd.setHeadIcon(headPortraitUrl);
								fd.setMyId(UserConfig.getInstance().getUserId());
								fDb.add(fd);
								friendData.add(friend);
								// Records each friend id in the app-wide map with an empty value.
								ApplicationLike.staticUserFriendMap.put(userId, "");
							}

							for (int i = 0; i < fDb.size(); i++) {
								FriendsDb friendDb = fDb.get(i);
								// Every entry in fDb, all from this response, is written to local
								// storage.
								friendDb.saveOrUpdateCov(friendDb);
							}

							// The nickname array is rebuilt from friendData, so index i matches
							// friendData.get(i) inside filledData.
							data = new String[friendData.size()];

							for (int i = 0; i < friendData.size(); i++) {
								data[i] = friendData.get(i).getNickName();

							}
							SourceDateList = filledData(data);
							// 根据a-z进行排序源数据
							if (null != SourceDateList) {
								// Sorting happens after filledData has already copied the photo
								// and id into each row, so reordering does not break the pairing.
								Collections.sort(SourceDateList, pinyinComparator);
								// Overrides notifyDataSetChanged so that every refresh, including
								// the one the receiver triggers after clearing rows, shows or
								// hides the empty-state layout based on getCount().
								adapter = new SortAdapter(mContext, SourceDateList){
									@Override
									public void notifyDataSetChanged() {
										super.notifyDataSetChanged();
										if(getCount() == 0){
											mGenericStatusLayout.showEmpty();
										}else{
											mGenericStatusLayout.hideEmpty();
										}
									}
								};
								adapter.setCurrentMode(currentMode);
								sortListView.setAdapter(adapter);
							}
						}
					} else {
						Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				SimpleHUD.dismiss();
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	class RefMsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A remark change only redraws the existing rows; no request is sent.
			if ("action_remark".equals(action)) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if ("UPDATE_CONTACTS_NUM".equals(action)) {
				// Clearing friendData matters: once it is empty, the size check in getFriendList
				// cannot skip the rebuild.
				fDb.clear();
				friendData.clear();
				if(null != SourceDateList){
					SourceDateList.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				getFriendList();
				UserRemarkInfo();

			}
		}

	}

	// 发送HTTP请求获取关注数
	private void UserRemarkInfo() {
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", UserConfig.getInstance(this).getUserId());
		String url = "https://api.service.example/cyrivel/app/userAttention/queryUserRemarkByUserId";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0,String msg) {
				// fastjson maps the whole response onto QueryUserInfoChatSet; a missing result
				// object gives zero counts below.
				QueryUserInfoChatSet userInfo = JSON.parseObject(arg0.result, QueryUserInfoChatSet.class);
				int resultCode = userInfo.getResultCode();
				LogUtil.i("xpp", "关注和粉丝数：" + "arg0.result=" + arg0.result);
				if (resultCode == 10000) {
					int i = userInfo.getResult() == null ? 0 : userInfo.getResult().getFollowInterestCount();
					int j = userInfo.getResult() == null ? 0 : userInfo.getResult().getFansCount();
					attention.setText("关注（" + i + "）");
					fans.setText("粉丝（" + j + "）");
				}else{
					Utils.getInstance().showTextToast(userInfo.getResultMsg());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				Utils.getInstance().showTextToast(R.string.error_network);
			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Both requests run on every resume, so returning from a sub-screen refreshes the list and
		// the counts.
		getFriendList();
		UserRemarkInfo();
	}
}
