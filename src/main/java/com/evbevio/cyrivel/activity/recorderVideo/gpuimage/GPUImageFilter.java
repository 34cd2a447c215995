package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

/**
 * Base of the picture filters of this package: a vertex and a fragment shader run by the GPUImage
 * library. Without shaders the picture is drawn unchanged.
 */
public class GPUImageFilter extends jp.co.cyberagent.android.gpuimage.GPUImageFilter {

    public GPUImageFilter() {
        super();
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
