package com.evbevio.cyrivel.model;

public class AlbumDetailCommentItem extends BaseAlbumItem {
    private String nickName;
    private int commentId;
    private String content;
    private long updateTime;
    private String headIcon;
    private String commentOnNickName;
    private int commentOnId;
    private int id;
    private boolean needLoadMore;

    public AlbumDetailCommentItem() {
        super(TYPE_COMMENT);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getCommentOnId() {
        return commentOnId;
    }

    public void setCommentOnId(int commentOnId) {
        this.commentOnId = commentOnId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isNeedLoadMore() {
        return needLoadMore;
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        this.needLoadMore = needLoadMore;
    }
}
