package com.evbevio.cyrivel.model;

/**
 * Posted when a territory (land or trap) was seen or taken, so the record lists can update the
 * row with the same id: its name (left as is when empty) and popularity (shock point).
 */
public class TerrEvent {

    private String id;
    private String terrName;
    private String shockPoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTerrName() {
        return terrName;
    }

    public void setTerrName(String terrName) {
        this.terrName = terrName;
    }

    public String getShockPoint() {
        return shockPoint;
    }

    public void setShockPoint(String shockPoint) {
        this.shockPoint = shockPoint;
    }
}
