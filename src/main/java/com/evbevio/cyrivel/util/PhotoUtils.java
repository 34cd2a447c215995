package com.evbevio.cyrivel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Photo helpers: EXIF orientation and date, rotation, rounded corners and the account
 * watermark on saved pictures.
 */
public class PhotoUtils {

    private static final String TAG = "PhotoUtils";

    /**
     * The rotation the picture needs to stand upright, from its EXIF orientation: 0, 90, 180 or
     * 270; 0 when the file has none.
     */
    public static int getBitmapDegree(String path) {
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
            LogUtil.e(TAG, "no exif in " + path + ": " + e.getMessage());
            return 0;
        }
    }

    /**
     * The bitmap rotated clockwise by degree; the same bitmap for 0 or null.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * When the photo was taken, in milliseconds, from its EXIF date; without one, the current
     * time when useNowWhenUnknown, else the file's last change.
     */
    public static long getPhotoTakeTime(String path, boolean useNowWhenUnknown) {
        try {
            String dateTime = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME);
            if (!TextUtils.isEmpty(dateTime)) {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault()).parse(dateTime).getTime();
            }
        } catch (IOException | ParseException e) {
            LogUtil.e(TAG, "no exif date in " + path + ": " + e.getMessage());
        }
        return useNowWhenUnknown ? System.currentTimeMillis() : new File(path).lastModified();
    }

    /**
     * A copy of the bitmap with corners rounded by the given radius in pixels.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The picture with the app icon and "label account" (e.g. the user's account number) drawn
     * at its bottom right, sized to the picture's width.
     */
    public static Bitmap createWaterMaskImage(Context context, Bitmap src, int iconRes, String label, String account) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        int margin = width / 40;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(width / 30f);
        textPaint.setShadowLayer(2f, 1f, 1f, Color.GRAY);
        String text = (label == null ? "" : label) + (account == null ? "" : account);
        float textWidth = textPaint.measureText(text);
        float textBaseline = height - margin;
        canvas.drawText(text, width - margin - textWidth, textBaseline, textPaint);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), iconRes);
        if (icon != null) {
            int iconHeight = (int) (textPaint.getTextSize() * 1.5f);
            int iconWidth = icon.getWidth() * iconHeight / Math.max(icon.getHeight(), 1);
            int right = (int) (width - margin - textWidth - margin / 2f);
            int bottom = (int) (textBaseline + textPaint.descent());
            canvas.drawBitmap(icon, null, new Rect(right - iconWidth, bottom - iconHeight, right, bottom), null);
        }
        return result;
    }
}
