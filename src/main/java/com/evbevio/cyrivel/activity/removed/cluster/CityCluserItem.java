package com.evbevio.cyrivel.activity.removed.cluster;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.LatLng;

public class CityCluserItem implements ClusterItem {
    private String imageCollection;
    private String cityName;
    private int dynamicType;
    private String url;
    private String latitude;
    private String longitude;
    private LatLng latLng;
    private long updateTime;
    private String id;
    private int userId;
    private String releasePlace;
    private String headIcon;

    public String getImageCollection() {
        return imageCollection;
    }

    public void setImageCollection(String imageCollection) {
        this.imageCollection = imageCollection;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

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

    @Override
    @JSONField(serialize = false)
    public LatLng getLatLng() {
        return latLng;
    }
}
