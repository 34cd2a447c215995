/*
 * Holds one user's reminder settings. The on/off switches are ints, where 1 means on and 0 off,
 * and there is one extra int for the about-to-start reminder. A new Notice starts with all four
 * switches at 1 and gotimeOffonExt at 7.
 */
package com.evbevio.repo.bean;

public class Notice {
    /**
     * userId is a String here, while the other beans shown keep userId as an int.
     */
    private String userId;
    /**
     * 是否开启消息提醒 1-是|0-否
     */
    private int offon = 1;
    /**
     * 有人约我开启 is 1-是|0-否
     */
    private int toOffon = 1;
    /**
     * 我约别人开启 is 1-是|0-否
     */
    private int fromOffon = 1;
    /**
     * 即将开始提醒开启 is 1-是|0-否
     */
    private int gotimeOffon = 1;
    /**
     * 即将开始提醒的内容设定，默认7
     */
    private int gotimeOffonExt = 7;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getOffon() {
        return offon;
    }

    /**
     * The setters store any int as given; nothing limits a switch to 0 or 1.
     */
    public void setOffon(int offon) {
        this.offon = offon;
    }

    public int getToOffon() {
        return toOffon;
    }

    public void setToOffon(int toOffon) {
        this.toOffon = toOffon;
    }

    public int getFromOffon() {
        return fromOffon;
    }

    public void setFromOffon(int fromOffon) {
        this.fromOffon = fromOffon;
    }

    public int getGotimeOffon() {
        return gotimeOffon;
    }

    public void setGotimeOffon(int gotimeOffon) {
        this.gotimeOffon = gotimeOffon;
    }

    public int getGotimeOffonExt() {
        return gotimeOffonExt;
    }

    public void setGotimeOffonExt(int gotimeOffonExt) {
        this.gotimeOffonExt = gotimeOffonExt;
    }
}
