/*
 * Backs the presenter with HTTP calls through APIClient and turns each raw response into CallBack
 * events. Every method passes onStart straight through. A response whose resultCode is 10000
 * becomes onSuccess; any other code becomes onFailure with the server's resultMsg. Parse errors
 * and HTTP errors become onFailure with a null message. A successful follow adds the target id to
 * ApplicationLike.staticUserFollowMap, and a successful unfollow removes it.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.mode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.TripMeetVOCustom;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MeetPeopleModel implements IMeetPeopleModel{

    @Override
    public void queryTripMeetList(int tripId, long updateTime, final CallBack<List<TripMeetVOCustom>> callBack) {
        HashMap<String, String> params = new HashMap<>();
        // Both values go as strings; the presenter sends 0 for its first page and afterwards the
        // last row's update time.
        params.put("tripId", String.valueOf(tripId));
        params.put("updateTime", String.valueOf(updateTime));
        APIClient.get("https://api.meetapp.example/cyrivel/app/v2/trip/queryTripMeetList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null)
                    callBack.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (callBack == null)
                    return;
                try {
                    // The TypeReference keeps the list's element type for fastjson, so the result
                    // comes back as TripMeetVOCustom objects.
                    HttpResp<List<TripMeetVOCustom>> resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<TripMeetVOCustom>>>() {});
                    if (resp != null) {
                        // Only 10000 counts as success; the result list may still be null, which
                        // the presenter treats as zero rows.
                        if (resp.getResultCode() == 10000) {
                            callBack.onSuccess(resp.getResult());
                        } else {
                            callBack.onFailure(resp.getResultMsg(), null);
                        }
                        // Reached for any parsed wrapper, so the generic failure below runs only
                        // after a null parse or an exception.
                        return;
                    }
                } catch (Exception ignored) {}
                // Both arguments are null, so the presenter falls back to its network error
                // string.
                callBack.onFailure(null, null);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                // The HTTP message is not forwarded; only the exception is.
                if (callBack != null)
                    callBack.onFailure(null, e);
            }
        });
    }

    @Override
    public void follow(String uid, final String fid, final CallBack<String> callBack) {
        APIClient.follow(uid, fid, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null)
                    callBack.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // With no callback, the success branch is skipped entirely, so the follow map is
                // not updated either.
                if (callBack == null)
                    return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // optInt gives 0 when resultCode is missing, so a missing code counts as
                    // failure; getString throws when resultMsg is absent, which ends in the catch.
                    if (object.optInt("resultCode") == 10000) {
                        // The target is recorded before onSuccess runs, so the map already holds
                        // it when the presenter updates the row.
                        ApplicationLike.staticUserFollowMap.put(fid, "");
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure(object.getString("resultMsg"), null);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }

    @Override
    public void unfollow(String uid, final String fid, final CallBack<String> callBack) {
        APIClient.unfollow(uid, fid, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null)
                    callBack.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                if (callBack == null)
                    return;
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("resultCode") == 10000) {
                        // The target is removed before onSuccess runs, mirroring follow.
                        ApplicationLike.staticUserFollowMap.remove(fid);
                        callBack.onSuccess(null);
                    } else {
                        callBack.onFailure(object.getString("resultMsg"), null);
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onFailure(null, null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }
}
