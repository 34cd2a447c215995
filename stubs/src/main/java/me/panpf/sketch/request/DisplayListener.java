// Stand-in for Sketch (me.panpf.sketch.request.DisplayListener), which no registry serves: the
// progress of displaying an image in a SketchImageView, reported on the main thread.
package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;

import me.panpf.sketch.decode.ImageAttrs;

public interface DisplayListener {

    void onStarted();

    void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs);

    void onError(ErrorCause errorCause);

    void onCanceled(CancelCause cancelCause);
}
