/*
 * Holds a userId, the offon int with its to, from and gotime variants plus gotimeOffonExt, three
 * show ints and a gotime string, all read and written through getters and setters. It is not
 * Parcelable, so unlike the beans beside it, it does not travel through a Parcel. The setters
 * store any int with no range check.
 */
package com.evbevio.repo.bean;

public class TogetherNoticeBean {
    private int userId;
    private int offon;
    private int toOffon;
    private int fromOffon;
    private int gotimeOffon;
    /**
     * Like every int here, this is 0 on a new instance until its setter is called.
     */
    private int gotimeOffonExt;

    private int showTo;
    private int showFrom;
    private int showGotime;

    /**
     * gotime is a String while showGotime and gotimeOffon are ints, and no method converts between
     * them.
     */
    private String gotime;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getOffon() {
        return offon;
    }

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

    public int getShowTo() {
        return showTo;
    }

    public void setShowTo(int showTo) {
        this.showTo = showTo;
    }

    public int getShowFrom() {
        return showFrom;
    }

    public void setShowFrom(int showFrom) {
        this.showFrom = showFrom;
    }

    public int getShowGotime() {
        return showGotime;
    }

    public void setShowGotime(int showGotime) {
        this.showGotime = showGotime;
    }

    public String getGotime() {
        return gotime;
    }

    public void setGotime(String gotime) {
        this.gotime = gotime;
    }
}
