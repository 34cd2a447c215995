package com.evbevio.cyrivel.model;

public class DynamicExtInvite {
    private String title;
    private String beginTime;
    private String address;
    private int payType;
    private String inviterSex;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getInviterSex() {
        return inviterSex;
    }

    public void setInviterSex(String inviterSex) {
        this.inviterSex = inviterSex;
    }
}
