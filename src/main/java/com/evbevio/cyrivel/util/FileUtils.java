package com.evbevio.cyrivel.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * File helpers: copy, delete, sizes and the video download folder.
 */
public class FileUtils {

    /**
     * Deletes each of the given paths that names an existing file; null or empty paths are
     * skipped.
     */
    public static void deleteFile(String... paths) {
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the file and has the media scanner drop it, so galleries stop listing it.
     */
    public static void deleteFile(Context context, File file) {
        if (file != null && file.isFile() && file.delete()) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    public static void deleteFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(context, new File(path));
        }
    }

    /**
     * Copies source to dest through file channels. With deleteDest an existing dest is replaced,
     * otherwise an existing dest is kept and false is returned. Returns whether dest now holds
     * the copy.
     */
    public static boolean copyFileUsingFileChannels(File source, File dest, boolean deleteDest) throws IOException {
        if (source == null || !source.isFile()) {
            return false;
        }
        if (dest.exists()) {
            if (!deleteDest) {
                return false;
            }
            dest.delete();
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileChannel input = null;
        FileChannel output = null;
        try {
            input = new FileInputStream(source).getChannel();
            output = new FileOutputStream(dest).getChannel();
            long size = input.size();
            long position = 0;
            while (position < size) {
                position += output.transferFrom(input, position, size - position);
            }
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
        return dest.length() == source.length();
    }

    /**
     * Copies an asset of the app to the given file path.
     */
    public static void assets2Sd(Context context, String assetName, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Deletes every file below dir, sub folders included; dir itself stays.
     */
    public static void deleteAllFileInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFileInDir(file);
            }
            file.delete();
        }
    }

    /**
     * The size of all files below dir (or of the file itself) in megabytes.
     */
    public static double getDirSize(File dir) {
        return getSizeInBytes(dir) / (1024.0 * 1024.0);
    }

    private static long getSizeInBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getSizeInBytes(child);
            }
        }
        return size;
    }

    /**
     * The folder downloaded videos are kept in: <external storage>/Video/download.
     */
    public static String getVideoPathDownload(Context context) {
        return Environment.getExternalStorageDirectory() + "/Video/download";
    }

    /**
     * True for an absolute path on this device; false for a url, a server file name or an empty
     * path.
     */
    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith(File.separator);
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
