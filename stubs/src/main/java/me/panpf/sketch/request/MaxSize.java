// Stand-in for Sketch (me.panpf.sketch.request.MaxSize), which no registry serves: the largest size an
// image is decoded at.
package me.panpf.sketch.request;

public class MaxSize {

    private final int width;
    private final int height;

    public MaxSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
