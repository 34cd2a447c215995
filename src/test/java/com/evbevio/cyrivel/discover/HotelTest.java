package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.airport.dynamic.AirPlaneDynamicActivity;
import com.evbevio.cyrivel.activity.page2.hotel.HotelMainActivity;
import com.evbevio.cyrivel.activity.page2.hotel.HotelStatusActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.AirPlaneDynamic;
import com.evbevio.cyrivel.model.HitoryRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 15: from the Discover tab a traveller with no hotel state picks the hotel (the chooser's
 * map and AMap's POI search can't run here: its answer is handed back as it would be), sends a
 * state, and the hotel's page lists the traveller first and another guest with that guest's state; the hotel
 * history lists the hotel with that guest.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

    @Test
    public void chooseHotelSendStateThenSeeGuests() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000011", "Hal");
        TestUsers.post("v2/hotel/insertHotelUserState", "hotelCode=H15&hotelName=Inn15&msgContent=Anyone up&msgEmoji=",
                UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13700000012", "Ivy");
        ApplicationLike.currentCountry = "";      // the fix handed below names no country: the empty layer shows

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_talk).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HotelStatusActivity.class.getName(), next.getComponent().getClassName());
        HotelStatusActivity status = Robolectric.buildActivity(HotelStatusActivity.class, next).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        status.locationResult(fix, "");
        Discover.idle(1000);

        PoiItem inn = new PoiItem("H15", new LatLonPoint(39.9, 116.4), "Inn15", "");
        shadowOf(status).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("data", inn));
        assertEquals("Inn15", ((TextView) status.findViewById(R.id.hotel_map_item)).getText().toString());
        TestUsers.allowTaps();
        status.findViewById(R.id.status).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.content)).setText("Night owl");
        edit.findViewById(R.id.ok).performClick();
        TestUsers.allowTaps();
        status.findViewById(R.id.send).performClick();
        Discover.await(() -> TestUsers.post("v2/hotel/queryLocalUserHotelInfo", "", UserConfig.getInstance().getToken())
                .getJSONObject("result").getLongValue("id") != 0 ? "" : null);

        TestUsers.allowTaps();
        status.findViewById(R.id.fl_icons).performClick();
        Intent guests = Discover.await(() -> shadowOf(status).getNextStartedActivity());
        assertEquals(HotelMainActivity.class.getName(), guests.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(HotelMainActivity.class, guests).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        Discover.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 ? "" : null);
        Discover.laidOut(list);
        assertEquals("Night owl", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        assertEquals("Hal", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("Anyone up", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());

        // the hotel history: this hotel, with the other guest and her state
        main.findViewById(R.id.ib_history).performClick();
        Activity log = Robolectric.buildActivity(AirPlaneDynamicActivity.class,
                Discover.await(() -> shadowOf(main).getNextStartedActivity())).setup().get();
        ExpandableListView stays = (ExpandableListView) log.findViewById(R.id.listView);
        Discover.await(() -> stays.getExpandableListAdapter().getGroupCount() > 0 ? "" : null);
        assertEquals("Inn15", ((HitoryRecord) stays.getExpandableListAdapter().getGroup(0)).getName());
        AirPlaneDynamic hal = (AirPlaneDynamic) stays.getExpandableListAdapter().getChild(0, 0);
        assertEquals("Hal", hal.getNickName());
        assertEquals("Anyone up", hal.getDescr());
    }
}
