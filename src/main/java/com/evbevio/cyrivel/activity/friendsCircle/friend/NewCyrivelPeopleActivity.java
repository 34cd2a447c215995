/*
 * Shows a screen of users as one vertical list: two horizontal ranking lists (charm and ability)
 * sit as headers above a paged list of people, and all three are filtered by sex and postcode. The
 * screen starts in either an all-cities mode, where the postcode comes from the filter dialog's
 * location, or a single-city mode, where it comes from intent extras. Two separate GET requests
 * fill the headers and the people list. Shared flags decide when the loading overlay and the
 * refresh spinner close, and a list of page keys carries the paging cursor between requests.
 * Follow and unfollow requests arrive as EventBus events, are posted to the server, and then
 * update the app-wide follow maps before the lists redraw.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.AblityAdapter;
import com.evbevio.cyrivel.adapter.CharmAdapter;
import com.evbevio.cyrivel.adapter.WantGoAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.CyriVelInfovo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SexFilterDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.evbevio.cyrivel.view.dialog.CyrivelDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own footer-click callback for loading the next page and as the pull-to-refresh
 * listener, so both paging paths end in loadPeopleData.
 */
public class NewCyrivelPeopleActivity extends BaseActivity implements WantGoAdapter.FootViewClick, SwipeRefreshLayout.OnRefreshListener {
    private static final String EXTRA_KEY_CITY_NAME = "NewCyrivelPeopleActivity.EXTRA_KEY_CITY_NAME";
    private static final String EXTRA_KEY_CITY_POST_CODE = "NewCyrivelPeopleActivity.EXTRA_KEY_CITY_POST_CODE";
    private static final String EXTRA_KEY_FROM = "NewCyrivelPeopleActivity.EXTRA_KEY_FROM";
    /**
     * Both mode values are read back from the intent in getIntetData and are also passed to
     * WantGoAdapter.
     */
    public static final int EXTRA_INTENT_FROM_ALL = 1;
    public static final int EXTRA_INTENT_FROM_CITY = 2;
    /**
     * A response with exactly this many people is taken to mean another page may exist.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private SwipeRefreshLayout mRefreshLayout;
    private HeaderAndFooterWrapper<Object> mHeaderAndFooterWrapper;
    private RecyclerView mRvTuyouPeople;
    private RecyclerView mRvCharm;
    private View mCharmView;
    private List<CyriVelInfovo> mCharmList;
    private List<CyriVelInfovo> mAblityList;
    private AblityAdapter mAblityAdapter;
    private CharmAdapter mCharmAdapter;
    private WantGoAdapter mWantGoAdapter;
    private View mAblityView;
    private RecyclerView mRvAblity;
    private View mCharmEmpty;
    private View mAblityEmpty;
    private List<UserInfoVO.UserList> mPeopleList;
    private String mUserId;
    /**
     * Each of these is set by one request's success callback and cleared in onRefresh, so the
     * spinner stops only after both requests finish. The flag set by the people request is checked
     * by the header request, and the reverse.
     */
    private boolean isDataOk;
    private boolean isPeopleDataOk;
    private CyrivelDialog mFilterDialog;
    private FilterMode filterMode;
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    private boolean isFromAll;
    private String mExtraPostCode;
    private String mExtraCityName;
    /**
     * Request code matched in onActivityResult, where the chosen city name is passed on to the
     * filter dialog.
     */
    public static final int REQUEST_CHOOSE_CITY = 110;
    /**
     * True from a people request's onStart until its success or failure, so the footer and the
     * scroll listener do not start a second page load while one is in flight.
     */
    private boolean isLoading;
    /**
     * Holds the page key from every people response in order. Only the last one is sent for the
     * next page, and callers clear it before any full reload.
     */
    private List<String> pageKeyList;
    /**
     * These are set once and never cleared, so after the first load each later completion closes
     * the loading overlay at once.
     */
    private boolean isCharmAblityDataSuccess = false;
    private boolean isPeopleDataSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_people);
        // Registered before any request is sent and unregistered in onDestroy; all the @Subscribe
        // handlers below depend on it.
        EventBus.getDefault().register(this);
        // Read once and sent as userId with every people, follow and unfollow request.
        mUserId = UserConfig.getInstance().getUserId();
        // Order matters: initView creates the list and the header views that initData binds.
        // initEvent then attaches listeners that use mWantGoAdapter, which initData creates.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    private void initView() {
        titleBack.setText("返回");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titleText.setText("途友");
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.drawable.tuyou_btn_chose);
        titleRightImage.setBackgroundResource(R.drawable.item_bg_selector);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mRefreshLayout.setProgressViewOffset(true, -20, 100);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff,
                R.color.color_00b5f0, R.color.color_1e88e5);
        //发现
        mRvTuyouPeople = (RecyclerView) findViewById(R.id.rv_tuyuou);
        mRvTuyouPeople.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvTuyouPeople.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter positions 0 and 1 are the charm and ability headers added in initData,
                // and 2 is the first person. Only those three rows get an 8dp top gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0 || pos == 1 || pos == 2) {
                    outRect.top = Utils.dip2px(mContext, 8);
                }
            }
        });
        // The header views are only inflated here; initData attaches them to the wrapper as
        // headers.
        addHeadView();
    }

    private void addHeadView() {
        mCharmView = View.inflate(mContext, R.layout.item_view_people_charm, null);
        mRvCharm = (RecyclerView) mCharmView.findViewById(R.id.rv_charm_people);
        // Each empty view is shown in place of its horizontal list when a response gives that list
        // no items.
        mCharmEmpty = mCharmView.findViewById(R.id.ll_charm_empty_view);

        mAblityView = View.inflate(mContext, R.layout.item_view_people_ablity, null);
        mRvAblity = (RecyclerView) mAblityView.findViewById(R.id.rv_ability_people);
        mAblityEmpty = mAblityView.findViewById(R.id.ll_ablity_empty_view);
    }

    private void setHeadData() {
        //魅力
        mRvCharm.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvCharm.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Spacing goes between items only. The first card gets no left offset, so a row of
                // three has two 10dp gaps.
                if (position != 0) {
                    outRect.left = Utils.dip2px(mContext, 10);
                }
            }
        });
        mRvCharm.setNestedScrollingEnabled(false);
        // The adapter keeps the same mCharmList instance that loadCharmAblityData later fills.
        // That is why this must run after the list is created, and why a notify is enough to show
        // new data.
        mCharmAdapter = new CharmAdapter(mContext, R.layout.item_charm, mCharmList);
        mRvCharm.setAdapter(mCharmAdapter);
        //能力
        mRvAblity.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvAblity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.left = Utils.dip2px(mContext, 10);
                }
            }
        });
        mRvAblity.setNestedScrollingEnabled(false);
        mAblityAdapter = new AblityAdapter(mContext, R.layout.item_ability, mAblityList);
        mRvAblity.setAdapter(mAblityAdapter);
    }


    private void initData() {
        // Must run first, because both requests read isFromAll and mExtraPostCode when they build
        // their parameters.
        getIntetData();
        mCharmList = new ArrayList<>();//初始化魅力数据
        mAblityList = new ArrayList<>();//初始化能力数据
        mPeopleList = new ArrayList<>();//初始化人群数据
        //筛选条件
        filterMode = new FilterMode();
        pageKeyList = new ArrayList<>();

        // The overlay is closed once both requests have succeeded, or as soon as either one fails.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        loadCharmAblityData(true);
        loadPeopleData(true);

        // Binds the header adapters to the lists created just above. The requests are already
        // sent, and their callbacks fill these same list instances.
        setHeadData();
        //发现
        if (isFromAll) {
            mWantGoAdapter = new WantGoAdapter(mContext, mPeopleList, EXTRA_INTENT_FROM_ALL, mExtraCityName);
        } else {
            mWantGoAdapter = new WantGoAdapter(mContext, mPeopleList, EXTRA_INTENT_FROM_CITY, mExtraCityName);
        }
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<Object>(mWantGoAdapter);
        // Added in this order, the charm header takes position 0 and the ability header position
        // 1, which the top-gap decoration in initView relies on.
        mHeaderAndFooterWrapper.addHeaderView(mCharmView);
        mHeaderAndFooterWrapper.addHeaderView(mAblityView);
        mWantGoAdapter.setonFootClickListener(this);//设置上啦加载时的回调
        mRvTuyouPeople.setAdapter(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void getIntetData() {
        // A missing extra gives 0, which matches neither mode, so isFromAll stays false and the
        // city extras stay unset.
        int fromWhere = getIntent().getIntExtra(EXTRA_KEY_FROM, 0);
        if (fromWhere == EXTRA_INTENT_FROM_ALL) {
            isFromAll = true;
            mExtraCityName = "";
        } else if (fromWhere == EXTRA_INTENT_FROM_CITY) {
            isFromAll = false;
            mExtraPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_POST_CODE);
            mExtraCityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
        }
    }

    private void loadPeopleData(final boolean isRefresh) {
        // When offline, the error layout is shown only if nothing has been loaded yet. If any list
        // already has data, the request is still sent.
        if (CommonUtils.isNetworkUnavailable(getApplication())) {
            if(mPeopleList.size() == 0 && mCharmList.size() == 0 && mAblityList.size() == 0){
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
                return;
            }
        }
        mGenericStatusLayout.hideError();
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);

        // A refresh sends an empty pagedkey to start from the first page. A next-page request
        // sends the key from the latest response. With no stored key and no refresh, the parameter
        // is left out.
        if (isRefresh) {
            params.put("pagedkey", "");
        } else if (pageKeyList.size() >= 1) {
            params.put("pagedkey", pageKeyList.get(pageKeyList.size() - 1));
        }

        // An unset sex filter is sent as an empty string, not omitted; the header request does the
        // same.
        if (!TextUtils.isEmpty(filterMode.getSex())) {
            params.put("sex", filterMode.getSex());
        } else {
            params.put("sex", "");
        }
        String url;
        // All-cities mode takes the postcode from the dialog's location filter, or sends an empty
        // one. City mode always sends the postcode from the intent.
        if (isFromAll) {
            if (!TextUtils.isEmpty(filterMode.getLocationFilter())) {
                String location = filterMode.getLocationFilter();
                String postCode = CommonUtils.getPostCodeFromJson(location);
                params.put("postCode", postCode);
            } else {
                params.put("postCode", "");
            }
            url = "https://api.service.example/cyrivel/app/v2/travelFriends/queryTravelUsersV4";
        } else {
            params.put("postCode", mExtraPostCode);
            url = "https://api.service.example/cyrivel/app/v2/travelFriends/queryTravelUsersOfCity";
        }


        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // Before the first page arrives the adapter gets state 5. Otherwise it gets state
                // 1 while the next page loads.
                if (mPeopleList.isEmpty()) {
                    setLoadState(5);
                } else {
                    setLoadState(1);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                isLoading = false;
                HttpResp<UserInfoVO> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserInfoVO>>() {
                });
                if (result != null) {
                    // Only result code 10000 is handled as data. Any other code sets state 3 and
                    // shows the server's message.
                    if (10000 == result.getResultCode()) {
                        if (isRefresh) {
                            mPeopleList.clear();
                        }
                        List<UserInfoVO.UserList> infoVOs = result.getResult().getList();
                        String mPagedkey = result.getResult().getPagedkey();
                        // The key is stored even on a refresh. Callers clear the list first, so
                        // after a refresh it holds exactly one key.
                        pageKeyList.add(mPagedkey);
                        mPeopleList.addAll(infoVOs);
                        // Worked example: 10 people gives state 1, so scrolling can load more. A
                        // refresh with 0 gives state 5. A page of 7 gives state 2, which stops the
                        // scroll listener from paging.
                        if (infoVOs.size() == DEFAULT_PAGE_SIZE) {//加载完成,还可以加载更多
                            setLoadState(1);
                        } else if (isRefresh && infoVOs.isEmpty()) {//第一次加载完成,没有数据
                            setLoadState(5);
                        } else if (infoVOs.size() < DEFAULT_PAGE_SIZE) {//没有更多数据
                            setLoadState(2);
                        } else {//加载完成,还可以加载更多
                            setLoadState(1);
                        }
                    } else {//请求失败
                        setLoadState(3);
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                }
                // These run even when the result could not be parsed or had a failure code, so the
                // overlay and spinner still close.
                isPeopleDataOk = true;
                isPeopleDataSuccess = true;
                if(isCharmAblityDataSuccess){
                    SimpleHUD.dismiss();
                }
                if (isDataOk) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isLoading = false;
                SimpleHUD.dismiss();
                mRefreshLayout.setRefreshing(false);
                setLoadState(3);//隐藏加载更多
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });

    }

    /**
     * 设置网络状态
     *
     * @param state 状态
     */
    private void setLoadState(int state) {
        // The whole wrapper is notified, not just the inner adapter, because the wrapper owns the
        // header positions and the footer state is drawn through it.
        mWantGoAdapter.setCurrentLoadingState(state);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void loadCharmAblityData(final boolean isRefresh) {
        // Sends the same sex and postcode filters as the people request, so the rankings match the
        // list below them.
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(filterMode.getSex())) {
            params.put("sex", filterMode.getSex());
        } else {
            params.put("sex", "");
        }

        String url = "https://api.service.example/cyrivel/app/v2/travelFriends/queryRankingsUsers";

        if (isFromAll) {
            if (!TextUtils.isEmpty(filterMode.getLocationFilter())) {
                String location = filterMode.getLocationFilter();
                String postCode = CommonUtils.getPostCodeFromJson(location);
                params.put("postCode", postCode);
            } else {
                params.put("postCode", "");
            }
        } else {
            params.put("postCode", mExtraPostCode);
        }


        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                String resString = resp.result;
                // The result field is an array of arrays. Index 0 fills the charm list and index 1
                // fills the ability list; any later entries are ignored.
                JSONObject jsonObject = JSONArray.parseObject(resString);
                int resultCode = jsonObject.getIntValue("resultCode");
                if (resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                    // Without the clear on refresh, a reload would append the new rankings after
                    // the old ones.
                    if (isRefresh) {
                        mCharmList.clear();
                        mAblityList.clear();
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    JSONArray jsonArray1;
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jsonArray1 = jsonArray.getJSONArray(i);
                        if (i == 0) {
                            String js = JSONObject.toJSONString(jsonArray1);
                            List<CyriVelInfovo> infoVos = JSONObject.parseArray(js, CyriVelInfovo.class);
                            mCharmList.addAll(infoVos);
                            // Each list and its empty view swap visibility from the list size. For
                            // example, an empty charm array hides the list and shows the charm
                            // empty view.
                            mRvCharm.setVisibility(mCharmList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                            mCharmEmpty.setVisibility(mCharmList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                            mCharmAdapter.notifyDataSetChanged();
                        } else if (i == 1) {
                            String js = JSONObject.toJSONString(jsonArray1);
                            List<CyriVelInfovo> infoVos = JSONObject.parseArray(js, CyriVelInfovo.class);
                            mAblityList.addAll(infoVos);
                            mRvAblity.setVisibility(mAblityList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                            mAblityEmpty.setVisibility(mAblityList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                            mAblityAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(jsonObject.getString("resultMsg"));
                }
                // Set for both success and non-success result codes, so a server error still
                // counts as finished for the overlay and spinner checks.
                isDataOk = true;
                isCharmAblityDataSuccess = true;
                if(isPeopleDataSuccess){
                    SimpleHUD.dismiss();
                }
                if (isPeopleDataOk) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mRefreshLayout.setRefreshing(false);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });

    }

    private void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        // All-cities mode opens the full filter dialog with the current FilterMode. City mode
        // opens a sex-only dialog. In both cases the result comes back as a FilterMode event.
        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromAll) {
                    mFilterDialog = new CyrivelDialog(mContext);
                    mFilterDialog.setFilterMode(getFilterMode());
                    mFilterDialog.show();
                } else {
                    SexFilterDialog filterDialog = new SexFilterDialog(mContext);
                    filterDialog.show();
                }
            }
        });
        mRvTuyouPeople.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastItem;
            private int totalCount;
            private int visibleItemCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    totalCount = layoutManager.getItemCount();
                    lastItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = recyclerView.getChildCount();
                    // Pages only when the last adapter position is visible. With 2 headers and 10
                    // people, getItemCount is 12, so position 11 must be on screen. There must
                    // also be more than one person, footer state 1, and no request in flight.
                    if (lastItem == (totalCount - 1) && visibleItemCount > 0 && mPeopleList.size() > 1) {
                        if (mWantGoAdapter.getCurrentLoadingState() == 1 && !isLoading) {
                            loadPeopleData(false);
                        }
                    }
                }
            }
        });
    }

    private FilterMode getFilterMode() {
        return filterMode;
    }

    //取消关注
    private void cancelAttention(final String friendId) {
        // Posts friendId and userId. Only result code "10000" clears the local follow state.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/cyrivel/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                String resultCode = json.getString("resultCode");
                String resultMsg = json.getString("resultMsg");
                LogUtil.i("APP", "取消关注返回信息" + json.toString());
                // On success, the follow record, remark map entry, conversation status and follow
                // map entry are all removed before the lists redraw. The rows read these shared
                // maps.
                if (resultCode.equals("10000")) {
                    FansUtil.cancelFollow(mContext, friendId);
                    ApplicationLike.staticUserRemarkMap.remove(friendId);
                    ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
                    ApplicationLike.staticUserFollowMap.remove(friendId);
                    notifyAllData();
                    Utils.getInstance().showTextToast("取消关注");
                } else {
                    Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * All three adapters are notified because follow status can appear in the charm row, the
     * ability row and the people list.
     */
    private void notifyAllData() {
        mAblityAdapter.notifyDataSetChanged();
        mCharmAdapter.notifyDataSetChanged();
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * A user-info change only needs a redraw, since the rows read the shared state when they bind.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo event) {
        notifyAllData();
    }

    //添加关注
    private void attention(final String friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/cyrivel/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                // Posts the same fields as cancelAttention. Success adds the friend to the
                // app-wide follow map with an empty value, which the rows check.
                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONArray.parseObject(responseInfo.result);
                if (json.getString("resultCode").equals("10000")) {
                    FansUtil.follow(mContext, friendId);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    ApplicationLike.staticUserFollowMap.put(friendId, "");
                    notifyAllData();
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    String resultMsg = json.getString("resultMsg");
                    // Shows the server's message when there is one, and a fixed message otherwise.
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

    @Subscribe
    public void onEventMainThread(PeopleAttentionEvent event) {
        // The event carries either a ranking item or a people item; followOrCanleClick handles
        // both.
        followOrCanleClick(event.getT());
    }

    @Subscribe
    public void onEventMainThread(FilterMode filter) {
        // The new filter replaces the old one for all later requests. An "M" or "F" sex switches
        // the title icon, an empty sex restores the default, and any other value keeps the current
        // icon.
        filterMode = filter;
        String sex = filter.getSex();
        if (TextUtils.isEmpty(sex)) {
            titleRightImage.setImageResource(R.drawable.tuyou_btn_chose);
        } else if (TextUtils.equals(sex, "M")) {
            titleRightImage.setImageResource(R.drawable.icon_filter_male);
        } else if (TextUtils.equals(sex, "F")) {
            titleRightImage.setImageResource(R.drawable.icon_filter_female);
        }
        // Clearing the keys and sending both requests as refreshes restarts paging from the first
        // page under the new filter.
        pageKeyList.clear();
        loadCharmAblityData(true);
        loadPeopleData(true);
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        // Status 0 removes the friend from the shared maps and conversation state, and status 1
        // adds them to the follow map. Any other value changes nothing.
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            notifyAllData();
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            notifyAllData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here means no event handler runs after the activity is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void followOrCanleClick(Object item) {
        // If the item is neither supported type, friendId stays null and is passed on as is.
        String friendId = null;
        if (item instanceof CyriVelInfovo) {
            friendId = String.valueOf(((CyriVelInfovo) item).getUserId());
        } else if (item instanceof UserInfoVO.UserList) {
            friendId = String.valueOf(((UserInfoVO.UserList) item).getUserId());
        }

        // Not yet followed means the follow request is sent at once. Followed means the user is
        // asked first, and the unfollow request is sent only from the dialog's delete callback.
        boolean isFollowed = FansUtil.isFollowFriend(friendId);
        if (!isFollowed) {//未关注，走关注流程
            attention(friendId);
        } else {
            // One dialog is created and reused. Each click replaces its item and listener, so the
            // callback always acts on the latest item.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            }
            mCancleFollowDialog.setItem(item);
            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                @Override
                public void onDelClick(Object item) {
                    // The id is read again from the item the dialog passes back, not from the
                    // outer friendId.
                    String userId = null;
                    if (item instanceof CyriVelInfovo) {
                        userId = String.valueOf(((CyriVelInfovo) item).getUserId());
                    } else if (item instanceof UserInfoVO.UserList) {
                        userId = String.valueOf(((UserInfoVO.UserList) item).getUserId());
                    }
                    cancelAttention(userId);
                }
            });
            mCancleFollowDialog.show();

        }
    }

    //上啦加载更多回调
    @Override
    public void onFootClickListener() {
        // Only the in-flight check guards this path. Unlike the scroll listener, it does not check
        // the footer state.
        if (!isLoading) {
            loadPeopleData(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city name is applied only if the filter dialog has been opened at least once and the
        // name is not empty.
        if (requestCode == REQUEST_CHOOSE_CITY && data != null) {
            String name = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            if (mFilterDialog != null && !TextUtils.isEmpty(name)) {
                if (getString(R.string.nationwide).equals(name)) {
                    mFilterDialog.setCity(getString(R.string.nationwide));
                } else {
                    mFilterDialog.setCity(name);
                }
            }
        }
    }

    /**
     * Activity开启
     */
    public static void actionStart(Context context, int fromWhere) {
        // Starts the screen in all-cities mode; no postcode or city name is passed.
        Intent intent = new Intent(context, NewCyrivelPeopleActivity.class);
        intent.putExtra(EXTRA_KEY_FROM, fromWhere);
        context.startActivity(intent);
    }

    /**
     * Activity开启
     */
    public static void actionStart(Context context, int fromWhere, String postCode, String cityName) {
        // Starts the screen in single-city mode. The postcode becomes the fixed filter for both
        // requests, and the city name goes to WantGoAdapter.
        Intent intent = new Intent(context, NewCyrivelPeopleActivity.class);
        intent.putExtra(EXTRA_KEY_FROM, fromWhere);
        intent.putExtra(EXTRA_KEY_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_KEY_CITY_NAME, cityName);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry from the error layout reloads everything from the first page, the same way a
            // filter change does.
            case R.id.reload://点击重新加载
                pageKeyList.clear();
                loadCharmAblityData(true);
                loadPeopleData(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both completion flags are cleared first, so the spinner stays until both requests report
        // back.
        isDataOk = false;
        isPeopleDataOk = false;
        pageKeyList.clear();
        loadCharmAblityData(true);
        loadPeopleData(true);
    }
}
