package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.edit.view.TripEditActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 24: create a trip over the footprints the user picks, then edit it; a trip needs a title. */
@RunWith(RobolectricTestRunner.class)
public class TripCreateEditTest {

    @Test
    public void tripIsCreatedFromFootprintsThenRenamed() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000241", "tripper");
        String token = UserConfig.getInstance().getToken();
        JSONArray places = Trips.travel(uid, token);

        TripCreateActivity create = Screens.open(TripCreateActivity.class,
                Screens.startedBy(host -> TripCreateActivity.actionStart(host)));
        RecyclerView footprints = create.findViewById(R.id.recyclerview_trip_footprint);
        Screens.waitUntil("the footprints", () -> footprints.getChildCount() == 3);
        ((EditText) create.findViewById(R.id.edit_theme)).setText("Coast trip");
        Screens.click(footprints.getChildAt(0));
        Screens.click(footprints.getChildAt(2));        // the last footprint: an end or a way point
        Screens.clickText(ShadowDialog.getLatestDialog(), "Way point");
        Screens.click(create.findViewById(R.id.btn_next_action));

        Intent detail = Screens.nextStarted(create);
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONArray trips = TestUsers.post("v2/trip/getMyTripList", "userId=" + uid, token).getJSONArray("result");
        assertEquals(1, trips.size());
        JSONObject trip = trips.getJSONObject(0);
        assertEquals("Coast trip", trip.getString("title"));
        assertEquals(places.getJSONObject(0).getLongValue("id"), trip.getLongValue("fromId"));
        assertEquals(places.getJSONObject(2).getLongValue("id"), trip.getLongValue("toId"));
        assertEquals("saved as under way", 2, trip.getIntValue("isFin"));

        int tripId = trip.getIntValue("id");
        TripEditActivity edit = Screens.open(TripEditActivity.class,
                Screens.startedBy(host -> TripEditActivity.actionStart(host, tripId)));
        EditText title = edit.findViewById(R.id.edit_theme);
        Screens.waitUntil("the trip to load", () -> title.getText().toString().equals("Coast trip"));
        title.setText("Coast and hills");
        RecyclerView editPrints = edit.findViewById(R.id.recyclerview_trip_footprint);
        Screens.waitUntil("the footprints", () -> editPrints.getChildCount() == 3);
        Screens.click(editPrints.getChildAt(0));
        Screens.click(editPrints.getChildAt(2));
        Screens.clickText(ShadowDialog.getLatestDialog(), "Way point");
        Screens.click(edit.findViewById(R.id.btn_next_action));
        Screens.waitUntil("the edit to be saved", edit::isFinishing);
        JSONObject saved = TestUsers.post("v2/trip/queryTripInfoById", "tripId=" + tripId, token).getJSONObject("result");
        assertEquals("Coast and hills", saved.getString("title"));
        assertEquals("still under way", 2, saved.getIntValue("isFin"));
    }

    /** A trip still under way (ending at the newest footprint) loads as under way, and saving an edit keeps it so. */
    @Test
    public void underWayTripStaysUnderWayWhenEdited() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000243", "onway");
        String token = UserConfig.getInstance().getToken();
        JSONArray places = Trips.travel(uid, token);
        int tripId = TestUsers.post("v2/trip/insertTrip", "userId=" + uid + "&title=Going&isFin=2&reason=1&fromId="
                + places.getJSONObject(0).getLongValue("id") + "&toId=" + places.getJSONObject(2).getLongValue("id")
                + "&tripBegin=2026-01-01+08:00:00&tripEnd=2026-01-03+20:00:00", token).getIntValue("result");

        TripEditActivity edit = Screens.open(TripEditActivity.class,
                Screens.startedBy(host -> TripEditActivity.actionStart(host, tripId)));
        EditText title = edit.findViewById(R.id.edit_theme);
        Screens.waitUntil("the trip to load", () -> title.getText().toString().equals("Going"));
        title.setText("Still going");
        Screens.click(edit.findViewById(R.id.btn_next_action));
        Screens.waitUntil("the edit to be saved", edit::isFinishing);
        JSONObject saved = TestUsers.post("v2/trip/queryTripPage", "tripId=" + tripId, token)
                .getJSONObject("result").getJSONObject("tripInfoVO");
        assertEquals("Still going", saved.getString("title"));
        assertEquals(1, saved.getIntValue("status"));
    }

    @Test
    public void tripWithoutTitleIsRefused() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000242", "untitled");
        String token = UserConfig.getInstance().getToken();
        Trips.travel(uid, token);

        TripCreateActivity create = Screens.open(TripCreateActivity.class,
                Screens.startedBy(host -> TripCreateActivity.actionStart(host)));
        RecyclerView footprints = create.findViewById(R.id.recyclerview_trip_footprint);
        Screens.waitUntil("the footprints", () -> footprints.getChildCount() == 3);
        Screens.click(footprints.getChildAt(0));
        Screens.click(footprints.getChildAt(1));
        Screens.click(create.findViewById(R.id.btn_next_action));

        assertEquals(create.getString(R.string.trip_create_input_title_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).getNextStartedActivity());
        assertEquals(0, TestUsers.post("v2/trip/getMyTripList", "userId=" + uid, token).getJSONArray("result").size());
    }
}
