/*
 * Plain public-field carrier with a source string, a refresh flag and a trip id.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

public class ReLoadCardEvent {
    public String from;
    public boolean isRefresh;
    public int deleteTripId;
}
