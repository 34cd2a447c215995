package com.evbevio.cyrivel.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Values written to a named preference file are read back from it (the position and update
 * state are kept this way); a key not written, or removed, reads as the default.
 */
@RunWith(RobolectricTestRunner.class)

public class UtilsSharedPreferencesTest {

    @Test
    public void writtenValueIsReadFromTheSameFileOnly() {
        Context context = RuntimeEnvironment.getApplication();
        Utils utils = Utils.getInstance();
        utils.editSharedPreferences("latitude", "currentLatitude", "30.54", context);

        assertEquals("30.54", utils.getSharedPreferences("latitude", "currentLatitude", "", context));
        assertEquals("", utils.getSharedPreferences("longitude", "currentLatitude", "", context));
        assertEquals("0", utils.getSharedPreferences("latitude", "lastLat", "0", context));

        utils.removeSharedPreferences("latitude", "currentLatitude", context);
        assertEquals("", utils.getSharedPreferences("latitude", "currentLatitude", "", context));
    }
}
