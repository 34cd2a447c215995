package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera;

import android.content.res.Resources;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.evbevio.cyrivel.activity.recorderVideo.CameraHelper;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.utils.CameraAllInfo;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.utils.CameraUtils;

import java.util.List;

/**
 * Holds the one open camera of the app. The camera is opened by the camera view and is shared by
 * the screens through the static methods; the instance of a view only switches between the back
 * and the front camera and then lets the view restart its preview.
 */
public class CameraEngine {
    private static Camera camera = null;
    private static int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private static int cameraID = 0;

    private final Runnable onCameraSwitched;

    /**
     * @param onCameraSwitched run after {@link #switchCamera()} opened a camera
     */
    public CameraEngine(Runnable onCameraSwitched) {
        this.onCameraSwitched = onCameraSwitched;
    }

    public static Camera getCamera() {
        return camera;
    }

    /**
     * Opens the current camera unless it is open. Returns false when the device has no such camera
     * or it is in use.
     */
    public static boolean openCamera() {
        if (camera != null) {
            return true;
        }
        cameraID = findCameraId(facing);
        if (cameraID < 0) {
            return false;
        }
        try {
            camera = Camera.open(cameraID);
            setDefaultParameters();
            return true;
        } catch (RuntimeException e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            return false;
        }
    }

    public static void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static boolean isFront() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Closes the open camera and opens the one facing the other way.
     */
    public void switchCamera() {
        releaseCamera();
        facing = isFront() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (!openCamera()) {
            facing = isFront() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            openCamera();
        }
        if (camera != null && onCameraSwitched != null) {
            onCameraSwitched.run();
        }
    }

    /**
     * Facing, sensor orientation and the sizes in use of the open camera, or null when none is
     * open.
     */
    public static CameraAllInfo getCameraInfo() {
        if (camera == null) {
            return null;
        }
        CameraAllInfo info = new CameraAllInfo();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, cameraInfo);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size previewSize = parameters.getPreviewSize();
        Camera.Size pictureSize = parameters.getPictureSize();
        info.isFront = isFront();
        info.orientation = cameraInfo.orientation;
        info.previewWidth = previewSize.width;
        info.previewHeight = previewSize.height;
        info.pictureWidth = pictureSize.width;
        info.pictureHeight = pictureSize.height;
        return info;
    }

    /**
     * Id of the first camera with the given facing, or -1 when the device has none.
     */
    private static int findCameraId(int wantedFacing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wantedFacing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Preview size nearest to the screen's shape, the largest picture size, and continuous focus
     * where the camera has it.
     */
    private static void setDefaultParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        Camera.Size previewSize = CameraHelper.getCloselyPreSize(true, dm.widthPixels, dm.heightPixels,
                parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = CameraUtils.getLargePictureSize(camera);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        camera.setParameters(parameters);
    }
}
