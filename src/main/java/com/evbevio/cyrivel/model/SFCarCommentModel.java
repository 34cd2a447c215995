package com.evbevio.cyrivel.model;

public class SFCarCommentModel {
    private String commentId;
    private int id;
    private String commentContent;
    private String nickName;
    private String createTime;
    private String headIcon;
    private String commentOnId;
    private String relyNickName;
    private int freeRideId;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getCommentOnId() {
        return commentOnId;
    }

    public void setCommentOnId(String commentOnId) {
        this.commentOnId = commentOnId;
    }

    public String getRelyNickName() {
        return relyNickName;
    }

    public void setRelyNickName(String relyNickName) {
        this.relyNickName = relyNickName;
    }

    public int getFreeRideId() {
        return freeRideId;
    }

    public void setFreeRideId(int freeRideId) {
        this.freeRideId = freeRideId;
    }
}
