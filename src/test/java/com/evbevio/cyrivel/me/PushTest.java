package com.evbevio.cyrivel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.mark.CityMarkActivity;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.receiver.GeTuiReceiver;
import com.evbevio.cyrivel.receiver.HMPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * Job 58: a Getui pass-through message about a diary posts a notification that opens the diary; a
 * Huawei pass-through message about a changed city opens the city-mark screen while the app is in front;
 * with message sound off, a notice comes on a channel without sound.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushesOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001001", "Pia");

        Bundle getui = new Bundle();
        getui.putInt("action", 10001);
        getui.putByteArray("payload", "{\"msgType\":40,\"id\":77,\"extJson\":{\"content\":\"Ann liked your diary\"}}"
                .getBytes(StandardCharsets.UTF_8));
        new GeTuiReceiver().onReceive(app, new Intent().putExtras(getui));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(R.id.notify_icon_id);
        assertNotNull("no notification", shown);
        assertEquals("Ann liked your diary", shadowOf(shown).getContentText().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DiaryStoryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(77, open.getIntExtra(DiaryStoryDetailActivity.EXTRA_KEY_DIARY_DETAIL_ID, 0));
        assertEquals(me, open.getStringExtra(DiaryStoryDetailActivity.EXTRA_KEY_LOOK_UP_USER_ID));

        ApplicationLike.getInstance().setForeground(true);
        new HMPushMessageReceiver().onPushMsg(app, ("{\"msgType\":20,\"extJson\":{\"city\":\"杭州市\","
                + "\"cityCode\":\"0571\",\"latitude\":\"30.27\",\"longitude\":\"120.15\"}}").getBytes(StandardCharsets.UTF_8), new Bundle());
        Intent city = shadowOf(app).getNextStartedActivity();
        assertNotNull("city-mark screen not started", city);
        assertEquals(CityMarkActivity.class.getName(), city.getComponent().getClassName());
        assertEquals("杭州市", ((SignInfo) city.getSerializableExtra(CityMarkActivity.CITY_SIGN_INFO)).getCity());
    }

    @Test
    public void noticeIsSilentWithMessageSoundOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500001002", "Ann");
        ApplicationLike.getApplicationContext().getSharedPreferences("cyrivel", Context.MODE_PRIVATE).edit()
                .putBoolean("message_is_sound", false).commit();

        Bundle getui = new Bundle();
        getui.putInt("action", 10001);
        getui.putByteArray("payload", "{\"msgType\":90}".getBytes(StandardCharsets.UTF_8));
        new GeTuiReceiver().onReceive(app, new Intent().putExtras(getui));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(R.id.tag_notify_collect_coin);
        assertNotNull("no notification", shown);
        assertNull(manager.getNotificationChannel(shown.getChannelId()).getSound());
    }
}
