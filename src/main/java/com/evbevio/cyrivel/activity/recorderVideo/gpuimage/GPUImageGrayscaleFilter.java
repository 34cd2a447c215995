package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

/**
 * Turns the picture into shades of grey by its luminance.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilter {

    public GPUImageGrayscaleFilter() {
        super(NO_FILTER_VERTEX_SHADER, jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER);
    }
}
