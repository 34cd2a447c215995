/*
 * Hosts the app's main screen: five bottom tabs whose fragments are created on first use, then
 * hidden or shown in a single container, with the chosen tab saved in shared preferences and in
 * the saved instance state. onCreate runs start-up in a fixed order: permission checks, the
 * unread-badge request, message manager registration, push registration chosen by device ROM, a
 * periodic background job, location, and several one-off requests that fill in-memory maps on
 * ApplicationLike. EventBus subscriptions handle share requests, sign-in and Mark reminders, GPS
 * prompts and level promotions. A Handler that calls back into handleMessage delays hiding the
 * tool reminder and showing the level dialog. Location callbacks write coordinates into UserConfig
 * and then call APIClient.freeLogin.
 */
package com.evbevio.cyrivel.activity;

import android.Manifest;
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
import android.os.Message;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.igexin.sdk.PushManager;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.friendsCircle.FragmentCyrivel;
import com.evbevio.cyrivel.activity.friendsCircle.friend.StatusFragment;
import com.evbevio.cyrivel.activity.mark.MarkActivity;
import com.evbevio.cyrivel.activity.message.ConversationFragment;
import com.evbevio.cyrivel.activity.mine.FragmentMy;
import com.evbevio.cyrivel.activity.plus.diary.DiaryPreviewActivity;
import com.evbevio.cyrivel.activity.plus.travelPlan.TravelPlanSendActivity;
import com.evbevio.cyrivel.activity.recorderVideo.CyrivelNewCameraActivity;
import com.evbevio.cyrivel.activity.square.FragmentSquare;
import com.evbevio.cyrivel.event.ReminUserEvent;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.Destination;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.FansModel;
import com.evbevio.cyrivel.model.FollowDB;
import com.evbevio.cyrivel.model.FriendsDb;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.LevelPromotionInfo;
import com.evbevio.cyrivel.model.RedTips;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserRefence;
import com.evbevio.cyrivel.receiver.AlarmManagerReceiver;
import com.evbevio.cyrivel.services.SchedulerService;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.storage.UserRefrenceManager;
import com.evbevio.cyrivel.util.LocationMarkGeofencedUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.NotificationsUtils;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.StatusBarCompatUtils.StatusBarCompat;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.UserLevelPromotionDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tinkerpatch.sdk.TinkerPatch;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener, FragmentCyrivel.OnPermissionRequest, View.OnClickListener, Handler.Callback {

    /**
     * Broadcast action added, together with connectivity changes, to the IntentFilter that
     * initBroadCastReceiver builds.
     */
    public static final String MainActivity_refTip = "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION";

    /**
     * Time of the last tap on an already-showing Cyrivel or Discover tab, used to detect double
     * taps under 1000 ms. Starting at -100 means the first tap cannot count: any current time
     * minus -100 is far above 1000.
     */
    private long lastClickTime = -100;
    /**
     * Key in the "cyrivel" preference file. switchTab writes it on each committed switch, and
     * onCreate reads it on a fresh start to reopen the Tool tab.
     */
    public static final String SP_KEY_IS_TOOL_CHOOSED = "sp_key_is_tool_choosed";
    /**
     * Mirrors whether the tab switched to most recently is Tool. Each branch of switchTab sets it
     * before it is persisted under SP_KEY_IS_TOOL_CHOOSED.
     */
    private boolean SP_IS_TOOL_CHOOSED = false;

    /**
     * 显示分享框
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(DiaryPreviewActivity.ShareDialogEvent event) {
        // Only events tagged "is_from_mainactivity" are handled here. Events with any other
        // fromWhere value are ignored.
        String fromWhere = event.getFromWhere();
        if ("is_from_mainactivity".equals(fromWhere)) {
            // The activity is set as the application's current one before the share fields are
            // passed to UMengShareUtil.
            ApplicationLike.getInstance().setCurrentActivity(this);
            UMengShareUtil.shareUMeng(
                    event.getUrl(),
                    event.getImgUrl(),
                    event.getTitleStr(),
                    event.getContentStr(),
                    event.isWeiXinShare(),
                    event.isQzoneShare(),
                    event.isWeiBoShare());
        }
    }

    @Override
    public void permissionRequest() {
        // Camera and audio recording are requested together. The grant result comes back through
        // mPermissionGrant, which handles each request code separately.
        PermissionUtils.requestMultiPermissions(this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                },
                mPermissionGrant);
    }

    /**
     * Target URI for a full-size system camera photo. It is set by permissionRequestCamera and
     * read when request code 4 is granted.
     */
    private Uri imageFileUri;

    @Override
    public void permissionRequestCamera(Uri imageFileUri) {
        // The URI has to be stored before the permission request, because the grant callback may
        // run later and builds the capture intent from this field.
        this.imageFileUri = imageFileUri;
        PermissionUtils.requestPermission(this, 4, mPermissionGrant);
    }

    /**
     * Tab identifiers. Their names are saved as strings through mEnumTabType and read back with
     * valueOf in onRestoreInstanceState, so a saved name has to match a constant exactly.
     */
    public enum EnumTabType {
        Type_Cyrivel,
        Type_Discover,
        Type_Message,
        Type_Mine,
        Type_Tool
    }

    /**
     * The five tab fragments stay null until their tab is first chosen in switchTab. After that
     * they are only hidden and shown, never removed.
     */
    private StatusFragment fragment1;
    private FragmentSquare fragment2;
    private ConversationFragment fragment3;
    private FragmentMy fragment4;
    /**
     * Kept as a plain Fragment and cast to FragmentTool wherever its level-tip methods are called.
     */
    private Fragment fragmentTool;
    /**
     * currentSelectedTab holds the last tapped tab view, so the tab listener can clear its
     * selected state when a different tab is tapped.
     */
    private View currentSelectedTab, radioCyrivel, radioDiscover, radioMine, planeBg, radioMessage, radioTravel;
    private ImageView cloudAnimView;
    private FragmentManager mFragmentManager;
    private TextView unreadTxt;
    private Fragment mFragmentCurrent;
    private String userId;
    private View mShadeView;
    /**
     * Banner for sign-in and Mark reminders. It is hidden by a tap, by choosing the Tool tab, or
     * 10 seconds after it is shown.
     */
    View remindContainer;
    private View mMineRedDotView;
    /**
     * Set true by a SignInfo event and set false again 20 s later by the handler. It is read only
     * when FragmentTool is first created.
     */
    private boolean mIsToolRemindBtnVisible;
    /**
     * What-codes for mHandle. handleMessage maps each one to an action.
     */
    private static final int HANDLE_TOOL_REMIND_BUTTON_GONE = 10002;
    private static final int WHAT_SHOW_LEVE_DIALOG = 10003;
    private SharedPreferences mPreferences;
    /**
     * 5 × 60 × 1000 = 300000 ms. This is both the JobScheduler period and the AlarmManager repeat
     * interval.
     */
    private static final int TIME_PER_JOB = 5 * 60 * 1000; // 5 分钟
    /**
     * Static Huawei push client. It is built only on EMUI in registPushService, connected in
     * onStart when no token is stored yet, and disconnected and nulled in onDestroy.
     */
    public static HuaweiApiClient client;
    public static final String UPDATE_CONTACTS_NUM = "UPDATE_CONTACTS_NUM";
    /**
     * Set when a promotion that crosses a multiple of ten arrives while this activity is not on
     * top. onResume clears it and shows the dialog.
     */
    private boolean mHasUnReadGreatLevelInfo;
    /**
     * Last promotion event received in the foreground. The delayed dialog message and onResume
     * both read it.
     */
    private LevelPromotionInfo mLeveInfo;

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // 华为移动服务client连接失败
        LogUtil.e("IM", "华为服务器连接失败:" + connectionResult.getErrorCode());
    }

    /**
     * Returning false leaves the message unconsumed, so Handler's own handleMessage still runs
     * after this callback, as the Handler.Callback contract defines.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_TOOL_REMIND_BUTTON_GONE:
                mIsToolRemindBtnVisible = false;
                break;
            case WHAT_SHOW_LEVE_DIALOG:
                showLevelDialog(mLeveInfo);
                break;
            default:
                break;
        }
        return false;
    }

    @Subscribe
    public void onEventMainThread(SignInfo info) {
        // 通知工具小云朵出现的时间
        mIsToolRemindBtnVisible = true;
        // The flag stays true for 20 × 1000 = 20000 ms. A second SignInfo inside that window
        // queues another message without removing the first, so the earlier message still clears
        // the flag on schedule.
        mHandle.sendEmptyMessageDelayed(HANDLE_TOOL_REMIND_BUTTON_GONE, 20 * 1000);
    }

    /**
     * Created during field initialisation with this activity as its callback, so it uses the
     * thread that builds the activity. onDestroy clears its pending messages.
     */
    Handler mHandle = new Handler(this);
    /**
     * Name of the current tab. onSaveInstanceState saves it, and it defaults to the Cyrivel tab.
     */
    private String mEnumTabType = EnumTabType.Type_Cyrivel.toString();
    /**
     * Marks a promotion that did not cross a multiple of ten and has not been shown yet. It is
     * passed to FragmentTool.newInstance and cleared when the Tool tab is shown.
     */
    private boolean mHasUnReadLittleLevelInfo;
    /**
     * One grant callback handles every permission request made here. On API 23+,
     * checkMutiPermissions starts a chain: code 8 granted requests code 2, code 2 granted requests
     * code 5 and loads user data, and code 5 only logs.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {

            switch (requestCode) {
                case 4:
                    // 启动系统相机
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
                    // The capture result comes back with request code 8001 to onActivityResult,
                    // which passes it to whichever fragment is current.
                    startActivityForResult(it, 8001);
                    break;
                case 100:
                    startActivity(new Intent(mContext, CyrivelNewCameraActivity.class));
                    overridePendingTransition(R.anim.enter_anim_down2up, R.anim.exit_fade_slow_out);
                    break;
                case 8:
                    PermissionUtils.requestPermission(MainActivity.this, 2, true, mPermissionGrant, false);
                    break;
                case 5:
                    LogUtil.d("permission", "已获取存储，电话状态，定位权限");
                    break;
                case 2:
                    PermissionUtils.requestPermission(MainActivity.this, 5, true, mPermissionGrant, false);
                    // On API 23+ this is the only place initUserData runs, so the in-memory user
                    // maps stay empty until code 2 is granted.
                    initUserData();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setFormat(PixelFormat.TRANSLUCENT);
        }
        setContentView(R.layout.activity_main);
        // The user id is read once here. Later start-up steps, the push alias and
        // isCleanDetination all use this value.
        userId = UserConfig.getInstance(getApplicationContext()).getUserId();
        LogUtil.i("cyrivel", "userId=" + userId);
        // Preference file named per user by SPUtils. The screen size and the newest
        // attention-message id are read from it.
        mPreferences = getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE);
        mFragmentManager = getSupportFragmentManager();
        // Registration comes before the start-up steps below and is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        initEvent();

        // Only a fresh start picks the tab here. After the system recreates the activity,
        // onRestoreInstanceState chooses it from the saved name.
        if (savedInstanceState == null) {
            boolean isToolSelected = (boolean) Utils.getInstance().getSharedPreferences("cyrivel", SP_KEY_IS_TOOL_CHOOSED, false, mContext);
            if (isToolSelected) {
                switchTab(EnumTabType.Type_Tool);
            } else {
                // Switching to Message first creates ConversationFragment, and the Cyrivel switch
                // then hides it. This leaves fragment3 non-null, which setUnreadCount requires
                // before it updates the badge.
                switchTab(EnumTabType.Type_Message);// 加载的界面
                switchTab(EnumTabType.Type_Cyrivel);// 加载的界面
                radioCyrivel.setSelected(true);
            }
        }
        checkMutiPermissions();
        loadUnreadMessage(userId);// 获取未读提示
        initBroadCastReceiver();

        // Clears stored Destination rows when a different user logs in. It has to run while userId
        // holds the current user.
        isCleanDetination();// 用于清除旧过程数据

        //初始化客户端
        MessageManager.getInsance(ApplicationLike.getApplicationContext()).regist();
        ConversationManager.getInsance(ApplicationLike.getApplicationContext()).regist();
        NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext()).regist();
        // 注册推送服务（小米、华为或个推）
        registPushService();

        //开启定时上传位置服务
        startJobSchedualService();
        // Results arrive in locationResult, or in locationFilared when locating fails.
        startLocation();

        // 清除新注册用户标记
        boolean isFromRegister = getSharedPreferences("cyrivel", MODE_PRIVATE).getBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false);
        // The new-user flag is cleared only when a user id is present. Without one it stays set
        // for a later launch.
        if (isFromRegister && !TextUtils.isEmpty(userId)) {
            getSharedPreferences("cyrivel", MODE_PRIVATE).edit().putBoolean("SP_KEY_IS_NEW_USERS_SIGN_UP_BELOW", false).apply();
        }

        // A "login" extra equal to "cyrivel" opens the travel-plan screen on top of the main
        // screen right after start-up.
        String login = getIntent().getStringExtra("login");// 判断从哪里进入
        if ("cyrivel".equals(login)) {
            Intent intent = new Intent(this, TravelPlanSendActivity.class);
            startActivity(intent);
        }
        obtainMyDigTrapCount();// 获取我的封印次数
        checkVersion();
        deleteOldVersionApk();
        Utils.syncCloudAlbum(MainActivity.this);
        saveScreenWidthHeight();

        //增量包索引文件需要的，userId
        if (Tinker.isTinkerInstalled() && UserConfig.getInstance() != null && !TextUtils.isEmpty(UserConfig.getInstance().getUserId())) {
            TinkerPatch.with().setPatchCondition("userId", UserConfig.getInstance().getUserId());
        }
        // 是否选择过关注城市

        getSharedPreferences(SPUtils.getSpFileNameWithUserId(), Context.MODE_PRIVATE).edit().putBoolean("IS_HAS_CHOOSE_ATTENTION_CITY", true).apply();
    }

    private void checkMutiPermissions() {

        // On API 23+ the runtime permission chain starts at code 8, and initUserData runs from the
        // code 2 grant. Older versions load user data at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // 权限管理
            PermissionUtils.requestPermission(this, 8, true, mPermissionGrant, true);
        } else {
            initUserData();
        }
        // 检查是否打开了通知权限
        if (!NotificationsUtils.isNotificationEnabled(mContext)) {
            SharedPreferences preferences = getSharedPreferences("notification.sp", MODE_PRIVATE);
            // Missing means 0, the epoch. Because only the day of year is compared below, a
            // first-ever check shows the prompt unless today has the same day of year as the epoch
            // in the local zone.
            final long last_show_time = preferences.getLong("last_show_time", 0);
            Calendar lastCalendar = Calendar.getInstance();
            lastCalendar.setTimeInMillis(last_show_time);
            Calendar calendar = Calendar.getInstance();
            // 每天最多提示一次
            if (calendar.get(Calendar.DAY_OF_YEAR) != lastCalendar.get(Calendar.DAY_OF_YEAR)) {
                // The time is saved before the dialog opens, so choosing "否" still counts as
                // today's one prompt.
                preferences.edit().putLong("last_show_time", System.currentTimeMillis()).apply();
                new CustomDialog.Builder(mContext).setMessage("你关闭了系统通知，是否开启系统通知，以免错过朋友的新消息")
                        .setTitle("提示").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = null;
                        // API 22+ opens this package's app-details settings page. Older versions
                        // open the general Settings screen.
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
                }).create().show();
            }
        }
    }

    private void deleteOldVersionApk() {
        // Listing external storage is disk I/O, so it runs on a plain background thread. The
        // method is called from both onCreate and onResume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File sdDir = Environment.getExternalStorageDirectory();
                // Matches files whose names contain the app_name string and end with ".apk".
                // listFiles returns null if the directory cannot be read, hence the check below.
                File[] files = sdDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.contains(getResources().getString(R.string.app_name)) && filename.endsWith(".apk");
                    }
                });
                if (files != null && files.length > 0) {
                    String cyrivel_version = (String) Utils.getInstance().getSharedPreferences("cyrivel", "cyrivel_update_new_version", "", getApplicationContext());
                    // The one file kept is app_name + "_version_" + the stored version + ".apk".
                    // With a stored version of 3.2 the kept file is "<app_name>_version_3.2.apk",
                    // and every other matching APK is deleted.
                    String versionFileName = getResources().getString(R.string.app_name) + "_version_" + cyrivel_version + ".apk";
                    for (File versionFile : files) {
                        if (versionFile.exists() && versionFile.isFile() && !versionFile.getName().equals(versionFileName)) {
                            versionFile.delete();
                            LogUtil.d("update", "删除旧apk成功");
                        }
                    }
                }
            }
        }).start();
    }

    private void saveScreenWidthHeight() {
        // 0 means not yet stored. Only the first run for each user's preference file measures and
        // saves the display size.
        if (mPreferences.getInt("sp_screen_width", 0) == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            SharedPreferences.Editor edit = mPreferences.edit();
            edit.putInt("sp_screen_width", dm.widthPixels);
            edit.putInt("sp_screen_height", dm.heightPixels);
            edit.apply();
        }
    }

    private void startLocation() {
        locationUtil.start(this);
    }

    @Override
    public void locationResult(AMapLocation amapLocation, String postCode) {
        super.locationResult(amapLocation, postCode);
        if (amapLocation != null) {
            double geoLat = amapLocation.getLatitude();
            double geoLng = amapLocation.getLongitude();
            UserConfig.getInstance(mContext).setLongitude(String.valueOf(geoLng));// 经度
            UserConfig.getInstance(mContext).setLatitude(String.valueOf(geoLat));// 纬度
            UserConfig.getInstance(mContext).setCurrentAddress(amapLocation.getAddress() == null ? "" : amapLocation.getAddress());
            UserConfig.getInstance(mContext).save(mContext);
            LogUtil.i("LY", "启动页定位成功");
            // The geofence sign-in search runs only if no sign-in reminder has been shown since
            // the app opened. initUserData resets the flag and onReceiveRemindUser sets it.
            if (!ApplicationLike.hasPushSignAfterOpenApp) {
                LocationMarkGeofencedUtil signRemind = new LocationMarkGeofencedUtil(MarkActivity.SIGN_REMIND);
                signRemind.poiSearch(amapLocation.getLatitude(), amapLocation.getLongitude(), ApplicationLike.getApplicationContext());
            }
            // Called on a successful fix here and on failure in locationFilared. A null location
            // skips it.
            APIClient.freeLogin();
        }
    }

    @Override
    public void locationFilared() {
        // StatusFragment is told about the failure only if it has already been created.
        if (fragment1 != null) {
            fragment1.locationFailed(locationUtil);
        }
        APIClient.freeLogin();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The client exists only on EMUI, where registPushService built it in onCreate. It
        // connects only while no Huawei push token is stored.
        if (RomUtils.isEMUI()) {
            if (TextUtils.isEmpty(ApplicationLike.getInstance().getHWPushToken())) {
                LogUtil.i("IM", "连接华为服务器获取token");
                client.connect();
            }
        }
    }

    @Override
    public void onConnected() {
        LogUtil.i("IM", "华为服务连接成功");
        // A null push API is reported to analytics and the token request is skipped.
        if (HuaweiPush.HuaweiPushApi == null) {
            MobclickAgent.reportError(mContext, "HuaweiPush.HuaweiPushApi is null");
            return;
        }

        // The token request is asynchronous. Its callback here only logs the result.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(client);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

            @Override
            public void onResult(TokenResult result) {
                LogUtil.i("IM", "华为TokenResult:" + result);
            }
        });
    }

    @Override
    protected void onReturnForeground() {
        super.onReturnForeground();
        // Location restarts every time the app returns to the foreground, so the stored
        // coordinates are refreshed.
        if (locationUtil != null) {
            locationUtil.start(this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // 华为移动服务client断开连接事件
    }

    private void registPushService() {
        // The keep-alive broadcast is sent on MIUI and on other ROMs. The EMUI branch only builds
        // the client.
        Intent intent = new Intent("com.evbevio.cyrivel.receiver.action.KEEP_LIVE");
        intent.putExtra("reason", "MainActivtiy registPushService");
        // Exactly one push service is set up, chosen by ROM: MIUI binds the user id as a Xiaomi
        // alias, EMUI builds the Huawei client, and all other ROMs initialise Getui and bind the
        // same alias.
        if (RomUtils.isMIUI()) {
            sendBroadcast(intent);
            MiPushClient.setAlias(ApplicationLike.getApplicationContext(), userId, null);
            LogUtil.i("IM", "绑定小米别名:" + userId);
        } else if (RomUtils.isEMUI()) {
            // 创建华为推送客户端，在onStart中连接以获取token
            client = new HuaweiApiClient.Builder(this).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        } else {
            PushManager.getInstance().initialize(getApplicationContext(), null);
            LogUtil.i("IM", "绑定个推别名:" + userId);
            sendBroadcast(intent);
            PushManager.getInstance().bindAlias(getApplication(), userId);
        }
    }

    private void startJobSchedualService() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0+ 使用JobScheduler
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            // Job id 1 is fixed. Scheduling again with the same id replaces the earlier job, so
            // repeated onCreate calls do not pile up jobs.
            JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, SchedulerService.class));
            builder.setPeriodic(TIME_PER_JOB)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(builder.build());
        } else {
            // Android 5.0以下使用AlarmManager
            Intent alarmIntent = new Intent(this, AlarmManagerReceiver.class);
            alarmIntent.setAction("com.evbevio.cyrivel.action.UPLOAD_LOCATION");
            // Request code 0 and flags 0 give the same PendingIntent each time for this intent.
            // The first alarm fires at once and then repeats every 300000 ms, waking the device.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), TIME_PER_JOB, sender);
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private void initUserData() {

        // Each map is fetched only while it is empty, so a repeated call, such as another code 2
        // grant, does not fetch it again.
        if (ApplicationLike.staticUserRemarkMap.isEmpty()) {
            initRemarkList();
        }
        if (ApplicationLike.staticUserFollowMap.isEmpty()) {
            initFollowList();
        }
        if (ApplicationLike.staticUserFriendMap.isEmpty()) {
            initFriendList();
        }
        // Resetting this lets the next location result or reminder event show the sign-in banner
        // once more.
        ApplicationLike.hasPushSignAfterOpenApp = false;
    }

    @Subscribe
    public void onReceiveRemindUser(final ReminUserEvent event) {
        // 接受到用户应该不在发现页
        if (currentSelectedTab.getId() != R.id.radio_discovery) {
            // Type 0 carries a location. A sign-in spot found near it shows the sign-in banner; if
            // none is found, or a reminder was already shown, nearby users are queried instead,
            // which can lead to a type 1 event.
            if (event.getType() == 0) {
                final AMapLocation location = event.getLocation();
                LocationMarkGeofencedUtil mGeofencedUtil = new LocationMarkGeofencedUtil(MarkActivity.SIGN_BY_HANDE);
                mGeofencedUtil.poiSearch(location.getLatitude(), location.getLongitude(), mContext);
                mGeofencedUtil.setOnPoiSearchListerner(new LocationMarkGeofencedUtil.onPoiSearchListerner() {

                    @Override
                    public void onPoiSearchResult(SignInfo result, int code) {
                        if (!ApplicationLike.hasPushSignAfterOpenApp && result != null) {
                            // A type 2 event is posted. This method also receives it but handles
                            // only types 0 and 1, so here it is ignored.
                            ReminUserEvent event = new ReminUserEvent();
                            event.setType(2);
                            EventBus.getDefault().post(event);
                            remindContainer.setVisibility(View.VISIBLE);
                            remindContainer.findViewById(R.id.user_avatar).setVisibility(View.GONE);
                            ((TextView) (remindContainer.findViewById(R.id.button_sign_remid))).setText("你可以在此签到");
                            remindContainer.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    remindContainer.setVisibility(View.GONE);
                                }
                            }, 10000);
                            // Set after the banner is shown, so later type 0 events skip straight
                            // to the nearby-user query.
                            ApplicationLike.hasPushSignAfterOpenApp = true;
                        } else {
                            queryAroundUser(location);
                        }
                    }
                });
            } else if (event.getType() == 1) { // 提示显示Mark图标
                remindContainer.setVisibility(View.VISIBLE);
                ((TextView) (remindContainer.findViewById(R.id.button_sign_remid))).setText("这里有新的Mark");
                ImageView imageView = (ImageView)findViewById(R.id.user_avatar);
                imageView.setVisibility(View.VISIBLE);
                ImgLoader.displayAvatar(imageView, event.getHeadIcon());
                remindContainer.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        remindContainer.setVisibility(View.GONE);
                    }
                }, 10000);
            }
        }
    }

    private void queryAroundUser(AMapLocation amapLocation) {
        APIClient.getSignRemindUser(amapLocation, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String requestCode) {
                // The response is parsed into a loose map, so userId and systemTime are read as
                // objects and turned into strings before they are parsed.
                HttpResp<Map<String, Object>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<Map<String, Object>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    // 返回的数据
                    ReminUserEvent event = new ReminUserEvent();
                    event.setType(1);
                    Map<String, Object> objectMap = result.getResult();
                    event.setHeadIcon(String.valueOf(objectMap.get("headIcon")));
                    try {
                        // A missing userId becomes "null", and parseInt throws on it. The
                        // exception is caught, so no event is posted.
                        event.setUserId(Integer.parseInt(String.valueOf(objectMap.get("userId"))));
                        // A userId of 0 means there is no one nearby to show. Nothing is stored or
                        // posted.
                        if (event.getUserId() != 0) {
                            long lastTime = Long.parseLong(String.valueOf(objectMap.get("systemTime")));
                            event.setLastTime(lastTime);

                            // 存储到本地
                            ApplicationLike.getApplicationContext().getSharedPreferences("getSignRemindUser.xml", Context.MODE_PRIVATE).edit().putLong("lastTime", lastTime).apply();

                            EventBus.getDefault().post(event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 清除旧的目的地请求数据
     */
    private void isCleanDetination() {
        String old_user_id = (String) Utils.getInstance().getSharedPreferences("cyrivel", "old_user_id", "", getApplicationContext());
        // An empty stored id, as on the first run, never triggers the deletion. Switching from
        // user 12 to user 34 deletes every Destination row.
        if (!TextUtils.isEmpty(old_user_id) && !old_user_id.equals(userId)) {
            DataSupport.deleteAll(Destination.class);
        }
        // The current id is stored every time, so the next launch compares against it.
        Utils.getInstance().editSharedPreferences("cyrivel", "old_user_id", userId, getApplicationContext());
    }

    private void initView() {
        radioCyrivel = findViewById(R.id.radio_cyrivel);
        radioDiscover = findViewById(R.id.radio_discovery);
        radioMine = findViewById(R.id.radio_mine);
        radioMessage = findViewById(R.id.radio_message);
        radioTravel = findViewById(R.id.radio_travel);
        cloudAnimView = (ImageView) findViewById(R.id.icon_cloud);
        planeBg = findViewById(R.id.icon_plan_bg);
        unreadTxt = (TextView) findViewById(R.id.unread);
        mShadeView = findViewById(R.id.view_main_shade);// 透明悬浮在在最上层的view
        mMineRedDotView = findViewById(R.id.view_red_dot);// 我的红点

        // The selection tracker starts on the Cyrivel tab, whichever tab onCreate restores.
        currentSelectedTab = radioCyrivel;
        remindContainer = findView(R.id.container_mind);// 签到/Mark提醒
        // Tapping the reminder banner hides it before its 10-second timer runs out.
        remindContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                remindContainer.setVisibility(View.GONE);
            }
        });
    }

    private void initEvent() {
        // A single listener serves all five tab views and branches on view id.
        OnTabChangedListener onTabChangedListener = new OnTabChangedListener();
        radioCyrivel.setOnClickListener(onTabChangedListener);
        radioDiscover.setOnClickListener(onTabChangedListener);
        radioMine.setOnClickListener(onTabChangedListener);
        radioMessage.setOnClickListener(onTabChangedListener);
        radioTravel.setOnClickListener(onTabChangedListener);
    }

    private class OnTabChangedListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The previous tab is deselected only when a different tab is tapped. Tapping the same
            // tab keeps it selected.
            if (currentSelectedTab != null && view != currentSelectedTab) {
                currentSelectedTab.setSelected(false);
            }
            switch (view.getId()) {
                case R.id.radio_cyrivel:
                    if (mFragmentCurrent != null) {
                        // A double tap is counted only when the Cyrivel fragment is already
                        // showing. Taps at 5000 and 5600 ms differ by 600, which is under 1000, so
                        // the "TOP_REFRESH" broadcast is sent.
                        if (mFragmentCurrent == fragment1) {
                            long clickTime = System.currentTimeMillis();
                            LogUtil.i("LY", "clicktime == " + clickTime + "-" + lastClickTime + "=" + (clickTime - lastClickTime));
                            if (clickTime - lastClickTime < 1000) {
                                // 本地刷新
                                sendBroadcast(new Intent("TOP_REFRESH"));
                            }
                            lastClickTime = clickTime;
                        }
                    }
                    switchTab(EnumTabType.Type_Cyrivel);
                    break;
                case R.id.radio_discovery:
                    if (mFragmentCurrent != null) {
                        // Same double-tap rule for Discover: a second tap within 1000 ms scrolls
                        // FragmentSquare to the top. lastClickTime is shared with the Cyrivel tab.
                        if (mFragmentCurrent == fragment2) {
                            long clickTime = System.currentTimeMillis();
                            LogUtil.i("LY", "clicktime == " + clickTime + "-" + lastClickTime + "=" + (clickTime - lastClickTime));
                            if (clickTime - lastClickTime < 1000) {
                                // 本地刷新
                                fragment2.smoothListviewToTop();
                            }
                            lastClickTime = clickTime;
                        }
                    }
                    switchTab(EnumTabType.Type_Discover);
                    break;
                case R.id.radio_travel:
                    switchTab(EnumTabType.Type_Tool);
                    // Choosing the Tool tab also hides any sign-in or Mark banner.
                    remindContainer.setVisibility(View.GONE);
                    break;
                case R.id.radio_message:
                    switchTab(EnumTabType.Type_Message);
                    break;
                case R.id.radio_mine:
                    switchTab(EnumTabType.Type_Mine);
                    break;
                default:
                    break;
            }
            // Below Lollipop the status bar is set to color_aaaaaa for the Tool, Message and Mine
            // tabs, and to 0 for Cyrivel and Discover.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (view.getId() != R.id.radio_cyrivel && view.getId() != R.id.radio_discovery) {
                    StatusBarCompat.setStatusBarColor(MainActivity.this, MainActivity.this.getResources().getColor(R.color.color_aaaaaa), true);
                } else {
                    StatusBarCompat.setStatusBarColor(MainActivity.this, 0, true);
                }
            }
            currentSelectedTab = view;
            currentSelectedTab.setSelected(true);
        }
    }


    /**
     * Each call hides every created fragment and deselects every tab view, then adds the chosen
     * fragment on first use or shows it, and commits the transaction with the persisted tool flag
     * and cloud animation state.
     */
    private void switchTab(EnumTabType eTabType) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragments(ft);
        if (fragment1 != null) {
            // When the Cyrivel fragment is already current, the method re-selects its tab and
            // returns before committing. The queued hide operations are dropped and the preference
            // is not rewritten.
            if (mFragmentCurrent == fragment1 & EnumTabType.Type_Cyrivel.equals(eTabType)) {
                radioCyrivel.setSelected(true);
                SP_IS_TOOL_CHOOSED = false;
                return;
            }
        }
        if (EnumTabType.Type_Cyrivel.equals(eTabType)) {
            if (fragment1 == null) {
                fragment1 = new StatusFragment();
                ft.add(R.id.fragment_content, fragment1);
            } else {
                ft.show(fragment1);
            }
            SP_IS_TOOL_CHOOSED = false;
            radioCyrivel.setSelected(true);
            mFragmentCurrent = fragment1;

        } else if (EnumTabType.Type_Discover.equals(eTabType)) {
            if (fragment2 == null) {
                fragment2 = new FragmentSquare();
                ft.add(R.id.fragment_content, fragment2);
            } else {
                ft.show(fragment2);
            }
            showDisCoveryHelpTip();
            SP_IS_TOOL_CHOOSED = false;
            radioDiscover.setSelected(true);
            mFragmentCurrent = fragment2;
        } else if (EnumTabType.Type_Message.equals(eTabType)) {
            if (fragment3 == null) {
                fragment3 = ConversationFragment.newInstance();
                ft.add(R.id.fragment_content, fragment3);

            }
            SP_IS_TOOL_CHOOSED = false;
            ft.show(fragment3);
            radioMessage.setSelected(true);
            mFragmentCurrent = fragment3;
        } else if (EnumTabType.Type_Mine.equals(eTabType)) {
            if (fragment4 == null) {
                fragment4 = new FragmentMy();
                ft.add(R.id.fragment_content, fragment4);
            } else {
                ft.show(fragment4);
            }
            SP_IS_TOOL_CHOOSED = false;
            radioMine.setSelected(true);
            mFragmentCurrent = fragment4;
        } else if (EnumTabType.Type_Tool.equals(eTabType)) {
            if (fragmentTool == null) {
                // The reminder and level-tip flags are passed in only when the fragment is
                // created. A fragment that already exists gets later changes through
                // setLevelTipVisible.
                fragmentTool = FragmentTool.newInstance(mIsToolRemindBtnVisible, mHasUnReadLittleLevelInfo);
                ft.add(R.id.fragment_content, fragmentTool);
            } else {
                ft.show(fragmentTool);
            }
            SP_IS_TOOL_CHOOSED = true;
            radioTravel.setSelected(true);
            mFragmentCurrent = fragmentTool;
            // A pending small promotion is used up here. Both flags are cleared, so onResume will
            // not also show the great-promotion dialog.
            if (mHasUnReadLittleLevelInfo) {
                mHasUnReadLittleLevelInfo = !mHasUnReadLittleLevelInfo;
                mHasUnReadGreatLevelInfo = false;
                ((FragmentTool) fragmentTool).setLevelTipVisible();
            }
        }
        // The Tool choice is saved every time, so the next fresh start of onCreate opens the last
        // tab family: Tool or Cyrivel.
        Utils.getInstance().editSharedPreferences("cyrivel", SP_KEY_IS_TOOL_CHOOSED, SP_IS_TOOL_CHOOSED, mContext);
        planeBg.setSelected(EnumTabType.Type_Tool.equals(eTabType));
        if (EnumTabType.Type_Tool.equals(eTabType)) {
            // The cloud animation plays each time Tool is chosen. Any other tab hides the cloud
            // view and clears its animation.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.cloud_up2down_anim);
            cloudAnimView.startAnimation(animation);
            cloudAnimView.setVisibility(View.VISIBLE);
        } else {
            cloudAnimView.setVisibility(View.GONE);
            cloudAnimView.clearAnimation();
        }
        mEnumTabType = eTabType.toString();
        // commitAllowingStateLoss lets the switch commit even after state has been saved, for
        // example from onNewIntent or onRestoreInstanceState, and accepts that such a change may
        // be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen instead of finishing, so this activity and its fragments stay
        // in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击返回键回到桌面
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending hide-reminder and level-dialog messages are dropped so they cannot run against a
        // destroyed activity.
        mHandle.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        LogUtil.i("cyrivel", "onResumeFragments");
        // The conversation refresh broadcast is sent every time fragments resume.
        Intent intentCov = new Intent("com.evbevio.cyrivel.COVREFACTION");
        sendBroadcast(intentCov);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results go only to the current fragment. Anything it throws is caught and printed,
            // so a failing fragment cannot crash the activity here.
            if (mFragmentCurrent != null) {
                mFragmentCurrent.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MainActivity_refTip);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 消息界面角标点击
        if (intent.hasExtra("flag")) {
            switchTab(EnumTabType.Type_Message);

            // 是签到
        } else if (intent.hasExtra("signLocation") || intent.hasExtra("MediaPreViewActivity_EXTRA_SWITCH_TO_TOOL")) {
            switchTab(EnumTabType.Type_Tool);

            // 转发到圈子
        } else if (intent.hasExtra("ShareInfoToCircleActivity_SHARE_TO_CIRLE")) {

            switchTab(EnumTabType.Type_Cyrivel);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab name saved here is always present when onRestoreInstanceState calls valueOf.
        outState.putString("tabType", mEnumTabType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 因系统回收重启activity才会进入onRestoreInstanceState
        super.onRestoreInstanceState(savedInstanceState);
        mEnumTabType = savedInstanceState.getString("tabType");
        // valueOf needs the exact constant name saved by onSaveInstanceState.
        switchTab(EnumTabType.valueOf(mEnumTabType));
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (fragment1 != null) {
            transaction.hide(fragment1);
        }
        if (fragment2 != null) {
            transaction.hide(fragment2);
        }
        if (fragment3 != null) {
            transaction.hide(fragment3);
        }

        if (fragment4 != null) {
            transaction.hide(fragment4);
        }
        if (fragmentTool != null) {
            transaction.hide(fragmentTool);
        }

        // All five tab views are deselected here, and switchTab then selects only the chosen one.
        radioCyrivel.setSelected(false);
        radioMine.setSelected(false);
        radioMessage.setSelected(false);
        radioDiscover.setSelected(false);
        radioTravel.setSelected(false);
    }

    public void setUnreadCount(int count) {
        // The badge updates only once the message fragment exists. onCreate creates it by
        // switching to Message first.
        if (unreadTxt != null && fragment3 != null) {
            String _count;
            // Values of 100 and above are capped at "99+". Zero hides the badge, and a positive
            // count shows it.
            if (count >= 100) {
                _count = "99+";
            } else {
                _count = String.valueOf(count);
            }
            unreadTxt.setVisibility(count != 0 ? View.VISIBLE : View.GONE);
            unreadTxt.setText(_count);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) unreadTxt.getLayoutParams();
            float screenDensity = Utils.getScreenDensity(this);
            // Background and right margin grow with the digit count. 5 gives icon_hongdian1 with
            // -8 dp, 42 gives icon_hongdian2 with -14 dp, and 150 gives icon_hongdian3 with -20
            // dp. At density 3, -8 dp becomes -24 px.
            if (count < 10) {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian1);
                layoutParams.setMargins(0, (int) (-5 * screenDensity), (int) (-8 * screenDensity), 0);
            } else if (count < 100) {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian2);
                layoutParams.setMargins(0, (int) (-5 * screenDensity), (int) (-14 * screenDensity), 0);
            } else {
                unreadTxt.setBackgroundResource(R.drawable.icon_hongdian3);
                layoutParams.setMargins(0, (int) (-5 * screenDensity), (int) (-20 * screenDensity), 0);
            }
            unreadTxt.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keep-alive broadcast is sent on every resume, and also from registPushService.
        Intent intent = new Intent("com.evbevio.cyrivel.receiver.action.KEEP_LIVE");
        intent.putExtra("reason", "MainActivity onResume");
        sendBroadcast(intent);

        // While mock locations are allowed, a dialog that cannot be cancelled sends the user to
        // developer settings, and APK cleanup and the level dialog are skipped.
        if (Utils.getAllowMockLocation(getApplicationContext())) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(getString(R.string.close_simulation_location));
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                    MainActivity.this.startActivity(intent);
                    dialog.dismiss();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            deleteOldVersionApk();
            // A great promotion that came in while another screen was on top is shown once here,
            // and then the flag is cleared.
            if (mHasUnReadGreatLevelInfo) {
                mHasUnReadGreatLevelInfo = !mHasUnReadGreatLevelInfo;
                showLevelDialog(mLeveInfo);
            }
        }
    }

    private void initRemarkList() {
        final UserConfig user = UserConfig.getInstance(this);
        if (!TextUtils.isEmpty(user.getUserId())) {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", user.getUserId());
            String url = "https://api.travel-app.example/cyrivel/app/friendRelation/queryNickNameRemark";
            // Only a resultCode of 10000 is handled. JSON errors are swallowed without logging.
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        int resultCode = json.optInt("resultCode", -1);
                        LogUtil.i("remark", "result=" + json);
                        if (resultCode == 10000) {
                            JSONObject result = json.getJSONObject("result");
                            JSONArray array = result.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                List<UserRefence> refences = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    // getString throws if a key is missing. Entries before that
                                    // point stay in the in-memory map, but the batch save below is
                                    // skipped.
                                    String key = object.getString("userid");
                                    String value = object.getString("nickNameRemark");
                                    // 维护一个保存在内存中的备注列表,key:用户Id
                                    ApplicationLike.staticUserRemarkMap.put(key, value);
                                    // Remark entries are stored with -1 as the middle field, while
                                    // friend entries from initFriendList use 0.
                                    refences.add(new UserRefence(value, -1, key));
                                }
                                UserRefrenceManager.getInstance(getApplication()).batchSaveOrUpdate(refences);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * 获取未读提示数据
     *
     * @param userId
     */
    public void loadUnreadMessage(String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        String url = "https://api.travel-app.example/cyrivel/app/v2/userInfo/queryMyShockPoint";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String s) {
                HttpResp<RedTips> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<RedTips>>() {
                });
                LogUtil.i(getClass().getName() + ">>>>>>", resp.toString());
                // A body that fastjson cannot map leaves result null, and the method returns
                // without changing any badge.
                if (result == null) {
                    return;
                }
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    RedTips redTips = result.getResult();
                    if (fragment4 != null) {
                        fragment4.showRedDot(redTips);
                    }
                    // The like-count request is chained after the red-tip response, because its
                    // red-dot decision also needs the RedTips values.
                    getUnReadLikeCount(redTips);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i(getClass().getName(), arg0.toString());
            }

        });
    }

    /**
     * 获取个人中心数据之后调用
     *
     * @param redTips
     */
    public void getUnReadLikeCount(RedTips redTips) {
        // Nothing is requested without red-tip data.
        if (redTips != null) {
            String url = "https://api.travel-app.example/cyrivel/app//v2/usergreate/queryUserMaxId";
            final HashMap<String, String> params = new HashMap<String, String>();
            params.put("toUserId", userId);
            APIClient.get(url, params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> resp, String s) {
                    HttpResp<HashMap<String, Integer>> map = JSON.parseObject(resp.result, new TypeReference<HttpResp<HashMap<String, Integer>>>() {
                    });
                    if (map != null && map.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                        HashMap<String, Integer> result = map.getResult();
                        if (result == null) {
                            return;
                        }
                        int likeCount = result.get("count");
                        if (fragment4 != null) {
                            fragment4.showLikeCount(likeCount);
                        }

                        // The Mine red dot shows when the newest dynamic id is greater than the
                        // stored one (default 0), or when there are unread likes or visitor
                        // notices. Stored 120 and dynamicId 125 shows the dot even with zero
                        // likes.
                        int spAttentionDynamicId = mPreferences.getInt("SP_KEY_SAVE_NEWEST_ATTENTION_MSG_ID", 0);
                        LogUtil.i(getClass().getName(), "spAttentionDynamicId=" + spAttentionDynamicId);
                        int unReadVistorNotifyCount = redTips.getVistorNotifyCount();
                        int dynamicId = redTips.getDynamicId();
                        if (dynamicId > spAttentionDynamicId || likeCount > 0 || unReadVistorNotifyCount > 0) {
                            mMineRedDotView.setVisibility(View.VISIBLE);
                        } else {
                            mMineRedDotView.setVisibility(View.GONE);
                        }
                    }
                }

            });
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {
        // 打开GPS提示
        if (event.equals("OpenGps")) {
            // Only the plain string "OpenGps" is handled, and only when GPS is off. The config
            // flag is set and saved around the dialog.
            boolean isOpenGps = Utils.isOPenGPS(this);

            if (!isOpenGps) {
                UserConfig.getInstance(this).setIsOpenGps(true);
                Utils.getInstance().showOpenGpsDialog(this);
                UserConfig.getInstance(this).save(this);
            }
        }
    }

    /**
     * 等级提升提醒，只在应用处于前台时处理
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(LevelPromotionInfo event) {
        Log.i(getClass().getSimpleName(), "IM,onEventMainThread: event=" + event.toString() + "是否前台=" + Utils.isAppOnForeground(getApplication()));
        // Promotions received while the app is in the background are dropped, not saved for later.
        if (!Utils.isAppOnForeground(ApplicationLike.getApplicationContext())) {
            Log.i(getClass().getSimpleName(), "不在前台");
            return;
        } else {
            mLeveInfo = event;
            Log.i(getClass().getSimpleName(), "IM,onEventMainThread: event=" + event.toString());
            int oldLev = event.getOldLev();
            int newLev = event.getNewLev();
            if (Utils.isActivityOnTop(getApplication(), (MainActivity) mContext)) { //在最前面，展示等级信息
                mHasUnReadLittleLevelInfo = false;
                mHasUnReadGreatLevelInfo = false;
                // Crossing ten means the old level is a multiple of ten, the new one is not, and
                // the level rose. So 10→11 qualifies, while 9→10 and 10→20 do not.
                if ((oldLev % 10 == 0) && ((newLev % 10) != 0) && (newLev > oldLev)) {//跨10级
                    // The dialog is shown through the handler, and it reads mLeveInfo, which was
                    // set just above.
                    mHandle.sendEmptyMessage(WHAT_SHOW_LEVE_DIALOG);
                } else if (newLev > oldLev) {//没有跨10级

                    // A smaller promotion updates FragmentTool right away if it exists and shows
                    // the tip only if the fragment is visible. Otherwise the flag is kept until
                    // the Tool tab creates it.
                    if (fragmentTool != null) {
                        if (fragmentTool.isVisible()) {
                            ((FragmentTool) fragmentTool).setLevelTipVisible();// 改为没有未读消息
                            ((FragmentTool) fragmentTool).showLevelTip();//展示等级信息
                        } else {
                            ((FragmentTool) fragmentTool).setLevelTipVisible();// 改为没有未读消息
                        }
                    } else {
                        mHasUnReadLittleLevelInfo = true;
                    }
                }
            } else {//记录未读消息，下次展示
                // When this activity is not on top, a crossing promotion waits for onResume. Any
                // other pair, including one with no rise, sets the small flag that the Tool tab
                // uses.
                if ((oldLev % 10 == 0) && ((newLev % 10) != 0) && (newLev > oldLev)) {//跨10级。

                    mHasUnReadGreatLevelInfo = true;
                } else { //没有跨10级
                    mHasUnReadLittleLevelInfo = true;
                }
            }
        }
    }

    /**
     * 获取关注数据
     */
    private void initFollowList() {
        if (!TextUtils.isEmpty(userId)) {
            // Offline, the follow set is built from FollowDB rows saved locally. Online, the
            // server list is fetched and saved back.
            if (!Utils.getInstance().isNetworkAvailable(this)) {
                List<FollowDB> follows = FollowDB.getAll(userId);
                for (FollowDB item : follows) {
                    // The maps are used as sets: only the keys matter, and every value is "".
                    ApplicationLike.staticUserFollowMap.put(item.getFriendId(), "");
                }
            } else {
                HttpUtilsSign http = new HttpUtilsSign();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", userId);
                // 2147483647 is Integer.MAX_VALUE, so all followed users come back in one page.
                params.addBodyParameter("pageSize", "2147483647");
                String url = "https://api.travel-app.example/cyrivel/app/userAttention/queryAllUserAttentionByUserId";
                http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        FansModel fans = JSON.parseObject(responseInfo.result, FansModel.class);
                        // resultCode is compared as the string "10000" here. The other requests
                        // compare it as a number.
                        if ("10000".equals(fans.getResultCode())) {
                            List<FansDB> fansdata = fans.getResult().getData();
                            ArrayList<FollowDB> follows = new ArrayList<>();
                            for (FansDB fan : fansdata) {
                                String id = fan.getId();
                                follows.add(new FollowDB(userId, id));
                                ApplicationLike.staticUserFollowMap.put(id, "");
                            }
                            FollowDB.save(follows, userId);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取好友列表数据
     */
    private void initFriendList() {
        final UserConfig user = UserConfig.getInstance(this);
        if (!TextUtils.isEmpty(user.getUserId())) {
            if (!Utils.getInstance().isNetworkAvailable(this)) {
                // Offline, friends come from LitePal rows whose myId is the current user.
                List<FriendsDb> friends = DataSupport.where("myId = ? ", user.getUserId()).find(FriendsDb.class);
                for (FriendsDb item : friends) {
                    ApplicationLike.staticUserFriendMap.put(item.getUserId(), "");
                }
            } else {
                HttpUtilsSign http = new HttpUtilsSign();
                RequestParams params = new RequestParams();
                params.addBodyParameter("userId", user.getUserId());
                String url = "https://api.travel-app.example/cyrivel/app/friendRelation/queryFriend";
                http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            int resultCode = json.getInt("resultCode");
                            LogUtil.i("APP", "获取好友列表的数据" + json.toString());
                            if (resultCode == 10000) {
                                JSONArray result = json.getJSONArray("result");
                                List<UserRefence> refences = new ArrayList<>();
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    // Each result item wraps its friend id in a friendRelationVo
                                    // object. A missing key throws, and the exception is caught
                                    // below.
                                    JSONObject object = jsonObject.getJSONObject("friendRelationVo");
                                    String friendid = object.getString("friendid");
                                    ApplicationLike.staticUserFriendMap.put(friendid, "");
                                    refences.add(new UserRefence("", 0, friendid));
                                }
                                UserRefrenceManager.getInstance(getApplication()).batchSaveOrUpdate(refences);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取我的封印次数
     */
    private void obtainMyDigTrapCount() {
        // -1 means not cached. The count is fetched only once per install unless the server leaves
        // it out.
        int digTrapCount = getSharedPreferences("cyrivel", MODE_PRIVATE).getInt("SP_KEY_MY_DIGTRAPCOUNT", -1);
        final UserConfig user = UserConfig.getInstance(this);
        if (digTrapCount < 0 && !TextUtils.isEmpty(user.getUserId())) {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", user.getUserId());
            String url = "https://api.travel-app.example/cyrivel/app/landgrabordigtrap/myDigTrapCount";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String resultCode = json.optString("resultCode");
                        if ("10000".equals(resultCode)) {
                            JSONObject result = json.getJSONObject("result");
                            // A response without digTrapCount stores -1, so the next launch
                            // requests it again.
                            int newDigTrapCount = result.optInt("digTrapCount", -1);
                            getSharedPreferences("cyrivel", MODE_PRIVATE).edit().putInt("SP_KEY_MY_DIGTRAPCOUNT", newDigTrapCount).apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void updateShadeShow(boolean isShow) {
        // INVISIBLE hides the shade overlay but keeps its layout space.
        mShadeView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void showDisCoveryHelpTip() {
        // 226 dp converted to pixels, for example 452 px at density 2, is passed as the y offset.
        // This runs every time the Discover tab is shown.
        int y = Utils.dip2px(mContext, 226.0F);
        HelpNewUserManager.startDiscovery((Activity) mContext, y);
    }

    private void showLevelDialog(LevelPromotionInfo info) {
        // A null promotion only logs, so the handler path or onResume never shows an empty dialog.
        if (info != null) {
            UserLevelPromotionDialog dialog = new UserLevelPromotionDialog(mContext, info);
            dialog.show();
        } else {
            LogUtil.i(getClass().getName(), "LevelPromotionInfo=null");
        }
    }
}
