/*
 * Runs the home screen: a list whose header holds four animated tiles and a destination section,
 * and whose rows list users travelling to the selected destination city. onCreateView builds the
 * header and footer, then loadData starts two independent flows. queryHomePageHead fills the tile
 * lists and starts a 4-second ticker that flips one tile at a time between its icon and its
 * avatars. queryMyDestination fills mDestinationList, picks mSelectCity and then loads that city's
 * users into mUserLists, which the adapter shows. Returning screens call onReLoad, which reloads
 * the destination data only when the last user load is older than five minutes.
 */
package com.evbevio.cyrivel.activity.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.page1.AboutWithListActivity;
import com.evbevio.cyrivel.activity.page2.airport.AirportActivity;
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneActivity;
import com.evbevio.cyrivel.activity.page2.brush.CajianActivity;
import com.evbevio.cyrivel.activity.page2.fingerprintpair.FingerScanActivity;
import com.evbevio.cyrivel.activity.page2.groupbook.GroupListActivity;
import com.evbevio.cyrivel.activity.page2.hotel.HotelStatusActivity;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.NewsDestinationActivity;
import com.evbevio.cyrivel.activity.removed.destination.DestinationFriendActivity;
import com.evbevio.cyrivel.activity.removed.destination.DestinationListActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.adapter.CyrivelFriendAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AirPlaneResp;
import com.evbevio.cyrivel.model.DestinationCity;
import com.evbevio.cyrivel.model.FightChatUserVO;
import com.evbevio.cyrivel.model.HomePageHeadInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RippleAnimationView;
import com.evbevio.cyrivel.view.Rotate3D;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.DestinationSelectDialog;
import com.evbevio.cyrivel.view.dialog.MeetStartTimeDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.fragment.LifecycleFragment;
import com.jakewharton.rxbinding2.view.RxView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Works as the presenter's view, the click listener for every header and footer control, and the
 * Callback of its own handler, so all of these route back into this instance.
 */
public class MainFragment extends LifecycleFragment implements MainFragmentContract.IView, View.OnClickListener, Handler.Callback {
    /**
     * Preference key for the whole of mDestinationList as a JSON string. saveCitySpData writes it
     * after each change to the list or to a city's plan.
     */
    private static final String SP_KEY_DESTINATION_CITY_PLAN_LIST = "SP_KEY_DESTINATION_CITY_PLAN_LIST";
    /**
     * Preference key for the postCode of the selected city. queryMyDestination reads it to restore
     * the selection, updateDestination writes it, and it is reset to null when no city is
     * selected.
     */
    private static final String SP_KEY_SELECT_DESTINATION_POST_CODE = "SP_KEY_SELECT_DESTINATION_POST_CODE";
    // 请求码
    private static final int REQUEST_CODE_DESTINATION = 0x01;
    /**
     * Each request code is the previous one plus one, so they run from 1 (DESTINATION) up to 10
     * (AIR_LINE). onActivityResult switches on them, so a new code must be unique or its result
     * would take another screen's branch.
     */
    private static final int REQUEST_CODE_DESTINATION_MANAGER = REQUEST_CODE_DESTINATION + 1;
    private static final int REQUEST_CODE_DESTINATION_FRIEND = REQUEST_CODE_DESTINATION_MANAGER + 1;
    private static final int REQUEST_CODE_YUE_BAN = REQUEST_CODE_DESTINATION_FRIEND + 1;
    private static final int REQUEST_CODE_JIU_DIAN = REQUEST_CODE_YUE_BAN + 1;
    private static final int REQUEST_CODE_CA_JIAN = REQUEST_CODE_JIU_DIAN + 1;
    private static final int REQUEST_CODE_FINGER_SCAN = REQUEST_CODE_CA_JIAN + 1;
    private static final int REQUEST_CODE_LAND_MAIN = REQUEST_CODE_FINGER_SCAN + 1;
    private static final int REQUEST_CODE_PING_TUAN = REQUEST_CODE_LAND_MAIN + 1;
    private static final int REQUEST_CODE_AIR_LINE = REQUEST_CODE_PING_TUAN + 1;
    // ListView headerView UI view
    private ImageView mHeaderTitleIV;

    /**
     * Header area whose clicks pass a one-second throttle before they open the flight flow.
     */
    private RelativeLayout mStartRL;
    private RelativeLayout mSuShuo;
    private RelativeLayout mPingtuanHead;

    /**
     * The Mudidi views make up the destination section. updateDestination sets their visibility,
     * and onClick reads that visibility back as state: it checks whether the empty layout or the
     * city label is showing.
     */
    private TextView mMudidiTitleTV;
    private LinearLayout mMudidiEmptyLL;
    private TextView mMudidiFriendEmptyTV;
    private RelativeLayout mMudidiRL;
    private TextView mMudidiCityTV;
    private TextView mMudidiPlanTV;
    private ImageView mMudidiArrowIV;

    /**
     * Opens the list in onClick, and showHelpTip also uses its position on screen to place the
     * first-use tip.
     */
    private View mRlAboutWith;

    // footer view
    private View mFootView;
    private ImageView mFriendLogo;

    // data
    private MainFragmentContract.IPresenter mPresenter;
    /**
     * Built around mUserLists itself, so code changes that list in place and then calls
     * notifyDataSetChanged, instead of handing over a new list.
     */
    private CyrivelFriendAdapter mAdapter;

    // show selected addCity list
    private DestinationCity mSelectCity;
    /**
     * The user's destination cities. It is cleared and refilled by queryMyDestination, added to by
     * insertMyDestination, and passed to the dialogs and activities that show or manage it.
     * mSelectCity usually points to one of its entries.
     */
    private ArrayList<DestinationCity> mDestinationList;
    /**
     * Rows backing the adapter. It is replaced only after a successful non-empty user query and is
     * cleared on empty, failed or no-city results.
     */
    private List<UserInfoVO.UserList> mUserLists;

    /**
     * Set to the current time only after a non-empty user list loads, and set to 0 to force a
     * reload. onReLoad compares against it with a five-minute window.
     */
    private long mLastLoadTime; // 最后加载时间
    /**
     * Per-user preferences file, opened in onCreate.
     */
    private SharedPreferences mPreferences;

    /**
     * The three bound views are valid only between ButterKnife.bind in onCreateView and unbind in
     * onDestroyView.
     */
    @BindView(R.id.rl_fragment_main)
    RelativeLayout mRlRootBg;
    @BindView(R.id.tv_fragment_main_title)
    TextView mTvTitle;
    @BindView(R.id.lv_fragment_main)
    ListView mListView;

    /**
     * Scroll distance in pixels (84dp) over which the title bar fades from clear to opaque.
     */
    private int mScrollHeight;

    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder mBind;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MainFragmentPresenter(this);
        mDestinationList = new ArrayList<>();
        mUserLists = new ArrayList<>();
        this.mScrollHeight = Utils.dip2px(getActivity(), 84);
        // The file name joins a fixed prefix with the current user id, so each account keeps its
        // own cached destinations and selection.
        this.mPreferences = getActivity().getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, null);
        mBind = ButterKnife.bind(this, rootView);
        initViews();
        setAdapter();
        setListeners();
        showHelpTip();
        loadData();
        return rootView;
    }

    /**
     * The header comes before the footer. showHelpTip and the destination callbacks rely on fields
     * the header sets.
     */
    private void initViews() {
        initHeaderViews();
        initFooterView();
    }

    @Override
    public boolean handleMessage(Message msg) {
        handler.sendEmptyMessageDelayed(0, 1500);
        return false;
    }

    /**
     * headerView 初始化
     */
    private void initHeaderViews() {
        // Builds the header only when this ListView has none, so a second call on the same list
        // does not stack two headers or reset the header fields.
        if (mListView.getHeaderViewsCount() == 0) {
            View hv = View.inflate(getActivity(), R.layout.header_fragment_main, null);
            mHeaderTitleIV = (ImageView) hv.findViewById(R.id.iv_main_fragment_header_title);
            // The first message, 300 ms out, starts the 1.5-second handler loop described in
            // handleMessage.
            handler.sendEmptyMessageDelayed(0, 300);
            mStartRL = (RelativeLayout) hv.findViewById(R.id.rl_fragment_main_head_set_sail);

            mMudidiTitleTV = (TextView) hv.findViewById(R.id.tv_fragment_main_mudidi_title);
            mMudidiEmptyLL = (LinearLayout) hv.findViewById(R.id.ll_fragment_main_mudidi_empty);
            mMudidiFriendEmptyTV = (TextView) hv.findViewById(R.id.tv_header_fragment_main_empty);
            mMudidiRL = (RelativeLayout) hv.findViewById(R.id.rl_fragment_main_mudidi);
            mMudidiCityTV = (TextView) hv.findViewById(R.id.tv_fragment_main_mudidi_city);
            mMudidiPlanTV = (TextView) hv.findViewById(R.id.tv_fragment_main_mudidi_plan);
            mMudidiArrowIV = (ImageView) hv.findViewById(R.id.iv_fragment_main_mudidi_arrow);

            //航班
            flightFaceParent = (FrameLayout) hv.findViewById(R.id.fl_main_head_flight_face_parent);
            flightFace = (RoundImageView) hv.findViewById(R.id.riv_main_head_flight_face);
            flightIcon = (ImageView) hv.findViewById(R.id.iv_main_head_flight_icon);
            flightDescParent = (LinearLayout) hv.findViewById(R.id.ll_main_head_flight_desc_parent);
            flightDescRemind = (TextView) hv.findViewById(R.id.tv_main_head_flight_desc_remind);
            //酒店
            talkFaceParent = (FrameLayout) hv.findViewById(R.id.fl_main_head_sushuo_face_parent);
            talkFace = (RoundImageView) hv.findViewById(R.id.riv_main_head_sushuo_face);
            talkIcon = (ImageView) hv.findViewById(R.id.iv_main_head_sushuo_icon);
            talkDescParent = (LinearLayout) hv.findViewById(R.id.ll_main_head_sushuo_desc_parent);
            talkDescRemind = (TextView) hv.findViewById(R.id.tv_main_head_sushuo_desc_remind);
            //约伴
            yuebanFaceParent = (FrameLayout) hv.findViewById(R.id.fl_main_head_yueban_face_parent);
            yuebanFace = (RoundImageView) hv.findViewById(R.id.riv_main_head_yueban_face);
            yuebanIcon = (ImageView) hv.findViewById(R.id.iv_main_head_yueban_icon);
            yuebanDescParent = (LinearLayout) hv.findViewById(R.id.ll_main_head_yueban_desc_parent);
            yuebanDescRemind = (TextView) hv.findViewById(R.id.tv_main_head_yueban_desc_remind);
            //拼团
            groupFaceParent = (FrameLayout) hv.findViewById(R.id.fl_main_head_group_face_parent);
            // The group tile uses this container of three avatars as its face view, instead of a
            // single image, so it flips all three together.
            groupFaceLineParent = (RelativeLayout) hv.findViewById(R.id.rl_main_head_group_container_parent);
            groupFace_1 = (RoundImageView) hv.findViewById(R.id.riv_main_head_group_face_1);
            groupFace_2 = (RoundImageView) hv.findViewById(R.id.riv_main_head_group_face_2);
            groupFace_3 = (RoundImageView) hv.findViewById(R.id.riv_main_head_group_face_3);
            groupIcon = (ImageView) hv.findViewById(R.id.iv_main_head_group_icon);
            groupDescParent = (LinearLayout) hv.findViewById(R.id.ll_main_head_group_desc_parent);
            groupDescRemind = (TextView) hv.findViewById(R.id.tv_main_head_group_desc_remind);
            // Used only by showAnimation.
            rippleAnimationView = (RippleAnimationView) hv.findViewById(R.id.rippleAnimationView);
            // throttleFirst lets the first click in each one-second window through and drops the
            // rest, so fast taps do not start several flight lookups and loading HUDs.
            RxView.clicks(mStartRL)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object o) throws Exception {
                            gotoAirLineActivity();
                            MobclickAgent.onEvent(getActivity(), "dianjiqh");
                        }
                    });
            mSuShuo = (RelativeLayout) hv.findViewById(R.id.rl_fragment_main_jiudian);
            mPingtuanHead = (RelativeLayout) hv.findViewById(R.id.rl_fragment_pingtuan_start);
            // This and the other header controls all go to onClick, which tells them apart by view
            // id.
            hv.findViewById(R.id.rl_fragment_main_cajianerguo).setOnClickListener(this);

            mSuShuo.setOnClickListener(this);
            hv.findViewById(R.id.rl_fragment_main_zhiwenpeidui).setOnClickListener(this);
            hv.findViewById(R.id.rl_fragment_main_quweishej).setOnClickListener(this);
            mRlAboutWith = hv.findViewById(R.id.rl_fragment_yueban_start);
            mRlAboutWith.setOnClickListener(this);
            mPingtuanHead.setOnClickListener(this);
            hv.findViewById(R.id.tv_fragment_main_mudidi_empty_setting).setOnClickListener(this);
            mMudidiTitleTV.setOnClickListener(this);
            mMudidiCityTV.setOnClickListener(this);
            mMudidiPlanTV.setOnClickListener(this);
            mMudidiRL.setOnClickListener(this);
            // Adding the header makes it list position 0, which the title fade in setListeners
            // depends on.
            mListView.addHeaderView(hv);
        }
    }


    private void initFooterView() {
        // Same guard as the header. The footer starts INVISIBLE, keeping its space, and becomes
        // visible only after users load.
        if (mListView.getFooterViewsCount() == 0) {
            mFootView = View.inflate(getActivity(), R.layout.item_main_fragment_footer, null);
            mFootView.findViewById(R.id.ll_main_fragment_footer).setOnClickListener(this);
            mListView.addFooterView(mFootView);
            mFootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 头像列表adapter设置
     * 头像点击事件监听
     */
    private void setAdapter() {
        // Avatar taps open the friend's home page within the selected city.
        mAdapter = new CyrivelFriendAdapter(getActivity(), mUserLists);
        mAdapter.setOnItemClickListener(new CyrivelFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemAvatarClickListener(int friendId) {
                // Does nothing when no city is selected. Integer.valueOf throws on an empty or
                // non-numeric user id, and the empty catch then makes the tap a no-op instead of a
                // crash.
                try {
                    if (mSelectCity != null) {
                        //跳转到个人主页
                        FightChatUserVO fightChatUserVO = new FightChatUserVO();
                        fightChatUserVO.setType(2);
                        fightChatUserVO.setUserId(Integer.valueOf(UserConfig.getInstance().getUserId()));
                        // The selected destination's id goes into the flight-id field of the value
                        // object passed on.
                        fightChatUserVO.setFlightId(mSelectCity.getId());
                        fightChatUserVO.setFriendsId(friendId);
                        HomePageActivity.actionStart(getActivity(), fightChatUserVO);
                    }
                } catch (Exception e) {
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Sets up a double-tap on the title that scrolls to the top, and a title bar that fades in as
     * the header scrolls away.
     */
    private void setListeners() {
        // 标题栏双击回滚到顶部
        Observable<Object> o = RxView.clicks(mTvTitle).share();
        o.buffer(o.debounce(200, TimeUnit.MILLISECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> objects) throws Exception {
                        if (objects.size() > 1) { //滑倒顶部
                            mListView.smoothScrollToPosition(0);
                        }
                    }
                });

        // Only onScroll acts. The title colours are worked out again on every scroll callback.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only while position 0, the header, is the first visible item. After it
                // scrolls off, the last alpha (normally 255) stays as it was.
                if (firstVisibleItem < 1 && totalItemCount > 0) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int top = childView.getTop();
                        // The header's top goes negative as it scrolls up. With mScrollHeight at
                        // 252 px (84dp at 3x density), a top of -126 gives 126*255/252 = 127,
                        // about half opaque.
                        int alpha = (int) (-top * 255f / mScrollHeight);
                        if (alpha > 255) //alpha最大重置为255
                            alpha = 255;

                        // A top above zero, as in an overscroll, would give a negative alpha, so
                        // it is clamped to fully transparent.
                        if (alpha < 0) //alpha最小值重置为0
                            alpha = 0;

                        // Background and text share one alpha, so at 0 the title text is invisible
                        // as well.
                        mTvTitle.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                        mTvTitle.setTextColor(Color.argb(alpha, 55, 58, 62));
                    }
                }
            }
        });
    }

    /**
     * Defers the new-user tip so that layout has placed the target view before its position in the
     * window is read.
     */
    private void showHelpTip() {
        mRlAboutWith.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                mRlAboutWith.getLocationInWindow(location);
                // location[1] is the view's y in the window. The tip gets that value moved up by
                // 5dp.
                HelpNewUserManager.startAboutWithMain(getActivity(), location[1] - Utils.getInstance().dp2px(5, getActivity()));
            }
        }, 300); // 延迟显示
    }

    // 用来记录代码第几次执行
    private long animCount;
    /**
     * Raw tile lists from the last header response. The *RemindList fields below hold the subsets
     * whose status is non-null, and the is*Remind flags choose which of the two lists a tile
     * animates.
     */
    private List<HomePageHeadInfo.ResultBean.FlightItemBean> flightBean;
    private List<HomePageHeadInfo.ResultBean.AboutItemBean> yuebanBean;
    private List<HomePageHeadInfo.ResultBean.GroupItemBean> groupBean;
    private List<HomePageHeadInfo.ResultBean.HotelItemBean> talklBean;
    private List<HomePageHeadInfo.ResultBean.FlightItemBean> flightRemindList;
    private List<HomePageHeadInfo.ResultBean.AboutItemBean> yuebanRemindList;
    private List<HomePageHeadInfo.ResultBean.GroupItemBean> groupRemindList;
    private List<HomePageHeadInfo.ResultBean.HotelItemBean> talkRemindList;
    //动画过程中的状态保存变量
    private boolean isAnimationRunning;
    //===航班参数
    private static final int HEAD_STATUS_REMIND = 1; // 提醒
    /**
     * set*Status turns REMIND into a true flag and PROMPT into false. Any other value leaves the
     * flag as it was.
     */
    private static final int HEAD_STATUS_PROMPT = 2; // 引导
    /**
     * True while the flight tile animates flightRemindList instead of flightBean, and also turns
     * on the fading of the description views during the flip.
     */
    private boolean isSailRemind;
    private TextView flightDescRemind;
    private FrameLayout flightFaceParent;
    private RoundImageView flightFace;
    private ImageView flightIcon;
    private LinearLayout flightDescParent; //线性布局
    //===酒店参数
    private boolean isTalkRemind;
    private LinearLayout talkDescParent;
    private FrameLayout talkFaceParent;
    private RoundImageView talkFace;
    private ImageView talkIcon;
    private TextView talkDescRemind;
    //===约伴参数
    private boolean isYueBanRemind;
    private TextView yuebanDescRemind;
    private FrameLayout yuebanFaceParent;
    private RoundImageView yuebanFace;
    private ImageView yuebanIcon;
    private LinearLayout yuebanDescParent;
    //===拼团参数
    private boolean isGroupRemind;
    private RelativeLayout groupFaceLineParent;
    private TextView groupDescRemind;
    private FrameLayout groupFaceParent;
    private RoundImageView groupFace_1,groupFace_2,groupFace_3;
    private ImageView groupIcon;
    private LinearLayout groupDescParent;
    //===
    private static final int HEAD_ANIMATION_DURING_TIME = 600; // 动画时间

    /**
     * Posted messages reach handleMessage, because this fragment is the Callback.
     */
    Handler handler = new Handler(this);
    /**
     * Last successful header payload, kept after the response is handled.
     */
    private HomePageHeadInfo.ResultBean mHomePageHeadInfo;
    /**
     * Holds the ticker's subscription. onDestroyView calls clear rather than dispose, which
     * disposes the contents but keeps the container usable for the next startHeadAnimation.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set in initHeaderViews, so showAnimation needs the header to exist.
     */
    RippleAnimationView rippleAnimationView;

    /**
     * 初始请求界面数据
     */
    private void loadData() {
        /**
         * 当定位失败的时候，5秒后，请求数据
         */
        //postCode用来请求数据的，如果定位失败，将无法获取自己所在城市的postCode，将导致请求不到后台的数据
        //定位失败的时候，将延迟5秒请求，
        int delaySeconds = TextUtils.isEmpty(ApplicationLike.currentCityPostCode) ? 5 : 0;
        // delay emits on RxJava's computation scheduler, so queryHomePageHead is called off the
        // main thread. Its parameters are built at call time, so a postCode that arrives during
        // the 5-second wait is still sent.
        Observable.just(delaySeconds)
                .delay(delaySeconds, TimeUnit.SECONDS)
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        queryHomePageHead();
                    }
                });

        // Not held back by the header delay, because the destination queries need only the user
        // id.
        queryMyDestination();
    }

    /**
     * 展示动画
     */
    private Animation getDescShowAnimation() {
        // 300 ms fade-in used on the follow views while a tile flips.
        AlphaAnimation animation = new AlphaAnimation(0, 1f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 隐藏动画
     */
    private Animation getDescHideAnimation() {
        // 300 ms fade-out, the reverse of getDescShowAnimation.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 查询mainfragment界面数据
     * “title”的红色icon提醒
     * 拼团、约伴、酒店、航班
     */
    private void queryHomePageHead() {
        // Sends the user id and the current city postCode. The postCode can still be empty if it
        // was never filled in during loadData's wait.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("postCode", ApplicationLike.currentCityPostCode);
        APIClient.get("https://api.service.example/app/v2/home/queryHomePageHead", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                // Only resultCode 10000 is acted on. Any other code leaves the tiles and the
                // ticker untouched, and a failure does only the base callback's handling.
                HomePageHeadInfo headInfo = JSON.parseObject(responseInfo.result, HomePageHeadInfo.class);
                /**
                 * resultCode 是接口的标示
                 * 返回这个状态码，说明请求成功
                 */
                if (headInfo.getResultCode() == 10000) {
                    mHomePageHeadInfo = headInfo.getResult();
                    // reactHomePageHeadInfo sets the remind flags through async pipelines. The
                    // ticker's first tick comes 4 seconds after it subscribes, and the
                    // isAnimationRunning guard stops the five-minute re-query from starting a
                    // second ticker.
                    reactHomePageHeadInfo(mHomePageHeadInfo);
                    startHeadAnimation();
                    // Prints to standard output each time a header response succeeds.
                    System.out.println("获取首页所有头像列表");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    /**
     * 动效实现
     * “title”的红色icon提醒区域
     */
    private void startHeadAnimation() {
        // Only one ticker runs at a time. onDestroyView resets this flag so a recreated view can
        // start a new one.
        if (isAnimationRunning) {
            return;
        }
        // Emits 0, 1, 2 … every 4 seconds. Each value is one tick of the animation schedule below.
        Observable.interval(4, TimeUnit.SECONDS) //每四秒执行一次
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Registered at subscribe time so that onDestroyView's clear stops the
                        // ticker.
                        compositeDisposable.add(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//showContent需要在主线程中更新ui
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // This holds only when aLong is 75, that is 300 seconds after the ticker
                        // starts. So the header is re-queried once at the five-minute mark, not
                        // every five minutes.
                        if (aLong * 4 == 300) { // 第5分钟时重新请求一次
                            queryHomePageHead();
                        }
                        // A hidden fragment skips the tick without advancing animCount, so the
                        // tile sequence picks up where it stopped.
                        if (isHidden()) { // 主页不显示的时候，不执行动效
                            return;
                        }
                        // animCount mod 8 picks the tile: 0–1 flight, 2–3 talk, 4–5 yueban, 6–7
                        // group. An even tick flips a tile to its avatars and the odd tick after
                        // it flips it back to its icon. With 8 ticks of 4 s, each tile shows
                        // avatars for 4 seconds in every 32-second round.
                        if (animCount % 8 < 2) { //航班旋转过程
                            //showContent执行旋转动画的正面部分
                            //showIconMode执行动画后半段部分
                            if (animCount % 2 == 0) {
                                // The remind flag chooses both the list and whether the
                                // description views fade along with the flip.
                                showContent(flightFaceParent, flightFace, flightIcon, flightDescParent, flightDescRemind,
                                        isSailRemind ? flightRemindList : flightBean,
                                        animCount, isSailRemind);
                            } else {

                                showIconMode(flightFaceParent, flightFace, flightIcon, flightDescParent, flightDescRemind, isSailRemind);
                            }

                        } else if (animCount % 8 < 4) { //酒店的旋转动画
                            if (animCount % 2 == 0) {
                                showContent(talkFaceParent, talkFace, talkIcon, talkDescParent, talkDescRemind,
                                        isTalkRemind ? talkRemindList : talklBean,
                                        animCount, isTalkRemind);
                            } else {
                                showIconMode(talkFaceParent, talkFace, talkIcon, talkDescParent, talkDescRemind, isTalkRemind);
                            }
                        } else if (animCount % 8 < 6) { //约伴
                            if (animCount % 2 == 0) {
                                showContent(yuebanFaceParent, yuebanFace, yuebanIcon, yuebanDescParent, yuebanDescRemind,
                                        isYueBanRemind ? yuebanRemindList : yuebanBean,
                                        animCount, isYueBanRemind);
                            } else {
                                showIconMode(yuebanFaceParent, yuebanFace, yuebanIcon, yuebanDescParent, yuebanDescRemind, isYueBanRemind);
                            }
                        } else if (animCount % 8 < 8) { //拼团
                            if (animCount % 2 == 0) {
                                // The group tile passes its three-avatar container as the face
                                // view, and showContent fills the three avatars itself.
                                showContent(groupFaceParent, groupFaceLineParent, groupIcon, groupDescParent, groupDescRemind,
                                        isGroupRemind ? groupRemindList : groupBean,
                                        animCount, isGroupRemind);
                            } else {
                                showIconMode(groupFaceParent, groupFaceLineParent, groupIcon, groupDescParent, groupDescRemind, isGroupRemind);
                            }
                        }
                        // Counted on visible ticks only. Its value over 8 also picks which list
                        // item the next content flip shows.
                        animCount++;
                    }
                });
        // Set after subscribing, so a second call made while the first is still running returns
        // early.
        isAnimationRunning = true;
    }

    /**
     * 开启Content区域动画
     */

    private void showContent(@Nonnull View parentView, @Nonnull View faceView, @Nonnull View iconView,
                             @Nonnull View descParent, @Nonnull View remind,
                             @Nonnull List<? extends HomePageHeadInfo.BaseItemBean> dataList, long animCount, boolean isNeedFollowAnimation) {
        // An empty list returns before any avatar is loaded or a flip is started.
        if (dataList.size() == 0) {
            return;
        }
        //在这个函数中，只做旋转动画的实现部分代码
        long size = animCount / 8;//每8次为一轮（4个区域各2次）
        // One item step per 32-second round. For example, animCount 17 gives round 2, and a list
        // of 3 gives item 2 % 3 = 2, so each round shows the next item and wraps around.
        int pos = (int) (size % dataList.size());//pos表示头像下标
        HomePageHeadInfo.BaseItemBean itemBean = dataList.get(pos);
        // The group branch is chosen by the type of the list's first item, not by the face view.
        // It fills the three group avatar fields directly.
        if (dataList.get(0) instanceof HomePageHeadInfo.ResultBean.GroupItemBean) { //拼团
            // The round's pos is turned into a block of three items. With 5 items and pos 1, the
            // indexes are 3, 4 and 5 % 5 = 0, so blocks wrap around the list.
            int occupyIndex = 3;
            // 拼团头像效果，每次取3个头像，取模实现循环
            if (!TextUtils.isEmpty(dataList.get(pos * occupyIndex % dataList.size()).getHeadIcon())) {
                ImgLoader.display(getContext(), dataList.get(pos * occupyIndex % dataList.size()).getHeadIcon(), groupFace_1);
            } else {
                //如果头像为空，就使用默认的头像
                ImgLoader.display(getContext(), R.drawable.avatar_default, groupFace_1);
            }
            // With one or two items, the extra avatars are hidden. Their index still wraps to a
            // valid item, so they get an image even while gone.
            groupFace_2.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(dataList.get((pos * occupyIndex + 1) % dataList.size()).getHeadIcon())) {
                ImgLoader.display(getContext(), dataList.get((pos * occupyIndex + 1) % dataList.size()).getHeadIcon(), groupFace_2);
            } else {
                ImgLoader.display(getContext(), R.drawable.avatar_default, groupFace_2);
            }
            groupFace_3.setVisibility(dataList.size() > 2 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(dataList.get((pos * occupyIndex + 2) % dataList.size()).getHeadIcon())) {
                ImgLoader.display(getContext(), dataList.get((pos * occupyIndex + 2) % dataList.size()).getHeadIcon(), groupFace_3);
            } else {
                ImgLoader.display(getContext(), R.drawable.avatar_default, groupFace_3);
            }
        } else if (faceView instanceof ImageView) { //其他情况.这个是单个头像
            if (!TextUtils.isEmpty(itemBean.getHeadIcon())) {
                ImgLoader.display(getContext(), itemBean.getHeadIcon(), (ImageView) faceView);
            } else {
                ImgLoader.display(getContext(), R.drawable.avatar_default, (ImageView) faceView);
            }
        }
        // The remind text shows the item's status. For the full, non-remind list that status can
        // be null, and setText then shows empty text.
        if (remind instanceof TextView) {
            //首页标题下面的详情描述信息
            ((TextView) remind).setText(itemBean.getStatus());
        }
        //创建旋转动画，设置好动画的执行顺序
        new Rotate3D.Builder(getContext())
                .bindParentView(parentView)
                .bindPositiveView(iconView)
                .bindPositiveFollowViews(descParent)
                .bindNegativeView(faceView)
                .bindNegativeFollowViews(remind)
                .isNeedFollow(isNeedFollowAnimation)
                .bindDuring(HEAD_ANIMATION_DURING_TIME)
                .setAnimationListener(new Rotate3D.AnimationListener() {
                    @Override
                    public void onAnimationOpenStart(Animation animation) {
                        // With follow turned on, the description fades out as the flip opens and
                        // the remind text fades in as it closes.
                        if (isNeedFollowAnimation) {
                            descParent.startAnimation(getDescHideAnimation());//消失
                        }
                    }

                    @Override
                    public void onAnimationOpenEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationCloseStart(Animation animation) {
                        if (isNeedFollowAnimation) {
                            remind.startAnimation(getDescShowAnimation());//显示
                        }
                    }

                    @Override
                    public void onAnimationCloseEnd(Animation animation) {
                    }
                })
                .create().transform();
    }

    /**
     * Mirrors showContent with the roles swapped: callers pass the face as the positive view and
     * the icon as the negative one, and remind and descParent trade follow roles. This turns the
     * tile back from avatars to icon.
     */
    private void showIconMode(@Nonnull View parentView, @Nonnull View positiveView, @Nonnull View negativeView,
                              @Nonnull View descParent, @Nonnull View remind, boolean isNeedFollowAnimation) {

        new Rotate3D.Builder(getContext())
                .bindParentView(parentView)
                .bindPositiveView(positiveView)
                .bindPositiveFollowViews(remind)

                .bindNegativeView(negativeView)
                .bindNegativeFollowViews(descParent)
                .isNeedFollow(isNeedFollowAnimation)
                .bindDuring(HEAD_ANIMATION_DURING_TIME)
                .setAnimationListener(new Rotate3D.AnimationListener() {
                    @Override
                    public void onAnimationOpenStart(Animation animation) {
                        if (isNeedFollowAnimation) {
                            // The fades run in the opposite order to showContent: remind goes out
                            // first and the description comes back.
                            remind.startAnimation(getDescHideAnimation());
                        }
                    }

                    @Override
                    public void onAnimationOpenEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationCloseStart(Animation animation) {
                        if (isNeedFollowAnimation) {
                            descParent.startAnimation(getDescShowAnimation());
                        }
                    }

                    @Override
                    public void onAnimationCloseEnd(Animation animation) {
                    }
                })
                .create().transform();
    }

    /**
     * Chooses the flight tile's mode. It is called only from reactHomePageHeadInfo's flight
     * pipeline.
     */
    private void setSailStatus(int status) {
        if (status == HEAD_STATUS_REMIND) {
            isSailRemind = true;
        } else if (status == HEAD_STATUS_PROMPT) {
            isSailRemind = false;
        }
    }

    /**
     * Chooses the talk tile's mode, fed by the hotel items.
     */
    private void setSuShuoStatus(int status) {
        if (status == HEAD_STATUS_REMIND) {
            isTalkRemind = true;
        } else if (status == HEAD_STATUS_PROMPT) {
            isTalkRemind = false;
        }
    }

    /**
     * Chooses the yueban tile's mode.
     */
    private void setYueBanStatus(int status) {
        if (status == HEAD_STATUS_REMIND) {
            isYueBanRemind = true;
        } else if (status == HEAD_STATUS_PROMPT) {
            isYueBanRemind = false;
        }
    }

    /**
     * Chooses the group tile's mode.
     */
    private void setConveneStatus(int status) {
        if (status == HEAD_STATUS_REMIND) {
            isGroupRemind = true;
        } else if (status == HEAD_STATUS_PROMPT) {
            isGroupRemind = false;
        }
    }

    /**
     * 处理mainfragment界面数据
     * “title”的红色icon提醒区域
     * 拼团、约伴、酒店、航班
     */
    private void reactHomePageHeadInfo(HomePageHeadInfo.ResultBean resultBean) {
        // Saves the four raw lists, then runs four independent pipelines, one per tile. Each keeps
        // the items with a non-null status and sets that tile's mode on the main thread, bound to
        // the fragment's lifecycle.
        flightBean = resultBean.getFlightItem(); //实体数据
        yuebanBean = resultBean.getAboutItem();
        groupBean = resultBean.getGroupItem();
        talklBean = resultBean.getHotelItem();

        //过滤出来status不为空的数据
        Flowable.fromIterable(yuebanBean) //集合数据
                .compose(this.<HomePageHeadInfo.ResultBean.AboutItemBean>bindToLifecycle())//生命周期管理
                .filter(new Predicate<HomePageHeadInfo.ResultBean.AboutItemBean>() {
                    @Override
                    public boolean test(HomePageHeadInfo.ResultBean.AboutItemBean aboutItemBean) throws Exception {
                        // A status of null is dropped. An empty status string still counts and
                        // puts the tile into remind mode.
                        return aboutItemBean.getStatus() != null;//提示信息不为空
                    }
                })
                .toList() //过滤完后再转换为list
                .observeOn(AndroidSchedulers.mainThread())//需要在主线程上执行
                .subscribeOn(Schedulers.io())
                .compose(this.<List<HomePageHeadInfo.ResultBean.AboutItemBean>>bindToLifecycle())
                .subscribe(new Consumer<List<HomePageHeadInfo.ResultBean.AboutItemBean>>() {
                    @Override
                    public void accept(List<HomePageHeadInfo.ResultBean.AboutItemBean> aboutItemBeen) throws Exception {
                        // 请求成功后，在这里处理数据，提示信息

                        if (aboutItemBeen != null && !aboutItemBeen.isEmpty()) {
                            // The remind list is replaced only when the filtered list is
                            // non-empty. When it is empty the old list stays, but the flag goes
                            // false, so the tile uses the full list instead.
                            yuebanRemindList = aboutItemBeen;
                            //有提示信息则切换为提醒状态
                            setYueBanStatus(HEAD_STATUS_REMIND);
                        } else {
                            //无提示信息则切换为引导状态
                            setYueBanStatus(HEAD_STATUS_PROMPT);
                        }
                    }
                });

        // Flight pipeline. Same filter and switch, and it sets flightRemindList and isSailRemind.
        Flowable.fromIterable(flightBean)
                .compose(this.<HomePageHeadInfo.ResultBean.FlightItemBean>bindToLifecycle())
                .filter(new Predicate<HomePageHeadInfo.ResultBean.FlightItemBean>() {
                    @Override
                    public boolean test(HomePageHeadInfo.ResultBean.FlightItemBean flightItemBean) throws Exception {
                        return flightItemBean.getStatus() != null;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())//需要在主线程上执行
                .subscribeOn(Schedulers.io())
                .compose(this.<List<HomePageHeadInfo.ResultBean.FlightItemBean>>bindToLifecycle())
                .subscribe(new Consumer<List<HomePageHeadInfo.ResultBean.FlightItemBean>>() {
                    @Override
                    public void accept(List<HomePageHeadInfo.ResultBean.FlightItemBean> flightItemBeen) throws Exception {
                        // 请求成功后，在这里处理数据，提示信息
                        if (flightItemBeen != null && !flightItemBeen.isEmpty()) {
                            flightRemindList = flightItemBeen;
                            setSailStatus(HEAD_STATUS_REMIND);
                        } else {
                            setSailStatus(HEAD_STATUS_PROMPT);
                        }
                    }
                });

        // Group pipeline. It sets groupRemindList and isGroupRemind.
        Flowable.fromIterable(groupBean)
                .compose(this.<HomePageHeadInfo.ResultBean.GroupItemBean>bindToLifecycle())
                .filter(new Predicate<HomePageHeadInfo.ResultBean.GroupItemBean>() {
                    @Override
                    public boolean test(HomePageHeadInfo.ResultBean.GroupItemBean groupItemBean) throws Exception {
                        return groupItemBean.getStatus() != null;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())//需要在主线程上执行
                .subscribeOn(Schedulers.io())
                .compose(this.<List<HomePageHeadInfo.ResultBean.GroupItemBean>>bindToLifecycle())
                .subscribe(new Consumer<List<HomePageHeadInfo.ResultBean.GroupItemBean>>() {
                    @Override
                    public void accept(List<HomePageHeadInfo.ResultBean.GroupItemBean> groupItemBeen) throws Exception {
                        // 请求成功后，在这里处理数据，提示信息
                        if (groupItemBeen != null && !groupItemBeen.isEmpty()) {
                            groupRemindList = groupItemBeen;
                            setConveneStatus(HEAD_STATUS_REMIND);
                        } else {
                            setConveneStatus(HEAD_STATUS_PROMPT);
                        }
                    }
                });

        // Hotel items drive the talk tile. It sets talkRemindList and isTalkRemind.
        Flowable.fromIterable(talklBean)
                .compose(this.<HomePageHeadInfo.ResultBean.HotelItemBean>bindToLifecycle())
                .filter(new Predicate<HomePageHeadInfo.ResultBean.HotelItemBean>() {
                    @Override
                    public boolean test(HomePageHeadInfo.ResultBean.HotelItemBean hotelItemBean) throws Exception {
                        return hotelItemBean.getStatus() != null;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())//需要在主线程上执行
                .subscribeOn(Schedulers.io())
                .compose(this.<List<HomePageHeadInfo.ResultBean.HotelItemBean>>bindToLifecycle())
                .subscribe(new Consumer<List<HomePageHeadInfo.ResultBean.HotelItemBean>>() {
                    @Override
                    public void accept(List<HomePageHeadInfo.ResultBean.HotelItemBean> hotelItemBeen) throws Exception {
                        // 请求成功后，在这里处理数据，提示信息
                        if (hotelItemBeen != null && !hotelItemBeen.isEmpty()) {
                            talkRemindList = hotelItemBeen;
                            setSuShuoStatus(HEAD_STATUS_REMIND);
                        } else {
                            setSuShuoStatus(HEAD_STATUS_PROMPT);
                        }
                    }
                });

    }

    /**
     * 查询我的目的地数据
     */
    private void queryMyDestination() {
        // Loads the user's destinations, restores or picks the selected city, and through
        // updateDestination loads that city's users.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        APIClient.get("https://api.service.example/app/v2/destination/queryMyDestination", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading HUD appears only while the destination section has not been shown
                // yet. Once updateDestination makes it visible, later reloads run without the HUD.
                if (mMudidiRL.getVisibility() != View.VISIBLE) {
                    SimpleHUD.showLoadingMessage(getActivity(), true, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                // Dismissed before parsing, so a failed parse does not leave the HUD on screen.
                SimpleHUD.dismiss();
                HttpResp<List<DestinationCity>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<List<DestinationCity>>>() {
                        });
                if (resp.getResultCode() == 10000) {
                    List<DestinationCity> destinationCities = resp.getResult();
                    // The list is cleared only after a success code. mSelectCity keeps pointing at
                    // the old object until updateDestination replaces it.
                    mDestinationList.clear();
                    DestinationCity selectCity = null;
                    if (destinationCities.size() > 0) {
                        mDestinationList.addAll(destinationCities);
                        // The cache is written before selection, so it always mirrors the list
                        // just received.
                        saveCitySpData();

                        // 优先从缓存中取上次选中的目的地
                        String cacheCityCode = mPreferences.getString(SP_KEY_SELECT_DESTINATION_POST_CODE, null);
                        // For example, a cached code that matches the second city selects that
                        // city. A missing code, or one that matches nothing, falls back to the
                        // first city.
                        if (!TextUtils.isEmpty(cacheCityCode)) {
                            for (DestinationCity city : mDestinationList) {
                                if (TextUtils.equals(cacheCityCode, city.getPostCode())) {
                                    selectCity = city;
                                    break;
                                }
                            }
                        }
                        if (selectCity == null) { // 都没有则默认取第一条数据
                            selectCity = mDestinationList.get(0);
                        }
                    }
                    // Also called when the response is empty. selectCity is then null and
                    // updateDestination shows the empty layout.
                    updateDestination(true, selectCity);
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
     * 更新目的地信息
     *
     * @param isRefresh  是否需要刷新页面（请求其目的地城市id下面的头像列表）
     * @param selectCity 要更新的目的地城市数据
     */
    private void updateDestination(boolean isRefresh, DestinationCity selectCity) {
        // Stores the selection, then redraws the section from mDestinationList and mSelectCity. It
        // reloads users and saves the selection only when isRefresh is true.
        mSelectCity = selectCity;
        // Making the section visible also stops queryMyDestination from showing its loading HUD
        // from now on.
        mMudidiRL.setVisibility(View.VISIBLE);
        if (mDestinationList.size() > 0) {
            // 隐藏空布局
            mMudidiEmptyLL.setVisibility(View.GONE);
            mMudidiArrowIV.setVisibility(View.VISIBLE);
            mMudidiPlanTV.setVisibility(View.VISIBLE);
            mMudidiCityTV.setVisibility(View.VISIBLE);

            if (mSelectCity != null) {
                // The city label is the area name with a " · " prefix.
                mMudidiCityTV.setText(" · " + mSelectCity.getAreaName());
                // With no plan tip, the label falls back to the default string resource, the same
                // text deleteUserDestinationGoTime shows.
                if (TextUtils.isEmpty(mSelectCity.getPlanTimeTip())) {
                    mMudidiPlanTV.setText(ApplicationLike.getApplicationContext().getResources().getString(R.string.main_fragment_mudidi_date));
                } else {
                    mMudidiPlanTV.setText(mSelectCity.getPlanTimeTip());
                }

                // true persists the selection and reloads users. false only redraws the labels, as
                // updateUserDestinationGoTime does after a plan change.
                if (isRefresh) {
                    // 缓存当前选择的城市
                    mPreferences.edit().putString(SP_KEY_SELECT_DESTINATION_POST_CODE, mSelectCity.getPostCode()).apply();
                    queryHomePageTravelUsersOfCityV5(mSelectCity);
                }
            } else {
                // A non-empty list with no selection clears the cached selection.
                mPreferences.edit().putString(SP_KEY_SELECT_DESTINATION_POST_CODE, null).apply();
            }

        } else {
            // 显示空布局
            mMudidiEmptyLL.setVisibility(View.VISIBLE);
            // The no-friends tip is hidden too, so only the empty-destination layout shows.
            mMudidiFriendEmptyTV.setVisibility(View.GONE);

            mMudidiArrowIV.setVisibility(View.INVISIBLE);
            mMudidiPlanTV.setVisibility(View.INVISIBLE);
            mMudidiCityTV.setVisibility(View.INVISIBLE);
            // Without a city there are no users, so the footer that leads to the full list is
            // hidden.
            mFootView.setVisibility(View.INVISIBLE);
            mPreferences.edit().putString(SP_KEY_SELECT_DESTINATION_POST_CODE, null).apply();
            //清除头像数据
            mUserLists.clear();
            // The shared list was cleared just above, and the adapter must be told.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询目的地城市的用户列表，并交给TotooFriendAdapter显示
     */
    private void queryHomePageTravelUsersOfCityV5(DestinationCity city) {
        // Fetches the users for one city's postCode and drives the rows, the footer and the
        // no-friends tip.
        Map<String, String> params = new HashMap<>();
        params.put("postCode", city.getPostCode());
        APIClient.get("https://api.service.example/app/v2/travelFriends/queryHomePageTravelUsersOfCityV5", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // queryMyDestination may already be showing a HUD, so a second one is not opened.
                if (!SimpleHUD.isShowing()) {
                    SimpleHUD.showLoadingMessage(getActivity(), true, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                SimpleHUD.dismiss();
                HttpResp<UserInfoVO> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<UserInfoVO>>() {
                        });
                //请求状态码的判断
                if (resp.getResultCode() == 10000) {
                    List<UserInfoVO.UserList> list = resp.getResult().getList();
                    // A non-empty list fills the rows, shows the footer, hides the tip and returns
                    // early. An empty list shows the tip and then falls through to the clearing
                    // below. A non-success code also falls through, without touching the tip.
                    if (list != null && list.size() > 0) {
                        mUserLists.clear(); //先清零，以防万一
                        mUserLists.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mFootView.setVisibility(View.VISIBLE);
                        // 隐藏提示
                        mMudidiFriendEmptyTV.setVisibility(View.GONE);
                        // The only place the load time is set from the clock. onReLoad skips
                        // reloads for five minutes after this.
                        mLastLoadTime = System.currentTimeMillis();
                        return;
                    } else { // 显示提示
                        mMudidiFriendEmptyTV.setVisibility(View.VISIBLE);
                    }
                }
                // Clears rows left from the previous city, so a city with no users shows none of
                // them.
                mUserLists.clear();
                mAdapter.notifyDataSetChanged();
                mFootView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // A failure clears the rows like an empty result does, but leaves the tip as it
                // was.
                mUserLists.clear();
                mAdapter.notifyDataSetChanged();
                mFootView.setVisibility(View.INVISIBLE);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroyView() {
        // Order with a purpose: unbind the views, stop the ticker, reset the guard so the next
        // view can start a new ticker, and drop the handler's pending messages to end its
        // 1.5-second loop.
        super.onDestroyView();
        mBind.unbind();
        this.compositeDisposable.clear();
        isAnimationRunning = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Routes the clicks of all header and footer controls that were registered with this
        // listener.
        switch (v.getId()) {
            case R.id.rl_fragment_main_cajianerguo: // 按钮 偶遇
                toCajianActivity();
                break;
            case R.id.rl_fragment_main_jiudian: // 按钮 酒店
                MobclickAgent.onEvent(getActivity(), "dianjiss");
                startActivityForResult(new Intent(getActivity(), HotelStatusActivity.class), REQUEST_CODE_JIU_DIAN);
                break;
            case R.id.rl_fragment_main_zhiwenpeidui: // 按钮 指纹配对
                toFingerScanActivity();
                break;
            case R.id.rl_fragment_main_quweishej: // 按钮 组局

                toLandMainActivity();
                break;

            case R.id.tv_fragment_main_mudidi_empty_setting: // 目的地 设置按钮
                // Same request code as adding a city from the dialog, so both go through
                // onActivityResult's insert-or-select branch.
                AttentionCityGuideActivity.startForResult(getActivity(), false, REQUEST_CODE_DESTINATION);
                break;
            case R.id.rl_fragment_main_mudidi:  // 点击目的地列表进入列表页面
                // While the empty layout shows, tapping the section does nothing.
                if (mMudidiEmptyLL.getVisibility() != View.VISIBLE) {
                    toDestinationFriendActivity();
                    APIClient.reportClick("9.0.0");
                }
                break;
            case R.id.tv_fragment_main_mudidi_title: // 目的地标题
                // The title acts as a city click only while the city label is visible. Otherwise
                // it breaks, and when visible it falls through into the case below.
                if (mMudidiCityTV.getVisibility() != View.VISIBLE) {
                    break;
                }
                // 城市可见时与点击城市相同
            case R.id.tv_fragment_main_mudidi_city: //
                showDestinationSelectDialog(); // 显示其他目的地弹窗
                APIClient.reportClick("9.2.0");
                break;
            case R.id.tv_fragment_main_mudidi_plan: //出发计划显示
                if (mSelectCity != null) {
                    // A set plan (type above 0 with a tip) opens the edit/delete menu. Otherwise
                    // the date dialog opens straight away.
                    if (mSelectCity.getPlanType() > 0 && !TextUtils.isEmpty(mSelectCity.getPlanTimeTip())) {  // 点击可编辑或删除
                        showDeleteDialog();
                    } else {
                        showMeetStartTimeDialog();
                    }
                }
                break;
            case R.id.ll_main_fragment_footer: // 点击用户列表进入用户列表页面
                toDestinationFriendActivity();
                APIClient.reportClick("9.1.0");
                break;
            case R.id.rl_fragment_yueban_start: // 约伴
                APIClient.reportClick("2.0.0");
                AboutWithListActivity.startForResult(getActivity(), false, REQUEST_CODE_YUE_BAN);
                break;
            case R.id.rl_fragment_pingtuan_start://点击拼团按钮
                MobclickAgent.onEvent(getActivity(), "dianjizj");
                Intent intent = new Intent(getContext(), GroupListActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PING_TUAN);
                break;
        }
    }

    /**
     * 修改或删除目的地时间
     */
    protected void showDeleteDialog() {
        // Menu positions 0 and 1 have handlers. Position 2, cancel, has no case and only closes
        // the dialog.
        List<String> options = new ArrayList<>();
        options.add("修改计划");
        options.add("删除");
        options.add("取消");

        BottomMenuListDialog dialog = new BottomMenuListDialog(getContext(), options);
        // Index 1 is the delete entry.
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
                }
            }
        });
        dialog.show();
    }

    /**
     * 删除目的地时间
     */
    private void deleteUserDestinationGoTime() {
        // Clears the selected city's plan on the server, then resets it locally and saves it to
        // the cache.
        if (mSelectCity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSelectCity.getId()));
        APIClient.get("https://api.service.example/app/v2/destination/deleteUserDestinationGoTime", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(getContext(), true, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                SimpleHUD.dismiss();
                HttpResp<String> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<String>>() {
                        });
                // Checks mSelectCity again, since the selection could have changed while the
                // request was running. Plan type 0 with a null tip makes the next plan tap open
                // the date dialog.
                if (resp.getResultCode() == 10000 && mSelectCity != null) {
                    mSelectCity.setPlanType(0);
                    mSelectCity.setPlanTimeTip(null);
                    mMudidiPlanTV.setText(getString(R.string.main_fragment_mudidi_date));
                    saveCitySpData();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
            }
        });
    }

    //点击事件进入航班设置页面
    private void gotoAirLineActivity() {
        // Asks for the current flight detail and opens one of two screens, depending on the reply.
        APIClient.getAirLineDetail(null, 0, "", 0, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(getActivity(), true, true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();

                Toast.makeText(ApplicationLike.getApplicationContext(), "请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp<AirPlaneResp> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AirPlaneResp>>() {
                });

                //未设置航班
                if (resp.getResult() != null && resp.getResult().getType() == 0) {
                    Intent intent = new Intent(getContext(), AirportActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_AIR_LINE);

                } else {
                    //航班
                    Intent intent = new Intent(getActivity(), AirPlaneActivity.class);
                    // The cast needs AirPlaneResp to be Serializable. A null result goes through
                    // as a null extra.
                    intent.putExtra("EXTRA_DATA", (Serializable) resp.getResult());
                    startActivityForResult(intent, REQUEST_CODE_AIR_LINE);
                }
            }
        });
    }

    /**
     * 跳转到目的地好友列表页面
     */
    private void toDestinationFriendActivity() {
        // Does nothing without a selected city. The target screen gets the city id and the full
        // list.
        if (mSelectCity != null) {
            DestinationFriendActivity.startForResult(getActivity(), mSelectCity.getId(), mDestinationList, REQUEST_CODE_DESTINATION_FRIEND);
        }
    }

    /**
     * 显示选择日期弹框
     */
    private void showMeetStartTimeDialog() {
        // Precondition: mSelectCity is non-null. The switch reads it before any check, and both
        // callers reach this only after checking it.
        boolean isFormatDate = false;
        String goTime = null;
        // Example: planType 3 gives goTime "2" and isFormatDate false. Type 1 uses the stored plan
        // time as a date. Type 0 or an unknown type falls to default, where goTime stays null and
        // is replaced below by the current time in milliseconds.
        switch (mSelectCity.getPlanType()) {
            case 1: // 指定日期
                goTime = mSelectCity == null ? null : mSelectCity.getPlanTime();
                isFormatDate = true;
                break;
            case 2:
                goTime = "1";
                break;
            case 3: // 2个月内
                goTime = "2";
                break;
            case 4: // 3个月内
                goTime = "3";
                break;
            default:
                isFormatDate = true;
                break;
        }

        if (TextUtils.isEmpty(goTime)) {
            goTime = String.valueOf(Calendar.getInstance().getTimeInMillis());
        } else {
            // A non-empty value is trimmed before it goes to the dialog.
            goTime = goTime.trim();
        }
        MeetStartTimeDialog dialog = new MeetStartTimeDialog(getActivity(), isFormatDate, goTime);
        dialog.setTitle("设置时间");

        String other;
        other = "2个月内";
        String other1;
        other1 = "3个月内";
        // Turns on the dialog's two extra options. Their labels must match the strings compared in
        // otherItem below.
        dialog.updateOption(false, other, other1);
        dialog.setDialogItemListener(new MeetStartTimeDialog.OnDialogItemClickListener() {
            @Override
            public void timePicker(String time) {
                // A picked date is saved as type 1 with the time string.
                updateUserDestinationGoTime(1, time);
            }

            @Override
            public void otherItem(String otherItem, String item) {
                // The labels map to type 3 and type 4. Any other label saves nothing.
                if ("2个月内".equals(otherItem)) {
                    updateUserDestinationGoTime(3, null);
                } else if ("3个月内".equals(otherItem)) {
                    updateUserDestinationGoTime(4, null);
                }
            }
        });
        dialog.show();
    }

    /**
     * 更新目的地时间
     *
     * @param goTime 时间
     * @param type   1日期 3两个月内 4三个月内
     */
    private void updateUserDestinationGoTime(int type, String goTime) {
        // Sends the new plan and merges the server's reply into the matching list entry.
        if (mSelectCity == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(mSelectCity.getId()));
        params.put("type", String.valueOf(type));
        // goTime goes out only for type 1. The relative plans send only the type.
        if (!TextUtils.isEmpty(goTime)) {
            params.put("goTime", goTime);
        }
        APIClient.get("https://api.service.example/app/v2/destination/updateUserDestinationGoTime", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                SimpleHUD.showLoadingMessage(getActivity(), true, true);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp<DestinationCity> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<DestinationCity>>() {
                        });
                if (resp.getResultCode() == 10000) {
                    DestinationCity destinationCity = resp.getResult();
                    if (destinationCity != null) {
                        // The reply is merged into the list entry with the same id. The labels are
                        // redrawn, without reloading users, only when that entry is the selected
                        // city, and mSelectCity then points to that list entry.
                        for (DestinationCity city : mDestinationList) {
                            if (city.getId() == destinationCity.getId()) {
                                city.updateData(destinationCity);
                                if (mSelectCity != null && city.getId() == mSelectCity.getId()) {
                                    updateDestination(false, city);
                                }
                                break;
                            }
                        }
                        // Saves the cache after any non-null reply, even when no list entry
                        // matched its id.
                        saveCitySpData();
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
     * 显示目的地选择弹框
     */
    private void showDestinationSelectDialog() {
        // The dialog gets the current selection and the live list.
        DestinationSelectDialog selectDialog = new DestinationSelectDialog(getActivity(), true, mSelectCity, mDestinationList);
        selectDialog.setClickListener(new DestinationSelectDialog.OnItemClickListener() {
            @Override
            public void onSelectCity(DestinationCity selectCity) {
                // Picking the city that is already selected does nothing, so the same users are
                // not reloaded.
                if (selectCity != null && (mSelectCity == null || !TextUtils.equals(mSelectCity.getPostCode(), selectCity.getPostCode()))) {
                    updateDestination(true, selectCity); // 刷新头像列表
                }
            }

            @Override
            public void onAddCity() {
                Intent intent = new Intent(getActivity(), NewsDestinationActivity.class);
                // Comes back through REQUEST_CODE_DESTINATION, the same as the empty-layout
                // setting button.
                startActivityForResult(intent, REQUEST_CODE_DESTINATION);
            }

            @Override
            public void onManagerCity() {
                // Any successful return forces a full reload through
                // REQUEST_CODE_DESTINATION_MANAGER.
                DestinationListActivity.startForResult(getActivity(), mDestinationList, REQUEST_CODE_DESTINATION_MANAGER);
            }
        });
        selectDialog.show();
    }


    /**
     * Logs an analytics event, then checks login. With an empty user id it opens login, shows a
     * toast and finishes the host activity instead of opening the screen.
     */
    private void toCajianActivity() {
        //友盟统计
        MobclickAgent.onEvent(getActivity(), "meet_click");
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserId())) {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(getActivity(), CajianActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CA_JIAN);
    }

    /**
     * 跳转到指纹配对页面
     * 1.确认是否登录
     * 2.跳转到扫描界面
     */
    private void toFingerScanActivity() {
        // Same login gate as toCajianActivity, then opens the scan screen.
        MobclickAgent.onEvent(getActivity(), "fingerprint_click");
        if (TextUtils.isEmpty(UserConfig.getInstance().getUserId())) {
            startActivity(new Intent(getActivity(), UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(getActivity(), FingerScanActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FINGER_SCAN);
    }

    /**
     * 跳转到组局界面
     */
    private void toLandMainActivity() {
        // Opens without a login check. Its result leads to onReLoad.
        MobclickAgent.onEvent(getActivity(), "interestingsocial_click");
        Intent intent = new Intent(getActivity(), LandMainActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LAND_MAIN);
    }

    /**
     * 界面返回值处理
     *
     * @param requestCode 对应的目的界面原来申请的请求码
     * @param resultCode  新页面返回的状态码
     * @param data        新页面返回的数据
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Results are handled by request code. Destination and management results change the city
        // list, while the rest only ask for a throttled reload.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // With a postCode returned: an unknown code is inserted as a new city, a known code
            // that is not selected becomes the selection, and a known code that is already
            // selected changes nothing.
            case REQUEST_CODE_DESTINATION: // 新增目的地
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String postCode = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_POST_CODE");
                        String cityName = data.getStringExtra("com.evbevio.cyrivel.activity.mine.setting.EXTRA_CITY_NAME");
                        if (!TextUtils.isEmpty(postCode)) {
                            DestinationCity destinationCity = getDestinationCityForPostCode(postCode);
                            if (destinationCity == null) {
                                destinationCity = new DestinationCity();
                                destinationCity.setAreaName(cityName);
                                destinationCity.setPostCode(postCode);
                                if (mDestinationList.size() == 0) {
                                    // The empty layout is hidden straight away, before the insert
                                    // request returns.
                                    mMudidiEmptyLL.setVisibility(View.GONE);
                                }
                                insertMyDestination(destinationCity);
                            } else if (mSelectCity == null || !TextUtils.equals(mSelectCity.getPostCode(), destinationCity.getPostCode())) {
                                updateDestination(true, destinationCity);
                            }
                        }
                    }
                }
                break;
            case REQUEST_CODE_DESTINATION_MANAGER: // 目的地维护页面
            case REQUEST_CODE_DESTINATION_FRIEND: // 目的地好友页面
                if (resultCode == Activity.RESULT_OK) {
                    SimpleHUD.showLoadingMessage(getActivity(), true, true);
                    // Zeroing the load time makes onReLoad reload right away. queryMyDestination's
                    // callbacks then dismiss the HUD shown just above.
                    mLastLoadTime = 0;
                    onReLoad();
                }
                break;
            case REQUEST_CODE_YUE_BAN: // 约伴结果
            case REQUEST_CODE_JIU_DIAN: // 酒店结果
            case REQUEST_CODE_CA_JIAN: // 擦肩
            case REQUEST_CODE_FINGER_SCAN: // 指纹配对
            case REQUEST_CODE_LAND_MAIN: // 组局
            case REQUEST_CODE_PING_TUAN:
            case REQUEST_CODE_AIR_LINE:
                // These results reload only if the last user load is older than five minutes.
                onReLoad();
                break;
            default:
                break;
        }
    }

    /**
     * Linear search by postCode. It returns the first match, or null if there is none.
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
     * 插入目的地
     *
     * @param destination 要添加的目的地
     */
    private void insertMyDestination(DestinationCity destination) {
        // Adds a city on the server, merges it into the list and selects it.
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("postCode", destination.getPostCode());
        APIClient.get("https://api.service.example/app/v2/destination/insertMyDestination", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                // The HUD shows only when this is the first destination.
                if (mDestinationList.size() == 0) {
                    SimpleHUD.showLoadingMessage(getActivity(), true, true);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String json) {
                SimpleHUD.dismiss();
                HttpResp<DestinationCity> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<DestinationCity>>() {
                        });
                if (resp.getResultCode() == 10000) {
                    DestinationCity destinationCity = resp.getResult();
                    if (destinationCity != null) {
                        // A reply whose postCode is already in the list updates that entry and
                        // selects it, so the list gets no duplicate city.
                        DestinationCity destinationCityForPostCode = getDestinationCityForPostCode(destinationCity.getPostCode());
                        if (destinationCityForPostCode == null) {
                            mDestinationList.add(destinationCity);
                        } else {
                            destinationCityForPostCode.updateData(destinationCity);
                            destinationCity = destinationCityForPostCode;
                        }
                        saveCitySpData();
                        updateDestination(true, destinationCity);
                        return;
                    }
                }
                // Reached when the code is not a success or the result is null.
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

    /**
     * 缓存目的地城市
     */
    private void saveCitySpData() {
        // Serializes the whole list under one key. apply writes in the background without
        // blocking.
        mPreferences.edit().putString(SP_KEY_DESTINATION_CITY_PLAN_LIST, JSON.toJSONString(mDestinationList)).apply();
    }


    /**
     * 跳转回主页面执行的刷新逻辑
     */
    public void onReLoad() {
        // 60*5*1000 is 300000 ms, five minutes. With mLastLoadTime at 0 the check always passes,
        // and the isAdded check skips the reload once the fragment is detached.
        if (isAdded() && System.currentTimeMillis() - mLastLoadTime > 60 * 5 * 1000) {
            queryMyDestination();
        }
    }

    /**
     * Starts the ripple and stops it 3 seconds later. It must be called after onCreateView has
     * built the header.
     */
    public void showAnimation() {
        rippleAnimationView.startRippleAnimation();
        rippleAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                rippleAnimationView.stopRippleAnimation();
            }
        }, 3000);

    }

}
