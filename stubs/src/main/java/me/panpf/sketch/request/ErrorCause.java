// Stand-in for Sketch (me.panpf.sketch.request.ErrorCause), which no registry serves: why an image
// could not be displayed.
package me.panpf.sketch.request;

public enum ErrorCause {
    URI_INVALID,
    FILE_NOT_EXISTS,
    DOWNLOAD_FAIL,
    DECODE_FAIL
}
