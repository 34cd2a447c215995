package com.evbevio.cyrivel.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

/**
 * Downloads the update APK from the "uploadAddr" extra with a progress notification. It installs
 * only when the signature matches the installed app.
 */
public class UpdateService extends Service {
    private final String TAG = "UpdateService";
    private final int notification_id = 0;
    private RemoteViews mViews;
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent mPendingIntent;
    private File fileName;
    private File mTemp_file;
    private Intent mUpdateIntent;
    private boolean isLoading;
    private String down_url;
    private String app_name;
    private boolean isStartDownload;

    private static final int TIMEOUT = 10 * 1000;// 超时
    private static final String chanelId = "channel_update";
    private static final String chanelName = "channel_update_name";
    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;


    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "UpdateService+onStartCommand");
        // The system may restart the service with a null intent; there is nothing to download
        // then.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        down_url = intent.getStringExtra("uploadAddr");
        app_name = getResources().getString(R.string.app_name);

        String latest_version = Utils.getInstance().getSharedPreferences("cyrivel", "cyrivel_update_new_version", "", getApplicationContext());
        // If no version is stored, the name becomes "<app name>_version_.apk".
        String file_name = app_name + "_version_" + latest_version;
        fileName = new File(Environment.getExternalStorageDirectory(), file_name + ".apk");

        // An existing APK is reused only when it is a file signed like this app. Otherwise it is
        // deleted and downloaded again.
        if (fileName.exists() && fileName.isFile() && hasMatchingSignature(fileName)) {
            InstallationAPK(fileName);
        } else if (!isStartDownload) {
            if (fileName.isFile()) {
                fileName.delete();
            }
            // The download goes to a separate file and is renamed to fileName only on success.
            mTemp_file = Utils.createFile(file_name);
            createNotification();
            createThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建通知栏
     */
    private void createNotification() {
        mViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        mViews.setImageViewResource(R.id.notificationImage, R.drawable.ic_launcher);
        mViews.setTextViewText(R.id.notificationTitle, getString(R.string.app_name));
        mViews.setTextViewText(R.id.notificationPercent, "0%");
        mViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mUpdateIntent = new Intent();
        mPendingIntent = PendingIntent.getActivity(this, 0, mUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // From API 26, a notification must be posted on a channel.
        if (Build.VERSION.SDK_INT >= 26) {//>=8.0
            NotificationChannel channel = new NotificationChannel(chanelId, chanelName, NotificationManager.IMPORTANCE_HIGH);//IMPORTANCE_HIGH 带弹窗提醒
            channel.enableLights(true);
            channel.setLightColor(Color.RED);//灯光颜色，手机默认开启指示灯的设备才有用
            channel.setShowBadge(true);//桌面图标右上角小红点
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this, chanelId);
            notification = builder.setSmallIcon(R.drawable.tiny_logo)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setContentIntent(mPendingIntent)
                    .setTicker("开始下载，点击可查看")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setCustomContentView(mViews)
                    .build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Id 0 is notification_id, the id that progress updates and cancel use.
            notificationManager.notify(0, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(UpdateService.this);
            builder.setContent(mViews);
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setContentIntent(mPendingIntent);
            builder.setTicker("开始下载，点击可查看");

            builder.setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setAutoCancel(false);
            notification = builder.getNotification();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(0, notification);
        }
    }

    /**
     * 创建线程
     */
    private void createThread() {
        // Bound to the looper of the thread calling onStartCommand, so rename and install run
        // there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWN_OK: // 下载完成
                        if (mTemp_file.renameTo(fileName)) {
                            InstallationAPK(fileName);
                        } else {
                            notificationManager.cancel(notification_id);
                            stopSelf();
                            isStartDownload = false;
                        }
                        break;
                    case DOWN_ERROR: // 下载失败
                        notificationManager.cancel(notification_id);
                        stopSelf();
                        isStartDownload = false;
                        break;
                    default:
                        stopSelf();
                        isStartDownload = false;
                        break;
                }
            }
        };

        isStartDownload = true;
        // One Message is shared; it is sent from whichever callback fires.
        final Message message = new Message();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(
                down_url, // The URL to download
                mTemp_file.getAbsolutePath(), // The full path of the resource file
                true,
                true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        message.what = DOWN_OK;
                        handler.sendMessage(message);
                        isLoading = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                        isLoading = false;
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Example: 5 MB of 20 MB gives 5 * 100 / 20 = 25.
                        int percentage = (int) (current * 100 / total);
                        mViews.setTextViewText(R.id.notificationPercent, percentage + "%");
                        mViews.setProgressBar(R.id.notificationProgress, 100, percentage,
                                false);
                        // The same notification is posted again after its RemoteViews were changed
                        // in place.
                        notificationManager.notify(notification_id, notification);
                        if (!isLoading) {
                            isLoading = true;
                        }
                    }

                });
    }

    /**
     * 安装应用
     */
    private void InstallationAPK(File fileName) {
        if (notificationManager != null) { // 点击取消或下载完后 都会删除
            notificationManager.cancel(notification_id);
        }
        // This also checks a freshly downloaded file, not just a file found at start.
        if (!hasMatchingSignature(fileName)) {
            fileName.delete();
            stopSelf();
            isStartDownload = false;
            return;
        }
        if (fileName.getParentFile() != null) {
            File file = fileName.getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        Uri uri = Uri.fromFile(fileName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From API 24, file URIs cannot be passed to another app. A FileProvider content URI with
        // a read grant is used instead, and its authority must match the provider the app
        // declares.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(getApplication(), "com.evbevio.cyrivel.fileprovider", fileName);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        startActivity(intent);
        stopSelf();
        isStartDownload = false;
    }

    /**
     * True only if the archive parses, has this app's package name, and has a signature array
     * equal, in order, to the installed one.
     */
    private boolean hasMatchingSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
