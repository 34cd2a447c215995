package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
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

import java.util.List;

/**
 * Job 46: the cloud album brings the photos backed up on the server into the phone's album list; a photo dropped on
 * the box menu's create row goes into the box named in the dialog that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen
    public void downloadsBackedUpPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String me = TestUsers.signIn(context, "13500000041", "Finn");
        String cloudId = TestUsers.post("v2/cloudalbum/insertCloudAlbum", "url=f1.jpg&type=1&createTime=1700000000000",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");

        CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
        waitUntil(() -> DataSupport.where("userId = ?", me).count(CloudAlbumDB.class) > 0);

        List<CloudAlbumDB> stored = DataSupport.where("userId = ?", me).find(CloudAlbumDB.class);
        assertEquals(1, stored.size());
        assertEquals(cloudId, String.valueOf(stored.get(0).getCloudId()));
        assertEquals("f1.jpg", stored.get(0).getUrl());

        // the photo long-pressed, dragged onto the box menu's create row and let go: the dialog shows it, and the box
        // named there holds it, on the phone and (after the next sync) on the server
        RecyclerView grid = album.findViewById(R.id.rv_activity_cloud_album);
        waitUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        settle(10);
        int[] create = new int[2];
        ((ListView) album.findViewById(R.id.aslv_item_cloud_album_box_list)).getChildAt(0).getLocationInWindow(create);
        for (int[] at : new int[][]{{200, create[1]}, {470, create[1] + 75}}) {     // where the finger starts, then over the row
            album.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0], at[1], 0));
        }
        album.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 470, create[1] + 75, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.riv_item_dialog_cloud_album_create_box_image).isShown());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.tv_item_dialog_cloud_album_create_box_image)).getText().toString());
        ((EditText) dialog.findViewById(R.id.eev_dialog_cloud_album_create_box)).setText("Fjords");
        dialog.findViewById(R.id.tv_dialog_cloud_album_create_box_sure).performClick();
        waitUntil(() -> DataSupport.where("userid = ? and localfileid = ?", me, String.valueOf(stored.get(0).getId()))
                .count(CloudBoxAlbumDB.class) == 1);
        assertEquals(DataSupport.where("userid = ? and name = ?", me, "Fjords").find(CloudBoxDB.class).get(0).getId(),
                DataSupport.where("userid = ?", me).find(CloudBoxAlbumDB.class).get(0).getLocalBoxId());
        CloudSyncTest.network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.where("userid = ? and status = 1", me).count(CloudBoxAlbumDB.class) == 1);
        JSONArray boxes = TestUsers.post("v2/cloudalbum/queryUserCloudAlbumBoxByUserId", "userId=" + me,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals("Fjords", boxes.getJSONObject(0).getString("name"));
        assertEquals(cloudId, TestUsers.post("v2/cloudalbum/queryCloudAlbumBoxImgByBoxId", "userId=" + me + "&boxId="
                + boxes.getJSONObject(0).getString("id"), UserConfig.getInstance().getToken()).getJSONArray("result")
                .getJSONObject(0).getString("albumId"));
    }
}
