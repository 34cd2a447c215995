package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

import android.opengl.GLES20;

/**
 * Changes the colour saturation: 0 is grey, 1 leaves the picture as it is, above 1 makes the
 * colours stronger.
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float mSaturation;
    private int mSaturationLocation;

    public GPUImageSaturationFilter(float saturation) {
        super(NO_FILTER_VERTEX_SHADER, jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER);
        mSaturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mSaturationLocation, mSaturation);
    }
}
