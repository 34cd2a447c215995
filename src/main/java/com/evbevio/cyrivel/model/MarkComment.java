package com.evbevio.cyrivel.model;

import java.util.ArrayList;

public class MarkComment {
    private long lastTime;
    private ArrayList<MarkComment> list;
    private int totalCount;
    private String commentId;
    private String commentNickName;
    private String commentOnNickName;
    private String commentOnImg;
    private String commentImg;
    private String commentOnId;
    private String content;
    private int id;
    private int signId;
    private String placeUniqueKey;
    private String createdAt;

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public ArrayList<MarkComment> getList() {
        return list;
    }

    public void setList(ArrayList<MarkComment> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentNickName() {
        return commentNickName;
    }

    public void setCommentNickName(String commentNickName) {
        this.commentNickName = commentNickName;
    }

    public String getCommentOnNickName() {
        return commentOnNickName;
    }

    public void setCommentOnNickName(String commentOnNickName) {
        this.commentOnNickName = commentOnNickName;
    }

    public String getCommentOnImg() {
        return commentOnImg;
    }

    public void setCommentOnImg(String commentOnImg) {
        this.commentOnImg = commentOnImg;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }

    public String getCommentOnId() {
        return commentOnId;
    }

    public void setCommentOnId(String commentOnId) {
        this.commentOnId = commentOnId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSignId() {
        return signId;
    }

    public void setSignId(int signId) {
        this.signId = signId;
    }

    public String getPlaceUniqueKey() {
        return placeUniqueKey;
    }

    public void setPlaceUniqueKey(String placeUniqueKey) {
        this.placeUniqueKey = placeUniqueKey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
