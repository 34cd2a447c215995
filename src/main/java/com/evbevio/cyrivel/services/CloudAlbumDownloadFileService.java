package com.evbevio.cyrivel.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 云相册下载文件服务
 */
public class CloudAlbumDownloadFileService extends Service implements Handler.Callback {

    /**
     * 存放CloudAlbumDB对象的集合
     */
    private static final String EXTRA_DOWNLOADING_LIST = "com.evbevio.cyrivel.services.EXTRA_DOWNLOADING_LIST";
    public static final String EXTRA_DOWNLOADED = "com.evbevio.cyrivel.services.EXTRA_DOWNLOADED";
    public static final String EXTRA_DOWNLOADED_FILE = "com.evbevio.cyrivel.services.EXTRA_DOWNLOADED_FILE";
    public static final String ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST = "ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST";

    /**
     * Only message the handler acts on; its obj carries the item that just finished.
     */
    private final int MSG_DOWNLOAD_FILE = 1;
    /**
     * Created on the thread that builds the service, so handleMessage and the queue advance run on
     * that thread's looper.
     */
    private Handler mHandler = new Handler(this);
    private List<CloudAlbumDB> mDownloadList;
    /**
     * 当前正在下载的对象的id值
     */
    public static int mDownloadingId;
    /**
     * Total items queued in the current run. It grows with every start and is reset to 0 when the
     * queue empties or a cancel is seen.
     */
    public static int mDownloadSum;
    private boolean isDownloading;
    /**
     * Static so other code can ask for a stop. It is only checked before the next item starts, so
     * the current transfer still completes.
     */
    public static boolean isCancelDownload;
    private int mScreenWidth;
    private File mDownloadFile;
    /**
     * Items still waiting in the queue, recorded just before the next one is taken.
     */
    public static int mDownloadListSize;

    /**
     * 开启下载服务
     * @param packageContext context
     * @param downloadList 下载对象CloudAlbumDB集合
     */
    public static void actionStart(Context packageContext, ArrayList<CloudAlbumDB> downloadList){
        Intent intent = new Intent(packageContext,CloudAlbumDownloadFileService.class);
        intent.putExtra(EXTRA_DOWNLOADING_LIST,downloadList);
        packageContext.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mScreenWidth = Utils.getScreenWidth(this);
        mDownloadListSize = 0;
        mDownloadSum = 0;
        // The queue is appended to by onStartCommand and drained from callbacks, so access is
        // wrapped.
        mDownloadList = Collections.synchronizedList(new ArrayList<CloudAlbumDB>());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh start clears an earlier cancel, so newly queued items are processed.
        isCancelDownload = false;
        ArrayList<CloudAlbumDB> downloadList = intent == null ? null
                : (ArrayList<CloudAlbumDB>) intent.getSerializableExtra(EXTRA_DOWNLOADING_LIST);
        if (downloadList != null && downloadList.size() > 0){
            mDownloadList.addAll(downloadList);
            mDownloadListSize = mDownloadList.size();
            mDownloadSum += downloadList.size();
            // Only one download chain runs at a time. Items from later starts join the queue that
            // chain is already draining.
            if (!isDownloading){
                isDownloading = true;
                // Null means nothing has finished yet, so the first broadcast carries no item.
                downloadFile(null);
            }
        } else {
            if (!isDownloading){
                // An empty start while idle stops the service.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载云相册文件
     */
    @SuppressWarnings("all")
    private void downloadFile(final CloudAlbumDB cloudAlbumDB) {
        // Advances the queue. The argument is the item that just finished, or null, and it is
        // broadcast before the next item starts. Every item path ends by calling back here, either
        // directly or through MSG_DOWNLOAD_FILE.
        if (isCancelDownload){
            mDownloadList.clear();
            isDownloading = false;
            mDownloadingId = -1;
            mDownloadSum = 0;
            stopSelf();
            return;
        }
        mDownloadListSize = mDownloadList.size();
        if (mDownloadList.size() > 0){
            CloudAlbumDB downloadDB = mDownloadList.remove(0);
            // The id moves to the next item while the broadcast below still reports the previous
            // one.
            mDownloadingId = downloadDB.getId();
            sendDownloadBroadcast(cloudAlbumDB);
            // Type 2 is handled as video; every other type is handled as an image.
            if (downloadDB.getType() == 2){
                downloadVideoFile(downloadDB);
            } else {
                downloadImageFile(downloadDB);
            }
        } else {
            // -1 means nothing is downloading.
            isDownloading = false;
            mDownloadingId = -1;
            mDownloadSum = 0;
            // The last broadcast reports the final finished item after the queue is empty.
            sendDownloadBroadcast(cloudAlbumDB);
            stopSelf();
        }
    }

    /**
     * 获取视频文件
     */
    @SuppressWarnings("all")
    private void downloadVideoFile(final CloudAlbumDB cloudAlbumDB) {
        // An empty URL or a URL ending in "/" has no file name, so the item is skipped.
        String videoPath = cloudAlbumDB.getUrl();
        if (TextUtils.isEmpty(videoPath)){
            downloadFile(cloudAlbumDB);
            return;
        }
        // The URL may list several comma-separated paths; only the first is fetched.
        String[] split = videoPath.split(",");
        if (split.length > 0){
            videoPath = split[0];
            int index = videoPath.lastIndexOf("/");
            // Example: "a/b/" gives index 3, and 3 + 1 equals the length 4, so no name follows the
            // slash.
            if (index + 1 >= videoPath.length()){
                downloadFile(cloudAlbumDB);
                return;
            }
            final File videoFile = new File(FileAccessUtils.getCloudVideoDirFile(),videoPath.substring(index + 1));
            // An already cached video is reported as is, with no copy and no database update.
            if (videoFile.exists()){
                // 文件已存在
                mDownloadFile = videoFile;
                downloadFile(cloudAlbumDB);
                return;
            } else {
                // The dot is searched in the full URL. For "v/clip.mp4", index = 1 and dot = 6, so
                // the cache name is "clip". For "a/.x", index + 1 = 2 is not below 2, so the file
                // downloads straight into videoFile.
                int lastIndexOf = cloudAlbumDB.getUrl().lastIndexOf(".");
                if ((lastIndexOf < cloudAlbumDB.getUrl().length() && (index + 1) < lastIndexOf) || lastIndexOf < 0){
                    // 文件名带后缀或没有任何后缀，缓存文件名去掉后缀
                    String fileName;
                    if (lastIndexOf < 0){
                        fileName = cloudAlbumDB.getUrl().substring(index + 1);
                    } else {
                        fileName = cloudAlbumDB.getUrl().substring(index + 1, lastIndexOf);
                    }
                    // The temp directory keeps files under the name without its extension. If a
                    // copy is found there, it is reused instead of downloading again.
                    final File tempFile = new File(FileAccessUtils.getAppTemp(), fileName);
                    if (tempFile.exists()) {   // 缓存文件夹中是否有该文件，缓存文件名没有视频格式后缀
                        copyFile(cloudAlbumDB, tempFile, videoFile);
                    } else {
                        // Downloads into the temp directory, then copies the file into the video
                        // directory.
                        downloadFile(cloudAlbumDB, "http://media.example/tt/video/" + videoPath, tempFile, videoFile);
                    }
                } else {
                    // Downloads straight to the final path; the null target makes copyFile only
                    // record it.
                    downloadFile(cloudAlbumDB, "http://media.example/tt/video/" + videoPath, videoFile, null);
                }
            }
        } else {
            downloadFile(cloudAlbumDB);
        }
    }

    /**
     * 拿到图片
     */
    @SuppressWarnings("all")
    private void downloadImageFile(final CloudAlbumDB cloudAlbumDB) {
        String imagePath = cloudAlbumDB.getUrl();
        if (TextUtils.isEmpty(imagePath)){
            downloadFile(cloudAlbumDB);
            return;
        }
        int index = imagePath.lastIndexOf("/");
        if (index + 1 >= imagePath.length()){
            downloadFile(cloudAlbumDB);
            return;
        }
        final File file = new File(FileAccessUtils.getCloudImageDirFile(),imagePath.substring(index + 1));
        // A cached image is not downloaded again. Only the watermarked local copy is made, off the
        // handler thread.
        if(file.exists()){
            // 文件已存在
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    saveImageToLocal(file.getAbsolutePath(), cloudAlbumDB);
                }
            });
        } else {
            // Same name rule as for videos: the temp cache name drops the extension found after
            // the last slash.
            int lastIndexOf = cloudAlbumDB.getUrl().lastIndexOf(".");
            if ((lastIndexOf < cloudAlbumDB.getUrl().length() && (index + 1) < lastIndexOf) || lastIndexOf < 0){
                // 文件名带后缀或没有任何后缀，缓存文件名去掉后缀
                String fileName;
                if (lastIndexOf < 0){
                    fileName = cloudAlbumDB.getUrl().substring(index + 1);
                } else {
                    fileName = cloudAlbumDB.getUrl().substring(index + 1, lastIndexOf);
                }
                final File tempFile = new File(FileAccessUtils.getAppTemp(),fileName);
                if (tempFile.exists()){   // 缓存文件夹中是否有该文件，缓存文件名没有图片格式后缀
                    copyFile(cloudAlbumDB, tempFile, file);
                } else {
                    downloadFile(cloudAlbumDB, "http://media.example/tt/img/" + imagePath, tempFile, file);
                }
            } else {
                // No usable base name, so the file downloads directly into the image directory.
                downloadFile(cloudAlbumDB, "http://media.example/tt/img/" + imagePath, file, null);
            }
        }
    }


    /**
     * 拷贝文件
     * @param targetFile null表示只是要把该文件放在缓存文件夹中，该方法只在下载文件用到
     */
    private void copyFile(final CloudAlbumDB cloudAlbumDB, final File tempFile, final File targetFile) {
        // Runs on the pool thread. The queue continues through the handler message.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // True once saveImageToLocal has already posted the advance message.
            private boolean mAdvanced;

            @Override
            public void run() {
                try {
                    if (targetFile == null){
                        updateDB(tempFile);
                    } else {
                        // If the copy returns false, the database row and the in-memory item keep
                        // their old path.
                        if (FileUtils.copyFileUsingFileChannels(tempFile,targetFile,true)) {
                            updateDB(targetFile);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted even after a failed copy or an IOException, so one bad file does not
                // stall the queue, unless saveImageToLocal has posted it already.
                if (!mAdvanced) {
                    mHandler.obtainMessage(MSG_DOWNLOAD_FILE,cloudAlbumDB).sendToTarget();
                }
            }

            // Writes the path to the row with this item's id and to the in-memory item that the
            // broadcast carries.
            private void updateDB(File file){
                mDownloadFile = file;
                ContentValues values = new ContentValues();
                if (cloudAlbumDB.getType() == 2){
                    values.put("videoPath", file.getAbsolutePath());
                    cloudAlbumDB.setVideoPath(file.getAbsolutePath());
                    saveVideoToLocal(file);
                } else {
                    values.put("imagePath", file.getAbsolutePath());
                    cloudAlbumDB.setImagePath(file.getAbsolutePath());
                    saveImageToLocal(file.getAbsolutePath(), cloudAlbumDB);
                    mAdvanced = true;
                }
                DataSupport.updateAll(CloudAlbumDB.class,values,"id=?"
                        ,String.valueOf(cloudAlbumDB.getId()));
            }
        });
    }

    /**
     * 若视频不存在，下载后需要保存本地
     * @param videoFile video file
     */
    public void saveVideoToLocal(final File videoFile) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A random UUID name means repeated saves never overwrite one another.
                File cameraFile = new File(FileAccessUtils.getSaveLocalPath(), Utils.getInstance().getUUID() + ".mp4");
                try {
                    if (FileUtils.copyFileUsingFileChannels(videoFile, cameraFile, true)){
                        AlbumNotifyHelper.scanFile(CloudAlbumDownloadFileService.this,cameraFile.getAbsolutePath());
                        // Set only after the copy completes on the pool thread, which may be after
                        // the caller has moved on; then it is left alone.
                        synchronized (CloudAlbumDownloadFileService.this) {
                            if (mDownloadFile == videoFile) {
                                mDownloadFile = cameraFile;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载文件保存路径
     * @param finalAddr 文件地址
     * @param finalFile 文件路径
     */
    @SuppressWarnings("all")
    private void downloadFile(final CloudAlbumDB cloudAlbumDB, String finalAddr, final File finalFile,final File targetFile) {
        HttpUtils httpUtils = new HttpUtils();
        final File tempFile = new File(finalFile.getPath() + ".temp");
        // A leftover partial file is removed so the transfer starts from empty.
        if (tempFile.exists()){
            tempFile.delete();
        }
        httpUtils.download(
                finalAddr, // The URL to download
                tempFile.getPath(), // The full path of the resource file
                true,
                false,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) { //下載成功
                        // If the rename fails, the item is skipped without a copy or a database
                        // update.
                        if (tempFile.renameTo(finalFile)) {
                            copyFile(cloudAlbumDB,finalFile,targetFile);
                        } else {
                            downloadFile(cloudAlbumDB);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) { //下載失敗

                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Utils.getInstance().showTextToast(R.string.cloud_album_downloaded_failed_prompt);
                        // A failure shows a toast and moves on to the next item; there is no
                        // retry.
                        downloadFile(cloudAlbumDB);
                    }
                });
    }

    /**
     * 将图片文件保存在本地相册中，并加上水印
     * @param path 原图片路径
     */
    @SuppressWarnings("all")
    public void saveImageToLocal(final String path,final CloudAlbumDB cloudAlbumDB) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size is image width divided by screen width, truncated. A 3000 px image on a
        // 1080 px screen gives 2.77, so 2. Images narrower than the screen give 0, which decodes
        // at full size.
        options.inSampleSize = (int) (1/((float) mScreenWidth / options.outWidth));
        options.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, options);

        //將照片儲存到本機
        File cameraFile = ImageUtil.saveFile(this, true, false, null
                , PhotoUtils.createWaterMaskImage(this, bm, R.drawable.ico_bz
                        , getString(R.string.cyrivel_account), UserConfig.getInstance().getSystemAccount()));
        mDownloadFile = cameraFile;
        // Called off the handler thread; the message returns the queue advance to the handler.
        mHandler.obtainMessage(MSG_DOWNLOAD_FILE,cloudAlbumDB).sendToTarget();
    }

    /**
     * 发送下载成功广播
     * @param cloudDB CloudAlbumDB
     */
    private void sendDownloadBroadcast(CloudAlbumDB cloudDB){
        Intent intent = new Intent();
        intent.setAction(ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST);
        intent.putExtra(EXTRA_DOWNLOADED,cloudDB);
        synchronized (this) {
            if (mDownloadFile != null){
                intent.putExtra(EXTRA_DOWNLOADED_FILE,mDownloadFile);
            }
            mDownloadFile = null;
        }
        // A local broadcast reaches only receivers inside this process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_DOWNLOAD_FILE){
            if (msg.obj != null){
                downloadFile((CloudAlbumDB)msg.obj);
            } else {
                downloadFile(null);
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued advance messages so no new item is started after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }
}
