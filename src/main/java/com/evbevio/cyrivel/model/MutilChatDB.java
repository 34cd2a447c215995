/*
 * LitePal-mapped row for one group chat message, holding sender, group, two times, body, status,
 * sequence and a type directory. Every getter except getLocalMsgtime is private, so outside code
 * writes through setters, while saveOrUpdate reads an instance through those private getters and
 * either updates the row with the same id or inserts it. imgProgress and isUpload stay in memory
 * only.
 */
package com.evbevio.cyrivel.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 群聊表
 *
 */
public class MutilChatDB extends DataSupport implements Serializable {

	/**
	 * Fixed serial version used by Java serialization when reading back serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/** 自己账号 */
	private String myUser;
	/** 发送人账号 */
	private String fromUser;
	/** 发送人昵称 */
	private String fromNick;
	/** 发送人头像 */
	private String fromImage;
	/** 所处群ID */
	private String groupId;
	/** 发送时间 */
	private long msgTime;
	/** 本地时间 */
	private long localMsgtime;
	/** 内容 */
	private String msgBody;
	/** 状态（默认0） */
	private int msgStatus = 0;
	/** 消息唯一标志*/
	private int msgseq;
	private String typeDir;

	/**
	 * ignore = true keeps this field out of the table; it starts at 100 and is not touched by
	 * saveOrUpdate.
	 */
	@Column(ignore = true)
	private int imgProgress = 100;

	/**
	 * 是否在上传中
	 */
	@Column(ignore = true)
	private boolean isUpload = false;

	/**
	 * Private getter, readable only inside this class; saveOrUpdate relies on this to read any
	 * instance.
	 */
	private int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	private String getMyUser() {
		return myUser;
	}
	public void setMyUser(String myUser) {
		this.myUser = myUser;
	}
	private String getFromUser() {
		return fromUser;
	}
	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}
	private String getFromNick() {
		return fromNick;
	}
	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}
	private String getFromImage() {
		return fromImage;
	}
	public void setFromImage(String fromImage) {
		this.fromImage = fromImage;
	}
	private String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	private long getMsgTime() {
		return msgTime;
	}

	public long getLocalMsgtime() {
		return localMsgtime;
	}

	public void setLocalMsgtime(long localMsgtime) {
		this.localMsgtime = localMsgtime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
	private String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	private int getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(int msgStatus) {
		this.msgStatus = msgStatus;
	}
	private String getTypeDir() {
		return typeDir;
	}
	public void setTypeDir(String typeDir) {
		this.typeDir = typeDir;
	}
	private int getMsgseq() {
		return msgseq;
	}
	public void setMsgseq(int msgseq) {
		this.msgseq = msgseq;
	}

	@Override
	public String toString() {
		return "MutilChatDB [id=" + id + ", myUser=" + myUser
				+ ", fromUser=" + fromUser + ", fromNick=" + fromNick
				+ ", fromImage=" + fromImage + ", groupId=" + groupId
				+ ", msgTime=" + msgTime + ", localMsgtime=" + localMsgtime
				+ ", msgBody=" + msgBody + ", msgStatus=" + msgStatus
				+ ", msgseq=" + msgseq + ", typeDir=" + typeDir
				+ ", imgProgress=" + imgProgress + ", isUpload=" + isUpload + "]";
	}

	/**
	 * 根据id判断是否更新，否则插入
	 */
	public void saveOrUpdate(MutilChatDB mutilChatDB){
		// Acts on the argument rather than on this, so any instance can be the caller; a null
		// argument does nothing.
		if(mutilChatDB != null){
			// Finds rows whose id equals the argument's id, passed as text; an instance whose id
			// was never set searches for id 0.
			List<MutilChatDB> list = DataSupport.where("id = ?","" + mutilChatDB.getId()).find(MutilChatDB.class);
			if(list != null && list.size() > 0){
				// Ten columns are copied; id and localMsgtime are not written, so an update keeps
				// the stored localMsgtime.
				ContentValues values = new ContentValues();
				values.put("myUser",mutilChatDB.getMyUser());
				values.put("fromUser",mutilChatDB.getFromUser());
				values.put("fromNick",mutilChatDB.getFromNick());
				values.put("fromImage",mutilChatDB.getFromImage());
				values.put("groupId",mutilChatDB.getGroupId());
				values.put("msgBody",mutilChatDB.getMsgBody());
				values.put("msgTime",mutilChatDB.getMsgTime());
				values.put("msgStatus",mutilChatDB.getMsgStatus());
				values.put("typeDir",mutilChatDB.getTypeDir());
				values.put("msgSeq",mutilChatDB.getMsgseq());

				// Rewrites every row matching the same id condition with the values above.
				DataSupport.updateAll(MutilChatDB.class,values,"id = ?",""+mutilChatDB.getId());
			}else{
				// No matching row, so save inserts the argument as a new row.
				mutilChatDB.save();
			}
		}
	}
}
