package com.evbevio.cyrivel.event;

/**
 * Posted when a city is picked in one of the city lists; carries its post code and name.
 */
public class AttentionCityEvent {

    private String postCode;
    private String cityName;

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
