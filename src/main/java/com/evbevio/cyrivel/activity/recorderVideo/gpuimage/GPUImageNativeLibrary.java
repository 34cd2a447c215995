/*
 * Declares native routines that turn camera YUV frame bytes of a given width and height into
 * packed int pixels written into the caller's out array. The static block loads the native library
 * before any of them can run.
 */
package com.evbevio.cyrivel.activity.recorderVideo.gpuimage;

public class GPUImageNativeLibrary {
    static {
        System.loadLibrary("gpuimage-library");
    }

    /**
     * camera yuv raw data => rgb raw data
     */
    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);
}
