package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.list.view.TripListActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 25: the user's trip list, opened from the home page's trips tile, and a trip opening its show page. */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    @Test
    public void listedTripOpensItsShowPage() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000251", "lister");
        Trips.create(uid, UserConfig.getInstance().getToken(), "River trip");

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
    }
}
