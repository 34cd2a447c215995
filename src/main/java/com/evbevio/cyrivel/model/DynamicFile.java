package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class DynamicFile implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean cloudAlbumFile;
    private int type;
    private String name;
    private String imagePath;
    private String videoPath;
    private String url;
    private boolean delete;
    private CloudAlbumFileInfo fileInfo;
    private int id;
    private String describe;

    public boolean isCloudAlbumFile() {
        return cloudAlbumFile;
    }

    public void setCloudAlbumFile(boolean cloudAlbumFile) {
        this.cloudAlbumFile = cloudAlbumFile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public CloudAlbumFileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(CloudAlbumFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
