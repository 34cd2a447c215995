package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.GroupChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.storage.MessageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 39: a group's chat screen shows the group from the server, and a message typed there goes out
 * through IM as a group message, is marked sent and reaches the other member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    @Test
    public void groupMessageReachesTheOtherMember() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, "13400000301", "老周"));
        String peerToken = UserConfig.getInstance().getToken();
        ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        String token = UserConfig.getInstance().getToken();
        final int groupId = TestUsers.post("v2/fightgroups/insertFightGroups", "name=川西自驾群", token)
                .getJSONObject("result").getIntValue("groupId");
        TestUsers.post("v2/fightgroups/joinFightGroups", "groupId=" + groupId, peerToken);
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            Intent intent = new Intent(app, GroupChatActivity.class)
                    .putExtra("com.evbevio.cyrivel.EXTRA_GROUP_ID", groupId);
            GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
            final TextView title = (TextView) chat.findViewById(R.id.title);
            await(() -> title.getText().toString().startsWith("川西自驾群"));

            ((EditText) chat.findViewById(R.id.content)).setText("明早七点出发");
            chat.findViewById(R.id.ok).performClick();
            final MessageManager store = MessageManager.getInstance(app);
            await(() -> {
                List<ChatDb> sent = store.queryGroupMsgByGroupId(groupId, Integer.MAX_VALUE, 5);
                return !sent.isEmpty() && sent.get(0).getStatus() == 0;
            });
            List<Message> got = peer.sync(2);
            assertEquals("明早七点出发", got.get(got.size() - 1).getContent());
            assertEquals(groupId, got.get(got.size() - 1).getGroupId());
        } finally {
            peer.close();
        }
    }
}
