// Stand-in for Sketch, old package (me.xiaopan.sketch.feature.large.LargeImageViewer), which no
// registry serves: the block viewer of very large images. The stand-in decodes whole (downsampled)
// images, so it only keeps the pause state the app sets.
package me.xiaopan.sketch.feature.large;

public class LargeImageViewer {

    private boolean paused;

    public void setPause(boolean pause) {
        this.paused = pause;
    }
}
