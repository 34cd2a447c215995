package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.diary.DiaryTripAssociatedActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDynamicShareActivity;
import com.evbevio.cyrivel.activity.removed.journey.JourneyAlbumActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.DynamicInfoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.LocalDate;

/**
 * Job 24: a trip's detail page shows it and its owner's dynamics, and its delete link removes it once confirmed,
 * leaving its stories free to link again.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDeleteTest {

    @Test
    public void tripIsShownThenDeleted() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001242", "passer-by");
        TestUsers.post("v2/dynamic/insertDynamic", "content=Not+mine", UserConfig.getInstance().getToken());
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001241", "deleter");
        String token = UserConfig.getInstance().getToken();
        int tripId = (int) Trips.create(uid, token, "Short trip");
        // the trip runs today, when its owner posts a text dynamic, and holds a story
        String today = LocalDate.now().toString();
        TestUsers.post("v2/trip/updateTrip", "id=" + tripId + "&tripBegin=" + today + "+00:00:00&tripEnd=" + today + "+23:59:59", token);
        TestUsers.post("v2/dynamic/insertDynamic", "content=On+the+road&dynamicType=1", token);
        String story = TestUsers.post("v2/travels/addTravelsV2", "userId=" + uid + "&title=Old+pier&type=2&subType=0&content="
                + URLEncoder.encode("[{\"type\":1,\"content\":\"Gulls\"}]", "UTF-8"), token).getJSONObject("result").getString("id");
        TestUsers.post("v2/trip/insertRefTripTravle", "tripId=" + tripId + "&refIds=" + story, token);

        TripDetailActivity detail = Screens.open(TripDetailActivity.class,
                Screens.startedBy(host -> TripDetailActivity.actionStart(host, tripId)));
        TextView title = detail.findViewById(R.id.text_title);
        Screens.waitUntil("the trip page", () -> title.getText().toString().equals("Short trip"));

        // the trip's dynamics are its owner's
        Screens.waitUntil("the trip's dynamics", () -> detail.findViewById(R.id.layout_dynamic).getVisibility() == View.VISIBLE);
        Screens.click(detail.findViewById(R.id.layout_dynamic));
        TripDynamicShareActivity dynamics = Screens.open(TripDynamicShareActivity.class, Screens.nextStarted(detail));
        ListView rows = dynamics.findViewById(R.id.lv_journey_dynamic_share);
        Screens.waitUntil("the dynamics list", () -> rows.getAdapter().getCount() > rows.getFooterViewsCount());
        assertEquals(1, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        assertEquals("On the road", ((DynamicInfoDB) rows.getAdapter().getItem(0)).getContent());
        // a text dynamic's row shows none of a trip dynamic's views
        View text = Screens.rowWithText(rows, "On the road");
        for (int trip : new int[] {R.id.etv_fragment_item_trip, R.id.tv_title, R.id.tv_content, R.id.tv_time}) {
            assertNull(text.findViewById(trip));
        }

        Screens.click(detail.findViewById(R.id.text_delete_trip));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));

        Screens.waitUntil("the trip to be deleted", detail::isFinishing);
        assertEquals(0, TestUsers.post("v2/trip/getMyTripList", "userId=" + uid, token).getJSONArray("result").size());

        // its story is free to link to the next trip
        long next = Trips.create(uid, token, "Next trip");
        DiaryTripAssociatedActivity link = Screens.open(DiaryTripAssociatedActivity.class,
                Screens.startedBy(host -> DiaryTripAssociatedActivity.actionStart(host, (int) next)));
        RecyclerView unlinked = link.findViewById(R.id.rv_diary_list_none);
        Screens.waitUntil("the stories to link", () -> Screens.rowWithText(unlinked, "Old pier") != null);
    }

    @Test
    public void tripAlbumAlsoListsBackedUpPhotos() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001243", "album keeper");
        String token = UserConfig.getInstance().getToken();
        int tripId = (int) Trips.create(uid, token, "Photo trip");
        // one photo of the trip is backed up on the server only
        String pier = TestUsers.post("v2/trip/insertRefTripAlbums", "tripId=" + tripId + "&type=1&url=pier.jpg"
                + "&photoTime=1500000000000", token).getJSONObject("result").getString("id");
        // the phone holds 30 of the trip's photos, each of its own day: fewer than a page (50), though with a date
        // row above each the list runs longer
        for (int i = 0; i < 30; i++) {
            CloudAlbumDB photo = new CloudAlbumDB();
            photo.setUserId(Integer.parseInt(uid));
            photo.setTripId(tripId);
            photo.setType(1);
            photo.setSyncState(2);
            photo.setUrl("day" + i + ".jpg");
            photo.setCreateTime(1600000000000L + i * 86400000L);
            photo.save();
        }

        JourneyAlbumActivity album = Screens.open(JourneyAlbumActivity.class,
                Screens.startedBy(host -> JourneyAlbumActivity.startForResult(host, tripId, 1)));
        RecyclerView grid = album.findViewById(R.id.rv_activity_journey_album);
        // the 30 photos and the backed-up one, each under its date, then the footer
        Screens.waitUntil("the backed-up photo", () -> grid.getAdapter().getItemCount() == 63);
        assertEquals(1, DataSupport.where("userId = ? and cloudId = ?", uid, pier).count(CloudAlbumDB.class));
    }
}
