/*
 * Shows a user's profile details. The user id comes from the launching intent's "friendId" extra,
 * and the profile-detail endpoint is queried with that id and the logged-in user's id. The
 * returned model then fills the text and icon views. The account row opens a QR code dialog on tap
 * and a copy dialog on long press. The QR code encodes a query URL built from friendId, the
 * account number currently shown and the device id header. Each of the three certification fields
 * is a string status code that maps to a label, a text color and sometimes an icon.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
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
    private TextView backText, number, birthdayText, city;
    private TextView mTvNickName, mTvCareer;
    private RelativeLayout rl_number;
    private UserModel mUserModel;
    private File temp = new File(FileAccessUtils.getImagePath(), "cyrivel1.jpg");
    private TextView signature;
    private TextView hometown;
    private TextView job_approve, famous_approve, id_approve;
    private ImageView iv_job_approve, iv_famous_approve, iv_id_approve;

    private Context context;
    private Intent intent;
    private TextView ageText;
    private String friendId;
    private String myId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        context = this;
        intent = getIntent();
        if (temp.exists()) {
            temp.delete();
        }
        // initView must come before initData, because initData starts the request whose response
        // writes into the views found here.
        initView();
        initData();
        initEvent();
        setTitleText(R.string.personal_information);
    }

    private void initView() {
        Window window = getWindow();
        // getWindow returns null when no window is attached, so the guard keeps initView from
        // throwing in that case.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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

        mTvCareer = (TextView) findView(R.id.tv_career);
    }


    private void initData() {
        // The extra has no default, so when it is missing friendId stays null and is used that way
        // in both the request and the QR URL.
        friendId = intent.getStringExtra("friendId");
        myId = UserConfig.getInstance().getUserId();
        getUserInfo();
    }

    private void showQrCode() {
        // The account number is read from the text view, not from mUserModel. Before the profile
        // loads, the URL therefore holds whatever the layout shows. For example, friendId "42" and
        // account "1001" give ...?userId=42&systemAccount=1001&deviceId= followed by the device id
        // header.
        String url = "https://api.travelapp.example/cyrivel/app/userInfo/querySystemAccount?userId=" + friendId + "&systemAccount=" + number.getText().toString() + "&deviceId=" + DeviceIdUtil.getDeviceIdHeader();
        QRCodeDialog.show(url, context);
    }

    /**
     * 事件处理
     */

    private void initEvent() {
        backText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQrCode();
            }
        });
        rl_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the account number exactly as displayed, which is the same text the QR
                // code uses.
                DateUtil.showCopyDialog(context, number.getText().toString());
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click listener, which opens the QR dialog.
                return true;
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", friendId);
        map.put("currentLoginUserId", myId);
        // The request is asynchronous. The views are only filled later, in onSuccess, and only
        // when the result code equals APIClient.HTTP_RESULT_SUCCESS.
        APIClient.get("https://api.travelapp.example/cyrivel/app//v2/userInfo/queryUserInfoDetail", map, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<UserModel>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    mUserModel = (UserModel) resp.getResult();
                    setUserInfo();
                } else if (resp.getResultCode() == 9999) {
                    Toast.makeText(context, R.string.regist_error1, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // super.onFailure runs first, then a network-error toast is shown. No view is
                // changed on failure.
                super.onFailure(error, msg);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void setUserInfo() {
        // Guards against a success response whose result field is missing or null.
        if (mUserModel == null) {
            return;
        }
        String accountNumber = mUserModel.getSystemAccount();
        String age = mUserModel.getAge();
        String sign = mUserModel.getSign();
        String locatin = mUserModel.getLocation();
        String home_town = mUserModel.getHomeTown();
        String vocational = mUserModel.getIfBoundVocational();
        String identity = mUserModel.getIfBoundIdentityCar();
        String celebrity = mUserModel.getIfBoundCelebrity();
        String certificationInfo = mUserModel.getCertificationInfo();
        String titleName = mUserModel.getTitleName();
        mTvNickName.setText(mUserModel.getNickName());
        signature.setText(sign);
        number.setText(accountNumber);
        ageText.setText(age);
        // Comparing with "".equals first is null-safe, so both a null and an empty location blank
        // the city view.
        if (!"".equals(locatin) && locatin != null) {
            city.setText(locatin);
        } else {
            city.setText("");
        }
        hometown.setText(home_town);
        // The career view is only set when the value is non-empty; otherwise it keeps the layout's
        // text.
        if (!TextUtils.isEmpty(mUserModel.getCareer()))
            mTvCareer.setText(mUserModel.getCareer());
        // Status codes: "0" and "3" show "not certified" in the dynamic_destination color. "1"
        // shows certificationInfo in black and swaps in the gray celebrity icon. "2" shows
        // "certifying" in the dynamic_destination color. Any other value, including null, leaves
        // both views untouched. The icon only changes in the "1" branch.
        if ("0".equals(celebrity) || "3".equals(celebrity)) {
            famous_approve.setText("未认证");
            famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        } else if ("1".equals(celebrity)) {
            famous_approve.setText(certificationInfo);
            iv_famous_approve.setImageResource(R.drawable.personal_legalize_icon_celebrity_gray);
            famous_approve.setTextColor(getResources().getColor(R.color.black));
        } else if ("2".equals(celebrity)) {
            famous_approve.setText("认证中");
            famous_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        }

        // Same code scheme as the celebrity status, except that status "1" shows titleName with
        // the gray job icon.
        if ("0".equals(vocational) || "3".equals(vocational)) {
            job_approve.setText("未认证");
            job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        } else if ("1".equals(vocational)) {
            job_approve.setText(titleName);
            iv_job_approve.setImageResource(R.drawable.personal_legalize_icon_job_gray);
            job_approve.setTextColor(getResources().getColor(R.color.black));
        } else if ("2".equals(vocational)) {
            job_approve.setText("认证中");
            job_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        }

        // Same code scheme again, except that status "1" shows a fixed "certified" label with the
        // gray id icon.
        if ("0".equals(identity) || "3".equals(identity)) {
            id_approve.setText("未认证");
            id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        } else if ("1".equals(identity)) {
            id_approve.setText("已认证");
            iv_id_approve.setImageResource(R.drawable.personal_legalize_icon_id_gray);
            id_approve.setTextColor(getResources().getColor(R.color.black));
        } else if ("2".equals(identity)) {
            id_approve.setText("认证中");
            id_approve.setTextColor(getResources().getColor(R.color.dynamic_destination));
        }

    }
}
