package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class LandVisitor implements Serializable {
    private static final long serialVersionUID = 1L;
    private int userId;
    private String headIcon;
    private String sex;
    private int isSlave;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public int getIsSlave() {
        return isSlave;
    }

    public void setIsSlave(int isSlave) {
        this.isSlave = isSlave;
    }
}
