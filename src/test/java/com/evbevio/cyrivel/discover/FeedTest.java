package com.evbevio.cyrivel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.dynamic.DynamicAdapter;
import com.evbevio.cyrivel.activity.dynamic.DynamicFragment;
import com.evbevio.cyrivel.activity.dynamic.DynamicListActivity;
import com.evbevio.cyrivel.activity.friendsCircle.friend.StatusFragment;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageBrowseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.DynamicInfoDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 11: the friends' feed shows a followed user's dynamic (not a stranger's) and likes it from the list; the newest
 * feed shows everyone's, several rows to a screen: a picture grid as high as its pictures (a tapped one opens
 * full-page), an invite with its address. The status feed's retry, tapped after locating failed, locates again.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void friendsFeedShowsFollowedUsersDynamicAndLikesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13600000003", "Cat");
        TestUsers.post("v2/dynamic/insertDynamic", "content=stranger&dynamicType=0", UserConfig.getInstance().getToken());
        TestUsers.signIn(context, "13600000001", "Bee");
        String beeId = UserConfig.getInstance().getUserId();
        long id = TestUsers.post("v2/dynamic/insertDynamic", "content=friend post&dynamicType=0",
                UserConfig.getInstance().getToken()).getJSONObject("result").getLongValue("id");
        TestUsers.signIn(context, "13600000002", "Ann");
        String annToken = UserConfig.getInstance().getToken();
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + beeId, annToken);

        DynamicListActivity a = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        DynamicFragment friends = (DynamicFragment) a.getSupportFragmentManager().getFragments().get(0);
        assertEquals("关注", friends.getType());
        RecyclerView list = friends.getList();
        DynamicAdapter adapter = (DynamicAdapter) list.getAdapter();
        Discover.await(() -> adapter.getData().isEmpty() ? null : "");
        assertEquals(1, adapter.getData().size());
        DynamicInfoDB shown = adapter.getData().get(0).getBean();
        assertEquals("friend post", shown.getContent());
        assertFalse(shown.getGreatState() == 1);

        Discover.laidOut(list).getChildAt(0).findViewById(R.id.tv_item_fragment_status_bottom_supper).performClick();
        Discover.await(() -> TestUsers.post("v2/dynamic/queryDynamicInfoById", "id=" + id, annToken)
                .getJSONObject("result").getIntValue("greatState") == 1 ? "" : null);
    }

    @Test
    public void feedSurvivesItsViewBeingRecreated() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13700001051", "Fay");
        DynamicListActivity a = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        DynamicFragment friends = (DynamicFragment) a.getSupportFragmentManager().getFragments().get(0);
        a.getSupportFragmentManager().beginTransaction().detach(friends).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(friends).commitNow();
        assertTrue(friends.getView() != null);
    }

    @Test
    public void statusFeedLocatesAgainWhenRetryIsTappedAfterAFailure() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13700001061", "Gil");
        String city = ApplicationLike.currentCity;
        // the city is known but no coordinates are stored: the header shows the failure and its retry
        ApplicationLike.currentCity = "Lhasa";
        try {
            android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, StatusFragment.newInstance()).commitNow();
            assertEquals(View.VISIBLE, host.findViewById(R.id.rl_location_fail).getVisibility());
            host.findViewById(R.id.tv_start_re_location).performClick();
            assertEquals(View.VISIBLE, host.findViewById(R.id.rl_location_searching).getVisibility());
        } finally {
            ApplicationLike.currentCity = city;
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w480dp-h800dp")     // a phone's screen
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // photos drawn
    public void newestFeedShowsAStrangersDynamicFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestUsers.signIn(context, "13700001041", "Eli");
        String eli = UserConfig.getInstance().getToken();
        TestUsers.post("v2/dynamic/insertDynamic", "content=text+1041&dynamicType=0", eli);
        TestUsers.post("v2/dynamic/insertDynamic", "dynamicType=11&ext=%7B%22title%22%3A%22Lake%22%2C%22address%22%3A%22East+gate%22%7D", eli);
        String shot = com.evbevio.cyrivel.me.AchievementTest.uploadedImage(600, 400, android.graphics.Color.RED);
        TestUsers.post("v2/dynamic/insertDynamic", "content=newest+1041&dynamicType=0&imageCollection=" + shot + "," + shot, eli);
        TestUsers.signIn(context, "13700001042", "Dot");

        DynamicListActivity a = Robolectric.buildActivity(DynamicListActivity.class).setup().get();
        DynamicFragment all = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            all = f instanceof DynamicFragment && "全部".equals(((DynamicFragment) f).getType()) ? (DynamicFragment) f : all;
        }
        DynamicAdapter adapter = (DynamicAdapter) all.getList().getAdapter();
        Discover.await(() -> adapter.getData().isEmpty() ? null : "");
        assertEquals("newest 1041", adapter.getData().get(0).getBean().getContent());

        RecyclerView list = Discover.laidOut(all.getList());
        assertTrue(list.getChildCount() >= 3);
        ViewGroup grid = (ViewGroup) list.getChildAt(0).findViewById(R.id.icv_fragment_item_image);
        assertEquals(2, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getHeight(), grid.getHeight());
        // each photo fills its cell (cropped) and is drawn there
        View cell = grid.getChildAt(0), image = cell.findViewById(R.id.image);
        assertEquals(cell.getWidth() + "x" + cell.getHeight(), image.getWidth() + "x" + image.getHeight());
        Discover.await(() -> com.evbevio.cyrivel.travel.DiaryStoryTest.colour(cell) == android.graphics.Color.RED ? "" : null);
        TextView address = (TextView) list.getChildAt(1).findViewById(R.id.tv_fragment_image_item_invite_location);
        assertTrue(address.isShown());
        assertEquals("East gate", address.getText().toString());

        // a tapped picture opens the browser: the photo fills its page, with no cover tip
        grid.getChildAt(0).performClick();
        ImageBrowseActivity browser = Robolectric.buildActivity(ImageBrowseActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        View photo = Discover.await(() -> browser.findViewById(R.id.siv_fragment_image));
        Discover.idle(500);
        assertEquals(480, photo.getWidth());
        assertTrue(photo.getHeight() > 700);
        assertFalse(browser.findViewById(R.id.tv_cover_tip).isShown());
    }
}
