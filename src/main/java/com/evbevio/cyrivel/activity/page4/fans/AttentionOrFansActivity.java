/*
 * Lists the people a user follows, or that user's fans, loading them page by page from a backend
 * list endpoint into a RecyclerView. The launching intent sets the list kind through
 * EXTRA_ACTION_FROM and whose list it is through EXTRA_FRIENDID. A separate mode extra makes taps
 * share a user instead of opening their home page. loadPeopleData is the one loading path.
 * Pull-to-refresh, the reload view and the sort popup call it with isRefresh true. Scrolling to
 * the end and tapping the footer call it with false to fetch the page after the last loaded item's
 * updateTime.
 */
package com.evbevio.cyrivel.activity.page4.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page4.BaseContacterActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomPopWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionOrFansActivity extends BaseContacterActivity implements SwipeRefreshLayout.OnRefreshListener,
        PeopleBaseAdapter.FootViewClick, PeopleBaseAdapter.OnItemClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private CustomPopWindow mPopWindow;
    private List<CardInfo> data;
    private boolean isFromAttention;
    private boolean isFromFans;
    private String mUserId;
    private String currentMode;
    /**
     * Values sent as the "type" request parameter to pick the sort order.
     */
    private static final int ACTIVE_TIME_FILTER = 0;
    private static final int ATTENTION_TIME_FILTER = 1;
    private int filterType = ACTIVE_TIME_FILTER;

    public static final String EXTRA_FRIENDID = "AttentionOrFansActivity_EXTRA_FRIENDID";
    public static final String EXTRA_ACTION_FROM = "AttentionOrFansActivity_EXTRA_ACTION_FROM";
    public static final String EXTRA_ACTION_FROM_ATTENTION = "AttentionOrFansActivity_EXTRA_ACTION_FROM_ATTENTION";
    public static final String EXTRA_ACTION_FROM_FANS = "AttentionOrFansActivity_EXTRA_ACTION_FROM_FANS";
    private TextView titlesort;
    private PeopleBaseAdapter mAdapter;
    /**
     * Set in the request's onStart and cleared on success or failure; the scroll and footer
     * triggers skip loading while it is true.
     */
    private boolean isLoading;


    /**
     * action_from should be one of the two EXTRA_ACTION_FROM_* values. Any other value leaves both
     * mode flags false.
     */
    public static void actionStart(Context context, String action_from, String userId) {
        Intent intent = new Intent(context, AttentionOrFansActivity.class);
        intent.putExtra(EXTRA_ACTION_FROM, action_from);
        intent.putExtra(EXTRA_FRIENDID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friend_interest);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_interest_cyrivel_swiperefreshlayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mRecyclerView = (RecyclerView) findViewById(R.id.activity_interest_cyrivel_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

    }


    private void initData() {
        mUserId = getIntent().getStringExtra(EXTRA_FRIENDID);
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");
        titleBack.setText("");
        titlesort = (TextView) findViewById(R.id.title_next);
        titlesort.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_member_sort, 0, 0, 0);
        String action = getIntent().getStringExtra(EXTRA_ACTION_FROM);
        // Only these two action values set a mode flag, and the flag later picks which list URL is
        // requested.
        if (action != null && action.equals(EXTRA_ACTION_FROM_ATTENTION)) {
            titleText.setText("关注");
            isFromAttention = true;
        } else if (action != null && action.equals(EXTRA_ACTION_FROM_FANS)) {
            titleText.setText("粉丝");
            isFromFans = true;
        }
        data = new ArrayList<>();
        // The first load runs 200 ms later on the main thread. By then mAdapter, assigned just
        // below, is already set when the load's callbacks use it.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPeopleData(true);
            }
        }, 200);
        mAdapter = new PeopleBaseAdapter(mContext, data, false);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setonFootClickListener(this);
        titlesort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow(v);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Count of attached children; the check below requires at least one, so a list
                // that is not laid out yet cannot start a page load.
                int lastItemInLayout = recyclerView.getChildCount();
                // load the next page once scrolling stops on the last item
                if ((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && (lastVisibleItem == totalItemCount - 1) && (lastItemInLayout > 0) && (data.size() > 0) && !isLoading) {
                    // Next page only; since data is non-empty here, the updateTime cursor below is
                    // always set.
                    loadPeopleData(false);
                }
            }
        });
    }

    private void loadPeopleData(final boolean isRefresh) {
        // The error layer shows only when offline with nothing loaded. With rows already on screen
        // the request is still sent and ends in onFailure.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }else{
            mGenericStatusLayout.hideError();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        // Page size 10 matches the "< 10" check in onSuccess that marks the list complete.
        params.put("pageSize", String.valueOf(10));
        params.put("type", String.valueOf(filterType));
        if (isRefresh) {
            // An empty updateTime requests the first page.
            params.put("updateTime", "");
        } else {
            if (data.size() > 0) {
                // The cursor is the last loaded item's updateTime; e.g. with 20 items loaded, item
                // 19's value is sent.
                params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
            }
        }
        String url = null;
        if (isFromAttention) {
            url = "https://api.backend.example/api/app/v2/friend/queryFollowList";
        } else if (isFromFans) {
            url = "https://api.backend.example/api/app/v2/friend/queryFansList";
        }
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                if (isRefresh) {
                    // A refresh hides the footer loader, while a page load shows the footer's
                    // loading state.
                    setLoadState(PeopleBaseAdapter.STATE_LOADING_INVISIBLE);
                } else {
                    setLoadState(PeopleBaseAdapter.STATE_LOADING_NEXT);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String flag) {
                isLoading = false;
                HttpResp<List<CardInfo>> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<CardInfo>>>() {
                });
                if (null != httpResp) {
                    // 10000 is the success code. 9999 fails the footer with a fixed message, and
                    // any other code fails it with the server's message.
                    if (10000 == httpResp.getResultCode()) {

                        if (isRefresh) {
                            // Rows are cleared only once a refresh succeeds, so a failed
                            // pull-to-refresh keeps the old rows on screen.
                            data.clear();
                        }
                        List<CardInfo> data1 = httpResp.getResult();
                        data.addAll(data1);
                        // A short page ends paging: e.g. 7 items sets STATE_LOADING_COMPLETE,
                        // while exactly 10 keeps STATE_LOADING_NEXT so another page is tried.
                        if (data1.size() < 10) {
                            mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_COMPLETE);
                        } else {
                            mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_NEXT);
                        }
                    } else if (httpResp.getResultCode() == 9999) {
                        setLoadState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else {
                        mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // The swipe spinner stops even when httpResp is null.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                mRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });
    }

    /**
     * Pairs the state change with a redraw, whereas the success branch sets the state and redraws
     * once at its end.
     */
    public void setLoadState(int state) {
        mAdapter.setCurrentLoadingState(state);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadPeopleData(true);
    }

    @Override
    public void onItemClick(View v, CardInfo info, int position) {
        // Share mode sends the chosen user's id, nick name and head icon to the share flow instead
        // of opening their home page.
        if ("INTENT_EXTRA_MODE_SHARE".equals(currentMode)) {
            showShareToCyrivel(String.valueOf(info.getUserId()), info.getNickName(), info.getHeadIcon());
        } else {
            HomePageActivity.actionStart(mContext, String.valueOf(info.getUserId()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onAttentionClick(CardInfo info) {

    }


    @Override
    public void onFootClickListener() {
        // A footer tap loads the next page, or retries after a failure, but is ignored while a
        // request is in flight.
        if (!isLoading) {
            loadPeopleData(false);
        }
    }

    private void showPopWindow(View v) {
        // The popup is built once and reused. Each of its two options sets filterType, clears the
        // list and reloads from the first page.
        if (null == mPopWindow) {
            final View contentView = View.inflate(this, R.layout.group_sort_pop, null);
            final TextView tv_sort_join = (TextView) contentView.findViewById(R.id.tv_sort_join);
            final TextView tv_sort_active = (TextView) contentView.findViewById(R.id.tv_sort_active);
            mPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                    .setView(contentView)
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .enableBackgroundDark(true)
                    .setBgDarkAlpha(0.95f)
                    .create();
            tv_sort_join.setText("按活跃时间");
            tv_sort_active.setText("按关注时间");
            tv_sort_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first means loadPeopleData's offline check sees an empty list and
                    // shows the error layer if the network is down.
                    data.clear();
                    filterType = ACTIVE_TIME_FILTER;
                    loadPeopleData(true);
                    if (null != mPopWindow) {
                        mPopWindow.dismiss();
                    }
                }
            });
            tv_sort_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.clear();
                    filterType = ATTENTION_TIME_FILTER;
                    loadPeopleData(true);
                    if (null != mPopWindow) {
                        mPopWindow.dismiss();
                    }
                }
            });
        }
        // Shown below the sort button, shifted 88 dp to the left.
        mPopWindow.showAsDropDown(v, -Utils.dip2px(mContext, 88), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The reload view starts again from the first page.
            case R.id.reload:
                loadPeopleData(true);
                break;
        }
    }
}
