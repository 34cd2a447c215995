/*
 * Holds one person entry as plain data: user id, profile text, an int level, medal and follow
 * counts, a long update time and a follow flag kept as text. Fields are set and read through plain
 * accessors, and toString prints all ten of them.
 */
package com.evbevio.cyrivel.model;

public class WantGoPeopleInfo {

    /**
     * Every int field starts at 0 and every String field at null until its setter runs; no setter
     * checks its value.
     */
    private int celebrityMedal;
    private int followCount;
    private String headIcon;
    private int lev;
    private String medalName;
    private String nickName;
    private String sex;
    /**
     * Unlike the int counters, the update time is a long, so values beyond the int range fit.
     */
    private long updateTime;
    private int userId;
    /**
     * Follow state is a String, not a boolean, so checks on it must compare text with equals
     * rather than ==.
     */
    private String isFollow;

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * String fields are wrapped in single quotes, so a null prints as 'null' and an empty value as
     * ''; numbers are printed bare.
     */
    @Override
    public String toString() {
        return "WantGoPeopleInfo{" +
                "celebrityMedal=" + celebrityMedal +
                ", followCount=" + followCount +
                ", headIcon='" + headIcon + '\'' +
                ", lev=" + lev +
                ", medalName='" + medalName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex='" + sex + '\'' +
                ", updateTime=" + updateTime +
                ", userId=" + userId +
                ", isFollow='" + isFollow + '\''+
                '}';
    }
}
