package com.evbevio.cyrivel.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

/**
 * Plays an animation-list drawable frame by frame on an ImageView, with a callback before the
 * first frame and one after the last.
 */
public class MyAnimationDrawable {

    /**
     * Loads the animation-list resource and shows its frames in turn for their durations; the
     * last frame stays shown.
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        Drawable drawable = ContextCompat.getDrawable(imageView.getContext(), resourceId);
        if (!(drawable instanceof AnimationDrawable)) {
            imageView.setImageDrawable(drawable);
            if (onStart != null) {
                onStart.run();
            }
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        final AnimationDrawable animation = (AnimationDrawable) drawable;
        final Handler handler = new Handler(Looper.getMainLooper());
        if (onStart != null) {
            onStart.run();
        }
        showFrame(animation, 0, imageView, handler, onComplete);
    }

    private static void showFrame(final AnimationDrawable animation, final int index, final ImageView imageView,
                                  final Handler handler, final Runnable onComplete) {
        imageView.setImageDrawable(animation.getFrame(index));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (index + 1 < animation.getNumberOfFrames()) {
                    showFrame(animation, index + 1, imageView, handler, onComplete);
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, animation.getDuration(index));
    }
}
