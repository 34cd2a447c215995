/*
 * Describes one recommended trip. It holds origin and destination with their city ids and postal
 * codes, the cities passed through, counts of albums, dynamics and trips, a status, an owner id,
 * and start and end times kept as strings. It is Serializable without a declared serialVersionUID,
 * so the JVM derives one from the class's shape, and adding or changing a field makes previously
 * serialized copies unreadable. Every member is a plain getter or setter.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * @描述 获取推荐旅程返回参数实体
 */
public class GetRecommendTripEntity implements Serializable {

    //旅程状态常量
    public static final int STATUS_UNDERWAY = 1;
    /**
     * status should hold one of these two values. setStatus accepts any int, though, and an unset
     * status reads as 0, which matches neither.
     */
    public static final int STATUS_FINISH = 2;

    //相册数量
    private int albumCount;

    //旅程创建时间
    private String createAt;

    //旅程出发地的城市编号
    private int fromId;

    //出发地
    private String fromPlace;

    //出发地邮政编号
    private String fromPlacePostCode;

    //动态数量
    private int personalDynamicCount;

    //旅程状态
    private int status;

    //目的地城市编号
    private int toId;

    //目的地
    private String toPlace;

    //目的地邮政编号
    private String toPlacePostCode;

    //经过的城市
    private String throughCity;

    //旅程数量
    private int travelCount;

    //用户编号
    private int userId;

    /**
     * Like every int counter here, this reads 0 when never set, so "none" and "not sent" look the
     * same.
     */
    public int getAlbumCount() {
        return albumCount;
    }

    public void setAlbumCount(int albumCount) {
        this.albumCount = albumCount;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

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

    public int getPersonalDynamicCount() {
        return personalDynamicCount;
    }

    public void setPersonalDynamicCount(int personalDynamicCount) {
        this.personalDynamicCount = personalDynamicCount;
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

    public int getTravelCount() {
        return travelCount;
    }

    public void setTravelCount(int travelCount) {
        this.travelCount = travelCount;
    }

    /**
     * An int here, while Dynamic_info and FollowDB keep userId as a string.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * A numeric city id, kept apart from the text name in fromPlace and the postal code in
     * fromPlacePostCode.
     */
    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * An ordinary instance field even though it is declared after the accessors. Like createAt it
     * is a string, so ordering two trips by time needs parsing first.
     */
    private String endAt;

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    /**
     * A single string for every city passed; nothing here splits it into separate cities.
     */
    public String getThroughCity() {
        return throughCity;
    }

    public void setThroughCity(String throughCity) {
        this.throughCity = throughCity;
    }
}
