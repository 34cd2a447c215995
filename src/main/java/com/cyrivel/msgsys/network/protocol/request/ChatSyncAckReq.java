/*
 * ACK for a message sync, sent under cmd 22, whose response uses the same number. It inherits the
 * synckvs list from ChatSyncReq and writes and reads exactly the same JSON shape, {sid,
 * synckvs:[{k, val, uid}]}. The two types differ only by class, which is what CmdDefined uses to
 * choose the body type.
 */
package com.cyrivel.msgsys.network.protocol.request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息已读同步ACK请求
 */
public class ChatSyncAckReq extends ChatSyncReq {

	@Override
	public byte[] encode() {
		try {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("sid", sid);
		JSONArray synckvsJSONArr = new JSONArray();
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
		// An empty synckvs array leaves the field as it was (null on a fresh object) rather than
		// setting an empty list.
		if (synckvsJSONArr != null && synckvsJSONArr.length() > 0) {
			synckvs = new ArrayList<>();
			for (int i = 0; i < synckvsJSONArr.length(); i++) {
				JSONObject chatSyncJSON = synckvsJSONArr.getJSONObject(i);
				ChatSync chatSync = new ChatSync();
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

}
