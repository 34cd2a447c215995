package com.evbevio.cyrivel.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrivel.msgsys.client.service.ChatNetworkingService;
import com.cyrivel.msgsys.client.service.INetworkService;
import com.cyrivel.msgsys.network.handler.HearbeatDataHandler;
import com.cyrivel.msgsys.network.handler.ProtoDecoder;
import com.cyrivel.msgsys.network.handler.ProtoEncoder;
import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.LoginRegisterResp;
import com.cyrivel.socket.client.SocketClientEngine;
import com.cyrivel.socket.client.connect.IAddressListServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rules of the app's IM client (ChatNetworkingService on its socket engine) seen from the server's
 * end of the socket, which the test plays in the IM frame format: sync keys stored and sent back,
 * a message pending until its answer, and the heartbeat that reconnects when left unanswered.
 */
public class ImClientTest {

    private final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    private final Client client = new Client();
    private final ChatNetworkingService service = new ChatNetworkingService(client);
    private final SocketClientEngine engine = new SocketClientEngine();

    public ImClientTest() throws IOException {
    }

    @Before
    public void connect() throws Exception {
        server.setSoTimeout(5000);
        service.engine = engine;
        engine.setDecoder(new ProtoDecoder())
                .setEncoder(new ProtoEncoder())
                .setAddressListServer(() -> {
                    IAddressListServer.NetAddress a = new IAddressListServer.NetAddress();
                    a.ip = "127.0.0.1";
                    a.port = server.getLocalPort();
                    return Collections.singletonList(a);
                })
                .setiHeartbeatData(new HearbeatDataHandler())
                .setSocketClientHandler(service)
                .setHeartbeatInternalMills(1000)
                .setHeartbeatTimeoutMills(800)
                .setReconnectInternalMills(100)
                .setReconnectMaxCount(0);
    }

    @After
    public void close() throws Exception {
        engine.destroy();
        server.close();
    }

    @Test
    public void syncKeysAreStoredAndSentBack() throws Exception {
        engine.withHeartbeat(false).build();
        Conn c = new Conn(server.accept());
        Frame login = c.next(CmdDefined.REGISTER.getCmd());
        assertEquals("token-7", login.body.getString("auth"));
        c.answer(login, CmdDefined.REGISTER.getRespCmd(), resp(400).put("synckvs", kvs(5, 2, 0)));

        // after login: all three keys, at the values the login answer carried
        Frame sync = c.next(CmdDefined.CHAT_SYNC_REQ.getCmd());
        assertEquals(kvs(5, 2, 0).toString(), sync.body.getJSONArray("synckvs").toString());
        JSONArray msgs = new JSONArray()
                .put(new JSONObject().put("sid", "m6").put("fromUser", 8).put("content", "早").put("synck", 1).put("synckv", 6))
                .put(new JSONObject().put("sid", "m7").put("fromUser", 8).put("content", "安").put("synck", 1).put("synckv", 7));
        c.answer(sync, CmdDefined.CHAT_SYNC_REQ.getRespCmd(), resp(0).put("synckvs", kvs(7, 2, 0)).put("msgs", msgs));

        // the new values are stored, the messages handed on, and the same values acknowledged
        Frame ack = c.next(CmdDefined.CHAT_SYNC_ACK_REQ.getCmd());
        assertEquals(kvs(7, 2, 0).toString(), ack.body.getJSONArray("synckvs").toString());
        assertEquals(Long.valueOf(7), client.keys.get("synck-1"));
        assertEquals(2, client.received.size());
        assertEquals("安", client.received.get(1));

        // a sync notice for one key asks for that key only, from the stored value
        c.send(CmdDefined.CHAT_NOTIFY_SYNC.getRespCmd(), 0, resp(200).put("synck", 1));
        sync = c.next(CmdDefined.CHAT_SYNC_REQ.getCmd());
        assertEquals(new JSONArray().put(kv(1, 7)).toString(), sync.body.getJSONArray("synckvs").toString());
    }

    @Test
    public void syncKeysOfAnEncodedLoginAnswerAreUsed() throws Exception {
        engine.withHeartbeat(false).build();
        Conn c = new Conn(server.accept());
        Frame login = c.next(CmdDefined.REGISTER.getCmd());
        // the login answer as the protocol's own class encodes it
        LoginRegisterResp answer = new LoginRegisterResp();
        answer.setSid(login.body.getString("sid"));
        answer.setStatus(400);
        answer.setSynckvs(Arrays.asList(new ChatSyncReq.ChatSync((byte) 1, 5, 0),
                new ChatSyncReq.ChatSync((byte) 2, 2, 0), new ChatSyncReq.ChatSync((byte) 3, 0, 0)));
        c.answer(login, CmdDefined.REGISTER.getRespCmd(), new JSONObject(new String(answer.encode(), StandardCharsets.UTF_8)));

        Frame sync = c.next(CmdDefined.CHAT_SYNC_REQ.getCmd());
        assertEquals(kvs(5, 2, 0).toString(), sync.body.getJSONArray("synckvs").toString());
    }

    @Test
    public void messageStaysPendingUntilItsAnswerArrives() throws Exception {
        engine.withHeartbeat(false).build();
        Conn c = new Conn(server.accept());
        Frame login = c.next(CmdDefined.REGISTER.getCmd());
        c.answer(login, CmdDefined.REGISTER.getRespCmd(), resp(400));

        ChatMessageReq req = new ChatMessageReq();
        req.setSid("s-1");
        req.setFromUser(7);
        req.setToUser(8);
        req.setContent("到了吗");
        req.setExtJSON(new JSONObject());
        assertTrue(service.send(req.getSid(), Protocol.createRequest(CmdDefined.CHAT_REQ.getCmd(), 1, service.seq(), req)));
        Frame chat = c.next(CmdDefined.CHAT_REQ.getCmd());
        assertEquals("到了吗", chat.body.getString("content"));
        // sent, but not answered yet
        assertTrue(service.isSending("s-1"));

        c.answer(chat, CmdDefined.CHAT_REQ.getRespCmd(), resp(0).put("sid", "s-1"));
        await(() -> client.answered.contains("s-1"));
        assertFalse(service.isSending("s-1"));
    }

    @Test
    public void messageThatFailsToSendIsNoLongerPending() throws Exception {
        engine.withHeartbeat(false).build();
        Socket s = server.accept();
        Conn c = new Conn(s);
        c.answer(c.next(CmdDefined.REGISTER.getCmd()), CmdDefined.REGISTER.getRespCmd(), resp(400));
        // the server goes away, so the client cannot reconnect
        server.close();
        s.close();
        await(engine::isClosed);

        ChatMessageReq req = new ChatMessageReq();
        req.setSid("s-2");
        req.setFromUser(7);
        req.setToUser(8);
        req.setContent("在吗");
        req.setExtJSON(new JSONObject());
        service.send(req.getSid(), Protocol.createRequest(CmdDefined.CHAT_REQ.getCmd(), 1, service.seq(), req));
        // reported failed, it is no longer sending, so the app may send it again
        await(() -> !service.isSending("s-2"));
    }

    @Test
    public void unansweredHeartbeatMakesTheClientReconnect() throws Exception {
        engine.build();
        Conn first = new Conn(server.accept());
        first.answer(first.next(CmdDefined.REGISTER.getCmd()), CmdDefined.REGISTER.getRespCmd(), resp(400));
        Frame beat = first.next(CmdDefined.HEATBEAT.getCmd());
        assertEquals(0, beat.length - Protocol.HEAD_LENGTH);
        first.send(CmdDefined.HEATBEAT.getRespCmd(), beat.seq, null);
        // answered, the connection stays: the next beat comes on it
        first.next(CmdDefined.HEATBEAT.getCmd());

        // left unanswered, the client drops the connection and logs in again on a new one
        Conn second = new Conn(server.accept());
        assertEquals("token-7", second.next(CmdDefined.REGISTER.getCmd()).body.getString("auth"));
        assertEquals(-1, first.in.read());
    }

    private static JSONObject resp(int status) throws Exception {
        return new JSONObject().put("sid", "").put("status", status).put("message", "");
    }

    private static JSONObject kv(int k, long val) throws Exception {
        return new JSONObject().put("k", k).put("val", val).put("uid", 0);
    }

    private static JSONArray kvs(long one, long group, long all) throws Exception {
        return new JSONArray().put(kv(1, one)).put(kv(2, group)).put(kv(3, all));
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    /** One frame from the client: the 14-byte header and its JSON body. */
    private static final class Frame {
        int length;
        int cmd;
        int seq;
        JSONObject body;
    }

    /** The server's end of one client connection. */
    private static final class Conn {
        final DataInputStream in;
        final DataOutputStream out;

        Conn(Socket s) throws IOException {
            s.setSoTimeout(5000);
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
        }

        /** The next frame of command cmd, skipping others. */
        Frame next(int cmd) throws Exception {
            while (true) {
                Frame f = new Frame();
                f.length = in.readInt();
                in.readInt();
                f.cmd = in.readByte();
                f.seq = in.readInt();
                in.readByte();
                byte[] b = new byte[f.length - Protocol.HEAD_LENGTH];
                in.readFully(b);
                f.body = b.length == 0 ? new JSONObject() : new JSONObject(new String(b, StandardCharsets.UTF_8));
                if (f.cmd == cmd) {
                    return f;
                }
            }
        }

        void answer(Frame request, int cmd, JSONObject body) throws Exception {
            send(cmd, request.seq, body);
        }

        void send(int cmd, int seq, JSONObject body) throws IOException {
            byte[] b = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(Protocol.HEAD_LENGTH + b.length);
            out.writeInt(1);
            out.writeByte(cmd);
            out.writeInt(seq);
            out.writeByte(Protocol.Type_Response);
            out.write(b);
            out.flush();
        }
    }

    /** The app's side of the callbacks, as user 7 with token-7: keys, messages and answers kept. */
    private static final class Client implements INetworkService {
        final Map<String, Long> keys = new ConcurrentHashMap<>();
        final List<String> received = new CopyOnWriteArrayList<>();
        final List<String> answered = new CopyOnWriteArrayList<>();

        @Override
        public void saveSyncKeyValue(String key, long v) {
            keys.put(key, v);
        }

        @Override
        public long getSyncKeyValue(String key) {
            Long v = keys.get(key);
            return v == null ? 0 : v;
        }

        @Override
        public void removeSyncKeyValue(String key) {
            keys.remove(key);
        }

        @Override
        public int onReceiveChatMessage(ChatSyncResp message) {
            for (com.cyrivel.msgsys.network.protocol.response.Message m : message.getMsgs()) {
                received.add(m.getContent());
            }
            return 0;
        }

        @Override
        public void onReceiveChatRespMessage(ChatMessageResp resp) {
            answered.add(resp.getSid());
        }

        @Override
        public int getUserID() {
            return 7;
        }

        @Override
        public String getAuthorization() {
            return "token-7";
        }

        @Override
        public int getClientVersion() {
            return 1;
        }

        @Override
        public int getPid() {
            return 1;
        }

        @Override
        public String getDeviceId() {
            return "device-7";
        }

        @Override
        public String getThirdParty() {
            return "getui";
        }

        @Override
        public String getThirdPartyToken() {
            return "";
        }

        @Override
        public void onConnect() {
        }

        @Override
        public void onLoginOk() {
        }

        @Override
        public void onUnregisterOk() {
        }

        @Override
        public void onDisconnect() {
        }

        @Override
        public void onTryConnectFail() {
        }

        @Override
        public void onSendFail(String cmdName) {
        }

        @Override
        public void onUnimportantNotify(int cmd, String title, String text) {
        }

        @Override
        public void onReturnError(int ret, String msg, int cmd, String cmdName) {
        }
    }
}
