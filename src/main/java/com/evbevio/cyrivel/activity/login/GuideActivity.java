package com.evbevio.cyrivel.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.MainActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.HttpUtil;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.util.ArrayList;

/**
 * Onboarding pager of four images. The guide button either opens the main or login screen, or
 * starts auto-login from stored credentials.
 */
public class GuideActivity extends BaseActivity {

    private ViewPager mViewpager;
    private ArrayList<GuideImageFragment> mFragments;
    private GuideAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is fullscreen from the first
        // layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        hideNavBar();
        setContentView(R.layout.activity_guide);
        initData();
        initViews();
        // Runs after the views exist so the dialog sits over the guide.
        checkEmulator();
    }

    private void initData() {
        mFragments = new ArrayList<>();
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_1, false));
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_2, false));
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_3, false));
        // Only the last page passes true.
        mFragments.add(GuideImageFragment.newInstance(R.drawable.guide_4, true));
    }

    private void initViews() {
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, a limit of 2 keeps every page alive while on index 1 or 2.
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
            // Not cancelable, so only the OK button closes it, and that button also finishes the
            // activity.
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
        // The navigation bar is hidden again whenever focus returns, for example after a dialog
        // closes.
        if (hasFocus) {
            hideNavBar();
        }
    }

    private void tryLoginAction() {
        CommonUtils.createSDCardDir();
        String phone = UserConfig.getInstance(mContext).getUserPhone();
        String passWord = UserConfig.getInstance(mContext).getUserPassword();
        String destination = UserConfig.getInstance(mContext).getTargetArea();
        String type = UserConfig.getInstance(mContext).getLoginType();
        String userid = UserConfig.getInstance(mContext).getUserId();
        // A stored token counts as logged in.
        if (!TextUtils.isEmpty(UserConfig.getInstance().getToken())) {
            // 已登录
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        } else { //未登录
            // No saved password: no user id goes to login; a user id with a target area goes to
            // main; otherwise login type "4" goes to login and any other type goes to main.
            if (TextUtils.isEmpty(passWord)) {
                //没有存储过用户信息，进入登录界面
                if (TextUtils.isEmpty(userid)) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    if (!TextUtils.isEmpty(destination)) {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    } else if ("4".equals(type)) {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                }
                // Only the no-password branch finishes here; the logged-in and auto-login branches
                // leave the guide on the stack.
                finish();
            } else {
                //存储过用户信息，自动登录
                HttpUtil.getInstance().startLoginAsyncTask(this, phone, passWord,
                        UserConfig.getInstance().getRegistCountryCode(), false, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the guide button acts; other ids are ignored.
            case R.id.button_guide:
                tryLoginAction();
                break;
            default:
                return;
        }
    }
}
