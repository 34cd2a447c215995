package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.imageBrower.PhotoAlbumActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.page5.mine.myhomepage.UserLikeListActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.UserHomepageLike;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Job 43: a picture picked for the own page's picture wall is uploaded, stored on the wall and shown
 * there; the Together post preview reads the same wall. A visitor likes it, and its owner sees the new like, and its like count
 * lists the visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureWallTest {

    @Test
    public void addsPictureToOwnWall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(context, "13500002011", "Bea");
        String token = UserConfig.getInstance().getToken();
        File photo = new File(context.getCacheDir(), "wall.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, me);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        // the wall section comes with the page's answer, in place of its stub: till then its ids find the layout's idle stand-ins
        waitUntil(() -> page.findViewById(R.id.vs_item_homepage_content_album) == null);

        // the user has allowed the camera and microphone the media chooser asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestUsers.allowTaps();
        page.findViewById(R.id.bt_item_homepage_content_album_upload).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertNotNull("media chooser not started", chooser);
        // the chooser's answer: one picture from the gallery, with its description
        HashMap<String, String> desc = new HashMap<>();
        desc.put(photo.getPath(), "Lake");
        Intent picked = new Intent().putExtra("code", 100)
                .putStringArrayListExtra("paths", new ArrayList<>(Collections.singletonList(photo.getPath())))
                .putExtra("com.evbevio.cyrivel.EXTRA_DESC", desc);
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, picked);
        final RecyclerView wall = page.findViewById(R.id.rv_item_homepage_content_album);
        waitUntil(() -> wall.getAdapter() != null && wall.getAdapter().getItemCount() > 0);

        JSONArray stored = TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + me, token)
                .getJSONObject("result").getJSONArray("walllist");
        assertEquals(1, stored.size());
        assertEquals("Lake", stored.getJSONObject(0).getString("imgDesc"));
        assertEquals(1, wall.getAdapter().getItemCount());
        JSONArray preview = TestUsers.post("v2/aboutwithv2/previewAboutwith", "userId=" + me, token)
                .getJSONObject("result").getJSONArray("walls");
        assertEquals(stored.getJSONObject(0).getString("pictureUrl"), preview.getJSONObject(0).getString("pictureUrl"));

        // a visitor likes the picture; its owner's like count lists the visitor
        TestUsers.signIn(context, "13500002012", "Cal");
        picture(context, me).findViewById(R.id.fl_item_image_photo_like).performClick();
        waitUntil(() -> wallSum(me, token) == 1);
        // reopened, the picture shows Cal's like: a second tap adds none
        PhotoAlbumActivity again = picture(context, me);
        TextView likes = again.findViewById(R.id.tv_item_image_photo_like);
        assertEquals("1", likes.getText().toString());
        again.findViewById(R.id.fl_item_image_photo_like).performClick();
        assertEquals("1", likes.getText().toString());
        TestUsers.signIn(context, "13500002011", "Bea");
        PhotoAlbumActivity own = picture(context, me);
        assertEquals("+1", ((TextView) own.findViewById(R.id.tv_item_image_photo_like_new)).getText().toString());
        own.findViewById(R.id.fl_item_image_photo_like).performClick();
        UserLikeListActivity likers = Robolectric.buildActivity(UserLikeListActivity.class,
                shadowOf(own).getNextStartedActivity()).setup().get();
        ListView rows = likers.findViewById(R.id.list_like);
        waitUntil(() -> rows.getAdapter().getCount() > rows.getFooterViewsCount());
        assertEquals("Cal", ((UserHomepageLike) rows.getAdapter().getItem(0)).getNickName());
    }

    /** The likes of the first picture of the user's wall, as the server holds them. */
    private static int wallSum(String owner, String token) {
        try {
            return TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + owner, token).getJSONObject("result")
                    .getJSONArray("walllist").getJSONObject(0).getIntValue("sum");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first picture of the user's wall, opened from the user's page. */
    private static PhotoAlbumActivity picture(Context context, String owner) throws Exception {
        Intent intent = new Intent(context, HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, owner);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        waitUntil(() -> page.findViewById(R.id.vs_item_homepage_content_album) == null);
        RecyclerView wall = page.findViewById(R.id.rv_item_homepage_content_album);
        waitUntil(() -> wall.findViewHolderForAdapterPosition(0) != null);
        wall.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_homepage_album_wall).performClick();
        PhotoAlbumActivity picture = Robolectric.buildActivity(PhotoAlbumActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        settle(5);
        return picture;
    }
}
