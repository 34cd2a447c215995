package com.evbevio.cyrivel.model;

import java.io.Serializable;
import java.util.List;

public class MarkAroundResp {
    private int count;
    private List<PlaceUser> item;
    private List<PlaceUser> upItem;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PlaceUser> getItem() {
        return item;
    }

    public void setItem(List<PlaceUser> item) {
        this.item = item;
    }

    public List<PlaceUser> getUpItem() {
        return upItem;
    }

    public void setUpItem(List<PlaceUser> upItem) {
        this.upItem = upItem;
    }

    public static class PlaceUser implements Serializable {
        private static final long serialVersionUID = 1L;
        private int userId;
        private int id;
        private int recordCount;
        private String latitude;
        private String longitude;
        private int lev;
        private double distance;
        private String headIcon;
        private int celebrityMedal;
        private String sex;
        private String content;
        private long lastTime;
        private String city;
        private String toPlace;
        private String nickName;
        private int peopleCount;
        private int subType;
        private String img;

        public PlaceUser() {
        }

        public PlaceUser(int celebrityMedal, int id, int lev, int recordCount, int subType, int userId, String content,
                         double distance, String headIcon, String img, long lastTime, int peopleCount, String latitude,
                         String longitude, String nickName, String sex, String toPlace, String city) {
            this.celebrityMedal = celebrityMedal;
            this.id = id;
            this.lev = lev;
            this.recordCount = recordCount;
            this.subType = subType;
            this.userId = userId;
            this.content = content;
            this.distance = distance;
            this.headIcon = headIcon;
            this.img = img;
            this.lastTime = lastTime;
            this.peopleCount = peopleCount;
            this.latitude = latitude;
            this.longitude = longitude;
            this.nickName = nickName;
            this.sex = sex;
            this.toPlace = toPlace;
            this.city = city;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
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

        public int getLev() {
            return lev;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
        }

        public int getCelebrityMedal() {
            return celebrityMedal;
        }

        public void setCelebrityMedal(int celebrityMedal) {
            this.celebrityMedal = celebrityMedal;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getToPlace() {
            return toPlace;
        }

        public void setToPlace(String toPlace) {
            this.toPlace = toPlace;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPeopleCount() {
            return peopleCount;
        }

        public void setPeopleCount(int peopleCount) {
            this.peopleCount = peopleCount;
        }

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
