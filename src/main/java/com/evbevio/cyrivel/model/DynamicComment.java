package com.evbevio.cyrivel.model;

public class DynamicComment {
    private int dynamicId;
    private String commentContent;
    private int commentId;
    private String commentNickName;
    private int commentOnId;
    private String commentOnNickName;
    private int dynamicUserId;

    public int getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(int dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    public int getCommentOnId() {
        return commentOnId;
    }

    public void setCommentOnId(int commentOnId) {
        this.commentOnId = commentOnId;
    }

    public String getCommentOnNickName() {
        return commentOnNickName;
    }

    public void setCommentOnNickName(String commentOnNickName) {
        this.commentOnNickName = commentOnNickName;
    }

    public int getDynamicUserId() {
        return dynamicUserId;
    }

    public void setDynamicUserId(int dynamicUserId) {
        this.dynamicUserId = dynamicUserId;
    }
}
