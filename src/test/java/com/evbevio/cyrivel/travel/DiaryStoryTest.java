package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryCreateSuccessActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryNewStoryActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryStoryDetailActivity;
import com.evbevio.cyrivel.activity.page3.diary.DiaryUserListAcitivty;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileAccessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Job 27: write a diary story with two photos from the Travel tab's story button; the story's cover shows on the
 * diary list and both photos in its detail, whose list fills the page; it shares as a picture as wide as the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photos are drawn, so a shown one can be told by its colour
public class DiaryStoryTest {

    @Test
    public void storyIsPostedAndSuccessScreenOpens() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000271", "story");
        File red = photo("lake.jpg", 640, 360, Color.RED);
        File blue = photo("hills.jpg", 300, 400, Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Intent intent = Screens.startedBy(host -> DiaryNewStoryActivity.actionStart(host, false, null, -1));
        DiaryNewStoryActivity story = Screens.open(DiaryNewStoryActivity.class, intent);
        RecyclerView list = story.findViewById(R.id.recyclerView);
        Screens.waitUntil("the editor rows", () -> list.getChildCount() >= 2);
        ((EditText) list.getChildAt(0).findViewById(R.id.article_title)).setText("West Lake");
        ((EditText) list.getChildAt(1).findViewById(R.id.content)).setText(
                "A long walk around the lake at dawn, tea in the hills and boats after lunch.");
        Screens.click(story.findViewById(R.id.ib_ib_activity_base_dynamic_image));
        shadowOf(story).receiveResult(Screens.nextStarted(story), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(red.getPath(), blue.getPath()))));

        Screens.waitUntil("both photos in the editor", () -> Screens.laidOut(story) != null
                && colour(list.getChildAt(2).findViewById(R.id.image)) == Color.RED
                && colour(list.getChildAt(3).findViewById(R.id.image)) == Color.BLUE);
        // the header is the title field alone
        View header = list.getChildAt(0);
        assertEquals(header.findViewById(R.id.article_title).getHeight(), header.getHeight());
        // each photo fills its box, as wide as the editor sizes it (the screen less 72 dp), its close mark on it
        for (int row = 2; row <= 3; row++) {
            View box = list.getChildAt(row).findViewById(R.id.rl_item_article_type_image);
            View image = list.getChildAt(row).findViewById(R.id.image);
            View close = list.getChildAt(row).findViewById(R.id.close);
            assertEquals(408, image.getWidth());
            assertEquals(box.getHeight(), image.getHeight());
            assertSame(box, close.getParent());
            assertTrue(close.isShown() && close.getWidth() > 0);
            assertTrue(list.getChildAt(row).findViewById(R.id.content).getTop() >= box.getBottom());
        }
        // scrolled to the end, the story ends under its last picture: the footer row is empty, no field, no picture
        int end = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(end);
        Screens.laidOut(story);
        View footer = list.getLayoutManager().findViewByPosition(end);
        assertEquals(0, ((ViewGroup) footer).getChildCount());
        assertEquals(list.getLayoutManager().findViewByPosition(end - 1).getBottom(), footer.getTop());
        assertTrue(footer.getHeight() < 8);

        Screens.click(story.findViewById(R.id.tv_finished));

        Intent success = Screens.nextStarted(story);
        assertEquals(DiaryCreateSuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONArray mine = TestUsers.post("v2/travels/travelsListTime", "userId=" + uid,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, mine.size());
        assertEquals("West Lake", mine.getJSONObject(0).getString("title"));
        assertTrue(mine.getJSONObject(0).getString("content").contains("tea in the hills"));
        assertTrue(mine.getJSONObject(0).getString("imags").matches("f\\d+\\.jpg,f\\d+\\.jpg"));

        // the diary list shows the story's first photo as its cover, at the size it asks for
        DiaryUserListAcitivty diaries = Screens.open(DiaryUserListAcitivty.class,
                Screens.startedBy(host -> DiaryUserListAcitivty.actionStart(host, uid, false, -1, "")));
        RecyclerView rows = diaries.findViewById(R.id.rv_user_diary);
        Screens.waitUntil("the story's cover", () -> rows.getChildCount() == 1
                && colour(Screens.laidOut(diaries).findViewById(R.id.iv_diary_story_cover)) == Color.RED);
        Screens.click(rows.getChildAt(0));
        Intent next = Screens.nextStarted(diaries);
        assertEquals(DiaryStoryDetailActivity.class.getName(), next.getComponent().getClassName());
        DiaryStoryDetailActivity detail = Screens.open(DiaryStoryDetailActivity.class, next);
        RecyclerView parts = detail.findViewById(R.id.rv_diary_story_detail);
        Screens.waitUntil("both photos in the detail", () -> Screens.laidOut(detail) != null && parts.getChildCount() == 4
                && colour(parts.getChildAt(2).findViewById(R.id.riv_image)) == Color.RED
                && colour(parts.getChildAt(3).findViewById(R.id.riv_image)) == Color.BLUE);
        // the list fills the page below its title row; the share picture's header and QR block are out of sight
        assertTrue(parts.getHeight() > 700);
        assertFalse(detail.findViewById(R.id.rl_bitmap).isShown() || detail.findViewById(R.id.rl_qr_code).isShown());
        // the share picture is as wide as the page
        Screens.click(detail.findViewById(R.id.iv_more));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat));
        File[] shared = FileAccessUtils.getAppTemp().listFiles((dir, name) -> name.startsWith("IMG_"));
        assertEquals(480, ImageIO.read(shared[0]).getWidth());
    }

    public static File photo(String name, int width, int height, int colour) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The colour at the middle of a shown view, red, blue or black (anything else). */
    public static int colour(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(c) > 200 && Color.blue(c) < 60 ? Color.RED : Color.blue(c) > 200 && Color.red(c) < 60 ? Color.BLUE : Color.BLACK;
    }
}
