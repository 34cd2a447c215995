package com.evbevio.cyrivel.model;

public class UserTerritoryItem extends Item {
    private int territoryCount;

    public UserTerritoryItem() {
    }

    public UserTerritoryItem(int type) {
        super(type);
    }

    public int getTerritoryCount() {
        return territoryCount;
    }

    public void setTerritoryCount(int territoryCount) {
        this.territoryCount = territoryCount;
    }
}
