/*
 * Carries the fields of a together comment request: a content string and four int ids. Each setter
 * returns the same instance, so a body can be built in one chained expression, and nothing checks
 * the ids or the content.
 */
package com.evbevio.repo.bean;

public class TogetherCommentBody {
    private int aboutWithId;
    private String content;
    private int otherId;

    private int userId;
    private int userAboutWithId;

    /**
     * Returning this lets calls chain, e.g. new
     * TogetherCommentBody().setAboutWithId(5).setContent(text).
     */
    public TogetherCommentBody setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
        return this;
    }

    public TogetherCommentBody setContent(String content) {
        this.content = content;
        return this;
    }

    public TogetherCommentBody setOtherId(int otherId) {
        this.otherId = otherId;
        return this;
    }

    public TogetherCommentBody setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public TogetherCommentBody setUserAboutWithId(int userAboutWithId) {
        this.userAboutWithId = userAboutWithId;
        return this;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }

    public int getUserAboutWithId() {
        return userAboutWithId;
    }

    public String getContent() {
        return content;
    }

    public int getOtherId() {
        return otherId;
    }

    public int getUserId() {
        return userId;
    }

}
