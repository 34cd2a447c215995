/*
 * Fans out each message in a sync response to the registered listeners. Notification-type messages
 * go to onReceiveNotifyMessage, except those whose ext msgType falls in the withheld ranges. All
 * other types go to onReceiveChatMessage. Both paths drop sids already seen by DistinctFilter, so
 * a message delivered twice reaches listeners only once.
 */
package com.evbevio.cyrivel.im.listener;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.im.DistinctFilter;
import com.evbevio.cyrivel.model.MessageType;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.storage.NoticeMessageManager;
import com.evbevio.cyrivel.util.LogUtil;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageDispatcher {
    private static MessageDispatcher instance;
    private List<IMessageDispatchListener> messageListeners = new ArrayList<>();

    private MessageDispatcher(){
    }

    /**
     * Only on the first call, it also calls register on the message, conversation and notice
     * storage managers.
     */
    public static MessageDispatcher getInstance(){
        if(instance == null){
            instance = new MessageDispatcher();
            MessageManager.getInstance(ApplicationLike.getApplicationContext()).register();
            ConversationManager.getInstance(ApplicationLike.getApplicationContext()).register();
            NoticeMessageManager.getInsance(ApplicationLike.getApplicationContext()).regist();
        }
        return instance;
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called at most once
     * per message.
     */
    public void register(IMessageDispatchListener listener){
        if(listener!=null && !messageListeners.contains(listener)){
            messageListeners.add(listener);
        }
    }

    public void unregister(IMessageDispatchListener listener){
        if(listener!=null && messageListeners.contains(listener)){
            messageListeners.remove(listener);
        }
    }

    public void unregisterAll(){
        messageListeners.clear();
    }

    /**
     * msgType 除以10为10或15的通知消息不分发给监听者
     */
    private boolean isWithheldMessage(Message message) {
        JSONObject extJSON = message.getExtJSON();
        // Integer division groups codes by tens: msgType 101 or 152 is withheld, 110 is not. A
        // missing msgType reads as 0 and is not withheld.
        return extJSON.optInt("msgType", 0)/10 == 10
                || extJSON.optInt("msgType", 0)/10 == 15;
    }

    public void dispatch(ChatSyncResp msg){
        if(msg!=null && msg.getMsgs()!=null){
            LogUtil.f("IM", "收到" + msg.getMsgs().size() + "条消息,开始分发:" + msg.getMsgs().toString());
            for(Message model : msg.getMsgs()){
                // Types are compared against enum ordinals, so reordering MessageType changes
                // which messages take the notification path.
                if(model.getType() == MessageType.TYPE_NOTIFY_MESSAGE.ordinal() || model.getType() == MessageType.TYPE_XT_XINGCHENG.ordinal()){
                    // Filtering records the sid even when no listener is registered or the message
                    // is withheld, so a later copy is still dropped.
                    if(!DistinctFilter.getInstance().filter(model.getSid())){
                        for(IMessageDispatchListener listener : messageListeners){
                            if(!isWithheldMessage(model)) {
                                listener.onReceiveNotifyMessage(model);
                            }
                        }
                    }
                }else{
                    // Chat messages share the same duplicate window as notifications.
                    if(!DistinctFilter.getInstance().filter(model.getSid())){
                        for(IMessageDispatchListener listener : messageListeners){
                            listener.onReceiveChatMessage(model);
                        }
                    }
                }
            }
        }
    }
}
