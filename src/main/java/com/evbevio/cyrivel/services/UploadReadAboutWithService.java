/*
 * Reports a list of items as read by posting their integer ids, taken from the "aboutWithReadList"
 * intent extra, together with the current user id, as one JSON request. A missing intent or an
 * empty list sends nothing. The response body is parsed as an HttpResp: result code 10000 is only
 * logged, and any other code is logged and its message shown as a toast. A request failure is
 * logged and the service stops itself.
 */
package com.evbevio.cyrivel.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

public class UploadReadAboutWithService extends IntentService {
    public UploadReadAboutWithService() {
        super("UploadReadAboutWithService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // IntentService may pass a null intent, and then there is nothing to report.
        if (intent == null) return;
        ArrayList<Integer> aboutWithReadList = intent.getIntegerArrayListExtra("aboutWithReadList");
        // Returning before the request keeps an empty "ids" array from ever being posted.
        if (aboutWithReadList == null || aboutWithReadList.isEmpty()) return;
        JSONObject aboutWithReadReq = new JSONObject();
        // The list goes in whole under "ids", so the body looks like {"ids":[3,7],"userId":...}.
        aboutWithReadReq.put("ids", aboutWithReadList);
        aboutWithReadReq.put("userId", UserConfig.getInstance().getUserId());
        APIClient.post("https://api.travelapp.example/travelapp/app/v2/aboutwith/insertAboutwithRead", aboutWithReadReq, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String statusCode) {
                HttpResp<String> httpResp = JSONObject.parseObject(responseInfo.result, new TypeReference<HttpResp<String>>() {
                });
                // 10000 is the only result code handled as success; every other code is surfaced
                // to the user through a toast with the server's message.
                if (httpResp.getResultCode() == 10000) {
                    LogUtil.d("aboutWithList", "上传已读未读成功");
                } else {
                    LogUtil.d("aboutWithList", httpResp.getResultMsg());
                    Utils.getInstance().showTextToast(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.d("aboutWithList", "无网络");
                // stopSelf is reached only on a transport failure, not when the server answers
                // with an error code.
                stopSelf();
            }
        });
    }
}
