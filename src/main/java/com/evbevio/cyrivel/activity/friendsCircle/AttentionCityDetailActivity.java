/*
 * Shows the detail screen for one city, identified by the post code passed in the start intent.
 * The cover request (loadCoverData) runs first; only when it succeeds does loadData start eight
 * more requests: weather, the user's top trip, and six list sections. Each section loader wraps
 * its own list in a typed item whose number (1 trips, 2 invites, 3 people, 4 dynamics, 5 albums, 6
 * articles) both replaces any older item of that type in mList and fixes its position after
 * sorting, and the adapter renders mList. Request callbacks report to handleMessage, which counts
 * successes to hide the loading HUD or the refresh spinner. EventBus subscribers patch the cached
 * lists when items are created, edited or deleted elsewhere, and a broadcast receiver stores share
 * data and may open the share dialog.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.album.AlbumListActivity;
import com.evbevio.cyrivel.activity.article.ArticleActivity;
import com.evbevio.cyrivel.activity.cluster.CityClusterActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.NewCyrivelPeopleActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.WantGoPeopleActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.activity.mytrip.NewTripActivity;
import com.evbevio.cyrivel.activity.mytrip.TripAllAdapter;
import com.evbevio.cyrivel.activity.mytrip.TripEvent;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteActivity;
import com.evbevio.cyrivel.activity.square.invite.PublishActivity2;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.event.InviteEvent;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.event.TripItemEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.AttentionCityCard;
import com.evbevio.cyrivel.model.BaseCityInfoItem;
import com.evbevio.cyrivel.model.CityAlbumItem;
import com.evbevio.cyrivel.model.CityArticleItem;
import com.evbevio.cyrivel.model.CityDynamicItem;
import com.evbevio.cyrivel.model.CityInviteItem;
import com.evbevio.cyrivel.model.CityPeopleItem;
import com.evbevio.cyrivel.model.CityTripInfoItem;
import com.evbevio.cyrivel.model.CityWeatherInfo;
import com.evbevio.cyrivel.model.DynamicCityInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.InviteCityVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.FeedRootRecyclerView;
import com.evbevio.cyrivel.view.SayHelloDialog;
import com.evbevio.cyrivel.view.VerticalSwipeRefreshLayout;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.evbevio.cyrivel.view.widget.WeatherTipsDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注城市详情页面
 */
public class AttentionCityDetailActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnCancelListener,
        AttentionCityDetailAdapter.AddNewOneClickListener, AttentionCityDetailAdapter.OnItemPullListener,
        SayHelloDialog.OnMsgSendListener, Handler.Callback {
    /**
     * Intent extra key for the city post code; onCreate reads it into mPostCode, and both
     * actionStart overloads write it.
     */
    private static final String EXTRA_CITY_POST_CODE = "AttentionCityDetailActivity.EXTRA_CITY_POST_CODE";
    /**
     * Extra key written only by the three-argument actionStart overload.
     */
    private static final String EXTRA_IS_FROM_CITY_CHOOSE = "AttentionCityDetailActivity.EXTRA_IS_FROM_CITY_CHOOSE";
    public static final String TAG = "AttentionCityDetailActivity";

    private TextView mTvBack;
    private View mRlTittle;
    private TextView mTopTittle;
    private ImageView mIvCityBg;
    private TextView mTvCityName;
    private TextView mTvCityDesc;
    private TextView mTvCityWantPeople;
    private TextView mTvWeather;
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private AppBarLayout mAppbarContainer;
    private FeedRootRecyclerView mRvCityInfo;

    private String mUserId;
    private AttentionCityCard mCityInfo;
    private CityWeatherInfo mWeatherInfo;
    private String mPostCode;
    private List<BaseCityInfoItem> mList;
    private AttentionCityDetailAdapter mAdapter;
    private List<TripInfo.ListBean> mInfoItems;
    private List<UserInfoVO.UserList> mPeopleList;
    private List<InviteCityVO> mInviteList;
    private List<Album> mAblumList;
    private List<Article> mArticleList;
    private List<DynamicCityInfo> mDynamicList;
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    /**
     * Keys are String.valueOf of a trip owner's user id; values are draft hello texts. onCancel
     * writes the draft, the TripItemEvent type 4 branch reads it back into a new dialog, and
     * sendMsg removes the entry once the text is sent.
     */
    private HashMap<String, String> mTvCacheMap;  // 说hello的缓存map

    /**
     * Sent by request callbacks that got a parseable response; handleMessage counts these toward
     * the threshold of seven.
     */
    private static final int MSG_DATA_LOAD_SUCCUESS = 0x110;
    /**
     * Sent on network failure and on a failed cover result; handleMessage stops both progress
     * indicators at once.
     */
    public static final int MSG_DATA_LOAD_FAIL = 0x111;
    /**
     * Built with this activity as its Callback, so every message goes to handleMessage, on the
     * looper of the thread that constructs the activity.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Boolean extra set to true on the PublishActivity2 intent when an invite is added from this
     * screen.
     */
    public static final String EXTRA_ADD_INVITE_FROM_CITY = "AttentionCityDetailActivity_EXTRA_ADD_INVITE_FROM_CITY";
    /**
     * Share target flags, image, text and invite id are filled by ShareInfoReceiver and read by
     * doShareEvent.
     */
    private boolean isWeChatShare;
    private boolean isSinaShare;
    private boolean isQzoneShare;
    private String shareContent = "";
    private String inviteId = "";
    private String shareImage;
    private ShareInfoReceiver mReceiver;

    /**
     * True while the collapsed look (green "返回" text and city title) is showing. It starts true so
     * the first callback at offset 0 switches to the expanded look, and each branch checks it so
     * the setters run once per state change rather than on every scroll frame.
     */
    private boolean isTittleShowing = true;
    public AppBarLayout.OnOffsetChangedListener mOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            //滑到顶部操作
            if (verticalOffset == 0 && isTittleShowing) {
                isTittleShowing = false;
                mTvBack.setText("");
                mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back, 0, 0, 0);
                mTopTittle.setText("");
            }
            //滑到底部操作
            else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (!isTittleShowing) {
                    isTittleShowing = true;
                    mTvBack.setText("返回");
                    mTvBack.setTextColor(Color.parseColor("#00c3a7"));
                    mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
                    if (mCityInfo != null && !TextUtils.isEmpty(mCityInfo.getAreaName())) {
                        mTopTittle.setText(mCityInfo.getAreaName());
                    }
                }
            }

            //偏移量为0是启动下拉刷新功能
            if (verticalOffset >= 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }
    };

    /**
     * Counts MSG_DATA_LOAD_SUCCUESS messages; handleMessage compares it against seven.
     */
    private int dataLoadCount = 0;
    /**
     * True until the first pull-to-refresh. It decides whether reaching the load threshold
     * dismisses the HUD (first load) or stops the swipe spinner (refresh).
     */
    private boolean isFirstIn = true;
    /**
     * Input field of the most recently opened hello dialog; the delayed TimerTask focuses it and
     * shows the keyboard.
     */
    private EditText mEtContentView;
    /**
     * True when the user already has an ongoing or upcoming trip. When set, addClick shows a tip
     * dialog instead of opening trip creation, and the flag is also passed to
     * CityTripListActivity.
     */
    private boolean isHasOneTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info);
        // If the activity was started without the extra, mPostCode is null and is sent as such in
        // every request.
        mPostCode = getIntent().getStringExtra(EXTRA_CITY_POST_CODE);
        mUserId = UserConfig.getInstance().getUserId();
        // Registration happens before any load starts. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must run before initData, because initData attaches the adapter to mRvCityInfo.
        initView();
        initData();      // 控件数据初始化
        // initEvent runs last because it registers listeners on mAdapter, which initData creates.
        initEvent();

        // 初始化receiver
        initReceiver();
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.text_back);
        mTopTittle = (TextView) findViewById(R.id.text_top_title);
        mRlTittle = findViewById(R.id.rl_tittle_view);
        // Posted so it runs after layout, when mRlTittle.getLeft() has a real value. The title
        // shifts left by half that value; for example, a left of 40 px moves it 20 px left.
        mTopTittle.post(new Runnable() {
            @Override
            public void run() {
                mTopTittle.offsetLeftAndRight(-mRlTittle.getLeft() / 2);
            }
        });
        mIvCityBg = (ImageView) findViewById(R.id.iv_attention_city_bg);
        mTvCityName = (TextView) findViewById(R.id.tv_attention_city_name);
        mTvCityDesc = (TextView) findViewById(R.id.tv_attention_desc);
        mTvCityWantPeople = (TextView) findViewById(R.id.tv_attention_city_want_go);
        mTvWeather = (TextView) findViewById(R.id.tv_attention_city_weather);
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // Scaling spinner that travels from -20 px to 100 px from the top.
        mRefreshLayout.setProgressViewOffset(true, -20, 100);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        mAppbarContainer = (AppBarLayout) findView(R.id.appbar);

        mRvCityInfo = (FeedRootRecyclerView) findViewById(R.id.rv_city_info);
    }

    private void initData() {
        // All cached section lists start empty. Each loader fills one list and wraps that same
        // list in its section item.
        mList = new ArrayList<>();
        mInfoItems = new ArrayList<>();
        mPeopleList = new ArrayList<>();
        mInviteList = new ArrayList<>();
        mTvCacheMap = new HashMap<>();
        mAblumList = new ArrayList<>();
        mArticleList = new ArrayList<>();
        mDynamicList = new ArrayList<>();
        // Starts the cover request with the loading HUD. Its success callback triggers loadData,
        // which fills the section lists below.
        loadCoverData(true);

        // The adapter is built over mList; the loaders change mList and then call the adapter's
        // notify methods.
        mAdapter = new AttentionCityDetailAdapter(mContext, mList);
        mRvCityInfo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvCityInfo.setAdapter(mAdapter);
    }

    private void initReceiver() {
        mReceiver = new ShareInfoReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the one action handled by ShareInfoReceiver is registered. onDestroy unregisters
        // the receiver.
        filter.addAction("com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION");
        registerReceiver(mReceiver, filter);
    }

    // 加载文章信息
    private void loadArticleData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // Same userId and postCode parameters as the other section loaders. The response is a
        // plain list of articles.
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        String url = "https://api.service.example/svc/app/v2/travels/queryFourCityTravelsList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<List<Article>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Article>>>() {
                });
                // The cached list is cleared before the result code is checked, so on refresh an
                // error response still leaves mArticleList empty.
                if (isRefresh) {
                    mArticleList.clear();
                }
                if (result != null) {
                    // Any code other than 10000, or a null payload, only shows the server message;
                    // the existing type-6 item is left alone.
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        List<Article> respData = result.getResult();
                        if (respData.size() > 0) {
                            // Drops the previous type-6 item so mList holds at most one article
                            // section. Sorting then puts it last, since 6 is the highest type. For
                            // example, with 3 articles returned, mList gains one CityArticleItem
                            // listing those 3.
                            removeOldData(6);
                            mArticleList.addAll(respData);
                            CityArticleItem item = new CityArticleItem(6);
                            item.setList(mArticleList);
                            mList.add(item);
                            sortItemList();
                            mAdapter.setItemNotifyDataSetChanged(6);
                        } else {
                            // An empty result removes the article section entirely instead of
                            // showing an empty one.
                            removeOldData(6);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Sent only when the response parsed to a non-null object, so a null parse
                    // adds nothing to dataLoadCount.
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 加载相册集信息
    private void loadAlbumData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        String url = "https://api.service.example/svc/app/v2/photogreate/queryFourCityPhotoGraphicList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                // As with articles, the album list is cleared before parsing, whatever the
                // outcome.
                if (isRefresh) {
                    mAblumList.clear();
                }
                HttpResp<List<Album>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Album>>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        List<Album> respData = result.getResult();
                        if (respData.size() > 0) {
                            // Same replace, add and sort sequence as articles, using type 5, so
                            // albums sit just before articles.
                            removeOldData(5);
                            mAblumList.addAll(respData);
                            CityAlbumItem item = new CityAlbumItem(5);
                            item.setList(mAblumList);
                            mList.add(item);
                            sortItemList();
                            mAdapter.setItemNotifyDataSetChanged(5);
                        } else {
                            // No albums removes the type-5 section.
                            removeOldData(5);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 加载邀请信息
    private void loadInviteData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        String url = "https://api.service.example/svc/app/v2/activity/queryFourCityActivity";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<List<InviteCityVO>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<InviteCityVO>>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        // Unlike the article and album loaders, the clear happens only on a
                        // successful result.
                        if (isRefresh) {
                            mInviteList.clear();
                        }
                        // Invites are re-added even when the returned list is empty, so the type-2
                        // section stays in mList. InviteEvent handling toggles its empty view.
                        removeOldData(2);
                        List<InviteCityVO> resData = result.getResult();
                        mInviteList.addAll(resData);
                        CityInviteItem item = new CityInviteItem(2);
                        item.setList(mInviteList);
                        mList.add(item);
                        sortItemList();
                        mAdapter.setItemNotifyDataSetChanged(2);
                    }
                }
                // This success message is sent outside the null check, so even a null parse counts
                // toward dataLoadCount.
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 加载“我的旅途”中的第一条trip信息
    private void loadTripOneData() {
        HashMap<String, String> params = new HashMap<>();
        // Reads the current user id again before building the request. No post code is sent, so
        // the top trip is the user's own, whatever this city is.
        mUserId = UserConfig.getInstance().getUserId();
        params.put("userId", mUserId);
        String url = "https://api.service.example/svc/app/v2/mytrip/queryMyTripOne";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                String result1 = resp.result;
                HttpResp<TripInfo.ListBean> result = JSON.parseObject(result1, new TypeReference<HttpResp<TripInfo.ListBean>>() {
                });
                if (result != null) {
                    if (result.getResultCode() == 10000) {
                        TripInfo.ListBean topOneTrp = result.getResult();
                        if (topOneTrp != null) {
                            int state = topOneTrp.getState();
                            // Only these two states set isHasOneTrip. Nothing here sets it back to
                            // false; a delete in the TripEvent handler does that.
                            if (state == TripAllAdapter.TRIP_STATE_GOING_ON
                                    || state == TripAllAdapter.TRIP_STATE_WILL_START) {
                                isHasOneTrip = true;
                            }
                        }
                    } else {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 加载同行人信息
    private void loadPeopleData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        // Caps the preview at 4 travellers.
        params.put("size", "4");
        String url = "https://api.service.example/svc/app/v2/travelFriends/queryTravelUsersOfCity";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<UserInfoVO> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<UserInfoVO>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        // Cleared only after a successful code and a non-null payload.
                        if (isRefresh) {
                            mPeopleList.clear();
                        }
                        UserInfoVO infoVO = result.getResult();
                        if (infoVO != null) {
                            List<UserInfoVO.UserList> infoVOs = infoVO.getList();
                            // A non-empty list replaces the type-3 section. An empty list leaves
                            // any existing type-3 item in mList untouched.
                            if (infoVOs.size() > 0) {
                                removeOldData(3);
                                mPeopleList.addAll(infoVOs);
                                CityPeopleItem peopleItem = new CityPeopleItem(3);
                                peopleItem.setList(mPeopleList);
                                mList.add(peopleItem);
                                sortItemList();
                                mAdapter.setItemNotifyDataSetChanged(3);
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 加载我的旅途信息
    private void loadTripData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        String url = "https://api.service.example/svc/app/v2/mytrip/queryCityFourMyTripList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<List<TripInfo.ListBean>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<TripInfo.ListBean>>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        if (isRefresh) {
                            mInfoItems.clear();
                        }
                        // Trips always get a type-1 item, even with an empty list, so the trip
                        // section stays first after sorting.
                        removeOldData(1);
                        List<TripInfo.ListBean> resultList = result.getResult();
                        mInfoItems.addAll(resultList);
                        CityTripInfoItem tripInfoItem = new CityTripInfoItem(1);
                        tripInfoItem.setList(mInfoItems);
                        mList.add(tripInfoItem);
                        sortItemList();
                        mAdapter.setItemNotifyDataSetChanged(1);
                        // Starts the new-user guide for the trip list once the section is in
                        // place, passing 200 dp converted to pixels for this device.
                        HelpNewUserManager.startCityTripList((Activity) mContext,
                                Utils.dip2px(mContext, 200.0F));
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 基于类型移除旧数据，为重新加载做准备
    private void removeOldData(int typeItemTrip) {
        // Removes only the first item of the given type and breaks at once. Leaving the for-each
        // loop right after remove avoids a ConcurrentModificationException. Because every loader
        // calls this before adding, one item per type is the most mList holds.
        for (BaseCityInfoItem item : mList) {
            if (item.getItemType() == typeItemTrip) {
                mList.remove(item);
                break;
            }
        }
    }

    // 列表按照type进行从小到大的排序
    private void sortItemList() {
        Collections.sort(mList, new Comparator<BaseCityInfoItem>() {
            @Override
            public int compare(BaseCityInfoItem b1, BaseCityInfoItem b2) {
                // Subtraction is enough here because types are the small values 1 to 6. For
                // example, type 2 compared with type 5 gives -3, so invites come first. The final
                // order is trips, invites, people, dynamics, albums, articles, whatever order the
                // responses arrive in.
                return b1.getItemType() - b2.getItemType();
            }
        });
    }

    // 加载城市基本信息
    private void loadCoverData(boolean isShowLoading) {
        // The first load uses the HUD; onRefresh passes false because the swipe spinner shows
        // progress instead.
        if (isShowLoading) {
            SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("postCode", mPostCode);
        params.put("userId", mUserId);
        String url = "https://api.service.example/svc/app/v2/city/queryCityInfo";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<AttentionCityCard> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<AttentionCityCard>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        // A failed cover result stops both indicators and skips loadData, so no
                        // section loads in that case.
                        mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        mCityInfo = result.getResult();
                        // mCityInfo is only assigned from a successful result, so later uses of it
                        // (weather post code, click handlers, section navigation) depend on this
                        // branch having run at least once.
                        ImgLoader.display(mIvCityBg, mCityInfo.getImg());
                        if (!TextUtils.isEmpty(mCityInfo.getAreaName())) {
                            mTvCityName.setText(mCityInfo.getAreaName());
                        }
                        if (!TextUtils.isEmpty(mCityInfo.getDesction())) {
                            mTvCityDesc.setText(mCityInfo.getDesction());
                        }
                        // Localized count label; a heat count of 12 gives "12人想去".
                        mTvCityWantPeople.setText(String.format(Locale.getDefault(), "%d人想去", mCityInfo.getHeatCount()));
                        // The label needs both parts. INVISIBLE keeps its layout space. For
                        // example, temperature "25" and weather "晴" give "25°晴", while an empty
                        // temperature hides the label.
                        if (TextUtils.isEmpty(mCityInfo.getTemperature()) || TextUtils.isEmpty(mCityInfo.getWeather())) {
                            mTvWeather.setVisibility(View.INVISIBLE);
                        } else {
                            mTvWeather.setVisibility(View.VISIBLE);
                            mTvWeather.setText(String.format(Locale.getDefault(), "%s°%s", mCityInfo.getTemperature(), mCityInfo.getWeather()));
                        }

                        // 在封面数据加载完成之后，加载其它相关数据
                        loadData();
                    }
                    // Also reached after a failed result code, so that path posts a FAIL message
                    // and then a SUCCESS message.
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Starts eight independent requests; completion order is not fixed, which is why every section
     * loader re-sorts mList. With the cover's own success, up to nine success messages can arrive
     * per load.
     */
    private void loadData() {
        getWeatherData();
        loadTripOneData();
        loadTripData(true);
        loadInviteData(true);
        loadPeopleData(true);
        loadDynamicData(true);
        loadAlbumData(true);
        loadArticleData(true);
    }

    // 加载动态信息
    private void loadDynamicData(final boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        String url = "https://api.service.example/svc/app/v2/dynamic/queryFourFollowCityImage";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<List<DynamicCityInfo>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<DynamicCityInfo>>>() {
                });
                if (result != null) {
                    // Cleared whenever a response parses, before the result code is checked.
                    if (isRefresh) {
                        mDynamicList.clear();
                    }
                    // Only a successful, non-empty result replaces the type-4 item; otherwise the
                    // old dynamics section stays in mList.
                    if (result.getResultCode() == 10000 && result.getResult() != null
                            && result.getResult().size() > 0) {
                        removeOldData(4);
                        List<DynamicCityInfo> dynamicCityInfos = result.getResult();
                        mDynamicList.addAll(dynamicCityInfos);
                        CityDynamicItem item = new CityDynamicItem(4);
                        item.setList(mDynamicList);
                        mList.add(item);
                        sortItemList();
                        mAdapter.setItemNotifyDataSetChanged(4);
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    // 从网络加载天气信息
    private void getWeatherData() {
        Map<String, String> params = new HashMap<>();
        // Prefers the post code the server returned for the city and falls back to the intent's
        // code. It dereferences mCityInfo, so it must only run after a successful cover load, as
        // loadData ensures.
        if (TextUtils.isEmpty(mCityInfo.getPostCode())) {
            params.put("postCode", mPostCode);
        } else {
            params.put("postCode", mCityInfo.getPostCode());
        }
        String url = "https://api.service.example/svc/app/v2/city/queryWeatherInfo";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String body) {
                HttpResp<CityWeatherInfo> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<CityWeatherInfo>>() {
                });
                if (result != null) {
                    if (result.getResultCode() != 10000
                            || result.getResult() == null) {
                        Utils.getInstance().showTextToast(result.getResultMsg());
                    } else {
                        // Stored for the weather dialog opened from onClick; only the icon is set
                        // here, because the label text comes from the cover data.
                        mWeatherInfo = result.getResult();
                        String code = mWeatherInfo.getCode();
                        setWeatherIcon(code);
                        LogUtil.d("CityWeatherInfo", "CityWeatherInfo=" + mWeatherInfo.toString());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    private void setWeatherIcon(String code) {
        // 3 dp gap between the label text and its drawables.
        mTvWeather.setCompoundDrawablePadding(Utils.getInstance().dp2px(3, mContext));
        if (!TextUtils.isEmpty(code)) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code.
            int type = Integer.valueOf(code);
            // Ranges are checked in order, and the disaster ranges sit between the others. For
            // example, 305 gives rainy, 209 gives disaster (outside 200–208), and 505 or 506 gives
            // unknown. Every branch also puts the small arrow on the right.
            if (type >= 100 && type <= 104) {
                // 晴
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_sunny, 0, R.drawable.icon_little_white_arrow, 0);
            } else if (type >= 200 && type <= 208) {
                // 风
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_windy, 0, R.drawable.icon_little_white_arrow, 0);
            } else if (type >= 300 && type <= 310) {
                // 雨
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_rainy, 0, R.drawable.icon_little_white_arrow, 0);
            } else if (type >= 400 && type <= 407) {
                // 雪
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_snowy, 0, R.drawable.icon_little_white_arrow, 0);
            } else if (type >= 500 && type <= 504) {
                // 雾霾
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_floggy, 0, R.drawable.icon_little_white_arrow, 0);
            } else if ((type >= 209 && type <= 213)
                    || (type >= 311 && type <= 313)
                    || (type >= 507 && type <= 508)) {
                // 灾害
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_disaster, 0, R.drawable.icon_little_white_arrow, 0);
            } else {
                // 未知
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather, 0, R.drawable.icon_little_white_arrow, 0);
            }
        } else {
            // 未知
            mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather, 0, R.drawable.icon_little_white_arrow, 0);
        }
    }


    private void initEvent() {
        // Header views, the pull gesture and the adapter's add and pull-to-detail callbacks all
        // route back to this activity.
        mRefreshLayout.setOnRefreshListener(this);
        mTvBack.setOnClickListener(this);
        mTvCityWantPeople.setOnClickListener(this);
        mTvWeather.setOnClickListener(this);
        mAdapter.setOneClickListener(this);
        mAdapter.setOnItemPullListener(this);
    }

    // 文章、相册被删除时重新加载对应信息
    @Subscribe
    public void onEventMainThread(ItemDeletedEvent event) {
        int deleteId = event.getId();
        boolean isListHasItem = false;
        if (event.getClazz() == Article.class) {
            for (Article article : mArticleList) {
                if (article.getId() == deleteId) {
                    isListHasItem = true;
                    break;
                }
            }
            if (isListHasItem) {
                loadArticleData(true);
            }
        } else if (event.getClazz() == Album.class) {
            for (Album album : mAblumList) {
                if (album.getId() == deleteId) {
                    isListHasItem = true;
                    break;
                }
            }
            if (isListHasItem) {
                loadAlbumData(true);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(InviteEvent event) {
        // Type 1 means an invite was created, so the empty view is hidden and the section reloads
        // from the server.
        if (event.getType() == 1) {
            mAdapter.setEmptiView(2, View.INVISIBLE);
            loadInviteData(true);
        } else if (event.getType() == 2) {
            // Type 2 is a deletion. Breaking right after remove keeps the for-each loop from
            // throwing ConcurrentModificationException. For example, with ids [7, 9] and 7
            // deleted, the list becomes [9] and reloads; with [7] it becomes empty and only the
            // empty view is shown.
            int inviteId = event.getInviteId();
            boolean isListHasDelItem = false;
            for (InviteCityVO item : mInviteList) {
                if (item.getId() == inviteId) {
                    isListHasDelItem = true;
                    mInviteList.remove(item);
                    break;
                }
            }
            if (mInviteList.size() == 0) {
                mAdapter.setEmptiView(2, View.VISIBLE);
            } else if (isListHasDelItem) {
                loadInviteData(true);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        int type = event.getType();
        // Type 3 is a trip deletion. Any matched trip clears isHasOneTrip, so the user can create
        // a trip again from here.
        if (type == 3) {
            int tripId = event.getTripId();
            boolean isListHasDelItem = false;
            for (TripInfo.ListBean item : mInfoItems) {
                if (item.getId() == tripId) {
                    mInfoItems.remove(item);
                    isHasOneTrip = false;
                    isListHasDelItem = true;
                    break;
                }
            }
            if (mInfoItems.size() == 0) {
                mAdapter.setEmptiView(1, View.VISIBLE);
            } else if (isListHasDelItem) {
                loadTripData(true);
            }
        } else if (type == 2) {
            // Type 2 is an edit: the matching trip is replaced in place with the event's data and
            // no request is made.
            int tripId = event.getTripId();
            mAdapter.setEmptiView(1, View.INVISIBLE);
            for (int i = 0; i < mInfoItems.size(); i++) {
                if (mInfoItems.get(i).getId() == tripId) {
                    mInfoItems.set(i, event.getData());
                    break;
                }
            }
            mAdapter.setItemNotifyDataSetChanged(1);
        } else if (type == 1) {
            mAdapter.setEmptiView(1, View.INVISIBLE);
            // Type 1 is a newly created trip, which sets isHasOneTrip so that another add shows
            // the tip dialog.
            isHasOneTrip = true;
            loadTripData(true);
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        int attentionStatus = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        // Status 0 means unfollow: the remark, follow map and conversation state for that friend
        // are cleared locally. Status 1 records the follow. Either way the type-1 section is
        // refreshed.
        if (attentionStatus == 0) {
            ApplicationLike.staticUserRemarkMap.remove(friendId);
            ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
            ApplicationLike.staticUserFollowMap.remove(friendId);
            mAdapter.setItemNotifyDataSetChanged(1);
        } else if (attentionStatus == 1) {
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            ApplicationLike.staticUserFollowMap.put(friendId, "");
            mAdapter.setItemNotifyDataSetChanged(1);
        }
    }

    @Subscribe
    public void onEventMainThread(TripItemEvent event) {
        LogUtil.d("TripItemEvent", "eventFromWhere=" + event.getFromWhere() + "/" + event.getPosition());
        // Events with fromWhere 2 are ignored here. The msg field carries a trip id, user id or
        // friend id depending on the type.
        if (event.getFromWhere() != 2) {
            switch (event.getType()) {
                case 1:
                    String tripId = event.getMsg();
                    UserTravelDetailActivity.actionStart(mContext, tripId);
                    break;
                case 2:
                    String userId = event.getMsg();
                    UserHomePageActivity.actionToHomePage(mContext, userId);
                    break;
                case 3:
                    String friendId = event.getMsg();
                    followOrCanleClick(friendId);
                    break;
                case 4:
                    // The position indexes mInfoItems directly, so it must be a valid index into
                    // the current trip list.
                    TripInfo.ListBean item = mInfoItems.get(event.getPosition());
                    String cacheHello = null;
                    String itemId = String.valueOf(item.getUserId());
                    // Looks up the draft for this trip owner; an id never cached leaves cacheHello
                    // null.
                    Iterator<Map.Entry<String, String>> it = mTvCacheMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> m = it.next();
                        if (TextUtils.equals(m.getKey(), itemId)) {
                            cacheHello = m.getValue();
                        }
                    }
                    SayHelloDialog sayHelloDialog = new SayHelloDialog(this, item, R.style.kdialog);
                    sayHelloDialog.setCacheHelloStr(cacheHello);
                    sayHelloDialog.show();
                    mEtContentView = sayHelloDialog.getEtContentView();
                    // The TimerTask runs 200 ms after show(), then focuses the input and asks the
                    // input method to show the keyboard.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            mEtContentView.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager) mEtContentView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(mEtContentView, 0);
                        }
                    }, 200);
                    // Cancel stores the typed draft through onCancel, and send clears it through
                    // sendMsg.
                    sayHelloDialog.setOnCancelListener(this);
                    sayHelloDialog.setOnMsgSendListener(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 取消或添加关注
     */
    private void followOrCanleClick(String friendId) {
        // If the friend is not followed, the follow request goes out at once. If already followed,
        // a confirmation dialog asks first.
        boolean followFriend = FansUtil.isFollowFriend(friendId);
        if (!followFriend) {
            attention(friendId);
        } else {
            // The dialog is created once and reused. The item and listener are set again on each
            // show, so onDelClick gets back the friendId passed to setItem as an Object.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            }
            mCancleFollowDialog.setItem(friendId);
            mCancleFollowDialog.setOnDialogClickListener(new CyrivelCancleFollowDialog.OnDialogClickListener() {
                @Override
                public void onDelClick(Object o) {
                    String userId = (String) o;
                    cancelAttention(userId);
                }
            });
            mCancleFollowDialog.show();
        }
    }

    //  -----------------------关注----------------------------------------

    /**
     * 删除关注
     */
    private void cancelAttention(final String friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Form POST with the friend and current user ids.
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/svc/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                String resultCode = json.getString("resultCode");
                String resultMsg = json.getString("resultMsg");
                LogUtil.i("APP", "取消关注返回信息" + json.toString());
                // The result code is compared as a string. On "10000" the local follow caches and
                // the conversation state are updated the same way as an UpdateAttentionStatusMsg
                // with status 0, plus FansUtil.cancelFollow.
                if (resultCode.equals("10000")) {
                    FansUtil.cancelFollow(mContext, friendId);
                    ApplicationLike.staticUserRemarkMap.remove(friendId);
                    ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(friendId);
                    ApplicationLike.staticUserFollowMap.remove(friendId);
                    Utils.getInstance().showTextToast("取消关注");
                    mAdapter.setItemNotifyDataSetChanged(1);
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
     * 添加关注
     */
    private void attention(final String friendId) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", mUserId);
        String url = "https://api.service.example/svc/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String body) {
                // parseObject is the static method JSONArray inherits from JSON, so this parses
                // the body as a JSON object.
                JSONObject json = JSONArray.parseObject(responseInfo.result);
                if (json.getString("resultCode").equals("10000")) {
                    // On success the follow is recorded in FansUtil and the static follow map, an
                    // analytics event is logged, and the trip section is refreshed.
                    FansUtil.follow(mContext, friendId);
                    MobclickAgent.onEvent(mContext, "fans_click");
                    ApplicationLike.staticUserFollowMap.put(friendId, "");
                    mAdapter.setItemNotifyDataSetChanged(1);
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    String resultMsg = json.getString("resultMsg");
                    // Falls back to a generic server error text when the response carries no
                    // message.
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

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        // Transparent status bar with no action bar lets the city cover image extend to the top of
        // the screen.
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                // The text back button goes through onBackPressed, so it also posts the
                // UpdateCityEvent.
                onBackPressed();
                break;
            case R.id.tv_attention_city_want_go:
                if (mCityInfo != null && !TextUtils.isEmpty(mCityInfo.getPostCode())) {
                    // With a heat count of 0 the click does nothing. Missing city info shows the
                    // network toast instead.
                    if (mCityInfo.getHeatCount() >= 1) {
                        WantGoPeopleActivity.actionStart(mContext, mCityInfo.getPostCode());
                    }
                } else {
                    Utils.getInstance().showTextToast("网络异常，请稍后重试");
                }
                break;
            case R.id.tv_attention_city_weather:
                // The weather dialog needs a completed weather request; until then the network
                // toast is shown.
                if (mWeatherInfo != null) {
                    WeatherTipsDialog dialog = new WeatherTipsDialog(mContext, mWeatherInfo);
                    dialog.show();
                } else {
                    Utils.getInstance().showTextToast("网络异常，请稍后重试");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onRefresh() {
        // From now on, reaching the load threshold stops the swipe spinner instead of dismissing
        // the HUD.
        isFirstIn = false;
        mRefreshLayout.setRefreshing(true);
        // 进行数据的重新加载，信息和图片
        loadCoverData(false);
        // The spinner is stopped after 2000 ms whether or not the loads have finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The offset listener is attached only while the activity is in the foreground and removed
        // again in onPause.
        mAppbarContainer.addOnOffsetChangedListener(mOffsetChangedListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAppbarContainer.removeOnOffsetChangedListener(mOffsetChangedListener);
    }

    /**
     * Starts the screen with only the post code extra.
     */
    public static void actionStart(Context context, String postCode) {
        Intent intent = new Intent(context, AttentionCityDetailActivity.class);
        intent.putExtra(EXTRA_CITY_POST_CODE, postCode);
        context.startActivity(intent);
    }

    public static void actionStart(Context context, String postCode, boolean isFromCityChoose) {
        Intent intent = new Intent(context, AttentionCityDetailActivity.class);
        intent.putExtra(EXTRA_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_IS_FROM_CITY_CHOOSE, isFromCityChoose);
        context.startActivity(intent);
    }

    // 文字取消，进行缓存
    @Override
    public void onCancel(DialogInterface dialog) {
        // Registered only on SayHelloDialog instances, so the cast holds for every dialog that
        // reaches here. The draft is stored trimmed, and blank input is stored as "". For example,
        // "  hi " is stored as "hi".
        SayHelloDialog helloDialog = (SayHelloDialog) dialog;
        EditText contentView = helloDialog.getEtContentView();
        String msg = contentView.getText().toString().trim();
        TripInfo.ListBean item = ((SayHelloDialog) dialog).getItem();
        String itemId = String.valueOf(item.getUserId());
        if (!TextUtils.isEmpty(msg)) {
            mTvCacheMap.put(itemId, msg);
        } else {
            mTvCacheMap.put(itemId, "");
        }
    }

    // 文字发送后，清除对应的缓存
    @Override
    public void sendMsg(String itemId, View view) {
        // Uses Iterator.remove so entries can be dropped during iteration. itemId is matched
        // against keys built with String.valueOf of the user id.
        Iterator<Map.Entry<String, String>> it = mTvCacheMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> item = it.next();
            if (TextUtils.equals(item.getKey(), itemId)) {
                it.remove();
            }
        }
    }

    // 点击添加新的行程或邀请
    @Override
    public void addClick(View view, int type) {
        // Type 1 adds a trip, unless isHasOneTrip is set, in which case the tip dialog is shown
        // instead. Type 2 opens invite publishing, flagged as coming from a city.
        if (type == 1) {
            if (isHasOneTrip) {
                showTripTipDialog();
            } else {
                // Reads the area name from mCityInfo, which is set by the successful cover load
                // that created the sections.
                NewTripActivity.actionToNewTrip(mContext, mPostCode, mCityInfo.getAreaName());
            }
        } else if (type == 2) {
            Intent intent = new Intent(mContext, PublishActivity2.class);
            intent.putExtra(EXTRA_ADD_INVITE_FROM_CITY, true);
            startActivity(intent);
        }
    }

    private void showTripTipDialog() {
        CustomDialog.Builder cd = new CustomDialog.Builder(this);
        cd.setTitle("提示");
        cd.setMessage(R.string.you_have_the_ongoing_trip);
        cd.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        CustomDialog dialog = cd.create();
        // The tip can be dismissed with back, an outside touch or the single button.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 向右查看详情
    @Override
    public void pullToDetail(int type) {
        // The case numbers are the section types used in mList, so each section's pull opens its
        // full list for this city.
        switch (type) {
            case 1:
                CityTripListActivity.actionStart(mContext, mPostCode, mCityInfo.getAreaName(), isHasOneTrip);
                break;
            case 2:
                InviteActivity.actionStart(mContext, true, mCityInfo.getPostCode());
                break;
            case 3:
                NewCyrivelPeopleActivity.actionStart(mContext, 2, mPostCode, mCityInfo.getAreaName());
                break;
            case 4:
                CityClusterActivity.actionStart(mContext, mPostCode, mCityInfo.getAreaName(), mCityInfo.getLongitude(), mCityInfo.getLatitude());
                break;
            case 5:
                AlbumListActivity.actionStart(mContext, true, mPostCode);
                break;
            case 6:
                ArticleActivity.actionStart(mContext, true, mPostCode);
                break;
        }
    }

    // 进行评论和点赞的处理和更新
    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Type 2 updates an article and type 1 an album, matched by id. The data map must hold
        // "like", "comment" and "readNum" as integers, or Integer.parseInt throws. For articles,
        // "like" goes to commNum.
        if (event.getType() == 2) {
            for (int i = 0; i < mArticleList.size(); i++) {
                if (mArticleList.get(i).getId() == event.getId()) {
                    mArticleList.get(i).setCommNum(Integer.parseInt(event.getData().get("like")));
                    mArticleList.get(i).setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                    mArticleList.get(i).setReadNum(Integer.parseInt(event.getData().get("readNum")));
                    mAdapter.setItemNotifyDataSetChanged(6);
                    break;
                }
            }
        } else if (event.getType() == 1) {
            for (int i = 0; i < mAblumList.size(); i++) {
                if (mAblumList.get(i).getId() == event.getId()) {
                    mAblumList.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                    mAblumList.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                    mAblumList.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                    mAdapter.setItemNotifyDataSetChanged(5);
                    break;
                }
            }
        }
    }

    // 更新主界面的列表数据
    @Override
    public void onBackPressed() {
        // Posts an UpdateCityEvent of type 2 before finishing; the back button and the system back
        // key both come here.
        UpdateCityEvent event = new UpdateCityEvent();
        event.setType(2);
        EventBus.getDefault().post(event);
        finish();
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Unlike the reload-based handler above, this removes every entry with the deleted id
        // through Iterator.remove and refreshes the section even if nothing matched.
        if (event != null) {
            if (event.getClazz().equals(Article.class)) {
                Iterator<Article> it = mArticleList.iterator();
                while (it.hasNext()) {
                    Article item = it.next();
                    if (item.getId() == event.getId()) {
                        it.remove();
                    }
                }
                mAdapter.setItemNotifyDataSetChanged(6);
            } else if (event.getClazz().equals(Album.class)) {
                Iterator<Album> it = mAblumList.iterator();
                while (it.hasNext()) {
                    Album item = it.next();
                    if (item.getId() == event.getId()) {
                        it.remove();
                    }
                }
                mAdapter.setItemNotifyDataSetChanged(5);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA_LOAD_SUCCUESS:
                // The counter is not reset, so after the seventh success every later success
                // passes this check. On first entry the seventh success dismisses the HUD, even if
                // some requests are still running.
                dataLoadCount++;
                if (dataLoadCount >= 7) {
                    if (isFirstIn) {
                        SimpleHUD.dismiss();
                    } else {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                break;
            case MSG_DATA_LOAD_FAIL:
                // Any failure stops both indicators immediately.
                mRefreshLayout.setRefreshing(false);
                SimpleHUD.dismiss();
                break;
        }
        // Returning false lets Handler also call its own handleMessage after this callback.
        return false;
    }

    private void doShareEvent() {
        // Nothing is shared without an image. One share entry is built for each enabled target,
        // and all entries get the same page address built from inviteId, the image address built
        // from shareImage, the content and the title.
        if (!TextUtils.isEmpty(shareImage)) {
            List<UMengShareInfo> list = new LinkedList<UMengShareInfo>();
            if (isWeChatShare) {
                list.add(new UMengShareInfo(SHARE_MEDIA.WEIXIN_CIRCLE));
            }
            if (isQzoneShare) {
                list.add(new UMengShareInfo(SHARE_MEDIA.QZONE));
            }
            if (isSinaShare) {
                list.add(new UMengShareInfo(SHARE_MEDIA.SINA));
            }

            // With no target enabled the share dialog is not opened.
            if (list.size() > 0) {
                for (UMengShareInfo info : list) {
                    info.setUrl("https://h5.service.example/v2/share/invite/index.html?activityId=" + inviteId);
                    info.setImgUrl("http://res.service.example/tt/img/middle_" + shareImage + "_450x480");
                    info.setContent(shareContent);
                    info.setTitle(getResources().getString(R.string.share_invite_info));
                }
                UMengShareUtil.showShareDialog(list);
            }
        }
    }

    /**
     * Inner class, so it writes the activity's share fields directly. It is registered in
     * initReceiver for a single action.
     */
    class ShareInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only the registered action, so getAction() here is never null.
            switch (intent.getAction()) {
                case "com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION":
                    LogUtil.i("cyrivel", "PASS_FRAGMEN_TREFMSGATION");
                    // Broadcasts without a share image change no state.
                    if (!TextUtils.isEmpty(intent.getStringExtra("shareimage"))) {
                        shareImage = intent.getStringExtra("shareimage");
                        isWeChatShare = intent.getBooleanExtra("isWeChatShare", false);
                        isQzoneShare = intent.getBooleanExtra("isQzoneShare", false);
                        isSinaShare = intent.getBooleanExtra("isSinaShare", false);
                        shareContent = intent.getStringExtra("shareContent");
                        inviteId = intent.getStringExtra("inviteId");
                        // Values are always stored, but the share dialog opens only when the
                        // broadcast marks itself as coming from a city.
                        if (intent.hasExtra("isFromCity")
                                && intent.getBooleanExtra("isFromCity", false)) {
                            doShareEvent();
                        }
                    }
                    break;
            }
        }
    }

}
