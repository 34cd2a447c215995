package com.evbevio.cyrivel.model;

import java.util.List;

public class TripCardEntity {
    private int id;
    private int type;
    private String image;
    private int reason;
    private String title;
    private String mileage;
    private String travelCount;
    private String meetCount;
    private String tripBegin;
    private String tripEnd;
    private String tripDays;
    private String userId;
    private List<TripUserBeenListBean> tripUserBeenList;
    private int tripGroupId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getTravelCount() {
        return travelCount;
    }

    public void setTravelCount(String travelCount) {
        this.travelCount = travelCount;
    }

    public String getMeetCount() {
        return meetCount;
    }

    public void setMeetCount(String meetCount) {
        this.meetCount = meetCount;
    }

    public String getTripBegin() {
        return tripBegin;
    }

    public void setTripBegin(String tripBegin) {
        this.tripBegin = tripBegin;
    }

    public String getTripEnd() {
        return tripEnd;
    }

    public void setTripEnd(String tripEnd) {
        this.tripEnd = tripEnd;
    }

    public String getTripDays() {
        return tripDays;
    }

    public void setTripDays(String tripDays) {
        this.tripDays = tripDays;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<TripUserBeenListBean> getTripUserBeenList() {
        return tripUserBeenList;
    }

    public void setTripUserBeenList(List<TripUserBeenListBean> tripUserBeenList) {
        this.tripUserBeenList = tripUserBeenList;
    }

    public int getTripGroupId() {
        return tripGroupId;
    }

    public void setTripGroupId(int tripGroupId) {
        this.tripGroupId = tripGroupId;
    }

    public static class TripUserBeenListBean {
        private String createAt;
        private int id;
        private double placeDistance;
        private String toPlace;
        private String toPlacePostCode;
        private int userId;

        public String getCreateAt() {
            return createAt;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public double getPlaceDistance() {
            return placeDistance;
        }

        public void setPlaceDistance(double placeDistance) {
            this.placeDistance = placeDistance;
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

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
