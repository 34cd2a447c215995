/*
 * Hosts the app's five-tab home screen and starts most per-session background work once a
 * logged-in user reaches it. onCreate binds views, creates or restores the tab fragments, runs a
 * chain of runtime permission requests, and registers message listeners and one push channel
 * chosen by ROM. It also schedules a periodic location upload and starts two timers. A 2-second
 * timer tallies foreground time per tab, and on a fresh launch the tab with the strictly largest
 * stored time for today is opened. A 5-second poll turns the latest incoming chat message into a
 * popup. Deep-link URIs, level-promotion events and screenshots open other screens.
 */
package com.evbevio.cyrivel.activity.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.FlyDataActivity;
import com.evbevio.cyrivel.activity.ScreenShotActivity;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.main.found.FoundPageUnreadEvent;
import com.evbevio.cyrivel.activity.main.together.shell.TogetherFragmentShell;
import com.evbevio.cyrivel.activity.page2.hotel.HotelMainActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.MarkActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page4.groupbook.GroupInviteWebActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.CityImprintActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.page5.userAchievement.UserAchievementActivity;
import com.evbevio.cyrivel.activity.plus.diary.DiaryPreviewActivity;
import com.evbevio.cyrivel.activity.plus.travelPlan.TravelPlanSendActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.Destination;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.FansModel;
import com.evbevio.cyrivel.model.FollowDB;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.LevelPromotionInfo;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TimerCountInfo;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.receiver.AlarmManagerReceiver;
import com.evbevio.cyrivel.services.SchedulerService;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.NotificationsUtils;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.ScreenShotListenManager;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.UserLevelPromotionDialog;
import com.evbevio.cyrivel.view.widget.PushNotificationDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.network.protocol.response.Message;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements the Huawei client callbacks so registPushService can pass itself as connection and
 * failure listener, and Handler.Callback so delayed messages posted to mHandle land in
 * handleMessage. It also implements the dispatcher listener, so incoming chat messages reach
 * onReceiveChatMessage once registManagerListener has registered it.
 */
public class MainActivity extends BaseActivity implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener, Handler.Callback, IMessageDispatchListener {
    /**
     * Action string added, together with the system connectivity change action, to the filter
     * built in initBroadCastReceiver.
     */
    public static final String MAIN_ACTIVITY_REFTIP = "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION";
    /**
     * The five tab views below are bound by ButterKnife in onCreate. selectTab clears all five and
     * then selects the one matching the tab index, and setDoubleClickListener attaches double-tap
     * detectors to the first, second and fourth.
     */
    @BindView(R.id.radio_cyrivel)
    //默示 顶部首页的toto
    View radioCyrivel;
    @BindView(R.id.radio_discovery)
    //发现发现图片
    View radioDiscover;
    @BindView(R.id.radio_travel)
    //旅拍旅拍图片
    View radioTravel;
    @BindView(R.id.radio_message)
    //消息 图片
    View radioMessage;
    @BindView(R.id.radio_mine)
    //我的
    View radioMine;
    /**
     * Airplane icon of the travel tab; adjustPlaneView swaps its drawable between selected and
     * normal images on every tab switch instead of relying on view selection.
     */
    @BindView(R.id.icon_travel)
    //飞机
    GifImageView mTravelGiv;
    /**
     * Small red tip shown in place of the numeric badge when there are no unread messages but
     * redTipsCount is positive, as decided in setUnreadCount.
     */
    @BindView(R.id.red)
    //小红点提示
    ImageView mRedTip;
    /**
     * Toggled by updateShadeShow; it is hidden with INVISIBLE rather than GONE, so it keeps its
     * place in the layout while hidden.
     */
    @BindView(R.id.view_main_shade)
    //阴影
    View mShadeView;
    /**
     * Toggled by the public showUnReadRedDot, which callers outside this class use to flag unread
     * content on the mine tab.
     */
    @BindView(R.id.view_red_dot)
    //我的 右上角未读消息提示角标
    View mMineRedDotView;

    /**
     * Hidden when the travel tab or the container itself is tapped, and 20 seconds after a
     * SignInfo event through the HANDLE_TOOL_REMIND_BUTTON_GONE message.
     */
    @BindView(R.id.container_mind)
    View remindContainer;  //提醒的整个大控件 包括背景和里面的小加号


    /**
     * Positioned by adjustRemindView once it has been laid out; tapping it switches to the first
     * tab and then opens the hotel screen.
     */
    @BindView(R.id.iv_remind)
    ImageView mIvRemind;   //提醒  里面的小加号没背景

    /**
     * Numeric unread badge of the message tab; setUnreadCount sets its text, background drawable
     * and negative margins by digit count.
     */
    @BindView(R.id.unread)
    //会话有新消息
    TextView unreadTxt;

    /**
     * Fragments are created lazily by switchTab, or looked up by their tags after the activity is
     * recreated; a null field means that tab has not been added in this instance yet.
     */
    private TogetherFragmentShell fragment0;  //顶部的画面fragment
    private Fragment fragment1; //发现画面fragment
    private JourneyFragment fragment2; //旅程画面fragment
    private ConversationFragment fragment3;//消息画面fragment
    private FragmentMy fragment4;  //我的画面fragment
    private FragmentManager mFragmentManager;
    /**
     * Index of the tab last passed to switchTab. The foreground timer reads it to decide which
     * counter grows, and onActivityResult reads it to pick the fragment that gets the result.
     */
    private int currentIndex = 0;
    /**
     * Tab indices, in the order of the bottom bar views and of the fragment fields fragment0 to
     * fragment4.
     */
    private final static int INDEX_CYRIVEL = 0;
    private final static int INDEX_DISCOVER = 1;
    private final static int INDEX_TRAVEL = 2;
    private final static int INDEX_MESSAGE = 3;
    private final static int INDEX_MINE = 4;
    /**
     * Handler message codes handled in handleMessage; they share mHandle with
     * WHAT_SHOW_LEVE_DIALOG, so their values must stay distinct from it.
     */
    private final static int HANDLE_TOOL_REMIND_BUTTON_GONE = 10002;

    /**
     * Static so it is shared across instances. registPushService builds it on EMUI devices,
     * onStart connects it while no Huawei push token is stored, and onDestroy disconnects it and
     * sets it back to null.
     */
    public static HuaweiApiClient client;
    /**
     * Double-tap detectors created in setDoubleClickListener and fed by MainTouchListener for the
     * first, second and fourth tab views.
     */
    GestureDetector gesture_cyrivel;
    GestureDetector detector_discover;
    GestureDetector detector_message;

    /**
     * Tag values are zero-based while the constant names are one-based: TAG_FRAGMENT_1 tags
     * fragment0 and TAG_FRAGMENT_5 tags fragment4.
     */
    public static final String TAG_FRAGMENT_1 = "fragment0";
    public static final String TAG_FRAGMENT_2 = "fragment1";
    public static final String TAG_FRAGMENT_3 = "fragment2";
    public static final String TAG_FRAGMENT_4 = "fragment3";
    public static final String TAG_FRAGMENT_5 = "fragment4";
    /**
     * Read once in onCreate. It is used for request parameters, push aliases, the stored
     * previous-user check and the userId parameter that changeUrl appends.
     */
    private String userId;  //用户id

    /**
     * Request code passed with the image capture intent that is launched once camera permission is
     * granted.
     */
    public static final int REQUEST_FOR_SNAPSHOT = 8001;  //拍照

    /**
     * Rebuilt by saveTimerData on each counted timer tick and written to preferences in onPause.
     * It stays null until the first counted tick, so an earlier pause writes nothing.
     */
    private TimerCountInfo timerCountInfo;  //计时
    /**
     * Per-user preference file named by SPUtils from the user id. It holds the tab timer JSON,
     * screen size, score and city-choice values.
     */
    private SharedPreferences mPreferences;
    /**
     * Key under which onPause stores the JSON form of timerCountInfo and from which initTimerTask
     * reads it back on the next fresh launch.
     */
    public static final String SP_MAINACTIVITY_TAB_CHECK_KEY = "SP_MAINACTIVITY_TAB_CHECK_KEY";

    /**
     * Timer and task created by startTimer and cancelled by destroyTimer, which onDestroy calls.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Foreground time per tab for the current day. Each 2-second tick adds 2 to the counter of the
     * current tab, capped at 10 * 60 * 1000 = 600000. initTimerTask sets all three to 0 when the
     * stored day differs from today.
     */
    private long timeCountMain;   //首页停留计时
    private long timeCountDiscovery;   //发现页停留计时
    private long timeCountTravel;    //旅程页停留计时
    /**
     * Created on the main thread with this activity as its callback, so queued messages run in
     * handleMessage on the main thread; onDestroy removes all of its pending messages and
     * runnables.
     */
    Handler mHandle = new Handler(this);
    /**
     * Message code that makes handleMessage show the level dialog for mLeveInfo.
     */
    private static final int WHAT_SHOW_LEVE_DIALOG = 10003;
    /**
     * Pending level-promotion flags, set when an event arrives while another screen is on top. The
     * great flag makes onResume show the dialog once. When the little flag is set, switching to
     * the travel tab clears both.
     */
    private boolean mHasUnReadGreatLevelInfo;
    private boolean mHasUnReadLittleLevelInfo;
    /**
     * Most recent level event received in the foreground; showLevelDialog reads it from
     * handleMessage and from onResume.
     */
    private LevelPromotionInfo mLeveInfo;

    /**
     * Popup currently built for a chat message. showPushForType dismisses and replaces it for each
     * new message, so at most one is kept.
     */
    private PushNotificationDialog mNotificationDialog;
    /**
     * Latest chat message handed over by onReceiveChatMessage. The 5-second poll clears it once
     * its popup has been shown; a newer message overwrites it before that.
     */
    private Message currentMsg;

    /**
     * Holds the polling observer so onDestroy can stop the 5-second interval by clearing it.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Message whose popup was shown last; the poll skips a stored row whose id equals its sid, so
     * the same message does not pop twice.
     */
    private Message lastMsg;
    /**
     * Period of the location upload alarm or job: 5 * 60 * 1000 = 300000 ms, five minutes.
     */
    private static final int TIME_PER_JOB = 5 * 60 * 1000;
    public static final String UPDATE_CONTACTS_NUM = "UPDATE_CONTACTS_NUM";

    /**
     * Unread marker on the discovery tab, toggled by FoundPageUnreadEvent.
     */
    private View foundPageUnReadStatus;
    /**
     * Created in observableScreenShot near the end of onCreate and stopped in onDestroy.
     */
    private ScreenShotListenManager mScreenShotListenManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first, so a user without a token is sent to the login screen and this activity is
        // finished.
        checkUserLogin();
        Window window = getWindow();
        if (window != null) {
            window.setFormat(PixelFormat.TRANSLUCENT);
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registering here lets the @Subscribe methods below receive SignInfo, LevelPromotionInfo,
        // share and discovery-unread events; onDestroy unregisters only if still registered.
        EventBus.getDefault().register(this);
        foundPageUnReadStatus = findViewById(R.id.v_found_unread_status);
        userId = UserConfig.getInstance().getUserId();


        // Must be set before initTimerTask and saveScreenWidthHeight, which both read this
        // per-user file.
        mPreferences = getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE);
        // Needed before initTimerTask, whose switchTab calls open fragment transactions on it.
        mFragmentManager = getSupportFragmentManager();
        adjustRemindView();  //调整与主页的提示语
        saveUserInfo();  //保存用户信息数据到本地
        setDoubleClickListener();
        // On a fresh start initTimerTask picks and opens the first tab. After recreation the
        // FragmentManager has already restored the fragments, so they are only looked up by tag
        // and no tab is switched here.
        if (null == savedInstanceState) {
            initTimerTask();  //初始化计时器
        } else {
            fragment0 = (TogetherFragmentShell) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_1);
            fragment1 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_2);
            fragment2 = (JourneyFragment) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_3);
            fragment3 = (ConversationFragment) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_4);
            fragment4 = (FragmentMy) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_5);
        }
        // Starts the permission chain. initUserData runs from it once phone state permission is
        // granted, or directly below API 23.
        checkMutiPermissions();

        initBroadCastReceiver();

        // Runs after userId is read, because it compares userId with the previous user stored in
        // preferences.
        isCleanDetination();
        registManagerListener();
        registPushService();  //注册个推 小米 华为 推送服务
        startJobSchedualService();
        startLocation();    //启动高德定位
        // Clears the new-user sign-up flag in the shared cyrivel preferences once a logged-in user
        // reaches this screen.
        SharedPreferences sp = getSharedPreferences("cyrivel", MODE_PRIVATE);
        boolean signedInBelow = sp.getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
        if (signedInBelow && !TextUtils.isEmpty(userId)) {
            sp.edit().putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false).apply();
        }

        // A login extra equal to cyrivel opens the travel plan screen on top of the tabs right
        // away.
        String from = getIntent().getStringExtra("login");
        if ("cyrivel".equals(from)) {
            startActivity(new Intent(this, TravelPlanSendActivity.class));
        }

        obtainMyDigTrapCount();
        checkVersion();
        deleteOldVersionApk();  //删除旧版本的apk安装文件
        Utils.syncCloudAlbum(this);  //同步云相册的数据
        saveScreenWidthHeight();  //保存屏幕的宽度和高度
        queryUserSesameLetter();  //芝麻信用
        // Records in the per-user preferences that the attention city choice has been made.
        mPreferences.edit().putBoolean("IS_HAS_CHOOSE_ATTENTION_CITY", true).apply();
        // Handles a deep link that launched this activity; links arriving later come through
        // onNewIntent.
        fromWebJump(getIntent().getData());   //处理H5网页的跳转

        // Must exist before startPolling, which adds its observer to it.
        mCompositeDisposable = new CompositeDisposable();
        startPolling();

        // Starts the 2-second tab timer; it also runs after recreation, when initTimerTask was
        // skipped and currentIndex is still 0.
        startTimer();
        checkOpenGps();  //检查是否打开了GPS

        observableScreenShot();  //截屏相关操作

    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    /**
     * Fetches the user's detail record and copies its verification status, certification text and
     * medal value into UserConfig, then saves it. A response with another result code or a null
     * result changes nothing.
     */
    private void saveUserInfo() {
        String url = "https://api.travelapp.example/travel/app//v2/userInfo/queryUserInfoDetail";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("currentLoginUserId", userId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                HttpResp<UserModel> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserModel>>() {
                });
                if (null != resp && resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    UserModel userModel = resp.getResult();
                    if (null != userModel) {
                        String ifBoundVocational = userModel.getIfBoundVocational();
                        String ifBoundIdentityCar = userModel.getIfBoundIdentityCar();
                        String certificationInfo = userModel.getCertificationInfo();
                        String ifBoundCelebrity = userModel.getIfBoundCelebrity();
                        int celebrityMedal = userModel.getCelebrityMedal();
                        //认证状态为空时默认为 "0"
                        if (TextUtils.isEmpty(ifBoundVocational)) {
                            ifBoundVocational = "0";
                        }
                        if (TextUtils.isEmpty(ifBoundIdentityCar)) {
                            ifBoundIdentityCar = "0";
                        }
                        if (TextUtils.isEmpty(ifBoundCelebrity)) {
                            ifBoundCelebrity = "0";
                        }
                        // Certification text defaults to an empty string, while the three status
                        // fields default to "0".
                        if (TextUtils.isEmpty(certificationInfo)) {
                            certificationInfo = "";
                        }
                        UserConfig uc = UserConfig.getInstance();
                        uc.setBandIdentityStatus(ifBoundIdentityCar);
                        uc.setIfBoundVocational(ifBoundVocational);
                        uc.setBandCelebrityStatus(ifBoundCelebrity);
                        uc.setBandCelebrityDetails(certificationInfo);
                        uc.setCelebrityMedal(celebrityMedal);
                        uc.save(mContext);
                    }
                }
            }
        });
    }

    /**
     * Chooses the opening tab on a fresh start from the per-tab times stored for today. The
     * message tab is switched to first so that fragment3 exists, because setUnreadCount returns
     * early while it is null. The chosen tab is switched to right after, which hides the message
     * fragment again.
     */
    private void initTimerTask() {
        String key = mPreferences.getString(SP_MAINACTIVITY_TAB_CHECK_KEY, null);
        LogUtil.d("Timer计时", "onCreate/timer=" + key);
        int indexTab = INDEX_CYRIVEL;  //默认为顶部的画面
        if (!TextUtils.isEmpty(key)) {
            // The stored value is the JSON that onPause wrote from timerCountInfo.
            TimerCountInfo savedInfo = JSONObject.parseObject(key, TimerCountInfo.class);
            String currentDayTime = DateUtil.formatTimeStr(new Date().getTime());
            String oldDayTime = savedInfo.getTimeDay();
            // A different day string means the stored times are from an earlier day: the counters
            // are set to 0 and the first tab opens.
            if (!oldDayTime.equals(currentDayTime)) {
                timeCountMain = 0;
                timeCountDiscovery = 0;
                timeCountTravel = 0;
                switchTab(INDEX_MESSAGE);
                switchTab(indexTab);
            } else {
                long timeMainStore = savedInfo.getTimeMain();
                long timeDiscoverStore = savedInfo.getTimeDiscover();
                long timeTravelStore = savedInfo.getTimeTravel();
                switchTab(INDEX_MESSAGE);
                // Only a strict maximum wins. Example: main 300, discover 120, travel 40 opens the
                // first tab, and discover 200, travel 200, main 10 has no strict winner, so the
                // else branch opens the first tab as well.
                if (timeMainStore > timeDiscoverStore && timeMainStore > timeTravelStore) {
                    indexTab = INDEX_CYRIVEL;
                    radioCyrivel.setSelected(true);
                } else if (timeDiscoverStore > timeMainStore && timeDiscoverStore > timeTravelStore) {
                    indexTab = INDEX_DISCOVER;
                    radioDiscover.setSelected(true);
                } else if (timeTravelStore > timeMainStore && timeTravelStore > timeDiscoverStore) {
                    indexTab = INDEX_TRAVEL;
                    radioTravel.setSelected(true);
                } else {
                    indexTab = INDEX_CYRIVEL;
                    radioCyrivel.setSelected(true);
                }
                switchTab(indexTab);
            }
        } else {
            switchTab(INDEX_MESSAGE);
            switchTab(indexTab);
            radioCyrivel.setSelected(true);
        }
    }

    /**
     * An empty token counts as logged out.
     */
    private void checkUserLogin() {
        if (TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
            Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Only on EMUI, with no Huawei push token stored yet and a client built: connecting leads
        // to onConnected, which requests the token.
        if (RomUtils.isEMUI() && TextUtils.isEmpty(ApplicationLike.getInstance().getHWPushToken()) && client != null) {
            LogUtil.i("IM", "连接华为服务器获取token");
            client.connect(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A flag extra opens the message tab and a circle-share extra opens the first tab; any
        // data URI is then handled as a deep link, as in onCreate.
        if (intent.hasExtra("flag")) {  //表示消息
            switchTab(INDEX_MESSAGE);

        } else if (intent.hasExtra("ShareInfoToCircleActivity_SHARE_TO_CIRLE")) { //好友圈
            switchTab(INDEX_CYRIVEL);
        }
        Uri data = intent.getData();
        fromWebJump(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the keep-alive broadcast on every resume, with the caller named in the reason
        // extra.
        Intent intent = new Intent("com.evbevio.cyrivel.receiver.action.KEEP_LIVE");
        intent.putExtra("reason", "MainActivity onResume");
        sendBroadcast(intent);
        // While mock locations are allowed, a non-cancelable dialog points to developer settings
        // and the method returns. APK cleanup and the deferred level dialog then wait for a later
        // resume.
        if (Utils.getAllowMockLocation(getApplicationContext())) {  //是否允许模拟位置
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(getString(R.string.close_simulation_location));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    MainActivity.this.startActivity(intent);
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
            return;
        }

        deleteOldVersionApk();  //删除旧版本的安装包apk
        // Shows a level dialog deferred while another screen was on top, clearing the flag first
        // so it appears once.
        if (mHasUnReadGreatLevelInfo) {
            mHasUnReadGreatLevelInfo = !mHasUnReadGreatLevelInfo;
            showLevelDialog(mLeveInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandle) {
            // Removes pending remind-hide and level-dialog messages and any queued 4-second popup
            // dismiss runnable.
            mHandle.removeCallbacksAndMessages(null);
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregistering from the dispatcher stops onReceiveChatMessage calls for this instance.
        MessageDispatcher.getInstance().unregister(this);
        if (null != mCompositeDisposable) {
            mCompositeDisposable.clear();
        }
        destroyTimer();
        if (null != client) {
            // The static client is cleared, so onStart of a later instance skips connecting until
            // registPushService builds a new one.
            client.disconnect();
            client = null;
        }
        //清理截屏相关资源
        mScreenShotListenManager.stopListen();
    }

    @Override
    public void onConnected() {
        LogUtil.i("IM", "华为服务连接成功");
        // A missing push API is reported to analytics and nothing else is done.
        if(HuaweiPush.HuaweiPushApi == null){
            MobclickAgent.reportError(mContext,"HuaweiPush.HuaweiPushApi is null");
        }else {
            //开启通知信息接收
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the shared thread pool rather than on the main thread.
                    HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(client, true);
                }
            });

            //然后进行获取token操作
            HuaweiPush.HuaweiPushApi.getToken(client).setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                    LogUtil.i("IM", "华为TokenResult:" + result);
                }
            });
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        //华为服务连接断开时运行的程序
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtil.e("IM", "华为服务器连接失败:" + connectionResult.getErrorCode());
    }


    @Override
    public boolean handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case WHAT_SHOW_LEVE_DIALOG:
                showLevelDialog(mLeveInfo);
                break;
            case HANDLE_TOOL_REMIND_BUTTON_GONE:
                remindContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Returning false lets the Handler also call its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }

    /**
     * 此监听器在子线程中
     */
    @Override
    public void onReceiveChatMessage(final Message message) {
        // The field is written on the main thread, where the 5-second poll also reads it. Only the
        // newest message is kept, so one not yet popped is overwritten.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentMsg = message;
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(Message message) {

    }

    /**
     * Opens the chat screen for a tapped popup, starting it from whatever activity is current. A
     * positive group id leads to group chat, isFriend 0 to the stranger chat, and anything else to
     * the friend chat. A group message without group JSON opens nothing.
     */
    private void showPushMessage(Message message) {
        int groupId = message.getGroupId();
        if (groupId > 0) {
            org.json.JSONObject groupJSON = message.getGroupJSON();
            if (groupJSON == null) {
                return;
            }
            //是否免打扰    1：是
            int settDisturb = groupJSON.optInt("settDisturb", 0);
            //免打扰
            if (settDisturb == 1) {
                //全员消息或者@消息
                if (message.getType() == MessageType.TYPE_GROUP_ALL.ordinal()) {
                    //群组全员消息
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), GroupChatActivity.class);
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", message.getGroupId());
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN", false);
                    NotificationsUtils.pushStartActivity(AppManager.getAppManager().currentActivity(), intent);
                } else if (message.getType() == MessageType.TYPE_AT.ordinal()) {
                    //群组@消息
                    Intent intent = new Intent(AppManager.getAppManager().currentActivity(), GroupChatActivity.class);
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", message.getGroupId());
                    intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN", false);
                    NotificationsUtils.pushStartActivity(AppManager.getAppManager().currentActivity(), intent);
                }
            } else {
                // Without do-not-disturb, any group message opens the group chat.
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), GroupChatActivity.class);
                intent.putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", message.getGroupId());
                intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_NEW_JOIN", false);
                NotificationsUtils.pushStartActivity(AppManager.getAppManager().currentActivity(), intent);
            }
        } else {
            // The stranger chat receives the sender id as a string and the chat_from value from
            // the ext JSON, 0 when that JSON is absent or lacks the key.
            if (message.getIsFriend() == 0) {  //陌生人
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), StrangerChatActivity.class);
                int formUser = message.getFromUser();
                String fromImage = message.getFromImage();
                String fromNick = message.getFromNick();
                intent.putExtra("friendId", String.valueOf(formUser));
                intent.putExtra("friendHeadIcon", fromImage);
                intent.putExtra("friendName", fromNick);
                org.json.JSONObject extJSON = message.getExtJSON();
                int chatFrom = 0;
                if (extJSON != null) {
                    chatFrom = extJSON.optInt("chat_from");
                }
                intent.putExtra("EXTRA_CHAT_FROM", chatFrom);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                NotificationsUtils.pushStartActivity(AppManager.getAppManager().currentActivity(), intent);
            } else {
                Intent intent = new Intent(AppManager.getAppManager().currentActivity(), ChatActivity.class);
                int fromUser = message.getFromUser();
                String fromImage = message.getFromImage();
                String fromNick = message.getFromNick();
                // The friend chat uses different extra keys (friendjid, friendname, friendimg)
                // from the stranger chat.
                intent.putExtra("friendjid", String.valueOf(fromUser));
                intent.putExtra("friendname", fromNick);
                intent.putExtra("friendimg", fromImage);
                NotificationsUtils.pushStartActivity(AppManager.getAppManager().currentActivity(), intent);
            }
        }
    }

    /**
     * Decides whether a chat message gets a popup. The listed message types return at once.
     * Nothing pops while a chat or settings screen is anywhere in the activity stack, or when
     * NotificationsUtils disallows in-app popups.
     */
    private void showPushDialog(Message message) {
        if (message.getType() == MessageType.TYPE_GROUP_ALL.ordinal()
                || message.getType() == MessageType.TYPE_TEXT_CHAJIAN.ordinal()
                || message.getType() == MessageType.TYPE_TIP.ordinal()
                || message.getType() == MessageType.TYPE_XT_LINGDI.ordinal()
                || message.getType() == MessageType.TYPE_XT_MSG.ordinal()
                || message.getType() == MessageType.TYPE_XT_XINGCHENG.ordinal()
                || message.getType() == MessageType.TYPE_NOTIFY_MESSAGE.ordinal()
                || message.getType() == MessageType.TYPE_XT_XINGCHENG.ordinal()
                || message.getType() == MessageType.TYPE_GIFT_GOODS.ordinal()
                ) {
            return;
        }
        // Empty branch: with any of these screens in the stack no popup is shown.
        if (AppManager.isActivityListExist(StrangerChatActivity.class, GroupChatActivity.class, ChatActivity.class, SettingActivity.class)) {

        } else {
            if (NotificationsUtils.isShowDialogInActivity(mContext)) {
                // A group message missing its group JSON is dropped without a popup.
                if (message.getGroupId() > 0) {
                    org.json.JSONObject groupJSON = message.getGroupJSON();
                    if (groupJSON == null) {
                        return;
                    }
                    //是否免打扰    1：是
                    int settDisturb = groupJSON.optInt("settDisturb", 0);
                    //免打扰
                    if (settDisturb == 1) {
                        //全员消息或者@消息
                        if (message.getType() == MessageType.TYPE_GROUP_ALL.ordinal()) {
                            //群组全员消息
                            showPushForType(message);
                        } else if (message.getType() == MessageType.TYPE_AT.ordinal()) {
                            //群组@消息
                            if (Utils.checkIsAtMe(message)) {
                                showPushForType(message);
                            }
                        }
                    } else {
                        showPushForType(message);
                    }
                } else {
                    showPushForType(message);
                }
            }
        }
    }

    /**
     * Keeps at most one popup. A dialog that is showing is dismissed and dropped before a new one
     * is built. If the dismiss throws, currentMsg is cleared and the error is logged, but a new
     * dialog is still created.
     */
    private void showPushForType(Message message) {
        if (mNotificationDialog == null) {
            creatDialogAndShow(message);
        } else if (mNotificationDialog.isShowing()) {
            try {
                mNotificationDialog.dismiss();
                mNotificationDialog = null;
            } catch (Exception e) {
                currentMsg = null;
                LogUtil.d("PushCrash", "pushError = " + e.getMessage());
            }
            creatDialogAndShow(message);
        } else {
            creatDialogAndShow(message);
        }
    }

    private void creatDialogAndShow(final Message message) {
        // The dialog is attached to the app's current foreground activity, not to this one, so it
        // appears over whichever screen is open.
        final Activity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A finishing activity cannot host a new dialog window, so nothing is built.
        if (activity.isFinishing()) {
            return;
        }
        mNotificationDialog = new PushNotificationDialog(activity, message);
        // Checks the current activity again after construction. If it changed meanwhile, the built
        // dialog is not shown but stays in mNotificationDialog.
        if (activity != ApplicationLike.getInstance().getCurrentActivity()) {
            return;
        }
        mNotificationDialog.setPushJumpListener(new PushNotificationDialog.PushJumpListener() {

            @Override
            public void jump(Message mes) {
                showPushMessage(mes);
            }

            @Override
            public void dismiss() {

            }
        });
        // Without a window the dialog cannot be shown, so the method returns.
        if (mNotificationDialog.getWindow() == null) {
            return;
        }
        try {
            mNotificationDialog.show();
            // Auto-dismisses the popup after 4000 ms unless it is already gone; onDestroy removes
            // this runnable if it is still pending.
            mHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mNotificationDialog != null && mNotificationDialog.isShowing()) {
                        try {
                            mNotificationDialog.dismiss();
                        } catch (Exception e) {
                            currentMsg = null;
                            LogUtil.d("PushCrash", "pushError = " + e.getMessage());
                        }
                    }
                }
            }, 4000);
        } catch (Exception e) {
            currentMsg = null;
            LogUtil.d("PushCrash", "pushError = " + e.getMessage());
        }
    }


    /**
     * Updates the message tab badge, doing nothing until the badge is bound and the message
     * fragment exists. Counts of 100 or more read 99+. The background and right margin grow with
     * the digit count: at density 3, a count of 7 gets margins top -15 and right -24 px, 42 gets
     * right -42, and 150 gets right -60.
     */
    public void setUnreadCount(int count, int redTipsCount) {
        if (null == unreadTxt || null == fragment3) {
            return;
        }
        String unreadTxtStr;
        if (count >= 100) {
            unreadTxtStr = "99+";
        } else {
            unreadTxtStr = String.valueOf(count);
        }
        // Zero or negative counts hide the number and show the small red tip instead when
        // redTipsCount is positive.
        if (count <= 0) {
            unreadTxt.setVisibility(View.GONE);
            mRedTip.setVisibility(0 < redTipsCount ? View.VISIBLE : View.GONE);
        } else {
            unreadTxt.setText(unreadTxtStr);
            unreadTxt.setVisibility(View.VISIBLE);
            mRedTip.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) unreadTxt.getLayoutParams();
            float density = Utils.getScreenDensity(this);
            if (count < 10) {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian1);
                layoutParams.setMargins(0, (int) (-5 * density), (int) (-8 * density), 0);
            } else if (count < 100) {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian2);
                layoutParams.setMargins(0, (int) (-5 * density), (int) (-14 * density), 0);
            } else {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian3);
                layoutParams.setMargins(0, (int) (-5 * density), (int) (-20 * density), 0);
            }
            unreadTxt.setLayoutParams(layoutParams);
        }
    }

    public void showUnReadRedDot(boolean show) {
        mMineRedDotView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Listens for new screenshots through the application context. Each shot taken while the app
     * is in the foreground opens the screenshot screen with the image path, started from the
     * current activity.
     */
    private void observableScreenShot() {
        mScreenShotListenManager = ScreenShotListenManager.newInstance(ApplicationLike.getApplicationContext());
        mScreenShotListenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(Context mContext, String imagePath) {
                        if (Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                            showScreedShotDialog(imagePath);
                        }
                    }

                }
        );

        mScreenShotListenManager.startListen();
    }

    private void showScreedShotDialog(String imagePath) {
        ScreenShotActivity.actionStart(ApplicationLike.getInstance().getCurrentActivity(), imagePath);
    }

    /**
     * 每5秒检查一次是否需要弹出新消息提示
     */
    private void startPolling() {
        DisposableObserver<Long> timerObserver_audio = getTimerObserver();
        // Both subscription and delivery use the main thread, so onNext runs on the same thread as
        // the field write in onReceiveChatMessage.
        Observable.interval(5000, TimeUnit.MILLISECONDS).
                subscribeOn(AndroidSchedulers.mainThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(timerObserver_audio);
        mCompositeDisposable.add(timerObserver_audio);
    }

    /**
     * Each tick pops currentMsg only when the app is in the foreground, no chat screen is in the
     * stack, and the message is found stored under its sid. It must also differ from lastMsg and
     * still be unread. If the row is not stored yet, currentMsg stays and the next tick tries
     * again. A message already read stays in currentMsg without popping until a newer one replaces
     * it.
     */
    private DisposableObserver<Long> getTimerObserver() {
        return new DisposableObserver<Long>() {

            @Override
            public void onNext(@NonNull Long aLong) {
                if (Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                    if (AppManager.isActivityListExist(StrangerChatActivity.class, GroupChatActivity.class, ChatActivity.class)) {

                    } else {
                        if (currentMsg == null) {
                            return;
                        }
                        //确认消息已入库且未读
                        ChatDb query = MessageManager.getInstance(getApplication()).query(currentMsg.getSid());
                        if (query != null) {
                            // Skips the row whose id equals lastMsg's sid, so a popped message
                            // does not pop again.
                            if (lastMsg != null && !TextUtils.isEmpty(lastMsg.getSid()) && !TextUtils.isEmpty(query.getId())) {
                                if (lastMsg.getSid().equals(query.getId())) {
                                    return;
                                }
                            }
                            String sid = currentMsg.getSid();
                            if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(query.getId())) {
                                if (sid.equals(query.getId())) {
                                    if (query.getIsRead() == 0) {
                                        showPushDialog(currentMsg);
                                        lastMsg = currentMsg;
                                        currentMsg = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    //处理链接的方法
    private void fromWebJump(Uri uri) {
        // Routes a deep-link URI to a screen by its type query parameter, 1 to 10. A null URI and
        // unknown types do nothing. Several types skip the jump when their id parameter is empty.
        // Parse failures in types 3, 4 and 10 are caught.
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String allParams = uri.getQuery();
        String type = uri.getQueryParameter("type");
        LogUtil.d("H5_APP", "scheme = " + scheme + "/host=" + host + "/allParams=" + allParams);
        if ("1".equals(type)) {  //跳转到个人主页
            String userId = uri.getQueryParameter("userId");
            HomePageActivity.actionStart(mContext, userId);
        } else if ("2".equals(type)) {  //跳转到专题的网页
            String webUrl = uri.toString();
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            // Takes everything after the first url= in the raw link, without URL decoding, so any
            // parameters after it belong to the target: a link ending in url=page?a=1 yields
            // page?a=1.
            String url = webUrl.substring(webUrl.indexOf("url=") + "url=".length());
            if (!url.startsWith(Constants.HTML5_HOST + "/")) {  //只打开本应用的H5页面,用户id只带给它
                return;
            }
            LogUtil.d("H5_APP", "url = " + url);
            String resultUrl = changeUrl(url);
            SpecialSubectWebActivity.actionToWeb(mContext, resultUrl, true);
        } else if ("3".equals(type)) {   //跳转到邀请页面
            try {
                String nickname = uri.getQueryParameter("nickName");
                String timestamp = uri.getQueryParameter("timeStamp");
                String groupId = uri.getQueryParameter("groupId");
                Intent intent = new Intent(mContext, GroupInviteWebActivity.class);
                // Integer.parseInt and Long.parseLong throw on missing or non-numeric values, and
                // the empty catch then drops the jump.
                intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_ID", Integer.parseInt(groupId));
                intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_TIME_STAMP", Long.parseLong(timestamp));
                intent.putExtra("com.evbevio.cyrivel.activity.message.groupbook.EXTRA_NICK_NAME", nickname);
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if ("4".equals(type)) {
            try {
                String id = uri.getQueryParameter("dynamicId");
                Intent intent = new Intent(this, DynamicDetailActivity.class);
                intent.putExtra("isComment", false);
                // Integer.valueOf throws on a missing or non-numeric dynamicId, and the catch logs
                // it instead of opening the screen.
                intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", Integer.valueOf(id));
                startActivity(intent);
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }

        } else if ("5".equals(type)) {  //用户成就页面
            String achievementUserId = uri.getQueryParameter("userId");
            startActivity(new Intent(this, UserAchievementActivity.class).putExtra("USER_ID", achievementUserId));
        } else if ("6".equals(type)) {   //城市印记
            String cityId = uri.getQueryParameter("footPrintId");
            if (!TextUtils.isEmpty(cityId)) {
                Intent intent = new Intent(this, CityImprintActivity.class);
                intent.putExtra("EXTRA_CITY_ID", cityId);
                startActivity(intent);
            }
        } else if ("7".equals(type)) { //相册详情 传一个对应的相册id 即可
            String albumId = uri.getQueryParameter("photoId");
            if (!TextUtils.isEmpty(albumId)) {
                Intent intent = new Intent(this, AlbumDetailActivity.class);
                intent.putExtra("EXTRA_ALBUM_ID", albumId);
                startActivity(intent);
            }
        } else if ("8".equals(type)) {  //文章详情
            String articleId = uri.getQueryParameter("travelsId");
            Intent intent = new Intent(this, ArticleDetailActivity.class);
            intent.putExtra("EXTRA_ARTICLE_ID", articleId);
            startActivity(intent);
        } else if ("9".equals(type)) {
            String userId = uri.getQueryParameter("userId");
            String nickName = uri.getQueryParameter("nickName");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickName)) {
                FlyDataActivity.actionStart(this, nickName, userId);
            }
        } else if ("10".equals(type)) {  //行程展示页面
            String visitUserId = uri.getQueryParameter("userId");
            String tripId = uri.getQueryParameter("tripId");
            String tripTitle = "";
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                return;
            }
            try {
                // The title is read raw and undecoded from the query: everything after the last
                // titleName= up to the end.
                tripTitle = query.substring(query.lastIndexOf("titleName=") + "titleName=".length());
                if (!TextUtils.isEmpty(visitUserId)) {
                    // The trip screen opens only when userId is present; a non-numeric tripId
                    // throws and is logged.
                    TripShowWebActivity.actionStart(mContext, Integer.valueOf(tripId), visitUserId, TextUtils.isEmpty(tripTitle) ? "" : tripTitle);
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Appends the current user id as a query parameter: page becomes page?userId=42 and page?a=1
     * becomes page?a=1&userId=42. Empty input returns an empty string.
     */
    @NonNull
    private String changeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String resultUrl;
        if (-1 == url.indexOf("?")) {
            resultUrl = url + "?" + "userId=" + userId;
        } else {
            resultUrl = url + "&" + "userId=" + userId;
        }
        return resultUrl;
    }

    /**
     * Registers this activity with the message dispatcher, which onDestroy undoes, and has the
     * message, conversation and notice stores register themselves through the application context.
     */
    private void registManagerListener() {
        MessageDispatcher.getInstance().register(this);  //注册监听器
        MessageManager.getInstance(ApplicationLike.getApplicationContext()).register();
        ConversationManager.getInstance(ApplicationLike.getApplicationContext()).register();
        NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext()).regist();
    }

    private void checkMutiPermissions() {
        // From API 23 the first request, for external storage, starts the chain in
        // mPermissionGrant; initUserData then waits for the phone state grant.
        if (Build.VERSION.SDK_INT >= 23) {  //申请权限
            PermissionUtils.requestPermission(this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, true, mPermissionGrant, true);
        } else {
            initUserData();
        }
        //判断通知是否打开 如果未打开则提示去设置
        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
            // The notification prompt shows at most once per day: the last shown time is stored,
            // and the dialog appears only when that time's day of year differs from today's. The
            // default 0 stands for never shown.
            String spKey = "notification.sp";
            final SharedPreferences sp = getSharedPreferences(spKey, Context.MODE_PRIVATE);
            long timeStamp = sp.getLong("last_show_time", 0);
            Calendar cla = Calendar.getInstance();
            cla.setTimeInMillis(timeStamp);
            Calendar calendar = Calendar.getInstance();
            int oldday = cla.get(Calendar.DAY_OF_YEAR);
            int today = calendar.get(Calendar.DAY_OF_YEAR);

            if (today != oldday) {
                sp.edit().putLong("last_show_time", System.currentTimeMillis()).apply();  //保存上一次出现去开启通知提示的时间戳
                new CustomDialog.Builder(mContext).setMessage("你关闭了系统通知，" + "是否开启系统通知，以免错过朋友的新消息")
                        .setTitle("提示").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // From API 22 the app details settings page is opened; earlier versions
                        // get the general settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        } else {
                            intent = new Intent(Settings.ACTION_SETTINGS);
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }

                ).create().show();
            }
        }
    }

    /**
     * Each grant requests the next permission group: storage, then phone state, then fine
     * location. The phone state grant also loads the user data maps. The multi-permission code
     * opens the video camera screen, and the camera code launches image capture with imageFileUri
     * as output.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_READ_PHONE_STATE:
                    // 继续申请下一组权限并初始化用户数据
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.CODE_ACCESS_FINE_LOCATION,
                            true, mPermissionGrant, false);
                    initUserData();
                    break;

                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
                    // 继续申请下一组权限
                    PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.CODE_READ_PHONE_STATE,
                            true, mPermissionGrant, false);

                    break;

                case PermissionUtils.CODE_ACCESS_FINE_LOCATION:
                    LogUtil.d("permission", "已获取存储，电话状态，定位权限");
                    break;
                case PermissionUtils.CODE_MULTI_PERMISSION:
                    // 相机权限
                    startActivity(new Intent(mContext, CyrivelNewCameraActivity.class));
                    overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
                    break;
                case PermissionUtils.CODE_CAMERA:
                    // 拍照
                    Intent intentCamera1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera1.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    startActivityForResult(intentCamera1, REQUEST_FOR_SNAPSHOT);
                default:
                    break;
            }
        }
    };
    private Uri imageFileUri;

    /**
     * On a new thread, deletes the .apk files in the external storage root whose names contain the
     * app name, except the one for the version stored as cyrivel_update_new_version. Example: with
     * app name Foo and stored version 2.1, Foo_version_2.1.apk is kept and Foo_version_2.0.apk is
     * deleted. onCreate and onResume both call it.
     */
    private void deleteOldVersionApk() {
        //检查SDCard中存在的apk安装文件并删除
        new Thread(new Runnable() {
            @Override
            public void run() {
                File sdcardDir = Environment.getExternalStorageDirectory();
                //得到文件夹中所有的安装包文件
                File[] files = sdcardDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.contains(getResources().getString(R.string.app_name))
                                && filename.endsWith(".apk");
                    }
                });
                if (files != null && files.length > 0) {
                    //获取保存在sp中的新版本号数据
                    Utils instance = Utils.getInstance();
                    String newVersion = instance
                            .getSharedPreferences("cyrivel", "cyrivel_update_new_version", "", getApplicationContext());
                    // Name of the one installer to keep; with no stored version it becomes the app
                    // name followed by _version_.apk.
                    String name = getResources().getString(R.string.app_name) + "_version_" + newVersion + ".apk";
                    for (File file : files) {
                        if (file.exists() && file.isFile() && !file.getName().equals(name)) {
                            file.delete();  //删除之前的安装包
                            LogUtil.d("update", "删除旧apk成功");
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Measures the screen once: a stored width of 0, the default for a missing key, triggers the
     * measurement, and later calls find the value and do nothing.
     */
    private void saveScreenWidthHeight() {
        int width = mPreferences.getInt("sp_screen_width", 0);
        if (width == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            defaultDisplay.getMetrics(dm);
            SharedPreferences.Editor edit = mPreferences.edit();
            edit.putInt("sp_screen_width", dm.widthPixels);
            edit.putInt("sp_screen_height", dm.heightPixels);
            edit.apply();
        }
    }

    /**
     * Stores the scores value from the result in the per-user preferences when resultCode is
     * 10000. Parse errors are swallowed and leave the previous value in place.
     */
    private void queryUserSesameLetter() {
        String url = "https://api.travelapp.example/travel/app/v2/sesameletter/queryUserSesameLetter";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        org.json.JSONObject resultJson = jsonObject.getJSONObject("result");
                        int scores = resultJson.optInt("scores");
                        mPreferences.edit().putInt("SP_KEY_ZHI_MA_SCORES", scores).apply();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void startLocation() {
        // locationUtil comes from BaseActivity; results arrive in locationResult, failures in
        // locationFilared.
        locationUtil.start(this);
    }

    @Override
    public void locationResult(AMapLocation aMapLocation, String address) {
        super.locationResult(aMapLocation, address);
        if (aMapLocation != null) {
            double latitude = aMapLocation.getLatitude();// 获取纬度
            double longitude = aMapLocation.getLongitude();// 获取经度
            UserConfig.getInstance().setLongitude(String.valueOf(longitude));
            UserConfig.getInstance().setLatitude(String.valueOf(latitude));
            UserConfig.getInstance().setCurrentAddress(aMapLocation.getAddress() == null ? "" : aMapLocation.getAddress());
            UserConfig.getInstance().save(mContext);
            LogUtil.i("LY", "启动页定位成功");

            if (!ApplicationLike.hasPushSignAfterOpenApp) {
                LocationMarkGeofencedUtil locationRemiding = new LocationMarkGeofencedUtil(MarkActivity.SIGN_REMIND);
                locationRemiding
                        .poiSearch(aMapLocation.getLatitude(), aMapLocation.getLongitude(), ApplicationLike.getApplicationContext());
            }
            APIClient.freeLogin();
        }
    }

    @Override
    public void locationFilared() {
        APIClient.freeLogin();
    }

    @Override
    protected void onReturnForeground() {
        super.onReturnForeground();
        if (null != locationUtil) {
            locationUtil.start(this);
        }
    }

    /**
     * Picks one push channel by ROM. MIUI binds the user id as the MiPush alias, EMUI builds the
     * static Huawei client and connects through HMSAgent, and any other ROM initializes Getui and
     * binds the alias there. The keep-alive broadcast is sent on the MIUI and Getui paths, not on
     * EMUI.
     */
    private void registPushService() {
        Intent intent = new Intent("com.evbevio.cyrivel.receiver.action.KEEP_LIVE");
        intent.putExtra("reason", "MainActivtiy registPushService");

        if (RomUtils.isMIUI()) {  //小米推送
            sendBroadcast(intent);
            //绑定小米MiPush的别名
            MiPushClient.setAlias(ApplicationLike.getApplicationContext(), userId, null);
            LogUtil.i("IM", "绑定小米别名:" + userId);
            //华为推送
        } else if (RomUtils.isEMUI()) {
            // The client gets this activity as its connection and failure callbacks; onStart
            // connects it later when no Huawei token is stored.
            client = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int i) {
                    LogUtil.i("IM", "华为服务连接成功");
                    HMSAgent.checkUpdate(MainActivity.this);  //检查更新
                }
            });
        } else {  //个推
            PushManager.getInstance().initialize(getApplicationContext(), null);
            LogUtil.i("IM", "绑定个推别名:" + userId);
            sendBroadcast(intent);
            //绑定个推的别名
            PushManager.getInstance().bindAlias(getApplication(), userId);
        }
    }
    /**
     * Schedules the location upload every TIME_PER_JOB ms. Below API 21 a repeating wakeup alarm,
     * first firing now, broadcasts the upload action to AlarmManagerReceiver. From 21 a periodic
     * job with id 1 runs SchedulerService whenever any network is available. Rescheduling replaces
     * the earlier schedule: the alarm reuses an equal PendingIntent and the job reuses id 1.
     */
    private void startJobSchedualService(){
        JobScheduler jobScheduler;
        if(Build.VERSION.SDK_INT < 21){
            Intent intentAlarm = new Intent(this, AlarmManagerReceiver.class);
            intentAlarm.setAction("com.evbevio.cyrivel.action.UPLOAD_LOCATION");
            PendingIntent pi = PendingIntent.getBroadcast(this,0,intentAlarm,0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(),TIME_PER_JOB,pi);
        }else{
            jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ComponentName componentName = new ComponentName(this, SchedulerService.class);
            JobInfo.Builder builder = new JobInfo.Builder(1,componentName).setPeriodic(TIME_PER_JOB);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(builder.build());
        }

    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Fills the app-wide remark, follow and friend maps only while each is empty, so repeated
     * calls do not refetch. It then resets hasPushSignAfterOpenApp, so the next location fix runs
     * the geofence search.
     */
    private void initUserData() {
        if (ApplicationLike.staticUserRemarkMap.isEmpty()) {
            initRemarkList();
        }

        if (ApplicationLike.staticUserFollowMap.isEmpty()) {
            initFollowList();
        }

        if (ApplicationLike.staticUserFriendMap.isEmpty()) {
            initFriendList();
        }
        ApplicationLike.hasPushSignAfterOpenApp = false;

    }

    /**
     * 切换了登录用户时清空本地目的地数据
     */
    private void isCleanDetination() {
        Utils instance = Utils.getInstance();
        String oldUserId = instance.getSharedPreferences("cyrivel", "old_user_id", "", getApplicationContext());

        if (!TextUtils.isEmpty(oldUserId)) {
            if (!oldUserId.equals(userId)) {  //判断是否切换了用户
                DataSupport.deleteAll(Destination.class);
            }
        }
        instance.editSharedPreferences("cyrivel", "old_user_id", userId, getApplicationContext());

    }

    /**
     * 调整与主页说提示语显示的位置
     */
    private void adjustRemindView() {
        // Posting defers the work until mIvRemind has been laid out and its size is known. The
        // left margin centers the icon on width / 10, the middle of the first fifth of the screen.
        // Example: width 1080 and a 120 px wide icon give 108 - 60 = 48.
        final int width = Utils.getScreenWidth(mContext);
        final int height = Utils.getScreenHeight(mContext);
        mIvRemind.post(new Runnable() {
            @Override
            public void run() {
                mIvRemind.getWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        mIvRemind.getLayoutParams());
                // Top margin puts the icon's bottom edge 49 dp above the bottom of the screen.
                int ivRemindPaddingTop = height - mIvRemind.getHeight() - Utils.dip2px(mContext, 49F);
                int ivRemindPaddingLeft = width / 10 - mIvRemind.getWidth() / 2;
                layoutParams.setMargins(ivRemindPaddingLeft, ivRemindPaddingTop, 0, 0);
                mIvRemind.setLayoutParams(layoutParams);

            }
        });
    }

    /**
     * A double tap on the first tab sends a TOP_REFRESH broadcast, and one on the message tab
     * posts MessageLocationEvent on EventBus. The discovery detector has no action of its own.
     */
    private void setDoubleClickListener() {
        MainTouchListener mainTouchListener = new MainTouchListener();
        gesture_cyrivel = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                sendBroadcast(new Intent("TOP_REFRESH"));
                return super.onDoubleTap(e);
            }
        });
        detector_discover = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }
        });
        detector_message = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                EventBus.getDefault().post(new MessageLocationEvent());
                return super.onDoubleTap(e);
            }
        });
        radioCyrivel.setOnTouchListener(mainTouchListener);
        radioDiscover.setOnTouchListener(mainTouchListener);
        radioMessage.setOnTouchListener(mainTouchListener);
    }

    /**
     * Acts only below API 21: the first two tabs get status bar color 0 and the others the gray
     * color resource.
     */
    private void adjustStatusBar(int currentTabIndex) {
        if (Build.VERSION.SDK_INT < 21) {
            //5.0以下
            switch (currentTabIndex) {
                case INDEX_CYRIVEL:
                case INDEX_DISCOVER:
                    StatusBarCompat.setStatusBarColor(this, 0, true);
                    break;
                default:
                    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.color_aaaaaa), true);
                    break;
            }
        }
    }

    /**
     * Shared click handler. Each tab view switches to its tab, and the travel tab also hides the
     * remind container. The remind icon opens the hotel screen over the first tab, and tapping the
     * container only hides it.
     */
    @OnClick({R.id.radio_cyrivel, R.id.radio_discovery, R.id.radio_travel, R.id.radio_message, R.id.radio_mine,
            R.id.container_mind, R.id.iv_remind})
    void onTabClicked(View view) {
        int currentTabIndex = INDEX_CYRIVEL;
        switch (view.getId()) {
            case R.id.radio_cyrivel:
                currentTabIndex = INDEX_CYRIVEL;
                switchTab(currentTabIndex);
                break;
            case R.id.radio_discovery:
                currentTabIndex = INDEX_DISCOVER;
                switchTab(currentTabIndex);
                break;
            case R.id.radio_travel:
                currentTabIndex = INDEX_TRAVEL;
                switchTab(currentTabIndex);
                remindContainer.setVisibility(View.GONE);
                break;
            case R.id.radio_message:
                currentTabIndex = INDEX_MESSAGE;
                switchTab(currentTabIndex);
                break;
            case R.id.radio_mine:
                currentTabIndex = INDEX_MINE;
                switchTab(currentTabIndex);
                break;
            case R.id.iv_remind:  //酒店首页
                currentTabIndex = INDEX_CYRIVEL;
                switchTab(currentTabIndex);
                HotelMainActivity.actionStart((Activity) mContext, null);
                break;
            case R.id.container_mind:
                remindContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    /**
     * Sets currentIndex at once, so the timer counts the new tab from its next tick. Every
     * existing fragment is hidden; the target is added on first use, reusing one found by its tag,
     * or else shown. The commit allows state loss, so a switch after state has been saved does not
     * throw.
     */
    private void switchTab(int currentTabIndex) {
        currentIndex = currentTabIndex;
        selectTab(currentTabIndex);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (currentTabIndex) {
            case INDEX_CYRIVEL: //默示  顶部画面
                if (null == fragment0) {
                    fragment0 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_1) == null
                            ? TogetherFragmentShell.newInstance()
                            : (TogetherFragmentShell) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_1);
                    transaction.add(R.id.fragment_content, fragment0, TAG_FRAGMENT_1);
                } else {
                    transaction.show(fragment0);
                }
                break;
            case INDEX_DISCOVER: //发现
                if (null == fragment1) {
                    fragment1 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_2) == null
                            ? FoundFragment.Companion.newInstance()
                            : mFragmentManager.findFragmentByTag(TAG_FRAGMENT_2);
                    transaction.add(R.id.fragment_content, fragment1, TAG_FRAGMENT_2);
                } else {
                    transaction.show(fragment1);
                }
                break;
            case INDEX_TRAVEL: //旅拍 旅拍
                if (null == fragment2) {
                    fragment2 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_3) == null
                            ? JourneyFragment.newInstance()
                            : (JourneyFragment) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_3);
                    transaction.add(R.id.fragment_content, fragment2, TAG_FRAGMENT_3);
                } else {
                    transaction.show(fragment2);
                }
                // When the little flag is set, opening the travel tab clears both pending level
                // flags.
                if (mHasUnReadLittleLevelInfo) {
                    mHasUnReadLittleLevelInfo = !mHasUnReadLittleLevelInfo;
                    mHasUnReadGreatLevelInfo = false;
                }
                break;
            case INDEX_MESSAGE: //消息 消息
                if (null == fragment3) {
                    fragment3 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_4) == null
                            ? ConversationFragment.newInstance()
                            : (ConversationFragment) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_4);
                    transaction.add(R.id.fragment_content, fragment3, TAG_FRAGMENT_4);
                }
                // The message fragment is shown even right after being added; the other tabs rely
                // on the add alone to make the new fragment visible.
                transaction.show(fragment3);
                break;
            case INDEX_MINE: //我的 我的
                if (null == fragment4) {
                    fragment4 = mFragmentManager.findFragmentByTag(TAG_FRAGMENT_5) == null
                            ? new FragmentMy()
                            : (FragmentMy) mFragmentManager.findFragmentByTag(TAG_FRAGMENT_5);
                    transaction.add(R.id.fragment_content, fragment4, TAG_FRAGMENT_5);
                } else {
                    transaction.show(fragment4);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
        adjustPlaneView(currentTabIndex);
        adjustStatusBar(currentTabIndex);
    }

    private void adjustPlaneView(int currentTabIndex) {
        // 2 is INDEX_TRAVEL.
        if (currentTabIndex == 2) {
            mTravelGiv.setImageResource(R.drawable.icon_plane_tab_sel);
        } else {
            mTravelGiv.setImageResource(R.drawable.icon_plane_tab_nor);
        }
    }

    /**
     * 选中某个底部button
     */
    private void selectTab(int currentTabIndex) {
        // All five are cleared first, so only the requested tab stays selected; an index outside 0
        // to 4 leaves none selected.
        radioCyrivel.setSelected(false);
        radioDiscover.setSelected(false);
        radioTravel.setSelected(false);
        radioMessage.setSelected(false);
        radioMine.setSelected(false);
        switch (currentTabIndex) {
            case INDEX_CYRIVEL: //顶部画面 顶部画面
                radioCyrivel.setSelected(true);
                break;
            case INDEX_DISCOVER: //发现
                radioDiscover.setSelected(true);
                break;
            case INDEX_TRAVEL: //旅拍 旅拍
                radioTravel.setSelected(true);
                break;
            case INDEX_MESSAGE: //消息 消息
                radioMessage.setSelected(true);
                break;
            case INDEX_MINE: //我的 我的
                radioMine.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen instead of finishing this activity, so its tabs,
        // timers and listeners stay alive; other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);

            i.addCategory(Intent.CATEGORY_HOME);

            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(i);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        LogUtil.i("cyrivel", "onResumeFragments");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only to the fragment of the current tab, and only if that fragment
        // exists.
        switch (currentIndex) {
            case INDEX_CYRIVEL: //默示 顶部画面
                if (null != fragment0) fragment0.onActivityResult(requestCode, resultCode, data);
                break;
            case INDEX_DISCOVER: //发现
                if (null != fragment1) fragment1.onActivityResult(requestCode, resultCode, data);
                break;
            case INDEX_TRAVEL: //旅拍 旅拍
                if (null != fragment2) fragment2.onActivityResult(requestCode, resultCode, data);
                break;
            case INDEX_MESSAGE: //消息 消息
                if (null != fragment3) fragment3.onActivityResult(requestCode, resultCode, data);
                break;
            case INDEX_MINE: //我的 我的
                if (null != fragment4) fragment4.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Routes touches on the three tab views to their double-tap detectors and returns each
     * detector's result; touches on other views return false.
     */
    private class MainTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.radio_cyrivel:
                    return gesture_cyrivel.onTouchEvent(event);
                case R.id.radio_discovery:
                    return detector_discover.onTouchEvent(event);
                case R.id.radio_message:
                    return detector_message.onTouchEvent(event);
                default:
                    return false;
            }
        }

    }

    /**
     * Empty EventBus marker posted when the message tab is double-tapped.
     */
    public static class MessageLocationEvent {

    }

    private void initBroadCastReceiver() {
        // Builds a filter for the tip action and for system connectivity changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MAIN_ACTIVITY_REFTIP);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Hides each fragment that has been created; a null field means that tab has not been opened
     * yet.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment0 != null) {
            transaction.hide(fragment0);
        }
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }
        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
    }

    /**
     * Cancels the Timer and its task and sets both fields to null, so a second call does nothing.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Captures today's date string and the three counters in a new TimerCountInfo. It runs on the
     * Timer thread on each counted tick, while onPause serializes whichever object is current.
     */
    private void saveTimerData() {
        String currentDayTime = DateUtil.formatTimeStr(new Date().getTime());
        timerCountInfo = new TimerCountInfo();
        timerCountInfo.setTimeDay(currentDayTime);
        timerCountInfo.setTimeMain(timeCountMain);
        timerCountInfo.setTimeDiscover(timeCountDiscovery);
        timerCountInfo.setTimeTravel(timeCountTravel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timerCountInfo != null) {
            String key = JSON.toJSONString(timerCountInfo);
            LogUtil.d("Timer计时2", "onPause/key=" + key);
            mPreferences.edit().putString(SP_MAINACTIVITY_TAB_CHECK_KEY, key).apply();
        }
    }

    /**
     * Ticks every 2000 ms, starting now, on the Timer's own thread. Ticks in the background or on
     * the message and mine tabs count nothing and skip saving. Example: 60 s on the discovery tab
     * is 30 ticks of 2, so timeCountDiscovery grows by 60, up to the cap of 600000.
     */
    private void startTimer() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
                    return;
                }
                switch (currentIndex) {
                    case INDEX_CYRIVEL: //默示 顶部画面
                        timeCountMain += 2;
                        if (timeCountMain >= 10 * 60 * 1000) {
                            timeCountMain = 10 * 60 * 1000;
                        }
                        break;
                    case INDEX_DISCOVER: //发现
                        timeCountDiscovery += 2;
                        if (timeCountDiscovery >= 10 * 60 * 1000) {
                            timeCountDiscovery = 10 * 60 * 1000;
                        }
                        break;
                    case INDEX_TRAVEL: //旅拍 旅拍
                        timeCountTravel += 2;
                        if (timeCountTravel >= 10 * 60 * 1000) {
                            timeCountTravel = 10 * 60 * 1000;
                        }
                        break;
                    default:
                        return;
                }
                saveTimerData();
            }
        };
        mTimer.schedule(mTimerTask, 0, 2000);
    }

    private void checkOpenGps() {
        // showOpenGpsDialog comes from BaseActivity; it is called on each launch while GPS is off.
        boolean isOpen = Utils.isOPenGPS(this);
        if (!isOpen) {
            showOpenGpsDialog();
        }
    }

    /**
     * Fills staticUserRemarkMap with user id to remark pairs from the server. A missing userid or
     * nickNameRemark key throws JSONException, which is swallowed, and the rest of the array is
     * skipped.
     */
    private void initRemarkList() {
        UserConfig userConfig = UserConfig.getInstance();
        if (!TextUtils.isEmpty(userConfig.getUserId())) {
            HttpUtilsSign sign = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userConfig.getUserId());
            sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travel/app/friendRelation/queryNickNameRemark", params,
                    new RequestCallBackChild() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                            try {
                                org.json.JSONObject result = new org.json.JSONObject(responseInfo.result);
                                int resultCode = result.optInt("resultCode", -1);
                                LogUtil.i("remark", "result=" + result);
                                if (resultCode == 10000) {
                                    org.json.JSONObject res = result.getJSONObject("result");
                                    JSONArray array = res.optJSONArray("data");
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            org.json.JSONObject object = array.getJSONObject(i);
                                            String userid = object.getString("userid");
                                            String nickNameRemark = object.getString("nickNameRemark");
                                            ApplicationLike.staticUserRemarkMap.put(userid, nickNameRemark);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }

                    });
        }
    }

    @Subscribe
    public void onEventMainThread(SignInfo event) {
        /**
         * 如果signinfo事件到达界面，则延迟20秒发送提醒按钮隐藏的消息
         */
        mHandle.sendEmptyMessageDelayed(HANDLE_TOOL_REMIND_BUTTON_GONE, 20 * 1000);
    }

    /**
     * Ignored while the app is in the background. With this activity on top, a rise from a
     * multiple of 10 to a higher non-multiple, such as 20 to 21, shows nothing. Other rises, such
     * as 21 to 30 or 19 to 20, post the dialog through mHandle. A drop or an equal level shows
     * nothing. With another screen on top, a rise sets the great flag for onResume and anything
     * else sets the little flag.
     */
    @Subscribe
    public void onEventMainThread(LevelPromotionInfo event) {
        Log.i(getClass().getSimpleName(), "IM,onEventMainThread: event=" + event.toString()
                + "是否前台=" + Utils.isAppOnForeground(getApplication()));
        if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
            Log.i(getClass().getSimpleName(), "不在前台");
            return;
        }
        mLeveInfo = event;
        Log.i(getClass().getSimpleName(), "IM,onEventMainThread: event=" + event.toString());
        int oldLev = event.getOldLev();
        int newLev = event.getNewLev();
        if (Utils.isActivityOnTop(getApplication(), (MainActivity) mContext)) {
            mHasUnReadLittleLevelInfo = false;
            mHasUnReadGreatLevelInfo = false;
            if (oldLev % 10 == 0 && newLev % 10 != 0 && newLev > oldLev) {
                // 等级晋升半级时不弹窗
            } else if (newLev > oldLev) {
                mHandle.sendEmptyMessage(WHAT_SHOW_LEVE_DIALOG);
                // If the travel fragment has not been created yet, the little flag is also set;
                // switching to the travel tab clears it.
                if (null == fragment2) {
                    mHasUnReadLittleLevelInfo = true;
                }
            }
        } else {
            if (newLev > oldLev) {
                mHasUnReadGreatLevelInfo = true;
            } else {
                mHasUnReadLittleLevelInfo = true;
            }
        }
    }

    /**
     * Offline, loads the cached follow rows into staticUserFollowMap. Online, fetches every
     * attention with pageSize set to Integer.MAX_VALUE (2147483647), puts the ids into the map
     * with empty values and saves them as FollowDB rows for offline use. The map serves as a set
     * of followed ids.
     */
    private void initFollowList() {
        if (!TextUtils.isEmpty(userId)) {//初始化关注列表
            Utils util = Utils.getInstance();
            if (!util.isNetworkAvailable(this)) {
                List<FollowDB> friends = FollowDB.getAll(userId);
                for (FollowDB friend : friends) {
                    ApplicationLike.staticUserFollowMap.put(friend.getFriendId(), "");
                }
            } else {
                HttpUtilsSign sign = new HttpUtilsSign();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", userId);
                params.addBodyParameter("pageSize", "2147483647");
                sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travel/app/userAttention/queryAllUserAttentionByUserId", params,
                        new RequestCallBackChild() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                                FansModel resp = JSON.parseObject(responseInfo.result, FansModel.class);
                                if ("10000".equals(resp.getResultCode())) {
                                    List<FansDB> data = resp.getResult().getData();
                                    List<FollowDB> friends = new ArrayList<>();
                                    for (FansDB attention : data) {
                                        String attentionId = attention.getId();
                                        friends.add(new FollowDB(userId, attentionId));
                                        // 添加到map，方便取值判断
                                        ApplicationLike.staticUserFollowMap.put(attentionId, "");
                                    }
                                    FollowDB.save(friends, userId);
                                }
                            }
                        });
            }

        }
    }

    /**
     * Uses the same offline and online split for friends. Entries without friendRelationVo are
     * skipped. An entry without userInfoVo still goes into the map and the list, but without myId
     * or profile fields. The rows are saved on the shared thread pool, off the callback thread.
     */
    private void initFriendList() {
        UserConfig userConfig = UserConfig.getInstance();
        if (!TextUtils.isEmpty(userConfig.getUserId())) { // 初始化好友列表
            Utils util = Utils.getInstance();
            if (!util.isNetworkAvailable(this)) {
                List<FriendsDb> friends = DataSupport.where("myId = ? ", userConfig.getUserId()).find(FriendsDb.class);
                for (FriendsDb friend : friends) {
                    ApplicationLike.staticUserFriendMap.put(friend.getUserId(), "");
                }
            } else {
                HttpUtilsSign sign = new HttpUtilsSign();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", userConfig.getUserId());
                sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travel/app/friendRelation/queryFriend", params,
                        new RequestCallBackChild() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                                try {
                                    org.json.JSONObject obj = new org.json.JSONObject(responseInfo.result);
                                    int resultCode = obj.optInt("resultCode");
                                    if (resultCode == 10000) {
                                        JSONArray result = obj.optJSONArray("result");
                                        if (result == null || result.length() <= 0) {
                                            return;
                                        }
                                        String myId = UserConfig.getInstance().getUserId();
                                        org.json.JSONObject friendRelationVo;
                                        org.json.JSONObject userInfoVo;
                                        FriendsDb mFriend;
                                        final ArrayList<FriendsDb> list = new ArrayList<>();
                                        for (int i = 0; i < result.length(); i++) {
                                            org.json.JSONObject object = result.optJSONObject(i);
                                            if (object == null) {
                                                continue;
                                            }
                                            friendRelationVo = object.optJSONObject("friendRelationVo");
                                            userInfoVo = object.optJSONObject("userInfoVo");
                                            if (friendRelationVo == null) {
                                                continue;
                                            }
                                            mFriend = new FriendsDb();
                                            mFriend.setUserId(friendRelationVo.optString("userid"));
                                            ApplicationLike.staticUserFriendMap.put(mFriend.getUserId(), "");
                                            if (userInfoVo != null) {
                                                mFriend.setMyId(myId);
                                                mFriend.setHeadIcon(userInfoVo.optString("headIcon"));
                                                mFriend.setNickName(userInfoVo.optString("nickName"));
                                                mFriend.setSex(userInfoVo.optString("sex"));
                                            }
                                            list.add(mFriend);
                                        }
                                        if (list.size() > 0) {
                                            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (FriendsDb friend : list) {
                                                        friend.saveOrUpdateCov();
                                                    }
                                                }
                                            });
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
     * Fetches only while the stored count is negative; the default -1 means not fetched yet. A
     * response without digTrapCount stores -1, so the next launch asks again.
     */
    private void obtainMyDigTrapCount() {
        SharedPreferences sp = getSharedPreferences("cyrivel", Context.MODE_PRIVATE);
        int count = sp.getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
        UserConfig uc = UserConfig.getInstance();
        if (count < 0 && !TextUtils.isEmpty(uc.getUserId())) {
            HttpUtilsSign sign = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", uc.getUserId());

            sign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travel/app/landgrabordigtrap/myDigTrapCount", params,
                    new RequestCallBackChild() {

                        @Override
                        public void onFailure(HttpException exception, String errorMsg) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo, String requestUrl) {
                            try {
                                org.json.JSONObject result = new org.json.JSONObject(responseInfo.result);
                                if ("10000".equals(result.optString("resultCode"))) {
                                    org.json.JSONObject res = result.getJSONObject("result");
                                    int digTrapCount = res.optInt("digTrapCount", -1);
                                    getSharedPreferences("cyrivel", Context.MODE_PRIVATE).edit()
                                            .putInt("SP_KEY_MY_DIGTRAPCOUNT", digTrapCount).apply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    public void updateShadeShow(boolean shadeShow) {
        mShadeView.setVisibility(shadeShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe
    public void onEventMainThread(DiaryPreviewActivity.ShareDialogEvent event) {
        if ("is_from_mainactivity".equals(event.getFromWhere())) {
            ApplicationLike.getInstance().setCurrentActivity(this);
            UMengShareUtil.shareUMeng(event.getUrl(), event.getImgUrl(), event.getTitleStr(), event.getContentStr(), event.isWeiXinShare(), event.isQzoneShare(), event.isWeiBoShare());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionUtils, which calls back into mPermissionGrant to continue
        // the chain.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    private void showLevelDialog(LevelPromotionInfo event) {
        // A null event is logged instead of shown.
        if (null != event) {
            new UserLevelPromotionDialog(mContext, event).show();
        } else {
            LogUtil.i(getClass().getName(), "LevelPromotionInfo=null");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFoundPageUnReadStatus(FoundPageUnreadEvent event){
        // The null check covers an event delivered between the EventBus registration and the
        // findViewById just after it in onCreate.
        if (null != foundPageUnReadStatus){
            foundPageUnReadStatus.setVisibility(event.getHasUnReadMessage() ? View.VISIBLE:View.GONE);
        }
    }
}
