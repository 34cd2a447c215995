/*
 * Plain mutable holder for a camera's facing flag, orientation, and its preview and picture sizes.
 */
package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.utils;

public class CameraAllInfo {

    public boolean isFront;
    public int orientation;
    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
}
