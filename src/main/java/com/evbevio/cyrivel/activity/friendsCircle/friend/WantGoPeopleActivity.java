/*
 * Shows the users who want to visit one city, named by a postal code in the launch intent, in a
 * list with pull-to-refresh and paging. onCreate registers with EventBus, builds the views,
 * creates the shared data list and adapter, starts the first fetch and then wires the listeners,
 * in that order. Each fetch goes through refreshOrUpLoadData. It sends the last row's updateTime
 * as a cursor, and its callbacks change data, isLoading, isNoMoreData and the adapter's footer
 * state. A follow tap arrives as a PeopleAttentionEvent: it follows right away, or opens a confirm
 * dialog whose onDelClick unfollows. UpdateAttentionStatusMsg events copy follow changes made
 * elsewhere into the rows.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.FragmentCyrivel;
import com.evbevio.cyrivel.adapter.WantGoAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.WantGoPeopleInfo;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WantGoPeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WantGoAdapter.FootViewClick, CyrivelCancleFollowDialog.OnDialogClickListener {

	/**
	 * actionStart writes the city code under this key and initData reads it back, so both must use
	 * this constant.
	 */
	private static final String EXTRA_KEY_CITY_CODE = "WantGoPeopleActivity.EXTRA_KEY_CITY_CODE";
	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mRefreshLayout;
	private WantGoAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * Rows on screen; this same list object goes to the WantGoAdapter constructor, and each change
	 * here is followed by notifyDataSetChanged.
	 */
	private List<WantGoPeopleInfo> data;
	private String mUserId;
	/**
	 * Set when a successful response's expand equals EXPAND_LOAD_ALL; while it is set and rows
	 * exist, load-more calls return without a request.
	 */
	private boolean isNoMoreData;
	/**
	 * True from onStart until onSuccess or onFailure; onFootClickListener checks it, but the
	 * scroll listener does not.
	 */
	private boolean isLoading;
	/**
	 * Read from the intent; refreshOrUpLoadData throws IllegalArgumentException when it is empty,
	 * so launch through actionStart with a non-empty code.
	 */
	private String mCityPostCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_want_go_people);
		// The @Subscribe handlers below depend on this registration, which onDestroy undoes.
		EventBus.getDefault().register(this);
		initView();
		// initData needs the views found in initView, and initEvent needs the mAdapter that
		// initData creates, so this order must hold.
		initData();
		initEvent();
	}

	private View mDivider;
	private View mEmptyView;

	private void initView() {
		titleBack.setText("返回");
		titleBack.setTextColor(Color.parseColor("#00C3A7"));
		titleText.setText("想去的途友");
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_people_want_go_swiperefreshlayout);
		mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_people_want_go_recyclerView);

		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		// Divider inside the base class's title bar; after a refresh it is visible only when the
		// list is empty.
		mDivider = titleBarLayout.findViewById(R.id.title_divider);
		mEmptyView = findViewById(R.id.rl_empty_view);
	}

	@Override
	protected boolean showTitleBarDivider() {
		return false;
	}

	private void initData() {
		data = new ArrayList<>();
		mUserId = UserConfig.getInstance().getUserId();

		mCityPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_CODE);
		mAdapter = new WantGoAdapter(mContext, data, true);
		// First request starts with an empty updateTime cursor.
		refreshOrUpLoadData(true);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mRefreshLayout.setOnRefreshListener(this);
		mAdapter.setonFootClickListener(this);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Recomputed on each idle event; these values are not kept between scrolls.
			private int lastItem;

			private int visibleItemCount;
			private int totalCount;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
					totalCount = manager.getItemCount();
					lastItem = manager.findLastVisibleItemPosition();
					visibleItemCount = recyclerView.getChildCount();
					// Loads more only when scrolling stops with the last adapter position visible
					// and more than one row loaded; e.g. totalCount 21 and lastItem 20 starts a
					// load.
					if (lastItem == (totalCount - 1) && visibleItemCount > 0 && data.size() > 1) {
						refreshOrUpLoadData(false);
					}
				}
			}
		});
	}

	/**
	 * isRefresh true sends an empty cursor and replaces the rows on success; false sends the last
	 * row's updateTime and appends.
	 */
	private void refreshOrUpLoadData(final boolean isRefresh) {

		if (TextUtils.isEmpty(mCityPostCode)) {
			throw new IllegalArgumentException("Error,IllegalArgument,postCity=null");
		}

		// The error view appears only when offline with nothing loaded; offline with rows, the
		// request is still sent and any failure goes through onFailure.
		if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
			mGenericStatusLayout.showError();
			Utils.getInstance().showTextToast(R.string.error_network);
		} else {
			mGenericStatusLayout.hideError();
			HashMap<String, String> params = new HashMap<>();
			params.put("userId", mUserId);
			if (isRefresh) {
				//刷新
				params.put("updateTime", "");
			} else {
				// The adapter's footer must also be clicked or scrolled to for a load; with no
				// rows the request restarts from an empty updateTime, so it acts as a reload of
				// the first page, and with isNoMoreData set and rows present it returns early.
				if (!(data.size() > 0) || isNoMoreData) {
					if (data.size() > 0) {
						return;
					} else {
						params.put("updateTime", "");
					}
				} else {
					// A last row with updateTime 1700000000 sends "1700000000" as the paging
					// cursor.
					params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
				}
			}
			params.put("postCode", mCityPostCode);

			String url = "https://api.tripapp.example/service/app/v2/city/queryCityUserList";
			APIClient.get(url, params, new RequestCallBackChild() {
				@Override
				public void onStart() {
					super.onStart();
					isLoading = true;
					if (isRefresh) {//刷新
						// Footer codes for the adapter: 4 while refreshing, 1 while loading more
						// or when more remain, 2 when all are loaded, 3 on any error.
						setLoadState(4);
					} else {
						setLoadState(1);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo, String s) {
					isLoading = false;
					String sbJson = responseInfo.result;
					HttpResp<List<WantGoPeopleInfo>> result = JSON.parseObject(sbJson, new TypeReference<HttpResp<List<WantGoPeopleInfo>>>() {
					});
					if (result != null) {
						if (result.getResultCode() == 10000) {

							if (isRefresh) {
								// Cleared only after a successful refresh response, so a failed
								// refresh keeps the old rows.
								data.clear();
							}
							List<WantGoPeopleInfo> respData = result.getResult();
							data.addAll(respData);

							if (isRefresh) {
								// Only a refresh switches between the list and the empty view; the
								// divider is shown together with the empty view.
								mRefreshLayout.setVisibility(data.size() > 0 ? View.VISIBLE : View.INVISIBLE);
								mEmptyView.setVisibility(data.size() > 0 ? View.INVISIBLE : View.VISIBLE);
								mDivider.setVisibility(data.size() > 0 ? View.INVISIBLE : View.VISIBLE);
							}

							// The expand marker tells whether further pages exist, and it decides
							// the footer between states 2 and 1.
							if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
								isNoMoreData = true;
								setLoadState(2);
							} else {
								isNoMoreData = false;
								setLoadState(1);
							}
							// Empty state uses the base class's mTvDelete with this screen's own
							// icon and text.
							if (data.size() == 0) {
								mGenericStatusLayout.showEmpty();
								mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_friend, 0, 0);
								mTvDelete.setText(R.string.no_people_want_to_the_city);
							} else {
								mGenericStatusLayout.hideEmpty();
							}
							mAdapter.notifyDataSetChanged();
						} else if (result.getResultCode() == 9999) {
							setLoadState(3);
							Utils.getInstance().showTextToast(R.string.reset_fail_6);
						} else if (result.getResultCode() == 9998) {
							setLoadState(3);
							Utils.getInstance().showTextToast(R.string.reset_fail_5);
						} else {
							setLoadState(3);
						}
					}
					mRefreshLayout.setRefreshing(false);
				}

				@Override
				public void onFailure(HttpException e, String s) {
					super.onFailure(e, s);
					isLoading = false;
					if (isRefresh) {
						// Only refresh failures post STATE_FAILE on EventBus; load-more failures
						// just toast and set footer state 3.
						EventBus.getDefault().post(FragmentCyrivel.RefreshResult.STATE_FAILE);
					}
					mRefreshLayout.setRefreshing(false);
					Utils.getInstance().showTextToast(R.string.tip_network_fail);
					setLoadState(3);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Entry point; postCode must be non-empty or the first fetch throws.
	 */
	public static void actionStart(Context context, String postCode) {
		Intent intent = new Intent(context, WantGoPeopleActivity.class);
		intent.putExtra(EXTRA_KEY_CITY_CODE, postCode);
		context.startActivity(intent);
	}

	/**
	 * @param loadState footer loading state handed to the adapter
	 */
	public void setLoadState(int loadState) {
		// The whole list is re-rendered so the footer row shows the new state.
		mAdapter.setCurrentLoadingState(loadState);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		refreshOrUpLoadData(true);
	}

	@Override
	public void onFootClickListener() {
		// Ignores footer taps while a request is in flight.
		if (!isLoading) {
			refreshOrUpLoadData(false);
		}
	}

	@Subscribe
	public void onEventMainThread(PeopleAttentionEvent event) {
		// The event payload is cast to WantGoPeopleInfo. Not followed means a follow request now;
		// followed opens the confirm dialog, created once and reused, whose onDelClick does the
		// unfollow.
		WantGoPeopleInfo item = (WantGoPeopleInfo) event.getT();
		boolean followFriend = FansUtil.isFollowFriend(String.valueOf(item.getUserId()));
		if (!followFriend) {
			attention(item.getUserId());
		} else {
			if (mCancleFollowDialog == null) {
				mCancleFollowDialog = new CyrivelCancleFollowDialog(this);
			}
			mCancleFollowDialog.setItem(item);
			mCancleFollowDialog.setOnDialogClickListener(this);
			mCancleFollowDialog.show();
		}
	}

	@Subscribe
	public void onEventMainThread(UpdateUserInfo msg) {
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEventMainThread(UpdateAttentionStatusMsg msg) {
		int status = msg.getAttentionStatus();
		String friendId= msg.getFriendId();
		// 0 means unfollowed and 1 means followed; other values are ignored. isFollow "2" marks
		// not followed and "1" marks followed.
		if (status == 0) {//表示取消成功
			ApplicationLike.staticUserRemarkMap.remove(friendId);
			for (WantGoPeopleInfo wantGoPeopleInfo : data) {
				// friendId is parsed as an int for the match, so a non-numeric id throws
				// NumberFormatException.
				if (Integer.valueOf(friendId) == wantGoPeopleInfo.getUserId()) {
					wantGoPeopleInfo.setIsFollow("2");
					break;
				}
			}
			// Besides the row flag, an unfollow clears the remark and follow map entries and turns
			// the conversation back to a stranger one.
			ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
			ApplicationLike.staticUserFollowMap.remove(friendId);
			mAdapter.notifyDataSetChanged();
		} else if (status == 1) {//表示关注成功
			FansUtil.follow(this, String.valueOf(friendId));
			MobclickAgent.onPageEnd("fans_click");
			for (WantGoPeopleInfo wantGoPeopleInfo : data) {
				if (Integer.valueOf(friendId) == wantGoPeopleInfo.getUserId()) {
					wantGoPeopleInfo.setIsFollow("1");
					break;
				}
			}
			ApplicationLike.staticUserFollowMap.put(friendId, "");
			mAdapter.notifyDataSetChanged();
		}
	}

	//关注用户
	private void attention(final int friendId) {
		// POSTs friendId and userId. On resultCode "10000" it marks every matching row followed
		// and records the id in staticUserFollowMap. Otherwise it shows the server's resultMsg or
		// a fallback text.
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("friendId", String.valueOf(friendId));
		params.addBodyParameter("userId", mUserId);
		String url = "https://api.tripapp.example/service/app/friendRelation/insertFriendRelation";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.optString("resultCode").equals("10000")) {
						FansUtil.follow(mContext, String.valueOf(friendId));
						MobclickAgent.onEvent(mContext, "fans_click");
						// No break here, so duplicate rows for the same user are all updated.
						for (WantGoPeopleInfo wantGoPeopleInfo : data) {
							if (friendId == wantGoPeopleInfo.getUserId()) {
								wantGoPeopleInfo.setIsFollow("1");
							}
						}
						ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId), "");
						mAdapter.notifyDataSetChanged();
						Utils.getInstance().showTextToast("已关注");
					} else {

						String resultMsg = json.optString("resultMsg");
						if (!TextUtils.isEmpty(resultMsg)) {
							Utils.getInstance().showTextToast(resultMsg);
						} else {
							Utils.getInstance().showTextToast("服务器异常!");
						}
					}
				} catch (JSONException e) {
					// A reply that is not JSON only logs a stack trace, and the user gets no
					// toast.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Utils.getInstance().showTextToast(R.string.error_network);
			}
		});
	}

	private CyrivelCancleFollowDialog mCancleFollowDialog;

	/**
	 * Counterpart of attention. On "10000" it marks the first matching row "2", removes the id
	 * from both global maps and demotes the conversation. Otherwise it toasts resultMsg.
	 */
	private void cancelAttention(WantGoPeopleInfo item) {
		final int friendId = item.getUserId();
		HttpUtilsSign http = new HttpUtilsSign();
		RequestParams params = new RequestParams();
		params.addBodyParameter("friendId", "" + friendId);
		params.addBodyParameter("userId", mUserId);
		String url = "https://api.tripapp.example/service/app/friendRelation/cancelFriendRelation";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String resultCode = json.optString("resultCode");
					String resultMsg = json.optString("resultMsg");
					LogUtil.i("APP", "取消关注返回信息" + json.toString());
					if (resultCode.equals("10000")) {
						FansUtil.cancelFollow(mContext, String.valueOf(friendId));
						for (WantGoPeopleInfo wantGoPeopleInfo : data) {
							if (friendId == wantGoPeopleInfo.getUserId()) {
								wantGoPeopleInfo.setIsFollow("2");
								break;
							}
						}
						ApplicationLike.staticUserRemarkMap.remove("" + friendId);
						ConversationManager.getInsance(getApplication()).turnFamiliarToStanger("" + friendId);
						ApplicationLike.staticUserFollowMap.remove("" + friendId);
						Utils.getInstance().showTextToast("取消关注");
						mAdapter.notifyDataSetChanged();
					} else {
						// resultMsg comes from optString, so when the key is absent this toast
						// shows an empty text.
						Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onDelClick(Object item) {
		// The dialog hands back the item given to setItem in onEventMainThread.
		WantGoPeopleInfo cancleFriend = (WantGoPeopleInfo) item;
		cancelAttention(cancleFriend);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.reload:
				// Uses the load-more path; the error view only appears when no rows are loaded, so
				// this fetches the first page.
				refreshOrUpLoadData(false);
				break;
		}
	}

}
