package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.page5.mine.setting.SettingActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.services.CloudAlbumDownloadFileService;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.http.ResponseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud album sync's choice of what to upload (job 46): nothing over mobile data while the user
 * keeps the Wi-Fi-only setting; on Wi-Fi each photo waiting to be backed up goes to the server, and a
 * waiting photo whose file is gone from the phone is dropped instead; once the user chooses mobile
 * data and Wi-Fi in Settings, photos go over mobile data too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {

    @Test
    public void uploadsWaitingPhotosOverWifiOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int me = Integer.parseInt(TestUsers.signIn(app, "13500001071", "Uma"));
        File photo = photo();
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

        // once the settings screen allows mobile data and Wi-Fi, a photo waiting on mobile data is backed up too
        network(ConnectivityManager.TYPE_MOBILE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestUsers.tap(settings.findViewById(R.id.rl_cloud_album_sync_setting));
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "Mobile data and Wi-Fi".contentEquals(((TextView) v).getText())) {
                TestUsers.tap(v);
            }
        }
        CloudAlbumDB onMobile = waiting(me, photo().getPath());
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.find(CloudAlbumDB.class, onMobile.getId()).getSyncState() == 2);
        assertEquals(2, DataSupport.find(CloudAlbumDB.class, onMobile.getId()).getSyncState());
    }

    /**
     * Save to phone: two photos backed up from this phone and two added on the server from another
     * device; the next day's full sync keeps the phone's own photos at their files, and all four,
     * selected in the album and saved, each have a file on the phone and a copy in its camera folder.
     */
    @Test
    public void savesEveryPhotoAfterAFullSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String me = TestUsers.signIn(app, "13500001072", "Ivo");
        network(ConnectivityManager.TYPE_WIFI);
        CloudAlbumDB[] mine = {waiting(Integer.parseInt(me), photo().getPath()), waiting(Integer.parseInt(me), photo().getPath())};
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> DataSupport.where("userId = ? and syncState = 2", me).count(CloudAlbumDB.class) == 2);
        for (int i = 0; i < 2; i++) {
            String[] path = new String[1];
            APIClient.upload("cloud", "jpg", photo(), new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> info, String s) {
                    path[0] = JSON.parseObject(info.result).getJSONObject("result").getString("path");
                }
            });
            waitUntil(() -> path[0] != null);
            TestUsers.post("v2/cloudalbum/insertCloudAlbum", "type=1&url=" + path[0] + "&createTime="
                    + System.currentTimeMillis(), UserConfig.getInstance().getToken());
        }
        // a day on, the sync pulls everything again
        SharedPreferences prefs = app.getSharedPreferences("cyrivel" + me, Context.MODE_PRIVATE);
        prefs.edit().putLong("SP_KEY_QUERY_CLOUD_ALBUM_TIME", 0).commit();
        Robolectric.buildService(CloudAlbumSyncService.class).create();
        waitUntil(() -> prefs.getLong("SP_KEY_QUERY_CLOUD_ALBUM_TIME", 0) > 0);
        for (CloudAlbumDB db : mine) {
            assertEquals(db.getImagePath(), DataSupport.find(CloudAlbumDB.class, db.getId()).getImagePath());
        }

        CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.rv_activity_cloud_album);
        List<Integer> photos = new ArrayList<>();
        waitUntil(() -> {
            photos.clear();
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                if (grid.getAdapter().getItemViewType(i) == 2) {
                    photos.add(i);
                }
            }
            return photos.size() == 4;
        });
        assertEquals(4, photos.size());
        album.findViewById(R.id.ib_activity_cloud_album_menu).performClick();
        for (int i : photos) {
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 2);
            grid.getAdapter().bindViewHolder(cell, i);
            cell.itemView.performClick();
        }
        File camera = new File(FileAccessUtils.getSaveLocalPath());
        int saved = camera.list().length;
        album.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_save).performClick();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (CloudAlbumDownloadFileService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(CloudAlbumDownloadFileService.class, started).create().startCommand(0, 1);
            }
        }
        waitUntil(() -> onPhone(me) == 4 && camera.list().length == saved + 4);
        assertEquals(4, onPhone(me));
        assertEquals(saved + 4, camera.list().length);
    }

    /**
     * The system starts the download service again after its process was killed, with no intent: the
     * service stops instead of crashing.
     */
    @Test
    public void downloadServiceRestartedWithoutIntentStops() {
        CloudAlbumDownloadFileService service = Robolectric.buildService(CloudAlbumDownloadFileService.class).create().get();
        service.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }

    /** The user's album rows whose photo file is on the phone. */
    private static int onPhone(String userId) {
        int n = 0;
        for (CloudAlbumDB db : DataSupport.where("userId = ?", userId).find(CloudAlbumDB.class)) {
            n += db.getImagePath() != null && new File(db.getImagePath()).exists() ? 1 : 0;
        }
        return n;
    }

    private static File photo() throws Exception {
        File photo = File.createTempFile("IMG_", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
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

    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
