package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.plus.ImageBeautifyActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.services.SendDycService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 32: a dynamic with a photo and text, sent from where the location fix puts the user; the photo is
 * edited first in the photo editor, which shows it across the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photo is drawn, so it can be told by its colour
public class DynamicSendTest {

    @Test
    public void dynamicIsPostedFromWhereTheUserIs() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001321", "poster");
        File photo = DiaryStoryTest.photo("shot.jpg", 300, 200, Color.RED);

        DynamicSendActivity send = Screens.open(DynamicSendActivity.class,
                Screens.startedBy(host -> DynamicSendActivity.actionStart(host, photo)));
        String edited = editPicture(send);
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
        assertEquals(edited, dynamic.getFileList().get(0).getImagePath());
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

    /**
     * Taps the picked picture's edit mark: the photo editor shows the photo across the page with no loading
     * ring; a mosaic stroke and Finished hand the edited picture back to the post. Returns its path.
     */
    private static String editPicture(DynamicSendActivity send) throws Exception {
        ViewGroup pictures = send.findViewById(R.id.gfsv_dynamic_image_send);
        Screens.laidOut(send);
        Screens.click(pictures.getChildAt(0).findViewById(R.id.tv_item_image_dynamic_beautify));
        Intent open = Screens.nextStarted(send);
        ConfigurationInfo gpu = new ConfigurationInfo();    // a phone's OpenGL ES 2.0, which the filters need
        gpu.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) send.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gpu);
        ImageBeautifyActivity editor = Screens.open(ImageBeautifyActivity.class, open);
        View image = Screens.laidOut(editor).findViewById(R.id.drawmosaicview_image_beautify);
        assertEquals(480, image.getWidth());
        assertTrue(image.getHeight() > 300);
        assertFalse(editor.findViewById(R.id.sl_fragment_image_loading).isShown());
        Screens.waitUntil("the photo in the editor", () -> DiaryStoryTest.colour(image) == Color.RED);

        Screens.click(editor.findViewById(R.id.textview_image_beautify_mosaic));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 240 + action * 20, image.getHeight() / 2f, 0));
        }
        Screens.click(editor.findViewById(R.id.tv_image_beautify_finish));
        Screens.waitUntil("the edited picture", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        String edited = result.getStringExtra(ImageBeautifyActivity.EXTRA_DYNAMIC_FILE);
        assertTrue(new File(edited).length() > 0);
        shadowOf(send).receiveResult(open, Activity.RESULT_OK, result);
        return edited;
    }
}
