/*
 * Configures and starts a camera preview on this GL surface view's holder. refreshCamera stops any
 * running preview and picks a supported preview size close to the screen size. It applies that
 * size, stores the camera through setCamera, and restarts the preview on the holder. getCamera
 * returns the last camera stored by the constructor or refreshCamera.
 */
package com.evbevio.cyrivel.activity.recorderVideo.views;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.evbevio.cyrivel.activity.recorderVideo.CameraHelper;

import java.io.IOException;

public class FilterGlsurfaceView extends GLSurfaceView {
    private static final String TAG = "FilterGlsurfaceView";
    private Camera mCamera;
    private SurfaceHolder mHolder;
    private Context mContext;

    public FilterGlsurfaceView(final Context context, final Camera camera) {
        super(context);
        mContext=context;
        mCamera = camera;
        mHolder = getHolder();
    }
    /**
     * This constructor sets mHolder and mContext; the camera is passed later to refreshCamera
     * for views built this way.
     */
    public FilterGlsurfaceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext=context;
        mHolder = getHolder();
    }
    public void refreshCamera(final Camera camera) {
        if (mHolder == null) {
            return;
        }
        // stop preview before making changes
        try {
           // The exception is swallowed so refresh also works when no preview is running yet.
           camera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // get Camera parameters
        Camera.Parameters parameters;
        try {
            parameters = camera.getParameters();
        } catch (Exception e){
            Log.e("camera",e.getMessage());
            // If the parameters cannot be read, the method returns before changing the camera or
            // the stored field.
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        // 720x720 is used when the context is not an Activity, since the display metrics come from
        // its WindowManager.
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
        camera.setParameters(parameters);
        // The camera is stored before the preview starts, so getCamera returns it even if
        // setPreviewDisplay throws.
        setCamera(camera);

        try {
            camera.setPreviewDisplay(mHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("FilterGlsurfaceView", "Error starting camera preview: " + e.getMessage());
        }


    }
    public void setCamera(Camera camera) {
        mCamera = camera;
    }
    public Camera getCamera() {
        return mCamera;
    }
}
