// Stand-in for Sketch, old package (me.xiaopan.sketch.request.DisplayListener), which no registry
// serves: the progress of displaying an image in a SketchImageView, reported on the main thread.
package me.xiaopan.sketch.request;

public interface DisplayListener {

    void onStarted();

    void onCompleted(ImageFrom imageFrom, String mimeType);

    void onError(ErrorCause errorCause);

    void onCanceled(CancelCause cancelCause);
}
