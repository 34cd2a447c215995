package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class HotelFriend implements Serializable {
    private static final long serialVersionUID = 1L;
    private String msgEmoji;
    private String msgContent;
    private String nickName;
    private String description;
    private String headIcon;
    private String sex;
    private String userId;
    private int id;
    private long loginTime;

    public String getMsgEmoji() {
        return msgEmoji;
    }

    public void setMsgEmoji(String msgEmoji) {
        this.msgEmoji = msgEmoji;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
