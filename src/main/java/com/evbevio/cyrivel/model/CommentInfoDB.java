package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class CommentInfoDB implements Serializable {
    private static final long serialVersionUID = 1L;
    private String commentId;
    private String id;
    private String commentContent;
    private String nickName;
    private long updateTime;
    private String headIcon;
    private String commentOnNickName;
    private String commentOnId;
    private String createTime;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getCommentOnNickName() {
        return commentOnNickName;
    }

    public void setCommentOnNickName(String commentOnNickName) {
        this.commentOnNickName = commentOnNickName;
    }

    public String getCommentOnId() {
        return commentOnId;
    }

    public void setCommentOnId(String commentOnId) {
        this.commentOnId = commentOnId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
