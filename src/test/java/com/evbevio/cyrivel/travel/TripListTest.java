package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.list.view.TripListActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripAddDiaryActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripDiaryEditActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/**
 * Job 25: the user's trip list, opened from the home page's trips tile, a trip opening its show page,
 * and there the diaries it shows chosen: one it hid is added back.
 */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    @Test
    public void listedTripOpensItsShowPage() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000251", "lister");
        String token = UserConfig.getInstance().getToken();
        long trip = Trips.create(uid, token, "River trip");
        String[] diaries = new String[2];
        for (int i = 0; i < 2; i++) {
            diaries[i] = TestUsers.post("v2/travels/addTravelsV2", "userId=" + uid + "&title=Bank+" + i
                    + "&type=2&subType=4&content=" + URLEncoder.encode("[{\"type\":2,\"image\":\"f1.jpg\"}]", "UTF-8"),
                    token).getJSONObject("result").getString("id");
        }
        String story = TestUsers.post("v2/travels/addTravelsV2", "userId=" + uid + "&title=Tale&type=1&content="
                + URLEncoder.encode("[{\"type\":1,\"text\":\"once\"}]", "UTF-8"), token).getJSONObject("result").getString("id");
        TestUsers.post("v2/trip/insertRefTripTravle", "tripId=" + trip + "&refIds=" + diaries[0] + "," + diaries[1]
                + "," + story, token);
        TestUsers.post("v2/trip/updateTripRefShow", "id=" + trip + "&paramJson="
                + URLEncoder.encode("[{\"id\":" + diaries[1] + ",\"show\":2}]", "UTF-8"), token);

        // from the user's home page, its trips tile
        HomePageActivity home = Screens.open(HomePageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomePageActivity.class).putExtra(HomePageActivity.EXTRA_USER_ID, uid));
        RecyclerView[] tiles = new RecyclerView[1];
        Screens.waitUntil("the record tiles", () -> (tiles[0] = home.findViewById(R.id.rv_item_homepage_content_note)) != null
                && Screens.laidOut(tiles[0]).getChildCount() == 6);
        assertEquals("1", ((TextView) tiles[0].getChildAt(5).findViewById(R.id.tv_item_homepage_note_num)).getText().toString());
        Screens.click(tiles[0].getChildAt(5).findViewById(R.id.iv_item_homepage_note));
        TripListActivity list = Screens.open(TripListActivity.class, Screens.nextStarted(home));
        RecyclerView trips = list.findViewById(R.id.rv_trip_list);
        Screens.waitUntil("the trip list", () -> trips.getChildCount() > 0
                && trips.getChildAt(0).findViewById(R.id.tv_title) != null);
        assertEquals("River trip",
                ((TextView) trips.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        Screens.click(trips.getChildAt(0));

        Intent show = Screens.nextStarted(list);
        assertEquals(TripShowWebActivity.class.getName(), show.getComponent().getClassName());
        TripShowWebActivity page = Screens.open(TripShowWebActivity.class, show);
        Screens.click(page.findViewById(R.id.ib_more));
        TripDiaryEditActivity edit = Screens.open(TripDiaryEditActivity.class, Screens.nextStarted(page));
        RecyclerView shown = edit.findViewById(R.id.rv_user_diary);
        Screens.waitUntil("the diaries the trip shows", () -> Screens.rowWithText(shown, "Bank 0") != null);
        Screens.waitUntil("the trip's story", () -> Screens.rowWithText(shown, "Tale") != null);
        Screens.click(edit.findViewById(R.id.bt_trip_diary_edit_add));
        Intent pick = Screens.nextStarted(edit);
        TripAddDiaryActivity add = Screens.open(TripAddDiaryActivity.class, pick);
        RecyclerView hidden = add.findViewById(R.id.rv_trip_add_diary);
        Screens.waitUntil("the diaries the trip hides", () -> Screens.rowWithText(hidden, "Bank 1") != null);
        Screens.click(Screens.rowWithText(hidden, "Bank 1"));
        Screens.click(add.findViewById(R.id.tv_sure));
        Screens.waitUntil("the diary to be shown", add::isFinishing);
        shadowOf(edit).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Screens.waitUntil("both diaries shown", () -> Screens.rowWithText(shown, "Bank 1") != null);
    }
}
