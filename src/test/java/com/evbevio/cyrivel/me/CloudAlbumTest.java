package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 46: the cloud album brings the photos backed up on the server into the phone's album list. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    @Test
    public void downloadsBackedUpPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String me = TestUsers.signIn(context, "13500000041", "Finn");
        String cloudId = TestUsers.post("v2/cloudalbum/insertCloudAlbum", "url=f1.jpg&type=1&createTime=1700000000000",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");

        Robolectric.buildActivity(CloudAlbumActivity.class).setup();
        waitUntil(() -> DataSupport.where("userId = ?", me).count(CloudAlbumDB.class) > 0);

        List<CloudAlbumDB> stored = DataSupport.where("userId = ?", me).find(CloudAlbumDB.class);
        assertEquals(1, stored.size());
        assertEquals(cloudId, String.valueOf(stored.get(0).getCloudId()));
        assertEquals("f1.jpg", stored.get(0).getUrl());
    }
}
