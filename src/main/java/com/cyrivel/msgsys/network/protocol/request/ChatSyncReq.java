/*
 * Sync request listing, per conversation, how far the client has read. Each ChatSync entry holds
 * the conversation kind, the sortIndex read up to, and the friend or group id. encode writes {sid,
 * synckvs:[{k, val, uid}, ...]} and decode rebuilds the list from that array in order.
 * ChatSyncAckReq subclasses it to reuse both the list and the shape.
 */
package com.cyrivel.msgsys.network.protocol.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息已读同步请求
 */
public class ChatSyncReq extends BaseReq {

	/**
	 * Protected so ChatSyncAckReq can fill and read it; null until set, or until decoded from a
	 * non-empty array.
	 */
	protected List<ChatSync> synckvs;

	@Override
	public byte[] encode() {
		try {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("sid", sid);
		JSONArray synckvsJSONArr = new JSONArray();
		// Precondition: synckvs must be non-null here, because the loop dereferences it.
		for (ChatSync chatSync : synckvs) {
			JSONObject chatSyncJSON = new JSONObject();
			chatSyncJSON.put("k", chatSync.getK());
			chatSyncJSON.put("val", chatSync.getVal());
			chatSyncJSON.put("uid", chatSync.getUid());
			synckvsJSONArr.put(chatSyncJSON);
		}
		jsonObj.put("synckvs", synckvsJSONArr);
		return jsonObj.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		JSONArray synckvsJSONArr = jsObj.getJSONArray("synckvs");
		if (synckvsJSONArr != null && synckvsJSONArr.length() > 0) {
			synckvs = new ArrayList<>();
			for (int i = 0; i < synckvsJSONArr.length(); i++) {
				JSONObject chatSyncJSON = synckvsJSONArr.getJSONObject(i);
				ChatSync chatSync = new ChatSync();
				// The cast keeps -128..127 unchanged, which covers the kinds 1 and 2.
				chatSync.setK((byte) chatSyncJSON.getInt("k"));
				chatSync.setVal(chatSyncJSON.getLong("val"));
				chatSync.setUid(chatSyncJSON.getInt("uid"));
				synckvs.add(chatSync);
			}
		}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public List<ChatSync> getSynckvs() {
		return synckvs;
	}

	public void setSynckvs(List<ChatSync> synckvs) {
		this.synckvs = synckvs;
	}

	@Override
	public String toString() {
		return "ChatSyncReq [synckvs=" + synckvs + "]";
	}

	/**
	 * 消息已读同步项
	 */
	public static class ChatSync {

		// 类型 1:Pair 2:Group
		private byte k;

		// 读取到的sortIndex下标
		private long val;

		// Pair：好友uid 群：群id
		private int uid;

		/**
		 * No-argument form used by decode, which then fills the fields through setters.
		 */
		public ChatSync() {

		}

		public ChatSync(byte k, long val, int uid) {
			this.k = k;
			this.val = val;
			this.uid = uid;
		}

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

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		@Override
		public String toString() {
			return "ChatSync [k=" + k + ", val=" + val + ", uid=" + uid + "]";
		}

	}
}
