package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class H5TripInfo {
    private String shareUrl;
    private TripInfoBean tripInfo;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public TripInfoBean getTripInfo() {
        return tripInfo;
    }

    public void setTripInfo(TripInfoBean tripInfo) {
        this.tripInfo = tripInfo;
    }

    public static class TripInfoBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String nickName;
        private String userId;
        private String title;
        private String place;
        private String tripBegin;
        private String tripEnd;
        private String image;
        private String tripDays;
        private String postCode;

        public TripInfoBean() {
        }

        public TripInfoBean(TripCardEntity entity) {
            this.id = entity.getId();
            this.userId = entity.getUserId();
            this.title = entity.getTitle();
            this.image = entity.getImage();
            this.tripBegin = entity.getTripBegin();
            this.tripEnd = entity.getTripEnd();
            this.tripDays = entity.getTripDays();
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getTripBegin() {
            return tripBegin;
        }

        public void setTripBegin(String tripBegin) {
            this.tripBegin = tripBegin;
        }

        public String getTripEnd() {
            return tripEnd;
        }

        public void setTripEnd(String tripEnd) {
            this.tripEnd = tripEnd;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTripDays() {
            return tripDays;
        }

        public void setTripDays(String tripDays) {
            this.tripDays = tripDays;
        }

        public String getPostCode() {
            return postCode;
        }

        public void setPostCode(String postCode) {
            this.postCode = postCode;
        }
    }
}
