package com.evbevio.cyrivel.model;

import java.util.List;

public class UserPictureWall extends Item {
    private List<PictureWallsBean> pictueList;
    private String chatInfo;

    public UserPictureWall() {
    }

    public UserPictureWall(int type) {
        super(type);
    }

    public List<PictureWallsBean> getPictueList() {
        return pictueList;
    }

    public void setPictueList(List<PictureWallsBean> pictueList) {
        this.pictueList = pictueList;
    }

    public String getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(String chatInfo) {
        this.chatInfo = chatInfo;
    }
}
