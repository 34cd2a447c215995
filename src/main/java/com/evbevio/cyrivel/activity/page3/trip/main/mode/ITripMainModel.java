/*
 * Declares the trip-main data operations: fetching trip cards, user-been entries and a recommended
 * trip for a user, merging entries with cards, and finding photos in a time range. Results arrive
 * through CallBack, while trip-card fetching takes a TripCardCallBack with an extra outcome.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.mode;

import android.content.Context;

import com.evbevio.cyrivel.model.GetRecommendTripEntity;
import com.evbevio.cyrivel.model.TripCardEntity;
import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;

import java.util.List;

public interface ITripMainModel {
    void getTripCardList(String userId, TripCardCallBack<List<TripCardEntity>> callBack);

    void getUserBeenList(String userId, String placePostCode, CallBack<List<UserBeenEntity>> callBack);

    void getFinalCardList(List<TripCardEntity> tripCardEntities, List<UserBeenEntity> userBeenList, CallBack<List<TripCardEntity>> callBack);

    void getRecommendTrip(String userId, String placePostCode, CallBack<GetRecommendTripEntity> callBack);

    void findPicture(long startTime, long endTime, Context context, CallBack<List<String>> callBack);

    void onDestory();
}
