package com.evbevio.cyrivel.messages;

import com.cyrivel.msgsys.network.MsgApiConst;
import com.cyrivel.msgsys.network.handler.AddressListSvrClient;
import com.cyrivel.msgsys.network.handler.ProtoDecoder;
import com.cyrivel.msgsys.network.handler.ProtoEncoder;
import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncAckReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;
import com.cyrivel.msgsys.network.protocol.request.LoginRegisterReq;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.Message;
import com.cyrivel.socket.client.connect.BIOSocketConnect;
import com.cyrivel.socket.client.connect.IAddressListServer;
import com.cyrivel.socket.client.handler.ISocketClientHandler;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The other user of a chat test: a plain IM client built from the app's own socket classes
 * (address list, BIO connector, frame codec, request and response bodies), signed in with that
 * user's HTTP token.
 */
final class ImPeer implements ISocketClientHandler {

    private final LinkedBlockingQueue<Protocol> received = new LinkedBlockingQueue<>();
    private final BIOSocketConnect connect = new BIOSocketConnect(5000, this, new ProtoEncoder(), new ProtoDecoder());
    private final int userId;
    private final long[] synck = new long[3];
    private int seq;

    ImPeer(int userId, String token) throws Exception {
        this.userId = userId;
        IAddressListServer.NetAddress address = new AddressListSvrClient("msgapi.example", MsgApiConst.MsgApi_Addr,
                "/addr/chat").getAddressList().get(0);
        if (!connect.connect(address.ip, address.port)) {
            throw new IllegalStateException("IM connect failed");
        }
        LoginRegisterReq login = new LoginRegisterReq();
        login.setSid("peer" + userId);
        login.setTs(System.currentTimeMillis());
        login.setDeviceId("peer-device-" + userId);
        login.setDeviceToken("");
        login.setThirdParty("getui");
        login.setDeviceType(2);
        login.setAuth(token);
        BaseResp resp = request(CmdDefined.REGISTER, login);
        if (resp.getStatus() != 400) {
            throw new IllegalStateException("IM login failed: " + resp.getStatus());
        }
    }

    /** Sends a one-to-one message and returns the server's status for it. */
    int send(int toUser, String content, int type) throws Exception {
        return request(CmdDefined.CHAT_REQ, message(toUser, content, type)).getStatus();
    }

    /** Sends a text message to group groupId and returns the server's status for it. */
    int sendToGroup(int groupId, String content) throws Exception {
        ChatMessageReq req = message(0, content, 0);
        req.setGroupId(groupId);
        return request(CmdDefined.GROUPCHAT_REQ, req).getStatus();
    }

    private ChatMessageReq message(int toUser, String content, int type) {
        ChatMessageReq req = new ChatMessageReq();
        req.setSid("peer" + userId + "-" + System.nanoTime());
        req.setFromUser(userId);
        req.setFromNick("");
        req.setFromImage("");
        req.setToUser(toUser);
        req.setContent(content);
        req.setTs(System.currentTimeMillis());
        req.setType((byte) type);
        req.setExtJSON(new JSONObject());
        req.setHashCode("");
        req.setAt("");
        return req;
    }

    /** Fetches the messages not yet seen under sync key k (1 one-to-one, 2 group) and acknowledges them. */
    List<Message> sync(int k) throws Exception {
        ChatSyncReq req = new ChatSyncReq();
        req.setSid("peer" + userId + "-sync-" + System.nanoTime());
        req.setSynckvs(new ArrayList<>(Collections.singletonList(new ChatSyncReq.ChatSync((byte) k, synck[k], 0))));
        ChatSyncResp resp = (ChatSyncResp) request(CmdDefined.CHAT_SYNC_REQ, req);
        synck[k] = resp.getSynckvs().get(0).getVal();
        ChatSyncAckReq ack = new ChatSyncAckReq();
        ack.setSid("peer" + userId + "-ack-" + System.nanoTime());
        ack.setSynckvs(resp.getSynckvs());
        request(CmdDefined.CHAT_SYNC_ACK_REQ, ack);
        return resp.getMsgs() == null ? new ArrayList<Message>() : resp.getMsgs();
    }

    void close() {
        connect.close();
    }

    private BaseResp request(CmdDefined cmd, Object body) throws Exception {
        int s = ++seq;
        if (!connect.send(Protocol.createRequest(cmd.getCmd(), 1, s, body))) {
            throw new IllegalStateException("IM send failed");
        }
        long end = System.currentTimeMillis() + 5000;
        for (Protocol p; (p = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (p.getSeq() == s && p.getCmd() == cmd.getRespCmd()) {
                return (BaseResp) p.getBodyObject();
            }
        }
        throw new IllegalStateException("no answer to IM command " + cmd);
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public void onException(Throwable thr) {
    }

    @Override
    public void onReceive(Object message) {
        received.add((Protocol) message);
    }

    @Override
    public void onTryConnectFail() {
    }

    @Override
    public void onSendFail(String sendId) {
    }
}
