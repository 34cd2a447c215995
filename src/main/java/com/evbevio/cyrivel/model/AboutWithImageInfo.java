package com.evbevio.cyrivel.model;

import java.io.File;

public class AboutWithImageInfo {
    private int id;
    private String imgUrl;
    private boolean severUrl;
    private int position;
    private File file;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isSeverUrl() {
        return severUrl;
    }

    public void setSeverUrl(boolean severUrl) {
        this.severUrl = severUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
