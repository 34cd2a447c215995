package com.evbevio.cyrivel.activity.recorderVideo.magicfilter.widget.base;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.filter.helper.MagicFilterType;
import com.evbevio.cyrivel.activity.recorderVideo.magicfilter.helper.SavePictureTask;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * GL view that draws its picture through a GPUImage renderer with the chosen filter.
 */
public abstract class MagicBaseView extends GLSurfaceView {

    protected final GPUImageRenderer renderer;
    protected MagicFilterType filterType = MagicFilterType.NONE;

    public MagicBaseView(Context context) {
        this(context, null);
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new GPUImageRenderer(new GPUImageFilter());
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        renderer.setFilter(createFilter(type));
        requestRender();
    }

    /**
     * Takes the current picture and hands it to the task to be saved.
     *
     * @param rotationFlag how the device is turned: 0 upright, 90 turned left, 180 upside down,
     *                     270 turned right
     */
    public abstract void savePicture(SavePictureTask task, int rotationFlag);

    /**
     * A new filter each time, as one filter belongs to one GL context.
     */
    protected static GPUImageFilter createFilter(MagicFilterType type) {
        switch (type) {
            case NATURELIGHT:
                // warmer white balance, like daylight
                return new GPUImageWhiteBalanceFilter(5600.0f, 0.0f);
            case MOONLIGHT:
                // blue-grey tone
                return new GPUImageMonochromeFilter(0.6f, new float[]{0.6f, 0.7f, 0.95f, 1.0f});
            case SOFTLIGHT:
                // lighter shadows and dimmer highlights
                return new GPUImageHighlightShadowFilter(0.3f, 0.85f);
            case LOMO:
                // dark edges
                return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
            case NONE:
            default:
                return new GPUImageFilter();
        }
    }
}
