package com.evbevio.cyrivel.model;

import java.util.List;

public class JourneyPlaceDesc {
    private String state;
    private int userBeenId;
    private int tripGoal;
    private String description;
    private String arriveTip;
    private int photoCount;
    private List<CloudAlbumsBean> cloudAlbums;
    private int dynamicCount;
    private List<DynamicPhotoListBean> dynamicPhotoList;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getUserBeenId() {
        return userBeenId;
    }

    public void setUserBeenId(int userBeenId) {
        this.userBeenId = userBeenId;
    }

    public int getTripGoal() {
        return tripGoal;
    }

    public void setTripGoal(int tripGoal) {
        this.tripGoal = tripGoal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArriveTip() {
        return arriveTip;
    }

    public void setArriveTip(String arriveTip) {
        this.arriveTip = arriveTip;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public List<CloudAlbumsBean> getCloudAlbums() {
        return cloudAlbums;
    }

    public void setCloudAlbums(List<CloudAlbumsBean> cloudAlbums) {
        this.cloudAlbums = cloudAlbums;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public List<DynamicPhotoListBean> getDynamicPhotoList() {
        return dynamicPhotoList;
    }

    public void setDynamicPhotoList(List<DynamicPhotoListBean> dynamicPhotoList) {
        this.dynamicPhotoList = dynamicPhotoList;
    }

    public static class CloudAlbumsBean {
        private String url;
        private int type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class DynamicPhotoListBean {
        private String image;
        private int type;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
