package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

/**
 * Runs a 3x3 convolution kernel over the picture, as the GPUImage library's filter does.
 */
public class GPUImage3x3ConvolutionFilter extends jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter {
}
