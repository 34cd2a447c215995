package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class SFCarNoticeDB extends DataSupport {
    private SFCarInfoModel freeRideVo;
    private int sfcarId;
    private int noticeId;
    private int id;
    private String curUserId;
    private String fromUserId;
    private String nickName;
    private String content;
    private int contentType;
    private String createTime;
    private String headIcon;

    public SFCarInfoModel getFreeRideVo() {
        return freeRideVo;
    }

    public void setFreeRideVo(SFCarInfoModel freeRideVo) {
        this.freeRideVo = freeRideVo;
    }

    public int getSfcarId() {
        return sfcarId;
    }

    public void setSfcarId(int sfcarId) {
        this.sfcarId = sfcarId;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurUserId() {
        return curUserId;
    }

    public void setCurUserId(String curUserId) {
        this.curUserId = curUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
