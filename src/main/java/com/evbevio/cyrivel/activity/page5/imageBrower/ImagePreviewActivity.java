/*
 * Full-screen pager for browsing images, opened through the actionStart overloads that pack URLs
 * or album records into the Intent. onCreate turns those extras into one fragment per image,
 * inflates the top bar and attaches the pager. The pager's page-change listener keeps the page
 * indicator and the cover tip button matched to the current page. In album mode the tip sets the
 * cover and the delete button removes pages; both post EventBus events with positions and paths so
 * the launching screen can update its own data. In impress mode the tip posts the chosen image and
 * closes the screen. The fragment list, current position, pager and cover tip view are inherited
 * from ImageBaseActivity and shared with it.
 */
package com.evbevio.cyrivel.activity.page5.imageBrower;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.event.ChooseImpressEvent;
import com.evbevio.cyrivel.event.DeleteItemAlbumEvent;
import com.evbevio.cyrivel.event.UpdateAlbumCoverEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ImagePreviewActivity
 */

public class ImagePreviewActivity extends ImageBaseActivity implements View.OnClickListener {
    /**
     * Index in mAlbumInfos of the image treated as the cover. It starts at the first image flagged
     * as cover (0 if none), and a cover change in onClick or a deletion updates it.
     */
    private int mCoverPos=0;
    //选择印象照片类型
    public static final int COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS = 100;
    //标识是否需要显示"设为封面"
    private static final String EXTRA_IMAGE_IS_SHOW_COVER_TIP
            = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_IS_SHOW_COVER_TIP";
    //预览图片类型
    private static final String EXTRA_IMAGE_KEY_COVER_TYPE
            = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_KEY_COVER_TYPE";
    //预览图片的list
    private static final String EXTRA_IMAGE_LIST
            = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_LIST";
    //CloudAlbumDB类型
    private static final String EXTRA_IMAGE_LIST_ALBUM_DB
            = "com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_LIST_ALBUM_DB";

    private TextView mBackTV, mIndicatorTV;
    private ImageButton mDeleteIB;
    private View mTopBar;
    /**
     * mTopBarHeight is the inflated bar height in pixels. mTopOffsetHeight is the bar's current
     * translationY, either 0 (shown) or -mTopBarHeight (hidden), and mediaClick toggles it.
     */
    private int mTopBarHeight, mTopOffsetHeight;
    //标识是否需要显示“设为封面”
    private boolean mShowCoverTip;
    //图片来源类型
    private int mCoverType;
    //预览图片列表
    private List<String> mImgList;
    //影集列表数据
    private ArrayList<CloudAlbumDB> mAlbumInfos;
    //coverTip内边距
    private int mDp_14, mDp_30;
    /**
     * Copy of mAlbumInfos taken right after the latest cover change, and empty until one happens.
     * editImageDelete searches it to report the deleted record's index, and each deletion removes
     * the same record from it.
     */
    private ArrayList<CloudAlbumDB> mTempInfos;

    /**
     * Pages come straight from the inherited mFragmentList, so that list alone sets the page count
     * and order. An index past its end yields null.
     */
    private FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged. This is what lets a fragment removed from mFragmentList
            // disappear, instead of the pager keeping a stale page.
            return POSITION_NONE;
        }
    };

    /**
     * 开始Activity
     * @param context 上下文
     * @param imgUrl 图片路径
     */
    public static void actionStart(Context context, String imgUrl) {
        // Wraps the single URL in a one-item list and opens it at position 0 with the cover tip
        // off.
        ArrayList<String> data = new ArrayList<>();
        data.add(imgUrl);
        ImagePreviewActivity.actionStart(context, 0, data);
    }

    /**
     * 开始Activity
     * @param context 上下文
     * @param position 起始位置
     * @param imgUrls 图片路径
     */
    public static void actionStart(Context context, int position, String[] imgUrls) {
        // Sends the URLs as a String array under its own key instead of EXTRA_IMAGE_LIST, so
        // initData finds mImgList null for this launch.
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_URLS", imgUrls);
        context.startActivity(i);
    }

    /**
     * 开始Activity
     * @param context 上下文
     * @param position 起始位置
     * @param imgUrls 图片路径
     */
    public static void actionStart(Context context, int position, ArrayList<String> imgUrls) {
        // Plain preview of a URL list with the cover tip off; initData builds one fragment per
        // URL.
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        i.putStringArrayListExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, imgUrls);
        context.startActivity(i);
    }

    /**
     * 开始Activity
     * @param context 上下文
     * @param position 起始位置
     * @param cloudAlbumDBs 图片路径列表
     * @param showCoverTip 标识是否需要显示"设为封面"
     */
    public static void actionStart(Context context, int position, ArrayList<CloudAlbumDB> cloudAlbumDBs, boolean showCoverTip) {
        // The records travel as a Serializable list, and initData reads them only when
        // showCoverTip is true.
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        i.putExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST_ALBUM_DB, cloudAlbumDBs);
        i.putExtra(ImagePreviewActivity.EXTRA_IMAGE_IS_SHOW_COVER_TIP,showCoverTip);
        context.startActivity(i);
    }

    /**
     * 开始Activity
     * @param context 上下文
     * @param position 起始位置
     * @param imgUrls 图片路径列表
     * @param showCoverTip 标识是否需要显示"设为封面"
     * @param coverType 预览图片来源类型
     */
    public static void actionStart(Context context, int position, ArrayList<String> imgUrls, boolean showCoverTip, int coverType) {
        // With showCoverTip true and coverType equal to COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS this
        // opens impress selection. Any other coverType with the tip shown sends initData down the
        // album branch, which reads album records instead of this list.
        Intent i = new Intent(context, ImagePreviewActivity.class);
        i.putExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", position);
        i.putExtra(ImagePreviewActivity.EXTRA_IMAGE_LIST, imgUrls);
        i.putExtra(ImagePreviewActivity.EXTRA_IMAGE_IS_SHOW_COVER_TIP,showCoverTip);
        i.putExtra(ImagePreviewActivity.EXTRA_IMAGE_KEY_COVER_TYPE, coverType);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run first because initViews and the pager read the fragment list and
        // position it fills. setListeners comes last because the back and delete views only exist
        // after initViews inflates the top bar.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        mImgList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_LIST);
        mShowCoverTip = getIntent().getBooleanExtra(EXTRA_IMAGE_IS_SHOW_COVER_TIP, false);
        mCoverType = getIntent().getIntExtra(EXTRA_IMAGE_KEY_COVER_TYPE, 0);

        // Three modes follow: impress selection (tip plus URL list), album editing (tip plus
        // CloudAlbumDB records) and plain preview (no tip).
        if (mShowCoverTip) {
            mDp_14 = Utils.getInstance().dp2px(14, mContext);
            mDp_30 = Utils.getInstance().dp2px(30, mContext);
            mTvCoverTip.setVisibility(View.VISIBLE);
            if (mCoverType == COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
                mTvCoverTip.setText("使用");
                mTvCoverTip.setSelected(true);
                mTvCoverTip.setBackgroundResource(R.drawable.bg_text_about_with_impress_use);
                mTvCoverTip.setTextColor(getResources().getColor(R.color.color_4d7bff));
                // The start position is also stored as the tip's tag, which onClick reads as the
                // index of the image to act on.
                int position = getIntent().getIntExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
                mTvCoverTip.setTag(position);

                if (mImgList != null) {
                    for (String url : mImgList) {
                        mFragmentList.add(ImageFragment.newInstance(url));
                    }
                }
                // Clamps the start page into range; for example, 3 images with position 5 gives 2.
                // With no images it becomes -1, which initViewPager treats as nothing to show.
                if (mCurrentPosition > mFragmentList.size() - 1) {
                    mCurrentPosition = mFragmentList.size() - 1;
                }

            } else {
                mTempInfos = new ArrayList<>();
                mAlbumInfos = (ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST_ALBUM_DB);
                int position = getIntent().getIntExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_IMAGE_POSITION", 0);
                mTvCoverTip.setTag(position);
                // Records with sync state 2 are shown from their url and all others from their
                // local image path. onClick and editImageDelete make the same choice for the paths
                // they post.
                for (CloudAlbumDB mAlbumInfo : mAlbumInfos) {
                    if (mAlbumInfo.getSyncState() == 2) {
                        mFragmentList.add(ImageFragment.newInstance(mAlbumInfo.getUrl()));
                    } else {
                        mFragmentList.add(ImageFragment.newInstance(mAlbumInfo.getImagePath()));
                    }
                }
                // Takes the first record flagged as cover. If none is flagged, mCoverPos keeps 0.
                for (int i = 0; i < mAlbumInfos.size(); i++) {
                    if (mAlbumInfos.get(i).isCover()) {
                        mCoverPos = i;
                        break;
                    }
                }
            }
        } else {
            if (mImgList != null) {
                for (String url : mImgList) {
                    mFragmentList.add(ImageFragment.newInstance(url));
                }
            } else if (mImgUrls != null) {
                // Wraps the inherited URL array as mImgList so later index lookups work; this
                // branch adds no fragments itself.
                mImgList = Arrays.asList(mImgUrls);
            }
            if (mCurrentPosition > mFragmentList.size() - 1) {
                mCurrentPosition = mFragmentList.size() - 1;
            }
        }
    }

    private void initViews() {
        // A ViewStub hands its own layout params to the view it inflates. So the 64dp height is
        // set on the stub before inflate, then read back from the inflated bar as mTopBarHeight in
        // pixels.
        mTopBarVS.setLayoutResource(R.layout.item_image_preview_top_bar);
        ViewGroup.LayoutParams layoutParams = mTopBarVS.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = Utils.dip2px(ImagePreviewActivity.this, 64);
            mTopBarVS.requestLayout();
        } else {
            ViewGroup.LayoutParams barLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(ImagePreviewActivity.this, 64));
            mTopBarVS.setLayoutParams(barLayoutParams);
        }

        mTopBar = mTopBarVS.inflate();
        mTopBarHeight = mTopBar.getLayoutParams().height;

        mBackTV = (TextView) mTopBar.findViewById(R.id.tv_item_image_back);
        mIndicatorTV = (TextView) mTopBar.findViewById(R.id.tv_item_image_title);
        mDeleteIB = (ImageButton) mTopBar.findViewById(R.id.ib_item_image_delete);

        // Impress selection hides the whole top bar, which is why mediaClick closes the screen in
        // that mode instead of animating the bar.
        if (mShowCoverTip && mCoverType == COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
            mTopBarVS.setVisibility(View.GONE);
        }

        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setAdapter(mAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mCurrentPosition matched to swipes, because the delete and cover actions
                // work on it and on the tip tag set below.
                mCurrentPosition = position;
                if (null != mIndicatorTV) {
                    mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1,
                            mFragmentList.size()));
                }
                // In impress mode the tip always reads as an active use button, and its tag
                // follows the page.
                if (null != mImgList) {
                    if (mShowCoverTip) {
                        if(mCoverType == COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
                            mTvCoverTip.setText("使用");
                            mTvCoverTip.setPadding(mDp_14, mDp_14, mDp_14, mDp_14);
                            mTvCoverTip.setSelected(true);
                            mTvCoverTip.setTag(position);
                        }
                    }
                }
                // In album mode the tip reflects the current page's cover flag. A cover page gets
                // the unselected label with wider side padding; any other page gets the selectable
                // set-as-cover label. onClick acts only when the tip is selected.
                if (null != mAlbumInfos) {
                        if (mAlbumInfos.get(position).isCover()) {
                            mTvCoverTip.setText("封面");
                            mTvCoverTip.setPadding(mDp_30, mDp_14, mDp_30, mDp_14);
                            mTvCoverTip.setSelected(false);
                        } else  {
                            mTvCoverTip.setText("设为封面");
                            mTvCoverTip.setPadding(mDp_14, mDp_14, mDp_14, mDp_14);
                            mTvCoverTip.setSelected(true);
                        }
                        mTvCoverTip.setTag(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

        // Skipped when the clamp in initData left -1 (no images). The listener is called by hand
        // because ViewPager does not report the page it opens on through onPageSelected when that
        // page is already current. The indicator uses a 1-based index, so page 0 of 5 passes 1 and
        // 5.
        if (mCurrentPosition > -1) {
            mViewPager.setCurrentItem(mCurrentPosition);
            if (!mFragmentList.isEmpty()) {
                pageChangeListener.onPageSelected(mViewPager.getCurrentItem());
            }
            mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1,
                    mFragmentList.size()));
        }
    }

    private void setListeners() {

        mBackTV.setOnClickListener(this);
        mDeleteIB.setOnClickListener(this);
        mTvCoverTip.setOnClickListener(this);
    }

    @Override
    public void mediaClick(int pos) {
        // In impress mode a tap closes the screen. Otherwise each tap flips the target offset
        // between 0 and -mTopBarHeight, so the bar slides fully up on one tap and back down on the
        // next, over 500 ms.
        if (mShowCoverTip && mCoverType == COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
            finish();
        } else {
            if (mTopOffsetHeight == 0) {
                mTopOffsetHeight = -mTopBarHeight;
            } else {
                mTopOffsetHeight = 0;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTopBar, "translationY", mTopOffsetHeight);
            animator.setDuration(500);
            animator.start();
        }
    }

    @Override
    public void mediaLongClick(int pos) {
        showDownloadDialog();
    }

    @Override
    public void setViewPagerScrollable(boolean enable) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_item_image_back:
                onBackPressed();
                break;
            case R.id.ib_item_image_delete:
                showDeleteDialog();
                break;
            case R.id.tv_cover_tip:
                // Only a visible, selected tip acts. Selection marks an actionable page, so
                // tapping the current cover's tip does nothing.
                if (mTvCoverTip.getVisibility() == View.VISIBLE) {
                    if (mTvCoverTip.isSelected()) {
                        if (mCoverType == COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
                            mTvCoverTip.setText("使用");
                            // The tag holds the page index set by onPageSelected or initData. The
                            // chosen URL is looked up in mImgList at that index and posted before
                            // the screen closes.
                            int position = (int) mTvCoverTip.getTag();
                            mTvCoverTip.setPadding(mDp_30, mDp_14, mDp_30, mDp_14);
                            APIClient.reportClick("2.5.3");
                            ChooseImpressEvent chooseImpressEvent = new ChooseImpressEvent();
                            chooseImpressEvent.setPosition(position);
                            mTvCoverTip.setSelected(false);
                            chooseImpressEvent.setImageUrl(mImgList.get(position));
                            EventBus.getDefault().post(chooseImpressEvent);
                            finish();
                        } else {
                            // Cleared first so that the snapshot taken at the end of this branch
                            // holds only the new cover flags.
                            mTempInfos.clear();
                            mTvCoverTip.setText("封面");
                            mTvCoverTip.setPadding(mDp_30, mDp_14, mDp_30, mDp_14);
                            mTvCoverTip.setSelected(false);
                            int position = (int) mTvCoverTip.getTag();
                            UpdateAlbumCoverEvent event = new UpdateAlbumCoverEvent();
                            event.setPosition(position);
                            CloudAlbumDB cloudAlbumDB = mAlbumInfos.get(position);
                            event.setAlbumImage(cloudAlbumDB);
                            // Same url-versus-local-path rule as initData, keyed on sync state 2.
                            if (cloudAlbumDB.getSyncState() == 2) {
                                event.setImageUrl(cloudAlbumDB.getUrl());
                            } else {
                                event.setImageUrl(cloudAlbumDB.getImagePath());
                            }
                            EventBus.getDefault().post(event);
                            // Moves the cover flag from the old cover record to the tapped one. It
                            // then snapshots the list into mTempInfos and stores the new cover
                            // index, which later deletions keep adjusted.
                            CloudAlbumDB cloudAlbumDB_before = mAlbumInfos.get(mCoverPos);
                            CloudAlbumDB cloudAlbumDB_position = mAlbumInfos.get(position);
                            cloudAlbumDB_before.setCover(false);
                            cloudAlbumDB_position.setCover(true);
                            mAlbumInfos.set(mCoverPos,cloudAlbumDB_before);
                            mAlbumInfos.set(position,cloudAlbumDB_position);
                            mTempInfos.addAll(mAlbumInfos);
                            mCoverPos = position;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        // With the tip shown, impress mode offers no deletion and album mode deletes at once,
        // without a dialog. The confirmation dialog is used only in plain preview, where removal
        // changes only this screen's pages and posts no event.
        if (mShowCoverTip) {
            if (mCoverType != COVER_TYPE_CHOOSE_ABOUT_WITH_IMPRESS) {
                editImageDelete();
            }
        } else {
            new CustomDialog.Builder(ImagePreviewActivity.this)
                    .setMessage(getString(R.string.delete_image_dialog_message))
                    .setTitle(R.string.title_alert)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Deleting the only remaining image closes the screen instead
                                    // of leaving an empty pager. After notifyDataSetChanged the
                                    // current item is read back from the pager, which may have
                                    // shifted it.
                                    if (mFragmentList.size() > 1) {
                                        mFragmentList.remove(mCurrentPosition);
                                        mAdapter.notifyDataSetChanged();
                                        mCurrentPosition = mViewPager.getCurrentItem();
                                        mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1,
                                                mFragmentList.size()));
                                    } else {
                                        finish();
                                    }
                                }
                            }).setEditTextVisible(false).create().show();
        }
    }

    /**
     * Posts a DeleteItemAlbumEvent for the current album record with its index and path, then
     * removes the record from this screen's lists.
     */
    private void editImageDelete() {
        DeleteItemAlbumEvent deleteItemAlbumEvent = new DeleteItemAlbumEvent();
        CloudAlbumDB cloudAlbumDB_delete = mAlbumInfos.get(mCurrentPosition);
        // Before any cover change, the reported index is the page index. After one, it is the
        // record's index in mTempInfos found by equals, and the last matching index wins.
        if (mTempInfos.isEmpty()) {
            deleteItemAlbumEvent.setPosition(mCurrentPosition);
        } else {
            for (int i = 0; i < mTempInfos.size(); i++) {
                if (mTempInfos.get(i).equals(cloudAlbumDB_delete)) {
                    deleteItemAlbumEvent.setPosition(i);
                }
            }
        }
        if (cloudAlbumDB_delete.getSyncState() == 2) {
            deleteItemAlbumEvent.setPath(cloudAlbumDB_delete.getUrl());
        } else {
            deleteItemAlbumEvent.setPath(cloudAlbumDB_delete.getImagePath());
        }
        EventBus.getDefault().post(deleteItemAlbumEvent);
        // With one image left, the event is still posted but the local lists are left as they are
        // and the screen closes.
        if (mFragmentList.size() > 1) {
            mAlbumInfos.remove(mCurrentPosition);
            mTempInfos.remove(cloudAlbumDB_delete);
            // Keeps mCoverPos on the cover record. It drops by one when an earlier page is
            // removed: cover 2 with page 0 deleted becomes 1. It also drops when the cover was the
            // last page and is itself removed: cover 3 of 4 deleted leaves 3 equal to the new
            // size, so it becomes 2.
            if (mCurrentPosition < mCoverPos || mCoverPos == mAlbumInfos.size()) {
                mCoverPos--;
            }
            mFragmentList.remove(mCurrentPosition);
            mAdapter.notifyDataSetChanged();
            mCurrentPosition = mViewPager.getCurrentItem();
            mIndicatorTV.setText(getString(R.string.viewpager_indicator, mCurrentPosition + 1,
                    mFragmentList.size()));
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close);
    }
}
