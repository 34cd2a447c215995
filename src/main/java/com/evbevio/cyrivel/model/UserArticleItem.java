/*
 * A list item for a person, extending Item with profile values, a travels count and a list of
 * Article entries. The type accessors only delegate to Item, so they change no behavior.
 * travelsSize is stored independently of dto and is not computed from the list's size, so the two
 * can disagree. dto may be null, and toString then prints dto=null. Otherwise it prints the list
 * through each Article's own toString.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

/**
 * 功能描述：大百科列表人物实体类
 */

public class UserArticleItem extends Item {

    private int celebrityMedal;
    private int userId;
    private String nickName;
    private String headIcon;
    private String sex;
    private int lev;
    private int lastTime;

    /**
     * Set only through its setter. It is not derived from dto and is not included in toString
     * output.
     */
    private int travelsSize;

    public int getTravelsSize() {
        return travelsSize;
    }

    public void setTravelsSize(int travelsSize) {
        this.travelsSize = travelsSize;
    }

    private List<Article> dto;
    /**
     * Both overrides just call Item's implementation, so the type value is stored and read exactly
     * as in the superclass.
     */
    @Override
    public int getType() {
        return super.getType();
    }

    @Override
    public void setType(int type) {
        super.setType(type);
    }



    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCelebrityMedal(int celebrityMedal) {
        this.celebrityMedal = celebrityMedal;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLev(int lev) {
        this.lev = lev;
    }

    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getCelebrityMedal() {
        return celebrityMedal;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getSex() {
        return sex;
    }

    public int getLev() {
        return lev;
    }

    public int getLastTime() {
        return lastTime;
    }

    public List<Article> getDto() {
        return dto;
    }

    public void setDto(List<Article> dto) {
        this.dto = dto;
    }

    /**
     * Prints the profile values and dto, but not travelsSize or the inherited type. Two items
     * differing only there print the same.
     */
    @Override
    public String toString() {
        return "UserArticleItem{" +
                "celebrityMedal=" + celebrityMedal +
                ", userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", lev=" + lev +
                ", lastTime=" + lastTime +
                ", dto=" + dto +
                '}';
    }
}
