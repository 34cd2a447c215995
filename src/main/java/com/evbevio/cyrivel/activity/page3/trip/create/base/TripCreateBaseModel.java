/*
 * Requests a user's list of UserBeenEntity records and uploads a cover image file, each through
 * APIClient with an anonymous RequestCallBackChild that turns transport events into CallBack
 * events. onStart is forwarded. The JSON body is parsed into HttpResp, and only resultCode 10000
 * counts as success; anything else is reported through onFailure. Network errors pass the
 * HttpException as the second argument, while parse and server failures pass null there.
 */
package com.evbevio.cyrivel.activity.page3.trip.create.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserBeenEntity;
import com.evbevio.cyrivel.util.CallBack;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripCreateBaseModel implements ITripCreateBaseModel {
    @Override
    public void getUserBeenList(String userId, String placePostCode, final CallBack<List<UserBeenEntity>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // placePostCode is optional and is left out of the query entirely when it is null or
        // empty.
        if (!TextUtils.isEmpty(placePostCode)) {
            params.put("placePostCode", placePostCode);
        }
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/trip/getUserBeenList", params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // Without a callback, the response body is never parsed.
                if (callBack == null) {
                    return;
                }
                try {
                    HttpResp<List<UserBeenEntity>> resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<List<UserBeenEntity>>>() {});
                    if (resp == null) {
                        callBack.onFailure(null, null);
                    } else {
                        // Any code other than 10000 forwards the server's resultMsg with a null
                        // exception. For example, code 20001 with message "x" gives onFailure("x",
                        // null).
                        if (resp.getResultCode() == 10000) {
                            callBack.onSuccess(resp.getResult());
                        } else {
                            callBack.onFailure(resp.getResultMsg(), null);
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON or any other parse exception is reported with neither a
                    // message nor an exception.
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
    public void uploadCoverImage(String mPath, final CallBack<String> callBack) {
        // An empty or null path fails at once without starting an upload, so onStart is never
        // called for it.
        if (TextUtils.isEmpty(mPath)) {
            callBack.onFailure(null, null);
            return;
        }
        File file = new File(mPath);
        APIClient.upload("res", "jpg", file, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // A null responseInfo ends the call silently, with no callback event at all.
                if (responseInfo == null || callBack == null) {
                    return;
                }
                HttpResp<Map<String, String>> resp;
                try {
                    resp = JSON.parseObject(responseInfo.result,
                            new TypeReference<HttpResp<Map<String, String>>>() {});
                } catch (Exception e) {
                    callBack.onFailure(null, null);
                    return;
                }
                if (resp == null) {
                    callBack.onFailure(null, null);
                    return;
                }

                // Success needs both code 10000 and a non-empty "path" entry in the result map. A
                // 10000 response whose map or path is missing still falls through to onFailure
                // with resultMsg.
                if (resp.getResultCode() == 10000) {
                    Map<String, String> map = resp.getResult();
                    if (map != null) {
                        String path = map.get("path");
                        if (!TextUtils.isEmpty(path)) {
                            callBack.onSuccess(path);
                            return;
                        }
                    }
                }
                callBack.onFailure(resp.getResultMsg(), null);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The base class handling runs first, then the HttpException is handed to the
                // caller.
                super.onFailure(e, s);
                if (callBack != null) {
                    callBack.onFailure(null, e);
                }
            }
        });
    }
}
