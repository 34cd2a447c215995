package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONObject;

/**
 * 只包含sid的请求
 */
public class CommonReq extends BaseReq {

	/**
	 * The body holds only sid; a null sid drops the key and decode then throws.
	 */
	@Override
	public byte[] encode() {
		JSONObject obj = new JSONObject();
		obj.put("sid", sid);
		return obj.toString().getBytes();
	}

	@Override
	public void decode(byte[] data) {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
	}
}
