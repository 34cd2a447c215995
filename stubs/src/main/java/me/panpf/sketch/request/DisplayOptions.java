// Stand-in for Sketch (me.panpf.sketch.request.DisplayOptions), which no registry serves: the settings
// of a display request (resize, placeholder and error images, processor, orientation correction).
package me.panpf.sketch.request;

import me.panpf.sketch.process.GaussianBlurImageProcessor;

public class DisplayOptions {

    Resize resize;
    int loadingImage;
    int errorImage;
    GaussianBlurImageProcessor processor;
    boolean correctImageOrientation;

    public DisplayOptions() {
    }

    public DisplayOptions setResize(Resize resize) {
        this.resize = resize;
        return this;
    }

    void copy(DisplayOptions other) {
        resize = other.resize;
        loadingImage = other.loadingImage;
        errorImage = other.errorImage;
        processor = other.processor;
        correctImageOrientation = other.correctImageOrientation;
    }
}
