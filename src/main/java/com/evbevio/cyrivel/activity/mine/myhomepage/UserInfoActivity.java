/*
 * Shows another user's profile details. On creation it reads the viewed user's id from the
 * launching intent and the logged-in id from UserConfig, then requests the detail record. On a
 * success code it stores the returned UserModel in mUserModel and fills the text views and three
 * verification rows from it. Views are bound in initView before the request is sent, because the
 * response callback writes to them. Tapping the account row opens a QR code dialog built from the
 * displayed account, and a long press offers to copy it.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserModel;
import com.evbevio.cyrivel.util.DateUtil;
import com.evbevio.cyrivel.util.DeviceIdUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.QRCodeDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity {
    
    private TextView ageText;
    private TextView mTvNickName;
    private TextView backText;
    private TextView birthdayText;
    private TextView city;
    private Intent intent;
    private TextView signature;
    private TextView number;
    private RelativeLayout rl_number;
    private TextView hometown;
    private TextView famous_approve;
    private TextView job_approve;
    private TextView id_approve;
    private ImageView iv_famous_approve;
    private ImageView iv_job_approve;
    private ImageView iv_id_approve;
    private Context context;
    private UserModel mUserModel;
    private String myId;
    private String friendId;
    /**
     * The path is resolved when the activity object is constructed, before onCreate runs.
     */
    private File temp = new File(FileAccessUtils.getImagePath(),
            "cyrivel1.jpg");
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        context = this;
        // Kept in a field because initData reads the friendId extra from it later.
        intent = getIntent();
        // Removes any cyrivel1.jpg left in the image path before the screen is built.
        if (temp.exists()) {
            temp.delete();
        }
        // Order matters: initView must bind the TextViews before initData starts the request whose
        // callback writes to them, and initEvent needs backText and rl_number to be non-null.
        initView();
        initData();
        initEvent();
        setTitleText(R.string.more_info);
    }
    
    private void initView() {
        Window window = getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so the window itself paints no background
            // behind the layout.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        backText = (TextView) findViewById(R.id.title_back);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        number = (TextView) findViewById(R.id.tv_number);
        birthdayText = (TextView) findViewById(R.id.birthday);
        city = (TextView) findViewById(R.id.city);
        signature = (TextView) findViewById(R.id.signature);
        hometown = (TextView) findViewById(R.id.hometown);
        famous_approve = (TextView) findViewById(R.id.home_page_famous_approve);
        job_approve = (TextView) findViewById(R.id.job_approve);
        id_approve = (TextView) findViewById(R.id.id_approve);
        iv_famous_approve = (ImageView) findViewById(R.id.home_page_famous_approve_pic);
        iv_job_approve = (ImageView) findViewById(R.id.job_approve_pic);
        iv_id_approve = (ImageView) findViewById(R.id.id_approve_pic);
        ageText = (TextView) findViewById(R.id.age);
        mTvNickName = (TextView) findViewById(R.id.text_nickname);
        titleBarLayout.setBackgroundColor(Color.WHITE);
    }
    
    private void initData() {
        // friendId is the profile being shown and myId is the viewer; both are sent with the
        // detail request.
        friendId = intent.getStringExtra("friendId");
        myId = UserConfig.getInstance(context).getUserId();
        getUserInfo();
    }
    
    private void showQrCode() {
        // The account number is read back from the TextView, so it is whatever setUserInfo last
        // put there, or the layout's initial text if the request has not succeeded yet.
        String url = "https://api.sample-app.example/cyrivel/app/userInfo/querySystemAccount"
                + "?userId=" + friendId + "&systemAccount="
                + number.getText().toString()
                + "&deviceId=" + DeviceIdUtil.getDeviceIdHeader();
        QRCodeDialog.show(url, context);
    }
    
    private void initEvent() {
        
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        rl_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showQrCode();
            }
        });
        rl_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the currently displayed account text to the copy dialog.
                DateUtil.showCopyDialog(context, number.getText().toString());
                // Returning true consumes the long press, so the click listener does not run
                // when the finger lifts.
                return true;
            }
        });
    }
    
    /**
     * Sends userId as the viewed profile and currentLoginUserId as the viewer. Only the success
     * code stores the model and fills the views; code 9999 shows a registration error toast, and
     * any other code is ignored without feedback.
     */
    private void getUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", friendId);
        params.put("currentLoginUserId", myId);
        String url = "https://api.sample-app.example/cyrivel/app//v2/userInfo/queryUserInfoDetail";
        APIClient.get(url, params, new RequestCallBackChild(){
            @Override
            public void onSuccess(ResponseInfo<String> resp, String msg) {
                // Parses the raw body into a wrapper whose result is a UserModel; the anonymous
                // TypeReference subclass keeps the generic type for fastjson.
                HttpResp<UserModel> result = JSON.parseObject(resp.result,
                        new TypeReference<HttpResp<UserModel>>() {});
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    mUserModel = result.getResult();
                    setUserInfo();
                } else if (result.getResultCode() == 9999) {
                    Toast.makeText(context, R.string.regist_error1, Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFailure(HttpException exception, String message) {
                // The base callback's handling runs first, then a network error toast is shown.
                super.onFailure(exception, message);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    private void setUserInfo() {
        // A null model, for example a success response with no result, leaves every view
        // unchanged.
        if (mUserModel != null) {
            String systemAccount = mUserModel.getSystemAccount();
            String age = mUserModel.getAge();
            String sign = mUserModel.getSign();
            String local = mUserModel.getLocation();
            String home = mUserModel.getHomeTown();
            String ifBoundVocational = mUserModel.getIfBoundVocational();
            String ifBoundIdentityCar = mUserModel.getIfBoundIdentityCar();
            String ifBoundCelebrity = mUserModel.getIfBoundCelebrity();
            String certificationInfo = mUserModel.getCertificationInfo();
            String touxian = mUserModel.getTitleName();
            
            mTvNickName.setText(mUserModel.getNickName());
            signature.setText(sign);
            number.setText(systemAccount);
            ageText.setText(age);
            // A null or empty location both clear the city field.
            if (!"".equals(local) && local != null)
                city.setText(local);
            else
                city.setText("");
            hometown.setText(home);
            // Each verification flag is a string code. 0 or 3 shows not verified in the highlight
            // color. 1 shows the verified detail in black and switches the icon to its gray
            // variant. 2 shows in progress. Any other value, including null, leaves that row as
            // the layout defines it.
            if ("0".equals(ifBoundCelebrity) || "3".equals(ifBoundCelebrity)) {
                famous_approve.setText("未认证");
                famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            } else if ("1".equals(ifBoundCelebrity)) {
                // A verified celebrity shows the certification text from the model rather than a
                // fixed label.
                famous_approve.setText(certificationInfo);
                iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity_gray);
                famous_approve.setTextColor(getResources().getColor(R.color.black));
            } else if ("2".equals(ifBoundCelebrity)) {
                famous_approve.setText("认证中");
                famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            }
            if ("0".equals(ifBoundVocational) || "3".equals(ifBoundVocational)) {
                job_approve.setText("未认证");
                job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            } else if ("1".equals(ifBoundVocational)) {
                // A verified job shows the title name from the model.
                job_approve.setText(touxian);
                iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job_gray);
                job_approve.setTextColor(getResources().getColor(R.color.black));
            } else if ("2".equals(ifBoundVocational)) {
                job_approve.setText("认证中");
                job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            }
            if ("0".equals(ifBoundIdentityCar) || "3".equals(ifBoundIdentityCar)) {
                id_approve.setText("未认证");
                id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            } else if ("1".equals(ifBoundIdentityCar)) {
                // Identity verification has no detail text, so a fixed verified label is used.
                id_approve.setText("已认证");
                iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id_gray);
                id_approve.setTextColor(getResources().getColor(R.color.black));
            } else if ("2".equals(ifBoundIdentityCar)) {
                id_approve.setText("认证中");
                id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
            }
        }
    }
    
}
