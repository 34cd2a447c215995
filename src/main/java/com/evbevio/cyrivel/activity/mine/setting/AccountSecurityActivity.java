/*
 * Shows and changes how the signed-in user's account is linked: one bound phone number and
 * bindings to three third-party platforms. initData reads the stored phone before initView wires
 * the listeners, and onResume calls updateUI, which redraws the phone row, the login-type label
 * and each platform button from the UserConfig singleton. A platform tap disables all three
 * buttons. It then either authorizes through the Umeng SDK and posts the returned identity via
 * bind, or posts an unbind request. A success response stores the server's new comma-separated
 * binding list and redraws through updateUI. Both requests and the stored list use code 1 for
 * WeChat, 2 for QQ and 3 for Sina Weibo.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.UpdatePhoneActivity;
import com.evbevio.cyrivel.activity.regist.NewsRegisterActivity;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号与安全
 *
 */
public class AccountSecurityActivity extends BaseActivity {

    /**
     * Once a phone is bound, txtView2 to txtView4 are hidden and txtView5 and txtView6 are shown,
     * with txtView6 holding the number. imgView1 to imgView3 are the WeChat, QQ and Weibo icons,
     * in the same order as their buttons.
     */
    private TextView txtView2, txtView3, txtView4, txtView5, txtView6, txtViewLoginType;
    private ImageView imgView1, imgView2, imgView3;

    /**
     * button acts on the phone binding. The other three toggle a platform binding, and their label
     * ("绑定" or "解除") is the only state the click handlers read to choose between bind and unbind.
     */
    private Button button, button_wechat, button_qq, button_weibo;


    /**
     * A null or empty value means no phone is bound, and it decides what the phone button does.
     * updateUI refreshes it only when the stored phone is non-empty, so once it is set it is never
     * cleared here.
     */
    private String mBindPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // initData must run first because initView reads mBindPhone to pick the phone row's layout
        // and button label.
        initData();
        initView();
    }

    private void initData() {
        UserConfig user = UserConfig.getInstance(getApplicationContext());
        mBindPhone = user.getUserPhone();
    }

    private void initView() {

        txtView2 = (TextView) findViewById(R.id.id_txt_account_security_2);
        txtView3 = (TextView) findViewById(R.id.id_txt_account_security_3);
        txtView4 = (TextView) findViewById(R.id.id_txt_account_security_4);
        txtView5 = (TextView) findViewById(R.id.id_txt_account_security_5);
        txtView6 = (TextView) findViewById(R.id.id_txt_account_security_6);

        imgView1 = (ImageView) findViewById(R.id.id_img_account_security_wechat);
        imgView2 = (ImageView) findViewById(R.id.id_img_account_security_QQ);
        imgView3 = (ImageView) findViewById(R.id.id_img_account_security_weibo);

        txtViewLoginType = (TextView) findViewById(R.id.id_txt_account_security_login_type);
        button = (Button) findViewById(R.id.id_btn_account_security_bind);
        View layoutModifyPwd = findViewById(R.id.id_layout_account_security_);
        button_wechat = (Button) findViewById(R.id.id_btn_account_security_bind_wechat);
        button_qq = (Button) findViewById(R.id.id_btn_account_security_bind_qq);
        button_weibo = (Button) findViewById(R.id.id_btn_account_security_bind_weibo);

        layoutModifyPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads UserConfig fresh instead of mBindPhone, so a phone bound on another screen
                // is counted at tap time.
                if (TextUtils.isEmpty(UserConfig.getInstance(AccountSecurityActivity.this).getUserPhone())) {
                    Toast.makeText(AccountSecurityActivity.this, "你未绑定手机，请先绑定手机号码！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(AccountSecurityActivity.this, UpdatePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        setTitleText("账号与安全");

        // Same view switch as in updateUI. With no phone, the layout's own default visibility and
        // label stay in place.
        if (!TextUtils.isEmpty(mBindPhone)) {
            txtView2.setVisibility(View.GONE);
            txtView3.setVisibility(View.GONE);
            txtView4.setVisibility(View.GONE);
            txtView5.setVisibility(View.VISIBLE);
            txtView6.setVisibility(View.VISIBLE);
            txtView6.setText(mBindPhone);
            button.setText("修改");
        }


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a phone bound, the button opens the replace-number screen. Without one, a
                // dialog says the number can be replaced but not removed, and its confirm opens
                // the registration screen with type "bindphone".
                if (!TextUtils.isEmpty(mBindPhone)) {
                    startActivity(new Intent(AccountSecurityActivity.this, UpdatePhoneActivity.class));
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AccountSecurityActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("所绑定的手机号码不可删除，只可替换号码。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(new Intent(AccountSecurityActivity.this, NewsRegisterActivity.class));
                            intent.putExtra("type", "bindphone");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        });

        button_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling all three buttons keeps a second tap from starting a parallel request.
                // They are re-enabled by the auth callbacks on the bind path and by the unbind
                // request's callbacks.
                updateButtonEnable(false);
                // "绑定" means the platform is currently unbound, because updateUI resets every
                // button to that text and changes it only for platforms in the stored binding
                // list.
                if (((Button) view).getText().equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.WEIXIN);
                } else {
                    unauth(SHARE_MEDIA.WEIXIN);
                }
            }
        });

        button_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateButtonEnable(false);
                if (((Button) view).getText().equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.QQ);
                } else {
                    unauth(SHARE_MEDIA.QQ);
                }
            }
        });

        button_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateButtonEnable(false);
                if (((Button) view).getText().equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.SINA);
                } else {
                    unauth(SHARE_MEDIA.SINA);
                }

            }
        });

    }

    public void updateButtonEnable(boolean enabled) {
        button_wechat.setEnabled(enabled);
        button_qq.setEnabled(enabled);
        button_weibo.setEnabled(enabled);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume makes changes made on the phone screens show on return.
        // Dismissing the HUD closes any loading message still shown.
        updateUI();
        SimpleHUD.dismiss();
    }

    private void updateUI() {
        UserConfig user = UserConfig.getInstance(getApplicationContext());
        // logintype stays 0 when the stored value is missing or not numeric. 0 matches no case
        // below, so the label keeps whatever text it already had.
        int logintype = 0;
        try {
            logintype = Integer.parseInt(user.getLoginType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String thirdLoginStatus = user.getBandThirdStatus();
        //根据帐号绑定情况来显示第三方帐号按钮
        button_wechat.setText("绑定");
        imgView1.setImageResource(R.drawable.weixin02);
        button_qq.setText("绑定");
        imgView2.setImageResource(R.drawable.qq02);
        button_weibo.setText("绑定");
        imgView3.setImageResource(R.drawable.xinlang02);
        // For example, "1,3" marks WeChat and Weibo as bound ("解除" with colored icons) and leaves
        // QQ unbound. Unknown tokens are ignored, and an empty string splits to one empty token,
        // which leaves all three unbound.
        String[] tmp = thirdLoginStatus.split(",");
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i].equals("1")) {
                button_wechat.setText("解除");
                imgView1.setImageResource(R.drawable.weixin01);
            } else if (tmp[i].equals("2")) {
                button_qq.setText("解除");
                imgView2.setImageResource(R.drawable.qq01);
            } else if (tmp[i].equals("3")) {
                button_weibo.setText("解除");
                imgView3.setImageResource(R.drawable.xinlang01);
            }
        }

        switch (logintype) {
            case 2:
                txtViewLoginType.setText("QQ账号");

                break;
            case 1:
                txtViewLoginType.setText("微信账号");

                break;
            case 3:
                txtViewLoginType.setText("微博账号");

                break;
            case 4:
                txtViewLoginType.setText("手机账号");
                break;
        }

        // An empty stored phone leaves mBindPhone and the phone row as they were.
        if (!TextUtils.isEmpty(user.getUserPhone())) {
            mBindPhone = user.getUserPhone();
            if (!TextUtils.isEmpty(mBindPhone)) {
                txtView2.setVisibility(View.GONE);
                txtView3.setVisibility(View.GONE);
                txtView4.setVisibility(View.GONE);
                txtView5.setVisibility(View.VISIBLE);
                txtView6.setVisibility(View.VISIBLE);
                txtView6.setText(mBindPhone);
                button.setText("修改");
            }
        }

    }


    /**
     * type is the platform code and thirdIdentity is the platform's user id. platform is only the
     * display name used in the toasts. unionid is sent only when non-empty. An exception while
     * showing the loading HUD is printed and does not stop the request.
     */
    private void bind(int type, String thirdIdentity, final String platform, String unionid) {
        try {
            SimpleHUD.showLoadingMessage(AccountSecurityActivity.this, "正在授权，请稍候...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The body carries the app user id, the platform code and the identity.
        params.addBodyParameter("id", UserConfig.getInstance(getApplicationContext()).getUserId());
        params.addBodyParameter("type", "" + type);
        String url = "https://api.service.example/cyrivel/app/v2/userAccount/bindThirdAccount";

        params.addBodyParameter("thirdIdentity", thirdIdentity);
        if (!TextUtils.isEmpty(unionid)) {
            params.addBodyParameter("unionid", unionid);
        }

        LogUtil.url(url, params);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String param) {
                SimpleHUD.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("devlog", "json=" + json);
                    String resultCode = json.getString("resultCode");
                    // Code 10000 means success, and "result" holds the new binding list. If it is
                    // absent the list becomes "", which updateUI draws as all unbound. Codes
                    // 20011, 20012 and 20013 only show a toast, any other code does nothing, and a
                    // malformed body is just printed.
                    if ("10000".equals(resultCode)) {//绑定成功
                        String s = "";
                        if (json.has("result")) {
                            s = json.getString("result");
                        }
                        // The list is saved before updateUI because updateUI reads it back from
                        // UserConfig rather than from the response.
                        UserConfig.getInstance(getApplicationContext()).setBandThirdStatus(s);
                        UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
                        updateUI();
                    } else if ("20011".equals(resultCode)) {//该帐号已绑定
                        Utils.getInstance().showTextToast("该" + platform + "帐号已绑定");
                    } else if ("20012".equals(resultCode)) {//该账号已经被使用
                        Utils.getInstance().showTextToast("该" + platform + "账号已经被使用");
                    } else if ("20013".equals(resultCode)) {//必须保留一个账号
                        Utils.getInstance().showTextToast("必须保留一个账号");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends only the user id and platform code. Unlike bind, it re-enables the platform buttons in
     * both callbacks, since the buttons stay disabled until this request returns.
     */
    private void unbind(int type) {
        SimpleHUD.showLoadingMessage(AccountSecurityActivity.this, "正在授权，请稍候...", false);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance(getApplicationContext()).getUserId());
        params.addBodyParameter("type", "" + type);
        String url = "https://api.service.example/cyrivel/app/v2/userAccount/unBindThirdAccount";
        LogUtil.url(url, params);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException exception, String s) {
                SimpleHUD.dismiss();
                updateButtonEnable(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String param) {
                SimpleHUD.dismiss();
                updateButtonEnable(true);
                try {
                    JSONObject json = new JSONObject(stringResponseInfo.result);
                    LogUtil.i("devlog", "json=" + json);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {//解除绑定成功
                        String s = "";
                        if (json.has("result")) {
                            s = json.getString("result");
                        }
                        UserConfig.getInstance(getApplicationContext()).setBandThirdStatus(s);
                        UserConfig.getInstance(getApplicationContext()).save(getApplicationContext());
                        updateUI();
                    } else if ("20011".equals(resultCode)) {//该帐号已绑定
                        Utils.getInstance().showTextToast("该帐号已绑定");
                    } else if ("20012".equals(resultCode)) {//该账号已经被使用
                        Utils.getInstance().showTextToast("该账号已经被使用");
                    } else if ("20014".equals(resultCode)) {//该账号已经被解绑
                        Utils.getInstance().showTextToast("该账号已经被解绑");
                    } else if ("20013".equals(resultCode)) {//必须保留一个账号
                        if (TextUtils.isEmpty(UserConfig.getInstance(getApplicationContext()).getUserPhone())) {

                            CustomDialog.Builder builder = new CustomDialog.Builder(AccountSecurityActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("你尚未绑定手机号喔，绑定之后即可使用手机号登录。");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(AccountSecurityActivity.this, NewsRegisterActivity.class);
                                    intent.putExtra("type", "bindphone");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void auth(Context context, final SHARE_MEDIA platform) {
        // getPlatformInfo runs the platform's own authorization, and onComplete receives that
        // platform's user fields as a string map.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The buttons are re-enabled as soon as authorization ends, so they stay active
                // while the bind request is in flight.
                updateButtonEnable(true);
                String uid = map.get("uid");
                String unionid = map.get("unionid");
                // Platforms are compared by their toString values. WeChat sends "openid" as the
                // identity while QQ and Weibo send "uid", and unionid is passed for all three,
                // with bind dropping it when it is absent or empty.
                if(SHARE_MEDIA.QQ.toString().equals(platform.toString())){
                    bind(2, uid, "QQ", unionid);
                }else if(SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())){
                    uid = map.get("openid");
                    bind(1, uid, "微信", unionid);
                }else if(SHARE_MEDIA.SINA.toString().equals(platform.toString())){
                    bind(3, uid, "新浪", unionid);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                updateButtonEnable(true);
                Utils.getInstance().showTextToast("绑定失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                updateButtonEnable(true);
            }
        });
    }

    /**
     * Maps the platform to its code and sends the unbind request without calling the Umeng SDK.
     */
    private void unauth(SHARE_MEDIA platform) {
        if(SHARE_MEDIA.QQ.toString().equals(platform.toString())){
            unbind(2);
        }else if(SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())){
            unbind(1);
        }else if(SHARE_MEDIA.SINA.toString().equals(platform.toString())){
            unbind(3);
        }
    }

}
