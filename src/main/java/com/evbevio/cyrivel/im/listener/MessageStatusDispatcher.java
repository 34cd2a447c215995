/*
 * Keeps a singleton list of listeners that are told when a sent message succeeds, fails, or is
 * still processing. Each dispatch method calls its callback on every registered listener in
 * registration order, passing the message sid through.
 */
package com.evbevio.cyrivel.im.listener;

import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;

import java.util.ArrayList;
import java.util.List;

public class MessageStatusDispatcher {
    private static MessageStatusDispatcher instance;
    private List<IMessageStatusListener> messageListeners = new ArrayList<>();

    private MessageStatusDispatcher(){
    }

    public static MessageStatusDispatcher getInstance(){
        if(instance == null){
            instance = new MessageStatusDispatcher();
        }
        return instance;
    }

    /**
     * Null and duplicate registrations are ignored, so a listener is notified at most once per
     * event.
     */
    public void register(IMessageStatusListener listener){
        if(listener!=null && !messageListeners.contains(listener)){
            messageListeners.add(listener);
        }
    }

    public void unregister(IMessageStatusListener listener){
        if(listener!=null && messageListeners.contains(listener)){
            messageListeners.remove(listener);
        }
    }

    public void unregisterAll(){
        messageListeners.clear();
    }

    /**
     * With no listeners registered, each dispatch call does nothing.
     */
    public void dispatchSuccess(String sid, ChatMessageResp resp){
        for(IMessageStatusListener listener : messageListeners){
            listener.onSuccess(sid,resp);
        }
    }

    public void dispatchFail(String sid, int code){
        for(IMessageStatusListener listener : messageListeners){
            listener.onFail(sid,code);
        }
    }

    public void dispatchProcessing(String sid){
        for(IMessageStatusListener listener : messageListeners){
            listener.onProcessing(sid);
        }
    }
}
