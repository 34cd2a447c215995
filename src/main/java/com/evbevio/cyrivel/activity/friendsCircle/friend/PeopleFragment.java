/*
 * Shows a paged list of user cards from the travel-friends query, with pull-to-refresh, paging
 * when the list settles at its last item or the footer is clicked, a filter dialog and a follow
 * button. refreshOrUpLoadData builds its query from filterMode and the last card's updateTime,
 * then clears or appends to the shared data list that backs the adapter. When a page brings fewer
 * than five cards, a marker card is appended and later paging switches to
 * loadInterestedPeopleData. The isLoading flag blocks footer and scroll paging while a request is
 * running. EventBus events and app broadcasts trigger reloads or redraws; both are registered
 * during view or activity creation and unregistered in onDestroy.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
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
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.friendsCircle.FragmentCyrivel;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.PeopleBaseAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CardInfo;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.FriendFilterDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own refresh, click, item-click and footer listener, so every adapter
 * callback leads into the paging and follow methods below.
 */
public class PeopleFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PeopleBaseAdapter.OnItemClickListener, PeopleBaseAdapter.FootViewClick {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Handed to the adapter in initView; afterwards this class only clears or appends to it, then
     * calls notifyDataSetChanged.
     */
    private List<CardInfo> data;
    private RecyclerView listView;
    private PeopleBaseAdapter adapter;
    /**
     * Read once in init and sent as the userId parameter of both list queries.
     */
    private String userId;
    /**
     * 筛选模式
     */
    private FilterMode filterMode;
    /**
     * Created on the first filter click and reused for later clicks.
     */
    private FriendFilterDialog friendFilterDialog;
    /**
     * 是否添加兴趣人物标签
     */
    private boolean isAddInstentingItem;
    private String mLoadAllFriends ="1";
    /**
     * The listener is stored with putSerializable, so the OnPeopleScrollListener type must be
     * Serializable for this to compile.
     */
    public static PeopleFragment newInstance(FragmentCyrivel.OnPeopleScrollListener OnPeopleScrollListener) {
        PeopleFragment fragment = new PeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listener", OnPeopleScrollListener);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * filterMode gets a default here so it is never null before onCreate may replace it with a
     * saved one; both query builders dereference it.
     */
    public PeopleFragment() {
        data = new ArrayList<>();
        filterMode = new FilterMode();
        isAddInstentingItem = false;
    }

    /**
     * Created and registered in onCreateView only while null, and unregistered in onDestroy.
     */
    private FreshReceiver receiver;

    /**
     * Cached so the layout, adapter and listeners are built once per fragment instance. When the
     * view is created again, the cached view is first detached from its old parent, because a view
     * can have only one parent.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_refresh_recycleview, container, false);
            initView(rootView);
            init();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (receiver == null) {
            initReceiver();
        }
        // 加载刷新数据
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after every onCreateView, including calls that reuse the cached
                // view, so each time the view is shown it reloads the first page and scrolls to
                // the top.
                onRefresh();
            }
        }, 200);
        return rootView;
    }

    //    初始化广播
    private void initReceiver() {
        receiver = new FreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_remark");
        filter.addAction("fresh");
        filter.addAction("TOP_REFRESH");
        // Passing a broadcast permission means only senders holding Manifest.permission.BROADCAST
        // reach FreshReceiver.
        getActivity().registerReceiver(receiver, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Must run before any query, since both request builders put userId into their parameters.
     */
    private  void  init(){
        userId= UserConfig.getInstance().getUserId();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // FilterMode must be Serializable; onCreate reads it back under the same "filterMode" key.
        outState.putSerializable("filterMode",filterMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_friend:
                if (friendFilterDialog == null){
                    friendFilterDialog = new FriendFilterDialog();
                }
                // The dialog receives the current mode each time it opens. A FilterMode posted on
                // the EventBus is applied by onEventMainThread(FilterMode).
                friendFilterDialog.setFilterMode(getFilterMode());
                friendFilterDialog.show(getActivity().getSupportFragmentManager(),"FriendFilterDialog");
                break;
                default:
                    break;
        }
    }

    @Override
    public void onItemClick(View view, CardInfo item, int position) {
        UserHomePageActivity.actionToHomePage(getActivity(),String.valueOf(item.getUserId()));
    }

    @Override
    public void onFootClickListener() {
        // Uses the same branch as the scroll listener: interest pages after the marker card,
        // regular pages otherwise.
        if (!isLoading){
            if (isAddInstentingItem){
                loadInterestedPeopleData(false);
            }else {
                refreshOrUpLoadData(false,false);
            }
        }
    }

    @Override
    public void onAttentionClick(CardInfo item) {
        attention(item.getUserId());
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null) {
            // Replaces the default set in the constructor, so a recreated fragment keeps the
            // filter the user chose.
            filterMode=(FilterMode) savedInstanceState.getSerializable("filterMode");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        listView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The third argument is passed as true; its effect lies inside PeopleBaseAdapter.
        adapter = new PeopleBaseAdapter(getActivity(), data,true);
        adapter.setOnItemClickListener(this);
        adapter.setonFootClickListener(this);
        /*** RecyclerView使用设置*/
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layout);
        listView.setAdapter(adapter);
        listView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof PeopleBaseAdapter.ViewHolder) {
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        refreshLayout.setOnRefreshListener(this);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Converted once, when the decoration is created, with Utils.dip2px. Every item then
            // gets 10 dp above it and 7 dp on each side.
            int topSpace = Utils.dip2px(getActivity(), 10);
            int rightLeftSpace = Utils.dip2px(getActivity(), 7);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = topSpace;
                outRect.left = outRect.right = rightLeftSpace;
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging starts only when scrolling has stopped and the last visible position is
                // the last item the layout manager counts. For example, with 12 items it triggers
                // when position 11 is visible.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // data.size() > 0 keeps an empty list from paging, and !isLoading keeps a second
                // request from starting while one is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1) {
                    if (visibleItemCount > 0 && data.size() > 0 && !isLoading) {
                        if (isAddInstentingItem){
                            loadInterestedPeopleData(false);
                        }else {
                            refreshOrUpLoadData(false,false);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
        // Guarded because EventBus throws when the same subscriber registers twice, and
        // onActivityCreated may run again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initEvent() {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always reloads the first page and scrolls back to the top.
        refreshOrUpLoadData(true,true);
    }

    /**
     * 筛选模式接收
     * @param filter
     */
    @Subscribe
    public void onEventMainThread(FilterMode filter){
        // A new filter discards the current pages and reloads from the first page.
        this.filterMode=filter;
        refreshOrUpLoadData(true,true);
    }

    /**
     * 得到筛选模式值
     * @return
     */
    private FilterMode getFilterMode(){
        return filterMode;
    }
    /**
     * 头像修改通知到所有界面
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo info){
        if (info.isUpdateHeadIcon()) {
            adapter.setUserPhotoUrl(UserConfig.getInstance().getUserPhotoUrl());
        }
        // Redraws even when the head icon did not change, so any other profile change is shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * 关注通知到所有界面
     *
     * @param msg
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        // Only status 0 (unfollow) and status 1 (follow) are handled; other values change nothing.
        // friendId must be numeric text, since Integer.valueOf throws NumberFormatException
        // otherwise.
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            for (CardInfo info : data) {
                // Every card with this id is updated; "2" marks it not followed.
                if (Integer.valueOf(friendId) == (info.getUserId())) {
                    info.setIsFollow("2");
                }
            }
            ConversationManager.getInsance(getActivity().getApplication()).turnFamiliarToStranger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            adapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {
            // Makes the same changes as attention() makes after a successful follow: FansUtil,
            // isFollow "1" on matching cards, and an entry in the follow map.
            FansUtil.follow(getActivity(), String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            for (CardInfo info : data) {
                if (Integer.valueOf(friendId) == (info.getUserId())) {
                    info.setIsFollow("1");
                }
            }
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * 刷新或者上拉加载更多
     * @param isRefresh 是否是刷新
     * @param isScrollTop 是否滚动到顶部
     */
    private void refreshOrUpLoadData(final boolean isRefresh, final boolean isScrollTop){
        // Pages use the last card's updateTime as a cursor, 10 cards per request. For example, if
        // the last card has updateTime 1500, the next request sends updateTime=1500. A refresh, or
        // an empty list, sends an empty updateTime.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageSize", "10");
        if (isRefresh) {
            params.put("updateTime", "");
        } else {
            if (data.size() > 0) {
                params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
            } else {
                params.put("updateTime", "");
            }
        }

        if(!TextUtils.isEmpty(filterMode.getSex())){
            params.put("sex",filterMode.getSex());
        }
        if(!TextUtils.isEmpty(filterMode.getAuthen())){
            params.put("authen",filterMode.getAuthen());
        }
        // Location 1 sends only the target-area code, 2 sends the current city's postCode and
        // cityCode, and any other value sends all three.
        if (filterMode.getLocation() == 1){
            params.put("targetCode", CommonUtils.getPostCodeFromJson(UserConfig.getInstance().getTargetArea()));
        }else if (filterMode.getLocation() == 2){
            params.put("postCode", ApplicationLike.currentCityPostCode);
            params.put("cityCode",ApplicationLike.getInstance().getCurrentCityCode());
        }else {
            params.put("postCode", ApplicationLike.currentCityPostCode);
            params.put("cityCode",ApplicationLike.getInstance().getCurrentCityCode());
            params.put("targetCode", CommonUtils.getPostCodeFromJson(UserConfig.getInstance().getTargetArea()));
        }

        String url = "https://api.travelapp.example/app/v2/travelFriends/queryTravelUsers";
        // onStart sets isLoading and footer state 1 before the request runs. Both onFailure and
        // onSuccess clear isLoading, so paging is allowed again.
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                setLoadState(1);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                isLoading = false;
                if (isRefresh) {
                    // Only failed refreshes are reported to FragmentCyrivel. Failed page loads just
                    // show the toast.
                    EventBus.getDefault().post(FragmentCyrivel.RefreshResult.STATE_FAILE);
                }
                refreshLayout.setRefreshing(false);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String responseText) {
                isLoading = false;
                String result1 = resp.result;
                // A TypeReference keeps the generic type, so the result parses as a List of
                // CardInfo and not as untyped JSON maps.
                HttpResp<List<CardInfo>> result = JSON.parseObject(result1, new TypeReference<HttpResp<List<CardInfo>>>(){});
                if (result != null) {
                    // Only code 10000 changes the list. Codes 9999 and 9998 show their own toasts,
                    // and any other code only sets footer state 3. A null parse result changes
                    // nothing except stopping the refresh spinner.
                    if (result.getResultCode() == 10000) {
                        if (isRefresh) {
                            // The list is cleared only after a refresh succeeds, so a failed
                            // refresh keeps the cards already shown.
                            data.clear();
                            isAddInstentingItem = false;
                        }
                        List<CardInfo> respData=result.getResult();
                        data.addAll(respData);
                        // 不满5个用户则加兴趣人物标签查询
                        if (respData.size()<5){
                            // Example: a page with 3 cards appends the 3 cards, then a marker card
                            // with interesting=true, then loads the first interest page. A full
                            // page of 10 leaves normal paging in place.
                            CardInfo info = new CardInfo();
                            info.setInteresting(true);
                            data.add(info);
                            isAddInstentingItem = true;
                            // true makes the interest query start with an empty updateTime.
                            loadInterestedPeopleData(true);
                        }
                        adapter.notifyDataSetChanged();
                        if (isScrollTop) {
                            listView.smoothScrollToPosition(0);
                        }
                    } else if(result.getResultCode() == 9999){
                        // The footer state is set only on error here. On success it stays as
                        // onStart left it, unless the interest request changes it.
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else if(result.getResultCode() == 9998){
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_5);
                    }else {
                        setLoadState(3);
                    }


                }
                // Reached for every response that arrives, parsed or not, so the refresh spinner
                // never stays on after a reply.
                refreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * 设置加载状态
     * @param loadState
     */
    private void setLoadState(int loadState){
        // Each state change redraws the whole list, not just the footer.
        adapter.setCurrentLoadingState(loadState);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts true, so footer and scroll paging stay blocked until the first request finishes.
     * onRefresh does not check it.
     */
    private boolean isLoading=true;
    /**
     * 加载推荐感兴趣的人数据
     * @param isRefresh 是否是刷新
     */
    private void loadInterestedPeopleData(final boolean isRefresh) {
        // Sends no location parameters. Sex and authen are always present, as empty strings when
        // unset, and pageSize is 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if(TextUtils.isEmpty(filterMode.getSex())){
            params.put("sex",  "");
        }else {
            params.put("sex",  filterMode.getSex());
        }
        if(TextUtils.isEmpty(filterMode.getAuthen())){
            params.put("authen",  "");
        }else {
            params.put("authen",  filterMode.getAuthen());
        }
        params.put("pageSize", "1");
        // A non-refresh call on an empty list sends no updateTime at all, not an empty one.
        if(isRefresh){
            params.put("updateTime", "");
        } else if(data.size() > 0){
            params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        }

        String url = "https://api.travelapp.example/app//v2/travelFriends/queryInterestingUser";
        APIClient.get(url,params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading=true;
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                isLoading=false;
                HttpResp<List<CardInfo>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<CardInfo>>>() {
                });
                if (result != null) {
                    // On code 10000, an empty result sets footer state 2 and a non-empty one sets
                    // state 1. Any other code sets state 3 and shows the server's message.
                    if (10000 == result.getResultCode()) {
                        List<CardInfo> cardInfos = result.getResult();
                        data.addAll(cardInfos);
                        if (cardInfos.isEmpty()){
                            adapter.setCurrentLoadingState(2);
                        }else {
                            adapter.setCurrentLoadingState(1);
                        }
                    }else {
                        adapter.setCurrentLoadingState(3);
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                    adapter.notifyDataSetChanged();
                }

                LogUtil.i("cyrivel", "推荐感兴趣的人上拉" + resp.result);
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // isLoading is cleared here too, so a failed interest page does not block later
                // paging.
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
                isLoading=false;
            }
        });
    }
    /**
     * 关注
     */
    private void attention(final int friendId){
        // POSTs the follow through HttpUtilsSign. resultCode is compared as the string "10000",
        // not as a number.
        UserConfig user=UserConfig.getInstance();
        HttpUtilsSign http=new HttpUtilsSign();
        RequestParams params=new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(friendId));
        params.addBodyParameter("userId",user.getUserId());
        String url  = "https://api.travelapp.example/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseText) {
                JSONObject result= null;
                try {
                    result = new JSONObject(responseInfo.result);
                    // On success, every card with this id is marked followed and the id goes into
                    // the shared follow map, so other screens can see it.
                    if (result.optString("resultCode").equals("10000")) {
                        FansUtil.follow(getActivity(), String.valueOf(friendId));
                        MobclickAgent.onEvent(getActivity(), "fans_click");
                        for (CardInfo info : data) {
                            if (friendId == (info.getUserId())) {
                                info.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId), "");
                        adapter.notifyDataSetChanged();
                        Toast.makeText(ApplicationLike.getApplicationContext(), "已关注", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ApplicationLike.getApplicationContext(), "关注失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that is not JSON only prints the stack trace; no toast is shown
                    // and no card changes.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }
  /**
   * Inner class, so it reads the fragment's adapter and list directly. "action_remark" only
   * redraws and "fresh" reloads the first page.
   */
  class FreshReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
          if (intent != null) {
              // The if-else handles "action_remark" and "fresh" only; "TOP_REFRESH" is checked
              // separately below.
              if (intent.getAction().equals("action_remark")) {
                  adapter.notifyDataSetChanged();
              } else if (intent.getAction().equals("fresh")) {
                  refreshOrUpLoadData(true,true);
              }
              // Jumps to the top without animation before reloading, and the reload then scrolls
              // smoothly to position 0 again.
              if ("TOP_REFRESH".equals(intent.getAction())) {
                  listView.scrollToPosition(0);
                  refreshOrUpLoadData(true,true);
              }
          }
      }
  }

}
