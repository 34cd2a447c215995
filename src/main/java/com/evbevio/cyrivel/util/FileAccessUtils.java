/*
 * Resolves and creates the app's folders on external storage: a root named by APP_DIR, fixed
 * subfolders beneath it, per-user cloud folders keyed by the current user id, and the shared
 * DCIM/Camera and Download folders. Most getters go through getAPPDir, which creates the folder on
 * first request and returns its absolute path, so callers can write into the result directly.
 * copyFile does a blocking byte copy with an overwrite switch, and copyVideoFile runs that copy on
 * the shared thread pool, targeting the per-user cloud video folder. The identity-card files are
 * placed in the app-private files directory instead.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.config.UserConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写操作工具类
 */

public class FileAccessUtils {

    /**
     * Folder names are joined onto the external storage root, e.g. APP_IMG gives
     * <external>/<APP_DIR>/img; the cloud folders nest userId between APP_CLOUD and APP_IMG or
     * APP_VIDEO.
     */
    public static String APP_DIR = "Cyrivel";
    public static String APP_IMG = "img";
    public static String APP_VOICE = "voice";
    private static String APP_VIDEO = "video";
    private static String APP_CLOUD = "cloud";
    private static final String APP_LOG = "log";
    private static final String APP_GIF = "gif";
    private static final String APP_TEMP = "temp";

    /**
     * Creates only the root plus the img and voice subfolders up front; every other subfolder is
     * created on demand by its getter.
     */
    public static void init() {
        String sdcard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        File appDir = new File(sdcard, APP_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        File imgFile = new File(appDir.getAbsolutePath(), APP_IMG);
        if (!imgFile.exists()) {
            imgFile.mkdirs();
        }

        File voiceFile = new File(appDir.getAbsolutePath(), APP_VOICE);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
    }

    /**
     * Returns a File for <root>/temp; getAPPDir has already created the folder by the time this
     * File is built.
     */
    public static File getAppTemp() {
        return new File(getAPPDir(APP_TEMP));
    }

    /**
     * Builds the path without creating it, giving <external storage>/Cyrivel.
     */
    public static String getAPPPath() {
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + APP_DIR;
        return path;
    }
    /**
     * 获取应用目录下的子目录路径，不存在时创建
     *
     * @return
     */
    private static String getAPPDir(String dir) {
        // For example, dir "log" gives <external>/<APP_DIR>/log. mkdirs also creates the root when
        // it is missing, so these getters do not need init() to have run first.
        File file = new File(getAPPPath(), dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取gif存储路径
     *
     * @return
     */
    public static String getGifPath() {
        return getAPPDir(APP_GIF);
    }

    /**
     * 获取log存储路径
     *
     * @return
     */
    public static String getLogPath() {
        return getAPPDir(APP_LOG);
    }

    /**
     * 获取录音存储路径
     *
     * @return
     */
    public static String getVoicePath() {
        return getAPPDir(APP_VOICE);
    }

    /**
     * 获取图片存储路径
     *
     * @return
     */
    public static String getImagePath() {
        return getAPPDir(APP_IMG);
    }

    /**
     * 获取图片存储路径
     *
     * @return
     */
    public static String getSaveLocalPath() {
        // Unlike the other getters, this points to the shared DCIM/Camera folder outside the Cyrivel
        // root.
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath(), "Camera");
        if (!pictureFile.exists()) {
            pictureFile.mkdirs();
        }
        return pictureFile.getAbsolutePath();
    }

    /**
     * 获取视频路径
     *
     * @return
     */
    public static String getVideoPath() {
        return getAPPDir(APP_VIDEO);
    }

    /**
     * 获取云文件路径
     *
     * @return
     */
    public static String getCloudPath() {
        return getAPPDir(APP_CLOUD);
    }

    /**
     * 获取Download路径
     *
     * @return
     */
    public static String getDownloadPath() {
        // Adding the storage File to a String uses its path, giving the top-level Download folder
        // rather than one under the app root; the built string itself is returned.
        String downloadDir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DOWNLOADS;
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadDir;
    }

    /**
     * Copies the file at localPath into the per-user cloud video folder, named after the last
     * segment of filePath. For example, "a/b/clip.mp4" gives startIndex 4 and the name "clip.mp4",
     * and a path without '/' gives startIndex 0 and uses the whole string. When filePath is empty
     * or ends in '/', nothing is scheduled. The caller gets no result.
     */
    public static void copyVideoFile(final Context context, final String localPath,
                                      final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            int startIndex = filePath.lastIndexOf("/") + 1;
            if (startIndex < filePath.length()) {
                // The target is resolved on the calling thread, so the user id is read and the
                // folder created before the task is queued.
                final String newFile = new File(getCloudVideoDirFile(),
                        filePath.substring(startIndex)).getAbsolutePath();
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // cover is true, so an existing file with the same name in the cloud
                        // folder is replaced.
                        FileAccessUtils.copyFile(localPath, newFile, true);
                    }
                });
            }
        }
    }

    /**
     * 文件拷贝
     *
     * @param filePath
     * @param newFile
     * @param cover    是否需要覆盖
     * @return
     */
    public static boolean copyFile(String filePath, String newFile, final boolean cover) {
        // Returns false without copying when the source is missing or is a directory.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isFile()) {
            return false;
        }
        File newFile2 = new File(newFile);
        // With cover set, the existing target is deleted before copying. Without it, the method
        // returns false and leaves the target as it was.
        if (newFile2.exists()) {
            if (cover) {
                File file2 = new File(newFile);
                file2.delete();
            } else {
                return false;
            }
        } else {
            // Parent folders are created only for a new target, since an existing target already
            // has one; returns false if they cannot be made.
            if ((!newFile2.getParentFile().exists()) && (!newFile2.getParentFile().mkdirs())) {
                return false;
            }
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(newFile2);
            // Copies in 1 KB chunks until read returns -1 at end of stream. Only the length bytes
            // read on each pass are written, so a short last chunk is not padded.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Returning inside try still runs the finally block, so both streams are closed on
            // success and on failure.
            return true;
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                // Each stream is null-checked because the constructor that failed may have left it
                // unassigned.
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存视频路径
     *
     * @return
     */
    public static File getCloudVideoDirFile() {
        // Per-user folder <external>/Cyrivel/cloud/<userId>/video, so each account keeps its own
        // cached videos.
        String userId = UserConfig.getInstance().getUserId();
        // The user id is concatenated as is, so a null id becomes the literal path segment "null".
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + APP_DIR
                + File.separator + APP_CLOUD + File.separator
                + userId + File.separator + APP_VIDEO;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取缓存图片路径
     *
     * @return
     */
    public static File getCloudImageDirFile() {
        // Same layout as getCloudVideoDirFile but ending in the img folder:
        // <external>/<APP_DIR>/cloud/<userId>/img, created if absent.
        String userId = UserConfig.getInstance().getUserId();
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + APP_DIR
                + File.separator + APP_CLOUD + File.separator
                + userId + File.separator + APP_IMG;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    //真实身份认证文件存储
    public static final  String ID_CARD_FRONT_IMAGE = "id_card_front_image.jpg";
    public static final  String ID_CARD_BACK_IMAGE = "id_card_back_image.jpg";
    /**
     * true selects the front image and false the back. Both files sit directly in the app-private
     * files directory, which needs no storage permission.
     */
    public static File getIdCardFile(Context context, boolean frontOrBakc){
        String path = context.getFilesDir().getAbsolutePath();
        if (frontOrBakc)
            return new File(path, ID_CARD_FRONT_IMAGE );
        return new File(path,  ID_CARD_BACK_IMAGE);
    }
}
