/*
 * Holds four profile fields for one user (avatar, relation flag, sex and nickname), with plain
 * setters and getters and a toString that quotes the string fields.
 */
package com.evbevio.cyrivel.model;

public class FollowResponse {

    private String headIcon;
    /**
     * An int that reads 0 when never set. FingerInfo's field of the same name documents 0 as not
     * friends and 1 as friends.
     */
    private int isFriendRelation;
    private String sex;
    private String nickName;

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setIsFriendRelation(int isFriendRelation) {
        this.isFriendRelation = isFriendRelation;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public int getIsFriendRelation() {
        return isFriendRelation;
    }

    public String getSex() {
        return sex;
    }

    public String getNickName() {
        return nickName;
    }

    @Override
    public String toString() {
        return "FollowResponse{" +
                "headIcon='" + headIcon + '\'' +
                ", isFriendRelation=" + isFriendRelation +
                ", sex='" + sex + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
