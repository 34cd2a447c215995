/*
 * Decides whether the soft keyboard is showing by comparing the root view's height with the
 * visible window frame on every global layout. It notifies the listener only when the state flips.
 * One visibility flag and one listener are shared by every view registered on the same detector.
 */
package com.evbevio.cyrivel.util;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evbevio.cyrivel.ApplicationLike;

/**
 * keyboard status detector
 */
public class KeyboardStatusDetector {

    private KeyboardVisibilityListener mVisibilityListener;

    /**
     * Threshold of 100 dp, converted to pixels in the constructor; the initial 100 is replaced
     * there.
     */
    private int softKeyboardMinHeight = 100;

    /**
     * Starts false, so a keyboard that is already hidden at the first layout produces no callback.
     */
    boolean keyboardVisible = false;

    public KeyboardStatusDetector() {
        softKeyboardMinHeight = Utils.dip2px(ApplicationLike.getApplicationContext(), 100);
    }

    /**
     * The fragment's view must already exist, since getView() is used directly.
     */
    public KeyboardStatusDetector registerFragment(Fragment f) {
        return registerView(f.getView());
    }

    public KeyboardStatusDetector registerActivity(Activity a) {
        // Watches the activity's content view.
        return registerView(a.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public KeyboardStatusDetector registerView(final View v) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                v.getWindowVisibleDisplayFrame(r);

                // Example: a root height of 1920 and a visible frame 1100 px tall give a
                // difference of 820, which is above a threshold of 300 px at density 3, so the
                // keyboard counts as visible.
                int heightDiff = v.getRootView().getHeight() - (r.bottom - r.top);

                if (heightDiff > softKeyboardMinHeight) {
                    // Repeated layouts in the same state fire nothing; only a change calls the
                    // listener.
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        if (mVisibilityListener != null) {
                            mVisibilityListener.onVisibilityChanged(true);
                        }
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        if (mVisibilityListener != null) {
                            mVisibilityListener.onVisibilityChanged(false);
                        }
                    }
                }
            }
        });
        return this;
    }

    /**
     * Can be called before or after registering; a null listener is checked for at each change and
     * skipped.
     */
    public KeyboardStatusDetector setVisibilityListener(KeyboardVisibilityListener listener) {
        this.mVisibilityListener = listener;
        return this;
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
