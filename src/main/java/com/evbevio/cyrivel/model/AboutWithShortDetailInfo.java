package com.evbevio.cyrivel.model;

public class AboutWithShortDetailInfo {
    private String travelPlan;
    private String travelDescribe;
    private String travelType;
    private String freeType;
    private int peopleCount;

    public String getTravelPlan() {
        return travelPlan;
    }

    public void setTravelPlan(String travelPlan) {
        this.travelPlan = travelPlan;
    }

    public String getTravelDescribe() {
        return travelDescribe;
    }

    public void setTravelDescribe(String travelDescribe) {
        this.travelDescribe = travelDescribe;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
}
