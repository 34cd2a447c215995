/*
 * Shows the trips posted for one city, chosen by the post code in the launching intent, and lets
 * the user page through them, follow or unfollow posters, greet them, and add a trip. All fetching
 * goes through loadTripListData: a swipe refresh starts from an empty updateTime, while
 * scroll-to-end, footer taps and the reload button pass the last item's updateTime as the cursor.
 * The shared flags isLoading and isNoMoreData gate these paths. EventBus events keep the list in
 * step with trip changes made elsewhere and route item taps from the adapter.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.NewTripActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripEvent;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.adapter.CityTripAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.TripItemEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.SayHelloDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityTripListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CityTripAdapter.FootViewClick, DialogInterface.OnCancelListener, SayHelloDialog.OnMsgSendListener {
    /**
     * Extra keys carry the class name as a prefix, which keeps them apart from extras read by
     * other screens.
     */
    private static final String EXTRA_KEY_CITY_POST_CODE = "CityTripListActivity.EXTRA_KEY_CITY_POST_CODE";
    private static final String EXTRA_KEY_IS_HAS_TRIP = "CityTripListActivity.EXTRA_KEY_IS_HAS_TRIP";
    private static final String EXTRA_KEY_CITY_NAME = "CityTripListActivity.EXTRA_KEY_CITY_NAME";
    @BindView(R.id.rv_activity_trip_list)
    RecyclerView mRvActivityTripList;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.iv_add_trip_new)
    ImageView mIvAddTripNew;

    private String mPostCode;
    private String mCityName;
    private String mUserId;
    private List<TripInfo.ListBean> mInfoItems;
    private CityTripAdapter mTripAdapter;
    /**
     * Unsent greeting drafts keyed by the target user's id. onCancel fills it, the say-hello
     * dialog reads it back, and sendMsg clears the entry.
     */
    private HashMap<String, String> mTvCacheMap;
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    private EditText mEtContentView;
    /**
     * True from a request's onStart until its success or failure callback. The scroll and footer
     * paths check it, so at most one page load is started from them at a time.
     */
    private boolean isLoading;
    /**
     * Set when the server reports everything loaded. Afterwards a load-more call on a non-empty
     * list returns without a request, until a refresh clears the flag.
     */
    private boolean isNoMoreData;
    private boolean mIsHasTrip;//是否有这个城市正在进行的行程

    /**
     * Only launch path shown. A missing post code or name arrives as null, and a missing trip flag
     * as false.
     */
    public static void actionStart(Context context, String postCode, String cityName,
                                   boolean isHasTrip) {
        Intent intent = new Intent(context, CityTripListActivity.class);
        intent.putExtra(EXTRA_KEY_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_KEY_IS_HAS_TRIP, isHasTrip);
        intent.putExtra(EXTRA_KEY_CITY_NAME, cityName);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_trip_list);
        ButterKnife.bind(this);
        // Registration here pairs with the unregister call in onDestroy; otherwise the bus would
        // keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleBack.setText("");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        titleText.setText("行程");

        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R
                .color.color_1e88e5);
        mRvActivityTripList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView
                .VERTICAL, false));
        mRvActivityTripList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView
                    .State state) {
                // Adds 10dp below every row, the footer included, because the decoration applies
                // to each child.
                outRect.bottom = Utils.dip2px(mContext, 10.0F);
            }
        });
    }

    private void initData() {
        mInfoItems = new ArrayList<>();
        mTvCacheMap = new HashMap<>();
        mUserId = UserConfig.getInstance().getUserId();
        mPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_POST_CODE);
        mIsHasTrip = getIntent().getBooleanExtra(EXTRA_KEY_IS_HAS_TRIP, false);
        mCityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
        // The first request is started before the adapter is created a few lines below.
        loadTripListData(true);
        mTripAdapter = new CityTripAdapter(mContext, mInfoItems, 2);
        mRvActivityTripList.setAdapter(mTripAdapter);

    }

    private void loadTripListData(final boolean isRefresh) {
        // The offline error screen appears only when nothing is shown yet. With items already
        // listed, the request is still attempted and its failure handled in onFailure.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mInfoItems.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("postCode", mPostCode);
        if (isRefresh) {
            map.put("updateTime", "");
        } else {
            if (mInfoItems.size() > 0 && !isNoMoreData) {
                // Load-more uses the last item's updateTime as a cursor. For example, if the last
                // trip has updateTime 1500, the request sends "1500" for the page that follows it.
                map.put("updateTime", String.valueOf(mInfoItems.get(mInfoItems.size() - 1).getUpdateTime()));
            } else {
                // With everything loaded, a non-empty list stops here, but an empty one asks for
                // the first page again. An empty list reloaded from the footer or the reload
                // button ends up here too.
                if (mInfoItems.size() > 0) {
                    return;
                }
                map.put("updateTime", "");
            }
        }
        APIClient.get("https://api.app.example/app/v2/mytrip/queryCityMyTripList", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                isLoading = true;
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<TripInfo.ListBean>> resp = JSON
                        .parseObject(responseInfo.result, new TypeReference<HttpResp<List<TripInfo.ListBean>>>() {

                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000) {
                        if (isRefresh) {
                            // A refresh clears the old items only once the new page has arrived,
                            // so the list stays visible while the refresh runs. A failed refresh
                            // leaves it untouched.
                            mInfoItems.clear();
                        }
                        // The server's expand value decides the footer: state 2 when it reports
                        // everything loaded, otherwise state 1. onFailure sets state 3; the
                        // adapter decides how each state looks.
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            isNoMoreData = true;
                            setLoadState(2);
                        } else {
                            isNoMoreData = false;
                            setLoadState(1);
                        }
                        List<TripInfo.ListBean> listBeans = resp.getResult();
                        mInfoItems.addAll(listBeans);
                        mTripAdapter.notifyDataSetChanged();
                    } else {
                        // On a non-success result code the list and isNoMoreData stay as they
                        // were, and the footer keeps the state 1 set in onStart.
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }

                }
                // Both flags are reset on every success path, even when the body parses to null.
                // This lets the next scroll or footer tap start another load.
                isLoading = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
                isLoading = false;
                mSwipeLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Redraws the whole list, not just the footer, each time the state changes.
     */
    private void setLoadState(int state) {
        mTripAdapter.setCurrentLoadingState(state);
        mTripAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        mRvActivityTripList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                int lastVisibleItem = manager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Loads the next page only when scrolling stops with the adapter's last position
                // visible, which can be the footer. It also needs more than one trip shown and no
                // request running. A list with a single trip never loads more by scrolling, but
                // the footer tap still can.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount - 1 && childCount > 0 && mInfoItems
                        .size() > 1 && !isLoading) {
                    loadTripListData(false);
                }
            }
        });
        mSwipeLayout.setOnRefreshListener(this);
        mTripAdapter.setonFootClickListener(this);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }


    @Override
    public void onRefresh() {
        // Unlike the footer path, this does not check isLoading, so a refresh can start while a
        // page load is still running.
        loadTripListData(true);
    }

    @Override
    public void onFootClickListener() {
        if (!isLoading) {
            loadTripListData(false);
        }
    }
    @OnClick(R.id.iv_add_trip_new)
    public void onViewClicked() {
        // The flag comes from the intent and is updated by TripEvent add and delete. While it is
        // true, the user gets a notice instead of the new-trip screen.
        if (mIsHasTrip) {
            showTripTipDialog();
        } else {
            NewTripActivity.actionToNewTrip(mContext,mPostCode,mCityName);
        }
    }
    private void showTripTipDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(R.string.you_have_the_ongoing_trip);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
        mTripAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg updateAttentionStatusMsg) {
        int attentionStatus = updateAttentionStatusMsg.getAttentionStatus();
        String friendId = updateAttentionStatusMsg.getFriendId();
        if (attentionStatus == 0) {
            //取消关注
            mTripAdapter.notifyDataSetChanged();
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            mTripAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 接收行程增加、修改、删除的事件
     */
    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Type 1 is an added trip, 2 an edit and 3 a deletion; other types are ignored.
        switch (event.getType()) {
            case 1://添加
                mIsHasTrip = true;
                // A new trip restarts from the first page, so it appears in server order rather
                // than being inserted locally.
                loadTripListData(true);
                break;
            case 2://修改
                int tripId = event.getTripId();
                for (int i = 0; i < mInfoItems.size(); i++) {
                    if (mInfoItems.get(i).getId() == tripId) {
                        // Only the first trip with a matching id is replaced, in place, keeping
                        // its position. No match leaves the list as it is, but it is still
                        // redrawn.
                        mInfoItems.set(i, event.getData());
                        break;
                    }
                }
                mTripAdapter.notifyDataSetChanged();
                break;
            case 3://删除
                int tripId1 = event.getTripId();
                for (TripInfo.ListBean listBean : mInfoItems) {
                    if (listBean.getId() == tripId1) {
                        // Breaking right after remove() stops the for-each loop. Continuing to
                        // iterate after a structural change would throw
                        // ConcurrentModificationException. mIsHasTrip is cleared only when a
                        // matching trip was found.
                        mInfoItems.remove(listBean);
                        mIsHasTrip = false;
                        break;
                    }
                }
                mTripAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(TripItemEvent event) {
        LogUtil.d("TripItemEvent","eventFromWhere="+event.getFromWhere()+"/"+event.getPosition());
        // Events whose fromWhere is 1 are ignored by this screen.
        if(event.getFromWhere() == 1){
            return;
        }
        // The adapter sends the payload in msg: a trip id for type 1, a user id for types 2 and 3.
        // Type 4 uses position, which must index into mInfoItems.
        switch (event.getType()) {
            case 1:
                String tripId = event.getMsg();
                UserTravelDetailActivity.actionStart(mContext, tripId);
                break;
            case 2:
                String userId = event.getMsg();
                HomePageActivity.actionStart(mContext, userId);
                break;
            case 3:
                String item = event.getMsg();
                followOrCanleClick(item);
                break;
            case 4:
                TripInfo.ListBean mListBean = mInfoItems.get(event.getPosition());
                String cacheStr = null;
                String userId1 = String.valueOf(mListBean.getUserId());
                // Walks the whole map but matches at most one entry, because map keys are unique;
                // no match leaves cacheStr null.
                for (Map.Entry<String, String> entry : mTvCacheMap.entrySet()) {
                    if (TextUtils.equals(entry.getKey(), userId1)) {
                        cacheStr = entry.getValue();
                    }
                }
                SayHelloDialog sayHelloDialog = new SayHelloDialog(this, mListBean, R.style
                        .kdialog);
                sayHelloDialog.setCacheHelloStr(cacheStr);
                sayHelloDialog.show();
                mEtContentView = sayHelloDialog.getEtContentView();
                // Focus and the keyboard are requested 200 ms later, giving the dialog time to
                // appear first. The runnable reads the mEtContentView field when it runs, so if
                // another greeting dialog opens within that delay, the newer one's field gets the
                // focus.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mEtContentView.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) mEtContentView
                                .getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mEtContentView, 0);
                    }
                }, 200);
                // The listeners are attached after show(). Cancelling saves the draft through
                // onCancel, and sending clears it through sendMsg.
                sayHelloDialog.setOnCancelListener(this);
                sayHelloDialog.setOnMsgSendListener(this);
                break;
        }
    }

    /**
     * A null view returns at once, and the keyboard is hidden only when the input method manager
     * reports it active.
     */
    public void hideSoftInput(View windowToken) {
        if (windowToken == null) {
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) windowToken.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(windowToken.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private void followOrCanleClick(String item) {
        // The choice is made from FansUtil's local follow record, not from the server. An
        // unfollowed user is followed at once, while a followed one first gets a confirmation
        // dialog.
        if (!FansUtil.isFollowFriend(item)) {
            attention(item);
        } else {
            // One confirmation dialog is reused. Its item and click listener are set again on
            // every tap, so confirming always acts on the latest user.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            }
            mCancleFollowDialog.setItem(item);
            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                @Override
                public void onDelClick(Object item) {
                    String itemb = (String) item;
                    cancelAttention(itemb);
                }
            });
            mCancleFollowDialog.show();
        }
    }

    //取消关注
    private void cancelAttention(final String friendId) {
        APIClient.unfollow(mUserId, friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {

                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);

                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                LogUtil.i("APP", "取消关注返回信息" + jsonObject.toString());
                // Only "10000" counts as success. The local follow record changes only then, so
                // the list's follow state follows what the server accepted.
                if (resultCode.equals("10000")) {
                    FansUtil.cancelFollow(friendId);
                    Utils.getInstance().showTextToast("取消关注");
                    mTripAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();

            }
        });
    }

    //确认关注
    private void attention(final String friendId) {

        APIClient.follow(mUserId, friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                JSONObject jsonObject = JSONArray.parseObject(responseInfo.result);

                String resultCode = jsonObject.getString("resultCode");

                if (resultCode.equals("10000")) {
                    FansUtil.follow(mContext, friendId);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    // The user id goes into the shared follow map with an empty value, alongside
                    // the FansUtil record, before the list is redrawn.
                    ApplicationLike.staticUserFollowMap.put(friendId, "");
                    mTripAdapter.notifyDataSetChanged();
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    String resultMsg = jsonObject.getString("resultMsg");
                    // Falls back to a generic server-error toast when the reply carries no
                    // message.
                    if (!TextUtils.isEmpty(resultMsg)) {
                        Utils.getInstance().showTextToast(resultMsg);
                    } else {
                        Utils.getInstance().showTextToast("服务器异常!");
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });

    }

    private void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Context
                .INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(this.getWindow().getDecorView()
                    .getWindowToken(), 2);
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the greeting dialog keeps its trimmed text as a draft for that user. Blank
        // text leaves any earlier draft in place rather than erasing it.
        SayHelloDialog theDialog = (SayHelloDialog) dialog;
        EditText etContentView = theDialog.getEtContentView();
        hideSoftInput(etContentView);
        String trim = etContentView.getText().toString().trim();
        String userId = String.valueOf(theDialog.getItem().getUserId());
        if (!TextUtils.isEmpty(trim)) {
            mTvCacheMap.put(userId, trim);
        }
    }
    @Override
    public void sendMsg(String userId, View view) {
        hideSoftInput(view);
        // Removes the sent user's draft through the iterator, which avoids
        // ConcurrentModificationException while the entry set is being walked.
        for (Iterator<Map.Entry<String, String>> it = mTvCacheMap.entrySet().iterator(); it
                .hasNext(); ) {
            Map.Entry<String, String> item = it.next();
            if (TextUtils.equals(item.getKey(), userId))
                it.remove();
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.reload) {
            // The reload button uses the load-more path. With trips already shown and more
            // available, it fetches the next page instead of starting over.
            loadTripListData(false);
        }
    }
}
