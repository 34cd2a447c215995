package com.evbevio.cyrivel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.evbevio.cyrivel.activity.welcome.splash.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts through the app's Application and shows its welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherStartsThroughTheApplication() {
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertTrue(splash.getApplication() instanceof CyrivelApplication);
        ImageView welcome = splash.findViewById(R.id.iv);
        assertNotNull(welcome.getDrawable());
    }
}
