/*
 * Sends a sign-in request for a SignInfo handed over in an intent, on the IntentService worker
 * thread. onHandleIntent stores the SIGN_INFO extra in mSignInfo. Only for ACTION_SIGN_CITY does
 * it post that SignInfo to the sign endpoint through APIClient. A successful reply that carries a
 * result map shows the earned experience in a dialog over the app's current activity and posts a
 * ReleaseMarkInfo event on EventBus. Any other reply, or a network failure, shows an error toast.
 */
package com.evbevio.cyrivel.activity.page3.mark;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.ReleaseMarkInfo;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.widget.MarkExprienceDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 签到地标签到
 */
public class CityMarkService extends IntentService {
    public static final String ACTION_SIGN_LOCATION = "ACTION_SIGN_LOCATION";
    public static final String ACTION_SIGN_CITY = "ACTION_SIGN_CITY";
    public static final String SIGN_INFO = "SIGN_INFO";
    private SignInfo mSignInfo;

    public CityMarkService() {
        super("CityMarkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Overwritten for every intent; signLocation reads this field when it builds the
            // request.
            mSignInfo = (SignInfo) intent.getSerializableExtra(SIGN_INFO);
            if (ACTION_SIGN_CITY.equals(action)) {
                signLocation();
            }
        }
    }

    private void signLocation() {
        APIClient.post("https://api.service.example/app/v2/sign/sign", mSignInfo, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                // The body is parsed as an HttpResp whose result maps names to integers; only the
                // "experience" entry is read.
                HttpResp<Map<String, Integer>> resp = JSON.parseObject(responseInfo.result,
                        new TypeReference<HttpResp<Map<String, Integer>>>() {
                        });
                Map result = resp.getResult();
                // Both the success code and a non-null result are required, so a success code with
                // no result map ends in the error toast.
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS && result != null) {
                    showExperienceDialog((resp.getResult()).get("experience"));
                    EventBus.getDefault().post(new ReleaseMarkInfo());
                } else {
                    Toast.makeText(ApplicationLike.getApplicationContext(), R.string.error_sign, Toast.LENGTH_SHORT).show();
                    LogUtil.i(getClass().getName(), resp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                //网络错误
                Toast.makeText(ApplicationLike.getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showExperienceDialog(int experience) {
        // The dialog needs an activity window, so it attaches to whichever activity the
        // application reports as current; with none, no dialog is shown.
        Activity currentActivity = ApplicationLike.getInstance().getCurrentActivity();
        if (currentActivity == null) {

            return;
        }
        // Returns when experience is 0, or when the activity is finishing.
        if (currentActivity.isFinishing() || experience == 0) {

            return;
        }
        //弹框提示经验值
        new MarkExprienceDialog(currentActivity, String.valueOf(experience)).show();
    }
}
