package com.cyrivel.msgsys.network.protocol.response;

/**
 * 所有响应的基类: sid, status, message 和编解码
 */
public abstract class BaseResp {
	protected String sid;

	// 响应状态码(见ErrorCode)
	protected int status;

	protected String message;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 编码
	 */
	public abstract byte[] encode();

	/**
	 * 收到数据包进行解码
	 */
	public abstract void decode(byte[] payload);

}
