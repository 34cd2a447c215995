/*
 * Shows the result screen after a certification of a given type has been approved: a square card
 * with the avatar, a medal and prompt texts for that type. onCreate sets the layout, reads the
 * type, sex and user id, fills the views, then wires the submit button. Each time the screen
 * resumes, vocational and celebrity types post the user id to a certification endpoint and, on
 * result code "10000", show the returned title, with vocational also switching the medal. The ID
 * card type makes no request and keeps its title hidden. Submit reopens the matching certification
 * form in update mode and closes this screen.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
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
     * Private key, so the type can only be supplied through actionStart.
     */
    private static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.mine.identityauthentication.IdentificationSuccessActivity.extra_type";

    private TextView headPromptTV;
    private View contentLL;
    private RoundImageView avatarIV;
    private TextView titleTV;
    private ImageView medalIV;
    private TextView prompt1TV;
    private TextView prompt2TV;
    private Button submitBT;

    private boolean isMan;
    private int type;
    private String userId;

    /**
     * type should be one of the IdentificationEntranceActivity type constants; other values leave
     * the prompts at their layout defaults.
     */
    public static void actionStart(Context context, int type) {
        Intent intent = new Intent(context, IdentificationSuccessActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initData here, unlike the entrance screen, because this screen
        // has only one layout.
        setContentView(R.layout.activity_profession_approve_success);
        initData();
        initView();
        setListeners();
    }

    /*
	 * 初始化数据
	 */
    private void initData() {
        // A missing type extra falls back to the vocational certification.
        type = getIntent().getIntExtra(EXTRA_TYPE, IdentificationEntranceActivity.TYPE_VOCATIONAL);
        // A null or non-"M" sex selects the female prompt text.
        isMan = "M".equals(UserConfig.getInstance().getSex());
        // Read once here and sent as the only body parameter of both server queries.
        userId = UserConfig.getInstance().getUserId();
    }

    /*
     * 初始化View
     */
    private void initView() {
        initTopBar();
        findViews();
        updatePrompt();

        ImgLoader.displayAvatarWithSex(avatarIV, UserConfig.getInstance(this).getUserPhotoUrl(),
                UserConfig.getInstance().getSex());
    }

    /*
     * 设置ToolBar
     */
    private void initTopBar() {

        //沉浸式
        View titleBar = findViewById(R.id.base_title_bar);
        // Same transparent bar setup as the entrance screen: alpha 0, and height and top padding
        // grown by the status bar height so the title row sits below it.
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        int statusHeight = getStatusBarHeight();
        android.view.ViewGroup.LayoutParams param = titleBar.getLayoutParams();
        param.height += statusHeight;
        titleBar.setLayoutParams(param);
        titleBar.setPadding(0, statusHeight, 0, 0);

        //返回键
        TextView titleBack = (TextView) findViewById(R.id.title_back);
        titleBack.setTextColor(Color.WHITE);
        titleBack.setBackgroundColor(Color.TRANSPARENT);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.back_white), null, null, null);
        // The back click is routed to onClick, which checks for this id.
        titleBack.setOnClickListener(this);

        //下方分割线
        View title_divider = findViewById(R.id.title_divider);
        title_divider.setVisibility(View.GONE);


    }

    /*
     * 获取控件
     */
    private void findViews() {
        headPromptTV = ((TextView) findViewById(R.id.tv_activity_identification_success_head));

        // The content card is resized to a square in updatePrompt.
        contentLL = findViewById(R.id.ll_activity_identification_success_content);
        avatarIV = ((RoundImageView) findViewById(R.id.iv_activity_identification_success_avatar));
        titleTV = (TextView) findViewById(R.id.tv_activity_identification_success_title);
        medalIV = ((ImageView) findViewById(R.id.iv_activity_identification_success_avatar_medal));
        prompt1TV = ((TextView) findViewById(R.id.tv_activity_identification_success_prompt1));
        prompt2TV = ((TextView) findViewById(R.id.tv_activity_identification_success_prompt2));
        submitBT = ((Button) findViewById(R.id.bt_activity_identification_success_submit));
    }

    /*
     * 根据类型更新提示语句
     */
    private void updatePrompt() {

        // widthPixels is in raw pixels and 50 is subtracted as pixels, not dp; e.g. a 1080px-wide
        // screen gives a 1030 by 1030 card.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        ViewGroup.LayoutParams layoutParams = contentLL.getLayoutParams();
        layoutParams.width = width-50;
        layoutParams.height = width-50;
        contentLL.setLayoutParams(layoutParams);

        switch (type) {
            case IdentificationEntranceActivity.TYPE_VOCATIONAL:
                // The header texts are literal strings rather than resources.
                headPromptTV.setText("已通过社会身份认证");
                prompt1TV.setText(isMan?R.string.aty_identification_entrance_vocational_man_prompt1
                        :R.string.aty_identification_entrance_vocational_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_vocational_man_prompt2);
                // Initial medal only; queryProfession may swap it for pic_symbol_4 once the server
                // answers.
                medalIV.setImageResource(R.drawable.pic_symbol_3);
                break;
            case IdentificationEntranceActivity.TYPE_IDENTITY_CAR:
                headPromptTV.setText("已通过身份证认证");
                // Only the ID card case hides the title here; for the other two types the queries
                // make it visible when the server returns a non-empty title.
                titleTV.setVisibility(View.GONE);
                prompt1TV.setText(isMan?R.string.aty_identification_entrance_identity_car_man_prompt1
                        :R.string.aty_identification_entrance_identity_car_woman_prompt1);
                // The second prompt uses the same string for both sexes.
                prompt2TV.setText(R.string.aty_identification_entrance_identity_car_man_prompt2);
                medalIV.setImageResource(R.drawable.pic_symbol_1);
                break;
            case IdentificationEntranceActivity.TYPE_CELEBRITY:
                headPromptTV.setText("已通过名人身份认证");
                prompt1TV.setText(isMan?R.string.aty_identification_entrance_celebrity_man_prompt1
                        :R.string.aty_identification_entrance_celebrity_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_celebrity_man_prompt2);
                medalIV.setImageResource(R.drawable.pic_symbol_2);
                break;
        }
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /*
	 * 设置点击事件
	 */
    private void setListeners() {
        submitBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // title_back is registered in initTopBar and the submit button in setListeners, so both
        // clicks end up here.
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.bt_activity_identification_success_submit:
                gotoNext();
                break;
        }
    }

    /*
	 * 根据类型响应
	 */
    private void gotoNext() {
        // A type outside the three constants starts nothing, yet finish still closes the screen.
        switch (type) {
            case IdentificationEntranceActivity.TYPE_CELEBRITY:
                gotoNext(FamousApproveActivity.class);
                break;
            case IdentificationEntranceActivity.TYPE_VOCATIONAL:
                gotoNext(ProfessionApprove.class);
                break;
            case IdentificationEntranceActivity.TYPE_IDENTITY_CAR:
                gotoNext(IdentityUploadActivity.class);
                break;
        }
        finish();
    }

    /*
	 * 进行跳转
	 * @param cls 目标页面的class
	 */
    private void gotoNext(Class cls) {
        Intent famousIntent = new Intent(this, cls);
        // Unlike the entrance screen, UPDATE is always true, since the user already holds an
        // approved certification.
        famousIntent.putExtra("UPDATE", true);
        startActivity(famousIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so returning to this screen queries the server
        // again and refreshes the title and medal.
        if (type == IdentificationEntranceActivity.TYPE_VOCATIONAL) {
            queryProfession();
        } else if (type == IdentificationEntranceActivity.TYPE_CELEBRITY) {
            queryFamous();
        }
    }

    /*
     * 请求社会身份的称呼和类型
     */
    private void queryProfession() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/svc/app/certification/queryPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure shows a generic network toast and leaves the views as
                // updatePrompt set them.
                Utils.getInstance().showTextToast(IdentificationSuccessActivity.this.getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String content) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // "10000" is the success code; any other code shows the server's resultMsg as
                    // a toast.
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        // A missing or empty titleName leaves the title view in its previous
                        // state.
                        if (result.has("titleName")) {
                            String title = result.getString("titleName");
                            if (!TextUtils.isEmpty(title)) {
                                titleTV.setVisibility(View.VISIBLE);
                                // approve_title is a format string that receives the returned
                                // title as its argument.
                                titleTV.setText(getString(R.string.approve_title, title));
                            }
                        }

                        if (result.has("positionName")) {
                            // getInt throws JSONException if the value is not numeric, which the
                            // catch below swallows after logging.
                            int positionName = result.getInt("positionName");
                            // Any value above zero selects pic_symbol_4, while zero or negative
                            // keeps pic_symbol_3; e.g. 2 gives pic_symbol_4 and 0 gives
                            // pic_symbol_3.
                            int res = positionName > 0 ? R.drawable.pic_symbol_4 : R.drawable.pic_symbol_3;
                            medalIV.setImageResource(res);
                        }
                    } else {
                        String message = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
         * 获取名人头衔
         */
    private void queryFamous() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        String url = "https://api.service.example/svc/app/certification/queryCelebrityPositionNoTime";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(IdentificationSuccessActivity.this.getString(R.string.tip_network_fail));
            }

            @Override
            public void onCancelled() {
                // Cancellation only defers to the parent callback; no toast is shown.
                super.onCancelled();

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String content) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        JSONObject result = json.getJSONObject("result");
                        // The celebrity title comes from certificationInfo, not titleName as in
                        // the vocational query.
                        if (result.has("certificationInfo")) {
                            String title = result.getString("certificationInfo");
                            if (!TextUtils.isEmpty(title)) {
                                titleTV.setVisibility(View.VISIBLE);
                                titleTV.setText(getString(R.string.approve_title, title));
                            }
                        }
                    } else {
                        // A failure code with no resultMsg key throws JSONException, which the
                        // catch below logs instead of showing a toast.
                        String message = json.getString("resultMsg");
                        Utils.getInstance().showTextToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
