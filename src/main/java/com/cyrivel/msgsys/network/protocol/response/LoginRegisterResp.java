/*
 * Login and register response that extends CommonResp with a list of ChatSyncReq.ChatSync entries
 * and replaces both codec methods to handle it. encode builds the JSON array by hand, one object
 * per entry, and decode turns each array object back into a ChatSync, so the two stay symmetric.
 */
package com.cyrivel.msgsys.network.protocol.response;

import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login/register result that adds synckvs, written by encode as k, val and uid, the keys decode
 * reads.
 */
public class LoginRegisterResp extends CommonResp {
    /**
     * Initialised to an empty list, so encode can iterate it and an instance with no entries
     * encodes as an empty array.
     */
    private List<ChatSyncReq.ChatSync> synckvs=new ArrayList<ChatSyncReq.ChatSync>();
  
    public List<ChatSyncReq.ChatSync> getSynckvs() {
		return synckvs;
	}

	public void setSynckvs(List<ChatSyncReq.ChatSync> synckvs) {
		this.synckvs = synckvs;
	}

    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        JSONArray synckvs = new JSONArray();
        for (ChatSyncReq.ChatSync synckv : this.synckvs) {
            // Each entry becomes an object such as {"k":1,"val":42,"uid":7}, keeping the list's
            // order.
            synckvs.put(new JSONObject().put("k", synckv.getK()).put("val", synckv.getVal()).put("uid", synckv.getUid()));
        }
        json.put("synckvs", synckvs);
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
        JSONArray synckvs = json.optJSONArray("synckvs");
        // An empty or missing array leaves synckvs as it was, the empty initial list on a fresh
        // instance, so encoding no entries round-trips to an empty list.
        if(synckvs != null && synckvs.length() > 0) {
            this.synckvs = new ArrayList<ChatSyncReq.ChatSync>();
            for(int i=0; i < synckvs.length(); i++) {
                JSONObject kv = synckvs.getJSONObject(i);
                ChatSyncReq.ChatSync synckv = new ChatSyncReq.ChatSync();
                synckv.setK((byte)kv.optInt("k"));
                synckv.setVal(kv.optLong("val"));
                synckv.setUid(kv.optInt("uid"));
                this.synckvs.add(synckv);
            }
        }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

	@Override
	public String toString() {
		return "LoginRegisterResp [synckvs=" + synckvs + ", sid=" + sid + ", status=" + status + ", message="
				+ message + "]";
	}

}
