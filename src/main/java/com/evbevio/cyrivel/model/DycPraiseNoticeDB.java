package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class DycPraiseNoticeDB extends DataSupport {
    private String userUrl;
    private String imgUrl;
    private String userId;
    private String userName;
    private String time;
    private String activityId;
    private int noticeId;
    private int greateState;
    private int collectState;
    private String medalName;
    private String delState;
    private String dynamicType;
    private DynamicInfoDB dycDb;
    private String curUserId;
    private String dycContent;

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getGreateState() {
        return greateState;
    }

    public void setGreateState(int greateState) {
        this.greateState = greateState;
    }

    public int getCollectState() {
        return collectState;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public DynamicInfoDB getDycDb() {
        return dycDb;
    }

    public void setDycDb(DynamicInfoDB dycDb) {
        this.dycDb = dycDb;
    }

    public String getCurUserId() {
        return curUserId;
    }

    public void setCurUserId(String curUserId) {
        this.curUserId = curUserId;
    }

    public String getDycContent() {
        return dycContent;
    }

    public void setDycContent(String dycContent) {
        this.dycContent = dycContent;
    }
}
