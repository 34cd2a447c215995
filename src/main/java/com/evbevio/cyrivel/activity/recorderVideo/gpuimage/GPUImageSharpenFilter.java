package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

import android.opengl.GLES20;

/**
 * Sharpens the picture: 0 leaves it as it is, higher values sharpen more (up to 4).
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    private final float mSharpness;
    private int mSharpnessLocation;
    private int mImageWidthFactorLocation;
    private int mImageHeightFactorLocation;

    public GPUImageSharpenFilter(float sharpness) {
        super(jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter.SHARPEN_VERTEX_SHADER,
                jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter.SHARPEN_FRAGMENT_SHADER);
        mSharpness = sharpness;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mImageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        mImageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mSharpnessLocation, mSharpness);
    }

    /**
     * The shader samples the neighbouring pixels one pixel apart, so it needs the pixel size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(mImageWidthFactorLocation, 1.0f / width);
        setFloat(mImageHeightFactorLocation, 1.0f / height);
    }
}
