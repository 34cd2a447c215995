package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.removed.destination.DestinationFriendActivity;
import com.evbevio.cyrivel.activity.removed.destination.DestinationListActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.CityTripListActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.WantGoPeopleActivity;
import com.evbevio.cyrivel.activity.removed.mytrip.UserTravelDetailActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.Dynamic_info;
import com.evbevio.cyrivel.model.UserInfoVO;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 20: the Discover tab's destination card (once the tab's card states have loaded) lists the
 * traveller's destinations; a destination's page shows another traveller going there, and ranks those going. The city
 * page (opened from a trip's page) counts who wants to go and shows their card, the city's trips, invites and albums;
 * its invites' "more" lists the city's invites.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationTest {

    @Test
    public void destinationCardShowsTravelFriendsGoingThere() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String deeId = TestUsers.signIn(context, "13700000021", "Dee");
        TestUsers.post("v2/destination/insertMyDestination", "postCode=852000", UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13700000022", "Eve");
        TestUsers.post("v2/destination/insertMyDestination", "postCode=852000", UserConfig.getInstance().getToken());
        TestUsers.post("v2/usergreate/insertUserGreate", "toUserId=" + deeId, UserConfig.getInstance().getToken());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        android.view.View card = host.findViewById(R.id.rrl_target_layout);
        Discover.await(() -> card.hasOnClickListeners() ? "" : null);
        // the card shows the face of the other traveller going there
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.iv_group_face_1).getVisibility());
        assertEquals(android.view.View.GONE, host.findViewById(R.id.iv_group_face_2).getVisibility());
        card.performClick();
        Intent next = Discover.await(() -> shadowOf(host).getNextStartedActivity());
        assertEquals(DestinationListActivity.class.getName(), next.getComponent().getClassName());

        Activity cities = Robolectric.buildActivity(DestinationListActivity.class, next).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.smlv_desitination_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(Discover.laidOut(list).getChildAt(0), 0, 0);
        Intent page = shadowOf(cities).getNextStartedActivity();
        assertEquals(DestinationFriendActivity.class.getName(), page.getComponent().getClassName());

        Activity friends = Robolectric.buildActivity(DestinationFriendActivity.class, page).setup().get();
        ListView people = (ListView) friends.findViewById(R.id.lv_activity_destination_friend);
        UserInfoVO.UserList dee = Discover.await(() -> {
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (people.getAdapter().getItem(i) instanceof UserInfoVO.UserList) {
                    return (UserInfoVO.UserList) people.getAdapter().getItem(i);
                }
            }
            return null;
        });
        assertEquals("Dee", dee.getNickName());
        // Dee posted nothing: the row shows no dynamic's title or text
        int rows = 0;
        for (int i = 0; i < Discover.laidOut(people).getChildCount(); i++) {
            android.view.View title = people.getChildAt(i).findViewById(R.id.etv_cyrivel_friend_dynamic_title);
            if (title != null) {
                rows++;
                org.junit.Assert.assertFalse(title.isShown());
                org.junit.Assert.assertFalse(people.getChildAt(i).findViewById(R.id.etv_cyrivel_friend_dynamic_content).isShown());
            }
        }
        assertEquals(1, rows);
        // the city's charm ranking: Dee, liked once, first of the two going there
        RecyclerView charm = (RecyclerView) friends.findViewById(R.id.rv_header_destination_friend_charm);
        Discover.await(() -> charm.getAdapter().getItemCount() == 2 ? "" : null);
        android.view.View first = Discover.laidOut(charm).getChildAt(0);
        assertEquals("Dee", ((TextView) first.findViewById(R.id.etv_destination_friend_name)).getText().toString());
        assertEquals("魅力指数：1", ((TextView) first.findViewById(R.id.tv_destination_friend_num)).getText().toString());
    }

    @Test
    public void cityPageShowsHowManyGoThereAndWho() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000023", "Flo");
        String token = UserConfig.getInstance().getToken();
        // the city as the operators store it
        TestUsers.post("v2/city/addCity", "postCode=853000&areaName=Nyingchi20", token);
        TestUsers.post("v2/destination/insertMyDestination", "postCode=853000", token);
        // a trip going there, an album taken there, an invite published there and an article with a day there
        String trip = TestUsers.post("v2/mytrip/insertMyTrip", "title=Snow+peaks&fromPlace=Nyingchi20&fromPostCode=853000"
                + "&beginDate=2030-03-01&endDate=2030-03-05&toPlaceList="
                + java.net.URLEncoder.encode("[{\"toPlace\":\"Nyingchi20\",\"toPostCode\":\"853000\"}]", "UTF-8"), token)
                .getJSONObject("result").getString("id");
        TestUsers.post("v2/photogreate/insertPhotoGraphic", "photoName=Peach+blossom&photoPlacePostCode=853000&images="
                + java.net.URLEncoder.encode("[\"f1.jpg\"]", "UTF-8"), token);
        TestUsers.post("activity/insertActivity", "topic=Lantern+night&beginTime=2030-02-01+19:00&address=Old+bridge"
                + "&description=Lanterns&payType=1&targetArea=Nyingchi20&postCode=853000", token);
        TestUsers.post("activity/insertActivity", "topic=Glacier+hike&beginTime=2030-03-01+08:00&postCode=853000", token);
        TestUsers.post("activity/insertActivity", "topic=Elsewhere&beginTime=2030-03-01+08:00&postCode=100", token);
        TestUsers.post("v2/travels/addTravels", "backimage=f1.jpg&beginTime=2030-03-01&title=Glacier+days&content="
                + java.net.URLEncoder.encode("[{\"type\":0,\"day\":\"DAY1\",\"postCode\":\"853000\"}]", "UTF-8"), token);
        TestUsers.post("v2/travels/addTravels", "backimage=f1.jpg&beginTime=2030-03-01&title=Harbour+nights&content="
                + java.net.URLEncoder.encode("[{\"type\":0,\"day\":\"DAY1\",\"postCode\":\"350200\"}]", "UTF-8"), token);
        TestUsers.signIn(context, "13700000024", "Gwen");

        // the city page, as the trip's page (opened from the trip's card in the feed) opens it from its destination,
        // which lies within the screen as the page opens and is tapped there
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserTravelDetailActivity.actionStart(host, trip);
        Activity tripPage = Robolectric.buildActivity(UserTravelDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView places = (RecyclerView) tripPage.findViewById(R.id.recyclerview_to_places);
        android.view.View place = Discover.await(() -> places.getChildCount() > 0 ? places.getChildAt(0) : null);
        android.view.View screen = tripPage.getWindow().getDecorView();
        int[] at = new int[2];
        place.getLocationInWindow(at);
        assertTrue(place.isShown() && place.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + place.getWidth() <= screen.getWidth() && at[1] + place.getHeight() <= screen.getHeight());
        TestUsers.tap(place);
        Intent open = shadowOf(tripPage).getNextStartedActivity();
        assertEquals(AttentionCityDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity city = Robolectric.buildActivity(AttentionCityDetailActivity.class, open).setup().get();
        TextView want = (TextView) city.findViewById(R.id.tv_attention_city_want_go);
        Discover.await(() -> want.getText().toString().equals("1人想去") ? "" : null);
        // who wants to go: the list loads (online, no error page)
        shadowOf(city).clearNextStartedActivities();
        want.performClick();
        Activity wanting = Robolectric.buildActivity(WantGoPeopleActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        RecyclerView wanted = (RecyclerView) wanting.findViewById(R.id.activity_people_want_go_recyclerView);
        // (the footer is counted from the start: a row besides it is waited for)
        Discover.await(() -> wanted.getAdapter().getItemCount() > 1 ? "" : null);
        // laid out, the list shows who wants to go (its footer too)
        assertTrue(Discover.find(Discover.laidOut(wanted), TextView.class, "Flo").isShown());
        org.junit.Assert.assertFalse(wanted.findViewById(R.id.tv_tittle_all).isShown());      // (the city list's header)
        assertEquals("Nyingchi20", ((TextView) city.findViewById(R.id.tv_attention_city_name)).getText().toString());
        RecyclerView cards = (RecyclerView) city.findViewById(R.id.rv_city_info);
        // the cards of the trips (view type 1), invites (2), the people going there (3) and the albums (5)
        Discover.await(() -> {
            java.util.Set<Integer> types = new java.util.HashSet<>();
            for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
                types.add(cards.getAdapter().getItemViewType(i));
            }
            return types.containsAll(java.util.Arrays.asList(2, 3, 5)) ? "" : null;
        });
        Discover.await(() -> shown(cards, "Snow peaks"));
        // the trip card is drawn whole in its strip: its status and its owner too
        android.view.View title = shown(cards, "Snow peaks");
        android.view.View tripCard = title;
        while (!(tripCard.getParent() instanceof RecyclerView)) {
            tripCard = (android.view.View) tripCard.getParent();
        }
        android.view.View strip = (android.view.View) tripCard.getParent();
        assertEquals("Flo", ((TextView) tripCard.findViewById(R.id.etv_nickname)).getText().toString());
        for (int id : new int[]{R.id.tv_city_trip_status, R.id.etv_nickname}) {
            android.view.View v = tripCard.findViewById(id);
            android.graphics.Rect r = new android.graphics.Rect();
            v.getDrawingRect(r);
            ((android.view.ViewGroup) strip).offsetDescendantRectToMyCoords(v, r);
            assertTrue(v.isShown() && v.getHeight() > 0 && r.bottom <= strip.getHeight() && r.right <= strip.getWidth());
        }
        // and its five days
        assertTrue(((TextView) tripCard.findViewById(R.id.tv_trip_desc)).getText().toString().contains(" 5天 "));
        Discover.await(() -> shown(cards, "Lantern night"));
        Discover.await(() -> shown(cards, "Peach blossom"));
        Discover.await(() -> shown(cards, "Glacier days"));
        org.junit.Assert.assertNull(shown(cards, "Harbour nights"));
        // the invites card's "more": the city's invite list shows its two invites
        android.view.View card = Discover.await(() -> shown(cards, "Glacier hike"));
        while (card.findViewById(R.id.rl_more) == null) {
            card = (android.view.View) card.getParent();
        }
        shadowOf(city).clearNextStartedActivities();
        card.findViewById(R.id.rl_more).performClick();
        Activity invites = Robolectric.buildActivity(InviteActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        ListView list = (ListView) invites.findViewById(R.id.message_list1);
        assertEquals(java.util.Arrays.asList("Glacier hike", "Lantern night"), Discover.await(() -> {
            java.util.List<String> topics = new java.util.ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof Dynamic_info) {
                    topics.add(((Dynamic_info) list.getAdapter().getItem(i)).getTitle());
                }
            }
            return topics.size() == 2 ? topics : null;
        }));
        // loaded, the list shows no "nothing here" notice
        org.junit.Assert.assertFalse(invites.findViewById(R.id.tv_toast).isShown());
    }

    @Test
    public void cityTripListLoadsItsNextPageFromTheFooter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000025", "Hal");
        String token = UserConfig.getInstance().getToken();
        // one trip more than a page holds
        String to = java.net.URLEncoder.encode("[{\"toPlace\":\"Shigatse25\",\"toPostCode\":\"857025\"}]", "UTF-8");
        for (int i = 0; i < 21; i++) {
            TestUsers.post("v2/mytrip/insertMyTrip", "title=Leg+" + i + "&fromPlace=Shigatse25&fromPostCode=857025"
                    + "&beginDate=2030-05-01&endDate=2030-05-02&toPlaceList=" + to, token);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CityTripListActivity.actionStart(host, "857025", "Shigatse25", false);
        CityTripListActivity trips = Robolectric.buildActivity(CityTripListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) trips.findViewById(R.id.rv_activity_trip_list);
        int first = Discover.await(() -> list.getAdapter().getItemCount() > 1 ? list.getAdapter().getItemCount() : null);
        // the first page loaded, a tap on the footer brings the last trip
        trips.onFootClickListener();
        Discover.await(() -> list.getAdapter().getItemCount() == first + 1 ? "" : null);
    }

    @Test
    public void cityInvitesPulledALittleHideTheirMorePanelAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000026", "Ivy");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/city/addCity", "postCode=859026&areaName=Ngari26", token);
        // two invites there: the invites' strip can be pulled
        TestUsers.post("activity/insertActivity", "topic=Star+camp&beginTime=2030-04-01+20:00&postCode=859026", token);
        TestUsers.post("activity/insertActivity", "topic=Lake+walk&beginTime=2030-04-02+08:00&postCode=859026", token);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttentionCityDetailActivity.actionStart(host, "859026");
        Activity city = Robolectric.buildActivity(AttentionCityDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView cards = (RecyclerView) city.findViewById(R.id.rv_city_info);
        android.view.View card = Discover.await(() -> shown(cards, "Star camp"));
        while (card.findViewById(R.id.plf_invite_refresh) == null) {
            card = (android.view.View) card.getParent();
        }
        PullLeftToRefreshLayout strip = (PullLeftToRefreshLayout) card.findViewById(R.id.plf_invite_refresh);
        RecyclerView invites = (RecyclerView) strip.findViewById(R.id.rv_city_invite);
        android.view.View more = strip.getChildAt(1);
        invites.scrollBy(10000, 0);
        // at the strip's end, pulled left less than the panel's width, it shows the panel; let go, it hides it again
        float y = strip.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 360, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 320, y, 0));
        assertEquals(android.view.View.VISIBLE, more.getVisibility());
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 320, y, 0));
        Discover.idle(500);
        assertEquals(android.view.View.INVISIBLE, more.getVisibility());
    }

    /** The text shown on one of the cards (each scrolled to in turn), or null. */
    private static android.view.View shown(RecyclerView cards, String text) {
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            android.view.View v = Discover.find(Discover.laidOut(cards), TextView.class, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
