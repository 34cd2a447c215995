/*
 * Serializable country record with five string fields: an id, English and Chinese names, a country
 * code and an English code; it is filled either through the five-argument constructor or through
 * the no-arg constructor followed by setters.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class Country implements Serializable {
    private String id,eng_name,cn_name,country_code,eng_code;

    /**
     * Leaves all five fields null until the setters run.
     */
    public Country(){

    }
    public Country(String id, String eng_name, String cn_name, String country_code, String eng_code) {
        this.id = id;
        this.eng_name = eng_name;
        this.cn_name = cn_name;
        this.country_code = country_code;
        this.eng_code = eng_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEng_name(String eng_name) {
        this.eng_name = eng_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setEng_code(String eng_code) {
        this.eng_code = eng_code;
    }

    public String getId() {
        return id;
    }

    public String getEng_name() {
        return eng_name;
    }

    public String getCn_name() {
        return cn_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getEng_code() {
        return eng_code;
    }
}
