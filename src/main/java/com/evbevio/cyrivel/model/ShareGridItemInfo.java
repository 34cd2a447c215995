package com.evbevio.cyrivel.model;

public class ShareGridItemInfo {
    private int id;
    private String name;
    private int imgId;

    public ShareGridItemInfo(int imgId, String name, int id) {
        this.imgId = imgId;
        this.name = name;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }
}
