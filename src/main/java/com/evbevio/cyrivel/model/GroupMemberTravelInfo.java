package com.evbevio.cyrivel.model;

public class GroupMemberTravelInfo {
    private int userId;
    private String travelInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(String travelInfo) {
        this.travelInfo = travelInfo;
    }
}
