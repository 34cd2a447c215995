/*
 * Wraps the Luban compression builder behind one shared instance, so callers can compress one
 * image or a list of images either as an RxJava stream or through a launch listener. The public
 * overloads fill in defaults (ratio 4, 300 KB, 1080 by 1920) and pass everything on to one
 * full-argument method for each mode. Those methods drop paths that are not existing regular
 * files, configure Luban and report through OnImageCompressListener. Every method except
 * compressWithLsSingle reports to the listener stored by setOnImageCompressListener, so that
 * listener must be set before the call, or results and errors are discarded. The start field used
 * in the timing logs is shared by all calls, so overlapping compressions overwrite each other's
 * start time.
 */
package net.zalvovan.util;

import android.text.TextUtils;
import android.text.format.Formatter;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LubanUtils {
    public final static String TAG = "Luban";

    /**
     * Shared receiver for the results of every method except compressWithLsSingle; while it is
     * null, outcomes are discarded and nothing signals the caller.
     */
    private OnImageCompressListener mOnImageCompressListener;
    /**
     * Created lazily in getInstance; all callers share this instance and therefore also share its
     * listener and its start field.
     */
    private static LubanUtils sLubanUtils;

    public static LubanUtils getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock means two threads that both passed the first check construct only one instance.
        if (sLubanUtils == null){
            synchronized (LubanUtils.class){
                if (sLubanUtils == null){
                    sLubanUtils = new LubanUtils();
                }
            }
        }
        return sLubanUtils;
    }

    /**
     * Handed to putGear by every method that takes no ratio; the parameter docs below call it the
     * long-image recognition ratio.
     */
    public static final int LONG_IMG_MINIMUM_RATIO = 4;
    /**
     * Default target size in KB, the unit given in the parameter docs; compressWithRxListString
     * also uses it when it receives a maxSize of 0.
     */
    public static final int DEFAULT_MAX_SIZE = 300;
    public static final int DEFAULT_MAX_WIDTH = 1080;
    public static final int DEFAULT_MAX_HEIGT = 1920;

    /**
     * Uses the same KB unit as the max sizes, so 1024 here equals 1 MB.
     */
    public static final int IMAGE_MAX_SIZE_1MB = 1024;

    /**
     * Message of the Throwable passed to onCompressError when the input is null or empty or names
     * no existing regular file, which lets callers tell bad input apart from a failed compression.
     */
    public static final String ERROR_MESSAGE = "FILE_PATH_IS_NOT_EXISTS_OR_NULL";

    public static final String APP_IMG = "img";


    /**
     * The Rx methods deliver on the Android main thread; single-image methods call
     * onCompressSuccess, list methods call onCompressSuccessList, and every input or compression
     * failure goes to onCompressError.
     */
    public static interface OnImageCompressListener {
        void onCompressSuccess(File file);

        void onCompressSuccessList(List<File> fileList);

        void onCompressError(Throwable e);
    }

    /**
     * When the File is not a regular file, for example a directory or a missing file, this returns
     * without calling onCompressError, so the caller receives no signal at all.
     */
    public LubanUtils compressWithRxSingle(File imgfile) {
        if (imgfile.isFile()) {
            return compressWithRxSingle(imgfile.getAbsolutePath());
        }
        return this;
    }

    private LubanUtils compressWithRxSingle(String path) {
        // A null path is ignored without a callback, while an empty string still reaches the full
        // method, which reports ERROR_MESSAGE.
        if (path != null) {
            return compressWithRxSingle(path, LONG_IMG_MINIMUM_RATIO, DEFAULT_MAX_SIZE, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGT, null);
        }
        return this;
    }

    /**
     * 系统默认宽度高度 ，压缩图
     */
    public LubanUtils compressWithRxSingle(String path, int minimumRatio, int maxSize) {
        // Keeps the default bounds and passes a null compression name on to setImagePath.
        if (path != null) {
            return compressWithRxSingle(path, minimumRatio, maxSize, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGT, null);
        }
        return this;
    }

    /**
     * Keeps the default ratio and bounds, but lets the caller choose the size and the compression
     * name passed to setImagePath.
     */
    public LubanUtils compressWithRxSingle(String path, int maxSize, String compressName) {
        if (path != null) {
            return compressWithRxSingle(path, LONG_IMG_MINIMUM_RATIO, maxSize, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGT, compressName);
        }
        return this;
    }

    /**
     * Holds the time of the most recent subscription or onStart; because every call writes it,
     * concurrent compressions log their durations against whichever start was written last.
     */
    private long start;

    /**
     * @param path：            需要压缩图片路径
     * @param minimumRatio：    长图识别比例
     * @param max_size:         需要压缩到的大小 单位KB
     * @param max_width         需要压缩到的宽度
     * @param max_height：      需要压缩到的高度
     * @param compression_name: 压缩图片的保存路径
     */
    public LubanUtils compressWithRxSingle(String path, int minimumRatio, int max_size, int max_width, int max_height, String compression_name) {
        // A null or empty path fails at once through the listener, before any File is built.
        if (TextUtils.isEmpty(path)) {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
            return this;
        }
        File imgfile = new File(path);
        // A directory or a missing path falls through to the else branch, which reports
        // ERROR_MESSAGE.
        if (imgfile.isFile() && imgfile.exists()) {
            LogUtil.d(Formatter.formatFileSize(ApplicationLike.getApplicationContext(), imgfile.length()) + "原图片/path" + imgfile.getPath());

            // The Disposable returned by subscribe is not kept, so a compression that has started
            // cannot be cancelled through this class.
            Luban.get()
                    .setImagePath(compression_name)
                    .load(imgfile)
                    .setMaxSize(max_size)
                    .setMaxWidth(max_width)
                    .setMaxHeight(max_height)
                    .putGear(minimumRatio)
                    .asObservable()
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            // Runs when the chain is subscribed, so the logged duration covers
                            // both the compression and the switch to the main thread.
                            start = System.currentTimeMillis();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(@NonNull File file) throws Exception {
                            LogUtil.d(TAG, Formatter.formatFileSize(ApplicationLike.getApplicationContext(), file.length()) + "/path" + file.getPath());
                            // Dividing by 1000f turns milliseconds into fractional seconds: a
                            // start of 1000 ms and a current time of 3500 ms log 2.5s.
                            LogUtil.d(TAG, "运行时间:" + (System.currentTimeMillis() - start) / 1000f + "s");
                            if (mOnImageCompressListener != null) {
                                mOnImageCompressListener.onCompressSuccess(file);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (mOnImageCompressListener != null){
                                // Errors raised by Luban reach the caller on the main thread, in
                                // the same way as successes.
                                mOnImageCompressListener.onCompressError(throwable);

                            }
                        }
                    });

        } else {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
        }
        // Returns this even on success, although the result arrives later and asynchronously.
        return this;
    }

    /**
     * A null list is ignored without a callback; otherwise the defaults of ratio 4 and 300 KB
     * apply.
     */
    public LubanUtils compressWithRxList(List<File> imgfileList) {
        if (imgfileList != null) {
            return compressWithRxList(imgfileList, LONG_IMG_MINIMUM_RATIO, DEFAULT_MAX_SIZE);
        }
        return this;
    }

    public LubanUtils compressWithRxListString(List<String> imgfileList) {
        if (imgfileList != null) {
            List<File> list = new ArrayList<>();
            // Drops paths that do not name an existing regular file; if none remain, the empty
            // list reaches the full method, which reports ERROR_MESSAGE.
            for (String item : imgfileList) {
                File file = new File(item);
                if (file.exists() && file.isFile()) {
                    list.add(file);
                }
            }

            return compressWithRxList(list, LONG_IMG_MINIMUM_RATIO, DEFAULT_MAX_SIZE);
        }
        return this;
    }

    public LubanUtils compressWithRxListString(List<String> imgfileList, int maxSize) {
        if (imgfileList != null) {
            // A maxSize of 0 means "use the default" and becomes 300 KB, while negative values
            // pass through unchanged.
            if (maxSize == 0){
                maxSize = DEFAULT_MAX_SIZE;
            }
            List<File> list = new ArrayList<>();
            for (String item : imgfileList) {
                File file = new File(item);
                if (file.exists() && file.isFile()) {
                    list.add(file);
                }
            }

            return compressWithRxList(list, LONG_IMG_MINIMUM_RATIO, maxSize);
        }
        return this;
    }

    public LubanUtils compressWithRxList(List<File> imgfileList, int max_size) {
        if (imgfileList != null) {
            return compressWithRxList(imgfileList, LONG_IMG_MINIMUM_RATIO, max_size);
        }
        return this;
    }

    /**
     * Passes a null compression name, whereas the public four-argument overload lets the caller
     * supply one.
     */
    private LubanUtils compressWithRxList(List<File> imgfileList, int minimumRatio, int max_size) {
        if (imgfileList != null) {
            return compressWithRxList(imgfileList, minimumRatio, max_size, null, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGT);
        }
        return this;
    }

    public LubanUtils compressWithRxList(List<File> imgfileList, int minimumRatio, int max_size, String compression_name) {
        if (imgfileList != null) {
            return compressWithRxList(imgfileList, minimumRatio, max_size, compression_name, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGT);
        }
        return this;
    }

    /**
     * Filters the Files again, so callers who pass File lists directly get the same existing-file
     * check as the String overloads.
     */
    private LubanUtils compressWithRxList(List<File> imgfileList, int minimumRatio, int max_size, String compression_name, int max_width, int max_height) {
        if (imgfileList == null) {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
            return this;
        }
        List<File> presslist = new ArrayList<>();
        for (File item : imgfileList) {
            if (item.isFile() && item.exists()) {
                presslist.add(item);
            }
        }
        // An empty list, or one with no valid file, never reaches Luban and produces a single
        // ERROR_MESSAGE callback.
        if (presslist.size() > 0) {
            // Luban receives presslist, so the files dropped above are absent from any list it
            // emits.
            Luban.get().setImagePath(compression_name)
                    .load(presslist)
                    .setMaxWidth(max_width)
                    .setMaxHeight(max_height)
                    .setMaxSize(max_size)
                    .putGear(minimumRatio)
                    .asListObservable()
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            start = System.currentTimeMillis();
                            LogUtil.d(TAG, "开始时间start=" + start);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<File>>() {
                        @Override
                        public void accept(@NonNull List<File> list) throws Exception {
                            if (mOnImageCompressListener != null){
                                // Delivers the whole list in one callback on the main thread, once
                                // observeOn has applied.
                                mOnImageCompressListener.onCompressSuccessList(list);
                            }

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            if (mOnImageCompressListener != null){
                                mOnImageCompressListener.onCompressError(throwable);

                            }

                        }
                    });

        } else {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
        }
        return this;
    }

    /**
     * Reports to the listener passed as an argument and never to mOnImageCompressListener; it
     * returns nothing, so it cannot be chained, uses only the defaults and never calls
     * setImagePath.
     */
    public void compressWithLsSingle(String imgfile, final OnImageCompressListener onImageCompressListener) {
        if (TextUtils.isEmpty(imgfile)) {
            if (onImageCompressListener != null) {
                onImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
            return;
        }
        File imgfiles = new File(imgfile);
        if (imgfiles.isFile() && imgfiles.exists()) {
            LogUtil.d(TAG, "原文件大小" + Formatter.formatFileSize(ApplicationLike.getApplicationContext(), imgfiles.length()));
            Luban.get()
                    .load(imgfiles)
                    .setMaxSize(DEFAULT_MAX_SIZE)
                    .setMaxWidth(DEFAULT_MAX_WIDTH)
                    .setMaxHeight(DEFAULT_MAX_HEIGT)
                    .putGear(LONG_IMG_MINIMUM_RATIO)
                    .launch(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            // Sets the shared start so that onSuccess can log the elapsed time;
                            // unlike the Rx path, this time is logged in raw milliseconds, for
                            // example 2500 rather than 2.5s.
                            start = System.currentTimeMillis();
                        }

                        @Override
                        public void onSuccess(File imgfile) {
                            if (onImageCompressListener != null) {
                                onImageCompressListener.onCompressSuccess(imgfile);
                            }
                            // The listener is notified before finish is read, so the logged time
                            // includes however long the callback ran.
                            long finish = System.currentTimeMillis();
                            LogUtil.d(TAG, "压缩后文件大小" + Formatter.formatFileSize(ApplicationLike.getApplicationContext(), imgfile.length()));
                            LogUtil.d(TAG, "压缩成功，单文件耗时：" + (finish - start));
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (onImageCompressListener != null) {
                                onImageCompressListener.onCompressError(e);
                            }
                        }
                    });
        } else {
            if (onImageCompressListener != null) {
                onImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
        }
    }

    /**
     * Uses only the default settings and reports to the stored listener, like the Rx list methods.
     */
    public LubanUtils compressWithLsList(final List<File> imgfileList) {
        if (imgfileList == null) {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
            return this;
        }

        List<File> presslist = new ArrayList<>();
        for (File item : imgfileList) {
            if (item.isFile() && item.exists()) {
                presslist.add(item);
            }
        }
        // When no file is valid, Luban is not called and the caller receives a single
        // ERROR_MESSAGE callback.
        if (presslist.size() > 0) {
            Luban.get()
                    .load(imgfileList)
                    .setMaxWidth(DEFAULT_MAX_WIDTH)
                    .setMaxHeight(DEFAULT_MAX_HEIGT)
                    .setMaxSize(DEFAULT_MAX_SIZE)
                    .putGear(LONG_IMG_MINIMUM_RATIO)
                    .launch(new OnMultiCompressListener() {
                        // This onStart does nothing, so no duration is measured or logged for list
                        // launches.
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(List<File> compressedList) {
                            // reports the compressed list
                            if (mOnImageCompressListener != null) {
                                mOnImageCompressListener.onCompressSuccessList(compressedList);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mOnImageCompressListener != null) {
                                mOnImageCompressListener.onCompressError(e);
                            }
                        }
                    });
        } else {
            if (mOnImageCompressListener != null) {
                mOnImageCompressListener.onCompressError(new Throwable(ERROR_MESSAGE));
            }
        }

        return this;

    }

    /**
     * Replaces the previous listener rather than adding one; because callbacks read this field
     * only when they fire, setting it also redirects the results of compressions still running
     * from earlier calls.
     */
    public void setOnImageCompressListener(OnImageCompressListener onImageCompressListener) {
        mOnImageCompressListener = onImageCompressListener;
    }


}
