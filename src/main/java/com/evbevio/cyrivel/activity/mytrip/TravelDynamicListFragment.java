/*
 * Shows the dynamic posts of one trip in a list nested inside a scroll view, loading pages from
 * the server and showing the paging state in a footer view. onCreateView reads the trip id, builds
 * the list, adapter and footer, starts the first refresh and registers a receiver. loadData
 * replaces or extends mDataList and reports the outcome through loadState, which updates the
 * footer and records the state that the scroll listener checks before fetching the next page.
 * Broadcasts for deleted or changed posts edit mDataList in place and refresh the adapter, and a
 * click on a failed footer retries.
 */
package com.evbevio.cyrivel.activity.mytrip;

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
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * 行程详情页动态Fragment
 */
public class TravelDynamicListFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private ArrayList<DynamicInfoDB> mDataList = new ArrayList<>();
    private MaxHeightListView mListview;
    private NestedScrollView mScrollview;
    private DynamicAdapter mAdapter;
    private String mId;
    private CustomFootView mFootView;
    /**
     * Paging states: NEXT_PAGE means more pages may follow and also covers a load in progress,
     * FAILED makes the footer clickable for a retry, and COMPLETE and EMPTY stop scroll paging.
     */
    private final int STATE_NEXT_PAGE = 0;
    private final int STATE_LOADING_FAILED = 1;
    private final int STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;
    private int loadState = STATE_NEXT_PAGE;
    /**
     * Set true before each request and false in both callbacks, so the scroll listener cannot
     * start a second request while one is running; it starts true because the first load begins in
     * onCreateView.
     */
    private boolean isLoadingData = true;
    /**
     * Page number passed to loadState, which redraws the footer only when the page it is given
     * equals this value.
     */
    private int currentPage = 0;
    private SendDycReceiver mDycReceiver;
    /**
     * User id of the first post in the most recent non-empty page, used when an avatar click opens
     * a home page.
     */
    private String mAuthorId;

    public static TravelDynamicListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelDynamicListFragment fragment = new TravelDynamicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        LogUtil.i(getClass().getName(), "onCreateView...");
        View layout = inflater.inflate(R.layout.fragment_travel_dynamic_list, container, false);
        mListview = (MaxHeightListView) layout.findViewById(R.id.listview);
        mScrollview = (NestedScrollView) layout.findViewById(R.id.scrollview);
        // The id argument is set by newInstance; a fragment created without newInstance has no
        // arguments, so getArguments() returns null here.
        mId = (String) getArguments().get("id");
        // initView must run before loadData, because the success callback notifies mAdapter and
        // loadState writes to mFootView, and initView creates both.
        initView();
        loadData(true);
        initReceiver();
        return layout;
    }

    private void initReceiver() {
        mDycReceiver = new SendDycReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DYNAMIC_DELETE");
        filter.addAction("UPDATE_DYNAMIC_TABLE");
        filter.addAction("action_remark");
        // Only senders holding the app's BROADCAST permission can deliver to this receiver; it is
        // unregistered in onDestroyView, so it lives only as long as the view.
        getActivity().registerReceiver(mDycReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mDycReceiver);
    }


    private void loadData(final boolean isRefrsh) {
        isLoadingData = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // A refresh or an empty list sends an empty updateTime to ask for the first page;
        // otherwise the updateTime of the last loaded post is the paging cursor.
        if (isRefrsh || mDataList.size() == 0)
            params.put("updateTime", "");
        else
            params.put("updateTime", String.valueOf(mDataList.get(mDataList.size() - 1).getUpdateTime()));
        String url = "https://api.travelapp.example/cyrivel/app/v2/mytrip/queryTripDynamicList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String responseString) {
                isLoadingData = false;
                HttpResp<List<DynamicInfoDB>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<DynamicInfoDB>>>(){});
                if (result != null && result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<DynamicInfoDB> list = result.getResult();
                    // The list is cleared only after a successful response, so a failed refresh
                    // keeps the posts already shown.
                    if (isRefrsh)
                        mDataList.clear();
                    // An empty page shows the empty hint only when nothing is loaded and expand is
                    // EXPAND_LOAD_ALL; an empty page that follows earlier pages just marks
                    // COMPLETE.
                    if (list != null && list.size() > 0) {
                        mAuthorId = String.valueOf(list.get(0).getUserId());
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        // Example: a page of 10 posts with expand EXPAND_LOAD_MORE leaves the
                        // state NEXT_PAGE, so reaching the bottom loads again with the tenth
                        // post's updateTime; any other expand value marks COMPLETE.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE))
                            loadState(STATE_NEXT_PAGE, currentPage);
                        else
                            loadState(STATE_LOADING_COMPLETE, currentPage);
                    } else if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL))
                        loadState(STATE_EMPTY, currentPage);
                    else
                        loadState(STATE_LOADING_COMPLETE, currentPage);
                    } else {
                    loadState(STATE_LOADING_FAILED, currentPage);
                    }
            }

            @Override
            public void onFailure(HttpException resp, String message) {
                super.onFailure(resp, message);
                isLoadingData = false;
                loadState(STATE_LOADING_FAILED, currentPage);
            }
        });
    }

    private void initView() {
        mAdapter = new DynamicAdapter(getActivity(), mDataList);
        mListview.setBackgroundColor(Color.WHITE);
        View headView = new View(mContext);
        // The header is 0 dp high, so it adds no visible space above the first post.
        headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext, 0)));
        headView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        mListview.addHeaderView(headView);
        mListview.setAdapter(mAdapter);
        mScrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when the visible bottom of the scroll view reaches the bottom of the list,
                // and only if no request is running and the state is NEXT_PAGE or FAILED, so
                // reaching the bottom after a failure also retries.
                if (mScrollview.getHeight() + mScrollview.getScrollY() == mListview.getHeight() && !isLoadingData && loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
                    loadData(false);
                }
            }
        });
        addFooterView();
    }

    private void addFooterView() {
        // The guard stops a second call from adding another footer; a new footer starts in the
        // loading state and cannot be clicked.
        if (mListview.getFooterViewsCount() == 0) {
            mFootView = new CustomFootView(getActivity());
            mFootView.setBackgroundColor(Color.parseColor("#f4f8fb"));
            mFootView.setOnClickListener(this);
            loadState(STATE_NEXT_PAGE, 0);
            mListview.addFooterView(mFootView);
        }
    }

    private void loadState(int state, int curPage) {
        // The footer is redrawn only when curPage equals currentPage, while the loadState field is
        // updated in every case.
        if (curPage == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                mFootView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                String hint = ApplicationLike.getApplicationContext().getString(R.string.no_dynamic);
                mFootView.setLoadStateLoadEmpty(hint);
            } else if (state == STATE_LOADING_COMPLETE) {
                mFootView.setLoadStateComplete();
            } else {
                mFootView.setLoadStateLoading();
            }
            // Only a failed footer is clickable, which makes the footer branch of onClick the
            // retry path.
            mFootView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // Switches the footer back to loading and non-clickable before the request, so
                // repeated taps do not start more loads.
                loadState(STATE_NEXT_PAGE, currentPage);
                loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // mAuthorId stays null until a non-empty page has arrived.
                UserHomePageActivity.actionToHomePage(mContext, mAuthorId);
                break;
        }
    }

    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "DYNAMIC_DELETE":
                        // Matches by comparing each post id, as a string, with the dynamicId extra
                        // and removes only the first match; if nothing matches, the tab text and
                        // the adapter are still refreshed.
                        String dycId = intent.getStringExtra("dynamicId");
                        for (int i = 0; i < mDataList.size(); i++) {
                            DynamicInfoDB dynamicInfoDB = mDataList.get(i);
                            if (String.valueOf(dynamicInfoDB.getId()).equals(dycId)) {
                                mDataList.remove(i);
                                break;
                            }
                        }
                        ((UserTravelDetailActivity) getActivity()).setTabText(0);
                        mAdapter.notifyDataSetChanged();
                        // Only a COMPLETE list switches to the empty hint; with NEXT_PAGE the
                        // footer keeps its loading state.
                        if (mDataList.size() == 0 && loadState == STATE_LOADING_COMPLETE)
                            loadState(STATE_EMPTY, currentPage);
                        break;
                    case "UPDATE_DYNAMIC_TABLE":
                        // Copies the great state and number, the comment count and the collect
                        // state from the broadcast post onto the loaded post with the same id, and
                        // keeps the rest of the loaded object.
                        DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                        for (int j = 0; j < mDataList.size(); j++) {
                            for (int i = 0; i < mDataList.size(); i++) {
                                if (dyc.getId() == mDataList.get(i).getId()) {
                                    DynamicInfoDB tempDyc = mDataList.get(i);
                                    tempDyc.setGreatState(dyc.getGreatState());
                                    tempDyc.setGreatNumber(dyc.getGreatNumber());
                                    tempDyc.setCommentsNumber(dyc.getCommentsNumber());
                                    tempDyc.setCollectState(dyc.getCollectState());
                                    mDataList.set(i, tempDyc);
                                    break;
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case "action_remark":
                        // Only redraws the list; mDataList is not changed for this action.
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
