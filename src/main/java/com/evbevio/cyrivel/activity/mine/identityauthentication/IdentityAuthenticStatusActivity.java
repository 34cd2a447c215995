/*
 * Shows the user's identity, profession and celebrity verification states and sends each row to
 * the matching screen. initData reads the status integers from UserConfig into fields, and
 * updateUI draws them. Two POST requests refresh them: queryBindingInformation saves the binding
 * result into UserConfig and rereads it, while getPosition fetches the job details shown for
 * profession and passed to the success screen. initView must bind the views before initEvent or
 * updateUI run. Results from the identity screens are written back to UserConfig so that the
 * reload in onResume keeps them.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;

import org.json.JSONObject;

public class IdentityAuthenticStatusActivity extends BaseActivity{
    private View                    mLayoutCelebrity        = null;
    private View                    mLayoutProfession       = null;
    private View                    mLayoutIdentity         = null;
    /**
     * Verification states share one code, as updateUI labels them: 0 not verified, 1 verified, 2
     * pending, 3 rejected. -1 means no stored value; updateUI leaves it unlabelled and the click
     * handlers treat it like not verified.
     */
    private int                     mProfessionStatus       = -1;
    private int                     mIdentityStatus         = -1;
    private int                     mCelebrityStatus        = -1;
    private TextView                mTxtCelebrityStatus     = null;
    private TextView                mTxtIdentityStatus      = null;
    private TextView                mTxtProfessionStatus    = null;
    /**
     * Identity number passed to the identity success screen; queryBindingInformation overwrites it
     * from the server reply.
     */
    private String                  mUserIdentityNo         = null;
    /**
     * Celebrity description, shown as the celebrity label when that status is 1.
     */
    private String                 celebrityname;
    /**
     * Job details that getPosition fills and the profession row passes as extras to its success
     * screen; they stay empty strings until a reply arrives.
     */
    private String companyName = "";
    private String departmentName = "";
    private String position = "";
    private String titleName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_authentic_status);
        setTitleText("身份认证");
        initData();
        initView();
        initEvent();
        updateUI();
        getPosition();
        queryBindingInformation();

    }

    private void initView() {
        mLayoutCelebrity = findViewById(R.id.id_identity_authentic_status_layout_celebrity) ;
        mLayoutProfession = findViewById(R.id.id_identity_authentic_status_layout_profession) ;
        mLayoutIdentity = findViewById(R.id.id_identity_authentic_status_layout_identity);
        mTxtIdentityStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_identity_right);
        mTxtProfessionStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_profession_right);
        mTxtCelebrityStatus = (TextView) findViewById(R.id.id_identity_authentic_status_txt_celebrity_right);

    }

    /**
     * Copies the cached states from UserConfig. An empty stored value leaves its field unchanged,
     * so on first run it stays -1. This runs again after each server save and on resume, so the
     * fields are always rebuilt from UserConfig.
     */
    private void initData(){
        UserConfig userConfig = UserConfig.getInstance(this.getApplicationContext());
        if (!TextUtils.isEmpty(userConfig.getBandIdentityStatus())) {
            mIdentityStatus = Integer.parseInt(userConfig.getBandIdentityStatus());
        }
        if (!TextUtils.isEmpty(userConfig.getBandCelebrityDetails())) {
            celebrityname = userConfig.getBandCelebrityDetails();
        }
        if (!TextUtils.isEmpty(userConfig.getBandCelebrityStatus())) {
            mCelebrityStatus = Integer.parseInt(userConfig.getBandCelebrityStatus());
        }
        if (!TextUtils.isEmpty(userConfig.getIfBoundVocational())) {
            mProfessionStatus = Integer.parseInt(userConfig.getIfBoundVocational());
        }
        if (!TextUtils.isEmpty(userConfig.getBandIdentityStatus())) {
            mUserIdentityNo = userConfig.getBandIdentity();
        }
    }

    /**
     * Each row follows the same rule: status 2 only shows a waiting toast, status 1 opens the
     * success screen, and any other value opens the form to apply.
     */
    private void initEvent() {
        mLayoutCelebrity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCelebrityStatus == 2) {
                    Utils.getInstance().showTextToast("认证中，请耐心等候");
                } else if(mCelebrityStatus == 1){
                    //跳转名人认证成功页面
                    startActivity(new Intent(IdentityAuthenticStatusActivity.this, FamousApproveSuccessActivity.class));
                }else {
                    //跳转名人认证页面
                    startActivityForResult(new Intent(IdentityAuthenticStatusActivity.this, FamousApproveActivity.class),1000);
                }
            }

        });

        mLayoutProfession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProfessionStatus == 2) {
                    Utils.getInstance().showTextToast("认证中，请耐心等候");
                }else if(mProfessionStatus == 1){
                    //职业认证成功页面
                    Intent intent = new Intent(IdentityAuthenticStatusActivity.this, IdentificationSuccessActivity.class);
                    // These come from the last getPosition reply; before it they are empty
                    // strings.
                    intent.putExtra("companyName",companyName);
                    intent.putExtra("departmentName",departmentName);
                    intent.putExtra("position",position);
                    intent.putExtra("titleName",titleName);
                    startActivity(intent);
                }else {
                    //跳转职业认证界面
                    startActivityForResult(new Intent(IdentityAuthenticStatusActivity.this, ProfessionApprove.class), 0);
                }
            }
        });

        mLayoutIdentity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIdentityStatus == 2) {
                    Utils.getInstance().showTextToast("认证中，请耐心等候");
                } else if (mIdentityStatus == 1) {
                    Intent intent = new Intent(IdentityAuthenticStatusActivity.this,IdentityStatusSuccessful.class);
                    intent.putExtra("IdentityNo", mUserIdentityNo);
                    // Request 1002 pairs with onActivityResult, where result 1001 resets identity
                    // to not verified.
                    startActivityForResult(intent, 1002);
                } else {
                    Intent intent = new Intent(IdentityAuthenticStatusActivity.this,IdentityUploadActivity.class);
                    // UPDATE is true only for status 3 (rejected); for example, -1 or 0 sends
                    // false.
                    intent.putExtra("UPDATE", (mIdentityStatus != 3)?false:true);
                    // Request 2000 pairs with onActivityResult, where result 1012 marks identity
                    // as pending.
                    startActivityForResult(intent, 2000);
                }
            }
        });
    }
    /**
     * Posts the user id. On resultCode 10000 it persists the binding flags through Result.save,
     * rereads them with initData, then refreshes the job details and the labels; any other code
     * shows the server message.
     */
    private void queryBindingInformation(){
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", UserConfig.getInstance(this.getApplicationContext()).getUserId());
        String url = "https://api.travelapp.example/service/app/userInfo/queryBinding";
        // Each callback dismisses this HUD first, so it closes on success, failure and cancel
        // alike.
        SimpleHUD.showLoadingMessage(this,"",true);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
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
                try {
                    LogUtil.i("devuser", "json=" + arg0.result);
                    IdentityAuthenticStatusModel model = JSON.parseObject(arg0.result, IdentityAuthenticStatusModel.class);
                    // 10000 is the same success code that getPosition checks.
                    if(model.getResultCode() == 10000){
                        model.getResult().save(IdentityAuthenticStatusActivity.this);
                        initData();
                        // Set after initData because Result.save does not write the card number to
                        // UserConfig, so initData would not pick it up.
                        mUserIdentityNo = model.getResult().getIdentityCardNo();
                        getPosition();
                        updateUI();
                    }else{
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
        getPosition();
        updateUI();
    }

    /**
     * Fetches job details without a loading indicator. On resultCode 10000 it sets the profession
     * label to titleName in black, whatever mProfessionStatus holds, and stores the four fields
     * for the success screen. optString turns missing keys into empty strings, and parse errors
     * are only printed.
     */
    private void getPosition(){
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(this.getApplicationContext()).getUserId());
        String url = "https://api.travelapp.example/service/app/certification/queryPositionNoTime";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String code = jsonObject.getString("resultCode");
                    if ("10000".equals(code)) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        mTxtProfessionStatus.setTextColor(Color.BLACK);
                        position = object.optString("position");
                        departmentName = object.optString("departmentName");
                        titleName = object.optString("titleName");
                        companyName = object.optString("companyName");
                        mTxtProfessionStatus.setText(titleName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

        });
    }
    /**
     * Maps each status to a label and colour; for example, identity 3 gives a red 被驳回. Values
     * outside 0..3 match no branch, so the label keeps its previous text. Status 1 shows a detail
     * instead of a fixed word: titleName for profession and celebrityname for celebrity.
     */
    private void updateUI(){
        if (mIdentityStatus == 0) {
            mTxtIdentityStatus.setTextColor(Color.RED);
            mTxtIdentityStatus.setText("未认证");
        }
        if (mIdentityStatus == 1) {
            mTxtIdentityStatus.setTextColor(Color.BLACK);
            mTxtIdentityStatus.setText("已认证");
        }
        if (mIdentityStatus == 2) {
            mTxtIdentityStatus.setTextColor(Color.GRAY);
            mTxtIdentityStatus.setText("认证中");

        }
        if (mIdentityStatus == 3) {
            mTxtIdentityStatus.setTextColor(Color.RED);
            mTxtIdentityStatus.setText("被驳回");
        }
        if (mProfessionStatus == 0) {
            mTxtProfessionStatus.setTextColor(Color.RED);
            mTxtProfessionStatus.setText("未认证");
        }
        if (mProfessionStatus == 1) {
            mTxtProfessionStatus.setTextColor(Color.BLACK);
            // titleName stays empty until getPosition has replied.
            mTxtProfessionStatus.setText(titleName);
        }
        if (mProfessionStatus == 2) {
            mTxtProfessionStatus.setTextColor(Color.GRAY);
            mTxtProfessionStatus.setText("认证中");
        }
        if (mProfessionStatus == 3) {
            mTxtProfessionStatus.setTextColor(Color.RED);
            mTxtProfessionStatus.setText("被驳回");
        }
        if (mCelebrityStatus == 0) {
            mTxtCelebrityStatus.setTextColor(Color.RED);
            mTxtCelebrityStatus.setText("未认证");
        }
        if (mCelebrityStatus == 1) {
            mTxtCelebrityStatus.setTextColor(Color.BLACK);
            mTxtCelebrityStatus.setText(celebrityname);
        }
        if (mCelebrityStatus == 2) {
            mTxtCelebrityStatus.setTextColor(Color.GRAY);
            mTxtCelebrityStatus.setText("认证中");
        }
        if (mCelebrityStatus == 3) {
            mTxtCelebrityStatus.setTextColor(Color.RED);
            mTxtCelebrityStatus.setText("被驳回");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1002:
                // Result 1001 resets identity to 0 (not verified) and shows the unverified string
                // in red.
                if(resultCode == 1001){
                    mTxtIdentityStatus.setTextColor(Color.RED);
                    mTxtIdentityStatus.setText(getResources().getString(R.string.authentic_status_unauthentic));
                    mIdentityStatus = 0;
                    UserConfig.getInstance(this).setBandIdentityStatus(mIdentityStatus + "");
                    UserConfig.getInstance(this).save(this);
                }
                break;
            case 2000:
                // Result 1012 from the upload screen sets identity to 2 (pending).
                if(resultCode == 1012){
                    mIdentityStatus = 2;
                    mTxtIdentityStatus.setTextColor(Color.BLACK);
                    mTxtIdentityStatus.setText("认证中");
                    UserConfig.getInstance(this).setBandIdentityStatus(mIdentityStatus + "");
                    UserConfig.getInstance(this).save(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * fastjson target for the queryBinding reply: resultCode 10000 means success, resultMsg
     * carries the error text, and result holds the binding flags.
     */
    public static class IdentityAuthenticStatusModel implements Serializable{
        public static final long serialVersionUID = 1L;
        public int resultCode;
        public String resultMsg;
        public Result result;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public static class Result implements Serializable{
            public static final long serialVersionUID = 1L;
            /**
             * The binding flags use the same 0..3 codes as the activity fields: save stores them
             * under the keys initData parses, and ifBoundIdentityCar becomes the identity status.
             */
            public int ifBoundIdentityCar;
            public int ifBoundVocational;
            public int ifBoundCelebrity;
            public String certificationInfo;
            public String companyName;
            public String identityCardNo;
            public int medal;

            public int getIfBoundIdentityCar() {
                return ifBoundIdentityCar;
            }

            public void setIfBoundIdentityCar(int ifBoundIdentityCar) {
                this.ifBoundIdentityCar = ifBoundIdentityCar;
            }

            public int getIfBoundVocational() {
                return ifBoundVocational;
            }

            public void setIfBoundVocational(int ifBoundVocational) {
                this.ifBoundVocational = ifBoundVocational;
            }

            public int getIfBoundCelebrity() {
                return ifBoundCelebrity;
            }

            public void setIfBoundCelebrity(int ifBoundCelebrity) {
                this.ifBoundCelebrity = ifBoundCelebrity;
            }

            public String getCertificationInfo() {
                return certificationInfo;
            }

            public void setCertificationInfo(String certificationInfo) {
                this.certificationInfo = certificationInfo;
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getIdentityCardNo() {
                return identityCardNo;
            }

            public void setIdentityCardNo(String identityCardNo) {
                this.identityCardNo = identityCardNo;
            }

            public int getMedal() {
                return medal;
            }

            public void setMedal(int medal) {
                this.medal = medal;
            }

            /**
             * Writes each value as a string into UserConfig, then persists once at the end. medal
             * is stored through setModel.
             */
            public void save(Context context){
                UserConfig.getInstance(context).setBandCelebrityStatus(ifBoundCelebrity + "");
                UserConfig.getInstance(context).setBandIdentityStatus(ifBoundIdentityCar + "");
                UserConfig.getInstance(context).setIfBoundVocational(ifBoundVocational + "");
                UserConfig.getInstance(context).setBandCompanyName(companyName + "");
                // Written only when non-empty, so a reply without certificationInfo keeps the
                // previously stored celebrity details.
                if(!TextUtils.isEmpty(certificationInfo)){
                    UserConfig.getInstance(context).setBandCelebrityDetails(certificationInfo + "");
                }
                UserConfig.getInstance(context).setModel(medal + "");
                UserConfig.getInstance(context).save(context);
            }
        }
    }
}
