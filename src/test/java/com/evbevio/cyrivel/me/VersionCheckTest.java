package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.services.CheckVersionService;
import com.evbevio.cyrivel.services.UpdateService;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Job 57: coming to the foreground checks the version; a forced release prompts and starts the download. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void forcedUpdatePrompts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500000031", "Eve");
        TestUsers.post("system/insertSystemVersion", "version=99.0.0&updateState=2&phoneType=1"
                + "&description=Faster+maps&uploadAddr=https%3A%2F%2Ffiles.example%2Fcyrivel.apk", UserConfig.getInstance().getToken());
        ApplicationLike.getInstance().setForeground(false);

        Robolectric.buildActivity(SettingActivity.class).setup();
        Intent check = startedService(app, CheckVersionService.class);
        Robolectric.buildIntentService(CheckVersionService.class, check).create().handleIntent();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("v99.0.0", ((TextView) prompt.findViewById(R.id.tv_new_version)).getText().toString());
        prompt.findViewById(R.id.tv_update_now).performClick();
        assertEquals("https://files.example/cyrivel.apk",
                startedService(app, UpdateService.class).getStringExtra("uploadAddr"));
    }

    @Test
    public void failedDownloadStopsAndCanBeRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500000032", "Finn");
        Intent download = new Intent(app, UpdateService.class).putExtra("uploadAddr", "https://files.example/missing.apk");
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(update.get()).isStoppedBySelf());

        // the download notification goes with the service, and the next start downloads again
        assertTrue("service not stopped", shadowOf(update.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(notifications).size());
        update.startCommand(0, 2);
        assertEquals(1, shadowOf(notifications).size());
        waitUntil(() -> shadowOf(notifications).size() == 0);
    }

    private static Intent startedService(Application app, Class<?> type) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        assertNotNull(type.getSimpleName() + " not started", null);
        return null;
    }
}
