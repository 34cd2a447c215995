/*
 * Handshake request carrying the sender's user id, an expiry time and an authorization token next
 * to sid, as a flat JSON object with those four keys. decode requires all four. A null token or
 * sid on encode drops its key, so the result cannot be decoded back.
 */
package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手请求
 */
public class HandReq extends BaseReq {
	
	// 来源用户
	private int fromUser;
	
	// 失效时间
	private long expire;
	
	// 授权token
	private String token;

	@Override
	public byte[] encode() {
		try {
		JSONObject handReqJSON = new JSONObject();
		handReqJSON.put("sid", sid);
		handReqJSON.put("fromUser", fromUser);
		handReqJSON.put("expire", expire);
		handReqJSON.put("token", token);
		return handReqJSON.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		this.fromUser = jsObj.getInt("fromUser");
		// Read as a long, so expire values beyond int range round-trip.
		this.expire = jsObj.getLong("expire");
		this.token = jsObj.getString("token");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getFromUser() {
		return fromUser;
	}

	public void setFromUser(int fromUser) {
		this.fromUser = fromUser;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Omits sid and prints the token in full.
	 */
	@Override
	public String toString() {
		return "HandReq [fromUser=" + fromUser + ", expire=" + expire + ", token=" + token + "]";
	}

}
