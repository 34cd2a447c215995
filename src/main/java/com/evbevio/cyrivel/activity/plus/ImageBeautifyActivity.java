/*
 * Loads one image, from a local path or by downloading it, lets the user apply a GPU filter and
 * paint mosaic over it, then saves the result and returns its path to the caller. onCreate reads
 * the intent and builds the two pager pages, then posts a message to the inner Handler. That
 * Handler either decodes the local file or starts a download that posts the decode message when
 * the file is in place. Decoding sets up GPUImage and the DrawMosaicView and only then attaches
 * listeners. Filtering and saving run on a shared thread pool and post their results back through
 * the same Handler, which owns every follow-up step.
 */
package com.evbevio.cyrivel.activity.plus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImage;
import com.evbevio.cyrivel.activity.recorderVideo.gpuimage.GPUImageFilter;
import com.evbevio.cyrivel.activity.recorderVideo.views.SectorLoading;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.DynamicFile;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MosaicUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.DrawMosaicView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.view.viewpager.SViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ImageBeautifyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    public static final String EXTRA_IMAGE_POSITION = "com.evbevio.cyrivel.activity.plus.EXTRA_IMAGE_POSITION";
    public static final String EXTRA_DYNAMIC_FILE = "com.evbevio.cyrivel.activity.plus.EXTRA_DYNAMIC_FILE";

    /**
     * Launches the editor for a result. The position is echoed back unchanged in the result intent
     * so the caller can tell which item was edited. The DynamicFile is read back with
     * getSerializableExtra in initData.
     */
    public static void actionStartForResult(Activity activity, int requestCode, int position, DynamicFile dynamicFile) {
        Intent intent = new Intent(activity, ImageBeautifyActivity.class);
        intent.putExtra(EXTRA_IMAGE_POSITION, position);
        intent.putExtra(EXTRA_DYNAMIC_FILE, dynamicFile);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Message codes handled by ImageBeautifyHandler. MSG_UPDATE_MOSAIC_BACKGROUND carries the
     * filtered Bitmap in obj, and MSG_FINISH carries the saved File, which may be null.
     */
    private final int MSG_BEAUTIFY_IMAGE = 0;
    private final int MSG_DOWNLOAD_IMAGE = 1;
    private final int MSG_UPDATE_MOSAIC_BACKGROUND = 2;
    private final int MSG_FINISH = 3;
    /**
     * Page indices into mFragmentList; they match the order in which initData adds the two
     * fragments.
     */
    private final int INDEX_FILTER = 0;
    private final int INDEX_MOSAIC = 1;
    private int mPosition;
    private DynamicFile mDynamicFile;
    /**
     * Set true when a download starts and false after a successful decode; onFailure does not
     * reset it.
     */
    public boolean isDownloading;
    private ImageBeautifyHandler mHandler = new ImageBeautifyHandler();
    /**
     * The decoded source image; the filter, the mosaic setup and a filter reset to none all start
     * from it.
     */
    private Bitmap mOriginalBitmap;
    private GPUImage mGPUImage;
    /**
     * The last filter passed to filterImage, null meaning none. It is compared by reference to
     * skip repeated taps, and onClick reads it to decide whether there is anything to save.
     */
    private GPUImageFilter mOldFilter;
    /**
     * Handle of the running download, cancelled and cleared in onDestroy.
     */
    private HttpHandler<File> mDownloadHandler;

    private TextView mBackTV;
    private TextView mFinishTV;
    private TextView mCompareTV;
    private TextView mFilterTV;
    private TextView mMosaicTV;
    private DrawMosaicView mDrawMosaicView;
    private SViewPager mViewPager;
    private SectorLoading mLoadingSL;

    private List<Fragment> mFragmentList;
    private ImageFilterFragment mImageFilterFragment;
    private ImageMosaicFragment mImageMosaicFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_beautify);
        initData();
        initViews();
        // Data and views must exist before a message is posted, because the handler reads
        // mDynamicFile and the views. A local path whose file exists wins over the URL; for
        // example, a path whose file was deleted falls through to the download branch. With
        // neither, a toast is shown and the screen closes.
        if (mDynamicFile != null) {
            if (!TextUtils.isEmpty(mDynamicFile.getImagePath()) && (new File(mDynamicFile.getImagePath()).exists())) {
                mHandler.obtainMessage(MSG_BEAUTIFY_IMAGE).sendToTarget();
            } else if (!TextUtils.isEmpty(mDynamicFile.getUrl())) {
                mHandler.obtainMessage(MSG_DOWNLOAD_IMAGE).sendToTarget();
            } else {
                Utils.getInstance().showTextToast("好像没找到图片哦");
                finish();
            }
        } else {
            Utils.getInstance().showTextToast("好像没找到图片哦");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops an in-flight download and drops a pending decode request before teardown.
        if (mDownloadHandler != null) {
            mDownloadHandler.cancel();
            mDownloadHandler = null;
        }
        mHandler.removeMessages(MSG_BEAUTIFY_IMAGE);
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves mPosition at 0 and mDynamicFile null, and onCreate then finishes.
        mPosition = intent.getIntExtra(EXTRA_IMAGE_POSITION, 0);
        Serializable serializable = intent.getSerializableExtra(EXTRA_DYNAMIC_FILE);
        if (null != serializable && serializable instanceof DynamicFile) {
            mDynamicFile = (DynamicFile) serializable;
        }

        // The order of this list defines INDEX_FILTER and INDEX_MOSAIC.
        mFragmentList = new ArrayList<>();
        mImageFilterFragment = new ImageFilterFragment();
        mImageMosaicFragment = new ImageMosaicFragment();
        mFragmentList.add(mImageFilterFragment);
        mFragmentList.add(mImageMosaicFragment);
    }

    private void initViews() {
        mBackTV = (TextView) findViewById(R.id.tv_image_beautify_back);
        mFinishTV = (TextView) findViewById(R.id.tv_image_beautify_finish);
        mDrawMosaicView = (DrawMosaicView) findViewById(R.id.drawmosaicview_image_beautify);
        mCompareTV = (TextView) findViewById(R.id.tv_image_beautify_compare);
        mFilterTV = (TextView) findViewById(R.id.textview_image_beautify_filter);
        mMosaicTV = (TextView) findViewById(R.id.textview_image_beautify_mosaic);
        mLoadingSL = (SectorLoading) findViewById(R.id.sl_fragment_image_loading);
        // Listeners are not attached here: setListeners runs only after the bitmap decodes, so
        // taps before the image loads do nothing.
        initViewPager();
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#181818");
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    private void initViewPager() {
        mViewPager = (SViewPager) findViewById(R.id.viewpager_image_beautify);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Pages come straight from mFragmentList; the null guards would give an empty
                // pager.
                return mFragmentList == null ? null : mFragmentList.get(position);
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
                // The mosaic page turns on drawing on the shared DrawMosaicView, enables the
                // restore button only if strokes already exist, and gives a default brush width of
                // 12 when none is set. Any other page turns drawing off so browsing filters cannot
                // paint.
                if (position == INDEX_MOSAIC) {
                    mDrawMosaicView.setTouchable(true);
                    mImageMosaicFragment.setMosaicRestoreEnablable(mDrawMosaicView.getTouchable() && mDrawMosaicView.hasDrawData());
                    if (mDrawMosaicView.getMosaicBrushWidth() == 0) {
                        mDrawMosaicView.setMosaicBrushWidth(12);
                    }
                } else {
                    mDrawMosaicView.setTouchable(false);
                }
                updateBottomTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setCurrentItem(INDEX_FILTER);
    }

    /**
     * The selected tab gets the lighter background, blue text and pressed icon, and the other tab
     * gets the dark background, grey text and normal icon. Positions other than the two indices
     * leave both tabs unchanged.
     */
    private void updateBottomTab(int position) {
        switch (position) {
            case INDEX_FILTER:
                mFilterTV.setBackgroundResource(R.color.color_2f3132);
                mFilterTV.setTextColor(0xff1E88E5);
                mMosaicTV.setBackgroundResource(R.color.color_1d1d1d);
                mMosaicTV.setTextColor(0xff9A9A9A);

                mFilterTV.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.tab_filter_pressed, null), null, null);
                mMosaicTV.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.tab_masaic_normal, null), null, null);
                break;
            case INDEX_MOSAIC:
                mFilterTV.setBackgroundResource(R.color.color_1d1d1d);
                mFilterTV.setTextColor(0xff9A9A9A);
                mMosaicTV.setBackgroundResource(R.color.color_2f3132);
                mMosaicTV.setTextColor(0xff1E88E5);

                mFilterTV.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.tab_filter_normal, null), null, null);
                mMosaicTV.setCompoundDrawablesWithIntrinsicBounds(null, ResourcesCompat.getDrawable(getResources(), R.drawable.tab_masaic_pressed, null), null, null);
                break;

        }
    }

    private void initFilter() {
        // GPUImage keeps its own bitmap made from the original; filterImage later reads the
        // filtered output from it on a worker thread.
        mGPUImage = new GPUImage(this);
        mGPUImage.setImage(Bitmap.createBitmap(mOriginalBitmap));
    }

    private void initMosaic() {
        // The mosaic view gets the image as its background, plus a second bitmap derived from it
        // by MosaicUtil.getMosaic as its mosaic resource.
        Bitmap mosaic = Bitmap.createBitmap(mOriginalBitmap);
        mDrawMosaicView.setMosaicBackgroundResource(mosaic);
        mDrawMosaicView.setMosaicResource(MosaicUtil.getMosaic(mosaic));
        mDrawMosaicView.setMosaicType(MosaicUtil.MosaicType.MOSAIC);
    }

    private void setListeners() {
        // Called only from the handler after a successful decode.
        mFilterTV.setOnClickListener(this);
        mMosaicTV.setOnClickListener(this);
        mCompareTV.setOnTouchListener(this);
        mDrawMosaicView.setOnTouchListener(this);
        mBackTV.setOnClickListener(this);
        mFinishTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_image_beautify_filter:
                mViewPager.setCurrentItem(INDEX_FILTER);
                break;
            case R.id.textview_image_beautify_mosaic:
                mViewPager.setCurrentItem(INDEX_MOSAIC);
                break;
            case R.id.tv_image_beautify_back:
                finish();
                break;
            case R.id.tv_image_beautify_finish:
                // Nothing to save means no filter is active and the restore button is not
                // clickable, so the screen closes without a result. For example, choosing a filter
                // and then none sets mOldFilter back to null; with no strokes drawn, tapping
                // finish just closes.
                if (mOldFilter == null && !mImageMosaicFragment.getMosaicRestoreClickable()) {
                    finish();
                } else {
                    saveImage();
                }
                break;
        }
    }

    public void saveImage() {
        // The HUD blocks input until MSG_FINISH dismisses it. Off the main thread, the composed
        // bitmap is read from the mosaic view and written to the app temp directory, and the File
        // is posted back.
        SimpleHUD.showLoadingMessage(this, false);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mDrawMosaicView.getMosaicBitmap();
                File imageFile = ImageUtil.saveFile(ImageBeautifyActivity.this, false, false, FileAccessUtils.getAppTemp(), bitmap);
                mHandler.obtainMessage(MSG_FINISH, imageFile).sendToTarget();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the compare button shows the original image and releasing it restores the edited
        // view. On the mosaic page, lifting a finger after drawing enables the restore button
        // once. Returning false lets each view still run its own touch handling, which
        // DrawMosaicView needs in order to draw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.equals(mCompareTV)) {
                    mCompareTV.setBackgroundResource(R.drawable.corner_image_beautify_compare_button_bg_pressed);
                    mDrawMosaicView.updateOriginalStatus(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (v.equals(mCompareTV)) {
                    mCompareTV.setBackgroundResource(R.drawable.corner_image_beautify_compare_button_bg_normal);
                    mDrawMosaicView.updateOriginalStatus(false);
                } else if ((mViewPager.getCurrentItem() == INDEX_MOSAIC) && (v.equals(mDrawMosaicView)) && mDrawMosaicView.hasDrawData() && !mImageMosaicFragment.getMosaicRestoreClickable()) {
                    mImageMosaicFragment.setMosaicRestoreEnablable(true);
                }
                break;
        }
        return false;
    }

    public void filterImage(final GPUImageFilter filter) {
        // The same filter instance does nothing. A null filter resets the background synchronously
        // from the original. Any other filter disables the filter list and shows the HUD, then
        // renders on the pool; MSG_UPDATE_MOSAIC_BACKGROUND re-enables the list. mOldFilter is
        // updated at once, before rendering finishes.
        if (mOldFilter == filter) {
            return;
        }

        if (filter == null) {
            mDrawMosaicView.updateMosaicBackgroundResource(Bitmap.createBitmap(mOriginalBitmap));
        } else {
            //防止快速点击
            mImageFilterFragment.updateEnabled(false);

            SimpleHUD.showLoadingMessage(this, false);
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    mGPUImage.setFilter(filter);
                    Bitmap filterBitmap = mGPUImage.getBitmapWithFilterApplied();
                    mHandler.obtainMessage(MSG_UPDATE_MOSAIC_BACKGROUND, filterBitmap).sendToTarget();
                }
            });
        }

        mOldFilter = filter;
    }

    public void setMosaicBrushWidth(int width) {
        mDrawMosaicView.setMosaicBrushWidth(width);
    }

    public void restoreMosaic() {
        // Clears strokes only when some exist.
        if (mDrawMosaicView.hasDrawData()) {
            mDrawMosaicView.clear();
        }
    }

    class ImageBeautifyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_BEAUTIFY_IMAGE:
                    // The path can still be empty if this message was posted some other way than
                    // the existence check in onCreate.
                    if (TextUtils.isEmpty(mDynamicFile.getImagePath())) {
                        LogUtil.i("图片路径为空");
                        finish();
                        return;
                    }
                    // decodeFile returns null for an unreadable or non-image file; in that case
                    // the screen closes.
                    mOriginalBitmap = BitmapFactory.decodeFile(mDynamicFile.getImagePath());
                    if (mOriginalBitmap == null) {
                        LogUtil.i("图片文件为空");
                        finish();
                        return;
                    }
                    // Filter and mosaic setup both need mOriginalBitmap, and listeners come last
                    // so no control acts before that state exists.
                    initFilter();
                    initMosaic();
                    setListeners();
                    isDownloading = false;
                    break;
                case MSG_DOWNLOAD_IMAGE:
                    // The local file name is derived from the URL. For "a/b/pic.jpg", id is 4 and
                    // specialId is 7, giving "pic". For "pic" with no dot, specialId is -1 and the
                    // whole string is used. For "a.b/pic", the dot comes before the last slash, so
                    // the condition fails and nothing happens, with no toast.
                    int id = mDynamicFile.getUrl().lastIndexOf("/") + 1;
                    int specialId = mDynamicFile.getUrl().lastIndexOf(".");

                    // local file name: last path segment without its extension
                    if (((specialId < mDynamicFile.getUrl().length()) && (id < specialId)) || (specialId < 0)) {
                        String fileName;
                        if (specialId < 0) {
                            fileName = mDynamicFile.getUrl().substring(id);
                        } else {
                            fileName = mDynamicFile.getUrl().substring(id, specialId);
                        }
                        File file = new File(FileAccessUtils.getAppTemp(), fileName);
                        // A file already in the temp directory is reused: its path is recorded and
                        // decoding starts without any network access.
                        if (file.exists()) {
                            updateImagePath(file);
                            obtainMessage(MSG_BEAUTIFY_IMAGE).sendToTarget();
                        } else {
                            mLoadingSL.setVisibility(View.VISIBLE);
                            // The stored URL is relative and is appended to a fixed base.
                            String url = "http://res.example/tt/img/" + mDynamicFile.getUrl();
                            downloadFile(url, file);
                        }
                    }
                    break;
                case MSG_UPDATE_MOSAIC_BACKGROUND:
                    // Dismisses the HUD that filterImage showed and swaps in the filtered bitmap.
                    SimpleHUD.dismiss();
                    mDrawMosaicView.updateMosaicBackgroundResource((Bitmap) msg.obj);
                    //防止快速点击
                    mImageFilterFragment.updateEnabled(true);
                    // Asks the VM to collect after the background bitmap has been replaced.
                    System.gc();
                    break;
                case MSG_FINISH:
                    SimpleHUD.dismiss();
                    // EXTRA_DYNAMIC_FILE comes back as an absolute path String, not a DynamicFile.
                    // If the File is null, no result is set, so the caller receives
                    // RESULT_CANCELED.
                    if (msg.obj != null) {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_IMAGE_POSITION, mPosition);
                        intent.putExtra(EXTRA_DYNAMIC_FILE, ((File) msg.obj).getAbsolutePath());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
            }
        }
    }
    /**
     * Updates the in-memory model and, through LitePal, every CloudAlbumDB row whose id matches,
     * so a later launch finds the local file.
     */
    private void updateImagePath(File file) {
        mDynamicFile.setImagePath(file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put("imagePath", file.getAbsolutePath());
        DataSupport.updateAll(CloudAlbumDB.class, values, "id = ?", String.valueOf(mDynamicFile.getId()));
    }
    private void downloadFile(String url, final File file) {
        // Downloads to a ".temp" sibling and renames it on success, so the final name exists only
        // for a complete file; the file.exists() reuse check relies on this. A leftover temp file
        // from an earlier run is deleted first.
        isDownloading = true;
        HttpUtils http = new HttpUtils();
        final File tempFile = new File(file.getPath() + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        mDownloadHandler = http.download(url, tempFile.getPath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {
                mLoadingSL.setVisibility(View.INVISIBLE);
                // If the rename fails, nothing proceeds: the loader is hidden and no decode is
                // posted.
                if (tempFile.renameTo(file)) {
                    updateImagePath(file);
                    mHandler.obtainMessage(MSG_BEAUTIFY_IMAGE).sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Removes the partial temp file, hides the loader and shows a toast; the screen
                // stays open with no image and no listeners.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                mLoadingSL.setVisibility(View.INVISIBLE);
                Utils.getInstance().showTextToast("图片加载失败");
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Forwards the byte counts, narrowed to int, to the sector loader as progress.
                mLoadingSL.updateProgress((int) total, (int) current);
            }
        });
    }
}
