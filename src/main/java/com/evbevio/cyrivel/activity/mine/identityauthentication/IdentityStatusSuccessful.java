/*
 * Shows an identity card that has already passed verification and lets the user unbind it.
 * onCreate sets the titles, then initView fills the masked number from the "IdentityNo" intent
 * extra and sets the button and description texts, and initEvent wires the button. A click opens a
 * confirmation dialog whose positive button calls unauthIdentity. That method POSTs the user id
 * and, on result code "10000", returns result 1001 to the caller and closes the screen. A loading
 * HUD covers the request and is dismissed on success, failure and cancel.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * Screen for an already verified identity card; it keeps no fields, so every value it shows comes
 * from the intent or from fixed texts.
 */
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
        String identityNo = getIntent().getStringExtra("IdentityNo");
        // Without the extra, the name view keeps its layout text. The number must have at least
        // five characters. For an 18-character number, characters 0 to 4 and 14 to 17 are kept,
        // giving 5 + 6 dots + 4 = 15 characters.
        if (identityNo != null) {
            // Show only the first 5 and last 4 characters of the ID number
            ((TextView) findViewById(R.id.famous_success_name)).setText(identityNo.substring(0, 5) + "......" + identityNo.substring(identityNo.length() - 4, identityNo.length()));
        }
        ((Button) findViewById(R.id.famous_success_ubdate_btn)).setText("解除绑定");
        ((TextView) findViewById(R.id.famous_success_name_desc)).setText("恭喜你已通过身份证认证");
    }

    private void initEvent() {
        findViewById(R.id.famous_success_ubdate_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder=new CustomDialog.Builder(IdentityStatusSuccessful.this);
                builder.setTitle("提示");
                builder.setMessage("你确定要解除身份证绑定吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only BUTTON_POSITIVE acts here. The request is started before the dialog
                        // is dismissed, and the loading HUD then covers the screen.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                unauthIdentity();
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button only closes the dialog, so the binding stays as it
                        // was.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                // The dialog is a plain yes/no confirmation, so its text field is hidden.
                builder.setEditTextVisible(false);
                Dialog mDialogCancelVerify = builder.create();
                mDialogCancelVerify.show();
            }
        });
    }

    private void unauthIdentity() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The only request field is the current user's id from UserConfig.
        params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());
        String url = "https://api.backend.example/app/certification/relieveIdentity";
        SimpleHUD.showLoadingMessage(IdentityStatusSuccessful.this, "", false);
        // Each of the three callbacks dismisses the HUD shown just above, so the screen is not
        // left behind a loading overlay.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("IdentityAuth", "解除身份证绑定接口结果：" + json.toString());
                    // getString also accepts a numeric resultCode, converting it to text, so 10000
                    // and "10000" both match. Codes other than the three handled leave the screen
                    // open with no message.
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        // Result code 1001 tells the starting activity that the card was unbound,
                        // before this screen closes.
                        setResult(1001);
                        finish();
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("params error!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("server error!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast("server error!");
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                // Both the message and the exception are logged, so network failures can be told
                // apart while only a generic toast is shown.
                LogUtil.i("cyrivel", "arg1=" + arg1);
                LogUtil.i("cyrivel", "arg0=" + arg0);
                SimpleHUD.dismiss();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                SimpleHUD.dismiss();
            }
        });
    }
}
