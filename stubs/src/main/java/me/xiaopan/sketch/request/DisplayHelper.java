// Stand-in for Sketch, old package (me.xiaopan.sketch.request.DisplayHelper), which no registry
// serves: one display request, carried out by the me.panpf.sketch stand-in.
package me.xiaopan.sketch.request;

public class DisplayHelper {

    private final me.panpf.sketch.request.DisplayHelper helper;

    public DisplayHelper(me.panpf.sketch.request.DisplayHelper helper) {
        this.helper = helper;
    }

    public DisplayHelper correctImageOrientation() {
        helper.correctImageOrientation();
        return this;
    }

    public DisplayHelper loadingImage(int resId) {
        helper.loadingImage(resId);
        return this;
    }

    public DisplayHelper errorImage(int resId) {
        helper.errorImage(resId);
        return this;
    }

    public void commit() {
        helper.commit();
    }
}
