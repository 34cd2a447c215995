/*
 * Asynchronous source for trip-meet pages keyed by an update-time cursor, and for following or
 * unfollowing a target, all reporting through a CallBack.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.mode;

import com.evbevio.cyrivel.model.TripMeetVOCustom;
import com.evbevio.cyrivel.util.CallBack;

import java.util.List;

public interface IMeetPeopleModel {

    void queryTripMeetList(int tripId, long updateTime, CallBack<List<TripMeetVOCustom>> callBack);
    void follow(String uid, String fid, CallBack<String> callBack);
    void unfollow(String uid, String fid, CallBack<String> callBack);

}
