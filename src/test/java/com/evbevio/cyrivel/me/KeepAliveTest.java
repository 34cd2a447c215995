package com.evbevio.cyrivel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.TripDialogActivity;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.services.SchedulerService;
import com.evbevio.cyrivel.services.TripNoticeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 56: the periodic job wakes the keep-alive receiver, which starts the IM core service; the trip
 * notice remembers the city and, once the user is in another city, opens the trip dialog, which
 * keeps the new city for the next notice.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    @Test
    public void scheduledJobStartsCoreService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500001011", "Kai");

        Robolectric.buildService(SchedulerService.class).create().get().onStartJob(null);
        ProfileTest.settle(5);

        boolean started = false;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started |= CoreService.class.getName().equals(i.getComponent().getClassName());
        }
        assertEquals(true, started);
    }

    @Test
    public void tripNoticeOnNewCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500001012", "Lu");

        notice(app, "北京市", "010", 39.9, 116.4);
        assertNull(shadowOf(app).getNextStartedActivity());
        notice(app, "上海市", "021", 31.2, 121.5);

        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertNotNull("trip dialog not opened", dialog);
        assertEquals(TripDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("北京", dialog.getStringExtra("startCity"));
        assertEquals("200000", dialog.getStringExtra("postCode"));
        TripDialogActivity trip = Robolectric.buildActivity(TripDialogActivity.class, dialog).setup().get();
        assertEquals("欢迎来到新的城市，跟同城的途友打声招呼吧~",
                ((TextView) trip.findViewById(R.id.tripdialog_title)).getText().toString());
        // the new city is the one the next notice compares with
        notice(app, "上海市", "021", 31.2, 121.5);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void notice(Application app, String city, String cityCode, double lat, double lng) {
        Intent intent = new Intent(app, TripNoticeService.class).putExtra("city", city).putExtra("cityCode", cityCode)
                .putExtra("latitude", lat).putExtra("longitude", lng).putExtra("postCode", "x");
        Robolectric.buildService(TripNoticeService.class, intent).create().startCommand(0, 1);
    }
}
