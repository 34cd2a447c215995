/*
 * Lets the user pick device photos from a grid grouped by folder, and returns the chosen paths to
 * the calling activity. The static startForResult overloads pack options into the launch intent,
 * and onCreate reads them. getImages then queries MediaStore on a pool thread. It builds one
 * ImageFloder per parent directory plus an aggregate entry at index 0, and hands the aggregate to
 * the main thread through mHandler. data2View and selected fill mImgs with sorted file names or
 * absolute paths; MyAdapter shows them, and its buttons add paths to mSelectedImage. The camera,
 * the PhotoBrowserActivity preview and the OK button all end in setResultData, which drops
 * undecodable files and finishes with the paths and descriptions.
 */
package com.evbevio.cyrivel.activity.plus.choosephoto;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.imageBrower.PhotoBrowserActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.ImageFloder;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.activity.recorderVideo.media.ChoosePhotoFragment;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements the folder popup's selection callback and Handler.Callback, so scan results posted
 * from the worker thread are handled in handleMessage on the main thread. Most state lives in
 * instance fields shared between the scan thread, the adapter's click handlers and
 * onActivityResult.
 */
@SuppressWarnings("deprecation")
public class ChoosePhotoActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected, Handler.Callback {


    public final static int CHOOSE_PHOTO_TYPE_ALBUM = 1;
    public final static int CHOOSE_PHOTO_TYPE_DIARY_MOMENT = 2;
    public final static int CHOOSE_PHOTO_TYPE_DIARY_STORY = 3;

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    // 最大图片个数无限制
    public final static int IMG_COUNT_UNLIMITED = -1;
    /**
     * Request code for the camera intent; onActivityResult uses it to tell a finished capture
     * apart from a BROWSER_IMAGE result.
     */
    private static final int REQUESTCODE_TAKE_PHOTO = 1;
    public static final int RESULT_CODE_BACK = 999999;  //预览页返回时使用的结果码
    /**
     * Used when the launch intent carries no EXTRA_CLOUD_CAPACITY. It becomes mCapacity, the
     * second selection limit checked in the select button handler.
     */
    public static final int CLOUD_CAPACITY_DEFAULT = 1200;  //默认云空间容量
    /**
     * Read in onCreate; when the extra is missing, the limit becomes 6 rather than the field's
     * initial 11.
     */
    public static final String MAX_IMG_COUNT = "maxcount";  //最多可选择的图片个数
    public static final String IS_SIMPLE_CHOOSE = "IS_SIMPLE_CHOOSE";  //是否简易选择
    public static final String EXTRA_CLOUD_CAPACITY = "com.evbevio.cyrivel.EXTRA_CLOUD_CAPACITY";  //云空间容量

    private static final String EXTRA_IS_EDIT_DESC = "com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC";  //是否启用描述

    /**
     * Only the overload taking isFromWhere writes this extra; onCreate defaults it to 0 otherwise.
     */
    private static final String EXTRA_KEY_FROM_WHERE = "com.evbevio.cyrivel.EXTRA_KEY_FROM_WHERE";  //是从哪个页面跳转过来的 用户区分上报

    private GridView mGirdView;
    private MyAdapter mAdapter;
    // 已扫描过的文件夹路径
    private HashSet<String> mDirPaths = new HashSet<String>();

    private TextView mImageCount;
    // 图片最多的文件夹中的图片数量
    private int mPicsSize;
    /**
     * Set by the scan thread to the folder with the most images, then by data2View and selected to
     * the folder being listed. Still null after the scan means no folder with a matching file was
     * found. In the aggregate case it ends on the last directory of the list.
     */
    private File mImgDir;
    /**
     * Filled on the scan thread. After a scan that found folders, index 0 holds the aggregate
     * entry, which is why openSystemCamera looks at index 1 for the first real folder.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
    private RelativeLayout mBottomLy;
    private TextView mChooseDir;
    private int totalCount = 0;
    /**
     * Sizes the folder popup, which is 70% of this height.
     */
    private int mScreenHeight;
    // 当前显示的图片
    private ArrayList<String> mImgs = new ArrayList<String>();
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    private TextView ok;
    private ImageButton titleBack;
    private Context context;
    /**
     * IMG_COUNT_UNLIMITED turns off both the count check and the capacity check in the select
     * handler.
     */
    private int maxCount = 11;//最大可选择图片个数 默认是11
    private int mCapacity;//最大可容纳图片个数 默认是1200
    /**
     * Compared with 1 to decide whether clicks are reported, and with 2 to apply the aspect-ratio
     * check in checkImage.
     */
    private int mIsFromWhere; //区分是从哪里选择图片后跳转过来
    // 当前选中的文件夹
    private ImageFloder curFloder;
    /**
     * Target file created by openSystemCamera before the camera starts; onActivityResult either
     * returns its path or deletes it.
     */
    private File mPhotoFile = null;
    /**
     * Absolute paths in pick order. The select handler checks contains() before adding, so a path
     * toggled there appears once. Its size drives the OK label and the enabled styling of both
     * buttons.
     */
    private ArrayList<String> mSelectedImage = new ArrayList<String>();
    /**
     * Request code for the preview screen; onActivityResult accepts it with RESULT_OK and
     * RESULT_CODE_BACK.
     */
    private final int BROWSER_IMAGE = 100;
    private boolean isEditDesc; //是否让用户编辑描述
    /**
     * Maps an image path to its description. Entries returned by the preview are merged in, and
     * entries with empty text are removed in setResultData.
     */
    private HashMap<String, String> mDescMap; //图片描述

    /**
     * Static, so the preview reached through ChoosePhotoFragment can read the same list. onDestroy
     * nulls it, and the next preview allocates a fresh one.
     */
    public static ArrayList<String> mTempImgPathList;


    /**
     * Captured once in onCreate; both cell size formulas in MyAdapter and its ViewHolder depend on
     * it.
     */
    private int screenWidth = 0;
    /**
     * True while mImgs holds absolute paths (the aggregate folder) and false while it holds bare
     * file names inside mImgDir. Every place that turns an item into a path checks it.
     */
    private boolean isCompleteName = false;

    private boolean simpleChoose = false;  //简易选择
    /**
     * Constructed with the activity on the main thread, so messages sent from the scan thread run
     * handleMessage on the main looper.
     */
    private Handler mHandler = new Handler(this);

    /**
     * @param maxCount    图片默认选择的个数，如果为IMG_COUNT_UNLIMITED图片个数为不限制
     * @param requestCode
     */
    public static void startForResult(Activity context, int maxCount, int requestCode) {
        // Shortcut with description editing and simple mode off. The capacity falls back to
        // CLOUD_CAPACITY_DEFAULT through the six-argument overload.
        startForResult(context, false, false, maxCount, requestCode);
    }

    /**
     * @param simpleChoose 是否是简易选择 简易选择没有预览 点击一张直接返回选择的图片
     */
    public static void startForResult(Activity context, int maxCount, boolean simpleChoose, int requestCode, int isFromWhere) {
        // The only overload that records EXTRA_KEY_FROM_WHERE. It puts no EXTRA_CLOUD_CAPACITY, so
        // onCreate falls back to CLOUD_CAPACITY_DEFAULT.
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_DESC, false);
        intent.putExtra(IS_SIMPLE_CHOOSE, simpleChoose);
        intent.putExtra(MAX_IMG_COUNT, maxCount);
        intent.putExtra(EXTRA_KEY_FROM_WHERE, isFromWhere);  //传进来是从哪个页面跳转的需要进行上报用户区分
        context.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity context, boolean simpleChoose, int maxCount, int requestCode) {
        startForResult(context, false, simpleChoose, maxCount, requestCode);
    }


    /**
     * @param simpleChoose 是否是简易选择 简易选择没有预览 点击一张直接返回选择的图片
     */
    public static void startForResult(Activity context, boolean isEditDesc, boolean simpleChoose, int maxCount, int requestCode) {
        startForResult(context, isEditDesc, simpleChoose, CLOUD_CAPACITY_DEFAULT, maxCount, requestCode);
    }


    /**
     * @param simpleChoose 是否是简易选择 简易选择没有预览 点击一张直接返回选择的图片
     */
    public static void startForResult(Activity context, boolean isEditDesc, boolean simpleChoose, int cloudCapacity, int maxCount, int requestCode) {
        // Every overload other than the isFromWhere one ends here. The picked paths reach the
        // caller's onActivityResult with result code 1000, set in setResultData.
        Intent intent = new Intent(context, ChoosePhotoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_DESC, isEditDesc);
        intent.putExtra(IS_SIMPLE_CHOOSE, simpleChoose);
        intent.putExtra(MAX_IMG_COUNT, maxCount);
        intent.putExtra(EXTRA_CLOUD_CAPACITY, cloudCapacity);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Receives grants forwarded from onRequestPermissionsResult. Only PermissionUtils.CODE_CAMERA
     * acts, by opening the camera; other codes are ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {

        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                // Once the camera permission is granted, the camera opens.
                case PermissionUtils.CODE_CAMERA:
                    openSystemCamera();
                    break;
            }
        }
    };


    /**
     * Gate for thumbnail clicks. It is cleared on a click and set back after one second, or at
     * once when checkImage rejects the pick. A second tap inside that window does nothing, on top
     * of RxView's one-second throttle.
     */
    private boolean isFirstClick = true;  //防止重复点击

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosephoto);
        // The width feeds both the getView item size and the ViewHolder's initial cell size.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        context = this;

        mDescMap = new HashMap<String, String>();
        Intent intent = getIntent();
        if (intent != null) {
            // Without MAX_IMG_COUNT the limit is 6. An explicit IMG_COUNT_UNLIMITED (-1) passes
            // through unchanged.
            maxCount = intent.hasExtra(MAX_IMG_COUNT) ? intent.getIntExtra(MAX_IMG_COUNT, 6) : 6;
            simpleChoose = intent.getBooleanExtra(IS_SIMPLE_CHOOSE, false);
            isEditDesc = intent.getBooleanExtra(EXTRA_IS_EDIT_DESC, false);
            mCapacity = intent.getIntExtra(EXTRA_CLOUD_CAPACITY, CLOUD_CAPACITY_DEFAULT);
            mIsFromWhere = intent.getIntExtra(EXTRA_KEY_FROM_WHERE, 0); //获取需要上报用户区分
        }

        // Order matters. initView creates ok and mAdapter before getImages starts the scan, whose
        // completion calls mAdapter.notifyDataSetChanged. initEvent then wires listeners onto the
        // views initView looked up.
        initView();
        getImages();
        initEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling mDirPaths is why the scan thread recreates the set when it finds it null.
        // removeCallbacksAndMessages drops scan results and click-gate resets already queued for
        // this handler.
        mDirPaths = null;
        // Clearing the static list means the next activity's preview starts from a new list.
        mTempImgPathList = null;
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 利用ContentProvider扫描手机中的图片，此方法在子线程中完成 拿到所有的图片后，将数据传递给主线程
     */
    private void getImages() {
        // Without mounted external storage nothing is scanned and the loading HUD is never shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // The HUD stays up until handleMessage dismisses it, which needs the what-0 message from
        // the scan thread.
        SimpleHUD.showLoadingMessage(context, "加载中", true);
        // 显示进度条
        //从SD卡扫描图片时，由于图片可能比较多，会花费较多的时间，开启新的线程进行扫描
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. It queries JPEG and PNG rows ordered by DATE_MODIFIED,
                // which SQL sorts ascending by default. It writes mDirPaths, mImageFloders,
                // mImgDir, mPicsSize and totalCount, which the main thread reads after the message
                // arrives.
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = ChoosePhotoActivity.this
                        .getContentResolver();

                // 只查询jpeg和png的图片,按照时间排序
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[] { "image/jpeg", "image/png" },
                        MediaStore.Images.Media.DATE_MODIFIED);
                String firstImg = null;
                // The null check in the condition lets a failed query fall through to the
                // aggregate step with no folders.
                while (mCursor != null && mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    // Empty paths and any path inside FileAccessUtils.APP_DIR are skipped, so the
                    // app's own cached images never become folders.
                    if(TextUtils.isEmpty(path) || path.contains(FileAccessUtils.APP_DIR)){//过滤缓存的图
                        continue;
                    }
                    // 拿到第一张图片的路径
                    if (firstImg == null)
                        firstImg = path;

                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null)
                        continue;
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder = null;
                    // Taken into a local so the rest of this iteration works on one set even if
                    // onDestroy nulls the field; a null field is replaced with a fresh set.
                    HashSet<String> dirPaths = mDirPaths;
                    if (dirPaths == null) {
                        dirPaths = new HashSet<String>();
                        mDirPaths = dirPaths;
                    }
                    // 利用一个HashSet防止多次扫描同一个文件夹
                    if (dirPaths.contains(dirPath)) {
                        // Only the first row seen from a directory creates its entry. Because of
                        // the ascending sort, that row's path, the earliest-modified non-skipped
                        // image, becomes the folder's first image.
                        continue;
                    } else {
                        dirPaths.add(dirPath);
                        // 初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    // The folder count comes from listing the directory by file suffix, not from
                    // cursor rows, so it can differ from the number of rows the query returned for
                    // that directory.
                    File[] temp = parentFile.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String filename) {
                            return Utils.checkImageBySuffix(filename);
                        }
                    });
                    // listFiles returns null when the directory cannot be read. Such a folder is
                    // skipped, but its path stays in the set, so later rows from it are skipped
                    // too.
                    if (temp == null)
                        continue;
                    int picSize = temp.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    //记录图片最多的文件夹
                    if (picSize > mPicsSize) {
                        // Strictly greater, so on a tie the folder seen first is kept. Example:
                        // counts 12, 30, 30 leave mImgDir at the second folder.
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                // Closed after the loop on the same thread that opened it.
                if (mCursor != null) {
                    mCursor.close();
                }

                // The aggregate entry lists every directory and recounts each with getDirImgCount,
                // which excludes system-like paths. Its count is therefore at most the sum of the
                // folder counts.
                ImageFloder imageAllFloder = new ImageFloder();
                imageAllFloder.setDir("所有图片");
                int sum = 0;
                if (mImageFloders.size() > 0) {
                    imageAllFloder.setFirstImagePath(mImageFloders.get(0).getFirstImagePath());
                    ArrayList<String> dirList = new ArrayList<String>();
                    for (int i = 0; i < mImageFloders.size(); i++) {
                        dirList.add(mImageFloders.get(i).getDir());
                        sum += getDirImgCount(new File(mImageFloders.get(i).getDir()));
                    }
                    imageAllFloder.setDirList(dirList);
                    imageAllFloder.setCount(sum);
                    // Inserted at index 0 so the popup lists it first and openSystemCamera's
                    // index-1 lookup reaches the first real folder.
                    mImageFloders.add(0, imageAllFloder);
                }else{
                    // 没有扫描到图片，通知主线程
                    mHandler.sendEmptyMessage(0);
                }
                // Posts the first folder whose getName() contains the aggregate label, with what 0
                // and the folder as obj. When no folder was found, the loop has nothing to scan,
                // and only the empty what-0 message above is sent.
                for (int i = 0; i < mImageFloders.size(); i++) {
                    ImageFloder ff = mImageFloders.get(i);
                    if (ff.getName().contains("所有图片")) {
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = ff;
                        mHandler.sendMessage(message);
                        break;
                    }
                }
            }
        });

    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // Built over the same mImageFloders list the scan filled, at 70% of the screen height.
        // Example: a 2000-pixel screen gives a 1400-pixel popup.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mImageFloders, LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.list_dir, null));

        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        // 恢复背景亮度
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        // Restores full window alpha after the 0.3 dimming applied when the popup
                        // opens.
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });

        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    private void initView() {
        ok = (TextView) findViewById(R.id.title_ok);
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        titleBack = (ImageButton) findViewById(R.id.title_back);
        mImageCount.setText("预览");
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        // ok must be looked up before this call because updateOkButtonText writes its text.
        updateOkButtonText();

        // This first adapter is built before the scan, so its captured mDirPath is empty.
        // data2View only calls notifyDataSetChanged on it, and in aggregate mode the items are
        // absolute paths anyway.
        mAdapter = new MyAdapter();
        mGirdView.setAdapter(mAdapter);
    }


    /**
     * When unlimited, the label shows only the count. Otherwise the photo_browser_select_sure_text
     * format gets count and limit; example: 3 picked with maxCount 9 passes 3 and 9. With nothing
     * selected, the plain sure string is shown.
     */
    private void updateOkButtonText() {
        if (mSelectedImage.size() > 0) {
            if (maxCount == IMG_COUNT_UNLIMITED) {
                ok.setText("确定" + "(" + mSelectedImage.size() + ")");
            } else {
                ok.setText(getString(R.string.photo_browser_select_sure_text, mSelectedImage.size(), maxCount));
            }
        } else {
            ok.setText(R.string.sure);
        }
    }


    /**
     * Counts suffix-matched files whose full path contains none of system, sys, System or Sys. The
     * check covers the whole path, so a file under /sdcard/Pictures/sysfiles/ is excluded too.
     */
    private int getDirImgCount(File file) {
        File[] temp = file.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return Utils.checkImageBySuffix(filename);
            }
        });
        int count = 0;
        for (File file1 : temp) {
            if(!file1.getPath().contains("system") && !file1.getPath().contains("sys") && !file1.getPath().contains("System") && !file1.getPath().contains("Sys")){
                count++;
            }
        }
        return count;
    }

    private void initEvent() {
        // Clears the selection before finishing, and no result is set on this path.
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSelectedImage.clear();
                finish();
            }
        });
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mChooseDir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Normally built in handleMessage; this builds it if the user taps before the scan
                // has finished.
                if (mListImageDirPopupWindow == null) {
                    initListDirPopupWindw();
                }
                // Passes the current folder so the popup can mark it.
                mListImageDirPopupWindow.setCurFloder(curFloder);
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the window to 0.3 alpha; the dismiss listener set in initListDirPopupWindw
                // brings it back to 1.0.
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //上报选中图片
                if(mIsFromWhere == 1){
                    // Reported only when launched with isFromWhere 1; the click id is passed as it
                    // stands.
                    APIClient.reportClick("8.1.5");
                }
                // The result is only sent once the scan recorded at least one directory;
                // setResultData itself finishes the activity.
                if (mDirPaths.size() > 0) {
                    setResultData();
                }
            }
        });

        mImageCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsFromWhere == 1){
                    APIClient.reportClick("8.1.6");
                }
                // Previews just the selection. The list is copied into the static
                // mTempImgPathList, handed to ChoosePhotoFragment, where the preview reads it, and
                // the browser opens at position 0.
                if (mSelectedImage.size() > 0) {
                    if (mTempImgPathList == null) {
                        mTempImgPathList = new ArrayList<String>();
                    } else {
                        mTempImgPathList.clear();
                    }
                    mTempImgPathList.addAll(mSelectedImage);
                    ChoosePhotoFragment.mTempImgPathList = mTempImgPathList;  //预览页读的是这个列表
                    PhotoBrowserActivity.actionStartForResult(ChoosePhotoActivity.this, isEditDesc, BROWSER_IMAGE,0, mCapacity, maxCount, mSelectedImage, mDescMap);
                }
            }
        });

        // mSelectedImage is still empty when this runs from onCreate, so the gray, non-clickable
        // branch applies. Similar styling is repeated in selected, the select handler and
        // onActivityResult.
        if (mSelectedImage.size() <= 0) {
            ok.setClickable(false);
            ok.setTextColor(Color.WHITE);
            ok.setBackgroundResource(R.drawable.corner_button_gray3);
            mImageCount.setTextColor(Color.parseColor("#bebebe"));
        } else {
            ok.setClickable(true);
            ok.setBackgroundResource(R.drawable.corner_button_blue3);
            ok.setTextColor(Color.WHITE);
            mImageCount.setTextColor(Color.parseColor("#4d7bff"));
        }

    }

    /**
     * 对所有图片进行排序，这种排序只适合较少的文件数量
     * @param files
     * @return
     */
    private ArrayList<String> compareWithTimeAll(ArrayList<File> files) {
        // Removes system-like paths from the caller's list in place, walking backwards so a
        // removal never shifts an index still to be visited. It then sorts newest first and maps
        // each File to a name or an absolute path according to isCompleteName.
        ArrayList<String> lists = new ArrayList<String>();
        //先过滤系统文件
        for (int i = files.size() - 1; i >= 0; i--) {
            if(files.get(i).getPath().contains("system") || files.get(i).getPath().contains("sys") || files.get(i).getPath().contains("System") || files.get(i).getPath().contains("Sys")){
                files.remove(i);
            }
        }
        try {
            // The comparator puts the larger lastModified first; example: times 300, 100, 200 sort
            // to 300, 200, 100. Any exception from the sort is swallowed, and the list is used in
            // whatever order it then holds.
            Collections.sort(files ,new Comparator<File>(){
                @Override
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() > newFile.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }catch (Exception e){

        }
        for (int i = 0; i < files.size(); i++) {
            // Callers of this method set isCompleteName to true first, so this branch yields
            // absolute paths.
            if (!isCompleteName) {
                lists.add(files.get(i).getName());
            } else {
                lists.add(files.get(i).getAbsolutePath());
            }
        }
        return lists;
    }

    /**
     * 按修改时间倒序排列文件夹中的图片
     *
     * @param dir
     * @return
     */
    private ArrayList<String> compareWithTime(File dir) {
        // Lists one directory by suffix, drops system-like paths and sorts newest first with the
        // same comparator as compareWithTimeAll. Both callers set isCompleteName to false
        // beforehand, so bare file names come back and mDirPath is prefixed when they are used.
        ArrayList<String> lists = new ArrayList<String>();
        ArrayList<File> files = new ArrayList<File>();
        File[] temp = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return Utils.checkImageBySuffix(filename);
            }
        });
        for (int i = 0; i < temp.length; i++){
            if(!temp[i].getPath().contains("system") && !temp[i].getPath().contains("sys") && !temp[i].getPath().contains("System") && !temp[i].getPath().contains("Sys")){
                files.add(temp[i]);
            }
        }

        try {
            Collections.sort(files ,new Comparator<File>(){
                @Override
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return 1;
                    } else if (file.lastModified() > newFile.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }catch (Exception e){

        }
        for (int i = 0; i < files.size(); i++) {
            if (!isCompleteName) {
                lists.add(files.get(i).getName());
            } else {
                lists.add(files.get(i).getAbsolutePath());
            }
        }
        return lists;
    }

    /**
     * 选择图片
     * 重新加载数据，对照片按时间进行排序
     */
    @Override
    public void selected(final ImageFloder floder) {
        // Called from the folder popup. It stores the folder, closes the popup and rebuilds mImgs
        // the same way data2View does.
        this.curFloder = floder;
        mListImageDirPopupWindow.dismiss();

        if (floder.getName().equals("所有图片")) {
            mImgs.clear();
            // Set before compareWithTimeAll runs, because that method reads it to decide between
            // names and paths.
            isCompleteName = true;
            ArrayList<File> lists = new ArrayList<File>();
            for (int i = 0; i < floder.getDirList().size(); i++) {
                // Advances through every directory of the aggregate, so afterwards mImgDir points
                // at the last one.
                mImgDir = new File(floder.getDirList().get(i));
                File[] temp = mImgDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return Utils.checkImageBySuffix(filename);
                    }
                });
                Collections.addAll(lists, temp);
            }
            ArrayList<String> list = compareWithTimeAll(lists);
            mImgs.addAll(list);

        } else {
            isCompleteName = false;
            mImgDir = new File(floder.getDir());
            mImgs.clear();
            mImgs.addAll(compareWithTime(mImgDir));
        }

        // A new adapter is created rather than notifying the old one, so it captures the current
        // mImgDir in mDirPath, which it prefixes to bare names.
        mAdapter = new MyAdapter();
        mGirdView.setAdapter(mAdapter);
        updateOkButtonText();


        // Strips one leading slash from the name for the label; example: /DCIM is shown as DCIM.
        mChooseDir.setText(floder.getName().startsWith("/") ? floder.getName().substring(1) : floder.getName());

        // Unlike the select handler, this update changes clickability and text colors but leaves
        // the OK background as it was.
        if (mSelectedImage.size() <= 0) {
            ok.setClickable(false);
            ok.setTextColor(Color.WHITE);
            mImageCount.setTextColor(Color.parseColor("#bebebe"));
        } else {
            ok.setClickable(true);
            ok.setTextColor(Color.WHITE);
            mImageCount.setTextColor(Color.parseColor("#4d7bff"));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // On what 0 the scan is complete. The popup is rebuilt over the full folder list, and the
        // posted folder is shown. msg.obj is null when the scan found nothing.
        if (msg.what == 0) {
            //扫描完成后数据就绪
            // 为View绑定数据
            //获取系统所有图片,关闭进度条，初始化文件夹选择器
            SimpleHUD.dismiss();
            initListDirPopupWindw();
            data2View((ImageFloder) msg.obj);

        } else if (msg.what == 1) {
            //选择图片
            selected((ImageFloder) msg.obj);
        }
        // Returning false lets the Handler's own handleMessage run afterwards, which does nothing
        // for a plain Handler.
        return false;
    }

    /**
     * 数据加载完毕后，把数据显示给View
     *
     * @param floder
     */
    private void data2View(ImageFloder floder) {

        // 没有扫描到任何图片
        if (mImgDir == null || mImgDir.length() == 0) {
            // Reached when no folder with a matching file was found, including the message whose
            // obj is null, so the null folder is never dereferenced.
            Toast.makeText(getApplicationContext(), "啊哦，一张图片都没扫描到~", Toast.LENGTH_SHORT).show();
            return;
        }
        // Mirrors selected, but reuses the adapter from initView and notifies it instead of
        // building a new one.
        this.curFloder = floder;
        if (floder.getName().equals("所有图片")) {
            mImgs.clear();
            isCompleteName = true;
            ArrayList<File> lists = new ArrayList<File>();
            for (int i = 0; i < floder.getDirList().size(); i++) {
                mImgDir = new File(floder.getDirList().get(i));
                File[] temp = mImgDir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        return Utils.checkImageBySuffix(filename);
                    }
                });
                Collections.addAll(lists, temp);
            }
            ArrayList<String> list = compareWithTimeAll(lists);
            mImgs.addAll(list);

        } else {
            isCompleteName = false;
            mImgDir = new File(floder.getDir());
            mImgs.clear();
            mImgs.addAll(compareWithTime(mImgDir));
        }
        // The folder name is shown as is here, unlike selected, which strips a leading slash.
        mChooseDir.setText(curFloder.getName());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a dialog and returns true when height over width exceeds 2, using float division.
     * Example: 1000 by 2500 gives 2.5 and is rejected; 1000 by 2000 gives exactly 2 and passes. A
     * path with no file returns false.
     */
    private boolean checkImage(String image) {
        File file = new File(image);
        if(file.exists()){
            HashMap<String,Integer> map = CommonUtils.getImageWH(file);
            int w = map.get("width");
            int h = map.get("height");
            if (h/(w+0.0f) > 2 ){
                CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                builder.setDialogWidth(Utils.getScreenWidth(mContext) - 2 * Utils.Dp2Px(53));
                builder.setTitle("提示");
                builder.setCanceledOnTouchOutside(true);
                builder.setMessage("为了达到较好的显示效果，所选的照片长宽比不能超过1：2");
                builder.setPositiveButton("我知道了", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        }
        return false;
    }


    /**
     * Binds mImgs to square grid cells. Tapping the image previews or returns it, and tapping the
     * select button toggles its path in mSelectedImage.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Captured once when the adapter is built. It is the prefix for bare file names, so the
         * adapter is recreated when the listed folder changes, as selected does. setDirPath also
         * replaces it.
         */
        private String mDirPath = mImgDir != null ? mImgDir.getAbsolutePath() : "";
        /**
         * Four columns with 3 pixels taken off. Example: a 1080-pixel screen gives 1077 / 4 = 269
         * after truncation.
         */
        private int itemSize = (int) ((screenWidth - 3) / 4f);


        public MyAdapter() {
        }

        public void setDirPath(String dirPath) {
            this.mDirPath = dirPath;
        }

        @Override
        public int getCount() {
            return mImgs.size();
        }

        @Override
        public Object getItem(int position) {
            return mImgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views reuse the holder stored in their tag, so the findViewById lookups
            // happen once per view.
            if (convertView == null) {
                convertView = View.inflate(ChoosePhotoActivity.this,
                        R.layout.grid_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String item = mImgs.get(position);

            // The ViewHolder already set AbsListView params at a third of the width, so lp is
            // usually present, and the height check resizes it to itemSize. Example on a
            // 1080-pixel screen, if dip2px gives 18: 354 becomes 269.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(itemSize, itemSize);
                convertView.setLayoutParams(lp);
            } else if (lp.height != itemSize) {
                lp.width = itemSize;
                lp.height = itemSize;
                convertView.requestLayout();
            }

            // A new click subscription is attached on every bind, recycled views included.
            // throttleFirst lets at most one click per second through each subscription, and
            // isFirstClick guards across subscriptions.
            RxView.clicks(holder.imageIV).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) throws Exception {
                    if(isFirstClick){
                        isFirstClick = false;
                        // In single-image simple mode a tap returns that image at once. Otherwise
                        // it opens the preview over the whole current list at this position.
                        if (maxCount == 1 && simpleChoose) {  //单张且简易选择，一点击就回跳到上一页并返回选择的图片
                            String path = item;
                            // Bare names are joined to mDirPath. Items that already contain a
                            // slash, and every item while isCompleteName is true, are used as they
                            // stand.
                            if (!isCompleteName) {
                                if (!item.contains("/")) {
                                    path = mDirPath + "/" + item;
                                } else {
                                    path = item;
                                }
                            } else {
                                path = item;
                            }
                            if(mIsFromWhere == 2){  //长宽比不能超过1：2
                                // On rejection the gate is reopened at once, so another image can
                                // be tapped straight away.
                                if (checkImage(path)){
                                    isFirstClick = true;
                                    return;
                                }
                            }
                            mSelectedImage.add(path);
                            if (mDirPaths.size() > 0) {
                                setResultData();
                            }

                        } else { //使用预览
                            browserAllImg(position);
                        }

                        // Reopens the gate one second later. onDestroy removes this runnable if it
                        // is still pending.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isFirstClick = true;
                            }
                        },1000);
                    }
                }
            });

            final ViewHolder finalHolder = holder;
            holder.selectIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = item;
                    if (!isCompleteName) {
                        if (!item.contains("/")) {
                            path = mDirPath + "/" + item;
                        } else {
                            path = item;
                        }
                    } else {
                        path = item;
                    }
                    // The same immediate return as a thumbnail tap in single simple mode, but
                    // without the isFirstClick gate.
                    if (maxCount == 1 && simpleChoose) {  //单张且简易选择，一点击就回跳到上一页并返回选择的图片
                        if(mIsFromWhere == 2){  //长宽比不能超过1：2
                            if (checkImage(path)){
                                return;
                            }
                        }
                        mSelectedImage.add(path);
                        if (mDirPaths.size() > 0) {
                            setResultData();
                        }

                    } else {
                        // A path already selected is removed and its icon reset; the description
                        // marker is only touched when description editing is on.
                        if (mSelectedImage.contains(path)) {
                            mSelectedImage.remove(path);
                            finalHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);//unselected
                            if (isEditDesc) {
                                finalHolder.editIV.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // The count limit is checked before the capacity; neither applies when
                            // unlimited. Example: maxCount 9 and mCapacity 5 with 5 selected gives
                            // the capacity toast, while maxCount 3 with 3 selected gives the count
                            // toast.
                            if (maxCount != IMG_COUNT_UNLIMITED){
                                if (mSelectedImage.size() >= maxCount) {
                                    Utils.getInstance().showTextToast("最多可以选择" + maxCount + "张图片");
                                    return;
                                }  else if (mSelectedImage.size() >= mCapacity){
                                    Utils.getInstance().showTextToast("云空间容量不足");
                                    return;
                                }
                            }
                            mSelectedImage.add(path);
                            finalHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);//selected
                            if (isEditDesc) {
                                finalHolder.editIV.setVisibility(View.VISIBLE);
                            }
                        }

                        // Label and styling are refreshed after every toggle so both buttons
                        // follow the selection size.
                        updateOkButtonText();

                        if (mSelectedImage.size() <= 0) {
                            ok.setClickable(false);
                            ok.setTextColor(Color.WHITE);
                            mImageCount.setTextColor(Color.parseColor("#bebebe"));
                            ok.setBackgroundResource(R.drawable.corner_button_gray3);
                        } else {
                            ok.setClickable(true);
                            ok.setTextColor(Color.WHITE);
                            mImageCount.setTextColor(Color.parseColor("#4d7bff"));
                            ok.setBackgroundResource(R.drawable.corner_button_blue3);
                        }
                    }
                }

            });
            // Built the same way as in the click handlers, so the selected-state lookup matches
            // the paths those handlers store.
            String fullPath = item;
            if (!isCompleteName) {
                if (!item.contains("/")) {
                    fullPath = mDirPath + "/" + item;
                }
            }

            // Selected cells get a darkening filter and the pressed icon. In simple mode the
            // select icon is cleared instead.
            if (!simpleChoose) {
                if (mSelectedImage.contains(fullPath)) {
                    holder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);//selected
                    holder.imageIV.setColorFilter(Color.parseColor("#77000000"));
                    if (isEditDesc) {
                        holder.editIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.imageIV.setColorFilter(null);
                    holder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);//unselected
                    if (isEditDesc) {
                        holder.editIV.setVisibility(View.INVISIBLE);

                    }
                }

            } else {
                holder.selectIB.setImageDrawable(null);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView imageIV;
            ImageButton selectIB;
            ImageView editIV ;

            public ViewHolder(View convertView) {
                imageIV = (ImageView) convertView
                        .findViewById(R.id.id_item_image);
                selectIB = (ImageButton) convertView
                        .findViewById(R.id.id_item_select);
                editIV = (ImageView) convertView.findViewById(R.id.iv_item_edit);
                // Each new cell starts as a square of (screenWidth minus 6 dp) / 3 pixels; getView
                // then resizes it to itemSize.
                int size = (ChoosePhotoActivity.this.screenWidth - Utils.dip2px(context, 6)) / 3;
                convertView.setLayoutParams(new AbsListView.LayoutParams(size,size));

            }
        }
    }

    /**
     * 直接调用系统相机拍照
     */
    private void openSystemCamera() {
        // Aborts with a toast when FileUtils reports no mounted SD card, before any file is
        // created.
        if (!FileUtils.isSDCardMounted()) {
            Toast.makeText(mContext,getResources().getString(R.string.no_sdcard),Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String filePath = "";
        // Saves into the first real folder after the aggregate entry, unless its path contains a
        // system-like substring. Otherwise, or when there is no such folder,
        // FileAccessUtils.getImagePath() is used.
        if (mImageFloders.size() > 1 && !mImageFloders.get(1).getDir().contains("system") && !mImageFloders.get(1).getDir().contains("System") && !mImageFloders.get(1).getDir().contains("sys") && !mImageFloders.get(1).getDir().contains("Sys")) {
            filePath = mImageFloders.get(1).getDir();//获取存储路径
        } else{
            filePath = FileAccessUtils.getImagePath();
        }
        // Named by the current time in milliseconds. A same-named file is deleted and an empty one
        // created, so the camera writes into a known path; a failed create is only logged.
        mPhotoFile = new File(filePath, System.currentTimeMillis() + ".jpg");
        if (mPhotoFile.exists()) {
            mPhotoFile.delete();
        }
        try {
            mPhotoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EXTRA_OUTPUT tells the camera to write the full image into mPhotoFile; onActivityResult
        // then reads its path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));  //指定输出路径
        startActivityForResult(intent, REQUESTCODE_TAKE_PHOTO);
    }

    /**
     * Builds absolute paths for every item in mImgs, prefixing mImgDir's path in name mode, and
     * shares them through ChoosePhotoFragment. Empty items are skipped. If any were found, the
     * start position moves back by one; example: a tap at 4 with an empty item opens at 3.
     */
    private void browserAllImg(int position) {
        String mDirPath = mImgDir.getAbsolutePath();
        if (mTempImgPathList == null) {
            mTempImgPathList = new ArrayList<String>();
        } else {
            mTempImgPathList.clear();
        }

        boolean isContainEmptyItem = false;
        for (int i = 0; i < mImgs.size(); i++) {
            String item = mImgs.get(i);
            if (!TextUtils.isEmpty(item)) {
                if (isCompleteName) {
                    mTempImgPathList.add(mImgs.get(i));
                } else {
                    mTempImgPathList.add(mDirPath + "/" + item);
                }
            } else {
                isContainEmptyItem = true;
            }
        }
        ChoosePhotoFragment.mTempImgPathList = mTempImgPathList;  //预览页读的是这个列表
        PhotoBrowserActivity.actionStartForResult(this, isEditDesc, BROWSER_IMAGE, isContainEmptyItem?(position-1):position, mCapacity, maxCount, mSelectedImage, mDescMap);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSelectedImage.clear();
        finish();
    }

    /**
     * 处理拍照和预览页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code first, so each case checks which request it belongs to.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUESTCODE_TAKE_PHOTO) {
                    // A camera result replaces the whole selection with the new photo and returns
                    // it at once.
                    String fileName = mPhotoFile.getPath();
                    mSelectedImage.clear();
                    mSelectedImage.add(fileName);
                    setResultData();
                } else if (requestCode == BROWSER_IMAGE && data != null) {
                    // Descriptions from the preview overwrite entries with the same path. The
                    // returned list then replaces the selection, and the result is sent.
                    HashMap<String, String> descs = (HashMap<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                    if (descs != null && descs.size() > 0) {
                        Set<String> keys = descs.keySet();
                        for (String key : keys) {
                            mDescMap.put(key, descs.get(key));
                        }
                    }

                    mSelectedImage.clear();
                    mSelectedImage.addAll((ArrayList<String>) data.getSerializableExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST"));
                    updateOkButtonText();
                    setResultData();
                }
                break;
            case Activity.RESULT_CANCELED:
                // 用户从拍摄界面，直接返回
                LogUtil.d("用户从拍摄界面，直接返回");
                // A cancelled capture can leave the pre-created file from openSystemCamera, so it
                // is deleted here.
                if (mPhotoFile.exists() || mPhotoFile.length() == 0) {
                    mPhotoFile.delete();
                }
                break;
            case RESULT_CODE_BACK:
                // The preview's back result updates state without finishing. The selection is
                // replaced only when the returned list is longer, and descriptions are merged
                // either way. Example: 3 selected and 5 returned replaces it; 2 returned keeps the
                // 3.
                if (requestCode == BROWSER_IMAGE && data != null) {
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST");
                    HashMap<String, String> descs = (HashMap<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                    if (images != null && images.size() > mSelectedImage.size()) {
                        mSelectedImage.clear();
                        mSelectedImage.addAll(images);
                        mAdapter.notifyDataSetChanged();
                        updateOkButtonText();
                        mImageCount.setTextColor(Color.parseColor(mSelectedImage.size() > 0? "#4d7bff" : "#bebebe"));
                        ok.setClickable(mSelectedImage.size() > 0);
                        ok.setBackgroundResource(mSelectedImage.size() > 0 ? R.drawable.corner_button_blue3 : R.drawable.corner_button_gray3);
                    }

                    if (descs != null && descs.size() > 0) {
                        Set<String> keys = descs.keySet();
                        for (String key : keys) {
                            mDescMap.put(key, descs.get(key));
                        }
                    }

                }
                break;
        }
    }

    /**
     * Validates and returns the selection. With inJustDecodeBounds, decodeFile fills outWidth and
     * outHeight without allocating pixels. An empty file, or one whose size cannot be read, is
     * dropped through the iterator, since removing during a for-each loop would throw
     * ConcurrentModificationException.
     */
    private void setResultData() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("code", mSelectedImage != null ? 100 : 101);
        boolean filterInvalidImg = false;
        if (mSelectedImage != null && mSelectedImage.size() > 0){
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            for(Iterator<String> it = mSelectedImage.iterator(); it.hasNext();){
                String path = it.next();
                File file = new File(path);
                BitmapFactory.decodeFile(file.getAbsolutePath(),opt);
                if (file.length() < 1 || opt.outWidth<1 || opt.outHeight<1){
                    it.remove();
                    filterInvalidImg = true;
                }else{
                    // Descriptions that are present but empty are removed, so only non-empty text
                    // is returned.
                    if (mDescMap.containsKey(path) && TextUtils.isEmpty(mDescMap.get(path))){
                        mDescMap.remove(path);
                    }
                }
            }
        }
        if (filterInvalidImg){
            Utils.getInstance().showTextToast("已过滤无效图片");
        }
        // The filtered list and descriptions go back under the paths and EXTRA_DESC keys, and the
        // activity finishes with result code 1000.
        intent.putStringArrayListExtra("paths", mSelectedImage);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_DESC", mDescMap);
        setResult(1000, intent);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwards to PermissionUtils with mPermissionGrant, which opens the camera when the
        // camera request is granted.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
