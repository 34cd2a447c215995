/*
 * Serializable destination city for a trip, holding display tips, a plan time and a plan status
 * type. updateData copies another city's values onto this one in place, so any code holding this
 * object sees the new data without the reference being replaced.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class DestinationCity implements Serializable{
    /**
     * Copies every field except id, so the target keeps its own id; a null argument throws
     * NullPointerException. Updating a city with id 5 from one with id 9 keeps id 5 and takes
     * areaName, postCode and every tip from the other. A field added later stays stale unless it
     * is also copied here.
     */
    public void updateData(DestinationCity city) {
        this.areaName = city.getAreaName();
        this.img = city.getImg();
        this.inCityTip = city.getInCityTip();
        this.planComeTip = city.getPlanComeTip();
        this.planTime = city.getPlanTime();
        this.planTimeTip = city.getPlanTimeTip();
        this.planType = city.getPlanType();
        this.postCode = city.getPostCode();
        this.soonComeTip = city.getSoonComeTip();
    }

    private String areaName;
    private int id;
    private String img;
    private String inCityTip;
    private String planComeTip;
    private String planTime;
    private String planTimeTip;
    /**行程状态类型*/
    private int planType;
    private String postCode;
    private String soonComeTip;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInCityTip() {
        return inCityTip;
    }

    public void setInCityTip(String inCityTip) {
        this.inCityTip = inCityTip;
    }

    public String getPlanComeTip() {
        return planComeTip;
    }

    public void setPlanComeTip(String planComeTip) {
        this.planComeTip = planComeTip;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public String getPlanTimeTip() {
        return planTimeTip;
    }

    public void setPlanTimeTip(String planTimeTip) {
        this.planTimeTip = planTimeTip;
    }

    /**
     * planType is a plain int; no status values are defined in this class.
     */
    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int planType) {
        this.planType = planType;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getSoonComeTip() {
        return soonComeTip;
    }

    public void setSoonComeTip(String soonComeTip) {
        this.soonComeTip = soonComeTip;
    }
}
