/*
 * Mutable data holder for one record's detail view: user profile fields, travel text fields,
 * several ints (id, aboutWithId, state, peopleCount, secureScore) and a list of AboutWithCommentVO
 * items. It has only plain getters and setters, with no validation, derivation or serialization.
 * Some fields are declared after the accessors that use them; Java resolves fields across the
 * whole class body, so declaration position has no effect on behavior. Unset ints read 0 and unset
 * references read null.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class AboutWithDetailInfo {
    private int id;//记录id
    private int userId;//结伴人员id
    private String nickName;//呢称
    private String headIcon;//头像
    private String sex;//性别
    private int lev;//等级
    private String medalName;//称号
    /**
     * Raw int stored as given, with no range check.
     */
    private int celebrityMedal;
    private String systemAccount;//系统账号
    private String backGroundImage;//背景图
    private String travelInfo;
    private String travelPlan;

    private String userDesc;//结伴目的
    private String travelType;//结伴方式
    private String freeType;//结伴时间段
    private String dayType;//日期
    /**
     * Accepts any int, negatives included; nothing here bounds it.
     */
    private int secureScore;
    /**
     * Kept as text while state is an int; neither is parsed or checked against the other.
     */
    private String delState;

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getDayType() {
        return dayType;
    }

    public void setDayType(String dayType) {
        this.dayType = dayType;
    }

    public int getSecureScore() {
        return secureScore;
    }

    public void setSecureScore(int secureScore) {
        this.secureScore = secureScore;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * Declared after its accessors, which is legal. It is independent of items, so the count and
     * the list length are not kept in step.
     */
    private int peopleCount;//人数

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLev() {
        return lev;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(String backGroundImage) {
        this.backGroundImage = backGroundImage;
    }

    public String getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(String travelInfo) {
        this.travelInfo = travelInfo;
    }

    public String getTravelPlan() {
        return travelPlan;
    }

    public void setTravelPlan(String travelPlan) {
        this.travelPlan = travelPlan;
    }

    public String getTravelDescribe() {
        return travelDescribe;
    }

    public void setTravelDescribe(String travelDescribe) {
        this.travelDescribe = travelDescribe;
    }

    public String getOtherTravelInfo() {
        return otherTravelInfo;
    }

    public void setOtherTravelInfo(String otherTravelInfo) {
        this.otherTravelInfo = otherTravelInfo;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }

    public void setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
    }

    /**
     * Stored by reference: setItems keeps the caller's list and getItems returns that same object,
     * so changes through either are shared. It is null until set.
     */
    private List<AboutWithCommentVO> items;

    private String travelDescribe;
    /**
     * Separate from travelInfo and travelDescribe; each has its own setter, and none is copied
     * into another.
     */
    private String otherTravelInfo;
    /**
     * This and id are both ints that default to 0. No code here links one to the other, so each
     * must be set separately.
     */
    private int aboutWithId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    /**
     * Stays 0 until setState runs, so an unset object is indistinguishable from one whose state is
     * 0.
     */
    private int state;//申请状态

    public List<AboutWithCommentVO> getItems() {
        return items;
    }

    public void setItems(List<AboutWithCommentVO> items) {
        this.items = items;
    }
}
