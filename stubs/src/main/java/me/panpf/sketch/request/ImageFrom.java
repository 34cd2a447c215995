// Stand-in for Sketch (me.panpf.sketch.request.ImageFrom), which no registry serves: where a displayed
// image came from.
package me.panpf.sketch.request;

public enum ImageFrom {
    NETWORK,
    LOCAL
}
