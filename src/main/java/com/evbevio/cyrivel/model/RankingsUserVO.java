/*
 * Plain holder for one user's entry in a ranking, with twelve private fields and a getter and
 * setter for each. Nothing is computed, sorted or checked here, so any ordering of several
 * instances must be done by the code that holds them. Unset ints read as 0 and unset Strings read
 * as null.
 */
package com.evbevio.cyrivel.model;

public class RankingsUserVO {

    private int celebrityMedal;
    private int charmCount;
    private int goOutCount;
    private String headIcon;
    private int lev;
    private int liveCount;
    private String medalName;
    private String nickName;
    /**
     * sex is a free-form String, so any comparison must match the exact text the producer used.
     */
    private String sex;
    /**
     * systemAccount is a String held alongside the numeric userId, and the class does not tie the
     * two together.
     */
    private String systemAccount;
    /**
     * Held as an int, so it holds whole numbers only up to Integer.MAX_VALUE.
     */
    private int totalMileage;
    private int userId;

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public int getCharmCount() {
        return charmCount;
    }

    public void setCharmCount(int charmCount) {
        this.charmCount = charmCount;
    }

    public int getGoOutCount() {
        return goOutCount;
    }

    public void setGoOutCount(int goOutCount) {
        this.goOutCount = goOutCount;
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

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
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

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
