/*
 * An event-style message describing a change in attention status toward a friend. The only
 * constructor requires the origin tag. The other fields start as null or 0 and are filled through
 * setters.
 */
package com.evbevio.cyrivel.model;

public class UpdateAttentionStatusMsg {
	/**
	 * The two named status values are 0 and 1. setAttentionStatus does not restrict its argument
	 * to them.
	 */
	public static final int CANCLE_ATTENTION = 0;
	public static final int ATTENTION = 1;

	private String friendId;
	private int attentionStatus;
	private int isFriendRelation;
	private String from;
	
	/**
	 * friendId stays null, and both ints stay 0, until their setters run.
	 */
	public UpdateAttentionStatusMsg(String from) {
		this.from = from;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public int getAttentionStatus() {
		return attentionStatus;
	}

	public void setAttentionStatus(int attentionStatus) {
		this.attentionStatus = attentionStatus;
	}

	public int getIsFriendRelation() {
		return isFriendRelation;
	}

	public void setIsFriendRelation(int isFriendRelation) {
		this.isFriendRelation = isFriendRelation;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
