package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class ImageShare implements Serializable {
    private static final long serialVersionUID = 1L;
    private String image;
    private String imageUrl;
    private String content;
    private String achievePeople;
    private String desc;

    public ImageShare() {
    }

    public ImageShare(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAchievePeople() {
        return achievePeople;
    }

    public void setAchievePeople(String achievePeople) {
        this.achievePeople = achievePeople;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
