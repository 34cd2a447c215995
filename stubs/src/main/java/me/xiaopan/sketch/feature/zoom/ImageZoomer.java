// Stand-in for Sketch, old package (me.xiaopan.sketch.feature.zoom.ImageZoomer), which no registry
// serves: the zoom of an old-package SketchImageView, passing its calls on to the me.panpf.sketch
// zoomer that does the work.
package me.xiaopan.sketch.feature.zoom;

import android.graphics.Rect;
import android.view.View;

public class ImageZoomer {

    private final me.panpf.sketch.zoom.ImageZoomer zoomer;

    public ImageZoomer(me.panpf.sketch.zoom.ImageZoomer zoomer) {
        this.zoomer = zoomer;
    }

    public void setReadMode(boolean readMode) {
        zoomer.setReadMode(readMode);
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        zoomer.setOnViewTapListener(listener == null ? null : new me.panpf.sketch.zoom.ImageZoomer.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onViewTap(view, x, y);
            }
        });
    }

    public void setOnViewLongPressListener(final OnViewLongPressListener listener) {
        zoomer.setOnViewLongPressListener(listener == null ? null : new me.panpf.sketch.zoom.ImageZoomer.OnViewLongPressListener() {
            @Override
            public void onViewLongPress(View view, float x, float y) {
                listener.onViewLongPress(view, x, y);
            }
        });
    }

    public void addOnMatrixChangeListener(final OnMatrixChangeListener listener) {
        if (listener == null) {
            return;
        }
        zoomer.addOnMatrixChangeListener(new me.panpf.sketch.zoom.ImageZoomer.OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(me.panpf.sketch.zoom.ImageZoomer imageZoomer) {
                listener.onMatrixChanged(ImageZoomer.this);
            }
        });
    }

    public void getVisibleRect(Rect rect) {
        zoomer.getVisibleRect(rect);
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
