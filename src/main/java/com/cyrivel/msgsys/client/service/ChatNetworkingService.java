/*
 * Chat client handler that logs in on connect, keeps offline-message sync state and tracks
 * requests awaiting replies. Each connect sends a register request, and the base class's login
 * handling then calls onLoginOk. That method stores the server's sync values and asks for all
 * three sync streams, and each sync reply is stored, delivered and acknowledged. Server
 * notifications trigger a sync of one stream, and unregister replies and type-0 notices tear down
 * the engine. Queued sends are recorded by send ID in sendingProtos until a protocol with the same
 * ID arrives or the engine reports a send failure, and isSending exposes this.
 */
package com.cyrivel.msgsys.client.service;

import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.request.BaseReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncAckReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;
import com.cyrivel.msgsys.network.protocol.request.CommonReq;
import com.cyrivel.msgsys.network.protocol.request.LoginRegisterReq;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatNotifySyncResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.LoginRegisterResp;
import com.cyrivel.msgsys.network.protocol.response.UnimportantNotifyResp;
import com.cyrivel.socket.client.handler.ILogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天网络服务实现类
 */
public class ChatNetworkingService extends AbstractNetworkingService {


    /**
     * 等待发送列表
     */
    private HashMap<String, Protocol> sendingProtos = new HashMap<>();

    /**
     * Zero means no user has connected through this instance yet. Otherwise it holds the user ID
     * of the last connect, which onConnect compares against.
     */
    private int preUserId = 0;// 第一次登录或不同的userid登录

    public ChatNetworkingService(INetworkService iNetworkService) {
        super(iNetworkService);
    }

    @Override
    public void onReceive(Object object) {

        Protocol protocol = (Protocol) object;
        // Any incoming request or response whose ID matches a tracked send clears it. This happens
        // before the status check in super.onReceive, so error replies clear tracking too.
        if (protocol.getBodyObject() != null) {
            String sid = null;
            if (protocol.getBodyObject() instanceof BaseReq) {
                sid = ((BaseReq) protocol.getBodyObject()).getSid();
            } else if (protocol.getBodyObject() instanceof BaseResp) {
                sid = ((BaseResp) protocol.getBodyObject()).getSid();
            }
            if (sid != null) {
                sendingProtos.remove(sid);
            }
        }

        // The base class handles error screening, login and heartbeat, and the dispatch below then
        // runs on the same protocol.
        super.onReceive(protocol);

        int cmd = protocol.getCmd();
        if (cmd == CmdDefined.CHAT_REQ.getRespCmd() || cmd == CmdDefined.GROUPCHAT_REQ.getRespCmd()) {// 收到当前登录帐号的聊天消息和群聊消息
            onReceiveChatRespMessage((ChatMessageResp) protocol.getBodyObject());
        } else if (cmd == CmdDefined.CHAT_NOTIFY_SYNC.getRespCmd()) {// 有需要处理的同步通知
            onReceiveNotifySyncMessage((ChatNotifySyncResp) protocol.getBodyObject());
        } else if (cmd == CmdDefined.CHAT_SYNC_REQ.getRespCmd()) {// 请求同步离线消息的回复
            ChatSyncResp resp = (ChatSyncResp) protocol.getBodyObject();
            // A null body is only logged rather than passed on.
            if (resp == null) {
                logger("chat sync resp protocol body is null.proto=" + protocol.toString());
                if (protocol.getBodyObject() != null) {
                    logger(protocol.getBodyObject().toString());
                }
            } else {
                onReceiveChatMessage(resp);
            }
        } else if (cmd == CmdDefined.Unregisger.getRespCmd()) {// 请求注销反馈
            onUnregisterOk();
        } else if (cmd == CmdDefined.UnimportantNotify.getRespCmd()) {// 不重要通知
            UnimportantNotifyResp resp = (UnimportantNotifyResp) protocol.getBodyObject();
            if (resp == null) {
                logger("UnimportantNotify protocol body is null.proto=" + protocol.toString());
                if (protocol.getBodyObject() != null) {
                    logger(protocol.getBodyObject().toString());
                }
            } else {
                onUnimportantNotify(resp);
            }
        }
    }

    public void onUnimportantNotify(UnimportantNotifyResp resp) {
        byte type = resp.getType();
        String tip = resp.getTip();
        String extjson = resp.getExtJson();
        // Type 0 destroys the engine before the notice is forwarded; every other type is only
        // forwarded.
        if (type == 0) {
            logout();
        }
        iNetworkService.onUnimportantNotify(type, tip, extjson);
    }

    @Override
    public boolean send(String sid, Protocol protocol) {
        // Tracking happens only when the engine accepts the protocol. A rejected send leaves
        // sendingProtos unchanged, and sendWithoutQueue is never tracked.
        boolean ret = super.send(sid, protocol);
        ILogger.Instance.i("network send " + protocol.toString());
        if (ret && protocol.getBodyObject() != null) {
            String sendSid = null;
            if (protocol.getBodyObject() instanceof BaseReq) {
                sendSid = ((BaseReq) protocol.getBodyObject()).getSid();
            } else if (protocol.getBodyObject() instanceof BaseResp) {
                sendSid = ((BaseResp) protocol.getBodyObject()).getSid();
            }
            if (sendSid != null) {
                sendingProtos.put(sendSid, protocol);
            }
        }
        return ret;
    }

    public boolean isSending(String sid) {
        return sendingProtos.containsKey(sid);
    }

    /**
     * 登出操作，使连接器无效
     */
    public void logout() {
        engine.destroy();// 连接器无效
    }

    /**
     * 请求注销
     */
    public void doUnregister() {
        ILogger.Instance.i("doUnregister()");
        CommonReq req = new CommonReq();
        req.setSid(newSendId(getUserID()));
        sendWithoutQueue(Protocol.createRequest(CmdDefined.Unregisger.getCmd(),
                iNetworkService.getClientVersion(), seq(), req));
        // The unregister request goes out directly, then cached sends are dropped and heartbeats
        // stop. The engine itself is destroyed later, in onUnregisterOk, when the reply arrives.
        engine.clearSendCached();
        engine.stopHearbeat();
    }

    /**
     * 请求注销有效，清除Sync值，并且注销当前连接
     */
    public void onUnregisterOk() {
        // Joining the byte constants to the prefix gives the names synck-1, synck-2 and synck-3,
        // so all three stored sync values are removed before the engine is destroyed.
        removeSyncKeyValue("synck-" + SyncKey_One2One);
        removeSyncKeyValue("synck-" + SyncKey_Group);
        removeSyncKeyValue("synck-" + SyncKey_All);

        engine.destroy();
        ILogger.Instance.i("onUnregisterOk()");
        iNetworkService.onUnregisterOk();
    }

    /**
     * 登录请求
     */
    @Override
    public void onConnect() {
        int currentUserId = getUserID();
        // Example: after user 7 connects, a reconnect as user 9 clears the engine's cached sends.
        // A reconnect as 7, or the very first connect, keeps them.
        if (preUserId > 0 && preUserId != currentUserId) {
            engine.clearSendCached();// 帐号不同的登录，一切重来
        }
        preUserId = currentUserId;
        // The timestamp is set 120 seconds ahead: a clock reading of 1,000,000 ms gives 1,120,000.
        long ts = CLOCK.getCurrentTimeInMillis() + 1000 * 120;
        String deviceId = iNetworkService.getDeviceId();
        String deviceToken = iNetworkService.getThirdPartyToken();
        String thirdParty = iNetworkService.getThirdParty();
        LoginRegisterReq req = new LoginRegisterReq();
        req.setTs(ts);
        req.setSid(newSendId(currentUserId));
        req.setDeviceId(deviceId);
        req.setDeviceToken(deviceToken);
        // The device type is always 2 for this client.
        req.setDeviceType(2);
        req.setThirdParty(thirdParty);
        req.setAuth(getAuthorization());
        // The login request bypasses send, so it is not tracked in sendingProtos. Its reply
        // reaches onLoginOk through the base class.
        sendWithoutQueue(Protocol.createRequest(CmdDefined.REGISTER.getCmd(),
                iNetworkService.getClientVersion(), seq(), req));
        iNetworkService.onConnect();
    }

    /**
     * 收取完SyncKeys做聊天会话同步请求等工作
     */
    @Override
    public void onLoginOk(LoginRegisterResp resp) {
        // Values from the server are saved first, so the reads below return them in place of older
        // local values for the same keys.
        List<ChatSyncReq.ChatSync> list = resp.getSynckvs();
        if (list != null) {
            for (ChatSyncReq.ChatSync item : list) {
                saveSyncKeyValue("synck-" + item.getK(), item.getVal());
            }
        }
        // 同步离线消息，包括一对一单聊、群聊、其他事件通知synck-1,synck-2,synck-3
        long val1 = getSyncKeyValue("synck-" + SyncKey_One2One);
        long val2 = getSyncKeyValue("synck-" + SyncKey_Group);
        long val3 = getSyncKeyValue("synck-" + SyncKey_All);
        ChatSyncReq.ChatSync chatSync1 = new ChatSyncReq.ChatSync(SyncKey_One2One, val1, 0);
        ChatSyncReq.ChatSync chatSync2 = new ChatSyncReq.ChatSync(SyncKey_Group, val2, 0);
        ChatSyncReq.ChatSync chatSync3 = new ChatSyncReq.ChatSync(SyncKey_All, val3, 0);
        List<ChatSyncReq.ChatSync> syncs1 = new ArrayList<ChatSyncReq.ChatSync>();
        syncs1.add(chatSync1);
        syncs1.add(chatSync2);
        syncs1.add(chatSync3);
        // One request carries all three streams, each with its last stored value.
        reqSync(syncs1);
    }

    private void reqSync(List<ChatSyncReq.ChatSync> syncs) {
        int currentUserId = getUserID();
        ChatSyncReq req = new ChatSyncReq();
        req.setSid(newSendId(currentUserId));
        req.setSynckvs(syncs);
        Protocol protocol = Protocol.createRequest(CmdDefined.CHAT_SYNC_REQ.getCmd(),
                iNetworkService.getClientVersion(), seq(), req);
        // Goes through the overridden send, so the request stays tracked until its reply or a send
        // failure.
        send(req.getSid(), protocol);
    }

    /**
     * 错误回复处理
     */
    @Override
    public void onReturnError(int cmd, String sid, int errorCode, String errorMsg) {
        iNetworkService.onReturnError(cmd, sid, errorCode, errorMsg);
    }

    /**
     * 接收聊天回复消息处理
     *
     * @param resp
     */
    private void onReceiveChatRespMessage(ChatMessageResp resp) {
        iNetworkService.onReceiveChatRespMessage(resp);
    }

    /**
     * 收到同步通知
     */
    private void onReceiveNotifySyncMessage(ChatNotifySyncResp resp) {
        // 收到服务器同步通知后，主动收取离线消息,告诉服务器你要同步的synck值
        byte synk = resp.getSynck();
        // Only the stream named in the notice is synced, using its last stored value.
        long val = getSyncKeyValue("synck-" + synk);
        ChatSyncReq.ChatSync chatSync = new ChatSyncReq.ChatSync(synk, val, 0);
        List<ChatSyncReq.ChatSync> syncs = new ArrayList<ChatSyncReq.ChatSync>();
        syncs.add(chatSync);
        reqSync(syncs);
    }

    /**
     * 收到离线消息(包括单聊、群聊)
     *
     * @param resp
     */
    private void onReceiveChatMessage(ChatSyncResp resp) {
        // New sync values are saved before messages are delivered, and the acknowledgement repeats
        // exactly the values received. A reply with no sync values is neither saved nor
        // acknowledged, even if it holds messages.
        if (resp.getSynckvs() != null && !resp.getSynckvs().isEmpty()) {
            for (ChatSyncReq.ChatSync item : resp.getSynckvs()) {
                saveSyncKeyValue("synck-" + item.getK(), item.getVal());
            }
        }
        if (resp.getMsgs() != null && !resp.getMsgs().isEmpty()) {
            iNetworkService.onReceiveChatMessage(resp);
        }
        // 返回ack，告诉服务器本地已经同步完毕对应sycnkey的离线消息
        if (resp.getSynckvs() != null && !resp.getSynckvs().isEmpty()) {
            ChatSyncAckReq req = new ChatSyncAckReq();
            req.setSid(newSendId(getUserID()));
            req.setSynckvs(resp.getSynckvs());
            Protocol protocol = Protocol.createRequest(CmdDefined.CHAT_SYNC_ACK_REQ.getCmd(),
                    iNetworkService.getClientVersion(), seq(), req);
            send(req.getSid(), protocol);
        }
    }

    @Override
    public void onSendFail(String sendId) {
        ILogger.Instance.e(sendId + " send fail");
        // Dropping the entry makes isSending return false for this ID before the INetworkService
        // is told.
        sendingProtos.remove(sendId);
        iNetworkService.onSendFail(sendId);
    }

    @Override
    public void onException(Throwable throwable) {
        throwable.printStackTrace();
        ILogger.Instance.e(throwable.getMessage());
    }

}
