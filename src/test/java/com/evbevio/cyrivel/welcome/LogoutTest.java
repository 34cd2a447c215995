package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.storage.SyncKeyValueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 5: log out from the settings. The IM server answers the unregister (only then does the
 * screen go on to login before its timeout), the IM service is stopped and the stored user is
 * cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static final String PHONE = "13000000501";

    @Test
    public void logoutUnregistersImStopsServiceAndClearsUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, PHONE, "Leaving");
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        await(() -> SyncKeyValueManager.getInsance(app).query("synck-1") != null);

        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestUsers.tap(settings.findViewById(R.id.rl_logout));
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        assertEquals("", ApplicationLike.getApplicationContext().getSharedPreferences("UserConfig_Preferences", 0).getString("user_token", ""));
        // under the screen's 10 s timeout, so only the IM server's answer leads on to login
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        assertEquals(UserLoginActivity.class.getName(), next[0].getComponent().getClassName());
        // the login screen it opens keeps the user signed out
        Robolectric.buildActivity(UserLoginActivity.class, next[0]).setup();
        assertEquals("", ApplicationLike.getApplicationContext().getSharedPreferences("UserConfig_Preferences", 0).getString("user_token", ""));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(CoreService.class.getName(), stopped.getComponent().getClassName());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 80 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.call();
        }
        assertTrue("timed out", ok);
    }
}
