package com.evbevio.cyrivel.model;

public class CommentDB {
    private UserDB userComment;
    private String commentTime;
    private UserDB userByComment;
    private String content;
    private String id;

    public UserDB getUserComment() {
        return userComment;
    }

    public void setUserComment(UserDB userComment) {
        this.userComment = userComment;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public UserDB getUserByComment() {
        return userByComment;
    }

    public void setUserByComment(UserDB userByComment) {
        this.userByComment = userByComment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
