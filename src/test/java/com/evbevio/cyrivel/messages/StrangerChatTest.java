package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerCovActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.MessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Job 38: a stranger's message is gathered under the strangers row of the Messages tab, listed on
 * the strangers screen, and answered from the stranger chat; the stranger receives the answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StrangerChatTest {

    /**
     * ButterKnife ignores a tap until the looper has run once after the last one; a test that ended
     * right after a tap (its looper then dropped) would leave every later tap ignored.
     */
    @Before
    public void allowTaps() throws Exception {
        com.evbevio.cyrivel.TestUsers.allowTaps();
    }

    @Test
    public void strangerMessageGatheredAndAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int strangerId = Integer.parseInt(TestUsers.signIn(app, "13400000601", "陌上花"));
        String strangerToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        ImPeer stranger = new ImPeer(strangerId, strangerToken);
        try {
            assertEquals(0, stranger.send(Integer.parseInt(meId), "在吗", MessageType.TYPE_TEXT_NORMAL.ordinal()));

            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            main.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConversationFragment.newInstance()).commitNow();
            final ListView tab = (ListView) main.findViewById(R.id.conversation_list);
            // the strangers row (conversation "70") carries the last stranger's name
            await(() -> rowWith(tab, "70") >= 0);
            int row = rowWith(tab, "70");
            assertEquals("陌上花", ((ConversationDb) tab.getAdapter().getItem(row)).getTitle());
            tab.performItemClick(tab.getAdapter().getView(row, null, tab), row, 0);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(StrangerCovActivity.class.getName(), open.getComponent().getClassName());

            StrangerCovActivity strangers = Robolectric.buildActivity(StrangerCovActivity.class, open).setup().get();
            ListView list = (ListView) strangers.findViewById(R.id.conversation_list);
            int item = rowWith(list, String.valueOf(strangerId));
            list.performItemClick(list.getAdapter().getView(item, null, list), item, 0);
            open = shadowOf(strangers).getNextStartedActivity();
            StrangerChatActivity chat = Robolectric.buildActivity(StrangerChatActivity.class, open).setup().get();
            ((EditText) chat.findViewById(R.id.content)).setText("你好，你是？");
            chat.findViewById(R.id.ok).performClick();

            final List<Message>[] got = new List[1];
            await(() -> !(got[0] = stranger.sync(1)).isEmpty());
            assertEquals("你好，你是？", got[0].get(0).getContent());
        } finally {
            stranger.close();
        }
    }

    /** The position of the conversation convId in list, or -1. */
    private static int rowWith(ListView list, String convId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ConversationDb && convId.equals(((ConversationDb) item).getConvId())) {
                return i;
            }
        }
        return -1;
    }
}
