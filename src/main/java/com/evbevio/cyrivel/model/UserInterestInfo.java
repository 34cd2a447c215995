/*
 * Pairs an int user id with a message string, exposed through getters and setters.
 */
package com.evbevio.cyrivel.model;

public class UserInterestInfo {
    private int userId;
    private String infoMsg;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setInfoMsg(String infoMsg) {
        this.infoMsg = infoMsg;
    }

    public int getUserId() {
        return userId;
    }

    public String getInfoMsg() {
        return infoMsg;
    }


    @Override
    public String toString() {
        // A null message prints as 'null' inside the quotes, not as an empty string.
        return "UserInterestInfo{" +
                "userId=" + userId +
                ", infoMsg='" + infoMsg + '\'' +
                '}';
    }
}
