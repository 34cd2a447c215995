package com.evbevio.cyrivel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Stamps a watermark picture onto another picture.
 */
public class WaterMarkUtil {

    /**
     * The source with the watermark drawn at its bottom right, paddingRight and paddingBottom
     * (in dp) from the edges.
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark,
                                                    int paddingRight, int paddingBottom) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(watermark,
                src.getWidth() - watermark.getWidth() - Utils.dip2px(context, paddingRight),
                src.getHeight() - watermark.getHeight() - Utils.dip2px(context, paddingBottom), null);
        return result;
    }
}
