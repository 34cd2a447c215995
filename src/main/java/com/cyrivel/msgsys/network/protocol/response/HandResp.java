/*
 * Handshake response that adds a long ts and a list of Synckv pairs, each a one-byte k with a long
 * val, to sid, status and message. The list starts empty and can grow through addSynckv or be
 * replaced with setSynckvs; encode hands it to org.json as a JSON array, and decode rebuilds it
 * from objects keyed k and val.
 */
package com.cyrivel.msgsys.network.protocol.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 握手操作的响应
 */
public class HandResp extends BaseResp {
	
    public HandResp() { }

	private long ts;
    /**
     * Starts as an empty list so addSynckv can append without a prior setSynckvs call.
     */
    private List<Synckv> synckvs = new ArrayList<Synckv>();

    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        json.put("ts", this.ts);
        json.put("synckvs", this.synckvs);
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
        this.ts = json.optLong("ts");
        JSONArray synckvs = json.optJSONArray("synckvs");
        // When the array is absent or empty, decode keeps the current list, so a reused instance
        // keeps its old entries.
        if(synckvs != null && synckvs.length() > 0) {
            this.synckvs = new ArrayList<Synckv>();
            for(int i=0; i < synckvs.length(); i++) {
                JSONObject kv = synckvs.getJSONObject(i);
                Synckv synckv = new Synckv();
                // The int is cast to byte, so only its low eight bits survive, e.g. 258 reads as
                // 2.
                synckv.setK((byte)kv.optInt("k"));
                synckv.setVal(kv.optLong("val"));
                this.synckvs.add(synckv);
            }
        }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
    
    /**
     * Appends to whatever list is current, including one passed to setSynckvs or built by decode.
     */
    public void addSynckv(Synckv synckv) {
    	this.synckvs.add(synckv);
    }

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public List<Synckv> getSynckvs() {
		return synckvs;
	}

	public void setSynckvs(List<Synckv> synckvs) {
		this.synckvs = synckvs;
	}
	
	@Override
	public String toString() {
		return "HandResp [ts=" + ts + ", synckvs=" + synckvs
				+ ", sid=" + sid + ", status=" + status + ", message="
				+ message + "]";
	}

	public static class Synckv {
        private byte k;
        private long val;
        public byte getK() {
            return k;
        }
        public void setK(byte k) {
            this.k = k;
        }
        public long getVal() {
            return val;
        }
        public void setVal(long val) {
            this.val = val;
        }
		@Override
		public String toString() {
			return "Synckv [k=" + k + ", val=" + val + "]";
		}
        
    }

	
}
