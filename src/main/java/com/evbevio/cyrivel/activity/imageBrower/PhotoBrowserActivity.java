/*
 * Shows a paged full-screen browser over a list of image URLs where the user toggles images into a
 * selection list and returns that list to the caller. actionStartForResult packs the start
 * position, the limit, the image list and the current selection into the intent. onCreate reads
 * them in initData, builds the bars and pager in initViews, and wires clicks last. The pager,
 * select icon, indicator and confirm button all read the shared mCurrentPosition and mSelectList.
 * The back and confirm buttons both return the selection under the "paths" extra, each with its
 * own result code.
 */
package com.evbevio.cyrivel.activity.imageBrower;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 图片浏览器
 */
public class PhotoBrowserActivity extends ImageBaseActivity implements View.OnClickListener {

    /**
     * Intent keys written by actionStartForResult and read back in initData.
     */
    private static final String EXTRA_MAX_COUNT = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_MAX_COUNT";
    private static final String EXTRA_IMAGE_LIST = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_LIST";
    private static final String EXTRA_SELECT_LIST = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST";

    /**
     * 顶部bar偏移值
     */
    private int mTopOffsetHeight;

    private View mTopBar;
    private View mBottomBar;

    private ImageButton mBackIB;
    private Button mSureBT;

    private TextView mIndicatorTV;
    private ImageButton mSelectIB;
    /**
     * Heights come from the inflated bars' layout params; mediaClick slides each bar by exactly
     * this distance to hide it.
     */
    private int mTopBarHeight;
    private int mBottomBarHeight;
    /**
     * -1, which is also the default when the extra is missing, turns off the limit in selectImage
     * and switches updateSureBT to a plain count label.
     */
    private int mMaxCount;
    private List<String> mImgList;
    /**
     * Never null after initData; items keep the order in which the user selected them.
     */
    private ArrayList<String> mSelectList;

    public static void actionStartForResult(Activity activity, int requestCode, int position, int maxCount, ArrayList<String> imgList, ArrayList<String> selectList) {
        Intent intent = new Intent(activity, PhotoBrowserActivity.class);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(EXTRA_IMAGE_LIST, imgList);
        intent.putStringArrayListExtra(EXTRA_SELECT_LIST, selectList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first, because initViews reads mImgList and mSelectList. setListeners
        // must come after initViews, because the buttons exist only once the bars are inflated.
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        mMaxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1);
        mImgList = intent.getStringArrayListExtra(EXTRA_IMAGE_LIST);
        mSelectList = intent.getStringArrayListExtra(EXTRA_SELECT_LIST);
        if (mImgList != null) {
            // Each intent URL gets exactly one ImageFragment, so a page index is also an index
            // into mImgList.
            for (String imgUrl : mImgList) {
                mFragmentList.add(ImageFragment.newInstance(imgUrl));
            }
        } else if (mImgUrls != null) {
            mImgList = Arrays.asList(mImgUrls);
        } else {
            mImgList = new ArrayList<>();
        }
        if (null == mSelectList) {
            mSelectList = new ArrayList<>();
        }
        // 确保当前position有效
        if (mCurrentPosition > mFragmentList.size() - 1) {
            mCurrentPosition = Math.max(0, mFragmentList.size() - 1);
        }
    }

    private void initViews() {
        mTopBarVS.setLayoutResource(R.layout.item_photo_browser_top_bar);
        mBottomBarVS.setLayoutResource(R.layout.item_photo_browser_bottom_bar);
        mTopBar = mTopBarVS.inflate();
        mBottomBar = mBottomBarVS.inflate();
        mTopBarHeight = mTopBar.getLayoutParams().height;
        mBottomBarHeight = mBottomBar.getLayoutParams().height;
        mBackIB = (ImageButton) mTopBar.findViewById(R.id.ib_item_photo_browser_back);
        mSureBT = (Button) mTopBar.findViewById(R.id.bt_item_photo_browser_sure);
        mIndicatorTV = (TextView) mBottomBar.findViewById(R.id.tv_item_photo_browser_indicator);
        mSelectIB = (ImageButton) mBottomBar.findViewById(R.id.ib_item_photo_browser_select);

        // The bounds check covers an empty list, where the clamped position 0 is still past the
        // end.
        if (mCurrentPosition < mImgList.size() && mSelectList.contains(mImgList.get(mCurrentPosition))) {
            mSelectIB.setImageResource(R.drawable.icon_selected_pre);
        }
        // Runs before the pager is built, so a preselected list already shows in the label.
        updateSureBT();
        initViewPager();

    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A position past the fragment list yields null instead of throwing.
                return position < mFragmentList.size() ? mFragmentList.get(position) : null;
            }

            @Override
            public int getCount() {
                return mFragmentList == null ? 0 : mFragmentList.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the page keeps the select and confirm buttons acting on the image now in
                // view. The indicator is 1-based: page 2 of 5 images is passed to the format
                // string as 3 and 5.
                mCurrentPosition = position;
                if (mIndicatorTV != null) {
                    mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));
                }
                // 修改图片的选中状态
                if (mSelectList.contains(mImgList.get(mCurrentPosition))) {
                    mSelectIB.setImageResource(R.drawable.icon_selected_pre);
                } else {
                    mSelectIB.setImageResource(R.drawable.icon_unselect_pre);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 跳转到指定页
        mViewPager.setCurrentItem(mCurrentPosition);
        // 初始化指示器标签
        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));

    }

    private void setListeners() {
        mBackIB.setOnClickListener(this);
        mSureBT.setOnClickListener(this);
        mSelectIB.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // This reuses the launching intent, so the caller gets the original extras back alongside
        // "paths". The result code differs from the RESULT_OK that the confirm button sends.
        Intent intent = getIntent();
        intent.putExtra("paths", mSelectList);
        setResult(999999, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_item_photo_browser_back:
                onBackPressed();
                break;
            case R.id.bt_item_photo_browser_sure:
                // With nothing selected, confirming picks the image in view. If the limit is 0,
                // selectImage refuses it and an empty list is returned.
                if (mSelectList.size() == 0 && mCurrentPosition < mImgList.size()) {
                    // 未选择状态的，直接点击确定，默认是发送的当前图片
                    selectImage(mImgList.get(mCurrentPosition));
                }
                Intent resultIntent = getIntent();
                resultIntent.putExtra("paths", mSelectList);
                setResult(RESULT_OK, resultIntent); // 返回结果
                finish();
                break;
            case R.id.ib_item_photo_browser_select:
                // Ignores the tap when the position has no image, as with an empty list.
                if (mCurrentPosition >= mImgList.size()) {
                    break;
                }
                String imgUrl = mImgList.get(mCurrentPosition);
                // Toggles the image: a tap on a selected image removes it, any other tap tries to
                // add it subject to the limit.
                if (mSelectList.contains(imgUrl)) {
                    // 取消选中
                    mSelectList.remove(imgUrl);
                    mSelectIB.setImageResource(R.drawable.icon_unselect_pre);
                } else {
                    selectImage(imgUrl);
                }
                // The label is refreshed after either branch, including an add that selectImage
                // refused.
                updateSureBT();
                break;
        }
    }

    /**
     * 向选中列表中添加图片
     *
     * @param imgUrl
     */
    private void selectImage(String imgUrl) {
        // Example: with a limit of 9 and 9 already selected, a toast appears and both the list and
        // the icon stay as they were.
        if (mMaxCount != -1 && mSelectList.size() >= mMaxCount) {
            // 超过最大选中数量
            Utils.getInstance().showTextToast(getString(R.string.photo_browser_select_image_max_prompt, mMaxCount));
        } else {
            mSelectList.add(imgUrl);
            mSelectIB.setImageResource(R.drawable.icon_selected_pre);
        }
    }

    /**
     * 更新确定按钮文本
     */
    private void updateSureBT() {
        // Example: 2 selected with a limit of 9 formats the resource with 2 and 9; with no limit
        // the label reads "确定(2)"; with none selected it falls back to the plain string.
        if (mSelectList.size() > 0) {

            if (mMaxCount == -1) {
                mSureBT.setText("确定" + "(" + mSelectList.size() + ")");
            } else {
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mMaxCount));
            }
        } else {
            mSureBT.setText(R.string.sure);
        }
    }

    @Override
    public void mediaClick(int mediaType) {
        int topOffset;
        int bottomOffset;
        // A stored offset of 0 means the bars are showing. Example: with a top bar 120 high and a
        // bottom bar 100 high, the first call moves them to -120 and 100, and the next call
        // returns both to 0.
        if (mTopOffsetHeight == 0) {
            topOffset = -mTopBarHeight;
            bottomOffset = mBottomBarHeight;
        } else {
            topOffset = 0;
            bottomOffset = 0;
        }
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mTopBar, "translationY", topOffset);
        topAnimator.setDuration(500);
        topAnimator.start();
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mBottomBar, "translationY", bottomOffset);
        bottomAnimator.setDuration(500);
        bottomAnimator.start();
        // Only the top offset is kept, and it alone decides the direction of the next toggle.
        mTopOffsetHeight = topOffset;
    }

    @Override
    public void mediaLongClick(int mediaType) {

    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {

    }
}
