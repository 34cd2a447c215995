package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The cloud album sync's choice of what to upload (job 46): nothing over mobile data while the user
 * keeps the Wi-Fi-only setting; on Wi-Fi each photo waiting to be backed up goes to the server, and a
 * waiting photo whose file is gone from the phone is dropped instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {

    @Test
    public void uploadsWaitingPhotosOverWifiOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int me = Integer.parseInt(TestUsers.signIn(app, "13500001071", "Uma"));
        File photo = File.createTempFile("IMG_", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CloudAlbumDB waiting = waiting(me, photo.getPath());
        CloudAlbumDB gone = waiting(me, new File(photo.getParent(), "deleted.jpg").getPath());

        network(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        ProfileTest.settle(30);
        assertEquals(0, DataSupport.find(CloudAlbumDB.class, waiting.getId()).getSyncState());

        network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.find(CloudAlbumDB.class, waiting.getId()).getSyncState() == 2
                && DataSupport.find(CloudAlbumDB.class, gone.getId()) == null);

        CloudAlbumDB synced = DataSupport.find(CloudAlbumDB.class, waiting.getId());
        assertEquals(2, synced.getSyncState());
        assertEquals(null, DataSupport.find(CloudAlbumDB.class, gone.getId()));
        JSONArray cloud = TestUsers.post("v2/cloudalbum/queryCloudAlbumByUserId", "userId=" + me,
                UserConfig.getInstance().getToken()).getJSONArray("result");
        assertEquals(1, cloud.size());
        assertEquals(synced.getCloudId(), cloud.getJSONObject(0).getIntValue("id"));
        assertEquals(synced.getUrl(), cloud.getJSONObject(0).getString("url"));
    }

    /** A phone photo the album picked up for backup (sync state 0). */
    private static CloudAlbumDB waiting(int userId, String path) {
        CloudAlbumDB db = new CloudAlbumDB();
        db.setUserId(userId);
        db.setType(1);
        db.setSyncState(0);
        db.setImagePath(path);
        db.setCreateTime(System.currentTimeMillis());
        db.save();
        return db;
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
