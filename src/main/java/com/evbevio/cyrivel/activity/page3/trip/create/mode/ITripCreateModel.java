/*
 * Extends the base creation model with two steps: sending a new trip to the server, which reports
 * an Integer result, and recording a user and trip id pair locally.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.mode;

import com.evbevio.cyrivel.activity.page3.trip.create.base.ITripCreateBaseModel;
import com.evbevio.cyrivel.model.TripCreateBodyEntity;
import com.evbevio.cyrivel.util.CallBack;

public interface ITripCreateModel extends ITripCreateBaseModel {

    /**
     * 保存旅行到网络
     */
    public void insertTrip(TripCreateBodyEntity tripEntity, CallBack<Integer> callBack);


    /**
     * 将本地旅行保存到数据库
     */
    public boolean saveTripEntityToDB(String userId, int tripId);

}
