/*
 * Shows a paged list of sign entries fetched from a remote endpoint, optionally filtered by a post
 * code chosen on a city picker screen. loadData does all fetching: a refresh reloads the first
 * page, while a load-more sends the lastTime of the final entry as a cursor. Each outcome is
 * stored in mLoadStsatus and passed to the adapter through setLoadStatus. Pull-to-refresh, the
 * footer view, scrolling to the end and EventBus events all lead into loadData or into local edits
 * of the shared list. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.evbevio.cyrivel.activity.mark;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.MarkAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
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

public class MarkListActivity extends BaseActivity implements MarkAdapter.onItemClickListerner,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RecyclerView mListview;
    /**
     * The adapter gets this same list object, so adding to it or removing from it and then calling
     * setLoadStatus is enough to update the screen.
     */
    private ArrayList<SignInfo> mDataList = new ArrayList<SignInfo>();
    private MarkAdapter mAdapter;
    private SharedPreferences mPreferences;
    private SwipeRefreshLayout mSwipRefreshLayout;
    /**
     * An empty post code sends no city filter; it is sent as postCode on every request and changes
     * only through onActivityResult.
     */
    private String mPostCode = "";
    private String mFilterCity = "全国";
    /**
     * Matched in onActivityResult to recognise the city picker's result.
     */
    private static final int REQUEST_CODE_SEARCHCITY = 100;
    private Intent mIntent;


    /**
     * Only SUCCESS lets the scroll listener fetch another page; ALL means the server reported no
     * further pages.
     */
    public final static int LOAD_STATUS_LOADING = 0;
    public final static int LOAD_STATUS_SUCCESS = 1;
    public final static int LOAD_STATUS_FAILE = 2;
    public final static int LOAD_STATUS_ALL = 3;
    public final static int LOAD_STATUS_EMPTY = 4;
    public int mLoadStsatus = LOAD_STATUS_LOADING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        EventBus.getDefault().register(this);
        // The order matters: mPreferences must exist before a success callback saves to it, and
        // initListview creates mAdapter before initEvent and setLoadStatus use it.
        initData();
        initView();
        initEvent();
        loadData(true);


    }

    private void initData() {
        mPreferences = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
    }


    private void loadData(final boolean isRefrsh) {
        // Setting LOADING first also blocks scroll-triggered loads until this request finishes,
        // because the scroll listener requires SUCCESS.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postCode", mPostCode);

        // Paging cursor: with 20 entries loaded, the lastTime of entry 19 is sent; a refresh or an
        // empty list sends an empty lastTime and gets the first page.
        if (!isRefrsh && mDataList.size() != 0) {
            params.put("lastTime", mDataList.get(mDataList.size() - 1).getLastTime());
        } else {
            params.put("lastTime", "");
        }
        String url = "https://api.service.example/cyrivel/app//v2/sign/getAllSignList";
        APIClient.get(url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                // Stopped on both the success and the failure path, so the spinner never stays on.
                mSwipRefreshLayout.setRefreshing(false);
                HttpResp<List<SignInfo>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<SignInfo>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> signInfos = resp.getResult();
                    // The list is cleared only once a refresh response arrives, so old entries
                    // stay visible while it loads.
                    if (isRefrsh) {
                        mDataList.clear();
                    }

                    if (signInfos != null) {

                        mDataList.addAll(signInfos);
                        // An expand value of EXPAND_LOAD_MORE means more pages exist; any other
                        // value marks the list as complete.
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }

                        // A refresh saves the id of its first entry, but only when
                        // another user posted it; entries from the current user or with no user id
                        // are not saved.
                        if (isRefrsh && signInfos.size() > 0) {
                            SignInfo signInfo = signInfos.get(0);
                            if(!TextUtils.isEmpty(signInfo.getUserId()) && !signInfo.getUserId().equals(UserConfig.getInstance().getUserId())) {
                                mPreferences.edit().putInt("SP_KEY_NEWEST_SIGN_ID", signInfo.getId()).apply();
                            }
                        }
                    } else {
                        // A null result counts as the end of the data; on a refresh the list has
                        // already been cleared, so it ends up empty.
                        setLoadStatus(LOAD_STATUS_ALL);
                    }

                } else {
                    // A non-success result code keeps the current entries and only marks the load
                    // as failed.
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
        setTitleRight(mFilterCity);
        // Puts the filter icon to the right of the city name, 5dp away.
        titleNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_city, 0);
        titleNext.setCompoundDrawablePadding(Utils.dip2px(mContext, 5));
    }


    private void initListview() {
        mListview = (RecyclerView) findViewById(R.id.list_sign);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds a 10dp gap between rows.
        mListview.addItemDecoration(new RecyclerDecoration(this, 0, Utils.dip2px(mContext, 10), Color.parseColor("#f4f8fb"), false));
        mListview.setLayoutManager(manager);
        mAdapter = new MarkAdapter(mContext, mDataList, "MODE_ALL_SIGN");
        mListview.setAdapter(mAdapter);

        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The item count comes from the adapter, so it can differ from mDataList.size();
                // the next page loads only when the last adapter position is visible and the list
                // is idle.
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // load the next page once the list settles on its last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1 && visibleItemCount > 0
                        && mDataList.size() > 0) {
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
    public void onItemClick(View view, int postion) {
        // Positions past the data list, such as the footer, are ignored.
        if (postion < mDataList.size()) {
            SignInfo item = mDataList.get(postion);
            // Casts mContext to this activity, so mContext must be this activity instance.
            MarkDetailActivity.actionToSignDetailForResult((MarkListActivity) mContext, item.getId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCHCITY) {
            String name = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
            // When the picker returns no post code, the nationwide name maps to an empty code,
            // meaning no filter; any other name is looked up by CommonUtils.
            if (TextUtils.isEmpty(postCode)) {
                if (getString(R.string.nationwide).equals(name)) {
                    postCode = "";
                } else {
                    postCode = CommonUtils.getPostCodeFromJson(name);
                }

            }
            // Reloads only when the filter actually changes; choosing the current city again
            // leaves the title and the list as they are.
            if (!postCode.equals(mPostCode)) {
                mPostCode = postCode;
                mFilterCity = name;
                setTitleRight(mFilterCity);
                loadData(true);
            }
        }
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Events for other item classes are ignored.
        if (event == null || !event.getClazz().equals(SignInfo.class)) return;
        for (SignInfo signInfo : mDataList) {
            if (signInfo.getId() == event.getId()) {
                // Removes only the first entry with a matching id; the break right after remove
                // prevents the for-each loop from continuing over a changed list.
                mDataList.remove(signInfo);
                break;
            }

        }
        // An emptied list switches to EMPTY; otherwise the current status is sent again so the
        // adapter redraws without the removed row.
        setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY : mLoadStsatus);
    }

    @Subscribe
    public void onEventMainThread(ReleaseMarkInfo info) {
        // A newly released mark triggers a full refresh from the first page.
        loadData(true);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo updateUserInfo) {
        mAdapter.updataUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * Every status change goes through here, so the adapter always hears about it.
     */
    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        mAdapter.notifyDataSetChanged(mLoadStsatus);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                mIntent = new Intent(mContext, NewsDestinationActivity.class);
                mIntent.putExtra("destination", 5);
                startActivityForResult(mIntent, REQUEST_CODE_SEARCHCITY);
                break;
            // A footer click loads the next page whatever the current status is.
            case R.id.footview:
                loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // The avatar view's tag holds the adapter position of its row.
                Integer position = (Integer) v.getTag();
                String userId = mDataList.get(position).getUserId();
                UserHomePageActivity.actionToHomePage(mContext, userId);
                break;
        }
    }
}
