package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class CloudAlbumFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int width;
    private int height;
    private long createTime;
    private long videoFileSize;
    private String latitude;
    private String longitude;
    private long fileSize;

    public CloudAlbumFileInfo() {
    }

    public CloudAlbumFileInfo(int width, int height, long fileSize, long videoFileSize, long createTime, String latitude,
                              String longitude) {
        this.width = width;
        this.height = height;
        this.fileSize = fileSize;
        this.videoFileSize = videoFileSize;
        this.createTime = createTime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getVideoFileSize() {
        return videoFileSize;
    }

    public void setVideoFileSize(long videoFileSize) {
        this.videoFileSize = videoFileSize;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
