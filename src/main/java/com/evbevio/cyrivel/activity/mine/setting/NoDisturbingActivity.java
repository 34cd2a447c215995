/*
 * Shows a paged list of the users the current user has blocked from chat and lets each one be
 * unblocked. onCreate runs initView, initEvent and initDate in that order, and initDate builds the
 * adapter and requests the first page; after that, the list view's loadMore callback asks for each
 * further page. upPageNum is the shared paging state, and handleData advances it only when a page
 * comes back with rows. data backs the adapter: page loads append to it, while a successful
 * unblock or a profile result with isBlockUser 0 removes entries.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ShieldChatDB;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 屏蔽聊天列表界面
 *
 */
public class NoDisturbingActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

	private LoadMoreListView messageList;
	/**
	 * Backs the adapter, so every change here must be followed by adapter.notifyDataSetChanged()
	 * for the list to redraw.
	 */
	private ArrayList<ShieldChatDB> data = new ArrayList<ShieldChatDB>();
	private CommonAdapter<ShieldChatDB> adapter;

	private String userId;

	/**
	 * The next page to request, starting at 1; handleData raises it only after a non-empty page,
	 * so an empty page asks for the same number again.
	 */
	private int upPageNum = 1;
	/**
	 * Sent to the server as pageSize and also passed to the list view through setPageSize.
	 */
	private final int pageCount = 10;
	private TextView empty;
	private TextView titleText;
	/**
	 * Passed when opening a user's profile and matched in onActivityResult to read the block state
	 * that comes back.
	 */
	private static final int REQUEST_CODE_BLOCKUSER = 1000;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blackpeople);
		// initView must come first, because initEvent uses titleBack and initDate uses
		// messageList, and both are found there.
		initView();
		initEvent();
		initDate();
	}

	private void initView() {
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(R.string.no_disturbing);
		titleBack = (TextView)findViewById(R.id.title_back);

		messageList = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
		empty = (TextView)findViewById(R.id.tv_empt);
	}

	private void initEvent(){
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Refreshes the rows when an "action_remark" broadcast arrives, so convert calls
		// CommonUtils.handlRemark again and shows any changed remark names.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("action_remark".equals(intent.getAction())) {
					adapter.notifyDataSetChanged();
				}
			}
		};
		// Because a broadcast permission is passed, only senders holding
		// Manifest.permission.BROADCAST reach this receiver.
		registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
	}

	private BroadcastReceiver receiver = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when initEvent actually registered the receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void initDate() {
		userId = UserConfig.getInstance(this).getUserId();
		adapter = new CommonAdapter<ShieldChatDB>(this, data, R.layout.shieldchat_item) {
			@Override
			public void convert(final ViewHolder helper, final ShieldChatDB item, final int position) {
				final RoundImageView headphoto = (RoundImageView) helper.getView(R.id.iv_headphoto);
				TextView relieve = (TextView) helper.getView(R.id.tv_relieve);// 解除
				TextView name = (TextView) helper.getView(R.id.tv_name);
				TextView content = (TextView) helper.getView(R.id.tv_content);
				LinearLayout llsex = (LinearLayout) helper.getView(R.id.llsex);  // 性别
				TextView usersex = (TextView) helper.getView(R.id.dyc_sex); // 性别
				TextView level = (TextView) helper.getView(R.id.tv_level); // 等级
				String url = item.getHeadIcon();
				ImgLoader.displayAvatarWithSex(headphoto, url, item.getSex());
				headphoto.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// startActivityForResult needs an Activity, so the adapter's context is
						// cast, and the result comes back to onActivityResult under
						// REQUEST_CODE_BLOCKUSER.
						UserHomePageActivity.actionToHomePageForResult((Activity)mContext,item.getId(), REQUEST_CODE_BLOCKUSER);
					}
				});
				// A local remark name takes priority, and the server nickname is shown only when
				// no remark is set.
				String remarkName = CommonUtils.handlRemark(item.getId());
				if(!TextUtils.isEmpty(remarkName)){
					name.setText(remarkName);
				}else {
					name.setText(item.getNickName());
				}
				// Any value other than "M" gets the female style, including the empty string that
				// getArrayData stores when "sex" is missing.
				if("M".equals(item.getSex())){
					llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
					usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
				}else{
					llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
					usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
				}
				// The level text is shown only when a level is present, and cleared otherwise.
				if(!TextUtils.isEmpty(item.getLev())){
					level.setText("Lv."+item.getLev());
				}else{
					level.setText("");
				}
				content.setText(item.getSign());
				relieve.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the id decides which entry is removed after the server confirms the
						// unblock; position is passed along but getRelieve does not use it.
						String otherUserId = item.getId();
						//解除被屏蔽的人的请求
						getRelieve(otherUserId, position);
					}
				});
			}
		};
		messageList.setLoadMoreAdapter(adapter);
		messageList.setLoadMoreListener(this);
		messageList.setPageSize(pageCount);
		// The first page is requested only while nothing has been loaded yet.
		if(data.size()<=0){
			//加载更多被屏蔽聊天人的新的列表
			upLoadMoreBlackList();
		}

	}

	/**
	 * 请求网络获取更多被屏蔽的人的列表
	 */
	private void upLoadMoreBlackList(){

		HttpUtilsSign http = new HttpUtilsSign();

		RequestParams params = new RequestParams();
		params.addBodyParameter("currentPageNum", ""+upPageNum);
		params.addBodyParameter("pageSize", "" + pageCount);
		params.addBodyParameter("currentUserId", userId);

		String url = "https://api.travelapp.example/app/byBlockOfUser/queryAllBlockUserByUserId";

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
				messageList.loadMoreFail();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String response) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					// "10000" means success. "9999" shows a server-error toast; it, any other code
					// or a JSON error falls through to loadMoreFail.
					if ("10000".equals(resultCode)) {
						// handleData returns null when the "result" array is empty, so a null list
						// and an empty list both take the end-of-data branch.
						ArrayList<ShieldChatDB> dnclist = handleData(json, true);
						if (dnclist != null && dnclist.size() > 0) {
							data.addAll(dnclist);
							adapter.notifyDataSetChanged();
							messageList.loadMoreState(dnclist.size());
						} else {
							// An empty page ends paging; if no rows were loaded at all, the list
							// is hidden and the empty-state text is shown in its place.
							messageList.loadMoreEnd();    // 数据结束时显示加载完毕
							if(data.size() <=0){
								messageList.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
								empty.setText("暂无被屏蔽的人");
							}
						}
						// Returning here skips the loadMoreFail call at the end, which every other
						// code path reaches.
						return;
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				messageList.loadMoreFail();
			}
		});
	}

	/**
	 * 分析处理网络返回的数据
	 * 获取屏蔽聊天列表
	 */
	private ArrayList<ShieldChatDB> handleData(JSONObject json, boolean isUp ) throws JSONException {
		ArrayList<ShieldChatDB> list=null;
		// getJSONArray throws if "result" is missing; onSuccess catches the exception and reports
		// loadMoreFail.
		JSONArray result = json.getJSONArray("result");
		if (result.length() >0 ) {
			if (isUp) {
				// Only requests with isUp set move the page forward. For example, page 1 returns
				// 10 rows, so upPageNum becomes 2; page 2 returns none, so it stays 2.
				upPageNum++;
			}
			list = getArrayData(result);
		}
		return list;
	}



	private ArrayList<ShieldChatDB> getArrayData(JSONArray result) throws JSONException {
		ArrayList<ShieldChatDB> list = new ArrayList<ShieldChatDB>();
		LogUtil.i("cyrivel", "list=" + list);
		if (result != null && result.length() > 0) {
			for (int i = 0; i < result.length(); i++) {
				JSONObject obj = result.getJSONObject(i);
				ShieldChatDB sc = new ShieldChatDB();
				// Each missing key becomes an empty string, so convert gets no null values: an
				// empty lev clears the level text, and an empty sex falls to the female style.
				sc.setId(obj.has("id") ?  obj.getString("id") :"");
				sc.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
				sc.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
				sc.setLev(obj.has("lev") ? obj.getString("lev") : "");
				sc.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
				sc.setSex(obj.has("sex") ? obj.getString("sex") : "");
				sc.setSign(obj.has("sign") ? obj.getString("sign") : "");

				list.add(sc);
			}
		}
		return list;
	}

	/**
	 * 解除被屏蔽聊天的人的网路请求
	 */
	private void getRelieve(final String otherUserId,final int position){
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("otherUserId",otherUserId);
		params.addBodyParameter("currentUserId",userId);

		String url = "https://api.travelapp.example/app/byBlockOfUser/deleteBlockUser";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String response) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.getString("resultCode");
					LogUtil.i("cyrivel", "resultCode=" + json);
					// On success the first entry with a matching id is removed, and the loop stops
					// there, so the same id appears at most once in the removal.
					if ("10000".equals(resultCode)) {
						Utils.getInstance().showTextToast("解除成功！");
						for (int i = 0; i < data.size(); i++) {
							if (otherUserId.equals(data.get(i).getId())) {
								data.remove(i);
								break;
							}
						}
						adapter.notifyDataSetChanged();
					} else if ("9999".equals(resultCode)) {
						Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void loadMore() {
			//加载更多被屏蔽聊天人的新的列表
			upLoadMoreBlackList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_BLOCKUSER:
				if (data != null) {
					// When the extra is missing it defaults to 1, so the list is left unchanged;
					// only an explicit 0 removes entries whose id equals friendId.
					int isBlockUser = data.getIntExtra("isBlockUser", 1);
					String friendId = data.getStringExtra("friendId");
					LogUtil.i("cyrivel", "屏蔽动态的人：isBlockUser=" + isBlockUser);
					if (isBlockUser == 0 && !this.data.isEmpty()) {
						for (int i = 0; i < this.data.size(); i++) {
							if (friendId.equals(this.data.get(i).getId())) {
								this.data.remove(i);
							}
						}
					}
					// Called whether or not anything was removed, so remark or other changes made
					// on the profile screen are also redrawn.
					adapter.notifyDataSetChanged();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
