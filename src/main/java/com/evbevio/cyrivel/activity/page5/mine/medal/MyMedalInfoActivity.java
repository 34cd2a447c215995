/*
 * Shows which of four medals the user has lit, using authentication statuses cached in UserConfig
 * and then refreshed from the server. initData parses the cached strings into the four status
 * fields, and updateUI turns those fields into lit icons and black text. queryBindingInformation
 * posts the user id, saves a successful result and runs initData and updateUI again. onResume
 * repeats the initData and updateUI pair, so values saved while another screen was in front show
 * on return. The button leads to identity authentication, or first asks the user to bind a phone
 * number.
 */
package com.evbevio.cyrivel.activity.page5.mine.medal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.identityauthentication.IdentityAuthenticStatusActivity;
import com.evbevio.cyrivel.activity.welcome.register.NewsRegisterActivity;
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

/**
 * @desc:“我的”勋章介绍界面
 */
public class MyMedalInfoActivity extends BaseActivity {

    private TextView mTxtIdentity;
    private TextView mTxtCelebrity;
    private TextView mTxtProfession;
    private TextView mTxtFlight;
    private Button mBtnToAuthentication;
    /**
     * 各个认证的值
     */
    private int mStatusIdentity = -1;
    private int mStatusFlight = -1;
    private int mStatusProfession = -1;
    private int mStatusCelebrity = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal_info);
        setTitleText("勋章介绍");
        // initData touches no views, so it may run before initView, but updateUI uses the views
        // and must come after initView.
        initData();
        initView();
        initEvent();
        updateUI();
        //联网查询。更新本地数据
        queryBindingInformation();
    }


    private void initView() {
        mTxtIdentity = (TextView) findViewById(R.id.id_medalinfo_txt_identity);
        mTxtCelebrity = (TextView) findViewById(R.id.id_medalinfo_txt_celebrity);
        mTxtProfession = (TextView) findViewById(R.id.id_medalinfo_txt_profession);
        mTxtFlight = (TextView) findViewById(R.id.airline_id);
        mBtnToAuthentication = (Button) findViewById(R.id.lighten_btn);
    }

    /**
     * Each field takes its stored string parsed as an integer. An empty string leaves the field as
     * it was, which is -1 on the first run, so a later call never resets a status back to -1.
     */
    private void initData() {
        UserConfig config = UserConfig.getInstance();
        if (!TextUtils.isEmpty(config.getBandCelebrityStatus())) {
            mStatusCelebrity = Integer.valueOf(config.getBandCelebrityStatus());
        }
        if (!TextUtils.isEmpty(config.getBandIdentityStatus())) {
            mStatusIdentity = Integer.valueOf(config.getBandIdentityStatus());
        }
        if (!TextUtils.isEmpty(config.getIfBoundVocational())) {
            mStatusProfession = Integer.valueOf(config.getIfBoundVocational());
        }
        if (!TextUtils.isEmpty(config.getModel())) {
            // The flight status comes from the value getModel returns.
            mStatusFlight = Integer.valueOf(config.getModel());
        }
    }

    private void initEvent() {
        mBtnToAuthentication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored phone number, a dialog offers to open NewsRegisterActivity with
                // type bindphone; otherwise IdentityAuthenticStatusActivity opens directly.
                if (TextUtils.isEmpty(UserConfig.getInstance().getUserPhone())) {
                    CustomDialog.Builder dialog = new CustomDialog.Builder(MyMedalInfoActivity.this);
                    dialog.setMessage("身份认证前，请绑定手机号码！");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton("绑定手机", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MyMedalInfoActivity.this, NewsRegisterActivity.class);
                            intent.putExtra("type", "bindphone");
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                } else {
                    Intent intent = new Intent(MyMedalInfoActivity.this, IdentityAuthenticStatusActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each branch only applies the lit drawable and black text; nothing here restores the unlit
     * look.
     */
    private void updateUI() {
        if (mStatusCelebrity == 1) {
            mTxtCelebrity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_personality_medal, 0, 0);
            mTxtCelebrity.setTextColor(Color.BLACK);
        }
        // Any flight status above zero lights both the flight medal and the profession medal. With
        // flight 2 and profession 0, the profession medal still shows lit.
        if (mStatusFlight > 0) {
            mTxtFlight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_flight_medal, 0, 0);
            mTxtProfession.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_job_medal, 0, 0);
            mTxtFlight.setTextColor(Color.BLACK);
            mTxtProfession.setTextColor(Color.BLACK);
        }
        // Profession, identity and celebrity light only at exactly 1; a value of 0, -1 or 2 leaves
        // them as they are.
        if (mStatusProfession == 1) {
            mTxtProfession.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_job_medal, 0, 0);
            mTxtProfession.setTextColor(Color.BLACK);
        }
        if (mStatusIdentity == 1) {
            mTxtIdentity.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pic_id_medal, 0, 0);
            mTxtIdentity.setTextColor(Color.BLACK);
        }
    }

    private void queryBindingInformation() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The request body carries only the logged-in user's id.
        params.addBodyParameter("id", UserConfig.getInstance().getUserId());
        // The loading overlay is dismissed in the failure, cancel and success callbacks alike.
        SimpleHUD.showLoadingMessage(this,"", true);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.cyrivel.example/cyrivel/app/userInfo/queryBinding", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                SimpleHUD.dismiss();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                SimpleHUD.dismiss();
                IdentityAuthenticStatusActivity.IdentityAuthenticStatusModel model;
                try {
                    LogUtil.i("MedalInfo", "json=" + arg0.result);
                    model = JSON.parseObject(arg0.result, IdentityAuthenticStatusActivity.IdentityAuthenticStatusModel.class);
                    // Only result code 10000 counts as success. In that case the result is saved
                    // through its own save method, and then initData and updateUI run again. Any
                    // other code shows the server message in a toast. A parse failure leaves the
                    // earlier state on screen.
                    if (model.getResultCode() == 10000) {
                        model.getResult().save(MyMedalInfoActivity.this);
                        initData();
                        updateUI();
                    } else {
                        Utils.getInstance().showTextToast(model.getResultMsg());
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        updateUI();
    }
}
