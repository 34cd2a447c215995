/*
 * Runs a full-screen onboarding pager and routes the user onward from it. onCreate sets the
 * fullscreen flag, builds four page fragments and attaches them through a FragmentPagerAdapter. It
 * then checks for an emulator and, on a match, shows a non-cancelable dialog that closes the
 * screen. The navigation bar is hidden at start and again each time the window regains focus. A
 * click on button_guide runs tryLoginAction, which picks the next screen from the stored token and
 * destination flags and finishes this one.
 */
package com.evbevio.cyrivel.activity.welcome.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.activity.welcome.login.UserLoginActivity;
import com.evbevio.cyrivel.activity.welcome.user.AttentionCityGuideActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * Onboarding pager of four images, shown once per version by the splash. The guide button on
 * the last page goes on the way the splash does: to the destination guide or the main screen
 * with a stored token, else to login.
 */
public class GuideActivity extends BaseActivity {

    private ViewPager mViewpager;
    private ArrayList<GuideImageFragment> mFragments;
    private GuideAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and setContentView, so the window is full screen
        // from its first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        hideNavBar();
        setContentView(R.layout.activity_guide);
        initData();
        initViews();
        checkEmulator();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        // Only the fourth page is created with true; the order of these calls is the page order.
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_1, false));
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_2, false));
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_3, false));
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_4, true));
    }

    private void initViews() {
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 keeps pages up to two away from the current one attached, so with four
        // pages at most one page is detached at any time.
        mViewpager.setOffscreenPageLimit(2);
        mAdapter = new GuideAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(mAdapter);
    }

    private class GuideAdapter extends FragmentPagerAdapter {
        public GuideAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances rather than new ones, so the list built in initData
            // is the only source of pages.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * 检测模拟器的存在
     */

    private void checkEmulator() {
        // On a detected emulator the dialog can be closed only with its button, which also
        // finishes the activity.
        if (CommonUtils.checkEmulator(this)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage(R.string.illegal_device);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Hides the navigation bar again whenever focus returns, for example after the
            // emulator dialog closes.
            hideNavBar();
        }
    }

    private void tryLoginAction() {
        // Creates the storage directory before any next screen starts.
        CommonUtils.createSDCardDir();
        if (!TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
            // 已登录
            String isSetDestination = UserConfig.getInstance().getIsSetDestination();
            // Same per-account flag as the splash reads ("cyrivel"+userId, IS_SET_DESTINATION).
            SharedPreferences sp = getSharedPreferences("cyrivel" + UserConfig.getInstance().getUserId(), MODE_PRIVATE);
            boolean isSet = sp.getBoolean("IS_SET_DESTINATION", false);
            // Only a server flag of "1" with no local record of a set destination opens the
            // destination guide; "1" with the local flag true, or any other value, opens the main
            // screen.
            if ("1".equals(isSetDestination) && !isSet) {
                AttentionCityGuideActivity.actionStart(mContext, "");
            } else {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        } else { //未登录
            startActivity(new Intent(getApplicationContext(), UserLoginActivity.class));
        }
        // Finishing in every branch removes the guide from the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_guide:
                tryLoginAction();
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }
    }
}
