// Stand-in for Sketch, old package (me.xiaopan.sketch.request.ImageFrom), which no registry serves:
// where a displayed image came from (the same values as me.panpf.sketch.request.ImageFrom).
package me.xiaopan.sketch.request;

public enum ImageFrom {
    NETWORK,
    LOCAL
}
