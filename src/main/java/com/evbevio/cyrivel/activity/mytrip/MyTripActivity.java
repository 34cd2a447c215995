/*
 * Shows a trip list for either the signed-in user or another user, as one flat list. In that list
 * a title row opens each time group, and the group's last trip row repeats the group key in
 * forMatTime. refreshOrUpLoadData fetches pages from the trip-list endpoint. It clears the list on
 * refresh, or pages by the last row's updateTime, then merges the response groups into mData and
 * tells TripAllAdapter to redraw. Edits and deletions come back as TripEvent posts on EventBus or
 * as a result from the detail screen, and both paths patch mData in place by trip id. Tapping a
 * row's more button stores the row in clickInfo, which the share, edit and delete listeners read
 * later.
 */
package com.evbevio.cyrivel.activity.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.friendsCircle.FragmentCyrivel;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DeleteAndCancelDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.activity.removed.mytrip.DeleteResultInfo;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the adapter's footer and item callbacks, so a footer tap can trigger paging and each
 * row's taps reach this activity.
 */
public class MyTripActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TripAllAdapter.FootViewClick, TripAllAdapter.OnItemClickListener {

    private static final String TAG = "MyTripActivity";

    /**
     * Key for the id of the user whose trips are shown. A missing value, or the signed-in user's
     * own id, means the list is the user's own.
     */
    public static final String EXTRA_TRIP_FROM_ID = "EXTRA_TRIP_FROM_ID";
    public static final String FROM_TRIP = "FROM_TRIP";
    /**
     * Key for the viewed user's sex. Only the three-argument actionStart sends it, and initData
     * reads it only when the list belongs to someone else.
     */
    private static final String EXTRAT_TRIP_CHECK_SEX = "MyTripActivity_EXTRAT_TRIP_CHECK_SEX";
    private RecyclerView mRecyclerTrip;
    private SwipeRefreshLayout mRefreshLayout;
    private RelativeLayout mEmptyView;
    private String mExtraId;//上一个页面传过来的id
    private String mUserId;
    /**
     * Flat list shared with TripAllAdapter: title rows, with isTitle true, each followed by the
     * trip rows of that time key. The adapter is built on this same instance, so the list must be
     * changed in place and not reassigned.
     */
    private List<TripInfo.ListBean> mData;
    private TripAllAdapter mTripAllAdapter;
    /**
     * True when the signed-in user's own trips are shown. It decides whether the add button and
     * the empty view can appear, and it is handed to the adapter.
     */
    private boolean mWithMyTrip = false;

    /**
     * Set from the response's expand field. While it is true, a load-more call sends no cursor and
     * falls through to a refresh or to nothing.
     */
    private boolean isNoMoreData;
    private ImageView mBtnNewTrip;

    /**
     * User id of the row at index 1, the first trip after the leading title row. It is passed on
     * when a trip is shared to a circle.
     */
    private int mPublishUserId;
    //是否正在加载
    private boolean isLoading;

    private ShareDialog mShareDialog;
    private DeleteAndCancelDialog mDeleteAndCancelDialog;
    /**
     * Row whose more button was tapped last. The delete, edit and share listeners all act on this
     * field.
     */
    private TripInfo.ListBean clickInfo;
    private int tempPos;

    /**
     * Opens the list for a given user and passes the sex, so another user's list gets a gendered
     * title.
     */
    public static void actionStart(Context context, String userId, String sex) {
        Intent intent = new Intent(context, MyTripActivity.class);
        intent.putExtra(EXTRA_TRIP_FROM_ID, userId);
        intent.putExtra(EXTRAT_TRIP_CHECK_SEX, sex);
        context.startActivity(intent);
    }

    /**
     * Sends no sex extra, so another user's list keeps the title set in initView.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, MyTripActivity.class);
        intent.putExtra(EXTRA_TRIP_FROM_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrip);
        // Registered here and unregistered in onDestroy, so TripEvent posts reach
        // onEventMainThread only while the activity exists.
        EventBus.getDefault().register(this);
        // initView must run first because initData reads the views. initData must run before
        // initEvent because it creates mTripAllAdapter, which initEvent attaches listeners to.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        titleBack.setOnClickListener(this);
        mBtnNewTrip.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mTripAllAdapter.setonFootClickListener(this);

        // Loads the next page only when scrolling stops with the last adapter position visible and
        // no request in flight. mData must also hold more than two rows, so a list with one title
        // and one trip never pages by scrolling.
        mRecyclerTrip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalCount = layoutManager.getItemCount();//所有的itemCount
                int lastItem = layoutManager.findLastVisibleItemPosition();//获取到屏幕中最后一个item
                int visibleItemCount = recyclerView.getChildCount();//当前屏幕显示的item个数

                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1 && !isLoading) {
                    if (visibleItemCount > 0 && mData.size() > 2) {
                        refreshOrUpLoadData(false);
                    }
                }
            }
        });

        mTripAllAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        mExtraId = getIntent().getStringExtra(EXTRA_TRIP_FROM_ID);
        mUserId = UserConfig.getInstance().getUserId();

        // A null extra means the screen was opened for the user's own list.
        mWithMyTrip = (mExtraId == null || mExtraId.equals(mUserId));
        if (!mWithMyTrip) {
            String sex = getIntent().getStringExtra(EXTRAT_TRIP_CHECK_SEX);
            if (!TextUtils.isEmpty(sex)) {
                // Only the value "M" picks the male title; any other non-empty value picks the
                // female one.
                titleText.setText(sex.equals("M") ? "他的行程" : "她的行程");
            }
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        mData = new ArrayList<>();
        mTripAllAdapter = new TripAllAdapter(mContext, mData, mWithMyTrip);
        // The first request goes out before the adapter is attached. This works because
        // setLoadState only needs mTripAllAdapter, which exists by now.
        refreshOrUpLoadData(true);
        mRecyclerTrip.setAdapter(mTripAllAdapter);
    }

    private void initView() {
        mRecyclerTrip = (RecyclerView) findViewById(R.id.activity_mytrip_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerTrip.setLayoutManager(manager);
        // Adds transparent 8dp spacing to the rows through RecyclerDecoration.
        mRecyclerTrip.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, 0, Utils.dip2px(mContext, 8), mContext.getResources().getColor(R.color.transparent)));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_mytrip_swiperefreshlayout);
        //刷新动画停留颜色
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mEmptyView = (RelativeLayout) findViewById(R.id.rl_show_empty);
        mBtnNewTrip = (ImageView) findViewById(R.id.iv_add_trip_new);

        // Defaults for the own list; initData may replace the title when the list belongs to
        // someone else.
        titleBack.setText("返回");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titleText.setText("我的行程");
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.iv_add_trip_new:
                //判断当前状态，通过这个状态来判断行程的状态
                if(mData.size() < 1){
                    NewTripActivity.actionToNewTrip(mContext,null);
                }else {
                    // Index 1 is the first trip row, because addListData puts a title row at index
                    // 0 of a fresh list.
                    TripInfo.ListBean tripItem = mData.get(1);
                    if(tripItem.getState() == TripAllAdapter.TRIP_STATE_FINISHED){
                        //当前的没有正在展示的，跳转到新的业务中去
                        NewTripActivity.actionToNewTrip(mContext,null);
                        return;
                    }
                    // Any state other than finished blocks creating a new trip and shows only an
                    // alert.
                    CustomDialog.Builder   builder = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert)
                            .setMessage(R.string.you_have_the_ongoing_trip)
                            .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
                break;
            case R.id.reload:
                refreshOrUpLoadData(true);
                break;
        }
    }

    /**
     * No threadMode is given, so EventBus calls this on the thread that posted the event. Type 1
     * reloads everything, type 2 replaces the row with the same id, and type 3 removes that row.
     */
    @Subscribe
    public void onEventMainThread(TripEvent event) {

        if (event.getType() == 1) {//成功新建行程的推送
            refreshOrUpLoadData(true);
        } else if (event.getType() == 2) {//修改行程成功 的操作
            // Only the first row whose id matches is replaced, then the whole list is redrawn.
            for (TripInfo.ListBean listBean : mData) {
                if (listBean.getId() == event.getTripId()) {
                    int index = mData.indexOf(listBean);
                    mData.set(index, event.getData());
                    break;
                }
            }

            mTripAllAdapter.notifyDataSetChanged();

        } else if (event.getType() == 3) {//删除某条

            // pos is the index of the deleted trip. This local tempPos shadows the field and marks
            // a title row that would be left without trips.
            int pos = -1;
            int tempPos = -1;

            for (int i = 0; i < mData.size(); i++) {
                // 若删除后时间标题下没有条目了，同时移除该时间标题
                TripInfo.ListBean bean = mData.get(i);
                if (bean.getId() == event.getTripId()) {
                    pos = i;
                    // tempPos is set when the row sits right after a title and is either followed
                    // by another title or is the last row, meaning it is the group's only trip.
                    // For [T(A), a1, T(B), b1], deleting b1 at index 3 sets tempPos to 2.
                    if (i >= 1 && mData.get(i - 1).isTitle() && (((i + 1 < mData.size() - 1) && mData.get(i + 1).isTitle()) || i == mData.size() - 1)) {
                        tempPos = i - 1;
                    }
                    break;
                }
            }
            if (pos != -1) {
                TripInfo.ListBean removed = mData.get(pos);
                mData.remove(removed);
                // If the removed row ended its group and the row before it is a trip, that row
                // inherits the group key so the group end stays marked. For [T(A), a1, a2, T(B)],
                // deleting a2 leaves a1 at 1 followed by T(B) at 2, so a1 takes a2's key.
                if (pos >= 1 && !mData.get(pos - 1).isTitle() && (pos == mData.size() || mData.get(pos).isTitle())) {
                    mData.get(pos - 1).setForMatTime(removed.getForMatTime());
                }
            }
            // The title is removed after the trip. Since tempPos equals pos - 1, the first removal
            // does not shift its index.
            if (tempPos != -1) {
                mData.remove(mData.get(tempPos));
            }
            mTripAllAdapter.notifyDataSetChanged();

            // Shows the empty view when the user's own list has just lost its last trip.
            isShowEmptyLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshOrUpLoadData(true);//刷新
    }

    /**
     * 请求用户的行程列表
     *
     * @param isRefresh 是否是刷新操作
     */
    private void refreshOrUpLoadData(final boolean isRefresh) {
        // The error layout is shown only when offline and nothing is loaded yet; when rows are
        // already on screen, the request is sent anyway.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            String updateTime = "";
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", mExtraId);
            if (isRefresh) {
                // A refresh sends updateTime as an empty string instead of a cursor.
                setLoadState(4);
                mRefreshLayout.setRefreshing(true);
                params.put("updateTime", updateTime);
            } else {
                // Paging uses the last row's updateTime as the cursor. When the list is empty or
                // fully loaded, more than 2 rows means nothing is requested. Otherwise a refresh
                // is done instead.
                if (mData.size() > 0 && !isNoMoreData) {
                    // Appending an empty string turns the last row's updateTime into text for the
                    // request parameter.
                    updateTime = mData.get(mData.size() - 1).getUpdateTime() + "";
                    params.put("updateTime", updateTime);
                } else {
                    if (mData.size() > 2) return;
                    refreshOrUpLoadData(true);
                    return;
                }
                setLoadState(1);
            }

            String url = "https://api.tripapp.example/app/v2/mytrip/queryMyTripList";
            // isLoading is set in onStart and cleared in onSuccess or onFailure, so the scroll
            // listener and the footer cannot start a second request meanwhile.
            APIClient.get(url, params, new RequestCallBackChild() {
                @Override
                public void onStart() {
                    super.onStart();
                    isLoading = true;
                }

                @Override
                public void onSuccess(ResponseInfo<String> resp, String r) {
                    isLoading = false;

                    //解析数据
                    HttpResp<List<TripInfo>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<TripInfo>>>() {
                    });

                    // A null parse result leaves mData and the load state as they were and only
                    // stops the spinner.
                    if (result != null) {
                        if (result.getResultCode() == 10000) {
                            //加载成功，添加或者修改数据
                            if (isRefresh) {
                                // Clearing happens only after a successful response, so a failed
                                // refresh keeps the old rows visible.
                                mData.clear();
                            }

                            List<TripInfo> respData = result.getResult();
                            for (TripInfo info : respData) {
                                String key = info.getKey();

                                // A group whose key equals the last row's forMatTime, which marks
                                // a group end, is appended under the existing title without adding
                                // a second title. For a list ending in a row keyed X, a group
                                // keyed X adds only its trips and puts X on the new last row.
                                if (mData.size() >= 1) {
                                    //在 加载更多的时候需要判断数据是否有重复

                                    String time = mData.get(mData.size() - 1).getForMatTime();
                                    if (key.equals(time)) {
                                        //同一时间
                                        mData.addAll(info.getList());
                                        //需要对最后一个加上属性
                                        mData.get(mData.size() - 1).setForMatTime(key);
                                    } else {
                                        //不同时间

                                        addListData(info, key);

                                    }
                                } else {
                                    //由于mData.size() == 0 ,不用判断时间是否重复,

                                    addListData(info, key);
                                }

                            }

                            // mPublishUserId is updated only when at least one title row and one
                            // trip row exist.
                            if (mData.size() >= 2) {
                                mPublishUserId = mData.get(1).getUserId();
                            }
                            mBtnNewTrip.setVisibility(mWithMyTrip ? View.VISIBLE : View.GONE);

                            // For an empty own list, isShowEmptyLayout stops the spinner and sets
                            // the state itself, so the rest is skipped.
                            if (isShowEmptyLayout()) return;

                            // EXPAND_LOAD_ALL in the expand field ends paging: later load-more
                            // calls take the no-cursor branch instead of sending the last
                            // updateTime.
                            if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                                isNoMoreData = true;
                                setLoadState(2);
                            } else {
                                isNoMoreData = false;
                                setLoadState(1);
                            }
                            mTripAllAdapter.notifyDataSetChanged();

                        } else if (result.getResultCode() == 9999) {
                            // Codes 9999 and 9998 each show their own message; every code other
                            // than 10000 sets the same error state.
                            setLoadState(3);
                            Utils.getInstance().showTextToast(R.string.reset_fail_6);
                        } else if (result.getResultCode() == 9998) {
                            setLoadState(3);
                            Utils.getInstance().showTextToast(R.string.reset_fail_5);
                        } else {
                            setLoadState(3);
                        }

                    }

                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    isLoading = false;
                    if (isRefresh) {
                        // Only a failed refresh posts FragmentCyrivel.RefreshResult.STATE_FAILE on
                        // EventBus; a failed page load does not.
                        EventBus.getDefault().post(FragmentCyrivel.RefreshResult.STATE_FAILE);
                    }
                    mRefreshLayout.setRefreshing(false);
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    setLoadState(3);
                }
            });
        }
    }

    /**
     * 是否显示EmptyView
     */
    private boolean isShowEmptyLayout() {
        // Returns true only when the user's own list is empty. Another user's empty list shows no
        // empty view and returns false, so the caller goes on.
        boolean isHide = false;
        if (mData.size() == 0 && mWithMyTrip) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setRefreshing(false);
            setLoadState(4);
            isHide = true;
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        return isHide;
    }

    /**
     * 添加列表数据
     */
    private void addListData(TripInfo info, String key) {
        // The title row carries the key in forMatTime and the group's last trip repeats it. An
        // empty group leaves the title itself as the last row, so the title receives the key
        // again.
        TripInfo.ListBean bean = new TripInfo.ListBean();
        bean.setTitle(true);
        bean.setForMatTime(key);
        mData.add(bean);
        //对数据进行添加
        mData.addAll(info.getList());
        //对最后一个条目设置时间
        mData.get(mData.size() - 1).setForMatTime(key);
    }

    /**
     * 设置加载的状态
     */
    public void setLoadState(int loadState) {
        // The state is stored in the adapter and the whole list is redrawn for every change.
        mTripAllAdapter.setCurrentLoadingState(loadState);
        mTripAllAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFootClickListener() {
        // Ignored while a request is in flight, so a footer tap cannot repeat the page request.
        if (!isLoading) {
            refreshOrUpLoadData(false);
        }
    }

    private View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is created once and reused. Its listener is set again on every show and
            // calls deleteClick, which acts on the current clickInfo.
            if (mDeleteAndCancelDialog == null) {
                mDeleteAndCancelDialog = new DeleteAndCancelDialog(mContext, "TEST_FOR_SHARE");
            }
            mDeleteAndCancelDialog.show();
            mDeleteAndCancelDialog.setOnDialogClickListener(new DeleteAndCancelDialog.OnDialogClickListener() {
                @Override
                public void onDelClick() {
                    deleteClick();
                }
            });
        }
    };

    private View.OnClickListener ttCircle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //分享到圈子
            ShareInfoToCircleActivity.actionStart(mContext, clickInfo, String.valueOf(mPublishUserId), 19);
        }
    };

    private View.OnClickListener ttFriend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //分享给好友
            if (clickInfo != null) {
                TShareData<TravelShareEntity> shareData = new TShareData<>();
                // The four counts are passed as strings, in the order dynamic, sign, photo and
                // travel.
                TravelShareEntity data = new TravelShareEntity(String.valueOf(clickInfo.getDynamicNum()), String.valueOf(clickInfo.getSignNum()), String.valueOf(clickInfo.getPhotoNum()), String.valueOf(clickInfo.getTravleNum()));

                // The description is set only when both dates are present, in the form "begin-end
                // | N天 | traffic type"; otherwise it stays unset.
                if (!TextUtils.isEmpty(clickInfo.getBeginDate()) && !TextUtils.isEmpty(clickInfo.getEndDate())) {
                    String  beginDate = clickInfo.getBeginDate();
                    beginDate = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);

                    String     endDate = clickInfo.getEndDate();
                    endDate = DateUtil.formatTimeStringMonthAndDay2(endDate, true);

                    String infoDesc = String.format(Locale.getDefault(), "%s-%s | %s天 | %s", beginDate, endDate,
                            clickInfo.getDayCount(), TripItemConfig.getTripTraficType(clickInfo.getTripType()));
                    data.setDescription(infoDesc);
                }

                data.setType(3);
                data.setTitle(clickInfo.getFromPlace());
                data.setSuperTitle(TripItemConfig.getTripTitle(clickInfo));
                data.setSubtitle(TripItemConfig.getToPlacesToStr(clickInfo.getToPlaceList()));

                data.setTripGoal(clickInfo.getTripGoal());
                data.setExtType(clickInfo.getTripType());

                data.setImg(clickInfo.getImg());
                data.setId(clickInfo.getId());
                shareData.setItem(data);
                //跳转到选择联系人页面
                Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
                // The share mode value and the payload under "data" are what the friend list
                // screen receives.
                intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
                intent.putExtra("data",
                        shareData);
                MyTripActivity.this.startActivity(intent);

            }
        }
    };

    View.OnClickListener editListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Attached only for trips in TRIP_STATE_WILL_START. The row is passed to
            // NewTripActivity, unlike the null passed when creating a new trip.
            if (clickInfo != null) {
                NewTripActivity.actionToNewTrip(mContext, clickInfo);
            }
        }
    };

    //删除某一个
    public void deleteClick() {
        // Sends the trip's own id and user id. On code 10000 the list is not changed here; the
        // change comes through the type 3 TripEvent, which onEventMainThread handles like any
        // other deletion.
        if (clickInfo != null) {
            final int id = clickInfo.getId();
            final int userId = clickInfo.getUserId();
            HashMap<String, String> params = new HashMap<>();
            params.put("id", id + "");
            params.put("userId", userId + "");
            String url = "https://api.tripapp.example/app/v2/mytrip/deleteMyTrip";
            APIClient.get(url, params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> resp, String r) {
                    String result2 = resp.result;
                    DeleteResultInfo resultInfo = JSON.parseObject(result2, DeleteResultInfo.class);
                    if (10000 == resultInfo.getResultCode()) {
                        Utils.getInstance().showTextToast("删除成功");

                        //发送通知更新标题位置
                        TripEvent event = new TripEvent();
                        event.setType(3);
                        event.setTripId(id);
                        event.setUserId(userId + "");
                        EventBus.getDefault().post(event);

                    } else if (resultInfo.getResultCode() == 9999) {
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else if (resultInfo.getResultCode() == 9998) {
                        Utils.getInstance().showTextToast(R.string.reset_fail_5);
                    } else {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    super.onFailure(arg0, arg1);
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            });


        }
    }


    //点击更多的
    @Override
    public void onMoreImageClick(TripInfo.ListBean info) {
        // clickInfo must be set before the dialog shows, because its listeners read this field and
        // not the info argument.
        clickInfo = info;
        UMengShareInfo shareInfo = new UMengShareInfo();
        shareInfo.setDynamicType(19);

        String beginDate = info.getBeginDate();
        String endDate = info.getEndDate();

        beginDate = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
        endDate = DateUtil.formatTimeStringMonthAndDay2(endDate, true);

        // The title uses the signed-in user's nickname, and the link below uses the signed-in
        // user's id, whichever list is shown.
        String nickName = UserConfig.getInstance().getNickName();
        //标题
        shareInfo.setTitle(nickName + "的行程");

        //内容
        String content = String.format(Locale.getDefault(), getString(R.string.share_trip_content), info.getFromPlace(),
                TripItemConfig.getToPlacesToStr(info.getToPlaceList()), beginDate, endDate, info.getDayCount());
        shareInfo.setContent(content);

        //详情页
        String url = String.format(Locale.getDefault(),
                "%sstroke/index.html?userId=%s&tripId=%s", "https://h5.tripapp.example/v2/share/",mUserId, info.getId());

        shareInfo.setUrl(url);


        //设置图片bg
        UMImage image = new UMImage(mContext, TripItemConfig.getCollectionTripBg(clickInfo.getTripGoal()));
        shareInfo.setImage(image);

        // A new ShareDialog is built on every tap, so the edit entry appears only when the state
        // check below passes.
        mShareDialog = new ShareDialog(this, FROM_TRIP);
        mShareDialog.setShareTittle("分享");

        if (info.getState() == TripAllAdapter.TRIP_STATE_WILL_START) {
            //只有正在策划的才能做
            mShareDialog.withEdit(editListner);
        }

        mShareDialog
                .withDelete(delete)
                .withTTCircle(ttCircle)
                .withTTFriend(ttFriend)
                .withShareInfo(shareInfo)
                .show();
    }


    //单击某个条目的回调
    @Override
    public void onItemClik(int position, TripInfo.ListBean info) {
        tempPos = position;
        //跳转到明细的界面
        UserTravelDetailActivity.actionStartForResult(((Activity) mContext), String.valueOf(info.getId()), 102, true);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only RESULT_OK with code 102 and a non-null "data" row. The row with the same id
        // is replaced and the list redrawn, the same as the type 2 event path.
        if(resultCode == Activity.RESULT_OK && requestCode == 102){
            if(data != null){
                TripInfo.ListBean tempInfo= (TripInfo.ListBean) data.getSerializableExtra("data");
                if(tempInfo != null ){
                    for (TripInfo.ListBean listBean : mData) {
                        if (listBean.getId() == tempInfo.getId()) {
                            int index = mData.indexOf(listBean);
                            mData.set(index, tempInfo);
                            break;
                        }
                    }
                    mTripAllAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
