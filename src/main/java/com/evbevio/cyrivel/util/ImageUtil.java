package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.model.AchievementInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Bitmap helpers: decoding at a reduced size, scaling, rotating, blurring, capturing views and
 * saving bitmaps to files.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";
    /**
     * Decoded pictures are reduced until both sides fit this box.
     */
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;
    /**
     * imageZoom reduces a picture until its JPEG is at most this many kilobytes.
     */
    private static final int ZOOM_MAX_KB = 300;

    public interface SaveFileCallback {
        void onComplete(boolean success, String path, Bitmap bitmap);
    }

    public interface LoadAcheveShareImgCallback {
        void onSuccess(Bitmap bitmap, String imagePath);

        void onFail();
    }

    /**
     * Decodes the picture reduced so both sides fit 480x800; null when it cannot be read.
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, SMALL_WIDTH, SMALL_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Decodes the picture taking every sampleSize-th pixel in each direction.
     */
    public static Bitmap getSmallBitmap(String filePath, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth > reqWidth * inSampleSize
                || options.outHeight > reqHeight * inSampleSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Halves the picture until its JPEG at quality 100 is at most 300 KB.
     */
    public static Bitmap imageZoom(Bitmap bitmap) {
        Bitmap result = bitmap;
        while (jpegSize(result) / 1024 > ZOOM_MAX_KB && result.getWidth() > 1 && result.getHeight() > 1) {
            result = zoomImage(result, result.getWidth() / 2, result.getHeight() / 2);
        }
        return result;
    }

    private static int jpegSize(Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.size();
    }

    /**
     * Scales the bitmap to the given width and height.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap scaled to width x height (a thumbnail for the picked-picture grid).
     */
    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        return zoomImage(bitmap, width, height);
    }

    /**
     * The bitmap turned upright by the EXIF orientation of the file it was read from.
     */
    public static Bitmap rotatingImage(String path, Bitmap bitmap) {
        return PhotoUtils.rotateBitmapByDegree(bitmap, PhotoUtils.getBitmapDegree(path));
    }

    /**
     * The EXIF rotation of the picture in degrees (0, 90, 180 or 270).
     */
    public static int getImageSpinAngle(String path) {
        return PhotoUtils.getBitmapDegree(path);
    }

    /**
     * A thumbnail of the picture, reduced to fit width x height and cut to that size.
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * The first frame of the video; throws IllegalArgumentException when the path is no video.
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A blurred copy of the bitmap; radius is the blur radius in pixels.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        return FastBlurUtil.toBlur(bitmap, radius);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The file path of a picked image: a file:// uri's own path, else the media store's DATA
     * column for a content:// uri (null when the store has no row for it).
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null || "file".equals(uri.getScheme())) {
            return uri == null ? null : uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * The view drawn into a bitmap of its current size (the screen size when it is not laid out
     * yet).
     */
    public static Bitmap getViewBitmap(View view, Context context) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A screenshot of the activity's window content.
     */
    public static Bitmap getCurActBitmap(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        return getViewBitmap(decorView, activity);
    }

    /**
     * Decodes a Base64 text into a bitmap; null when it is no picture.
     */
    public static Bitmap stringtoBitmap(String string) {
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "not Base64: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) to the file.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Saves the bitmap as a JPEG with a new name. With toAlbum it goes to the public save folder
     * and is handed to the media scanner so it shows in the gallery; otherwise it goes to dir,
     * or the app's temp folder when dir is null. recycle frees the bitmap afterwards. Returns
     * the file, or null when it could not be written.
     */
    public static File saveFile(Context context, boolean toAlbum, boolean recycle, File dir, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = toAlbum ? new File(FileAccessUtils.getSaveLocalPath())
                : (dir != null ? dir : FileAccessUtils.getAppTemp());
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().substring(0, 8) + ".jpg");
        try {
            saveBitmapToFile(bitmap, file);
        } catch (IOException e) {
            LogUtil.e(TAG, "saveFile failed: " + e.getMessage());
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
        if (toAlbum) {
            AlbumNotifyHelper.scanFile(context, file.getAbsolutePath());
        }
        return file;
    }

    /**
     * saveFile into dir on the background pool; the callback runs on the main thread with the
     * result, the file path (null on failure) and the bitmap.
     */
    public static void AsynSaveImageTask(final Context context, final Bitmap bitmap, final File dir,
                                         final SaveFileCallback callback) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = saveFile(context, false, false, dir, bitmap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(file != null, file == null ? null : file.getAbsolutePath(), bitmap);
                    }
                });
            }
        });
    }

    /**
     * Saves the picture the view shows to the gallery; a toast tells where it went. Called off
     * the main thread.
     */
    public static void download(ImageView imageView, final Activity activity) {
        Drawable drawable = imageView.getDrawable();
        final File file = drawable == null ? null : saveFile(activity, true, false, null, drawableToBitmap(drawable));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, file == null ? "保存失败" : "已保存到" + file.getParent(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the achievement picture for sharing and keeps it in the temp folder; the
     * callback runs on the main thread with the picture and its local path, or onFail.
     */
    public static void loadAcheveShareImg(final String url, AchievementInfo info,
                                          final LoadAcheveShareImgCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                File file = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (bitmap != null) {
                        file = new File(FileAccessUtils.getAppTemp(), UUID.randomUUID().toString() + ".jpg");
                        saveBitmapToFile(bitmap, file);
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "achievement image not loaded: " + e.getMessage());
                    file = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                final File resultFile = file;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && resultFile != null) {
                            callback.onSuccess(result, resultFile.getAbsolutePath());
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }
}
