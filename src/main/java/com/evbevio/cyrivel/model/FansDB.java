package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class FansDB implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String nickName;
    private String headIcon;
    private String isFriend;
    private String loginTime;
    private String createTime;
    private String sex;
    private String lev;
    private String sign;
    private String celebrityMedal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(String celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }
}
