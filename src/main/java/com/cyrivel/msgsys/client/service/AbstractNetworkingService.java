/*
 * Base socket-client handler that turns incoming protocols into login, heartbeat and error
 * callbacks, and leaves chat-specific work to subclasses. onReceive first screens any BaseResp
 * body against six success statuses and diverts every other status to onReturnError. Otherwise a
 * register response drives _onLoginOk, which marks the session logged in, starts the engine's
 * sending, calls the subclass hook, tells the INetworkService and registers with the optional
 * heartbeat manager. User identity, authorization and sync-key storage are delegated to the
 * INetworkService given to the constructor, while transport calls go to the shared engine
 * singleton.
 */
package com.cyrivel.msgsys.client.service;

import com.cyrivel.msgsys.client.ErrorCode;
import com.cyrivel.msgsys.network.protocol.CmdDefined;
import com.cyrivel.msgsys.network.protocol.Protocol;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.msgsys.network.protocol.response.LoginRegisterResp;
import com.cyrivel.socket.client.AbstractSocketClientEngine;
import com.cyrivel.socket.client.SocketClientEngine;
import com.cyrivel.socket.client.handler.ILogger;
import com.cyrivel.socket.client.handler.ISocketClientHandler;
import com.cyrivel.utils.Byte2Hex;
import com.cyrivel.utils.ByteUtil;
import com.cyrivel.utils.Clock;

import java.util.Random;

/**
 * 抽象网络连接服务类
 */
public abstract class AbstractNetworkingService implements ISocketClientHandler {

    // 系统区，预定义key
    public static final byte SyncKey_One2One = 1;
    /**
     * These bytes become the suffix of sync-key names, so the three streams are stored as synck-1,
     * synck-2 and synck-3.
     */
    public static final byte SyncKey_Group = 2;
    public static final byte SyncKey_All = 3;

    public static final Clock CLOCK = new Clock.DefaultClock();

    /**
     * Shared by all instances; it supplies both the uid substitute and the trailing random part of
     * newSendId.
     */
    private static Random random = new Random();
    /**
     * 单例引擎
     */
    public AbstractSocketClientEngine engine = SocketClientEngine.Instance;
    /**
     * 当前连接器是否已经登录过
     */
    protected volatile boolean isLogined = false;
    protected INetworkService iNetworkService;
    /**
     * 序列号
     */
    private int seq;
    /**
     * 心跳控制器
     */
    private HeartbeatManager heartbeatManager;

    public AbstractNetworkingService(INetworkService iNetworkService) {
        this.iNetworkService = iNetworkService;
    }

    public void setHeartbeatManager(HeartbeatManager heartbeatManager) {
        this.heartbeatManager = heartbeatManager;
    }

    @Override
    public void onReceive(Object object) {
        Protocol protocol = (Protocol) object;
        int cmd = protocol.getCmd();
        if (protocol.getBodyObject() != null && protocol.getBodyObject() instanceof BaseResp) {
            BaseResp resp = (BaseResp) protocol.getBodyObject();
            // Only BaseResp bodies are screened. An error status stops processing here, so the
            // login and heartbeat handling below never runs for a failed response.
            if (resp.getStatus() != ErrorCode.RETURN_CODE_MESSAGE_SUCCEED
                    && resp.getStatus() != ErrorCode.RETURN_CODE_GROUP_ENTER_SUCCEED
                    && resp.getStatus() != ErrorCode.RETURN_CODE_GROUP_EXIT_SUCCEED
                    && resp.getStatus() != ErrorCode.RETURN_CODE_NOTIFY_SUCCEED
                    && resp.getStatus() != ErrorCode.RETURN_CODE_HANDSHAKE_SUCCEED
                    && resp.getStatus() != ErrorCode.RETURN_CODE_REGISTER_SUCCEED) {
                logger("receive error=" + resp.getStatus() + ",msg=" + resp.getMessage());
                onReturnError(cmd, resp.getSid(), resp.getStatus(), resp.getMessage());
                return;
            }
        }

        if (cmd == CmdDefined.REGISTER.getRespCmd()) {// 收到登录响应
            _onLoginOk((LoginRegisterResp) protocol.getBodyObject());
        } else if (cmd == CmdDefined.HEATBEAT.getRespCmd()) {// 收到心跳响应
            // Heartbeat replies are reported to the engine first, then to the heartbeat manager
            // when one was set.
            engine.onHearbeatResponseOk();
            if (heartbeatManager != null) {
                heartbeatManager.onHeartbeatDone(getUserID());
            }
        } else if (cmd == CmdDefined.logout.getRespCmd()) {
        }
    }

    /**
     * 目前只需要判断一处初始登录的时候
     */
    private void _onLoginOk(LoginRegisterResp resp) {
        // The flag is set and engine.startSendOut is called before the subclass hook, so the
        // session is already marked logged in when onLoginOk sends its first requests.
        isLogined = true;
        engine.startSendOut();
        onLoginOk(resp);
        iNetworkService.onLoginOk();

        if (heartbeatManager != null) {
            // The connector is keyed by the current user ID, the same key later passed to
            // onHeartbeatDone.
            heartbeatManager.addConnector(getUserID(), engine);
        }
    }

    public int getUserID() {
        return iNetworkService.getUserID();
    }

    public String getAuthorization() {
        return iNetworkService.getAuthorization();
    }

    public String newSendId(int uid) {
        // Builds the ID by joining three hex parts: the current time in whole seconds cast to int,
        // then the uid (or a random non-negative int when uid is 0), then a random long.
        return Byte2Hex.byte2Hex(ByteUtil.int2bytes((int) (CLOCK.getCurrentTimeInMillis() / 1000)))
                + Byte2Hex.byte2Hex(ByteUtil.int2bytes(uid == 0 ? random.nextInt(Integer.MAX_VALUE) : uid))
                + Byte2Hex.byte2Hex(ByteUtil.long2bytes(random.nextLong()));
    }

    /**
     * Synchronized so concurrent callers never get the same number; the post-increment makes the
     * first value returned 0.
     */
    public synchronized int seq() {
        return seq++;
    }

    public boolean send(String sid, Protocol protocol) {
        return engine.send(sid, protocol);
    }

    public boolean sendWithoutQueue(Protocol protocol) {
        return engine.sendWithoutQueue(protocol);
    }

    public boolean isConnected() {
        return engine.isConnected();
    }

    @Override
    public void onDisconnect() {
        // Cleared first, so the INetworkService callback already sees isLogined as false.
        isLogined = false;
        iNetworkService.onDisconnect();
    }

    public boolean isClosed() {
        return engine.isClosed();
    }

    @Override
    public void onTryConnectFail() {
        iNetworkService.onTryConnectFail();
    }

    public void logger(String msg) {
        ILogger.Instance.i(msg);
    }

    /**
     * 子类去收取完SyncKeys做聊天会话同步请求等工作
     */
    public abstract void onLoginOk(LoginRegisterResp resp);

    public abstract void onReturnError(int cmd, String sid, int errorCode, String errorMsg);

    /**
     * @param kValKey (synck-1,synck-2,synck-3)
     * @return
     */
    public synchronized long getSyncKeyValue(String kValKey) {
        // Synchronized on this service, so reads, saves and removals made through it are
        // serialized. The key is "synck-" followed by the sync-key byte.
        return iNetworkService.getSyncKeyValue(kValKey);
    }

    /**
     * @param kValKey (synck-1,synck-2,synck-3)
     * @param lastVal kValKey对应的最后一次的同步sync值
     */
    public synchronized void saveSyncKeyValue(String kValKey, long lastVal) {
        iNetworkService.saveSyncKeyValue(kValKey, lastVal);
    }

    /**
     * @param kValKey (synck-1,synck-2,synck-3),删除记录的同步sync值,不保存
     */
    public synchronized void removeSyncKeyValue(String kValKey) {
        iNetworkService.removeSyncKeyValue(kValKey);
    }
}
