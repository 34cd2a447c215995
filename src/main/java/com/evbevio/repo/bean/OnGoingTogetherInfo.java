/*
 * Holds one user's trip: places with postal codes, a departure time and its type, the same three
 * nested beans that AboutWithNewInfo carries, and a userId. Unlike AboutWithNewInfo, it does not
 * implement Parcelable, so it cannot be written to a Parcel as it stands. Its fields are set and
 * read only through plain accessors, and toString joins them into one string.
 */
package com.evbevio.repo.bean;

/**
 * Desc :结伴用户信息
 */

public class OnGoingTogetherInfo {

    /**
     * 出发地
     */
    private String fromPlace;
    /**
     * 出发地邮政编码
     */
    private String fromPlacePostCode;
    /**
     * 目的地
     */
    private String toPlace;
    /**
     * 目的地邮政编码
     */
    private String toPlacePostCode;
    /**
     * 出发时间
     */
    private String goTime;
    /**
     * 出发时间类型
     */
    private int goTimeType;
    /**
     * 我的搭子对象
     */
    private IdealPartnerBean idealPartner;
    /**
     * 我的旅途对象
     */
    private IdealTripBean idealTrip;
    /**
     * 其他对象
     */
    private OtherIdeasBean otherIdeas;

    /**
     * userId is declared below these accessors but is printed first by toString.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 用户id
     */
    private int userId;

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getFromPlacePostCode() {
        return fromPlacePostCode;
    }

    public void setFromPlacePostCode(String fromPlacePostCode) {
        this.fromPlacePostCode = fromPlacePostCode;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getToPlacePostCode() {
        return toPlacePostCode;
    }

    public void setToPlacePostCode(String toPlacePostCode) {
        this.toPlacePostCode = toPlacePostCode;
    }

    public String getGoTime() {
        return goTime;
    }

    public void setGoTime(String goTime) {
        this.goTime = goTime;
    }

    public int getGoTimeType() {
        return goTimeType;
    }

    public void setGoTimeType(int goTimeType) {
        this.goTimeType = goTimeType;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned bean show up in this
     * object.
     */
    public IdealPartnerBean getIdealPartner() {
        return idealPartner;
    }

    public void setIdealPartner(IdealPartnerBean idealPartner) {
        this.idealPartner = idealPartner;
    }

    public IdealTripBean getIdealTrip() {
        return idealTrip;
    }

    public void setIdealTrip(IdealTripBean idealTrip) {
        this.idealTrip = idealTrip;
    }

    public OtherIdeasBean getOtherIdeas() {
        return otherIdeas;
    }

    public void setOtherIdeas(OtherIdeasBean otherIdeas) {
        this.otherIdeas = otherIdeas;
    }

    /**
     * Joins the fields with userId first. A null string prints as 'null' inside quotes, for
     * example fromPlace='null'. The nested beans print through Object.toString as a class name and
     * hash, because none of the three overrides toString, and a null bean prints as null.
     */
    @Override
    public String toString() {
        return "OnGoingTogetherInfo{" +
                "userId=" + userId +
                ", fromPlace='" + fromPlace + '\'' +
                ", fromPlacePostCode='" + fromPlacePostCode + '\'' +
                ", toPlace='" + toPlace + '\'' +
                ", toPlacePostCode='" + toPlacePostCode + '\'' +
                ", goTime='" + goTime + '\'' +
                ", goTimeType=" + goTimeType +
                ", idealPartner=" + idealPartner +
                ", idealTrip=" + idealTrip +
                ", otherIdeas=" + otherIdeas +
                '}';
    }
}
