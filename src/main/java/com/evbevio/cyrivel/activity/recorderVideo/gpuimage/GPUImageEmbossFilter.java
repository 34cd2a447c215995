package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

/**
 * A 3x3 emboss convolution filter
 */
public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    private float mIntensity;

    public GPUImageEmbossFilter() {
        this(1.0f);
    }

    public GPUImageEmbossFilter(final float intensity) {
        mIntensity = intensity;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The constructors only store the intensity, so the kernel is first built here, after the
        // parent's init.
        setIntensity(mIntensity);
    }

    /**
     * Sets the intensity of the embossing.
     *
     * @param newValue the new intensity, with a default of 1.0
     */
    public void setIntensity(final float newValue) {
        mIntensity = newValue;
        // The centre stays 1.0, so intensity 0 gives an identity kernel; intensity 1 gives -2,-1,0
        // / -1,1,1 / 0,1,2.
        final float[] kernel = new float[] {
                -2.0f * newValue, -1.0f * newValue, 0.0f,
                -1.0f * newValue, 1.0f, 1.0f * newValue,
                0.0f, 1.0f * newValue, 2.0f * newValue
        };
        setConvolutionKernel(kernel);
    }

    public float getIntensity() {
        return mIntensity;
    }
}
