/*
 * Shows the about screen: on creation it appends the installed versionName and versionCode to a
 * version text view, and onClick dispatches taps on its rows. Rows open a help screen, the app's
 * market listing, a share dialog, the protocol screen or a contact dialog, and some first report a
 * click code through APIClient. The version-check row posts the local version name to the server
 * and keeps a loading HUD up until the request fails or a response is parsed. The response then
 * either produces a toast, or has its version data saved to preferences before an update dialog
 * opens.
 */
package com.evbevio.cyrivel.activity.page5.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.WanzhuanEntranceActivity;
import com.evbevio.cyrivel.activity.welcome.register.ProtocolActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.ContactUsDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.dialog.UpdateVersionDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to ShareDialog as the caller tag when sharing from this screen.
     */
    public static final String FROM_ABOUT_ACTIVITY = "from_about_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        // If getPackageInfo returns null, the view keeps its layout text and nothing is appended.
        TextView textView = (TextView) findView(R.id.app_version);
        PackageInfo packInfo = getPackageInfo();
        if (null != packInfo) {
            // For example, versionName "2.3.1" with versionCode 45 appends "2.3.1(45)"; the
            // default locale controls how the %d digits are written.
            textView.append(String.format(Locale.getDefault(),"%s(%d)", packInfo.versionName, packInfo.versionCode));
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * 获取App安装包信息
     */
    private PackageInfo getPackageInfo() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;

        try {
            // Flags 0 request only the basic fields, which already include versionName and
            // versionCode; on NameNotFoundException the trace is printed and null is returned.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pi;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here match no case, so the click does nothing.
        switch (v.getId()) {
            case R.id.about_help:
                APIClient.reportClick("12.7.6");
                startActivity(new Intent(this, WanzhuanEntranceActivity.class));
                break;
            case R.id.about_like:
                APIClient.reportClick("12.7.0");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // judge checks this intent before it is started, because startActivity throws
                // ActivityNotFoundException when no installed app handles the market URI.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                if (judge(this, intent)) {
                    startActivity(intent);
                } else {
                    Utils.getInstance().showTextToast("没有找到应用市场");
                }
                break;
            case R.id.about_share:
                // The share info carries the app share type, the default share text and a fixed
                // landing URL; the dialog is then shown with it.
                UMengShareInfo shareInfo = new UMengShareInfo();
                shareInfo.setDynamicType(UMengShareUtil.SHARE_TYPE_APP);
                shareInfo.setContent(getString(R.string.default_share_content));
                shareInfo.setUrl("https://m.travelapp.example");
                ShareDialog shareDialog = new ShareDialog(AboutActivity.this, FROM_ABOUT_ACTIVITY);
                shareDialog.withShareInfo(shareInfo).show();
                break;
            case R.id.about_law:
                startActivity(new Intent(this, ProtocolActivity.class));
                break;

            // The click is reported before the request starts, so it is counted whatever the
            // check's outcome.
            case R.id.rl_check_version:
                APIClient.reportClick("12.6.9");
                //检测系统版本
                updateCheckVersion();
                break;
            case R.id.tv_contacs_us: // 联系我们
                new ContactUsDialog(AboutActivity.this).show();
                break;
        }
    }

    /**
     * 更新版本检测接口
     */
    private void updateCheckVersion() {
        // Every path in the callback below, including failure and JSON errors, dismisses this HUD,
        // so it cannot stay on screen after the request ends.
        SimpleHUD.showLoadingMessage(mContext, R.string.check_ing, true);
        // The same version name string is sent as currentVersion, so the server compares against
        // the installed versionName, not versionCode.
        final String localVersion = Utils.getInstance().getVersionName(getApplicationContext());
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("phoneType", "1");
        params.addBodyParameter("currentVersion", localVersion);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.travelapp.example/travel/app/system/checkSystemVersionUpdate", params,
                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        SimpleHUD.dismiss();
                        // A network failure shows a generic error toast and saves nothing.
                        Utils.getInstance().showTextToast(R.string.error_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                        // A missing resultCode or result object throws JSONException here. The
                        // loading HUD is then dismissed and a failure toast shown.
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "更新版本json=" + json);
                            // These two result codes are handled. Any other code dismisses the
                            // loading HUD and shows a failure toast.
                            if ("10000".equals(resultCode)) {
                                // Result code "10000" means no update, so only the check_is_newest
                                // toast is shown and no preferences are written.
                                SimpleHUD.dismiss();
                                Utils.getInstance().showTextCenterToast(getString(R.string.check_is_newest));

                            } else if ("10001".equals(resultCode)) {
                                JSONObject result = json.getJSONObject("result");
                                // optString returns an empty string for a missing key, so version,
                                // description and uploadAddr are never null when passed to the
                                // dialog.
                                final String version = result.optString("version");
                                String description = result.optString("description");
                                String uploadAddr = result.optString("uploadAddr");
                                String updateState = result.optString("updateState", "");
                                // Both values are saved to the "cyrivel" preferences before the
                                // dialog opens, so they are kept even if the user cancels it. A
                                // missing updateState is stored as an empty string.
                                Utils.getInstance().editSharedPreferences("cyrivel",
                                        "version_update_state", updateState, getApplicationContext());
                                Utils.getInstance().editSharedPreferences("cyrivel",
                                        "cyrivel_update_new_version", version, getApplicationContext());
                                SimpleHUD.dismiss();
                                // The dialog receives the server's description, download address,
                                // version and update state; mContext is the activity context
                                // required to show a dialog.
                                showUpdateDialog(mContext, description, uploadAddr, version, updateState);
                            } else {
                                SimpleHUD.dismiss();
                                Utils.getInstance().showTextToast("版本检测失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SimpleHUD.dismiss();
                            Utils.getInstance().showTextToast("版本检测失败");
                        }
                    }
                });
    }

    private void showUpdateDialog(Context context, String description, String uploadAddr, String version, String updateState) {
        UpdateVersionDialog dialog = new UpdateVersionDialog(context, true, description, uploadAddr, version, updateState);
        // Cancelable lets the back key close the dialog; the saved preference values stay either
        // way.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 是否有可处理该Intent的应用
     */
    private boolean judge(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Returns true only when at least one activity matches under MATCH_DEFAULT_ONLY, meaning
        // it accepts the default category that startActivity needs; a null or empty list yields
        // false.
        return !(infos == null || infos.size() <= 0);
    }
}
