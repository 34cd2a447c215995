package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.FriendActivity;
import com.evbevio.cyrivel.activity.page4.fans.AttentionOrFansActivity;
import com.evbevio.cyrivel.activity.page4.friend.InterestActivity;
import com.evbevio.cyrivel.activity.page4.friend.AddFriendActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.travel.DiaryStoryTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 42: searching people by nickname on the add-friend screen and following the one found; the
 * server then lists that user among the follows and, as that user follows me too, the contacts list shows
 * the new friend with the friend's uploaded avatar. From the contacts screen: its header's counts of fans
 * and follows, its letter index beside the list, the fans list, people you may like followed (then in the follows list) and unfollowed again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the avatars are drawn, so one can be told by its colour
    public void searchByNicknameAndFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400000201", "山野行者");
        TestUsers.avatar(app, Color.RED);
        String otherToken = UserConfig.getInstance().getToken();
        String meId = TestUsers.signIn(app, "13400000202", "海边听风");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + meId, otherToken);

        AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        EditText search = (EditText) screen.findViewById(R.id.search_friend_edit);
        search.setText("山野行者");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.addfriendactivity_lmlv_listview);
        await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 1;
        });
        list.getChildAt(0).findViewById(R.id.iv_show_follow).performClick();

        await(() -> TestUsers.post("v2/friend/queryFollowList", "", token).getJSONArray("result").size() == 1);
        JSONArray follows = TestUsers.post("v2/friend/queryFollowList", "", token).getJSONArray("result");
        assertEquals(otherId, follows.getJSONObject(0).getString("id"));
        // a friend now: the contacts list shows the friend's row with the friend's avatar
        FriendActivity contacts = Robolectric.buildActivity(FriendActivity.class).setup().get();
        View friends = contacts.findViewById(R.id.friend_list);
        java.util.ArrayList<View> names = new java.util.ArrayList<>();
        await(() -> {
            names.clear();
            friends.findViewsWithText(names, "山野行者", View.FIND_VIEWS_WITH_TEXT);
            return !names.isEmpty() && DiaryStoryTest.colour(((ViewGroup) names.get(0).getParent()).getChildAt(0)) == Color.RED;
        });
    }

    @Test
    public void fansListedAndPersonYouMayLikeFollowedThenUnfollowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestUsers.signIn(app, "13400002101", "云上行者");
        TestUsers.signIn(app, "13400002102", "追风少年");
        String fanToken = UserConfig.getInstance().getToken();
        String meId = TestUsers.signIn(app, "13400002103", "小溪");
        final String token = UserConfig.getInstance().getToken();
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + meId, fanToken);

        ActivityController<FriendActivity> screen = Robolectric.buildActivity(FriendActivity.class).setup();
        FriendActivity contacts = screen.get();
        final TextView fanCount = (TextView) contacts.findViewById(R.id.fans);
        await(() -> "粉丝（1）".contentEquals(fanCount.getText()));
        // the letter index: a narrow column beside the list, as high as it; its popup shows only while touched
        View bar = contacts.findViewById(R.id.sidrbar), list = contacts.findViewById(R.id.friend_list);
        View root = contacts.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        assertEquals(list.getRight(), bar.getLeft());
        assertEquals(list.getHeight(), bar.getHeight());
        assertTrue(bar.getWidth() * 10 < bar.getHeight());
        assertNotEquals(View.VISIBLE, contacts.findViewById(R.id.dialog).getVisibility());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.dialog).getVisibility());
        contacts.findViewById(R.id.fans).performClick();
        Intent open = shadowOf(contacts).getNextStartedActivity();
        AttentionOrFansActivity fans = Robolectric.buildActivity(AttentionOrFansActivity.class, open).setup().get();
        final RecyclerView fanList = (RecyclerView) fans.findViewById(R.id.activity_interest_cyrivel_recyclerView);
        await(() -> rowNamed(fanList, "追风少年") != null);

        contacts.findViewById(R.id.interestperson).performClick();
        InterestActivity interest = Robolectric.buildActivity(InterestActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        final RecyclerView people = (RecyclerView) interest.findViewById(R.id.activity_interest_cyrivel_recyclerView);
        await(() -> rowNamed(people, "云上行者") != null);
        rowNamed(people, "云上行者").findViewById(R.id.iv_show_follow).performClick();
        await(() -> TestUsers.post("v2/friend/queryFollowList", "", token).getJSONArray("result").size() == 1);

        contacts.findViewById(R.id.attention).performClick();
        AttentionOrFansActivity follows = Robolectric.buildActivity(AttentionOrFansActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        final RecyclerView followList = (RecyclerView) follows.findViewById(R.id.activity_interest_cyrivel_recyclerView);
        await(() -> rowNamed(followList, "云上行者") != null);
        // back on the contacts screen, its header counts the follow
        screen.pause().resume();
        await(() -> "关注（1）".contentEquals(((TextView) contacts.findViewById(R.id.attention)).getText()));

        // tapping a followed person again (the icon takes one tap in 500 ms) asks first, then unfollows
        Thread.sleep(600);
        rowNamed(people, "云上行者").findViewById(R.id.iv_show_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancle_follow_delete).performClick();
        await(() -> TestUsers.post("v2/friend/queryFollowList", "", token).getJSONArray("result").isEmpty());
    }

    /** The row of list showing nickname, once laid out, or null. */
    private static View rowNamed(RecyclerView list, String nickname) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.iv_nickname);
            if (name != null && nickname.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
