/*
 * Asks the server whether a newer app version exists and may show UpdateVersionDialog over the
 * current activity. onHandleIntent posts the installed version name with phoneType 1. The success
 * callback parses the JSON, stores the update state and new version in the "cyrivel" shared
 * preferences, and decides on the dialog. State "2" shows it on every check, state "1" at most
 * once per calendar day using a date kept in UserConfig, and other states show nothing.
 */
package com.evbevio.cyrivel.services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本是否可以更新的服务
 */

public class CheckVersionService extends IntentService {

    public CheckVersionService() {
        super("CheckVersionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The installed package's version name is the value the server compares against.
        String currentVersion = Utils.getInstance().getVersionName(getApplicationContext());
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneType", "1");
        params.addBodyParameter("currentVersion", currentVersion);
        // Only the failure callback calls stopSelf explicitly; the success path leaves stopping to
        // the IntentService.
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/trip/app/system/checkSystemVersionUpdate", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String msg) {
                stopSelf();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                JSONObject jobj = null;
                try {
                    jobj = new JSONObject(responseInfo.result);
                    // If the body is not JSON, or resultCode or result is missing, a JSONException
                    // is thrown. It is printed, and nothing is stored or shown.
                    String reduceCode = jobj.getString("resultCode");
                    LogUtil.i("cyrivel", "更新版本json=" + jobj);
                    // Any resultCode other than "10001" ends the callback without writing
                    // preferences.
                    if ("10001".equals(reduceCode)) {
                        //需要更新
                        JSONObject result1 = jobj.getJSONObject("result");
                        String version = result1.optString("version");
                        String description = result1.optString("description");
                        String uploadAddr = result1.optString("uploadAddr");
                        // Defaults to an empty string, which matches neither branch below; that
                        // empty state is still saved.
                        String state = result1.optString("updateState", "");
                        // Both values are written before the dialog decision, so they reflect the
                        // latest response even when no dialog appears.
                        Utils.getInstance().editSharedPreferences("cyrivel", "version_update_state", state, getApplicationContext());
                        Utils.getInstance().editSharedPreferences("cyrivel", "cyrivel_update_new_version", version, getApplicationContext());
                        if ("2".equals(state)) {
                            showUpdateVersioiDilag(version, description, uploadAddr, state);
                        } else if ("1".equals(state)) {
                            //判断今天是否已提示过
                            String lastUpdateDate = UserConfig.getInstance().getLastUpdateDate();
                            // Dates are compared as yyyyMMdd strings. A null or earlier stored
                            // date differs from today and lets the dialog through.
                            String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                            if (!TextUtils.equals(lastUpdateDate, today)) {
                                showUpdateVersioiDilag(version, description, uploadAddr, state);
                                // The date is saved once the dialog method has been called, even
                                // if it returned early for lack of an activity, so that day still
                                // counts as prompted.
                                UserConfig.getInstance().setLastUpdateDate(today);
                                UserConfig.getInstance().save(getApplicationContext());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示版本更新弹窗
     *
     * @param version
     * @param description
     * @param uploadAddr
     * @param updateState
     */
    private void showUpdateVersioiDilag(String version, String description, String uploadAddr, String updateState) {
        // The dialog needs an activity window, so no current activity means no dialog.
        Activity activity = ApplicationLike.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A finishing activity gets no dialog, even while it still holds window focus.
        if (activity.isFinishing()) {
            return;
        }
        UpdateVersionDialog dialog = new UpdateVersionDialog(activity, false, description, uploadAddr, version, updateState);
        dialog.show();
    }
}
