package com.evbevio.cyrivel.model;

public class BaseCityInfoItem {
    private int itemType;

    public BaseCityInfoItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
