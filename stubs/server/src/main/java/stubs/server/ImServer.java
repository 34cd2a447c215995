/*
 * Stand-in for the app's servers (test and run support, not part of the app): the IM server. It
 * speaks the frames of com.cyrivel.msgsys.network.protocol.Protocol (big-endian 14-byte header:
 * int length, int cliVer, byte cmd, int seq, byte type; then a UTF-8 JSON body) with the commands
 * of CmdDefined: login 12->13 (token checked against the API's users), heartbeat 3, chat 4->5,
 * group chat 30->31, sync notice 19, sync 20->21 by sync key, ack 22, logout 25, unregister 26.
 * Messages are kept per receiver and sync key until the receiver acknowledges them.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

final class ImServer {

    static final int HEARTBEAT = 3;
    static final int CHAT = 4;
    static final int CHAT_RESP = 5;
    static final int NOTIFY = 9;
    static final int LOGIN = 12;
    static final int LOGIN_RESP = 13;
    static final int NOTIFY_SYNC = 19;
    static final int SYNC = 20;
    static final int SYNC_RESP = 21;
    static final int SYNC_ACK = 22;
    static final int LOGOUT = 25;
    static final int UNREGISTER = 26;
    static final int GROUP_CHAT = 30;
    static final int GROUP_CHAT_RESP = 31;

    /** MessageType.TYPE_NOTIFY_MESSAGE, the type of system notices. */
    static final int NOTIFY_MESSAGE = 12;
    /** MessageType.TYPE_FACE_MAGIC: a magic face, paid with the sender's coins. */
    static final int FACE_MAGIC = 13;

    static final int TYPE_RESPONSE = 1;

    /** Statuses of com.cyrivel.msgsys.client.ErrorCode. */
    static final int SUCCEED = 0;
    static final int FAILED = 2;
    static final int BLACKUSER = 4;
    /** A stranger greeted more often than Api.STRANGER_MSG_LIMIT without an answer. */
    static final int GREET_LIMIT = 5;
    static final int NOTIFY_SUCCEED = 200;
    static final int REGISTER_SUCCEED = 400;
    static final int LOGIN_EXPIRE = 10100;

    /** Sync keys: one-to-one, group, all/events. */
    static final int KEYS = 3;

    private final Api api;
    private final ServerSocket server;
    private final ExecutorService pool;
    private final Map<Long, Session> online = new HashMap<>();
    /** user -> messages waiting for its ack, each carrying synck and synckv */
    private final Map<Long, List<JSONObject>> inbox = new HashMap<>();
    /** user -> last synckv handed out per key (index 1..3) */
    private final Map<Long, long[]> counters = new HashMap<>();
    /** user -> last synckv acknowledged per key */
    private final Map<Long, long[]> acked = new HashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    /** "from>to" -> messages from sent to a stranger since that stranger last wrote back */
    private final Map<String, Integer> unanswered = new HashMap<>();

    ImServer(Api api, int port, ExecutorService pool) throws IOException {
        this.api = api;
        this.pool = pool;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        api.im = this;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // closing
        }
        synchronized (this) {
            for (Session s : sessions) {
                s.close();
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Session s = new Session(server.accept());
                synchronized (this) {
                    sessions.add(s);
                }
                pool.execute(s);
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private long[] keys(Map<Long, long[]> map, long user) {
        long[] k = map.get(user);
        if (k == null) {
            k = new long[KEYS + 1];
            map.put(user, k);
        }
        return k;
    }

    private static JSONObject resp(String sid, int status, String message) {
        JSONObject o = new JSONObject(true);
        o.put("sid", sid == null ? "" : sid);
        o.put("status", status);
        o.put("message", message);
        return o;
    }

    /** Keeps msg for user under key k and tells a connected user to sync that key. */
    private void deliver(long user, int k, JSONObject msg, int groupId) {
        Session target;
        synchronized (this) {
            long[] c = keys(counters, user);
            c[k]++;
            JSONObject m = new JSONObject(true);
            m.putAll(msg);
            m.put("synck", k);
            m.put("synckv", c[k]);
            List<JSONObject> box = inbox.get(user);
            if (box == null) {
                box = new ArrayList<>();
                inbox.put(user, box);
            }
            box.add(m);
            target = online.get(user);
        }
        if (target != null) {
            JSONObject n = resp("", NOTIFY_SUCCEED, "notify succeed");
            n.put("synck", k);
            n.put("groupId", groupId);
            target.send(NOTIFY_SYNC, 0, 0, n);
        }
    }

    /** A system notice (type TYPE_NOTIFY_MESSAGE) from user from to user to, kept under the events key. */
    void notice(long to, long from, JSONObject ext) {
        JSONObject sender = api.profile(from, to);
        JSONObject m = new JSONObject(true);
        m.put("sid", "n" + System.nanoTime());
        m.put("fromUser", from);
        m.put("fromNick", sender == null ? "" : sender.getString("nickName"));
        m.put("fromImage", sender == null ? "" : sender.getString("headIcon"));
        m.put("toUser", to);
        m.put("content", ext.getString("content"));
        m.put("isFriend", api.isFriend(to, from) ? 1 : 0);
        m.put("ts", System.currentTimeMillis());
        m.put("type", NOTIFY_MESSAGE);
        m.put("extJSON", ext);
        m.put("groupId", 0);
        m.put("at", "");
        deliver(to, 3, m, 0);
    }

    final class Session implements Runnable {
        private final Socket socket;
        private final DataOutputStream out;
        private long userId;
        private String deviceId;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    int cliVer = in.readInt();
                    int cmd = in.readByte();
                    int seq = in.readInt();
                    in.readByte();
                    if (length < 14) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] body = new byte[length - 14];
                    in.readFully(body);
                    JSONObject req = body.length == 0 ? new JSONObject()
                            : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                    handle(cmd, seq, cliVer, req);
                }
            } catch (IOException | RuntimeException e) {
                // the client went away, or sent what no command reads
            } finally {
                close();
                synchronized (ImServer.this) {
                    sessions.remove(this);
                    if (userId != 0 && online.get(userId) == this) {
                        online.remove(userId);
                    }
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing
            }
        }

        /** Writes one frame; body null sends the bare header. */
        synchronized void send(int cmd, int seq, int cliVer, JSONObject body) {
            byte[] b = body == null ? new byte[0] : body.toJSONString().getBytes(StandardCharsets.UTF_8);
            try {
                out.writeInt(14 + b.length);
                out.writeInt(cliVer);
                out.writeByte(cmd);
                out.writeInt(seq);
                out.writeByte(TYPE_RESPONSE);
                out.write(b);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        private void handle(int cmd, int seq, int cliVer, JSONObject req) {
            String sid = req.getString("sid");
            switch (cmd) {
                case HEARTBEAT:
                    send(HEARTBEAT, seq, cliVer, null);
                    break;
                case LOGIN:
                    login(seq, cliVer, req);
                    break;
                case CHAT:
                case GROUP_CHAT:
                    chat(cmd, seq, cliVer, req);
                    break;
                case SYNC:
                    sync(seq, cliVer, req);
                    break;
                case SYNC_ACK:
                    ack(req);
                    send(SYNC_ACK, seq, cliVer, resp(sid, userId == 0 ? LOGIN_EXPIRE : SUCCEED, ""));
                    break;
                case LOGOUT:
                case UNREGISTER:
                    synchronized (ImServer.this) {
                        if (userId != 0 && online.get(userId) == this) {
                            online.remove(userId);
                        }
                        userId = 0;
                    }
                    send(cmd, seq, cliVer, null);
                    break;
                default:
                    // CHAT_HAD_READ_NUM (2) and anything else need no answer
                    break;
            }
        }

        private void login(int seq, int cliVer, JSONObject req) {
            String sid = req.getString("sid");
            JSONObject user = api.userByToken(req.getString("auth"));
            if (user == null) {
                send(LOGIN_RESP, seq, cliVer, resp(sid, LOGIN_EXPIRE, "login expired"));
                return;
            }
            Session old;
            JSONArray synckvs = new JSONArray();
            synchronized (ImServer.this) {
                userId = user.getLongValue("id");
                deviceId = req.getString("deviceId");
                old = online.put(userId, this);
                long[] a = keys(acked, userId);
                for (int k = 1; k <= KEYS; k++) {
                    JSONObject kv = new JSONObject(true);
                    kv.put("k", k);
                    kv.put("val", a[k]);
                    kv.put("uid", 0);
                    synckvs.add(kv);
                }
            }
            if (old != null && old != this && deviceId != null && !deviceId.equals(old.deviceId)) {
                // The same account signed in on another device: the older connection is told so.
                JSONObject kick = resp("", SUCCEED, "");
                kick.put("type", 0);
                kick.put("tip", "your account signed in on another device");
                kick.put("extJson", "");
                old.send(NOTIFY, 0, cliVer, kick);
                old.close();
            }
            JSONObject r = resp(sid, REGISTER_SUCCEED, "register succeed");
            r.put("synckvs", synckvs);
            send(LOGIN_RESP, seq, cliVer, r);
        }

        private void chat(int cmd, int seq, int cliVer, JSONObject req) {
            String sid = req.getString("sid");
            int respCmd = cmd == CHAT ? CHAT_RESP : GROUP_CHAT_RESP;
            boolean face = req.getIntValue("type") == FACE_MAGIC;
            int faceId = req.get("extJSON") instanceof JSONObject ? req.getJSONObject("extJSON").getIntValue("id") : 0;
            JSONObject r;
            if (userId == 0) {
                r = resp(sid, LOGIN_EXPIRE, "login expired");
            } else if (face && api.payFace(userId, faceId, false) < 0) {
                r = resp(sid, FAILED, "not enough coins");
            } else {
                r = cmd == CHAT ? one2one(req) : group(req);
            }
            r.put("type", req.getIntValue("type"));
            r.put("ext", "");
            if (face && r.getIntValue("status") == SUCCEED) {
                // the coins left after the face's price, which the chat shows
                r.put("ext", "{\"leftCoin\":" + api.payFace(userId, faceId, true) + "}");
            }
            send(respCmd, seq, cliVer, r);
        }

        /** The message as a receiver gets it: sender's name and picture, server time. */
        private JSONObject message(JSONObject req, long to, long receiver) {
            JSONObject sender = api.profile(userId, receiver);
            JSONObject m = new JSONObject(true);
            m.put("sid", req.getString("sid"));
            m.put("fromUser", userId);
            String nick = req.getString("fromNick");
            String image = req.getString("fromImage");
            m.put("fromNick", nick == null || nick.isEmpty() ? sender.getString("nickName") : nick);
            m.put("fromImage", image == null || image.isEmpty() ? sender.getString("headIcon") : image);
            m.put("toUser", to);
            m.put("content", req.getString("content"));
            m.put("isFriend", api.isFriend(receiver, userId) ? 1 : 0);
            m.put("ts", System.currentTimeMillis());
            m.put("type", req.getIntValue("type"));
            Object ext = req.get("extJSON");
            m.put("extJSON", ext instanceof JSONObject ? ext : new JSONObject());
            m.put("groupId", req.getIntValue("groupId"));
            m.put("at", req.getString("at") == null ? "" : req.getString("at"));
            return m;
        }

        private JSONObject one2one(JSONObject req) {
            String sid = req.getString("sid");
            long to = req.getLongValue("toUser");
            if (api.user(to) == null) {
                return resp(sid, FAILED, "message failed");
            }
            if (api.blacklisted(to, userId)) {
                return resp(sid, BLACKUSER, "message blackuser");
            }
            if (api.stoppedChat(to, userId)) {
                // the receiver stopped chatting with the sender: sent, never delivered
                return resp(sid, SUCCEED, "message succeed");
            }
            synchronized (ImServer.this) {
                unanswered.remove(to + ">" + userId);
                if (!api.isFriend(userId, to)) {
                    Integer n = unanswered.get(userId + ">" + to);
                    if (n != null && n >= Api.STRANGER_MSG_LIMIT) {
                        return resp(sid, GREET_LIMIT, "message limit");
                    }
                    unanswered.put(userId + ">" + to, n == null ? 1 : n + 1);
                }
            }
            deliver(to, 1, message(req, to, to), 0);
            return resp(sid, SUCCEED, "message succeed");
        }

        private JSONObject group(JSONObject req) {
            String sid = req.getString("sid");
            int groupId = req.getIntValue("groupId");
            List<Long> members = api.groupMembers(groupId);
            if (!members.contains(userId)) {
                return resp(sid, FAILED, "message failed");
            }
            JSONObject g = api.group(groupId);
            JSONObject groupJson = new JSONObject(true);
            groupJson.put("groupId", groupId);
            groupJson.put("groupName", g.getString("name"));
            groupJson.put("peopleNum", members.size());
            for (long member : members) {
                if (member != userId) {
                    JSONObject m = message(req, member, member);
                    m.put("groupJSON", groupJson);
                    deliver(member, 2, m, groupId);
                }
            }
            return resp(sid, SUCCEED, "message succeed");
        }

        private void sync(int seq, int cliVer, JSONObject req) {
            String sid = req.getString("sid");
            if (userId == 0) {
                send(SYNC_RESP, seq, cliVer, resp(sid, LOGIN_EXPIRE, "login expired"));
                return;
            }
            JSONArray msgs = new JSONArray();
            JSONArray synckvs = new JSONArray();
            synchronized (ImServer.this) {
                List<JSONObject> box = inbox.get(userId);
                JSONArray asked = req.getJSONArray("synckvs");
                for (int i = 0; asked != null && i < asked.size(); i++) {
                    JSONObject kv = asked.getJSONObject(i);
                    int k = kv.getIntValue("k");
                    long val = kv.getLongValue("val");
                    long top = val;
                    for (JSONObject m : box == null ? new ArrayList<JSONObject>() : box) {
                        if (m.getIntValue("synck") == k && m.getLongValue("synckv") > val) {
                            msgs.add(m);
                            top = Math.max(top, m.getLongValue("synckv"));
                        }
                    }
                    JSONObject out = new JSONObject(true);
                    out.put("k", k);
                    out.put("val", top);
                    out.put("uid", kv.getIntValue("uid"));
                    synckvs.add(out);
                }
            }
            JSONObject r = resp(sid, SUCCEED, "");
            r.put("synckvs", synckvs);
            r.put("msgs", msgs);
            send(SYNC_RESP, seq, cliVer, r);
        }

        private void ack(JSONObject req) {
            if (userId == 0) {
                return;
            }
            synchronized (ImServer.this) {
                long[] a = keys(acked, userId);
                List<JSONObject> box = inbox.get(userId);
                JSONArray kvs = req.getJSONArray("synckvs");
                for (int i = 0; kvs != null && i < kvs.size(); i++) {
                    int k = kvs.getJSONObject(i).getIntValue("k");
                    long val = kvs.getJSONObject(i).getLongValue("val");
                    if (k < 1 || k > KEYS) {
                        continue;
                    }
                    a[k] = Math.max(a[k], Math.min(val, keys(counters, userId)[k]));
                    for (Iterator<JSONObject> it = box == null ? null : box.iterator(); it != null && it.hasNext(); ) {
                        JSONObject m = it.next();
                        if (m.getIntValue("synck") == k && m.getLongValue("synckv") <= a[k]) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }
}
