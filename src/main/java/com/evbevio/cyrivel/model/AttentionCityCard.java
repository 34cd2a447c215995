/*
 * Describes one city card with area names, codes, coordinates, weather, temperature and activity
 * counts. It is both Serializable and a LitePal DataSupport entity, so an instance can be passed
 * as a Serializable and saved to the local database, with each field mapped to a column. Accessors
 * only store and return values; no field is derived from another.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AttentionCityCard extends DataSupport implements Serializable {
    /**
     * The four int counts and the long updateTime default to 0, the same as in the sample block
     * further down, so an unset count reads the same as a real zero.
     */
    private int actCount;
    private String areaName;
    /**
     * code and postCode are separate String fields; nothing here keeps them consistent with each
     * other.
     */
    private String code;
    private String desction;
    private int heatCount;
    private String img;
    /**
     * latitude and longitude are Strings, not numbers; parse them before use and handle null or
     * "".
     */
    private String latitude;
    private String longitude;
    private String peopleDesc;
    private int phoCount;
    private String postCode;//地址编码
    private String pyAreaName; //地址
    /**
     * temperature is a String, so any unit or sign is whatever the caller set.
     */
    private String temperature;
    private int traCount;
    private long updateTime;
    private String weather;//天气


    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesction() {
        return desction;
    }

    public void setDesction(String desction) {
        this.desction = desction;
    }

    public String getPeopleDesc() {
        return peopleDesc;
    }

    public void setPeopleDesc(String peopleDesc) {
        this.peopleDesc = peopleDesc;
    }
    /**
     * actCount : 0
     * areaName :
     * heatCount : 0
     * img :
     * phoCount : 0
     * postCode :
     * pyAreaName :
     * temperature :
     * traCount : 0
     * updateTime : 0
     * weather :
     */


    public int getActCount() {
        // The sample block above lists the core card keys; latitude, longitude, code, desction and
        // peopleDesc are declared outside that list.
        return actCount;
    }

    public void setActCount(int actCount) {
        this.actCount = actCount;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getHeatCount() {
        return heatCount;
    }

    public void setHeatCount(int heatCount) {
        this.heatCount = heatCount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getPhoCount() {
        return phoCount;
    }

    public void setPhoCount(int phoCount) {
        this.phoCount = phoCount;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getPyAreaName() {
        return pyAreaName;
    }

    public void setPyAreaName(String pyAreaName) {
        this.pyAreaName = pyAreaName;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getTraCount() {
        return traCount;
    }

    public void setTraCount(int traCount) {
        this.traCount = traCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the value as given; LitePal writes it to the table only when the entity is saved.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    @Override
    public String toString() {
        // Fields from the sample block print first, followed by peopleDesc, desction and code;
        // latitude and longitude are not printed.
        return "AttentionCityCard{" +
                "actCount=" + actCount +
                ", areaName='" + areaName + '\'' +
                ", heatCount=" + heatCount +
                ", img='" + img + '\'' +
                ", phoCount=" + phoCount +
                ", postCode='" + postCode + '\'' +
                ", pyAreaName='" + pyAreaName + '\'' +
                ", temperature='" + temperature + '\'' +
                ", traCount=" + traCount +
                ", updateTime=" + updateTime +
                ", weather='" + weather + '\'' +
                ", peopleDesc='" + peopleDesc + "\'" +
                ", desction='" + desction + "\'" +
                ", code='" + code + "\'" +
                '}';
    }
}
