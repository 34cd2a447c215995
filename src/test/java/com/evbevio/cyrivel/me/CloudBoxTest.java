package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.settle;
import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumClassifyActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudBoxDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 46, boxes: a box created on the classes screen is saved on the phone and on the server, apart from photos. */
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
    }
}
