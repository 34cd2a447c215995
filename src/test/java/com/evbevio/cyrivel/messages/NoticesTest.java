package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.FollowFriendNoticeActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.storage.NoticeMessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 41: a friend application arrives as an IM notice, is listed on the friend-application screen
 * and accepted there; the server then has the two as friends.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Test
    public void friendApplicationListedAndAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String applicantId = TestUsers.signIn(app, "13400000401", "背包客阿杰");
        String applicantToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("v2/friend/applyFriend", "friendId=" + meId + "&userId=" + applicantId, applicantToken);
        final NoticeMessageManager notices = NoticeMessageManager.getInsance(app);
        await(() -> !notices.queryNotecesPageByType("180", 0).isEmpty()
                && applicantId.equals(notices.queryNotecesPageByType("180", 0).get(0).getUserId()));

        FollowFriendNoticeActivity screen = Robolectric.buildActivity(FollowFriendNoticeActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("背包客阿杰", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.button).performClick();

        await(() -> TestUsers.post("friendRelation/queryIsOrNoFriendS", "friendId=" + applicantId, token)
                .getJSONObject("result").getIntValue("isFriendRelation") == 1);
    }
}
