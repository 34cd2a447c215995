/*
 * Shows the result screen for a verification kind that has passed, using the same kind constants
 * as IdentificationEntranceActivity. onCreate sets the layout, reads the kind, sex and user id,
 * and fills the header and prompts per kind. Each onResume then asks the server for the approved
 * title of the vocational or celebrity kind and shows it in titleTV when non-empty. The button
 * reopens the kind's edit or upload screen with UPDATE true and closes this one.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentificationSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key for the kind int, which takes the TYPE_ constants of IdentificationEntranceActivity. It
     * differs from the entrance screen's key, so only this class's actionStart sets it.
     */
    private static final String EXTRA_TYPE = "IdentificationSuccessActivity.extra_type";
    /**
     * Defaults to 0, the vocational kind, when the extra is absent. It drives updatePrompt,
     * gotoNext and which query onResume sends.
     */
    private int type;

    /***
     * 是否为男
     */
    private boolean isMan;
    /***
     * 按钮
     */
    private Button submitBT;
    private View contentLL;
    private RoundImageView avatarIV;
    private TextView headPromptTV;
    private TextView prompt1TV;
    private TextView prompt2TV;
    private TextView titleTV;
    /**
     * Read once in initData and sent as the userId body parameter of both queries.
     */
    private String userId;

    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, IdentificationSuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set before initView so findViews can locate the ids.
        setContentView(R.layout.activity_profession_approve_success);
        initData();
        initView();
        setListeners();
    }

    private void initData() {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // Only the exact value "M" selects the man prompt strings.
        isMan = "M".equals(UserConfig.getInstance().getSex());
        userId = UserConfig.getInstance().getUserId();
    }

    private void initView() {
        initTopBar();
        findViews();
        updatePrompt();
        ImgLoader.displayAvatarWithSex(mContext, avatarIV, UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getSex());
    }

    private void initTopBar() {
        View titleBar = findViewById(R.id.base_title_bar);
        titleBar.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
        int statusBar = getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // As on the entrance screen, the transparent bar grows by the status bar height and is
        // padded at the top so the back button clears the status bar.
        layoutParams.height += statusBar;
        titleBar.setLayoutParams(layoutParams);
        titleBar.setPadding(0, statusBar, 0, 0);
        TextView backTV = (TextView) findViewById(R.id.title_back);
        backTV.setTextColor(Color.WHITE);
        backTV.setBackgroundColor(Color.TRANSPARENT);
        backTV.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_left_white_back),
                null, null, null);
        backTV.setOnClickListener(this);

        findViewById(R.id.title_divider).setVisibility(View.GONE);
    }

    private void findViews() {
        headPromptTV = (TextView) findViewById(R.id.tv_activity_identification_success_head);
        contentLL = findViewById(R.id.ll_activity_identification_success_content);
        avatarIV = (RoundImageView) findViewById(R.id.iv_activity_identification_success_avatar);
        titleTV = (TextView) findViewById(R.id.tv_activity_identification_success_title);
        prompt1TV = (TextView) findViewById(R.id.tv_activity_identification_success_prompt1);
        prompt2TV = (TextView) findViewById(R.id.tv_activity_identification_success_prompt2);

        submitBT = (Button) findViewById(R.id.bt_activity_identification_success_submit);

    }

    private void updatePrompt() {
        // The content block is made square, with both sides set to the screen width minus 50 raw
        // pixels (not converted from dp). For example, a 1080 px wide screen gives a 1030 by 1030
        // px block.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = contentLL.getLayoutParams();
        layoutParams.width = layoutParams.height = screenWidth - 50;
        contentLL.setLayoutParams(layoutParams);
        switch (type) {
            case IdentificationEntranceActivity.TYPE_VOCATIONAL:
                headPromptTV.setText("已通过职业认证");
                prompt1TV.setText(isMan ?
                        R.string.aty_identification_entrance_vocational_man_prompt1 :
                        R.string.aty_identification_entrance_vocational_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_vocational_man_prompt2);

                break;
            case IdentificationEntranceActivity.TYPE_IDENTITY_CAR:
                headPromptTV.setText("已通过身份证认证");
                // The title is hidden for the ID-card kind, and onResume sends no query for that
                // kind, so it stays hidden.
                titleTV.setVisibility(View.GONE);
                prompt1TV.setText(isMan ?
                        R.string.aty_identification_entrance_identity_car_man_prompt1 :
                        R.string.aty_identification_entrance_identity_car_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_identity_car_man_prompt2);
                break;
            case IdentificationEntranceActivity.TYPE_CELEBRITY:
                headPromptTV.setText("已通过名人身份认证");
                prompt1TV.setText(isMan ?
                        R.string.aty_identification_entrance_celebrity_man_prompt1 :
                        R.string.aty_identification_entrance_celebrity_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_celebrity_man_prompt2);
                break;
        }
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    private void setListeners() {
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.bt_activity_identification_success_submit:
                gotoNext();
                break;
        }
    }

    private void gotoNext() {
        // Vocational goes to ProfessionApprove, ID card to IdentityUploadActivity and celebrity to
        // FamousApproveActivity. This screen then finishes in every case.
        switch (type) {
            case IdentificationEntranceActivity.TYPE_VOCATIONAL:
                gotoNext(ProfessionApprove.class);
                break;
            case IdentificationEntranceActivity.TYPE_IDENTITY_CAR:
                gotoNext(IdentityUploadActivity.class);
                break;
            case IdentificationEntranceActivity.TYPE_CELEBRITY:
                gotoNext(FamousApproveActivity.class);
                break;
        }
        finish();
    }

    private void gotoNext(Class targetClass) {
        Intent intent = new Intent(this, targetClass);
        // UPDATE is always true here, unlike the entrance screen, where it depends on status "3".
        intent.putExtra("UPDATE", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen refreshes the title. The values 0
        // and 2 are TYPE_VOCATIONAL and TYPE_CELEBRITY; kind 1 sends no request.
        if (type == 0) {
            queryProfession();
        } else if (type == 2) {
            queryFamous();
        }
    }

    private void queryProfession(){
        // Posts the userId and handles the reply asynchronously in the callback below.
        HttpUtilsSign httputils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId",userId);
        httputils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/certification/queryPositionNoTime",
                requestParams,
                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure only shows the generic network-failure toast and
                        // leaves the title as it was.
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // getString throws JSONException when resultCode is missing; the catch
                            // below then just prints the trace.
                            String statusCode =jsonObject.getString("resultCode");
                            LogUtil.i("cyrivel","resultCode=" + jsonObject);
                            // Only "10000" counts as success. Any other code shows the server's
                            // resultMsg as a toast.
                            if ("10000".equals(statusCode)){
                                JSONObject job = jsonObject.getJSONObject("result");
                                if (job.has("titleName")){
                                    String titleName = job.getString("titleName");
                                    // An empty titleName leaves the title view as it was. A
                                    // non-empty one is formatted into approve_title and shown.
                                    if (!TextUtils.isEmpty(titleName)){
                                        titleTV.setVisibility(View.VISIBLE);
                                        titleTV.setText(getString(R.string.approve_title,titleName));
                                    }
                                }
                                if (job.has("positionName")) {
                                    job.getInt("positionName");
                                }
                            }else{
                                String resultMsg = jsonObject.getString("resultMsg");
                                Utils.getInstance().showTextToast(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void queryFamous(){
        // Same request and reply handling as queryProfession, but the title is taken from
        // certificationInfo in the result object.
        HttpUtilsSign httputils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId",userId);
        httputils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/certification/queryCelebrityPositionNoTime",
                requestParams,
                new RequestCallBackChild() {
                    @Override
                    public void onCancelled() {
                        // Cancellation defers to the base callback with no screen change.
                        super.onCancelled();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String statusCode =jsonObject.getString("resultCode");
                            // As in queryProfession, only "10000" reads the result object; other
                            // codes show resultMsg as a toast.
                            if ("10000".equals(statusCode)){
                                JSONObject job = jsonObject.getJSONObject("result");
                                if (job.has("certificationInfo")){
                                    String titleName = job.getString("certificationInfo");
                                    if (!TextUtils.isEmpty(titleName)){
                                        titleTV.setVisibility(View.VISIBLE);
                                        titleTV.setText(getString(R.string.approve_title,titleName));
                                    }
                                }
                            }else{
                                String resultMsg = jsonObject.getString("resultMsg");
                                Utils.getInstance().showTextToast(resultMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
