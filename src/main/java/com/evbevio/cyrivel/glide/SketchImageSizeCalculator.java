/*
 * Chooses the power-of-two downsampling factor for decoding images through the Sketch library. The
 * view's maximum size is enlarged by sizeScale and capped at the GPU texture limit the base class
 * reports. Then inSampleSize keeps doubling until the decoded image fits that bound, by width
 * alone, height alone, or area, and also fits the texture limit on each side.
 */
package com.evbevio.cyrivel.glide;

import me.panpf.sketch.SketchView;
import me.panpf.sketch.decode.ImageSizeCalculator;
import me.panpf.sketch.request.MaxSize;
import me.panpf.sketch.util.SketchUtils;

public class SketchImageSizeCalculator extends ImageSizeCalculator {


    /**
     * Lets the decoded image be up to 30% larger than the view's max size before sampling kicks
     * in.
     */
    private float sizeScale = 1.3f;

    @Override
    public MaxSize calculateImageMaxSize(SketchView view) {
        // Delegates unchanged, so the max size comes from the base class.
        return super.calculateImageMaxSize(view);
    }

    @Override
    public int calculateInSampleSize(int outWidth, int outHeight, int imageMaxWidth, int imageMaxHeight, boolean isVariedAspectRatio) {
        int outWrapContentMaxWidth;
        int outWrapContentMaxHeight;
        outWrapContentMaxWidth = (int) (imageMaxWidth * sizeScale);
        outWrapContentMaxHeight = (int) (imageMaxHeight * sizeScale);
        int maxTextureSize = getOpenGLMaxTextureSize();
        // Each side is clamped on its own, so a scaled bound can never ask for a bitmap the GPU
        // cannot upload.
        if(outWrapContentMaxWidth > maxTextureSize){
            outWrapContentMaxWidth = maxTextureSize;
        }
        if(outWrapContentMaxHeight > maxTextureSize){
            outWrapContentMaxHeight = maxTextureSize;
        }

        // Only ever doubled, so the result stays a power of two.
        int inSampleSize = 1;
        int minInSampleSizeValue = 1;
        // 如果最大宽度和最大高度都小于等于0，说明没有限制，直接返回1
        if (outWrapContentMaxWidth <= 0 && outWrapContentMaxHeight <= 0) {
            return minInSampleSizeValue;
        }

        // 如果最大尺寸大于等于图片原始尺寸，不需要缩小，直接返回1
        if (outWrapContentMaxWidth >= outWidth && outWrapContentMaxHeight >= outHeight) {
            return minInSampleSizeValue;
        }

        // 如果只有最大宽度，没有最大高度，以宽度为准
        if (outWrapContentMaxWidth > 0 && outWrapContentMaxHeight <= 0) {
            // Doubles until the sampled width fits, e.g. width 4000 against a bound of 1300 gives
            // 1, 2, then 4 (1000).
            while (SketchUtils.ceil(outWidth, inSampleSize) > outWrapContentMaxWidth) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        }

        // 如果只有最大高度，没有最大宽度，以高度为准
        if (outWrapContentMaxHeight > 0 && outWrapContentMaxWidth <= 0) {
            while (SketchUtils.ceil(outHeight, inSampleSize) > outWrapContentMaxHeight) {
                inSampleSize *= 2;
            }
            return inSampleSize;
        }

        /*************************************** 既有最大宽度，又有最大高度 ****************************************/

        // 计算最大面积
        long maxArea = outWrapContentMaxWidth * outWrapContentMaxHeight;
        // 缩小到小于等于最大面积
        while (SketchUtils.ceil(outWidth, inSampleSize) * SketchUtils.ceil(outHeight, inSampleSize) > maxArea) {
            // Example: bound 1300x1040 gives an area of 1,352,000. A 4000x3000 image gives
            // 12,000,000 at 1, then 3,000,000 at 2, then 750,000 at 4, so the result is 4.
            inSampleSize *= 2;
        }

        // The area can fit while one side is still too long, as with a very tall image, so each
        // side is checked against the texture limit as well.
        while (SketchUtils.ceil(outWidth, inSampleSize) > maxTextureSize
                || SketchUtils.ceil(outHeight, inSampleSize) > maxTextureSize) {
            inSampleSize *= 2;
        }

        // Only a result of exactly 2 is raised to 4 when the aspect ratio varies; larger factors
        // are left as they are.
        if (isVariedAspectRatio && inSampleSize == 2) {
            inSampleSize = 4;
        }

        return inSampleSize;
    }

}
