// Stand-in for Sketch (me.panpf.sketch.request.CancelCause), which no registry serves: why a display
// request stopped before it finished.
package me.panpf.sketch.request;

public enum CancelCause {
    /**
     * Another image was set on the view first.
     */
    BE_REPLACED
}
