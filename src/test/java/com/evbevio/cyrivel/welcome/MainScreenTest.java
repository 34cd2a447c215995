package com.evbevio.cyrivel.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.cyrivel.socket.client.AbstractSocketClientEngine;
import com.cyrivel.socket.client.SocketClientEngine;
import com.evbevio.base.Constants;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.main.FragmentMy;
import com.evbevio.cyrivel.activity.main.JourneyFragment;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.main.together.shell.TogetherFragmentShell;
import com.evbevio.cyrivel.activity.square.SpecialSubectWebActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.SyncKeyValue;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.storage.SyncKeyValueManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * After login the main screen opens: its keep-alive broadcast starts the IM service, whose client
 * logs in to the IM stand-in (the login answer's sync keys are stored), the land game's free traps are
 * kept, and each of the five tabs shows its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String PHONE = "13000002001";

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    public void afterLoginMainScreenShowsFiveTabsAndImLogsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String id = TestUsers.signIn(app, PHONE, "Home");
        // a followed destination, so login leads straight to the main screen
        TestUsers.post("v2/destination/insertMyDestination", "userId=" + id + "&postCode=100000",
                UserConfig.getInstance().getToken());
        UserConfig.getInstance().clear(app);
        UserConfig.getInstance().setToken("");
        signOutIm(app);
        SyncKeyValueManager keys = SyncKeyValueManager.getInsance(app);
        keys.saveOrUpdate(new SyncKeyValue("synck-1", -1));

        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login_submit).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // the service the keep-alive receiver starts, run as the system runs it
        Intent[] service = new Intent[1];
        await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && CoreService.class.getName().equals(started.getComponent().getClassName())) {
                service[0] = started;
            }
            return service[0] != null;
        });
        Robolectric.buildService(CoreService.class, service[0]).create().startCommand(0, 1);
        await(() -> keys.query("synck-1").getValue() >= 0);
        // the land game's free traps, as the main screen keeps them for a new player
        await(() -> app.getSharedPreferences("cyrivel", 0).getInt("SP_KEY_MY_DIGTRAPCOUNT", -1) == 3);

        int[] tabs = {R.id.radio_cyrivel, R.id.radio_discovery, R.id.radio_travel, R.id.radio_message, R.id.radio_mine};
        Class<?>[] screens = {TogetherFragmentShell.class, FoundFragment.class, JourneyFragment.class,
                ConversationFragment.class, FragmentMy.class};
        for (int i = 0; i < tabs.length; i++) {
            TestUsers.allowTaps();
            main.findViewById(tabs[i]).performClick();
            idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("fragment" + i);
            assertNotNull(screens[i].getSimpleName(), shown);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown));
            assertTrue(screens[i].getSimpleName() + " shown", shown.isVisible() && shown.getView().isShown());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
    }

    @Test
    public void aRecreatedMainScreenShowsItsRestoredTab() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13000002002", "Again");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestUsers.allowTaps();
        controller.get().findViewById(R.id.radio_mine).performClick();
        idle();
        // the system recreates the screen from its saved state, restoring the Me tab's fragment
        MainActivity main = controller.recreate().get();
        TestUsers.allowTaps();
        main.findViewById(R.id.radio_mine).performClick();
        idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("fragment4");
        assertTrue("FragmentMy shown", mine.isVisible() && mine.getView().isShown());
    }

    @Test
    public void aTopicLinkOpensTheAppsOwnPageOnly() throws Exception {
        String id = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13000002003", "Link");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()
                .setData(Uri.parse("cyrivel://h5?type=2&url=https://www.example.org/news"))).setup();
        assertNull("an outside page was opened", topicPage(controller.get()));
        String own = Constants.HTML5_HOST + "/share/topic/index.html";
        controller.newIntent(new Intent().setData(Uri.parse("cyrivel://h5?type=2&url=" + own)));
        Intent topic = topicPage(controller.get());
        assertNotNull("the app's own topic page was not opened", topic);
        assertEquals(own + "?userId=" + id, topic.getStringExtra(SpecialSubectWebActivity.INTENT_URL));
    }

    /** The topic page among the screens the activity started, or null. */
    private static Intent topicPage(Activity activity) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && SpecialSubectWebActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** IM signed in as an earlier user is signed out first, as the app does on a change of account. */
    private static void signOutIm(Application app) throws Exception {
        if (IMManager.isLive()) {
            IMManager.getInstance(app).logout();
            Field connect = AbstractSocketClientEngine.class.getDeclaredField("connect");
            connect.setAccessible(true);
            await(() -> connect.get(SocketClientEngine.Instance) == null || SocketClientEngine.Instance.isClosed());
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs the main looper until done (at most about 12 s). */
    private static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 100 && !ok; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.call();
        }
        assertTrue("timed out", ok);
    }
}
