/*
 * Plain data holder for one chat message inside a sync response: sender id, nick and image,
 * receiver, content, timestamp, flags, sync values, group id and two nested JSON objects. It has
 * no codec of its own; ChatSyncResp.decode fills every field through the setters from keys named
 * like the fields, and toString prints them all.
 */
package com.cyrivel.msgsys.network.protocol.response;

import org.json.JSONObject;

public class Message {
    private String sid;
    private int fromUser;
    private String fromNick;
    private String fromImage;
    private int toUser;
    private String content;
    /**
     * Held as a byte; decode casts the JSON int, so values outside -128..127 wrap.
     */
    private byte isFriend;
    private long ts;
    private byte type;
    private byte synck;
    private long synckv;
    /**
     * Kept as a parsed JSONObject that is null when the decoded payload lacks it; the setter and
     * getter pass the same reference without copying.
     */
    private JSONObject extJSON;
    private int groupId;
    private String at;
    /**
     * Like extJSON, this is a nested JSONObject that stays null when absent from the decoded
     * payload.
     */
    private JSONObject groupJSON;
    /**
     * 是否显示通知框 0不显示 1显示
     * */
    private int showBox=0;
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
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
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public long getSynckv() {
		return synckv;
	}
	public void setSynckv(long synckv) {
		this.synckv = synckv;
	}
	public JSONObject getExtJSON() {
		return extJSON;
	}
	public void setExtJSON(JSONObject extJSON) {
		this.extJSON = extJSON;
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
	public JSONObject getGroupJSON() {
		return groupJSON;
	}
	public void setGroupJSON(JSONObject groupJSON) {
		this.groupJSON = groupJSON;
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
	
	public int getShowBox() {
		return showBox;
	}
	public void setShowBox(int showBox) {
		this.showBox = showBox;
	}
	@Override
	public String toString() {
		return "Message [sid=" + sid + ", fromUser=" + fromUser + ", fromNick=" + fromNick + ", fromImage="
				+ fromImage + ", toUser=" + toUser + ", content=" + content + ", isFriend=" + isFriend + ", ts=" + ts
				+ ", type=" + type + ", synck=" + synck + ", synckv=" + synckv + ", extJSON=" + extJSON + ",groupId="
				+ groupId +",at=" + at+",groupJSON="+groupJSON+",showBox="+showBox+"]";
	}
    
}
