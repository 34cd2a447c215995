package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trip-date rule: a trip's dates can be picked only once both of its ends are chosen, within their days. */
@RunWith(RobolectricTestRunner.class)
public class TripDatesTest {

    @Test
    public void datesWaitForBothEnds() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300002241", "dater");
        Trips.travel(uid, UserConfig.getInstance().getToken());

        TripCreateActivity create = Screens.open(TripCreateActivity.class,
                Screens.startedBy(host -> TripCreateActivity.actionStart(host)));
        RecyclerView footprints = create.findViewById(R.id.recyclerview_trip_footprint);
        Screens.waitUntil("the footprints", () -> footprints.getChildCount() == 3);
        Screens.click(create.findViewById(R.id.text_change_time));
        assertEquals(create.getString(R.string.trip_create_choose_city_tip2), ShadowToast.getTextOfLatestToast());
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none == null || !none.isShowing() || none.findViewById(R.id.text_save) == null);

        Screens.click(footprints.getChildAt(0));
        Screens.click(footprints.getChildAt(1));
        Screens.click(create.findViewById(R.id.text_change_time));
        // the picker spans the chosen footprints' days; saving puts its range on the trip
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        String range = ((TextView) picker.findViewById(R.id.text_title_date)).getText().toString();
        Screens.click(picker.findViewById(R.id.text_save));
        assertFalse(picker.isShowing());
        assertEquals(range, ((TextView) create.findViewById(R.id.text_change_time)).getText().toString());
    }
}
