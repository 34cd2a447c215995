/*
 * Mutable holder for three int ids, with plain getters and setters and no logic. Each id reads 0
 * until set, so an unset id looks the same as a zero id.
 */
package com.evbevio.cyrivel.model;

public class AboutWithMsg {
    private int aboutWithId;
    private int applyUserId;
    private int userId;

    public int getApplyUserId() {
        return applyUserId;
    }

    public void setApplyUserId(int applyUserId) {
        this.applyUserId = applyUserId;
    }

    public int getAboutWithId() {
        return aboutWithId;
    }

    public void setAboutWithId(int aboutWithId) {
        this.aboutWithId = aboutWithId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
