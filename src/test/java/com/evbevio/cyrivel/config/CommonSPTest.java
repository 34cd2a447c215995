package com.evbevio.cyrivel.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The splash shows the guide on the first launch of each version only.
 */
@RunWith(RobolectricTestRunner.class)

public class CommonSPTest {

    @Test
    public void firstLaunchFlagIsKeptPerVersion() {
        CommonSP sp = CommonSP.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(sp.isVersionFirstLaunch(83));
        sp.setVersionFirstLaunch(83, false);
        assertFalse(sp.isVersionFirstLaunch(83));
        assertTrue(sp.isVersionFirstLaunch(84));
    }
}
