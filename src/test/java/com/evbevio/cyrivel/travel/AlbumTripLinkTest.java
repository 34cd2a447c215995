package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.TripAssociatedActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** Job 31: an album is linked to one of the user's trips from the album page's menu. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTripLinkTest {

    @Test
    public void albumIsLinkedToAPickedTrip() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001311", "linker");
        String token = UserConfig.getInstance().getToken();
        long tripId = Trips.create(uid, token, "Canal trip");
        long id = TestUsers.post("v2/photogreate/insertPhotoGraphic", "photoName=Bridges&images="
                + URLEncoder.encode("[\"f1.jpg\"]", "UTF-8"), token).getJSONObject("result").getLongValue("id");

        AlbumDetailActivity detail = Screens.open(AlbumDetailActivity.class,
                Screens.startedBy(host -> AlbumDetailActivity.actionStart(host, String.valueOf(id), uid, "linker")));
        TextView likes = detail.findViewById(R.id.like_count2);
        Screens.waitUntil("the album", () -> likes.getText().toString().equals("0"));
        Screens.click(detail.findViewById(R.id.title_right_image));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.share_associated_trip));
        Intent next = Screens.nextStarted(detail);
        assertEquals(TripAssociatedActivity.class.getName(), next.getComponent().getClassName());

        TripAssociatedActivity link = Screens.open(TripAssociatedActivity.class, next);
        RecyclerView trips = link.findViewById(R.id.rv_trip_list);
        View[] row = new View[1];
        Screens.waitUntil("the user's trips", () -> (row[0] = Screens.rowWithText(trips, "Canal trip")) != null);
        Screens.click(row[0]);
        Screens.click(link.findViewById(R.id.title_next));
        Screens.waitUntil("the link to be saved", link::isFinishing);
        assertEquals(tripId, TestUsers.post("v2/photogreate/queryPhotoGraphicById", "id=" + id, token)
                .getJSONObject("result").getLongValue("tripId"));
        assertEquals(1, TestUsers.post("v2/trip/queryTripPage", "tripId=" + tripId, token)
                .getJSONObject("result").getIntValue("graphicCount"));
    }
}
