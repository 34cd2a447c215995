// Stand-in for Sketch (me.panpf.sketch.request.Resize), which no registry serves: the size a decoded
// image is cut and scaled to. EXACTLY_SAME gives exactly width x height; ASPECT_RATIO_SAME keeps
// that aspect ratio and only scales down.
package me.panpf.sketch.request;

import android.widget.ImageView;

public class Resize {

    private final int width;
    private final int height;
    private final ImageView.ScaleType scaleType;
    private final Mode mode;

    public Resize(int width, int height, Mode mode) {
        this(width, height, ImageView.ScaleType.CENTER_CROP, mode);
    }

    public Resize(int width, int height, ImageView.ScaleType scaleType, Mode mode) {
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.mode = mode;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    Mode getMode() {
        return mode;
    }

    public enum Mode {
        EXACTLY_SAME,
        ASPECT_RATIO_SAME
    }
}
