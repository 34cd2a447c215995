package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

import android.opengl.GLES20;

/**
 * Smooths the picture while keeping its edges. The distance normalization factor sets how strongly
 * colour differences stop the smoothing: lower values smooth more.
 */
public class GPUImageBilateralFilter extends GPUImageFilter {
    private final float mDistanceNormalizationFactor;
    private int mDistanceNormalizationFactorLocation;
    private int mSingleStepOffsetLocation;

    public GPUImageBilateralFilter(float distanceNormalizationFactor) {
        super(jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter.BILATERAL_VERTEX_SHADER,
                jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter.BILATERAL_FRAGMENT_SHADER);
        mDistanceNormalizationFactor = distanceNormalizationFactor;
    }

    @Override
    public void onInit() {
        super.onInit();
        mDistanceNormalizationFactorLocation = GLES20.glGetUniformLocation(getProgram(), "distanceNormalizationFactor");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mDistanceNormalizationFactorLocation, mDistanceNormalizationFactor);
    }

    /**
     * The shader samples along one pixel steps, so it needs the pixel size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
