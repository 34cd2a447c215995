package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class InviteCityVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int userId;
    private String topic;
    private String beginTime;
    private String targetArea;
    private String address;
    private String inviterSex;
    private int payType;
    private String imageCollection;
    private int celebrityMedal;
    private String nickName;
    private String headIcon;
    private String sex;
    private int lev;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInviterSex() {
        return inviterSex;
    }

    public void setInviterSex(String inviterSex) {
        this.inviterSex = inviterSex;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(String imageCollection) {
        this.imageCollection = imageCollection;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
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
}
