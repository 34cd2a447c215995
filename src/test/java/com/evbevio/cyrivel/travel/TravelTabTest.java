package com.evbevio.cyrivel.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.JourneyFragment;
import com.evbevio.cyrivel.activity.page3.trip.create.view.TripCreateActivity;
import com.evbevio.cyrivel.activity.page3.trip.detail.view.TripDetailActivity;
import com.evbevio.cyrivel.activity.page3.trip.main.view.TripMainActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23 from the Travel tab: the trip count and mileage, the create prompt, and the way to the trip cards with their
 * numbers, the recommended trip (of two places or more), which saves, and the card that offers to make a trip of other
 * places; each card shows only its own views.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelTabTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen: the card's figures are in sight
    public void tabShowsTripTotalsAndOpensStatistics() throws Exception {
        String uid = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13300000231", "traveller");
        // Nanjing, been to before the trip, makes a card that offers to create a trip
        TestUsers.post("v2/location/positionRecord/insert", "userId=" + uid
                + "&postCode=320100&city=Nanjing&latitude=32.06&longitude=118.80", UserConfig.getInstance().getToken());
        Trips.create(uid, UserConfig.getInstance().getToken(), "Delta trip");
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, JourneyFragment.newInstance()).commitNow();

        TextView trips = main.findViewById(R.id.tv_journey_num);
        Screens.waitUntil("the trip totals", () -> trips.getText().toString().equals("1个"));
        assertEquals("165km", ((TextView) main.findViewById(R.id.tv_journey_total_distance)).getText().toString());
        // the only trip is finished, so the card offers to create the next one
        assertEquals(View.VISIBLE, main.findViewById(R.id.rarl_journey_state).getVisibility());
        assertEquals("创建", ((TextView) main.findViewById(R.id.tv_journey_edit)).getText().toString());

        Screens.click(main.findViewById(R.id.rl_journey));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TripMainActivity.class.getName(), next.getComponent().getClassName());

        // the newest place outside the trip, Suzhou alone, is no trip to recommend: its card, the one shown, only
        // offers to create a trip, and none of the three cards recommends one
        ActivityController<TripMainActivity> shown = Robolectric.buildActivity(TripMainActivity.class, next).setup();
        TripMainActivity cards = shown.get();
        ViewPager pager = cards.findViewById(R.id.viewpager);
        Screens.waitUntil("the cards", () -> Screens.laidOut(pager).getChildCount() == 3);
        assertEquals(2, pager.getCurrentItem());
        View lone = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertEquals("Create tip", ((TextView) lone.findViewById(R.id.btn_create_tip)).getText().toString());
        assertNull(pager.findViewById(R.id.tv_trip_main_system_title));
        assertNull(ShadowToast.getTextOfLatestToast());
        // swiped to the trip's card, its numbers: 165 km, two places, nobody met, three days; its mileage is in
        // sight, and none of the recommended trip's views
        pager.setCurrentItem(1, false);
        Screens.waitUntil("the trip's card", () -> cards.findViewById(R.id.text_total_distance) != null
                && ((TextView) cards.findViewById(R.id.text_total_distance)).getText().toString().endsWith(" 165"));
        assertTrue(((TextView) cards.findViewById(R.id.text_journal)).getText().toString().endsWith(" 2"));
        assertTrue(((TextView) cards.findViewById(R.id.text_meet_count)).getText().toString().endsWith(" 0"));
        assertTrue(((TextView) cards.findViewById(R.id.btn_finish_tip)).getText().toString().endsWith(" 3天"));
        View distance = cards.findViewById(R.id.text_total_distance);
        Rect seen = new Rect();
        assertTrue(distance.getGlobalVisibleRect(seen) && seen.height() == distance.getHeight());
        View trip = Screens.rowWithText(pager, "Delta trip");
        assertNull(trip.findViewById(R.id.tv_trip_main_system_title));
        assertNull(trip.findViewById(R.id.text_from_place));
        assertNull(trip.findViewById(R.id.btn_create_tip));
        // swiped to the first card, Nanjing's, it only offers to create a trip
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        View none = Screens.rowWithText(pager, "Create tip");
        assertNull(none.findViewById(R.id.tv_trip_main_system_title));
        assertNull(none.findViewById(R.id.text_total_distance));

        // on to Wuxi: Suzhou and Wuxi make the recommended trip's card, with none of a trip's views, which saves it
        shown.pause().stop().destroy();
        TestUsers.post("v2/location/positionRecord/insert", "userId=" + uid
                + "&postCode=320200&city=Wuxi&latitude=31.49&longitude=120.31", UserConfig.getInstance().getToken());
        TripMainActivity again = Screens.open(TripMainActivity.class, next);
        ViewPager pages = again.findViewById(R.id.viewpager);
        View[] recommended = new View[1];
        Screens.waitUntil("the recommended trip's card",
                () -> (recommended[0] = Screens.rowWithText(pages, "创建旅程，将回忆保留")) != null);
        assertEquals("Suzhou", ((TextView) recommended[0].findViewById(R.id.text_from_place)).getText().toString());
        assertEquals("Wuxi", ((TextView) recommended[0].findViewById(R.id.text_to_place)).getText().toString());
        assertNull(recommended[0].findViewById(R.id.text_total_distance));
        Screens.click(recommended[0].findViewById(R.id.btn_create_tip));
        TripCreateActivity create = Screens.open(TripCreateActivity.class, Screens.nextStarted(again));
        RecyclerView footprints = create.findViewById(R.id.recyclerview_trip_footprint);
        Screens.waitUntil("the footprints", () -> footprints.getChildCount() == 5);
        ((EditText) create.findViewById(R.id.edit_theme)).setText("Lake trip");
        Screens.click(create.findViewById(R.id.btn_next_action));
        assertEquals(TripDetailActivity.class.getName(), Screens.nextStarted(create).getComponent().getClassName());
        JSONArray saved = TestUsers.post("v2/trip/getMyTripList", "userId=" + uid, UserConfig.getInstance().getToken())
                .getJSONArray("result");
        assertEquals(2, saved.size());
        assertEquals("Lake trip", saved.getJSONObject(0).getString("title"));
        assertEquals("of Suzhou and Wuxi", 2, saved.getJSONObject(0).getIntValue("travelCount"));
    }
}
