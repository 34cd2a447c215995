/*
 * Lets the user pick diaries to link to a trip, using two lists fetched from the same endpoint:
 * one for isTrip 0 and one for isTrip 1. Both lists load in parallel at start. Each successful
 * response posts message 0 to mHandler, and after two successes handleMessage closes the loading
 * HUD and chooses between the empty and content states. A tap in either list toggles that diary's
 * entry in map, keyed by diary id, and map drives the confirm title; confirming posts all entries
 * with the trip id. Footer taps load further pages, using the last item's lastTime as the cursor.
 */
package com.evbevio.cyrivel.activity.page3.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DiaryTripAssociatedAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DiaryMainInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripRefMultipleTravleReqVO;
import com.evbevio.cyrivel.model.TripRefSingleDiaryReqVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.MyGenericStatusLayout;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.widget.DiaryLoadingFootView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择日记关联到行程（最多显示99条）
 */

public class DiaryTripAssociatedActivity extends BaseActivity implements Handler.Callback {

    /**
     * Intent key for the trip id; initData reads it back with -1 as the default.
     */
    private static final String EXTRA_KEY_TRIP_ID = "DiaryTripAssociatedActivity_EXTRA_KEY_TRIP_ID";

    /**
     * Type value for setLoadStatus that selects the footer of the isTrip 0 list.
     */
    public static final int TYPE_DIARY_HAS_NONE_ASSOCIATED = 1;

    /**
     * Type value for setLoadStatus that selects the footer of the isTrip 1 list.
     */
    public static final int TYPE_DIARY_HAS_ASSOCIATED = 2;


    @BindView(R.id.title_ok)
    TextView mTitleOk;
    @BindView(R.id.title)
    RelativeLayout mTitle;
    @BindView(R.id.rv_diary_list_none)
    RecyclerView mRvDiaryListNon;
    @BindView(R.id.rv_diary_list_associated)
    RecyclerView mRvDiaryAssociated;
    @BindView(R.id.ll_root_view)
    LinearLayout llRoot;

    /**
     * The two lists each have a header and a footer, added to a new HeaderAndFooterWrapper
     * whenever a refresh returns data.
     */
    private View mHeaderNone;
    private DiaryLoadingFootView mFooterNone;
    private View mHeaderHas;
    private DiaryLoadingFootView mFooterHas;

    /**
     * The trip that the selected diaries are linked to; it is sent with the confirm request.
     */
    private int mTripId;

    private DiaryTripAssociatedAdapter mAssociatedAdapter;

    /**
     * Wrapper for the isTrip 1 list. It stays null until a refresh returns a non-empty result, so
     * no item or footer of that list can appear before then.
     */
    private HeaderAndFooterWrapper mHasWrapper;

    /**
     * Backing list of mAssociatedAdapter; items are appended in place, so the adapter sees them
     * after notifyDataSetChanged.
     */
    private List<DiaryMainInfo> mDataAssociatedList = new ArrayList<>();
    /**
     * Wrapper for the isTrip 0 list; like mHasWrapper, it is only set after a non-empty refresh.
     */
    private HeaderAndFooterWrapper mWrapper;
    private DiaryTripAssociatedAdapter mNoneAdapter;

    /**
     * Built with this activity as its Callback on the thread that constructs the activity, so
     * handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Counts the successful list responses that handleMessage has seen; it acts once the count
     * reaches 2.
     */
    private int count;
    /**
     * Holds the latest request of each list so onDestroy can cancel it.
     */
    private HttpHandler<String> mHttpNoneHandler;
    private HttpHandler<String> mHttpHasHandler;
    private List<DiaryMainInfo> mDataNoneList = new ArrayList<>();
    /**
     * Selected diaries keyed by diary id, shared by both lists; a second tap on the same id
     * removes its entry.
     */
    private HashMap<Integer,TripRefSingleDiaryReqVO> map = new HashMap<>();
    /**
     * In setLoadStatus, 0 means "show loading".
     */
    private static final int MODE_LOADING = 0;

    /**
     * 跳转方法
     * @param context
     * @param tripId
     */
    public static void actionStart(Context context, int tripId){
        // The trip id is sent as an int extra, which initData reads.
        Intent intent = new Intent(context, DiaryTripAssociatedActivity.class);
        intent.putExtra(EXTRA_KEY_TRIP_ID, tripId);
        context.startActivity(intent);
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_trip_associated);
        // Order matters: views are bound before initView configures them, and initView creates
        // mGenericStatusLayout and the adapters that initData and initEvent then use.
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Nested scrolling is turned off for both lists, so they do not take part in nested
        // scrolling with a scrolling parent.
        mRvDiaryListNon.setNestedScrollingEnabled(false);
        mRvDiaryAssociated.setNestedScrollingEnabled(false);
        mRvDiaryListNon.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mRvDiaryAssociated.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // Both adapters share one item layout and hold the live data lists, so later addAll calls
        // reach them.
        mNoneAdapter = new DiaryTripAssociatedAdapter(mContext, R.layout.item_diary_trip_associated, mDataNoneList);
        mAssociatedAdapter = new DiaryTripAssociatedAdapter(mContext, R.layout.item_diary_trip_associated, mDataAssociatedList);
        mHeaderNone = View.inflate(mContext,R.layout.diary_none_header,null);
        mFooterNone = new DiaryLoadingFootView(mContext);
        // Distinct ids let onClick tell which footer was tapped, since both footers use this
        // activity as their listener.
        mFooterNone.setId(R.id.footview);

        mHeaderHas = View.inflate(mContext,R.layout.diary_associated_header,null);
        mFooterHas = new DiaryLoadingFootView(mContext);
        mFooterHas.setId(R.id.diary_foot_view);

        // Status layer for the error and empty states, placed over llRoot below a top margin; this
        // activity supplies its empty view through createEmptyLayer.
        mGenericStatusLayout = new MyGenericStatusLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = getStateViewTopMargin();
        mGenericStatusLayout.setLayerCreator(this);
        mGenericStatusLayout.attachTo(llRoot, params);

    }

    private void initData() {
        mTripId = getIntent().getIntExtra(EXTRA_KEY_TRIP_ID, -1);
        // The HUD opened here is closed either by handleMessage after both lists succeed or by any
        // error callback.
        SimpleHUD.showLoadingMessage(mContext, true);
        // When offline, the error layer is shown and neither request is sent.
        if(CommonUtils.isNetworkUnavailable(getApplication())){
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        // Both requests start together; the order in which they finish does not matter, because
        // handleMessage only counts responses.
        loadDiaryTypeNone(true);
        loadDiaryTypeAssociated(true);
    }

    /**
     * Fetches diaries with isTrip 0. A refresh sends no lastTime. A load more sends the last
     * loaded item's lastTime as the page cursor, so it needs at least one item; this holds because
     * the footer that triggers it is only attached after a non-empty refresh.
     */
    private void loadDiaryTypeNone(final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("isTrip", 0 + "");
        if (!isRefresh) {
            map.put("lastTime", mDataNoneList.get(mDataNoneList.size() - 1).getLastTime() + "");
        }
        mHttpNoneHandler = APIClient.get("https://api.tripapp.example/app/v2/travels/travelsListTrip", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                // The footer shows loading only while paging, since on refresh the HUD covers the
                // screen.
                if(!isRefresh) {
                    setLoadStatus(TYPE_DIARY_HAS_NONE_ASSOCIATED, MODE_LOADING);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<DiaryMainInfo>> diaryListHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DiaryMainInfo>>>() {
                });
                // 10000 is the success code that all three requests in this class check.
                if (diaryListHttpResp.getResultCode() == 10000) {

                    List<DiaryMainInfo> result = diaryListHttpResp.getResult();
                    // Each success increments count in handleMessage, including successes while
                    // paging.
                    mHandler.sendEmptyMessage(0);
                    if(isRefresh){
                        // An empty refresh hides the list and leaves mWrapper unset. A non-empty
                        // refresh attaches a new wrapper before adding data, so
                        // notifyDataSetChanged reaches the adapter now shown.
                        if (result == null || result.isEmpty()) {
                            mRvDiaryListNon.setVisibility(View.GONE);
                        } else {
                            setNoneDiaryAdapter();
                            mRvDiaryListNon.setVisibility(View.VISIBLE);
                            mDataNoneList.addAll(result);
                            mWrapper.notifyDataSetChanged();
                        }
                    }else{
                        mRvDiaryListNon.setVisibility(View.VISIBLE);
                        mDataNoneList.addAll(result);
                        mWrapper.notifyDataSetChanged();
                    }
                    //页尾刷新
                    if (TextUtils.equals(HttpResp.EXPAND_LOAD_MORE, diaryListHttpResp.getExpand())) {
                        // An expand equal to EXPAND_LOAD_MORE means more pages exist, so the
                        // footer offers loading more; otherwise it shows complete.
                        setLoadStatus(TYPE_DIARY_HAS_NONE_ASSOCIATED, MODE_START_LOAD_MORE);
                    } else {
                        setLoadStatus(TYPE_DIARY_HAS_NONE_ASSOCIATED, MODE_FINISH);

                    }
                } else {
                    // On a server error on refresh, only the HUD and toast are used, since the
                    // footer may not be attached yet.
                    SimpleHUD.dismiss();
                    if(!isRefresh) {
                        setLoadStatus(TYPE_DIARY_HAS_NONE_ASSOCIATED, MODE_LOAD_FAILED);
                    }
                    Utils.getInstance().showTextToast(diaryListHttpResp.getResultMsg());

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                if(!isRefresh) {
                    setLoadStatus(TYPE_DIARY_HAS_NONE_ASSOCIATED, MODE_LOAD_FAILED);
                }
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * Same flow as loadDiaryTypeNone, but for isTrip 1 diaries, with its own list, wrapper and
     * footer. Unlike that method, errors mark the footer as failed on refresh too.
     */
    private void loadDiaryTypeAssociated(final boolean isRefresh) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("isTrip", 1 + "");
        if (!isRefresh) {
            map.put("lastTime", mDataAssociatedList.get(mDataAssociatedList.size() - 1).getLastTime() + "");
        }
        mHttpHasHandler = APIClient.get("https://api.tripapp.example/app/v2/travels/travelsListTrip", map, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if(!isRefresh) {
                    setLoadStatus(TYPE_DIARY_HAS_ASSOCIATED, MODE_LOADING);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<DiaryMainInfo>> diaryListHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<DiaryMainInfo>>>() {
                });
                if (diaryListHttpResp.getResultCode() == 10000) {

                    List<DiaryMainInfo> result = diaryListHttpResp.getResult();
                    mHandler.sendEmptyMessage(0);
                    if(isRefresh){
                        if (result == null || result.isEmpty()) {
                            mRvDiaryAssociated.setVisibility(View.GONE);
                        } else {
                            setHasDiaryAdapter();
                            mRvDiaryAssociated.setVisibility(View.VISIBLE);
                            mDataAssociatedList.addAll(result);
                            mHasWrapper.notifyDataSetChanged();
                        }
                    }else{
                        mRvDiaryAssociated.setVisibility(View.VISIBLE);
                        mDataAssociatedList.addAll(result);
                        mHasWrapper.notifyDataSetChanged();
                    }
                    //页尾刷新
                    if (TextUtils.equals(HttpResp.EXPAND_LOAD_MORE, diaryListHttpResp.getExpand())) {
                        setLoadStatus(TYPE_DIARY_HAS_ASSOCIATED, MODE_START_LOAD_MORE);
                    } else {
                        setLoadStatus(TYPE_DIARY_HAS_ASSOCIATED, MODE_FINISH);

                    }
                } else {
                    SimpleHUD.dismiss();
                    setLoadStatus(TYPE_DIARY_HAS_ASSOCIATED, MODE_LOAD_FAILED);
                    Utils.getInstance().showTextToast(diaryListHttpResp.getResultMsg());

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                setLoadStatus(TYPE_DIARY_HAS_ASSOCIATED, MODE_LOAD_FAILED);
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }
    /**
     * Builds a new wrapper holding the header and footer and attaches it to the list; this runs on
     * each non-empty refresh.
     */
    private void setHasDiaryAdapter() {
        mHasWrapper = new HeaderAndFooterWrapper(mAssociatedAdapter);
        mHasWrapper.addFootView(mFooterHas);
        mHasWrapper.addHeaderView(mHeaderHas);
        mRvDiaryAssociated.setAdapter(mHasWrapper);
    }
    private void setNoneDiaryAdapter() {
        mWrapper = new HeaderAndFooterWrapper(mNoneAdapter);
        mWrapper.addFootView(mFooterNone);
        mWrapper.addHeaderView(mHeaderNone);
        mRvDiaryListNon.setAdapter(mWrapper);
    }

    private void initEvent() {
        mNoneAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Click positions include the header, so the header count is subtracted to index
                // the data list; with one header, position 1 is the first diary.
                int headersCount = mWrapper.getHeadersCount();
                DiaryMainInfo diaryMainInfo = mDataNoneList.get(position - headersCount);
                // Flips the flag the item shows and adds or removes the matching map entry in the
                // same step; the entry carries the diary id and subType.
                diaryMainInfo.setSelected(!diaryMainInfo.isSelected());
                TripRefSingleDiaryReqVO tripRefSingleDiaryReqVO = new TripRefSingleDiaryReqVO();
                tripRefSingleDiaryReqVO.setRefId(diaryMainInfo.getId());
                tripRefSingleDiaryReqVO.setSubType(diaryMainInfo.getSubType());
                if (map.containsKey(diaryMainInfo.getId())) {
                    map.remove(diaryMainInfo.getId());
                } else {
                    map.put(diaryMainInfo.getId(), tripRefSingleDiaryReqVO);
                }
                updateAssociatedUI();
                // Uses the wrapper position rather than the data index, because the wrapper owns
                // the positions in the RecyclerView.
                mWrapper.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Same toggle for the isTrip 1 list; selections from both lists go into the same map.
        mAssociatedAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int headersCount = mHasWrapper.getHeadersCount();
                DiaryMainInfo diaryMainInfo = mDataAssociatedList.get(position - headersCount);
                diaryMainInfo.setSelected(!diaryMainInfo.isSelected());
                TripRefSingleDiaryReqVO tripRefSingleDiaryReqVO = new TripRefSingleDiaryReqVO();
                tripRefSingleDiaryReqVO.setRefId(diaryMainInfo.getId());
                tripRefSingleDiaryReqVO.setSubType(diaryMainInfo.getSubType());
                if (map.containsKey(diaryMainInfo.getId())) {
                    map.remove(diaryMainInfo.getId());
                } else {
                    map.put(diaryMainInfo.getId(), tripRefSingleDiaryReqVO);
                }
                updateAssociatedUI();
                mHasWrapper.notifyItemChanged(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The activity's onClick handles both footers and tells them apart by id.
        mFooterNone.setOnClickListener(this);
        mFooterHas.setOnClickListener(this);
    }

    /**
     * With nothing selected, confirm is disabled and shows a plain label. Otherwise the label
     * shows the count, capped at 99 once it reaches 100; for example, 120 selections show 99.
     */
    private void updateAssociatedUI() {
        if(map.isEmpty()){
            mTitleOk.setEnabled(false);
            mTitleOk.setText(getString(R.string.tip_associated));
        }else{
            mTitleOk.setEnabled(true);
            if (map.size() >= 100) {
                mTitleOk.setText(getString(R.string.tip_associated_num, 99));
            } else {
                mTitleOk.setText(getString(R.string.tip_associated_num, map.size()));
            }
        }
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#ffffff");
    }

    @OnClick({R.id.title_back, R.id.title_ok})
    public void onViewClicked(View view) {
        // Back closes the screen, and confirm sends the current selection.
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_ok:
                associatedDiaryWithTrip();
                break;
        }
    }

    /**
     * Collects map's values, one per selected diary, into a list serialized as paramJson, adds the
     * user id parsed to an Integer and the trip id, and posts them. On code 10000 it shows a toast
     * and closes the screen; any other code shows the server message and the screen stays open.
     */
    private void associatedDiaryWithTrip() {
        TripRefMultipleTravleReqVO tripRefMultipleTravleReqVO = new TripRefMultipleTravleReqVO();
        List<TripRefSingleDiaryReqVO> data = new ArrayList<>();
        Set<Map.Entry<Integer, TripRefSingleDiaryReqVO>> entries = map.entrySet();
        for (Map.Entry<Integer, TripRefSingleDiaryReqVO> entry : entries) {
            TripRefSingleDiaryReqVO value = entry.getValue();
            data.add(value);
        }
        tripRefMultipleTravleReqVO.setParamJson(JSON.toJSONString(data));
        tripRefMultipleTravleReqVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
        tripRefMultipleTravleReqVO.setTripId(mTripId);
        APIClient.post("https://api.tripapp.example/app/v2/trip/insertRefMultipleTripTravle", tripRefMultipleTravleReqVO, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The HUD covers the request; both the success and failure callbacks dismiss it.
                SimpleHUD.showLoadingMessage(mContext, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                HttpResp<String> stringHttpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if(stringHttpResp.getResultCode() == 10000){
                    Utils.getInstance().showTextToast("关联途记成功");
                    finish();
                }else{
                    Utils.getInstance().showTextToast(stringHttpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.error_network);

            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0 is handled; returning false lets the Handler's own handleMessage run as
        // well.
        switch (msg.what){
            case 0:
                count++;
                // 两个列表都加载完成后再关闭加载框
                if(count >=2){
                    SimpleHUD.dismiss();
                    // The empty state is shown only when both lists hold no items; for example,
                    // three items in either list hide it.
                    if(mDataNoneList.isEmpty() && mDataAssociatedList.isEmpty()){
                       mGenericStatusLayout.showEmpty();
                    }else{
                        mGenericStatusLayout.hideEmpty();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cancels any started list request so its callbacks stop after destruction; the confirm
        // request is not tracked here.
        super.onDestroy();
        if(mHttpNoneHandler != null){
            mHttpNoneHandler.cancel();
        }
        if(mHttpHasHandler != null){
            mHttpHasHandler.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // A footer tap loads the next page of the matching list, with isRefresh false.
        switch (v.getId()){
            case R.id.footview:
                loadDiaryTypeNone(false);
                break;
            case R.id.diary_foot_view:
                loadDiaryTypeAssociated(false);
                break;
        }

    }
    /**
     * Status codes for setLoadStatus; MODE_LOADING (0) is declared above.
     */
    private static final int MODE_START_LOAD_MORE = 5;
    private static final int MODE_LOAD_FAILED = 2;
    private static final int MODE_FINISH = 1;


    /**
     * Maps a status to a state on the footer chosen by type: type 1 picks the isTrip 0 list's
     * footer, and any other value picks the other footer. Failure and load more re-enable the
     * footer so it can be tapped again. An unrecognised status falls back to complete.
     */
    public void setLoadStatus(@IntRange(from = 1, to = 2) int type, int status) {
        if (status == MODE_FINISH) {
            if (type == TYPE_DIARY_HAS_NONE_ASSOCIATED) {
                mFooterNone.setLoadStateComplete();
            }else{
                mFooterHas.setLoadStateComplete();
            }
        } else if (status == MODE_LOADING) {
            if (type == TYPE_DIARY_HAS_NONE_ASSOCIATED) {
                mFooterNone.setLoadingState();
            }else{
                mFooterHas.setLoadingState();
            }
        }else if(status == MODE_LOAD_FAILED){
            if(type == TYPE_DIARY_HAS_NONE_ASSOCIATED){
                mFooterNone.setEnabled(true);
                mFooterNone.setLoadStateFaile();
            }else{
                mFooterHas.setEnabled(true);
                mFooterHas.setLoadStateFaile();
            }
        }else if (status == MODE_START_LOAD_MORE) {
            if(type == TYPE_DIARY_HAS_NONE_ASSOCIATED){
                mFooterNone.setEnabled(true);
                mFooterNone.setLoadingMoreState();
            }else{
                mFooterHas.setEnabled(true);
                mFooterHas.setLoadingMoreState();
            }
        }else{
            if (type == TYPE_DIARY_HAS_NONE_ASSOCIATED) {
                mFooterNone.setLoadStateComplete();
            }else{
                mFooterHas.setLoadStateComplete();
            }
        }
    }

    @Override
    public View createEmptyLayer() {
        // Builds the view that mGenericStatusLayout.showEmpty displays: the deleted layout with a
        // color_dddddd background, the empty-diary icon above the text and the no-diary message.
        View view = View.inflate(mContext, R.layout.layout_deleted, null);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.color_dddddd));

        mTvDelete = view.findViewById(R.id.text_deleted);
        mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_state_diary, 0, 0);
        mTvDelete.setText(R.string.tip_no_diary);
        return view;
    }

    @Override
    protected boolean isStatusBarTextGrayColor() {
        return true;
    }
}
