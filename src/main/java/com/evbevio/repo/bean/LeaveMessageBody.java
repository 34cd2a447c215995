/*
 * Request body for a message. Every setter returns this so calls chain, for example new
 * LeaveMessageBody().setAboutWithId(1).setContent(text).setOtherUserId(2). Int fields left unset
 * stay 0, and content stays null.
 */
package com.evbevio.repo.bean;

public class LeaveMessageBody {


    // "aboutWithId":1,
    // "content":"测试用文本",
    // "otherUserId":2

    private int aboutWithId;

    private String content;

    private int otherUserId;

    /**
     * userId and userAboutWithId do not appear in the sample above; if never set, both stay 0.
     */
    private int userId;

    private int userAboutWithId;

    public int getUserAboutWithId() {
        return userAboutWithId;
    }

    public LeaveMessageBody setUserAboutWithId(int userAboutWithId) {
        this.userAboutWithId = userAboutWithId;
        return this;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }

    public LeaveMessageBody setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LeaveMessageBody setContent(String content) {
        this.content = content;
        return this;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public LeaveMessageBody setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public LeaveMessageBody setUserId(int userId) {
        this.userId = userId;
        return this;
    }
}
