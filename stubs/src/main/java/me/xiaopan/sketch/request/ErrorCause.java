// Stand-in for Sketch, old package (me.xiaopan.sketch.request.ErrorCause), which no registry serves:
// why an image could not be displayed (the same values as me.panpf.sketch.request.ErrorCause).
package me.xiaopan.sketch.request;

public enum ErrorCause {
    URI_INVALID,
    FILE_NOT_EXISTS,
    DOWNLOAD_FAIL,
    DECODE_FAIL
}
