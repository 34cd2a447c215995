/*
 * Shows the user's current professional certification and lets them cancel it. onCreate takes the
 * user id from UserConfig and starts getProfessionInfo, which asynchronously fills professionId
 * and the position text; it then finds the views and wires the cancel button. The button opens a
 * confirm dialog whose buttons share dialogButtonClickListener, and confirming calls
 * cancelProfessionApprove. That request needs professionId from the earlier query and, on success,
 * clears the stored vocational flag and returns RESULT_OK to the caller with extra "reson" set to
 * "1".
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelProfessionApprove extends BaseActivity {


    private Context context;
    private Button cancel_btn;
    private Intent intent;
    private TextView user_position_txt;
    /**
     * Captured once in onCreate and sent by both the query and the cancel request.
     */
    private String userId;
    /**
     * Derived from the positionName code in the query response; used only for the displayed text.
     */
    private String positionTitle;
    /**
     * Null until a query succeeds; cancelProfessionApprove will not send a request while it is
     * null.
     */
    private String professionId;

    /**
     * Rebuilt on every tap of the cancel button, so each dialog starts with fresh settings.
     */
    private CustomDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_profession_approve);
        context = this;
        setTitleText("职业认证");
        userId = UserConfig.getInstance().getUserId();
        // The launching intent is kept so the same object can carry the "reson" extra back through
        // setResult.
        intent = getIntent();
        getProfessionInfo();
        initView();
        initEvent();
    }

    private void initView() {
        cancel_btn = (Button) findViewById(R.id.cancel_profession_btn);
        user_position_txt = (TextView) findViewById(R.id.user_position_txt);

    }

    private void initEvent() {
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder = new CustomDialog.Builder(context);
                builder.setTitle("提示");
                builder.setMessage("确定要取消认证吗？");
                builder.setPositiveButton("确定", dialogButtonClickListener);
                builder.setNegativeButton("取消", dialogButtonClickListener);
                builder.create().show();
            }
        });
    }

    /**
     * 取消认证
     */
    private void cancelProfessionApprove() {
        // If the user confirms before the query has returned, or after it failed, a failure toast
        // is shown and the query is sent again so a later attempt can find the id.
        if (professionId == null) {
            Utils.getInstance().showTextToast("失败!");
            getProfessionInfo();
            return;
        }
        HttpUtilsSign utils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("id", professionId);
        LogUtil.i("cyrivel", "职业ID" + professionId);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/svc/app/certification/updatePosition", params, new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo,String msg) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String resultCode = json.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + json);
                            // On "10000" the vocational flag is cleared and saved before
                            // finishing; "9999" shows a toast; any other code leaves the page
                            // unchanged with no message.
                            if ("10000".equals(resultCode)) {
                                UserConfig.getInstance().setIfBoundVocational("0");
                                UserConfig.getInstance().save(context);
                                // The caller receives this extra together with RESULT_OK.
                                intent.putExtra("reson", "1");
                                setResult(RESULT_OK, intent);
                                finish();
                            } else if ("9999".equals(resultCode)) {
                                Utils.getInstance().showTextToast("失败!");
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed; the user sees no message for them.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast("失败!");
                    }
                }
        );
    }

    private void getProfessionInfo() {
        HttpUtilsSign utils = new HttpUtilsSign();
        RequestParams reqParams = new RequestParams();
        reqParams.addBodyParameter("userId", userId);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/svc/app/certification/queryPositionNoTime", reqParams, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // Example: result {"companyName":"X","positionName":"3","id":"7"} sets
                    // professionId to "7" and shows X followed by the title for code "3".
                    if ("10000".equals(resultCode)) {
                        JSONObject jsonObject = json.getJSONObject("result");
                        String companyName = jsonObject.getString("companyName");
                        String positionName = jsonObject.getString("positionName");
                        // getString throws JSONException if any of the three keys is missing; if
                        // companyName or positionName is the one missing, professionId keeps its
                        // earlier value.
                        professionId = jsonObject.getString("id");
                        LogUtil.i("cyrivel", "职业ID---" + professionId);
                        // Codes "1" to "4" map to titles. Any other value clears positionTitle.
                        if ("1".equals(positionName)) {
                            positionTitle = "空姐";
                        } else if ("2".equals(positionName)) {
                            positionTitle = "空少";
                        } else if ("3".equals(positionName)) {
                            positionTitle = "机长";
                        } else if ("4".equals(positionName)) {
                            positionTitle = "副机长";
                        } else {
                            positionTitle = "";
                        }
                        // Company name and title are joined with no separator, and an unknown code
                        // leaves just the company name.
                        user_position_txt.setText(companyName + positionTitle);

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast("失败!");
            }
        });


    }

    /**
     * One listener serves both dialog buttons and switches on which; any other button value does
     * nothing.
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // The request is asynchronous, so closing the dialog right after does not wait
                    // for the result.
                    cancelProfessionApprove();
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }

    };

}
