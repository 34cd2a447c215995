/*
 * Shows a paged list of marks with pull-to-refresh, load-more on scroll and a city filter.
 * loadData sends the filter post code and a lastTime cursor, then either replaces or extends
 * mDataList and sets a load status. setLoadStatus hands that status to the adapter on every
 * change. Only the SUCCESS status lets scrolling fetch the next page. EventBus registration, made
 * in onCreate and undone in onDestroy, lets deletions, newly released marks and user-info changes
 * reach the list.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.MarkAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarkListActivity extends BaseActivity implements MarkAdapter.onItemClickListerner, SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {
    /**
     * Load states kept in mLoadStsatus and passed to the adapter; SUCCESS means a further page
     * exists, and ALL means the server reported none.
     */
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;
    private static final int REQUEST_CODE_SEARCHCITY = 100;
    private RecyclerView mListview;
    private SwipeRefreshLayout mSwipRefreshLayout;

    //data
    private ArrayList<SignInfo> mDataList = new ArrayList<>();
    private MarkAdapter mAdapter;
    /**
     * An empty post code sends no city restriction, which is also how the nationwide choice is
     * mapped in onActivityResult.
     */
    private String mPostCode = "";  //筛选条件
    private String mFilterCity = "全国";
    /**
     * Read by the scroll listener to decide whether paging may continue; written only through
     * setLoadStatus so the adapter stays in step.
     */
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    private SharedPreferences mPreferences;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        // Registered before the first load so events posted while it runs are not missed; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        initData();
        initView();
        initEvent();
        loadData(true);

    }

    private void initData() {
        mPreferences = this.getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
    }

    /**
     * isRefrsh true replaces the list from the newest rows; false appends the page after the last
     * row held.
     */
    private void loadData(final boolean isRefrsh) {
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> parames = new HashMap<>();
        parames.put("postCode", mPostCode);
        // The cursor is the last held row's lastTime: with 20 rows, row 19's lastTime is sent,
        // while a refresh or an empty list sends "" to start from the top.
        if (isRefrsh || mDataList.size() == 0) {
            parames.put("lastTime", "");
        } else {
            parames.put("lastTime", mDataList.get(mDataList.size() - 1).getLastTime());
        }
        APIClient.get("https://api.signapp.example/signapp/app//v2/sign/getAllSignList", parames, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // Stops the refresh spinner whether the answer is usable or not.
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp<List<SignInfo>> httpResp = null;
                httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<SignInfo>>>() {
                });
                if (httpResp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> resultList = httpResp.getResult();
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old rows on screen.
                    if (isRefrsh) {
                        mDataList.clear();
                    }
                    if (resultList != null) {
                        mDataList.addAll(resultList);
                        // The server's expand flag decides whether more pages exist; any value
                        // other than EXPAND_LOAD_MORE ends paging.
                        if (TextUtils.equals(httpResp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            //加载更多，下一页
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {//加载完毕,无下一页数据
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                        // The newest id is saved only when the first row has a user id that is not
                        // the current user's. Only a refresh counts; load-more pages hold older
                        // rows.
                        if (isRefrsh && resultList.size() > 0) {
                            SignInfo signbean = resultList.get(0);
                            if (!TextUtils.isEmpty(signbean.getUserId()) && !signbean.getUserId().equals(UserConfig
                                    .getInstance().getUserId())) {
                                // Stored under SP_KEY_NEWEST_SIGN_ID in the "cyrivel" preferences
                                // opened in initData, which must run before any load.
                                mPreferences.edit().putInt("SP_KEY_NEWEST_SIGN_ID", signbean.getId()).apply();
                            }
                        }
                    } else {//加载完毕,无下一页数据
                        // A null result list is treated as the end of the data, not as an error.
                        setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    // A non-success result code leaves mDataList unchanged and marks the load as
                    // failed.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mSwipRefreshLayout.setRefreshing(false);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });
    }

    private void initView() {
        initListview();
        mSwipRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mSwipRefreshLayout.setOnRefreshListener(this);
        mSwipRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        setTitleText(R.string.mark);
        // The title's right button shows the current filter city and opens the city picker through
        // onClick.
        setTitleRight(mFilterCity);
        titleNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_city, 0);
        titleNext.setCompoundDrawablePadding(Utils.dip2px(mContext, 5));
    }

    private void initListview() {
        mListview = (RecyclerView) findViewById(R.id.list_sign);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.addItemDecoration(new RecyclerDecoration(this, 0, Utils.dip2px(mContext, 10), Color.parseColor
                ("#f4f8fb"), false));
        mListview.setLayoutManager(manager);
        // The adapter is given mDataList itself, so changes to the list appear after the adapter
        // is notified in setLoadStatus.
        mAdapter = new MarkAdapter(mContext, mDataList, "MODE_ALL_SIGN");
        mListview.setAdapter(mAdapter);
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int visibleCount = recyclerView.getChildCount();
                // Fires when scrolling stops on the last adapter position: with 20 items, a last
                // visible position of 19 equals 20 - 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem == totalItemCount - 1
                        && visibleCount > 0
                        && mDataList.size() > 0) {
                    // Only SUCCESS allows paging, so a request already in flight (LOADING), a
                    // failure, ALL or EMPTY does not start another load.
                    if (mLoadStsatus == LOAD_STATUS_SUCCESS) {
                        loadData(false);
                    }
                }
            }
        });
    }

    private void initEvent() {
        titleNext.setOnClickListener(this);
        mAdapter.setOnItemClick(this);
        mAdapter.setOnClick(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Guards against positions past the data, such as a footer row.
        if (position < mDataList.size()) {
            SignInfo signinfo = mDataList.get(position);
            // Started for a result through mContext cast to this activity, so mContext must be
            // this activity.
            MarkDetailPlaceActivity.actionToSignDetailForResult((MarkListActivity) mContext, signinfo.getId());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SEARCHCITY:
                    // Both extras are read from the city picker; when no post code comes back, it
                    // is derived from the city name.
                    String cityInfo = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
                    String cityPostCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                    if (TextUtils.isEmpty(cityPostCode)) {
                        // The nationwide string maps to an empty post code, the same as the
                        // starting filter.
                        if (getString(R.string.nationwide).equals(cityInfo)) {
                            cityPostCode = "";
                        } else {
                            cityPostCode = CommonUtils.getPostCodeFromJson(cityInfo);
                        }
                    }
                    // Reloads only when the post code changes, so picking the current city again
                    // sends no request.
                    if (!cityPostCode.equals(mPostCode)) {
                        mPostCode = cityPostCode;
                        mFilterCity = cityInfo;
                        setTitleRight(mFilterCity);
                        loadData(true);
                    }
                    break;
            }
        }
    }

    /**
     * 删除标记后从列表移除
     */
    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Ignores deletions of other item types sent on the same event.
        if (event == null || !event.getClazz().equals(SignInfo.class)) return;
        for (SignInfo signInfo : mDataList) {
            if (signInfo.getId() == event.getId()) {
                // The loop stops right after removing one row, since going on iterating a list
                // changed inside a for-each would throw ConcurrentModificationException.
                mDataList.remove(signInfo);
                break;
            }
        }
        // The status is kept unless the list is now empty, so scroll paging goes on after a delete.
        setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY : mLoadStsatus);
    }

    @Subscribe
    public void onEventMainThread(ReleaseMarkInfo info) {
        // A newly released mark triggers a full refresh so it appears at the top.
        loadData(true);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo info) {
        // Lets the adapter redraw rows that show the current user's profile data.
        mAdapter.updataUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture always restarts from the newest rows.
        loadData(true);
    }

    /**
     * 设置加载状态
     */
    private void setLoadStatus(int loadStsatus) {
        // Every status change also redraws the whole list through the adapter's status-taking
        // notify method.
        mLoadStsatus = loadStsatus;
        mAdapter.notifyDataSetChanged(mLoadStsatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                // Opens the city picker with destination 5; its answer returns in onActivityResult
                // under REQUEST_CODE_SEARCHCITY.
                mIntent = new Intent(mContext, NewsDestinationActivity.class);
                mIntent.putExtra("destination", 5);
                startActivityForResult(mIntent, REQUEST_CODE_SEARCHCITY);
                break;
            case R.id.footview:
                // The footer view retries or continues paging with the current cursor.
                loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // The adapter tags each avatar with its row position, which picks the user whose
                // home page opens.
                Integer position = (Integer) v.getTag(R.id.tag_mark_fragment_status_item_common_avatar);
                String userUid = mDataList.get(position).getUserId();
                HomePageActivity.actionStart(mContext, userUid);
                break;
            default:
                break;
        }

    }
}
