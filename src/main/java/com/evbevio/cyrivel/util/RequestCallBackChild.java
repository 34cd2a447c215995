package com.evbevio.cyrivel.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * The callback of the app's HTTP calls, which all read the response as text. Every answer that
 * arrives goes to onSuccess(responseInfo, resultMsg), whatever its resultCode: the callers read
 * the {resultCode, resultMsg, result} envelope from responseInfo.result themselves. resultMsg is
 * the envelope's message ("" when the body has none). onFinish runs once the request has ended: after
 * onSuccess, and after a failure that reaches this class's onFailure (subclasses that override
 * onFailure call super.onFailure for that).
 */
public abstract class RequestCallBackChild extends RequestCallBack<String> {

    private static final String TAG = "RequestCallBackChild";

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            onSuccess(responseInfo, resultMsgOf(responseInfo));
        } finally {
            onFinish();
        }
    }

    /**
     * The answer of the server: responseInfo.result holds the body, resultMsg the envelope's
     * message.
     */
    public abstract void onSuccess(ResponseInfo<String> responseInfo, String resultMsg);

    /**
     * The request failed (no connection, timeout, HTTP error); error may be null and msg says
     * why.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtil.e(TAG, "request failed: " + msg);
        onFinish();
    }

    /**
     * Runs once the request has ended, after its success or failure.
     */
    public void onFinish() {
    }

    private static String resultMsgOf(ResponseInfo<String> responseInfo) {
        String body = responseInfo == null ? null : responseInfo.result;
        if (body != null) {
            try {
                Object parsed = JSON.parse(body);
                if (parsed instanceof JSONObject) {
                    String resultMsg = ((JSONObject) parsed).getString("resultMsg");
                    return resultMsg == null ? "" : resultMsg;
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "body is no JSON envelope: " + e.getMessage());
            }
        }
        return "";
    }
}
