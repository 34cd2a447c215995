package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class FriendsDb extends DataSupport {
    private String userId;
    private String headIcon;
    private String nickName;
    private String myId;
    private String sex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMyId() {
        return myId;
    }

    public void setMyId(String myId) {
        this.myId = myId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 按 myId 与 userId 保存或更新好友记录
     */
    public void saveOrUpdateCov() {
        saveOrUpdate("myId = ? and userId = ?", myId, userId);
    }
}
