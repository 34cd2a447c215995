/*
 * Adds a city count and a citys string to what Item holds. The two are set separately, so nothing
 * here keeps the count matching the string.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class UserFollowCityItem extends Item implements Serializable{

    private int cityCount;
    private String citys;

    public int getCityCount() {
        return cityCount;
    }

    public void setCityCount(int cityCount) {
        this.cityCount = cityCount;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitys(String citys) {
        this.citys = citys;
    }
}
