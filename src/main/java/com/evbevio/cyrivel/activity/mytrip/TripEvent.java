/*
 * Carries a change to one trip. type holds one of the add, modify or delete codes, and data can
 * hold the affected entry, along with an optional user id and trip id. The no-argument constructor
 * leaves type at 0, which matches none of the three codes until setType is called.
 */
package com.evbevio.cyrivel.activity.mytrip;

import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;

public class TripEvent {
    private static final String TAG = "TripEvent";
    public static final int TRIP_EVENT_ADD = 1;
    public static final int TRIP_EVENT_MODIFY = 2;
    public static final int TRIP_EVENT_DEL = 3;

    private String userId;
    private int tripId;
    private int type;
    public TripInfo.ListBean data;

    public TripEvent() {

    }

    public TripEvent(int type) {
        this.type = type;
    }

    public TripEvent(int type, TripInfo.ListBean info) {
        this.type = type;
        this.data = info;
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
