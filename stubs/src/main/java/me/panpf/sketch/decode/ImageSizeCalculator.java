// Stand-in for Sketch (me.panpf.sketch.decode.ImageSizeCalculator), which no registry serves: picks
// the largest size an image is decoded at for a view and the matching power-of-two sample size.
package me.panpf.sketch.decode;

import android.util.DisplayMetrics;
import android.view.View;

import me.panpf.sketch.SketchView;
import me.panpf.sketch.request.MaxSize;
import me.panpf.sketch.util.SketchUtils;

public class ImageSizeCalculator {

    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * The view's size, or the screen's on a side the view has not been laid out in yet.
     */
    public MaxSize calculateImageMaxSize(SketchView sketchView) {
        View view = (View) sketchView;
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        return new MaxSize(width, height);
    }

    /**
     * The smallest power of two that brings the image within the maximum size (a side of 0 or less
     * is not limited) and within the texture size limit.
     */
    public int calculateInSampleSize(int outWidth, int outHeight, int imageMaxWidth, int imageMaxHeight,
                                     boolean isVariedAspectRatio) {
        int inSampleSize = 1;
        while ((imageMaxWidth > 0 && SketchUtils.ceil(outWidth, inSampleSize) > imageMaxWidth)
                || (imageMaxHeight > 0 && SketchUtils.ceil(outHeight, inSampleSize) > imageMaxHeight)
                || SketchUtils.ceil(outWidth, inSampleSize) > getOpenGLMaxTextureSize()
                || SketchUtils.ceil(outHeight, inSampleSize) > getOpenGLMaxTextureSize()) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * The largest bitmap side that is sure to be drawable.
     */
    public int getOpenGLMaxTextureSize() {
        return MAX_TEXTURE_SIZE;
    }
}
