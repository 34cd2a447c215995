/*
 * Shows a masked identity number taken from the "IdentityNo" extra and lets the user unbind it.
 * onCreate builds the views and wires the button, and the button opens a confirmation dialog. Its
 * positive choice calls unauthIdentity, which posts the current user id and waits for the reply
 * asynchronously. Only a resultCode of "10000" closes the screen, returning result 1001 to the
 * caller; any other reply leaves the screen open, with a toast or with no change.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentityStatusSuccessful extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_approve_success);
        setTitleText("身份证认证");
        titleBack.setText("我的");
        initView();
        initEvent();
    }

    private void initView() {
        // Without the extra, the name view keeps its layout text. Otherwise only the first five
        // and last four characters are shown, so an 18-character number shows characters 0–4, six
        // dots, then characters 14–17.
        String str = getIntent().getStringExtra("IdentityNo");
        if(null != str) {
            ((TextView) findViewById(R.id.famous_success_name)).setText(str.substring(0, 5) + "......" + str.substring(str.length() - 4, str.length()));
        }
        ((Button)findViewById(R.id.famous_success_ubdate_btn)).setText("解除绑定");
        ((TextView)findViewById(R.id.famous_success_name_desc)).setText("恭喜你已通过身份证认证");

    }

    private void initEvent() {
        findViewById(R.id.famous_success_ubdate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(IdentityStatusSuccessful.this);
                builder.setTitle("提示");
                builder.setMessage("你确定要解除身份证绑定吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The request runs asynchronously, so the dialog is dismissed at once
                            // while the loading overlay covers the wait; the screen closes only
                            // later, from onSuccess.
                            unauthIdentity();
                            dialog.dismiss();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Cancel only dismisses the dialog; no request is made and the screen
                        // stays as it is.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.setEditTextVisible(false);
                builder.create().show();
            }
        });
    }

    private void unauthIdentity() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId",UserConfig.getInstance().getUserId());
        // The loading overlay shown here is dismissed in each of the three callbacks, so any new
        // callback path must dismiss it too.
        SimpleHUD.showLoadingMessage(this,"",false);
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.app.example/cyrivel/app/certification/relieveIdentity", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                LogUtil.i("cyrivel", "arg1=" + arg1);
                LogUtil.i("cyrivel", "arg0=" + arg0);
                SimpleHUD.dismiss();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                // Dismissed before parsing so the overlay is gone even when the body is not valid
                // JSON.
                SimpleHUD.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(arg0.result);
                    LogUtil.i("identity","解除身份证绑定接口结果：" + jsonObject.toString());
                    String resultCode = jsonObject.getString("resultCode");
                    // Result 1001 is what the caller receives on a successful unbind. Any
                    // resultCode other than the three checked here falls through with no message,
                    // and the screen stays open.
                    if("10000".equals(resultCode)) {
                        setResult(1001);
                        finish();
                    } else if("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("params error!");
                    } else if("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("server error!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast("server error!");
                }

            }
        });
    }
}
