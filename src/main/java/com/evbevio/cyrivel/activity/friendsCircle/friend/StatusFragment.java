/*
 * Runs the friend-circle feed screen: a paged list of posts with a header holding the current
 * place, a sideways strip of followed-city cards, a publish button and an offline notice, plus a
 * top bar with friend avatars and a sliding sign-in banner. On creation each list is filled first
 * from the per-user CacheDB JSON and then replaced by a network refresh, whose raw reply is cached
 * again. One Handler with this fragment as its callback runs the timed work through message codes:
 * a location refresh every five minutes, an automatic city-follow check every six minutes, and
 * hiding the banner after six seconds. A BroadcastReceiver and EventBus subscribers let other
 * screens delete, update or reload posts and report publish progress. Both are registered while
 * the view is built and released in onDestroy, and onStop cancels the two repeating timers.
 */
package com.evbevio.cyrivel.activity.friendsCircle.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.removed.attentioncity.DestinationChooseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.AttentionCityActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.friendsCircle.BaseCyrivelFragment;
import com.evbevio.cyrivel.activity.removed.friendsCircle.CityAttentionUtils;
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page4.CheckNetWorkActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AttentionCityCard;
import com.evbevio.cyrivel.model.AttentionCityModel;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.CityLocationDb;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.SendDycService;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LocationUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RippleAnimationView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullAdapter;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.evbevio.cyrivel.view.widget.recycleview.PullLeftRecyclerView;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.NewCyrivelPeopleActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Serves as its own listener for many things: list paging (loadMore), taps, list scrolling, the
 * handler's messages and location retries. It is also the swipe-refresh listener through
 * onRefresh, which reloads the feed, the city cards and the location label together.
 */
public class StatusFragment extends BaseCyrivelFragment implements LoadMoreListView.LoadMoreListener,
        View.OnClickListener, AbsListView.OnScrollListener, Handler.Callback, LocationUtil.LocationResultListener {

    /**
     * Header location panel states. setLocationState shows exactly one panel per value: searching,
     * failed, or the followed-city strip.
     */
    public final static int LOCATION_STATE_LOCATTING = 1;
    public final static int LOCATION_STATE_FAILED = 2;
    public final static int LOCATION_STATE_HAS_FOCUS_CITY = 3;
    /**
     * 6 * 60 * 1000 = 360,000 ms between runs of the automatic follow check
     * (MSG_SAVE_LOCATION_CITY).
     */
    private final static int DELAY_ATTENTION_MILLIS = 6 * 60 * 1000;
    /**
     * Key in the per-user "firstAttention" preferences file. It becomes true only after the first
     * automatic follow succeeds, so autoAttentionCity stops trying after that.
     */
    public static final String SP_KEY_FIRST_ATTENTIN = "AUTO_ATTENTIONCITY_FIRST";
    /**
     * 4 * 3600 * 1000 = 14,400,000 ms. Saved location rows for one city must span at least this
     * long before runnableDelay follows that city.
     */
    private static final long MIN_TIME_AUTO_CITY_ATTENTIN = 4 * 3600 * 1000;//两次自动关注的时间间隔
    private PullLeftToRefreshLayout mPullLeftToRefreshLayout;
    private PullLeftRecyclerView mRvFocusCity;
    /**
     * What-codes for handler messages; handleMessage switches on them, and MSG_SHOW_SIGN_NOTIFY
     * deliberately falls into MSG_UPDATE_LOCATION.
     */
    private final int MSG_STATE_LOADING_FAILED = 0;
    private final int MSG_UPDATE_TITLE = 1;
    private final int MSG_UPDATE_CREATE_DYNAMIC_IMAGE = 3;
    private final int MSG_HIDE_SIGN_NOTIFY = 4;
    private final int MSG_SHOW_SIGN_NOTIFY = 5;
    private final int MSG_UPDATE_LOCATION = 6;
    private final int MSG_HIDE_TOOL_SIGN_AVATAR = 7;
    private final int MSG_SAVE_LOCATION_CITY = 8;

    /**
     * Footer states kept in loadState. onScrollStateChanged will not auto-load more while the
     * state is STATE_EMPTY or STATE_LOADING_COMPLETE.
     */
    private final int STATE_NEXT_PAGE = 0;
    private final int STATE_LOADING_FAILED = 1;
    private final int STATE_LOADING_COMPLETE = 2;
    private final int STATE_EMPTY = 3;

    private static final int REQUEST_CODE_CHOOSE_CITY = 1;
    private ListView listView;
    private TextView loadingMsg;
    private BaseAdapter adapters;
    private CustomFootView footView;
    /**
     * Feed items behind DynamicAdapter. The code changes this list in place (clear, addAll,
     * remove) and then calls notifyDataSetChanged.
     */
    private ArrayList<DynamicInfoDB> datas = new ArrayList<>();
    /**
     * Followed-city cards behind PullAdapter. Click positions index straight into this list, and
     * with more than one card the pull-left gesture is enabled.
     */
    private ArrayList<AttentionCityCard> cityDatas = new ArrayList<>();
    private String userId;
    private VerticalSwipeRefreshLayout refreshLayout;
    private SendDycReceiver sendDycReceiverDes;
    /**
     * 188 dp in pixels. When getScrollDy passes this value, the top bar swaps the logo for the
     * circle title.
     */
    private int mDyHeight;
    private View mCyrivelIcon; // 旅行圈的logo
    private View mIvCircleTitle;
    private FrameLayout mTuyouLayoutFL;
    /**
     * App-wide "cyrivel" preferences; here they hold the sign-in ids that updateSignData compares
     * against.
     */
    private SharedPreferences mPreferences;
    private String mPoiTitle;
    private View mDividerView;
    private View rootView;
    private String mUserId;
    /**
     * Per-user preferences file (name plus user id), so the first-follow flag is tracked
     * separately for each account.
     */
    private SharedPreferences mSharedPreferences;
    private boolean isSaveFirstCity;
    /**
     * City name captured by the last autoAttentionCity run; runnableDelay looks up saved location
     * rows by it.
     */
    private String mCurrentCity;
    /**
     * Postcode from the fragment arguments. When it is non-empty, loadPageData asks the city-feed
     * endpoint instead of the newest-feed endpoint.
     */
    private String mCode;
    /**
     * Its callback is this fragment, so every message sent here is handled in handleMessage, and
     * runnables posted here run on the same looper.
     */
    private Handler handler = new Handler(this);
    /**
     * True while a feed page request is in flight, and also before the first one.
     * onScrollStateChanged does not trigger loadMore while it is set.
     */
    private boolean isLoadingData = true;
    /**
     * Page tag for loadState. A response updates the footer only if the page captured at request
     * time still equals this value.
     */
    private int currentPage = 0;
    private int loadState = 0;
    /**
     * Banner height of 65 dp in pixels. Hiding the banner moves it up by this amount.
     */
    private int mSignNotifyHeight;


    //================================ New Timeline UI ================================

    private EmotionTextView mSignNotifyNameETV;
    private TextView mSignNotifyMsgTV;
    private TextView mTvTip;
    private TextView mLocationTV;
    private RoundImageView mAvatar0IV;
    private RoundImageView mAvatar1IV;
    private RoundImageView mAvatar2IV;
    private RoundImageView mAvatar3IV;
    private RoundImageView mSignNotifyRIV;
    private ImageButton mCreateDynamicTopBarIB;
    private FrameLayout mSignNotifyFL;
    private TextView mNotNetWorkTV;
    private TextView mHeaderNotNetWorkTV;
    private RotateAnimation mSendDynamicLoadingAnim;
    private ImageView mCreateDynamicIV;
    private TextView mTvShowTip;

    //================================ New Find Location UI ================================
    private View mRlLocationLoading;
    private LinearLayout mRlLocationHasFocus;
    private View mRlLocationFailed;
    private View headView;
    private RippleAnimationView mRippView;
    private View mViewAddAttentionCity;

    /**
     * Returns false, so after these cases the Handler's own handleMessage would still run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SAVE_LOCATION_CITY:
                // Periodic follow check. runnableDelay ends in autoAttentionCity, which schedules
                // the next check, so the cycle keeps itself going.
                runnableDelay();
                break;
            case MSG_STATE_LOADING_FAILED:
                loadState(STATE_LOADING_FAILED, currentPage);
                break;
            case MSG_UPDATE_CREATE_DYNAMIC_IMAGE:
                // Runs one second after the success broadcast and puts both publish buttons back
                // to their idle image and state.
                mSendDynamicState = STATE_DYNAMIC_SEND_NONE;
                mCreateDynamicIV.setAnimation(null);
                mCreateDynamicTopBarIB.setAnimation(null);
                mCreateDynamicIV.setImageResource(R.drawable.status_btn_publish_selector);
                mTvShowTip.setText("");
                mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create);
                break;
            case MSG_HIDE_SIGN_NOTIFY:
                updateSignNotificationShow(null);
                break;
            case MSG_SHOW_SIGN_NOTIFY:
                // Shows the sign-in banner only for a DynamicInfoDB payload, then falls through to
                // refresh the location label as well.
                if (msg.obj != null && msg.obj instanceof DynamicInfoDB) {
                    updateSignNotificationShow((DynamicInfoDB) msg.obj);
                }
                // 没有break，接着刷新位置
            case MSG_UPDATE_LOCATION:
                updateLocation();
                break;
        }
        return false;
    }

    /**
     * Follows a city the user keeps being seen in. Rows for the current city are read newest
     * first; if at least two exist and their times span four hours or more, the city is followed
     * unless a card for its postcode already exists. Example: rows at 10:00 and 14:30 span 4.5 h,
     * at least the 4 h needed, so a city without a card is followed. In both outcomes the stored
     * rows end up cleared (here, or on follow success), so the span starts over. autoAttentionCity
     * always runs at the end to add a row and reschedule.
     */
    private void runnableDelay() {
        if(!TextUtils.isEmpty(mCurrentCity)){
            // Because rows are sorted by updateTime descending, index 0 is the newest and the last
            // index is the oldest.
            List<CityLocationDb> cityLocationDbs = DataSupport.where("userId = ? and cityName = ?", mUserId, mCurrentCity).order("updateTime desc").find(CityLocationDb.class);
            if (cityLocationDbs.size() >= 2) {
                long newestTime = cityLocationDbs.get(0).getUpdateTime();
                long oldestTime = cityLocationDbs.get(cityLocationDbs.size() - 1).getUpdateTime();
                if (newestTime - oldestTime >= MIN_TIME_AUTO_CITY_ATTENTIN) {
                    boolean isCityDataContains = false;
                    // The postcode comes from the live current city, which the card postcodes are
                    // compared against.
                    String postCode = CommonUtils.getPostCodeFromJsonInChina(ApplicationLike.currentCity);
                    if(cityDatas != null && cityDatas.size() >= 1){
                        for (AttentionCityCard data : cityDatas) {
                            if(TextUtils.equals(data.getPostCode(),postCode)){
                                isCityDataContains = true;
                                break;
                            }
                        }
                    }
                    if(isCityDataContains){
                        // Clears every CityLocationDb row, not just this city's, because the city
                        // is already followed.
                        DataSupport.deleteAll(CityLocationDb.class);
                    } else {
                        // false marks this as a periodic follow; on success the listener clears
                        // the location rows instead of setting the first-follow flag.
                        insertAttentionCity(postCode,false);
                    }
                }
            }
        }
        autoAttentionCity();
    }

    /**
     * Puts the jump type and postcode into the arguments. onCreate reads the postcode back, and a
     * non-null postcode makes the feed load one city's posts.
     */
    public static StatusFragment newInstance(int jumpType, String code) {
        Bundle bundle = new Bundle();
        StatusFragment fragment = new StatusFragment();
        bundle.putInt("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_TYPE", jumpType);
        bundle.putString("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_CODE", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No arguments, so mCode stays null and the newest-posts feed is used.
     */
    public static StatusFragment newInstance() {
        return new StatusFragment();
    }

    /**
     * Arguments are read before initData, because the feed URL choice depends on mCode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCode = getArguments().getString("com.evbevio.cyrivel.activity.friendsCircle.EXTRA_CODE");
        }
        initData();
    }

    /**
     * Prepares non-view state: user id, preference files, empty lists, the LocationUtil and the
     * rotate animation. It then runs autoAttentionCity, which records the current city and starts
     * the follow-check timer.
     */
    private void initData() {
        mUserId = UserConfig.getInstance().getUserId();

        // One preference file per user id, so each account gets its own first-follow flag.
        mSharedPreferences = getContext().getSharedPreferences("firstAttention" + mUserId, Context.MODE_PRIVATE);
        datas = new ArrayList<>();
        cityDatas = new ArrayList<>();
        userId = UserConfig.getInstance().getUserId();
        // 188 dp threshold for the logo/title swap, converted to pixels for the current density.
        int px = Utils.getInstance().dp2px(188, getContext());
        mDyHeight = px;
        mPreferences = getActivity().getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        locationUtil = new LocationUtil(getContext());
        initSendDynamicLoadingAnim();
        autoAttentionCity();
    }

    /**
     * Infinite linear spin of 360 degrees per 1000 ms around the view's center. Both publish
     * buttons share this single instance, so code clears the animation on one before starting it
     * on the other.
     */
    private void initSendDynamicLoadingAnim() {
        mSendDynamicLoadingAnim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mSendDynamicLoadingAnim.setRepeatMode(Animation.RESTART);
        mSendDynamicLoadingAnim.setRepeatCount(Animation.INFINITE);
        mSendDynamicLoadingAnim.setInterpolator(new LinearInterpolator());
        mSendDynamicLoadingAnim.setDuration(1000L);
    }

    /**
     * Builds the views, then registers with EventBus. The check avoids registering twice, which
     * EventBus rejects, when the view is rebuilt while the fragment lives on. Lists are filled
     * from cache and network only when they are empty, so an instance that still has data keeps
     * it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.layout_message2, null);
        initView();
        setAdapter();
        setListeners();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The cache fills datas synchronously so something shows before loadPageData's reply
        // arrives.
        if (datas.size() <= 0) {
            initCaChe();
            loadPageData(true);
        }
        if(cityDatas.size() <= 0){
            // Besides loading cached cards, initCityCache sets the header to searching or
            // has-cards.
            initCityCache();
            loadCardCityData(true);
        }
        return rootView;
    }

    /**
     * Fetches the followed-city cards. With result code 10000, a refresh empties the strip first,
     * a non-empty result is appended and switches the header to the card panel, and the raw JSON
     * is cached even when empty. Other codes show the server message as a toast. A null parse
     * result and network failures leave the strip unchanged.
     */
    private void loadCardCityData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        String url = "https://api.circle.example/cyrivel/app/v2/city/querySixCityList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                LogUtil.i("attention_city/返回数据：" + responseInfo.result);
                HttpResp<List<AttentionCityCard>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<AttentionCityCard>>>() {
                });
                if (result != null) {
                    if (result.getResultCode() == 10000) {
                        if (isRefresh) {
                            // Clearing and notifying before the append means an empty reply on
                            // refresh leaves the strip empty rather than stale.
                            cityDatas.clear();
                            setOnDataSetChanged();
                        }
                        if (result.getResult().size() > 0) {
                            cityDatas.addAll(result.getResult());
                            setOnDataSetChanged();
                            setLocationState(LOCATION_STATE_HAS_FOCUS_CITY);
                        }
                        // The whole raw reply is stored, so initCityCache can parse it back with
                        // the same result-code check.
                        saveCityCache(responseInfo.result);
                    } else {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
            }
        });
    }

    /**
     * Turns the pull-left gesture on only when there are two or more cards (one card means no
     * pull), then redraws the strip. It needs the views and mPullAdapter from onCreateView.
     */
    private void setOnDataSetChanged(){
        if (cityDatas.size() > 1) {
            mPullLeftToRefreshLayout.setCanPull(true);
        } else {
            mPullLeftToRefreshLayout.setCanPull(false);
        }
        mPullAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters: findViews provides listView before the header and footer are attached, and
     * the header provides mLocationTV before its text is set. The banner starts with an offset of
     * 0, so the first hide call slides it up out of view.
     */
    private void initView() {
        findViews();
        addHeaderView();
        addFooterView();
        this.mLocationTV.setText(R.string.location_prompt);
        this.refreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        //初始化一些高度
        mSignNotifyHeight = Utils.getInstance().dp2px(65, getActivity());
        updateSignNotificationShow(null);
        handler.obtainMessage(MSG_HIDE_TOOL_SIGN_AVATAR).sendToTarget();
    }

    private void findViews() {
        this.mTuyouLayoutFL = (FrameLayout) rootView.findViewById(R.id.fl_fragment_status_top_bar_tuyou);
        this.mDividerView = rootView.findViewById(R.id.view_divider_line2);
        this.mAvatar0IV = (RoundImageView) rootView.findViewById(R.id.riv_fragment_status_top_bar_avatar0);
        this.mAvatar1IV = (RoundImageView) rootView.findViewById(R.id.riv_fragment_status_top_bar_avatar1);
        this.mAvatar2IV = (RoundImageView) rootView.findViewById(R.id.riv_fragment_status_top_bar_avatar2);
        this.mAvatar3IV = (RoundImageView) rootView.findViewById(R.id.riv_fragment_status_top_bar_avatar3);
        this.mCreateDynamicTopBarIB = (ImageButton) rootView.findViewById(R.id.ib_fragment_status_top_bar_dynamic_create);
        this.refreshLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layouts);
        this.listView = (ListView) rootView.findViewById(R.id.listview);

        this.mNotNetWorkTV = (TextView) rootView.findViewById(R.id.tv_fragment_status_no_network_connect);
        this.mCyrivelIcon = rootView.findViewById(R.id.iv_fragment_status_top_bar_icon);
        this.mIvCircleTitle = rootView.findViewById(R.id.tv_fragment_status_top_tuyou_circle);
        this.mSignNotifyFL = (FrameLayout) rootView.findViewById(R.id.fl_fragment_status_top_bar_sign_notify);
        this.mSignNotifyRIV = (RoundImageView) rootView.findViewById(R.id.riv_fragment_status_top_bar_sign_notify);
        this.mSignNotifyNameETV = (EmotionTextView) rootView.findViewById(R.id.etv_fragment_status_top_bar_sign_notify_name);
        this.mSignNotifyMsgTV = (TextView) rootView.findViewById(R.id.tv_fragment_status_top_bar_sign_notify_message);
        // Feed items are separated by a 10 dp gap of the given light color.
        this.listView.setDivider(new ColorDrawable(Color.parseColor("#F4F8FB")));
        listView.setDividerHeight(Utils.dip2px(getActivity(),10));
    }

    /**
     * The header is inflated and added only when the list has none. Every header view field is
     * filled here, and setListeners and setLocationState need them.
     */
    private void addHeaderView() {
        if (listView.getHeaderViewsCount() == 0) {
            headView = View.inflate(getActivity(), R.layout.header_status_fragment, null);

            mLocationTV = (TextView) headView.findViewById(R.id.tv_fragment_status_dynamic_create_location);
            mTvTip = (TextView) headView.findViewById(R.id.tv_fragment_status_dynamic_create);
            mHeaderNotNetWorkTV = (TextView) headView.findViewById(R.id.tv_fragment_status_header_no_network_connect);
            mCreateDynamicIV = (ImageView) headView.findViewById(R.id.iv_fragment_status_dynamic_create);
            mTvShowTip= (TextView) headView.findViewById(R.id.tv_fragment_show_tip);
            this.headView.findViewById(R.id.iv_choose_city_attention).setOnClickListener(this);
            mViewAddAttentionCity = this.headView.findViewById(R.id.iv_choose_new_city);
            mViewAddAttentionCity.setOnClickListener(this);
            //定位失败界面
            this.headView.findViewById(R.id.iv_search_location_fail).setOnClickListener(this);
            this.headView.findViewById(R.id.tv_start_re_location).setOnClickListener(this);
            mRlLocationLoading = this.headView.findViewById(R.id.rl_location_searching);
            mRippView = (RippleAnimationView) this.headView.findViewById(R.id.layout_RippleAnimation);
            mRlLocationFailed = this.headView.findViewById(R.id.rl_location_fail);
            //定位成功
            mRlLocationHasFocus = (LinearLayout) this.headView.findViewById(R.id.rl_location_has_focus);
            mPullLeftToRefreshLayout = (PullLeftToRefreshLayout) headView.findViewById(R.id.plf_refresh);
            mRvFocusCity = (PullLeftRecyclerView) headView.findViewById(R.id.rv_focus_city);
            // Nested scrolling is off so the sideways card list inside the header does not pass
            // nested scrolls to its parents.
            mRvFocusCity.setNestedScrollingEnabled(false);
            // Every card after the first gets a 14 dp left gap; the first card stays flush.
            mRvFocusCity.addItemDecoration(new RecyclerView.ItemDecoration() {
                int space = Utils.dip2px(getActivity(), 14);

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int pos = parent.getChildAdapterPosition(view);
                    if (pos != 0) {
                        outRect.left = space;
                        outRect.right = 0;
                        outRect.top = 0;
                        outRect.bottom = 0;
                    }
                }
            });


            // As a header the view sits at list position 0, so onScroll can tell it is on screen
            // from firstVisibleItem 0.
            listView.addHeaderView(headView);
        }
    }

    /**
     * The footer shows paging state. loadState makes it clickable only after a failure, and a tap
     * then retries through the footview case in onClick.
     */
    private void addFooterView() {
        if (listView.getFooterViewsCount() == 0) {
            footView = new CustomFootView(getActivity());
            this.loadingMsg = (TextView) this.footView.findViewById(R.id.message);
            this.footView.setOnClickListener(this);
            // Page 0 equals currentPage at start, so the footer opens in its loading look.
            this.loadState(STATE_NEXT_PAGE, 0);
            this.listView.addFooterView(this.footView);
        }
    }

    private PullAdapter mPullAdapter;
    private View mRlFocusCity;

    /**
     * Must run after setAdapter, since it attaches the card click listener to mPullAdapter, and
     * after addHeaderView for the header views it looks up.
     */
    private void setListeners() {
        this.refreshLayout.setOnRefreshListener(this);
        this.listView.setOnScrollListener(this);
        this.mTuyouLayoutFL.setOnClickListener(this);
        this.mCreateDynamicTopBarIB.setOnClickListener(this);
        this.mNotNetWorkTV.setOnClickListener(this);
        this.mHeaderNotNetWorkTV.setOnClickListener(this);
        this.headView.findViewById(R.id.rl_fragment_status_dynamic_create).setOnClickListener(this);
        mRlFocusCity = headView.findViewById(R.id.rl_focus_city);
        // Pulling left past the last card opens the full followed-city screen.
        mPullLeftToRefreshLayout.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Intent intent = new Intent(getContext(), AttentionCityActivity.class);
                startActivity(intent);
            }
        });
        // While the pull layout is moving, the card list asks its parents not to take the touch
        // stream.
        mPullLeftToRefreshLayout.setOnScrollListener(new com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener() {
            @Override
            public void onScrollChange(boolean scroll) {
                mRvFocusCity.requestDisallowInterceptTouchEvent(scroll);
            }
        });
        // totalX adds up the sideways scroll. Crossing one third of the add-city tile's width
        // fades that tile to half opacity and flips the list's dispatch flag; scrolling back
        // restores both. stateType makes each crossing act only once. Example: with width 300 the
        // threshold is 100, so totalX 120 fades the tile and sets stateType 0, and going back to
        // 80 restores it and sets 1.
        mRvFocusCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalX += dx;
                int type = 0;
                if (totalX < mRlFocusCity.getWidth() / 3 && stateType == type) {
                    mRvFocusCity.setIsDisPatch(false);
                    mRlFocusCity.setAlpha(1f);
                    stateType = 1;
                } else if (totalX >= mRlFocusCity.getWidth() / 3 && stateType == 1) {
                    mRvFocusCity.setIsDisPatch(true);
                    mRlFocusCity.setAlpha(0.5f);
                    stateType = type;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mPullAdapter.setOnItemClickListener(new PullAdapter.OnRecyclerItemClickLs() {
            @Override
            public void onItemClick(int position) {
            // The adapter position is used as an index into cityDatas to get the postcode that
            // opens the city detail.
            AttentionCityDetailActivity.actionStart(getContext(), cityDatas.get(position).getPostCode());
            }
        });
    }

    /**
     * Builds the feed adapter on datas and the card adapter on cityDatas, with a horizontal layout
     * for the card list.
     */
    private void setAdapter() {
        adapters = new DynamicAdapter(getActivity(), datas);
        mPullAdapter = new PullAdapter(getActivity(), cityDatas);
        mRvFocusCity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRvFocusCity.setAdapter(mPullAdapter);
        listView.setAdapter(adapters);
    }

    /**
     * The receiver is created only once per fragment instance even if the activity is created
     * again; onDestroy unregisters it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (sendDycReceiverDes == null) {
            initReceiver();
        }
    }

    /**
     * Listens for the app's own post events (delete, block, shield, table update, remark, reload,
     * scroll-to-top, publish progress) and for system connectivity and screen-on events, which
     * refresh the offline notice.
     */
    private void initReceiver() {
        sendDycReceiverDes = new SendDycReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DYNAMIC_DELETE");
        intentFilter.addAction("DYNAMIC_BLACK");
        intentFilter.addAction("DYNAMIC_SHIELD");
        intentFilter.addAction("NETWORK_FRAGMEN_STATE");
        intentFilter.addAction("UPDATE_DYNAMIC_TABLE");
        intentFilter.addAction("action_remark");
        intentFilter.addAction("TOP_REFRESH");
        intentFilter.addAction("SENDSUCCESS_DYNAMIC_ACTION");
        intentFilter.addAction("SENDFAILE_DYNAMIC_ACTION");
        intentFilter.addAction("SENDING_DYNAMIC_ACTION");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);

        // Only senders holding the app's own broadcast permission (signature level) get through: the app
        // itself and the system, not other apps.
        getActivity().registerReceiver(sendDycReceiverDes, intentFilter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Time of the last title tap; two taps within one second scroll the feed to the top.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // Footer tap: shows the loading look right away, then requests the next page.
                loadState(STATE_NEXT_PAGE, currentPage);
                loadMore();
                break;
            case R.id.title:
                // Example: taps at t and t+600 ms fall within 1000 ms, so the second tap jumps to
                // the first item; taps 1500 ms apart do nothing.
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000) {
                    listView.setSelection(0);
                }
                lastClickTime = clickTime;
                break;
            case R.id.iv_search_location_fail:
            case R.id.tv_start_re_location:
                // Starts a new location fix and switches the header to the searching panel with
                // its ripple.
                startLocation();
                setLocationState(LOCATION_STATE_LOCATTING);
                break;
            case R.id.iv_choose_city_attention:
            case R.id.iv_choose_new_city:
                // Opens the destination chooser with request code 512 to follow a new city.
                DestinationChooseActivity.actionStart(getActivity(), 512);
                break;
            case R.id.rl_fragment_status_dynamic_create:
            case R.id.ib_fragment_status_top_bar_dynamic_create:
                // Opening the editor is blocked while a publish runs. Otherwise the nearest place
                // title found by poiSearch is passed along as the default location.
                if (mSendDynamicState == STATE_DYNAMIC_SENDING) {
                    Utils.getInstance().showTextToast("正在发布动态");
                } else {
                    DynamicSendActivity.actionStart(getActivity(), mPoiTitle);
                }
                break;
            case R.id.tv_fragment_status_header_no_network_connect:
            case R.id.tv_fragment_status_no_network_connect:
                startActivity(new Intent(getActivity(), CheckNetWorkActivity.class));
                break;
            case R.id.fl_fragment_status_top_bar_tuyou:
                NewCyrivelPeopleActivity.actionStart(getContext(), NewCyrivelPeopleActivity.EXTRA_INTENT_FROM_ALL, null, null);
                break;
            case R.id.fl_fragment_status_top_bar_sign_notify://签到
                // The tag is the sign-in post id set by updateSignNotificationShow; only a
                // positive id opens its detail. The banner is hidden after any tap.
                Integer signId = (Integer) v.getTag();
                if (signId > 0) {
                    MarkDetailActivity.actionToSignDetail(getActivity(), signId);
                }
                updateSignNotificationShow(null);
                handler.sendEmptyMessageDelayed(MSG_HIDE_TOOL_SIGN_AVATAR, 1000);
                break;
        }
    }

    /**
     * Results come back through locationResult, or through locationFilared on failure.
     */
    private void startLocation() {
        locationUtil.start(this);
    }

    /**
     * Refreshes the location label, restarts the follow-check timer only if none is pending
     * (onStop removes it), and redraws both adapters to pick up changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLocation();
        if (!handler.hasMessages(MSG_SAVE_LOCATION_CITY)) {
            handler.sendEmptyMessageDelayed(MSG_SAVE_LOCATION_CITY, DELAY_ATTENTION_MILLIS);
        }
        adapters.notifyDataSetChanged();
        setOnDataSetChanged();
    }

    /**
     * Once the current city is known, saves a location row (user, city, time, coordinates). The
     * first time for this user, it also follows the city at once. A saved row schedules the next
     * check in six minutes; an unknown city is checked again in one second. Example: checks every
     * six minutes from 10:00 build rows until the 14:00 check, when the span reaches four hours
     * and runnableDelay follows the city.
     */
    private void autoAttentionCity() {
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            CityLocationDb db = new CityLocationDb();
            db.setUserId(mUserId);
            mCurrentCity = ApplicationLike.currentCity;
            db.setCityName(ApplicationLike.currentCity);
            db.setUpdateTime(System.currentTimeMillis());
            db.setLongitude(ApplicationLike.getCurrentLongitude(getContext()));
            db.setLatitude(ApplicationLike.getCurrentLatitude(getContext()));
            final String postCode = CommonUtils.getPostCodeFromJsonInChina(mCurrentCity);
            // The flag is read on each call, so once a first follow has succeeded later calls skip
            // it.
            isSaveFirstCity = mSharedPreferences.getBoolean(SP_KEY_FIRST_ATTENTIN, false);
            if (!isSaveFirstCity) {
                insertAttentionCity(postCode,true);
            }
            // A failed save schedules no further check; the chain then restarts only from
            // onResume.
            if (db.save()) {
                handler.sendEmptyMessageDelayed(MSG_SAVE_LOCATION_CITY, DELAY_ATTENTION_MILLIS);
                LogUtil.d("CityLocationDb","保存成功");
            } else {
                LogUtil.d("CityLocationDb","保存失败");
            }
        } else {
            handler.sendEmptyMessageDelayed(MSG_SAVE_LOCATION_CITY,1000);
        }
    }

    /**
     * When the city is known, parses the stored coordinates and rebuilds the header when the label
     * is empty, when the label is still the bare city name with no place appended, or when the
     * coordinates changed. Example: the label reads just the city name, so poiSearch runs again to
     * add "·place". A parse error shows the failed panel. It reschedules itself every five
     * minutes, or polls every second while no city is known.
     */
    private void updateLocation() {
        if (!TextUtils.isEmpty(ApplicationLike.currentCity)) {
            String currentLongitude = ApplicationLike.getCurrentLongitude(getActivity());
            String currentLatitude = ApplicationLike.getCurrentLatitude(getActivity());
            try {
                double latitude = Double.parseDouble(currentLatitude);
                double longitude = Double.parseDouble(currentLongitude);
                String city = mLocationTV.getText().toString().trim();
                if (TextUtils.isEmpty(city) || city.equals(ApplicationLike.currentCity) || latitude != mOldLatitude || longitude != mOldLongitude) {
                    // These must be stored before poiSearch, which centres its search on them.
                    mOldLatitude = latitude;
                    mOldLongitude = longitude;
                    setLocationState(LOCATION_STATE_HAS_FOCUS_CITY);
                    queryCityImage();
                    // Only coordinates the map library reports as covered by its data get a
                    // nearby-place lookup; others show the city name alone.
                    if (CoordinateConverter.isAMapDataAvailable(latitude, longitude)) {
                        poiSearch();
                    } else {
                        this.mLocationTV.setText(ApplicationLike.currentCity);
                    }
                }
            } catch (Exception e) {
                setLocationState(LOCATION_STATE_FAILED);
                this.mLocationTV.setText(ApplicationLike.currentCity);
            }
            // 60 * 1000 * 5 = 300,000 ms until the next location refresh.
            handler.sendEmptyMessageDelayed(MSG_UPDATE_LOCATION, 60 * 1000 * 5);
        } else {
            this.mLocationTV.setText(R.string.location_prompt);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_LOCATION, 1000);
        }
    }

    /**
     * Follows a city through the shared CityAttentionUtils. On success, a first follow sets the
     * per-user flag and a periodic one clears the location rows so the four-hour span restarts;
     * either way the cards reload after 500 ms. Failure does nothing, so a failed first follow is
     * tried again by the next autoAttentionCity.
     */
    private void insertAttentionCity(String postCode, final boolean isFirstAttention) {
        CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
            @Override
            public void attentionSuccess(String postCode) {
                if(isFirstAttention){
                    mSharedPreferences.edit().putBoolean(SP_KEY_FIRST_ATTENTIN, true).apply();
                } else {
                    DataSupport.deleteAll(CityLocationDb.class);
                }
                LogUtil.d("CityLocationDb","自动关注城市成功");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadCardCityData(true);
                    }
                },500);
            }

            @Override
            public void attentionFailure(String postCode) {

            }
        }).insertAttentionCity(postCode);
    }

    /**
     * Shows exactly one of the three header panels for a known state and ignores other values. The
     * ripple runs only while searching, and the has-cards state may also show the first-use help
     * tip.
     */
    private void setLocationState(int locationStateLocattingFail) {
        if (locationStateLocattingFail == LOCATION_STATE_FAILED) {
            mRlLocationFailed.setVisibility(View.VISIBLE);
            mRlLocationLoading.setVisibility(View.INVISIBLE);
            mRlLocationHasFocus.setVisibility(View.INVISIBLE);
            if (mRippView.isRippleRunning()) {
                mRippView.stopRippleAnimation();
            }
        } else if (locationStateLocattingFail == LOCATION_STATE_LOCATTING) {
            mRlLocationLoading.setVisibility(View.VISIBLE);
            mRippView.startRippleAnimation();
            mRlLocationHasFocus.setVisibility(View.INVISIBLE);
            mRlLocationFailed.setVisibility(View.INVISIBLE);
        } else if (locationStateLocattingFail == LOCATION_STATE_HAS_FOCUS_CITY) {
            mRlLocationHasFocus.setVisibility(View.VISIBLE);
            mRlLocationLoading.setVisibility(View.INVISIBLE);
            mRlLocationFailed.setVisibility(View.INVISIBLE);
            if (mRippView.isRippleRunning()) {
                mRippView.stopRippleAnimation();
            }
            showHelpTip();
        }
    }

    /**
     * Poi搜索
     */
    protected void poiSearch() {
        String city = "";
        PoiSearch.Query query = new PoiSearch.Query("", city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型
        query.setPageSize(1);// 设置每页最多返回多少条poiitem
        query.setPageNum(LocationMarkGeofencedUtil.DEFAULT_PAGE_INDEX);
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int rCode) {
                if (rCode == 1000) {
                    if (result != null) {
                        ArrayList<PoiItem> poiItems = result.getPois();
                        if (poiItems != null && poiItems.size() > 0) {
                            PoiItem poiItem = poiItems.get(0);
                            if (poiItem != null && !TextUtils.isEmpty(poiItem.getTitle())) {
                                mPoiTitle = poiItem.getTitle();
                                String locationStr = ApplicationLike.currentCity + "\u00b7" + mPoiTitle;
                                mLocationTV.setText(locationStr);
                                mRlLocationLoading.setVisibility(View.INVISIBLE);
                                return;
                            }
                        }
                    }
                }
                mRlLocationLoading.setVisibility(View.INVISIBLE);
                mLocationTV.setText(ApplicationLike.currentCity);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // Uses mOldLatitude and mOldLongitude, so updateLocation must set them before calling
        // this.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(mOldLatitude, mOldLongitude), 500, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Fetches a city's post-background image once per postcode. The file name includes the
     * postcode, and nothing is requested while that file exists. A 10000 reply with a non-empty
     * image name starts the download; any parse error is swallowed.
     */
    private void queryCityImage() {
        if (!TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
            String fileName = "send_dynamic_background" + ApplicationLike.currentCityPostCode;
            final File imageFile = new File(FileAccessUtils.getImagePath(), fileName);
            if (!imageFile.exists()) {
                Map<String, String> map = new HashMap<>();
                map.put("userId", UserConfig.getInstance().getUserId());
                map.put("postCode", ApplicationLike.currentCityPostCode);
                String url = "https://api.circle.example/cyrivel/app/v2/dynamic/queryCityImage";
                APIClient.get(url, map, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.optInt("resultCode") == 10000) {
                                JSONObject object = jsonObject.getJSONObject("result");
                                String img = object.optString("img");
                                if (!TextUtils.isEmpty(img)) {
                                    // The returned image name is appended to a fixed resource base
                                    // address.
                                    StatusFragment.this.downloadCityImage(imageFile, "http://res.circle.example/tt/img/" + img);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads into a ".temp" sibling and renames it to the final name only when its byte length
     * equals the Content-Length header (for example "48213" and 48213 bytes). A cut-off or
     * header-less download never gets the final name, so queryCityImage will ask again later.
     */
    private void downloadCityImage(final File file, String url) {
        HttpUtils http = new HttpUtils();
        final File tempFile = new File(file.getPath() + ".temp");
        // A leftover temp file from an earlier try is removed first, so the length check measures
        // only this download.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        http.download(url, tempFile.getPath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Header header = responseInfo.getFirstHeader("Content-Length");
                if (header != null && String.valueOf(tempFile.length()).equals(header.getValue())) {
                    tempFile.renameTo(file);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Stops the repeating location and follow-check timers while the screen is not visible;
     * onResume starts both again.
     */
    @Override
    public void onStop() {
        super.onStop();
        isLoadingData = false;
        handler.removeMessages(MSG_UPDATE_LOCATION);
        handler.removeMessages(MSG_SAVE_LOCATION_CITY);
    }

    /**
     * Unregisters the broadcast receiver and EventBus, then drops every pending message and posted
     * runnable, including the delayed card reloads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendDycReceiverDes != null) {
            getActivity().unregisterReceiver(sendDycReceiverDes);
        }
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Updates the footer only when the request's page still matches currentPage, so a stale reply
     * cannot overwrite newer state, but always records the state. Failed shows retry, empty shows
     * the first-post prompt with 80 dp top padding, complete shows finished or no-posts depending
     * on datas, and anything else shows loading.
     */
    private void loadState(int state, int curPage) {
        if (curPage == currentPage) {
            if (state == STATE_LOADING_FAILED) {
                footView.setLoadStateLoadFail();
            } else if (state == STATE_EMPTY) {
                String msg = "这里还没有发动态,你来当第一吧";
                loadingMsg.setText(msg);
                loadingMsg.setPadding(0, Utils.dip2px(getActivity(), 80), 0, 0);
            } else if (state == STATE_LOADING_COMPLETE) {
                if (datas.size() > 0) {
                    footView.setLoadStateComplete("已经加载完毕");
                } else {
                    footView.setLoadStateLoadEmpty("还没有动态哦~");
                }
            } else {
                footView.setLoadStateLoading();
            }
            // Only the failed state can be tapped, which routes to the retry in onClick.
            footView.setClickable(state == STATE_LOADING_FAILED);
        }
        loadState = state;
    }

    /**
     * Redraws the feed when the user's avatar changed, so their posts show the new picture.
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo userInfos) {
        if (userInfos.isUpdateHeadIcon()) {
            adapters.notifyDataSetChanged();
        }
    }


    /**
     * Type 2 follows the current city again (when one is known) and reloads the cards 500 ms after
     * success; with no city it just reloads. Type 1 only reloads; other types are ignored.
     */
    @Subscribe
    public void onEventMainThread(UpdateCityEvent event) {//修改关注城市，刷新详情
        if (event.getType() == 2) {
            String postCode = CommonUtils.getPostCodeFromJson(mCurrentCity);
            if (!TextUtils.isEmpty(mCurrentCity)) {
                CityAttentionUtils.getInstance().setAttentionListener(new CityAttentionUtils.AttentionListener() {
                    @Override
                    public void attentionSuccess(String postCode) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadCardCityData(true);
                            }
                        },500);
                    }
                    @Override
                    public void attentionFailure(String postCode) {
                    }
                }).insertAttentionCity(postCode);
            } else {
                loadCardCityData(true);
            }
        } else if (event.getType() == 1) {
            loadCardCityData(true);
        }

    }

    /**
     * A new sign-in or mark was released elsewhere, so the feed reloads from the top.
     */
    @Subscribe
    public void onEventMainThread(ReleaseMarkInfo info) {
        loadPageData(true);
    }

    /**
     * Loads a feed page. A refresh replaces datas; otherwise the last item's updateTime is sent as
     * the cursor. On refresh, a first item of type 16 is taken out and given to updateSignData.
     * expand == 1 means more pages exist. Codes 9999 and 9998 show failure toasts, and any
     * exception shows the failed footer. A refresh also reloads the top-bar avatars.
     */
    private void loadPageData(final boolean isRefresh) {
        isLoadingData = true;
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!isRefresh && datas.size() > 0) {
            // Cursor example: a last item with updateTime 123456789 sends deleteToken "123456789",
            // and the server continues after it.
            params.put("deleteToken", String.valueOf(datas.get(datas.size() - 1).getUpdateTime()));
        }
        String url;
        if (TextUtils.isEmpty(this.mCode)) {
            url = "https://api.circle.example/cyrivel/app/v2/dynamic/queryNewestDynamic";
        } else {
            url = "https://api.circle.example/cyrivel/app/v2/dynamic/queryCityDynamic";
            params.put("postCode", this.mCode);
        }
        // The page is captured now, so the reply's loadState calls can be compared with the page
        // current when it returns.
        final int curPage = currentPage;

        APIClient.get(url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                isLoadingData = false;
                try {
                    // Stops the swipe spinner before parsing, so it stops even when parsing
                    // throws.
                    refreshLayout.setRefreshing(false);
                    LogUtil.i("返回数据：" + responseInfo.result);
                    DynamicModel listModel = JSON.parseObject(responseInfo.result, DynamicModel.class);
                    int resultCode = listModel.getResultCode();
                    if (resultCode == 10000) {
                        List<DynamicInfoDB> list = listModel.getResult();
                        if (isRefresh) {
                            datas.clear();
                        }
                        // 是否有数据
                        if (null != list && list.size() > 0) {
                            if (isRefresh) {
                                // 更新签到的数据
                                DynamicInfoDB dynamicInfoDB = list.get(0);
                                // The leading type-16 entry is the sign-in record. It is shown
                                // only in the banner and never as a feed row.
                                if (dynamicInfoDB.getDynamicType() == 16) {
                                    list.remove(0);
                                    updateSignData(dynamicInfoDB);
                                }
                            }
                            datas.addAll(list);
                            // expand == 1 keeps the footer in its next-page state; any other value
                            // marks the feed finished.
                            if (listModel.getExpand() == 1) {
                                loadState(STATE_NEXT_PAGE, curPage);
                            } else { // 已经加载完毕
                                loadState(STATE_LOADING_COMPLETE, curPage);
                            }
                            adapters.notifyDataSetChanged();
                            if (isRefresh && datas.size() > 0) {
                                listView.setSelection(0);
                            }

                        } else {
                            adapters.notifyDataSetChanged();
                            loadState(STATE_LOADING_COMPLETE, curPage);
                        }
                        LogUtil.d("cyrivel", responseInfo.result);
                        // The full raw reply, including any sign-in entry, is cached; initCaChe
                        // removes that entry again when reading it back.
                        saveCache(responseInfo.result);
                    } else if (resultCode == 9999) {
                        // 服务器错误
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                    } else if (resultCode == 9998) {
                        // 参数错误
                        loadState(STATE_LOADING_FAILED, curPage);
                        Utils.getInstance().showTextToast("参数错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadState(STATE_LOADING_FAILED, curPage);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                isLoadingData = false;
                refreshLayout.setRefreshing(false);
                loadState(STATE_LOADING_FAILED, curPage);
                Utils.getInstance().showTextToast(R.string.error_network);
            }

            /**
             * 更新签到数据
             *
             * @param dynamicInfoDB
             */
            private void updateSignData(DynamicInfoDB dynamicInfoDB) {
                int newestSignId = mPreferences.getInt("SP_KEY_NEWEST_SIGN_ID", 0);
                int signId = mPreferences.getInt("SP_KEY_SIGN_NOTIFY_ID", 0);
                String userId = UserConfig.getInstance().getUserId();
                int myUserId = Integer.parseInt(userId);
                // 相同跳出
                if (dynamicInfoDB.getUserId() != myUserId && dynamicInfoDB.getId() > newestSignId && dynamicInfoDB.getId() > signId) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_SHOW_SIGN_NOTIFY;
                    msg.obj = dynamicInfoDB;
                    handler.sendMessageDelayed(msg, 1000);
                    mPreferences.edit().putInt("SP_KEY_SIGN_NOTIFY_ID", dynamicInfoDB.getId()).apply();
                }
            }
        });
        // Avatars are reloaded only on a refresh, not on later pages.
        if (isRefresh) {
            queryDynamicTravelV3();
        }
    }

    // 获取头像
    private void queryDynamicTravelV3() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", UserConfig.getInstance().getUserId());
        map.put("lev", "0");
        String url = "https://api.circle.example/cyrivel/app/v2/travelFriends/queryDynamicTravelV3";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        JSONArray result = jsonObject.getJSONArray("result");// 获取result
                        ArrayList<String> headList = new ArrayList<String>(); // 头像集合
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject obj = result.getJSONObject(i);
                            String headImg = obj.optString("headIcon"); // 头像
                            if (!TextUtils.isEmpty(headImg)) { // 不为空则添加至集合中
                                headList.add(headImg);
                            }
                        }
                        if (headList.size() < 1) {
                            updateAvatarVisibility(View.INVISIBLE);
                        } else if (headList.size() < 2) {
                            mAvatar0IV.setVisibility(View.INVISIBLE);
                            mAvatar1IV.setVisibility(View.INVISIBLE);
                            mAvatar2IV.setVisibility(View.VISIBLE);
                            ImgLoader.displayAvatar(mAvatar2IV.getContext(), mAvatar2IV, headList.get(0));
                        } else if (headList.size() < 3) {
                            mAvatar0IV.setVisibility(View.INVISIBLE);
                            mAvatar1IV.setVisibility(View.VISIBLE);
                            mAvatar2IV.setVisibility(View.VISIBLE);
                            ImgLoader.displayAvatar(mAvatar1IV.getContext(), mAvatar1IV, headList.get(0));
                            ImgLoader.displayAvatar(mAvatar2IV.getContext(), mAvatar2IV, headList.get(1));
                        } else if (headList.size() < 4) {
                            mAvatar0IV.setVisibility(View.INVISIBLE);
                            mAvatar1IV.setVisibility(View.VISIBLE);
                            mAvatar2IV.setVisibility(View.VISIBLE);
                            mAvatar3IV.setVisibility(View.VISIBLE);
                            ImgLoader.displayAvatar(mAvatar0IV.getContext(), mAvatar0IV, headList.get(0));
                            ImgLoader.displayAvatar(mAvatar1IV.getContext(), mAvatar1IV, headList.get(1));
                            ImgLoader.displayAvatar(mAvatar2IV.getContext(), mAvatar2IV, headList.get(2));
                        } else {
                            updateAvatarVisibility(View.VISIBLE);
                            ImgLoader.displayAvatar(mAvatar0IV.getContext(), mAvatar0IV, headList.get(0));
                            ImgLoader.displayAvatar(mAvatar1IV.getContext(), mAvatar1IV, headList.get(1));
                            ImgLoader.displayAvatar(mAvatar2IV.getContext(), mAvatar2IV, headList.get(2));
                            ImgLoader.displayAvatar(mAvatar3IV.getContext(), mAvatar3IV, headList.get(3));
                        }
                    } else {
                        updateAvatarVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateAvatarVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                updateAvatarVisibility(View.INVISIBLE);
            }

            // Sets the same visibility on all four avatar slots.
            private void updateAvatarVisibility(int visibility) {
                mAvatar0IV.setVisibility(visibility);
                mAvatar1IV.setVisibility(visibility);
                mAvatar2IV.setVisibility(visibility);
                mAvatar3IV.setVisibility(visibility);
            }
        });
    }

    /**
     * Banner position: 0 while shown and minus the banner height while hidden. Checking it keeps
     * repeated show or hide calls from replaying the slide.
     */
    private int mSignNotifyOffsetHeight;

    /**
     * Null hides the banner by sliding it up over 1000 ms if it is showing. A post makes the
     * banner visible, cancels a pending hide when it is already showing or else slides it down,
     * fills in name, avatar and text, and schedules a hide in 6000 ms. The name is the remark if
     * one exists, else the nickname, else blank.
     */
    private void updateSignNotificationShow(DynamicInfoDB dynamicInfoDB) {
        if (dynamicInfoDB == null) {
            if (mSignNotifyOffsetHeight == 0) {
                mSignNotifyOffsetHeight = -mSignNotifyHeight;
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mSignNotifyFL, "translationY", mSignNotifyOffsetHeight);
                topAnimator.setDuration(1000);
                topAnimator.start();
            }
        } else {
            if (mSignNotifyFL.getVisibility() != View.VISIBLE) {
                mSignNotifyFL.setVisibility(View.VISIBLE);
            }
            if (mSignNotifyOffsetHeight == 0) {
                if (handler.hasMessages(MSG_HIDE_SIGN_NOTIFY)) {
                    handler.removeMessages(MSG_HIDE_SIGN_NOTIFY);
                }
            } else {
                mSignNotifyOffsetHeight = 0;
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mSignNotifyFL, "translationY", mSignNotifyOffsetHeight);
                topAnimator.setDuration(1000);
                topAnimator.start();
            }
            String remarkName = CommonUtils.handlRemark(String.valueOf(dynamicInfoDB.getUserId()));
            // The post id is stored as the tag, and onClick reads it to open the sign-in detail.
            mSignNotifyFL.setTag(dynamicInfoDB.getId());
            if (!TextUtils.isEmpty(remarkName)) {
                mSignNotifyNameETV.setEmojText(remarkName, 16);
            } else if (TextUtils.isEmpty(dynamicInfoDB.getNickName())) {
                mSignNotifyNameETV.setText(null);
            } else {
                mSignNotifyNameETV.setEmojText(dynamicInfoDB.getNickName(), 16);
            }
            ImgLoader.displayAvatarWithSex(mSignNotifyRIV.getContext(), mSignNotifyRIV, dynamicInfoDB.getHeadIcon(), dynamicInfoDB.getSex());
            mSignNotifyMsgTV.setText(dynamicInfoDB.getContent());
            handler.sendEmptyMessageDelayed(MSG_HIDE_SIGN_NOTIFY, 6000);
        }
    }

    /**
     * Keeps one CacheDB row per user: it updates that row's city-card JSON when the row exists, or
     * saves a new row otherwise.
     */
    private void saveCityCache(String json) {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        if (null != cacheList && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            cache.setAttentionSixCityJson(json);
            cache.updateAll("userId = ?", userId);
        } else {
            CacheDB cache = new CacheDB();
            cache.setUserId(userId);
            cache.setAttentionSixCityJson(json);
            cache.save();
        }
    }

    /**
     * Same one-row-per-user pattern as saveCityCache, but for the feed JSON field.
     */
    private void saveCache(String json) {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);
        if (null != cacheList && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            cache.setDynamicNewsJson(json);
            cache.updateAll("userId = ?", userId);
        } else {
            CacheDB cache = new CacheDB();
            cache.setUserId(userId);
            cache.setDynamicNewsJson(json);
            cache.save();
        }
    }

    /**
     * Rebuilds the card strip from the cached reply when its code is 10000. The header is then set
     * to searching if there are no cards, or to the card panel if there are.
     */
    private void initCityCache() {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        if (null != cacheList && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            if (cache.getAttentionSixCityJson() != null) {
                AttentionCityModel model = JSON.parseObject(cache.getAttentionSixCityJson(), AttentionCityModel.class);
                if (model.getResultCode() == 10000) {
                    List<AttentionCityCard> list = model.getResult();
                    cityDatas.clear();
                    cityDatas.addAll(list);
                }
            }
        }
        if (cityDatas.size() <= 0) {
            setLocationState(StatusFragment.LOCATION_STATE_LOCATTING);
        } else {
            setLocationState(StatusFragment.LOCATION_STATE_HAS_FOCUS_CITY);
        }
    }

    /**
     * Rebuilds the feed from the cached reply when its code is 10000, removing a leading type-16
     * sign-in entry the same way a refresh does, but without showing the banner.
     */
    private void initCaChe() {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).find(CacheDB.class);
        if (null != cacheList && cacheList.size() > 0) {
            CacheDB cache = cacheList.get(0);
            if (cache.getDynamicNewsJson() != null) {
                DynamicModel model = JSON.parseObject(cache.getDynamicNewsJson(), DynamicModel.class);
                if (model.getResultCode() == 10000) {
                    List<DynamicInfoDB> list = model.getResult();
                    datas.clear();
                    if (list.size() > 0) {
                        DynamicInfoDB dynamicInfoDB = list.get(0);
                        if (dynamicInfoDB.getDynamicType() == 16) {
                            list.remove(0);
                        }
                    }
                    datas.addAll(list);
                }
            }
        }
    }

    /**
     * Publish progress. The receiver sets it, onClick and onScroll read it, and
     * MSG_UPDATE_CREATE_DYNAMIC_IMAGE resets it to none.
     */
    private final int STATE_DYNAMIC_SEND_NONE = 0;
    private final int STATE_DYNAMIC_SENDING = 1;
    private final int STATE_DYNAMIC_SEND_FAILED = 2;
    private final int STATE_DYNAMIC_SEND_SUCCEED = 3;
    private int mSendDynamicState = 0;


    /**
     * Coordinates used for the last header refresh. They start at 0.0, so the first real fix
     * counts as a change.
     */
    private double mOldLatitude;
    private double mOldLongitude;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 加载更多出发进行判定时，进行剔除，无误网络请求
    @Override
    public void loadMore() {
        // With a network connection, loads a page (a full refresh if the adapter is empty).
        // Without one, the failed footer is shown 500 ms later through the handler.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            loadPageData(adapters.getCount() == 0);
        } else {
            handler.sendEmptyMessageDelayed(MSG_STATE_LOADING_FAILED, 500);
        }
    }

    /**
     * Swipe-to-refresh reloads the feed, the followed cards and the location label together.
     */
    @Override
    public void onRefresh() {
        loadPageData(true);
        loadCardCityData(true);
        updateLocation();
    }

    /**
     * Shows the thin divider only within 20 px of the top and swaps logo and title around
     * mDyHeight. When the header scrolls in or out, it moves the publish button, the offline
     * notice and any publish spinner between header and top bar.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mDividerView.setVisibility(getScrollDy() <= 20 ? View.VISIBLE : View.INVISIBLE);
        // 头像和title的显示问题
        if (mCyrivelIcon.getVisibility() == View.INVISIBLE && getScrollDy() <= mDyHeight) {
            mCyrivelIcon.setVisibility(View.VISIBLE);
            mIvCircleTitle.setVisibility(View.INVISIBLE);
            if (mTuyouLayoutFL.getVisibility() == View.INVISIBLE) {
                mTuyouLayoutFL.setVisibility(View.VISIBLE);
            }
        } else if (mCyrivelIcon.getVisibility() == View.VISIBLE && getScrollDy() > mDyHeight) {
            mCyrivelIcon.setVisibility(View.INVISIBLE);
            mIvCircleTitle.setVisibility(View.VISIBLE);
            if (mTuyouLayoutFL.getVisibility() == View.VISIBLE) {
                mTuyouLayoutFL.setVisibility(View.INVISIBLE);
            }
        }

        // firstVisibleItem 0 means the header is on screen, so the header's publish button and
        // offline notice take over from the top bar.
        if (firstVisibleItem == 0 && mCreateDynamicTopBarIB.getVisibility() == View.VISIBLE) {
            mCreateDynamicTopBarIB.setVisibility(View.INVISIBLE);
            mCreateDynamicIV.setVisibility(View.VISIBLE);
            if (mNotNetWorkTV.getVisibility() == View.VISIBLE) {
                mNotNetWorkTV.setVisibility(View.GONE);
                mHeaderNotNetWorkTV.setVisibility(View.VISIBLE);
            }

            if (mSendDynamicState == STATE_DYNAMIC_SENDING) {
                mCreateDynamicIV.setImageResource(R.drawable.icon_publish_loading);
                mTvShowTip.setText("发布中");
                mCreateDynamicTopBarIB.setAnimation(null);
                if (mCreateDynamicIV.getAnimation() == null) {
                    mCreateDynamicIV.startAnimation(mSendDynamicLoadingAnim);
                }
            } else if (mSendDynamicState == STATE_DYNAMIC_SEND_NONE) {
                mCreateDynamicIV.setAnimation(null);
                mCreateDynamicIV.setImageResource(R.drawable.status_btn_publish_selector);
                mTvShowTip.setText("");

            }
        } else if (firstVisibleItem == 1 && mCreateDynamicTopBarIB.getVisibility() == View.INVISIBLE) {
            mCreateDynamicTopBarIB.setVisibility(View.VISIBLE);
            mCreateDynamicIV.setVisibility(View.INVISIBLE);
            if (mHeaderNotNetWorkTV.getVisibility() == View.VISIBLE) {
                mNotNetWorkTV.setVisibility(View.VISIBLE);
                mHeaderNotNetWorkTV.setVisibility(View.GONE);
            }
            if (mSendDynamicState == STATE_DYNAMIC_SENDING) { // 发布
                mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create_loading);
                mCreateDynamicIV.setAnimation(null);
                if (mCreateDynamicTopBarIB.getAnimation() == null) {
                    mCreateDynamicTopBarIB.startAnimation(mSendDynamicLoadingAnim);
                }
            } else {
                mCreateDynamicTopBarIB.setAnimation(null);
                mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create);
            }
        }

    }

    /**
     * Rough scroll distance. Example: header top at -150 with first position 0 gives 150. Past the
     * header, each position counts as one header height, so position 2 with header height 600 and
     * top -40 gives 40 + 1200 = 1240.
     */
    public int getScrollDy() {
        return -headView.getTop() + listView.getFirstVisiblePosition() * headView.getHeight();
    }

    /**
     * Runs on idle only. Past position 3, it sets and saves a one-time reach-top flag and posts
     * MSG_UPDATE_TITLE after 5000 ms. It then loads more when the last row (the footer) is
     * visible, no load is running, and the feed is neither empty nor finished.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (listView.getFirstVisiblePosition() > 3 && !UserConfig.getInstance().isReachTop()) {
                handler.sendEmptyMessageDelayed(MSG_UPDATE_TITLE, 5000);
                UserConfig.getInstance().setIsReachTop(true);
                UserConfig.getInstance().save(getActivity());
            }
            // 正在加载时，不去触发加载更多
            if (isLoadingData) {
                return;
            }
            // 是否到底部
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && loadState != STATE_EMPTY && loadState != STATE_LOADING_COMPLETE) {
                loadMore();
            }
        }
    }

    /**
     * Keeps the LocationUtil that reported the failure and shows the failed panel.
     */
    public void locationFailed(LocationUtil locationUtil) {//返回失败
        this.locationUtil = locationUtil;
        setLocationState(LOCATION_STATE_FAILED);
    }

    /**
     * A null location is ignored. Otherwise coordinates and address (empty when null) are saved in
     * UserConfig before updateLocation rebuilds the header.
     */
    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {//返回正确定位信息
        if (amapLocation != null) {
            double geoLat = amapLocation.getLatitude();
            double geoLng = amapLocation.getLongitude();
            UserConfig.getInstance().setLongitude(geoLng + "");
            UserConfig.getInstance().setLatitude(geoLat + "");
            UserConfig.getInstance().setCurrentAddress(amapLocation.getAddress() == null ? "" : amapLocation.getAddress());
            UserConfig.getInstance().save(getContext());
            LogUtil.i("LY","重新定位成功");

            updateLocation();
        }
    }

    @Override
    public void locationFilared() {
        Utils.getInstance().showTextToast("定位失败,请稍后重试");
        setLocationState(LOCATION_STATE_FAILED);
    }

    public void filtrateStatus(int type, String code, String name) {

    }

    /**
     * Registered with no scheduler, so onReceive runs on the main thread and may change views
     * directly.
     */
    class SendDycReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                // Shows the success icons and tip on both buttons, then resets them after one
                // second.
                case "SENDSUCCESS_DYNAMIC_ACTION": // 发送成功
                    mSendDynamicState = STATE_DYNAMIC_SEND_SUCCEED;
                    mCreateDynamicIV.setAnimation(null);
                    mCreateDynamicIV.setImageResource(R.drawable.icon_publish_success);
                    mTvShowTip.setText("发布成功");
                    mCreateDynamicTopBarIB.setAnimation(null);
                    mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create_success);
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_CREATE_DYNAMIC_IMAGE, 1000);
                    break;
                case "SENDING_DYNAMIC_ACTION": // 发布中
                    // Starts the spinner on one button only: the header one while the tuyou bar is
                    // visible, otherwise the top-bar one; onScroll moves it when the list scrolls.
                    mSendDynamicState = STATE_DYNAMIC_SENDING;
                    mCreateDynamicIV.setImageResource(R.drawable.icon_publish_loading);
                    mTvShowTip.setText("发布中");
                    mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create_loading);
                    if (mTuyouLayoutFL.getVisibility() == View.VISIBLE) {
                        if (mCreateDynamicIV.getAnimation() == null) {
                            mCreateDynamicIV.startAnimation(mSendDynamicLoadingAnim);
                        }
                    } else {
                        if (mCreateDynamicTopBarIB.getAnimation() == null) {
                            mCreateDynamicTopBarIB.startAnimation(mSendDynamicLoadingAnim);
                        }
                    }
                    break;
                case "SENDFAILE_DYNAMIC_ACTION": // 发送失败
                    // Offers a retry dialog when the failed post came with the broadcast, then
                    // sets both buttons back to idle.
                    mSendDynamicState = STATE_DYNAMIC_SEND_FAILED;
                    Serializable dycInfo = intent.getSerializableExtra("dycInfo");
                    if (dycInfo != null && dycInfo instanceof DynamicInfoDB) {
                        sendAgainDialog((DynamicInfoDB) dycInfo);
                    }
                    mCreateDynamicIV.setAnimation(null);
                    mCreateDynamicIV.setImageResource(R.drawable.status_btn_publish_selector);
                    mTvShowTip.setText("");
                    mCreateDynamicTopBarIB.setAnimation(null);
                    mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create);
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                case Intent.ACTION_SCREEN_ON:
                    // Only one offline notice is shown: the header one while the tuyou bar is
                    // visible, otherwise the top-bar one.
                    boolean isNetworkConnected = Utils.getInstance().isNetworkConnected(ApplicationLike.getApplicationContext());
                    if (mTuyouLayoutFL.getVisibility() == View.VISIBLE) {
                        mNotNetWorkTV.setVisibility(View.GONE);
                        mHeaderNotNetWorkTV.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
                    } else {
                        mNotNetWorkTV.setVisibility(isNetworkConnected ? View.GONE : View.VISIBLE);
                        mHeaderNotNetWorkTV.setVisibility(View.GONE);
                    }
                    break;
                // Removes the first post matching the given post id or, if no id was given, the
                // external id, then redraws the feed.
                case "DYNAMIC_DELETE":
                    String dycId = intent.getStringExtra("dynamicId");
                    String extId = intent.getStringExtra(Constants.EXTID);
                    if (!TextUtils.isEmpty(dycId)) {
                        for (int i = 0; i < datas.size(); i++) {
                            DynamicInfoDB dynamicInfoDB = datas.get(i);
                            String id = String.valueOf(dynamicInfoDB.getId());
                            if (id.equals(dycId)) {
                                datas.remove(i);
                                adapters.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(extId)) {
                        for (DynamicInfoDB data : datas) {
                            if (TextUtils.equals(String.valueOf(data.getExtId()), extId)) {
                                datas.remove(data);
                                adapters.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                case "DYNAMIC_BLACK":
                case "DYNAMIC_SHIELD":
                    // Removes every post written by the given friend; an empty friend id matches
                    // nothing.
                    String friendid = intent.getStringExtra("friendId");
                    for (int i = 0; i < datas.size(); i++) {
                        ArrayList<DynamicInfoDB> list = new ArrayList<>();
                        for (DynamicInfoDB dyn : datas) {
                            if (!TextUtils.isEmpty(friendid) && String.valueOf(dyn.getUserId()).equals(friendid)) {
                                list.add(dyn);
                            }
                        }
                        for (DynamicInfoDB item : list) {
                            datas.remove(item);
                        }
                        list.clear();
                    }
                    adapters.notifyDataSetChanged();
                    break;

                case "action_remark":
                    adapters.notifyDataSetChanged();
                    break;

                case "UPDATE_DYNAMIC_TABLE":
                    // Copies like state, like count, comment count and collect state onto the
                    // matching post id and redraws the feed.
                    DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    if (dyc != null) {
                        for (DynamicInfoDB info : datas) {
                            if (info != null) {
                                if (dyc.getId() == info.getId()) {
                                    info.setGreatState(dyc.getGreatState());
                                    info.setGreatNumber(dyc.getGreatNumber());
                                    info.setCommentsNumber(dyc.getCommentsNumber());
                                    info.setCollectState(dyc.getCollectState());
                                    adapters.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                    break;

                case "NETWORK_FRAGMEN_STATE":
                    loadPageData(true);
                    break;
                case "TOP_REFRESH":
                    listView.setSelection(0);
                    break;
            }
        }
    }

    /**
     * Short videos (type 12) get their own title and confirm label. Confirm restarts
     * SendDycService with the same post and starts the spinner on the visible button; dismissing
     * does nothing.
     */
    private void sendAgainDialog(final DynamicInfoDB dynamicInfoDB) {
        String dialogTitle = "图文发布失败，是否继续发布？";
        String confrimText = "继续发布";
        if (12 == dynamicInfoDB.getDynamicType()) {//小视频
            dialogTitle = "小视频发布失败，是否继续发布？";
            confrimText = "确定";
        }
        Utils.getInstance().showTowBtnDialog(getActivity(), new Utils.DialogClickListener() {
            @Override
            public void clickLeft(int i) {
            }

            @Override
            public void clickRight(int i) {
                Intent sendIntent = new Intent(getActivity(), SendDycService.class);
                sendIntent.putExtra("dycInfo", dynamicInfoDB);
                getActivity().startService(sendIntent);
                mCreateDynamicIV.setImageResource(R.drawable.icon_publish_loading);
                mTvShowTip.setText("发布中");
                mCreateDynamicTopBarIB.setImageResource(R.drawable.ab_status_fragment_dynamic_create_loading);
                if (mTuyouLayoutFL.getVisibility() == View.VISIBLE) {
                    mCreateDynamicIV.startAnimation(mSendDynamicLoadingAnim);
                } else {
                    mCreateDynamicTopBarIB.startAnimation(mSendDynamicLoadingAnim);
                }
            }
        }, 1, "提示", dialogTitle, "放弃", confrimText);
    }


    /**
     * Shows the follow-city tip at most once per fragment instance, only while visible and not yet
     * read. Example offset: a 1920 px screen at density 3 minus 483 (161 dp), 12 (px2dp of 36) and
     * a 72 px status bar gives 1353. The host must be MainActivity for the status bar height.
     */
    private void showHelpTip() {
        if (isVisible() && !mIsReadHelpTip && !HelpNewUserManager.isReadHelpTip(getActivity(), "HELP_TYPE_TRIP_ADD_ATTENTION_CITY")) {
            mIsReadHelpTip = true;
            int i = Utils.getScreenHeight((Context) getActivity()) - Utils.dip2px(getActivity(), 132 + 29) - Utils.px2dp(getActivity(), 36) - ((MainActivity) getActivity()).getStatusBarHeight();
            HelpNewUserManager.startFriendCircle(getActivity(), i);
        }
    }

    /**
     * Set once the help tip has been shown, so later state changes and tab switches do not show it
     * again.
     */
    private boolean mIsReadHelpTip;
    private LocationUtil locationUtil;
    /**
     * Sum of the card list's sideways scroll, used for the add-city tile fade threshold.
     */
    private int totalX = 0;
    /**
     * Tile fade state: 1 after the opaque branch ran, 0 after the faded one, so each threshold
     * crossing acts once.
     */
    private int stateType = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        showHelpTip();
    }
}
