/*
 * Shows the travellers for one destination city. The list header holds the city banner and two
 * horizontal ranking rows. The ListView below loads the city's users ten at a time. onCreate wires
 * views, adapters and listeners in that order, then loads data. A refresh queries both rankings
 * and the first user page, while scrolling to the bottom fetches the next page with the last paged
 * key the server returned. The chosen city and the sex, type and auth filters go with every query,
 * so changing any of them reloads from scratch.
 */
package com.evbevio.cyrivel.activity.removed.destination;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.adapter.DestinationFriendAdapter;
import com.evbevio.cyrivel.adapter.CyrivelFriendAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.FightChatUserVO;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.RankingsUserVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.DestinationFriendChooseDialog;
import com.evbevio.cyrivel.view.dialog.DestinationSelectDialog;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The refresh callback comes from the VerticalSwipeRefreshLayout around the list. Footer clicks
 * also land on this activity, through onClick.
 */
public class DestinationFriendActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{


    /**
     * Intent key for the id of the destination to open with. initData falls back to the first list
     * entry when no city has this id.
     */
    private final static String EXTRA_DESTINATION_ID = "com.evbevio.cyrivel.EXTRA_DESTINATION_ID";

    /**
     * Intent key for the serialized ArrayList of destination cities. It becomes mDestinationList
     * and feeds the city selection dialog.
     */
    private final static String EXTRA_DESTINATION_LIST = "com.evbevio.cyrivel.EXTRA_DESTINATION_LIST";

    private final static int REQUEST_CODE_CITY_GUIDE = 0;

    /**
     * Request code for the add-destination screen. onActivityResult acts only on results carrying
     * this code.
     */
    private final static int REQUEST_CODE_DESTINATION = 1;


    @BindView(R.id.vsrl_activity_destination_friend)
    VerticalSwipeRefreshLayout mVsrlFriend;

    @BindView(R.id.lv_activity_destination_friend)
    ListView mListView;


    /**
     * All destinations the user can switch between. Cities added through insertMyDestination are
     * appended here, so later lookups by post code find them.
     */
    private ArrayList<DestinationCity> mDestinationList;

    /**
     * Currently shown destination. Its post code is sent with every list query and its id with the
     * plan-time requests. The query methods read it without checking, so it has to be set before
     * they run.
     */
    private DestinationCity mSelectCity;


    private CyrivelFriendAdapter mAdapter;

    /**
     * Rows of the paged user list. It is passed to the adapter at construction and afterwards only
     * cleared and refilled in place before notifyDataSetChanged is called.
     */
    private List<UserInfoVO.UserList> mPeopleList;


    private View mCharmEmptyView;

    private View mStrengthEmptyView;

    private View mEmptyView;


    private DestinationFriendAdapter mCharmAdapter;

    /**
     * Charm ranking, filled from index 0 of the rankings response. The row's click listener also
     * reads it to map a tapped position to a user.
     */
    private List<RankingsUserVO> mCharmList;

    private DestinationFriendAdapter mAblityAdapter;

    /**
     * Strength ranking, filled from index 1 of the rankings response. It is refilled in place like
     * the charm list.
     */
    private List<RankingsUserVO> mAblityList;


    private CustomFootView mFootView;

    /**
     * True while a city-user request is in flight. It starts true so the bottom-of-list check
     * cannot start a load-more before the first response arrives.
     */
    private boolean isLoadingData = true;

    /**
     * Set when the latest page held no users. It blocks further load-more requests and leaves the
     * footer in its complete state until a later page returns users again.
     */
    private boolean isEmpty;

    /**
     * Paged keys in the order the server returned them; only the last one is sent when loading
     * more. Refreshes don't clear the list, but the refresh response's key is appended last, so
     * the next load-more continues from it.
     */
    private List<String> pageKeyList;


    /**
     * Top bar height, measured lazily in the first scroll callback that needs it. It is the scroll
     * distance over which the bar fades from clear to opaque.
     */
    private float mTopBarHeight;

    @BindView(R.id.tv_activity_destination_friend_topbar_title)
    TextView mTvTitle;

    @BindView(R.id.rl_activity_destination_friend_topbar)
    RelativeLayout mRlTopbar;

    @BindView(R.id.view_activity_destination_friend_topbar_line)
    View mTopbarLine;


    private TextView mCityTitleTV;

    private ImageView mHeaderBgIV;

    private RecyclerView mCharmRV;



    private RecyclerView mStrengthRV;


    /**
     * Preferences file whose name includes the current user id, so each account keeps its own
     * saved destination.
     */
    private SharedPreferences mPreferences;


    /**
     * Set after any successful plan-time update, plan deletion or destination insert.
     * onBackPressed turns it into RESULT_OK.
     */
    private boolean isChange;

    /**
     * Current filter choices from the filter dialog. Null or empty values are left out of the
     * request parameters.
     */
    private String mChooseSex, mChooseType, mChooseAuth;


    /**
     * Launches this screen for a result. The list travels as a Serializable extra and is read back
     * in initData. The caller gets RESULT_OK only when isChange was set.
     */
    public static void startForResult(Activity activity, int destinationId, ArrayList<DestinationCity> list, int requestCode) {
        Intent intent = new Intent(activity, DestinationFriendActivity.class);
        intent.putExtra(EXTRA_DESTINATION_ID, destinationId);
        intent.putExtra(EXTRA_DESTINATION_LIST, list);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_friend);

        ButterKnife.bind(this);

        // The order matters. initViews inflates the header whose RecyclerViews setAdapter
        // configures, and setListeners attaches to adapters that setAdapter creates. loadData
        // comes last so the first refresh finds every view and list ready.
        initData();

        initViews();

        setAdapter();

        setListeners();

        // The first load shows the HUD and scrolls to the top once the first page arrives.
        loadData(true, true);
    }


    /**
     * Picks the starting city by comparing each entry's id with the extra, which defaults to 0. If
     * several match the last one wins, and if none match the first entry is used. Without a list
     * extra the list is empty and no city is selected.
     */
    private void initData() {
        int selectId = getIntent().getIntExtra(EXTRA_DESTINATION_ID, 0);
        Serializable serializable = getIntent().getSerializableExtra(EXTRA_DESTINATION_LIST);
        if (serializable != null && serializable instanceof ArrayList) {
            mDestinationList = (ArrayList<DestinationCity>) serializable;
            for (DestinationCity temp : mDestinationList) {
                if (temp.getId() == selectId) {
                    mSelectCity = temp;
                }
            }
            if (mSelectCity == null) {
                mSelectCity = mDestinationList.get(0);
            }
        } else {
            mDestinationList = new ArrayList<>();
        }

        mPeopleList = new ArrayList<>();


        mCharmList = new ArrayList<>();
        mAblityList = new ArrayList<>();

        mPeopleList = new ArrayList<>();

        pageKeyList = new ArrayList<>();

        mPreferences = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
    }


    private void initViews() {
        // The spinner starts 20 px above the top of the layout and comes to rest 100 px below it,
        // scaling as it appears.
        mVsrlFriend.setProgressViewOffset(true, -20, 100);
        mVsrlFriend.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);

        initHeaderViews();

        initFooterView();

        updateHeaderCityUI();
    }

    /**
     * Refreshes the title, header caption and banner image from mSelectCity. With no city selected
     * it does nothing and the old values stay.
     */
    private void updateHeaderCityUI() {
        if (mSelectCity != null) {
            mTvTitle.setText(mSelectCity.getAreaName());
            mCityTitleTV.setText(mSelectCity.getAreaName() + "途友");
            ImgLoader.display(this, mSelectCity.getImg(), mHeaderBgIV);
        }
    }

    /**
     * Inflates the header only once, guarded by the header count. It has to run before setAdapter,
     * which uses the RecyclerViews found here. On older platform versions a header also cannot be
     * added after the ListView gets its adapter.
     */
    private void initHeaderViews() {
        if (mListView.getHeaderViewsCount() == 0) {
            View view = View.inflate(this, R.layout.header_destination_friend, null);
            mHeaderBgIV = (ImageView) view.findViewById(R.id.iv_header_destination_friend_bg);

            mCharmEmptyView = view.findViewById(R.id.tv_header_destination_friend_charm_empty);
            mCharmRV = (RecyclerView) view.findViewById(R.id.rv_header_destination_friend_charm);

            mStrengthEmptyView = view.findViewById(R.id.tv_header_destination_friend_strength_empty);
            mStrengthRV = (RecyclerView) view.findViewById(R.id.rv_header_destination_friend_strength);

            mCityTitleTV = (TextView) view.findViewById(R.id.tv_header_destination_friend_city_title);
            mEmptyView = view.findViewById(R.id.tv_header_destination_friend_empty);

            // Applies the fixed ARGB colour as a filter over the banner image.
            mHeaderBgIV.setColorFilter(0xd9ffffff);
            mListView.addHeaderView(view);
        }
    }

    /**
     * Adds the footer only once. Its clicks are sent to this activity's onClick.
     */
    private void initFooterView() {
        if (mListView.getFooterViewsCount() == 0) {
            mFootView = new CustomFootView(this);
            mFootView.setOnClickListener(this);
            mListView.addFooterView(mFootView);
        }
    }


    private void setListeners() {
        mVsrlFriend.setOnRefreshListener(this);

        // Each ranking row maps the tapped position back to its own list before opening the
        // profile, then reports its click code.
        mCharmAdapter.setListener(new DestinationFriendAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                toHomePageActivity(position, mCharmList);
                APIClient.reportClick("9.1.2");
            }
        });

        mAblityAdapter.setListener(new DestinationFriendAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                toHomePageActivity(position, mAblityList);
                APIClient.reportClick("9.1.3");
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load-more fires only when scrolling stops with the last adapter position (the
                // footer) visible, no request running and the last page not empty.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (!isLoadingData && absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {
                        if (isEmpty) {
                        } else {
                            loadData(false, false);
                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the top bar in while the header is the first visible row. Once the header
                // has scrolled away, the bar keeps the alpha it was last given.
                if (firstVisibleItem < 1 && totalItemCount > 0) {
                    View firstChild = absListView.getChildAt(0);
                    if (firstChild != null) {
                        // 获得顶栏的实际高度
                        if (mTopBarHeight == 0) {
                            mTopBarHeight = mRlTopbar.getMeasuredHeight();
                        }
                        // Alpha is the header's scrolled distance as a share of the bar height,
                        // clamped to 0..255. For a 150 px bar with the header top at -75 px, it is
                        // 75 * 255 / 150 = 127.5, truncated to 127: a half-transparent bar and
                        // line.
                        int income = (int) ((-firstChild.getTop()) * 255.0f / mTopBarHeight);
                        if (income > 255) {
                            income = 255;
                        }
                        if (income < 0) {
                            income = 0;
                        }
                        mRlTopbar.setBackgroundColor(Color.argb(income, 0xff, 0xff, 0xff));
                        mTopbarLine.setBackgroundColor(Color.argb(income, 0xdd, 0xdd, 0xdd));
                    }
                }
            }
        });

        // Title clicks are shared so one stream feeds both the buffer and its debounce boundary.
        // Clicks are grouped until 200 ms pass without another. Two taps 100 ms apart give a list
        // of two and scroll the list to the top; a single tap opens the city selection dialog.
        Observable<Object> observable = RxView.clicks(mTvTitle).share();
        observable.buffer(observable.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> list) throws Exception {
                        if (list.size() > 1) {
                            mListView.smoothScrollToPosition(0);
                        } else {
                            showDestinationSelectDialog();
                        }
                    }
                });
    }



    /**
     * Ignores positions at or past the end of the list and null entries, then opens that user's
     * profile for the selected city.
     */
    private void toHomePageActivity(int position, List<RankingsUserVO> list) {
        if (position < list.size()) {
            RankingsUserVO userVO = list.get(position);
            if (userVO != null) {
                toHomePageActivityFightChat(userVO.getUserId());
            }
        }
    }

    /**
     * Both ranking rows scroll horizontally with nested scrolling turned off, so they don't feed
     * nested scroll events to their parents. They differ only in the boolean passed to their
     * adapters.
     */
    private void setAdapter() {
        mCharmRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mCharmRV.setNestedScrollingEnabled(false);
        mCharmAdapter = new DestinationFriendAdapter(mContext, true, mCharmList);
        mCharmRV.setAdapter(mCharmAdapter);

        mStrengthRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mStrengthRV.setNestedScrollingEnabled(false);
        mAblityAdapter = new DestinationFriendAdapter(mContext, false, mAblityList);
        mStrengthRV.setAdapter(mAblityAdapter);

        mAdapter = new CyrivelFriendAdapter(this, mPeopleList);
        if(mAdapter!=null){
            // An avatar tap in the main list opens that user's profile and reports its click code.
            mAdapter.setOnItemClickListener(new CyrivelFriendAdapter.OnItemClickListener() {
                @Override
                public void onItemAvatarClickListener(int userId) {
                    toHomePageActivityFightChat(userId);
                    APIClient.reportClick("9.1.4");
                }
            });
        }
        mListView.setAdapter(mAdapter);
    }

    /**
     * A refresh shows the loading HUD unless the swipe spinner is already showing, and also
     * reloads both rankings. Every call, refresh or not, fetches city users. The HUD is dismissed
     * by the city-user callbacks and by a rankings failure, but not by a rankings success.
     */
    private void loadData(boolean isRefresh, boolean isScrollTop) {
        if (isRefresh) {
            if (!mVsrlFriend.isRefreshing()) {
                SimpleHUD.showLoadingMessage(this, true);
            }
            queryRankingsUsersV5();
        }

        queryTravelUsersOfCityV5(isRefresh, isScrollTop);
    }


    /**
     * Sends the current filters and the city's post code. The result is an array of ranking
     * arrays: index 0 fills the charm row, index 1 the strength row, and any further entries are
     * ignored.
     */
    private void queryRankingsUsersV5() {
        Map<String, String> params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(mChooseSex)) {
            params.put("sex", mChooseSex);
        }
        if (!TextUtils.isEmpty(mChooseAuth)) {
            params.put("auth", mChooseAuth);
        }
        if (!TextUtils.isEmpty(mChooseType)) {
            params.put("type", mChooseType);
        }
        params.put("postCode", mSelectCity.getPostCode());

        APIClient.get("https://api.travel.example/app/v2/travelFriends/queryRankingsUsersV5", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                String json = responseInfo.result;
                try {
                    JSONObject jsonObject = JSONArray.parseObject(json);
                    int resultCode = jsonObject.getIntValue("resultCode");
                    if (resultCode == APIClient.HTTP_RESULT_SUCCESS) {

                        // Both rankings are replaced, not merged, on every successful response.
                        mCharmList.clear();
                        mAblityList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONArray rankingsArray = jsonArray.getJSONArray(i);
                            if (i == 0) {
                                // 魅力榜
                                List<RankingsUserVO> tempList = JSONObject.parseArray(JSONObject.toJSONString(rankingsArray),
                                        RankingsUserVO.class);
                                mCharmList.addAll(tempList);
                                // An empty ranking hides its RecyclerView with INVISIBLE, so it
                                // keeps its space in the header, and shows the matching empty hint
                                // instead.
                                if (mCharmList.size() > 0) {
                                    mCharmRV.setVisibility(View.VISIBLE);
                                    mCharmEmptyView.setVisibility(View.GONE);
                                } else {
                                    mCharmRV.setVisibility(View.INVISIBLE);
                                    mCharmEmptyView.setVisibility(View.VISIBLE);
                                }
                                mCharmAdapter.notifyDataSetChanged();
                            } else if (i == 1) {
                                // 实力榜
                                List<RankingsUserVO> tempList = JSONObject.parseArray(JSONObject.toJSONString(rankingsArray),
                                        RankingsUserVO.class);
                                mAblityList.addAll(tempList);
                                if (mAblityList.size() > 0) {
                                    mStrengthRV.setVisibility(View.VISIBLE);
                                    mStrengthEmptyView.setVisibility(View.GONE);
                                } else {
                                    mStrengthRV.setVisibility(View.INVISIBLE);
                                    mStrengthEmptyView.setVisibility(View.VISIBLE);
                                }
                                mAblityAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Utils.getInstance().showTextToast(jsonObject.getString("resultMsg"));
                    }
                } catch (Exception e) {
                    // A malformed response may leave the lists already cleared, so both adapters
                    // are refreshed to match before the failure toast.
                    mCharmAdapter.notifyDataSetChanged();
                    mAblityAdapter.notifyDataSetChanged();
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);
                }

                // Only the swipe spinner is stopped here; the HUD is left for the city-user
                // request to dismiss.
                mVsrlFriend.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mVsrlFriend.setRefreshing(false);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Fetches one page of ten city users. When offline with nothing loaded at all, it shows the
     * error layout and returns without a request. When offline with data already on screen, the
     * request still goes out.
     */
    private void queryTravelUsersOfCityV5(final boolean isRefresh, final boolean isScrollTop) {
        if (CommonUtils.isNetworkUnavailable(getApplication())) {
            if (mPeopleList.size() == 0 && mCharmList.size() == 0 && mAblityList.size() == 0) {
                mGenericStatusLayout.showError();
                Utils.getInstance().showTextToast(R.string.error_network);
                return;
            }
        }
        mGenericStatusLayout.hideError();

        // Marks a request in flight; both callbacks clear it again.
        isLoadingData = true;

        Map<String, String> params = new HashMap<>();
        // A refresh sends an empty paged key to start from the first page. Load-more sends the
        // most recent key; if none has arrived yet, no key is sent at all.
        if (isRefresh) {
            params.put("pagedkey", "");
        } else {
            if (pageKeyList.size() >= 1) {
                //取出最后一个
                params.put("pagedkey", pageKeyList.get(pageKeyList.size() - 1));
            }
        }
        if (!TextUtils.isEmpty(mChooseSex)) {
            params.put("sex", mChooseSex);
        }
        if (!TextUtils.isEmpty(mChooseAuth)) {
            params.put("auth", mChooseAuth);
        }
        if (!TextUtils.isEmpty(mChooseType)) {
            params.put("type", mChooseType);
        }
        params.put("postCode", mSelectCity.getPostCode());

        //加载十条数据
        params.put("size", "10");

        APIClient.get("https://api.travel.example/app/v2/travelFriends/queryTravelUsersOfCityV5", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                // Cleared before parsing so a later scroll can request again whatever the response
                // holds.
                isLoadingData = false;

                HttpResp<UserInfoVO> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserInfoVO>>() {
                });
                // A result code of 10000 counts as success here. Any other code shows the server's
                // message and leaves the list untouched.
                if (httpResp != null) {
                    if (10000 == httpResp.getResultCode()) {
                        // Only refreshes clear the list. Load-more appends, so page two lands
                        // after page one.
                        if (isRefresh) {
                            mPeopleList.clear();
                        }
                        List<UserInfoVO.UserList> userList = httpResp.getResult().getList();
                        //设置pagekey 以便于加载下一页
                        String pageKeyStr = httpResp.getResult().getPagedkey();
                        // The new key is recorded on refreshes too, which makes it the one the
                        // next load-more sends.
                        pageKeyList.add(pageKeyStr);
                        mPeopleList.addAll(userList);

                        // A page with no users marks the end. For example, if the third page comes
                        // back empty, isEmpty is set, the footer turns to its complete state and
                        // scrolling stops requesting pages.
                        isEmpty = userList.size() < 1;

                        // With no users at all, the header's empty hint shows and the footer is
                        // hidden but keeps its space.
                        if (mPeopleList.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            mFootView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mFootView.setVisibility(View.INVISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();

                        // The scroll-to-top is posted to the main thread's queue, so it runs after
                        // this callback and the adapter change have been handled.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //请求成功后判断是否需要滚动到顶部
                                if (isScrollTop) {
                                    mListView.smoothScrollToPosition(0);
                                }
                            }
                        });

                    } else {
                        Utils.getInstance().showTextToast(httpResp.getResultMsg());
                    }
                }
                SimpleHUD.dismiss();
                mVsrlFriend.setRefreshing(false);
                // Checked after every response that reaches onSuccess, including one with a
                // failure code. A footer set to complete by an earlier empty page is not reset
                // here.
                if (isEmpty) {
                    mFootView.setLoadStateComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Clears the in-flight flag so a later scroll can retry. The list and the paged
                // keys stay as they were.
                isLoadingData = false;
                SimpleHUD.dismiss();
                mVsrlFriend.setRefreshing(false);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    @OnClick({R.id.ib_activity_destination_friend_topbar_choose, R.id.tv_activity_destination_friend_topbar_back})
    public void onViewClicked(View view) {
        // Back leaves through onBackPressed so the selection is saved; the filter button opens the
        // filter dialog and reports a click.
        switch (view.getId()) {
            case R.id.tv_activity_destination_friend_topbar_back:
                onBackPressed();
                break;
            case R.id.ib_activity_destination_friend_topbar_choose:
                showDestinationFriendChooseDialog();
                APIClient.reportClick("9.1.6");
                break;
            default:
                break;
        }
    }


    /**
     * Opens the filter dialog preset with the current choices. It reloads rankings and the first
     * page only when at least one of the three values differs; TextUtils.equals counts two nulls
     * as equal. The list is not scrolled to the top.
     */
    private void showDestinationFriendChooseDialog() {
        DestinationFriendChooseDialog dialog = new DestinationFriendChooseDialog(this, mChooseSex, mChooseType, mChooseAuth);
        dialog.setListener(new DestinationFriendChooseDialog.OnClickListener() {
            @Override
            public void onClick(String sex, String type, String auth) {
                if (!TextUtils.equals(sex, mChooseSex)
                        || !TextUtils.equals(type, mChooseType)
                        || !TextUtils.equals(auth, mChooseAuth)) {
                    mChooseSex = sex;
                    mChooseType = type;
                    mChooseAuth = auth;
                    loadData(true, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * Choosing the city already shown, by post code, does nothing. Any other city becomes
     * selected, updates the header and reloads from the first page with a scroll to the top.
     */
    private void showDestinationSelectDialog() {
        DestinationSelectDialog dialog = new DestinationSelectDialog(this, false, mSelectCity, mDestinationList);
        dialog.setClickListener(new DestinationSelectDialog.OnItemClickListener() {
            @Override
            public void onSelectCity(DestinationCity city) {
                if (city != null) {
                    if (mSelectCity == null
                            || !TextUtils.equals(mSelectCity.getPostCode(), city.getPostCode())) {
                        mSelectCity = city;
                        updateHeaderCityUI();
                        loadData(true, true);
                    }
                }
            }

            @Override
            public void onAddCity() {
                // Adding a city opens the add-destination screen; its answer is handled in
                // onActivityResult under REQUEST_CODE_DESTINATION.
                Intent intent = new Intent(DestinationFriendActivity.this, NewsDestinationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_DESTINATION);
                APIClient.reportClick("9.1.1");
            }

            @Override
            public void onManagerCity() {
            }
        });
        dialog.show();
    }

    /**
     * Footer clicks arrive here and are passed on to the base class.
     */
    @Override
    public void onClick(View v) {
        v.getId();

        super.onClick(v);
    }

    /**
     * Bottom menu with three entries, the second marked as dangerous. Position 0 edits the plan
     * time and position 1 deletes it; the third entry only closes the menu.
     */
    protected void showDeleteDialog() {

        List<String> menuList = new ArrayList<>();
        menuList.add("修改计划");
        menuList.add("删除");
        menuList.add("取消");

        BottomMenuListDialog dialog = new BottomMenuListDialog(this, menuList);
        dialog.setDanger(1, true);
        dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        showMeetStartTimeDialog();
                        break;
                    case 1:
                        deleteUserDestinationGoTime();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Deletes the selected destination's go time by its id. On success the local city is reset to
     * plan type 0 with no tip, and isChange is set. A failure only hides the HUD.
     */
    private void deleteUserDestinationGoTime() {
        if (mSelectCity == null) {
            return;
        }
        SimpleHUD.showLoadingMessage(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSelectCity.getId()));
        APIClient.get("https://api.travel.example/app/v2/destination/deleteUserDestinationGoTime", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                HttpResp<String> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                if (10000 == httpResp.getResultCode()) {
                    isChange = true;
                    if (mSelectCity != null) {
                        mSelectCity.setPlanType(0);
                        mSelectCity.setPlanTimeTip(null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * Presets the dialog from the plan type. Type 1 passes the stored plan time. Types 2, 3 and 4
     * pass the strings 1, 2 and 3 and turn off hasOther. Any other type, or an empty time, falls
     * back to the current time in milliseconds as a string. For example, plan type 3 opens with 2
     * and hasOther false.
     */
    private void showMeetStartTimeDialog() {
        String time = null;
        boolean hasOther = true;
        switch (mSelectCity.getPlanType()) {
            case 1:
                if (mSelectCity != null) {
                    time = mSelectCity.getPlanTime();
                }
                break;
            case 2:
                time = "1";
                hasOther = false;
                break;
            case 3:
                time = "2";
                hasOther = false;
                break;
            case 4:
                time = "3";
                hasOther = false;
            default:
                break;
        }
        if (TextUtils.isEmpty(time)) {
            time = String.valueOf(Calendar.getInstance().getTimeInMillis());
        }
        MeetStartTimeDialog dialog = new MeetStartTimeDialog(DestinationFriendActivity.this, hasOther, time.trim());
        dialog.setTitle("设置时间");
        // These two option labels have to match the strings checked in otherItem below, which map
        // them to go-time types 3 and 4.
        dialog.updateOption(false, "2个月内", "3个月内");
        dialog.setDialogItemListener(new MeetStartTimeDialog.OnDialogItemClickListener() {

            public void otherItem(String choose, String more) {
                if ("2个月内".equals(choose)) {
                    updateUserDestinationGoTime(3, null);
                } else if ("3个月内".equals(choose)) {
                    updateUserDestinationGoTime(4, null);
                }
            }

            // A date from the picker is sent as go-time type 1 together with the picked value.
            public void timePicker(String value) {
                updateUserDestinationGoTime(1, value);
            }
        });
        dialog.show();
    }

    /**
     * Sends the destination id, the go-time type and the time when one is given. On success the
     * server's copy of the city is merged into mSelectCity through updateData, and isChange is
     * set.
     */
    private void updateUserDestinationGoTime(int goTimeType, String goTime) {
        if (mSelectCity == null) {
            return;
        }
        SimpleHUD.showLoadingMessage(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSelectCity.getId()));
        params.put("type", String.valueOf(goTimeType));
        if (!TextUtils.isEmpty(goTime)) {
            params.put("goTime", goTime);
        }
        APIClient.get("https://api.travel.example/app/v2/destination/updateUserDestinationGoTime", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                HttpResp<DestinationCity> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DestinationCity>>() {
                });
                if (10000 == httpResp.getResultCode()) {
                    isChange = true;
                    DestinationCity city = httpResp.getResult();
                    if (city != null && mSelectCity != null) {
                        mSelectCity.updateData(city);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * An empty post code, or the one already shown, is ignored. A post code already in the list
     * switches city and reloads. An unknown one becomes a new DestinationCity with the returned
     * name and is registered through insertMyDestination, which switches to it on success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_DESTINATION ) {
            if (resultCode == RESULT_OK && data != null) {
                        String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                        String cityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
                        if (!TextUtils.isEmpty(postCode)
                                && (mSelectCity == null || !TextUtils.equals(mSelectCity.getPostCode(), postCode))) {
                            DestinationCity city = getDestinationCityForPostCode(postCode);
                            if (city == null) {
                                city = new DestinationCity();
                                city.setAreaName(cityName);
                                city.setPostCode(postCode);
                                insertMyDestination(city);
                            } else {
                                mSelectCity = city;
                                updateHeaderCityUI();
                                loadData(true, true);
                            }
                        }
                    }
        }
    }

    /**
     * Linear search by post code that returns the first match, or null when none matches.
     */
    private DestinationCity getDestinationCityForPostCode(String postCode) {
        for (DestinationCity city : mDestinationList) {
            if (TextUtils.equals(city.getPostCode(), postCode)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Registers the city for the current user by post code. The returned city updates the list
     * entry with the same post code, or is appended when there is none. It becomes selected and
     * triggers a reload when its post code differs from the current one. A failure code or a null
     * result falls through to the failure toast, which the early return skips on success.
     */
    private void insertMyDestination(DestinationCity city) {
        SimpleHUD.showLoadingMessage(this, true);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("postCode", city.getPostCode());
        APIClient.get("https://api.travel.example/app/v2/destination/insertMyDestination", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                SimpleHUD.dismiss();
                HttpResp<DestinationCity> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<DestinationCity>>() {
                });
                if (httpResp.getResultCode() == 10000) {
                    isChange = true;
                    DestinationCity city = httpResp.getResult();
                    if (city != null) {
                        DestinationCity other = getDestinationCityForPostCode(city.getPostCode());
                        if (other == null) {
                            mDestinationList.add(city);
                            other = city;
                        } else {
                            other.updateData(city);
                        }

                        if (mSelectCity == null
                                || !TextUtils.equals(mSelectCity.getPostCode(), other.getPostCode())) {
                            mSelectCity = city;
                            updateHeaderCityUI();
                            loadData(true, true);
                        }
                        return;
                    }
                }
                Utils.getInstance().showTextToast("添加失败");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast("添加失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData(true, false);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Stores the selected post code in the per-user preferences before leaving. RESULT_OK is
        // returned only when isChange was set.
        mPreferences.edit().putString("SP_KEY_SELECT_DESTINATION_POST_CODE", mSelectCity.getPostCode()).apply();
        if (isChange) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Opens a profile with a record of type 2 holding the current user id, the friend's id and the
     * selected destination's id in its flight id field. Nothing happens without a selected city.
     * Any exception, such as a user id that is not a number, is swallowed, and then no screen
     * opens.
     */
    private void toHomePageActivityFightChat(int friendId) {
        try {
            if (mSelectCity != null) {
                FightChatUserVO fightChatUserVO = new FightChatUserVO();
                fightChatUserVO.setType(2);
                fightChatUserVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                fightChatUserVO.setFlightId(mSelectCity.getId());
                fightChatUserVO.setFriendsId(friendId);
                HomePageActivity.actionStart(this, fightChatUserVO);
            }
        } catch (Exception e) {

        }
    }
}
