/*
 * Shows the entry screen for one of three verification kinds (vocational, ID card, celebrity),
 * chosen by an int extra, plus a status string extra. initData reads both extras, the user's sex
 * and, for the ID-card kind only, starts an asynchronous OCR token request that sets hasGotToken.
 * initViews picks a layout by kind, binds a kind-specific set of widgets, and then fills the
 * header and the status prompt. A tap on the kind's action view runs gotoNext, which opens the
 * matching follow-up screen and closes this one. For the ID-card kind it waits for a result under
 * RQUEST_CODE_ID_CARD.
 */
package com.evbevio.cyrivel.activity.page5.mine.identityauthentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.IdentityCertificationActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

/**
 * 名人 职业 验证入口示例
 */

public class IdentificationEntranceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three kinds are 0, 1 and 2. They travel as the EXTRA_TYPE extra and are also read by
     * IdentificationSuccessActivity. TYPE_IDENTITY_CAR additionally selects a separate layout and
     * widget set.
     */
    public static final int TYPE_VOCATIONAL = 0;
    public static final int TYPE_IDENTITY_CAR = TYPE_VOCATIONAL + 1;
    public static final int TYPE_CELEBRITY = TYPE_IDENTITY_CAR + 1;
    /**
     * Request code 0x110 (272) marks the ID-card screen started from gotoNext(Class), so
     * onActivityResult can tell its result apart.
     */
    private static final int RQUEST_CODE_ID_CARD = 0x110;
    private static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.mine.identityauthentication.extra_type";
    private static final String EXTRA_STATUS = "com.evbevio.cyrivel.activity.mine.identityauthentication.extra_status";
    /**
     * Set once in initData from the intent; a missing extra falls back to TYPE_CELEBRITY.
     */
    private int mIdentificationType;
    /**
     * Written from the OCR token callback, which may arrive after the user taps. gotoNext forwards
     * whatever value it holds at that moment, which is false until a success arrives.
     */
    private boolean hasGotToken;

    /***
     * 是否为男
     */
    private boolean isMan;
    /***
     * 按钮
     */
    private Button submitBT;
    /***
     * 提示内容，为审核中/未过等提示内容
     */
    private TextView promptTV;
    /**
     * Status "2" shows the under-audit state with a disabled action. Status "3" shows the failed
     * state and makes the next screen open with UPDATE true. Any other value, including the "0"
     * default, shows the initial apply state.
     */
    private String mIdentificationStatus;
    private View headLL;
    private ImageView headIV;
    private RoundImageView avatarIV;
    private TextView headPromptTV;
    private TextView prompt1TV;
    private ImageView headTitleIV;
    private TextView prompt2TV;
    private TextView idCardIdentyfy;
    private TextView mIdCardTip;
    private TextView prompt0TV;

    /**
     * Starts with the kind and status extras. startForResult below puts the same extras but lets
     * the caller receive a result.
     */
    public static void actionStart(Context context, int type, String status) {
        Intent intent = new Intent(context, IdentificationEntranceActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_STATUS, status);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int type, String status, int requestCode) {
        Intent intent = new Intent(activity, IdentificationEntranceActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_STATUS, status);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // initData must run first because the layout choice and the view bindings depend on
        // mIdentificationType. setListeners needs submitBT already bound.
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        mIdentificationType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CELEBRITY);
        mIdentificationStatus = getIntent().getStringExtra(EXTRA_STATUS);
        // Defaulting to "0" keeps the String switch in updatePrompt from throwing on a null
        // status, and leads to the initial apply state.
        if (TextUtils.isEmpty(mIdentificationStatus)) {
            mIdentificationStatus = "0";
        }
        // Only the exact value "M" counts as male; any other value, including null, selects the
        // woman prompt strings.
        isMan = "M".equals(UserConfig.getInstance().getSex());
        // The token is requested only for the ID-card kind, so hasGotToken stays false for the
        // other two.
        if (mIdentificationType == TYPE_IDENTITY_CAR) {
            initAccessToken();
        }
    }

    private void initAccessToken() {
        // The call returns at once. The listener later sets hasGotToken true on success or false
        // on error, logging under the IdentityCertificationActivity tag.
        OCR.getInstance().initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
                LogUtil.d(IdentityCertificationActivity.class.getSimpleName(), token);
            }

            @Override
            public void onError(OCRError error) {
                LogUtil.e(IdentityCertificationActivity.class.getSimpleName(), error.getMessage());
                hasGotToken = false;
            }
        }, getApplicationContext());
    }

    private void initViews() {
        // The ID-card kind uses the portrait layout and the other two use the landscape one.
        // findViews then looks up ids that exist in whichever was set.
        setContentView(mIdentificationType == TYPE_IDENTITY_CAR ?
                R.layout.activity_identification_entrance_portrait :
                R.layout.activity_identification_entrance_landscape);
        initTopBar();
        findViews();
        updateHeadView();
        updatePrompt();
        ImgLoader.displayAvatarWithSex(mContext, avatarIV, UserConfig.getInstance().getUserPhotoUrl(),
                UserConfig.getInstance().getSex());
    }

    private void initTopBar() {
        View titleBar = findViewById(R.id.base_title_bar);
        // Alpha 0 makes the title bar fully transparent so the header banner shows under it,
        // matching the transparent status bar style.
        titleBar.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff));
        int statusBar = getStatusBarHeight();
        ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
        // The bar grows by the status bar height and is padded at the top by the same amount, so
        // the back button sits below the status bar. For example, a 48 px bar with a 24 px status
        // bar becomes 72 px with 24 px top padding.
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
        headLL = findViewById(R.id.activity_identification_entrance_head);
        headIV = (ImageView) findViewById(R.id.iv_activity_identification_entrance_head);
        headTitleIV = (ImageView) findViewById(R.id.iv_activity_identification_entrance_head_title);
        headPromptTV = (TextView) findViewById(R.id.tv_activity_identification_entrance_head_prompt);
        avatarIV = (RoundImageView) findViewById(R.id.iv_activity_identification_entrance_avatar);
        prompt1TV = (TextView) findViewById(R.id.tv_activity_identification_entrance_prompt1);
        prompt2TV = (TextView) findViewById(R.id.tv_activity_identification_entrance_prompt2);

        // The two layouts carry different controls. Non-ID kinds bind promptTV and submitBT, while
        // the ID-card kind binds idCardIdentyfy, prompt0TV and mIdCardTip. The other set stays
        // null, so every use of them first checks mIdentificationType.
        if (mIdentificationType != TYPE_IDENTITY_CAR) {
            promptTV = (TextView) findViewById(R.id.tv_activity_identification_entrance_prompt);
            submitBT = (Button) findViewById(R.id.bt_activity_identification_entrance_submit);
        } else {
            idCardIdentyfy = (TextView) findViewById(R.id.tv_submit);
            prompt0TV = (TextView) findViewById(R.id.tv_activity_identification_entrance_prompt0);
            mIdCardTip = (TextView) findView(R.id.tv_is_check_id_card);
            // The ID-card action view gets its listener here, which is why setListeners only
            // handles submitBT.
            idCardIdentyfy.setOnClickListener(this);
        }
    }

    private void updateHeadView() {
        // The cast requires the head prompt's parent to be a RelativeLayout in both layouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headPromptTV.getLayoutParams();
        switch (mIdentificationType) {
            case TYPE_VOCATIONAL:
                headLL.setBackgroundResource(R.drawable.bg_banner_sociology);
                headIV.setImageResource(R.drawable.pic_banner_id_sociology);
                headTitleIV.setImageResource(R.drawable.bg_banner_career_mask);
                headPromptTV.setBackgroundResource(R.drawable.bg_banner_sociology_title);
                headPromptTV.setText(R.string.aty_identification_entrance_vocational_title);
                // A left margin of 4 dp and a top margin of 55 dp are converted to pixels for the
                // screen density.
                layoutParams.setMargins(Utils.dip2px(this, 4), Utils.dip2px(this, 55), 0, 0);
                headPromptTV.setLayoutParams(layoutParams);
                headPromptTV.setTextColor(0xff896712);
                prompt1TV.setText(isMan ?
                        R.string.aty_identification_entrance_vocational_man_prompt1 :
                        R.string.aty_identification_entrance_vocational_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_vocational_man_prompt2);

                break;
            case TYPE_IDENTITY_CAR:
                headLL.setBackgroundResource(R.drawable.bg_banner_id);
                headIV.setImageResource(R.drawable.pic_banner_id);
                headTitleIV.setImageResource(R.drawable.icon_shadow_identity);
                headPromptTV.setBackgroundResource(R.drawable.bg_banner_id_title);
                headPromptTV.setText(R.string.aty_identification_entrance_identity_car_title);
                // Unlike the other kinds, the existing left margin is kept and only the top margin
                // changes, to 48 dp.
                layoutParams.setMargins(layoutParams.leftMargin, Utils.dip2px(this, 48), 0, 0);
                headPromptTV.setLayoutParams(layoutParams);
                headPromptTV.setTextColor(0xff896712);
                // The ID-card layout has the extra prompt0TV, so the gendered text goes there.
                // prompt1TV and prompt2TV shift to the second prompt and the ID-card text.
                prompt0TV.setText(isMan ?
                        R.string.aty_identification_entrance_identity_car_man_prompt1 :
                        R.string.aty_identification_entrance_identity_car_woman_prompt1);
                prompt1TV.setText(R.string.aty_identification_entrance_identity_car_man_prompt2);
                prompt2TV.setText(R.string.aty_identification_entrance_vocational_id_card);
                break;
            case TYPE_CELEBRITY:
                headLL.setBackgroundResource(R.drawable.bg_banner_celebrity);
                headIV.setImageResource(R.drawable.pic_banner_celebrity);
                headTitleIV.setImageResource(R.drawable.bg_banner_celebrity_mask);
                headPromptTV.setBackgroundResource(R.drawable.bg_banner_celebrity_title);
                headPromptTV.setText(R.string.aty_identification_entrance_celebrity_title);
                layoutParams.setMargins(Utils.dip2px(this, 4), Utils.dip2px(this, 55), 0, 0);
                headPromptTV.setLayoutParams(layoutParams);
                headPromptTV.setTextColor(0xFFFFFFFF);
                prompt1TV.setText(isMan ?
                        R.string.aty_identification_entrance_celebrity_man_prompt1 :
                        R.string.aty_identification_entrance_celebrity_woman_prompt1);
                prompt2TV.setText(R.string.aty_identification_entrance_celebrity_man_prompt2);
                break;
        }
    }

    private void updatePrompt() {
        // For the ID-card kind this toggles the tip view and enables or disables the action view.
        // For the other kinds promptTV carries the caution and submitBT the label.
        switch (mIdentificationStatus) {
            case "0":
            // "0" and any unknown status, such as "1", share this initial state.
            default:
                if (mIdentificationType == TYPE_IDENTITY_CAR) {
                    mIdCardTip.setVisibility(View.GONE);
                    idCardIdentyfy.setText(R.string.id_card_start);
                    idCardIdentyfy.setBackgroundResource(R.drawable.bg_start_id_card);
                    idCardIdentyfy.setEnabled(true);
                } else {
                    promptTV.setText("");
                    submitBT.setText(R.string.aty_identification_entrance_bt_apply);
                    submitBT.setBackgroundResource(R.drawable.corner_button_yellow);
                }
                break;
            case "2":
                if (mIdentificationType == TYPE_IDENTITY_CAR) {
                    mIdCardTip.setVisibility(View.VISIBLE);
                    mIdCardTip.setText(R.string.aty_identification_entrance_audit_caution);
                    idCardIdentyfy.setText(R.string.aty_identification_entrance_bt_audit);
                    idCardIdentyfy.setBackgroundResource(R.drawable.corner_button_gray3);
                    // Disabling keeps taps from reaching gotoNext while the application is under
                    // audit.
                    idCardIdentyfy.setEnabled(false);
                } else {
                    promptTV.setText(R.string.aty_identification_entrance_audit_caution);
                    submitBT.setText(R.string.aty_identification_entrance_bt_audit);
                    submitBT.setEnabled(false);
                    submitBT.setBackgroundResource(R.drawable.corner_button_gray3);
                }
                break;
            case "3":
                if (mIdentificationType == TYPE_IDENTITY_CAR) {
                    mIdCardTip.setVisibility(View.VISIBLE);
                    mIdCardTip.setText(R.string.aty_identification_entrance_audit_failed_caution);
                    idCardIdentyfy.setText(R.string.aty_identification_entrance_bt_afresh_audit);
                    idCardIdentyfy.setBackgroundResource(R.drawable.corner_button_yellow);
                    idCardIdentyfy.setEnabled(true);
                } else {
                    promptTV.setText(R.string.aty_identification_entrance_audit_failed_caution);
                    submitBT.setText(R.string.aty_identification_entrance_bt_afresh_audit);
                    submitBT.setBackgroundResource(R.drawable.corner_button_yellow);

                }
                break;
        }
    }

    private void setListeners() {
        if (mIdentificationType != TYPE_IDENTITY_CAR) {
            submitBT.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        // The submit button and the ID-card action view both lead to gotoNext, which picks the
        // target from the kind, not from the view.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.bt_activity_identification_entrance_submit:
                gotoNext();
                break;
            case R.id.tv_submit:
                gotoNext();
                break;
        }
    }

    private void gotoNext() {
        // Vocational opens ProfessionApprove, ID card opens IdentityCertificationActivity and
        // celebrity opens FamousApproveActivity. A kind outside 0 to 2 starts nothing.
        switch (mIdentificationType) {
            case TYPE_VOCATIONAL:
                gotoNext(ProfessionApprove.class);
                break;
            case TYPE_IDENTITY_CAR:
                gotoNext(IdentityCertificationActivity.class);
                break;
            case TYPE_CELEBRITY:
                gotoNext(FamousApproveActivity.class);
                break;
        }
        // The entrance screen closes right after the dispatch, whichever branch ran.
        finish();
    }

    private void gotoNext(Class targetClass) {
        Intent intent = new Intent(this, targetClass);
        // UPDATE is true only for the failed status "3"; for example, status "2" or "0" gives
        // false.
        intent.putExtra("UPDATE", "3".equals(mIdentificationStatus));
        if (targetClass == IdentityCertificationActivity.class) {
            // Without a network connection the ID-card screen is not started, and a toast asks the
            // user to retry later.
            if (!Utils.getInstance().isNetworkConnected(mContext)) {
                Utils.getInstance().showTextToast("网络无法连接，请稍后重试");
                return;
            }
            // The click report with its event code is sent only on the ID-card path, after the
            // network check passes.
            APIClient.reportClick("12.8.1");
            // Tells IdentityCertificationActivity whether the OCR token request had already
            // succeeded when the user tapped.
            intent.putExtra("IdentityCertificationActivity_EXTRA_KEY_HAS_GOT_TOKEN", hasGotToken);
            startActivityForResult(intent, RQUEST_CODE_ID_CARD);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold: RESULT_OK, the ID-card request code, and the ID-card
        // kind on this screen. The tip then shows the not-passed text and the action view is
        // enabled again.
        if (resultCode == Activity.RESULT_OK && requestCode == RQUEST_CODE_ID_CARD && mIdentificationType == TYPE_IDENTITY_CAR) {
            mIdCardTip.setVisibility(View.VISIBLE);
            mIdCardTip.setText("(未通过)");
            idCardIdentyfy.setEnabled(true);
        }
    }
}
