/*
 * Plain holder for a user's travel profile: mileage, comma-separated interest tags, level, sex,
 * user id, flight time, avatar and a time string. All values are strings except userId and lev,
 * and no setter checks its input.
 */
package com.evbevio.cyrivel.model;

public class InterestInfo {
    private String totalMileage;//航程里数
    private String interestInfo;//航程兴旅行标签 用逗号分隔
    /**
     * Nothing here keeps lev inside its range; any int is stored as given.
     */
    private int lev;// 1-5级 航程级别
    //个人资料
    private String sex;//性别
    private int userId;
    private String fligthTime;//航程时间
    private String icon;//头像
    /**
     * Free-form string that toString leaves out.
     */
    private String time;
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFligthTime() {
        return fligthTime;
    }

    public void setFligthTime(String fligthTime) {
        this.fligthTime = fligthTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setInterestInfo(String interestInfo) {
        this.interestInfo = interestInfo;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public String getInterestInfo() {
        return interestInfo;
    }

    public int getLev() {
        return lev;
    }

    public String getSex() {
        return sex;
    }

    @Override
    public String toString() {
        // Debug text covering every field except time.
        return "InterestInfo{" +
                "totalMileage='" + totalMileage + '\'' +
                ", interestInfo='" + interestInfo + '\'' +
                ", lev=" + lev +
                ", sex='" + sex + '\'' +
                ", userId=" + userId +
                ", fligthTime='" + fligthTime + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }

}
