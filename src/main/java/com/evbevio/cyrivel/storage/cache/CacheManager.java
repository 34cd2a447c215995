/*
 * Persists Serializable objects as files in the app's private files directory and reads them back.
 * Every entry point first maps the caller's name through makeStoreFileName, which combines it with
 * the current user id from UserConfig and passes the result through MD5.toMD5. Callers therefore
 * always use the same logical name, while a different signed-in user resolves to a different file.
 * saveObject is synchronized on the class; readObject and deleteObject are not.
 */
package com.evbevio.cyrivel.storage.cache;

import android.content.Context;
import android.text.TextUtils;

import com.evbevio.cyrivel.config.UserConfig;
import com.cyrivel.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * 保存页面缓存数据
 */
public class CacheManager {
    private static long wifi_cache_time = 300 * 1000L;//5分钟
    private static long other_cache_time = 60 * 60 * 1000L;//1小时

    /**
     * Writes ser with Java serialization to the mapped file in mode 0 (private, replacing any
     * earlier content). It returns true after the flush, and false for a null context or any
     * exception. The finally block closes both streams and ignores any error from closing.
     */
    public synchronized static boolean saveObject(Context context, Serializable ser, String fileName) {
        fileName = makeStoreFileName(fileName);
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        if (context == null) {
            try {
                oos.close();
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                fos.close();
            } catch (Exception e) {
                e.getMessage();
            }
            return false;
        }
        try {
            fos = context.openFileOutput(fileName, 0);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(ser);
            oos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return false;
        } finally {
            try {
                oos.close();
            } catch (Exception e) {
                e.getMessage();
            }
            try {
                fos.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * The file is looked up under the app files dir by the per-user name from makeStoreFileName.
     * A missing file is a no-op.
     */
    public static void deleteObject(Context context, String fileName) {
        fileName = makeStoreFileName(fileName);
        String path = context.getFilesDir().getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns the deserialized object for the name, or null when the context is null, the file is
     * absent or reading fails. Deleting the file on InvalidClassException means later reads return
     * null at once instead of failing again, and the next save writes a new file.
     */
    public static Serializable readObject(Context context, String fileName) {
        fileName = makeStoreFileName(fileName);
        if (!isExistDataCache(context, fileName))
            return null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            return (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            // no cache file: fall through and return null
        } catch (Exception e) {
            e.printStackTrace();
            // stale class version: drop the unreadable cache file
            if (e instanceof InvalidClassException) {
                File f = context.getFileStreamPath(fileName);
                f.delete();
            }
        } finally {
            try {
                ois.close();
            } catch (Exception e) {
            }
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    private static boolean isExistDataCache(Context context, String cachefile) {
        if (context == null)
            return false;
        File data = context.getFileStreamPath(cachefile);
        return data.exists();
    }

    /**
     * An empty or null name returns an empty string without reading the user id. Example: name
     * "home" with user id "42" is formatted as "home?userId=42" before hashing.
     */
    private static String makeStoreFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String userId = UserConfig.getInstance().getUserId();
        String target = String.format(Locale.getDefault(), "%s?userId=%s", fileName, userId);
        return MD5.toMD5(target);
    }
}
