/*
 * Shows a paged, pull-to-refresh list of people cards fetched from the server, and lets the user
 * open a person's home page or follow and unfollow them. When the view is created, the fragment
 * registers on EventBus, reads the current user id, builds the RecyclerView and adapter, and
 * schedules the first load. Later pages load when scrolling settles on the last item or when the
 * footer is tapped; the last card's updateTime is sent as the cursor. Network callbacks and event
 * handlers change the shared data list, then notify the adapter, and isLoading holds back new page
 * requests while one is pending. Follow changes are copied into ApplicationLike's static follow
 * and remark maps and into ConversationManager.
 */
package com.evbevio.cyrivel.activity.message.friend;

import android.graphics.Rect;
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
import com.evbevio.cyrivel.activity.GoTopTask;
import com.evbevio.cyrivel.activity.OnTaskListener;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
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
 * Acts as the refresh, footer, item-click, unfollow-dialog, status-layer and reload-button
 * listener for its own views.
 */
public class InterestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        PeopleBaseAdapter.FootViewClick, PeopleBaseAdapter.OnItemClickListener, CyrivelCancleFollowDialog.OnDialogClickListener, GenericStatusLayout.ILayerCreator, View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to PeopleBaseAdapter in initData; every change made here is
     * followed by notifyDataSetChanged.
     */
    private List<CardInfo> data;
    private LinearLayoutManager mLinearLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    private PeopleBaseAdapter mAdapter;
    private MyGenericStatusLayout mStatusLayout;
    private String mUserId;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only for the delayed
     * reload in setSmoothToTop.
     */
    private Handler mHandler = new Handler();
    /**
     * Created on the first unfollow attempt and reused afterwards.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    /**
     * True from a list request's onStart until its onSuccess or onFailure; both paging triggers
     * check it first.
     */
    private boolean isLoading;

    /**
     * Puts isShowHeader into the arguments bundle under that key, so the flag is kept when the
     * system recreates the fragment.
     */
    public static InterestFragment getInstence(boolean isShowHeader) {
        InterestFragment f = new InterestFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isShowHeader", isShowHeader);
        f.setArguments(arg);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_interest, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, and unregistering happens only
        // in onDestroy, so a recreated view would otherwise register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(view);
    }

    private void init(View view) {
        // Read once here and sent as userId in the list, follow and unfollow requests.
        mUserId = UserConfig.getInstance().getUserId();
        // Order matters: initData needs mRecyclerView from initView, and initEvent needs the
        // mAdapter that initData creates.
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
                // The cast relies on the LinearLayoutManager set in initView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();      //获取RecyclerView的item总数
                int lastItem = layoutManager.findLastVisibleItemPosition(); //获取显示的最后可见的item位置
                int visibleItemCount = recyclerView.getChildCount();  //加载的界面中可见的item的个数
                // 如果滑到底部
                if ( newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItem == (totalCount - 1)
                        && visibleItemCount > 0 && data.size()>0 && !isLoading
                         ) {
                    // Loads the next page only when scrolling has stopped, the last adapter
                    // position is on screen, the list already holds cards and no request is
                    // pending; for example, with 10 items lastItem must be 9. The data.size()
                    // check keeps scrolling on an empty list from starting a cursorless page
                    // request.
                    loadInterestedPeopleData(false);
                }
            }
        });
    }

    private void initData() {
        data = new ArrayList<>();
        // The first load is posted 200 ms ahead, so it runs after the adapter below has been
        // created and attached, even though it is scheduled first.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterestedPeopleData(true);
            }
        }, 200);

        mAdapter = new PeopleBaseAdapter(getContext(), data, true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
        // A user-info change only redraws the existing cards; no data is reloaded.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        // Status 0 marks the friend as unfollowed (isFollow "2"), status 1 marks them as followed
        // (isFollow "1"); any other value is ignored.
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            for (CardInfo info : data) {
                // friendId is parsed as an Integer for the comparison, so a non-numeric id throws
                // NumberFormatException; only the first matching card is updated.
                if (Integer.valueOf(friendId) == info.getUserId()) {
                    info.setIsFollow("2");
                    break;
                }
            }
            // On unfollow, the remark entry, the conversation's familiar status and the follow-map
            // entry are all cleared for this id, the same as in cancelAttention.
            ConversationManager.getInsance(ApplicationLike.getApplicationContext()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            mAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {
            FansUtil.follow(ApplicationLike.getApplicationContext(), String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            for (CardInfo info : data) {
                if (Integer.valueOf(friendId) == info.getUserId()) {
                    info.setIsFollow("1");
                    break;
                }
            }
            // Put with an empty value; only the key's presence is recorded.
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_interest_cyrivel_swiperefreshlayout);

        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.activity_interest_cyrivel_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Gives every item a 10 dp gap on top and 7 dp on each side, converted to pixels through
        // Utils.dip2px each time offsets are computed.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int topSpace = Utils.dip2px(getContext(),10);
                int rightLeftSpace = Utils.dip2px(getContext(),7);
                outRect.top = topSpace;
                outRect.right = rightLeftSpace;
                outRect.left = rightLeftSpace;
            }
        });
        // The status layout is attached over the refresh layout, and this fragment supplies its
        // layers through the ILayerCreator callbacks below.
        mStatusLayout = new MyGenericStatusLayout(getActivity());
        mStatusLayout.attachTo(mRefreshLayout);
        mStatusLayout.setLayerCreator(this);
    }

    /**
     * isRefresh true fetches the first page and replaces the list; false fetches the page after
     * the last loaded card and appends it.
     */
    private void loadInterestedPeopleData(final boolean isRefresh) {
        // The offline error layer is shown only when nothing is loaded yet; with cards already on
        // screen the request is still sent, and onFailure reports the problem.
        if (CommonUtils.isNetworkUnavailable(getActivity()) && data.isEmpty()) {
            mStatusLayout.showError();
            mRefreshLayout.setRefreshing(false);
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mUserId);
            params.put("sex", "");
            params.put("pageSize", "10");

            // A refresh sends an empty updateTime to get the newest page. Paging sends the last
            // card's updateTime, so with cards A..J loaded the next request carries J's
            // updateTime. If the list is empty and this is not a refresh, no updateTime key is
            // sent at all.
            if (isRefresh) {
                params.put("updateTime", "");
            } else if (data.size() > 0) {
                params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
            }

            params.put("postCode", "");
            params.put("lev", "");
            String url = "https://api.service.example/svc/app/v2/travelFriends/queryInterestingUserV3";
            APIClient.get(url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // isLoading is set when the request starts and cleared in both onSuccess and
                    // onFailure. The footer click and the scroll listener check it.
                    isLoading = true;
                    // Refresh and paging set different adapter loading states so the footer can
                    // show the matching indicator.
                    if (isRefresh) {
                        setLoadState(4);
                    } else {
                        setLoadState(1);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp) {
                    mStatusLayout.hideError();
                    isLoading = false;
                    HttpResp<List<CardInfo>> result = JSON.parseObject(resp.result,
                            new TypeReference<HttpResp<List<CardInfo>>>() {
                            });

                    if (result != null) {
                        // 10000 is the success code; only on success does the list change.
                        if (10000 == result.getResultCode() ) {
                            if (isRefresh) {
                                // Clearing happens only on refresh, after the response arrives, so
                                // the old cards stay visible while the request is pending.
                                data.clear();
                            }
                            List<CardInfo> cardInfos = result.getResult();
                            data.addAll(cardInfos);
                            // Only an empty page sets state 2. A short page, such as 3 cards when
                            // pageSize is 10, still sets state 1, so one more request is made
                            // before the end state shows.
                            if (cardInfos.isEmpty()){
                                mAdapter.setCurrentLoadingState(2);
                            }else {
                                mAdapter.setCurrentLoadingState(1);
                            }
                        } else if (result.getResultCode() == 9999) {
                            setLoadState(3);
                            Utils.getInstance().showTextToast(R.string.reset_fail_6);
                        } else {
                            mAdapter.setCurrentLoadingState(3);
                            Utils.getInstance().showTextToast(result.getResultMsg());
                        }
                        // Redraws after every branch of a non-null result, including the failure
                        // codes.
                        mAdapter.notifyDataSetChanged();
                    }

                    // Stops the refresh spinner even when the response did not parse to a result.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException e, String message) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    setLoadState(3);
                    mRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            });
        }
    }

    /**
     * Sets the adapter's loading state and redraws in one step; used for the footer states in the
     * list request callbacks.
     */
    public void setLoadState(int loadState) {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull gesture always reloads from the first page.
        loadInterestedPeopleData(true);
    }

    @Override
    public void onFootClickListener() {
        // Ignores footer taps while a list request is pending, so pages are not requested twice.
        if (!isLoading){
            loadInterestedPeopleData(false);
        }
    }

    @Override
    public void onItemClick(View view, CardInfo item, int position) {
        // Passes the card's numeric user id to the home-page screen as a string.
        UserHomePageActivity.actionToHomePage(getContext(), String.valueOf(item.getUserId()));
    }

    @Override
    public void onAttentionClick(CardInfo item) {
        // Decides follow or unfollow from FansUtil's record rather than from the card's isFollow
        // field.
        boolean isFollowed = FansUtil.isFollowFriend(String.valueOf(item.getUserId()));
        if (!isFollowed) {
            attention(item.getUserId());
        } else {
            // The current card and listener are set again on each show, so onDelClick receives the
            // card that was tapped last.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(getContext());
            }
            mCancleFollowDialog.setItem(item);
            mCancleFollowDialog.setOnDialogClickListener(this);
            mCancleFollowDialog.show();
        }
    }

    /**
     * Sends a POST to create the friend relation; local follow state changes only after the server
     * returns resultCode "10000".
     */
    private void attention(final int friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(friendId));
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/svc/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.optString("resultCode").equals("10000")) {
                        FansUtil.follow(getContext(), String.valueOf(friendId));
                        MobclickAgent.onEvent(getContext(), "fans_click");
                        // There is no break here, so every card with this id is marked as
                        // followed; cancelAttention stops at the first match.
                        for (CardInfo info : data) {
                            if (friendId == info.getUserId()) {
                                info.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId), "");
                        mAdapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("已关注");
                    } else {
                        // Shows the server's resultMsg when it has one, otherwise a generic
                        // server-error text.
                        String resultMsg = json.optString("resultMsg");
                        if (!TextUtils.isEmpty(resultMsg)) {
                            Utils.getInstance().showTextToast(resultMsg);
                        } else {
                            Utils.getInstance().showTextToast("服务器异常!");
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only printed; no toast is shown and no
                    // state changes.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    @Override
    public void onDelClick(Object item) {
        // The item is the CardInfo that onAttentionClick passed to the dialog through setItem.
        cancelAttention((CardInfo) item);
    }

    /**
     * Sends a POST to remove the relation; on resultCode "10000" it reverses the local follow
     * state the same way as the status-0 event.
     */
    private void cancelAttention(CardInfo item) {
        final int friendId = item.getUserId();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", "" + friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/svc/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(getContext(), "" + friendId);
                        for (CardInfo info : data) {
                            if (friendId == info.getUserId()) {
                                info.setIsFollow("2");
                                break;
                            }
                        }

                        ApplicationLike.staticUserRemarkMap.remove("" + friendId);
                        ConversationManager.getInsance(ApplicationLike.getApplicationContext()).turnFamiliarToStanger("" + friendId);
                        ApplicationLike.staticUserFollowMap.remove("" + friendId);
                        Utils.getInstance().showTextToast("取消关注");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On any other code, the raw resultMsg is shown in a Toast, even if it is
                        // empty.
                        Toast.makeText(ApplicationLike.getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * GoTopTask scrolls up from the first visible position. On success, the spinner is shown and a
     * full refresh runs 1500 ms later on mHandler; on failure, nothing happens.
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

    @Override
    public View createLoadingLayer() {
        return  null;
    }

    @Override
    public View createEmptyLayer() {
        return null;
    }

    @Override
    public View createErrorLayer() {
        // Inflates the network-error layer and wires its reload button to this fragment's onClick.
        View layout = View.inflate(getActivity(), R.layout.layout_netwaork_error,null);
        layout.findViewById(R.id.reload).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // The reload button triggers a first-page refresh, the same as a pull gesture.
        switch (v.getId()){
            case R.id.reload:
                loadInterestedPeopleData(true);
                break;
        }
    }


}
