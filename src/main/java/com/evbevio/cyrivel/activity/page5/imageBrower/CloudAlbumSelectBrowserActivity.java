/*
 * Shows cloud album items in a full-screen pager and lets the user pick a capped number of images
 * or videos, then returns the picks to the caller. actionStartForResult packs the items, the
 * current picks, the descriptions, the caps and the select modes into extras. initData reads them
 * back, initViews inflates the top and bottom bars and builds the pager, and setListeners wires
 * the taps. Each select tap goes through updateSelect, which dispatches on mSelectType to a toggle
 * method. That method edits mSelectList and refreshes the select icon, the description label and
 * the confirm button. The confirm button writes the list, the mode and mDescMap back onto the
 * launch intent as the result.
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
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.PhotoAlbumEditTextDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CloudAlbumSelectBrowserActivity extends ImageBaseActivity implements View.OnClickListener {

    private static final String EXTRA_IMAGE_LIST = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_LIST";
    private static final String EXTRA_INIT_SELECT_TYPE = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_INIT_SELECT_TYPE";
    /**
     * Public so the caller can read the picked ids from the result intent under the same key.
     */
    public static final String EXTRA_SELECT_LIST = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST";
    public static final String EXTRA_DESC = "com.evbevio.cyrivel.EXTRA_DESC";

    /**
     * When true in mode 0, the first pick locks mSelectType to that item's type, and the max-count
     * prompts name that type instead of the combined prompt.
     */
    private boolean isOnlyType;
    /**
     * Enables the per-item description label for selected items; when false, nothing here changes
     * the label's visibility.
     */
    private boolean isEditDesc;

    /**
     * Mode that mSelectType returns to whenever a deselect leaves the selection empty; the toggle
     * methods also read it to pick which refusal toast to show.
     */
    private int mInitSelectType; //判断是否可以改变选择类型
    private int mSelectType;//0:既能选择视频也能选择图片，1:只能选择图片，2:只能选择视频

    /**
     * Caps checked against mSelectList.size() before adding an image or a video. The size counts
     * every selected id, whatever its type.
     */
    private int mImgCount;
    private int mVideoCount;

    /**
     * Items in page order; getItem shows type 2 as a video and any other type as an image.
     */
    private List<CloudAlbumDB> mCloudAlbumDBList;
    /**
     * Selected ids stored as String.valueOf(getId()); the toggles check contains before adding, so
     * they never add an id already present.
     */
    private List<String> mSelectList;
    /**
     * Descriptions keyed by item id. Entries stay when an item is deselected, so reselecting it
     * shows its old text again.
     */
    private Map<String, String> mDescMap;

    private View mTopBar;
    private View mBottomBar;
    private ImageButton mBackIB;
    private ImageButton mSelectIB;
    private TextView mIndicatorTV;
    private TextView mDescribeTV;
    private Button mSureBT;
    /**
     * Pixel heights read back after sizing; mediaClick uses them as the slide distances that move
     * the bars off screen.
     */
    private int mTopBarHeight;
    private int mBottomBarHeight;

    private PhotoAlbumEditTextDialog mEditTextDialog;
    /**
     * Current top bar translation: 0 while the bars are shown and -mTopBarHeight while hidden; it
     * starts at 0.
     */
    private int mTopOffsetHeight;


    /**
     * The lists and the map are cast to Serializable, so a caller passing a non-serializable
     * implementation gets a ClassCastException here. position becomes the starting page, and
     * several keys are literals that initData must read with the same spelling.
     */
    public static void actionStartForResult(Activity activity, boolean isOnlyType, boolean isEditDesc, int initSelectType, int selectType, int imgCount, int videoCount, int position, List<CloudAlbumDB> cloudAlbumDBList, List<String> selectList, Map<String, String> descMap, int requestCode) {
        Intent intent = new Intent(activity, CloudAlbumSelectBrowserActivity.class);

        intent.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        intent.putExtra(EXTRA_DESC, (Serializable) descMap);
        intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) cloudAlbumDBList);
        intent.putExtra(EXTRA_SELECT_LIST, (Serializable) selectList);
        intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IS_ONLY_TYPE", isOnlyType);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC", isEditDesc);
        intent.putExtra(EXTRA_INIT_SELECT_TYPE, initSelectType);
        intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SELECT_TYPE", selectType);
        intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IMAGE_COUNT", imgCount);
        intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_VIDEO_COUNT", videoCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because initViews reads the lists. setListeners must run last
        // because it uses mEditTextDialog, which initViews creates.
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        isOnlyType = intent.getBooleanExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IS_ONLY_TYPE", false);
        isEditDesc = intent.getBooleanExtra("com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC", false);
        mInitSelectType = intent.getIntExtra(EXTRA_INIT_SELECT_TYPE, 0);
        mSelectType = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SELECT_TYPE", 0);
        mImgCount = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IMAGE_COUNT", 0);
        mVideoCount = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_VIDEO_COUNT", 0);

        // Unchecked casts of the extras; the null defaults below let the rest of the class use the
        // three collections without null checks.
        mCloudAlbumDBList = (List<CloudAlbumDB>) intent.getSerializableExtra(EXTRA_IMAGE_LIST);
        mSelectList = (List<String>) intent.getSerializableExtra(EXTRA_SELECT_LIST);
        mDescMap = (Map<String, String>) intent.getSerializableExtra(EXTRA_DESC);

        if (mCloudAlbumDBList == null) {
            mCloudAlbumDBList = new ArrayList<>();
        }

        if (mSelectList == null) {
            mSelectList = new LinkedList<>();
        }

        if (mDescMap == null) {
            mDescMap = new HashMap<>();
        }
    }

    private void initViews() {
        mTopBarVS.setLayoutResource(R.layout.item_photo_browser_top_bar);
        mBottomBarVS.setLayoutResource(R.layout.item_photo_browser_bottom_bar);

        // Bar heights are given in dp (64 top, 50 bottom) before inflating; the pixel heights read
        // from the inflated bars come after this sizing.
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

        // Sets the button from the picks the caller passed in, before any tap.
        updateSureBT();

        // The pager is built before updateUiForSelect so that the indicator and select icon
        // describe the starting page.
        initViewPager();
        updateUiForSelect();

        //对话框
        mEditTextDialog = new PhotoAlbumEditTextDialog(this);
    }

    /**
     * Converts height from dp with Utils.dip2px. It edits existing layout params in place and
     * requests a layout, or gives the view MATCH_PARENT-wide params when it has none.
     */
    private void updateViewHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = Utils.dip2px(this, height);
            view.requestLayout();
        } else {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, height)));
        }
    }

    private void initViewPager() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Builds a new fragment for each requested page from the item at that index.
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(position);
                if (cloudAlbumDB.getType() == 2) {
                    String imagePath = cloudAlbumDB.getImagePath();
                    String videoPath = cloudAlbumDB.getVideoPath();
                    // Local playback is used only when both the cover path and the video path are
                    // non-empty and exist on disk.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()
                            && !TextUtils.isEmpty(videoPath) && new File(videoPath).exists()) {
                        fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                    } else if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
                        // url holds "video,cover"
                        String[] urls = cloudAlbumDB.getUrl().split(",");
                        if (urls.length > 1) {
                            // The remote pair is split on the comma: for "a,b", the video is "a"
                            // and the cover is "b", passed in the image and video slots of the
                            // local call. The first flag is false here, unlike the local calls.
                            fragment = VideoFragment.newInstance(false, false, true, urls[1], urls[0]);
                        } else {
                            // A url with no comma falls back to the local paths, even if those
                            // files are missing.
                            fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                        }
                    } else {
                        fragment = VideoFragment.newInstance(true, false, true, imagePath, videoPath);
                    }
                } else {
                    String imagePath = cloudAlbumDB.getImagePath();
                    // Images use the local file when it exists; otherwise the url is passed, which
                    // may itself be empty.
                    if (TextUtils.isEmpty(imagePath) || !(new File(imagePath).exists())) {
                        imagePath = cloudAlbumDB.getUrl();
                    }
                    fragment = ImageFragment.newInstance(imagePath);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return mCloudAlbumDBList == null ? 0 : mCloudAlbumDBList.size();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the inherited mCurrentPosition in step with the visible page, so the
                // select and describe actions act on the shown item.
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
        // The indicator is 1-based: page index 0 of 5 items is formatted with 1 and 5.
        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1, mCloudAlbumDBList.size()));
        // Guards the empty list, where index 0 is not below size 0 and the icon and label are left
        // as they are.
        if (mCurrentPosition < mCloudAlbumDBList.size()) {
            String id = String.valueOf(mCloudAlbumDBList.get(mCurrentPosition).getId());
            // A selected item gets the pressed icon. In edit mode it also gets its saved
            // description, or the prompt text when there is none.
            if (mSelectList.contains(id)) {
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.VISIBLE);
                    String desc = mDescMap.get(id);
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

        mEditTextDialog.setClickListener(new PhotoAlbumEditTextDialog.OnClickListener() {
            @Override
            public void onClick(String desc) {
                // Stores the dialog text even when it is empty, so the map can hold empty
                // descriptions. In that case the label falls back to the prompt.
                if (mCurrentPosition < mCloudAlbumDBList.size()) {
                    CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurrentPosition);
                    mDescMap.put(String.valueOf(cloudAlbumDB.getId()), desc);
                    if (TextUtils.isEmpty(desc)) {
                        mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                    } else {
                        mDescribeTV.setText(desc);
                    }
                }
            }
        });
    }

    /**
     * Toggles both bars. With bar heights of 192 and 150 px, the first tap slides the top bar to
     * -192 and the bottom bar to +150, and the next tap returns both to 0. Each 500 ms animation
     * starts from the bar's current translation.
     */
    @Override
    public void mediaClick(int position) {
        int bottomOffsetHeight;
        if (mTopOffsetHeight == 0) {
            mTopOffsetHeight = -mTopBarHeight;
            bottomOffsetHeight = mBottomBarHeight;
        } else {
            mTopOffsetHeight = 0;
            bottomOffsetHeight = 0;
        }

        ObjectAnimator topAlpha = ObjectAnimator.ofFloat(mTopBar, "translationY", mTopOffsetHeight);
        topAlpha.setDuration(500L);
        topAlpha.start();

        ObjectAnimator bottomAlpha = ObjectAnimator.ofFloat(mBottomBar, "translationY", bottomOffsetHeight);
        bottomAlpha.setDuration(500L);
        bottomAlpha.start();
    }

    /**
     * No-op: long presses are ignored.
     */
    @Override
    public void mediaLongClick(int position) {

    }

    /**
     * No-op: this activity never changes the pager's scrollability.
     */
    @Override
    public void setViewPagerScrollable(boolean enable) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_item_photo_browser_back:
                onBackPressed();
                break;
            case R.id.ib_item_photo_browser_select:
                updateSelect();
                break;
            case R.id.bt_item_photo_browser_sure:
                // With nothing selected, confirming first tries to select the current page. If
                // that is refused by a cap or by a type mismatch, the result carries an empty
                // list.
                if (mSelectList.size() == 0) {
                    updateSelect();
                }
                // The result reuses the launch intent, so it still holds the original extras
                // alongside the updated list, mode and descriptions.
                Intent intent = getIntent();
                intent.putExtra(EXTRA_SELECT_LIST, (Serializable) mSelectList);
                intent.putExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SELECT_TYPE", mSelectType);
                intent.putExtra(EXTRA_DESC, (Serializable) mDescMap);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_item_image_photo_describe:
                showEditTextDialog();
            default:
                break;
        }
    }

    /**
     * Any mSelectType other than 0, 1 or 2 leaves the tap without effect.
     */
    private void updateSelect() {
        switch (mSelectType) {
            case 0:
                //可以选择视频也可以选择图片
                updateSelectForNoneType();
                break;
            case 1:
                //只能选择图片
                updateSelectForImageType();
                break;
            case 2:
                //只能选择视频
                updateSelectForVideoType();
                break;
        }
    }

    /**
     * 选择图片
     */
    private void updateSelectForImageType() {
        // Reads the current page without a bounds check, so it relies on the page index being
        // valid for the list.
        CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurrentPosition);
        // Only type 1 items toggle in image mode; any other type just shows a refusal toast.
        if (cloudAlbumDB.getType() == 1) {
            String id = String.valueOf(cloudAlbumDB.getId());
            if (mSelectList.contains(id)) {
                mSelectList.remove(id);
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.INVISIBLE);
                }
                // Removing the last pick restores mInitSelectType, which undoes a mode lock made
                // in mode 0.
                if (mSelectList.size() < 1) {
                    mSelectType = mInitSelectType;
                }
            } else {
                // Adding is refused once the list reaches the cap: with mImgCount 3 and 3 ids
                // selected, only the max-count toast is shown.
                if (mSelectList.size() < mImgCount) {
                    mSelectList.add(id);
                    mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);

                    if (isEditDesc) {
                        mDescribeTV.setVisibility(View.VISIBLE);
                        String desc = mDescMap.get(id);
                        if (TextUtils.isEmpty(desc)) {
                            mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                        } else {
                            mDescribeTV.setText(desc);
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(mContext.getString(R.string.photo_browser_select_image_max_prompt, mImgCount));
                }
            }

            // For example, 2 picks with mImgCount 9 format the confirm text with 2 and 9; an empty
            // list shows the plain confirm label.
            if (mSelectList.size() > 0) {
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mImgCount));
            } else {
                mSureBT.setText(R.string.sure);
            }
        } else {
            // Picks the toast: when the screen started image-only or nothing is selected, the
            // image-only toast; otherwise the mode was locked by an earlier image pick and the
            // no-mixing toast is shown.
            if (mInitSelectType == 1 || mSelectList.size() < 1) {
                Utils.getInstance().showTextToast("只能选择图片噢");
            } else {
                Utils.getInstance().showTextToast("不能同时选择图片和视频噢");
            }
        }
    }

    /**
     * 选择视频
     */
    private void updateSelectForVideoType() {
        CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurrentPosition);
        // Mirrors updateSelectForImageType for type 2 items, capped by mVideoCount.
        if (cloudAlbumDB.getType() == 2) {
            String id = String.valueOf(cloudAlbumDB.getId());
            if (mSelectList.contains(id)) {
                mSelectList.remove(id);
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.INVISIBLE);
                }
                if (mSelectList.size() < 1) {
                    mSelectType = mInitSelectType;
                }
            } else {
                if (mSelectList.size() < mVideoCount) {
                    mSelectList.add(id);
                    mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);

                    if (isEditDesc) {
                        mDescribeTV.setVisibility(View.VISIBLE);
                        String desc = mDescMap.get(id);
                        if (TextUtils.isEmpty(desc)) {
                            mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                        } else {
                            mDescribeTV.setText(desc);
                        }
                    }
                } else {
                    Utils.getInstance().showTextToast(mContext.getString(R.string.photo_browser_select_video_max_prompt, mVideoCount));
                }
            }

            if (mSelectList.size() > 0) {
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mVideoCount));
            } else {
                mSureBT.setText(R.string.sure);
            }
        } else {
            // Same toast choice as in image mode, with video-only as the starting mode.
            if (mInitSelectType == 2 || mSelectList.size() < 1) {
                Utils.getInstance().showTextToast("只能选择视频噢");
            } else {
                Utils.getInstance().showTextToast("不能同时选择图片和视频噢");
            }
        }
    }

    /**
     * 任意选择视频与图片
     */
    private void updateSelectForNoneType() {
        // Type 1 is handled as an image; every other type falls to the video branch below.
        CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurrentPosition);
        if (cloudAlbumDB.getType() == 1) {
            String id = String.valueOf(cloudAlbumDB.getId());
            if (mSelectList.contains(id)) {
                mSelectList.remove(id);
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.INVISIBLE);
                }
                if (mSelectList.size() < 1) {
                    mSelectType = mInitSelectType;
                }
            } else {
                // The cap compares against all picks: with 2 videos selected and mImgCount 2, an
                // image is refused.
                if (mSelectList.size() < mImgCount) {
                    mSelectList.add(id);
                    mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);

                    if (isEditDesc) {
                        mDescribeTV.setVisibility(View.VISIBLE);
                        String desc = mDescMap.get(id);
                        if (TextUtils.isEmpty(desc)) {
                            mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                        } else {
                            mDescribeTV.setText(desc);
                        }
                    }
                } else {
                    // With isOnlyType the prompt names images only; otherwise it uses the combined
                    // prompt with mImgCount.
                    int maxSizePromptId = isOnlyType ? R.string.photo_browser_select_image_max_prompt : R.string.photo_browser_select_all_max_prompt;
                    Utils.getInstance().showTextToast(mContext.getString(maxSizePromptId, mImgCount));
                }
            }

            // With isOnlyType, a toggle on an image that leaves a selection switches to image-only
            // mode, so updateSelectForImageType then refuses videos.
            if (isOnlyType && mSelectList.size() > 0) {
                mSelectType = 1;
            }

            if (mSelectList.size() > 0) {
                // The confirm text counts against the image cap after an image tap, even when
                // videos are also selected.
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mImgCount));
            } else {
                mSureBT.setText(R.string.sure);
            }
        } else {
            // Same toggle as the image branch, but capped by mVideoCount and locking the mode to
            // 2.
            String id = String.valueOf(cloudAlbumDB.getId());
            if (mSelectList.contains(id)) {
                mSelectList.remove(id);
                mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                if (isEditDesc) {
                    mDescribeTV.setVisibility(View.INVISIBLE);
                }
                if (mSelectList.size() < 1) {
                    mSelectType = mInitSelectType;
                }
            } else {
                if (mSelectList.size() < mVideoCount) {
                    mSelectList.add(id);
                    mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);

                    if (isEditDesc) {
                        mDescribeTV.setVisibility(View.VISIBLE);
                        String desc = mDescMap.get(id);
                        if (TextUtils.isEmpty(desc)) {
                            mDescribeTV.setText(R.string.photo_browser_describe_prompt);
                        } else {
                            mDescribeTV.setText(desc);
                        }
                    }
                } else {
                    // Same prompt choice as the image branch, filled with mVideoCount.
                    int maxSizePromptId = isOnlyType ? R.string.photo_browser_select_video_max_prompt : R.string.photo_browser_select_all_max_prompt;
                    Utils.getInstance().showTextToast(mContext.getString(maxSizePromptId, mVideoCount));
                }
            }

            // With isOnlyType, a toggle on a video that leaves a selection switches to video-only
            // mode, so updateSelectForVideoType then refuses images.
            if (isOnlyType && mSelectList.size() > 0) {
                mSelectType = 2;
            }

            if (mSelectList.size() > 0) {
                // After a video tap, the confirm text counts against mVideoCount.
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mVideoCount));
            } else {
                mSureBT.setText(R.string.sure);
            }
        }
    }

    /**
     * Opens the dialog only for a valid page and only when it is not already showing. It preloads
     * the saved description, which is null for an item never described.
     */
    private void showEditTextDialog() {
        if (mCurrentPosition < mCloudAlbumDBList.size()) {
            if (mEditTextDialog != null && !mEditTextDialog.isShowing()) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCurrentPosition);
                mEditTextDialog.setDesc(mDescMap.get(String.valueOf(cloudAlbumDB.getId())));
                mEditTextDialog.show();
            }
        }
    }

    /**
     * Cap chosen by mode: mode 2 compares against mVideoCount, mode 1 against mImgCount, and any
     * other mode adds without a cap.
     */
    private void selectImage(String id) {
        if (mSelectType == 2) {
            if (mSelectList.size() < mVideoCount) {
                addSelectImage(id);
            } else {
                Utils.getInstance().showTextToast(getString(R.string.photo_browser_select_image_max_prompt, mVideoCount));
            }
        } else if (mSelectType == 1) {
            if (mSelectList.size() < mImgCount) {
                addSelectImage(id);
            } else {
                Utils.getInstance().showTextToast(getString(R.string.photo_browser_select_image_max_prompt, mImgCount));
            }
        } else {
            addSelectImage(id);
        }
    }

    /**
     * Appends without a contains check, so callers must ensure the id is not already selected; the
     * icon and label are then set as for a selected page.
     */
    private void addSelectImage(String id) {
        mSelectList.add(id);
        mSelectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);

        if (isEditDesc) {
            mDescribeTV.setVisibility(View.VISIBLE);
            String desc = mDescMap.get(id);
            if (TextUtils.isEmpty(desc)) {
                mDescribeTV.setText(R.string.photo_browser_describe_prompt);
            } else {
                mDescribeTV.setText(desc);
            }
        }
    }

    /**
     * Modes 1 and 2 show the count against their own cap, mode 0 shows only the count, and an
     * empty list shows the plain confirm label.
     */
    private void updateSureBT() {
        if (mSelectList.size() > 0) {
            if (mSelectType == 2) {
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mVideoCount));
            } else if (mSelectType == 1) {
                mSureBT.setText(getString(R.string.photo_browser_select_sure_text, mSelectList.size(), mImgCount));
            } else {
                mSureBT.setText("确定(" + mSelectList.size() + ")");
            }
        } else {
            mSureBT.setText(R.string.sure);
        }
    }


}
