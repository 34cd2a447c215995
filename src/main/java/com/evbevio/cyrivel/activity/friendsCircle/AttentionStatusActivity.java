/*
 * Shows the signed-in user's friend activity feed in a ListView with pull-to-refresh. A footer
 * reports paging state, and another page loads automatically when scrolling stops at the bottom.
 * On create, the list is first filled from the user's cached response in the local database, then
 * a fresh first page is requested. Later pages are keyed by the last item's update time, and each
 * response with code 10000 overwrites that cache. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, keeps the offline banner in step with connectivity and copies like,
 * comment and collect counts sent by other screens into matching items.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.page4.CheckNetWorkActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * loadMore from LoadMoreListener is also called directly from onScrollStateChanged below.
 */
public class AttentionStatusActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.LoadMoreListener, View.OnClickListener, AbsListView.OnScrollListener {

    private String userId;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private BaseAdapter adapters;
    private CustomFootView footView;
    private TextView loadingMsg;
    private TextView netError;

    /**
     * This is a Handler message code. It shares the value 0 with STATE_NEXT_PAGE but lives in the
     * separate msg.what space.
     */
    private final int MSG_STATE_LOADING_FAILED = 0;
    /**
     * Footer states. The loadState field keeps the latest one, and onScrollStateChanged reads it
     * to stop paging once the feed is complete or empty.
     */
    private final int STATE_NEXT_PAGE = 0, STATE_LOADING_FAILED = 1, STATE_LOADING_COMPLETE = 2,
            STATE_EMPTY = 3;
    /**
     * Starts true and is cleared by each response. While it is true, scroll-triggered loads are
     * blocked.
     */
    private boolean isLoadingData = true;
    /**
     * Each request captures currentPage as curPage, and loadState repaints the footer only when
     * the two match. No code in this class assigns a new value to currentPage.
     */
    private int loadState = STATE_NEXT_PAGE, currentPage = 0;
    /**
     * Time of the last title tap, used to detect a quick double tap.
     */
    private long lastClickTime = 0;
    private ArrayList<DynamicInfoDB> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData replaces datas before setAdapter hands it to the adapter, and
        // initViews finds the views that setListeners uses. initCaChe then fills that same list
        // from the cache before loadPageData(true) requests fresh data.
        setContentView(R.layout.activity_attention_status);
        initData();
        initViews();
        setListeners();
        setAdapter();
        registerReceiver();
        initCaChe();
        loadPageData(true);
    }

    private void initData() {
        // Replacing the list is harmless here because no adapter holds it yet.
        datas = new ArrayList<>();
        userId = UserConfig.getInstance().getUserId();
    }

    private void initViews() {
        findViews();
        addFooterView();
        titleBack.setText(R.string.back);
        setTitleText(R.string.friend_attention);
        refreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        listView.setBackgroundColor(Color.WHITE);

    }

    private void findViews() {
        netError = (TextView) findViewById(R.id.tv_activity_status_no_network_connect);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_activity_attention_status);
        listView = (ListView) findViewById(R.id.lv_activity_attention_status);
    }

    private void addFooterView() {
        // The footer is added only once. The initial loadState call passes page 0, which matches
        // currentPage, so the footer starts in its loading state.
        if (listView.getFooterViewsCount() == 0) {
            footView = new CustomFootView(mContext);
            loadingMsg = (TextView) footView.findViewById(R.id.message);
            footView.setOnClickListener(this);
            // first time , call loadState(STATE_NEXT_PAGE, currentPage)
            loadState(STATE_NEXT_PAGE, 0);
            listView.addFooterView(footView);
        }
    }

    private void setListeners() {
        netError.setOnClickListener(this);
        titleText.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
    }

    private void setAdapter() {
        adapters = new DynamicAdapter(this, datas);
        listView.setAdapter(adapters);
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("UPDATE_DYNAMIC_TABLE");
        // Because a permission is given, only broadcasters holding it can deliver to mReceiver.
        registerReceiver(mReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.footview:
                // A footer tap refreshes when the adapter is empty and loads the next page
                // otherwise. The footer is clickable only in the failed state.
                loadPageData(adapters.getCount() == 0);
                break;
            case R.id.title:
                // Two title taps less than 1000 ms apart jump to the top. Taps at 5000 and 5800 ms
                // give 800 and scroll; a next tap at 7000 ms gives 1200 and does not.
                long clickTime = System.currentTimeMillis();
                if ((clickTime - lastClickTime) < 1000) {
                    listView.setSelection(0);
                }
                lastClickTime = clickTime;
                break;
            case R.id.tv_activity_status_no_network_connect:
                startActivity(new Intent(this, CheckNetWorkActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadState(int state, int curPage) {
        // The footer is repainted only for the matching page, but the loadState field is updated
        // in every case.
        if (curPage == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                footView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                String hint = "这里还没有发动态,你来当第一吧";
                loadingMsg.setText(hint);
                // The empty-feed hint is pushed 80dp down inside the footer.
                loadingMsg.setPadding(0, Utils.dip2px(this, 80), 0, 0);
            } else if (state == STATE_LOADING_COMPLETE) {
                footView.setLoadStateComplete();
            } else if (state == STATE_NEXT_PAGE) {
                footView.setLoadStateLoading();
            }
            // Only a failed footer is clickable, so tapping it retries through onClick.
            footView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }

    private void loadPageData(final boolean isRefresh) {
        // The footer shows loading before the request goes out.
        loadState(STATE_NEXT_PAGE, currentPage);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // For a load-more, the last item's update time is sent as deleteToken. A refresh, or a
        // load with an empty list, sends only userId.
        if (!isRefresh && datas.size() > 0) {
            params.put("deleteToken", String.valueOf(datas.get(datas.size() - 1).getUpdateTime()));
        }

        String url = "https://api.app-server.example/cyrivel/app/v2/dynamic/queryFriendDynamic";
        // Captured so the callbacks update the footer for the page that was requested.
        final int curPage = currentPage;
        isLoadingData = true;
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String text) {
                try {
                    isLoadingData = false;
                    refreshLayout.setRefreshing(false);
                    LogUtil.e("返回数据：" + responseInfo.result);
                    // Parsing is inside the try, so a bad body or a null model ends in the failed
                    // footer state instead of escaping the callback.
                    DynamicModel listModel = JSON.parseObject(responseInfo.result, DynamicModel.class);
                    int resultCode = listModel.getResultCode();
                    if (resultCode == 10000) {
                        List<DynamicInfoDB> list = listModel.getResult();
                        // Clearing waits for a successful response, so cached or old items stay
                        // visible during a refresh.
                        if (isRefresh) {
                            datas.clear();
                        }

                        if (list != null && list.size() > 0) {
                            datas.addAll(list);

                            // An expand of 1 means more pages exist; any other value marks the
                            // feed complete.
                            if (listModel.getExpand() == 1) {
                                loadState(STATE_NEXT_PAGE, curPage);
                            } else {
                                loadState(STATE_LOADING_COMPLETE, curPage);
                            }
                            adapters.notifyDataSetChanged();

                            // 刷新最新时，滑到列表顶部
                            if (isRefresh && datas.size() > 0) {
                                listView.setSelection(0);
                            }
                        } else {
                            // For an empty or null page, the redraw shows a cleared refresh list,
                            // and the complete state stops scroll paging.
                            adapters.notifyDataSetChanged();
                            loadState(STATE_LOADING_COMPLETE, curPage);
                        }
                        LogUtil.d("cyrivel", responseInfo.result);
                        // This response replaces the user's cached JSON, whether it came from a
                        // refresh or a later page.
                        saveCache(responseInfo.result);
                    } else if (resultCode == 9999) {// 数据加载异常
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else if (resultCode == 9998) {// 参数错误
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast("参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadState(STATE_LOADING_FAILED, curPage);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                isLoadingData = false;
                refreshLayout.setRefreshing(false);
                loadState(STATE_LOADING_FAILED, curPage);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    private void saveCache(String jsonStr) {
        // Keeps one cached JSON per user: if a row for this userId exists, every row with that
        // userId is updated; otherwise a new row is inserted.
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1)
                .find(CacheDB.class);
        if (cacheList != null && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            cache.setDynamicNewsJson(jsonStr);
            cache.updateAll("userId = ?", userId);
        } else {
            CacheDB cache = new CacheDB();
            cache.setUserId(userId);
            cache.setDynamicNewsJson(jsonStr);
            cache.save();
        }
    }

    private void initCaChe() {
        // Only a cached response with code 10000 is restored, and a null result becomes an empty
        // list.
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        if (cacheList != null && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            if (cache.getDynamicNewsJson() != null) {
                DynamicModel dynModel = JSON.parseObject(cache.getDynamicNewsJson(),
                        DynamicModel.class);
                if (dynModel.getResultCode() == 10000) {
                    List<DynamicInfoDB> list = dynModel.getResult();
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    datas.clear();
                    if (list.size() > 0) {
                        DynamicInfoDB dynamicInfoDB = list.get(0);
                        // Only the first cached item is checked; if its dynamicType is 16, it is
                        // dropped before display.
                        if (dynamicInfoDB.getDynamicType() == 16) {
                            list.remove(0);
                        }
                    }
                    datas.addAll(list);
                }
            }
        }
    }

    @Override
    public void loadMore() {
        // When online, the next page, or a first page if empty, is requested. When offline, the
        // footer turns to failed after 500 ms through the handler.
        if (Utils.getInstance().isNetworkAvailable(this)) {
            loadPageData(adapters.getCount() == 0);
        } else {
            handler.sendEmptyMessageDelayed(MSG_STATE_LOADING_FAILED, 500);
        }
    }

    /*
    * 下拉刷新新闻列表
     */
    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listView.getFirstVisiblePosition() > 3) {
                if (!UserConfig.getInstance().isReachTop()) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                }
            }

            // ListView's count includes the footer row. With 20 items the count is 21, so this
            // fires when the footer at position 20 is the last visible row, no request is running,
            // and the feed is neither complete nor empty.
            if (!isLoadingData && (view.getLastVisiblePosition() == view.getCount() - 1)
                    && loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
                loadMore();
            }
        }
    }

    /**
     * The handler is created at field setup, so it runs on the thread that builds the activity. It
     * only delivers the delayed offline failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STATE_LOADING_FAILED:
                    loadState(STATE_LOADING_FAILED, currentPage);
                    break;
            }
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case Intent.ACTION_SCREEN_ON:
                    boolean networkConnected = Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext());
                    LogUtil.d("attention/NetWork=" + networkConnected);
                    // The offline banner is shown whenever the connectivity check says there is no
                    // connection.
                    netError.setVisibility(networkConnected ? View.GONE : View.VISIBLE);
                    break;
                case "UPDATE_DYNAMIC_TABLE":
                    // Finds the first item with the same id, copies its like, comment and collect
                    // fields, redraws, and stops searching.
                    DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    if (dyc != null) {
                        for (DynamicInfoDB info : datas) {
                            if (info != null && dyc.getId() == info.getId()) {
                                info.setGreatState(dyc.getGreatState());
                                info.setGreatNumber(dyc.getGreatNumber());
                                info.setCommentsNumber(dyc.getCommentsNumber());
                                info.setCollectState(dyc.getCollectState());
                                adapters.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call made in onCreate.
        unregisterReceiver(mReceiver);
    }
}
