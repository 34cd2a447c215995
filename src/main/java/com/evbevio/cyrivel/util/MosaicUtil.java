package com.evbevio.cyrivel.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The mosaic texture for the mosaic brush of the image editor.
 */
public class MosaicUtil {

    /**
     * What the brush paints.
     */
    public enum MosaicType {
        MOSAIC
    }

    /**
     * Cells are this share of the picture's longer side.
     */
    private static final int CELLS = 60;

    /**
     * A mosaic copy of the bitmap: square cells, each filled with the colour at its centre.
     */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cell = Math.max(Math.max(width, height) / CELLS, 1);
        Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mosaic);
        Paint paint = new Paint();
        Rect rect = new Rect();
        for (int x = 0; x < width; x += cell) {
            for (int y = 0; y < height; y += cell) {
                paint.setColor(bitmap.getPixel(Math.min(x + cell / 2, width - 1), Math.min(y + cell / 2, height - 1)));
                rect.set(x, y, Math.min(x + cell, width), Math.min(y + cell, height));
                canvas.drawRect(rect, paint);
            }
        }
        return mosaic;
    }
}
