package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.mark.CityMarkActivity;
import com.evbevio.cyrivel.activity.page3.mark.CityMarkService;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.services.CityMarkNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 35: a position in the city the user was last in prompts nothing; one in another city opens
 * the city-change prompt, whose mark reaches the server with the words the user typed.
 */
@RunWith(RobolectricTestRunner.class)
public class CityChangeMarkTest {

    @Test
    public void newCityPromptsAMark() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uid = TestUsers.signIn(app, "13300002351", "wanderer");
        String token = UserConfig.getInstance().getToken();
        // the app is in front, as when the user has it open
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));

        position("杭州", "0571", "30.27", "120.15", "330100");
        assertNull(shadowOf(app).getNextStartedActivity());
        position("杭州", "0571", "30.25", "120.16", "330100");
        assertNull(shadowOf(app).getNextStartedActivity());
        position("上海", "021", "31.23", "121.47", "310000");
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(CityMarkActivity.class.getName(), prompt.getComponent().getClassName());

        CityMarkActivity mark = Screens.open(CityMarkActivity.class, prompt);
        assertEquals("我从杭州来", ((TextView) mark.findViewById(R.id.text_from_city)).getText().toString());
        ((EditText) mark.findViewById(R.id.edit_content)).setText("Hello Bund");
        Screens.click(mark.findViewById(R.id.button_sign));
        Intent sign = shadowOf(app).getNextStartedService();
        assertEquals(CityMarkService.class.getName(), sign.getComponent().getClassName());
        Robolectric.buildService(CityMarkService.class, sign).create().startCommand(0, 1);

        Screens.waitUntil("the mark on the server", () -> TestUsers.post("v2/sign/getMySignList",
                "userId=" + uid, token).toJSONString().contains("Hello Bund"));
        assertTrue(TestUsers.post("v2/sign/getMySignList", "userId=" + uid, token).toJSONString().contains("上海"));
    }

    /** A position fix reported to the city-change notifier, as the location service hands it over. */
    private static void position(String city, String cityCode, String lat, String lng, String postCode) {
        SignInfo info = new SignInfo();
        info.setSubType(4);
        info.setType(2);
        info.setCity(city);
        info.setToPlace(city);
        info.setCityCode(cityCode);
        info.setLatitude(lat);
        info.setLongitude(lng);
        info.setPostCode(postCode);
        info.setUserId(UserConfig.getInstance().getUserId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityMarkNotificationService.class)
                .putExtra("signInfo", info).putExtra("postCode", postCode);
        Robolectric.buildService(CityMarkNotificationService.class, intent).create().startCommand(0, 1);
    }
}
