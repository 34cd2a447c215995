/*
 * Shows a safety index page in a WebView and lets that page start identity, career, celebrity and
 * zmxy checks through a JavaScript bridge named android. initData loads the three bound-status
 * strings from UserConfig and the stored score from per-user preferences. The bridge's toPage call
 * reads those fields to pick a screen, which is started for a result. When any of the four request
 * codes comes back, the activity refetches user info (and for zmxy the score) and calls the page's
 * reload function. The server callbacks write the new values back into the same fields, UserConfig
 * and preferences.
 */
package com.evbevio.cyrivel.activity.page1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationEntranceActivity;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentificationSuccessActivity;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.SPUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.TTWebChromeClient;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全指数
 */
@SuppressLint("ResourceAsColor")
public class SecurityValueActivity extends BaseActivity implements Handler.Callback {

    /**
     * Codes 1 to 3 take the same path in onActivityResult; code 4 also refetches the score.
     */
    private static final int REQUEST_CODE_IDENTITY = 1;
    private static final int REQUEST_CODE_CAREER = 2;
    private static final int REQUEST_CODE_CELEBRITY = 3;
    private static final int REQUEST_CODE_ZMXY = 4;
    /**
     * actionStart puts this extra on the intent; without it mUserId is null and both queries send
     * a null userId.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.EXTRA_USER_ID";
    private Handler mHandler = new Handler(this);
    /**
     * These three strings are compared with "1" in the JsObject methods; after a server refresh an
     * empty value is stored as "0".
     */
    private String ifBoundIdentityCar, ifBoundVocational, ifBoundCelebrity;
    private WebView mWebView;
    private String mUrl;
    private String mUserId;
    private SharedPreferences mPreferences;
    /**
     * Read from preferences with a default of 0; zhiMaAuth opens the success page only when it is
     * above 0.
     */
    private int mZhiMaScores;


    /**
     * This is the entry point that carries the user id into the activity.
     */
    public static void actionStart(Context context, String userId) {
        Intent intent = new Intent(context, SecurityValueActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_level_authentic);
        // initData runs before initView, because initView loads the page whose bridge calls read
        // the fields initData fills.
        initData();
        initView();
        setListeners();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
        ifBoundIdentityCar = UserConfig.getInstance().getBandIdentityStatus();
        ifBoundVocational = UserConfig.getInstance().getIfBoundVocational();
        ifBoundCelebrity = UserConfig.getInstance().getBandCelebrityStatus();
        // The preferences file name comes from SPUtils with the user id, so a stored score belongs
        // to one user.
        mPreferences = getSharedPreferences(SPUtils.getSpFileNameWithUserId(), MODE_PRIVATE);
        mZhiMaScores = mPreferences.getInt("SP_KEY_ZHI_MA_SCORES", 0);
    }

    private void initView() {
        TextView txTitle = (TextView) findView(R.id.tv_title);
        txTitle.setText(R.string.tip_about_with_safe_data);

        View moreBt = findViewById(R.id.ib_level_more);
        moreBt.setVisibility(View.INVISIBLE);

        mWebView = (WebView) findViewById(R.id.wv_level);
        mWebView.setWebChromeClient(new TTWebChromeClient(mWebView));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The error view is hidden on finish only while the network is up, and shown on
                // error only while it is down, so a page error with a live connection shows no
                // overlay.
                if (!CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.hideError();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    mGenericStatusLayout.showError();
                }
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The new user agent is built from the WebView's default string.
        webSettings.setUserAgentString(Utils.getInstance().getUserAgentString(this, webSettings.getUserAgentString()));

        //自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        //适配屏幕加载h5页面
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only exact matches take a branch here; a density not listed, for example 480, falls to
        // the last else and gets MEDIUM.
        if (dm.densityDpi == 240) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dm.densityDpi == 160) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (dm.densityDpi == 120) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dm.densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);  //自适应屏幕大小

        // Registering the bridge before loadUrl means the first page load can already reach it
        // under the name android.
        mWebView.addJavascriptInterface(new JsObject(), "android");
        mUrl = "https://h5.travel-app.example/v2/https/safe/dist/index.html";
        mWebView.loadUrl(mUrl);
        mGenericStatusLayout.attachTo(mWebView);
    }

    private void setListeners() {
        findViewById(R.id.tv_level_back).setOnClickListener(this);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_level_back:
                onBackPressed();
                break;
            case R.id.reload:
                // A reload asks for mUrl again only when the network is up; otherwise it shows a
                // toast and leaves the page unchanged.
                if (CommonUtils.isNetworkUnavailable(mContext)) {
                    Utils.getInstance().showTextToast(R.string.error_network);
                } else {
                    mWebView.loadUrl(mUrl);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the refresh also runs when the started screen was
        // cancelled.
        switch (requestCode) {
            case REQUEST_CODE_IDENTITY:
            case REQUEST_CODE_CAREER:
            case REQUEST_CODE_CELEBRITY:
                getUserInfo();
                // Tells the loaded page, through a javascript: URL, to run its own reload function
                // so it can show the changed status.
                mWebView.loadUrl("javascript:trystPartnerSafaDataReloadData()");
                break;
            case REQUEST_CODE_ZMXY:
                getUserInfo();
                queryUserSesameLetter();
                mWebView.loadUrl("javascript:trystPartnerSafaDataReloadData()");
                break;
        }
    }

    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("currentLoginUserId", mUserId);
        // The same id goes into both userId and currentLoginUserId.
        APIClient.get("https://api.travel-app.example/cyrivel/app//v2/userInfo/queryUserInfoDetail", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<UserModel> model = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserModel>>() {
                });
                if (model != null && model.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    UserModel result = model.getResult();
                    // A null result keeps the current fields and UserConfig as they are.
                    if (result == null) return;
                    // An empty value becomes "0", so later "1" checks treat a missing status as
                    // not bound.
                    ifBoundVocational = TextUtils.isEmpty(result.getIfBoundVocational()) ? "0" : result.getIfBoundVocational();
                    ifBoundIdentityCar = TextUtils.isEmpty(result.getIfBoundIdentityCar()) ? "0" : result.getIfBoundIdentityCar();
                    ifBoundCelebrity = TextUtils.isEmpty(result.getIfBoundCelebrity()) ? "0" : result.getIfBoundCelebrity();
                    String certificationInfo = TextUtils.isEmpty(result.getCertificationInfo()) ? "" : result.getCertificationInfo();
                    int celebrityMedal = result.getCelebrityMedal();

                    UserConfig config = UserConfig.getInstance();
                    config.setBandIdentityStatus(ifBoundIdentityCar);
                    config.setIfBoundVocational(ifBoundVocational);
                    config.setBandCelebrityStatus(ifBoundCelebrity);
                    config.setBandCelebrityDetails(certificationInfo);
                    config.setCelebrityMedal(celebrityMedal);
                    // Saving UserConfig lets the next initData, here or after a restart, start
                    // from these values.
                    config.save(mContext);
                }
            }
        });
    }

    private void queryUserSesameLetter() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        APIClient.get("https://api.travel-app.example/cyrivel/app/v2/sesameletter/queryUserSesameLetter", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // optInt gives 0 when resultCode is missing, and only 10000 updates the score;
                    // if "result" is missing, getJSONObject throws into the catch and the old
                    // score stays.
                    int resultCode = object.optInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject result = object.getJSONObject("result");
                        mZhiMaScores = result.optInt("scores");

                        // The score is stored under the key initData reads, so a reopened screen
                        // starts with it.
                        mPreferences.edit().putInt("SP_KEY_ZHI_MA_SCORES", mZhiMaScores).apply();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding pause and resume lets the WebView stop and restart its page activity along
        // with the activity.
        if (mWebView != null) mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed and queued handler messages are removed so nothing runs on this
        // activity after it is gone.
        if (mWebView != null) mWebView.destroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    /**
     * An inner class, so its methods read and start screens through the enclosing activity's
     * fields.
     */
    class JsObject extends JSObject {

        JsObject() {
            super(mContext);
        }

        @Override
        @JavascriptInterface
        public void toPage(String method, String params) {
            // identity_auth is matched ignoring case and the other names exactly; any other method
            // name does nothing.
            if ("identity_auth".equalsIgnoreCase(method)) {
                identityAuth();
            } else if ("career_auth".equals(method)) {
                careerAuth();
            } else if ("celebrity_auth".equals(method)) {
                celebrityAuth();
            } else if ("zmxy_auth".equals(method)) {
                zhiMaAuth();
            }

        }

        /**
         * 身份证认证
         */
        private void identityAuth() {
            // Already bound means a toast and no screen; otherwise a phone is required before the
            // entrance screen opens with type 1.
            if ("1".equals(ifBoundIdentityCar)) {
                Utils.getInstance().showTextToast(R.string.fragment_my_identity_certified_card);
                return;
            }
            if (!checkPhoneEmpty()) {
                return;
            }
            IdentificationEntranceActivity.startForResult(SecurityValueActivity.this, 1, ifBoundIdentityCar, REQUEST_CODE_IDENTITY);
        }

        /**
         * 职业认证
         */
        private void careerAuth() {
            // Bound means the success screen with type 0; unbound opens the entrance screen only
            // once identity is bound, otherwise a prompt toast.
            if (checkPhoneEmpty()) {
                if ("1".equals(ifBoundVocational)) {
                    IdentificationSuccessActivity.actionStart(mContext, 0);
                } else {
                    if ("1".equals(ifBoundIdentityCar)) {
                        IdentificationEntranceActivity.startForResult(SecurityValueActivity.this, 0, ifBoundVocational, REQUEST_CODE_CAREER);
                    } else {
                        Utils.getInstance().showTextToast(R.string.fragment_my_identity_prompt);
                    }
                }
            }

        }

        /**
         * 明星认证
         */
        private void celebrityAuth() {
            if (checkPhoneEmpty()) {
                // Follows the same rules as careerAuth, with type 2 and the celebrity status.
                if ("1".equals(ifBoundCelebrity)) {
                    IdentificationSuccessActivity.actionStart(mContext, 2);
                } else {
                    if ("1".equals(ifBoundIdentityCar)) {
                        IdentificationEntranceActivity.startForResult(SecurityValueActivity.this, 2, ifBoundCelebrity, REQUEST_CODE_CELEBRITY);
                    } else {
                        Utils.getInstance().showTextToast(R.string.fragment_my_identity_prompt);
                    }
                }
            }
        }

        /**
         * 芝麻认证
         */
        private void zhiMaAuth() {
            String url;
            // For a score of 650 the URL ends in success.html?fraction=650; a score of 0 or below
            // opens the authorization page.
            if (mZhiMaScores > 0) {
                url = "https://h5.travel-app.example/v2/https/zmxy/success.html?fraction=" + mZhiMaScores;
            } else {
                url = "https://h5.travel-app.example/v2/https/zmxy/authorization.html";
            }
            Intent intent = new Intent(SecurityValueActivity.this, BaseWebActivty.class);
            intent.putExtra("url", url);
            intent.putExtra("title", getString(R.string.zhi_ma_credit));
            // Started for a result with REQUEST_CODE_ZMXY so that on return onActivityResult
            // refetches and stores the score.
            startActivityForResult(intent, REQUEST_CODE_ZMXY);
        }

        /**
         * 判断是否绑定手机
         *
         * @return true:绑定手机   false:未绑定手机
         */
        private boolean checkPhoneEmpty() {
            // Returns true when a phone number is stored; otherwise it shows the dialog and
            // returns false at once, so the caller stops.
            if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                CustomDialog.Builder builder = new CustomDialog.Builder(SecurityValueActivity.this);
                builder.setMessage("认证前，请绑定手机号码！");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The register screen opens in bind-phone mode without waiting for a
                        // result, so the user has to tap the check again after binding.
                        Intent intent = new Intent(mContext, NewsRegisterActivity.class);
                        intent.putExtra("type", "bindphone");
                        intent.putExtra("subType", "bindPhoneAndIdCard");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return false;
            }
            return true;
        }
    }
}
