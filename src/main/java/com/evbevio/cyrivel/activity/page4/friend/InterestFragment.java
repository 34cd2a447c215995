/*
 * Shows a paged, pull-to-refresh list of suggested users and lets the viewer follow or unfollow
 * them. onViewCreated registers with EventBus and then runs initView, initData and initEvent in
 * that order, because the listeners need the adapter that initData creates. All list loading goes
 * through loadInterestedPeopleData. A refresh, reload or scroll-to-top restarts from an empty
 * cursor, while reaching the bottom or clicking the footer appends the next page keyed on the last
 * card's updateTime; the isLoading flag keeps these triggers from overlapping. Follow changes,
 * whether made here or announced through EventBus, are written into each card's isFollow field in
 * the shared data list ("1" followed, "2" not) and redrawn with notifyDataSetChanged.
 */
package com.evbevio.cyrivel.activity.page4.friend;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.tools.GoTopTask;
import com.evbevio.cyrivel.tools.OnTaskListener;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lsjwzh.loadingeverywhere.GenericStatusLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for swipe refresh, adapter footer and item clicks, the unfollow
 * confirmation dialog, the status layout's layer creation and the error layer's reload button.
 */
public class InterestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, PeopleBaseAdapter.FootViewClick,
        PeopleBaseAdapter.OnItemClickListener, CyrivelCancleFollowDialog.OnDialogClickListener, GenericStatusLayout.ILayerCreator, View.OnClickListener {

      /**
       * The spinner is stopped by every outcome of loadInterestedPeopleData: the offline early
       * return, success (even when parsing yields null) and failure.
       */
      private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PeopleBaseAdapter mAdapter;
    /**
     * Set in the request's onStart and cleared in onSuccess and onFailure; the bottom-scroll
     * listener and the footer click skip loading while it is true, so the same page is not
     * requested twice.
     */
    private boolean isLoading;//是否正在加载
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list handed to the adapter in initData; it is only cleared and appended in place,
     * never reassigned, so the adapter keeps seeing the same list.
     */
    private List<CardInfo> data;
    /**
     * Current user's id, read once in init and sent with the list, follow and unfollow requests.
     */
    private String mUserId;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * reload in setSmoothToTop.
     */
    private Handler mHandler = new Handler();


    /**
     * Created lazily on the first unfollow attempt and then reused; each use first swaps in the
     * card to act on.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    /**
     * Overlay attached to the refresh layout; it shows the error layer from createErrorLayer when
     * a load finds no network and no cards, and is hidden on any successful response.
     */
    private MyGenericStatusLayout mStatusLayout;

    /**
     * Factory that stores the given flag in the arguments bundle under the key "isShowHeader".
     */
    public static InterestFragment getInstence(boolean isShowHeader) {

        InterestFragment fragment = new InterestFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowHeader", isShowHeader);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_interest, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The isRegistered check prevents a second registration if the view is recreated while the
        // fragment instance survives, since registration is only undone in onDestroy; registering
        // twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(view);
    }

    /**
     * Order matters: initData builds mAdapter, which initEvent then wires up, so swapping the last
     * two calls would dereference a null adapter.
     */
    private void init(View view) {
        mUserId = UserConfig.getInstance().getUserId();
        initView(view);
        initData();
        initEvent();
    }

    private void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setonFootClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                //item总数和最后一个可见item的position
                int totalItemCount = layoutManager.getItemCount();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();

                //当前RecyclerView中可见的子项个数
                int itemCount = recyclerView.getChildCount();
                //判断是否在停止滚动时到达底部
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == totalItemCount-1 && itemCount > 0) {

                    // Paging fires only when scrolling stops with the last adapter position
                    // visible; for example, with 11 items, a last visible position of 10 equals
                    // 11-1. An empty list is left to refresh instead, since it has no updateTime
                    // to page from.
                    if (data.size()>0 && !isLoading)
                    loadInterestedPeopleData(false);

                }
            }
        });
    }

    private void initData() {
        data = new ArrayList<>();
        // The first load is posted 200 ms later, so it runs after the adapter below is set and
        // after initEvent has attached the listeners.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterestedPeopleData(true);
            }
        },200);
        mAdapter = new PeopleBaseAdapter(getContext(), data,true);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only redraws the rows; no card in data is changed.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo updateUserInfo) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors a follow change made elsewhere: status 0 means unfollowed (drop the remark, mark
     * "2"), status 1 means followed (record it in FansUtil, mark "1"), and any other status is
     * ignored. Only the first card with a matching id is updated, and friendId must parse as an
     * integer because Integer.valueOf throws NumberFormatException otherwise.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg updateAttentionStatusMsg) {
        int attentionStatus = updateAttentionStatusMsg.getAttentionStatus();
        String friendId = updateAttentionStatusMsg.getFriendId();

        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf( friendId)==cardInfo.getUserId()) {
                    cardInfo.setIsFollow("2");
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {
            FansUtil.follow(ApplicationLike.getApplicationContext(), String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            for (CardInfo cardInfo : data) {
                if (Integer.valueOf( friendId)==cardInfo.getUserId()) {
                    cardInfo.setIsFollow("1");
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onViewCreated, so events stop reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);

    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_interest_cyrivel_swiperefreshlayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_interest_cyrivel_recyclerView);


        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The error overlay wraps the refresh layout and asks this fragment, as layer creator, for
        // its views.
        mStatusLayout = new MyGenericStatusLayout(getActivity());
        mStatusLayout.attachTo(mRefreshLayout);
        mStatusLayout.setLayerCreator(this);
    }


    /**
     * Builds a 10-item page request. A refresh sends an empty updateTime and, on success, clears
     * data before adding the result; a next-page load sends the last card's updateTime as the
     * cursor and appends. For example, with 10 cards whose last updateTime is T, the next request
     * carries updateTime=T and the new cards follow them.
     */
    private void loadInterestedPeopleData(boolean isRefresh) {
        // The offline error screen is used only when nothing is shown yet; with cards on screen
        // the request is sent anyway and any failure lands in onFailure.
        if (CommonUtils.isNetworkUnavailable(getActivity())&&data.isEmpty()) {
            mStatusLayout.showError();
            mRefreshLayout.setRefreshing(false);
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        int pageSize = 10;
        HashMap<String, String> param = new HashMap<>();

        param.put("userId", mUserId);
        param.put("sex", "");
        param.put("pageSize", String.valueOf(pageSize));
        if (isRefresh) {
            param.put("updateTime", "");
        } else {
            // With an empty list, no updateTime key is sent at all.
            if (data.size()>0)
            param.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
          }
        param.put("postCode", "");
        param.put("lev", "");
        APIClient.get("https://api.example/app/v2/travelFriends/queryInterestingUserV3", param, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // isLoading guards footer clicks and scroll paging.
                isLoading = true;
                // A refresh hides the footer while loading; a next-page load shows the footer's
                // loading state.
                if (isRefresh) {
                    setLoadState(PeopleBaseAdapter.STATE_LOADING_INVISIBLE);
                } else {
                    setLoadState(PeopleBaseAdapter.STATE_LOADING_NEXT);
                }
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mStatusLayout.hideError();
                isLoading = false;
                // The response is parsed into a typed wrapper; a null parse skips all list and
                // footer updates but still stops the spinner below.
                HttpResp<List<CardInfo>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<CardInfo>>>() {
                });
                if (null != resp) {
                    if (10000 == resp.getResultCode()) {
                        // Clearing only after a 10000 success keeps the old cards visible if a
                        // refresh fails.
                        if (isRefresh) {
                            data.clear();
                        }
                        List<CardInfo> result = resp.getResult();
                        data.addAll(result);
                        // An empty page marks the list complete; any non-empty page, even one
                        // shorter than 10, leaves the footer ready for another load.
                        if (result.isEmpty()) {
                            mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_COMPLETE);
                        } else {
                            mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_NEXT);
                        }
                    } else if (9999 == resp.getResultCode()) {
                        setLoadState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else {
                        // Any code other than 10000 or 9999 shows the server's own message.
                        mAdapter.setCurrentLoadingState(PeopleBaseAdapter.STATE_LOADING_FAIL);
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    // One redraw here covers all three result-code branches.
                    mAdapter.notifyDataSetChanged();
                }
                mRefreshLayout.setRefreshing(false);
            }

            // A failed request switches the footer to its fail state and stops the spinner; unlike
            // the offline path, the error overlay is not shown.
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
     * Used for loading-state changes that need an immediate redraw.
     */
    public void setLoadState(int loadState) {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The swipe gesture restarts the list from the first page.
     */
    @Override
    public void onRefresh() {
        loadInterestedPeopleData(true);
    }

    /**
     * A footer click loads the next page unless a request is already in flight.
     */
    @Override
    public void onFootClickListener() {
        if (!isLoading) {
            loadInterestedPeopleData(false);
        }
    }

    @Override
    public void onItemClick(View v, CardInfo item, int position) {
        HomePageActivity.actionStart(getContext(), String.valueOf(item.getUserId()));
    }

    /**
     * Follow state is read from FansUtil rather than from the card's isFollow field: users not yet
     * followed are followed at once, while followed users need confirmation through the dialog,
     * whose confirmation comes back through onDelClick.
     */
    @Override
    public void onAttentionClick(CardInfo cardInfo) {

        if (!FansUtil.isFollowFriend(String.valueOf(cardInfo.getUserId()))) {
            attention(cardInfo.getUserId());
        } else {
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(getContext());
            }
            mCancleFollowDialog.setItem(cardInfo);
            mCancleFollowDialog.setOnDialogClickListener(this);
            mCancleFollowDialog.show();
        }
    }

    /**
     * Sends the follow request; only resultCode "10000" updates local state: FansUtil, an
     * analytics event, every card with this id (no early break, unlike the unfollow path) and
     * staticUserFollowMap. Other codes show resultMsg, or a generic server-error toast when it is
     * empty; a body that cannot be parsed is only logged.
     */
    private void attention(final int friendId) {
        APIClient.follow(mUserId, String.valueOf(friendId), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String beanConfigUrl) {
                try {
                    JSONObject jSONObject = new JSONObject(responseInfo.result);
                    if (jSONObject.optString("resultCode").equals("10000")) {

                        FansUtil.follow(getContext(), String.valueOf(friendId));
                        MobclickAgent.onEvent(getContext(), "fans_click");

                        for (CardInfo cardInfo : data) {
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId), "");
                        mAdapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("已关注");
                    } else {
                        String resultMsg = jSONObject.optString("resultMsg");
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
     * Callback from the confirmation dialog; the item is the card passed to setItem in
     * onAttentionClick.
     */
    @Override
    public void onDelClick(Object item) {
        cancelAttention((CardInfo) item);
    }

    /**
     * Counterpart of attention for unfollowing: on "10000" it clears the entry in FansUtil and
     * marks the first matching card "2"; any other code toasts resultMsg. Network failures and
     * bodies that cannot be parsed leave local state unchanged.
     */
    private void cancelAttention(CardInfo item) {
        final int friendId = item.getUserId();
        APIClient.unfollow(mUserId, String.valueOf(friendId), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String beanconUrl) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultCode = jsonObject.optString("resultCode");
                    String resultMsg = jsonObject.optString("resultMsg");

                    LogUtil.i("APP", "取消关注返回信息" + jsonObject.toString());

                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(String.valueOf(friendId));

                        for (CardInfo cardInfo : InterestFragment.this.data) {
                            if (friendId == cardInfo.getUserId()) {
                                cardInfo.setIsFollow("2");
                                break;
                            }
                        }
                        Utils.getInstance().showTextToast("取消关注");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ApplicationLike.getApplicationContext(), resultMsg , Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scrolls back to the top from the current first visible position via GoTopTask, then shows
     * the refresh spinner and reloads the first page 1.5 s later; if the task reports failure,
     * nothing happens.
     */
    public void setSmoothToTop() {
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        new GoTopTask(mRecyclerView, new OnTaskListener() {
            @Override
            public void onSuccess() {
                mRefreshLayout.setRefreshing(true);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInterestedPeopleData(true);
                    }
                }, 1500);

            }

            @Override
            public void onFailed() {

            }
        }).execute(firstVisibleItemPosition);
    }

    /**
     * Supplies no custom loading layer.
     */
    @Override
    public View createLoadingLayer() {
        return null;
    }

    /**
     * Error layer shown by showError; its reload button routes to onClick, which restarts from the
     * first page.
     */
    @Override
    public View createErrorLayer() {
        View view = View.inflate(getActivity(), R.layout.layout_netwaork_error, null);
        view.findViewById(R.id.reload).setOnClickListener(this);
        return view;
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            loadInterestedPeopleData(true);
        }
    }

    /**
     * Supplies no custom empty layer.
     */
    @Override
    public View createEmptyLayer() {
        return null;
    }
}
