package com.evbevio.cyrivel.model;

public class GroupHomeVO {
    private String img;
    private int fightGroupCount;
    private String peopleNum;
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

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
