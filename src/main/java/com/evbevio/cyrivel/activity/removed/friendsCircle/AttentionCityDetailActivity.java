/*
 * Shows a city's detail page: a collapsing header with the cover image, name, description, want-go
 * count and weather, above a list of sections (trips, invites, people, dynamics, albums, articles)
 * that each come from their own request. loadCoverData fetches the header first and, on success,
 * calls loadData, which fires the weather request, the one-trip check and six section requests.
 * Each section loader replaces its typed item in mList, re-sorts mList by type and asks the
 * adapter to redraw that type. Every loader reports to the Handler, which hides the loading HUD or
 * the refresh spinner. EventBus subscribers keep the sections in step with edits made on other
 * screens, and a broadcast receiver starts sharing of a newly published invite.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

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
import com.evbevio.cyrivel.activity.page3.album.AlbumListActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.cluster.CityClusterActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.NewCyrivelPeopleActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.WantGoPeopleActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.NewTripActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAllAdapter;
import com.evbevio.cyrivel.activity.removed.mytrip.TripEvent;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteActivity;
import com.evbevio.cyrivel.activity.square.invite.PublishActivity2;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.InviteEvent;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.event.TripItemEvent;
import com.evbevio.cyrivel.event.UpdateCityEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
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
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.FeedRootRecyclerView;
import com.evbevio.cyrivel.view.SayHelloDialog;
import com.evbevio.cyrivel.activity.main.found.VerticalSwipeRefreshLayout;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.CyrivelCancleFollowDialog;
import com.evbevio.cyrivel.view.widget.WeatherTipsDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 城市详情
 */
@Deprecated
public class AttentionCityDetailActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, DialogInterface.OnCancelListener,
        AttentionCityDetailAdapter.AddNewOneClickListener, AttentionCityDetailAdapter.OnItemPullListener,
        SayHelloDialog.OnMsgSendListener, Handler.Callback {

    /**
     * Key under which both actionStart overloads store the city post code; onCreate reads it back
     * into mPostCode.
     */
    private static final String EXTRA_CITY_POST_CODE = "AttentionCityDetailActivity.EXTRA_CITY_POST_CODE";
    private static final String EXTRA_IS_FROM_CITY_CHOOSE = "AttentionCityDetailActivity.EXTRA_IS_FROM_CITY_CHOOSE";
    /**
     * Extra set to true on the Intent that addClick builds for PublishActivity2 when the user adds
     * an invite from this page.
     */
    public static final String EXTRA_ADD_INVITE_FROM_CITY =
            "AttentionCityDetailActivity_EXTRA_ADD_INVITE_FROM_CITY";

    /**
     * Sent by every loader's failure path; handleMessage then stops both the refresh spinner and
     * the HUD.
     */
    public static final int MSG_DATA_LOAD_FAIL = 0x111;
    /**
     * Sent once per parsed response, including responses that carry an error code; handleMessage
     * counts these in dataLoadCount.
     */
    private static final int MSG_DATA_LOAD_SUCCUESS = 0x110;
    private FeedRootRecyclerView mRvCityInfo;
    private AttentionCityDetailAdapter mAdapter;
    /**
     * Sections handed to the adapter: each loader removes the old item of its type before adding a
     * new one, so mList holds at most one item per type 1 to 6, kept in ascending type order by
     * sortItemList.
     */
    private List<BaseCityInfoItem> mList;
    /**
     * Built during field initialisation with this activity as its Callback, so every message lands
     * in handleMessage, and postDelayed runnables run on the thread that created the activity.
     */
    private Handler mHandler = new Handler(this);
    private VerticalSwipeRefreshLayout mRefreshLayout;
    private String mUserId;
    /**
     * Trips for section type 1; the TripEvent handler edits it in place and TripItemEvent case 4
     * indexes it by the adapter position.
     */
    private List<TripInfo.ListBean> mInfoItems;
    private List<UserInfoVO.UserList> mPeopleList;
    private String mPostCode;
    private AttentionCityCard mCityInfo;
    private List<InviteCityVO> mInviteList;
    private TextView mTvBack;
    private TextView mTopTittle;
    private View mRlTittle;
    private CyrivelCancleFollowDialog mCancleFollowDialog;
    private EditText mEtContentView;
    private TextView mTvCityName;
    private TextView mTvCityDesc;
    private TextView mTvCityWantPeople;
    private TextView mTvWeather;
    private List<Album> mAblumList;
    private List<Article> mArticleList;
    /**
     * Unsent hello drafts keyed by user id: onCancel writes the text left in a SayHelloDialog,
     * sendMsg removes it, and TripItemEvent case 4 hands it back to the next dialog for that user.
     */
    private HashMap<String, String> mTvCacheMap;
    /**
     * True when the current user has a trip that is going on or about to start; addClick then
     * shows a tip dialog instead of opening NewTripActivity.
     */
    private boolean isHasOneTrip;
    private ImageView mIvCityBg;
    /**
     * Filled by getWeatherData; the weather text click opens a WeatherTipsDialog only once this is
     * set.
     */
    private CityWeatherInfo mWeatherInfo;
    private AppBarLayout mAppbarContainer;
    private ImageView mImageRight;
    public static final String TAG = AttentionCityDetailActivity.class.getSimpleName();
    private List<DynamicCityInfo> mDynamicList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_info);
        mPostCode = getIntent().getStringExtra(EXTRA_CITY_POST_CODE);
        mUserId = UserConfig.getInstance().getUserId();
        // Registered here and unregistered in onDestroy, so the subscribers below only receive
        // events while this activity exists.
        EventBus.getDefault().register(this);
        // initView must run before initData, which binds the adapter to mRvCityInfo, and initData
        // before initEvent, which calls setOneClickListener and setOnItemPullListener on mAdapter.
        initView();
        initData();
        initEvent();
        initReceiver();
    }

    private void initView() {
        mTvBack = (TextView) findViewById(R.id.text_back);
        mTopTittle = (TextView) findViewById(R.id.text_top_title);
        mRlTittle = findViewById(R.id.rl_tittle_view);
        mImageRight = (ImageView) findView(R.id.image_right);
        // Posted so it runs after layout, when mRlTittle.getLeft() has a real value; the title is
        // moved left by half of that left offset, e.g. a left of 48 px moves it 24 px to the left.
        mTopTittle.post(new Runnable() {
            @Override
            public void run() {
                //设置标题居中
                mTopTittle.offsetLeftAndRight(-mRlTittle.getLeft()/2);
            }
        });

        mIvCityBg = (ImageView) findViewById(R.id.iv_attention_city_bg);
        mTvCityName = (TextView) findViewById(R.id.tv_attention_city_name);
        mTvCityDesc = (TextView) findViewById(R.id.tv_attention_desc);
        mTvCityWantPeople = (TextView) findViewById(R.id.tv_attention_city_want_go);
        mTvWeather = (TextView) findViewById(R.id.tv_attention_city_weather);
        mRefreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.swipe_layout);
        // The spinner scales in, starting 20 px above the top of the layout and settling 100 px
        // below it.
        mRefreshLayout.setProgressViewOffset(true, -20, 100);
        mRefreshLayout.setColorSchemeResources(R.color.color_63d9ff ,R.color.color_00b5f0,
                R.color.color_1e88e5);
        mAppbarContainer = (AppBarLayout) findView(R.id.appbar);
        mRvCityInfo = (FeedRootRecyclerView) findViewById(R.id.rv_city_info);
    }

    private void initData() {
        mList = new ArrayList<>();
        mInfoItems = new ArrayList<>();
        mPeopleList = new ArrayList<>();
        mInviteList = new ArrayList<>();
        mTvCacheMap = new HashMap<>();
        mAblumList = new ArrayList<>();
        mArticleList = new ArrayList<>();
        mDynamicList = new ArrayList<>();
        // true shows the loading HUD; onRefresh calls the same method with false and relies on the
        // swipe spinner instead.
        loadCoverData(true);
        // The adapter receives mList itself, so the loaders add and remove section items on the
        // list the adapter was given.
        mAdapter = new AttentionCityDetailAdapter(mContext, mList);
        mRvCityInfo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvCityInfo.setAdapter(mAdapter);
    }

    private void initReceiver() {
        // Kept in mReceiver so onDestroy can unregister the same instance.
        mReceiver = new ShareInfoReceiver();
        IntentFilter filter = new IntentFilter();
        // Only broadcasts carrying exactly this action reach ShareInfoReceiver.
        filter.addAction("com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 获取文章
     */
    private void loadArticleData(final boolean isRefresh) {
        // Loads the article section (type 6) for this city and user.
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/travels/queryFourCityTravelsList", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<List<Article>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<Article>>>() {
                        });
                // With isRefresh the cached articles are cleared before the result code is
                // checked.
                if (isRefresh) {
                    mArticleList.clear();
                }
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        List<Article> list = resp.getResult();
                        if (list.size() > 0) {
                            // Removing the old type-6 item before adding the new one keeps a
                            // single article section; sorting then moves it back behind types 1 to
                            // 5.
                            removeOldData(6);
                            mArticleList.addAll(list);
                            CityArticleItem cityArticleItem = new CityArticleItem(6);
                            cityArticleItem.setList(mArticleList);
                            mList.add(cityArticleItem);
                            sortItemList();
                            mAdapter.setItemNotifyDataSetChanged(6);
                        } else {
                            // An empty result drops the article section from mList altogether.
                            removeOldData(6);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    // Sent whether or not the code was 10000, as long as the body parsed, so a
                    // handled error still advances dataLoadCount.
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 获取相册
     */
    private void loadAlbumData(final boolean isRefresh) {
        // Loads the album section (type 5) in the same way as loadArticleData loads type 6.
        Map<String ,String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/photogreate/queryFourCityPhotoGraphicList", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                // Here the clearing happens before the body is parsed, so a refresh empties
                // mAblumList even when resp turns out null.
                if (isRefresh) {
                    mAblumList.clear();
                }
                HttpResp<List<Album>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<Album>>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        List<Album> list = resp.getResult();
                        if (list.size() > 0) {
                            // One type-5 item is kept; the sort puts it after types 1 to 4 and
                            // before 6.
                            removeOldData(5);
                            mAblumList.addAll(list);
                            CityAlbumItem cityArticleItem = new CityAlbumItem(5);
                            cityArticleItem.setList(mAblumList);
                            mList.add(cityArticleItem);
                            sortItemList();
                            mAdapter.setItemNotifyDataSetChanged(5);
                        } else {
                            // No albums returned: the album section is removed.
                            removeOldData(5);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    // Sent only when the body parsed to a non-null resp.
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 获取搭伴城市邀请数据列表
     */
    private void loadInviteData(final boolean isRefresh) {
        // Loads the invite section (type 2).
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/activity/queryFourCityActivity", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<List<InviteCityVO>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<InviteCityVO>>>() {
                        });
                // Unlike the article and album loaders, the list is only cleared once the code is
                // 10000 and a result is present.
                if (resp != null && resp.getResultCode() == 10000 && resp.getResult() != null) {
                    if (isRefresh) {
                        mInviteList.clear();
                    }
                    // The section item is replaced even when the returned list is empty, so
                    // section type 2 stays in mList after any successful response.
                    removeOldData(2);
                    List<InviteCityVO> items = resp.getResult();
                    mInviteList.addAll(items);
                    CityInviteItem cityTripInfoItem = new CityInviteItem(2);
                    cityTripInfoItem.setList(mInviteList);
                    mList.add(cityTripInfoItem);
                    sortItemList();
                    mAdapter.setItemNotifyDataSetChanged(2);
                } else if (resp != null) {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
                // Sits outside the null check, so this loader reports success even when the body
                // could not be parsed.
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 获取用户行程
     */
    private void loadTripOneData() {
        // Asks for the user's single trip, with no post code, to decide whether a new trip may be
        // created.
        HashMap<String, String> params = new HashMap<>();
        // Re-reads the user id from UserConfig before the request; the other loaders use the value
        // read in onCreate.
        mUserId = UserConfig.getInstance().getUserId();
        params.put("userId", mUserId);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/mytrip/queryMyTripOne", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<TripInfo.ListBean> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<TripInfo.ListBean>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000) {
                        TripInfo.ListBean listBean = resp.getResult();
                        if (listBean != null) {
                            int state = listBean.getState();
                            // Only a going-on or will-start trip sets the flag; this method never
                            // sets it back to false, which the TripEvent delete branch does.
                            if (state == TripAllAdapter.TRIP_STATE_GOING_ON ||
                                    state == TripAllAdapter.TRIP_STATE_WILL_START) {
                                isHasOneTrip = true;
                            }
                        }
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 获取搭伴城市人的列表数据
     */
    private void loadPeopleData(final boolean isRefresh) {
        // Loads the people section (type 3).
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("postCode", mPostCode);
        // size "4" asks the server for four users only, matching the avatars the section shows.
        map.put("size", "4");//只显示4个头像
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/travelFriends/queryTravelUsersOfCity", map,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<UserInfoVO> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<UserInfoVO>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        if (isRefresh) {
                            mPeopleList.clear();
                        }
                        UserInfoVO vo = resp.getResult();
                        if (vo != null) {
                            List<UserInfoVO.UserList> items = vo.getList();
                            // With an empty list nothing is removed or added, so a people section
                            // from an earlier load stays in mList.
                            if (items.size() > 0) {
                                removeOldData(3);
                                mPeopleList.addAll(items);
                                CityPeopleItem cityTripInfoItem = new CityPeopleItem(3);
                                cityTripInfoItem.setList(mPeopleList);
                                mList.add(cityTripInfoItem);
                                sortItemList();
                                mAdapter.setItemNotifyDataSetChanged(3);
                            }
                        }
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * 获取城市行程列表数据
     */
    private void loadTripData(final boolean isRefresh) {
        // Loads the trip section (type 1).
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        map.put("postCode", mPostCode);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/mytrip/queryCityFourMyTripList", map,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<List<TripInfo.ListBean>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<TripInfo.ListBean>>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        if (isRefresh) {
                            mInfoItems.clear();
                        }
                        // Like the invite loader, the type-1 item is replaced even when the list
                        // is empty.
                        removeOldData(1);
                        List<TripInfo.ListBean> items = resp.getResult();
                        mInfoItems.addAll(items);
                        CityTripInfoItem cityTripInfoItem = new CityTripInfoItem(1);
                        cityTripInfoItem.setList(mInfoItems);
                        mList.add(cityTripInfoItem);
                        sortItemList();
                        mAdapter.setItemNotifyDataSetChanged(1);
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Removes the first section item whose type matches; mList keeps at most one per type, so one
     * removal is enough. Example: types [1, 2, 6] with type 2 become [1, 6].
     */
    private void removeOldData(int type) {
        for (BaseCityInfoItem item : mList) {
            if (item.getItemType() == type) {
                mList.remove(item);
                // The break must follow the remove: continuing the enhanced for loop after
                // changing mList would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Orders mList by item type ascending, so sections appear as trips, invites, people, dynamics,
     * albums, articles whatever order the responses arrive in. Example: if the article response
     * lands before the trip response, mList goes from [6, 1] to [1, 6].
     */
    private void sortItemList() {
        Collections.sort(mList, new Comparator<BaseCityInfoItem>() {
            @Override
            public int compare(BaseCityInfoItem firstItem, BaseCityInfoItem secondItem) {
                return firstItem.getItemType() > secondItem.getItemType() ? 1 : -1;
            }
        });
    }

    /**
     * 获取城市封面图数据
     */
    private void loadCoverData(boolean isShowLoading) {
        // Loads the header data and, only when it succeeds, triggers every other request through
        // loadData.
        if (isShowLoading) {
            SimpleHUD.showLoadingMessage(mContext, R.string.loading, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("postCode", mPostCode);
        params.put("userId", mUserId);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/city/queryCityInfo", params,
                new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<AttentionCityCard> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<AttentionCityCard>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        mCityInfo = resp.getResult();
                        if (mCityInfo != null) {
                            // The more button is shown only when both post codes are non-empty and
                            // this page's city differs from ApplicationLike.currentCityPostCode;
                            // e.g. page city A while the current city is B shows it, A and A hides
                            // it.
                            if (!TextUtils.isEmpty(mCityInfo.getPostCode()) &&
                                    !TextUtils.isEmpty(ApplicationLike.currentCityPostCode)) {
                                if (!mCityInfo.getPostCode().equals(ApplicationLike
                                        .currentCityPostCode)) {
                                    mImageRight.setVisibility(View.VISIBLE);
                                } else {
                                    mImageRight.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                mImageRight.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mImageRight.setVisibility(View.INVISIBLE);
                        }
                        ImgLoader.display(AttentionCityDetailActivity.this,
                                mCityInfo.getImg(), mIvCityBg);
                        if (!TextUtils.isEmpty(mCityInfo.getAreaName())) {
                            mTvCityName.setText(mCityInfo.getAreaName());
                        }
                        if (!TextUtils.isEmpty(mCityInfo.getDesction())) {
                            mTvCityDesc.setText(mCityInfo.getDesction());
                        }

                        // Builds the want-go line from the heat count, e.g. a count of 12 gives
                        // "12人想去".
                        mTvCityWantPeople.setText(String.format(Locale.getDefault(),
                                "%d人想去", mCityInfo.getHeatCount()));
                        // Temperature and weather must both be non-empty; e.g. "25" and a weather
                        // word join as "25°" followed by that word, otherwise the weather text is
                        // hidden.
                        if (!TextUtils.isEmpty(mCityInfo.getTemperature()) &&
                                !TextUtils.isEmpty(mCityInfo.getWeather())) {
                            mTvWeather.setVisibility(View.VISIBLE);
                            mTvWeather.setText(String.format(Locale.getDefault(), "%s°%s",
                                    mCityInfo.getTemperature(), mCityInfo.getWeather()));
                        } else {
                            mTvWeather.setVisibility(View.INVISIBLE);
                        }

                        //获取数据
                        loadData();
                    } else {
                        // On an error code a FAIL message is sent and then, because the line below
                        // is outside this branch, a SUCCESS message as well.
                        mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });

    }

    /**
     * 获取城市页面数据
     */
    private void loadData() {
        // Issues eight requests; each one, like loadCoverData before it, sends one SUCCESS message
        // when its body parses, so a full load can produce up to nine.
        getWeatherData();
        loadTripOneData();
        loadTripData(true);
        loadInviteData(true);
        loadPeopleData(true);
        loadDynamicData(true);
        loadAlbumData(true);
        loadArticleData(true);
    }

    /**
     * 获取城市动态
     */
    private void loadDynamicData(final boolean isRefresh) {
        // Loads the dynamic section (type 4).
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/dynamic/queryFourFollowCityImage", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<List<DynamicCityInfo>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<DynamicCityInfo>>>() {
                        });
                if (resp != null) {
                    // Clears on refresh for any parsed response, before the result code is
                    // checked.
                    if (isRefresh) {
                        mDynamicList.clear();
                    }
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        List<DynamicCityInfo> list = resp.getResult();
                        // An empty list leaves an earlier dynamic section in place; an error code
                        // shows no toast in this loader.
                        if (list.size() > 0) {
                            removeOldData(4);
                            List<DynamicCityInfo> items = resp.getResult();
                            mDynamicList.addAll(items);
                            CityDynamicItem cityTripInfoItem = new CityDynamicItem(4);
                            cityTripInfoItem.setList(mDynamicList);
                            mList.add(cityTripInfoItem);
                            sortItemList();
                            mAdapter.setItemNotifyDataSetChanged(4);
                        }
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }


    /**
     * 获取天气数据
     */
    private void getWeatherData() {
        Map<String, String> params = new HashMap<>();
        // Prefers the post code returned with the city info and falls back to the one from the
        // Intent when it is empty.
        if (TextUtils.isEmpty(mCityInfo.getPostCode())) {
            params.put("postCode", mPostCode);
        } else {
            params.put("postCode", mCityInfo.getPostCode());
        }
        APIClient.get("https://api.citytrip.example/cyrivel/app/v2/city/queryWeatherInfo", params,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<CityWeatherInfo> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<CityWeatherInfo>>() {
                        });
                if (resp != null) {
                    if (resp.getResultCode() == 10000 && resp.getResult() != null) {
                        // Stored so the weather text click can open WeatherTipsDialog with it.
                        mWeatherInfo = resp.getResult();
                        String weatherCode = mWeatherInfo.getCode();
                        setWeatherIcon(weatherCode);
                        LogUtil.d("CityWeatherInfo", "CityWeatherInfo=" + mWeatherInfo.toString());
                    } else {
                        Utils.getInstance().showTextToast(resp.getResultMsg());
                    }
                    mHandler.sendEmptyMessage(MSG_DATA_LOAD_SUCCUESS);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.sendEmptyMessage(MSG_DATA_LOAD_FAIL);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }
        });
    }

    /**
     * Chooses the weather icon shown left of mTvWeather from a numeric code; the small arrow on
     * the right is set in every branch. Example: "305" falls in 300 to 310 and gets the rainy
     * icon, "210" falls in 209 to 213 and gets the disaster icon, "900" matches no range and gets
     * the unknown icon.
     */
    private void setWeatherIcon(String weatherCode) {
        // The 3 dp gap between the text and its icons is converted to pixels for this screen's
        // density.
        mTvWeather.setCompoundDrawablePadding(Utils.getInstance().dp2px(3,mContext));
        if (!TextUtils.isEmpty(weatherCode)) {
            int code = Integer.valueOf(weatherCode);
            if (code >= 100 && code <= 104) { //晴
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_sunny,0
                        ,R.drawable.icon_little_white_arrow,0);
            } else if (code >= 200 && code <= 208) { //风
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_windy,0,
                        R.drawable.icon_little_white_arrow,0);
            } else if (code >= 300 && code <= 310) { //雨
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_rainy,0,
                        R.drawable.icon_little_white_arrow,0);
            } else if (code >= 400 && code <= 407) { //雪
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_snowy,0,
                        R.drawable.icon_little_white_arrow,0);
            } else if (code >= 500 && code <= 504) { //雾
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_floggy,0,
                        R.drawable.icon_little_white_arrow,0);
            } else if ((code >= 209 && code <= 213) || (code >= 311 && code <= 313) || (code >= 507 && code <= 508)) {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_disaster,0,
                        R.drawable.icon_little_white_arrow,0);
            } else {
                mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather,0,
                        R.drawable.icon_little_white_arrow,0);
            }

        } else {
            // An empty or null code falls back to the unknown-weather icon.
            mTvWeather.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_weather_small_unknown_weather,0,
                    R.drawable.icon_little_white_arrow,0);
        }
    }


    /**
     * Every click source is routed to onClick in this activity, which switches on the view id.
     */
    private void initEvent() {
        mRefreshLayout.setOnRefreshListener(this);
        mTvBack.setOnClickListener(this);
        mTvCityWantPeople.setOnClickListener(this);
        mTvWeather.setOnClickListener(this);
        // The adapter calls back addClick for its add buttons and pullToDetail when a section is
        // pulled to open its full list.
        mAdapter.setOneClickListener(this);
        mAdapter.setOnItemPullListener(this);
        mImageRight.setOnClickListener(this);
    }

    /**
     * 帖子被删除
     */
    @Subscribe
    public void onEventMainThread(ItemDeletedEvent event) {
        // Reloads a section only when the deleted id is one this page shows, so deletions
        // elsewhere cost no request.
        int id = event.getId();
        if (event.getClazz() == Article.class) {
            boolean needRefresh = false;
            for (Article article : mArticleList) {
                if (article.getId() == id) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                // A refresh reload re-fetches the first items of the section, so the gap left by
                // the deleted article is filled.
                loadArticleData(true);
            }
        } else if (event.getClazz() == Album.class) {
            boolean needRefresh = false;
            for (Album album : mAblumList) {
                if (album.getId() == id) {
                    needRefresh = true;
                    break;
                }
            }
            if (needRefresh) {
                loadAlbumData(true);
            }
        }
    }

    /**
     * 搭伴邀请发布或取消获取最新一条
     */
    @Subscribe
    public void onEventMainThread(InviteEvent event) {
        // Type 1 hides the empty view of the invite section and fetches it again so a new invite
        // appears.
        if (event.getType() == 1) {
            mAdapter.setEmptiView(2, View.INVISIBLE);
            loadInviteData(true);
        } else if (event.getType() == 2) {
            // Type 2 drops the matching invite locally first; an emptied list shows the section's
            // empty view, otherwise the section is reloaded only when something was removed.
            int activityId = event.getInviteId();
            boolean isRefresh = false;
            for (InviteCityVO cityVO : mInviteList) {
                if (cityVO.getId() == activityId) {
                    mInviteList.remove(cityVO);
                    isRefresh = true;
                    break;
                }
            }
            if (mInviteList.size() == 0) {
                mAdapter.setEmptiView(2, View.VISIBLE);
            } else if (isRefresh) {
                loadInviteData(true);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        // Type 3 removes the deleted trip from mInfoItems; the break right after remove keeps the
        // iterator from being advanced over the changed list.
        if (event.getType() == 3) {//行程被删除
            boolean isRefresh = false;
            int id = event.getTripId();
            Iterator<TripInfo.ListBean> iterator = mInfoItems.iterator();
            while (iterator.hasNext()) {
                TripInfo.ListBean bean = iterator.next();
                if (bean.getId() == id) {
                    mInfoItems.remove(bean);
                    // Deleting a trip clears isHasOneTrip, so addClick allows a new trip again.
                    isHasOneTrip = false;
                    isRefresh = true;
                    break;
                }
            }
            // An emptied list shows the trip section's empty view instead of making a request.
            if (mInfoItems.size() == 0) {
                mAdapter.setEmptiView(1, View.VISIBLE);
            } else if (isRefresh) {
                loadTripData(true);
            }
        } else if (event.getType() == 2) {//行程变动
            // Type 2 swaps the changed trip in place by id and redraws section 1 without a
            // request.
            int tripId = event.getTripId();
            mAdapter.setEmptiView(1, View.INVISIBLE);
            for (int i = 0; i < mInfoItems.size(); i++) {
                if (mInfoItems.get(i).getId() == tripId) {
                    mInfoItems.set(i, event.getData());
                    break;
                }
            }
            mAdapter.setItemNotifyDataSetChanged(1);
        } else if (event.getType() == 1) {//添加了一条行程
            // Type 1 marks that the user now has a trip, so addClick shows the tip dialog next
            // time, and reloads the section.
            mAdapter.setEmptiView(1, View.INVISIBLE);
            isHasOneTrip = true;
            loadTripData(true);
        }
    }

    /**
     * 关注或取消关注更新状态
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg) {
        // 0 means unfollowed and 1 means followed; both redraw the trip section, which shows the
        // follow state of each trip's user.
        int status = msg.getAttentionStatus();
        String friendId = msg.getFriendId();
        if (status == 0) {
            //取消关注
            mAdapter.setItemNotifyDataSetChanged(1);
        } else if (status == 1) {
            // A follow records the friend locally through FansUtil and ends the "fans_click" page
            // in the analytics agent before redrawing.
            FansUtil.follow(this, String.valueOf(friendId));
            MobclickAgent.onPageEnd("fans_click");
            mAdapter.setItemNotifyDataSetChanged(1);
        }
    }

    /**
     * 修改个人信息回调
     */
    @Subscribe
    public void onEventMainThread(UpdateUserInfo message) {
        // Redraws every section so changed profile details show up.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 行程item的一些点击事件
     */
    @Subscribe
    public void onEventMainThread(TripItemEvent event) {
        // Events whose fromWhere is 2 are ignored here.
        LogUtil.d("TripItemEvent", "eventFromWhere=" + event.getFromWhere() + "/" + event.getPosition());
        if (event.getFromWhere() == 2) {
            return;
        }
        switch (event.getType()) {
            case 1:
                // Types 1 and 2 carry an id in msg: 1 opens the trip detail and 2 opens that
                // user's home page.
                String tripId1 = event.getMsg();
                UserTravelDetailActivity.actionStart(mContext, tripId1);
                break;
            case 2:
                String userId2 = event.getMsg();
                HomePageActivity.actionStart(mContext, userId2);
                break;
            case 3:
                String userId4 = event.getMsg();
                // Type 3 carries a user id and toggles the follow state through
                // followOrCanleClick.
                followOrCanleClick(userId4);
                break;
            case 4:
                // Type 4 uses the event position as an index into mInfoItems to find the trip
                // whose owner gets greeted.
                TripInfo.ListBean listBean = mInfoItems.get(event.getPosition());
                String userId3 = String.valueOf(listBean.getUserId());
                String helloStr = null;
                // Looks up any draft left for this user so the dialog can show the earlier text.
                for (Map.Entry<String, String> data : mTvCacheMap.entrySet()) {
                    String key = data.getKey();
                    if (TextUtils.equals(key, userId3)) {
                        helloStr = data.getValue();
                    }
                }
                SayHelloDialog dialog = new SayHelloDialog(this, listBean,
                        R.style.kdialog);
                dialog.setCacheHelloStr(helloStr);
                dialog.show();
                mEtContentView = dialog.getEtContentView();
                // The 200 ms delay gives the dialog time to show before its input gets focus and
                // the soft keyboard is asked for.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEtContentView.requestFocus();
                        InputMethodManager imm = (InputMethodManager) mEtContentView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEtContentView, 0);
                    }
                }, 200);
                // This activity's onCancel saves the draft when the dialog is cancelled, and
                // sendMsg drops it after sending.
                dialog.setOnCancelListener(AttentionCityDetailActivity.this);
                dialog.setOnMsgSendListener(AttentionCityDetailActivity.this);
                break;
            default:
                break;
        }
    }

    //关注与取消关注逻辑
    private void followOrCanleClick(final String userId) {
        // Not followed yet: follow at once. Already followed: confirm through a dialog first.
        if (!FansUtil.isFollowFriend(userId)) {
            attention(userId);
        } else {
            // The dialog is created once and reused; setItem passes the current user id, which
            // onDelClick gets back and casts to String.
            if (mCancleFollowDialog == null) {
                mCancleFollowDialog = new CyrivelCancleFollowDialog(mContext);
            }
            mCancleFollowDialog.setItem(userId);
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


    private void cancelAttention(final String user_id) {
        // Unfollows user_id on behalf of mUserId and redraws the trip section on success.
        APIClient.unfollow(mUserId, user_id, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                JSONObject object = JSONObject.parseObject(responseInfo.result);
                String resultCode = object.getString("resultCode");
                String resultMsg = object.getString("resultMsg");

                LogUtil.i("APP", "取消关注返回信息" + object.toString());

                // resultCode is compared as the string "10000"; on success the local follow record
                // is removed before the redraw.
                if (resultCode.equals("10000")) {
                    //去掉关注关系
                    FansUtil.cancelFollow(user_id);
                    Utils.getInstance().showTextToast("取消关注");
                    mAdapter.setItemNotifyDataSetChanged(1);
                } else {
                    Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, R.string.error_network, Toast
                        .LENGTH_SHORT)
                        .show();
            }
        });

    }


    private void attention(final String friendId) {
        // Follows friendId on behalf of mUserId.
        APIClient.follow(mUserId, friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                JSONObject object = JSONArray.parseObject(responseInfo.result);
                String resultCode = object.getString("resultCode");
                if (resultCode.equals("10000")) {
                    //关注成功
                    FansUtil.follow(mContext, friendId);
                    MobclickAgent.onEvent(mContext, "fans_click");

                    ApplicationLike.staticUserFollowMap.put(friendId, "");
                    mAdapter.setItemNotifyDataSetChanged(1);
                    Utils.getInstance().showTextToast("已关注");
                } else {
                    // The server message is shown when present, otherwise a generic server-error
                    // text.
                    String resultMsg = object.getString("resultMsg");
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

    @Override
    protected boolean hasActionBar() {
        // No action bar; the layout's own title row, rl_tittle_view, takes its place.
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        // A transparent status bar lets the cover image reach the top of the screen.
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_right:
                showCancleCityDialog();
                break;
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.tv_attention_city_want_go:
                // Opens the want-go list only when the city info has a post code and at least one
                // person wants to go; with a count of 0 the click does nothing, and without city
                // info a network tip appears.
                if (mCityInfo != null && !TextUtils.isEmpty(mCityInfo.getPostCode())) {
                    if (mCityInfo.getHeatCount() >= 1) {
                        WantGoPeopleActivity.actionStart(mContext, mCityInfo.getPostCode());
                    }
                } else {
                    Utils.getInstance().showTextToast("网络异常，请稍后重试");
                }
                break;
            case R.id.tv_attention_city_weather:
                //天气点击
                if (mWeatherInfo != null) {
                    WeatherTipsDialog tipsDialog = new WeatherTipsDialog(mContext, mWeatherInfo);
                    tipsDialog.show();
                } else {
                  Utils.getInstance().showTextToast("网络异常，请稍后重试");
                }
                break;
        }
    }

    /**
     * 展示取消关注城市
     */
    private void showCancleCityDialog() {
        // Two entries: index 0 stops following the city and is drawn as dangerous, index 1 only
        // closes the menu.
        List<String> basicList = new ArrayList<>();  //传递具体数据
        basicList.add(getString(R.string.cancel_city_attention));
        basicList.add(getString(R.string.cancel));
        BottomMenuListDialog baseDialog = new BottomMenuListDialog(mContext, basicList);
        baseDialog.setTitle(getString(R.string.cancle_city_tittle));
        baseDialog.setDanger(0, true);
        baseDialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 0) {
                    cancleCityAttention();
                }
            }
        });
        baseDialog.show();
    }

    /**
     * Posts the unfollow of this city; on success it announces the change and closes the page.
     */
    private void cancleCityAttention() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("postCode", mPostCode);
        APIClient.post("https://api.citytrip.example/cyrivel/app/v2/city/cancelFollowCity", params,
                (RequestCallBack) new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                HttpResp<String> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<String>>() {
                        });

                if (resp.getResultCode() == 10000) {
                    Utils.getInstance().showTextToast("取消关注成功");
                    // Type 1 together with the post code tells subscribers which city was
                    // unfollowed; onBackPressed posts type 2 without a post code.
                    UpdateCityEvent event = new UpdateCityEvent();
                    event.setPostCode(mPostCode);
                    event.setType(1);
                    EventBus.getDefault().post(event);
                    finish();
                }else {
                    Utils.getInstance().showTextToast(resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                Utils.getInstance().showTextToast(getString(R.string.error_network));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate and registerReceiver in initReceiver.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onRefresh() {
        // Clearing isFirstIn makes handleMessage stop the spinner instead of dismissing the HUD.
        isFirstIn = false;
        mRefreshLayout.setRefreshing(true);
        // Reloads the header with no HUD; its success then reloads every section through loadData.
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
     * Starts this page for the given city post code.
     */
    public static void actionStart(Context context, String postCode) {
        Intent intent = new Intent(context, AttentionCityDetailActivity.class);
        intent.putExtra(EXTRA_CITY_POST_CODE, postCode);
        context.startActivity(intent);
    }

    /**
     * Also stores EXTRA_IS_FROM_CITY_CHOOSE with the given flag.
     */
    public static void actionStart(Context context, String postCode, boolean isFromCityChoose) {
        Intent intent = new Intent(context, AttentionCityDetailActivity.class);
        intent.putExtra(EXTRA_CITY_POST_CODE, postCode);
        intent.putExtra(EXTRA_IS_FROM_CITY_CHOOSE, isFromCityChoose);
        context.startActivity(intent);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only SayHelloDialog instances register this listener (in TripItemEvent case 4), so the
        // cast holds.
        SayHelloDialog temp = (SayHelloDialog) dialog;
        EditText etContentView = temp.getEtContentView();
        String msgText = etContentView.getText().toString().trim();
        String userId = String.valueOf(temp.getItem().getUserId());
        // The trimmed text is stored, or "" when nothing is left, keyed by the trip owner's id.
        if (!TextUtils.isEmpty(msgText)) {
            mTvCacheMap.put(userId, msgText);
        } else {
            mTvCacheMap.put(userId, "");
        }
    }

    @Override
    public void sendMsg(String userId, View v) {
        // Removes the draft of the user the message went to, so the next dialog for that user
        // opens empty.
        Iterator<Map.Entry<String, String>> iterator = mTvCacheMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            if (TextUtils.equals(key, userId)) {
                iterator.remove();
            }
        }
    }


    @Override
    public void addClick(View v, int type) {
        // Type 1 adds a trip, type 2 opens invite publishing; other types do nothing.
        if (type == 1) {
            if (isHasOneTrip) {
                showTripTipDialog();
            } else {
                // Uses the area name from mCityInfo, which the header load sets.
                NewTripActivity.actionToNewTrip(mContext, mPostCode, mCityInfo.getAreaName());
            }
        } else if (type == 2) {
            //跳转到发布邀请
            Intent intent = new Intent(mContext, PublishActivity2.class);
            intent.putExtra(EXTRA_ADD_INVITE_FROM_CITY, true);
            startActivity(intent);
        }
    }

    /**
     * 提示对话框
     */
    private void showTripTipDialog() {
        // Tells the user that a trip is already on; the only button cancels the dialog, as do a
        // back press or a touch outside.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(R.string.you_have_the_ongoing_trip);
        builder.setPositiveButton("我知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        final CustomDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Starts true so the first callback at offset 0 switches the header to its expanded look.
     */
    private boolean isTittleShowing = true;

    /**
     * Switches the title row between two looks as the app bar scrolls and enables the swipe
     * refresh only at the top.
     */
    public AppBarLayout.OnOffsetChangedListener mOffsetChangedListener = new AppBarLayout
            .OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Offset 0 means the app bar is fully expanded: the title text is cleared and the
            // light back and more icons are set. The flag makes each switch happen only once per
            // change.
            if (verticalOffset == 0 && isTittleShowing) {
                isTittleShowing = false;
                mTvBack.setText("");
                mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.city_back,0,0,0);
                mTopTittle.setText("");
                mImageRight.setImageResource(R.drawable.city_more);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() && !isTittleShowing) {
                isTittleShowing = true;
                mTvBack.setText("");
                mTvBack.setTextColor(Color.parseColor("#5a5a5d"));
                mImageRight.setImageResource(R.drawable.btn_nav_more_black);
                mTvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back,0,0,0);
                if (mCityInfo != null && !TextUtils.isEmpty(mCityInfo.getAreaName())) {
                    mTopTittle.setText(mCityInfo.getAreaName());
                }
            }
            // Refresh is allowed only while the app bar is fully expanded, so pulling down while
            // it is collapsed scrolls instead of refreshing.
            if (verticalOffset >= 0) {
                mRefreshLayout.setEnabled(true);
            } else {
                mRefreshLayout.setEnabled(false);
            }
        }
    };

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Copies counters from the event map into the matching item: type 2 updates an article and
        // redraws section 6, type 1 updates an album and redraws section 5. Each value goes
        // through Integer.parseInt, e.g. "like" "12" becomes 12.
        if (event.getType() == 2) {
            //同步文章点赞评论
            for (int i = 0; i < mArticleList.size(); i++) {
                if (mArticleList.get(i).getId() == event.getId()) {
                    mArticleList.get(i).setCommNum(Integer.parseInt(event.getData().get("like")));
                    mArticleList.get(i).setCommentsNumber(Integer.parseInt(event.getData().get
                            ("comment")));
                    mArticleList.get(i).setReadNum(Integer.parseInt(event.getData().get("readNum")));
                    mAdapter.setItemNotifyDataSetChanged(6);
                    // Ids are treated as unique, so the loop stops at the first match.
                    return;
                }
            }
        } else if (event.getType() == 1) {
            //更新相册的浏览数，点赞数，评论数
            for (int i = 0; i < mAblumList.size(); i++) {
                if (mAblumList.get(i).getId() == event.getId()) {
                    mAblumList.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                    mAblumList.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                    mAblumList.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                    mAdapter.setItemNotifyDataSetChanged(5);
                    return;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Posts UpdateCityEvent type 2 before closing, so subscribers learn the page was left; the
        // back button in the title row ends up here too.
        UpdateCityEvent event = new UpdateCityEvent();
        event.setType(2);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * 帖子相册被删除的回调
     */
    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Also receives every ItemDeletedEvent that onEventMainThread(ItemDeletedEvent) gets. This
        // method matches items by item id.
        if (event == null) {
            return;
        }
        // Removes every item with the deleted id, not only the first, then redraws the section.
        if (event.getClazz().equals(Article.class)) {
            //文章被删除
            Iterator<Article> iterator = mArticleList.iterator();
            while (iterator.hasNext()) {
                Article a = iterator.next();
                if (a.getId() == event.getId()) {
                   iterator.remove();
                }
            }
            mAdapter.setItemNotifyDataSetChanged(6);
        } else if (event.getClazz().equals(Album.class)) {
            Iterator<Album> iterator = mAblumList.iterator();
            while (iterator.hasNext()) {
                Album a = iterator.next();
                if (a.getId() == event.getId()) {
                    iterator.remove();
                }
            }
            mAdapter.setItemNotifyDataSetChanged(5);
        }
    }

    @Override
    public void pullToDetail(int type) {
        // Opens the full list behind a section: 1 trips, 2 invites, 3 people, 4 dynamics, 5
        // albums, 6 articles. Cases 1 to 4 read mCityInfo, which exists once the header has
        // loaded.
        switch (type) {
            case 1:
                //跳转到行程页面列表
                CityTripListActivity.actionStart(mContext, mPostCode, mCityInfo.getAreaName(),
                        isHasOneTrip);
                break;
            case 2:
                //跳转到邀请页面列表
                InviteActivity.actionStart(mContext, true, mCityInfo.getPostCode());
                break;
            case 3:
                //跳转到搭伴页面列表
                NewCyrivelPeopleActivity.actionStart(mContext, 2, mPostCode, mCityInfo.getAreaName());
                break;
            case 4:
                //动态
                CityClusterActivity.actionStart(mContext, mPostCode, mCityInfo.getAreaName(),
                        mCityInfo.getLongitude(), mCityInfo.getLatitude());
                break;
            case 5:
                //相册
                AlbumListActivity.actionStart(mContext, true, mPostCode);
                break;
            case 6:
                //文章
                ArticleActivity.actionStart(mContext, true, mPostCode);
                break;
        }
    }


    /**
     * 列表数据加载成功的次数
     */
    private int dataLoadCount = 0;
    /**
     * True until the first pull-to-refresh; decides whether SUCCESS messages close the HUD or stop
     * the spinner.
     */
    private boolean isFirstIn = true;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA_LOAD_SUCCUESS:
                dataLoadCount++;
                // Example: after the header and six of the eight requests from loadData have
                // reported, the count is 7 and the HUD is dismissed.
                if (dataLoadCount >= 7) {
                    if (isFirstIn) {
                        SimpleHUD.dismiss();
                    } else {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                break;
            case MSG_DATA_LOAD_FAIL:
                // A failure takes down both indicators at once, without waiting for the other
                // requests.
                mRefreshLayout.setRefreshing(false);
                SimpleHUD.dismiss();
                break;
        }

        // false lets the Handler treat the message as not consumed; nothing else in this class
        // acts on it.
        return false;
    }

    private boolean isWeChatShare;

    private boolean isQzoneShare;

    private boolean isSinaShare;

    /**
     * Reads share details from the broadcast and shares right away when the sender marks it as
     * coming from the city page.
     */
    class ShareInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.evbevio.cyrivel.action.PASS_FRAGMEN_TREFMSGATION":
                    LogUtil.i("cyrivel", "PASS_FRAGMEN_TREFMSGATION");
                    // Nothing is read or stored unless the broadcast carries a non-empty share
                    // image.
                    if (!TextUtils.isEmpty(intent.getStringExtra("shareimage"))) {
                        shareImage = intent.getStringExtra("shareimage");
                        isWeChatShare = intent.getBooleanExtra("isWeChatShare", false);
                        isQzoneShare = intent.getBooleanExtra("isQzoneShare", false);
                        isSinaShare = intent.getBooleanExtra("isSinaShare", false);
                        shareContent = intent.getStringExtra("shareContent");
                        inviteId = intent.getStringExtra("inviteId");
                        // Without the isFromCity extra, or with it false, the values are only
                        // stored and no share starts.
                        if (intent.hasExtra("isFromCity")) {
                            boolean isFromCity = intent.getBooleanExtra("isFromCity", false);
                            if (isFromCity) {
                                doShareEvent();
                            }
                        }
                    }
                    break;

            }
        }
    }

    //分享图片
    private String shareImage;
    private String shareContent = "";
    private ShareInfoReceiver mReceiver;

    /**
     * Builds one share entry per flag set by the receiver (WEIXIN_CIRCLE, QZONE, SINA) and opens
     * the share dialog only when at least one flag is set.
     */
    private void doShareEvent() {
        if (!TextUtils.isEmpty(shareImage)) {
            List<UMengShareInfo> shareInfos = new LinkedList<>();
            if (isWeChatShare) {
                shareInfos.add(new UMengShareInfo(SHARE_MEDIA.WEIXIN_CIRCLE));
            }
            if (isQzoneShare) {
                shareInfos.add(new UMengShareInfo(SHARE_MEDIA.QZONE));
            }
            if (isSinaShare) {
                shareInfos.add(new UMengShareInfo(SHARE_MEDIA.SINA));
            }
            if (shareInfos.size() > 0) {
                for (UMengShareInfo shareInfo : shareInfos) {
                    // Each entry gets a link built from inviteId, an image address built from
                    // shareImage with a size suffix, the share content and the invite share title.
                    shareInfo.setUrl("https://h5.citytrip.example/v2/share/invite/index.html?activityId=" +
                            inviteId);
                    shareInfo.setImgUrl("http://res.citytrip.example/tt/img/middle_" + shareImage + "_450x480");
                    shareInfo.setContent(shareContent);
                    shareInfo.setTitle(getResources().getString(R.string.share_invite_info));
                }
                UMengShareUtil.showShareDialog(shareInfos);
            }
        }
    }

    /**
     * Filled by ShareInfoReceiver from the "inviteId" extra before doShareEvent builds the share
     * link.
     */
    private String inviteId = "";

}
