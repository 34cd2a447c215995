package com.evbevio.cyrivel.model;

import java.util.List;

public class AboutWithManagerInfo {
    private int updateTime;
    private String timeKey;
    private boolean title;
    private List<AboutWithContentInfo> items;
    private int aboutWithId;
    private int userId;
    private boolean hasRead;
    private String id;
    private int type;
    private String travelInfo;
    private String backGroundImage;
    private int aboutwithType;
    private String travelDateInfo;

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getTimeKey() {
        return timeKey;
    }

    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public List<AboutWithContentInfo> getItems() {
        return items;
    }

    public void setItems(List<AboutWithContentInfo> items) {
        this.items = items;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }

    public void setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(String travelInfo) {
        this.travelInfo = travelInfo;
    }

    public String getBackGroundImage() {
        return backGroundImage;
    }

    public void setBackGroundImage(String backGroundImage) {
        this.backGroundImage = backGroundImage;
    }

    public int getAboutwithType() {
        return aboutwithType;
    }

    public void setAboutwithType(int aboutwithType) {
        this.aboutwithType = aboutwithType;
    }

    public String getTravelDateInfo() {
        return travelDateInfo;
    }

    public void setTravelDateInfo(String travelDateInfo) {
        this.travelDateInfo = travelDateInfo;
    }

    public static class AboutWithContentInfo {
        private int userId;
        private int msgCount;
        private String nickName;
        private String headIcon;
        private String sex;
        private String content;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public void setHeadIcon(String headIcon) {
            this.headIcon = headIcon;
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
    }
}
