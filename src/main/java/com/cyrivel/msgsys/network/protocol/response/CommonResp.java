/*
 * encode writes the three base fields into one JSON object and returns its text as
 * platform-charset bytes; decode parses the same keys back, leaving the empty string or 0 for any
 * key that is missing.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codec for responses that carry only sid, status and message.
 */
public class CommonResp extends BaseResp {
    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        return json.toString().getBytes();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    @Override
    public void decode(byte[] payload) {
        try {
        JSONObject json = new JSONObject(new String(payload));
        // optString yields the empty string, not null, when sid is absent.
        this.sid = json.optString("sid");
        this.status = json.optInt("status");
        this.message = json.optString("message");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
	@Override
	public String toString() {
		return "CommonResp [sid=" + sid + ", status=" + status + ", message=" + message + "]";
	}
  
}
