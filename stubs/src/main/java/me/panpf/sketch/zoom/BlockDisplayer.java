// Stand-in for Sketch (me.panpf.sketch.zoom.BlockDisplayer), which no registry serves: the part of
// the zoomer that shows large images in blocks. The stand-in decodes whole (downsampled) images,
// so it only keeps the pause state the app sets.
package me.panpf.sketch.zoom;

public class BlockDisplayer {

    private boolean paused;

    public void setPause(boolean pause) {
        this.paused = pause;
    }
}
