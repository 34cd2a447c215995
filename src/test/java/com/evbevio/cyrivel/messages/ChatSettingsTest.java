package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.activity.page4.ChatSettingActivity;
import com.evbevio.cyrivel.activity.page4.CheckNetWorkActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 40: from a chat with a mutual follow, its settings screen (Unfollow shown) blocks the other
 * user's messages; the server then reports the chat as blocked and delivers none of them. Unfollow
 * unfollows on the server, and the settings then show Follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingsTest {

    @Test
    public void blockChatFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400000502", "夜航船");
        String otherToken = UserConfig.getInstance().getToken();
        String meId = TestUsers.signIn(app, "13400000501", "晨光");
        String token = UserConfig.getInstance().getToken();
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + otherId, token);
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + meId, otherToken);

        Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", otherId).putExtra("friendname", "夜航船");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final View settings = chat.findViewById(R.id.chat_iv_userinfo);
        await(() -> {
            if (settings.isEnabled()) {
                settings.performClick();
            }
            return shadowOf(chat).peekNextStartedActivity() != null;
        });
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), open.getComponent().getClassName());
        ChatSettingActivity screen = Robolectric.buildActivity(ChatSettingActivity.class, open).setup().get();
        // a mutual follow: Unfollow shows, Follow does not
        assertEquals(View.VISIBLE, screen.findViewById(R.id.chatsetting_bt_heimingdan).getVisibility());
        assertNotEquals(View.VISIBLE, screen.findViewById(R.id.chatsetting_bt_addfriend).getVisibility());
        screen.findViewById(R.id.chatsetting_cb_stopchat).performClick();

        await(() -> TestUsers.post("userInfo/queryUserInfoChatSet", "otherUserId=" + otherId, token)
                .getJSONObject("result").getIntValue("isStopChat") == 0);

        // what the other user sends now is taken but never delivered
        ImPeer other = new ImPeer(Integer.parseInt(otherId), otherToken);
        ImPeer me = new ImPeer(Integer.parseInt(meId), token);
        try {
            assertEquals(0, other.send(Integer.parseInt(meId), "还在吗", MessageType.TYPE_TEXT_NORMAL.ordinal()));
            for (Message m : me.sync(1)) {
                assertNotEquals("还在吗", m.getContent());
            }
        } finally {
            other.close();
            me.close();
        }

        // Unfollow, confirmed in its menu, unfollows on the server; the chat's settings then show Follow
        TestUsers.tap(screen.findViewById(R.id.chatsetting_bt_heimingdan));
        for (View v : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        await(() -> TestUsers.post("userInfo/queryUserInfoChatSet", "otherUserId=" + otherId, token)
                .getJSONObject("result").getIntValue("isFriendRelation") == 1 && screen.isFinishing());
        settings.performClick();
        ChatSettingActivity again = Robolectric.buildActivity(ChatSettingActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.chatsetting_bt_addfriend).getVisibility());
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.chatsetting_bt_heimingdan).getVisibility());
    }

    /** Job 40's network check: the screen for an unreachable network leads to the system settings. */
    @Test
    public void networkCheckLeadsToSystemSettings() {
        CheckNetWorkActivity screen = Robolectric.buildActivity(CheckNetWorkActivity.class).setup().get();
        assertEquals("网络无法连接", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        screen.findViewById(R.id.go_setting_page).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
