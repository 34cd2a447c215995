/*
 * Describes a change to one trip: type holds TRIP_EVENT_ADD, TRIP_EVENT_MODIFY or TRIP_EVENT_DEL,
 * data can carry the affected bean, and userId and tripId are optional identifiers set separately.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

public class TripEvent {
    private static final String TAG = "TripEvent";
    public static final int TRIP_EVENT_ADD = 1;
    public static final int TRIP_EVENT_MODIFY = 2;
    public static final int TRIP_EVENT_DEL = 3;

    private String userId;
    private int tripId;
    private int type;
    /**
     * Public and also reachable through getData and setData; null when built with the type-only
     * constructor.
     */
    public TripInfo.ListBean data;

    /**
     * Leaves type at 0, which matches none of the three event constants, so setType has to follow.
     */
    public TripEvent() {}

    public TripEvent(int type) {
        this.type = type;
    }

    public TripEvent(int type, TripInfo.ListBean data) {
        this.type = type;
        this.data = data;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TripInfo.ListBean getData() {
        return data;
    }

    public void setData(TripInfo.ListBean data) {
        this.data = data;
    }

}
