package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.next;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.ScreenShotActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.FeedBackActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 55: a screenshot opens the screenshot panel with its thumbnail; sharing it out goes through the
 * share stand-in (not available here), and feedback sends it with the question to the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {

    @Test
    public void screenshotSharedAndSentAsFeedback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13500001051", "Sam");
        String shot = screenshot();
        SettingActivity current = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ScreenShotActivity panel = panel(app, shot);
        panel.findViewById(R.id.btn_screen_shot_share).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // the share sheet of one's own screenshot has no trip delete or report item
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_trip_delete).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_trip_share_we_chat).performClick();
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        panel = panel(app, shot);
        panel.findViewById(R.id.btn_screen_shot_feed_back).performClick();
        FeedBackActivity feedback = next(panel, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.question)).setText("This screen looks wrong");
        TestUsers.allowTaps();
        feedback.findViewById(R.id.btn_send).performClick();
        waitUntil(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        JSONObject sent = TestUsers.post("AdivceFeedback/queryAdivceFeedbackByUserId", "",
                UserConfig.getInstance().getToken()).getJSONArray("result").getJSONObject(0);
        assertEquals("This screen looks wrong", sent.getString("feedbackContent"));
        assertFalse(sent.getString("imageCollection1").isEmpty());
    }

    /** The panel as the main screen opens it for a new screenshot, once the thumbnail shows. */
    private static ScreenShotActivity panel(Application app, String shot) throws Exception {
        ScreenShotActivity panel = Robolectric.buildActivity(ScreenShotActivity.class,
                new Intent(app, ScreenShotActivity.class).putExtra("screen_shot_path_key", shot)).setup().get();
        FrameLayout thumbnail = panel.findViewById(R.id.fl_screed_shot);
        waitUntil(() -> thumbnail.getChildCount() == 1);
        assertEquals(1, thumbnail.getChildCount());
        return panel;
    }

    private static String screenshot() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = File.createTempFile("Screenshot_", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
