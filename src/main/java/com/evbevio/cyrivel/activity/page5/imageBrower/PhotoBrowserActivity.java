/*
 * Full-screen image pager opened for a result: it pages through the paths held in
 * ChoosePhotoFragment.mTempImgPathList, lets the user toggle each page into a selection list
 * bounded by a maximum count, and, when description editing is on, attach text to each selected
 * path through an edit dialog. actionStartForResult packs the intent, then onCreate runs initData,
 * initViews and setListeners in that order. The selection list and description map go back in the
 * launching intent, with RESULT_OK on confirm or a custom code on back. Page index and path-list
 * index line up because one fragment is built per path, in order.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.recorderVideo.media.ChoosePhotoFragment;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.PhotoAlbumEditTextDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoBrowserActivity extends ImageBaseActivity implements View.OnClickListener {
    public static final String EXTRA_SELECT_LIST = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST";
    public static final String EXTRA_DESC = "com.evbevio.cyrivel.EXTRA_DESC";
    private static final String EXTRA_MAX_COUNT = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_MAX_COUNT";
    private static final String EXTRA_IS_EDIT_DESC = "com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC";

    /**
     * Gates every change to the description view's visibility; when false this class never shows
     * or hides it.
     */
    private boolean isEditDesc;

    /**
     * Zero means the bars are on screen; mediaClick flips it between 0 and minus the top bar
     * height.
     */
    private int mTopOffsetHeight; //上下显示隐藏偏移高度（单位是像素）
    /**
     * Both this limit and mCapacity are enforced in selectImage only when this is not -1.
     */
    private int mMaxCount; //最大选择数量
    private int mTopBarHeight;
    private int mBottomBarHeight;
    /**
     * Defaults to 1200 when the extra is absent.
     */
    private int mCapacity;

    private ImageButton mBackIB;
    private ImageButton mSelectIB;
    private Button mSureBT;
    private TextView mIndicatorTV;
    private TextView mDescribeTV;

    private View mTopBar;
    private View mBottomBar;

    /**
     * Paths in the order they were selected; deselection removes by value.
     */
    private ArrayList<String> mSelectList;
    /**
     * Path to description; entries stay after their path is deselected and are returned as they
     * stand.
     */
    private HashMap<String, String> mDescMap;
    //编辑描述的对话框
    private PhotoAlbumEditTextDialog mEditTextDialog;

    /**
     * The path list itself is not passed: it is read from ChoosePhotoFragment.mTempImgPathList, so
     * that must be filled first. A null list or map is replaced with an empty one, and
     * currentPosition is clamped to the last page.
     */
    public static void actionStartForResult(Activity v, boolean isEditDesc, int requestCode, int currentPosition, int capacity, int maxCount, ArrayList<String> list, HashMap<String, String> map) {
        Intent intent = new Intent(v, PhotoBrowserActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_DESC, isEditDesc);
        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", currentPosition);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_CLOUD_CAPACITY", capacity);
        intent.putExtra(EXTRA_DESC, map);
        intent.putStringArrayListExtra(PhotoBrowserActivity.EXTRA_SELECT_LIST, list);
        v.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews reads the fragment list and selection;
        // setListeners must run last because it uses the views and dialog that initViews creates.
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        final Intent intent = getIntent();
        isEditDesc = intent.getBooleanExtra(EXTRA_IS_EDIT_DESC, false);
        mMaxCount = intent.getIntExtra(EXTRA_MAX_COUNT, -1); //默认值-1标识没限制数量
        mCapacity = intent.getIntExtra("com.evbevio.cyrivel.EXTRA_CLOUD_CAPACITY", 1200);
        mCurrentPosition = intent.getIntExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
        mSelectList = intent.getStringArrayListExtra(EXTRA_SELECT_LIST);
        mDescMap = (HashMap) intent.getSerializableExtra(EXTRA_DESC);
        
        // One ImageFragment per path, in list order, so page i shows path i.
        if (ChoosePhotoFragment.mTempImgPathList != null) {
        	for (String obj : ChoosePhotoFragment.mTempImgPathList) {
            	mFragmentList.add(ImageFragment.newInstance(obj));
            }
        }
        if (mSelectList == null) {
            mSelectList = new ArrayList<String>();
        }
        if (mDescMap == null) {
            mDescMap = new HashMap<String, String>();
        }
        // Clamp the start page to the last page. With an empty path list this yields 0.
        if (mCurrentPosition > mFragmentList.size() - 1) {
            mCurrentPosition = Math.max(0, mFragmentList.size() - 1);
        }
    }

    private void initViews() {
        mTopBarVS.setLayoutResource(R.layout.item_photo_browser_top_bar);
        mBottomBarVS.setLayoutResource(R.layout.item_photo_browser_bottom_bar);
        // Heights are set in dp on the stubs before inflating; the inflated bars take over these
        // layout params, so the pixel heights read back below are the distances mediaClick slides
        // them.
        updateViewHeight(mTopBarVS, 64);
        updateViewHeight(mBottomBarVS, 50);
        mTopBar = mTopBarVS.inflate();
        mBottomBar = mBottomBarVS.inflate();
        mTopBarHeight = mTopBar.getLayoutParams().height;
        mBottomBarHeight = mBottomBar.getLayoutParams().height;

        mBackIB = (ImageButton) mTopBar.findViewById(R.id.ib_item_photo_browser_back);
        mSelectIB = (ImageButton) mTopBar.findViewById(R.id.ib_item_photo_browser_select);
        mIndicatorTV = (TextView) mTopBar.findViewById(R.id.tv_item_photo_browser_indicator);
        mDescribeTV = (TextView) mBottomBar.findViewById(R.id.tv_item_image_photo_describe);
        mSureBT = (Button) mBottomBar.findViewById(R.id.bt_item_photo_browser_sure);
        // Called before any click so the label already counts a selection passed in by the caller.
        updateSureBT();
        initViewPager();
        // Sets the indicator and select icon for the starting page directly instead of relying on
        // a page change event.
        updateUiForSelect();
        // Created last in initViews; setListeners attaches its callback, so it must exist by then.
        mEditTextDialog = new PhotoAlbumEditTextDialog(this);
    }

    /**
     * Converts the dp height to pixels; a view with no layout params yet gets new ones with full
     * width.
     */
    private void updateViewHeight(View v, float height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null) {
            params.height = Utils.dip2px(this, height);
            v.requestLayout();
        } else {
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(this, height)));
        }
    }

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions come from getCount, so the null branch is only a guard.
                if (position < mFragmentList.size()) {
                    return mFragmentList.get(position);
                } else {
                    return null;
                }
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
                // Keeps the shared index in step with the visible page so select, confirm and the
                // dialog act on the page shown.
                mCurrentPosition = position;
                updateUiForSelect();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(mCurrentPosition);
    }

    private void updateUiForSelect() {
        // The indicator is one-based: on index 2 of 5 pages it is formatted with 3 and 5.
        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mFragmentList.size()));
        // With an empty path list the position is 0 but there is no path, so the icon and
        // description are left untouched.
        if (mCurrentPosition < ChoosePhotoFragment.mTempImgPathList.size()) {
            String path = ChoosePhotoFragment.mTempImgPathList.get(mCurrentPosition);
            if (mSelectList.contains(path)) {
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.VISIBLE);
                    String desc = mDescMap.get(path);
                    if (TextUtils.isEmpty(desc)) {
                        mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                    } else {
                        mDescribeTV.setText(desc);
                    }
                }
            } else {
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void setListeners() {
        mBackIB.setOnClickListener(this);
        mSureBT.setOnClickListener(this);
        mSelectIB.setOnClickListener(this);
        mDescribeTV.setOnClickListener(this);
        // Stores the text for the current page's path even when empty; an empty value brings back
        // the prompt text.
        mEditTextDialog.setClickListener(new PhotoAlbumEditTextDialog.OnClickListener() {
            @Override
            public void onClick(String desc) {
                if (mCurrentPosition < ChoosePhotoFragment.mTempImgPathList.size()) {
                    String path = ChoosePhotoFragment.mTempImgPathList.get(mCurrentPosition);
                    mDescMap.put(path, desc);
                    if (TextUtils.isEmpty(desc)) {
                        mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                    } else {
                        mDescribeTV.setText(desc);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Reuses the launching intent, so every incoming extra travels back along with the updated
        // list and map.
        final Intent intent = getIntent();
        intent.putExtra(EXTRA_SELECT_LIST, mSelectList);
        intent.putExtra(EXTRA_DESC, mDescMap);
        // Back reports 999999 instead of RESULT_OK, letting the caller tell leaving apart from
        // confirming while still receiving the current selection.
        setResult(999999, intent);
        finish();
    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {

    }

    @Override
    public void mediaClick(int position) {
        // Each tap toggles both bars: from shown, the top bar slides up by its full height and the
        // bottom bar down by its own, both over 500 ms; the next tap slides both back to 0.
        int offsetHeight;
        if (mTopOffsetHeight == 0) {
            mTopOffsetHeight = -mTopBarHeight;
            offsetHeight = mBottomBarHeight;
        } else {
            mTopOffsetHeight = 0;
            offsetHeight = 0;
        }
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mTopBar, "translationY", mTopOffsetHeight);
        topAnimator.setDuration(500);
        topAnimator.start();

        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mBottomBar, "translationY", offsetHeight);
        bottomAnimator.setDuration(500);
        bottomAnimator.start();
    }

    @Override
    public void mediaLongClick(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_item_photo_browser_back:
                onBackPressed();
                break;
            case R.id.bt_item_photo_browser_sure:
                // Confirming with nothing selected first tries to select the current page, if
                // there is one. selectImage can refuse, so the returned list may still be empty.
                if (mSelectList.size() == 0 && mCurrentPosition < ChoosePhotoFragment.mTempImgPathList.size()) {
                    selectImage(ChoosePhotoFragment.mTempImgPathList.get(mCurrentPosition));
                }
                final Intent intent = getIntent();
                intent.putExtra(EXTRA_SELECT_LIST, mSelectList);
                intent.putExtra(EXTRA_DESC, mDescMap);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.ib_item_photo_browser_select:
                // No path for this page (empty list), so there is nothing to toggle.
                if (mCurrentPosition >= ChoosePhotoFragment.mTempImgPathList.size()) {
                    break;
                }
                String path = ChoosePhotoFragment.mTempImgPathList.get(mCurrentPosition);
                // Deselecting leaves the page's description in the map.
                if (mSelectList.contains(path)) {
                    mSelectList.remove(path);
                    mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                    if (isEditDesc) {
                        mDescribeTV.setVisibility(View.INVISIBLE);
                    }
                } else {
                    selectImage(path);
                }
                // Runs after either branch so the count on the button matches the list, including
                // when selectImage refused.
                updateSureBT();
                break;
            case R.id.tv_item_image_photo_describe:
                showEditTextDialog();
                APIClient.reportClick("6.10.6");
                break;
        }
    }

    private void showEditTextDialog() {
        // Opens only when the page has a path and the dialog is not already up, so repeated taps
        // do not reopen it; it is pre-filled with the stored text, or null if none.
        if (mCurrentPosition < ChoosePhotoFragment.mTempImgPathList.size() && mEditTextDialog != null && !mEditTextDialog.isShowing()) {
            mEditTextDialog.setDesc(mDescMap.get(ChoosePhotoFragment.mTempImgPathList.get(mCurrentPosition)));
            mEditTextDialog.show();
        }
    }

    private void selectImage(String path) {
        // The max check comes first: with a max of 3 and 3 selected the max toast shows; with a
        // max of 10, capacity 2 and 2 selected the capacity toast shows. With no max set, neither
        // limit applies.
        if (mMaxCount != -1) {
            if (mSelectList.size() >= mMaxCount) {
                Utils.getInstance().showTextToast(getString(R.string.photo_browser_select_image_max_prompt, mMaxCount));
                return;
            } else if (mSelectList.size() >= mCapacity) {
                Utils.getInstance().showTextToast("云空间容量不足");
                return;
            }
        }
        // No duplicate check here; both callers only call it when the path is not already in the
        // list.
        mSelectList.add(path);
        mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
        if (isEditDesc) {
            mDescribeTV.setVisibility(View.VISIBLE);
            String desc = mDescMap.get(path);
            if (TextUtils.isEmpty(desc)) {
                mDescribeTV.setText(R.string.photo_browser_describe_prompt);
            } else {
                mDescribeTV.setText(desc);
            }
        }
    }

    private void updateSureBT() {
        // With no limit the label shows just the count in parentheses; with a limit, the count and
        // maximum, e.g. 2 and 9; with nothing selected, the plain confirm text.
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
    protected void onDestroy() {
        super.onDestroy();
        // The path list is a static field shared with ChoosePhotoFragment, so it is cleared here
        // once the browser closes; callers must fill it again before the next launch. A rotation
        // keeps it, since the recreated browser reads it again.
        if (!isChangingConfigurations()) {
            ChoosePhotoFragment.mTempImgPathList = null;
        }
    }
}
