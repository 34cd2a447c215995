package com.evbevio.cyrivel.model;

import org.litepal.crud.DataSupport;

public class TripEntityDB extends DataSupport {
    private boolean recommendPhotoClosed;
    private int tripId;
    private int userId;

    public boolean isRecommendPhotoClosed() {
        return recommendPhotoClosed;
    }

    public void setRecommendPhotoClosed(boolean recommendPhotoClosed) {
        this.recommendPhotoClosed = recommendPhotoClosed;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
