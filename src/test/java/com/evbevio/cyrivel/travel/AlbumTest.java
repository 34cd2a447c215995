package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.me.AchievementTest;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.receiver.GeTuiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Job 30: the user's albums from the Travel tab; an album's page (also as a push opens it) shows its photos, each
 * row of them side by side across the page, and
 * comments above its one-row bar, takes a like and comments from its input with the face grid, deletes one, opens a
 * photo full-page (fetched, then from the phone, with no loading ring once shown), then is deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")     // a phone's screen
public class AlbumTest {

    @Test
    public void listedAlbumIsLikedCommentedAndDeleted() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001301", "photographer");
        String token = UserConfig.getInstance().getToken();
        long id = TestUsers.post("v2/photogreate/insertPhotoGraphic", "photoName=Autumn+leaves&photoTime=2026-10-01"
                + "&images=" + URLEncoder.encode("[\"" + AchievementTest.uploadedImage(300, 200, Color.rgb(200, 90, 30)) + "\",\"f2.jpg\",\"f3.jpg\",\"f4.jpg\",\"f5.jpg\",\"f6.jpg\",\"f7.jpg\"]", "UTF-8"), token)
                .getJSONObject("result").getLongValue("id");

        FragmentActivity main = Screens.travelTab();
        Screens.click(main.findViewById(R.id.rl_album));
        Intent listIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyAlbumListActivity.class.getName(), listIntent.getComponent().getClassName());
        MyAlbumListActivity list = Screens.open(MyAlbumListActivity.class, listIntent);
        RecyclerView albums = list.findViewById(R.id.rv_list);
        View[] row = new View[1];
        Screens.waitUntil("the album list", () -> (row[0] = Screens.rowWithText(albums, "Autumn leaves")) != null);
        Screens.click(row[0]);

        Intent next = Screens.nextStarted(list);
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        AlbumDetailActivity detail = Screens.open(AlbumDetailActivity.class, next);
        TextView likes = detail.findViewById(R.id.like_count2);
        // the menu shows once the detail has loaded
        Screens.waitUntil("the album", () -> detail.findViewById(R.id.title_right_image).getVisibility() == View.VISIBLE
                && likes.getText().toString().equals("0"));
        RecyclerView rows = opened(detail);
        // one bar row under the list: the field, stretched and labelled Comment, with the comment and like buttons
        ViewGroup bar = (ViewGroup) likes.getParent();
        TextView barField = bar.findViewById(R.id.content);
        assertEquals(detail.getString(R.string.comment), barField.getText().toString());
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        int listBottom = at[1] + rows.getHeight();
        for (int part : new int[]{R.id.content, R.id.comment, R.id.like}) {
            bar.findViewById(part).getLocationInWindow(at);
            assertTrue(at[1] >= listBottom && at[1] < listBottom + 50);
        }
        assertTrue(rows.getHeight() > 650 && barField.getWidth() > 240);
        // the seven photos, in rows of one to five, each row's side by side across the page in equal cells
        int photos = 0;
        for (int i = 0; i < Screens.laidOut(rows).getChildCount(); i++) {
            int right = 0;
            int top = -1;
            for (int cell : new int[]{R.id.image, R.id.image1, R.id.image2, R.id.image3, R.id.image4}) {
                View photo = rows.getChildAt(i).findViewById(cell);
                if (photo == null || photo.getTag(R.id.tag_album_content_index) == null) {
                    break;
                }
                photo.getLocationInWindow(at);
                assertTrue(at[0] == right && (top == -1 || at[1] == top) && photo.getWidth() >= 96);
                right = at[0] + photo.getWidth();
                top = at[1];
                photos++;
            }
            assertTrue(right == 0 || right == 480);
        }
        assertEquals(7, photos);
        Screens.click(detail.findViewById(R.id.like));
        Screens.waitUntil("the like", () -> likes.getText().toString().equals("1"));
        // the field opens the input: the field, Send and the face switch, its grid folded until the switch opens it
        Screens.click(barField);
        View input = Screens.laidOut(detail).findViewById(R.id.input_view);
        View field = input.findViewById(R.id.content);
        View grid = input.findViewById(R.id.emoji_container);
        assertTrue(field.isShown() && input.findViewById(R.id.btn_send).isShown() && grid.getHeight() == 0
                && rows.getHeight() > 400);
        for (int open : new int[]{1, 0}) {
            Screens.click(input.findViewById(R.id.btn_switch));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            Screens.laidOut(detail);
            assertTrue(field.isShown() && rows.getHeight() > 200 && (grid.getHeight() > 150) == (open == 1));
        }
        // the bar's count (the like row in the list above it holds a comment_count too)
        TextView comments = bar.findViewById(R.id.comment_count);
        String[] texts = {"Golden light", "Misty hills", "Red maples"};
        for (int n = 0; n < texts.length; n++) {
            Screens.click(barField);
            ((EditText) field).setText(texts[n]);
            Screens.click(input.findViewById(R.id.btn_send));
            String shown = String.valueOf(n + 1);
            Screens.waitUntil("comment " + shown, () -> comments.getText().toString().equals(shown));
        }
        // newest first, so the middle one is the second row of the three; its Delete removes it alone
        Screens.click(Screens.rowWithText(rows, "Misty hills"));
        Screens.clickText(ShadowDialog.getLatestDialog(), detail.getString(R.string.delete));
        Screens.waitUntil("the delete", () -> comments.getText().toString().equals("2"));
        assertNull(Screens.rowWithText(rows, "Misty hills"));
        assertNotNull(Screens.rowWithText(rows, "Golden light"));
        assertNotNull(Screens.rowWithText(rows, "Red maples"));
        JSONObject album = TestUsers.post("v2/photogreate/queryPhotoGraphicById", "id=" + id, token).getJSONObject("result");
        assertEquals(1, album.getIntValue("greateCount"));
        JSONArray left = album.getJSONArray("clist");
        assertEquals(2, left.size());
        assertTrue(left.toJSONString().contains("Golden light") && left.toJSONString().contains("Red maples"));
        // an album push opens the same page
        Bundle push = new Bundle();
        push.putInt("action", 10001);
        push.putByteArray("payload", ("{\"msgType\":50,\"id\":" + id + ",\"extJson\":{\"content\":\"Ann liked your album\"}}")
                .getBytes(StandardCharsets.UTF_8));
        new GeTuiReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtras(push));
        NotificationManager notices = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        AlbumDetailActivity pushed = Screens.open(AlbumDetailActivity.class,
                shadowOf(shadowOf(notices).getNotification(R.id.notify_icon_id).contentIntent).getSavedIntent());
        Screens.waitUntil("the pushed album", () -> pushed.findViewById(R.id.title_right_image).getVisibility() == View.VISIBLE);
        assertNotNull(Screens.rowWithText(opened(pushed), "Red maples"));

        // a photo of the album opens the image browser: fetched, then again from the phone, with no ring once shown
        for (int open = 0; open < 2; open++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View photo = rows.getChildAt(i).findViewById(R.id.image);
                if (photo != null && photo.getTag(R.id.tag_album_content_index) != null) {
                    Screens.click(photo);
                    break;
                }
            }
            Intent browse = Screens.nextStarted(detail);
            assertEquals(ImageBrowseActivity.class.getName(), browse.getComponent().getClassName());
            ImageBrowseActivity browser = Screens.open(ImageBrowseActivity.class, browse);
            Screens.waitUntil("the photo, full-page", () -> browser.findViewById(R.id.siv_fragment_image) != null
                    && browser.findViewById(R.id.siv_fragment_image).getWidth() == 480
                    && browser.findViewById(R.id.siv_fragment_image).getHeight() > 700
                    && ((ImageView) browser.findViewById(R.id.siv_fragment_image)).getDrawable().getIntrinsicWidth() > 100);
            assertEquals(View.GONE, browser.findViewById(R.id.tv_cover_tip).getVisibility());
            assertFalse(browser.findViewById(R.id.sl_fragment_image_loading).isShown());
            browser.finish();
        }

        Screens.click(detail.findViewById(R.id.title_right_image));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_delete));
        Screens.waitUntil("the album to be deleted", detail::isFinishing);
        assertEquals(10001, TestUsers.post("v2/photogreate/queryPhotoGraphicById", "id=" + id, token)
                .getIntValue("resultCode"));
    }

    /** The page's list, laid out at the phone's size: it takes the room left before any touch, the input hidden. */
    private static RecyclerView opened(Activity page) {
        RecyclerView rows = Screens.laidOut(page).findViewById(R.id.recyclerView);
        assertTrue(rows.getHeight() > 400 && page.findViewById(R.id.input_view).getVisibility() == View.GONE);
        return rows;
    }
}
