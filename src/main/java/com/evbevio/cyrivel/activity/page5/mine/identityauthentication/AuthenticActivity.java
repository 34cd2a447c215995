/*
 * Shows whether the signed-in user has a bound phone, a bound WEIXIN account, a verified identity
 * and a verified employment, and lets each row open its own follow-up flow. Status first comes
 * from int extras in the starting intent. A POST query to the server then overrides it, and
 * onResume recomputes the phone row from UserConfig. The fields isWechatAuth, isIdentityAuth,
 * isIdentityAuthVerifing, phone and mIdentityNo are the state that the click listener reads to
 * choose between binding, unbinding, viewing and uploading. WEIXIN binding chains doOauthVerify,
 * getPlatformInfo and a server insert, and unbinding chains deleteOauth and a server delete, each
 * step started from the previous step's completion callback.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述: 真实资料认证页
 */
public class AuthenticActivity extends BaseActivity {

    /**
     * Every request's success, cancel and failure callbacks dismiss this dialog, so it must exist
     * before initData runs; onCreate calls initView first to guarantee that.
     */
    private ProgressDialog ProDialog;

    private RelativeLayout id_layout_authentic_employment;

    /**
     * Decides what a tap on the WEIXIN row does: the unbind dialog when true, the authorization
     * flow when false. It is set by the intent extra, the server query or a successful insert, and
     * cleared only after a successful server delete.
     */
    private boolean isWechatAuth = false;
    /**
     * Number handed to BindPhoneStatusActivity; null or empty means no phone is bound. The server
     * query overwrites it, an unbind result clears it, and onResume reloads it from UserConfig.
     */
    private String phone = null;

    /**
     * isIdentityAuth true opens IdentityStatusActivity. isIdentityAuthVerifing true only shows a
     * toast. With both false the tap goes to IdentityUploadActivity. mIdentityNo is filled only
     * when the server reports the identity as verified.
     */
    private boolean isIdentityAuthVerifing = false;
    private String mIdentityNo = null;
    private boolean isIdentityAuth = false;

    /**
     * Each status label turns black for a bound or verified state and red after an unbind.
     */
    private View mViewPhone = null;
    private TextView mTxtPhone = null;
    private View mViewWechat = null;
    private TextView mTxtWechat = null;
    private View mViewIdentify = null;
    private TextView mTxtIdentify = null;
    private TextView mTxtEmployment = null;

    private ViewClickListener mGlobleListener = null;

    private static final int REQUEST_UNBIND_PHONE = 2002;
    /**
     * Public, so other classes can refer to the identity codes by name.
     */
    public static final int REQUEST_UNBIND_IDENTITY = 1002;

    /**
     * Result codes that a child activity returns to report an unbind: 2001 resets the phone row
     * and 1001 resets the identity row.
     */
    private static final int RESULT_UNBIND_PHONE = 2001;
    public static final int RESULT_UNBIND_IDENTITY = 1001;

    /**
     * Built once in initView. Each tap on a bound WEIXIN row creates a fresh dialog from it.
     */
    private CustomDialog2.Builder builder2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must come before initData and initEvent, because both use the views, the dialog
        // and the builder that it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.true_info_authentic);
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        ProDialog = new ProgressDialog(this);
        ProDialog.setMessage("正在授权，请稍候...");
        setTitleText(R.string.title_true_info_authentic);
        mViewPhone = findViewById(R.id.id_layout_authentic_phone);
        mViewWechat = findViewById(R.id.id_layout_authentic_wechat);
        mViewIdentify = findViewById(R.id.id_layout_authentic_identify);

        mTxtPhone = (TextView) findViewById(R.id.id_txt_authentic_phone_status);
        mTxtWechat = (TextView) findViewById(R.id.id_txt_authentic_wechat_status);
        mTxtIdentify = (TextView) findViewById(R.id.id_txt_authentic_identify_status);

        mTxtEmployment = (TextView) findViewById(R.id.id_txt_authentic_employment_status);
        id_layout_authentic_employment = (RelativeLayout) findViewById(R.id.id_layout_authentic_employment);
        // A missing extra defaults to 0, which leaves the label at its layout text. For phone and
        // WEIXIN, 1 means bound. For identity, 1 means verified, 2 under review and 3 rejected.
        // The phone extra updates only the label, not the phone field.
        int phone_status = this.getIntent().getIntExtra("phone_status", 0);
        int wechat_status = this.getIntent().getIntExtra("wechat_status", 0);
        int identity_status = this.getIntent().getIntExtra("identity_status", 0);
        //已绑定
        if (phone_status == 1) {
            mTxtPhone.setTextColor(Color.BLACK);
            mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));
        }
        if (wechat_status == 1) {
            mTxtWechat.setTextColor(Color.BLACK);
            mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));
            isWechatAuth = true;
        }
        //已认证
        if (identity_status == 1) {
            mTxtIdentify.setTextColor(Color.BLACK);
            mTxtIdentify.setText(getResources().getString(R.string.authentic_status_authentic));
            isIdentityAuth = true;
        }
        //审核中
        if (identity_status == 2) {
            mTxtIdentify.setTextColor(Color.BLACK);
            mTxtIdentify.setText(getResources().getString(R.string.authentic_status_verify));
            isIdentityAuthVerifing = true;
        }
        //被驳回
        if (identity_status == 3) {
            // A rejected identity leaves both identity flags false, so a tap leads to the upload
            // screen.
            mTxtIdentify.setTextColor(Color.BLACK);
            mTxtIdentify.setText(getResources().getString(R.string.authentic_status_rejected));
        }

        builder2 = new CustomDialog2.Builder(this);
        builder2.setTitle("解除绑定");
        // dialogButtonClickListener2 is a field initializer, so it is already assigned by the time
        // onCreate calls initView.
        builder2.setPositiveButton("确定", dialogButtonClickListener2);
        builder2.setNegativeButton("取消", dialogButtonClickListener2);

    }


    /**
     * The request is asynchronous. Until the reply arrives, the click flags keep the values set
     * from the intent extras.
     */
    private void initData() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The user id goes in a body parameter named id here, while the WEIXIN requests send it as
        // userId.
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());

        ProDialog.setMessage("");
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/userInfo/queryBinding", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                ProDialog.dismiss();
                try {
                    // Only resultCode 10000 counts as success; 9998 and 9999 show toasts and any
                    // other code is ignored. A reply that is not JSON, or lacks resultCode or
                    // result, throws JSONException, which is only printed; updates already made
                    // stay and the rest are skipped.
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "json=" + json);

                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        JSONObject obj = json.getJSONObject("result");
                        LogUtil.i("cyrivel", "obj=" + obj);

                        //查询手机绑定情况
                        String phone = obj.optString("boundTel");
                        // optString yields an empty string for a missing boundTel, which leaves
                        // both the phone row and the phone field unchanged.
                        if (phone != null && !phone.isEmpty()) {
                            mTxtPhone.setTextColor(Color.BLACK);
                            mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));
                            // Assigns the field rather than the local of the same name, so the
                            // click handler can pass the number on.
                            AuthenticActivity.this.phone = phone;
                        }

                        //查询微信
                        String wechat = obj.optString("ifBoundWeixin");
                        if (wechat != null && !wechat.isEmpty()) {
                            // Only the string 1 marks WEIXIN as bound. Any other value leaves the
                            // row as it is, so a server 0 does not clear a bound state that came
                            // from the intent.
                            if ("1".equals(wechat)) {
                                mTxtWechat.setTextColor(Color.BLACK);
                                mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));
                                isWechatAuth = true;
                            }
                        }

                        //查询身份绑定情况
                        String identityCard = obj.optString("ifBoundIdentityCar");
                        if (identityCard != null && !identityCard.isEmpty()) {
                            // A value of 1 also stores identityCardNo, and 3 clears both flags;
                            // other values change nothing. Example: intent identity_status 2
                            // followed by server value 1 leaves isIdentityAuth and
                            // isIdentityAuthVerifing both true, and the click handler tests
                            // isIdentityAuth first, so it opens the status screen.
                            if ("1".equals(identityCard)) {
                                mTxtIdentify.setTextColor(Color.BLACK);
                                mTxtIdentify.setText(getResources().getString(R.string.authentic_status_authentic));
                                mIdentityNo = obj.optString("identityCardNo");
                                isIdentityAuth = true;
                            }
                            //审核中
                            if ("2".equals(identityCard)) {
                                mTxtIdentify.setTextColor(Color.BLACK);
                                mTxtIdentify.setText(getResources().getString(R.string.authentic_status_verify));
                                isIdentityAuthVerifing = true;
                            }
                            //被驳回
                            if ("3".equals(identityCard)) {
                                mTxtIdentify.setTextColor(Color.BLACK);
                                mTxtIdentify.setText(getResources().getString(R.string.authentic_status_rejected));
                                isIdentityAuth = false;
                                isIdentityAuthVerifing = false;
                            }
                        }
                        //查询职业绑定情况
                        String ifBoundVocational = obj.optString("ifBoundVocational");

                        if (ifBoundVocational != null && !ifBoundVocational.isEmpty()) {
                            // No flag is kept for employment, because the employment row opens
                            // ProfessionApprove whatever its status.
                            if ("1".equals(ifBoundVocational)) {
                                mTxtEmployment.setTextColor(Color.BLACK);
                                mTxtEmployment.setText(getResources().getString(R.string.authentic_status_authentic));
                            }
                        }

                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("params error!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("server error!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                ProDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The labels keep whatever the intent extras set.
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                ProDialog.cancel();
                LogUtil.i("cyrivel", "arg1=" + arg1);
                LogUtil.i("cyrivel", "arg0=" + arg0);
                ProDialog.dismiss();
            }

        });


    }


    /**
     * Reacts to the result code only, whatever request started the child. The identity branch
     * clears both the under-review flag and isIdentityAuth.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**接收解绑认证信息，改变身份认证显示状态**/
        if (resultCode == RESULT_UNBIND_IDENTITY) {
            mTxtIdentify.setTextColor(Color.RED);
            // With both flags now false, the next tap on this row goes to IdentityUploadActivity.
            mTxtIdentify.setText(getResources().getString(R.string.authentic_status_unauthentic));
            isIdentityAuthVerifing = false;
            isIdentityAuth = false;
        }
        /**接收解绑手机信息，改变手机绑定显示状态**/
        if (resultCode == RESULT_UNBIND_PHONE) {
            mTxtPhone.setTextColor(Color.RED);
            mTxtPhone.setText(getResources().getString(R.string.authentic_status_unauthentic));
            // Android calls onResume right after this callback, and onResume reloads phone and the
            // label from UserConfig. If UserConfig still holds a number, the row turns black
            // again.
            phone = null;
        }
    }

    /**
     * 初始化监听器
     */
    private void initEvent() {
        // One listener is created and shared by all four rows, and it dispatches on the view id.
        if (null == mGlobleListener) {
            mGlobleListener = new ViewClickListener();
        }
        mViewPhone.setOnClickListener(mGlobleListener);
        mViewWechat.setOnClickListener(mGlobleListener);
        mViewIdentify.setOnClickListener(mGlobleListener);
        id_layout_authentic_employment.setOnClickListener(mGlobleListener);

    }

    /**
     * 解除微信授权
     */
    private void unauthentic(SHARE_MEDIA media) {
        // The server delete starts only from onComplete. On error or cancel nothing happens and
        // the row stays bound.
        UMShareAPI.get(this).deleteOauth(AuthenticActivity.this, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA play_Form, int action, Map<String, String> data) {
                dounauth();
            }

            @Override
            public void onError(SHARE_MEDIA play_Form, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA play_Form, int action) {

            }
        });
    }

    /**
     * Server side of WEIXIN unbinding. Only code 10000 turns the row red, clears isWechatAuth and
     * shows the success toast, so a later tap starts authorization again.
     */
    private void dounauth() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());

        ProDialog.setMessage("");
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/boundAccount/deleteBoundAccountWeixin", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                ProDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "json=" + json);

                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        mTxtWechat.setTextColor(Color.RED);
                        mTxtWechat.setText(getResources().getString(R.string.bind_status_unauthentic));
                        isWechatAuth = false;
                        Utils.getInstance().showTextToast(getResources().getString(R.string.unbind_success));
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("params error!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("server error!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                ProDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                ProDialog.dismiss();
            }

        });

    }

    /**
     * 微信认证
     */
    private void authentic(final SHARE_MEDIA platform) {
        LogUtil.i("auth", "method authentic!");
        // Errors and cancellation are dropped without feedback, so the row keeps its current
        // state.
        UMShareAPI.get(this).doOauthVerify(AuthenticActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA play_Form, int action, Map<String, String> data) {
                LogUtil.i("auth", "method authentic->doOauthVerify complete!");
                // WEIXIN identifies the account by unionid; other platforms use uid. Without an
                // identity, a failure toast is shown and the flow stops.
                String uid = data.get("uid");
                if (play_Form == SHARE_MEDIA.WEIXIN) {
                    uid = data.get("unionid");
                }
                if (!TextUtils.isEmpty(uid)) {
                    String access_token = data.get("access_token");
                    // Passes the platform argument rather than play_Form, so getUserInfo queries
                    // the platform this method was called with.
                    getUserInfo(uid, platform, access_token);
                } else {
                    Toast.makeText(getApplicationContext(), "授权失败...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA play_Form, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA play_Form, int action) {

            }
        });
    }

    //QQ, Sina, WeiXin
    private void getUserInfo(final String uid, final SHARE_MEDIA platform, final String access_token) {
        LogUtil.i("auth", "method getUserInfo!");
        // Maps the profile to a nickname, an avatar URL and an M or F sex for each platform, then
        // hands them to doAuth. A null data map ends the flow without feedback.
        UMShareAPI.get(this).getPlatformInfo(AuthenticActivity.this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA play_Form, int action, Map<String, String> data) {
                LogUtil.i("auth", "method authentic->getPlatformInfo complete!");
                if (null != data) {
                    LogUtil.i("cyrivel", "info=" + data.toString());
                    // 获取uid
                    // 获取名字
                    // 获取性别
                    // 获取头像
                    String identity = uid;
                    // Each value starts empty and is appended to only when its key exists, so a
                    // missing field is sent as an empty string.
                    String nickName = "";
                    String headIcon = "";
                    String sex = "";
                    // Platforms are compared by their string names. For a platform other than QQ,
                    // WEIXIN or SINA, identity is still uid and the other three values stay empty.
                    if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) {
                        if (data.containsKey("screen_name")) {
                            nickName += data.get("screen_name");
                        }
                        String gender = "";
                        if (data.containsKey("gender")) {
                            gender += data.get("gender");
                        }
                        // Only the exact value 男 maps to M. Anything else, including a missing
                        // gender, becomes F.
                        if ("男".equals(gender)) {
                            gender = "M";
                        } else {
                            gender = "F";
                        }
                        sex = gender;
                        if (data.containsKey("profile_image_url")) {
                            headIcon += data.get("profile_image_url");
                        }
                        identity = uid;
                    } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) {
                        if (data.containsKey("nickname")) {
                            nickName += data.get("nickname");
                        }
                        String gender = "";
                        if (data.containsKey("sex")) {
                            gender += data.get("sex");
                        }
                        // Only the string 1 gives M, so 0, 2 or a missing key all give F.
                        if ("1".equals(gender)) {
                            gender = "M";
                        } else {
                            gender = "F";
                        }
                        sex = gender;
                        if (data.containsKey("headimgurl")) {
                            headIcon += data.get("headimgurl");
                        }
                        identity = uid;
                    } else if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) {
                        if (data.containsKey("screen_name")) {
                            nickName += data.get("screen_name");
                        }
                        String gender = "";
                        if (data.containsKey("gender")) {
                            gender += data.get("gender");
                        }
                        // Same rule as WEIXIN: 1 gives M, anything else F.
                        if ("1".equals(gender)) {
                            gender = "M";
                        } else {
                            gender = "F";
                        }
                        sex = gender;
                        if (data.containsKey("profile_image_url")) {
                            headIcon += data.get("profile_image_url");
                        }
                        identity = uid;
                    }
                    // The identity is the uid or unionid that authentic extracted.
                    doAuth(identity, nickName, headIcon, access_token, sex);
                }
            }

            @Override
            public void onError(SHARE_MEDIA play_Form, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA play_Form, int action) {

            }
        });

    }

    /**
     * 实现绑定服务器接口
     *
     * @param identity    QQ, wechat, sina登录之后的ID
     * @param nickName    昵称
     * @param headIcon    头像
     * @param accessToken 访问令牌
     * @param sex         性别
     */
    private void doAuth(String identity, String nickName, String headIcon, String accessToken, String sex) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("nickName", nickName);
        params.addBodyParameter("heacIcon", headIcon);
        params.addBodyParameter("sex", sex);
        params.addBodyParameter("identity", identity);


        ProDialog.setMessage("");
        // sex is always M or F, while the other profile fields may be empty strings.
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/boundAccount/insertBoundAccountWeixin", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                ProDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    LogUtil.i("cyrivel", "json=" + json);

                    String resultCode = json.getString("resultCode");
                    // Only 10000 marks WEIXIN as bound. Any other code leaves isWechatAuth false,
                    // so a later tap retries authorization.
                    if ("10000".equals(resultCode)) {
                        mTxtWechat.setTextColor(Color.BLACK);
                        mTxtWechat.setText(getResources().getString(R.string.bind_status_authentic));
                        isWechatAuth = true;
                    } else if ("9998".equals(resultCode)) {
                        Utils.getInstance().showTextToast("params error!");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast("server error!");
                    } else if ("1".equals(resultCode)) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                ProDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                ProDialog.cancel();
                LogUtil.i("cyrivel", "arg1=" + arg1);
                LogUtil.i("cyrivel", "arg0=" + arg0);
                ProDialog.dismiss();
            }

        });

    }

    /**
     * View.OnClickListener
     */
    protected class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_layout_authentic_phone:
                    Intent intent = new Intent(AuthenticActivity.this, BindPhoneStatusActivity.class);
                    //如果为null就传递一个空字符串过去
                    intent.putExtra("bindphone", phone == null ? "" : phone);
                    AuthenticActivity.this.startActivityForResult(intent, REQUEST_UNBIND_PHONE);
                    break;
                case R.id.id_layout_authentic_wechat:
                    // When bound, asks for confirmation before unbinding; otherwise starts WEIXIN
                    // authorization.
                    if (isWechatAuth) {
                        builder2.create().show();
                    } else {
                        authentic(SHARE_MEDIA.WEIXIN);
                    }
                    break;

                case R.id.id_layout_authentic_identify:
                    // isIdentityAuth is checked before the under-review flag, so a verified state
                    // always opens the status screen. mIdentityNo is still null there if
                    // verification came only from the intent extra.
                    if (isIdentityAuth) {
                        Intent authentic = new Intent(AuthenticActivity.this, IdentityStatusActivity.class);
                        authentic.putExtra("IdentityNo", mIdentityNo);
                        AuthenticActivity.this.startActivityForResult(authentic, REQUEST_UNBIND_IDENTITY);
                    } else {
                        if (isIdentityAuthVerifing) {
                            Utils.getInstance().showTextToast("正在审核请稍后查看!");
                        } else {
                            Intent authentic = new Intent(AuthenticActivity.this, IdentityUploadActivity.class);
                            AuthenticActivity.this.startActivity(authentic);
                            // Finishing means this instance gets no result back and does not
                            // refresh the identity status.
                            AuthenticActivity.this.finish();
                        }
                    }
                    break;
                case R.id.id_layout_authentic_employment:
                    // Reuses the intent variable declared in the phone case; in Java, all cases of
                    // a switch share one scope.
                    intent = new Intent(AuthenticActivity.this, ProfessionApprove.class);
                    AuthenticActivity.this.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private DialogInterface.OnClickListener dialogButtonClickListener2 = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Dismisses right away without waiting for the asynchronous unbind. Button values
                // other than positive and negative are ignored.
                case DialogInterface.BUTTON_POSITIVE:
                    unauthentic(SHARE_MEDIA.WEIXIN);
                    dialog.dismiss();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return, so it overrides the phone intent extra. The
        // server reply in initData can still overwrite it later with a non-empty boundTel. An
        // empty value shows the red unbound text.
        phone = UserConfig.getInstance().getBandPhone();

        if (TextUtils.isEmpty(phone)) {
            mTxtPhone.setTextColor(Color.RED);
            mTxtPhone.setText(getResources().getString(R.string.bind_status_unauthentic));
        } else {
            mTxtPhone.setTextColor(Color.BLACK);
            mTxtPhone.setText(getResources().getString(R.string.bind_status_authentic));
        }
    }
}
