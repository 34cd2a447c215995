/*
 * Holds the Application object and process-wide session state: location strings in
 * SharedPreferences, current city fields, search filters, cached user maps, broadcast action names
 * and the Huawei push token. initWithContext creates the single instance that getInstance returns;
 * before that call getInstance gives null. exit tears the session down: it resets location and a
 * counter, logs out push and IM, stops the core service, releases caches, dispatchers and the
 * database helper, then clears user config while keeping the phone number. logoutPushService picks
 * one push SDK by ROM type.
 */
package com.evbevio.cyrivel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.igexin.sdk.PushManager;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.im.listener.MessageStatusDispatcher;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.storage.TTOpenHelper;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RomUtils;
import com.evbevio.cyrivel.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApplicationLike {

    private Application application;
    /**
     * Starts true; only setForeground changes it.
     */
    private boolean isForeground = true;
    private String currentCityCode = "";
    /**
     * A compile-time copy of BuildConfig.IS_DEVElOPER, so it is fixed for each build.
     */
    public static final boolean isDebug = BuildConfig.IS_DEVElOPER;
    public static int IMAGE_SELECT_LIMIT = 5;
    public static boolean hasPushSignAfterOpenApp = false;

    public static void setHasPushSignAfterOpenApp(boolean hasPushSignAfterOpenApp) {
        ApplicationLike.hasPushSignAfterOpenApp = hasPushSignAfterOpenApp;
    }

    /**
     * Latitude is kept as a string in its own preferences file rather than in a field, so it
     * outlives the process; exit blanks it.
     */
    public static String getCurrentLatitude(Context context) {
        return Utils.getInstance().getSharedPreferences("latitude", "currentLatitude", "", context);
    }

    public static void setCurrentLatitude(String currentLatitude, Context context) {
        Utils.getInstance().editSharedPreferences("latitude", "currentLatitude", currentLatitude, context);
    }

    /**
     * Stored like latitude, but in a separate preferences file under the key currentLongitude.
     */
    public static String getCurrentLongitude(Context context) {
        return Utils.getInstance().getSharedPreferences("longitude", "currentLongitude", "", context);
    }

    public static void setCurrentLongitude(String currentLongitude, Context context) {
        Utils.getInstance().editSharedPreferences("longitude", "currentLongitude", currentLongitude, context);
    }

    private static ApplicationLike appContext;

    /**
     * Throws NullPointerException if initWithContext has not run yet, because getInstance is then
     * null.
     */
    public static Application getApplicationContext() {
        return getInstance().getApplication();
    }

    public static ApplicationLike getInstance() {
        return appContext;
    }

    public ApplicationLike(Application application) {
        this.application = application;
    }

    /**
     * Only the first call creates the instance; later calls keep the first Application and ignore
     * their argument.
     */
    public static void initWithContext(Application application) {
        if (appContext == null) {
            appContext = new ApplicationLike(application);
        }
    }

    public static String currentCity = "";//当前定位城市简称
    public static String currentCityPostCode = "";//当前定位城市邮编
    public static String area = "";
    public static String currentCountry = "";
    public static String province = "";
    public static String currentAddress = "";

    public boolean isForeground() {
        return isForeground;
    }

    public void setForeground(boolean foreground) {
        isForeground = foreground;
    }

    // 静态的搜索备注map
    public static Map<String, String> staticUserRemarkMap = new ConcurrentHashMap<String, String>();
    // 静态的为转发key为表里面的主键
    public static Map<String, String> staticUserFollowMap = new ConcurrentHashMap<String, String>();
    // 静态的为转发key=masterId value=1
    public static Map<String, String> staticUserFriendMap = new ConcurrentHashMap<String, String>();

    /**
     * exit does not clear this set, unlike the three maps above.
     */
    public static HashSet<Integer> sNoDisturbGroupIdSet = new HashSet<Integer>();
    // 发送结果的Dynamic
    public static final String SENDSUCCESS_DYNAMIC_ACTION = "SENDSUCCESS_DYNAMIC_ACTION";
    // 发送失败的Dynamic
    public static final String SENDFAILE_DYNAMIC_ACTION = "SENDFAILE_DYNAMIC_ACTION";
    // 发送结果的Diary
    public static final String SENDSUCCESS_DIARY_ACTION = "SENDSUCCESS_DIARY_ACTION";
    // 发送结果的Interest
    public static final String SENDSUCCESS_INTEREST_ACTION = "SENDSUCCESS_INTEREST_ACTION";
    // 发送失败的Interest
    public static final String SENDFAIL_INTEREST_ACTION = "SENDFAIL_DIARY_ACTION";
    // 发送的Interest
    public static final String SENDING_INTEREST_ACTION = "SENDING_INTEREST_ACTION";
    // 发送的动态
    public static final String SENDING_DYNAMIC_ACTION = "SENDING_DYNAMIC_ACTION";
    // 设置备注
    public static final String ACTION_REMARK = "action_remark";
    // 隐藏动态
    public static final String DYNAMIC_SHIELD = "DYNAMIC_SHIELD";
    // 拉黑动态
    public static final String DYNAMIC_BLACK = "DYNAMIC_BLACK";

    public static final String DYNAMIC_DELETE = "DYNAMIC_DELETE";
    // 附近，广场附近刷新后，顶部回滚
    public static final String TOP_REFRESH = "TOP_REFRESH";

    public static final String UPDATE_DYNAMIC_TABLE = "UPDATE_DYNAMIC_TABLE";

    public static final String NETWORK_FRAGMEN_STATE = "NETWORK_FRAGMEN_STATE";
    // 搜索条件 性别
    public static String invite_search_sex = "N";
    // 搜索条件 图片
    public static int invite_search_hasImage = 2;
    // 搜索条件 状态 是否过期
    public static int invite_search_isTimeOut = 2;
    // 搜索条件 付费
    public static int invite_search_pay = 0;
    // 大家都在搜索城市名字
    public static String invite_search_cityName = "";
    public static final String DEL_PARTY_GO = "DEL_PARTY_GO";


    private String countryCode;

    private BaseActivity currentActivity;

    public String getHWPushToken() {
        // Turns null as well as empty into an empty string, so callers need no null check.
        return TextUtils.isEmpty(HWPushToken) ? "" : HWPushToken;
    }

    public void setHWPushToken(String HWPushToken) {
        this.HWPushToken = HWPushToken;
    }

    /**
     * The worker task in logoutPushService clears this after the token is deleted.
     */
    private String HWPushToken = "";

    public String getCurrentCityCode() {
        return currentCityCode;
    }

    public void setCurrentCityCode(String currentCityCode) {
        this.currentCityCode = currentCityCode;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }


    /**
     * logoutPushService reads the user id from UserConfig, so it has to run before UserConfig is
     * cleared further down.
     */
    public void exit() {
        Utils.getInstance().editSharedPreferences("longitude", "currentLongitude", "", getApplication());
        Utils.getInstance().editSharedPreferences("latitude", "currentLatitude", "", getApplication());
        // commit writes synchronously and returns whether it succeeded; the count is set to -1,
        // not removed.
        boolean result = getApplication().getSharedPreferences("cyrivel", Context.MODE_PRIVATE).edit().putInt("SP_KEY_MY_DIGTRAPCOUNT", -1).commit();
        LogUtil.i("cyrivel", "result=" + result);
        MobclickAgent.onProfileSignOff();
        // 退出推送service
        logoutPushService();
        // 退出登陆im
        IMManager.getInstance(getApplication()).logout();

        // 停止服务
        getApplication().stopService(new Intent(getApplication(), CoreService.class));
        // 清除数据
        staticUserRemarkMap.clear();
        staticUserFollowMap.clear();
        staticUserFriendMap.clear();
        MessageDispatcher.getInstance().unregisterAll();
        MessageStatusDispatcher.getInstance().unregisterAll();
        TTOpenHelper.getInstance(getApplication()).destory();
        // 删除用户
        String phone = UserConfig.getInstance().getUserPhone();
        // The phone number is read before clear and written back after it, so it survives logout.
        UserConfig.getInstance().clear(getApplication());
        UserConfig.getInstance().setUserPhone(phone);
        // clear empties the file only; the login screen saves this instance again
        UserConfig.getInstance().setToken("");
        Utils.setBind(getApplication(), false);

    }


    /**
     * 退出登陆之后退出推送SDK
     */
    private void logoutPushService() {
        // Only one SDK is unbound, and the ROM decides which: the MIUI check comes first, then
        // EMUI, else PushManager. The MIUI and PushManager branches use the current user id as the
        // alias.
        if (RomUtils.isMIUI()) {//小米推送
            MiPushClient.unsetAlias(getApplication(), UserConfig.getInstance().getUserId(), null);
            LogUtil.i("IM", "解绑小米别名:" + UserConfig.getInstance().getUserId());
        } else if (RomUtils.isEMUI()) {//华为推送
            // The client comes from a static field on MainActivity. The token is deleted only if
            // one is held and that client is connected.
            final HuaweiApiClient client = MainActivity.client;
            final ApplicationLike app = getInstance();
            if (!TextUtils.isEmpty(app.getHWPushToken()) && client != null && client.isConnected()) {
                // Runs on the shared pool, so exit returns, and IM logout goes ahead, before the
                // token is deleted. The token and the static client are reset only after
                // deleteToken returns; if it throws, both stay set and only a log is written.
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HuaweiPush.HuaweiPushApi.deleteToken(client, app.getHWPushToken());
                            LogUtil.i("IM", "解绑华为别名:" + app.getHWPushToken());
                            app.setHWPushToken("");
                            MainActivity.client = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("IM", "华为推送退出失败");
                        }
                    }
                });
            } else {
                // With no token or no connection nothing is unbound, and the state is logged only
                // when a client exists.
                if (client != null) {
                    LogUtil.i("IM", "解绑华为失败:token=" + app.getHWPushToken() + "client=" + client + ",isConnected=" + client.isConnected());
                }
            }
        } else {//个推
            // The boolean from unBindAlias is only logged, not acted on.
            boolean result = PushManager.getInstance().unBindAlias(getApplication(), UserConfig.getInstance().getUserId(), true);
            LogUtil.i("IM", "解绑个推别名:" + UserConfig.getInstance().getUserId() + " ,unbind result=" + result);
        }
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Application getApplication() {
        return application;
    }
}
