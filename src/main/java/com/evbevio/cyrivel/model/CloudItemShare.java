package com.evbevio.cyrivel.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class CloudItemShare implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int syncState;
    private String url;
    private String imagePath;
    private int width;
    private int height;
    private String videoPath;

    public CloudItemShare(CloudAlbumDB cloudAlbum) {
        this.type = cloudAlbum.getType();
        this.syncState = cloudAlbum.getSyncState();
        this.url = cloudAlbum.getUrl();
        this.imagePath = cloudAlbum.getImagePath();
        this.videoPath = cloudAlbum.getVideoPath();
        if (!TextUtils.isEmpty(cloudAlbum.getFileInfo())) {
            CloudAlbumFileInfo fileInfo = JSON.parseObject(cloudAlbum.getFileInfo(), CloudAlbumFileInfo.class);
            this.width = fileInfo.getWidth();
            this.height = fileInfo.getHeight();
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSyncState() {
        return syncState;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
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

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
