package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumBoxActivity;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumBoxEditActivity;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumClassifyActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 46, boxes: a box created on the classes screen is saved on the phone and on the server, apart from
 * photos; a photo then added to it from the album ("add to box", the same screen with the photo chosen)
 * is kept in it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBoxTest {

    @Test
    public void createsBoxOnServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String me = TestUsers.signIn(context, "13500003002", "Bo");
        // a photo the cloud album already keeps is no box
        TestUsers.post("v2/cloudalbum/insertCloudAlbum", "name=IMG_0001.jpg&url=p1.jpg", UserConfig.getInstance().getToken());
        CloudAlbumClassifyActivity classes = Robolectric.buildActivity(CloudAlbumClassifyActivity.class).setup().get();
        settle(20);

        classes.findViewById(R.id.ib_activity_cloud_album_classify_add).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.eev_dialog_cloud_album_create_box)).setText("Beach");
        create.findViewById(R.id.tv_dialog_cloud_album_create_box_sure).performClick();
        waitUntil(() -> DataSupport.where("userid = ? and name = ? and status = ?", me, "Beach", "1")
                .count(CloudBoxDB.class) > 0);

        List<CloudBoxDB> local = DataSupport.where("userid = ? and name = ?", me, "Beach").find(CloudBoxDB.class);
        assertEquals(0, DataSupport.where("userid = ? and name = ?", me, "IMG_0001.jpg").count(CloudBoxDB.class));
        assertEquals(1, local.size());
        assertTrue(local.get(0).getBoxId() > 0);
        JSONArray boxes = TestUsers.post("v2/cloudalbum/queryUserCloudAlbumBoxByUserId", "userId=" + me,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, boxes.size());
        assertEquals("Beach", boxes.getJSONObject(0).getString("name"));
        assertEquals(local.get(0).getBoxId(), boxes.getJSONObject(0).getIntValue("id"));

        CloudAlbumDB photo = new CloudAlbumDB();
        photo.setUserId(Integer.parseInt(me));
        photo.setType(1);
        photo.setImagePath("/sdcard/DCIM/beach.jpg");
        photo.setCreateTime(System.currentTimeMillis());
        photo.save();
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        CloudAlbumClassifyActivity.startForResult(album, photo, 1);
        CloudAlbumClassifyActivity add = Robolectric.buildActivity(CloudAlbumClassifyActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView list = add.findViewById(R.id.rv_activity_cloud_album_classify);
        View[] beach = new View[1];
        waitUntil(() -> (beach[0] = row(list, "Beach")) != null);
        beach[0].performClick();
        waitUntil(() -> DataSupport.where("localboxid = ? and localfileid = ?", String.valueOf(local.get(0).getId()),
                String.valueOf(photo.getId())).count(CloudBoxAlbumDB.class) == 1);
    }

    /** A photo put in a box from another device: the sync brings the box and its photo, and the box lists it. */
    @Test
    public void boxListsImagesPutInItElsewhere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String me = TestUsers.signIn(context, "13500003003", "Cy");
        String token = UserConfig.getInstance().getToken();
        int cloudId = TestUsers.post("v2/cloudalbum/insertCloudAlbum", "type=1&url=p2.jpg&createTime="
                + System.currentTimeMillis(), token).getJSONObject("result").getIntValue("id");
        int boxId = TestUsers.post("v2/cloudalbum/insertCloudAlbumBox", "name=Hills", token)
                .getJSONObject("result").getIntValue("id");
        TestUsers.post("v2/cloudalbum/insertImgToBox", "boxId=" + boxId + "&cloudIds=[" + cloudId + "]", token);
        CloudSyncTest.network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.where("userid = ? and boxid = ? and cloudid = ?", me, String.valueOf(boxId),
                String.valueOf(cloudId)).count(CloudBoxAlbumDB.class) == 1);
        assertEquals(1, DataSupport.where("userid = ? and boxid = ? and cloudid = ?", me, String.valueOf(boxId),
                String.valueOf(cloudId)).count(CloudBoxAlbumDB.class));

        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        CloudAlbumBoxActivity.startForResult(album, 1, 0, DataSupport.where("userid = ? and boxid = ?", me,
                String.valueOf(boxId)).find(CloudBoxDB.class).get(0));
        CloudAlbumBoxActivity box = Robolectric.buildActivity(CloudAlbumBoxActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        RecyclerView grid = box.findViewById(R.id.rv_activity_cloud_album);
        waitUntil(() -> photos(grid) > 0);
        assertEquals(1, photos(grid));

        // a box made on another device reaches this phone, which has a box, on the next (full) sync, with the photo put
        // in it there after this phone's first link
        int lake = TestUsers.post("v2/cloudalbum/insertCloudAlbumBox", "name=Lake", token).getJSONObject("result").getIntValue("id");
        int later = TestUsers.post("v2/cloudalbum/insertCloudAlbum", "type=1&url=p3.jpg&createTime="
                + System.currentTimeMillis(), token).getJSONObject("result").getIntValue("id");
        TestUsers.post("v2/cloudalbum/insertImgToBox", "boxId=" + lake + "&cloudIds=[" + later + "]", token);
        context.getSharedPreferences("cyrivel" + me, Context.MODE_PRIVATE).edit().putLong("SP_KEY_QUERY_CLOUD_ALBUM_TIME", 0).commit();
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(lake)).count(CloudBoxDB.class) == 1);
        RecyclerView classes = Robolectric.buildActivity(CloudAlbumClassifyActivity.class).setup().get()
                .findViewById(R.id.rv_activity_cloud_album_classify);
        waitUntil(() -> row(classes, "Lake") != null);
        // drawn with its count and its photo as cover
        assertEquals("Cloud album classify count: 1", ((TextView) row(classes, "Lake")
                .findViewById(R.id.tv_item_cloud_album_classify_count)).getText().toString());
        assertEquals("p3.jpg", DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(lake))
                .find(CloudBoxDB.class).get(0).getCoverUrl());
        waitUntil(() -> DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(lake)).count(CloudBoxAlbumDB.class) == 1);
        assertEquals(1, DataSupport.where("userid = ? and boxid = ? and cloudid = ?", me, String.valueOf(lake),
                String.valueOf(later)).count(CloudBoxAlbumDB.class));

        // renaming the box renames that box alone
        box.findViewById(R.id.ib_activity_cloud_album_classify).performClick();
        Activity edit = Robolectric.buildActivity(CloudAlbumBoxEditActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.eet_activity_cloud_album_box_edit)).setText("Peaks");
        edit.findViewById(R.id.title_next).performClick();
        waitUntil(edit::isFinishing);
        JSONArray boxes = TestUsers.post("v2/cloudalbum/queryUserCloudAlbumBoxByUserId", "userId=" + me, token).getJSONArray("result");
        assertEquals("Peaks", boxes.getJSONObject(0).getString("name"));
        assertEquals("Lake", boxes.getJSONObject(1).getString("name"));
        assertEquals(1, DataSupport.where("userid = ? and boxid = ? and status = 1", me, String.valueOf(boxId)).count(CloudBoxDB.class));
    }

    /** Two of a box's four photos moved out on the box page: the box holds the other two, newest as cover. */
    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen
    public void movingPhotosOutLeavesTheRest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String me = TestUsers.signIn(context, "13500003004", "Di");
        String token = UserConfig.getInstance().getToken();
        int boxId = TestUsers.post("v2/cloudalbum/insertCloudAlbumBox", "name=Dunes", token).getJSONObject("result").getIntValue("id");
        List<Integer> cloudIds = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cloudIds.add(TestUsers.post("v2/cloudalbum/insertCloudAlbum", "type=1&url=d" + i + ".jpg&createTime="
                    + (System.currentTimeMillis() - (4 - i) * 60000L), token).getJSONObject("result").getIntValue("id"));
        }
        // put in the box as the app puts them (a JSON body)
        TestUsers.post("v2/cloudalbum/insertImgToBox", "{\"boxId\":" + boxId + ",\"cloudIds\":" + cloudIds + "}", token);
        CloudSyncTest.network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(boxId)).count(CloudBoxAlbumDB.class) == 4);

        CloudAlbumClassifyActivity classes = Robolectric.buildActivity(CloudAlbumClassifyActivity.class).setup().get();
        RecyclerView list = classes.findViewById(R.id.rv_activity_cloud_album_classify);
        waitUntil(() -> row(list, "Dunes") != null);
        row(list, "Dunes").performClick();
        Intent opened = shadowOf(classes).getNextStartedActivity();
        CloudAlbumBoxActivity box = Robolectric.buildActivity(CloudAlbumBoxActivity.class, opened).setup().get();
        RecyclerView grid = box.findViewById(R.id.rv_activity_cloud_album);
        waitUntil(() -> photos(grid) == 4);
        // the two newest (the cover d3.jpg and d2.jpg) chosen and moved out
        box.findViewById(R.id.ib_activity_cloud_album_menu).performClick();
        row(grid, "");
        View cell = null;
        for (int i = 0, chosen = 0; chosen < 2; i++) {
            if (grid.getAdapter().getItemViewType(i) == 2) {
                (cell = grid.findViewHolderForAdapterPosition(i).itemView).performClick();
                chosen++;
            }
        }
        // the picked photo fills its cell, its check shown over it
        View photo = cell.findViewById(R.id.iv_item_cloud_album), check = cell.findViewById(R.id.iv_item_cloud_album_cloud_selector);
        assertTrue(photo.getWidth() == cell.getWidth() && photo.getHeight() == cell.getHeight() && check.isShown() && within(check, photo));
        box.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_out).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cloud_album_remove_first).performClick();
        waitUntil(() -> photos(grid) == 2 && DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(boxId))
                .count(CloudBoxAlbumDB.class) == 2);
        assertEquals(2, TestUsers.post("v2/cloudalbum/queryCloudAlbumBoxImgByBoxId", "userId=" + me + "&boxId=" + boxId,
                token).getJSONArray("result").size());
        assertEquals(2, photos(grid));

        // the box page hands the classes screen the box of two, d1.jpg its cover
        box.findViewById(R.id.tv_activity_cloud_album_back).performClick();
        CloudBoxDB handed = shadowOf(box).getResultIntent().getParcelableExtra(CloudAlbumBoxActivity.EXTRA_BOX_DB);
        assertEquals(2, handed.getCount());
        assertEquals("d1.jpg", handed.getCoverUrl());
        shadowOf(classes).receiveResult(opened, Activity.RESULT_OK, shadowOf(box).getResultIntent());
        assertEquals("Cloud album classify count: 2", ((TextView) row(list, "Dunes")
                .findViewById(R.id.tv_item_cloud_album_classify_count)).getText().toString());
        // the box's name (white) lies over its cover
        assertTrue(within(row(list, "Dunes").findViewById(R.id.etv_item_cloud_album_classify_name),
                row(list, "Dunes").findViewById(R.id.raiv_item_cloud_album_classify)));
        RecyclerView reopened = Robolectric.buildActivity(CloudAlbumClassifyActivity.class).setup().get()
                .findViewById(R.id.rv_activity_cloud_album_classify);
        waitUntil(() -> row(reopened, "Dunes") != null);
        assertEquals("Cloud album classify count: 2", ((TextView) row(reopened, "Dunes")
                .findViewById(R.id.tv_item_cloud_album_classify_count)).getText().toString());
        assertEquals("d1.jpg", DataSupport.where("userid = ? and boxid = ?", me, String.valueOf(boxId))
                .find(CloudBoxDB.class).get(0).getCoverUrl());
    }

    /** Whether view lies within outer, both in one parent. */
    private static boolean within(View view, View outer) {
        return new Rect(outer.getLeft(), outer.getTop(), outer.getRight(), outer.getBottom())
                .contains(new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    /** How many photo cells (view type 2) the album grid holds. */
    private static int photos(RecyclerView grid) {
        int n = 0;
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getItemCount(); i++) {
            n += grid.getAdapter().getItemViewType(i) == 2 ? 1 : 0;
        }
        return n;
    }

    /** The row of the laid-out list that shows text, or null. */
    private static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
