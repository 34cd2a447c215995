package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.utils.MagicParams;

import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

/**
 * Colour lookup filter whose table is a 512x512 image in the app's assets (8x8 tiles of 64x64,
 * blue picks the tile, red and green the pixel in it). The table is read through
 * {@link MagicParams#context}; without a context, or when the asset cannot be read, the filter has
 * no table.
 */
public class MagicLookupFilter extends GPUImageLookupFilter {

    public MagicLookupFilter(String table) {
        super();
        if (MagicParams.context == null) {
            return;
        }
        InputStream in = null;
        try {
            in = MagicParams.context.getAssets().open(table);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                setBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
