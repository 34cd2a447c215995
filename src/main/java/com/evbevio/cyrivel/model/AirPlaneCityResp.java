package com.evbevio.cyrivel.model;

public class AirPlaneCityResp {
    private String items;
    private String hotItems;
    private String abroadItems;
    private String hotAbroadItems;

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getHotItems() {
        return hotItems;
    }

    public void setHotItems(String hotItems) {
        this.hotItems = hotItems;
    }

    public String getAbroadItems() {
        return abroadItems;
    }

    public void setAbroadItems(String abroadItems) {
        this.abroadItems = abroadItems;
    }

    public String getHotAbroadItems() {
        return hotAbroadItems;
    }

    public void setHotAbroadItems(String hotAbroadItems) {
        this.hotAbroadItems = hotAbroadItems;
    }
}
