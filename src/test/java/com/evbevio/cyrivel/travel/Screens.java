package com.evbevio.cyrivel.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.evbevio.cyrivel.activity.main.JourneyFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Starts screens as the app does and waits for the stand-in servers' answers. */
final class Screens {

    private Screens() {
    }

    /** The intent that starter sends from a plain host screen, as a button on the calling screen would. */
    static Intent startedBy(Consumer<Activity> starter) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(host);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The main screen's Travel tab, shown in a plain host screen. */
    static FragmentActivity travelTab() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, JourneyFragment.newInstance()).commitNow();
        return main;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper (and lets real time pass for the HTTP threads) until done is true, at most 15 s. */
    static void waitUntil(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * A tap, as on a device: ButterKnife's click debouncer is re-armed first (its re-arm, posted
     * after an earlier tap, is dropped when Robolectric resets the looper between tests), and the
     * main looper runs after it.
     */
    static void click(View view) throws Exception {
        com.evbevio.cyrivel.TestUsers.allowTaps();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown text in a dialog, e.g. a picker's "确定". */
    static void clickText(android.app.Dialog dialog, String text) throws Exception {
        for (View v : dialog.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** The row of list that shows text somewhere in it, or null. */
    static View rowWithText(android.view.ViewGroup list, String text) {
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A list given a screen's size, so that its rows are made. */
    static <V extends View> V laidOut(V list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** A page's window laid out at the phone's size, 480x800. */
    static Activity laidOut(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return page;
    }

    /** The next screen activity opened, waiting for it. */
    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("a screen started by " + activity.getClass().getSimpleName(), () -> {
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }
}
