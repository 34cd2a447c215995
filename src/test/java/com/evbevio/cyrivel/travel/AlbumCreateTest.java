package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.album.AlbumEditActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumPageFirstEditActivity;
import com.evbevio.cyrivel.activity.page3.album.AlbumPlayActivity;
import com.evbevio.cyrivel.activity.page3.album.ChooseMusicActivity;
import com.evbevio.cyrivel.activity.page3.album.MyAlbumListActivity;
import com.evbevio.cyrivel.activity.page3.album.NewAlbumActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Job 30 through the app's screens: five picked photos and a music make a new album (whose trip
 * picker, left without a trip, asks for one), played as a preview and kept as a draft, which the
 * open album list shows; the draft is renamed in the editor and published.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumCreateTest {

    @Test
    public void albumIsMadePlayedEditedAndPublished() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002301", "slideshow");
        String token = UserConfig.getInstance().getToken();
        ArrayList<CloudAlbumDB> picked = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hike" + i + ".jpg");
            ImageIO.write(new BufferedImage(300 + i, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
            CloudAlbumDB db = new CloudAlbumDB();
            db.setImagePath(photo.getPath());
            picked.add(db);
        }

        MyAlbumListActivity list = Screens.open(MyAlbumListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAlbumListActivity.class).putExtra("EXTRA_USER_ID", uid));
        // as the album list does with the photos the picker returns
        NewAlbumActivity album = Screens.open(NewAlbumActivity.class,
                Screens.startedBy(host -> NewAlbumActivity.actionStart(host, picked, true)));
        GridView grid = album.findViewById(R.id.gridview);
        Screens.waitUntil("the photos", () -> grid.getAdapter().getCount() == 6);
        ((EditText) album.findViewById(R.id.title)).setText("Tea hills");
        Screens.click(album.findViewById(R.id.album_take_music));
        Intent musicIntent = Screens.nextStarted(album);
        ChooseMusicActivity music = Screens.open(ChooseMusicActivity.class, musicIntent);
        // the music page reports the user's choice through its bridge, on the bridge's own thread
        Object page = shadowOf((WebView) music.findViewById(R.id.webView)).getJavascriptInterface("android");
        java.util.concurrent.FutureTask<Object> choice = new java.util.concurrent.FutureTask<>(() ->
                call(page, "didSelectedMusic", "{\"id\":7,\"musicName\":\"Birdsong\",\"musicPath\":\"birdsong.mp3\"}"));
        new Thread(choice, "JavaBridge").start();
        choice.get();
        Screens.click(music.findViewById(R.id.menu));
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        shadowOf(album).receiveResult(musicIntent, Activity.RESULT_OK, shadowOf(music).getResultIntent());

        // finishing the trip picker without a trip only asks for one
        Screens.click(album.findViewById(R.id.album_take_associated_trip));
        TripAssociatedActivity link = Screens.open(TripAssociatedActivity.class, Screens.nextStarted(album));
        Screens.click(link.findViewById(R.id.title_next));
        assertEquals("请先关联旅程", ShadowToast.getTextOfLatestToast());
        assertFalse(link.isFinishing());

        Screens.click(album.findViewById(R.id.tv_check_preview));
        AlbumPlayActivity play = Screens.open(AlbumPlayActivity.class, Screens.nextStarted(album));
        Object player = shadowOf((WebView) play.findViewById(R.id.webView1)).getJavascriptInterface("android");
        JSONObject shown = JSON.parseObject((String) call(player, "getImages"));
        assertEquals("Tea hills", shown.getString("title"));
        assertEquals("birdsong.mp3", shown.getString("musicPath"));
        assertEquals(5, shown.getJSONArray("imgList").size());
        assertEquals(1, shown.getJSONArray("imgList").getJSONObject(0).getIntValue("type"));

        Screens.click(album.findViewById(R.id.tv_save_temp));
        assertTrue(album.isFinishing());

        // the open album list shows the draft
        RecyclerView albums = list.findViewById(R.id.rv_list);
        View[] row = new View[1];
        Screens.waitUntil("the draft", () -> (row[0] = Screens.rowWithText(albums, "Tea hills")) != null);
        Screens.click(row[0]);
        Intent editIntent = Screens.nextStarted(list);
        assertEquals(AlbumEditActivity.class.getName(), editIntent.getComponent().getClassName());
        AlbumEditActivity edit = Screens.open(AlbumEditActivity.class, editIntent);
        assertTrue("the draft opens with Delete and Complete on screen",
                edit.findViewById(R.id.delete).isShown() && edit.findViewById(R.id.complete).isShown());
        Screens.click(edit.findViewById(R.id.title_next));
        Screens.clickText(ShadowDialog.getLatestDialog(), edit.getString(R.string.edit_album_info));
        Intent firstPage = Screens.nextStarted(edit);
        AlbumPageFirstEditActivity rename = Screens.open(AlbumPageFirstEditActivity.class, firstPage);
        ((EditText) rename.findViewById(R.id.content)).setText("Tea fields");
        Screens.click(rename.findViewById(R.id.title_next));
        shadowOf(edit).receiveResult(firstPage, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        Screens.click(edit.findViewById(R.id.complete));
        Screens.clickText(ShadowDialog.getLatestDialog(), edit.getString(R.string.complete));
        Screens.waitUntil("the album to be published", edit::isFinishing);
        JSONArray mine = TestUsers.post("v2/photogreate/queryPhotoGraphicMyListV2", "userId=" + uid, token)
                .getJSONArray("result").getJSONObject(0).getJSONArray("list");
        assertEquals(1, mine.size());
        JSONObject published = mine.getJSONObject(0);
        assertEquals("Tea fields", published.getString("photoName"));
        assertEquals(7, published.getIntValue("musicId"));
        assertEquals(5, JSON.parseArray(published.getString("images")).size());
    }

    /** Calls a page's bridge method, as the page's script does. */
    private static Object call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        return m.invoke(bridge, (Object[]) args);
    }
}
