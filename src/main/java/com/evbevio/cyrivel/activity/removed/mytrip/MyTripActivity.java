/*
 * Shows a user's trips as one flat list in which a title row opens each time group, and lets the
 * owner create, edit, delete and share trips. Each page comes from the server through
 * refreshOrUpLoadData. A refresh clears the list, and loading more sends the updateTime of the
 * last row as the cursor. Incoming groups are merged onto the tail of the list by their time key.
 * Later changes arrive as TripEvent messages or as an activity result and patch mData in place
 * before the adapter is told. The row picked in the share dialog is kept in clickInfo, and the
 * edit, delete and share listeners all act on it.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evbevio.cyrivel.activity.ShareInfoToCircleActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.TripItemConfig;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.TravelShareEntity;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.DeleteAndCancelDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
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
 * Description: 行程列表页，可以查看别人的行程，也可以操作自己的行程
 * (新建、编辑、删除、分享）
 */

public class MyTripActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TripAllAdapter.FootViewClick, TripAllAdapter.OnItemClickListener {
    /**
     * Intent key for the viewed user's sex; the value "M" picks the "his" title and any other
     * non-empty value picks the "her" title.
     */
    private static final String EXTRAT_TRIP_CHECK_SEX = "MyTripActivity_EXTRAT_TRIP_CHECK_SEX";
    private static final String TAG = MyTripActivity.class.getSimpleName();
    public static final String FROM_TRIP = "FROM_TRIP";
    public static final String EXTRA_TRIP_FROM_ID = "EXTRA_TRIP_FROM_ID";
    private RecyclerView mRecyclerTrip;
    private SwipeRefreshLayout mRefreshLayout;
    private DeleteAndCancelDialog mDeleteAndCancelDialog;
    private TripAllAdapter mTripAllAdapter;
    /**
     * Flat row list shared with the adapter: a title row (isTitle true) starts each group and is
     * followed by that group's trips; both the title row and the last trip of a group carry the
     * group key in forMatTime, so the tail row always holds the key of the newest group.
     */
    private List<TripInfo.ListBean> mData;
    private ShareDialog mShareDialog;
    /**
     * Trip chosen through the "more" button; the edit, delete and share listeners all read it, so
     * it must be set by onMoreImageClick before any of them runs.
     */
    private TripInfo.ListBean clickInfo;
    /**
     * Set when the server reports that everything is loaded; after that, loading more no longer
     * sends a cursor.
     */
    private boolean isNoMoreData;
    private boolean isLoading;                //是否在请求网络
    private RelativeLayout mEmptyView;
    private ImageView mBtnNewTrip;
    private String mExtraId;
    private String mUserId;
    private boolean mWithMyTrip = false;      //是否带有我自己的行程
    private int tempPos;                      //点击的行程item位置
    private int mPublishUserId;               //发布动态的 userId


    /**
     * Opens the list for the given user and passes the sex extra, which initData uses to set the
     * title when the user is someone else.
     */
    public static void actionStart(Context context, String myId, String sex) {
        Intent intent = new Intent(context, MyTripActivity.class);
        intent.putExtra(EXTRA_TRIP_FROM_ID, myId);
        intent.putExtra(EXTRAT_TRIP_CHECK_SEX, sex);
        context.startActivity(intent);
    }

    /**
     * Opens the list without a sex extra, so for another user's trips the title keeps the default
     * text set in initView.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, MyTripActivity.class);
        intent.putExtra(EXTRA_TRIP_FROM_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytrip);
        EventBus.getDefault().register(this);
        // initView must run first because initData writes to titleText and mEmptyView; initData
        // must run before initEvent because it creates mTripAllAdapter, which initEvent wires up.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        titleBack.setOnClickListener(this);
        mBtnNewTrip.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
        mTripAllAdapter.setonFootClickListener(this);
        //对footView 的加载更多进行的监听
        mRecyclerTrip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = mLayoutManager.getItemCount() - 1;
                int viewPosition = mLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Loads more only when scrolling stops with the last row visible and more than 2
                // rows exist; isLoading keeps a second request from starting while one is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && viewPosition == lastItem && visibleItemCount > 0 && mData.size() > 2 && !isLoading) {
                    refreshOrUpLoadData(false);
                }
            }
        });
        mTripAllAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // A missing extra counts as the signed-in user, so the list then shows the user's own
        // trips with the add button and the empty view.
        mExtraId = getIntent().getStringExtra(EXTRA_TRIP_FROM_ID);
        mUserId = UserConfig.getInstance().getUserId();

        //判断是否是该账号参与的行程
        if (mExtraId == null || mExtraId.equals(mUserId)) {
            mWithMyTrip = true;
        } else {
            mWithMyTrip = false;
            String sex = getIntent().getStringExtra(EXTRAT_TRIP_CHECK_SEX);
            if (!TextUtils.isEmpty(sex)) {
                titleText.setText(sex.equals("M") ? "他的行程" : "她的行程");
            }
            // The empty view is only ever shown for the user's own trips; isShowEmptyLayout keeps
            // it hidden for other users.
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        mData = new ArrayList<>();
        mTripAllAdapter = new TripAllAdapter(mContext, mData, mWithMyTrip);
        // The first refresh runs before the adapter is attached; setLoadState only needs the
        // adapter object, which exists by now.
        refreshOrUpLoadData(true);
        mRecyclerTrip.setAdapter(mTripAllAdapter);
    }

    private void initView() {
        mRecyclerTrip = (RecyclerView) findViewById(R.id.activity_mytrip_recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerTrip.setLayoutManager(mLayoutManager);
        // Adds an 8dp transparent gap under each row.
        mRecyclerTrip.addItemDecoration(new RecyclerDecoration(mContext, 0, 0, 0, Utils.dip2px(mContext, 8), mContext.getResources().getColor(R.color.transparent)));
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_mytrip_swiperefreshlayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);
        mEmptyView = (RelativeLayout) findViewById(R.id.rl_show_empty);
        mBtnNewTrip = (ImageView) findViewById(R.id.iv_add_trip_new);
        titleBack.setText("");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        titleText.setText("我的行程");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.reload:
                refreshOrUpLoadData(true);
                break;
            case R.id.iv_add_trip_new:
                // With no rows a new trip can start at once; otherwise index 1, the first trip
                // under the newest title, decides whether an unfinished trip blocks creating
                // another.
                if (mData.size() < 1) {
                    NewTripActivity.actionToNewTrip(mContext, null);
                } else {
                    if (mData.get(1).getState() == TripAllAdapter.TRIP_STATE_FINISHED) {
                        NewTripActivity.actionToNewTrip(mContext, null);
                    } else {
                        CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle(R.string.title_alert)
                                .setMessage(R.string.you_have_the_ongoing_trip).setPositiveButton(R.string.i_know,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        dialog.show();
                    }
                }
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Event types: 1 reloads the whole list, 2 swaps in the updated row with the same trip id,
        // 3 removes a deleted trip and, where needed, its group title.
        if (event.getType() == 1) {
            refreshOrUpLoadData(true);
        } else if (event.getType() == 2) {//重新获取item的数据,并刷新
            // Only the first row with a matching id is replaced; if no row matches, the list is
            // unchanged but the adapter is still refreshed.
            for (TripInfo.ListBean tripInfo : mData) {
                if (tripInfo.getId() == event.getTripId()) {
                    int s = mData.indexOf(tripInfo);
                    mData.set(s, event.getData());
                    break;
                }
            }
            mTripAllAdapter.notifyDataSetChanged();
        } else if (event.getType() == 3) {
            // Indexes of the row to delete and of its group title; -1 means not found or not to be
            // removed.
            int title = -1;
            int item = -1;
            // 找到消息里id对应的行程并删除；如果上一个是title，下一个是title或者
            // 它是最后一条，那么它是该分组唯一的一条数据，连同title一起删除
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getId() != event.getTripId()) {
                    continue;
                }
                item = i;
                // The title is dropped only when the trip is the only row in its group. Example:
                // in [T0, A, B, T1, C], deleting C at index 4 finds T1 just before it and C is
                // last, so title becomes 3.
                if (i >= 1 && mData.get(i - 1).isTitle() &&
                        ((mData.size() - 1 > i + 1 && mData.get(i + 1).isTitle()) || i == mData.size() - 1)) {
                    //title表示要删除的那条数据的titleItem
                    title = i - 1;
                }
                break;
            }
            if (item != -1) {
                // Removing the item first leaves the title index valid, because the title always
                // sits before the item.
                TripInfo.ListBean removed = mData.get(item);
                mData.remove(removed);
                // When the deleted row was the last of its group but not its only row, its group
                // key moves to the new last row. Example: deleting B from [T0, A, B, T1, C] leaves
                // A followed by T1, so A takes B's forMatTime and merging on later pages still
                // works.
                if (item >= 1 && !mData.get(item - 1).isTitle() && (item == mData.size() || mData.get(item).isTitle())) {
                    mData.get(item - 1).setForMatTime(removed.getForMatTime());
                }
            }
            if (title != -1) {
                mData.remove(mData.get(title));
            }
            mTripAllAdapter.notifyDataSetChanged();
            // May show the empty view when the user's own list has just become empty.
            isShowEmptyLayout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is required so that EventBus keeps no reference to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        refreshOrUpLoadData(true);
    }

    private void refreshOrUpLoadData(final boolean isRefresh) {
        // The offline error screen is used only when there is nothing to show; with rows already
        // present the request is still sent.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mData.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mExtraId);
        // A refresh sends an empty updateTime so the server returns the first page, and it shows
        // the pull-to-refresh spinner.
        if (isRefresh) {
            setLoadState(4);
            mRefreshLayout.setRefreshing(true);
            params.put("updateTime", "");
        } else {
            // Loading more uses the last row's updateTime as the cursor. An empty list also lands
            // in the final branch below and becomes a refresh, while a fully loaded list of more
            // than 2 rows does nothing.
            if (mData.size() > 0 && !isNoMoreData) {
                params.put("updateTime",
                        String.valueOf(mData.get(mData.size() - 1).getUpdateTime()));
            } else if (mData.size() > 2) {
                return;
            } else {
                // Fully loaded with at most 2 rows: a refresh is done instead.
                refreshOrUpLoadData(true);
                return;
            }
            // This load state is set only when the more-data branch above has run; the other
            // branches have already returned.
            setLoadState(1);
        }

        APIClient.get("https://api.trips.example/app/v2/mytrip/queryMyTripList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // Set when the request starts and cleared in both onSuccess and onFailure, which
                // lets the scroll listener and the footer click skip duplicate loads.
                isLoading = true;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                isLoading = false;
                HttpResp<List<TripInfo>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<TripInfo>>>() {
                });
                if (resp != null) {
                    // 10000 is handled as success; 9999 and 9998 each show their own toast, and
                    // any other code sets load state 3 without a toast.
                    if (resp.getResultCode() == 10000) {
                        //下拉刷新，需清除旧数据,初始进来也会调用到
                        if (isRefresh) {
                            mData.clear();
                        }
                        // Each result entry is one group. If its key equals the forMatTime on the
                        // current tail row, its trips are appended to that group with no new
                        // title; otherwise addListData starts a new group.
                        for (TripInfo tripInfo : resp.getResult()) {
                            String forMatTime = tripInfo.getKey();
                            if (mData.size() >= 1) {
                                if (forMatTime.equals(mData.get(mData.size() - 1).getForMatTime())) {
                                    mData.addAll(tripInfo.getList());
                                    mData.get(mData.size() - 1).setForMatTime(forMatTime);
                                } else {
                                    addListData(tripInfo, forMatTime);
                                }
                            } else {
                                addListData(tripInfo, forMatTime);
                            }
                        }
                        // Index 1 is the first trip under the first title; its userId is later
                        // passed to the circle share.
                        if (mData.size() >= 2) {
                            mPublishUserId = mData.get(1).getUserId();
                        }
                        mBtnNewTrip.setVisibility(mWithMyTrip ? View.VISIBLE : View.GONE);
                        //当集合为空，并且需要添加行程的按钮，则返回
                        if (isShowEmptyLayout()) return;
                        // The expand flag decides the footer state: 2 after everything is loaded,
                        // otherwise 1 so that more can be requested.
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            isNoMoreData = true;
                            setLoadState(2);
                        } else {
                            isNoMoreData = false;
                            setLoadState(1);
                        }

                        mTripAllAdapter.notifyDataSetChanged();
                    } else if (resp.getResultCode() == 9999) {
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_6);
                    } else if (resp.getResultCode() == 9998) {
                        setLoadState(3);
                        Utils.getInstance().showTextToast(R.string.reset_fail_5);
                    } else {
                        setLoadState(3);
                    }
                }
                // The spinner stops even when the response cannot be parsed or carries an error
                // code.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // On network failure the rows already shown stay, and the footer switches to state
                // 3.
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                setLoadState(3);
            }
        });
    }

    //设置当没有数据和无行程添加的按钮的显示和处理
    private boolean isShowEmptyLayout() {
        // Returns true only for the user's own empty list, after showing the empty view and
        // resetting the footer to state 4; the caller then skips the rest of its update.
        if (mData.size() == 0 && mWithMyTrip) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRefreshLayout.setRefreshing(false);
            setLoadState(4);
            return true;
        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    private void addListData(TripInfo tripInfo, String time) {
        // Builds a title row that holds only the group key and puts it before the group's trips.
        TripInfo.ListBean listBean = new TripInfo.ListBean();
        listBean.setTitle(true);
        listBean.setForMatTime(time);
        mData.add(listBean);
        mData.addAll(tripInfo.getList());
        // Tags the group's last trip with the key so the next page can find and extend this group;
        // if the group has no trips, the title row itself is tagged.
        mData.get(mData.size() - 1).setForMatTime(time);
    }

    //设置footView 的加载状态
    public void setLoadState(int loadState) {
        // The adapter keeps the state value; notifyDataSetChanged redraws the footer with it.
        mTripAllAdapter.setCurrentLoadingState(loadState);
        mTripAllAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFootClickListener() {
        if (isLoading) return;
        refreshOrUpLoadData(false);
    }

    private View.OnClickListener delete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDeleteAndCancelDialog == null) {
                // The dialog is created once and reused, but its delete listener is set again each
                // time it opens.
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


    //删除的点击操作
    public void deleteClick() {
        // Sends the chosen trip's id and owner id. The list is not changed here; on success a type
        // 3 TripEvent is posted, and this activity receives it and removes the row.
        if (clickInfo == null) return;
        final int id = clickInfo.getId();
        final int userId = clickInfo.getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id + "");
        params.put("userId", userId + "");
        APIClient.get("https://api.trips.example/app/v2/mytrip/deleteMyTrip", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                DeleteResultInfo deleteResultInfo = JSON.parseObject(responseInfo.result, DeleteResultInfo.class);
                // Uses the same result codes as the list request; any unknown code shows the
                // network-failure toast.
                if (10000 == deleteResultInfo.getResultCode()) {
                    Utils.getInstance().showTextToast("删除成功");
                    TripEvent tripEvent = new TripEvent();
                    tripEvent.setType(3);
                    tripEvent.setTripId(id);
                    tripEvent.setUserId(String.valueOf(userId));
                    EventBus.getDefault().post(tripEvent);
                } else if (deleteResultInfo.getResultCode() == 9999) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_6);
                } else if (deleteResultInfo.getResultCode() == 9998) {
                    Utils.getInstance().showTextToast(R.string.reset_fail_5);
                } else {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    private View.OnClickListener ttCircle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes 19, the same dynamic type that onMoreImageClick sets on the share info.
            ShareInfoToCircleActivity.actionStart(mContext, clickInfo, String.valueOf(mPublishUserId), 19);
        }
    };
    private View.OnClickListener ttFriend = new View.OnClickListener() {
        //跳转到自建的分享类型
        @Override
        public void onClick(View v) {
            if (clickInfo != null) {
                TShareData tShareData = new TShareData();
                TravelShareEntity travelShareEntity = new TravelShareEntity(
                        String.valueOf(clickInfo.getDynamicNum()),
                        String.valueOf(clickInfo.getSignNum()),
                        String.valueOf(clickInfo.getPhotoNum()),
                        String.valueOf(clickInfo.getTravleNum())
                );
                // The description "begin-end | N天 | traffic type" is added only when both dates
                // are present; otherwise the entity is sent without one.
                if (!TextUtils.isEmpty(clickInfo.getBeginDate()) && !TextUtils.isEmpty(clickInfo.getEndDate())) {
                    String beginDate2 = DateUtil.formatTimeStringMonthAndDay2(clickInfo.getBeginDate(), true);
                    String endDate2 = DateUtil.formatTimeStringMonthAndDay2(clickInfo.getEndDate(), true);
                    travelShareEntity.setDescription(String.format(Locale.getDefault(), "%s-%s | %s天 | %s", beginDate2, endDate2, clickInfo.getDayCount(), TripItemConfig.getTripTraficType(clickInfo.getTripType())));
                }
                // Type 3 is always set here, and extType carries the trip's own type.
                travelShareEntity.setType(3);
                travelShareEntity.setTitle(clickInfo.getFromPlace());
                travelShareEntity.setSuperTitle(TripItemConfig.getTripTitle(clickInfo));
                travelShareEntity.setSubtitle(TripItemConfig.getToPlacesToStr(clickInfo.getToPlaceList()));
                travelShareEntity.setTripGoal(clickInfo.getTripGoal());
                travelShareEntity.setExtType(clickInfo.getTripType());
                travelShareEntity.setImg(clickInfo.getImg());
                travelShareEntity.setId(clickInfo.getId());
                tShareData.setItem(travelShareEntity);
                ShareSelectFriendActivity.actionStart(mContext, tShareData);
            }
        }
    };
    /**
     * 跳转到行程编辑页
     */
    View.OnClickListener editListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until a trip has been chosen through the share dialog.
            if (clickInfo == null) {
                return;
            }
            NewTripActivity.actionToNewTrip(mContext, clickInfo);
        }
    };


    //弹出分享对话框
    @Override
    public void onMoreImageClick(TripInfo.ListBean clickInfo) {
        // Keeps the row so the dialog's listeners can act on it after this method returns.
        this.clickInfo = clickInfo;
        UMengShareInfo shareInfo = new UMengShareInfo();
        shareInfo.setDynamicType(19);
        String beginDate = clickInfo.getBeginDate();
        String endDate = clickInfo.getEndDate();
        String beginDate2 = DateUtil.formatTimeStringMonthAndDay2(beginDate, true);
        String endDate2 = DateUtil.formatTimeStringMonthAndDay2(endDate, true);
        //分享的文本显示内容
        shareInfo.setTitle(UserConfig.getInstance().getNickName() + "的行程");
        shareInfo.setContent(String.format(Locale.getDefault(), getString(R.string.share_trip_content), clickInfo.getFromPlace(), TripItemConfig.getToPlacesToStr(clickInfo.getToPlaceList()), beginDate2, endDate2, clickInfo.getDayCount()));
        // The link joins the base with the path and query. For user 7 and trip 42 it ends in
        // "stroke/index.html?userId=7&tripId=42", and the user id is always the signed-in user's,
        // not the viewed user's.
        shareInfo.setUrl(String.format(Locale.getDefault(), "%sstroke/index.html?userId=%s&tripId=%s",
                "https://h5.trips.example/v2/share/", mUserId, clickInfo.getId()));

        shareInfo.setImage(new UMImage(this.mContext, TripItemConfig.getCollectionTripBg(this.clickInfo.getTripGoal())));
        // A new dialog is built on every click, so options from a previous trip, such as edit, do
        // not carry over.
        mShareDialog = new ShareDialog(this, FROM_TRIP);
        mShareDialog.setShareTittle("分享");
        //只有在出发前的行程可编辑
        if (clickInfo.getState() == TripAllAdapter.TRIP_STATE_WILL_START) {
            // Edit is offered only for trips in the will-start state.
            mShareDialog.withEdit(editListner);
        }
        mShareDialog.withDelete(delete).withTTCircle(ttCircle).withTTFriend(ttFriend).withShareInfo(shareInfo).show();
    }

    @Override
    public void onItemClik(int position, TripInfo.ListBean tripInfo) {
        //item的点击，去到详情页
        tempPos = position;
        // Keeps the clicked position in tempPos and opens the detail screen with request code 102
        // for its result.
        UserTravelDetailActivity.actionStartForResult((Activity) mContext, String.valueOf(tripInfo.getId()),
                102, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only this request code with a non-null result is handled; any other result leaves
            // the list as it is.
            if (requestCode == UserTravelDetailActivity.REQUEST_CODE_TRAVEL_UPDATE_DATA && data != null) {
                //进入行程详情中的编辑后的回调，并改变列表数据
                TripInfo.ListBean listBean = (TripInfo.ListBean) data.getSerializableExtra("data");
                if (listBean != null) {
                    // Replaces the first row whose id matches the returned trip; the updated row
                    // replaces the object stored in mData, so any forMatTime the old row held is
                    // not kept unless the returned row carries it.
                    for (TripInfo.ListBean tripInfo : mData) {
                        if (tripInfo.getId() == listBean.getId()) {
                            int s = mData.indexOf(tripInfo);
                            mData.set(s, listBean);
                            break;
                        }
                    }
                    mTripAllAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
