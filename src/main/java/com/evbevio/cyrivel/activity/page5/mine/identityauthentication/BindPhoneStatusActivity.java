/*
 * Shows the user's bound phone number and lets them unbind it. initView fills the description from
 * the "bindphone" intent extra and sets isBind, which decides whether the unbind view stays
 * visible; initEvent then wires the click handlers. Tapping the unbind view opens a confirm
 * dialog, and confirming calls unbindphone. That method posts the user id from UserConfig and, on
 * resultCode "10000", clears the stored phone state, saves UserConfig and opens
 * NewsRegisterActivity with type "bindphone".
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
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

/**
 * 手机号码绑定状态页面
 */
public class BindPhoneStatusActivity extends BaseActivity {

    private TextView mTxtViewBindStatusDesc = null;
    private View mViewRebindPhone = null;
    private View mViewUnbindPhone = null;
    private TextView mTxtRebindPhone = null;

    /**
     * Set only in initView when the extra is not the empty string, and read right after to decide
     * on hiding the unbind view, so it must be set before that check.
     */
    private boolean isBind=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindphone_status);

        initView();
        initEvent();
    }

    private void initView() {
        setTitleText(getString(R.string.band_phone));
        mTxtViewBindStatusDesc = (TextView) this.findViewById(R.id.id_txt_phone_bind_description);

        if (mTxtViewBindStatusDesc != null) {
            String str = getIntent().getStringExtra("bindphone");

            // Any extra value other than the empty string is shown after the description text and
            // marks the page as bound; an empty extra leaves the layout's default text and isBind
            // false.
            if (!"".equals(str)) {
                mTxtViewBindStatusDesc.setText(getResources().getString(R.string.bind_phone_description) + str);
                isBind=true;
            }
        }

        mViewUnbindPhone = this.findViewById(R.id.unbind_phone_txt);
        // With nothing bound there is nothing to unbind, so the unbind view is set to GONE, which
        // also frees its layout space, rather than INVISIBLE.
        if (!isBind){
            if (mTxtRebindPhone != null) {
                mTxtRebindPhone.setText(getString(R.string.band_phone));
            }
            mViewUnbindPhone.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        // Only views found non-null get the shared listener; the listener acts on unbind_phone_txt
        // and ignores any other id.
        if (mViewRebindPhone != null) {
            mViewRebindPhone.setOnClickListener(mClickListener);
        }

        if (mViewUnbindPhone != null) {
            mViewUnbindPhone.setOnClickListener(mClickListener);
        }

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 0 equals RESULT_CANCELED, so a caller using startActivityForResult
                // sees the back button as a cancel.
                setResult(0);
                finish();
            }
        });
    }

    private View.OnClickListener mClickListener = new ClickListener();

    /**
     * Dispatches on the clicked view's id; only the unbind view opens a dialog.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View compoundButton) {
            switch (compoundButton.getId()) {
                case R.id.unbind_phone_txt:
                    CustomDialog.Builder builder = new CustomDialog.Builder(BindPhoneStatusActivity.this);
                    builder.setTitle(getResources().getString(R.string.unbind_phone_dialog_title));
                    builder.setMessage(getResources().getString(R.string.unbind_phone_dialog_content));
                    builder.setPositiveButton(getResources().getString(R.string.common_confirm), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes before the request is sent; the request runs
                            // asynchronously, and its callback decides what happens next.
                            dialog.dismiss();
                            unbindphone();

                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // No text input is needed to confirm an unbind, so the dialog's edit field is
                    // hidden.
                    builder.setEditTextVisible(false);
                    builder.create().show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 解绑手机号
     */
    private void unbindphone() {
        String id = UserConfig.getInstance().getUserId();
        // With no stored user id the request is never sent; the user is sent to the login page and
        // this page closes.
        if (TextUtils.isEmpty(id)) {
            // id为空，未登录
            startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
            Utils.getInstance().showTextToast("你还未登录，请登录!");
            finish();
            return;
        }

        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        //解绑手机地址
        String unbindAddress = "https://api.sample.example/svc/app/v2/userAccount/RelieveBind";
        httpUtils.send(HttpRequest.HttpMethod.POST, unbindAddress,params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    // A body that is not valid JSON or has no resultCode throws JSONException,
                    // which is printed and then falls through to the generic server-failure toast
                    // at the end.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("APP", "解绑手机返回信息" + json.toString());
                    if ("10000".equals(resultCode)) {
                        // The bind flag and number are cleared and saved before leaving, so later
                        // screens reading UserConfig see the phone as unbound.
                        UserConfig.getInstance().setIsBindPhone("0");
                        UserConfig.getInstance().setBandPhone("");
                        UserConfig.getInstance().save(getApplicationContext());
                        Intent intent = new Intent(BindPhoneStatusActivity.this, NewsRegisterActivity.class);
                        intent.putExtra("type", "bindphone");
                        startActivity(intent);
                        // This page is finished so going back from the register page does not land
                        // here with the old number still shown.
                        finish();
                        Utils.getInstance().showTextToast(getString(R.string.unbind_success));
                        // Each handled code returns early; only an unmatched code or a parse
                        // failure reaches the final toast, e.g. resultCode "12345" shows
                        // tip_server_fail.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }else if("20012".equals(resultCode)){
                        Utils.getInstance().showTextToast(getString(R.string.unbind_account_nobind));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for any resultCode other than the three handled above and after a
                // JSONException.
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }

}
