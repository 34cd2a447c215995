package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.brush.CajianActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 16: from the Discover tab, a traveller who passed near another sees that one's card with meet count and
 * distance, and greets them naming where they met; tapping the meet count shows their meetings day by day. One who
 * clears the meetings is met no more.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")     // a phone's screen
    public void passingNearAnotherShowsTheirCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000031", "Fay");
        TestUsers.post("v2/location/shoulders/queryShouldersMain", "lat=30.5000&lon=114.3000&pageSize=5",
                UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13700000032", "Gil");
        // the last position, as the app keeps it
        UserConfig.getInstance().setLatitude("30.5045");
        UserConfig.getInstance().setLongitude("114.3000");
        UserConfig.getInstance().setCurrentAddress("East Lake");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_miss).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CajianActivity.class.getName(), next.getComponent().getClassName());
        CajianActivity brush = Robolectric.buildActivity(CajianActivity.class, next).setup().get();
        brush.locationResult(new AMapLocation("gps"), "");
        ViewPager cards = (ViewPager) brush.findViewById(R.id.viewpager);
        View card = Discover.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 1
                ? cards.findViewById(R.id.card_detail).getRootView() : null);
        assertEquals("Fay", ((TextView) card.findViewById(R.id.text_nickname)).getText().toString());
        assertEquals("相遇了1次", ((TextView) card.findViewById(R.id.card_detail)).getText().toString());
        assertEquals("距离0.5km", ((TextView) card.findViewById(R.id.card_distance)).getText().toString());
        // drawn on the card, in the pager's room
        for (int text : new int[] {R.id.text_nickname, R.id.card_distance, R.id.card_detail, R.id.tv_say_hi}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            assertTrue(card.findViewById(text).getGlobalVisibleRect(seen) && seen.height() == card.findViewById(text).getHeight());
        }

        // the greeting names where they passed each other
        card.findViewById(R.id.tv_say_hi).performClick();
        Intent hi = Discover.await(() -> shadowOf(brush).getNextStartedActivity());
        assertEquals(StrangerChatActivity.class.getName(), hi.getComponent().getClassName());
        assertTrue(hi.getStringExtra("autoSendMessage").contains("我们曾在“East Lake”擦肩而过"));

        // Gil clears his meetings and leaves: Fay, looking again, meets no one
        brush.findViewById(R.id.tv_sure).performClick();
        Discover.laidOut((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rv_dialog_cloud_album_menu))
                .getChildAt(0).findViewById(R.id.tv_adapter_bottom_menu_list).performClick();
        Discover.await(() -> cards.getVisibility() == View.GONE ? "" : null);
        TestUsers.signIn(context, "13700000031", "Fay");
        CajianActivity again = Robolectric.buildActivity(CajianActivity.class, next).setup().get();
        again.locationResult(new AMapLocation("gps"), "");
        ViewPager none = (ViewPager) again.findViewById(R.id.viewpager);
        Discover.await(() -> none.getAdapter() != null ? "" : null);
        assertEquals(1, none.getAdapter().getCount());     // the fingerprint card alone
    }

    @Test
    public void meetCountOpensTheMeetings() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000033", "Hob");
        String hob = UserConfig.getInstance().getToken();
        TestUsers.post("v2/location/shoulders/queryShouldersMain", "lat=41.0000&lon=120.0000&currentAddress=Old+Bridge&pageSize=5", hob);
        TestUsers.post("v2/location/shoulders/queryShouldersMain", "lat=41.0010&lon=120.0000&currentAddress=Night+Market&pageSize=5", hob);
        TestUsers.signIn(context, "13700000034", "Ivy");
        UserConfig.getInstance().setLatitude("41.0040");
        UserConfig.getInstance().setLongitude("120.0000");
        UserConfig.getInstance().setCurrentAddress("North Gate");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_miss).performClick();
        CajianActivity brush = Robolectric.buildActivity(CajianActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        brush.locationResult(new AMapLocation("gps"), "");
        ViewPager cards = (ViewPager) brush.findViewById(R.id.viewpager);
        TextView met = Discover.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 1
                ? (TextView) cards.findViewById(R.id.card_detail) : null);
        assertEquals("相遇了2次", met.getText().toString());

        // tapped, the count opens their meetings: both today, the last at Hob's second place
        met.performClick();
        RecyclerView days = Discover.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.id_recyclview_cajian_history) : null);
        assertEquals(1, days.getAdapter().getItemCount());
        View day = Discover.await(() -> Discover.laidOut(days).getChildAt(0));
        assertEquals("当天相遇2次，最后一次相遇地：", ((TextView) day.findViewById(R.id.id_txt_cajian_history_content)).getText().toString());
        assertEquals("Night Market", ((TextView) day.findViewById(R.id.id_txt_cajian_history_location)).getText().toString());
    }
}
