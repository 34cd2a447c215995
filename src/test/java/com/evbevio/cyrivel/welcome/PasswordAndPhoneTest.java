package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.StandIns;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.setting.AccountSecurityActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.register.GetCodeActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.welcome.user.BindPhoneActivity;
import com.evbevio.cyrivel.activity.welcome.user.UpdatePhoneActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.DES3Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Job 3: a forgotten password reset by SMS code from the login screen, then a login with the new
 * one; the phone changed from the account security screen (password, then a new number: the
 * current one is refused; its code), then the account signs in by the new number only.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndPhoneTest {

    private static final String FORGETFUL = "13000001301";
    private static final String MOVER = "13000001302";
    private static final String MOVED = "13000001303";

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    public void resetsThePasswordThenLogsInWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = TestUsers.signIn(app, FORGETFUL, "Forgetful");
        UserConfig.getInstance().clear(app);
        UserConfig.getInstance().setToken("");

        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_psw).performClick();
        idle();
        tapText(ShadowDialog.getLatestDialog(), app.getString(R.string.reset_pswd_by_phone));
        Activity reset = open(login, NewsRegisterActivity.class);
        ((TextView) reset.findViewById(R.id.newsregist_phone)).setText(FORGETFUL);
        ((TextView) reset.findViewById(R.id.newsregist_password)).setText("new456");
        reset.findViewById(R.id.newsregist_next).performClick();
        Activity code = open(reset, GetCodeActivity.class);
        ((TextView) code.findViewById(R.id.newsregist_etcode)).setText(StandIns.smsCode(FORGETFUL));
        code.findViewById(R.id.newsregist_next).performClick();
        confirm("密码重置成功");

        Activity again = open(code, UserLoginActivity.class);
        assertEquals(20015, login(FORGETFUL, "abc123").getIntValue("resultCode"));
        TestUsers.allowTaps();
        ((TextView) again.findViewById(R.id.et_login_name)).setText(FORGETFUL);
        ((TextView) again.findViewById(R.id.et_login_password)).setText("new456");
        again.findViewById(R.id.btn_login_submit).performClick();
        assertNotNull(next(again));
        assertEquals(id, UserConfig.getInstance().getUserId());
    }

    @Test
    public void changesThePhoneThenSignsInByTheNewNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = TestUsers.signIn(app, MOVER, "Mover");

        Activity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.id_btn_account_security_bind).performClick();
        Activity update = open(security, UpdatePhoneActivity.class);
        ((TextView) update.findViewById(R.id.update_password)).setText("abc123");
        update.findViewById(R.id.update_next).performClick();
        Activity bind = open(update, BindPhoneActivity.class);
        ((TextView) bind.findViewById(R.id.bind_phone)).setText(MOVER);
        bind.findViewById(R.id.bind_next).performClick();
        assertEquals("此号码为目前绑定的手机号，请重新输入一个号码!", ShadowToast.getTextOfLatestToast());
        ((TextView) bind.findViewById(R.id.bind_phone)).setText(MOVED);
        bind.findViewById(R.id.bind_next).performClick();
        Activity code = open(bind, GetCodeActivity.class);
        ((TextView) code.findViewById(R.id.newsregist_etcode)).setText(StandIns.smsCode(MOVED));
        code.findViewById(R.id.newsregist_next).performClick();
        confirm("修改手机成功");

        assertEquals(MOVED, UserConfig.getInstance().getUserPhone());
        assertEquals(id, login(MOVED, "abc123").getJSONObject("result").getString("id"));
        assertEquals(10001, login(MOVER, "abc123").getIntValue("resultCode"));
    }

    private static JSONObject login(String phone, String password) throws Exception {
        return TestUsers.post("v2/userAccount/login", "userAccount=" + phone + "&loginType=4&password="
                + URLEncoder.encode(DES3Utils.encryptMode(password, DES3Utils.build3DesKey(phone)), "UTF-8"), null);
    }

    /** Waits for the server's answer in the success dialog with that message and taps its button. */
    private static void confirm(String message) throws Exception {
        Dialog dialog = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView m = d == null ? null : (TextView) d.findViewById(R.id.message);
            return m != null && message.contentEquals(m.getText()) ? d : null;
        });
        dialog.findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    /** Taps the row of a dialog's list that shows text. */
    private static void tapText(Dialog dialog, String text) {
        View row = find(dialog.getWindow().getDecorView(), text);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent next(Activity from) throws Exception {
        return await(() -> shadowOf(from).getNextStartedActivity());
    }

    /** The screen from started next, of that type, set up. */
    private static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until check gives a value (at most about 15 s). */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = check.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer in time");
    }
}
