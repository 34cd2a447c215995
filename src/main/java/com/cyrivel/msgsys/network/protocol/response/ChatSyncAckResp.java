/*
 * Acknowledgement response with only sid, status and message, encoded as a JSON object through
 * String.getBytes and decoded with new String, both in the platform default charset, so both ends
 * must share it.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSyncAckResp extends BaseResp {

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
        // A payload that is not a JSON object makes this constructor throw, and decode rethrows
        // that as IllegalArgumentException.
        JSONObject json = new JSONObject(new String(payload));
        this.sid = json.optString("sid");
        this.status = json.optInt("status");
        this.message = json.optString("message");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    @Override
    public String toString() {
        return "ChatSyncAckResp [sid=" + sid + ", status=" + status + ", message=" + message + "]";
    }
}
