/*
 * Holds one footprint stop: the place name, a creation time string, a display type, trip and group
 * ids, a finish status, plus a saved original type and a linked merge entity. TripFootprintAdapter
 * reads the type, place and time, and TripMainFootprintAdapter also reads the tripId, finishStatus
 * and customOriginalType.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view.tripfootprint;

public class TripFootprintEntity {

    /**
     * TripMainFootprintAdapter compares finishStatus against START and END to choose a trip's
     * begin or end time.
     */
    public static final int FINISH_STATUS_DEFAULT = 0;  // 默认
    public static final int FINISH_STATUS_START = 1;    // 开始
    public static final int FINISH_STATUS_MIDDLE = 2;    // 中间
    public static final int FINISH_STATUS_END = 3;       // 结束

    /**
     * TripFootprintAdapter picks the row style from these codes. Any value other than 0, 3, 4, 5
     * or 6 gets the enable style.
     */
    public static final int TYPE_DISENABLE = 0;  // 不可点击
    public static final int TYPE_ENABLE = 1;     // 可点击
    public static final int TYPE_START_POINT = 3; // 起点
    public static final int TYPE_WAY_POINT = 4;   // 途经点
    public static final int TYPE_WAY_POINT_END = 5;  // 结束途经点
    public static final int TYPE_END_POINT = 6;   // 终点

    private int id;
    private String toPlace;
    /**
     * The adapter shows this shortened to MM-dd when it has the yyyy-MM-dd HH:mm:ss form, and as
     * is otherwise.
     */
    private String createAt;
    private int type;
    private String toPlacePostCode;
    private double placeDistance;
    /**
     * TripMainFootprintAdapter uses this as the key into its map of TripCardEntity values.
     */
    private int tripId;
    private int tripGroupId;
    private int finishStatus;


    /**
     * TripMainFootprintAdapter switches on this rather than on type to choose the shown time and
     * divider lines, so both fields must be set.
     */
    private int customOriginalType; // 用来存原始的type
    private TripFootprintEntity mergeEntity; //合并时对应的实体类

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToPlacePostCode() {
        return toPlacePostCode;
    }

    public void setToPlacePostCode(String toPlacePostCode) {
        this.toPlacePostCode = toPlacePostCode;
    }

    public double getPlaceDistance() {
        return placeDistance;
    }

    public void setPlaceDistance(double placeDistance) {
        this.placeDistance = placeDistance;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getTripGroupId() {
        return tripGroupId;
    }

    public void setTripGroupId(int tripGroupId) {
        this.tripGroupId = tripGroupId;
    }

    public int getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public int getCustomOriginalType() {
        return customOriginalType;
    }

    public void setCustomOriginalType(int customOriginalType) {
        this.customOriginalType = customOriginalType;
    }

    public TripFootprintEntity getMergeEntity() {
        return mergeEntity;
    }

    public void setMergeEntity(TripFootprintEntity mergeEntity) {
        this.mergeEntity = mergeEntity;
    }
}
