/*
 * Login/registration request: device details, send time and optional third-party credentials,
 * serialized as one flat JSON object of seven keys. decode requires sid, deviceId, deviceToken, ts
 * and deviceType. thirdParty and auth are optional and come back as null when absent, so leaving
 * those two null still round-trips, provided the other five are set.
 */
package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册请求
 */
public class LoginRegisterReq extends BaseReq {

	// 发送时间
	private long ts;

	// 客户端哪种设备
	private int deviceType;

	// 设备唯一id
	private String deviceId;

	// 前端返回的设备token
	private String deviceToken;

	// 第三方服务
	private String thirdParty;

	// 第三方注册后的授权秘钥
	private String auth;

	/**
	 * A null thirdParty or auth is dropped by put, which decode tolerates through optString.
	 */
	@Override
	public byte[] encode() {
		try {
		JSONObject chatMessageReqJSON = new JSONObject();
		chatMessageReqJSON.put("ts", ts);
		// deviceType is a plain int with no range check on either side.
		chatMessageReqJSON.put("deviceType", deviceType);
		chatMessageReqJSON.put("sid", sid);
		chatMessageReqJSON.put("deviceId", deviceId);
		chatMessageReqJSON.put("deviceToken", deviceToken);
		chatMessageReqJSON.put("thirdParty", thirdParty);
		chatMessageReqJSON.put("auth", auth);
		return chatMessageReqJSON.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		// The five keys read with get* must be present, because getString, getLong and getInt throw
		// JSONException on a missing key. That includes a key dropped because its value was null
		// when encoded.
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		this.deviceId = jsObj.getString("deviceId");
		this.deviceToken = jsObj.getString("deviceToken");
		this.ts = jsObj.getLong("ts");
		this.deviceType = jsObj.getInt("deviceType");
		// optString with a null default returns null for a missing key instead of an empty string.
		this.thirdParty = jsObj.optString("thirdParty", null);
		this.auth = jsObj.optString("auth", null);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(String thirdParty) {
		this.thirdParty = thirdParty;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	/**
	 * Omits sid and prints auth in full.
	 */
	@Override
	public String toString() {
		return "LoginRegisterReq [ts=" + ts + ", deviceType=" + deviceType + ", deviceId=" + deviceId
				+ ", deviceToken=" + deviceToken + ", thirdParty=" + thirdParty + ", auth=" + auth + "]";
	}

}
