// Stand-in for Sketch (me.panpf.sketch.SketchView), which no registry serves: a view that Sketch
// displays images in (SketchImageView).
package me.panpf.sketch;

import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayOptions;

public interface SketchView {

    DisplayOptions getOptions();

    DisplayListener getDisplayListener();
}
