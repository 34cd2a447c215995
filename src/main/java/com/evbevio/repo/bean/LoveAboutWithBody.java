/*
 * Request body with the same five fields as LeaveMessageBody: aboutWithId, content, otherUserId,
 * userAboutWithId and userId. Each setter returns this so calls can chain. Ints that are never set
 * stay 0, and content stays null.
 */
package com.evbevio.repo.bean;

/**
 * <pre>
 *     desc   : 撮合状态
 */

public class LoveAboutWithBody {


    private int aboutWithId;

    private String content;

    private int otherUserId;

    private int userAboutWithId;

    public int getAboutWithId() {
        return aboutWithId;
    }

    public LoveAboutWithBody setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
        return this;
    }

    public String getContent() {
        return content;
    }

    public LoveAboutWithBody setContent(String content) {
        this.content = content;
        return this;
    }

    public int getOtherUserId() {
        return otherUserId;
    }

    public LoveAboutWithBody setOtherUserId(int otherUserId) {
        this.otherUserId = otherUserId;
        return this;
    }

    public LoveAboutWithBody setUserAboutWithId(int userAboutWithId) {
        this.userAboutWithId = userAboutWithId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public LoveAboutWithBody setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    /**
     * userId is declared after its accessors; where the field sits does not change how the class
     * behaves.
     */
    private int userId;
}
