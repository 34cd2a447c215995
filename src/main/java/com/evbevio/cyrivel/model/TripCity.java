/*
 * A serializable city pair of place name and postal code, plus an optional pinyin value. The
 * two-argument constructor leaves the pinyin null. The three-argument one sets it, and the
 * no-argument one leaves everything null.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

/**
 * 功能描述：目标城市
 */
public class TripCity implements Serializable{
    private String toPlace;
    /**
     * 邮政编码
     */
    private String toPostCode;
    /**
     * 中文拼音
     */
    private String piyin;

    /**
     * With this form, getPiyin returns null until setPiyin is called.
     */
    public TripCity(String toPlace, String toPostCode) {
        this.toPlace = toPlace;
        this.toPostCode = toPostCode;
    }

    public TripCity(String toPlace, String toPostCode,String piyin) {
        this.toPlace = toPlace;
        this.toPostCode = toPostCode;
        this.piyin = piyin;
    }

    public TripCity() {

    }

    public String getToPostCode() {
        return toPostCode;
    }

    public void setToPostCode(String toPostCode) {
        this.toPostCode = toPostCode;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getPiyin() {
        return piyin;
    }

    public void setPiyin(String piyin) {
        this.piyin = piyin;
    }
}
