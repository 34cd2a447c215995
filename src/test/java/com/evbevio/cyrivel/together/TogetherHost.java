package com.evbevio.cyrivel.together;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;

import org.robolectric.Robolectric;

/** The main screen on its Together tab (its first tab, TogetherFragmentShell), as a signed-in user opens the app. */
final class TogetherHost {

    private TogetherHost() {
    }

    static MainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TogetherListTest.idle(500);
        // the main screen's own permission requests at start are not the tab's
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        TogetherListTest.allowTaps();
        main.findViewById(R.id.radio_cyrivel).performClick();
        return main;
    }

    /** The Together tab's shell fragment. */
    static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_FRAGMENT_1);
    }

    /** The tab's list of posts, shown once the server names the user's ongoing post. */
    static Fragment list(MainActivity main) throws Exception {
        Fragment list = null;
        for (int i = 0; i < 100 && (list == null || list.getView() == null); i++) {
            TogetherListTest.idle(100);
            list = tab(main).getChildFragmentManager().findFragmentByTag("together");
        }
        return list;
    }

    /** Taps the action of the list's toolbar with that menu id and returns the screen it starts. */
    static Intent tapMenu(MainActivity main, int id) throws Exception {
        Toolbar bar = (Toolbar) list(main).getView().findViewById(R.id.toolbar);
        bar.getMenu().findItem(id).getActionView().performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
