package com.evbevio.cyrivel.model;

public class DynamicCityInfo {
    private String id;
    private int userId;
    private String imageCollection;
    private int dynamicType;
    private String releasePlace;
    private String headIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(String imageCollection) {
        this.imageCollection = imageCollection;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getReleasePlace() {
        return releasePlace;
    }

    public void setReleasePlace(String releasePlace) {
        this.releasePlace = releasePlace;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
