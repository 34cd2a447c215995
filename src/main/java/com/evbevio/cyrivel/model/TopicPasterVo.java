/*
 * Holds one post entry with its topic id and name, comment count, content, creation time, author
 * as a UserDB, reminder count, like data and display codes. Every value is stored and returned as
 * set. Only topicAnonymityState has a non-null starting value.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class TopicPasterVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/*
     * pasterId //帖子Id
	 commentNumber //评论个数
     createTime  //评论的创建时间
	 pasterContent //帖子内容
	 messageWarnCount // 消息提醒数
	 topicId //主题ID
	 topicName  //主题名称
	 是否开启了匿名评论    默认当主题开启了是，帖子默认为开启匿名评论。   1：开启   2：未开启
	 */
	private String topicId;

	private String topicName;

	/**
	 * Stored as text while messageWarnCount is an int, so readers must handle the two counts
	 * differently.
	 */
	private String commentNumber;

	private String pasterId;

	private String createTime;

	/**
	 * Starts at "2", so a post built without this value reads as not enabled until the setter
	 * changes it.
	 */
	private String topicAnonymityState = "2";//是否开启了匿名评论 默认当主题开启了是，帖子默认为开启匿名评论。   1：开启   2：未开启

	private String pasterContent;
	/**
	 * The int fields in this class read 0 when whoever fills the object never sets them.
	 */
	private int messageWarnCount;// 消息提醒数
	private int state;//0 ： 转发出来区别展示   1： 内容正常的贴吧
	/**
	 * greatState and greatNum are separate fields, and no method keeps them consistent with each
	 * other.
	 */
	private int greatState;

	private int greatNum;
	/**
	 * As in TbTopicVo, the referenced UserDB must be Serializable for this object to serialize
	 * while the field is set.
	 */
	private UserDB userInfo;
	private String type;//帖子类型 1：路吻， 2：美吧 3：精吧

	public int getGreatNum() {
		return greatNum;
	}

	public void setGreatNum(int greatNum) {
		this.greatNum = greatNum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getGreatState() {
		return greatState;
	}

	public void setGreatState(int greatState) {
		this.greatState = greatState;
	}

	public UserDB getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserDB userInfo) {
		this.userInfo = userInfo;
	}

	public String getPasterContent() {
		return pasterContent;
	}

	public void setPasterContent(String pasterContent) {
		this.pasterContent = pasterContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getPasterId() {
		return pasterId;
	}

	public void setPasterId(String pasterId) {
		this.pasterId = pasterId;
	}

	public int getMessageWarnCount() {
		return messageWarnCount;
	}

	public void setMessageWarnCount(int messageWarnCount) {
		this.messageWarnCount = messageWarnCount;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	/**
	 * 是否开启了匿名评论    默认当主题开启了是，帖子默认为开启匿名评论。   1：开启   2：未开启
	 */
	public String getTopicAnonymityState() {
		return topicAnonymityState;
	}

	/**
	 * 是否开启了匿名评论    默认当主题开启了是，帖子默认为开启匿名评论。   1：开启   2：未开启
	 */
	public void setTopicAnonymityState(String topicAnonymityState) {
		this.topicAnonymityState = topicAnonymityState;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
