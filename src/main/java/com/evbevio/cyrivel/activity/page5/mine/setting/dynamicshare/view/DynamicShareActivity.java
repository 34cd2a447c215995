/*
 * Shows six switch rows for automatic dynamic sharing. Taps are forwarded to the presenter, which
 * decides the new state and calls back through the view setters. Each setter shows on or off by
 * swapping the row's right-hand drawable between the open and closed slider images. actionStart
 * opens the screen from any Context.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.setting.dynamicshare.DynamicSharePresenter;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;

public class DynamicShareActivity extends BaseCyrivelMVPActivity<IDynamicShareView, DynamicSharePresenter> implements
        IDynamicShareView {
    /**
     * The six rows are filled by ButterKnife in initView. They are null before that and after
     * unbinding, which is why each setter checks its field.
     */
    @BindView(R.id.text_image_wall)
    TextView mTextImageWall;
    @BindView(R.id.text_share_pass)
    TextView  mTextSharePass;
    @BindView(R.id.text_mileage)
    TextView  mTextMileage;
    @BindView(R.id.text_trip_create)
    TextView  mTextTripCreate;
    @BindView(R.id.text_photography)
    TextView  mTextPhotography;
    @BindView(R.id.text_achievement)
    TextView  mTextAchievement;

    @Override
    protected DynamicSharePresenter createPresenter() {
        return new DynamicSharePresenter();
    }

    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.bind, because the binding looks its views up
        // in the window's content.
        setContentView(R.layout.activity_dynamic_share);
        ButterKnife.bind(this);
        setTitleBackDrawble(R.drawable.btn_new_back);
        // titleText comes from the base activity and may be absent, so it is guarded.
        if (titleText != null) titleText.setText(R.string.tip_privacy_dynamic_auto_share);
    }

    @OnClick({R.id.text_achievement, R.id.text_image_wall, R.id.text_photography, R.id.text_share_pass, R.id
            .text_trip_create, R.id.text_mileage})
    public void onViewClicked(View view) {
        // Taps that arrive while no presenter is attached are ignored.
        if (mPresenter == null) return;
        // The cases match the ids in @OnClick; any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.text_image_wall:
                mPresenter.clickImageWallCallback();
                break;
            case R.id.text_share_pass:
                mPresenter.clickSharePassCallback();
                break;
            case R.id.text_mileage:
                mPresenter.clickMileageCallback();
                break;
            case R.id.text_trip_create:
                mPresenter.clickTripCreateCallback();
                break;
            case R.id.text_photography:
                mPresenter.clickPhotographyCallback();
                break;
            case R.id.text_achievement:
                mPresenter.clickAchievementCallback();
                break;
        }
    }

    public static void actionStart(Context context) {
        // A null context makes this a no-op.
        if (context == null) return;
        Intent intent = new Intent(context, DynamicShareActivity.class);
        if (intent != null){
            context.startActivity(intent);
        }
    }

    @Override
    public void setImageWallValue(boolean show) {
        if (mTextImageWall != null){
            // Only the right-hand drawable is set; the zeros clear left, top and bottom. For
            // example, show=true shows slide_open.
            mTextImageWall.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }

    @Override
    public void setSharePassVaule(boolean show) {
        if (mTextSharePass != null){
            mTextSharePass.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }

    @Override
    public void setMileageVaule(boolean show) {
        if (mTextMileage != null){
            mTextMileage.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }

    @Override
    public void setTripCreateValue(boolean show) {
        if (mTextTripCreate != null){
            mTextTripCreate.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }

    @Override
    public void setPhotographyValue(boolean show) {
        if (mTextPhotography != null){
            mTextPhotography.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }

    @Override
    public void setAchievementVaule(boolean show) {
        if (mTextAchievement != null){
            mTextAchievement.setCompoundDrawablesWithIntrinsicBounds(0,0,show ? R.drawable.slide_open : R.drawable.slide_close,0);
        }
    }
}
