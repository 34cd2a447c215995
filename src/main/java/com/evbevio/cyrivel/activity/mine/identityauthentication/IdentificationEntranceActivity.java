/*
 * Builds the entry screen for one of three identity certifications (vocational, ID card,
 * celebrity), chosen by an int type and an approval status string passed through the launching
 * intent. onCreate reads both extras and the user's sex, then picks a layout, restyles the top
 * bar, fills the banner and prompts for the type, and sets the submit button for the status.
 * Clicking submit opens the matching certification form and closes this screen. The type drives
 * layout, banner, texts, medal and target; the status drives the button state and the "UPDATE"
 * flag passed on.
 */
package com.evbevio.cyrivel.activity.mine.identityauthentication;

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

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;

/**
 * 身份认证--入口界面--IdentificationEntranceActivity<br>
 *
 */
public class IdentificationEntranceActivity extends BaseActivity implements View.OnClickListener {

	/*
	 * 身份认证的类型
	 */
	public static final int TYPE_VOCATIONAL = 0;
	/**
	 * Only this type uses the portrait layout; the other two share the landscape one.
	 */
	public static final int TYPE_IDENTITY_CAR = 1;
	public static final int TYPE_CELEBRITY = 2;

	/**
	 * Keys are private, so callers must go through actionStart to supply the type and status that
	 * initData reads.
	 */
	private static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.mine.identityauthentication.extra_type";
	private static final String EXTRA_STATUS = "com.evbevio.cyrivel.activity.mine.identityauthentication.extra_status";

	private View headLL;
	private ImageView headIV;
	private ImageView headTitleIV;
	private TextView headPromptTV;
	private RoundImageView avatarIV;
	private ImageView medalIV;
	private TextView prompt1TV;
	private TextView prompt2TV;
	private TextView promptTV;
	private Button submitBT;

	private int mIdentificationType ;// 认证类型
	private String mIdentificationStatus;// 认证状态
	/**
	 * Picks between the male and female first prompt text for every type.
	 */
	private boolean isMan;

	/**
	 * status is the server's approval state as a string; null or empty is treated as "0" once the
	 * screen starts.
	 */
	public static void actionStart(Context context, int type, String status) {
		Intent intent = new Intent(context, IdentificationEntranceActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_STATUS, status);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, because the layout and every banner and prompt
		// choice read the type, status and sex it sets.
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		// Must follow initViews, since submitBT is only assigned inside findViews.
		setListeners();
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// A missing type extra falls back to the celebrity flow.
		mIdentificationType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_CELEBRITY);
		mIdentificationStatus = getIntent().getStringExtra(EXTRA_STATUS);

		// Normalising null to "0" matters because updatePrompt switches on this string, and a Java
		// switch on a null String throws NullPointerException.
		if(TextUtils.isEmpty(mIdentificationStatus)){
			mIdentificationStatus = "0";
		}

		// Calling equals on the literal returns false for a null sex, so an unknown sex shows the
		// female texts.
		isMan = "M".equals(UserConfig.getInstance().getSex());
	}

	/*
	 * 初始化视图
	 */
	private void initViews() {
		// Literal 1 equals TYPE_IDENTITY_CAR; the views looked up later must exist under the same
		// ids in both layouts.
		setContentView(mIdentificationType==1? // 根据认证类型关联相应的layout
				R.layout.activity_identification_entrance_portrait : R.layout.activity_identification_entrance_landscape);
		initTopBar();
		findViews();
		updateHeadView();
		updatePrompt();

		// The sex is passed along with the photo URL, presumably so the loader can pick a
		// sex-specific placeholder.
		ImgLoader.displayAvatarWithSex(avatarIV, UserConfig.getInstance(this).getUserPhotoUrl(),
				UserConfig.getInstance().getSex());
	}

	/*
	 * 设置ToolBar
	 */
	private void initTopBar() {

		//沉浸式
		View titleBar = findViewById(R.id.base_title_bar);
		// Alpha 0 makes the bar fully transparent so the banner shows behind it.
		titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
		int statusHeight = getStatusBarHeight();
		android.view.ViewGroup.LayoutParams param = titleBar.getLayoutParams();
		// Growing the bar by the status bar height and padding its top by the same amount keeps
		// the title row below the status bar while the bar itself starts at the top edge.
		param.height += statusHeight;
		titleBar.setLayoutParams(param);
		titleBar.setPadding(0, statusHeight, 0, 0);

		//返回键
		TextView titleBack = (TextView) findViewById(R.id.title_back);
		titleBack.setTextColor(Color.WHITE);
		titleBack.setBackgroundColor(Color.TRANSPARENT);
		titleBack.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.back_white), null, null, null);
		titleBack.setOnClickListener(this);

		//下方分割线
		View title_divider = findViewById(R.id.title_divider);
		title_divider.setVisibility(View.GONE);


	}


	/*
	 * 获取控件
	 */
	private void findViews() {
		headLL = findViewById(R.id.activity_identification_entrance_head);
		headIV = ((ImageView) findViewById(R.id.iv_activity_identification_entrance_head));
		headTitleIV = ((ImageView) findViewById(R.id.iv_activity_identification_entrance_head_title));
		headPromptTV = ((TextView) findViewById(R.id.tv_activity_identification_entrance_head_prompt));
		avatarIV = ((RoundImageView) findViewById(R.id.iv_activity_identification_entrance_avatar));
		medalIV = ((ImageView) findViewById(R.id.iv_activity_identification_entrance_avatar_medal));
		prompt1TV = ((TextView) findViewById(R.id.tv_activity_identification_entrance_prompt1));
		prompt2TV = ((TextView) findViewById(R.id.tv_activity_identification_entrance_prompt2));
		promptTV = ((TextView) findViewById(R.id.tv_activity_identification_entrance_prompt));
		submitBT = ((Button) findViewById(R.id.bt_activity_identification_entrance_submit));
	}

	/*
	 * 根据类型更新最上方的封面图
	 */
	private void updateHeadView() {

		// The cast requires the prompt's parent to be a RelativeLayout in both layouts; the same
		// params object is edited and set back in each case.
		RelativeLayout.LayoutParams promptParams= (RelativeLayout.LayoutParams) headPromptTV.getLayoutParams();
		switch (mIdentificationType) {
		case TYPE_CELEBRITY:
			headLL.setBackgroundResource(R.drawable.bg_banner_celebrity);
			headIV.setImageResource(R.drawable.pic_banner_celebrity);
			headTitleIV.setImageResource(R.drawable.bg_banner_celebrity_mask);
			headPromptTV.setBackgroundResource(R.drawable.bg_banner_celebrity_title);
			headPromptTV.setText(R.string.aty_identification_entrance_celebrity_title);

			// dip2px converts dp to pixels for the current density, e.g. 55dp at density 2.0 gives
			// a 110px top margin.
			promptParams.setMargins(Utils.dip2px(this, 4), Utils.dip2px(this, 55), 0, 0);
			headPromptTV.setLayoutParams(promptParams);
			headPromptTV.setTextColor(Color.WHITE);

			prompt1TV.setText(isMan?R.string.aty_identification_entrance_celebrity_man_prompt1
					:R.string.aty_identification_entrance_celebrity_woman_prompt1);
			// The second prompt uses the same string for both sexes.
			prompt2TV.setText(R.string.aty_identification_entrance_celebrity_man_prompt2);

			medalIV.setImageResource(R.drawable.pic_symbol_2);
			break;
		case TYPE_IDENTITY_CAR:
			headLL.setBackgroundResource(R.drawable.bg_banner_id);
			headIV.setImageResource(R.drawable.pic_banner_id);
			headTitleIV.setImageResource(R.drawable.bg_banner_id_mask);
			headPromptTV.setBackgroundResource(R.drawable.bg_banner_id_title);
			headPromptTV.setText(R.string.aty_identification_entrance_identity_car_title);

			// Unlike the other two cases, the layout's existing left margin is kept and only the
			// top margin is changed.
			promptParams.setMargins(promptParams.leftMargin, Utils.dip2px(this, 48), 0, 0);
			headPromptTV.setLayoutParams(promptParams);
			// 0xff896712 is a fully opaque colour; the celebrity banner uses white instead.
			headPromptTV.setTextColor(0xff896712);

			prompt1TV.setText(isMan?R.string.aty_identification_entrance_identity_car_man_prompt1
					:R.string.aty_identification_entrance_identity_car_woman_prompt1);
			prompt2TV.setText(R.string.aty_identification_entrance_identity_car_man_prompt2);

			medalIV.setImageResource(R.drawable.pic_symbol_1);
			break;
		case TYPE_VOCATIONAL:
			headLL.setBackgroundResource(R.drawable.bg_banner_sociology);
			headIV.setImageResource(R.drawable.pic_banner_id_sociology);
			headTitleIV.setImageResource(R.drawable.bg_banner_sociology_mask);
			headPromptTV.setBackgroundResource(R.drawable.bg_banner_sociology_title);
			headPromptTV.setText(R.string.aty_identification_entrance_vocational_title);

			promptParams.setMargins(Utils.dip2px(this, 25), Utils.dip2px(this, 60), 0, 0);
			headPromptTV.setLayoutParams(promptParams);
			headPromptTV.setTextColor(0xff896712);

			prompt1TV.setText(isMan?R.string.aty_identification_entrance_vocational_man_prompt1
					:R.string.aty_identification_entrance_vocational_woman_prompt1);
			prompt2TV.setText(R.string.aty_identification_entrance_vocational_man_prompt2);

			medalIV.setImageResource(R.drawable.pic_symbol_3);
			break;
		}
	}

	/*
	 * 根据状态更新认证入口提示语句
	 */
	private void updatePrompt() {
		// Status strings: "0" can apply, "2" is under review, "3" failed and may reapply; any
		// other value is handled like "0".
		switch (mIdentificationStatus) {
		case "0"://认证准备,可申请认证
			promptTV.setText(null);
			submitBT.setText(R.string.aty_identification_entrance_bt_apply);
			submitBT.setBackgroundResource(R.drawable.corner_button_yellow);
			break;
		case "2":// 认证审核中,不可申请
			promptTV.setText(R.string.aty_identification_entrance_audit_caution);
			submitBT.setText(R.string.aty_identification_entrance_bt_audit);
			// Only this case disables the button; the other cases leave it in its default enabled
			// state.
			submitBT.setEnabled(false);
			submitBT.setBackgroundResource(R.drawable.corner_button_gray3);
			break;
		case "3"://审核失败,可继续申请
			promptTV.setText(R.string.aty_identification_entrance_audit_failed_caution);
			submitBT.setText(R.string.aty_identification_entrance_bt_afresh_audit);
			submitBT.setBackgroundResource(R.drawable.corner_button_yellow);
			break;
		default:
			promptTV.setText(null);
			submitBT.setText(R.string.aty_identification_entrance_bt_apply);
			submitBT.setBackgroundResource(R.drawable.corner_button_yellow);
			break;
		}
	}

	/*
	 * 设置点击事件
	 */
	private void setListeners() {
		submitBT.setOnClickListener(this);
	}

	@Override
	public boolean hasActionBar() {
		return false;
	}

	@Override
	public StatusBarStyle getStatusBarStyle() {
		return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// This listener is registered in initTopBar, not in setListeners.
		case R.id.title_back:
			onBackPressed();
			break;
		case R.id.bt_activity_identification_entrance_submit:
			gotoNext();
			break;
		}
	}

	/*
	 * 根据类型响应
	 */
	private void gotoNext() {
		// A type outside the three constants starts nothing, but finish below still closes the
		// screen.
		switch (mIdentificationType) {
		case TYPE_CELEBRITY:
			gotoNext(FamousApproveActivity.class);
			break;
		case TYPE_VOCATIONAL:
			gotoNext(ProfessionApprove.class);
			break;
		case TYPE_IDENTITY_CAR:
			gotoNext(IdentityUploadActivity.class);
			break;
		}
		// Closing here means returning from the form does not land back on this entrance screen.
		finish();
	}

	/*
	 * 进行跳转
	 * @param cls 目标页面的class
	 */
	private void gotoNext(Class cls) {
		Intent famousIntent = new Intent(this, cls);
		// UPDATE is true only for a failed review: status "3" gives true, while "0" or "2" gives
		// false.
		famousIntent.putExtra("UPDATE", "3".equals(mIdentificationStatus));
		startActivity(famousIntent);
	}
}
