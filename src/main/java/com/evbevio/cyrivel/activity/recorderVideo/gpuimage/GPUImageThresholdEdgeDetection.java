/*
 * Chains a grayscale pass into a Sobel threshold pass, so edges are found on luminance. Both
 * setters reach the edge filter at index 1, which depends on the add order in the constructor.
 */
package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelThresholdFilter;

/**
 * Grayscale conversion followed by a Sobel threshold edge filter
 */
public class GPUImageThresholdEdgeDetection extends GPUImageFilterGroup {

    public GPUImageThresholdEdgeDetection() {
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(new GPUImageSobelThresholdFilter());
    }

    /**
     * Casts to the 3x3 sampling base type, which holds the line size setting.
     */
    public void setLineSize(final float size) {
        ((GPUImage3x3TextureSamplingFilter) getFilters().get(1)).setLineSize(size);
    }

    public void setThreshold(final float threshold) {
        ((GPUImageSobelThresholdFilter) getFilters().get(1)).setThreshold(threshold);
    }

}
