package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class Destination extends DataSupport {
    private String city;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
