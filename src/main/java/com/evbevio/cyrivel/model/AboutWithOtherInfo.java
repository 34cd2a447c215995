package com.evbevio.cyrivel.model;

import java.util.List;

public class AboutWithOtherInfo {
    private String delState;
    private String userId;
    private String backGroundImage;
    private String userDesc;
    private String travelInfo;
    private String travelPlan;
    private String travelDescribe;
    private String travelType;
    private String freeType;
    private String headIcon;
    private String sex;
    private String nickName;
    private int secureScore;
    private int peopleCount;
    private List<String> peopleImg;

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(String backGroundImage) {
        this.backGroundImage = backGroundImage;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public List<String> getPeopleImg() {
        return peopleImg;
    }

    public void setPeopleImg(List<String> peopleImg) {
        this.peopleImg = peopleImg;
    }
}
