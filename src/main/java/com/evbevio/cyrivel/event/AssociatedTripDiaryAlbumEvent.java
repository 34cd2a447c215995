/*
 * Mutable holder that links an album or diary to a trip, using an association type, an album id, a
 * trip id and a TripInfoVO. Nothing ties tripId to the id inside info, so a sender sets each one
 * on its own.
 */
package com.evbevio.cyrivel.event;

import com.evbevio.cyrivel.model.TripInfoVO;

/**
 * 添加云相册、添加游记关联行程
 */
public class AssociatedTripDiaryAlbumEvent {

    // 0云相册1游记
    private int associatedType;
    // 云相册id
    private int albumId;
    // 所属行程Id
    private int tripId;
    // 所属行程
    private TripInfoVO info;

    /**
     * Returns the stored int unchanged. No check limits it to the two codes named in the field
     * comment, and it reads 0 if never set.
     */
    public int getAssociatedType() {
        return associatedType;
    }

    public void setAssociatedType(int associatedType) {
        this.associatedType = associatedType;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public TripInfoVO getInfo() {
        return info;
    }

    public void setInfo(TripInfoVO info) {
        this.info = info;
    }
}
