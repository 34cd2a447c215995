package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.CameraEngine;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.camera.utils.CameraAllInfo;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper.MagicFilterType;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper.SavePictureTask;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.base.MagicBaseView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Camera preview with the chosen filter. The camera opens when the view's surface appears and is
 * released when it goes away; the listener then learns the preview size. Touches on the preview
 * are passed on to the listener.
 */
public class MagicCameraView extends MagicBaseView {

    private final CameraEngine cameraEngine;
    private OnCameraOpenListener onCameraOpenListener;
    private Context context;

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        cameraEngine = new CameraEngine(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        });
    }

    public CameraEngine getCameraEngine() {
        return cameraEngine;
    }

    public void setOnCameraOpenListener(OnCameraOpenListener listener) {
        onCameraOpenListener = listener;
    }

    /**
     * The screen that shows this view, used for the context of the saved pictures.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (CameraEngine.openCamera()) {
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        CameraEngine.releaseCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onCameraOpenListener != null) {
            onCameraOpenListener.onCameraViewOnTouch(event);
        }
        return true;
    }

    /**
     * Sends the open camera's frames through the renderer, turned upright (and mirrored for the
     * front camera), and tells the listener the preview size.
     */
    private void startPreview() {
        Camera camera = CameraEngine.getCamera();
        CameraAllInfo info = CameraEngine.getCameraInfo();
        if (camera == null || info == null) {
            return;
        }
        renderer.setUpSurfaceTexture(camera);
        renderer.setRotationCamera(toRotation(info.orientation), info.isFront, false);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        if (onCameraOpenListener != null) {
            onCameraOpenListener.getImageInfo(info.previewWidth, info.previewHeight);
        }
    }

    @Override
    public void savePicture(final SavePictureTask task, final int rotationFlag) {
        Camera camera = CameraEngine.getCamera();
        if (camera == null) {
            task.execute((Bitmap) null);
            return;
        }
        final MagicFilterType type = filterType;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // taking a picture stops the preview
                camera.startPreview();
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    bitmap = turnUpright(bitmap, rotationFlag);
                    if (type != MagicFilterType.NONE) {
                        GPUImage gpuImage = new GPUImage(context);
                        gpuImage.setFilter(createFilter(type));
                        Bitmap filtered = gpuImage.getBitmapWithFilterApplied(bitmap);
                        if (filtered != null && filtered != bitmap) {
                            bitmap.recycle();
                            bitmap = filtered;
                        }
                    }
                }
                task.execute(bitmap);
            }
        });
    }

    /**
     * The camera writes the picture as its sensor sees it; this turns it the way the device was
     * held. The front camera's picture is also mirrored, as its preview is.
     */
    private Bitmap turnUpright(Bitmap bitmap, int rotationFlag) {
        CameraAllInfo info = CameraEngine.getCameraInfo();
        if (info == null) {
            return bitmap;
        }
        int deviceOrientation = (360 - rotationFlag) % 360;
        int degrees;
        Matrix matrix = new Matrix();
        if (info.isFront) {
            degrees = (info.orientation - deviceOrientation + 360) % 360;
            matrix.postRotate(degrees);
            matrix.postScale(-1, 1);
        } else {
            degrees = (info.orientation + deviceOrientation) % 360;
            matrix.postRotate(degrees);
        }
        if (matrix.isIdentity()) {
            return bitmap;
        }
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }

    private static Rotation toRotation(int degrees) {
        switch (degrees) {
            case 90:
                return Rotation.ROTATION_90;
            case 180:
                return Rotation.ROTATION_180;
            case 270:
                return Rotation.ROTATION_270;
            default:
                return Rotation.NORMAL;
        }
    }

    public interface OnCameraOpenListener {
        /**
         * Preview size as the camera gives it: the long side first.
         */
        void getImageInfo(int width, int height);

        void onCameraViewOnTouch(MotionEvent event);
    }
}
