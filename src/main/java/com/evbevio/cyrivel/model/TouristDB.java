package com.evbevio.cyrivel.model;

public class TouristDB {
    private String headIcon;
    private String sex;
    private String isSlave;
    private String nickName;
    private String userId;
    private String lev;
    private String celebrityMedal;
    private String targetArea;
    private String sign;
    private long updateTime;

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

    public String getIsSlave() {
        return isSlave;
    }

    public void setIsSlave(String isSlave) {
        this.isSlave = isSlave;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(String celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
