package com.evbevio.cyrivel.model;

public class TerritoryInfo {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
