/*
 * Holds a user's profile and score summary: id, nickname, head icon, sex, level, medal data,
 * scores, mileage, percent and next score. The setters and getters only store and return values,
 * and the int fields read 0 until set. Unlike most models here, the class does not implement
 * Serializable.
 */
package com.evbevio.cyrivel.model;

public class UserInfo {

    private int userId;
    private String nickName;
    private String headIcon;
    private String sex;
    /**
     * lev is an int here, whereas UserConfig keeps the level as a string and parses it in
     * getLevel.
     */
    private int lev;
    private int celebrityMedal;
    private int scores;
    /**
     * totalMileage and percent are strings while scores and nextScore are ints, so only the first
     * two need parsing before arithmetic.
     */
    private String totalMileage;
    private String percent;
    private int nextScore;
    private int medal;
    /*勋章名称*/
    private String medalName;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }


    public void setScores(int scores) {
        this.scores = scores;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setNextScore(int nextScore) {
        this.nextScore = nextScore;
    }

    public void setMedal(int medal) {
        this.medal = medal;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getSex() {
        return sex;
    }

    public int getLev() {
        return lev;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }



    public int getScores() {
        return scores;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getPercent() {
        return percent;
    }

    public int getNextScore() {
        return nextScore;
    }

    public int getMedal() {
        return medal;
    }

    public String getMedalName() {
        return medalName;
    }

    /**
     * Builds a debug text of every field in declaration order, quoting strings but not numbers.
     * With userId 7 and nickName "Ann" the text starts UserInfo{userId=7, nickName='Ann', and a
     * null string shows as 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", lev=" + lev +
                ", celebrityMedal=" + celebrityMedal +
                ", scores=" + scores +
                ", totalMileage='" + totalMileage + '\'' +
                ", percent='" + percent + '\'' +
                ", nextScore=" + nextScore +
                ", medal=" + medal +
                ", medalName='" + medalName + '\'' +
                '}';
    }
}
