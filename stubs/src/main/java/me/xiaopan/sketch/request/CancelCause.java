// Stand-in for Sketch, old package (me.xiaopan.sketch.request.CancelCause), which no registry serves:
// why a display request stopped before it finished (the same values as me.panpf.sketch.request.CancelCause).
package me.xiaopan.sketch.request;

public enum CancelCause {
    BE_REPLACED
}
