package com.evbevio.cyrivel.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds: the picture is first reduced (blurring a small copy is fast and looks the
 * same once stretched) and then blurred.
 */
public class BlurBitmapUtils {

    /**
     * Reduces each side by this factor before blurring.
     */
    private static final int SCALE = 4;

    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(bitmap.getWidth() / SCALE, 1),
                Math.max(bitmap.getHeight() / SCALE, 1), true);
        return FastBlurUtil.toBlur(small, Math.max(radius / SCALE, 1));
    }

    /**
     * Same for the picture in a file; null when the file holds no picture.
     */
    public static Bitmap getBlurBitmap(Context context, String imagePath, int radius) {
        return getBlurBitmap(context, ImageUtil.getSmallBitmap(imagePath), radius);
    }
}
