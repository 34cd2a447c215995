/*
 * Shows a paged list of trips for one city, chosen by postcode, with pull-to-refresh, paging when
 * the user scrolls to the end, and a footer retry. loadTripListData does all fetching. A refresh
 * starts from an empty updateTime cursor, and paging sends the updateTime of the last loaded item.
 * isLoading and isNoMoreData are shared with the scroll and footer handlers so they skip
 * overlapping or pointless requests. EventBus events keep the list and follow state current: trip
 * events add, replace or remove items, and item events open screens, toggle following or open a
 * greeting dialog whose unsent text is cached per user.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mytrip.NewTripActivity;
import com.evbevio.cyrivel.activity.mytrip.TripEvent;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.adapter.CityTripAdapter;
import com.evbevio.cyrivel.event.TripItemEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.SayHelloDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityTripListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CityTripAdapter.FootViewClick, DialogInterface.OnCancelListener, SayHelloDialog.OnMsgSendListener {
    private static final String EXTRA_KEY_CITY_POST_CODE = "CityTripListActivity.EXTRA_KEY_CITY_POST_CODE";
    private static final String EXTRA_KEY_IS_HAS_TRIP = "CityTripListActivity.EXTRA_KEY_IS_HAS_TRIP";
    private static final String EXTRA_KEY_CITY_NAME = "CityTripListActivity.EXTRA_KEY_CITY_NAME";
    @BindView(R.id.rv_activity_trip_list)
    RecyclerView mRvActivityTripList;
    @BindView(R.id.iv_add_trip_new)
    ImageView mIvAddTripNew;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * True from a request's onStart until its onSuccess or onFailure; the scroll and footer
     * handlers check it before paging.
     */
    private boolean isLoading;
    /**
     * Set when the server's expand field equals HttpResp.EXPAND_LOAD_ALL; while the list is
     * non-empty it makes a paging call return without a request.
     */
    private boolean isNoMoreData;
    /**
     * The list handed to the adapter; every change to it is followed by notifyDataSetChanged.
     */
    private List<TripInfo.ListBean> mInfoItems;
    private CityTripAdapter mTripAdapter;
    private String mUserId;
    private String mPostCode;
    private String mCityName;
    /**
     * Whether the user already has a trip here; the add button shows a notice instead of opening
     * NewTripActivity when true. A type 1 trip event sets it and a type 3 removal clears it.
     */
    private boolean mIsHasTrip;
    /**
     * Unsent greeting text keyed by the string form of a user id. onCancel fills it and sendMsg
     * removes entries.
     */
    private HashMap<String, String> mTvCacheMap;
    /**
     * Text field of the most recently opened greeting dialog, read by the delayed focus task.
     */
    private EditText mEtContentView;
    /**
     * Created on first use and reused, with its item and listener reset before each show.
     */
    private CyrivelCancleFollowDialog mCancleFollowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_trip_list);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; the @Subscribe methods below only receive events
        // while registered.
        EventBus.getDefault().register(this);
        initView();
        initData();
        // Must follow initData, because it attaches the footer listener to the adapter created
        // there.
        initEvent();
    }

    private void initView() {
        titleBack.setText("返回");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titleText.setText("行程");
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mRvActivityTripList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvActivityTripList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 10 dp gap below every row, the last one included.
                outRect.bottom = Utils.dip2px(mContext, 10.0F);
            }
        });
    }

    private void initData() {
        mInfoItems = new ArrayList<>();
        mTvCacheMap = new HashMap<>();
        mUserId = UserConfig.getInstance().getUserId();
        // Missing extras leave postcode and city name null and hasTrip false.
        mPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_POST_CODE);
        mIsHasTrip = getIntent().getBooleanExtra(EXTRA_KEY_IS_HAS_TRIP, false);
        mCityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
        // The first page is requested with isRefresh true, so updateTime is sent empty.
        loadTripListData(true);
        mTripAdapter = new CityTripAdapter(mContext, mInfoItems, 2);
        mRvActivityTripList.setAdapter(mTripAdapter);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void loadTripListData(final boolean isRefresh) {
        // An error layout shows only when offline with nothing loaded. With items already shown,
        // the request is still sent and any failure is reported through onFailure.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mInfoItems.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        // updateTime is the paging cursor: empty means the first page, and otherwise it is the
        // updateTime of the last item held.
        if (isRefresh) {
            params.put("updateTime", "");
        } else {
            // For example, with 20 items loaded and more available, the 20th item's updateTime is
            // sent. If everything is already loaded the method returns without a request. With an
            // empty list it falls back to the first page.
            if (mInfoItems.size() > 0 && !isNoMoreData) {
                params.put("updateTime", String.valueOf(mInfoItems.get(mInfoItems.size() - 1).getUpdateTime()));
            } else if (mInfoItems.size() > 0) {
                return;
            } else {
                params.put("updateTime", "");
            }
        }
        String url = "https://api.trip-service.example/cyrivel/app/v2/mytrip/queryCityMyTripList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                isLoading = true;
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                isLoading = false;
                HttpResp<List<TripInfo.ListBean>> result = JSON.parseObject
                        (responseInfo.result, new TypeReference<HttpResp<List<TripInfo.ListBean>>>() {
                        });
                if (result != null) {
                    // 10000 is the success code. Any other code shows the server's message and
                    // leaves the list unchanged.
                    if (result.getResultCode() == 10000) {
                        if (isRefresh) {
                            // Clearing happens only after a successful reply, so a failed refresh
                            // keeps the old items on screen.
                            mInfoItems.clear();
                        }
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            isNoMoreData = true;
                            setLoadState(2);
                        } else {
                            isNoMoreData = false;
                            setLoadState(1);
                        }
                        List<TripInfo.ListBean> resultList = result.getResult();
                        // Appended after any clear, so a refresh replaces the list and a page
                        // extends it.
                        mInfoItems.addAll(resultList);
                        mTripAdapter.notifyDataSetChanged();
                    } else {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                }
                // Stops the refresh spinner whatever the outcome, including a reply that parses to
                // null.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isLoading = false;
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * Passes a state code to the adapter and redraws. Here 1 is used when a request starts or more
     * data remains, 2 when the server reports everything loaded, and 3 on network failure.
     */
    private void setLoadState(int loadState) {
        mTripAdapter.setCurrentLoadingState(loadState);
        mTripAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        mRvActivityTripList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Pages only when scrolling has stopped, the last visible position is the
                // adapter's last item (totalCount is the adapter's count, not mInfoItems'), more
                // than one trip is loaded and no request is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == (totalCount - 1) && visibleItemCount > 0
                        && mInfoItems.size() > 1 && !isLoading) {
                    loadTripListData(false);
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mTripAdapter.setonFootClickListener(this);
    }

    @OnClick(R.id.iv_add_trip_new)
    public void onViewClicked() {
        // With a trip already in progress a notice dialog is shown; otherwise the new-trip screen
        // opens for this city.
        if (mIsHasTrip) {
            showTripTipDialog();
        } else {
            NewTripActivity.actionToNewTrip(mContext, mPostCode, mCityName);
        }

    }

    private void showTripTipDialog() {
        CustomDialog.Builder cd = new CustomDialog.Builder(this);
        cd.setTitle("提示");
        cd.setMessage(R.string.you_have_the_ongoing_trip);
        cd.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling rather than dismissing also counts as a cancel for any cancel
                // listener the dialog has.
                dialog.cancel();
            }
        });
        CustomDialog dialog = cd.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Entry point for other screens; the three extras it writes are the ones initData reads.
     */
    public static void actionStart(Context context, String postCode, String cityName, boolean hasTrip) {
        Intent intent = new Intent(context, CityTripListActivity.class);
        intent.putExtra(EXTRA_KEY_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_KEY_IS_HAS_TRIP, hasTrip);
        intent.putExtra(EXTRA_KEY_CITY_NAME, cityName);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads from the first page.
        loadTripListData(true);
    }

    //重新加载
    @Override
    public void onFootClickListener() {
        // Footer retry pages from the current cursor, ignored while a request is running.
        if (!isLoading) {
            loadTripListData(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        // Status 0 means unfollow and 1 means follow; other values are ignored.
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        //取消关注
        if (attentionStatus == 0) {
            // Drops the friend from the shared remark and follow maps and from the conversation
            // store, then redraws so the rows reflect the change.
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            mTripAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {//关注
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            mTripAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Type 1 marks that a trip exists and reloads, type 2 replaces the item with a matching
        // id, and type 3 removes it.
        switch (event.getType()) {
            case 1: {
                mIsHasTrip = true;
                loadTripListData(true);
            }
            break;
            case 2: {
                int id = event.getTripId();
                for (int i = 0; i < mInfoItems.size(); i++) {
                    if (mInfoItems.get(i).getId() == id) {
                        // Only the first item with the matching id is replaced. If none matches,
                        // the list is left as it was but is still redrawn.
                        mInfoItems.set(i, event.getData());
                        break;
                    }
                }
                mTripAdapter.notifyDataSetChanged();

            }
            break;
            case 3: {
                int tripId = event.getTripId();
                for (TripInfo.ListBean item : mInfoItems) {
                    if (item.getId() == tripId) {
                        // Removing during the for-each is safe only because of the break right
                        // after it. Continuing the loop would make the iterator throw
                        // ConcurrentModificationException.
                        mInfoItems.remove(item);
                        mIsHasTrip = false;
                        break;
                    }
                }
                mTripAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }

    }

    @Subscribe
    public void onEventMainThread(TripItemEvent event) {
        LogUtil.d("TripItemEvent", "eventFromWhere=" + event.getFromWhere() + "/" + event.getPosition());
        // Events whose fromWhere is 1 are ignored here; every other source is handled.
        if (event.getFromWhere() == 1) {
            return;
        }
        // msg carries a trip id for type 1, a user id for type 2 and a friend id for type 3. Type
        // 4 uses the position instead.
        switch (event.getType()) {
            case 1: {

                String tripId = event.getMsg();
                UserTravelDetailActivity.actionStart(mContext, tripId);
            }
            break;
            case 2: {
                String userId = event.getMsg();
                UserHomePageActivity.actionToHomePage(mContext, userId);
            }
            break;
            case 3: {
                String friendId = event.getMsg();
                followOrCanleClick(friendId);
            }
            break;
            case 4: {
                // The event position indexes mInfoItems directly, so it must be within the current
                // list size.
                TripInfo.ListBean item = mInfoItems.get(event.getPosition());
                String cacheHello = null;
                String itemId = String.valueOf(item.getUserId());
                // Looks up any cached draft for this user id; cacheHello stays null when there is
                // none.
                for (Map.Entry<String, String> m : mTvCacheMap.entrySet()) {
                    if (TextUtils.equals(m.getKey(), itemId)) {
                        cacheHello = m.getValue();
                    }
                }
                SayHelloDialog sayHelloDialog = new SayHelloDialog(this, item, R.style.kdialog);
                sayHelloDialog.setCacheHelloStr(cacheHello);
                sayHelloDialog.show();
                mEtContentView = sayHelloDialog.getEtContentView();
                Timer timer = new Timer();
                // After 200 ms, once the dialog has been shown, the task focuses the text field
                // and asks for the soft keyboard.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mEtContentView.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) mEtContentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mEtContentView, 0);
                    }
                }, 200);
                // Links dialog cancel to draft caching in onCancel and sending to draft removal in
                // sendMsg.
                sayHelloDialog.setOnCancelListener(this);
                sayHelloDialog.setOnMsgSendListener(this);
            }
            break;
            default:
                break;
        }
    }

    //隐藏软键盘
    public void hideSoftInput(View et) {
        // Does nothing for a null view, and hides the keyboard only when the input manager reports
        // it is active.
        if (et != null) {
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    private void followOrCanleClick(String friendId) {
        // A friend not yet followed is followed immediately; unfollowing first needs confirmation
        // in the dialog.
        boolean followFriend = FansUtil.isFollowFriend(friendId);
        if (!followFriend) {
            attention(friendId);
        } else {
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            }
            // Item and listener are reset on every call so the reused dialog always acts on the
            // latest friendId.
            mCancleFollowDialog.setItem(friendId);
            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                @Override
                public void onDelClick(Object item) {
                    String userId = (String) item;
                    cancelAttention(userId);
                }

            });
            mCancleFollowDialog.show();
        }

    }

    /**
     * 取消关注
     **/
    private void cancelAttention(final String friendId) {
        // Posts the unfollow request. On result code "10000" it updates FansUtil, the shared
        // remark and follow maps and the conversation store, then redraws. Other codes show the
        // server message, and a network failure shows the network error text.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.trip-service.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                String resultCode = json.getString("resultCode");
                String resultMsg = json.getString("resultMsg");
                LogUtil.i("APP", "取消关注返回信息" + json.toString());
                if (resultCode.equals("10000")) {
                    FansUtil.cancelFollow(mContext, friendId);
                    ApplicationLike.staticUserRemarkMap.remove(friendId);
                    ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
                    ApplicationLike.staticUserFollowMap.remove(friendId);
                    Utils.getInstance().showTextToast("取消关注");
                    mTripAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the follow request. On result code "10000" it records the follow locally and in the
     * shared follow map, then redraws. Otherwise it shows the server message, or a generic error
     * text when that message is empty.
     */
    private void attention(final String friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.trip-service.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                JSONObject json = JSONArray.parseObject(responseInfo.result);
                if (json.getString("resultCode").equals("10000")) {
                    FansUtil.follow(mContext, friendId);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    ApplicationLike.staticUserFollowMap.put(friendId, "");
                    mTripAdapter.notifyDataSetChanged();
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    String resultMsg = json.getString("resultMsg");
                    if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }

        });
    }

    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 打招呼弹框关闭时缓存未发送的内容
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Hides the keyboard and caches the trimmed text under the item's user id. Empty text
        // leaves any earlier cached draft for that user in place.
        SayHelloDialog sayHelloDialog = (SayHelloDialog) dialog;
        EditText etContentView = sayHelloDialog.getEtContentView();
        hideSoftInput(etContentView);
        String msg = etContentView.getText().toString().trim();
        TripInfo.ListBean item = ((SayHelloDialog) dialog).getItem();
        String itemId = String.valueOf(item.getUserId());
        if (!TextUtils.isEmpty(msg)) {
            mTvCacheMap.put(itemId, msg);
        }
    }

    @Override
    public void sendMsg(String itemId, View view) {
        hideSoftInput(view);
        // Removes the cached draft for this user so the next greeting dialog opens empty. The
        // iterator's remove is what allows deleting during the loop.
        Iterator<Map.Entry<String, String>> it = mTvCacheMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> item = it.next();
            if (TextUtils.equals(item.getKey(), itemId)) {
                it.remove();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The reload button uses the paging path. With an empty list that path sends an empty
            // cursor, which fetches the first page.
            case R.id.reload:
                loadTripListData(false);
                break;
            default:
                break;
        }
    }
}
