// Stand-in for Sketch (me.panpf.sketch.Sketch), which no registry serves: the entry point that
// displays an image URI (http(s) URL or local file path) in a SketchImageView.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.request.DisplayHelper;

public class Sketch {

    private static Sketch instance;

    private final Context context;
    private final Configuration configuration = new Configuration();

    private Sketch(Context context) {
        this.context = context;
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * A request to show uri in view; nothing happens until commit().
     */
    public DisplayHelper display(String uri, SketchView view) {
        return new DisplayHelper(context, configuration, uri, view);
    }
}
