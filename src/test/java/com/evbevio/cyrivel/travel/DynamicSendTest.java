package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.services.SendDycService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Job 32: a dynamic with a photo and text, sent from where the location fix puts the user. */
@RunWith(RobolectricTestRunner.class)
public class DynamicSendTest {

    @Test
    public void dynamicIsPostedFromWhereTheUserIs() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001321", "poster");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        DynamicSendActivity send = Screens.open(DynamicSendActivity.class,
                Screens.startedBy(host -> DynamicSendActivity.actionStart(host, photo)));
        // the fix the location SDK would deliver (it gives none under Robolectric)
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.25);
        fix.setLongitude(120.14);
        fix.setCity("Hangzhou");
        fix.setProvince("Zhejiang");
        fix.setCountry("CN");
        fix.setErrorCode(0);
        send.locationResult(fix, "0571");
        ((EditText) send.findViewById(R.id.eet_activity_base_dynamic_content)).setText("Boats at dusk");
        Screens.waitUntil("the place name", () -> !send.getString(R.string.positioning).contentEquals(
                ((android.widget.TextView) send.findViewById(R.id.tv_activity_base_dynamic_location)).getText()));
        Screens.click(send.findViewById(R.id.tv_activity_base_dynamic_share));

        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the dynamic sender was not started", service);
        } while (!SendDycService.class.getName().equals(service.getComponent().getClassName()));
        DynamicInfoDB dynamic = (DynamicInfoDB) service.getSerializableExtra("dycInfo");
        assertEquals("Boats at dusk", dynamic.getContent());
        assertEquals(1, dynamic.getFileList().size());
        assertEquals("Hangzhou", dynamic.getReleasePlace());

        // the sender uploads the photo, then posts the dynamic
        Robolectric.buildService(SendDycService.class, service).create().startCommand(0, 1);
        String token = UserConfig.getInstance().getToken();
        com.alibaba.fastjson.JSONArray[] mine = new com.alibaba.fastjson.JSONArray[1];
        Screens.waitUntil("the dynamic to be posted", () -> (mine[0] = TestUsers.post("v2/dynamic/queryMyDynamicList",
                "userId=" + UserConfig.getInstance().getUserId(), token).getJSONArray("result")).size() == 1);
        assertEquals("Boats at dusk", mine[0].getJSONObject(0).getString("content"));
        assertEquals("Hangzhou", mine[0].getJSONObject(0).getString("releasePlace"));
    }
}
