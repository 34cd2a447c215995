package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.friend.AddFriendActivity;
import com.evbevio.cyrivel.config.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 42: searching people by nickname on the add-friend screen and following the one found; the
 * server then lists that user among the follows.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void searchByNicknameAndFollow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400000201", "山野行者");
        TestUsers.signIn(app, "13400000202", "海边听风");
        String token = UserConfig.getInstance().getToken();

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
    }
}
