package com.evbevio.cyrivel.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.user.BindPhoneActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.repo.bean.IdealPartnerBean;
import com.evbevio.repo.bean.IdealTripBean;
import com.evbevio.repo.bean.OtherIdeasBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The app's shared helpers: toasts, unit conversion, screen size, keyboard, network state,
 * preference files, dialogs, notifications and the text of the together and chat screens.
 */
public class Utils {

    private static final String TAG = "Utils";
    /**
     * The app-wide preference file holding the message settings.
     */
    private static final String SP_APP = "cyrivel";
    private static final String NOTIFY_CHANNEL_ID = "cyrivel_message";
    private static final String NOTIFY_SILENT_CHANNEL_ID = "cyrivel_message_silent";
    /**
     * Two taps on the same view closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    /**
     * A "discuss later" place is sent with this post code (see TogetherCreateActivity).
     */
    private static final String POST_CODE_DISCUSS = "8888";
    private static final int MAX_LEVEL = 50;
    /**
     * Together posts show at most this many avatars of the people who want to join.
     */
    private static final int MAX_PHOTO_ICONS = 5;

    /**
     * The level icons, indexed by level (1..50); index 0 holds the level-1 icon. Read from the
     * R.array.levels resource (its 50 entries are levels 1 to 50).
     */
    public static int[] levIds = loadLevelIcons();

    private static Utils instance;

    private Toast mToast;
    private long mLastClickTime;
    private int mLastClickViewId;

    public interface DialogClickListener {
        void clickLeft(int requestCode);

        void clickRight(int requestCode);
    }

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * Empty (all 0) when the class loads before the application has started.
     */
    private static int[] loadLevelIcons() {
        int[] ids = new int[MAX_LEVEL + 1];
        if (ApplicationLike.getInstance() == null) {
            return ids;
        }
        TypedArray array = ApplicationLike.getApplicationContext().getResources().obtainTypedArray(R.array.levels);
        for (int lev = 1; lev <= MAX_LEVEL; lev++) {
            ids[lev] = array.getResourceId(lev - 1, 0);
        }
        ids[0] = ids[1];
        array.recycle();
        return ids;
    }

    // ----------------------------------------------------------------------------- toasts

    public void showTextToast(String msg) {
        showToast(msg, false);
    }

    public void showTextToast(int resId) {
        showToast(ApplicationLike.getApplicationContext().getString(resId), false);
    }

    public void showTextCenterToast(String msg) {
        showToast(msg, true);
    }

    /**
     * Shows msg, or "title：msg" when a title is given.
     */
    public void ToastShow(Context context, String title, String msg) {
        showToast(TextUtils.isEmpty(title) ? msg : title + "：" + msg, false);
    }

    /**
     * One toast at a time: a new text replaces the one showing.
     */
    private void showToast(String msg, boolean center) {
        cancelToast();
        mToast = Toast.makeText(ApplicationLike.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    // ------------------------------------------------------------------ units and screen

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int dp2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    /**
     * dp to px with the system density, for code that has no context at hand.
     */
    public static int Dp2Px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2sp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The view's top edge in screen coordinates.
     */
    public static int getLocationYOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Dims (alpha below 1) or restores (1) the activity's window, e.g. behind a popup.
     */
    public static void setWindowBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Decodes a drawable resource with 2 bytes per pixel, for large full-screen pictures.
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream in = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ------------------------------------------------------------------------- keyboard

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Shakes the view sideways, to point at a field whose input is wrong.
     */
    public void startShake(Context context, View view) {
        TranslateAnimation shake = new TranslateAnimation(0, dip2px(context, 8), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        view.startAnimation(shake);
    }

    /**
     * True when the same view was tapped again within a second.
     */
    public boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == mLastClickViewId && now - mLastClickTime < FAST_CLICK_INTERVAL;
        mLastClickTime = now;
        mLastClickViewId = viewId;
        return fast;
    }

    // -------------------------------------------------------------------------- network

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public boolean isActiveNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * Whether the cloud album may sync now: on Wi-Fi, or on any network when the album setting
     * ("cyrivel" + user id, SP_KEY_CLOUD_ALBUM_SYNC_TYPE, as the settings screen writes it) allows
     * mobile data.
     */
    public static boolean checkSyncCloudAlbumNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return false;
        }
        int syncType = context.getSharedPreferences(SP_APP + UserConfig.getInstance().getUserId(), Context.MODE_PRIVATE)
                .getInt(Constants.SP_KEY_CLOUD_ALBUM_SYNC_TYPE, Constants.CLOUD_ALBUM_SYNC_TYPE_WIFI);
        return info.getType() == ConnectivityManager.TYPE_WIFI
                || syncType == Constants.CLOUD_ALBUM_SYNC_TYPE_MOBILE_WIFI;
    }

    /**
     * Starts the cloud album sync; a sync already running is left to finish.
     */
    public static void syncCloudAlbum(Context context) {
        context.startService(new Intent(context, CloudAlbumSyncService.class));
    }

    // ------------------------------------------------------------------ preference files

    public void editSharedPreferences(String fileName, String key, String value, Context context) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getSharedPreferences(String fileName, String key, String defaultValue, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void removeSharedPreferences(String fileName, String key, Context context) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Records whether this device is bound to the logged-in account for push; logging out
     * clears it.
     */
    public static void setBind(Context context, boolean bind) {
        context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE).edit().putBoolean("is_bind", bind).apply();
    }

    // --------------------------------------------------------------------- app and device

    public String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "package not found: " + e.getMessage());
            return "";
        }
    }

    /**
     * The web view's user agent with the app's name and version added, so the app's pages can
     * tell they run inside it.
     */
    public String getUserAgentString(Context context, String userAgent) {
        return userAgent + " Cyrivel/" + getVersionName(context);
    }

    public String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * A local id for an item not yet stored by the server.
     */
    public int getOnlyId() {
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    /**
     * The medal shown on the user's own new posts.
     */
    public int getDycMedal(Context context) {
        return UserConfig.getInstance().getCelebrityMedal();
    }

    /**
     * The file a downloaded update is written to until it is complete.
     */
    public static File createFile(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".tmp");
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.e(TAG, "createFile " + file + ": " + e.getMessage());
        }
        return file;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while one of the app's screens is visible.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when the activity is the top screen of the running task.
     */
    public static boolean isActivityOnTop(Context context, Activity activity) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager == null ? null : manager.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    public static boolean isOPenGPS(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * True when the developer option "allow mock locations" is on.
     */
    public static boolean getAllowMockLocation(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
    }

    public boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    // --------------------------------------------------------------------------- dialogs

    /**
     * A dialog with two buttons; the left one calls clickLeft, the right one clickRight, each
     * with requestCode.
     */
    public void showTowBtnDialog(Context context, final DialogClickListener listener, final int requestCode,
                                 String title, String message, String leftText, String rightText) {
        new CustomDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.clickLeft(requestCode);
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.clickRight(requestCode);
                    }
                })
                .create().show();
    }

    /**
     * Tells that the camera is not allowed and offers the app's settings page.
     */
    public void showCameraPermissionDialog(Context context) {
        showPermissionSettingDialog(context, "相机权限未开启，请在设置中允许使用相机");
    }

    /**
     * Tells that camera or microphone is not allowed (for a video) and offers the settings.
     */
    public void showVideoInfoPermissionDialog(Context context) {
        showPermissionSettingDialog(context, "相机或录音权限未开启，请在设置中允许使用相机和麦克风");
    }

    /**
     * Tells that the microphone is not allowed (for a voice message) and offers the settings.
     */
    public void showAudioInfoPermissionDialog(Context context) {
        showPermissionSettingDialog(context, "录音权限未开启，请在设置中允许使用麦克风");
    }

    private void showPermissionSettingDialog(final Context context, String message) {
        new CustomDialog.Builder(context)
                .setTitle("提示")
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * Asks to turn on location and offers the location settings.
     */
    public void showOpenGpsDialog(final Context context) {
        new CustomDialog.Builder(context)
                .setTitle("提示")
                .setMessage("定位服务未开启，请打开定位服务")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .create().show();
    }

    /**
     * Asks a user without a phone number to bind one and opens the binding screen.
     */
    public static void showIsBindPhoneDialog(final Activity activity) {
        new CustomDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("你还没有绑定手机号，绑定后才能加入")
                .setNegativeButton("取消", null)
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
                    }
                })
                .create().show();
    }

    /**
     * A popup around the given view that closes on a touch outside it.
     */
    public PopupWindow getPopWindow2(View contentView, Activity activity) {
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    // --------------------------------------------------------------------- notifications

    /**
     * Posts a notification that opens intent, unless new-message notices are off
     * ("message_is_open"). sound and vibrate ask for the alert, which also needs the user's
     * "message_is_sound" / "message_is_vibrate" settings. A notice with the same id replaces the
     * earlier one.
     */
    public void showNotification(boolean sound, boolean vibrate, Intent intent, int notifyId, String content, String title) {
        Context context = ApplicationLike.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
        if (!sp.getBoolean("message_is_open", true)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean withSound = sound && sp.getBoolean("message_is_sound", true);
        String channelId = withSound ? NOTIFY_CHANNEL_ID : NOTIFY_SILENT_CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            if (!withSound) {
                channel.setSound(null, null);
            }
            manager.createNotificationChannel(channel);
        }
        int defaults = 0;
        if (withSound) {
            defaults |= android.app.Notification.DEFAULT_SOUND;
        }
        if (vibrate && sp.getBoolean("message_is_vibrate", true)) {
            defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.tiny_logo)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setDefaults(defaults)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }

    /**
     * Rings and vibrates for newly synced chat messages while the app is open, as the user's
     * "message_is_sound" / "message_is_vibrate" settings say.
     */
    public static void AlertMessageType(Context context, ChatSyncResp chatSyncResp) {
        if (chatSyncResp == null || chatSyncResp.getMsgs() == null || chatSyncResp.getMsgs().isEmpty()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
        if (sp.getBoolean("message_is_sound", true)) {
            Ringtone ringtone = RingtoneManager.getRingtone(context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
        if (sp.getBoolean("message_is_vibrate", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200);
            }
        }
    }

    // ------------------------------------------------------------------------ chat texts

    /**
     * True when the @-message names the logged-in user among its comma-separated ids.
     */
    public static boolean checkIsAtMe(Message message) {
        String atUserIds = message.getAt();
        if (TextUtils.isEmpty(atUserIds)) {
            return false;
        }
        String currentUserId = UserConfig.getInstance().getUserId();
        for (String id : atUserIds.split(",")) {
            if (TextUtils.equals(id, currentUserId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one-line text of a message in the conversation list: its text, or a tag such as
     * "[图片]" for media.
     */
    public String getConvContent(int msgType, String content) {
        if (msgType == MessageType.TYPE_IMAGE.ordinal()) {
            return "[图片]";
        } else if (msgType == MessageType.TYPE_VOICE.ordinal()) {
            return "[语音]";
        } else if (msgType == MessageType.TYPE_VIDEO.ordinal()) {
            return "[视频]";
        } else if (msgType == MessageType.TYPE_LOCATION.ordinal()) {
            return "[位置]";
        } else if (msgType == MessageType.TYPE_FACE_STATIC.ordinal()
                || msgType == MessageType.TYPE_FACE_DYNAMIC.ordinal()) {
            return "[表情]";
        } else if (msgType == MessageType.TYPE_FACE_MAGIC.ordinal()) {
            return "[魔法表情]";
        } else if (msgType == MessageType.TYPE_GIFT_GOODS.ordinal()) {
            return "[礼物]";
        } else if (msgType == MessageType.TYPE_COMMON_SHARE.ordinal()) {
            return "[分享]";
        }
        return content == null ? "" : content;
    }

    /**
     * The notification text of a message; with withNick it starts with "nick：".
     */
    public String getFormatMsgContent(boolean withNick, String nick, int msgType, String content) {
        String text = getConvContent(msgType, content);
        return withNick && !TextUtils.isEmpty(nick) ? nick + "：" + text : text;
    }

    // ---------------------------------------------------------------------- user levels

    /**
     * The icon of a user level (1..50), or -1 for a level without one.
     */
    public static int getLevelIconResId(int lev) {
        return lev >= 1 && lev <= MAX_LEVEL && levIds[lev] != 0 ? levIds[lev] : -1;
    }

    /**
     * Placeholder avatars for the people who want to join a together post, one per person up to
     * five.
     */
    public static List<Integer> getPhotoIconResId(int peopleCount) {
        int[] icons = {R.drawable.loginprocess_head_male1, R.drawable.loginprocess_head_female1,
                R.drawable.loginprocess_head_male2, R.drawable.loginprocess_head_female2,
                R.drawable.loginprocess_head_male3};
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < Math.min(peopleCount, MAX_PHOTO_ICONS); i++) {
            list.add(icons[i]);
        }
        return list;
    }

    // --------------------------------------------------------------------- together texts

    /**
     * The plan line of a together post: "<date> 从<from>出发 去<to>", with "时间商量决定" when no
     * date is fixed (goTimeType other than 1) and the place names as sent ("商量决定" for a place
     * to be discussed).
     */
    public static String getTogetherInfo(int goTimeType, String goTime, String fromPostCode, String fromPlace,
                                         String toPostCode, String toPlace) {
        String time = goTimeType == 1 && !TextUtils.isEmpty(goTime)
                ? DateUtil.formatTimeStringMonthAndDay2(goTime, false) : "时间商量决定";
        String from = POST_CODE_DISCUSS.equals(fromPostCode) || TextUtils.isEmpty(fromPlace)
                ? "商量决定" : fromPlace.replace(",", "、");
        String to = POST_CODE_DISCUSS.equals(toPostCode) || TextUtils.isEmpty(toPlace)
                ? "商量决定" : toPlace.replace(",", "、");
        return time + " 从" + from + "出发 去" + to;
    }

    public static String getIdealStrPartner(IdealPartnerBean partner) {
        if (partner == null) {
            return "";
        }
        return join(partner.getSex(), partner.getSkill(), partner.getTemperament(), partner.getUser_defined());
    }

    public static String getIderStrTrip(IdealTripBean trip) {
        if (trip == null) {
            return "";
        }
        return join(trip.getIdeal_place(), trip.getFeel(), trip.getUser_defined());
    }

    public static String getIdeaOtherStr(OtherIdeasBean other) {
        if (other == null) {
            return "";
        }
        return join(other.getTravel_mode(), other.getFree_type(), other.getDay_type(), other.getTravel_type(),
                other.getRemark());
    }

    /**
     * The first max tags of the partner, trip and other wishes, joined by "、".
     */
    public static String getTagInfoStr(int max, IdealPartnerBean partner, IdealTripBean trip, OtherIdeasBean other) {
        String all = join(getIdealStrPartner(partner), getIderStrTrip(trip), getIdeaOtherStr(other));
        if (TextUtils.isEmpty(all)) {
            return "";
        }
        String[] tags = all.split("、");
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Math.min(max, tags.length); i++) {
            if (i > 0) {
                result.append("、");
            }
            result.append(tags[i]);
        }
        return result.toString();
    }

    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }

    // ------------------------------------------------------------------ text and checks

    /**
     * The city of a place text: the part after the province and before "市", e.g. "广东省深圳市南山区"
     * gives "深圳".
     */
    public String getCityIntercept(String place) {
        if (TextUtils.isEmpty(place)) {
            return "";
        }
        String city = place;
        int province = city.indexOf("省");
        if (province >= 0) {
            city = city.substring(province + 1);
        }
        int end = city.indexOf("市");
        return end > 0 ? city.substring(0, end) : city;
    }

    /**
     * type 1: "yyyy-MM-dd"; otherwise "yyyy-MM-dd HH:mm:ss".
     */
    public String SimpleFormat(Date date, int type) {
        String pattern = type == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The text with its first letter in upper case.
     */
    public String upperCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str.substring(0, 1).toUpperCase(Locale.ROOT) + str.substring(1);
    }

    /**
     * Shows text with every occurrence of keyword in the given colour.
     */
    public void setTextHighLight(TextView textView, int color, String keyword, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        int index = text.indexOf(keyword);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        textView.setText(spannable);
    }

    /**
     * True for a file name or path ending in a picture suffix.
     */
    public static boolean checkImageBySuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    public static boolean isContainChinese(String str) {
        return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * A password may hold letters, digits and punctuation only (printable ASCII, no space).
     */
    public boolean isABCOrPunctuation(String str) {
        return str != null && str.matches("[\\x21-\\x7E]+");
    }

    public boolean isABCOrChineseOrNum(String str) {
        return str != null && str.matches("[a-zA-Z0-9\u4e00-\u9fa5]+");
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * An 18-character ID card number whose last character matches its check digit.
     */
    public boolean isIdCardNum(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == checkCodes[sum % 11];
    }

    public static boolean isLeap(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    // ------------------------------------------------------------------------- geography

    /**
     * The great-circle distance between two points in kilometres, with two decimals.
     */
    public static String getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double earthRadius = 6378.137;
        double lat1 = Math.toRadians(latitude1);
        double lat2 = Math.toRadians(latitude2);
        double dLat = lat1 - lat2;
        double dLng = Math.toRadians(longitude1) - Math.toRadians(longitude2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2)));
        return String.format(Locale.ROOT, "%.2f", s * earthRadius);
    }

    /**
     * An EXIF coordinate ("deg/1,min/1,sec/100") in decimal degrees, negative for the S and W
     * references; IllegalArgumentException when it is not in that form.
     */
    public static float convertRationalLatLonToFloat(String rationalString, String ref) {
        try {
            String[] parts = rationalString.split(",");
            double degrees = rational(parts[0]);
            double minutes = rational(parts[1]);
            double seconds = rational(parts[2]);
            double result = degrees + minutes / 60.0 + seconds / 3600.0;
            return (float) ("S".equals(ref) || "W".equals(ref) ? -result : result);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException("not an EXIF coordinate: " + rationalString, e);
        }
    }

    private static double rational(String value) {
        String[] pair = value.trim().split("/");
        return Double.parseDouble(pair[0].trim()) / Double.parseDouble(pair[1].trim());
    }
}
