// Stand-in for Sketch, old package (me.xiaopan.sketch.SketchImageView), which no registry serves: the
// me.panpf.sketch stand-in view under the old package's names (zoom, large-image viewer, listener).
package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import me.panpf.sketch.decode.ImageAttrs;
import me.xiaopan.sketch.feature.large.LargeImageViewer;
import me.xiaopan.sketch.feature.zoom.ImageZoomer;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.DisplayListener;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class SketchImageView extends me.panpf.sketch.SketchImageView {

    private final LargeImageViewer largeImageViewer = new LargeImageViewer();
    private boolean supportLargeImage;
    private ImageZoomer imageZoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupportZoom(boolean supportZoom) {
        setZoomEnabled(supportZoom);
        imageZoomer = null;
    }

    /**
     * The zoomer, or null while zoom is not supported.
     */
    public ImageZoomer getImageZoomer() {
        if (getZoomer() == null) {
            return null;
        }
        if (imageZoomer == null) {
            imageZoomer = new ImageZoomer(getZoomer());
        }
        return imageZoomer;
    }

    public void setSupportLargeImage(boolean supportLargeImage) {
        this.supportLargeImage = supportLargeImage;
    }

    public boolean isSupportLargeImage() {
        return supportLargeImage;
    }

    /**
     * The large-image viewer, or null while large images are not supported.
     */
    public LargeImageViewer getLargeImageViewer() {
        return supportLargeImage ? largeImageViewer : null;
    }

    public void setDisplayListener(final DisplayListener listener) {
        setDisplayListener(listener == null ? null : new me.panpf.sketch.request.DisplayListener() {
            @Override
            public void onStarted() {
                listener.onStarted();
            }

            @Override
            public void onCompleted(Drawable drawable, me.panpf.sketch.request.ImageFrom imageFrom, ImageAttrs imageAttrs) {
                listener.onCompleted(ImageFrom.valueOf(imageFrom.name()), imageAttrs.getMimeType());
            }

            @Override
            public void onError(me.panpf.sketch.request.ErrorCause errorCause) {
                listener.onError(ErrorCause.valueOf(errorCause.name()));
            }

            @Override
            public void onCanceled(me.panpf.sketch.request.CancelCause cancelCause) {
                listener.onCanceled(CancelCause.valueOf(cancelCause.name()));
            }
        });
    }
}
