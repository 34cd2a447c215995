package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Job 1: log in with phone and password on the login screen; a wrong password and an empty field
 * are refused with their messages and no token; third-party sign-in answers that it is not available.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13000000301";

    /**
     * ButterKnife ignores a tap until the looper has run once after the last one; a test that ended
     * right after a tap (its looper then dropped) would leave every later tap ignored.
     */
    @Before
    public void allowTaps() throws Exception {
        com.evbevio.cyrivel.TestUsers.allowTaps();
    }

    @Test
    public void logsInWithPhoneAndPasswordAndRefusesWrongOrEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = TestUsers.signIn(app, PHONE, "Login");
        UserConfig.getInstance().clear(app);
        UserConfig.getInstance().setToken("");
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        submit(login, "", "abc123");
        assertEquals(app.getString(R.string.empty_username), ShadowToast.getTextOfLatestToast());

        submit(login, PHONE, "wrong99");
        Intent next = await(login, app.getString(R.string.account_password_error));
        assertNull(next);
        assertEquals(app.getString(R.string.account_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserConfig.getInstance().getToken());

        submit(login, PHONE, "abc123");
        next = await(login, null);
        assertNotNull(next);
        assertEquals(id, UserConfig.getInstance().getUserId());
        assertFalse(UserConfig.getInstance().getToken().isEmpty());
    }

    @Test
    public void thirdPartyLoginAnswersNotAvailable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserConfig.getInstance().clear(app);
        UserConfig.getInstance().setToken("");
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();

        login.findViewById(R.id.ivWeixin).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the sign-in stand-in reaches no platform: its refusal is shown and no one is signed in
        assertEquals("获取用户信息失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserConfig.getInstance().getToken());
    }

    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast text (or, with null, the next screen); returns the screen started. */
    private static Intent await(Activity login, String toast) throws Exception {
        for (int i = 0; i < 150; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (toast != null && toast.equals(ShadowToast.getTextOfLatestToast())) {
                return null;
            }
        }
        return null;
    }
}
