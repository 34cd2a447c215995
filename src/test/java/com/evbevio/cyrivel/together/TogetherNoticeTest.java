package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page1.together.notice.NoticeActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the together notification switches (the Together tab's settings), read from and written to the server. */
@RunWith(RobolectricTestRunner.class)
public class TogetherNoticeTest {

    @Before
    public void allowTaps() throws Exception {
        TogetherListTest.allowTaps();
    }

    @Test
    public void switchingSameDestinationOffIsStored() throws Exception {
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000031", "Ann31");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post(TogetherListTest.POST, TogetherListTest.TRIP, token);

        Intent settings = TogetherHost.tapMenu(TogetherHost.open(), R.id.menu_settings);
        assertEquals(NoticeActivity.class.getName(), settings.getComponent().getClassName());
        Activity notice = Robolectric.buildActivity(NoticeActivity.class, settings).setup().get();
        TogetherListTest.idle(2000);
        ToggleButton sameDestination = (ToggleButton) notice.findViewById(R.id.btn_same_des);
        assertTrue(sameDestination.isChecked());
        sameDestination.performClick();
        TogetherListTest.idle(2000);

        JSONObject switches = TestUsers.post("v2/aboutwithv2/queryAboutWithPushSwitch", "userId=" + ann, token)
                .getJSONObject("result");
        assertEquals(-1, switches.getIntValue("toOffon"));
        assertEquals(1, switches.getIntValue("offon"));
    }

    @Test
    public void withoutPlaceDateOrDestinationTheMasterSwitchStaysPut() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000032", "Bob32");
        Activity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        TogetherListTest.idle(2000);
        ToggleButton total = (ToggleButton) notice.findViewById(R.id.btn_total);
        long now = SystemClock.uptimeMillis();
        total.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        total.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("先设置约伴具体的出行时间、出发地、目的地哦", ShadowToast.getTextOfLatestToast());
    }
}
