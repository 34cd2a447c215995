package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

import android.content.Context;

/**
 * Applies a filter of this package to a picture; the work is done by the GPUImage library.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
