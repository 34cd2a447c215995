/*
 * Notification response that adds a one-byte type, a tip string and an extJson string to sid,
 * status and message, written by encode as one JSON object and read back by decode with the same
 * keys.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

public class UnimportantNotifyResp extends BaseResp{
    private byte type;
    private String tip;
    /**
     * Carried as a string, not a nested object; decode does not parse it, and a missing key reads
     * back as the empty string.
     */
    private String extJson;
    
    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        json.put("type", this.type);
        json.put("tip", this.tip);
        // org.json drops a key whose value is null, so a null tip or extJson is omitted and
        // decodes as the empty string.
        json.put("extJson", this.extJson);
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
        this.type = (byte)json.optInt("type");
        this.tip = json.optString("tip");
        this.extJson = json.optString("extJson");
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
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getExtJson() {
		return extJson;
	}
	public void setExtJson(String extJson) {
		this.extJson = extJson;
	}
	@Override
	public String toString() {
		return "UnimportantNotifyResp [type=" + type + ", tip=" + tip + ", extJson=" + extJson + ", sid=" + sid
				+ ", status=" + status + ", message=" + message + "]";
	}

}
