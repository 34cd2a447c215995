/*
 * Mutable data holder with no logic of its own: it pairs one record's user profile fields
 * (nickname, icon, level, medal, sex) and travel text fields with two lists, one of image strings
 * and one of AboutWithCommentVO items. Every field is reached only through its plain getter and
 * setter, and nothing is validated, derived or serialized here. Int fields read 0 and the others
 * null until their setter runs, so callers must fill the object before reading it.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class AboutWithApplicatInfo {
    /**
     * Kept by reference: setPeopleImg stores the caller's list and getPeopleImg returns that same
     * list, so edits made through either side show in both. It is null until set.
     */
    private List<String> peopleImg;
    /**
     * Shared the same way as peopleImg: the AboutWithCommentVO list passed in is the one handed
     * back, not a copy.
     */
    private List<AboutWithCommentVO> items;
    private String systemAccount;//系统账号

    private int id;//记录id
    private int userId;//结伴人员id
    private String nickName;//呢称
    private String headIcon;//头像
    private String sex;//性别
    private int lev;//等级
    private String medalName;//称号
    /**
     * Stored as a raw int; no value range is checked, and any int the setter receives is kept.
     */
    private int celebrityMedal;//是否有明星标志
    private String backGroundImage;
    private String travelInfo;
    private String travelPlan;
    private String travelDescribe;

    private String userDesc;//结伴目的
    private String travelType;//结伴方式
    private String freeType;//结伴时间段
    private String dayType;//日期
    /**
     * Any int is accepted, including negatives; no bounds are enforced.
     */
    private int secureScore;


    /**
     * Defaults to 0, so an object whose setState was never called reads the same as one explicitly
     * set to 0.
     */
    private int state;//可申请状态
    /**
     * Set on its own, with nothing tying it to the size of peopleImg, so the two can disagree if
     * only one is updated.
     */
    private int peopleCount;//结伴人员总人数
    /**
     * Unlike the int state field, this is a String; its text is stored and returned as given, with
     * no parsing.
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

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public List<AboutWithCommentVO> getItems() {
        return items;
    }

    public void setItems(List<AboutWithCommentVO> items) {
        this.items = items;
    }

    public List<String> getPeopleImg() {
        return peopleImg;
    }

    public void setPeopleImg(List<String> peopleImg) {
        this.peopleImg = peopleImg;
    }
}
