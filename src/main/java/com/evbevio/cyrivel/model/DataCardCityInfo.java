/*
 * City entry used while searching cities, holding an id kept in postCode, the city name, its
 * pinyin spelling and an image; instances are filled through one of three constructors or through
 * setters.
 */
package com.evbevio.cyrivel.model;

/**
 * 描述:搜索城市的时候的城市bean
 */

public class DataCardCityInfo {
    private String postCode; //城市Id
    private String city; //城市名
    private String citySpell; //城市拼音
    private String cityImg; //城市图片

    public DataCardCityInfo() {
    }

    /**
     * Leaves cityImg null, so use the four-argument form when an image is known.
     */
    public DataCardCityInfo(String postCode, String city, String citySpell) {
        this.postCode = postCode;
        this.city = city;
        this.citySpell = citySpell;
    }

    /**
     * cityImg comes second, before city, unlike the field order, so swapping these two strings in
     * a call still compiles and stores them in the wrong fields.
     */
    public DataCardCityInfo(String postCode, String cityImg, String city, String citySpell) {
        this.postCode = postCode;
        this.cityImg = cityImg;
        this.city = city;
        this.citySpell = citySpell;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCityImg() {
        return cityImg;
    }

    public void setCityImg(String cityImg) {
        this.cityImg = cityImg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitySpell() {
        return citySpell;
    }

    public void setCitySpell(String citySpell) {
        this.citySpell = citySpell;
    }
}
