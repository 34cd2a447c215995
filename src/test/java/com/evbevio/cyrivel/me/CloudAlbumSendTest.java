package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job 46, sending on: a photo chosen in the cloud album's edit mode is sent on to a new dynamic. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumSendTest {

    @Test
    public void sendsChosenPhotoToDynamic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500002041", "Cy");
        TestUsers.post("v2/cloudalbum/insertCloudAlbum", "url=s1.jpg&type=1&createTime=1700000000000",
                UserConfig.getInstance().getToken());
        CloudAlbumActivity album = Robolectric.buildActivity(CloudAlbumActivity.class).setup().get();
        final RecyclerView list = album.findViewById(R.id.rv_activity_cloud_album);
        waitUntil(() -> photo(list) != null);

        TestUsers.allowTaps();
        album.findViewById(R.id.ib_activity_cloud_album_menu).performClick();
        waitUntil(() -> photo(list) != null
                && photo(list).findViewById(R.id.iv_item_cloud_album_cloud_selector).isShown());
        photo(list).performClick();
        TestUsers.allowTaps();
        album.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cloud_album_edit_more_circle).performClick();

        Intent send = shadowOf(album).getNextStartedActivity();
        assertNotNull("nothing sent on", send);
        assertEquals(DynamicSendActivity.class.getName(), send.getComponent().getClassName());
        ArrayList<CloudAlbumDB> sent = (ArrayList<CloudAlbumDB>) send.getSerializableExtra(
                "com.evbevio.cyrivel.activity.plus.EXTRA_CLOUD_ALBUM_DB_LIST");
        assertEquals(1, sent.size());
        assertEquals("s1.jpg", sent.get(0).getUrl());
    }

    /** The row of the list that shows a photo. */
    private static View photo(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.iv_item_cloud_album_cloud_selector) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
