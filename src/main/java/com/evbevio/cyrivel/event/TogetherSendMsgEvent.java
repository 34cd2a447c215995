package com.evbevio.cyrivel.event;

/**
 * Desc: 新的一起发送消息事件
 */

public class TogetherSendMsgEvent {
}
