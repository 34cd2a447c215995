/*
 * Sends the trip edit requests to the server: fetch one trip by id, change its cover image, and
 * save an edited trip. Each request goes through APIClient with a RequestCallBackChild adapter
 * that passes results on to the caller's CallBack. Every adapter forwards onStart and turns a
 * transport error into onFailure(null, exception). In onSuccess each one reads the body's
 * resultCode and treats only 10000 as success. The fetch decodes the body with fastjson into a
 * typed HttpResp, while both updates read it with org.json and pass null on success.
 */
package com.evbevio.cyrivel.activity.page3.trip.edit.mode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.activity.page3.trip.create.base.TripCreateBaseModel;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.QueryTripInfoEntity;
import com.evbevio.cyrivel.model.UpdateTripEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Inherits the trip creation model's behavior and adds the three edit requests declared by
 * ITripEditModel.
 */
public class TripEditModel extends TripCreateBaseModel implements ITripEditModel {
    @Override
    public void queryTripInfoById(int tripId, final CallBack<QueryTripInfoEntity> callBack) {
        HashMap<String, String> params = new HashMap<>();
        // The id goes out as a query parameter value, so it is turned into text; for example 42
        // becomes "42".
        params.put("tripId", String.valueOf(tripId));
        APIClient.get("https://api.trips.example/cyrivel/app/v2/trip/queryTripInfoById", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                // With no callback there is nothing to report, so the body is not parsed at all.
                if (callBack == null) {
                    return;
                }
                try {
                    // The anonymous TypeReference keeps the generic type, so the result field is
                    // decoded as a QueryTripInfoEntity rather than a plain JSON map.
                    HttpResp<QueryTripInfoEntity> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<QueryTripInfoEntity>>() {
                    });
                    if (httpResp != null) {
                        if (httpResp.getResultCode() == 10000) {
                            QueryTripInfoEntity queryTripInfoEntity = httpResp.getResult();
                            callBack.onSuccess(queryTripInfoEntity);
                        } else {
                            // A server-side refusal passes the server's resultMsg and no
                            // exception. A transport error carries the HttpException instead, so
                            // callers can tell the two apart.
                            callBack.onFailure(httpResp.getResultMsg(), null);
                        }
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached when parsing throws or returns null; both end as a failure with neither
                // a message nor an exception.
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    @Override
    public void updateTripImage(int tripId, String imageUrl, String userId, final CallBack<String> callBack) {
        HashMap<String, String> params = new HashMap<>();
        // This request names the trip key id, while the query above sends it as tripId.
        params.put("id", String.valueOf(tripId));
        params.put("image", imageUrl);
        params.put("userId", userId);
        APIClient.post("https://api.trips.example/cyrivel/app/v2/trip/updateTripImage", params,
                new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // optInt gives 0 when resultCode is absent or not numeric, and 0 falls into
                    // the failure branch.
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 10000) {
                        // The response payload is not read; success always reports null.
                        callBack.onSuccess(null);
                    } else {
                        // getString throws if resultMsg is missing. For a body like
                        // {"resultCode":20001}, the catch below turns that into onFailure(null,
                        // null).
                        String resultMsg = jsonObject.getString("resultMsg");
                        callBack.onFailure(resultMsg, null);
                    }
                    return;
                } catch (Exception e) {
                }
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    @Override
    public void updateTrip(UpdateTripEntity updateTripEntity, final CallBack<String> callBack) {
        // A null entity returns before any request is made, so the callback is never called, not
        // even onStart.
        if (updateTripEntity == null) {
            return;
        }
        // The entity object itself is handed to APIClient.post as the request data; how it is
        // encoded is decided there.
        APIClient.post("https://api.trips.example/cyrivel/app/v2/trip/updateTrip", updateTripEntity, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                if (callBack == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // Same rule as the image update: only resultCode 10000 counts as success, and
                    // any parse error ends in a generic failure.
                    if (resultCode == 10000) {
                        callBack.onSuccess(null);
                    } else {
                        String resultMsg = jsonObject.getString("resultMsg");
                        callBack.onFailure(resultMsg, null);
                    }
                    return;
                } catch (Exception e) {
                }
                if (callBack != null) {
                    callBack.onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }
}
