/*
 * Shows either the follow list or the fan list of the user in EXTRA_FRIENDID, chosen by the
 * EXTRA_ACTION_FROM extra, in a RecyclerView with pull-to-refresh, paging and a sort dialog.
 * actionStart builds the launching intent; onCreate runs initView, then initData (reads extras,
 * creates the adapter, schedules the first load 200 ms later), then initEvent (refresh, item,
 * footer, sort and scroll listeners). Every load goes through loadPeopleData: a refresh sends an
 * empty updateTime and replaces data, a more-load sends the last row's updateTime and appends.
 * isLoading is set in the request's onStart and cleared on success or failure, and the scroll and
 * footer triggers skip loading while it is set.
 */
package com.evbevio.cyrivel.activity.message.fans;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.message.BaseContacterActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttentionOrFansActivity extends BaseContacterActivity implements
        SwipeRefreshLayout.OnRefreshListener, PeopleBaseAdapter.FootViewClick, PeopleBaseAdapter.OnItemClickListener {

    public static final String EXTRA_FRIENDID = "AttentionOrFansActivity_EXTRA_FRIENDID";
    public static final String EXTRA_ACTION_FROM = "AttentionOrFansActivity_EXTRA_ACTION_FROM";
    /**
     * The EXTRA_ACTION_FROM value must equal one of these two; any other value or none leaves both
     * flags false, so no list URL is chosen.
     */
    public static final String EXTRA_ACTION_FROM_ATTENTION = "AttentionOrFansActivity_EXTRA_ACTION_FROM_ATTENTION";
    public static final String EXTRA_ACTION_FROM_FANS = "AttentionOrFansActivity_EXTRA_ACTION_FROM_FANS";
    /**
     * Sent to the server as the "type" parameter; the sort dialog switches between these two.
     */
    private static final int ACTIVE_TIME_FILTER = 0;
    private static final int ATTENTION_TIME_FILTER = 1;
    private String mUserId;
    private String currentMode;
    private TextView titlesort;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private PeopleBaseAdapter mAdapter;
    /**
     * The adapter keeps this same list, so rows are changed in place and never by assigning a new
     * list.
     */
    private List<CardInfo> data;
    private boolean isFromAttention, isFromFans;
    private boolean isLoading;
    private int filterType = ACTIVE_TIME_FILTER;

    /**
     * @param from 表示来自关注页面或粉丝页面
     * @param id 表示用户自身的ID或他人的ID
     */
    public static void actionStart(Context context, String from, String id) {
        Intent intent = new Intent(context, AttentionOrFansActivity.class);
        intent.putExtra(EXTRA_ACTION_FROM, from);
        intent.putExtra(EXTRA_FRIENDID, id);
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

        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // 设置间距
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets 10 dp above it and 7 dp on each side, converted to pixels on every
                // call.
                int topSpace = Utils.dip2px(mContext, 10);
                int rightLeftSpace = Utils.dip2px(mContext, 7);
                outRect.top = topSpace;
                outRect.right = rightLeftSpace;
                outRect.left = rightLeftSpace;
            }
        });
    }

    private void initData() {
        mUserId = getIntent().getStringExtra(EXTRA_FRIENDID);
        // Decides what a row tap does in onItemClick.
        currentMode = getIntent().getStringExtra("INTENT_EXTRA_MODE");

        titleBack.setText("返回");
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titlesort = (TextView) findViewById(R.id.title_next);
        titlesort.setText("排序");

        String action = getIntent().getStringExtra(EXTRA_ACTION_FROM);
        // If both checks failed, both flags stay false and the title keeps its layout text.
        if(action!=null&&action.equals(EXTRA_ACTION_FROM_ATTENTION)){
            titleText.setText("关注");
            isFromAttention = true;
        }
        else if(action!=null&&action.equals(EXTRA_ACTION_FROM_FANS)){
            titleText.setText("粉丝");
            isFromFans = true;
        }

        data = new ArrayList<>();
        // The posted load runs after onCreate returns, so mAdapter, assigned below, and the
        // listeners from initEvent already exist when the request starts.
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
        titlesort.setOnClickListener(new View.OnClickListener() {   //点击排序
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();

                // Loads more only once scrolling stops with the last adapter item visible, e.g. 20
                // items and last visible position 19, and only if rows exist and no request is
                // running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1 && visibleItemCount > 0
                        && data.size() > 0 && !isLoading) {
                    loadPeopleData(false);
                }
            }
        });
    }

    private void loadPeopleData(final boolean isRefresh) {
        // An offline device with rows already shown still tries the request; only an empty list
        // shows the error layout.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mUserId);
            params.put("pageSize", "10");
            params.put("type", String.valueOf(filterType));
            if (isRefresh) {
                // A refresh sends an empty cursor; a more-load sends the last row's updateTime,
                // e.g. "1500" for a last row updated at 1500, so the server returns the rows after
                // it.
                params.put("updateTime", "");
            } else {
                if (data.size() > 0) {
                    params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
                }
            }
            String url = null;
            // The attention flag is checked first, so it wins if both flags were set.
            if(isFromAttention){
                url = "https://api.server.example/server/app/v2/friend/queryFollowList";
            }
            else if(isFromFans){
                url = "https://api.server.example/server/app/v2/friend/queryFansList";
            }
            APIClient.get(url, params, new RequestCallBackChild() {

                @Override
                public void onStart() {
                    super.onStart();
                    isLoading = true;
                    if (isRefresh) {
                        // Refreshes put footer state 4 on the adapter and more-loads state 1; both
                        // redraw the list.
                        setLoadState(4);
                    } else {
                        setLoadState(1);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String r) {
                    isLoading = false;
                    HttpResp<List<CardInfo>> result = JSON.parseObject(resp.result,
                            new TypeReference<HttpResp<List<CardInfo>>>() {
                            });
                    if (result != null) {
                        if (10000 == result.getResultCode()) {
                            if (isRefresh) {
                                // Old rows are cleared only once a refresh succeeds, so they stay
                                // visible while it runs and after it fails.
                                data.clear();
                            }
                            List<CardInfo> cardInfos = result.getResult();
                            data.addAll(cardInfos);
                            // A page shorter than the pageSize of 10 is the last one and sets
                            // footer state 2; a full page sets state 1 so more may be loaded.
                            if (cardInfos.size() < 10) {
                                mAdapter.setCurrentLoadingState(2);
                            } else {
                                mAdapter.setCurrentLoadingState(1);
                            }
                        } else if (result.getResultCode() == 9999) {
                            setLoadState(3);
                            Utils.getInstance().showTextToast(R.string.reset_fail_6);
                        } else {
                            mAdapter.setCurrentLoadingState(3);
                            Utils.getInstance().showTextToast(result.getResultMsg());
                        }
                        // This redraw runs after every parsed reply, whatever its result code.
                        mAdapter.notifyDataSetChanged();
                    }
                    // The refresh spinner stops even when the reply could not be parsed into a
                    // result.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    setLoadState(3);
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            });
        }
    }


    /**
     * Sets the adapter's footer state and redraws the whole list in one call.
     */
    public void setLoadState(int loadState) {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadPeopleData(true);
    }

    @Override
    public void onItemClick(View view, CardInfo item, int position) {
        // In share mode a row tap shares that user's card instead of opening their home page.
        if ("INTENT_EXTRA_MODE_SHARE".equals(currentMode)) {
            showShareToCyrivel(String.valueOf(item.getUserId()), item.getNickName(), item.getHeadIcon());
        } else {
            UserHomePageActivity.actionToHomePage(mContext, String.valueOf(item.getUserId()));
        }
    }

    @Override
    public void onAttentionClick(CardInfo item) {

    }

    @Override
    public void onFootClickListener() {
        // Footer taps during a running request are ignored, so two pages cannot be requested at
        // once.
        if (!isLoading) {
            loadPeopleData(false);
        }
    }


    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sort_choose, null);
        Button activetime = (Button) view.findViewById(R.id.dialog_btn_activetime);
        Button attentiontime = (Button) view.findViewById(R.id.dialog_btn_attentiontime);
        Button cancel = (Button) view.findViewById(R.id.dialog_btn_cancel);
        final Dialog dialog = new Dialog(this, R.style.transparentStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        activetime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing data before the reload empties the list right away, and an offline
                // device with nothing left then shows the error layout.
                data.clear();
                filterType = ACTIVE_TIME_FILTER;
                loadPeopleData(true);
            }
        });
        attentiontime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                data.clear();
                filterType = ATTENTION_TIME_FILTER;
                loadPeopleData(true);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload: // 刷新
                // Reload always runs a full refresh from the first page.
                loadPeopleData(true);
                break;
            default:
                break;
        }
    }
}
