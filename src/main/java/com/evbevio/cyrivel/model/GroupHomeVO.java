package com.evbevio.cyrivel.model;

public class GroupHomeVO {
    private String img;
    private int fightGroupCount;
    private int peopleNum;
    private String city;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getFightGroupCount() {
        return fightGroupCount;
    }

    public void setFightGroupCount(int fightGroupCount) {
        this.fightGroupCount = fightGroupCount;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
