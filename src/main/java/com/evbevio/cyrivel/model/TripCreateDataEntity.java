/*
 * Adds a tripId to the trip-creation body and offers a copying constructor. The copy reads twelve
 * values from a source entity through its getters. It does not take tripId, which therefore starts
 * at 0.
 */
package com.evbevio.cyrivel.model;

import java.io.Serializable;

public class TripCreateDataEntity extends TripCreateBodyEntity implements Serializable {

    public TripCreateDataEntity() {
    }

    int tripId;

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    /**
     * A null source returns at once, leaving every inherited field at its default and tripId at 0.
     * Otherwise references are copied as-is, so mutable values are shared with the source.
     */
    public TripCreateDataEntity(TripCreateBodyEntity entity) {
        if (null == entity ){
            return;
        }
        this.describe = entity.getDescribe();
        this.fromId = entity.getFromId();
        this.image = entity.getImage();
        this.isFin = entity.getIsFin();
        this.reason = entity.getReason();
        this.title = entity.getTitle();
        this.toId = entity.getToId();
        this.tripBegin = entity.getTripBegin();
        this.tripEnd = entity.getTripEnd();
        this.userId = entity.getUserId();
        this.refId = entity.getRefId();
        this.type = entity.getType();
    }

}
