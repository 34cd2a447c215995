/*
 * Callbacks and queries the client application implements for the network layer. It supplies
 * identity and authorization values, and it receives connection, login, send-failure and error
 * events. It also stores long values under sync keys and takes delivery of chat responses and
 * synced chat messages.
 */
package com.cyrivel.msgsys.client.service;

import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;

/*
    网络调用者在客户端实现的回调和系统操作
 */
public interface INetworkService {

    int getClientVersion();
    int getUserID();
    int getPid();
    String getDeviceId();
    String getAuthorization();

    String getThirdParty();
    String getThirdPartyToken();

    void onConnect();
    void onLoginOk();
    void onUnregisterOk();
    void onDisconnect();
    void onTryConnectFail();
    void onSendFail(String cmdName);
    void onUnimportantNotify(int cmd,String title,String text);
    void onReturnError(int ret, String msg, int cmd, String cmdName);

    void saveSyncKeyValue(String key,long v);
    long getSyncKeyValue(String key);
    void removeSyncKeyValue(String key);

    void onReceiveChatRespMessage(ChatMessageResp resp);
    int onReceiveChatMessage(ChatSyncResp message);
}
