// Stand-in for Sketch (me.panpf.sketch.zoom.ImageZoomer), which no registry serves: pinch, double-tap
// and drag zoom of the image in an ImageView through its image matrix, with tap and long-press
// listeners. In read mode an image taller than the view fills the view's width from the top.
package me.panpf.sketch.zoom;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomer {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ImageView imageView;
    private final BlockDisplayer blockDisplayer = new BlockDisplayer();
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final List<OnMatrixChangeListener> matrixChangeListeners = new ArrayList<OnMatrixChangeListener>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private boolean readMode;
    private OnViewTapListener onViewTapListener;
    private OnViewLongPressListener onViewLongPressListener;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(ImageZoomer.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (onViewLongPressListener != null) {
                    onViewLongPressListener.onViewLongPress(ImageZoomer.this.imageView, e.getX(), e.getY());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getSuppScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                suppMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getSuppScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    /**
     * Feeds a touch event of the view to the zoom gestures.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        if (getSuppScale() > 1.01f && imageView.getParent() != null) {
            // a zoomed image keeps its drags from the pager around it
            imageView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
        reset();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    public void setOnViewLongPressListener(OnViewLongPressListener listener) {
        this.onViewLongPressListener = listener;
    }

    public void addOnMatrixChangeListener(OnMatrixChangeListener listener) {
        if (listener != null) {
            matrixChangeListeners.add(listener);
        }
    }

    public BlockDisplayer getBlockDisplayer() {
        return blockDisplayer;
    }

    /**
     * The part of the image (in the drawable's own pixels) that is visible in the view.
     */
    public void getVisibleRect(Rect rect) {
        Drawable drawable = imageView.getDrawable();
        Matrix inverse = new Matrix();
        if (drawable == null || !drawMatrix.invert(inverse)) {
            rect.setEmpty();
            return;
        }
        RectF visible = new RectF(0, 0, viewWidth(), viewHeight());
        inverse.mapRect(visible);
        if (!visible.intersect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
            rect.setEmpty();
            return;
        }
        visible.round(rect);
    }

    /**
     * Fits a new image or view size again and drops any zoom.
     */
    public void reset() {
        suppMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int width = viewWidth();
        int height = viewHeight();
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float drawableWidth = drawable.getIntrinsicWidth();
            float drawableHeight = drawable.getIntrinsicHeight();
            float widthScale = width / drawableWidth;
            float heightScale = height / drawableHeight;
            if (readMode && drawableHeight / drawableWidth > height / (float) width) {
                baseMatrix.postScale(widthScale, widthScale);
            } else {
                float scale = Math.min(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((width - drawableWidth * scale) / 2f, (height - drawableHeight * scale) / 2f);
            }
        }
        apply();
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private float getSuppScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image on screen (centred where it is smaller than the view) and shows the result.
     */
    private void apply() {
        Drawable drawable = imageView.getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = offset(bounds.left, bounds.right, viewWidth());
            float dy = offset(bounds.top, bounds.bottom, viewHeight());
            if (readMode && bounds.height() > viewHeight() && bounds.top > 0) {
                dy = -bounds.top;
            }
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
        for (OnMatrixChangeListener listener : new ArrayList<OnMatrixChangeListener>(matrixChangeListeners)) {
            listener.onMatrixChanged(this);
        }
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public interface OnViewLongPressListener {
        void onViewLongPress(View view, float x, float y);
    }

    public interface OnMatrixChangeListener {
        void onMatrixChanged(ImageZoomer imageZoomer);
    }
}
