/*
 * Shows a paged list of users tied to one city, identified by the post code that actionStart puts
 * in the launch intent. refreshOrUpLoadData fetches pages using the last item's updateTime as a
 * cursor into the shared data list that the adapter displays. Swipe refresh restarts from an empty
 * cursor, while scrolling to the end or tapping the footer asks for the next page. Follow and
 * unfollow start from EventBus events and the confirm dialog, then change each item's isFollow
 * flag and redraw the adapter. The instance is registered on EventBus in onCreate and unregistered
 * in onDestroy.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle.friend;

import android.content.Context;
import android.content.Intent;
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
import com.evbevio.cyrivel.adapter.WantGoAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.WantGoPeopleInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此人想去城市的人页面
 */
public class WantGoPeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, WantGoAdapter.FootViewClick, CyrivelCancleFollowDialog.OnDialogClickListener {
	private SwipeRefreshLayout mRefreshLayout;
	private RecyclerView mRecyclerView;
	private WantGoAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * The same list instance is handed to the adapter, so changes made here show up after
	 * notifyDataSetChanged.
	 */
	private List<WantGoPeopleInfo> data;//结果集
	/**
	 * Set from the response's expand field; once true, a next-page request on a non-empty list
	 * returns without sending anything.
	 */
	private boolean isNoMoreData;
	private String mUserId;//当前用户id
	/**
	 * Required by refreshOrUpLoadData, which throws when it is empty.
	 */
	private String mCityPostCode;
	private View mDivider;
	private View mEmptyView;
	/**
	 * True between onStart and onSuccess/onFailure; only the footer click checks it, the scroll
	 * listener does not.
	 */
	private boolean isLoading;
	private CyrivelCancleFollowDialog mCancleFollowDialog;//取消关注的确认提示框

	/**
	 * Shared by actionStart, which writes the extra, and initData, which reads it.
	 */
	private final static String EXTRA_KEY_CITY_CODE = "WantGoPeopleActivity.EXTRA_KEY_CITY_CODE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_want_go_people);
		EventBus.getDefault().register(this);
		// initView must run first because initData uses mRecyclerView, and initEvent needs the
		// mAdapter that initData creates.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		titleBack.setText("");
		titleText.setText("想去的途友");
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_people_want_go_swiperefreshlayout);
		mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
		mRecyclerView = (RecyclerView) findViewById(R.id.activity_people_want_go_recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		mDivider = titleBarLayout.findViewById(R.id.title_divider);
		mEmptyView = findViewById(R.id.view_want_go_empty);
	}

	private void initData() {
		data = new ArrayList<>();
		mUserId = UserConfig.getInstance().getUserId();
		mCityPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_CODE);
		// The adapter is created before the first request because that request's callbacks call
		// setLoadState on it.
		mAdapter = new WantGoAdapter(mContext, data, true);
		refreshOrUpLoadData(true);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initEvent() {
		mRefreshLayout.setOnRefreshListener(this);
		mAdapter.setonFootClickListener(this);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private int totalCount;
			private int lastItem;
			private int visibleItemCount;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
							.getLayoutManager();
					totalCount = linearLayoutManager.getItemCount();
					lastItem = linearLayoutManager.findLastVisibleItemPosition();
					visibleItemCount = recyclerView.getChildCount();

					// Fires only once scrolling has stopped with the last adapter position
					// visible; the size check means a list of zero or one item never pages from
					// scrolling.
					if (lastItem == totalCount - 1 && visibleItemCount > 0) {
						if (data.size() > 1) {
							refreshOrUpLoadData(false);
						}
					}
				}
			}
		});
	}

	/**
	 * 刷新和上拉加载更多
	 */
	private void refreshOrUpLoadData(final boolean isRefresh) {
		// The activity must be launched through actionStart with a non-empty code, or the first
		// load throws.
		if (TextUtils.isEmpty(mCityPostCode)) {
			throw new IllegalArgumentException("Error,IllegalArgument,postCity=null");
		}
		// Offline with an empty list shows the error layout and stops; offline with items already
		// shown goes on, and the failure comes back through onFailure.
		if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
			mGenericStatusLayout.showError();
			Utils.getInstance().showTextToast(R.string.error_network);
			return;
		} else {
			mGenericStatusLayout.hideError();
		}
		HashMap<String, String> params = new HashMap<>();
		// 当前用户
		params.put("userId", mUserId);
		// Cursor paging: a refresh sends an empty updateTime, and a next page sends the last
		// item's updateTime, e.g. a last item with 1500 sends "1500".
		if (isRefresh) {
			params.put("updateTime", "");
		} else {
			if (data.size() > 0 && !isNoMoreData) {
				String updateTime = String.valueOf(data.get(data.size() - 1).getUpdateTime());
				params.put("updateTime", updateTime);
			} else {
				// No further page is left here. A non-empty list stops without a request. An
				// empty list asks again from the start with an empty updateTime.
				if (data.size() > 0) {
					return;
				} else {
					params.put("updateTime", "");
				}
			}
		}
		params.put("postCode", mCityPostCode);
		APIClient.get("https://api.app.example/app/v2/city/queryCityUserList", params, new RequestCallBackChild() {
			@Override
			public void onStart() {
				super.onStart();
				isLoading = true;
				// A refresh passes state 4 and a next-page load passes state 1.
				if (isRefresh) {
					setLoadState(4);
				} else {
					setLoadState(1);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				isLoading = false;
				// The TypeReference keeps the generic List element type so the result parses into
				// WantGoPeopleInfo objects.
				HttpResp<List<WantGoPeopleInfo>> responseObject = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<WantGoPeopleInfo>>>() {
				});
				// A null parse result changes no list or load state; only the refresh spinner is
				// stopped below.
				if (responseObject != null) {
					if (responseObject.getResultCode() == 10000) {
						// Only a refresh clears the list, so next-page results are appended after
						// existing items.
						if (isRefresh) {
							data.clear();
						}
						List<WantGoPeopleInfo> responseData = (List<WantGoPeopleInfo>) responseObject.getResult();
						// 添加数据
						data.addAll(responseData);
						if (isRefresh) {
							// The list/empty-view swap happens only on refresh; appended pages
							// leave visibility as it is.
							mRefreshLayout.setVisibility(data.size() > 0 ? View.VISIBLE : View.INVISIBLE);
							mEmptyView.setVisibility(data.size() > 0 ? View.INVISIBLE : View.VISIBLE);
							mDivider.setVisibility(data.size() > 0 ? View.INVISIBLE : View.VISIBLE);
						}
						// 没有更多数据的操作
						if (TextUtils.equals(responseObject.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {//加载完成
							isNoMoreData = true;
							setLoadState(2);
						} else {
							isNoMoreData = false;
							setLoadState(1);
						}
						if (data.size() == 0) {
							// 显示暂无数据
							mGenericStatusLayout.showEmpty();
							mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_friend, 0, 0);
							mTvDelete.setText(R.string.no_people_want_to_the_city);
						} else {
							mGenericStatusLayout.hideEmpty();
						}
						mAdapter.notifyDataSetChanged();
					} else if (responseObject.getResultCode() == 9999) {
						setLoadState(3);
						Utils.getInstance().showTextToast(R.string.reset_fail_6);
					} else if (responseObject.getResultCode() == 9998) {
						setLoadState(3);
						Utils.getInstance().showTextToast(R.string.reset_fail_5);
					} else {
						setLoadState(3);
					}
				}

				// Runs for every parsed or null response, so the spinner also stops after error
				// codes.
				mRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				super.onFailure(e, s);
				isLoading = false;
				mRefreshLayout.setRefreshing(false);
				Utils.getInstance().showTextToast(R.string.tip_network_fail);
				setLoadState(3);
			}
		});
	}

	/**
	 * 列表的关注和已关注按钮
	 */
	@Subscribe
	public void onEventMainThread(PeopleAttentionEvent event) {
		// The event payload is cast to WantGoPeopleInfo; a user not yet followed is followed at
		// once, and a followed user gets the confirm dialog, which comes back through onDelClick.
		WantGoPeopleInfo itemClick = (WantGoPeopleInfo) event.getT();
		if (!FansUtil.isFollowFriend(String.valueOf(itemClick.getUserId()))) {
			attention(itemClick.getUserId());
		} else {
			// One dialog is created lazily and reused, with the item and listener reset on each
			// event.
			if (mCancleFollowDialog == null) {
				mCancleFollowDialog = new CyrivelCancleFollowDialog(this);
			}
			mCancleFollowDialog.setItem(itemClick);
			mCancleFollowDialog.setOnDialogClickListener(this);
			mCancleFollowDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean showTitleBarDivider() {
		return false;
	}

	public static void actionStart(Context context, String cityCode) {
		Intent intent = new Intent(context, WantGoPeopleActivity.class);
		intent.putExtra(EXTRA_KEY_CITY_CODE, cityCode);
		context.startActivity(intent);
	}

	/**
	 * Every state change redraws the whole adapter, not just the footer.
	 */
	public void setLoadState(int loadState) {
		mAdapter.setCurrentLoadingState(loadState);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		refreshOrUpLoadData(true);
	}

	@Override
	public void onFootClickListener() {
		// Taps during a request are ignored so the same page is not asked for twice.
		if (!isLoading) {
			refreshOrUpLoadData(false);
		}
	}

	@Subscribe
	public void onEventMainThread(UpdateUserInfo updateUserInfo) {
		// Only redraws; the list contents stay the same.
		mAdapter.notifyDataSetChanged();
	}

	@Subscribe
	public void onEventMainThread(UpdateAttentionStatusMsg message) {
		// Status 1 marks the friend followed ("1") and 0 marks them unfollowed ("2"); other values
		// change nothing.
		int attentionStatus = message.getAttentionStatus();
		String mFriendId = message.getFriendId();
		if (attentionStatus == 1) {//关注
			FansUtil.follow(this, String.valueOf(mFriendId));
			MobclickAgent.onPageEnd("fans_click");
			for (WantGoPeopleInfo friendInfo : data) {
				// The string id is converted with Integer.valueOf to compare with the numeric
				// userId; only the first match is updated.
				if (Integer.valueOf(mFriendId) == friendInfo.getUserId()) {
					friendInfo.setIsFollow("1");
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		} else if (attentionStatus == 0) {//取消关注

			// Unfollowing also drops the friend's entry from the shared remark map.
			ApplicationLike.staticUserRemarkMap.remove(mFriendId);

			for (WantGoPeopleInfo friendInfo : data) {
				if (Integer.valueOf(mFriendId) == friendInfo.getUserId()) {
					friendInfo.setIsFollow("2");
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The position argument carries the user id passed from onEventMainThread, not a list index.
	 */
	private void attention(final int position) {
		APIClient.follow(mUserId, String.valueOf(position), new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo, String s) {
				try {
					JSONObject result = new JSONObject(responseInfo.result);
					String resultCode = result.optString("resultCode");
					// resultCode is compared as the string "10000"; optString returns an empty
					// string when the field is missing, so equals cannot be called on null here.
					if (resultCode.equals("10000")) {
						FansUtil.follow(mContext, String.valueOf(position));
						MobclickAgent.onEvent(mContext, "fans_click");
						// Unlike the unfollow loop, this one has no break, so every item with that
						// user id is marked followed.
						for (WantGoPeopleInfo friendInfo : data) {
							if (position == friendInfo.getUserId()) {
								friendInfo.setIsFollow("1");
							}
						}
						// Records the follow in the shared follow map with an empty value.
						ApplicationLike.staticUserFollowMap.put(String.valueOf(position), "");
						mAdapter.notifyDataSetChanged();
						Utils.getInstance().showTextToast("已关注");
					} else {
						// Shows the server's resultMsg when present, otherwise a fixed fallback
						// text.
						String resultMsg = result.optString("resultMsg");
						if (!TextUtils.isEmpty(resultMsg)) {
							Utils.getInstance().showTextToast(resultMsg);
						} else {
							Utils.getInstance().showTextToast("服务器异常!");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Utils.getInstance().showTextToast(R.string.error_network);
			}
		});
	}

	/**
	 * 取消关注
	 */
	private void cancelAttention(WantGoPeopleInfo item) {
		// The user id becomes the request target and the key for matching items when the response
		// arrives.
		final int position = item.getUserId();
		APIClient.unfollow(mUserId, String.valueOf(position), new RequestCallBackChild() {
			@Override
			public void onSuccess(ResponseInfo<String> info, String s) {
				try {
					JSONObject result = new JSONObject(info.result);
					String resultCode = result.optString("resultCode");
					String resultMsg = result.optString("resultMsg");
					LogUtil.i("APP", "取消关注返回信息" + result.toString());
					// On success, the local follow record is removed and the first matching item
					// is set to "2"; any other code only shows resultMsg in a toast.
					if (resultCode.equals("10000")) {
						FansUtil.cancelFollow(String.valueOf(position));
						for (WantGoPeopleInfo friendInfo : data) {
							if (position == friendInfo.getUserId()) {
								friendInfo.setIsFollow("2");
								break;
							}
						}
						Utils.getInstance().showTextToast("取消关注");
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDelClick(Object object) {
		// The object is the item the dialog received through setItem in onEventMainThread.
		WantGoPeopleInfo item = (WantGoPeopleInfo) object;
		cancelAttention(item);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.reload:
				// Reload uses next-page mode: with an empty list this asks from the start with an
				// empty updateTime, and with items it asks for the page after the last one.
				refreshOrUpLoadData(false);
				break;
		}
	}
}
