/*
 * Base for request bodies: each subclass writes itself to bytes with encode and refills its fields
 * from bytes with decode, and all of them share the session id sid.
 */
package com.cyrivel.msgsys.network.protocol.request;

/**
 * 所有请求的基类
 */
public abstract class BaseReq {
	protected String sid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * send发送的时候编码
	 * 
	 * @return
	 */
	public abstract byte[] encode();

	/**
	 * 服务器收到数据包进行解码
	 * 
	 * @param data
	 */
	public abstract void decode(byte[] data);

}
