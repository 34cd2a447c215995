/*
 * Response codec that adds a one-byte type and an ext string to the sid, status and message of
 * CommonResp, replacing both codec methods so that encode writes all five fields into one JSON
 * object and decode reads them back by the same keys.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageResp extends CommonResp{
    private byte type;
    private String ext;
    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        json.put("type", this.type);
        json.put("ext", this.ext);
        return json.toString().getBytes();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    @Override
    public void decode(byte[] payload) {
        try {
        JSONObject json = new JSONObject(new String(payload));
        this.sid = json.optString("sid");
        this.status = json.optInt("status");
        this.message = json.optString("message");
        // optInt returns 0 when the key is absent, and the cast keeps only the low eight bits, so
        // a sent 300 reads back as 44.
        this.type = (byte)json.optInt("type");
        this.ext = json.optString("ext");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public String getExt() {
		return ext;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}

}
