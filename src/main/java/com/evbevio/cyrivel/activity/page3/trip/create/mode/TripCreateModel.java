/*
 * Posts a new trip to the trip service and turns the reply into callback events, and stores a
 * local row linking a user id to a trip id. insertTrip forwards start, success and failure. A
 * reply counts as success only when resultCode is 10000, and then the "result" integer is
 * delivered. Otherwise resultMsg, or nulls, go to onFailure.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.mode;

import android.text.TextUtils;

import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBaseModel;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.TripCreateBodyEntity;
import com.evbevio.cyrivel.model.TripEntityDB;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONObject;

public class TripCreateModel extends TripCreateBaseModel implements ITripCreateModel {


    @Override
    public void insertTrip(TripCreateBodyEntity tripEntity, final CallBack<Integer> callBack) {
        // A null entity returns before any request, so the callback gets no onStart or failure at
        // all.
        if (tripEntity == null) {
            return;
        }
        APIClient.post("https://api.tripservice.example/app/v2/trip/insertTrip", tripEntity, new RequestCallBackChild() {

            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }


            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                // Without a callback there is nobody to tell, so the body is not parsed.
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(arg0.result);
                    if (obj.optInt("resultCode") == 10000) {
                        callBack.onSuccess(obj.optInt("result"));
                        return;
                    }
                    // getString throws when resultMsg is absent, which lands in the catch and ends
                    // as a failure with no message.
                    callBack.onFailure(obj.getString("resultMsg"), null);
                    return;
                } catch (Exception e) {
                    // 解析失败时按失败处理
                }
                // Reached only when parsing the body or reading a field threw.
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                if (callBack != null) {
                    // The message slot stays null; the HttpException is handed over as the cause.
                    callBack.onFailure(null, arg0);
                }
            }
        });
    }


    @Override
    public boolean saveTripEntityToDB(String userId, int tripId) {
        try {
            // A null or empty userId returns false without touching the database.
            if (!TextUtils.isEmpty(userId)) {
                TripEntityDB tripEntity = new TripEntityDB();
                tripEntity.setTripId(tripId);
                tripEntity.setUserId(Integer.valueOf(userId));
                return tripEntity.save();
            }
        } catch (Exception e) {
            // userId 非数字或保存失败时返回 false
        }
        return false;
    }
}
