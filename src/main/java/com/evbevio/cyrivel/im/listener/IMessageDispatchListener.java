/*
 * Callback interface that receives incoming messages split into chat and notification kinds.
 */
package com.evbevio.cyrivel.im.listener;

import com.cyrivel.msgsys.network.protocol.response.Message;

public interface IMessageDispatchListener {
    void onReceiveChatMessage(Message message);

    void onReceiveNotifyMessage(Message message);
}
