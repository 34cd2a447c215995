package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 24: a trip's detail page shows it, and its delete link removes it once confirmed. */
@RunWith(RobolectricTestRunner.class)
public class TripDeleteTest {

    @Test
    public void tripIsShownThenDeleted() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300001241", "deleter");
        String token = UserConfig.getInstance().getToken();
        int tripId = (int) Trips.create(uid, token, "Short trip");

        TripDetailActivity detail = Screens.open(TripDetailActivity.class,
                Screens.startedBy(host -> TripDetailActivity.actionStart(host, tripId)));
        TextView title = detail.findViewById(R.id.text_title);
        Screens.waitUntil("the trip page", () -> title.getText().toString().equals("Short trip"));
        Screens.click(detail.findViewById(R.id.text_delete_trip));
        Screens.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));

        Screens.waitUntil("the trip to be deleted", detail::isFinishing);
        assertEquals(0, TestUsers.post("v2/trip/getMyTripList", "userId=" + uid, token).getJSONArray("result").size());
    }
}
