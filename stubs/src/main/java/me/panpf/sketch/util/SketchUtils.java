// Stand-in for Sketch (me.panpf.sketch.util.SketchUtils), which no registry serves: the rounding
// helper the app's size calculator uses.
package me.panpf.sketch.util;

public final class SketchUtils {

    private SketchUtils() {
    }

    /**
     * value / divisor, rounded up.
     */
    public static int ceil(int value, float divisor) {
        return (int) Math.ceil(value / divisor);
    }
}
