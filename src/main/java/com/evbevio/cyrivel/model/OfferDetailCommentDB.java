package com.evbevio.cyrivel.model;

public class OfferDetailCommentDB {
    private String commentId;
    private String nickName;
    private String commentTime;
    private String comNickName;
    private String content;
    private String byCommentId;
    private String headIcon;
    private String sex;
    private String fatherId;
    private String repplyId;
    private String activityId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getComNickName() {
        return comNickName;
    }

    public void setComNickName(String comNickName) {
        this.comNickName = comNickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getByCommentId() {
        return byCommentId;
    }

    public void setByCommentId(String byCommentId) {
        this.byCommentId = byCommentId;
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

    public String getFatherId() {
        return fatherId;
    }

    public void setFatherId(String fatherId) {
        this.fatherId = fatherId;
    }

    public String getRepplyId() {
        return repplyId;
    }

    public void setRepplyId(String repplyId) {
        this.repplyId = repplyId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
