/*
 * Shows a read-only summary of one companion-trip listing in a dimmed dialog. The plan, invite
 * text, companion type and cost fields get fixed fallbacks when empty, and a people-count row with
 * avatars appears only when the count is positive. initView binds the views with ButterKnife, and
 * initData writes into those bound fields, so binding must happen first or initData hits null
 * views.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.AboutWithShortDetailInfo;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.evbevio.cyrivel.view.AutoSplitTextView;
import com.evbevio.cyrivel.view.UserAvatarContainerView;

import java.util.Locale;

public class AboutWithDetailDialog extends AbsCustomDialog {
    @BindView(R.id.iv_do_what)
    ImageView mIvDoWhat;
    @BindView(R.id.tv_about_with_plan)
    AutoSplitTextView mTvAboutWithPlan;
    @BindView(R.id.view_divider1)
    View mViewDivider1;
    @BindView(R.id.tv_about_with_invite_people_info)
    AutoSplitTextView mTvAboutWithInvitePeopleInfo;
    @BindView(R.id.view_divider_with_who)
    View mViewDividerWithWho;
    @BindView(R.id.tv_do_with_who)
    TextView mTvDoWithWho;
    @BindView(R.id.tv_do_with_money)
    TextView mTvDoWithMoney;
    @BindView(R.id.rl_with_who_money)
    RelativeLayout mRlWithWhoMoney;
    @BindView(R.id.view_divider_with_num)
    View mViewDividerWithNum;
    @BindView(R.id.tv_people_num)
    TextView mTvPeopleNum;
    @BindView(R.id.header_container)
    UserAvatarContainerView mHeaderContainer;
    @BindView(R.id.rl_people_num)
    RelativeLayout mRlPeopleNum;
    @BindView(R.id.view_divider2)
    View mViewDivider2;
    /**
     * May be null, in which case initData writes nothing and every view keeps whatever its layout
     * defines.
     */
    private AboutWithShortDetailInfo aboutWithInfo;

    public AboutWithDetailDialog(Context context, AboutWithShortDetailInfo aboutWithInfo) {
        super(context);
        this.aboutWithInfo = aboutWithInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the background dim to 40% and turns on FLAG_DIM_BEHIND, which makes the dim amount
        // actually apply to the activity behind the dialog.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.4f;
            window.setAttributes(attributes);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        if (aboutWithInfo != null) {
            // Empty and null plans both show as blank text rather than the literal "null".
            mTvAboutWithPlan.setText(TextUtils.isEmpty(aboutWithInfo.getTravelPlan()) ? "" : aboutWithInfo.getTravelPlan());
            // The prefix is added only when a description exists, so an empty description leaves
            // the line blank instead of showing a bare label.
            mTvAboutWithInvitePeopleInfo.setText(TextUtils.isEmpty(aboutWithInfo.getTravelDescribe()) ? "" : String.format(Locale.getDefault(), "想邀请：%s", aboutWithInfo.getTravelDescribe()));
            // Falls back to a fixed default companion label when the travel type is empty.
            mTvDoWithWho.setText(TextUtils.isEmpty(aboutWithInfo.getTravelType()) ? "自己一人" : aboutWithInfo.getTravelType());
            mTvDoWithMoney.setText(TextUtils.isEmpty(aboutWithInfo.getFreeType()) ? "商量决定" : aboutWithInfo.getFreeType());
            int peopleCount = aboutWithInfo.getPeopleCount();
            // A count of 0 or below hides both the row and its divider with GONE, so no empty
            // space is left. For a count of 3, the row shows the count 3 and the avatar strip gets
            // the icon list Utils.getPhotoIconResId(3) returns for that count.
            if (peopleCount > 0) {
                mRlPeopleNum.setVisibility(View.VISIBLE);
                mViewDividerWithNum.setVisibility(View.VISIBLE);
                mTvPeopleNum.setText(String.format(Locale.getDefault(), "有%d人想参加", peopleCount));
                java.util.List<Integer> photoIconResId = Utils.getPhotoIconResId(peopleCount);
                mHeaderContainer.setImages(photoIconResId);
            } else {
                mViewDividerWithNum.setVisibility(View.GONE);
                mRlPeopleNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getWidth() {
        // Dialog width is the screen width minus two 35dp side margins, each converted by dp2px.
        // For a 1080px screen where 35dp is 105px, that gives 1080 − 210 = 870px.
        return Utils.getScreenWidth(getContext()) - 2 * Utils.getInstance().dp2px(35, getContext());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_about_with_detail_info;
    }
}
