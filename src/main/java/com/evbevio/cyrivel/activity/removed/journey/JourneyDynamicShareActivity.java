/*
 * Shows a pull-to-refresh, paged list of dynamic entries for one user and user-been id. A refresh
 * increments currentPage. Every response whose captured page number no longer matches is dropped,
 * so only the latest refresh cycle updates the list. Paging continues from the last item's
 * updateTime as deleteToken, and a footer shows loading, failed, complete or empty states. A
 * broadcast receiver removes or updates entries changed elsewhere, and any removal makes the back
 * press return RESULT_OK.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class JourneyDynamicShareActivity extends BaseActivity implements SwipeRefreshLayout
        .OnRefreshListener, AbsListView.
        OnScrollListener {
    /**
     * Both extras are private, so startForResult is the only way shown here to pass the ids, and a
     * missing one becomes 0.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    private static final String EXTRA_USER_BEEN_ID = "com.evbevio.cyrivel.EXTRA_USER_BEEN_ID";
    @BindView(R.id.vsrl_journey_dynamic_share)
    VerticalSwipeRefreshLayout mVSrlDynamic;
    @BindView(R.id.lv_journey_dynamic_share)
    ListView mLvDynamic;
    /**
     * Created once by addFooterView, which also takes mLoadingMsg from it. The footer is clickable
     * only in the failed state.
     */
    private CustomFootView mFootView;
    private TextView mLoadingMsg;
    private final int STATE_NEXT_PAGE = 0;
    private final int STATE_LOADING_FAILED = 1;
    private final int STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;
    /**
     * Holds the last state given to loadState. onScrollStateChanged reads it to decide whether
     * reaching the bottom should load another page.
     */
    private int loadState;
    /**
     * Advanced on each refresh, so a callback whose curPage differs answers a superseded request
     * and is ignored.
     */
    private int currentPage = 0;
    /**
     * True from the start of a request until the current page's callback arrives. It stops
     * scroll-triggered loads from piling up.
     */
    private boolean isLoadingData;
    private DynamicAdapter mAdapter;
    /**
     * Set only when the receiver removes an entry. Like or comment updates leave it false.
     */
    private boolean isChange;
    private int mUserBeenId;
    private int mUserId;
    private List<DynamicInfoDB> mDynamicInfoList;
    private SendDycReceiver sendDycReceiverDes;


    public static void startForResult(Activity context, int userId, int userBeenId, int requestCode) {
        Intent intent = new Intent(context, JourneyDynamicShareActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_USER_BEEN_ID, userBeenId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_dynamic_share);
        ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        setAdapter();
        initReceiver();
        // The first load runs as a refresh, so currentPage becomes 1 and the list starts empty.
        loadData(true);
    }

    private void initData() {
        mUserBeenId = getIntent().getIntExtra(EXTRA_USER_BEEN_ID, 0);
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        mDynamicInfoList = new ArrayList<>();
    }

    private void initViews() {
        setTitle("途友圈分享");
        setTitleBackColor(0xFF5A5A5D);
        setTitleBackDrawble(R.drawable.btn_new_back);
        titleBack.setText("");
        addFooterView();
    }

    private void addFooterView() {
        // Guards against adding a second footer if this runs again.
        if (mLvDynamic.getFooterViewsCount() == 0) {
            mFootView = new CustomFootView(this);
            mLoadingMsg = (TextView) mFootView.findViewById(R.id.message);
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
        IntentFilter sendFilterDes = new IntentFilter();
        sendFilterDes.addAction("DYNAMIC_DELETE");
        sendFilterDes.addAction("UPDATE_DYNAMIC_TABLE");
        sendFilterDes.addAction("action_remark");
        // The permission argument limits delivery to senders holding it. The receiver is
        // unregistered in onDestroy.
        registerReceiver(sendDycReceiverDes, sendFilterDes, Manifest.permission.BROADCAST, null);
    }

    private void loadData(final boolean isRefresh) {
        isLoadingData = true;
        if (isRefresh) {
            // Only a refresh advances the page number; a load-more reuses it. Example: the first
            // load makes it 1, a load-more runs with 1, and a pull-to-refresh makes it 2, so the
            // load-more answer, still tagged 1, is dropped.
            currentPage++;
        }
        String httpUrl = "https://api.cyrivel.example/cyrivel/app/v2/userPlace/queryUserBeenDynamic";
        Map<String, String> maps = new HashMap<>();
        maps.put("userId", String.valueOf(mUserId));
        maps.put("userBeenId", String.valueOf(mUserBeenId));

        // A load-more pages from the last item's updateTime. With an empty list no token is sent,
        // so the request matches a first-page query.
        if (!isRefresh) {
            if (mDynamicInfoList.size() > 0) {
                maps.put("deleteToken", String.valueOf(mDynamicInfoList.get(mDynamicInfoList.size() - 1).getUpdateTime()));
            }
        }
        final int curPage = currentPage;
        APIClient.get(httpUrl, maps, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                if (curPage != currentPage) {
                    return;
                }
                // isLoadingData is cleared only for the current page. A stale answer returns above
                // and leaves it to the newer request's callback.
                isLoadingData = false;
                try {
                    mVSrlDynamic.setRefreshing(false);
                    LogUtil.i("返回数据：" + responseInfo.result);
                    DynamicModel dynamicModel = JSON.parseObject(responseInfo.result,
                            DynamicModel.class);

                    int result_code = dynamicModel.getResultCode();
                    if (result_code == 10000) {
                        List<DynamicInfoDB> result = dynamicModel.getResult();

                        // The old items are cleared only after a success code, so a failed refresh
                        // keeps the list on screen.
                        if (isRefresh) {
                            mDynamicInfoList.clear();
                        }

                        if (result != null && result.size() > 0) {
                            mDynamicInfoList.addAll(result);
                            // expand == 1 means more pages remain and the footer keeps its loading
                            // look; any other value marks the list complete.
                            if (dynamicModel.getExpand() == 1) {
                                loadState(STATE_NEXT_PAGE, curPage);
                            } else {
                                loadState(STATE_LOADING_COMPLETE, curPage);
                            }
                            mAdapter.notifyDataSetChanged();
                            // After a refresh the list jumps back to the top so the newest items
                            // are shown.
                            if (isRefresh && mDynamicInfoList.size() > 0) {
                                mLvDynamic.setSelection(0);
                            }
                        } else {
                            mAdapter.notifyDataSetChanged();
                            loadState(STATE_LOADING_COMPLETE, curPage);
                        }
                    } else if (result_code == 9999) {
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else if (result_code == 9998) {
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast("参数错误");
                    }
                } catch (Exception e) {
                    // A parse error, or a null model from an empty body, lands here and marks the
                    // page failed.
                    e.printStackTrace();
                    loadState(STATE_LOADING_FAILED, curPage);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Stale failures are ignored just like stale successes, so an old timeout cannot
                // mark a newer page as failed.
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
        switch (v.getId()) {
            // The footer is clickable only after a failure, so a tap is a retry. It first switches
            // the footer to its loading look, then requests the next page.
            case R.id.footview:
                loadState(STATE_NEXT_PAGE, currentPage);
                loadMore();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // ListView.getCount includes the footer row, so this fires when the footer becomes the
            // last visible row after scrolling stops.
            if (!isLoadingData && view.getLastVisiblePosition() == view.getCount() - 1) {
                // A failed state is not excluded, so scrolling to the bottom again also retries.
                if (loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

    }

    public void loadMore() {
        // When the adapter reports no items there is nothing to page from, so this asks for a
        // refresh instead.
        loadData(mAdapter.getCount() == 0);
    }

    private void loadState(int state, int pageNo) {
        // The footer changes only for the current page, but the state field below is written
        // either way.
        if (pageNo == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                mFootView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                mLoadingMsg.setText("这里还没有发动态");
                mLoadingMsg.setPadding(0, Utils.dip2px(this, 80), 0, 0);
            } else if (state == STATE_LOADING_COMPLETE) {
                // Complete with items shows a finished message, and complete with none shows an
                // empty message.
                if (mDynamicInfoList.size() > 0) {
                    mFootView.setLoadStateComplete("已经加载完毕");
                } else {
                    mFootView.setLoadStateLoadEmpty("还没有动态哦~");
                }
            } else {
                mFootView.setLoadStateLoading();
            }

            // Keeps retries by tap limited to the failed state.
            mFootView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }


    class SendDycReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Every action is read from the intent, so one without an action is ignored.
            if (intent == null || intent.getAction() == null)
                return;

            switch (intent.getAction()) {
                case "DYNAMIC_DELETE":
                    String dynamicId = intent.getStringExtra("dynamicId");
                    String extId = intent.getStringExtra(Constants.EXTID);
                    // A dynamicId takes priority, matched against the string form of each entry's
                    // id, and extId is used only when no dynamicId was sent.
                    if (!TextUtils.isEmpty(dynamicId)) {
                        for (int i = 0; i < mDynamicInfoList.size(); i++) {
                            DynamicInfoDB dynamic = mDynamicInfoList.get(i);
                            if (String.valueOf(dynamic.getId()).equals(dynamicId)) {
                                // 移除列表中数据
                                isChange = true;
                                // Stops right after the removal so the loop never keeps walking a
                                // list it just changed. The for-each below breaks for the same
                                // reason, which avoids a concurrent modification error.
                                mDynamicInfoList.remove(i);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(extId)) {
                        for (DynamicInfoDB dynamicInfo : mDynamicInfoList) {
                            if (TextUtils.equals(String.valueOf(dynamicInfo.getExtId()), extId)) {
                                isChange = true;
                                mDynamicInfoList.remove(dynamicInfo);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case "UPDATE_DYNAMIC_TABLE":// 动态的点赞信息
                    DynamicInfoDB dynamicGreatTemp = (DynamicInfoDB) intent
                            .getSerializableExtra("dynamic");
                    // Copies the like, comment and collect fields from the sent entry onto the
                    // first listed entry with the same id. Other fields stay as they are.
                    if (dynamicGreatTemp != null)
                        for (DynamicInfoDB dynamicInfoDB :
                                mDynamicInfoList) {
                            if (dynamicInfoDB != null && dynamicGreatTemp.getId() ==
                                    dynamicInfoDB.getId()) {
                                dynamicInfoDB.setGreatState(dynamicGreatTemp.getGreatState());
                                dynamicInfoDB.setGreatNumber(dynamicGreatTemp.getGreatNumber());
                                dynamicInfoDB.setCommentsNumber(dynamicGreatTemp.getCommentsNumber());
                                dynamicInfoDB.setCollectState(dynamicGreatTemp.getCollectState());
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    break;
                case "action_remark":// 动态的备注信息
                    // Only redraws, so the adapter picks up remark data kept outside this list.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed so the result is set on the same path as the
        // system back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK only after a removal. Otherwise the caller gets the default canceled
        // result.
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers teardown before initReceiver has run.
        if (sendDycReceiverDes != null) {
            unregisterReceiver(sendDycReceiverDes);
        }
    }

}
