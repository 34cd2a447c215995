/*
 * Carries one framed message: a fixed head of length, client version, type, cmd and seq (4+4+1+1+4
 * = 14 bytes of fields) plus a body held either as raw bytes or as an object. Requests are built
 * with the static createRequest overloads. A response is built from the request it answers through
 * createResponse, which copies cliVer and seq so the peer can pair them. The length field only
 * reflects the body after getLength has recomputed it.
 */
package com.cyrivel.msgsys.network.protocol;

/**
 * 客户端和服务器交互协议定义在这里<br>
 * 协议定义为变长(固定长度head+变长body) 根据cmd进行协议区分
 */
public class Protocol {

	// 协议头长度
	public static final int HEAD_LENGTH = 14;

	// 请求协议
	public static final int Type_Request = 0;

	// 返回协议
	public static final int Type_Response = 1;

	// 错误的响应（包括数据解析错误，不匹配等）
	public static final int Type_Error = 2;

	// 整个请求/响应的长度(head长度+变长body)
	public int length;

	// 客户端版本号
	public int cliVer;

	// 协议类型(0为请求,1为响应,2为错误)
	public byte type;

	// 请求cmd号(具体根据业务自定义)
	public byte cmd;

	// 序列号,用来跟踪request
	public int seq;

	// 字节消息体
	public byte[] body;

	// 对象消息体
	public Object bodyObject;
	

	/**
	 * 创建响应
	 * 
	 * @param cmd
	 * @param body
	 * @return
	 */
	public Protocol createResponse(int cmd, byte[] body) {
		Protocol protocol = new Protocol();
		protocol.type = Type_Response;
		// Copying seq and cliVer from the request is what lets the requester match this response
		// to its pending call; length stays 0 until getLength is called.
		protocol.cliVer = this.cliVer;
		// The cast keeps only the low 8 bits: cmd 200 becomes -56, and getCmd then returns -56, so
		// numbers above 127 do not round-trip.
		protocol.cmd = (byte) cmd;
		protocol.seq = this.seq;
		protocol.body = body;
		return protocol;
	}

	/**
	 * 创建响应(直接将一个对象作为响应协议体)
	 * 
	 * @param cmd
	 * @param bodyObject
	 * @return
	 */
	public Protocol createResponse(int cmd, Object bodyObject) {
		Protocol protocol = new Protocol();
		protocol.type = Type_Response;
		protocol.cliVer = this.cliVer;
		protocol.cmd = (byte) cmd;
		protocol.seq = this.seq;
		protocol.bodyObject = bodyObject;
		return protocol;
	}

	/**
	 * 创建请求
	 * 
	 * @return
	 */
	public static Protocol createRequest(int cmd, int cliVer, int msgIndex, byte[] body) {
		Protocol protocol = new Protocol();
		protocol.type = Type_Request;
		protocol.cliVer = cliVer;
		protocol.cmd = (byte) cmd;
		protocol.seq = msgIndex;
		protocol.body = body;
		return protocol;
	}

	/**
	 * 创建请求
	 */
	public static Protocol createRequest(int cmd, int cliVer, int msgIndex, Object bodyObj) {
		Protocol protocol = new Protocol();
		protocol.type = Type_Request;
		protocol.cliVer = cliVer;
		protocol.cmd = (byte) cmd;
		protocol.seq = msgIndex;
		protocol.bodyObject = bodyObj;
		return protocol;
	}

	/**
	 * 获取整个请求/响应的长度(head长度+body长度,所以协议最小长度为14)
	 * 
	 * @return
	 */
	public int getLength() {
		// Counts only the byte body: a 10-byte body gives 24, and a protocol holding only
		// bodyObject reports 14 until body is filled. This also overwrites any value stored by
		// setLength.
		length = HEAD_LENGTH + (body == null ? 0 : body.length);
		return length;
	}

	/**
	 * 设置整个请求/响应的长度(解码时从协议头读出)
	 * 
	 * @param length
	 */
	public void setLength(int length) {
		this.length = length;
	}


	/**
	 * 获取客户端版本号
	 * 
	 * @return
	 */
	public int getCliVer() {
		return cliVer;
	}

	/**
	 * 设置客户端版本号
	 * 
	 * @param cliVer
	 */
	public void setCliVer(int cliVer) {
		this.cliVer = cliVer;
	}

	/**
	 * 获取请求类型,如果和Type_Response相等则为响应
	 * 
	 * @return
	 */
	public byte getType() {
		return type;
	}

	/**
	 * 设置请求类型,如果和Type_Response相等则为响应
	 * 
	 * @param type
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * 获取消息索引,用来跟踪请求和响应
	 * 
	 * @return
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * 设置消息索引,用来跟踪请求和响应
	 * 
	 * @param msgIndex
	 */
	public void setSeq(int msgIndex) {
		this.seq = msgIndex;
	}

	/**
	 * 获取请求cmd号
	 * 
	 * @return
	 */
	public int getCmd() {
		return cmd;
	}

	/**
	 * 设置请求cmd号
	 * 
	 * @param cmd
	 */
	public void setCmd(int cmd) {
		this.cmd = (byte) cmd;
	}

	/**
	 * 获取消息体
	 * 
	 * @return
	 */
	public byte[] getBody() {
		return body;
	}

	/**
	 * 设置消息体
	 * 
	 * @param body
	 */
	public void setBody(byte[] body) {
		this.body = body;
	}

	public Object getBodyObject() {
		return bodyObject;
	}

	public void setBodyObject(Object bodyObject) {
		this.bodyObject = bodyObject;
	}

	@Override
	public String toString() {
		// Prints length as last stored and leaves out the byte body.
		return "Protocol [length=" + length + ", cliVer=" + cliVer + ", cmd=" + cmd + ", seq=" + seq + ", type="
				+ type + ", bodyObject=" + bodyObject + "]";
	}
	

}
