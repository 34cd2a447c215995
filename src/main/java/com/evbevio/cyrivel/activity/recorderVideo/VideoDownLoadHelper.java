/*
 * Downloads a video, identified by name, into a fixed external-storage directory as "<name>.mp4"
 * and reports progress through OnDownLoadListener. startDownLoad creates the directory, then
 * resolves and validates the target with resolveTarget. It then runs downloadToStream on a
 * background AlxMultiTask. isDownloaded uses the same resolution to test whether the file exists.
 * Callbacks raised from the background task are posted with Activity.runOnUiThread.
 */
package com.evbevio.cyrivel.activity.recorderVideo;

import android.app.Activity;
import android.os.Environment;

import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.gifHelper.AlxMultiTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class VideoDownLoadHelper {

    private static final String TAG = "VideoDownLoadHelper";

    /**
     * Both startDownLoad and isDownloaded resolve files under this path, so the same name maps to
     * the same file in both.
     */
    private static String VIDEO_DOWNLOAD_DIR_PATH = Environment.getExternalStorageDirectory() + "/Video/download";

    public static void startDownLoad(final Activity context, final String url, final OnDownLoadListener task) {
        File file = new File(VIDEO_DOWNLOAD_DIR_PATH);
        // If creation fails, opening the FileOutputStream later throws, and onFailure is posted.
        if(!file.exists()){
            file.mkdirs();
        }        
        LogUtil.d("========", "url=" + url);
        final File targetFile;
        // A rejected name is reported at once on the caller's thread, before any background work.
        try {
            targetFile = resolveTarget(file, url);
        } catch (final IOException e) {
            if (task != null) {
                task.onFailure(e);
            }
            return;
        }
        // The remote URL is the prefix plus the raw name, while the local file is name + ".mp4".
        final String videoUrl = "http://res.media-cdn.example/tt/img/" + url;
        new AlxMultiTask<Void, Integer, Void>() {
            
            @Override
            protected Void doInBackground(Void... params) {
                // onStart is posted before the transfer starts, so it is queued ahead of every
                // onLoading.
                context.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        task.onStart();
                    }
                });
                downloadToStream(context, videoUrl, targetFile, task);
                return null;
            }
            
            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }
            
            @Override
            protected void onPostExecute(Void aVoid) {
            }
        }.executeDependSDK();
    }

    /**
     * 将网络地址指向的文件内容下载到目标文件中
     *
     * @param surl   地址
     * @param target 目标文件
     * @return 过期时间,失败返回 {@code -1 }
     */
    private static long downloadToStream(final Activity context, String surl, File target, final OnDownLoadListener task) {
        // Without a listener nothing is downloaded and -1 is returned.
        if (task == null) {
            return -1L;
        }
        BufferedInputStream bis = null;
        OutputStream os = null;
        try {
            final URL url = new URL(surl);
            long expiration = -1L; //到期
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            final int responseCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK != responseCode) { // 200
                LogUtil.d(TAG, "downloadToStream -> responseCode ==> " + responseCode);
                throw new IOException("Unexpected response code: " + responseCode);
            }
            os = new FileOutputStream(target);
            bis = new BufferedInputStream(connection.getInputStream());
            // The Expires value is 0 when absent and is raised to at least now + 40 s, e.g. a
            // missing header gives now + 40000 ms.
            expiration = connection.getExpiration();
            if (expiration < System.currentTimeMillis()) { // 过期时间至少是 "40秒后"
                expiration = System.currentTimeMillis() + 40 * 1000L;
            }
            
            //文件大小
            final long fileLen = connection.getContentLength();
            // fileLen above is -1 when the server sends no length, so onLoading must handle a
            // negative total. currCount is the running byte total.
            long currCount = 0L;
            byte[] data = new byte[8192];
            int n = 0;
            final BufferedOutputStream out = new BufferedOutputStream(os);
            // One onLoading is posted per read of up to 8192 bytes. finalCurrCount snapshots the
            // total, because the Runnable runs later and needs an effectively final value.
            while ((n = bis.read(data)) != -1) {
                // 储存
                out.write(data, 0, n);
                currCount += n;
                final long finalCurrCount = currCount;
                context.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        task.onLoading(fileLen, finalCurrCount);
                    }
                });
            }
            // The stream is flushed and closed before onSuccess is posted, so the listener
            // receives a complete file.
            out.flush();
            out.close();
            context.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    task.onSuccess(target);
                }
            });
            return expiration;
        } catch (final Throwable e) {
            // Any Throwable, including a non-200 status, a bad URL or a write error, ends in one
            // posted onFailure.
            context.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    task.onFailure(e);
                }
            });
        } finally {
            // A failure closing bis also posts onFailure, even after onSuccess was already posted.
            if (bis != null) {
                try {
                    bis.close();
                } catch (final Throwable t) {
                    context.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            task.onFailure(t);
                        }
                    });
                }

            }
            // Close errors on the file stream are ignored.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after a failure.
        return -1L;
    }
    
    /**
     * An invalid name gives false instead of an exception.
     */
    public static boolean isDownloaded(String url) {
        try {
            return resolveTarget(new File(VIDEO_DOWNLOAD_DIR_PATH), url).exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Rejects names that resolve outside dir, e.g. "../x" canonicalises above the directory. The
     * trailing separator on base stops a sibling directory such as "download2" from matching the
     * prefix.
     */
    private static File resolveTarget(File dir, String name) throws IOException {
        File target = new File(dir, name + ".mp4");
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid video name: " + name);
        }
        return target;
    }

    /**
     * On success the order is onStart, one onLoading per chunk, then onSuccess. A failure posts
     * onFailure, possibly after onStart and some onLoading calls.
     */
    public interface OnDownLoadListener {
        void onStart();
        void onLoading(long fileLen, long currCount);
        void onSuccess(File file);
        void onFailure(Throwable throwable);
    }        
}
