package com.evbevio.cyrivel.model;

public class AchievementDetailInfo {
    private String name;
    private String img;
    private String achieveEdPerson;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAchieveEdPerson() {
        return achieveEdPerson;
    }

    public void setAchieveEdPerson(String achieveEdPerson) {
        this.achieveEdPerson = achieveEdPerson;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
