/*
 * Drives a camera preview on this GL surface view and also applies a chosen flash mode.
 * refreshCamera stores the camera and stops its preview. It then picks a preview size near the
 * screen size, applies size and flash, and restarts the preview on the holder. surfaceChanged
 * calls refreshCamera with the stored camera, so each surface change restarts the preview.
 * setFlashMode only updates a field, which the next refresh applies.
 */
package com.evbevio.cyrivel.activity.recorderVideo.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.evbevio.cyrivel.activity.recorderVideo.CameraHelper;
import com.evbevio.cyrivel.util.Utils;

import java.io.IOException;
import java.util.List;

public class FilterRealGlsurfaceView extends GLSurfaceView {
    private static final String TAG = "FilterRealGlsurfaceView";
    private int mCameraId;
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Context mContext;
    /**
     * Starts off, and is applied on refresh only when the device lists the mode as supported.
     */
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private SurfaceChangedListener mSurfaceChangedListener;

    public FilterRealGlsurfaceView(final Context context, final Camera camera) {
        super(context);
        mContext=context;
        mCamera = camera;
        mHolder = getHolder();
    }

    public void refreshCamera(final Camera camera) {
        if (mHolder == null) {
            return;
        }
        // The camera is stored first, and every step below works on mCamera, the camera just
        // passed in.
        setCamera(camera);
        // stop preview before making changes
        try {
           mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // get Camera parameters
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e){
            Log.e("camera",e.getMessage());
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        int scrWidth = 720,scrHeigth=720;
        if(mContext instanceof Activity){
            WindowManager wm = ((Activity) mContext).getWindowManager();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            scrWidth = dm.widthPixels;
            scrHeigth = dm.heightPixels;
        }

        Camera.Size previewSize = CameraHelper.getCloselyPreSize(true, scrWidth, scrHeigth, parameters.getSupportedPreviewSizes());
        Log.d(TAG, "OptimalPreviewSize w: " + previewSize.width + "---h: " + previewSize.height);
        // 把摄像机的分辨率设置为需要生成的图像分辨率.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        // getSupportedFlashModes can return null on cameras without a flash, so the null check
        // keeps setFlashMode from being called there.
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        mCamera.setParameters(parameters);

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Error starting camera preview: " + e.getMessage());
        }


    }
    /**
     * Sizes the view to the screen width and keeps the preview's aspect ratio, then applies
     * preview size and flash mode. Unlike refreshCamera, it sets the flash mode without checking
     * support.
     */
    private void optimizeCameraDimens(final Camera camera) {
        final int screenWidth = Utils.getScreenWidth(mContext);
        final int screenHeight = Utils.getScreenHeight(mContext);

        final List<Camera.Size> supportedSizes = camera.getParameters().getSupportedPreviewSizes();

        if (supportedSizes != null) {
            final Camera.Size previewSize = CameraHelper.getOptimalPreviewSize(supportedSizes, screenWidth,
                    screenHeight);
            final float mCameraRatio;//长宽比
            // The ratio is always long side over short side, so it is at least 1. For example,
            // with a 1280x720 preview the ratio is about 1.778, and a 1080-pixel-wide screen gives
            // a height of (int)(1080*1.778) = 1920.
            if (previewSize.height >= previewSize.width) {
                mCameraRatio = (float) previewSize.height / (float) previewSize.width;
            } else {
                mCameraRatio = (float) previewSize.width / (float) previewSize.height;
            }

            //保持长宽比不变 更新布局layout
            setMeasuredDimension(screenWidth,
                    (int) (screenWidth * mCameraRatio));

            //设置Camera参数
            final Camera.Parameters cameraParams = camera.getParameters();
            cameraParams.setPreviewSize(previewSize.width, previewSize.height);
            cameraParams.setFlashMode(flashMode);
            camera.setParameters(cameraParams);
        }
    }
    public void setCamera(Camera camera) {
        mCamera = camera;
    }
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Ignores the new format and size and re-runs refreshCamera with the stored camera.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int w, int h) {
        refreshCamera(mCamera);
    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Takes effect only at the next refreshCamera, for example on the next surfaceChanged.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode=flashMode;
    }

    public void setOnsurfaceChangedListnerner(SurfaceChangedListener onlListener) {
        mSurfaceChangedListener=onlListener;
    }
    public interface SurfaceChangedListener{
        void onSurfaceChange(Camera camera);
    }
}
