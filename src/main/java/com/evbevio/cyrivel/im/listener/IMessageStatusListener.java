/*
 * Callback interface that reports a sent message's progress, keyed by its sid.
 */
package com.evbevio.cyrivel.im.listener;

import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;

public interface IMessageStatusListener {
    void onSuccess(String sid, ChatMessageResp resp);
    void onFail(String sid, int code);
    void onProcessing(String sid);
}
