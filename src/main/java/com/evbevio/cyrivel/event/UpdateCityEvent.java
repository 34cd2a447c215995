package com.evbevio.cyrivel.event;

/**
 * Posted when the followed cities changed: type 1 after a city was followed (with its post
 * code), type 2 when a city page is left.
 */
public class UpdateCityEvent {

    private int type;
    private String postCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
