/*
 * Scans the device's image media store on a pool thread for camera photos modified within a time
 * range, and hands their paths to a callback on that same background thread. findPicture queries
 * JPEG and PNG rows newest first and visits each parent directory once. It lists each directory
 * with a filter whose accept method both selects matching files and appends their paths to the
 * shared result list. Per-directory counts and the largest directory stay in fields between calls.
 * Once onDestory has nulled the collections, a later scan hands the callback null.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evbevio.cyrivel.activity.plus.choosephoto.util.ImageFloder;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.Utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FindPictureModel {
    private Context mContext;
    // 临时的辅助类，用于防止同一个文件夹的多次扫描
    private HashSet<String> mDirPaths = new HashSet<>();
    // 扫描拿到所有的图片文件夹
    private List<ImageFloder> mImageFloders = new ArrayList<>();
    // 图片数量最多的文件夹的图片数
    private int mPicsSize;
    // 图片数量最多的文件夹
    private File mImgDir;
    // 文件数量
    private int totalCount = 0;
    // 找寻照片
    private List<String> mFindFileList = new ArrayList<>();

    /**
     * The context is used only to reach the content resolver during a scan.
     */
    public FindPictureModel(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Implementations are invoked on the pool thread, not on the caller's thread, so UI work must
     * be posted elsewhere.
     */
    public interface OnFindPictureCallback {
        void onSuccessOnBackground(List<String> findFileList);
    }

    /**
     * startTime and endTime bound File.lastModified inclusively, so they are milliseconds since
     * the epoch, and a file modified exactly at endTime is kept. Each call clears the result list
     * and the directory set, but mImageFloders, totalCount and the largest-directory maximum keep
     * growing across calls.
     */
    public void findPicture(final long startTime, final long endTime, final OnFindPictureCallback callback) {
        // Cleared on the caller thread before the task runs, so directories seen in a previous
        // scan are visited again.
        if (mDirPaths != null) {
            mDirPaths.clear();
        }
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                String firstImage = null;
                // Fields are copied to locals once, so the filter below captures this list even if
                // onDestory nulls the field mid-scan.
                final List<String> findFileList = mFindFileList;
                final List<ImageFloder> imageFloders = mImageFloders;
                HashSet<String> dirPaths = mDirPaths;
                if (findFileList != null) {
                    findFileList.clear();
                }
                // 获得ContentResolver:内容提供者
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = mContext.getContentResolver();
                // Sorted by date_modified descending, so the first path seen for a directory is
                // its newest JPEG or PNG row.
                Cursor mCursor = contentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, "date_modified DESC ");
                while (mCursor != null && mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    //过滤app缓存照片
                    if (path.contains(FileAccessUtils.APP_DIR)) {
                        continue;
                    }
                    if (firstImage == null) {
                        firstImage = path;
                    }
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // Recreated when onDestory has nulled the set, and stored back so later rows
                    // share it.
                    if (dirPaths == null) {
                        dirPaths = new HashSet<>();
                        mDirPaths = dirPaths;
                    }
                    // Each directory is listed once per call, because the listing below already
                    // covers its other images.
                    if (dirPaths.contains(dirPath)) {
                        continue;
                    }
                    dirPaths.add(dirPath);
                    // 初始化imageFloder
                    ImageFloder imageFloder = new ImageFloder();
                    imageFloder.setDir(dirPath);
                    imageFloder.setFirstImagePath(path);
                    int picSize = 0;
                    // Keeps a file only if its time is in range, its name ends with one of four
                    // lowercase suffixes (IMG.JPG fails), and its path contains /DCIM/Camera/. A
                    // .webp file is picked up whenever its directory has a JPEG or PNG row.
                    File[] list = parentFile.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            if (pathname.lastModified() >= startTime && pathname.lastModified() <= endTime) {
                                if (pathname.getName().endsWith(".jpg")
                                        ||pathname.getName().endsWith(".png")
                                        || pathname.getName().endsWith(".jpeg")
                                        || pathname.getName().endsWith(".webp")) {
                                    if (pathname.getPath().contains("/DCIM/Camera/")) {
                                        if (findFileList != null) {
                                            findFileList.add(pathname.getPath());
                                        }
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    });
                    // An unreadable directory gives null and is left out of mImageFloders.
                    if (list == null) {
                        continue;
                    }
                    picSize = list.length;
                    totalCount += picSize;
                    // 文件夹有多少图片
                    imageFloder.setCount(picSize);
                    if (imageFloders != null) {
                        imageFloders.add(imageFloder);
                    }
                    // Strict comparison keeps the earlier directory when a later one ties the
                    // maximum.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                if (mCursor != null) {
                    mCursor.close();
                }
                // The callback gets the very list object that the next call clears and refills.
                if (callback != null) {
                    callback.onSuccessOnBackground(findFileList);
                }
            }
        });
    }

    /**
     * 只计算直接文件数，不在迭代文件
     */
    private int getDirImgCount(File parentFile) {
        // Any child whose full path contains sys or Sys is dropped, parent directories included.
        // For example, every image under /storage/sysphotos/ is excluded. A null or empty listing
        // returns 0.
        File[] files = parentFile.listFiles(new FilenameFilter() {
            @Override public boolean accept(File dir, String filename) {
                return Utils.checkImageBySuffix(filename);
            }
        });
        if (files != null && files.length > 0) {
            int length = files.length;
            int totalNum = 0;
            for (int i = 0; i < length; i++) {
                File file = files[i];
                if (file != null) {
                    if (file.getPath().contains("system") || file.getPath().contains("sys") ) {
                        continue;
                    } else if (file.getPath().contains("System") || file.getPath().contains("Sys")) {
                        continue;
                    }
                    totalNum ++;
                }

            }

            return totalNum;
        }
        return 0;
    }

    /**
     * A scan that is already running keeps its local references and still finishes.
     */
    public void onDestory() {
        mDirPaths = null;
        mDirPaths = null;
        mImageFloders = null;
        mFindFileList = null;
        mImgDir = null;
    }
}
