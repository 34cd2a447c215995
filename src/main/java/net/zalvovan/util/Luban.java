package net.zalvovan.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Compresses pictures to JPEG. Each get() is a new request: set the limits, load one file or a
 * list, then run it as an Observable (work on the io scheduler) or through launch (results on the
 * main thread).
 * <p>
 * The short side is scaled down to the max width and the long side to the max height; an image
 * whose sides differ by the gear ratio or more (a long image) only has its short side limited.
 * JPEG quality starts at 80 and steps down to 60 while the result is above the max size.
 */
public class Luban {

    private static final int QUALITY_START = 80;
    private static final int QUALITY_MIN = 60;
    private static final int QUALITY_STEP = 5;

    private File mFile;
    private List<File> mFiles;
    private String mImagePath;
    private int mMaxSize = LubanUtils.DEFAULT_MAX_SIZE;
    private int mMaxWidth = LubanUtils.DEFAULT_MAX_WIDTH;
    private int mMaxHeight = LubanUtils.DEFAULT_MAX_HEIGT;
    private int mGear = LubanUtils.LONG_IMG_MINIMUM_RATIO;

    public static Luban get() {
        return new Luban();
    }

    /**
     * Where the result is written: for one file the output file itself, for a list the folder.
     * Null or empty writes into the app's cache folder.
     */
    public Luban setImagePath(String imagePath) {
        mImagePath = imagePath;
        return this;
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban load(List<File> files) {
        mFiles = files;
        return this;
    }

    /**
     * @param maxSize target size in KB
     */
    public Luban setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        return this;
    }

    public Luban setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        return this;
    }

    public Luban setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        return this;
    }

    /**
     * @param gear ratio of long to short side from which an image counts as a long image
     */
    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compress(mFile, outputFile(mFile, 0, false));
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> result = new ArrayList<>();
                for (int i = 0; i < mFiles.size(); i++) {
                    result.add(compress(mFiles.get(i), outputFile(mFiles.get(i), i, true)));
                }
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * onStart runs on the calling thread; onSuccess/onError on the main thread.
     */
    public void launch(final OnCompressListener listener) {
        listener.onStart();
        asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                listener.onSuccess(file);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                listener.onError(throwable);
            }
        });
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        asListObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<File>>() {
            @Override
            public void accept(List<File> files) throws Exception {
                listener.onSuccess(files);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                listener.onError(throwable);
            }
        });
    }

    private File outputFile(File source, int index, boolean isList) {
        if (!isList && !TextUtils.isEmpty(mImagePath)) {
            File out = new File(mImagePath);
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            return out;
        }
        File dir = TextUtils.isEmpty(mImagePath)
                ? new File(ApplicationLike.getApplicationContext().getCacheDir(), LubanUtils.TAG)
                : new File(mImagePath);
        dir.mkdirs();
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(dir, name + "_" + System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private File compress(File source, File target) throws IOException {
        if (source == null || !source.isFile()) {
            throw new IOException(LubanUtils.ERROR_MESSAGE);
        }
        String path = source.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int degree = readDegree(path);
        boolean swap = degree == 90 || degree == 270;
        int width = swap ? options.outHeight : options.outWidth;
        int height = swap ? options.outWidth : options.outHeight;

        int shortSide = Math.min(width, height);
        int longSide = Math.max(width, height);
        float scale = Math.min(1f, (float) mMaxWidth / shortSide);
        if ((float) longSide / shortSide < mGear) {
            scale = Math.min(scale, (float) mMaxHeight / longSide);
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (1f / (options.inSampleSize * 2) >= scale) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + path);
        }
        int targetShort = Math.max(1, Math.round(shortSide * scale));
        int targetLong = Math.max(1, Math.round(longSide * scale));
        int targetWidth = width <= height ? targetShort : targetLong;
        int targetHeight = width <= height ? targetLong : targetShort;

        Matrix matrix = new Matrix();
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        float[] size = swap ? new float[]{targetHeight, targetWidth} : new float[]{targetWidth, targetHeight};
        matrix.preScale(size[0] / bitmap.getWidth(), size[1] / bitmap.getHeight());
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = QUALITY_START;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        while (stream.size() > mMaxSize * 1024 && quality > QUALITY_MIN) {
            quality -= QUALITY_STEP;
            stream.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        scaled.recycle();

        FileOutputStream out = new FileOutputStream(target);
        try {
            stream.writeTo(out);
        } finally {
            out.close();
        }
        return target;
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
