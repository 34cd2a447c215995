/*
 * Defines chat event keys; each constant's value is the same text as its own name.
 */
package com.evbevio.cyrivel.model;

/**
 * 类描述：全局定义的事件常量类
 */
public class EventConstants {

    public static final String EVENT_CHAT_CLEAR_RECORD = "EVENT_CHAT_CLEAR_RECORD";//聊天消息Record有改变的事件
    public static final String EVENT_CHAT_STOP_CHAT = "EVENT_CHAT_STOP_CHAT";//停止聊天的事件
}
