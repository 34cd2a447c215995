package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.airport.AirPlaneStateActivity;
import com.evbevio.cyrivel.activity.page2.airport.AirportActivity;
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneActivity;
import com.evbevio.cyrivel.activity.page2.airport.airPlaneList.AirPlaneListActivity;
import com.evbevio.cyrivel.activity.page2.airport.city.AirPlaneCityChooseActivity;
import com.evbevio.cyrivel.activity.page2.airport.dynamic.AirPlaneDynamicActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.AirLineFriend;
import com.evbevio.cyrivel.model.AirPlaneDynamic;
import com.evbevio.cyrivel.model.HitoryRecord;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Job 14: from the Discover tab a traveller on no flight picks the destination city and, from the
 * departure airport nearest the phone's fix, a flight; the flight's page lists a fellow rider,
 * whose card shows the state the rider set; on the traveller's own card a face and a state are
 * picked and saved; the flight history lists the flight with that rider. On the flight list the
 * destination can be changed. Clearing her info, the traveller leaves the flight.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {

    @Test
    public void pickCityAndFlightThenSeeFellowRidersState() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the app's one Application, as a phone has it: the shared ApplicationLike keeps the first test's, whose screen
        // (another test's qualifiers) the arc's radii would be measured on
        ReflectionHelpers.setStaticField(ApplicationLike.class, "appContext", new ApplicationLike(RuntimeEnvironment.getApplication()));
        TestUsers.signIn(context, "13700000001", "Bo");
        String token = UserConfig.getInstance().getToken();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 86400000L));
        // a flight as the operators store it, with its departure airport's position
        long flight = TestUsers.post("v2/flight/addFlight", "flightName=Air&flightNum=K14&fromCity=Kashi14&toCity=Lasa14"
                + "&flightStartTime=" + day + " 08:30:00&flightEndTime=" + day + " 12:00:00&latitude=39.5&longitude=75.9",
                token).getJSONObject("result").getLongValue("id");
        TestUsers.post("v2/flight/selectFlight", "id=" + flight + "&type=0", token);
        // and one to another city today, the day the list asks for once its cities are set
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        TestUsers.post("v2/flight/addFlight", "flightName=Air&flightNum=K15&fromCity=Kashi14&toCity=Hetian14"
                + "&flightStartTime=" + today + " 23:30:00&flightEndTime=" + today + " 23:50:00&latitude=39.5&longitude=75.9", token);
        TestUsers.post("v2/flight/addFlight", "flightName=Air&flightNum=K16&fromCity=Kashi14&toCity=Hetian14"
                + "&flightStartTime=" + day + " 09:00:00&flightEndTime=" + day + " 10:00:00&latitude=39.5&longitude=75.9", token);
        TestUsers.post("v2/flight/updateFlightUserStatus", "flightId=" + flight + "&status=Window seat&expression=", token);
        TestUsers.signIn(context, "13700000002", "Ann");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_flight).performClick();
        Intent next = Discover.await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(AirportActivity.class.getName(), next.getComponent().getClassName());

        Activity airport = Robolectric.buildActivity(AirportActivity.class, next).setup().get();
        airport.findViewById(R.id.btn_city).performClick();
        Intent choose = shadowOf(airport).getNextStartedActivity();
        FragmentActivity chooser = Robolectric.buildActivity(AirPlaneCityChooseActivity.class, choose).setup().get();
        ListView cities = (ListView) chooser.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        Discover.await(() -> clickable(row(cities, "Lasa14"))).performClick();
        shadowOf(airport).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        Intent flights = shadowOf(airport).getNextStartedActivity();
        AirPlaneListActivity list = Robolectric.buildActivity(AirPlaneListActivity.class, flights).setup().get();
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.6);
        fix.setLongitude(76.0);
        list.locationResult(fix, "");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        View row = Discover.await(() -> row(rows, "AirK14"));
        assertEquals("Kashi14", ((TextView) list.findViewById(R.id.txt_from)).getText().toString());
        assertEquals("1人", ((TextView) row.findViewById(R.id.air_friend_count)).getText().toString());
        row.performClick();

        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(AirPlaneActivity.class.getName(), page.getComponent().getClassName());
        FragmentActivity plane = Robolectric.buildActivity(AirPlaneActivity.class, page).setup().get();
        ListView riders = (ListView) plane.findViewById(R.id.recyclerView);
        Discover.await(() -> riders.getAdapter() != null && riders.getAdapter().getCount() == 2 ? "" : null);
        // each rider's row, drawn on the arc as the phone draws a row, lies on the screen
        for (int i = 0; i < 2; i++) {
            assertTrue(drawnInPlace(Discover.laidOut(riders).getChildAt(i)));
        }
        Discover.laidOut(riders).getChildAt(1).performClick();
        Intent card = Discover.await(() -> shadowOf(plane).getNextStartedActivity());
        assertEquals(AirPlaneStateActivity.class.getName(), card.getComponent().getClassName());
        Activity state = Robolectric.buildActivity(AirPlaneStateActivity.class, card).setup().get();
        assertEquals("Window seat", ((TextView) state.findViewById(R.id.content)).getText().toString());
        assertEquals("他和你同一航班", ((TextView) state.findViewById(R.id.relation)).getText().toString());
        assertEquals("Bo", ((TextView) state.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(18, state.findViewById(R.id.sex).getHeight());      // the sex mark at its named size (icon_male_18x18)

        Discover.laidOut(riders).getChildAt(0).performClick();
        Activity own = Robolectric.buildActivity(AirPlaneStateActivity.class,
                Discover.await(() -> shadowOf(plane).getNextStartedActivity())).setup().get();
        // Ann has set no state yet: her card shows none
        assertEquals("", ((TextView) own.findViewById(R.id.content)).getText().toString());
        own.findViewById(R.id.background).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        Discover.laidOut((RecyclerView) edit.findViewById(R.id.recyclerView2)).getChildAt(0).performClick();
        ((EditText) edit.findViewById(R.id.content)).setText("Boarding");
        edit.findViewById(R.id.ok).performClick();
        Discover.await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        assertEquals("Boarding", ((TextView) own.findViewById(R.id.content)).getText().toString());

        // the flight history: this flight, with its fellow rider
        plane.findViewById(R.id.ib_history).performClick();
        Intent history = Discover.await(() -> shadowOf(plane).getNextStartedActivity());
        Activity log = Robolectric.buildActivity(AirPlaneDynamicActivity.class, history).setup().get();
        ExpandableListView flown = (ExpandableListView) log.findViewById(R.id.listView);
        Discover.await(() -> flown.getExpandableListAdapter().getGroupCount() > 0 ? "" : null);
        assertEquals(day, ((HitoryRecord) flown.getExpandableListAdapter().getGroup(0)).getDay());
        assertEquals("Bo", ((AirPlaneDynamic) flown.getExpandableListAdapter().getChild(0, 0)).getNickName());

        // back on the flight list, the destination is changed there: its flights are listed
        TestUsers.tap(list.findViewById(R.id.txt_to));
        Intent to = shadowOf(list).getNextStartedActivity();
        assertEquals(AirPlaneCityChooseActivity.class.getName(), to.getComponent().getClassName());
        FragmentActivity toChooser = Robolectric.buildActivity(AirPlaneCityChooseActivity.class, to).setup().get();
        ListView toCities = (ListView) toChooser.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
        Discover.await(() -> clickable(row(toCities, "Hetian14"))).performClick();
        shadowOf(list).receiveResult(to, Activity.RESULT_OK, shadowOf(toChooser).getResultIntent());
        assertEquals("Hetian14", ((TextView) list.findViewById(R.id.txt_to)).getText().toString());
        assertNotNull(Discover.await(() -> row(rows, "AirK15")));
        // its calendar picks tomorrow: tomorrow's flight there is listed instead; reopened, its exit closes it
        TestUsers.tap(list.findViewById(R.id.btn_calendar));
        MaterialCalendarView calendar = (MaterialCalendarView) list.findViewById(R.id.calendarView);
        CalendarDay tomorrow = CalendarDay.from(new Date(System.currentTimeMillis() + 86400000L));
        if (tomorrow.getMonth() != calendar.getCurrentDate().getMonth()) {
            calendar.goToNext();
        }
        TestUsers.tap(Discover.await(() -> dayOf(calendar, tomorrow)));
        assertNotNull(Discover.await(() -> row(rows, "AirK15") == null ? row(rows, "AirK16") : null));
        assertFalse(calendar.isShown());
        TestUsers.tap(list.findViewById(R.id.btn_calendar));
        TestUsers.tap(list.findViewById(R.id.exit));
        assertFalse(calendar.isShown());

        // Ann clears her info on her card: she leaves the flight, and Bo's history lists it without her
        TestUsers.tap(own.findViewById(R.id.button));
        Discover.laidOut((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_cloud_album_menu))
                .getChildAt(0).findViewById(R.id.tv_adapter_bottom_menu_list).performClick();
        Discover.await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()) ? "" : null);
        TestUsers.signIn(context, "13700000001", "Bo");
        ExpandableListView bos = (ExpandableListView) Robolectric.buildActivity(AirPlaneDynamicActivity.class, history)
                .setup().get().findViewById(R.id.listView);
        Discover.await(() -> bos.getExpandableListAdapter().getGroupCount() > 0 ? "" : null);
        assertEquals(0, bos.getExpandableListAdapter().getChildrenCount(0));
    }

    /** At a phone's size the flight page shows its title row, filter and history on it, and under it the riders' rows;
     *  its filter, women on the same flight with OK, lists only them (and the user's own row); Cancel leaves the list. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")
    public void flightPageShowsRidersUnderItsTitleRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001701", "Cy");
        String token = UserConfig.getInstance().getToken();
        long flight = flightTomorrow("K17", token);
        TestUsers.signIn(context, "13700001703", "Eve");
        TestUsers.post("userInfo/updateUserInfo", "sex=F", UserConfig.getInstance().getToken());
        TestUsers.post("v2/flight/selectFlight", "id=" + flight + "&type=0", UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13700001704", "Fay");
        TestUsers.post("userInfo/updateUserInfo", "sex=F", UserConfig.getInstance().getToken());
        flightTomorrow("J17", UserConfig.getInstance().getToken());     // another flight to the same city
        TestUsers.signIn(context, "13700001702", "Di");
        TestUsers.post("v2/flight/selectFlight", "id=" + flight + "&type=0", UserConfig.getInstance().getToken());
        FragmentActivity plane = Robolectric.buildActivity(AirPlaneActivity.class,
                new Intent(context, AirPlaneActivity.class).putExtra("FLIGHT_ID", String.valueOf(flight))).setup().get();
        ListView riders = (ListView) plane.findViewById(R.id.recyclerView);
        Discover.await(() -> riders.getAdapter() != null && riders.getAdapter().getCount() == 4 ? "" : null);
        View window = plane.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Rect filter = new Rect(), history = new Rect(), rider = new Rect();
        assertTrue(plane.findViewById(R.id.ib_filter).getGlobalVisibleRect(filter)
                && plane.findViewById(R.id.ib_history).getGlobalVisibleRect(history) && filter.top == history.top);
        for (int i = 0; i < 2; i++) {
            View r = riders.getChildAt(i);
            assertTrue(r.getGlobalVisibleRect(rider) && rider.width() == 480 && rider.height() == r.getHeight()
                    && r.getHeight() > 0 && rider.top >= filter.bottom);
            assertEquals(12, r.findViewById(R.id.sex).getHeight());      // the sex mark at its named size (male_12x12), not 48
        }

        TestUsers.tap(plane.findViewById(R.id.ib_filter));
        Dialog choice = ShadowDialog.getLatestDialog();
        TestUsers.tap(choice.findViewById(R.id.rb_female));
        TestUsers.tap(((RecyclerView) choice.findViewById(R.id.recyclerView)).getChildAt(1));    // 同航班
        TestUsers.tap(choice.findViewById(R.id.btn_ok));
        assertEquals("Di Eve", Discover.await(() -> riders.getAdapter().getCount() == 2 ? names(riders) : null));
        TestUsers.tap(plane.findViewById(R.id.ib_filter));
        Dialog again = ShadowDialog.getLatestDialog();
        TestUsers.tap(again.findViewById(R.id.rb_male));
        TestUsers.tap(again.findViewById(R.id.btn_cancel));
        Discover.idle(1000);
        assertFalse(again.isShowing());
        assertEquals("Di Eve", names(riders));
    }

    /** Pulled to refresh before any fix and with no cities set, the flight list asks nothing and stops its spinner. */
    @Test
    public void refreshBeforeAnyFixStopsTheSpinner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001801", "Gil");
        AirPlaneListActivity list = Robolectric.buildActivity(AirPlaneListActivity.class,
                new Intent(context, AirPlaneListActivity.class).putExtra("city", "Lasa18")).setup().get();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.findViewById(R.id.refresh_layout);
        refresh.setRefreshing(true);
        list.onRefresh();
        Discover.idle(300);
        assertFalse(refresh.isRefreshing());
        assertFalse(SimpleHUD.isShowing());
    }

    private static String names(ListView riders) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < riders.getAdapter().getCount(); i++) {
            names.append(i > 0 ? " " : "").append(((AirLineFriend) riders.getAdapter().getItem(i)).getNickName());
        }
        return names.toString();
    }

    /** A flight from Kashi to Lasa (cities named with its number's digits) leaving tomorrow at 08:30, as the operators
     *  store it, and chosen by the user whose token is given; its id. */
    public static long flightTomorrow(String number, String token) throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + 86400000L));
        String digits = number.substring(1);
        long flight = TestUsers.post("v2/flight/addFlight", "flightName=Air&flightNum=" + number + "&fromCity=Kashi" + digits
                + "&toCity=Lasa" + digits + "&flightStartTime=" + day + " 08:30:00&flightEndTime=" + day
                + " 12:00:00&latitude=39.5&longitude=75.9", token).getJSONObject("result").getLongValue("id");
        TestUsers.post("v2/flight/selectFlight", "id=" + flight + "&type=0", token);
        return flight;
    }

    /** Do the views a rider's row shows lie on the screen, where the row draws them on its arc? */
    private static boolean drawnInPlace(View row) {
        Matrix[] shift = new Matrix[1];
        row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void concat(Matrix matrix) {
                // the row's own shift comes first, then those of its images
                if (shift[0] == null) {
                    shift[0] = new Matrix(matrix);
                }
                super.concat(matrix);
            }
        });
        float[] by = new float[9];
        shift[0].getValues(by);
        int screen = row.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View v = ((ViewGroup) row).getChildAt(i);
            if (v.getVisibility() == View.VISIBLE
                    && (v.getLeft() + by[Matrix.MTRANS_X] < 0 || v.getRight() + by[Matrix.MTRANS_X] > screen)) {
                return false;
            }
        }
        return true;
    }

    /** The shown day view of a month calendar for that day, or null. */
    private static View dayOf(View v, CalendarDay day) {
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View d = dayOf(((ViewGroup) v).getChildAt(i), day);
                if (d != null) {
                    return d;
                }
            }
        }
        Rect seen = new Rect();
        return v.getClass().getSimpleName().equals("DayView") && v.isShown() && v.getGlobalVisibleRect(seen)
                && day.equals(ReflectionHelpers.callInstanceMethod(v, "getDate")) ? v : null;
    }

    /** The row of a list showing text, or null. */
    private static View row(ViewGroup list, String text) {
        Discover.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString().contains(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View clickable(View v) {
        if (v == null || v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
