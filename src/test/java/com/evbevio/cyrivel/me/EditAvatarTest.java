package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.InfoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.travel.DiaryStoryTest;
import com.evbevio.cyrivel.view.MyPullToZoomScrollViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Job 44, the avatar: a photo handed back by the picker is cropped, uploaded, stored on the
 * server as the user's head icon, kept as the signed-in user's photo and shown on the profile and
 * in sight in the own page's header; the cover, tapped on the own page, goes the same way to the
 * user's background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
public class EditAvatarTest {

    @Test
    public void changesAvatarThroughCrop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500003001", "Ava");
        String token = UserConfig.getInstance().getToken();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
                new Intent(context, InfoActivity.class).putExtra("friendId", me)).setup().get();
        settle(20);

        TestUsers.allowTaps();
        info.findViewById(R.id.ll_head).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(info).receiveResult(picker, 1000, new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(DiaryStoryTest.photo("avatar.jpg", 300, 300, Color.BLUE).getPath()))));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        Activity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        waitUntil(() -> clip.findViewById(R.id.title_next).isEnabled());
        clip.findViewById(R.id.title_next).performClick();
        waitUntil(clip::isFinishing);
        shadowOf(info).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        waitUntil(() -> UserConfig.getInstance().getUserPhotoUrl() != null
                && !UserConfig.getInstance().getUserPhotoUrl().isEmpty());

        String stored = TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + me, token)
                .getJSONObject("result").getString("headIcon");
        assertFalse(stored.isEmpty());
        assertEquals(stored, UserConfig.getInstance().getUserPhotoUrl());
        // the profile shows it
        View avatar = info.findViewById(R.id.headphoto);
        waitUntil(() -> DiaryStoryTest.colour(avatar) == Color.BLUE);
        assertEquals(Color.BLUE, DiaryStoryTest.colour(avatar));

        // the cover: tapped on the own page, cropped to the header and stored as the background
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, me)).setup().get();
        settle(20);
        // my own page shows it whole in its header, on the phone's screen
        View mine = page.findViewById(R.id.riv_item_homepage_header_view_avatar);
        View header = (View) ((MyPullToZoomScrollViewEx) page.findViewById(R.id.ptzsv_activity_home_page)).getHeaderView().getParent();
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Rect seen = new Rect(), box = new Rect();
        assertTrue(mine.getGlobalVisibleRect(seen) && header.getGlobalVisibleRect(box) && box.contains(seen));
        assertEquals(mine.getWidth() * mine.getHeight(), seen.width() * seen.height());
        waitUntil(() -> DiaryStoryTest.colour(mine) == Color.BLUE);
        assertEquals(Color.BLUE, DiaryStoryTest.colour(mine));
        TestUsers.allowTaps();
        page.findViewById(R.id.iv_homepage_zoom_bg).performClick();
        picker = shadowOf(page).getNextStartedActivity();
        assertNotNull(picker);
        shadowOf(page).receiveResult(picker, 1000, new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(DiaryStoryTest.photo("avatar.jpg", 300, 300, Color.BLUE).getPath()))));
        Intent coverCrop = shadowOf(page).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), coverCrop.getComponent().getClassName());
        Activity coverClip = Robolectric.buildActivity(ClipImageActivity.class, coverCrop).setup().get();
        coverClip.findViewById(R.id.title_next).performClick();
        waitUntil(coverClip::isFinishing);
        shadowOf(page).receiveResult(coverCrop, shadowOf(coverClip).getResultCode(), shadowOf(coverClip).getResultIntent());
        final String[] cover = new String[1];
        waitUntil(() -> {
            try {
                cover[0] = TestUsers.post("v2/userInfo/queryUserInfoDetail", "userId=" + me, token)
                        .getJSONObject("result").getString("background");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return cover[0] != null && !cover[0].isEmpty();
        });
        assertFalse(cover[0] == null || cover[0].isEmpty() || cover[0].equals(stored));
    }
}
