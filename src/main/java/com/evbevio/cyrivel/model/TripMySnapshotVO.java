/*
 * Pairs a trip count with a list of trips. The count is stored on its own rather than derived from
 * the list, so the two may differ, and the list may be null.
 */
package com.evbevio.cyrivel.model;

import java.util.List;

public class TripMySnapshotVO {

    /**
     * tripCount : 21
     * tripInfoVOList : []
     */

    private int tripCount;

    private List<TripInfoVO> tripInfoVOList;

    public int getTripCount() {
        return tripCount;
    }

    public void setTripCount(int tripCount) {
        this.tripCount = tripCount;
    }

    public List<TripInfoVO> getTripInfoVOList() {
        return tripInfoVOList;
    }

    public void setTripInfoVOList(List<TripInfoVO> tripInfoVOList) {
        this.tripInfoVOList = tripInfoVOList;
    }
}
