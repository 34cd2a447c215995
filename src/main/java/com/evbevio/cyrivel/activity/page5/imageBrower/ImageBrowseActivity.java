/*
 * Image pager that only browses and saves. Every static actionStart overload ends in the
 * five-argument version, which builds the intent. onCreate adds a FragmentPagerAdapter over the
 * base class's fragment list and a "current of total" indicator. A tap on a page goes back, and a
 * long press offers the save dialog unless the dynamic's type blocks downloading.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.model.DynamicInfoDB;

import java.util.List;

/**
 * 仅拥有浏览图片功能的页面
 */
public class ImageBrowseActivity extends ImageBaseActivity {

    /**
     * Inflated only when there is more than one image; otherwise it stays null, which
     * onPageSelected checks.
     */
    private TextView mIndicatorTV;

    public static void actionStart(Context context, String imageUrl) {
        actionStart(context, 0, new String[]{imageUrl});
    }

    public static void actionStart(Context context, int position, String[] imageUrls) {
        actionStart(context, position, imageUrls, null, null);
    }

    /**
     * Copies the list into an array of the same size, because the intent extra is a String array.
     */
    public static void actionStart(Context context, int position, List<String> imageUrls) {
        String[] strings = new String[imageUrls.size()];
        imageUrls.toArray(strings);
        actionStart(context, position, strings, null, null);
    }

    public static void actionStart(Context context, String imageUrl, DynamicInfoDB dynamicInfoDB) {
        actionStart(context, 0, new String[]{imageUrl},null,dynamicInfoDB);
    }

    public static void actionStart(Context context, String imageUrl, String sysAccount, DynamicInfoDB dynamicInfoDB) {
        actionStart(context, 0, new String[]{imageUrl},sysAccount, dynamicInfoDB);
    }

    public static void actionStart(Context context, int position, String[] imageUrls,DynamicInfoDB dynamicInfoDB) {
        actionStart(context, position, imageUrls,null,dynamicInfoDB);
    }

    /**
     * No default-image extra is put here, so the base class falls back to loading_pic. A null
     * account or dynamic is still written, and the base treats it as absent.
     */
    public static void actionStart(Context context, int position, String[] imageUrls, String systemAccount, DynamicInfoDB dynamicInfoDB) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(EXTRA_IMAGE_POSITION, position);
        intent.putExtra(EXTRA_IMAGE_URLS, imageUrls);
        intent.putExtra(EXTRA_SYSTEM_ACCOUNT,systemAccount);
        intent.putExtra(EXTRA_DYNAMIC,dynamicInfoDB);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate has already filled mFragmentList and found mViewPager. This private
        // initViews is separate from the base's private one of the same name.
        initViews();
    }

    private void initViews() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if(position < mFragmentList.size()){
                    return mFragmentList.get(position);
                }
                // Unreachable in practice, since ViewPager asks only for positions below getCount.
                return null;
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared position in step with the pager so the save dialog targets the
                // page on screen.
                mCurrentPosition = position;
                if(mIndicatorTV != null){
                    mIndicatorTV.setText(getString(R.string.viewpager_indicator,
                            mCurrentPosition + 1, mFragmentList.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // Called after the adapter is set so the start page exists; the indicator below is filled
        // in directly from mCurrentPosition.
        mViewPager.setCurrentItem(mCurrentPosition);
        if(mFragmentList.size() > 1){
            mBottomBarVS.setLayoutResource(R.layout.item_image_browse_bottom_bar);
            mIndicatorTV = (TextView) mBottomBarVS.inflate();
            // The indicator is 1-based: position 2 of 5 images gives arguments 3 and 5.
            mIndicatorTV.setText(getString(R.string.viewpager_indicator,
                    mCurrentPosition + 1, mFragmentList.size()));
        }
    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {

    }

    @Override
    public void mediaClick(int position) {
        onBackPressed();
    }

    @Override
    public void mediaLongClick(int position) {
        // 动态类型 6 的图片不允许下载
        if(mDynamicInfoDB != null && 6 == mDynamicInfoDB.getDynamicType()){
            // A toast replaces the save dialog for these dynamics.
            Toast.makeText(this, R.string.can_not_download_prompt, Toast.LENGTH_SHORT).show();
        }else{
            showDownloadDialog();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }
}
