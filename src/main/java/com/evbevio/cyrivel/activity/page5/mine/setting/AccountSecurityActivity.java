/*
 * Shows the signed-in user's account-security settings: the bound phone number, the login method
 * and bind or unbind controls for WeChat, QQ and Weibo. Screen state is read from the UserConfig
 * singleton in onCreate and again on every onResume through updateUI, which repaints the three
 * platform rows from a comma-separated bound-status string. Tapping a platform button either runs
 * a third-party authorization through UMShareAPI, whose result feeds bind, or goes through unauth
 * to unbind. On success, both POST requests replace the stored bound-status string, save
 * UserConfig and repaint. The platform numbers 1, 2 and 3 for WeChat, QQ and Weibo are shared by
 * the status string, the login type and the request's type parameter.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.activity.welcome.user.UpdatePhoneActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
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
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 账号与安全
 */
public class AccountSecurityActivity extends BaseActivity {

    /**
     * Icons of the WeChat, QQ and Weibo rows, in that order; updateUI pairs imgView1 with
     * button_wechat, imgView2 with button_qq and imgView3 with button_weibo.
     */
    private ImageView imgView1, imgView2, imgView3;
    /**
     * The three platform buttons hold their current action in their text, which the click handlers
     * read back to choose between auth and unauth; button is the phone row's change-or-bind
     * button.
     */
    private Button button, button_wechat, button_qq, button_weibo;
    /**
     * txtView2 to txtView4 are hidden once a phone is bound, and txtView5 and txtView6 are then
     * shown, with txtView6 holding the number.
     */
    private TextView txtView2, txtView3, txtView4, txtView5, txtView6, txtViewLoginType;
    /**
     * Cached bound phone number; null or empty means none is bound, which makes the phone button
     * show the binding dialog instead of opening the change screen. It is set in initData and
     * refreshed whenever updateUI finds a phone.
     */
    private String mBindPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        // initData must run before initView, because initView reads mBindPhone to choose the phone
        // row's first layout.
        initData();
        initView();
    }

    private void initData() {
        mBindPhone = UserConfig.getInstance().getUserPhone();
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
        View layoutView = findViewById(R.id.id_layout_account_security_);
        button_wechat = (Button) findViewById(R.id.id_btn_account_security_bind_wechat);
        button_qq = (Button) findViewById(R.id.id_btn_account_security_bind_qq);
        button_weibo = (Button) findViewById(R.id.id_btn_account_security_bind_weibo);

        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.2");
                // Reads the phone from UserConfig at click time; without one, the password screen
                // is not opened and a toast asks the user to bind a phone first.
                if(TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                    Toast.makeText(AccountSecurityActivity.this, "你未绑定手机，请先绑定手机号码！", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(AccountSecurityActivity.this, UpdatePasswordActivity.class);
                    startActivity(intent);
                }
            }
        });

        setTitleText("账号与安全");
        // Same switch as at the end of updateUI: with a phone bound, the prompt texts are hidden,
        // the number is shown and the button label becomes "修改".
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
            public void onClick(final View v) {
                // A bound number opens UpdatePhoneActivity; otherwise a dialog says a bound number
                // can only be replaced, not removed, and its confirm button opens
                // NewsRegisterActivity with type "bindphone".
                if (!TextUtils.isEmpty(mBindPhone)) {
                    startActivity(new Intent(AccountSecurityActivity.this, UpdatePhoneActivity.class));
                } else {
                    final CustomDialog.Builder builder = new CustomDialog.Builder(AccountSecurityActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("所绑定的手机号码不可删除，只可替换号码。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(new Intent(AccountSecurityActivity.this, NewsRegisterActivity.class));
                            intent.putExtra("type", "bindphone");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    APIClient.reportClick("12.8.0");
                }
            }
        });
        button_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.3");
                // All three platform buttons are disabled together, so a second platform cannot
                // start while one is in progress. The auth and unbind callbacks turn them back on.
                updateButtonEnable(false);
                CharSequence text = ((Button) v).getText();
                // The label set by updateUI is the state: "绑定" means not bound and starts
                // authorization, while any other text, such as "解绑", sends an unbind request.
                if (text.equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.WEIXIN);
                } else {
                    unauth(SHARE_MEDIA.WEIXIN);
                    APIClient.reportClick("12.8.1");
                }
            }
        });
        // Same pattern as the WeChat button, with SHARE_MEDIA.QQ, which auth and unauth map to
        // platform number 2.
        button_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.4");
                updateButtonEnable(false);
                CharSequence text = ((Button) v).getText();
                if (text.equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.QQ);
                } else {
                    unauth(SHARE_MEDIA.QQ);
                    APIClient.reportClick("12.8.2");
                }
            }
        });
        // Weibo goes through SHARE_MEDIA.SINA, which auth and unauth map to platform number 3.
        button_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                APIClient.reportClick("12.5.5");
                updateButtonEnable(false);
                CharSequence text = ((Button) v).getText();
                if (text.equals("绑定")) {
                    auth(AccountSecurityActivity.this, SHARE_MEDIA.SINA);
                } else {
                    unauth(SHARE_MEDIA.SINA);
                    APIClient.reportClick("12.8.3");
                }
            }
        });
    }

    /**
     * Switches the three platform buttons together; the phone and password controls are not
     * affected.
     */
    public void updateButtonEnable(boolean enable) {
        button_wechat.setEnabled(enable);
        button_qq.setEnabled(enable);
        button_weibo.setEnabled(enable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repainting on every resume picks up UserConfig changes made while another screen was on
        // top, and the call below dismisses any loading HUD still showing.
        updateUI();
        SimpleHUD.dismiss();
    }

    /**
     * 更新Item Data
     */
    private void updateUI() {
        // 根据登录方式来解析
        UserConfig userConfig = UserConfig.getInstance();
        // A login type that fails to parse leaves 0, which matches no case in the switch below, so
        // the login-type label keeps its previous text.
        int loginTypeInt = 0;
        try {
            loginTypeInt = Integer.parseInt(userConfig.getLoginType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String typeString = userConfig.getBandThirdStatus();

        // All three rows are first reset to the unbound look (blue border and text, label "绑定"),
        // so a platform missing from the status string shows as bindable even if it was shown as
        // bound before.
        updateItemUI(imgView1, button_wechat, R.drawable.weixin02, R.drawable.corner_stroke_4d7bff_4dp, Color.rgb(0x4d, 0x7b, 0xff), "绑定");
        updateItemUI(imgView2, button_qq, R.drawable.qq02, R.drawable.corner_stroke_4d7bff_4dp, Color.rgb(0x4d, 0x7b, 0xff), "绑定");
        updateItemUI(imgView3, button_weibo, R.drawable.xinlang02, R.drawable.corner_stroke_4d7bff_4dp, Color.rgb(0x4d, 0x7b, 0xff), "绑定");

        // The status string lists bound platform numbers separated by commas; for example "1,3"
        // marks WeChat and Weibo as bound (grey border, label "解绑") and leaves QQ unbound. Unknown
        // entries are ignored, and an empty string splits into one empty entry that matches
        // nothing.
        String[] array = typeString.split(",");
        for (int i = 0; i < array.length; ++i) {
            if (array[i].equals("1")) {
                updateItemUI(imgView1, button_wechat, R.drawable.weixin02, R.drawable.corner_stroke_e5e5ea_4dp, Color.rgb(0xe5, 0xe5, 0xea), "解绑");
            } else if (array[i].equals("2")) {
                updateItemUI(imgView2, button_qq, R.drawable.qq02, R.drawable.corner_stroke_e5e5ea_4dp, Color.rgb(0xe5, 0xe5, 0xea), "解绑");
            } else if (array[i].equals("3")) {
                updateItemUI(imgView3, button_weibo, R.drawable.xinlang02, R.drawable.corner_stroke_e5e5ea_4dp, Color.rgb(0xe5, 0xe5, 0xea), "解绑");
            }
        }

        // Types 1 to 3 use the same platform numbers as the status string, and 4 is a phone login.
        switch (loginTypeInt) {
            case 1:
                txtViewLoginType.setText("微信账号");
                break; // 微信
            case 2:
                txtViewLoginType.setText("QQ账号");
                break; // QQ
            case 3:
                txtViewLoginType.setText("微博账号");
                break; // 微博
            case 4:
                txtViewLoginType.setText("手机账号");
                break; // 手机
            default:
                break;
        }

        // Unlike initView, this also refreshes mBindPhone, so the phone button's click handler
        // sees a number bound after the screen was created.
        if (!TextUtils.isEmpty(userConfig.getUserPhone())) {
            mBindPhone = userConfig.getUserPhone();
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
     * 更新每个Item的UI
     */
    private void updateItemUI(ImageView imgView, Button button, int imgViewImageRes, int buttonBackgroundRes, int color, String buttonText) {
        // Applies one row's look; the text set here is what the platform click handlers compare
        // against "绑定".
        button.setText(buttonText);
        button.setBackgroundResource(buttonBackgroundRes);
        button.setTextColor(color);
        imgView.setImageResource(imgViewImageRes);
    }

    /**
     * 绑定帐号
     */
    private void bind(final int type,String thirdIdentity, final String typeString, String unionid) {
        // Errors from showing the loading HUD are caught and printed, so the bind request is still
        // sent.
        try {
            SimpleHUD.showLoadingMessage(AccountSecurityActivity.this, "正在授权，请稍候...", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Sends the user id, the platform number 1 to 3 and the identity taken from auth; unionid
        // is added only when the platform returned a non-empty one.
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("thirdIdentity", thirdIdentity);
        if(!TextUtils.isEmpty(unionid)) {
            params.addBodyParameter("unionid", unionid);
        }
        LogUtil.url("https://api.tripapp.example/service/app/v2/userAccount/bindThirdAccount", params);
        // The callbacks only dismiss the HUD here, because auth's onComplete has already
        // re-enabled the platform buttons. A network failure shows a toast and leaves the stored
        // status untouched.
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/service/app/v2/userAccount/bindThirdAccount", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    LogUtil.i("AccountSecurityActivity", "json=" + jsonObject);
                    String resultCode = jsonObject.getString("resultCode");
                    // On code 10000, the server's result field, or an empty string if it is
                    // absent, replaces the stored status string, is saved and drives updateUI; an
                    // empty result therefore shows all three platforms as unbound.
                    if ("10000".equals(resultCode)) { // 成功
                        String bandThirdStatus = "";
                        if (jsonObject.has("result")) {
                            bandThirdStatus = jsonObject.getString("result");
                        }
                        UserConfig.getInstance().setBandThirdStatus(bandThirdStatus);
                        UserConfig.getInstance().save(getApplicationContext());
                        updateUI();

                    } else if ("20011".equals(resultCode)) {
                        // Codes 20011, 20012 and 20013 show toasts, the first two naming the
                        // platform label passed as typeString; any other code, or a body that
                        // fails to parse, changes nothing.
                        Utils.getInstance().showTextToast("该" + typeString + "帐号已绑定");
                    } else if ("20012".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该" + typeString + "账号已经被使用");
                    } else if ("20013".equals(resultCode)) {
                        Utils.getInstance().showTextToast("必须保留一个账号");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 解绑
     */
    private void unbind(final int type) {
        SimpleHUD.showLoadingMessage(AccountSecurityActivity.this, "正在授权，请稍候...", false);
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        // Only the user id and platform number are sent; no third-party identity is needed to
        // unbind.
        params.addBodyParameter("type", "" + type);
        LogUtil.url("https://api.tripapp.example/service/app/v2/userAccount/unBindThirdAccount", params);
        // Both callbacks re-enable the platform buttons, because this path starts straight from
        // the click handler and no authorization callback runs to do it.
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/service/app/v2/userAccount/unBindThirdAccount", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                updateButtonEnable(true);
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                updateButtonEnable(true);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    LogUtil.i("AccountSecurityActivity", "json=" + jsonObject);
                    String resultCode = jsonObject.getString("resultCode");
                    // Success is handled as in bind: the returned status string replaces the
                    // stored one, is saved and repaints the rows.
                    if ("10000".equals(resultCode)) { // 成功
                        String bandThirdStatus = "";
                        if (jsonObject.has("result")) {
                            bandThirdStatus = jsonObject.getString("result");
                        }
                        UserConfig.getInstance().setBandThirdStatus(bandThirdStatus);
                        UserConfig.getInstance().save(getApplicationContext());
                        updateUI();

                    } else if ("20011".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该帐号已绑定");
                    } else if ("20012".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该账号已经被使用");
                    } else if ("20014".equals(resultCode)) {
                        Utils.getInstance().showTextToast("该账号已经被解绑");
                    } else if("20013".equals(resultCode)) {
                        // Code 20013 shows no toast. When no phone is bound, a dialog offers phone
                        // binding through NewsRegisterActivity with type "bindphone"; when a phone
                        // is bound, nothing is shown.
                        if(TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                            final CustomDialog.Builder builder = new CustomDialog.Builder(AccountSecurityActivity.this);
                            builder.setTitle("提示");
                            builder.setMessage("你尚未绑定手机号喔，绑定之后即可使用手机号登录。");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(AccountSecurityActivity.this, NewsRegisterActivity.class);
                                    intent.putExtra("type", "bindphone");
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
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


    /**
     * 授权
     */
    private void auth(final Context context, final SHARE_MEDIA platform) {
        // getPlatformInfo runs the platform's authorization and returns user info in a map; the
        // complete, error and cancel callbacks each re-enable the platform buttons, while onStart
        // does nothing.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                updateButtonEnable(true);

                // A missing unionid gives null, which bind then leaves out of the request.
                String unionid = map.get("unionid");

                // The identity sent is the map's uid for QQ and Weibo and its openid for WeChat;
                // platforms are matched by comparing their toString values.
                if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) { // QQ
                    String accessToken = map.get("uid");
                    bind(2, accessToken, "QQ", unionid);
                } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) { // 微信
                    String accessToken = map.get("openid");
                    bind(1, accessToken, "微信", unionid);
                } else if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) { // 新浪
                    String accessToken = map.get("uid");
                    bind(3, accessToken, "新浪", unionid);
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
     * 解绑
     */
    private void unauth(final SHARE_MEDIA platform) {
        // Maps the platform to the same numbers auth uses: WeChat 1, QQ 2, Weibo 3.
        if (SHARE_MEDIA.QQ.toString().equals(platform.toString())) { // QQ
            unbind(2);
        } else if (SHARE_MEDIA.WEIXIN.toString().equals(platform.toString())) { // 微信
            unbind(1);

        } else if (SHARE_MEDIA.SINA.toString().equals(platform.toString())) { // 新浪
            unbind(3);
        }
    }

}
