/*
 * Maps each command to four things: its request cmd number, its request body class, its response
 * cmd number and its response body class. This lets the cmd number carried in a frame pick the
 * BaseReq subclass to decode into and the cmd and BaseResp subclass to answer with. A null class
 * means that side carries no body. Commands 3, 9, 19, 22, 25, 26 and 2 answer with the number they
 * were sent with; the others answer with the next number (12→13, 4→5, 20→21, 30→31).
 */
package com.cyrivel.msgsys.network.protocol;

import com.cyrivel.msgsys.network.protocol.request.BaseReq;
import com.cyrivel.msgsys.network.protocol.request.ChatHadReadNumReq;
import com.cyrivel.msgsys.network.protocol.request.ChatMessageReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncAckReq;
import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;
import com.cyrivel.msgsys.network.protocol.request.LoginRegisterReq;
import com.cyrivel.msgsys.network.protocol.response.BaseResp;
import com.cyrivel.msgsys.network.protocol.response.ChatMessageResp;
import com.cyrivel.msgsys.network.protocol.response.ChatNotifySyncResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncAckResp;
import com.cyrivel.msgsys.network.protocol.response.ChatSyncResp;
import com.cyrivel.msgsys.network.protocol.response.LoginRegisterResp;
import com.cyrivel.msgsys.network.protocol.response.UnimportantNotifyResp;

/**
 * 系统所有的命令定义; 每个命令对应请求cmd、请求协议、响应cmd和响应协议
 */
public enum CmdDefined {
	// 心跳，reqProtoClass和respProtoClass都为null
	HEATBEAT(3, null, 3, null),

	// 登录和注册
	REGISTER(12, LoginRegisterReq.class, 13, LoginRegisterResp.class),

	// 注销，没有requestBody和responseBody，响应cmd和请求一样
	logout(25, null, 25, null),

	// 取消注册，没有requestBody和responseBody，响应cmd和请求一样
	Unregisger(26, null, 26, null),

	// 不重要通知的处理
	UnimportantNotify(9, BaseReq.class, 9, UnimportantNotifyResp.class),

	// 单聊聊天请求和返回
	CHAT_REQ(4, ChatMessageReq.class, 5, ChatMessageResp.class),

	/***
	 * 不用请求，所以reqProtoClass为null
	 */
	// 消息同步通知
	CHAT_NOTIFY_SYNC(19, null, 19, ChatNotifySyncResp.class),

	// 聊天消息同步请求和返回
	CHAT_SYNC_REQ(20, ChatSyncReq.class, 21, ChatSyncResp.class),

	// 聊天消息同步ACK请求和返回，请求和响应的cmd相同
	CHAT_SYNC_ACK_REQ(22, ChatSyncAckReq.class, 22, ChatSyncAckResp.class),

	// 已读通知
	CHAT_HAD_READ_NUM(2, ChatHadReadNumReq.class, 2, null),

	// 群消息发送
	GROUPCHAT_REQ(30, ChatMessageReq.class, 31, ChatMessageResp.class);

	// 请求cmd
	private int cmd;

	// 请求协议
	private Class<? extends BaseReq> reqProtoClass;

	// 对应的响应cmd
	private int respCmd;

	// 返回协议
	private Class<? extends BaseResp> respProtoClass;

	/**
	 * The cmd values are ints here, but Protocol stores cmd as a byte, so each number must stay
	 * within 0..127 to survive the cast unchanged; all current values do.
	 */
	private CmdDefined(int cmd, Class<? extends BaseReq> reqProtoClass, int respCmd,
			Class<? extends BaseResp> respProtoClass) {
		this.cmd = cmd;
		this.reqProtoClass = reqProtoClass;
		this.respCmd = respCmd;
		this.respProtoClass = respProtoClass;
	}

	public int getCmd() {
		return cmd;
	}

	public Class<? extends BaseReq> getReqProtoClass() {
		return reqProtoClass;
	}

	public int getRespCmd() {
		return respCmd;
	}

	/**
	 * Null for CHAT_HAD_READ_NUM and the body-less commands, so a caller that instantiates it has
	 * to check for null first.
	 */
	public Class<? extends BaseResp> getRespProtoClass() {
		return respProtoClass;
	}

}
