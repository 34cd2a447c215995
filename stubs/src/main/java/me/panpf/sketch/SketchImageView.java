// Stand-in for Sketch (me.panpf.sketch.SketchImageView), which no registry serves: an ImageView that
// Sketch displays images in, with its own display options and listener and optional zoom.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;
import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends ImageView implements SketchView {

    private final DisplayOptions options = new DisplayOptions();
    private DisplayListener displayListener;
    private ImageZoomer zoomer;
    private ScaleType scaleTypeBeforeZoom;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a drawable resource, cancelling any image still loading for this view.
     */
    public void displayResourceImage(int resId) {
        Sketch.with(getContext()).display("drawable://" + resId, this).commit();
    }

    public void setZoomEnabled(boolean enabled) {
        if (enabled && zoomer == null) {
            scaleTypeBeforeZoom = getScaleType();
            setScaleType(ScaleType.MATRIX);
            zoomer = new ImageZoomer(this);
            zoomer.reset();
        } else if (!enabled && zoomer != null) {
            zoomer = null;
            setScaleType(scaleTypeBeforeZoom);
        }
    }

    public boolean isZoomEnabled() {
        return zoomer != null;
    }

    /**
     * The zoomer, or null while zoom is off.
     */
    public ImageZoomer getZoomer() {
        return zoomer;
    }

    @Override
    public DisplayOptions getOptions() {
        return options;
    }

    @Override
    public DisplayListener getDisplayListener() {
        return displayListener;
    }

    public void setDisplayListener(DisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) {
            zoomer.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomer != null && zoomer.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
