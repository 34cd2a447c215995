package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class FightChatUserVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private int userId;
    private int flightId;
    private int friendsId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFlightId() {
        return flightId;
    }

    public void setFlightId(int flightId) {
        this.flightId = flightId;
    }

    public int getFriendsId() {
        return friendsId;
    }

    public void setFriendsId(int friendsId) {
        this.friendsId = friendsId;
    }
}
