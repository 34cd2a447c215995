package com.evbevio.cyrivel.me;

import static com.evbevio.cyrivel.me.ProfileTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page5.favorite.CollectionActivity;
import com.evbevio.cyrivel.activity.page5.mine.seen.SeenDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.seen.SeenMeActivity;
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.CollectionModel;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 51 and 50: the favourites list shows what the user collected and when, opens a kept invite,
 * and deletes the ones picked; "who viewed me" lists visitors, and a day's more-row the visits of that day.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndVisitorsTest {

    @Test
    public void favouritesAndVisitors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String carl = TestUsers.signIn(context, "13500000021", "Carl");
        String carlToken = UserConfig.getInstance().getToken();
        String dynamicId = TestUsers.post("v2/dynamic/insertDynamic", "content=Sunset+at+the+pier", carlToken)
                .getJSONObject("result").getString("id");
        String otherId = TestUsers.post("v2/dynamic/insertDynamic", "content=Harbour+lights", carlToken)
                .getJSONObject("result").getString("id");
        String inviteId = TestUsers.post("activity/insertActivity", "topic=Night+walk&beginTime=2027-03-01+19:00",
                carlToken).getJSONObject("result").getString("id");
        String eve = TestUsers.signIn(context, "13500000023", "Eve");
        String eveToken = UserConfig.getInstance().getToken();
        String dora = TestUsers.signIn(context, "13500000022", "Dora");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("collect/insertCollect", "userId=" + dora + "&activityId=" + inviteId + "&type=2", token);
        TestUsers.post("collect/insertCollect", "userId=" + dora + "&activityId=" + otherId + "&type=1", token);
        TestUsers.post("collect/insertCollect", "userId=" + dora + "&activityId=" + dynamicId + "&type=1", token);
        TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + dora + "&currentUserId=" + carl, carlToken);
        TestUsers.post("v2/userInfo/queryUserInfoDetailV2", "userId=" + dora + "&currentUserId=" + eve, eveToken);

        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView list = favourites.findViewById(R.id.collection_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2
                && list.getAdapter().getItem(2) != null);
        CollectionModel.ResultBean item = (CollectionModel.ResultBean) list.getAdapter().getItem(0);
        assertEquals("Sunset at the pier", item.getPersonalDynamic().getContent());
        TextView collected = list.getAdapter().getView(0, null, list).findViewById(R.id.collection_time);
        assertEquals("收藏于1分钟前", collected.getText().toString());
        // the invite kept opens its page
        android.view.View invite = list.getAdapter().getView(2, null, list);
        assertEquals("邀约", ((TextView) invite.findViewById(R.id.collection_type)).getText().toString());
        assertEquals("Night walk", ((TextView) invite.findViewById(R.id.collection_title)).getText().toString());
        list.performItemClick(invite, 2, 0);
        InviteInfoActivity opened = Robolectric.buildActivity(InviteInfoActivity.class,
                shadowOf(favourites).getNextStartedActivity()).setup().get();
        TextView title = opened.findViewById(R.id.dyc_title);
        waitUntil(() -> "Night walk".contentEquals(title.getText()));
        assertEquals("Night walk", title.getText().toString());

        // both picked and deleted
        favourites.findViewById(R.id.title_edit).performClick();
        ((CheckBox) favourites.findViewById(R.id.collection_all)).setChecked(true);
        favourites.findViewById(R.id.collection_cancell).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
        assertEquals(0, TestUsers.post("collect/queryCollect", "userId=" + dora, token).getJSONArray("result").size());

        // a kept trip, made by the trip form (no day count; its places posted as text), shows its days
        String tripId = TestUsers.post("v2/mytrip/insertMyTrip", "fromPlace=Lyon&beginDate=2027-05-01&endDate=2027-05-04"
                + "&toPlaceList=[{\"toPlace\":\"Nice\"}]", carlToken).getJSONObject("result").getString("id");
        TestUsers.post("collect/insertCollect", "userId=" + dora + "&activityId=" + tripId + "&type=8", token);
        ListView trips = Robolectric.buildActivity(CollectionActivity.class).setup().get()
                .findViewById(R.id.collection_list);
        waitUntil(() -> trips.getAdapter() != null && trips.getAdapter().getItem(0) != null);
        String days = ((TextView) trips.getAdapter().getView(0, null, trips).findViewById(R.id.collection_desc))
                .getText().toString();
        assertTrue(days, days.contains("| 4天 |"));

        final SeenMeActivity seen = Robolectric.buildActivity(SeenMeActivity.class).setup().get();
        final TextView total = seen.findViewById(R.id.totalnum);
        waitUntil(() -> total.getText().toString().startsWith("总访客量"));
        assertEquals("总访客量: 2", total.getText().toString());
        ListView visitors = seen.findViewById(R.id.listview);
        visitors.getAdapter().getView(1, null, visitors).findViewById(R.id.ll_more).performClick();
        Intent more = shadowOf(seen).getNextStartedActivity();
        SeenDetailActivity day = Robolectric.buildActivity(SeenDetailActivity.class, more).setup().get();
        ListView visits = day.findViewById(R.id.seen_list);
        waitUntil(() -> visits.getAdapter().getCount() > 1 && visits.getAdapter().getItem(1) != null);
        assertEquals("Eve", ((SeenUserlist) visits.getAdapter().getItem(0)).getNickName());
        assertEquals("Carl", ((SeenUserlist) visits.getAdapter().getItem(1)).getNickName());
    }

    @Test
    public void aKeptPostShowsItsAuthorsSexOnTheAvatar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500000027", "Gus");
        String dynamicId = TestUsers.post("v2/dynamic/insertDynamic", "content=Morning+ferry",
                UserConfig.getInstance().getToken()).getJSONObject("result").getString("id");
        String hana = TestUsers.signIn(context, "13500000028", "Hana");
        TestUsers.post("collect/insertCollect", "userId=" + hana + "&activityId=" + dynamicId + "&type=1",
                UserConfig.getInstance().getToken());
        ListView list = Robolectric.buildActivity(CollectionActivity.class).setup().get()
                .findViewById(R.id.collection_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItem(0) != null);
        XTAvatarView avatar = list.getAdapter().getView(0, null, list).findViewById(R.id.collection_photo);
        // the mark the avatar lays over the photo's corner: Gus registered as "M"
        ImageView sex = (ImageView) avatar.getChildAt(1);
        assertEquals(View.VISIBLE, sex.getVisibility());
        assertEquals(R.drawable.icon_male_14x14, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void visitorsOfflineDropTheLoadingIndicator() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13500000024", "Finn");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SeenMeActivity.class).setup();
        // offline with no rows yet: the error view shows, and no loading indicator stays over it
        assertFalse(SimpleHUD.getDialog() != null && SimpleHUD.getDialog().isShowing());
    }
}
