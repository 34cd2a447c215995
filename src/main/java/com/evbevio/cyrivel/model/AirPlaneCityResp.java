package com.evbevio.cyrivel.model;

import java.util.List;

public class AirPlaneCityResp {
    private List<AirPlaneCity> items;
    private List<AirPlaneCity> hotItems;
    private List<AirPlaneCity> abroadItems;
    private List<AirPlaneCity> hotAbroadItems;

    public List<AirPlaneCity> getItems() {
        return items;
    }

    public void setItems(List<AirPlaneCity> items) {
        this.items = items;
    }

    public List<AirPlaneCity> getHotItems() {
        return hotItems;
    }

    public void setHotItems(List<AirPlaneCity> hotItems) {
        this.hotItems = hotItems;
    }

    public List<AirPlaneCity> getAbroadItems() {
        return abroadItems;
    }

    public void setAbroadItems(List<AirPlaneCity> abroadItems) {
        this.abroadItems = abroadItems;
    }

    public List<AirPlaneCity> getHotAbroadItems() {
        return hotAbroadItems;
    }

    public void setHotAbroadItems(List<AirPlaneCity> hotAbroadItems) {
        this.hotAbroadItems = hotAbroadItems;
    }
}
