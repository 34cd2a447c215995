/*
 * Chat message request serialized as a flat JSON object with one key per field; CmdDefined uses it
 * for both single chat and group chat. encode writes all thirteen keys. decode reads back the same
 * thirteen, requires each one, narrows isFriend and type to bytes and takes extJSON as a nested
 * object. Any JSON failure in either direction surfaces as IllegalArgumentException wrapping the
 * JSONException.
 */
package com.cyrivel.msgsys.network.protocol.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天请求
 */
public class ChatMessageReq extends BaseReq {

	// 来源用户
	private int fromUser;

	// 昵称
	private String fromNick;

	// 头像
	private String fromImage;

	// 目的用户
	private int toUser;

	// 聊天消息
	private String content;

	// 是否好友
	private byte isFriend;

	// 发送时间
	private long ts;

	// 消息类型
	private byte type;

	// 根据消息类型处理各自数据 JSON
	private JSONObject extJSON;

	// 用户请求端本地所用id
	private String hashCode;

	// 请求来自哪个群
	private int groupId;

	// 群聊需要@的人
	private String at;
	/**
	 * org.json drops a key whose value is put as null, so a null fromNick, fromImage, content,
	 * extJSON, hashCode or at yields a payload that this class's own decode rejects.
	 */
	@Override
	public byte[] encode() {
		try {
		JSONObject chatMessageReqJSON = new JSONObject();
		chatMessageReqJSON.put("sid", sid);
		chatMessageReqJSON.put("fromUser", fromUser);
		chatMessageReqJSON.put("fromNick", fromNick);
		chatMessageReqJSON.put("fromImage", fromImage);
		chatMessageReqJSON.put("toUser", toUser);
		chatMessageReqJSON.put("content", content);
		chatMessageReqJSON.put("isFriend", isFriend);
		chatMessageReqJSON.put("ts", ts);
		chatMessageReqJSON.put("type", type);
		// Stored as a nested object, not as a string.
		chatMessageReqJSON.put("extJSON", extJSON);
		chatMessageReqJSON.put("hashCode", hashCode);
		chatMessageReqJSON.put("groupId", groupId);
		chatMessageReqJSON.put("at", at);
		return chatMessageReqJSON.toString().getBytes();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void decode(byte[] data) {
		try {
		JSONObject jsObj = new JSONObject(new String(data));
		this.sid = jsObj.getString("sid");
		this.fromUser = jsObj.getInt("fromUser");
		this.fromNick = jsObj.getString("fromNick");
		this.fromImage = jsObj.getString("fromImage");
		this.toUser = jsObj.getInt("toUser");
		this.content = jsObj.getString("content");
		// The int is cast to a byte, so only -128..127 come back unchanged; 300 would become 44.
		this.isFriend = (byte) jsObj.getInt("isFriend");
		this.ts = jsObj.getLong("ts");
		this.type = (byte) jsObj.getInt("type");
		// Throws unless extJSON holds a nested object.
		this.extJSON = jsObj.getJSONObject("extJSON");
		this.hashCode = jsObj.getString("hashCode");
		// groupId is always read, so single-chat senders still send it; it is 0 if never set
		// before encode.
		this.groupId = jsObj.getInt("groupId");
		// Read with getString, so at must be present even when the message mentions no one.
		this.at = jsObj.getString("at");
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public int getFromUser() {
		return fromUser;
	}

	public void setFromUser(int fromUser) {
		this.fromUser = fromUser;
	}

	public String getFromNick() {
		return fromNick;
	}

	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}

	public String getFromImage() {
		return fromImage;
	}

	public void setFromImage(String fromImage) {
		this.fromImage = fromImage;
	}

	public int getToUser() {
		return toUser;
	}

	public void setToUser(int toUser) {
		this.toUser = toUser;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(byte isFriend) {
		this.isFriend = isFriend;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public JSONObject getExtJSON() {
		return extJSON;
	}

	public void setExtJSON(JSONObject extJSON) {
		this.extJSON = extJSON;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public String getAt() {
		return at;
	}
	
	public void setAt(String at) {
		this.at = at;
	}

	/**
	 * Leaves out sid.
	 */
	@Override
	public String toString() {
		return "MessageReq [fromUser=" + fromUser + ", fromNick=" + fromNick + ", fromImage=" + fromImage + ", toUser="
				+ toUser + ", content=" + content + ", isFriend=" + isFriend + ", ts=" + ts + ", type=" + type
				+ ", extJSON=" + extJSON + ", hashCode=" + hashCode + ", groupId=" + groupId + ", at=" + at + "]";
	}
}
