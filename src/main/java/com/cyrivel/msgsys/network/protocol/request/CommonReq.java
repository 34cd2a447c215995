/*
 * Request whose body is only the session id, encoded as {"sid": ...}; decode requires the sid key
 * and throws IllegalArgumentException without it.
 */
package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只包含sid的请求
 */
public class CommonReq extends BaseReq {

	@Override
	public byte[] encode() {
		try {
		JSONObject obj = new JSONObject();
		// A null sid is dropped by put, yielding {}, which decode rejects.
		obj.put("sid", sid);
		return obj.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
