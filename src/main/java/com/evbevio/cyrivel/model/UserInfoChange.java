package com.evbevio.cyrivel.model;

public class UserInfoChange {
    private String avatar;
    private String nick;
    private String userId;

    public UserInfoChange(String userId, String avatar, String nick) {
        this.userId = userId;
        this.avatar = avatar;
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
