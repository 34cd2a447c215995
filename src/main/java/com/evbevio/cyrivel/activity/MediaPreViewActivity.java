/*
 * Shows a swipeable, full-screen preview of a list of local images and videos passed in through
 * the launching Intent, starting at a chosen position, with a top bar that holds a position
 * counter and a bottom bar of share, add-to-album, save and delete actions. The list object is
 * shared between the activity and its FragmentStatePagerAdapter, so the removal in onDelClick
 * changes the adapter's page count directly. Actions that need more than the file look up the
 * matching CloudAlbumDB record through LitePal by image or video path. Tapping the media toggles
 * both bars off and on with animations, and leaving posts the possibly shortened list on EventBus
 * so the previous screen can refresh.
 */
package com.evbevio.cyrivel.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.cloudalbum.CloudAlbumClassifyActivity;
import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.page4.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.event.UpdateImageEvent;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudItemShare;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CloudAlbumBrowserBottomDialog;
import com.evbevio.cyrivel.view.dialog.ShareDialog;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.main.MainActivity;
import com.evbevio.cyrivel.tools.MediaListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Besides the button clicks, this class implements MediaListener: mediaClick toggles the bars,
 * setViewPagerScrollable locks or unlocks paging, and mediaLongClick does nothing.
 */
public class MediaPreViewActivity extends BaseActivity implements View.OnClickListener, MediaListener {

    /**
     * Intent extra key put on the MainActivity launch made when the last item in the list has been
     * deleted.
     */
    public static final String EXTRA_SWITCH_TO_TOOL = "MediaPreViewActivity_EXTRA_SWITCH_TO_TOOL";

    private static final String TAG = "MediaPreViewActivity";
    /**
     * Extra keys written by actionStart and read back in initData; they must stay paired.
     */
    private static final String EXTRA_IMAGE_PRE_MEDIA_INFO = "EXTRA_IMAGE_PRE_MEDIA_INFO";
    private static final String EXTRA_IMAGE_PRE_POSITION = "EXTRA_IMAGE_PRE_POSITION";
    /**
     * Request code passed to CloudAlbumClassifyActivity from the add button.
     */
    private static final int REQUEST_CODE_CLASSIFY = 1;

    /**
     * Screen size in pixels, captured in onCreate before the layout is set.
     */
    private int OUTPUT_WIDTH;
    private int OUTPUT_HEIGHT;

    private SViewPager mViewPager;
    private View mRlTopBar;
    private View mBottomBar;
    private TextView mBackText;
    private TextView mTextIndex;
    private View mRootView;

    /**
     * The same list object is handed to MediaPreAdapter, so removing an item here also lowers the
     * adapter's getCount.
     */
    private ArrayList<MediaInfo> mImageDataList;
    private MediaPreAdapter mAdapter;
    private FragmentManager mFragmentManager;
    /**
     * Index into mImageDataList of the page on screen; set from the launch position and then by
     * onPageSelected.
     */
    private int mCurrentPosition;
    /**
     * Zero while the bars are visible, and minus the top bar height while they are hidden;
     * mediaClick flips between the two.
     */
    private int mTopOffsetHeight;
    /**
     * Bar heights come from the layout params, so they are real pixel sizes only when the layout
     * gives fixed heights.
     */
    private int mRlTopBarHeight;
    private int mBottomBarHeight;
    private ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OUTPUT_WIDTH = Utils.getInstance().getScreenWidth(this);
        OUTPUT_HEIGHT = Utils.getInstance().getScreenHeight(this);
        setContentView(R.layout.activity_media_preview);
        // Order matters: initViewPager inside initView needs the list and position from initData,
        // and initEvent uses mBackText, which initView looks up.
        initData();
        initView();
        initEvent();
    }

    /**
     * Entry point for callers: it packs the list as a Parcelable extra together with the start
     * index.
     */
    public static void actionStart(Context context, ArrayList<MediaInfo> dataList, int position) {
        Intent intent = new Intent(context, MediaPreViewActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_IMAGE_PRE_MEDIA_INFO, dataList);
        intent.putExtra(EXTRA_IMAGE_PRE_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        mImageDataList = intent.getParcelableArrayListExtra(EXTRA_IMAGE_PRE_MEDIA_INFO);
        // A missing position extra defaults to 0.
        int mCurIndex = intent.getIntExtra(EXTRA_IMAGE_PRE_POSITION, 0);

        // The loop leaves mCurrentPosition equal to mCurIndex when 0 <= mCurIndex < size, and at
        // its default 0 otherwise; for example, 5 items with position 7 open page 0.
        int index = 0;
        if(mImageDataList != null) {
            for(int i = 0; i < mImageDataList.size(); i++) {
                if(i == mCurIndex) {
                    mCurrentPosition = index;
                }
                index++;
            }
        }
    }

    private void initEvent() {
        mBackText.setOnClickListener(this);
        findViewById(R.id.ib_activity_cloud_album_browser_share).setOnClickListener(this);
        findViewById(R.id.ib_activity_cloud_album_browser_add).setOnClickListener(this);
        findViewById(R.id.ib_activity_cloud_album_browser_download).setOnClickListener(this);
        findViewById(R.id.ib_activity_cloud_album_browser_delete).setOnClickListener(this);
    }

    private void initView() {
        mRlTopBar = findViewById(R.id.rl_activity_image_manager_top_bar);
        mBottomBar = findViewById(R.id.ll_activity_media_preview_bottom_bar);
        mBackText = (TextView) findViewById(R.id.tv_activity_image_manager_back);
        mTextIndex = (TextView) findViewById(R.id.tv_activity_image_manager_index);
        mRootView = findViewById(R.id.rl_content);
        findViewById(R.id.ib_activity_cloud_album_browser_out).setVisibility(View.GONE);

        // SYSTEM_UI_FLAG_LAYOUT_STABLE is applied only above API 16; the same check is repeated
        // wherever the flag is set again.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        mRlTopBarHeight = mRlTopBar.getLayoutParams().height;
        mBottomBarHeight = mBottomBar.getLayoutParams().height;

        initViewPager();
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initViewPager() {
        // onPageSelected keeps mCurrentPosition and the counter in sync as the user swipes.
        mViewPager = (SViewPager) findViewById(R.id.svp_activity_image_manager);
        mFragmentManager = getSupportFragmentManager();
        mAdapter = new MediaPreAdapter(mFragmentManager, mImageDataList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Moving the pager to page 0 when it is already on page 0 does not fire onPageSelected, so
        // the counter is filled in by a direct updateUI call in that case.
        mViewPager.setCurrentItem(mCurrentPosition);
        mViewPager.setCanScroll(true);
        if (mCurrentPosition == 0) {
            updateUI();
        }
    }

    private void updateUI() {
        // With one item the counter is hidden; otherwise it shows a one-based position, so index 2
        // of 10 reads "3/10".
        if (mImageDataList.size() == 1) {
            mTextIndex.setVisibility(View.INVISIBLE);
        } else {
            String showIndex = (mCurrentPosition + 1) + "/" + mImageDataList.size();
            mTextIndex.setText(showIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_image_manager_back:
                backToBefore();
                break;
            case R.id.ib_activity_cloud_album_browser_share:
                showMenuDialog();
                break;
            case R.id.ib_activity_cloud_album_browser_add:
                // Looks up the current user's album record for this image path and opens the
                // classify screen for the first match; nothing happens when no record exists.
                MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
                List<CloudAlbumDB> cloudAlbumDBs = DataSupport.where("userId=? and imagePath=?",
                        UserConfig.getInstance().getUserId(), mInfo.getImagePath()).find(CloudAlbumDB.class);
                if(cloudAlbumDBs.size() > 0) {
                    CloudAlbumClassifyActivity.startForResult(this, cloudAlbumDBs.get(0), REQUEST_CODE_CLASSIFY);
                }
                break;
            case R.id.ib_activity_cloud_album_browser_download:
                saveToLocal();
                break;
            case R.id.ib_activity_cloud_album_browser_delete:
                onDelClick();
                break;
            default:
                break;
        }
    }

    /**
     * 弹出分享界面
     */
    private void showMenuDialog() {
        // The bottom dialog offers three targets: a friend chat, the friend circle post screen, or
        // other apps through the system share sheet.
        new CloudAlbumBrowserBottomDialog(this, new CloudAlbumBrowserBottomDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_cloud_album_share_friend:
                        shareToFriend();
                        break;
                    case R.id.tv_cloud_album_share_friend_circle:
                        MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
                        List<CloudAlbumDB> cloudAlbumDBs;
                        // Type 1 is matched by video path and any other type by image path; the
                        // post screen opens only when a record is found.
                        if (mInfo.getType() == 1) {
                            String videoPath = mInfo.getVideoPath();
                            cloudAlbumDBs = DataSupport.where("videoPath = ?", videoPath).
                                    find(CloudAlbumDB.class);
                            if (cloudAlbumDBs != null && cloudAlbumDBs.size() >= 1) {
                                DynamicSendActivity.actionStart(MediaPreViewActivity.this, cloudAlbumDBs.get(0));
                            }
                        } else {
                            String imagePath = mInfo.getImagePath();
                            cloudAlbumDBs = DataSupport.where("imagepath = ?", imagePath).
                                    find(CloudAlbumDB.class);
                            if (cloudAlbumDBs != null && cloudAlbumDBs.size() >= 1) {
                                DynamicSendActivity.actionStart(MediaPreViewActivity.this, cloudAlbumDBs.get(0));
                            }
                        }
                        break;
                    case R.id.tv_cloud_album_share_more_other:
                        shareOther();
                        break;
                }
            }
        }).show();
    }

    /**
     * 转发给好友
     */
    private void shareToFriend() {
        MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
        // Stays null when no record matches, and is then wrapped as it is into the share item.
        CloudAlbumDB cloudAlbum = null;
        List<CloudAlbumDB> cloudAlbumDBs;
        if(mInfo.getType() == 1) {
            String videoPath = mInfo.getVideoPath();
            cloudAlbumDBs = DataSupport.where("videoPath = ?", videoPath).
                    find(CloudAlbumDB.class);
            if(cloudAlbumDBs != null && cloudAlbumDBs.size() >= 1) {
                cloudAlbum = cloudAlbumDBs.get(0);
            }
        } else {
            String imagePath = mInfo.getImagePath();
            cloudAlbumDBs = DataSupport.where("imagepath = ?", imagePath).
                    find(CloudAlbumDB.class);
            if(cloudAlbumDBs != null && cloudAlbumDBs.size() >= 1) {
                cloudAlbum = cloudAlbumDBs.get(0);
            }
        }

        // The share payload travels to the friend list under the "data" extra, with the mode extra
        // set to share.
        TShareData<CloudItemShare> shareData = new TShareData<>();
        shareData.setItem(new CloudItemShare(cloudAlbum));

        Intent intent = new Intent(this, ConversationFriendListActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
        intent.putExtra("data", shareData);

        startActivity(intent);
    }

    /**
     * 转发给其他的
     */
    private void shareOther() {
        MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
        // Type 1 shares the video file with a video MIME type and any other type shares the image
        // file; an empty path or a missing file ends with no feedback.
        if (mInfo.getType() == 1) {
            if (!TextUtils.isEmpty(mInfo.getVideoPath())) {
                File file = new File(mInfo.getVideoPath());
                if (file.exists()) {
                    sendOther("video/*", Uri.fromFile(file));
                }
            } else {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(mInfo.getImagePath())) {
                File file = new File(mInfo.getImagePath());
                if (file.exists()) {
                    sendOther("image/*", Uri.fromFile(file));
                }
            } else {
                return;
            }
        }
    }

    /**
     * 分享其他
     */
    private void sendOther(String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Intent.createChooser wraps this intent, so the user always gets the app picker.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    /**
     * 保存到本地
     */
    private void saveToLocal() {
        // Reads the item on screen, so the result depends on mCurrentPosition being in range.
        MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
        // Only images (type 0) whose file exists are saved; videos are not written here. A saved
        // image gets its toast from saveImageToLocal once the file is written; anything else
        // gets the failure toast.
        if (mInfo.getType() == 0) {
            if (!TextUtils.isEmpty(mInfo.getImagePath())) {
                File file = new File(mInfo.getImagePath());
                if (file.exists()) {
                    saveImageToLocal(mInfo.getImagePath());
                    return;
                }
            }
        }
        Utils.getInstance().showTextToast(getString(R.string.save_failed));
    }

    /**
     * 保存图片到本地
     *
     * @param path
     */
    public void saveImageToLocal(final String path) {
        // Decoding, watermarking and writing run on the shared thread pool; only the result toast
        // goes back to the UI thread.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image's width and height, without allocating
                // pixels.
                options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
                BitmapFactory.decodeFile(path, options);
                // Example: a 1080 px wide screen and a 4320 px wide image give scale 0.25 and
                // inSampleSize 4, so the saved bitmap is about screen width; an image narrower
                // than the screen gives a value below 1, which BitmapFactory treats as no
                // subsampling.
                float scale = Utils.getInstance().getScreenWidth(MediaPreViewActivity.this) / (float) options.outWidth;
                options.inSampleSize = (int) (1f / scale);
                options.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeFile(path, options);
                // The downscaled bitmap gets a watermark built from a drawable, a label string and
                // the user's system account before it is saved.
                bitmap1 = PhotoUtils.createWaterMaskImage(MediaPreViewActivity.this, bitmap1, R.drawable.ico_bz,
                        getString(R.string.cyrivel_account), UserConfig.getInstance().getSystemAccount());
                // A null file from saveFile is reported as a failed save.
                final File file = ImageUtil.saveFile(MediaPreViewActivity.this, true, false, null, bitmap1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.getInstance().showTextToast(getString(file != null ? R.string.save_success : R.string.save_failed));
                    }
                });
            }
        });

    }

    @Override
    public void mediaClick(int mediaType) {
        // The first call hides the bars: the top bar slides up by its own height and dy2 moves the
        // bottom bar down by its height; the next call sends both back to zero.
        int dy2 = 0;
        if(mTopOffsetHeight == 0) {
            mTopOffsetHeight = -mRlTopBarHeight;
            dy2 = mBottomBarHeight;
        } else {
            mTopOffsetHeight = 0;
        }

        // Animating to an absolute translationY, not by a delta, lets alternating calls toggle
        // cleanly between the shown and hidden positions.
        ObjectAnimator topAnimator = ObjectAnimator.ofFloat(mRlTopBar, "translationY", mTopOffsetHeight);
        topAnimator.setDuration(500);

        topAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // mTopOffsetHeight already holds the new state here: zero means the bars are
                // coming back, so the layout-stable flag is restored, while hiding switches the
                // root to fullscreen.
                if(mTopOffsetHeight == 0) {
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                } else {
                    mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        topAnimator.start();

        // The bottom bar animates alongside the top bar, over the same 500 ms.
        ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mBottomBar, "translationY", dy2);
        bottomAnimator.setDuration(500);
        bottomAnimator.start();
    }

    @Override
    public void mediaLongClick(int mediaType) {

    }

    @Override
    public void setViewPagerScrollable(boolean isScrollable) {
        // Passes the flag straight to SViewPager, so content shown in a page can stop horizontal
        // swiping.
        mViewPager.setCanScroll(isScrollable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 删除当前的图片或者视频,更新mImageDataList, 并此方法必须在主线程调用
     */
    public void onDelClick() {
        // 获取当前的数据源,判断当前浏览的是什么 从mImageDataList中删除这个
        MediaInfo mInfo = mImageDataList.get(mCurrentPosition);
        // The item leaves the list and the pager before any database work, so it disappears from
        // view even when no album record is found.
        if(mImageDataList.contains(mInfo)) {
            mImageDataList.remove(mInfo);
        }
        // Together with POSITION_NONE in the adapter, this rebuilds the pages so the removed
        // item's fragment is dropped.
        mAdapter.notifyDataSetChanged();
        int type = mInfo.getType();
        //获取到这张照片的数据库记录
        List<CloudAlbumDB> cloudAlbumDBs = DataSupport.where("userId=? and imagePath=?",
                UserConfig.getInstance().getUserId(), mInfo.getImagePath()).find(CloudAlbumDB.class);
        // Without a matching record for this user and image path, nothing more happens: no record
        // or file is deleted, and no toast is shown.
        if(cloudAlbumDBs.size() > 0) {
            CloudAlbumDB cloudAlbumDB = cloudAlbumDBs.get(0);
            if(type == 1) {
                String thumbPath = mInfo.getThumbPath();
                String videoPath = mInfo.getVideoPath();
                // deleteAll returns the number of rows removed; only when at least one album row
                // is gone are the sync-table row, keyed by the record id, and the thumbnail and
                // video files removed.
                if(DataSupport.deleteAll(CloudAlbumDB.class, "videopath = ?", videoPath) >= 1) {
                    //当删除成功时需要删除不同步表中的数据
                    DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", UserConfig.getInstance().getUserId(),
                            String.valueOf(cloudAlbumDB.getId()));
                    FileUtils.deleteFile(thumbPath, videoPath);
                    Utils.getInstance().showTextToast("删除成功");
                    updateUI();
                }
            } else {
                String imagePath = mInfo.getImagePath();
                // Same sequence for images: album row first, then the sync row and the image file,
                // then the toast and counter refresh.
                if(DataSupport.deleteAll(CloudAlbumDB.class, "imagepath = ? ", imagePath) >= 1) {
                    //当删除成功时需要删除不同步表中的数据
                    DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid=?", UserConfig.getInstance().getUserId(),
                            String.valueOf(cloudAlbumDB.getId()));
                    FileUtils.deleteFile(imagePath);
                    Utils.getInstance().showTextToast("删除成功");
                    updateUI();
                }
            }

            // Once the last item is gone, MainActivity is started with the switch extra.
            if(mImageDataList.size() == 0) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra(EXTRA_SWITCH_TO_TOOL, "switch_to_tool");
                startActivity(intent);
            }
            // Fullscreen is forced after each deletion, whatever state mediaClick last left the
            // bars in.
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backToBefore, which finishes the activity, and is then still handed to
        // the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            backToBefore();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退到上一个界面,其实就是更新mImageDataList
     */
    private void backToBefore() {
        // An empty list is not posted, so the previous screen only gets an update while items
        // remain.
        if(mImageDataList.size() != 0) {
            UpdateImageEvent newEvent = new UpdateImageEvent();
            newEvent.setUpdateList(mImageDataList);
            EventBus.getDefault().post(newEvent);
        }
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A RuntimeException thrown while dispatching a touch is printed and the event is reported
        // as handled.
        boolean result = true;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds one fragment per MediaInfo; FragmentStatePagerAdapter keeps state only for pages near
     * the current one.
     */
    private class MediaPreAdapter extends FragmentStatePagerAdapter {

        private ArrayList<MediaInfo> imageDataList;

        MediaPreAdapter(FragmentManager fm, ArrayList<MediaInfo> imageDataList) {
            super(fm);
            this.imageDataList = imageDataList;
        }

        /**
         * getItem reads the outer mImageDataList while getCount reads this adapter's field; both
         * refer to the same list object passed in initViewPager.
         */
        @Override
        public Fragment getItem(int position) {
            // 获取fragment, 根据不同的文件
            MediaInfo info = mImageDataList.get(position);
            int type = info.getType();
            Fragment fragment = null;
            // Type 0 gets an image page and type 1 a video page built from thumbnail and video
            // paths; any other type returns no fragment.
            if(type == 0) {
                fragment = ImageFragment.newInstance(info.getImagePath());
            } else if(type == 1) {
                fragment = VideoFragment.newInstance(true, false, true, info.getThumbPath(), info.getVideoPath());
            }
            return fragment;
        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as changed on
         * notifyDataSetChanged, so all pages are recreated after a deletion.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return imageDataList == null ? 0 : imageDataList.size();
        }
    }
}
