package com.evbevio.cyrivel.model;

public class TripRefCloudAlbumVO {
    private int id;
    private int type;
    private int tripId;
    private String url;
    private long photoTime;
    private String fileVO;
    private int subType;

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

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public String getFileVO() {
        return fileVO;
    }

    public void setFileVO(String fileVO) {
        this.fileVO = fileVO;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }
}
