package com.evbevio.cyrivel.together;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherSuccessActivity;
import com.evbevio.cyrivel.activity.page1.together.TogetherUserDetailActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page1.together.detail.TogetherCardActivity;
import com.evbevio.cyrivel.activity.main.together.list.ChainData;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.repo.bean.TogetherBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs 6 and 9: the Together tab lists others' posts, each with its poster's photos (and the "with photos" filter
 * keeps those); loving one that loved us back opens the match, then the chat that shows the match's message; a love
 * not returned only reaches the poster.
 */
@RunWith(RobolectricTestRunner.class)
public class TogetherListTest {

    static final String POST = "v2/aboutwithv2/insertAboutwith";
    static final String TRIP = "fromPlace=上海&fromPlacePostCode=200000&toPlace=北京&toPlacePostCode=100000"
            + "&goTime=2030-05-01&goTimeType=1";
    /** A picture for the poster's picture wall. */
    static final String WALL = "{\"imgDescList\":[{\"url\":\"wall.jpg\",\"imgDesc\":\"Lake\"},"
            + "{\"url\":\"hill.jpg\",\"imgDesc\":\"Hill\"}]}";

    /**
     * ButterKnife ignores a tap until the looper has run once after the last one; a test that ended
     * right after a tap (its looper then dropped) would leave every later tap ignored.
     */
    @Before
    public void setUp() throws Exception {
        allowTaps();
    }

    static void allowTaps() throws Exception {
        com.evbevio.cyrivel.TestUsers.allowTaps();
    }

    /** Runs the main looper for ms of its time, letting the network threads run meanwhile. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void listShowsOthersPostsAndMutualLoveOpensMatch() throws Exception {
        String bob = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000021", "Bob21");
        String bobToken = UserConfig.getInstance().getToken();
        TestUsers.post(POST, TRIP, bobToken);
        TestUsers.post("v2/userInfo/batchPictureWall", WALL, bobToken);
        TestUsers.post("v2/user/mytag/updateMy", "{\"tags\":[{\"tag\":\"Hiking\"},{\"tag\":\"Tea\"}]}", bobToken);
        String ann = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000022", "Ann22");
        TestUsers.post(POST, TRIP, UserConfig.getInstance().getToken());
        TestUsers.post("v2/aboutwithv2/love", "otherUserId=" + ann, bobToken);

        MainActivity host = TogetherHost.open();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            idle(100);
            list = (RecyclerView) host.findViewById(R.id.rvTogether);
        }
        assertNotNull("the shell shows the list once the server names an ongoing post", list);
        shown(list);
        View bobs = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textOf(list.getChildAt(i)).contains("Bob21")) {
                bobs = list.getChildAt(i);
            }
        }
        assertNotNull("Bob's post is listed", bobs);

        bobs.performClick();
        Intent card = shadowOf(host).getNextStartedActivity();
        assertEquals(TogetherCardActivity.class.getName(), card.getComponent().getClassName());
        Activity cards = Robolectric.buildActivity(TogetherCardActivity.class, card).setup().get();
        // Bob's card carries his picture wall, and so does his page that a tap on the card opens
        ChainData chain = card.getParcelableExtra("chainData");
        assertEquals("wall.jpg", chain.data.get(chain.position).getWalls().get(0).getPictureUrl());
        ViewPager pager = cards.findViewById(R.id.vp_together_card);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (textOf(pager.getChildAt(i)).contains("Bob21")) {
                TestUsers.tap(pager.getChildAt(i));
            }
        }
        Activity page = Robolectric.buildActivity(TogetherUserDetailActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        RecyclerView photos = page.findViewById(R.id.listPhoto);
        for (int i = 0; i < 100 && photos.getVisibility() != View.VISIBLE; i++) {
            idle(100);
        }
        assertEquals(View.VISIBLE, photos.getVisibility());
        // two photos and two tags lie side by side on his page
        for (RecyclerView strip : new RecyclerView[]{photos, page.findViewById(R.id.listTag)}) {
            for (int i = 0; i < 100 && strip.getChildCount() < 2; i++) {
                idle(100);
            }
            assertEquals(2, strip.getChildCount());
            assertTrue(strip.getChildAt(0).getRight() <= strip.getChildAt(1).getLeft()
                    && strip.getChildAt(1).getRight() <= strip.getWidth() && strip.getChildAt(1).getHeight() > 0);
        }
        cards.findViewById(R.id.btn_together_love).performClick();
        Intent match = null;
        for (int i = 0; i < 100 && match == null; i++) {
            idle(100);
            match = shadowOf(cards).getNextStartedActivity();
        }
        assertNotNull("a mutual love opens the match screen", match);
        assertEquals(TogetherSuccessActivity.class.getName(), match.getComponent().getClassName());

        Activity success = Robolectric.buildActivity(TogetherSuccessActivity.class, match).setup().get();
        TestUsers.tap(success.findViewById(R.id.btn_success));
        Intent chat = shadowOf(success).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob, chat.getStringExtra("friendjid"));
        ChatActivity talk = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        View messages = talk.findViewById(R.id.chat_listview);
        ArrayList<View> drawn = new ArrayList<>();
        for (int i = 0; i < 100 && drawn.isEmpty(); i++) {
            idle(100);
            messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 480, 1600);
            messages.findViewsWithText(drawn, "很高兴遇见你", View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse("the match's message is drawn", drawn.isEmpty());
    }

    @Test
    public void oneSidedLoveReachesThePosterWithoutAMatch() throws Exception {
        String bob = TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100002001", "Bob2001");
        String bobToken = UserConfig.getInstance().getToken();
        String bobPost = TestUsers.post(POST, TRIP, bobToken).getString("result");
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100002002", "Ann2002");
        TestUsers.post(POST, TRIP, UserConfig.getInstance().getToken());

        // Bob's post as the list hands it to the card screen
        TogetherBean post = new TogetherBean();
        post.setId(Integer.parseInt(bobPost));
        post.setUserId(Integer.parseInt(bob));
        ChainData chain = new ChainData();
        chain.data.add(post);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TogetherCardActivity.class).putExtra("chainData", chain);
        Activity card = Robolectric.buildActivity(TogetherCardActivity.class, intent).setup().get();
        card.findViewById(R.id.btn_together_love).performClick();
        idle(1500);

        assertNull("no match yet", shadowOf(card).getNextStartedActivity());
        assertFalse("asked once", card.findViewById(R.id.btn_together_love).isEnabled());
        JSONArray wanted = TestUsers.post("v2/aboutwithv2/wantAboutwith", "userId=" + bob + "&aboutwithId=" + bobPost
                + "&state=2", bobToken).getJSONArray("result");
        assertEquals(1, wanted.size());
        assertEquals("Ann2002", wanted.getJSONObject(0).getString("nickName"));
        assertEquals("TA喜欢了我的行程", wanted.getJSONObject(0).getString("stateMsg"));
    }

    @Test
    public void sexFilterKeepsOnlyThatSex() throws Exception {
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000023", "Cat23");
        TestUsers.post("userInfo/updateUserInfo", "sex=F", UserConfig.getInstance().getToken());
        TestUsers.post(POST, TRIP, UserConfig.getInstance().getToken());
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000024", "Dan24");
        TestUsers.post(POST, TRIP, UserConfig.getInstance().getToken());
        TestUsers.post("v2/userInfo/batchPictureWall", WALL, UserConfig.getInstance().getToken());
        TestUsers.signIn(RuntimeEnvironment.getApplication(), "13100000025", "Eve25");
        TestUsers.post(POST, TRIP, UserConfig.getInstance().getToken());

        MainActivity host = TogetherHost.open();
        RecyclerView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getItemCount() == 0); i++) {
            idle(100);
            list = (RecyclerView) host.findViewById(R.id.rvTogether);
        }
        assertTrue(shown(list).contains("Dan24"));
        host.findViewById(R.id.btnFilter2).performClick();
        idle(300);
        Fragment list0 = TogetherHost.tab(host).getChildFragmentManager().findFragmentByTag("together");
        Dialog filter = ((DialogFragment) list0.getChildFragmentManager().findFragmentByTag("filter2")).getDialog();
        filter.findViewById(R.id.btnFemale).performClick();
        idle(100);
        filter.findViewById(R.id.btnConfirm).performClick();
        for (int i = 0; i < 100 && shown(list).contains("Dan24"); i++) {
            idle(100);
        }
        String shown = shown(list);
        assertTrue(shown, shown.contains("Cat23"));
        assertFalse(shown, shown.contains("Dan24"));

        // "with photos" instead of the sex: Dan24's post has his picture wall, Cat23's none
        host.findViewById(R.id.btnFilter2).performClick();
        idle(300);
        filter = ((DialogFragment) list0.getChildFragmentManager().findFragmentByTag("filter2")).getDialog();
        filter.findViewById(R.id.btnFemale).performClick();
        idle(100);
        filter.findViewById(R.id.btnHasPhoto).performClick();
        idle(100);
        filter.findViewById(R.id.btnConfirm).performClick();
        for (int i = 0; i < 100 && !shown(list).contains("Dan24"); i++) {
            idle(100);
        }
        shown = shown(list);
        assertTrue(shown, shown.contains("Dan24"));
        assertFalse(shown, shown.contains("Cat23"));
    }

    private static String shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return textOf(list);
    }

    static String textOf(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                out.append(textOf(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
