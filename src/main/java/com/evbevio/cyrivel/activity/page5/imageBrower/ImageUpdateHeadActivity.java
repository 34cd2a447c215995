/*
 * Shows one avatar image full screen and, for the signed-in user's own avatar, offers a button
 * that hands control back to the caller. The actionStartForResult overloads put the URL as a
 * one-element array, start position 0 and a gender-based default drawable id into the Intent.
 * initViews adds the bottom bar only when the passed user id matches UserConfig's. Pressing that
 * button returns RESULT_OK with EXTRA_POSITION set to 1 and closes; a plain tap just closes, and a
 * long press opens the download dialog.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.Utils;

/**
 * 用户更换头像
 */

public class ImageUpdateHeadActivity extends ImageBaseActivity {

    /**
     * Result extra the caller reads after the update button is pressed; showMenuDialog always puts
     * 1 in it.
     */
    public final static String EXTRA_POSITION = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_POSITION";
    private static final String EXTRA_USER_ID = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_USER_ID";
    private String mUserId;

    /**
     * Gender "M" picks the male default avatar, and any other value, null included, picks the
     * female one.
     */
    public static void actionStartForResult(Activity activity, String userId, String url, int requestCode, String gender) {
        Intent i = new Intent(activity, ImageUpdateHeadActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
        i.putExtra(EXTRA_USER_ID, userId);
        String[] imgUrls = new String[1];
        imgUrls[0] = url;
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS", imgUrls);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID", TextUtils.equals("M", gender) ? R.drawable.original_avatar_male : R.drawable.original_avatar_female);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Builds the same Intent as the Activity variant from the fragment's host activity, but the
     * result is delivered to the fragment.
     */
    public static void actionStartForResult(Fragment fragment, String userId, String url, int requestCode, String gender) {
        Intent i = new Intent(fragment.getActivity(), ImageUpdateHeadActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
        i.putExtra(EXTRA_USER_ID, userId);
        String[] imgUrls = new String[1];
        imgUrls[0] = url;
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS", imgUrls);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_DEFAULT_IMAGE_ID", TextUtils.equals("M", gender) ? R.drawable.original_avatar_male : R.drawable.original_avatar_female);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra(EXTRA_USER_ID);
    }

    private void initViews() {
        // 判断是否本人
        if (!TextUtils.isEmpty(mUserId) && mUserId.equals(UserConfig.getInstance().getUserId())) {
            // The stub's height is set to 83dp before inflating so the bar gets that height. This
            // block runs only when mUserId is non-empty and equals the signed-in user's id.
            ViewGroup.LayoutParams layoutParams = mBottomBarVS.getLayoutParams();
            layoutParams.height = Utils.dip2px(this, 83);
            mBottomBarVS.requestLayout();

            mBottomBarVS.setLayoutResource(R.layout.item_image_update_head_bottom_bar);
            View inflate = mBottomBarVS.inflate();
            inflate.findViewById(R.id.bt_item_image_update_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog();
                    APIClient.reportClick("6.1.10");
                }
            });
        }
        // Pages never change on this screen, so a plain FragmentPagerAdapter over the inherited
        // fragment list is enough.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position < mFragmentList.size()) {
                    return mFragmentList.get(position);
                }
                return null;
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void mediaClick(int pos) {
        // isDestroyed exists only from API 17, so older versions call onBackPressed directly and
        // ignore any exception it throws.
        if (Build.VERSION.SDK_INT >= 17) {
            if (!isDestroyed()) onBackPressed();
        } else {
            try {
                onBackPressed();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void mediaLongClick(int pos) {
        showDownloadDialog();
    }

    @Override
    public void setViewPagerScrollable(boolean enable) {
    }

    /**
     * Opens no dialog itself. It returns RESULT_OK with EXTRA_POSITION 1 and closes, leaving the
     * next step to the caller.
     */
    private void showMenuDialog() {
        Intent i = new Intent();
        i.putExtra(EXTRA_POSITION, 1);
        setResult(RESULT_OK, i);
        onBackPressed();
    }

    @Override
    public void finish() {
        // Replaces the default exit transition with the closing animation.
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }
}
