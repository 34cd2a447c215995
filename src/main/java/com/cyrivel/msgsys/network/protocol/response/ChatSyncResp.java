/*
 * Sync response that carries two lists besides sid, status and message: synckvs of
 * ChatSyncReq.ChatSync entries and msgs of Message objects. encode hands both lists to org.json,
 * which turns them into JSON arrays, while decode rebuilds each list element by element, reading
 * fixed keys from every array object. A list is built only when its array is present and
 * non-empty; otherwise the field keeps its earlier value, which is null on a fresh instance.
 */
package com.cyrivel.msgsys.network.protocol.response;

import com.cyrivel.msgsys.network.protocol.request.ChatSyncReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSyncResp extends BaseResp{
    private List<ChatSyncReq.ChatSync> synckvs;
    private List<com.cyrivel.msgsys.network.protocol.response.Message> msgs;
    @Override
    public byte[] encode() {
        try {
        JSONObject json = new JSONObject();
        json.put("sid", this.sid);
        json.put("status", this.status);
        json.put("message", this.message);
        // org.json wraps the list in a JSON array; decode below expects each element to be an
        // object with keys k, val and uid.
        json.put("synckvs", this.synckvs);
        json.put("msgs", this.msgs);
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
        // 同步更新字段
        JSONArray synckvsJSON = json.optJSONArray("synckvs");
        // An empty array is skipped rather than turned into an empty list, so synckvs can stay
        // null and callers must handle that.
        if(synckvsJSON != null && synckvsJSON.length() > 0) {
            this.synckvs = new ArrayList<ChatSyncReq.ChatSync>();
            for(int i=0; i < synckvsJSON.length(); i++) {
                // getJSONObject throws when an element is not an object, and decode turns that
                // into IllegalArgumentException; the opt reads default a missing k, val or uid to
                // 0.
                JSONObject kv = synckvsJSON.getJSONObject(i);
                ChatSyncReq.ChatSync synckv = new ChatSyncReq.ChatSync();
                synckv.setK((byte)kv.optInt("k"));
                synckv.setVal(kv.optLong("val"));
                synckv.setUid(kv.optInt("uid"));
                this.synckvs.add(synckv);
            }
        }
        // 消息字段
        JSONArray msgsJSON = json.optJSONArray("msgs");
        // The same rule applies here: msgs stays null on a fresh instance when the array is absent
        // or empty.
        if(msgsJSON != null && msgsJSON.length() > 0) {
            this.msgs = new ArrayList<com.cyrivel.msgsys.network.protocol.response.Message>();
            for(int i=0; i < msgsJSON.length(); i++) {
                JSONObject msgJSON = msgsJSON.getJSONObject(i);
                com.cyrivel.msgsys.network.protocol.response.Message msg = new com.cyrivel.msgsys.network.protocol.response.Message();
                msg.setSid(msgJSON.optString("sid"));
                msg.setFromUser(msgJSON.optInt("fromUser"));
                msg.setFromNick(msgJSON.optString("fromNick"));
                msg.setFromImage(msgJSON.optString("fromImage"));
                msg.setToUser(msgJSON.optInt("toUser"));
                msg.setType((byte)msgJSON.optInt("type"));
                msg.setContent(msgJSON.optString("content"));
                // optJSONObject gives null when extJSON is absent or not an object, so Message can
                // hold null here and in groupJSON.
                msg.setExtJSON(msgJSON.optJSONObject("extJSON"));
                msg.setTs(msgJSON.optLong("ts"));
                msg.setIsFriend((byte)msgJSON.optInt("isFriend"));
                msg.setSynck((byte)msgJSON.optInt("synck"));
                msg.setSynckv(msgJSON.optLong("synckv"));
                msg.setGroupId(msgJSON.optInt("groupId"));
                msg.setAt(msgJSON.optString("at"));
                msg.setGroupJSON(msgJSON.optJSONObject("groupJSON"));
                // A missing showBox decodes as 0, which matches the default in Message.
                msg.setShowBox(msgJSON.optInt("showBox"));
                this.msgs.add(msg);
            }
        }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
	public List<com.cyrivel.msgsys.network.protocol.response.Message> getMsgs() {
		return msgs;
	}
	public void setMsgs(List<com.cyrivel.msgsys.network.protocol.response.Message> msgs) {
		this.msgs = msgs;
	}
	public List<ChatSyncReq.ChatSync> getSynckvs() {
		return synckvs;
	}
	public void setSynckvs(List<ChatSyncReq.ChatSync> synckvs) {
		this.synckvs = synckvs;
	}
	@Override
	public String toString() {
		return "ChatSyncResp [synckvs=" + synckvs + ", msgs=" + msgs + ", sid=" + sid + ", status=" + status
				+ ", message=" + message + "]";
	}
	

}
