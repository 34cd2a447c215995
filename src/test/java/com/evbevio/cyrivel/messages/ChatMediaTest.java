package com.evbevio.cyrivel.messages;

import static com.evbevio.cyrivel.messages.ChatTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.cyrivel.msgsys.network.protocol.response.Message;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.TestUsers;
import com.evbevio.cyrivel.activity.page4.ChatActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.ChatDb;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.model.ShareEntity;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.storage.MessageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Job 37 beyond text: from one chat a photo picked from the album, a place picked on the map and
 * a trip shared from elsewhere in the app go out through IM; each is stored as sent, the photo is
 * on the file host, and the friend receives all three with their kinds. A voice message recorded
 * by holding the talk button goes the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatMediaTest {

    @Before
    public void allowTaps() throws Exception {
        TestUsers.allowTaps();
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")     // a phone's screen: the list shows its rows above the panel
    public void photoPlaceAndShareReachTheFriend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, "13400002001", "林间"));
        String peerToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, "13400002002", "晴川");
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", String.valueOf(peerId))
                    .putExtra("friendname", "林间");
            ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, intent).setup();
            ChatActivity chat = screen.get();
            GridView more = (GridView) chat.findViewById(R.id.chat_add_container);

            // "照片": the album picker answers with one photo
            chat.findViewById(R.id.image_add).performClick();
            more.performItemClick(more.getAdapter().getView(1, null, more), 1, 1);
            ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
            File photo = File.createTempFile("IMG_", ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 120, 200));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photo.getPath());
            shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra("code", 100).putStringArrayListExtra("paths", paths));

            // "位置": the map screen answers with the place chosen
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            TestUsers.allowTaps();
            more.performItemClick(more.getAdapter().getView(3, null, more), 3, 3);
            ShadowActivity.IntentForResult map = shadowOf(chat).getNextStartedActivityForResult();
            shadowOf(chat).receiveResult(map.intent, 1001, new Intent().putExtra("lat", 30.25)
                    .putExtra("lon", 120.16).putExtra("addr", "西湖断桥"));

            // a trip shared to this friend arrives as the share picker sends it
            ShareEntity trip = new ShareEntity("川西环线", "7天", "自驾", "", 88, 3, 0);
            TShareData<ShareEntity> share = new TShareData<>();
            share.setUserId(String.valueOf(peerId));
            share.setUserName("林间");
            share.setItem(trip);
            screen.newIntent(new Intent(app, ChatActivity.class).putExtra("friendjid", String.valueOf(peerId))
                    .putExtra("friendname", "林间").putExtra("action", "share").putExtra("data", share));

            final Map<Integer, String> got = new HashMap<>();
            await(() -> {
                for (Message m : peer.sync(1)) {
                    got.put((int) m.getType(), m.getContent());
                }
                return got.size() == 3;
            });
            assertEquals("30.25#geo$120.16#geo$西湖断桥", got.get(MessageType.TYPE_LOCATION.ordinal()));
            assertEquals("分享了一个行程", got.get(MessageType.TYPE_COMMON_SHARE.ordinal()));
            // the photo went to the file host first; the message carries its name there
            byte[] image = read("http://chatres.travelchat.example/tt/img/" + got.get(MessageType.TYPE_IMAGE.ordinal()));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
            assertEquals(320, bounds.outWidth);
            assertEquals(240, bounds.outHeight);

            final MessageManager store = MessageManager.getInstance(app);
            final String friend = String.valueOf(peerId);
            await(() -> {
                List<ChatDb> sent = store.querySingleMsgByUserId(meId, friend, Integer.MAX_VALUE, 3);
                return sent.size() == 3 && sent.stream().allMatch(m -> m.getStatus() == 0);
            });
            // the place's row, scrolled to, shows its name
            ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
            await(() -> {
                for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                    Object row = messages.getAdapter().getItem(i);
                    if (row instanceof ChatDb && ((ChatDb) row).getMsgType() == MessageType.TYPE_LOCATION.ordinal()) {
                        messages.setSelection(i);
                    }
                }
                return ChatTest.onScreen(messages, "西湖断桥");
            });
        } finally {
            peer.close();
        }
    }

    @Test
    public void heldTalkButtonSendsVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int peerId = Integer.parseInt(TestUsers.signIn(app, "13400002003", "松风"));
        String peerToken = UserConfig.getInstance().getToken();
        String meId = ChatTest.signInWithIm(app, "13400002002", "晴川");
        // the microphone: a 400 Hz tone, one 20 ms frame per read, as fast as a real one gives it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 400 * t / 8000));
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        ImPeer peer = new ImPeer(peerId, peerToken);
        try {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", String.valueOf(peerId))
                    .putExtra("friendname", "松风");
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            ((ToggleButton) chat.findViewById(R.id.image_voice)).setChecked(false);
            View talk = chat.findViewById(R.id.btn_speak);
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 10, 10, 0));

            final MessageManager store = MessageManager.getInstance(app);
            final String friend = String.valueOf(peerId);
            await(() -> {
                List<ChatDb> sent = store.querySingleMsgByUserId(meId, friend, Integer.MAX_VALUE, 1);
                return !sent.isEmpty() && sent.get(0).getMsgType() == MessageType.TYPE_VOICE.ordinal()
                        && sent.get(0).getStatus() == 0;
            });
            ChatDb voice = store.querySingleMsgByUserId(meId, friend, Integer.MAX_VALUE, 1).get(0);
            // the recording is on the file host under the name the message carries
            byte[] wav = read("http://chatres.travelchat.example/voice/" + voice.getContent());
            assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
            assertTrue(wav.length > 44 + 3200);

            String got = null;
            for (Message m : peer.sync(1)) {
                if (m.getType() == MessageType.TYPE_VOICE.ordinal()) {
                    got = m.getContent();
                }
            }
            assertEquals(voice.getContent(), got);
        } finally {
            ShadowAudioRecord.clearSource();
            peer.close();
        }
    }

    @Test
    public void placeWithoutNameOpensTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String friend = TestUsers.signIn(app, "13400002005", "远山");
        String meId = ChatTest.signInWithIm(app, "13400002002", "晴川");
        ChatDb place = new ChatDb();
        place.setId(UUID.randomUUID().toString());
        place.setUserId(friend);
        place.setSendId(meId);
        place.setMsgType(MessageType.TYPE_LOCATION.ordinal());
        place.setContent("30.25#geo$120.16");
        place.setMsgTime(System.currentTimeMillis());
        MessageManager.getInstance(app).insert(place);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("friendjid", friend).putExtra("friendname", "远山");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) chat.findViewById(R.id.chat_listview)).getAdapter()).getWrappedAdapter();
        int row = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            row = item instanceof ChatDb && ((ChatDb) item).getMsgType() == MessageType.TYPE_LOCATION.ordinal() ? i : row;
        }
        View image = new View(chat);
        image.setId(R.id.image);
        chat.onClick(image, row);
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(30.25, map.getDoubleExtra("latitude", 0), 0);
        assertEquals("", map.getStringExtra("title"));
    }

    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }
}
