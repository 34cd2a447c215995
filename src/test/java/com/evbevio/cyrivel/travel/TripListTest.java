package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.list.view.TripListActivity;
import com.evbevio.cyrivel.activity.page3.trip.show.TripShowWebActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 25: the user's trip list, and a trip opening its show page. */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    @Test
    public void listedTripOpensItsShowPage() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000251", "lister");
        Trips.create(uid, UserConfig.getInstance().getToken(), "River trip");

        TripListActivity list = Screens.open(TripListActivity.class,
                Screens.startedBy(host -> TripListActivity.startForResult(host, uid, "M", 1)));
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
