// Stand-in for Sketch, old package (me.xiaopan.sketch.Sketch), which no registry serves: displays an
// image URI in an old-package SketchImageView through the me.panpf.sketch stand-in.
package me.xiaopan.sketch;

import android.content.Context;

import me.xiaopan.sketch.request.DisplayHelper;

public class Sketch {

    private static Sketch instance;

    private final me.panpf.sketch.Sketch sketch;

    private Sketch(me.panpf.sketch.Sketch sketch) {
        this.sketch = sketch;
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(me.panpf.sketch.Sketch.with(context));
        }
        return instance;
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(sketch.display(uri, view));
    }
}
