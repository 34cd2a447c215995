package com.evbevio.cyrivel.activity.page3.trip.edit.mode;

import com.evbevio.cyrivel.activity.page3.trip.create.base.ITripCreateBaseModel;
import com.evbevio.cyrivel.model.QueryTripInfoEntity;
import com.evbevio.cyrivel.model.UpdateTripEntity;
import com.evbevio.cyrivel.util.CallBack;

/**
 * Edit-side model. It adds loading an existing trip and saving either its cover or its full
 * details on top of the create-flow model.
 */
public interface ITripEditModel extends ITripCreateBaseModel {
    /**
     * 查询旅程
     * @param tripId
     * @param callBack
     */
    void queryTripInfoById(int tripId, CallBack<QueryTripInfoEntity> callBack);

    /**
     * 更新旅程封面
     * @param tripId
     * @param imageUrl
     * @param userId
     * @param callBack
     */
    void updateTripImage(int tripId, String imageUrl, String userId, CallBack<String> callBack);

    /**
     * 更新旅程
     * @param updateTripEntity
     * @param callBack
     */
    void updateTrip(UpdateTripEntity updateTripEntity, CallBack<String> callBack);
}
