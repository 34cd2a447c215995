/*
 * Asks the server whether a newer app version exists and reacts to the answer. updateCheckVersion
 * shows a loading message and POSTs the current version name with phoneType 1. Each callback path
 * then dismisses the message: resultCode 10000 shows an up-to-date toast, 10001 stores the update
 * state and new version in preferences and opens UpdateVersionDialog, and any other code ends
 * silently.
 */
package com.evbevio.cyrivel.util;

import android.content.Context;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckManager {
    /**
     * Supplies the loading message, the toast text and the dialog; the version name itself is read
     * through the application context.
     */
    private Context mContext;

    public UpdateCheckManager(Context mContext) {
        this.mContext = mContext;
    }

    public void updateCheckVersion() {
        // With no context, nothing is shown and no request is sent.
        if (mContext == null) {
            return;
        }

        SimpleHUD.showLoadingMessage(mContext, R.string.check_ing,
                true);

        String versionName = Utils.getInstance().getVersionName(ApplicationLike.getApplicationContext());
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneType", "1");
        params.addBodyParameter("currentVersion", versionName);
        http.send(HttpRequest.HttpMethod.POST, "https://api.share-app.example/app/system/checkSystemVersionUpdate",
                params, new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            // getString throws if resultCode is missing, and getJSONObject throws
                            // if result is missing. Either way the loading message is dismissed,
                            // an error toast is shown and no dialog appears.
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "更新版本json=" + json);
                            if ("10000".equals(resultCode)) {
                                SimpleHUD.dismiss();
                                Utils.getInstance().showTextCenterToast(
                                        mContext
                                                .getString(R.string.check_is_newest));
                            } else if ("10001".equals(resultCode)) {
                                // result is read only for 10001. Missing fields inside it become
                                // empty strings through optString rather than throwing.
                                JSONObject result = json
                                        .getJSONObject("result");
                                final String new_version = result
                                        .optString("version");
                                String update_info = result
                                        .optString("description");
                                String url = result
                                        .optString("uploadAddr");
                                String updateState = result
                                        .optString("updateState", "");
                                // The state and version are saved before the dialog opens, so they
                                // persist even if the user closes it.
                                Utils.getInstance().editSharedPreferences("cyrivel", "version_update_state", updateState, ApplicationLike.getApplicationContext());
                                Utils.getInstance().editSharedPreferences("cyrivel", "cyrivel_update_new_version", new_version, ApplicationLike.getApplicationContext());
                                SimpleHUD.dismiss();
                                showUpdateDialog(mContext, update_info,
                                        url, new_version, updateState);
                            } else {
                                // Unrecognized codes only dismiss the message and give the user no
                                // feedback.
                                SimpleHUD.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SimpleHUD.dismiss();
                            Utils.getInstance().showTextToast(R.string.error_network);
                        }
                    }
                });
    }

    private void showUpdateDialog(final Context context, final String info, final String downLoadUrl,
                                  final String newVersion, String updateState) {
        // The dialog gets the download URL, the new version and the update state, and
        // setCancelable(true) lets the back key close it.
        UpdateVersionDialog dialog = new UpdateVersionDialog(context, true, info, downLoadUrl, newVersion, updateState);
        dialog.setCancelable(true);
        dialog.show();
    }
}
