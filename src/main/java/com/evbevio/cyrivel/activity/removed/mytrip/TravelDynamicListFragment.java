/*
 * Shows a trip's dynamics in a paged list inside a nested scroll view and keeps the list in step
 * with broadcasts for deletes, edits and remarks. onCreateView builds the views, starts a refresh
 * load and registers the receiver, which onDestroyView unregisters. Each request asks for the page
 * after the last loaded item's update time. The scroll listener, footer taps and each response
 * share isLoadingData and loadState. The scroll listener asks for a page only while no request is
 * running and the state is neither empty nor complete. Each response sets the footer through
 * loadState.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.MaxHeightListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelDynamicListFragment extends Fragment implements View.OnClickListener {
    private ArrayList<DynamicInfoDB> mDataList = new ArrayList<>();
    private String mId;
    private DynamicAdapter mAdapter;
    private MaxHeightListView mListview;
    private CustomFootView mFootView;
    /**
     * Footer and paging states: NEXT_PAGE allows further scroll loads, FAILED makes the footer
     * tappable for a retry, and COMPLETE and EMPTY stop scroll paging.
     */
    private final int STATE_NEXT_PAGE = 0;
    private final int STATE_LOADING_FAILED = 1;
    private final int STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;
    private int loadState = STATE_NEXT_PAGE;
    /**
     * Starts true because onCreateView fires a load at once, so a scroll before the first response
     * does not start a second request.
     */
    private boolean isLoadingData = true;
    private int currentPage = 0;
    private SendDycReceiver mDycReceiver;
    /**
     * User id of the first item in the most recent non-empty page, opened by an avatar click.
     */
    private String mAuthorId;
    private NestedScrollView mScrollview;
    private Context mContext;

    /**
     * The id goes into the arguments so it survives recreation; onCreateView reads it back and
     * sends it as the "id" request parameter.
     */
    public static TravelDynamicListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelDynamicListFragment fragment = new TravelDynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        LogUtil.i(getClass().getName(), "onCreateView...");
        View layout = inflater.inflate(R.layout.fragment_travel_dynamic_list, container, false);
        mListview = (MaxHeightListView) layout.findViewById(R.id.listview);
        mScrollview = (NestedScrollView) layout.findViewById(R.id.scrollview);
        mId = (String) getArguments().get("id");
        // initView must run before loadData, because the response callback uses mAdapter and,
        // through loadState, mFootView.
        initView();
        loadData(true);
        initReceiver();
        return layout;
    }

    private void initReceiver() {
        mDycReceiver = new SendDycReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DYNAMIC_DELETE");
        intentFilter.addAction("UPDATE_DYNAMIC_TABLE");
        intentFilter.addAction("action_remark");
        // Only senders holding the app's BROADCAST permission reach this receiver. Each
        // onCreateView registers a new one, which the matching onDestroyView unregisters.
        getActivity().registerReceiver(mDycReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mDycReceiver);
    }


    /**
     * With isRefrsh true, or when nothing is loaded yet, the first page is requested and the list
     * is replaced on success; otherwise the next page is appended.
     */
    private void loadData(final boolean isRefrsh) {
        isLoadingData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);

        // The cursor is the last item's update time: if it is 1500, updateTime is sent as "1500",
        // while an empty string asks for the first page.
        if (isRefrsh || mDataList.size() == 0)
            params.put("updateTime", "");
        else
            params.put("updateTime", String.valueOf(mDataList.get(mDataList.size() - 1).getUpdateTime()));

        APIClient.get("https://api.trips.example/app/v2/mytrip/queryTripDynamicList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                isLoadingData = false;
                HttpResp<List<DynamicInfoDB>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DynamicInfoDB>>>() {
                });
                // A null parse result becomes code 0, so it reaches the failure branch instead of
                // being dereferenced, unless 0 is the success code.
                int resultCode = result == null ? 0 : result.getResultCode();
                if (resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                    List<DynamicInfoDB> list = result.getResult();
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the old rows on screen.
                    if (isRefrsh)
                        mDataList.clear();
                    if (list != null && list.size() > 0) {
                        mAuthorId = list.get(0).getUserId() + "";
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();

                        // The expand field says whether the server has more pages; only
                        // EXPAND_LOAD_MORE keeps scroll paging enabled.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            loadState(STATE_NEXT_PAGE, currentPage);
                        } else {
                            loadState(STATE_LOADING_COMPLETE, currentPage);
                        }
                    } else {
                        // An empty page shows the empty message only when nothing is loaded and
                        // the server reports everything loaded; any other empty page ends paging
                        // as complete.
                        if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL))
                            loadState(STATE_EMPTY, currentPage);
                        else
                            loadState(STATE_LOADING_COMPLETE, currentPage);
                    }
                } else {
                    loadState(STATE_LOADING_FAILED, currentPage);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Clearing the flag before setting the failed state lets a footer tap or a later
                // scroll start a new request.
                isLoadingData = false;
                loadState(STATE_LOADING_FAILED, currentPage);
            }
        });
    }

    private void initView() {
        mAdapter = new DynamicAdapter(getActivity(), mDataList);
        mListview.setBackgroundColor(Color.WHITE);
        View emptyView = new View(mContext);
        // A header with a height of 0 dp is added before setAdapter, so the list's first row index
        // is the header, not data.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 0)));
        emptyView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        mListview.addHeaderView(emptyView);
        mListview.setAdapter(mAdapter);

        // load the next page once the scroll view reaches the bottom of the list
        mScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Exact bottom test: with a scroll view 800 px tall and a list 2000 px tall, a
                // page loads only when scrollY is exactly 1200.
                if (mScrollview.getHeight() + mScrollview.getScrollY() == mListview.getHeight()) {
                    // Ignored while a request is running or once paging has ended, so repeated
                    // scroll callbacks at the bottom do not stack requests.
                    if (!isLoadingData && loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE)
                        loadData(false);
                }
            }
        });
        addFooterView();
    }

    /**
     * 加载更多时添加底部View
     */
    private void addFooterView() {
        // The count check prevents a second footer. The footer starts in the loading state because
        // the first request is already running.
        if (mListview.getFooterViewsCount() == 0) {
            mFootView = new CustomFootView(getActivity());
            mFootView.setBackgroundColor(Color.parseColor("#f4f8fb"));
            mFootView.setOnClickListener(this);
            loadState(STATE_NEXT_PAGE, 0);
            mListview.addFooterView(mFootView);
        }
    }

    /**
     * 设置加载状态
     */
    private void loadState(int state, int page) {
        // The footer is redrawn only when page equals currentPage, but the loadState field is
        // stored in every case. The footer is clickable only in the failed state, so a tap means a
        // retry.
        if (page == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                mFootView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                String noDyc = ApplicationLike.getApplicationContext().getString(R.string.no_dynamic);
                mFootView.setLoadStateLoadEmpty(noDyc);
            } else if (state == STATE_LOADING_COMPLETE) {
                mFootView.setLoadStateComplete();
            } else {
                mFootView.setLoadStateLoading();
            }
            mFootView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // Retry: the footer shows loading again and the request uses the last loaded
                // item's update time as its cursor.
                loadState(STATE_NEXT_PAGE, currentPage);
                loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // mAuthorId is null until a non-empty page has arrived.
                HomePageActivity.actionStart(mContext, mAuthorId);
                break;
        }
    }


    /**
     * Registered in initReceiver; every change to mDataList here is followed by
     * notifyDataSetChanged so the adapter's rows stay in step.
     */
    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            int i;
            switch (intent.getAction()) {
                // Removes the first item whose id, as a string, equals the dynamicId extra. The
                // tab text and list are refreshed even when no item matches. The cast requires the
                // host activity to be a UserTravelDetailActivity.
                case "DYNAMIC_DELETE":
                    String dycId = intent.getStringExtra("dynamicId");
                    for (i = 0; i < mDataList.size(); i++) {
                        if (String.valueOf(mDataList.get(i).getId()).equals(dycId)) {
                            mDataList.remove(i);
                            break;
                        }
                    }
                    ((UserTravelDetailActivity) getActivity()).setTabText(0);
                    mAdapter.notifyDataSetChanged();
                    // After a delete the footer shows empty if the list is now empty and everything
                    // was loaded, otherwise the current state is kept.
                    if (mDataList.size() == 0 && loadState == STATE_LOADING_COMPLETE)
                        loadState(STATE_EMPTY, currentPage);
                    break;
                case "UPDATE_DYNAMIC_TABLE":
                    // Copies only the like state, like count, comment count and collect state from
                    // the sent dynamic onto the loaded item with the same id; all other fields
                    // keep their loaded values.
                    DynamicInfoDB dynamic = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    for (i = 0; i < mDataList.size(); i++) {
                        for (int j = 0; j < mDataList.size(); j++) {
                            if (dynamic.getId() == mDataList.get(j).getId()) {
                                DynamicInfoDB dynamicInfoDB = mDataList.get(j);
                                dynamicInfoDB.setGreatState(dynamic.getGreatState());
                                dynamicInfoDB.setGreatNumber(dynamic.getGreatNumber());
                                dynamicInfoDB.setCommentsNumber(dynamic.getCommentsNumber());
                                dynamicInfoDB.setCollectState(dynamic.getCollectState());
                                mDataList.set(j, dynamicInfoDB);
                                break;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case "action_remark":
                    // A remark changes nothing in the list data, so only the rows are redrawn.
                    mAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }
}
