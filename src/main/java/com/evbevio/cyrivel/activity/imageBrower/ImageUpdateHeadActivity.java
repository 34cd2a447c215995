/*
 * Shows one avatar image in a full-screen pager and, only when the viewed user id matches the
 * logged-in user, adds a bottom bar whose button closes the screen with RESULT_OK for the caller.
 * Both launchers pack the same extras. onCreate reads the user id before building views, because
 * initViews decides from it whether to add the bar. A tap on the image closes the screen and a
 * long press opens the download dialog.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Utils;

/**
 * 功能描述：修改头像的Activity
 */
public class ImageUpdateHeadActivity extends ImageBaseActivity {
    /**
     * Intent key for the viewed user's id, compared in initViews with the logged-in user's id.
     */
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_USER_ID";
    private String mUserId;

    /**
     * android 启动修改头像Activity方法
     *
     * @param activity 启动方
     * @param userId   用户Id
     * @param imgUrl   图片地址
     */
    public static void actionStartForResult(Activity activity, String userId, String imgUrl, int requestCode, String sex) {
        Intent intent = new Intent(activity, ImageUpdateHeadActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS", new String[]{imgUrl});
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID", TextUtils.equals("M", sex) ? R.drawable.original_avatar_male : R.drawable.original_avatar_female);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * android 启动修改头像的Activity方法
     *
     * @param fragment fragment 启动方
     * @param userId   用户Id
     * @param imgUrl   图片地址
     */
    public static void actionStartForResult(Fragment fragment, String userId, String imgUrl, int requestCode, String sex) {
        Intent intent = new Intent(fragment.getActivity(), ImageUpdateHeadActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS", new String[]{imgUrl});
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID", TextUtils.equals("M", sex) ? R.drawable.original_avatar_male : R.drawable.original_avatar_female);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first, because initViews reads mUserId to decide on the change
        // button.
        initData();
        initViews();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
    }

    private void initViews() {
        // An empty or missing id, or another user's id, leaves the bottom bar stub uninflated, so
        // no change button appears.
        if (!TextUtils.isEmpty(mUserId) && mUserId.equals(UserConfig.getInstance().getUserId())) {//是自己的时候才可以点击换头像
            //修改底部布局
            ViewGroup.LayoutParams layoutParams = mBottomBarVS.getLayoutParams();
            // The height is set on the stub before inflate, so the inflated bar takes the 83dp
            // size converted to pixels for this screen's density.
            layoutParams.height = Utils.dip2px(this, 83.0F);
            mBottomBarVS.setLayoutParams(layoutParams);
            mBottomBarVS.setLayoutResource(R.layout.item_image_update_head_bottom_bar);
            View bottomBar = mBottomBarVS.inflate();
            bottomBar.findViewById(R.id.bt_item_image_update_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only RESULT_OK is set, with no data, so the caller's requestCode handler
                    // decides what happens next.
                    ImageUpdateHeadActivity.this.setResult(RESULT_OK);
                    ImageUpdateHeadActivity.this.finish();
                }
            });
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions past the list return null rather than throwing.
                return position < mFragmentList.size() ? mFragmentList.get(position) : null;
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void mediaClick(int mediaType) {
        onBackPressed();// (图片点击事件)退出详情
    }

    @Override
    public void mediaLongClick(int mediaType) {
        showDownloadDialog();
    }

    /**
     * This screen ignores requests to lock or unlock paging.
     */
    @Override
    public void setViewPagerScrollable(boolean isScrollable) {
    }


    @Override
    public void finish() {
        super.finish();
        // The 0 means the screen coming to the front gets no enter animation; this one leaves with
        // activity_close.
        overridePendingTransition(0, R.anim.activity_close);
    }
}
