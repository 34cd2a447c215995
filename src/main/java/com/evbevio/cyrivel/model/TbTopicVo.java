/*
 * Holds one topic row: id, name, description, counters, creation time, a UserDB user record and
 * display codes. Values pass through unchanged, no method parses or validates them, and every
 * String field is null until set.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class TbTopicVo implements Serializable {

	/**
	 * This constant is public here, unlike the private constant in the other models. Changing its
	 * value makes earlier serialized forms fail to deserialize with InvalidClassException.
	 */
	public static final long serialVersionUID = 1L;

	private String topicId;

	/**
	 * The counters are kept as strings, so sorting or adding them needs parsing first; compared as
	 * text, "10" sorts before "9".
	 */
	private String browseNumber;

	private String pasterNumber;

	private String picterNumber;

	private String supperNumber;

	private String topicName;

	private String topicDescription;

	private String createTime;

	/**
	 * Serializing this object also serializes the referenced UserDB. When the field is non-null,
	 * UserDB must therefore be Serializable, or writeObject throws NotSerializableException.
	 */
	private UserDB userInfo;

	private String anonymityState;//是否开启了匿名评论
	private String opType;//贴吧列表头或标签 0：提示标签，1：贴吧列表
	private String count;//0提示标签中的ListView高度， 1贴吧列表headView中的已取消关注
	private String type;// 0：表示小吧  1表示 大吧 2表示主题
	/**
	 * This field is a primitive, so an unset value reads as 0 rather than null.
	 */
	private int topState;

	public int getTopState() {
		return topState;
	}

	public void setTopState(int topState) {
		this.topState = topState;
	}

	public UserDB getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserDB userInfo) {
		this.userInfo = userInfo;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicDescription() {
		return topicDescription;
	}

	public void setTopicDescription(String topicDescription) {
		this.topicDescription = topicDescription;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAnonymityState() {
		return anonymityState;
	}

	public void setAnonymityState(String anonymityState) {
		this.anonymityState = anonymityState;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getBrowseNumber() {
		return browseNumber;
	}

	public void setBrowseNumber(String browseNumber) {
		this.browseNumber = browseNumber;
	}

	public String getPasterNumber() {
		return pasterNumber;
	}

	public void setPasterNumber(String pasterNumber) {
		this.pasterNumber = pasterNumber;
	}

	public String getPicterNumber() {
		return picterNumber;
	}

	public void setPicterNumber(String picterNumber) {
		this.picterNumber = picterNumber;
	}

	public String getSupperNumber() {
		return supperNumber;
	}

	public void setSupperNumber(String supperNumber) {
		this.supperNumber = supperNumber;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
