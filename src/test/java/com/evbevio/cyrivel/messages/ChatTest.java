package com.evbevio.cyrivel.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.cyrivel.socket.client.AbstractSocketClientEngine;
import com.cyrivel.socket.client.SocketClientEngine;
import com.cyrivel.socket.client.connect.ISocketConnect;
import com.evbevio.cyrivel.AppManager;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.main.ConversationFragment;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.im.IMManager;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.SyncKeyValue;
import com.evbevio.cyrivel.services.CoreService;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.storage.SyncKeyValueManager;
import com.evbevio.cyrivel.travel.DiaryStoryTest;
import com.evbevio.cyrivel.view.widget.PushNotificationDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Jobs 36 and 37: a friend's message reaches the Messages tab through IM with its unread count, the
 * chat opened from it shows the message, and the reply typed there, a face tapped in the face panel
 * and words, is sent, shown in the chat with my uploaded avatar, marked sent and received by the other
 * user; asking the friend, who follows me, for coins opens the coin dialog; a message that comes while
 * the main screen is open shows there as a banner, which follows an upward drag.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static final String ME = "13400000101";
    static final String PEER = "13400000102";

    @Before
    public void allowTaps() throws Exception {
        com.evbevio.cyrivel.TestUsers.allowTaps();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen: the list shows its rows above the face panel
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the avatars are drawn, so mine can be told by its colour
    public void friendMessageListedThenAnsweredInChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, PEER, "阿峰"));
        String peerToken = UserConfig.getInstance().getToken();
        // a user of its own, not ME: the IM client of native graphics' sandbox stays signed in after the test
        String meId = signInWithIm(app, "13400000104", "小雨");
        TestUsers.avatar(app, Color.BLUE);
        // Friends: each follows the other.
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + peerId, UserConfig.getInstance().getToken());
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + meId, peerToken);
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            assertEquals(0, peer.send(Integer.parseInt(meId), "你好[微笑]", MessageType.TYPE_TEXT_NORMAL.ordinal()));

            // The Messages tab's fragment, hosted alone (the main screen's tab bar draws GIFs, which need a native decoder).
            FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            main.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ConversationFragment.newInstance()).commitNow();
            final ListView list = (ListView) main.findViewById(R.id.conversation_list);
            // the newest conversation comes first
            await(() -> list.getAdapter().getCount() > 0
                    && String.valueOf(peerId).equals(((ConversationDb) list.getAdapter().getItem(0)).getConvId()));
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("阿峰", ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals("1", ((TextView) row.findViewById(R.id.cov_num)).getText().toString());

            list.performItemClick(row, 0, 0);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
            ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
            assertTrue(messages.getAdapter().getCount() > 0);

            chat.findViewById(R.id.image_face).performClick();
            GridView[] faces = new GridView[1];
            await(() -> (faces[0] = firstShown(laidOut(chat.getWindow().getDecorView()), GridView.class)) != null
                    && laidOut(faces[0]).getChildCount() > 0);
            faces[0].performItemClick(faces[0].getChildAt(0), 0, 0);
            EditText input = (EditText) chat.findViewById(R.id.send_text);
            input.append("我们明天见");
            String reply = input.getText().toString();
            assertTrue(reply.startsWith("[") && reply.length() > "我们明天见".length());
            chat.findViewById(R.id.chat_send).performClick();
            final MessageManager store = MessageManager.getInstance(app);
            await(() -> {
                List<ChatDb> mine = store.querySingleMsgByUserId(meId, String.valueOf(peerId), Integer.MAX_VALUE, 5);
                return !mine.isEmpty() && reply.equals(mine.get(0).getContent()) && mine.get(0).getStatus() == 0;
            });
            // the sent message shows in the chat's list, where one can see it
            await(() -> onScreen(messages, reply));
            // its row shows my avatar
            await(() -> {
                for (int i = 0; i < messages.getChildCount(); i++) {
                    if (onScreen(messages.getChildAt(i), reply)) {
                        return DiaryStoryTest.colour(messages.getChildAt(i).findViewById(R.id.avatar)) == Color.BLUE;
                    }
                }
                return false;
            });
            // text rows show no place: only a place's row fills its location
            for (int i = 0; i < messages.getChildCount(); i++) {
                View location = messages.getChildAt(i).findViewById(R.id.location);
                assertTrue(location == null || !location.isShown());
            }
            List<Message> got = peer.sync(1);
            assertEquals(reply, got.get(got.size() - 1).getContent());
            assertEquals(Integer.parseInt(meId), got.get(got.size() - 1).getFromUser());

            // the more panel's last item, 索要金币: the friend follows me, so the coin dialog opens
            chat.findViewById(R.id.image_add).performClick();
            GridView extras = (GridView) chat.findViewById(R.id.chat_add_container);
            await(() -> extras.isShown() && laidOut(extras).getChildCount() == 6);
            extras.performItemClick(extras.getChildAt(5), 5, 0);
            Dialog coins = ShadowDialog.getLatestDialog();
            assertTrue(coins.isShowing());
            assertEquals("壕，赏我些金币吧!", ((EditText) coins.findViewById(R.id.content)).getHint().toString());
        } finally {
            peer.close();
        }
    }

    @Test
    public void messageRefusedByTheServerIsMarkedFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400000103", "不想聊");
        String meId = signInBlackListed(app);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", otherId).putExtra("friendname", "不想聊");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.send_text)).setText("在吗");
        chat.findViewById(R.id.chat_send).performClick();

        final MessageManager store = MessageManager.getInstance(app);
        await(() -> {
            List<ChatDb> mine = store.querySingleMsgByUserId(meId, otherId, Integer.MAX_VALUE, 5);
            // the toast is posted apart from the status, and a send that failed locally first is
            // still sent and answered
            return !mine.isEmpty() && mine.get(0).getStatus() == -1
                    && "发送失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageRefusedWithNoChatOpenStaysFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String otherId = TestUsers.signIn(app, "13400000103", "不想聊");
        String meId = signInBlackListed(app);
        // stored and sent as a chat screen sends it, but the screen was left before the answer came
        ChatDb msg = new ChatDb();
        msg.setId(IMManager.getInstance(app).getNetWorkingHandler().newSendId(Integer.parseInt(meId)));
        msg.setUserId(otherId);
        msg.setSendId(meId);
        msg.setContent("还在吗");
        msg.setMsgType(MessageType.TYPE_TEXT_NORMAL.ordinal());
        msg.setMsgTime(System.currentTimeMillis());
        msg.setStatus(1);
        final MessageManager store = MessageManager.getInstance(app);
        store.insert(msg);
        assertTrue(IMManager.getInstance(app).send(msg, false));
        await(() -> store.query(msg.getId()).getStatus() != 1);
        // the refusal is answered as an error, then as a chat answer with the same status
        Thread.sleep(500);
        assertEquals(-1, store.query(msg.getId()).getStatus());
    }

    @Test
    public void stickerUnknownToThisVersionShowsInChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, "13400000105", "新版"));
        String peerToken = UserConfig.getInstance().getToken();
        String meId = signInWithIm(app, ME, "小雨");
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + peerId, UserConfig.getInstance().getToken());
        TestUsers.post("friendRelation/insertFriendRelation", "friendId=" + meId, peerToken);
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            // a sticker of a newer client: this version's emotion map has no picture for it
            assertEquals(0, peer.send(Integer.parseInt(meId), "[新表情]", MessageType.TYPE_FACE_STATIC.ordinal()));
            final MessageManager store = MessageManager.getInstance(app);
            await(() -> {
                List<ChatDb> got = store.querySingleMsgByUserId(meId, String.valueOf(peerId), Integer.MAX_VALUE, 5);
                return !got.isEmpty() && "[新表情]".equals(got.get(0).getContent());
            });
            Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", String.valueOf(peerId))
                    .putExtra("friendname", "新版");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
            int last = messages.getAdapter().getCount() - 1;
            assertEquals("[新表情]", ((ChatDb) messages.getAdapter().getItem(last)).getContent());
            // its row is made, with the sticker's view, and the chat stays open
            View row = messages.getAdapter().getView(last, null, messages);
            assertTrue(row.findViewById(R.id.gif) != null);
            assertTrue(!chat.isFinishing());
        } finally {
            peer.close();
        }
    }

    @Test
    public void messageBannerOnTheMainScreenFollowsAnUpwardDrag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, "13400000106", "横幅"));
        String peerToken = UserConfig.getInstance().getToken();
        String meId = signInWithIm(app, ME, "小雨");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // back on the main screen: no chat is open, so a new message shows as a banner there
        AppManager.getAppManager().finishActivityExcept(MainActivity.class);
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            assertEquals(0, peer.send(Integer.parseInt(meId), "到了吗", MessageType.TYPE_TEXT_NORMAL.ordinal()));
            final MessageManager store = MessageManager.getInstance(app);
            await(() -> {
                List<ChatDb> got = store.querySingleMsgByUserId(meId, String.valueOf(peerId), Integer.MAX_VALUE, 5);
                return !got.isEmpty() && "到了吗".equals(got.get(0).getContent());
            });
            // the main screen looks for an unread message every 5 s
            PushNotificationDialog[] banner = new PushNotificationDialog[1];
            await(() -> {
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof PushNotificationDialog && shown.isShowing()) {
                        banner[0] = (PushNotificationDialog) shown;
                    }
                }
                return banner[0] != null;
            });
            // the finger goes up 60 px in three moves, and the banner goes up with it, no further
            long down = SystemClock.uptimeMillis();
            banner[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
            for (int y = 180; y >= 140; y -= 20) {
                banner[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 200, y, 0));
            }
            assertEquals(60, banner[0].getWindow().getDecorView().getScrollY());
        } finally {
            peer.close();
            // its poll and IM listener end with it
            main.pause().stop().destroy();
        }
    }

    /** The user the app's IM client is signed in as, once a test here signed it in, and the manager then live. */
    private static String imUser;
    private static IMManager imManager;

    /**
     * Signs in as phone and has the app's IM client signed in as that user: one already signed in as
     * someone else is logged out first, as the app does on a change of account; then the IM
     * service starts as the system starts it. Returns once the IM login answer has been stored.
     */
    /** Signs me in with IM after the user signed in last has put me on the black list, so the IM server refuses my messages. */
    private static String signInBlackListed(Application app) throws Exception {
        String otherToken = UserConfig.getInstance().getToken();
        String meId = signInWithIm(app, ME, "小雨");
        TestUsers.post("byBlockOfUser/insertBlackUser", "otherUserId=" + meId, otherToken);
        return meId;
    }

    static String signInWithIm(Application app, String phone, String name) throws Exception {
        String id = TestUsers.signIn(app, phone, name);
        // unless another test has logged IM out since (a new manager) or its connection is down
        if (id.equals(imUser) && IMManager.isLive() && IMManager.getInstance(app) == imManager
                && !SocketClientEngine.Instance.isClosed()) {
            return id;
        }
        if (IMManager.isLive()) {
            IMManager.getInstance(app).logout();
            // a screen may have made the manager only for a send id, before any engine was built
            Field connect = AbstractSocketClientEngine.class.getDeclaredField("connect");
            connect.setAccessible(true);
            // and until the connector has handled its close: a restart while it still closes is dropped
            await(() -> connect.get(SocketClientEngine.Instance) == null || SocketClientEngine.Instance.isClosed()
                    && !((ISocketConnect) connect.get(SocketClientEngine.Instance)).isBeClosing());
        }
        // the stores take the messages as the main screen has them do after a sign-in: a settings logout
        // (LogoutTest) dropped every listener, and most tests here open no main screen
        MessageManager.getInstance(app).register();
        ConversationManager.getInstance(app).register();
        NoticeMessageManager.getInsance(app).regist();
        final SyncKeyValueManager keys = SyncKeyValueManager.getInsance(app);
        keys.saveOrUpdate(new SyncKeyValue("synck-1", -1));
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        await(() -> keys.query("synck-1").getValue() >= 0);
        imUser = id;
        imManager = IMManager.getInstance(app);
        return id;
    }

    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
    }

    /** The first shown view of the type under root, or null. */
    private static <V extends View> V firstShown(View root, Class<V> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = firstShown(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Does view, or a view in it, show text on the laid-out screen? */
    static boolean onScreen(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown() && view.getGlobalVisibleRect(new Rect());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (done.call()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue("timed out", done.call());
    }
}
