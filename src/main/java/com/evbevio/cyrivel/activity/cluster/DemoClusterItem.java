package com.evbevio.cyrivel.activity.cluster;

import com.amap.api.maps.model.LatLng;
import com.evbevio.cyrivel.activity.removed.cluster.ClusterItem;

public class DemoClusterItem implements ClusterItem {
    private int id;
    private int dynamicType;
    private String url;
    private LatLng latLng;

    public DemoClusterItem(int id, int dynamicType, String url, LatLng latLng) {
        this.id = id;
        this.dynamicType = dynamicType;
        this.url = url;
        this.latLng = latLng;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }
}
