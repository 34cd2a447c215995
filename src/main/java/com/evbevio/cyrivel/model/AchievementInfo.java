package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class AchievementInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String subType;
    private String name;
    private String pic;
    private String achieveImage;
    private String achieveEdPerson;
    private String content;
    private String achieveTitle;
    private String desct;
    private String id;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAchieveImage() {
        return achieveImage;
    }

    public void setAchieveImage(String achieveImage) {
        this.achieveImage = achieveImage;
    }

    public String getAchieveEdPerson() {
        return achieveEdPerson;
    }

    public void setAchieveEdPerson(String achieveEdPerson) {
        this.achieveEdPerson = achieveEdPerson;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAchieveTitle() {
        return achieveTitle;
    }

    public void setAchieveTitle(String achieveTitle) {
        this.achieveTitle = achieveTitle;
    }

    public String getDesct() {
        return desct;
    }

    public void setDesct(String desct) {
        this.desct = desct;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
