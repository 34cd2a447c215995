package com.evbevio.cyrivel.discover;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting for the app's background requests to the stand-in, for the Discover tests. */
final class Discover {

    private Discover() {
    }

    /** Runs the main looper for ms of its clock. */
    static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Measures and lays out a list as a 480x1600 screen would, so that its rows exist. */
    static <V extends View> V laidOut(V list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** Runs the main looper and waits (at most 10 s) until check gives a value other than null. */
    static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = check.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no answer in time");
    }

    /** The first view of the type (with the text, when given) under root, or null. */
    static View find(View root, Class<?> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
