/*
 * Pairs a String user id with an at-mention string; the only constructor sets both, and the
 * setters can replace either later.
 */
package com.evbevio.cyrivel.model;

public class AtUserBeen{
    private String userId;//id
    private String atStr;

    public AtUserBeen(String userId, String atStr) {
        this.userId = userId;
        this.atStr = atStr;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAtStr() {
        return atStr;
    }

    public void setAtStr(String atStr) {
        this.atStr = atStr;
    }
}
