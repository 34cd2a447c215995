/*
 * Shows a screen of travel companions: a paged vertical list of people beneath two horizontal rows
 * of ranked users, filled by two separate requests that share the current sex and location filter.
 * The launch mode from the intent picks the people endpoint and decides whether the post code
 * comes from the filter or from the intent. Pull-to-refresh, the reload button and FilterMode
 * events all clear the paging keys and refetch both requests from the first page. Follow and
 * unfollow start from EventBus events, update the local follow record and re-render every adapter.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle.friend;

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
import com.evbevio.cyrivel.adapter.AblityAdapter;
import com.evbevio.cyrivel.adapter.CharmAdapter;
import com.evbevio.cyrivel.adapter.WantGoAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FilterMode;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.PeopleAttentionEvent;
import com.evbevio.cyrivel.model.CyriVelInfovo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserInfoVO;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the people adapter's footer click handler, used for manual load-more, and as the refresh
 * layout's listener.
 */
public class NewCyrivelPeopleActivity extends BaseActivity implements WantGoAdapter.FootViewClick,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Launch mode values read by getIntetData and passed on to WantGoAdapter; any other value,
     * including a missing extra read as 0, matches neither mode.
     */
    public static final int EXTRA_INTENT_FROM_ALL = 1;
    public static final int EXTRA_INTENT_FROM_CITY = 2;

    private static final String EXTRA_KEY_FROM = "NewCyrivelPeopleActivity.EXTRA_KEY_FROM";
    private static final String EXTRA_KEY_CITY_POST_CODE = "NewCyrivelPeopleActivity.EXTRA_KEY_CITY_POST_CODE";
    private static final String EXTRA_KEY_CITY_NAME = "NewCyrivelPeopleActivity.EXTRA_KEY_CITY_NAME";

    /**
     * A page holding exactly this many people is taken as a sign that another page may follow.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mRvTuyouPeople;
    private RecyclerView mRvCharm;
    private RecyclerView mRvAblity;
    private CharmAdapter mCharmAdapter;
    private AblityAdapter mAblityAdapter;
    private List<CyriVelInfovo> mCharmList;
    private List<CyriVelInfovo> mAblityList;
    /**
     * The paged people list backing mWantGoAdapter; refresh responses replace its contents,
     * load-more responses append to it.
     */
    private List<UserInfoVO.UserList> mPeopleList;
    private View mCharmView;
    private View mAblityView;
    private View mCharmEmpty;
    private View mAblityEmpty;

    private CyrivelDialog mFilterDialog;
    /**
     * Current sex and location filter; the same instance is handed to the filter dialog, and each
     * FilterMode event replaces it whole.
     */
    private FilterMode filterMode;
    private HeaderAndFooterWrapper<Object> mHeaderAndFooterWrapper;
    private WantGoAdapter mWantGoAdapter;
    /**
     * One paging key is appended per successful people response; load-more sends the last one, and
     * every refresh path clears the list first.
     */
    private List<String> pageKeyList;
    private String mUserId; //自己的userId

    /**
     * Set in the people request's onStart and cleared on success or failure, so scroll and footer
     * load-more never start a second request while one is running.
     */
    private boolean isLoading;
    /**
     * isDataOk (ranking) and isPeopleDataOk (people) record which request has returned since the
     * last pull-to-refresh; only the second one to return stops the refresh spinner.
     */
    private boolean isDataOk;
    private boolean isPeopleDataOk;
    private boolean isFromAll;
    private String mExtraPostCode;
    private String mExtraCityName;

    private CyrivelCancleFollowDialog mCancleFollowDialog;//取消关注弹框
    /**
     * Each is set once its request succeeds; the loading HUD is dismissed by whichever success
     * callback finds the other flag already set.
     */
    private boolean isCharmAblityDataSuccess = false;
    private boolean isPeopleDataSuccess = false;

    /**
     * Registration comes before setup so FilterMode and follow events reach the subscriber
     * methods; initView must run before initData because initData attaches adapters to the
     * RecyclerViews that initView finds and inflates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_people);

        EventBus.getDefault().register(this);

        mUserId = UserConfig.getInstance().getUserId();

        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        titleBack.setText("");
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back, 0, 0, 0);
        titleBack.setTextColor(Color.parseColor("#00C3A7"));
        titleText.setText("途友");
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.drawable.tuyou_btn_chose);
        titleRightImage.setBackgroundResource(R.drawable.item_bg_selector);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);

        mRefreshLayout.setProgressViewOffset(true, -20, 100);
        //设置刷新颜色
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mRvTuyouPeople = (RecyclerView) findViewById(R.id.rv_tuyuou);
        mRvTuyouPeople.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Positions 0 and 1 are the two header views added to the wrapper, so this gives an 8 dp
        // top gap to both headers and to the first person row at position 2.
        mRvTuyouPeople.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0 || pos == 1 || pos == 2) {
                    outRect.top = Utils.dip2px(mContext, 8);
                }
            }
        });
        addHeadView();
    }

    /**
     * Header views are only inflated here; their adapters are attached later in setHeadData, after
     * initData has created the lists they display.
     */
    private void addHeadView() {
        mCharmView = View.inflate(mContext, R.layout.item_view_people_charm, null);
        mRvCharm = (RecyclerView) mCharmView.findViewById(R.id.rv_charm_people);
        mCharmEmpty = mCharmView.findViewById(R.id.ll_charm_empty_view);
        mAblityView = View.inflate(mContext, R.layout.item_view_people_ablity, null);
        mRvAblity = (RecyclerView) mAblityView.findViewById(R.id.rv_ability_people);
        mAblityEmpty = mAblityView.findViewById(R.id.ll_ablity_empty_view);
    }

    /**
     * 初始化头部数据视图
     */
    private void setHeadData() {
        mRvCharm.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvCharm.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                int pos = parent.getChildAdapterPosition(view);
                // Every horizontal item except the first gets a 10 dp left gap, so the row starts
                // flush with its container.
                if (pos != 0) outRect.left = Utils.dip2px(mContext, 10);
            }
        });
        // Nested scrolling is turned off on both horizontal rows, which sit inside the outer
        // vertical list as header views.
        mRvCharm.setNestedScrollingEnabled(false);
        // The adapters hold the same list instances that loadCharmAblityData fills, so a
        // notifyDataSetChanged after filling is enough to show new data.
        mCharmAdapter = new CharmAdapter(mContext, R.layout.item_charm, mCharmList);
        mRvCharm.setAdapter(mCharmAdapter);

        mRvAblity.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRvAblity.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos != 0) outRect.left = Utils.dip2px(mContext, 10);
            }
        });
        mRvAblity.setNestedScrollingEnabled(false);
        mAblityAdapter = new AblityAdapter(mContext, R.layout.item_ability, mAblityList);
        mRvAblity.setAdapter(mAblityAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Intent extras are read first because the launch mode decides both the request parameters
        // and the adapter mode below.
        getIntetData();
        // The lists and the filter must exist before the two load calls, which read the filter and
        // check list sizes.
        mCharmList = new ArrayList<>();
        mAblityList = new ArrayList<>();
        mPeopleList = new ArrayList<>();
        filterMode = new FilterMode();
        pageKeyList = new ArrayList<>();

        // This HUD is dismissed once both requests have succeeded, or by either request's failure
        // callback.
        SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        loadCharmAblityData(true);
        loadPeopleData(true);
        setHeadData();
        if (isFromAll) {
            mWantGoAdapter = new WantGoAdapter(mContext, mPeopleList, EXTRA_INTENT_FROM_ALL, mExtraCityName);
        } else {
            mWantGoAdapter = new WantGoAdapter(mContext, mPeopleList, EXTRA_INTENT_FROM_CITY, mExtraCityName);
        }
        // The wrapper places mCharmView and then mAblityView ahead of the people rows, and later
        // list refreshes go through the wrapper rather than mWantGoAdapter.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(mWantGoAdapter);
        mHeaderAndFooterWrapper.addHeaderView(mCharmView);
        mHeaderAndFooterWrapper.addHeaderView(mAblityView);
        mWantGoAdapter.setonFootClickListener(this);
        mRvTuyouPeople.setAdapter(mHeaderAndFooterWrapper);
        mHeaderAndFooterWrapper.notifyDataSetChanged();

    }

    /**
     * Only the two known mode values are handled; with no or an unknown mode isFromAll stays false
     * and the post code and city name stay null, so requests go to the city endpoint with a null
     * postCode.
     */
    private void getIntetData() {
        int intExtra = getIntent().getIntExtra(EXTRA_KEY_FROM, 0);
        if (intExtra == EXTRA_INTENT_FROM_ALL) {
            isFromAll = true;
            // In all-users mode the city extras are not read, even though actionStart always puts
            // them.
            mExtraCityName = "";
        } else if (intExtra == EXTRA_INTENT_FROM_CITY) {
            isFromAll = false;
            mExtraPostCode = getIntent().getStringExtra(EXTRA_KEY_CITY_POST_CODE);
            mExtraCityName = getIntent().getStringExtra(EXTRA_KEY_CITY_NAME);
        }
    }

    /**
     * 加载途友列表，无网络且没有数据时展示错误页
     *
     * @param isRefresh 是否从第一页重新加载
     */
    private void loadPeopleData(final boolean isRefresh) {
        // The error page is shown only when offline with all three lists empty; if any data is
        // already on screen the request is still sent and its failure callback reports the
        // outcome.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && mPeopleList.size() == 0 && mCharmList.size() == 0 && mAblityList.size() == 0) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        } else {
            mGenericStatusLayout.hideError();
        }
        String url;
        Map<String, String> params = new HashMap<>();

        params.put("userId", mUserId);

        // A refresh sends an empty paging key to start from the first page; a load-more with no
        // stored key sends no pagedkey parameter at all.
        if (isRefresh) {
            params.put("pagedkey", "");
        } else {
            if (pageKeyList.size() >= 1) {
                params.put("pagedkey", pageKeyList.get(pageKeyList.size() - 1));//上一页返回的分页标识
            }
        }
        // An unset sex filter is sent as an empty string rather than left out, and the location
        // post code follows the same rule in all-users mode.
        if (!TextUtils.isEmpty(filterMode.getSex())) {
            params.put("sex", filterMode.getSex());
        } else {
            params.put("sex", "");
        }
        // All-users mode takes the post code from the filter's location JSON and queries the
        // general endpoint; city mode always sends the post code from the intent and ignores the
        // filter's location.
        if (isFromAll) {
            if (!TextUtils.isEmpty(filterMode.getLocationFilter())) {
                params.put("postCode", CommonUtils.getPostCodeFromJson(filterMode.getLocationFilter()));
            } else {
                params.put("postCode", "");
            }
            url = "https://api.travel.example/cyrivel/app/v2/travelFriends/queryTravelUsersV4";
        } else {
            params.put("postCode", mExtraPostCode);
            url = "https://api.travel.example/cyrivel/app/v2/travelFriends/queryTravelUsersOfCity";
        }

        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // With no people yet the adapter is put in state 5, the same state used for an
                // empty first page; otherwise state 1.
                if (mPeopleList.isEmpty()) {
                    setLoadState(5);
                } else {
                    setLoadState(1);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                isLoading = false;
                HttpResp<UserInfoVO> hr = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserInfoVO>>() {
                });

                if (hr != null) {
                    // 10000 is the success code; any other code sets state 3 and shows the
                    // server's message while leaving the list as it was.
                    if (10000 == hr.getResultCode()) {
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the previous rows on screen.
                        if (isRefresh) {
                            mPeopleList.clear();
                        }
                        List<UserInfoVO.UserList> vos = hr.getResult().getList();
                        String pagedkey = hr.getResult().getPagedkey();
                        // The new key is appended even when the page is empty, so the next
                        // load-more uses the latest key returned.
                        pageKeyList.add(pagedkey);
                        mPeopleList.addAll(vos);
                        // Worked cases: 10 rows gives state 1, so scrolling can load more; a
                        // refresh returning 0 rows gives state 5; 4 rows gives state 2; the final
                        // branch is reached only when more than 10 rows arrive.
                        if (vos.size() == DEFAULT_PAGE_SIZE) {
                            setLoadState(1);
                        } else if (isRefresh && vos.isEmpty()) {
                            setLoadState(5);
                        } else if (vos.size() < DEFAULT_PAGE_SIZE) {
                            setLoadState(2);
                        } else {
                            setLoadState(1);
                        }

                    } else {
                        setLoadState(3);
                        Utils.getInstance().showTextToast(hr.getResultMsg());
                    }
                }
                // These flags are set even when the body parsed to null, so the HUD and spinner
                // are still released.
                isPeopleDataOk = true;
                isPeopleDataSuccess = true;
                if (isCharmAblityDataSuccess) {
                    SimpleHUD.dismiss();
                }
                // The spinner stops here only if the ranking request has already returned;
                // otherwise that request's callback stops it.
                if (isDataOk) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Failure releases the HUD and spinner at once, without waiting for the ranking
                // request, and sets state 3.
                isLoading = false;
                SimpleHUD.dismiss();
                mRefreshLayout.setRefreshing(false);
                setLoadState(3);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * The adapter keeps the state, and the notify goes through the wrapper, which rebinds the
     * header views together with the people rows.
     */
    private void setLoadState(int state) {
        mWantGoAdapter.setCurrentLoadingState(state);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 加载魅力榜和能力榜数据
     */
    private void loadCharmAblityData(final boolean isRefresh) {

        // Builds the same sex and post code parameters as loadPeopleData, so the header rows match
        // the people list's filter; no paging key is sent.
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(filterMode.getSex())) {
            params.put("sex", filterMode.getSex());
        } else {
            params.put("sex", "");
        }
        if (isFromAll) {
            if (!TextUtils.isEmpty(filterMode.getLocationFilter())) {
                params.put("postCode", CommonUtils.getPostCodeFromJson(filterMode.getLocationFilter()));
            } else {
                params.put("postCode", "");
            }
        } else {
            params.put("postCode", mExtraPostCode);
        }

        APIClient.get("https://api.travel.example/cyrivel/app/v2/travelFriends/queryRankingsUsers", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                // The result field is read as an array of arrays: index 0 fills the charm row,
                // index 1 the ability row, and any further entries are skipped.
                JSONObject json = JSONArray.parseObject(responseInfo.result);
                if (json.getIntValue("resultCode") == APIClient.HTTP_RESULT_SUCCESS) {
                    // Every call in this class passes true, so each success replaces both lists
                    // rather than appending.
                    if (isRefresh) {
                        mCharmList.clear();
                        mAblityList.clear();
                    }
                    JSONArray result = json.getJSONArray("result");
                    for (int i = 0; i < result.size(); i++) {
                        JSONArray temp = result.getJSONArray(i);
                        if (i == 0) {
                            // Each inner array is serialized back to text and reparsed to get a
                            // typed list.
                            List<CyriVelInfovo> mCharmList1 = JSONObject.parseArray(JSONObject.toJSONString(temp), CyriVelInfovo.class);
                            mCharmList.addAll(mCharmList1);
                            // An empty row hides its RecyclerView as INVISIBLE, keeping its space,
                            // and shows the empty view in its place.
                            mRvCharm.setVisibility(mCharmList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                            mCharmEmpty.setVisibility(mCharmList.size() == 0 ? View.VISIBLE : View.INVISIBLE);

                            mCharmAdapter.notifyDataSetChanged();
                        } else if (i == 1) {
                            List<CyriVelInfovo> mCharmList = JSONObject.parseArray(JSONObject.toJSONString(temp), CyriVelInfovo.class);
                            mAblityList.addAll(mCharmList);
                            mRvAblity.setVisibility(mAblityList.size() == 0 ? View.INVISIBLE : View.VISIBLE);
                            mAblityEmpty.setVisibility(mAblityList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                            mAblityAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(json.getString("resultMsg"));
                }
                // These flags are set for any parsed response, including one with a non-success
                // code, so the HUD and spinner wait for this request only until it answers.
                isDataOk = true;
                isCharmAblityDataSuccess = true;
                if (isPeopleDataSuccess) {
                    //两个请求都返回后才隐藏进度条
                    SimpleHUD.dismiss();
                }
                if (isPeopleDataOk) {
                    mRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure stops the spinner and dismisses the HUD without waiting for the people
                // request.
                super.onFailure(error, msg);
                mRefreshLayout.setRefreshing(false);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    private void initEvent() {

        mRefreshLayout.setOnRefreshListener(this);

        titleRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All-users mode opens the full filter dialog on the live filter object; city mode
                // offers only a sex filter, since its location comes from the intent.
                if (isFromAll) {
                    mFilterDialog = new CyrivelDialog(mContext);
                    mFilterDialog.setFilterMode(getFilterMode());
                    mFilterDialog.show();
                } else {
                    new SexFilterDialog(mContext).show();
                }
            }
        });

        mRvTuyouPeople.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastItem;
            private int totalCount;
            private int visibleItemCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The check runs only when scrolling settles, so load-more fires once per scroll
                // gesture rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    totalCount = layoutManager.getItemCount();
                    lastItem = layoutManager.findLastVisibleItemPosition();
                    visibleItemCount = recyclerView.getChildCount();
                    // The item count includes the two header views, so the trigger needs the final
                    // adapter position to be visible, at least one child on screen and more than
                    // one person loaded.
                    if (lastItem == (totalCount - 1) && visibleItemCount > 0 && mPeopleList.size() > 1) {
                        // Automatic load-more runs only in state 1, the state set after a full
                        // page, and never while a request is in flight.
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

    /**
     * The unfollow response's resultCode is read as a string and compared to "10000"; on success
     * the local follow record drops the user and every adapter re-renders so the follow buttons
     * update.
     */
    private void cancelAttention(String userId) {
        APIClient.unfollow(mUserId, userId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                String resultCode = jsonObject.getString("resultCode");
                String resultMsg = jsonObject.getString("resultMsg");
                LogUtil.i("APP", "取消关注返回信息" + jsonObject.toString());
                if (resultCode.equals("10000")) {//取消成功，同步到本地
                    FansUtil.cancelFollow(userId);
                    notifyAllData();
                    Utils.getInstance().showTextToast("取消关注");
                } else {
                    Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(R.string.error_network);
            }
        });
    }

    /**
     * 刷新所有adapter
     */
    private void notifyAllData() {
        // All three adapters are re-rendered because the same user can appear in either ranking
        // row and in the people list.
        mAblityAdapter.notifyDataSetChanged();
        mCharmAdapter.notifyDataSetChanged();
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    /**
     * A user info update only re-renders the current rows; nothing is refetched.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo updateUserInfo) {
        notifyAllData();
    }

    /**
     * On success the follow is recorded both through FansUtil and in the application-wide follow
     * map, an analytics event is logged and all rows re-render; a failure code shows the server
     * message, or a fixed fallback when that message is empty.
     */
    private void attention(final String userIds) {
        APIClient.follow(mUserId, userIds, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                JSONObject jsonObject = JSONArray.parseObject(responseInfo.result);
                if (jsonObject.getString("resultCode").equals("10000")) {//关注成功，同步到本地
                    FansUtil.follow(mContext, userIds);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    ApplicationLike.staticUserFollowMap.put(userIds, "");
                    notifyAllData();
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    String resultMsg = jsonObject.getString("resultMsg");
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

    /**
     * The event carries the tapped item, which followOrCanleClick turns into a follow request or
     * an unfollow confirmation.
     */
    @Subscribe
    public void onEventMainThread(PeopleAttentionEvent event) {
        followOrCanleClick(event.getT());
    }


    /**
     * Replaces the filter, sets the title icon for "M" or "F" (any other non-empty value keeps the
     * current icon, an empty one restores the default) and refetches both requests from the first
     * page.
     */
    @Subscribe
    public void onEventMainThread(FilterMode filterMode) {
        this.filterMode = filterMode;

        String sex = filterMode.getSex();
        if (!TextUtils.isEmpty(sex)) {
            if (TextUtils.equals(sex, "M")) {
                titleRightImage.setImageResource(R.drawable.icon_filter_male);
            } else if (TextUtils.equals(sex, "F")) {
                titleRightImage.setImageResource(R.drawable.icon_filter_female);
            }
        } else {
            titleRightImage.setImageResource(R.drawable.tuyou_btn_chose);
        }

        // Keys are cleared so a load-more after the filter change cannot continue the old page
        // sequence.
        pageKeyList.clear();
        loadCharmAblityData(true);
        loadPeopleData(true);

    }

    /**
     * Status 0 only re-renders; status 1 records the follow locally first; any other status is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();

        if (attentionStatus == 0) {
            notifyAllData();
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            notifyAllData();
        }
    }


    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    /**
     * Unregistering pairs with the registration in onCreate so no further events reach this
     * activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关注或取消关注的点击事件
     */
    private void followOrCanleClick(Object o) {

        // The friend id comes from either a ranking entry or a people row; the follow state held
        // by FansUtil then decides between following at once and asking for confirmation.
        String mFriendId = null;
        if (o instanceof CyriVelInfovo) {
            mFriendId = String.valueOf(((CyriVelInfovo) o).getUserId());
        } else if (o instanceof UserInfoVO.UserList) {
            mFriendId = String.valueOf(((UserInfoVO.UserList) o).getUserId());
        }
        if (!FansUtil.isFollowFriend(mFriendId)) {//未关注
            attention(mFriendId);
        } else {
            // The confirmation dialog is created once and reused; its item and listener are reset
            // on every use, and the listener derives the id again from the item the dialog hands
            // back.
            if (mCancleFollowDialog == null)
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            mCancleFollowDialog.setItem(o);
            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {

                @Override
                public void onDelClick(Object o) {

                    String mFriendId = null;
                    if (o instanceof CyriVelInfovo) {
                        mFriendId = String.valueOf(((CyriVelInfovo) o).getUserId());
                    } else if (o instanceof UserInfoVO.UserList) {
                        mFriendId = String.valueOf(((UserInfoVO.UserList) o).getUserId());
                    }
                    cancelAttention(mFriendId);
                }
            });
            mCancleFollowDialog.show();
        }
    }

    /**
     * Footer taps load the next page whenever no request is running, without the state 1 check
     * that the scroll listener applies.
     */
    @Override
    public void onFootClickListener() {
        if (!isLoading) {
            loadPeopleData(false);
        }
    }

    /**
     * A chosen city name is passed to the filter dialog; the result is dropped when no dialog has
     * been created yet or the name is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSE_CITY && data != null) {
            String cityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
            if (mFilterDialog != null && !TextUtils.isEmpty(cityName)) {
                if (getString(R.string.nationwide).equals(cityName)) {
                    mFilterDialog.setCity(getString(R.string.nationwide));
                } else {
                    mFilterDialog.setCity(cityName);
                }
            }
        }
    }

    /**
     * Request code that onActivityResult matches before reading a chosen city name from the
     * returned intent.
     */
    public static final int REQUEST_CHOOSE_CITY = 110;

    /**
     * All three extras are always put; in all-users mode getIntetData reads only the mode, so the
     * post code and name passed then are not used.
     */
    public static void actionStart(Context context, int extraIntentFrom, String cityPostCode, String cityName) {
        Intent intent = new Intent(context, NewCyrivelPeopleActivity.class);
        intent.putExtra(EXTRA_KEY_FROM, extraIntentFrom);
        intent.putExtra(EXTRA_KEY_CITY_POST_CODE, cityPostCode);
        intent.putExtra(EXTRA_KEY_CITY_NAME, cityName);
        context.startActivity(intent);
    }


    /**
     * A click on the reload view clears the paging keys and refetches both requests from the first
     * page.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reload:
                pageKeyList.clear();
                loadCharmAblityData(true);
                loadPeopleData(true);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isDataOk = false;
        isPeopleDataOk = false;
        pageKeyList.clear();
        loadCharmAblityData(true);
        loadPeopleData(true);
    }
}
