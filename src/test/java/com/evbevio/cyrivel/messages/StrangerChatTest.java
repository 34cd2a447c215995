package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.StandIns;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.page2.airport.AirPlaneStateActivity;
import com.evbevio.cyrivel.activity.page2.airport.airPlane.AirPlaneActivity;
import com.evbevio.cyrivel.activity.page4.StrangerChatActivity;
import com.evbevio.cyrivel.activity.page4.StrangerCovActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.discover.FlightTest;
import com.evbevio.cyrivel.model.AirLineFriend;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.MagicFace;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 38: a stranger's message is gathered under the strangers row of the Messages tab, listed on
 * the strangers screen, and answered from the stranger chat; the stranger receives the answer, and
 * the chat stays on the strangers screen; the chat's Hi panel shows the magic faces, which cost coins: sent while
 * the coins last, then refused. The chat's follow tip offers +关注, which follows the stranger.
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
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen: the list shows its rows above the Hi panel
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
            await(() -> rowWith(tab, "70") >= 0
                    && "陌上花".equals(((ConversationDb) tab.getAdapter().getItem(rowWith(tab, "70"))).getTitle()));
            int row = rowWith(tab, "70");
            tab.performItemClick(tab.getAdapter().getView(row, null, tab), row, 0);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(StrangerCovActivity.class.getName(), open.getComponent().getClassName());

            StrangerCovActivity strangers = Robolectric.buildActivity(StrangerCovActivity.class, open).setup().get();
            ListView list = (ListView) strangers.findViewById(R.id.conversation_list);
            int item = rowWith(list, String.valueOf(strangerId));
            list.performItemClick(list.getAdapter().getView(item, null, list), item, 0);
            open = shadowOf(strangers).getNextStartedActivity();
            StrangerChatActivity chat = Robolectric.buildActivity(StrangerChatActivity.class, open).setup().get();
            // the input, not a row's text of the same id
            EditText input = (EditText) chat.findViewById(R.id.fl_input_bar).findViewById(R.id.content);
            // read for a second first: the chat has its relation to the stranger by then
            long read = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > read);
            // I don't follow the stranger: the follow tip shows, with +关注
            TextView tip = chat.findViewById(R.id.follow_tip);
            TextView follow = chat.findViewById(R.id.tv_follow);
            assertTrue(tip.isShown() && follow.isShown());
            assertEquals("关注后随时掌握他的出行动态", tip.getText().toString());
            assertEquals("+关注", follow.getText().toString());
            input.setText("你好，你是？");
            chat.findViewById(R.id.ok).performClick();

            final List<Message>[] got = new List[1];
            await(() -> !(got[0] = stranger.sync(1)).isEmpty());
            assertEquals("你好，你是？", got[0].get(0).getContent());
            // the received and the sent message show in the chat's list, where one can see them
            ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
            await(() -> ChatTest.onScreen(messages, "在吗") && ChatTest.onScreen(messages, "你好，你是？"));

            // the Hi panel's magic faces, four a page
            TestUsers.allowTaps();
            chat.findViewById(R.id.hi).performClick();
            await(() -> chat.findViewById(R.id.face_viewpager) != null
                    && ((ViewPager) chat.findViewById(R.id.face_viewpager)).getChildCount() > 0);
            ViewPager faces = chat.findViewById(R.id.face_viewpager);
            assertEquals(2, faces.getAdapter().getCount());
            GridView first = grid(faces.getChildAt(0));
            assertEquals(4, first.getAdapter().getCount());
            assertEquals("打电话", ((MagicFace) first.getAdapter().getItem(0)).getDescription());

            // a magic face takes its price (10 for 打电话) from the coins a land yielded, until they fall short
            String myToken = UserConfig.getInstance().getToken();
            assertEquals(10000, TestUsers.post("landgrabordigtrap/landGrab", "latitude=43.8201&longitude=87.6102", myToken)
                    .getIntValue("resultCode"));
            StandIns.landTimePasses(15 * 3600000L);
            int coins = TestUsers.post("landgrabordigtrap/collectSumCoins", "", myToken).getJSONObject("result").getIntValue("coins");
            MessageManager store = MessageManager.getInstance(app);
            for (int n = 1; n <= coins / 10 + 1; n++) {
                first.performItemClick(null, 0, 0);
                int count = n;
                int status = n <= coins / 10 ? 0 : -1;
                // the newest n messages are the faces, the newest of them sent or refused
                await(() -> {
                    List<ChatDb> sent = store.querySingleMsgByUserId(meId, String.valueOf(strangerId), Integer.MAX_VALUE, count + 1);
                    return sent.size() == count + 1 && sent.get(count).getMsgType() != MessageType.TYPE_FACE_MAGIC.ordinal()
                            && sent.subList(0, count).stream().allMatch(m -> m.getMsgType() == MessageType.TYPE_FACE_MAGIC.ordinal())
                            && sent.get(0).getStatus() == status;
                });
            }
            assertEquals(coins % 10, TestUsers.post("landgrabordigtrap/myCoins", "", myToken).getJSONObject("result").getIntValue("coins"));

            // +关注 follows the stranger on the server, and the tip goes
            follow.performClick();
            await(() -> TestUsers.post("userInfo/queryUserInfoChatSet", "otherUserId=" + strangerId, myToken)
                    .getJSONObject("result").getIntValue("isFriendRelation") == 0 && !tip.isShown());

            // after the reply, and a follow not returned, the chat is still listed among the strangers' (临时会话)
            strangers = Robolectric.buildActivity(StrangerCovActivity.class, strangers.getIntent()).setup().get();
            ListView again = (ListView) strangers.findViewById(R.id.conversation_list);
            assertTrue(rowWith(again, String.valueOf(strangerId)) >= 0);
        } finally {
            stranger.close();
        }
    }

    /**
     * A hello from a fellow rider's card on a flight's page opens the stranger chat, whose tip offers +好友; once the
     * rider has asked to be my friend, it shows the request with 接受, which befriends the rider alone: another user's
     * waiting request, not shown, stays.
     */
    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void helloOnFlightShowsRidersFriendRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400001401", "旁人");
        String otherToken = UserConfig.getInstance().getToken();
        String riderId = TestUsers.signIn(app, "13400001402", "邻座");
        String riderToken = UserConfig.getInstance().getToken();
        long flight = FlightTest.flightTomorrow("S38", riderToken);
        String meId = ChatTest.signInWithIm(app, "13400001400", "小雨");
        String myToken = UserConfig.getInstance().getToken();
        TestUsers.post("v2/flight/selectFlight", "id=" + flight + "&type=0", myToken);
        TestUsers.post("v2/friend/applyFriend", "friendId=" + meId + "&type=0", otherToken);

        FragmentActivity plane = Robolectric.buildActivity(AirPlaneActivity.class,
                new Intent(app, AirPlaneActivity.class).putExtra("FLIGHT_ID", String.valueOf(flight))).setup().get();
        ListView riders = (ListView) plane.findViewById(R.id.recyclerView);
        await(() -> riders.getAdapter() != null && riders.getAdapter().getCount() == 2);
        int row = riderId.equals(String.valueOf(((AirLineFriend) riders.getAdapter().getItem(0)).getUserId())) ? 0 : 1;
        ChatTest.laidOut(riders).getChildAt(row).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(plane).getNextStartedActivity()) != null);
        Activity card = Robolectric.buildActivity(AirPlaneStateActivity.class, next[0]).setup().get();
        card.findViewById(R.id.mSayHi).performClick();
        await(() -> (next[0] = shadowOf(card).getNextStartedActivity()) != null);
        StrangerChatActivity chat = Robolectric.buildActivity(StrangerChatActivity.class, next[0]).setup().get();
        await(() -> ChatTest.onScreen(chat.getWindow().getDecorView(), "缘分稍纵即逝，和他成为好友可保持联系")
                && ChatTest.onScreen(chat.getWindow().getDecorView(), "+好友"));

        // the rider asks to be my friend: the chat, opened again, shows it; 接受 befriends the rider alone
        TestUsers.post("v2/friend/applyFriend", "friendId=" + meId + "&type=0", riderToken);
        StrangerChatActivity again = Robolectric.buildActivity(StrangerChatActivity.class, next[0]).setup().get();
        TextView accept = again.findViewById(R.id.tv_follow);
        await(() -> ChatTest.onScreen(again.getWindow().getDecorView(), "请求成为你的好友")
                && ChatTest.onScreen(again.getWindow().getDecorView(), "接受"));
        accept.performClick();
        await(() -> !accept.isShown() && TestUsers.post("friendRelation/queryIsOrNoFriendS", "friendId=" + riderId, myToken)
                .getJSONObject("result").getIntValue("isFriendRelation") == 1);
        assertEquals(0, TestUsers.post("friendRelation/queryIsOrNoFriendS", "friendId=" + otherId, myToken)
                .getJSONObject("result").getIntValue("isFriendRelation"));
        assertEquals(otherId, TestUsers.post("v2/friend/queryFriendApplay", "friendId=" + otherId, myToken)
                .getJSONObject("result").getString("id"));
    }

    /**
     * Job 38's limit: to a stranger who has not answered, the IM server takes ten messages and
     * refuses the eleventh, which the chat marks failed; the chat shows only the last ten, as many
     * as the server's stranger-message setting allows.
     */
    @Test
    public void eleventhUnansweredMessageToStrangerFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String strangerId = TestUsers.signIn(app, "13400001101", "远方客");
        final String meId = ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        Intent intent = new Intent(app, StrangerChatActivity.class).putExtra("friendId", strangerId)
                .putExtra("friendName", "远方客");
        StrangerChatActivity chat = Robolectric.buildActivity(StrangerChatActivity.class, intent).setup().get();
        for (int i = 1; i <= 11; i++) {
            ((EditText) chat.findViewById(R.id.fl_input_bar).findViewById(R.id.content)).setText("你好" + i);
            TestUsers.allowTaps();
            chat.findViewById(R.id.ok).performClick();
        }

        final MessageManager store = MessageManager.getInstance(app);
        await(() -> {
            List<ChatDb> sent = store.querySingleMsgByUserId(meId, strangerId, Integer.MAX_VALUE, 11);
            return sent.size() == 11 && sent.get(0).getStatus() == -1 && sent.get(1).getStatus() == 0;
        });
        assertEquals("你好11", store.querySingleMsgByUserId(meId, strangerId, Integer.MAX_VALUE, 1).get(0).getContent());
        ListView list = (ListView) chat.findViewById(R.id.chat_listview);
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /**
     * The chat, handed another stranger while open, shows that stranger's chat: none of the first one's
     * messages, conversation or unsent text.
     */
    @Test
    public void chatHandedAnotherStrangerShowsThatChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String firstId = TestUsers.signIn(app, "13400001501", "甲");
        String secondId = TestUsers.signIn(app, "13400001502", "乙");
        ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        ConversationDb first = new ConversationDb();
        first.setConvId(firstId);
        first.setDraft("明天见");
        ActivityController<StrangerChatActivity> chat = Robolectric.buildActivity(StrangerChatActivity.class,
                new Intent(app, StrangerChatActivity.class).putExtra("friendId", firstId).putExtra("conv", first)).setup();
        EditText input = (EditText) chat.get().findViewById(R.id.fl_input_bar).findViewById(R.id.content);
        input.setText("你好");
        chat.get().findViewById(R.id.ok).performClick();
        ListView list = (ListView) chat.get().findViewById(R.id.chat_listview);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
        input.setText("明天见");

        chat.newIntent(new Intent(app, StrangerChatActivity.class).putExtra("friendId", secondId));
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("", input.getText().toString());
    }

    /**
     * Leaving a stranger chat with unsent text, again and again, keeps the text as a draft but adds
     * no unread message to the strangers row.
     */
    @Test
    public void leavingStrangerChatAddsNoUnread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String strangerId = TestUsers.signIn(app, "13400001601", "过客");
        ChatTest.signInWithIm(app, ChatTest.ME, "小雨");
        ActivityController<StrangerChatActivity> chat = Robolectric.buildActivity(StrangerChatActivity.class,
                new Intent(app, StrangerChatActivity.class).putExtra("friendId", strangerId).putExtra("friendName", "过客")).setup();
        ((EditText) chat.get().findViewById(R.id.fl_input_bar).findViewById(R.id.content)).setText("在吗");
        chat.pause().resume();
        int unread = ConversationManager.getInstance(app).queryConvById("70").getUnreadCount();
        chat.pause().resume().pause();
        ConversationDb strangers = ConversationManager.getInstance(app).queryConvById("70");
        assertEquals("在吗", strangers.getDraft());
        assertEquals(unread, strangers.getUnreadCount());
    }

    /** The grid of faces in a page of the magic panel, or null. */
    private static GridView grid(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            GridView found = child instanceof GridView ? (GridView) child : grid(child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The position of the conversation convId in list, or -1. */
    static int rowWith(ListView list, String convId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ConversationDb && convId.equals(((ConversationDb) item).getConvId())) {
                return i;
            }
        }
        return -1;
    }
}
