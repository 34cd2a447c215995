/*
 * Read-count notice carried as the JSON object {sid, n}; decode requires both keys and reports
 * their absence as IllegalArgumentException.
 */
package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息已读数量通知
 */
public class ChatHadReadNumReq extends BaseReq {
	
	//已经读取的消息数量
	private int n;

	@Override
	public byte[] encode() {
		try {
		JSONObject jsObj = new JSONObject();
		jsObj.put("sid", sid);
		jsObj.put("n", n);
		// getBytes uses the platform default charset, as does decode's new String, so both ends
		// need the same default.
		return jsObj.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		this.n = jsObj.getInt("n");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getN() {
		return n;
	}

	public void setN(int n) {
		this.n = n;
	}

}
