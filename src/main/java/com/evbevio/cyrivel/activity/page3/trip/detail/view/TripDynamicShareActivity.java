/*
 * Shows the dynamic entries for one user's trip in a list with pull-to-refresh, load-more paging,
 * a status footer and live updates from broadcasts. onCreate reads the ids, builds the list and
 * adapter, registers the receiver and starts the first load. loadData fetches a page and then
 * replaces or appends entries in mDynamicInfoList, which the adapter displays; loadState turns
 * each outcome into footer text. currentPage works as a request generation counter: each callback
 * captures it and drops its reply if a refresh has bumped it since. Pressing back returns
 * RESULT_OK only when a broadcast removed an entry.
 */
package com.evbevio.cyrivel.activity.page3.trip.detail.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripDynamicShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    private static final String EXTRA_TRIP_ID = "com.evbevio.cyrivel.EXTRA_TRIP_ID";
    /**
     * These are footer states kept in loadState; scroll-triggered loading stops while the state is
     * STATE_EMPTY or STATE_LOADING_COMPLETE.
     */
    private final int STATE_NEXT_PAGE = 0;
    private final int STATE_LOADING_FAILED = 1;
    private final int STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;
    @BindView(R.id.lv_journey_dynamic_share)
    ListView mLvDynamic;
    @BindView(R.id.vsrl_journey_dynamic_share)
    VerticalSwipeRefreshLayout mVSrlDynamic;
    /**
     * This is not a page index but a counter bumped on each pull-to-refresh. For example, a
     * load-more sent at 0 that replies after a refresh has raised it to 1 sees 0 != 1 and is
     * ignored.
     */
    private int currentPage = 0;
    private String mUserId;
    private int mTripId;
    private List<DynamicInfoDB> mDynamicInfoList;
    private CustomFootView mFootView;
    private TextView mLoadingMsg;
    private DynamicAdapter mAdapter;
    private int loadState;
    /**
     * Blocks scroll-triggered loads while a request is in flight.
     */
    private boolean isLoadingData;
    private boolean isChange;//是否改变了数据
    private SendDycReceiver sendDycReceiverDes;

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_dynamic_share);
        ButterKnife.bind(this);
        // The order matters: initData creates the list that setAdapter wraps, and initViews adds
        // the footer before setAdapter, which older ListView versions require.
        initData();
        initViews();
        setListeners();
        setAdapter();
        initReceiver();
        loadData(true);
    }

    private void initData() {
        if (getIntent() != null) {
            mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
            // A missing trip id becomes 0 and a missing user id stays null; both are still sent as
            // request parameters.
            mTripId = getIntent().getIntExtra(EXTRA_TRIP_ID, 0);
        }
        mDynamicInfoList = new ArrayList<>();
    }

    private void initViews() {
        setTitle(getString(R.string.trip_detail_dynamic_title));
        setTitleBackDrawble(R.drawable.btn_new_back);
        addFooterView();
    }

    private void addFooterView() {
        // The footer count check keeps a repeated call from adding a second footer.
        if (mLvDynamic.getFooterViewsCount() == 0) {
            mFootView = new CustomFootView(this);
            mLoadingMsg = (TextView) mFootView.findViewById(R.id.message);
            // Footer clicks reach this activity's onClick, which recognises the footer by
            // R.id.footview.
            mFootView.setOnClickListener(this);
            mLvDynamic.addFooterView(mFootView);
        }
    }

    private void setListeners() {
        mVSrlDynamic.setOnRefreshListener(this);
        mLvDynamic.setOnScrollListener(this);
    }

    private void setAdapter() {
        mAdapter = new DynamicAdapter(this, mDynamicInfoList);
        mLvDynamic.setAdapter(mAdapter);
    }

    private void initReceiver() {
        sendDycReceiverDes = new SendDycReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DYNAMIC_DELETE");
        filter.addAction("UPDATE_DYNAMIC_TABLE");
        filter.addAction("action_remark");
        // Only senders holding the app's BROADCAST permission can deliver these actions; the null
        // handler means onReceive runs on the main thread.
        registerReceiver(sendDycReceiverDes, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * 加载数据
     * @param isRefresh 是否是刷新操作
     */
    private void loadData(boolean isRefresh) {
        isLoadingData = true;
        Map<String, String> params = new HashMap<>();
        params.put("userId",mUserId);
        params.put("tripId", String.valueOf(mTripId));
        // For load-more, the last entry's updateTime is sent as the paging cursor. A refresh, or
        // an empty list, sends no cursor and gets the first page.
        if (!isRefresh && mDynamicInfoList.size() > 0) {
            params.put("updateTime", String.valueOf( mDynamicInfoList.get(mDynamicInfoList.size() - 1).getUpdateTime()));
        }
        // Captures the current generation so the callbacks can detect a refresh that happened
        // while this request was pending.
        final int curPage = currentPage;
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/dynamic/queryTripDynamicList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String baseMode) {
                // A stale reply returns before touching the list or the footer.
                if (curPage != currentPage) {
                    return;
                }
                isLoadingData = false;
                try {
                    mVSrlDynamic.setRefreshing(false);
                    LogUtil.i("返回数据：" + responseInfo.result);
                    DynamicModel dynamic= JSON.parseObject(responseInfo.result, DynamicModel.class);
                    int resultCode = dynamic.getResultCode();
                    // Only code 10000 uses the returned list. Codes 9999 and 9998 put the footer
                    // in the failed state, and any other code leaves both the list and the footer
                    // unchanged.
                    if (resultCode == 10000) {
                        List<DynamicInfoDB> result = dynamic.getResult();
                        // The old entries are cleared only after a successful reply, so a failed
                        // refresh keeps them on screen.
                        if(isRefresh){
                            mDynamicInfoList.clear();
                        }
                        if(result != null && result.size() > 0){
                            mDynamicInfoList.addAll(result);
                            // An expand value of 1 keeps the footer in the loading state so
                            // scrolling fetches the next page; any other value marks the list as
                            // complete.
                            if (dynamic.getExpand() == 1) {
                                loadState(STATE_NEXT_PAGE, curPage);
                            } else {
                                loadState(STATE_LOADING_COMPLETE, curPage);
                            }
                            mAdapter.notifyDataSetChanged();
                            if(isRefresh && mDynamicInfoList.size() > 0){
                                // After a refresh, the list jumps back to the top.
                                mLvDynamic.setSelection(0);
                            }
                        }else {
                            // For an empty result, loadState shows the finished text if entries
                            // remain and the empty text if the list is now empty, as after a
                            // refresh.
                            mAdapter.notifyDataSetChanged();
                            loadState(STATE_LOADING_COMPLETE, curPage);
                        }
                    } else if (resultCode == 9999) {
                        // 服务器发生错误9999
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else if (resultCode == 9998) {
                        // 参数错误9998
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast("参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures, including a null model, also mark the footer as failed;
                    // isLoadingData was already cleared above.
                    loadState(STATE_LOADING_FAILED, curPage);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The parent failure handling runs even for stale replies, before the generation
                // check.
                super.onFailure(e, s);
                if (curPage != currentPage) {
                    return;
                }
                isLoadingData = false;
                mVSrlDynamic.setRefreshing(false);
                loadState(STATE_LOADING_FAILED, curPage);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.footview) {
            // The footer is clickable only after a failure, so a tap switches it back to loading
            // and retries.
            loadState(STATE_NEXT_PAGE, currentPage);
            loadMore();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRefresh() {
        // Bumping the counter makes any in-flight load-more reply stale before the first page is
        // reloaded.
        currentPage++;
        loadData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer row. For example, 10 entries plus the footer give a count
        // of 11, so the load fires when position 10, the footer, is visible and scrolling has
        // stopped.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoadingData &&
                (view.getLastVisiblePosition() == (view.getCount() - 1)) &&
                loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void loadMore() {
        // When the adapter reports no rows, load-more becomes a refresh and sends no cursor.
        loadData(mAdapter.getCount() == 0);
    }

    private void loadState(int state, int page) {
        // The footer is updated only for the current generation, but the state field below is
        // always stored and gates onScrollStateChanged.
        if (page == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                mFootView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                mLoadingMsg.setText("这里还没有发动态");
                mLoadingMsg.setPadding(0, Utils.dip2px(this, 80), 0, 0);
            } else if (state == STATE_LOADING_COMPLETE) {
                if (mDynamicInfoList.size() > 0) {
                    mFootView.setLoadStateComplete("已经加载完毕");
                } else {
                    mFootView.setLoadStateLoadEmpty("还没有动态哦~");
                }
            } else {
                mFootView.setLoadStateLoading();
            }
            // Clickable only in the failed state, which enables the tap-to-retry in onClick.
            mFootView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so the result code gets set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // Only deletion broadcasts set isChange; count updates do not.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; this is skipped if it was never
        // created.
        if (sendDycReceiverDes != null)
            unregisterReceiver(sendDycReceiverDes);
    }

    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                switch (action) {
                    case "DYNAMIC_DELETE":
                        String dynamicId = intent.getStringExtra("dynamicId");
                        String extId = intent.getStringExtra(Constants.EXTID);

                        // An entry is matched by dynamicId when one is given, and by extId only
                        // when dynamicId is empty. Ids are compared as strings, and only the first
                        // match is removed.
                        if (!TextUtils.isEmpty(dynamicId)) {
                            for (int i = 0; i < mDynamicInfoList.size(); i++) {
                                if (String.valueOf(mDynamicInfoList.get(i).getId()).equals(dynamicId)) {
                                    isChange = true;
                                    mDynamicInfoList.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        } else if (!TextUtils.isEmpty(extId)) {
                            for (DynamicInfoDB dynamicInfo : mDynamicInfoList) {
                                if (TextUtils.equals(String.valueOf(dynamicInfo.getExtId()), extId)) {
                                    isChange = true;
                                    // The break right after removal stops the for-each before its
                                    // iterator advances again; continuing would throw a
                                    // ConcurrentModificationException.
                                    mDynamicInfoList.remove(dynamicInfo);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                    case "UPDATE_DYNAMIC_TABLE":
                        // The broadcast entry's great state, great number, comments number and
                        // collect state are copied onto the list entry with the same id, in place.
                        DynamicInfoDB dynamicInfoDB = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                        if (dynamicInfoDB != null) {
                            for (DynamicInfoDB db : mDynamicInfoList) {
                                if (db != null && dynamicInfoDB.getId() == db.getId()) {
                                    db.setGreatState(dynamicInfoDB.getGreatState());
                                    db.setGreatNumber(dynamicInfoDB.getGreatNumber());
                                    db.setCommentsNumber(dynamicInfoDB.getCommentsNumber());
                                    db.setCollectState(dynamicInfoDB.getCollectState());
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        break;
                    case "action_remark":
                        // Only redraws the rows, with no change to the data.
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A static launcher that puts the ids initData reads into the intent; a null context does
     * nothing.
     */
    public static void actionStart(Context context, String userId, int tripId) {
        if (context == null) return;
        Intent intent = new Intent(context, TripDynamicShareActivity.class);
        if(intent == null) return;
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        context.startActivity(intent);
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }
}
