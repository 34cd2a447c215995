/*
 * Notification response that carries a one-byte synck and an int groupId besides sid, status and
 * message; encode writes all five into one JSON object and decode reads them back by the same
 * keys. Any key missing from the payload decodes as 0 or the empty string, and malformed JSON
 * surfaces as IllegalArgumentException.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器同步更新通知客户端
 *
 */
public class ChatNotifySyncResp extends BaseResp {

    private byte synck;
    private int groupId;

    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        json.put("synck", this.synck);
        json.put("groupId", this.groupId);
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
        // The cast to byte keeps only the low eight bits of the decoded int, e.g. 257 becomes 1.
        this.synck = (byte) json.optInt("synck");
        this.groupId = json.optInt("groupId");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte getSynck() {
        return synck;
    }

    public void setSynck(byte synck) {
        this.synck = synck;
    }

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		return "ChatNotifySyncResp [synck=" + synck + ", sid=" + sid + ", status=" + status + ", message=" + message
				+ ",groupId=" + groupId + "]";
	}
	
	
}
