/*
 * Carries a single partner-trip entry together with the profile data shown with it, all held as
 * strings with matching getters and setters. Nothing is computed here: values go in through the
 * setters and come back unchanged, or null when never set. Unlike several neighbouring models, the
 * class does not implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.evbevio.cyrivel.model;

public class PartGo {

	private String medalName; //勋章名

	/**
	 * Counts are stored as text, so callers must parse them before any arithmetic, and
	 * Integer.parseInt throws on a null or non-numeric value.
	 */
	private String applayPepople;//申请人数

	private String partyPeople; //结伴人数

	public String getMedalName() {
		return medalName;
	}
	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}
	public String getApplayPepople() {
		return applayPepople;
	}
	public void setApplayPepople(String applayPepople) {
		this.applayPepople = applayPepople;
	}
	public String getPartyPeople() {
		return partyPeople;
	}
	public void setPartyPeople(String partyPeople) {
		this.partyPeople = partyPeople;
	}

	/**
	 * Stored as a string, so checks against these codes need string comparison, as in
	 * "1".equals(getPartyGoState()).
	 */
	private String partyGoState; // 0 未结伴 1 :进行中 2 : 已删除
	public String getPartyGoState() {
		return partyGoState;
	}
	public void setPartyGoState(String partyGoState) {
		this.partyGoState = partyGoState;
	}
	/**
	 * userId and createUserId are separate fields, and nothing in this class keeps them equal or
	 * derives one from the other.
	 */
	private String userId;
	private String userSign;
	private String userNickName;
	private String userMedal;
	private String userSex;
	private String userLev;
	private String imgTheme;
	private String partGoTheme;
	private String partGoTime;
	private String partGoPosition;
	private String partGoId;
	private String createUserId;
	private String createTime;
	private String userPhoto;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getUserMedal() {
		return userMedal;
	}
	public void setUserMedal(String userMedal) {
		this.userMedal = userMedal;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserLev() {
		return userLev;
	}
	public void setUserLev(String userLev) {
		this.userLev = userLev;
	}
	public String getImgTheme() {
		return imgTheme;
	}
	public void setImgTheme(String imgTheme) {
		this.imgTheme = imgTheme;
	}

	public String getPartGoId() {
		return partGoId;
	}
	public void setPartGoId(String partGoId) {
		this.partGoId = partGoId;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUserPhoto() {
		return userPhoto;
	}
	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}
	public String getPartGoTheme() {
		return partGoTheme;
	}
	public void setPartGoTheme(String partGoTheme) {
		this.partGoTheme = partGoTheme;
	}
	public String getPartGoTime() {
		return partGoTime;
	}
	public void setPartGoTime(String partGoTime) {
		this.partGoTime = partGoTime;
	}
	public String getPartGoPosition() {
		return partGoPosition;
	}
	public void setPartGoPosition(String partGoPosition) {
		this.partGoPosition = partGoPosition;
	}

}
