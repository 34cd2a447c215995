package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.StandIns;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.found.FoundFragment;
import com.evbevio.cyrivel.activity.page2.land.CoinRecordActivity;
import com.evbevio.cyrivel.activity.page2.land.DugLandActivity;
import com.evbevio.cyrivel.activity.page2.land.FriendListActivity;
import com.evbevio.cyrivel.activity.page2.land.LandGameResultActivity;
import com.evbevio.cyrivel.activity.page2.land.LandInfoActivity;
import com.evbevio.cyrivel.activity.page2.land.LandMainActivity;
import com.evbevio.cyrivel.activity.page2.land.TouristActivity;
import com.evbevio.cyrivel.activity.page2.land.UpdateLandNameActivity;
import com.evbevio.cyrivel.activity.page2.visitHere.MyRegionRecordActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CoinRecordDB;
import com.evbevio.cyrivel.model.Friend;
import com.evbevio.cyrivel.model.Sign;
import com.evbevio.cyrivel.model.TouristDB;
import com.evbevio.cyrivel.model.UserTerritory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: from the Discover tab a player grabs the land where the phone is (the result screen
 * congratulates the new lord); grabbing it again opens the player's land; another player finds it
 * taken and is listed among the land's visitors. A second land: both are listed as the player's;
 * hours later they yield coins, shown in the coin record, and coins given to a friend in chat move. A player's
 * browsing record lists the lands the player came to; the invite list offers the friends who hold no land. A land's
 * page collects its coins and renames it; a richer player challenging a lord takes the land; a trap dug is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class LandTest {

    @Test
    public void grabFreeLandThenOwnLandThenTakenForOthers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String kaiId = TestUsers.signIn(context, "13700000052", "Kai");
        String kai = UserConfig.getInstance().getToken();
        TestUsers.signIn(context, "13700000051", "Jo");
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_game).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LandMainActivity.class.getName(), next.getComponent().getClassName());
        LandMainActivity land = Robolectric.buildActivity(LandMainActivity.class, next).setup().get();
        TextView coins = (TextView) land.findViewById(R.id.coin_count);
        Discover.await(() -> coins.getText().toString().equals("0") ? "" : null);

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(25.0400);
        fix.setLongitude(102.7100);
        fix.setAddress("Cuihu Park 18");
        land.findViewById(R.id.button_rob).performClick();
        land.locationResult(fix, "");
        Intent result = Discover.await(() -> shadowOf(land).getNextStartedActivity());
        assertEquals(LandGameResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(10000, result.getIntExtra("game_result", 0));
        UserTerritory mine = (UserTerritory) result.getSerializableExtra("UserTerritory");
        assertEquals("Cuihu Park 18", mine.getTerritoryName());
        Activity won = Robolectric.buildActivity(LandGameResultActivity.class, result).setup().get();
        Discover.idle(500);
        assertEquals("恭喜你", ((TextView) won.findViewById(R.id.game_title)).getText().toString());
        // the same result, covered by another screen as it opens, is shown when the player comes back
        ActivityController<LandGameResultActivity> covered = Robolectric.buildActivity(LandGameResultActivity.class, result).setup().pause();
        Discover.idle(500);
        covered.resume();
        assertEquals("恭喜你", ((TextView) covered.get().findViewById(R.id.game_title)).getText().toString());

        land.findViewById(R.id.button_rob).performClick();
        land.locationResult(fix, "");
        Intent own = Discover.await(() -> shadowOf(land).getNextStartedActivity());
        assertEquals(LandInfoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(String.valueOf(mine.getId()), own.getStringExtra("landId"));

        // another player comes to it: it is taken, and he is listed among its visitors
        assertEquals(9998, TestUsers.post("landgrabordigtrap/landGrab", "latitude=25.0402&longitude=102.7101", kai)
                .getIntValue("resultCode"));
        Activity visitors = Robolectric.buildActivity(TouristActivity.class, new Intent(context, TouristActivity.class)
                .putExtra("id", String.valueOf(mine.getId())).putExtra("name", "子民")).setup().get();
        ListView list = (ListView) visitors.findViewById(R.id.listview);
        // the list's header and footer count among its rows before the visitors answer
        Discover.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() ? "" : null);
        assertEquals("Kai", ((TouristDB) list.getAdapter().getItem(list.getHeaderViewsCount())).getNickName());

        // a second land elsewhere: both are listed as the player's lands
        fix.setLatitude(25.0500);
        fix.setLongitude(102.7200);
        fix.setAddress("Dianchi Shore 3");
        land.findViewById(R.id.button_rob).performClick();
        land.locationResult(fix, "");
        assertEquals(10000, Discover.await(() -> shadowOf(land).getNextStartedActivity()).getIntExtra("game_result", 0));
        land.findViewById(R.id.my_land).performClick();
        Activity record = Robolectric.buildActivity(MyRegionRecordActivity.class, shadowOf(land).getNextStartedActivity()).setup().get();
        ListView lands = (ListView) record.findViewById(R.id.listview);
        Discover.await(() -> lands.getAdapter() != null && lands.getAdapter().getCount() > 2 ? "" : null);
        assertEquals("Dianchi Shore 3", ((UserTerritory) lands.getAdapter().getItem(0)).getTerritoryName());
        assertEquals("Cuihu Park 18", ((UserTerritory) lands.getAdapter().getItem(1)).getTerritoryName());
        org.junit.Assert.assertFalse(((android.view.View) lands.getParent()).findViewById(R.id.empty_tv).isShown());

        // three hours on, the two lands yield six coins, which the coin record shows
        StandIns.landTimePasses(3 * 3600000L);
        land.findViewById(R.id.collect_coin).performClick();
        Discover.await(() -> coins.getText().toString().equals("6") ? "" : null);
        land.findViewById(R.id.coin_record).performClick();
        Activity coinRecord = Robolectric.buildActivity(CoinRecordActivity.class, shadowOf(land).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) coinRecord.findViewById(R.id.listview);
        Discover.await(() -> rows.getAdapter().getCount() > 0 ? "" : null);
        assertEquals("领地产出6金币", ((CoinRecordDB) rows.getAdapter().getItem(0)).getContent());

        // two of them given to Kai from the chat's extras: they leave Jo's balance for Kai's
        TestUsers.allowTaps();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(context, ChatActivity.class)
                .putExtra("friendjid", kaiId).putExtra("friendname", "Kai")).setup().get();
        Discover.idle(1000);
        GridView extras = (GridView) chat.findViewById(R.id.chat_add_container);
        extras.performItemClick(null, 4, 4);
        Dialog gift = ShadowDialog.getLatestDialog();
        // the dialog asks for the balance as it opens; giving waits for it
        Discover.await(() -> (long) ReflectionHelpers.getField(chat, "myCoinCount") == 6 ? "" : null);
        ((EditText) gift.findViewById(R.id.content)).setText("2");
        gift.findViewById(R.id.button).performClick();
        Discover.await(() -> TestUsers.post("landgrabordigtrap/myCoins", "", kai).getJSONObject("result")
                .getIntValue("coins") == 2 ? "" : null);
        Activity after = Robolectric.buildActivity(CoinRecordActivity.class, new Intent(context, CoinRecordActivity.class)).setup().get();
        ListView now = (ListView) after.findViewById(R.id.listview);
        Discover.await(() -> now.getAdapter().getCount() > 1 ? "" : null);
        assertEquals("赠送Kai2金币", ((CoinRecordDB) now.getAdapter().getItem(0)).getContent());
        assertEquals("4", ((TextView) Discover.laidOut(now).getChildAt(0).findViewById(R.id.coin)).getText().toString());

        // two hours on, the first land's page collects its own two coins, then renames it (once)
        StandIns.landTimePasses(2 * 3600000L);
        Activity info = Robolectric.buildActivity(LandInfoActivity.class, own).setup().get();
        TextView waiting = Discover.await(() -> (TextView) info.findViewById(R.id.coin_count));
        assertEquals("2", waiting.getText().toString());
        info.findViewById(R.id.collect_btn).performClick();
        Discover.await(() -> waiting.getText().toString().equals("0") ? "" : null);
        ListView log = (ListView) Robolectric.buildActivity(CoinRecordActivity.class, new Intent(context, CoinRecordActivity.class))
                .setup().get().findViewById(R.id.listview);
        Discover.await(() -> log.getAdapter().getCount() > 2 ? "" : null);
        assertEquals("领地产出2金币", ((CoinRecordDB) log.getAdapter().getItem(0)).getContent());
        info.findViewById(R.id.land_name).performClick();
        Activity rename = Robolectric.buildActivity(UpdateLandNameActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) rename.findViewById(R.id.content)).setText("Lake Hut");
        rename.findViewById(R.id.title_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Discover.await(() -> rename.isFinishing() ? "" : null);
        land.findViewById(R.id.my_land).performClick();
        ListView renamed = (ListView) Robolectric.buildActivity(MyRegionRecordActivity.class, shadowOf(land).getNextStartedActivity())
                .setup().get().findViewById(R.id.listview);
        Discover.await(() -> renamed.getAdapter() != null && renamed.getAdapter().getCount() > 2 ? "" : null);
        assertEquals("Lake Hut", ((UserTerritory) renamed.getAdapter().getItem(1)).getTerritoryName());
    }

    @Test
    public void visitedLandsThenFriendsWithoutLandToInvite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String piaId = TestUsers.signIn(context, "13700000053", "Pia");
        String pia = UserConfig.getInstance().getToken();
        TestUsers.post("landgrabordigtrap/landGrab", "latitude=26.5000&longitude=103.5000&address=Stone+Forest+5", pia);
        String quinId = TestUsers.signIn(context, "13700000054", "Quin");
        String quin = UserConfig.getInstance().getToken();
        String moId = TestUsers.signIn(context, "13700000055", "Mo");
        String mo = UserConfig.getInstance().getToken();
        // Mo's friends: Pia, who holds a land, and Quin, who holds none
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + piaId, mo);
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + moId, pia);
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + quinId, mo);
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + moId, quin);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FoundFragment.Companion.newInstance()).commitNow();
        host.findViewById(R.id.rl_game).performClick();
        LandMainActivity land = Robolectric.buildActivity(LandMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Mo comes to Pia's land: it is taken
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(26.5001);
        fix.setLongitude(103.5001);
        land.findViewById(R.id.button_rob).performClick();
        land.locationResult(fix, "");
        Intent taken = Discover.await(() -> shadowOf(land).getNextStartedActivity());
        assertEquals(9998, taken.getIntExtra("game_result", 0));

        // the browsing record lists the land visited
        land.findViewById(R.id.button_record).performClick();
        Activity record = Robolectric.buildActivity(MyRegionRecordActivity.class, shadowOf(land).getNextStartedActivity()).setup().get();
        ListView visits = (ListView) record.findViewById(R.id.listview);
        Discover.await(() -> visits.getAdapter() != null && visits.getAdapter().getCount() > visits.getFooterViewsCount() ? "" : null);
        assertEquals("访问了领地\"Stone Forest 5\"", ((Sign) visits.getAdapter().getItem(0)).getContent());

        // the invite list offers the friend without land (after its notice row)
        land.findViewById(R.id.button_invite_friend).performClick();
        Activity invite = Robolectric.buildActivity(FriendListActivity.class, shadowOf(land).getNextStartedActivity()).setup().get();
        ListView friends = (ListView) invite.findViewById(R.id.listview);
        Discover.await(() -> friends.getAdapter().getCount() - friends.getFooterViewsCount() == 2 ? "" : null);
        assertEquals("Quin", ((Friend) friends.getAdapter().getItem(0)).getNickName());

        // with a coin more than Pia, Mo challenges her and becomes the land's lord
        TestUsers.post("landgrabordigtrap/landGrab", "latitude=27.0000&longitude=104.0000&address=Mo+Hill", mo);
        StandIns.landTimePasses(3600000L);
        TestUsers.post("landgrabordigtrap/collectSumCoins", "", mo);
        Activity result = Robolectric.buildActivity(LandGameResultActivity.class, taken).setup().get();
        Discover.idle(500);
        result.findViewById(R.id.button2).performClick();
        TextView said = (TextView) result.findViewById(R.id.message);
        Discover.await(() -> said.getText().toString().equals("你已成为该地的领主") ? "" : null);
        land.findViewById(R.id.my_land).performClick();
        ListView mine = (ListView) Robolectric.buildActivity(MyRegionRecordActivity.class, shadowOf(land).getNextStartedActivity())
                .setup().get().findViewById(R.id.listview);
        Discover.await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 2 ? "" : null);
        assertEquals("Stone Forest 5", ((UserTerritory) mine.getAdapter().getItem(1)).getTerritoryName());

        // Mo digs a trap (his first: free) where the map points, in a city other than his (as the picker and the
        // map hand them back); his traps list it
        land.findViewById(R.id.button_dug).performClick();
        shadowOf(land).receiveResult(shadowOf(land).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "Dali"));
        DugLandActivity dig = Robolectric.buildActivity(DugLandActivity.class, shadowOf(land).getNextStartedActivity()).setup().get();
        View window = dig.getInfoWindow(null);
        AMapLocation kunming = new AMapLocation("gps");
        kunming.setCity("Kunming");
        dig.locationResult(kunming, "");
        dig.onCameraChangeFinish(new CameraPosition(new LatLng(25.6, 100.2), 15, 0, 0));
        RegeocodeAddress dali = new RegeocodeAddress();
        dali.setCity("Dali");
        dali.setFormatAddress("Erhai 7");
        dig.onRegeocodeSearched(new RegeocodeResult(null, dali), 1000);
        window.findViewById(R.id.dug).performClick();
        assertEquals(10000, Discover.await(() -> shadowOf(dig).getNextStartedActivity()).getIntExtra("game_result", 0));
        land.findViewById(R.id.my_dug).performClick();
        ListView traps = (ListView) Robolectric.buildActivity(MyRegionRecordActivity.class, shadowOf(land).getNextStartedActivity())
                .setup().get().findViewById(R.id.listview);
        Discover.await(() -> traps.getAdapter() != null && traps.getAdapter().getCount() > 1 ? "" : null);
        assertEquals("Erhai 7", ((UserTerritory) traps.getAdapter().getItem(0)).getTerritoryName());
    }

    @Test
    public void othersLandNameOpensNoRename() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000056", "Ria");
        String landId = TestUsers.post("landgrabordigtrap/landGrab", "latitude=28.0000&longitude=105.0000&address=Pine+Ridge",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");
        TestUsers.signIn(context, "13700000057", "Sol");
        Activity info = Robolectric.buildActivity(LandInfoActivity.class, new Intent(context, LandInfoActivity.class)
                .putExtra("landId", landId).putExtra("type", "land")).setup().get();
        TextView name = Discover.await(() -> (TextView) info.findViewById(R.id.land_name));
        Discover.await(() -> name.getText().toString().equals("Pine Ridge") ? "" : null);
        name.performClick();
        org.junit.Assert.assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void landListClosedBeforeItsRowAnswers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700000058", "Tam");
        TestUsers.post("landgrabordigtrap/landGrab", "latitude=29.0000&longitude=106.0000&address=Bay+Rock",
                UserConfig.getInstance().getToken());
        ActivityController<MyRegionRecordActivity> record = Robolectric.buildActivity(MyRegionRecordActivity.class,
                new Intent(context, MyRegionRecordActivity.class).putExtra("action", "rob")).setup();
        ListView lands = (ListView) record.get().findViewById(R.id.listview);
        Discover.await(() -> lands.getAdapter() != null && lands.getAdapter().getCount() > 1 ? "" : null);
        // the player taps the land, then leaves before its state answers: nothing opens, nothing fails
        lands.performItemClick(null, 0, 0);
        record.pause().stop().destroy();
        Discover.idle(2000);
        org.junit.Assert.assertNull(shadowOf(record.get()).getNextStartedActivity());
    }
}
