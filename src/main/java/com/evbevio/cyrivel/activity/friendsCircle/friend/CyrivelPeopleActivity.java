/*
 * Shows a pull-to-refresh, paged list of traveler cards loaded from one of two endpoints, chosen
 * by an intent extra: a filtered people query, or a similar-trip query keyed by a post code.
 * refreshOrUpLoadData pages by sending the last card's updateTime as a cursor. When the people
 * query reports everything loaded, it appends a marker card and hands paging over to
 * loadInterestedPeopleData. The shared data list and the isLoading, isNoMoreData and
 * isAddInstentingItem flags decide which loader the scroll listener and the footer call. Follow
 * and unfollow requests, and EventBus events, set isFollow on every card with the matching user id
 * and update the app-wide follow caches.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.util.DoubleClick;
import com.evbevio.cyrivel.tools.GoTopTask;
import com.evbevio.cyrivel.tools.OnDoubleClickListener;
import com.evbevio.cyrivel.tools.OnTaskListener;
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
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.evbevio.cyrivel.view.dialog.CyrivelDialog;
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

public class CyrivelPeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PeopleBaseAdapter.FootViewClick,
        PeopleBaseAdapter.OnItemClickListener, CyrivelCancleFollowDialog.OnDialogClickListener
{
    private static final String TAG = "CyrivelPeopleActivity";

    /**
     * Values for EXTRA_FROM_WHERE, with people as the default. refreshOrUpLoadData only tests for
     * EXTRA_FROM_PEOPLE, so any other value takes the similar-trip endpoint.
     */
    public static final int EXTRA_FROM_PEOPLE = 0;
    public static final int EXTRA_FROM_SIMILAR = 1;
    /**
     * Private key that only the three-argument actionStart writes, and that initData reads only in
     * similar-trip mode.
     */
    private static final String EXTRA_TO_CITY_POST_CODE = "CyrivelPeopleActivity_EXTRA_TO_CITY_POST_CODE";
    public static final String EXTRA_FROM_WHERE = "CyrivelPeopleActivity_EXTRA_FROM_WHERE";
    /**
     * Holds the same key string as EXTRA_FROM_WHERE, so both constants name one extra.
     */
    public static final String EXTRA_ACTION_FROM = "CyrivelPeopleActivity_EXTRA_FROM_WHERE";
    private RecyclerView mRecyclerView;
    private PeopleBaseAdapter mAdapter;
    /**
     * Created in initData and handed to the adapter there. Every loader and follow handler changes
     * this list and then calls notifyDataSetChanged.
     */
    private List<CardInfo> data;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * True from a loader's onStart until its success or failure callback. While it is true, the
     * scroll listener and the footer click start no new load.
     */
    private boolean isLoading;
    private LinearLayoutManager mLinearLayoutManager;
    private CyrivelDialog mFilterDialog;
    /**
     * Set when the server's expand field equals EXPAND_LOAD_ALL. After that, a load-more in
     * refreshOrUpLoadData either returns or starts again with an empty cursor.
     */
    private boolean isNoMoreData;
    /**
     * True once the interesting-people marker card has been appended, which switches load-more
     * over to loadInterestedPeopleData. A successful refresh clears it.
     */
    private boolean isAddInstentingItem;
    private String mUserId;
    /**
     * 标记从哪里跳转过来
     */
    private int mFromWhere;
    /**
     * True only for EXTRA_FROM_SIMILAR. In that mode the filter button is hidden and load-more
     * always uses refreshOrUpLoadData.
     */
    private boolean isFromSimilar;
    /**
     * Sent as postCode to the similar-trip endpoint. It stays null when the two-argument
     * actionStart opened the screen.
     */
    private String mPostCode;
    /**
     * onActivityResult forwards a chosen city name to the filter dialog only for this request
     * code.
     */
    public static final int REQUEST_CHOOSE_CITY = 110;
    /**
     * Filter applied to both people queries. It is replaced by saved state in onCreate and by
     * posted FilterMode events.
     */
    private FilterMode filterMode = new FilterMode();
    /**
     * Created on the first unfollow tap and reused afterwards.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    private int mLastClickPostion = -1;
    /**
     * Posts the delayed refresh that follows a double-tap scroll to top.
     */
    private Handler mHandler = new Handler();

    /**
     * Opens the list with a post code, which is what the similar-trip query sends.
     */
    public static void actionStart(Context context, int fromWhere, String postCode)
    {

        Intent intent = new Intent(context, CyrivelPeopleActivity.class);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        intent.putExtra(EXTRA_TO_CITY_POST_CODE, postCode);
        context.startActivity(intent);
    }

    /**
     * Opens the list without a post code, so a similar-trip query started this way sends a null
     * postCode.
     */
    public static void actionStart(Context context, int fromWhere)
    {

        Intent intent = new Intent(context, CyrivelPeopleActivity.class);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        context.startActivity(intent);
    }

    /**
     * The order matters here. initView creates the views that initData uses, and initData creates
     * mAdapter, which initEvent registers listeners on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Restores the filter saved by onSaveInstanceState so the first load after recreation uses
        // it.
        if (savedInstanceState != null) {
            filterMode = (FilterMode) savedInstanceState.getSerializable("filterMode");
        }
        setContentView(R.layout.activity_cyrivel_people);
        EventBus.getDefault().register(this);
        mUserId = UserConfig.getInstance().getUserId();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("filterMode",filterMode);
    }

    /**
     * Requires mAdapter, mRecyclerView and the title views to exist already, so it runs after
     * initView and initData.
     */
    private void initEvent()
    {
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setonFootClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Load-more fires only when scrolling stops with the last item visible and more
                // than one card present. Like the footer click, this listener is skipped while a
                // request is in flight.
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == itemCount - 1 && childCount > 0 && data.size() > 1)
                {
                    // Similar-trip mode always pages its own endpoint. The people list pages
                    // interesting people once the marker card has been added.
                    if (isFromSimilar) {
                        refreshOrUpLoadData(false, false);
                    } else if (isAddInstentingItem) {
                        loadInterestedPeopleData(false);
                    }else {
                        refreshOrUpLoadData(false, false);
                    }
                }
            }
        });
        titleRightImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built on each tap and kept in mFilterDialog, so onActivityResult
                // can pass the city to the one showing now.
                mFilterDialog = new CyrivelDialog(CyrivelPeopleActivity.this);
                mFilterDialog.setFilterMode(getFilterMode());
                mFilterDialog.show();
            }
        });
        // A double tap on the title bar runs GoTopTask from the first visible position. When that
        // succeeds, the spinner is shown and a full refresh starts 1500 ms later.
        DoubleClick.setOnDoubleClickListener(titleBarLayout, new OnDoubleClickListener()
        {
            @Override
            public void OnDoubleClick(View v)
            {
                int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                new GoTopTask(mRecyclerView, new OnTaskListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        mRefreshLayout.setRefreshing(true);
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshOrUpLoadData(true, true);
                            }
                        }, 1500);

                    }

                    @Override
                    public void onFailed()
                    {

                    }
                }).execute(firstVisibleItemPosition);
            }
        });

    }

    /**
     * Returns the field itself, so the dialog gets the same FilterMode instance the loaders read.
     */
    private FilterMode getFilterMode()
    {
        return filterMode;
    }

    @Override
    protected boolean showTitleBarDivider()
    {
        return false;
    }

    /**
     * data must exist before the adapter is built. The first load is posted with a 200 ms delay so
     * that it runs after the adapter below is set, because its onStart calls setLoadState on
     * mAdapter.
     */
    private void initData()
    {
        mFromWhere = getIntent().getIntExtra(EXTRA_FROM_WHERE, EXTRA_FROM_PEOPLE);
        if (mFromWhere == EXTRA_FROM_SIMILAR) {
            isFromSimilar = true;
            // INVISIBLE rather than GONE keeps the button's space in the title bar.
            titleRightImage.setVisibility(View.INVISIBLE);
            mPostCode = getIntent().getStringExtra(EXTRA_TO_CITY_POST_CODE);
        }
        data = new ArrayList<>();
        mRecyclerView.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                refreshOrUpLoadData(true, true);
            }
        },200);

        mAdapter = new PeopleBaseAdapter(this, data, true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView()
    {
        titleBack.setText("返回");
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titleText.setText("途友");
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.drawable.tuyou_btn_chose);
        titleRightImage.setBackgroundResource(R.drawable.item_bg_selector);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_people_cyrivel_swiperefreshlayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        mRecyclerView = (RecyclerView) findViewById(R.id.activity_people_cyrivel_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Gives every card a 10 dp top margin and a 7 dp margin on the left and right, with no
        // bottom margin, converted to pixels on each call.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
        {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                int vSpace = Utils.dip2px(mContext, 10);
                int hSpace = Utils.dip2px(mContext, 7);
                outRect.top = vSpace;
                outRect.right = hSpace;
                outRect.left = hSpace;
            }
        });
    }

    /**
     * A swipe gesture reloads from the first page and scrolls back to the top.
     */
    @Override
    public void onRefresh()
    {
        refreshOrUpLoadData(true, true);
    }

    /**
     * Builds the query and sends it. A refresh sends an empty updateTime. A load-more sends the
     * last card's updateTime, so if the last of 20 cards has updateTime 1500, the request carries
     * "1500". If the list is empty or isNoMoreData is set, the method returns when more than one
     * card is present, and otherwise restarts with an empty cursor.
     */
    private void refreshOrUpLoadData(final boolean isRefresh, final boolean isScrollTop)
    {

        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);

        if (isRefresh)
        {
            params.put("updateTime", "");
        } else
        {
            if (data.size() > 0 && !isNoMoreData)
            {
                params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
            } else {
                     if (data.size()>1) return;
                    params.put("updateTime", "");

            }
        }
        // Only the people endpoint is filtered. The location filter is a JSON string reduced to a
        // post code, unset sex and location are sent as empty strings, and lev is always sent, for
        // example level 3 as "3".
        if (mFromWhere == EXTRA_FROM_PEOPLE)
        {

            if (!TextUtils.isEmpty(filterMode.getLocationFilter()))
            {
                String locationJson = filterMode.getLocationFilter();
                String postCode = CommonUtils.getPostCodeFromJson(locationJson);

                params.put("postCode", postCode);
            } else
            {
                params.put("postCode", "");
            }
            if (!TextUtils.isEmpty(filterMode.getSex()))
            {
                params.put("sex", filterMode.getSex());
            } else
            {
                params.put("sex", "");
            }
            int level = filterMode.getLevel();
            params.put("lev", level + "");
            url = "https://api.travelfriends.example/cyrivel/app/v2/travelFriends/queryTravelUsersV3";
        } else
        {
            //相似行程
            params.put("postCode", mPostCode);
            url = "https://api.travelfriends.example/cyrivel/app/v2/mytrip/getMyTripUserList";
        }
        APIClient.get(url, params, new RequestCallBackChild()
        {
            // Load state 4 marks a refresh in progress and 1 marks a load-more, the same footer
            // codes the rest of this class uses: 1 more, 2 all loaded, 3 error.
            @Override
            public void onStart()
            {
                super.onStart();
                isLoading = true;
                if (isRefresh)
                {
                    setLoadState(4);
                } else
                {
                    setLoadState(1);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String body)
            {
                isLoading = false;
                String result = resp.result;
                // If the body cannot be parsed into a response, no branch below runs and only the
                // spinner is stopped.
                HttpResp<List<CardInfo>> result1 = JSON.parseObject(result, new TypeReference<HttpResp<List<CardInfo>>>()
                { });
                if (result1 != null)
                {
                    if (result1.getResultCode() == 10000)
                    {
                        // On a refresh the old cards and the marker flag are cleared before the
                        // new page is added, so the page replaces the list rather than extending
                        // it.
                        if (isRefresh)
                        {
                            data.clear();
                            isAddInstentingItem = false;

                        }
                        List<CardInfo> respData = result1.getResult();
                        data.addAll(respData);
                        // When the server reports everything loaded, the people list appends a
                        // blank CardInfo flagged as interesting, which acts as a separator, and
                        // fetches the first page of interesting people at once. The similar-trip
                        // list just shows the all-loaded footer.
                        if (TextUtils.equals(result1.getExpand(), HttpResp.EXPAND_LOAD_ALL)){
                            isNoMoreData = true ;
                            CardInfo info = new CardInfo();
                            if (mFromWhere == EXTRA_FROM_PEOPLE){
                                  /*标记推荐可能感兴趣的人*/
                                  info.setInteresting(true);
                                  data.add(info);
                                  isAddInstentingItem = true;
                                  loadInterestedPeopleData(true);
                            }else {
                                /*标记列表数据已经加载完*/
                                setLoadState(2);
                            }
                        }else {
                            isNoMoreData = false ;
                            setLoadState(1);
                        }
                        // Every caller that refreshes also asks for this scroll. Load-more calls
                        // never scroll.
                        if (isScrollTop)
                            mRecyclerView.smoothScrollToPosition(0);
                        mAdapter.notifyDataSetChanged();
                    } else if (result1.getResultCode() == 9999)
                    {
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else if (result1.getResultCode() == 9998)
                    {
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_5);
                    }else {
                        setLoadState(3);
                    }
                }

                // Stops the spinner for both parsed and unparsed responses, so a swipe refresh
                // never stays spinning after a reply.
                mRefreshLayout.setRefreshing(false);
            }


            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String message)
            {
                super.onFailure(error, message);
                isLoading = false;
                // Only a failed refresh is reported to FragmentCyrivel through EventBus. A failed
                // load-more only shows a toast.
                if (isRefresh)
                {
                    EventBus.getDefault().post(FragmentCyrivel.RefreshResult.STATE_FAILE);
                }
                mRefreshLayout.setRefreshing(false);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
            }
        });

    }

    /**
     * Pairs with the register call in onCreate, so events stop reaching this activity once it is
     * destroyed.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置上拉加载的状态
     */
    private void setLoadState(int loadState)
    {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载可能感兴趣的人的数据
     */
    private void loadInterestedPeopleData(final boolean isRefresh)
    {
        String url;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        if (TextUtils.isEmpty(filterMode.getSex()))
        {
            params.put("sex","");
        }else {
            params.put("sex",filterMode.getSex());
        }
        params.put("pageSize","1");
        if (isRefresh)
        {
            params.put("updateTime", "");
        } else
        {
            if (data.size() > 0)
                params.put("updateTime", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        }
        if (!TextUtils.isEmpty(filterMode.getLocationFilter()))
        {
            String locationJson = filterMode.getLocationFilter();
            String postCode = CommonUtils.getPostCodeFromJson(locationJson);
            params.put("postCode", postCode);
        } else
        {
            params.put("postCode", "");
        }
        int level = filterMode.getLevel();
        params.put("lev", level + "");
        url = "https://api.travelfriends.example/cyrivel/app/v2/travelFriends/queryInterestingUserV3";
        APIClient.get(url, params, new RequestCallBack<String>()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                isLoading = true;
                /*先标记加载更多*/
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                // The new cards go after the marker card. An empty page sets footer 2, meaning the
                // end was reached, and a non-empty page sets footer 1. A non-success code sets
                // footer 3 and shows the server's message.
                isLoading = false;
                HttpResp<List<CardInfo>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<CardInfo>>>()
                { });
                if (result != null){
                    if (10000 == result.getResultCode()) {
                        List<CardInfo> cardInfos = result.getResult();
                        data.addAll(cardInfos);
                        if (cardInfos.isEmpty()){
                          //标记加载结束
                            mAdapter.setCurrentLoadingState(2);
                        }else {
                          //标记加载更多
                            mAdapter.setCurrentLoadingState(1);
                        }
                    } else
                    {
                        mAdapter.setCurrentLoadingState(3);
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                    // Runs only when the body parsed, and redraws once for the card and footer
                    // changes above.
                    mAdapter.notifyDataSetChanged();
                }
                LogUtil.i("cyrivel","推荐感兴趣的人上拉" + responseInfo.result);
            }

            // The error footer lets the user tap to retry through onFootClickListener.
            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg)
            {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
                isLoading = false;
            }
        });
    }

    /**
     * A footer tap continues with whichever loader is active, and is ignored while a request is in
     * flight.
     */
    @Override
    public void onFootClickListener()
    {
        if (!isLoading) {
            if (isAddInstentingItem) {
                loadInterestedPeopleData(false);
            }else {
                refreshOrUpLoadData(false,false);
            }
        }
    }

    /**
     * Opens the tapped user's home page, passing the numeric user id as a string.
     */
    @Override
    public void onItemClick(View view, CardInfo item, int position)
    {
        UserHomePageActivity.actionToHomePage(mContext, String.valueOf(item.getUserId()));
    }

    /**
     * Follow state is read from FansUtil rather than the card. Following happens at once, while
     * unfollowing asks for confirmation first, and the dialog's confirm button leads to
     * onDelClick.
     */
    @Override
    public void onAttentionClick(CardInfo item) {
        boolean isFollowed = FansUtil.isFollowFriend(String.valueOf(item.getUserId()));
        if (!isFollowed) {//未关注，点击关注
            attention(item.getUserId());
        } else {//已经关注了，提示是否确定取消关注
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(this);
            }
            // The item and listener are reset on every show because the one dialog is reused for
            // different cards.
            mCancleFollowDialog.setItem(item);
            mCancleFollowDialog.setOnDialogClickListener(this);
            mCancleFollowDialog.show();
        }
    }

    /**
     * Posts an unfollow for the card's user. On result code "10000" it updates FansUtil, the
     * cards, the remark and follow caches and the conversation. Any other code shows the server's
     * message, and a body that is not JSON is only printed.
     */
    private void cancelAttention(final CardInfo item) {
        final int friendId = item.getUserId();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId + "");
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.travelfriends.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String body) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + json.toString());
                    if (resultCode.equals("10000")) {
                      FansUtil.cancelFollow(friendId + "");
                        // Every card with this user id is marked "2", which means not
                        // followed. The remark and follow caches are cleared, and the conversation
                        // is moved back to stranger.
                        for (CardInfo info : data){
                            if (friendId == info.getUserId()){
                                info.setIsFollow("2");
                            }
                        }
                        ApplicationLike.staticUserRemarkMap.remove(friendId + "");
                        ConversationManager.getInsance(getApplication()).turnFamiliarToStranger(friendId+"");
                        ApplicationLike.staticUserFollowMap.remove(friendId+"");
                        Utils.getInstance().showTextToast("取消关注");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts a follow. On result code "10000" it records the follow in FansUtil, logs the
     * fans_click analytics event, marks every card with this id "1" (followed), and adds an
     * empty-valued entry to the follow cache.
     */
    private void attention(final int friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", String.valueOf(friendId));
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.travelfriends.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo,String body) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    if (resultCode.equals("10000")) {
                        FansUtil.follow(CyrivelPeopleActivity.this,String.valueOf(friendId));
                        MobclickAgent.onEvent(CyrivelPeopleActivity.this, "fans_click");
                        for (CardInfo info : data){
                            if (friendId == info.getUserId()){
                                info.setIsFollow("1");
                            }
                        }
                        ApplicationLike.staticUserFollowMap.put(String.valueOf(friendId),"");
                        mAdapter.notifyDataSetChanged();
                        Utils.getInstance().showTextToast("已关注");
                    } else {
                        // Shows the server's message when it has one, and otherwise a generic
                        // server-error text.
                        String resultMsg = json.optString("resultMsg");
                        if (!TextUtils.isEmpty(resultMsg))
                        {
                            Utils.getInstance().showTextToast(resultMsg);
                        }else {
                            Utils.getInstance().showTextToast("服务器异常!");
                        }
                    }
                } catch (JSONException e) {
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
     * Any posted FilterMode replaces the current filter and reloads from the first page, scrolling
     * to the top.
     */
    @Subscribe
    public void onEventMainThread(FilterMode filter)
    {
        this.filterMode = filter;
        this.refreshOrUpLoadData(true, true);
    }

    /**
     * User info changes only need a redraw, because the cards stay the same.
     */
    @Subscribe

    public void onEventMainThread(UpdateUserInfo event)
    {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors a follow change made elsewhere. Status 0 applies the same card, cache and
     * conversation updates as a confirmed unfollow, status 1 the same as a follow, and any other
     * status is ignored. friendId must be a numeric string, since Integer.valueOf throws
     * NumberFormatException otherwise.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        if (attentionStatus == 0) {
            //取消关注
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            for (CardInfo info : data){
                if (Integer.valueOf(friendId) == info.getUserId()){
                    info.setIsFollow("2");
                }
            }
            ConversationManager.getInsance(getApplication()).turnFamiliarToStranger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            mAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1){
            FansUtil.follow(this,String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            for (CardInfo info : data){
                if (Integer.valueOf(friendId) == info.getUserId()){
                    info.setIsFollow("1");
                }
            }
            ApplicationLike.staticUserFollowMap.put(friendId,"");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles only the city-choice result, and only when it carries data. A non-empty city name is
     * passed on to the filter dialog if one has been opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_CITY && data != null)
        {
            String name = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            if (mFilterDialog != null && !TextUtils.isEmpty(name))
            {
                if (getString(R.string.nationwide).equals(name))
                {
                    mFilterDialog.setCity(getString(R.string.nationwide));
                } else
                {
                    mFilterDialog.setCity(name);
                }
            }
        }
    }


    /**
     * Confirm callback from the unfollow dialog. The item is the CardInfo given to setItem in
     * onAttentionClick, so the cast holds.
     */
    @Override
    public void onDelClick(Object item) {
        cancelAttention((CardInfo) item);
    }
}
