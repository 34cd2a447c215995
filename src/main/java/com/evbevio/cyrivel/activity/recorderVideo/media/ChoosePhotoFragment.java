/*
 * Shows a grid of the device's JPEG and PNG images, grouped by folder, and lets the user pick some
 * and return their paths to the hosting activity. lazyLoad reads the intent extras and builds the
 * views, then starts getImages. getImages queries the media store on a pool thread, builds one
 * ImageFloder per parent directory plus a leading all-images entry, and posts the result to
 * mHandler. On the main thread, handleMessage builds the folder popup and fills mImgs through
 * data2View. Grid taps either return at once, open PhotoBrowserActivity, or toggle entries in
 * mSelectedImage; browser and camera results arrive as PicSelectedEvent through EventBus, and
 * setResultData filters the selection, sets the activity result and finishes.
 */
package com.evbevio.cyrivel.activity.recorderVideo.media;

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
import android.support.v4.app.Fragment;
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
import com.evbevio.cyrivel.activity.plus.choosephoto.ListImageDirPopupWindow;
import com.evbevio.cyrivel.activity.plus.choosephoto.util.ImageFloder;
import com.evbevio.cyrivel.activity.recorderVideo.ThreadPoolProxy;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PermissionUtils;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.evbevio.cyrivel.view.fragment.LazyLoadFragment;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements OnImageDirSelected so the folder popup reports picks to selected(), and
 * Handler.Callback so mHandler delivers the scan results from the worker thread to handleMessage.
 */
public class ChoosePhotoFragment extends LazyLoadFragment implements ListImageDirPopupWindow.OnImageDirSelected, Handler.Callback {

    /**
     * Request code passed to PhotoBrowserActivity and matched again in onPhotoBrowserResult.
     */
    public static final int BROWSER_IMAGE = 100;
    public static final int CHOOSE_PHOTO_TYPE_DIARY_STORY = 3;
    public static final int CHOOSE_PHOTO_TYPE_DIARY_MOMENT = 2;
    public static final int CHOOSE_PHOTO_TYPE_ALBUM = 1;

    /**
     * Intent extra holding the selection limit; lazyLoad uses 6 when it is absent.
     */
    public static final String MAX_IMG_COUNT = "maxcount";
    public static final String IS_SIMPLE_CHOOSE = "IS_SIMPLE_CHOOSE";

    private static final String CHOOSE_LIMIT_KEY = "choose_limit_key";

    /**
     * Result code that onPhotoBrowserResult treats as the browser's back action, merging its list
     * only when it has grown.
     */
    public static final int RESULT_CODE_BACK = 999999;
    /**
     * When maxCount equals this value, tapping the select button skips both the count limit and
     * the capacity limit, and the OK label shows only the count.
     */
    public static final int IMG_COUNT_UNLIMITED = -1;
    private int mScreenHeight;
    private GridView mGirdView;
    /**
     * Entries of the folder on screen, newest first: bare file names when isCompleteName is false,
     * absolute paths when it is true.
     */
    private List<String> mImgs = new ArrayList<>();
    /**
     * Parent directories already seen during the scan; its non-empty size also gates every call to
     * setResultData from the click handlers.
     */
    private HashSet<String> mDirPaths = new HashSet<>();
    /**
     * One entry per scanned directory, with the synthetic all-images entry inserted at index 0
     * once the scan ends.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();
    private int totalCount = 0;
    /**
     * Largest per-folder image count seen so far; a folder is chosen for mImgDir only when it
     * beats this value.
     */
    private int mPicsSize;
    private GridViewAdapter mAdapter;
    /**
     * Directory whose absolute path is put in front of bare names; the scan sets it to the folder
     * with the most images, and each folder switch reassigns it.
     */
    private File mImgDir;
    private TextView ok;
    private TextView mChooseDir;
    private TextView mImageCount;
    private ImageFloder curFloder;
    private RelativeLayout mBottomLy;
    private ListImageDirPopupWindow mListImageDirPopupWindow;
    /**
     * Overwritten in lazyLoad whenever the activity has an intent.
     */
    private int maxCount = 11;//最大可选择数量
    private File mPhotoFile = null;
    private ArrayList<String> mSelectedImage = new ArrayList<>();//已经选择的图片
    /**
     * Static, so it outlives the instance until onDestroy clears it; refilled before each browser
     * launch.
     */
    public static ArrayList<String> mTempImgPathList;//当前执行浏览操作的图片集合
    private int screenWidth = 0;
    /**
     * Set to true only while the all-images folder is shown, because its entries come from many
     * directories and must carry full paths.
     */
    private boolean isCompleteName = false;
    private boolean simpleChoose = false;//简易模式
    /**
     * Set false on an image tap and reset 1000 ms later by mHandler, on top of the one-second
     * RxView throttle.
     */
    private boolean isFirstClick = true;//防止快速点击 重复选中多张图片
    /**
     * With no Looper argument this Handler binds to the looper of the thread that builds the
     * fragment, which is where handleMessage runs.
     */
    private Handler mHandler = new Handler(this);
    /**
     * Descriptions keyed by image path, merged from browser results; setResultData removes entries
     * whose text is empty.
     */
    private HashMap<String, String> mDescMap;
    private boolean isEditDesc;

    public static final String EXTRA_CLOUD_CAPACITY = "com.evbevio.cyrivel.EXTRA_CLOUD_CAPACITY";
    /**
     * Used when the intent carries no capacity; mCapacity is compared with the selection size, not
     * with bytes.
     */
    public static final int CLOUD_CAPACITY_DEFAULT = 1200;
    private static final String EXTRA_KEY_FROM_WHERE = "com.evbevio.cyrivel.EXTRA_KEY_FROM_WHERE";
    private static final String EXTRA_IS_EDIT_DESC = "com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC";

    private int mCapacity;
    /**
     * Value 1 makes the OK and preview buttons report clicks; value 2 turns on the aspect-ratio
     * check in simple single-choice mode.
     */
    private int mIsFromWhere;
    private MediaChooseLimit mLimit;
    private Context context;

    /**
     * The limit is stored in the arguments bundle so it survives fragment re-creation; lazyLoad
     * reads it back.
     */
    public static Fragment newInstance(MediaChooseLimit limit) {
        ChoosePhotoFragment fragment = new ChoosePhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHOOSE_LIMIT_KEY, limit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        LogUtil.d("计时", "开始加载图片选择界面" + System.currentTimeMillis());
        //初始化屏幕宽度
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenHeight = metrics.heightPixels;

        context = getActivity();
        mDescMap = new HashMap<>();
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // A missing extra gives 6, so the field default of 11 survives only when the activity
            // has no intent.
            maxCount = intent.hasExtra(MAX_IMG_COUNT) ? intent.getIntExtra(MAX_IMG_COUNT, 6) : 6;
            simpleChoose = intent.getBooleanExtra(IS_SIMPLE_CHOOSE, false);
            isEditDesc = intent.getBooleanExtra(EXTRA_IS_EDIT_DESC, false);
            mCapacity = intent.getIntExtra(EXTRA_CLOUD_CAPACITY, CLOUD_CAPACITY_DEFAULT);
            // Only the five-argument startForResult writes this extra, so launches through the
            // other overloads leave it at 0.
            mIsFromWhere = intent.getIntExtra(EXTRA_KEY_FROM_WHERE, 0);
        }

        // Cast back from the Serializable stored by newInstance; null when the fragment was
        // created without it.
        mLimit = (MediaChooseLimit) getArguments().getSerializable(CHOOSE_LIMIT_KEY);

        initView();

        getImages();

        initEvent();

        // The guard stops a second registration if lazyLoad runs again, since EventBus throws when
        // a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 为View绑定数据
     */
    private void data2View(ImageFloder curFloder) {

        // Reached with a null folder when the scan found nothing, because mImgDir then stays null
        // and the toast is shown before curFloder is touched.
        if (mImgDir == null || mImgDir.length() == 0) {
            Toast.makeText(getActivity().getApplicationContext(), "啊哦，一张图片都没扫描到~", Toast.LENGTH_SHORT).show();
            return;
        } else
            this.curFloder = curFloder;
        // All-images case: gathers the image files of every directory in the entry's list into one
        // list, then sorts them across folders.
        if (curFloder.getName().equals("所有图片")) {
            mImgs.clear();
            isCompleteName = true;
            ArrayList<File> dirImage = new ArrayList<>();
            for (int i = 0; i < curFloder.getDirList().size(); i++) {
                mImgDir = new File(curFloder.getDirList().get(i));
                File[] files = mImgDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return Utils.checkImageBySuffix(s);
                    }
                });
                // listFiles returns null for an unreadable directory, which is treated here as an
                // empty one.
                if (files == null) files = new File[0];
                Collections.addAll(dirImage, files);
            }
            //排序
            ArrayList<String> dirs = compareWithTimeAll(dirImage);
            mImgs.addAll(dirs);
        } else {
            isCompleteName = false;
            //可以看到文件夹的路径和图片的路径分开保存，极大的减少了内存的消耗；
            mImgDir = new File(curFloder.getDir());
            mImgs.clear();
            mImgs.addAll(compareWithTime(mImgDir));
        }
        mChooseDir.setText(this.curFloder.getName());
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 初始化展示文件夹的popupWindw
     */
    private void initListDirPopupWindw() {
        // The popup is 70% of the screen height, e.g. 1400 px on a 2000 px screen, and shows the
        // same mImageFloders list the scan filled.
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), mImageFloders,
                LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.list_dir,
                        null));

        // Undoes the 0.3 window alpha set when mChooseDir opens the popup, so the screen brightens
        // again on any dismissal.
        mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复背景亮度
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    /**
     * @param activity    启动相册选择的Activity或Fragment所在的Activity
     * @param maxCount    最大选则张数
     * @param requestCode 请求码，用于接收返回数据
     */
    public static void startForResult(Activity activity, int maxCount, int requestCode) {
        // Delegates with editing and simple mode off, which ends in the default cloud capacity of
        // 1200.
        startForResult(activity, false, false, maxCount, requestCode);
    }

    /**
     * The only launcher that sets the from-where extra; it passes no capacity, so lazyLoad falls
     * back to CLOUD_CAPACITY_DEFAULT.
     */
    public static void startForResult(Activity activity, int maxCount, boolean simpleChoose, int requestCode, int fromWhere) {
        Intent intent = new Intent(activity, CyrivelMediaChooseActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_DESC, false);
        intent.putExtra(IS_SIMPLE_CHOOSE, simpleChoose);
        intent.putExtra(MAX_IMG_COUNT, maxCount);
        intent.putExtra(EXTRA_KEY_FROM_WHERE, fromWhere);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Activity activity, boolean simpleChoose, int maxCount, int requestCode) {
        startForResult(activity, false, simpleChoose, maxCount, requestCode);
    }

    public static void startForResult(Activity activity, boolean isEditDesc, boolean simpleChoose, int maxCount, int requestCode) {
        // Passes 1200, the same number as CLOUD_CAPACITY_DEFAULT.
        startForResult(activity, isEditDesc, simpleChoose, 1200, maxCount, requestCode);
    }

    /**
     * Full launcher; every other overload except the five-argument one funnels into this, and it
     * never sets the from-where extra.
     */
    public static void startForResult(Activity activity, boolean isEditDesc, boolean simpleChoose, int cloudCapacity, int maxCount, int requestCode) {
        Intent intent = new Intent(activity, CyrivelMediaChooseActivity.class);
        intent.putExtra(EXTRA_IS_EDIT_DESC, isEditDesc);
        intent.putExtra(IS_SIMPLE_CHOOSE, simpleChoose);
        intent.putExtra(MAX_IMG_COUNT, maxCount);
        intent.putExtra(EXTRA_CLOUD_CAPACITY, cloudCapacity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running on the pool thread recreates the set when it finds it null.
        mDirPaths = null;

        mTempImgPathList = null;

        // Drops pending scan results so handleMessage cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);

        // Pairs with the registration in lazyLoad.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在运行在子线程中 完成图片的扫描，最终获得jpg最多的那个文件夹
     */
    private void getImages() {
        // Without mounted storage no scan runs and no loading HUD is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Dismissed in handleMessage when the scan posts its message.
        SimpleHUD.showLoadingMessage(context, "加载中", true);
        // 开始执行Runnable
        new ThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // 真正扫描图片
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = context.getContentResolver();
                // Only JPEG and PNG rows are returned, ordered by DATE_MODIFIED ascending, so
                // folders join mImageFloders in the order of their oldest modified image.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                String firstImage = null;
                while (mCursor != null && mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));

                    // Skips rows with no file path and images inside the app's own directory.
                    if (TextUtils.isEmpty(path) || path.contains(FileAccessUtils.APP_DIR)) {
                        continue;
                    }

                    // 拿到第一张图片的路径
                    if (firstImage == null)
                        firstImage = path;
                    // 获取该图片的父路径名
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();

                    // Reads the field into a local so that onDestroy nulling it halfway through
                    // the loop cannot cause a crash.
                    HashSet<String> dirPaths = mDirPaths;
                    if (dirPaths == null) {
                        dirPaths = new HashSet<>();
                        mDirPaths = dirPaths;
                    }
                    ImageFloder imageFloder = null;
                    // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
                    if (dirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        dirPaths.add(dirPath);
                        // 初始化imageFloder
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }

                    // The per-folder count comes from the file system by file suffix, not from the
                    // query, so it may differ from the number of rows in that folder.
                    File[] dirFiles = parentFile.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return Utils.checkImageBySuffix(filename);
                        }
                    });
                    if (dirFiles == null) {
                        continue;
                    }
                    int picSize = dirFiles.length;
                    totalCount += picSize;

                    imageFloder.setCount(picSize);
                    mImageFloders.add(imageFloder);

                    // Strict comparison means a tie keeps the folder that was found first.
                    if (picSize > mPicsSize) {
                        mPicsSize = picSize;
                        mImgDir = parentFile;
                    }
                }
                if (mCursor != null) {
                    mCursor.close();
                }

                // 将全部图片的遍历结果放到集合里边 包含所有文件夹的所有图片
                ImageFloder defaultAllImageFloder = new ImageFloder();
                // Sets the label that data2View and selected compare getName() against to choose
                // the all-images branch.
                defaultAllImageFloder.setDir("所有图片");

                if (mImageFloders.size() > 0) {
                    // 使用第一个文件夹的首张图片作为封面
                    defaultAllImageFloder.setFirstImagePath(mImageFloders.get(0).getFirstImagePath());
                    // 获取所有文件夹中所有可用的照片张数
                    int allCount = 0;
                    List<String> allDirList = new ArrayList<>();
                    for (int i = 0; i < mImageFloders.size(); i++) {
                        allDirList.add(mImageFloders.get(i).getDir());
                        // 获取文件夹中可用的照片张数
                        File mDirFolder = new File(mImageFloders.get(i).getDir());
                        // Unlike the per-folder counts, this total leaves out system-named paths;
                        // a 10-image folder under a path containing "sys" adds 10 to its own entry
                        // but 0 here.
                        allCount += getDirImgCount(mDirFolder);
                    }
                    defaultAllImageFloder.setDirList(allDirList);
                    defaultAllImageFloder.setCount(allCount);
                    // 将“所有图片”放在列表首位
                    mImageFloders.add(0, defaultAllImageFloder);
                } else {
                    // With no folders the message carries a null folder, so data2View shows its
                    // empty toast and returns early.
                    mHandler.sendEmptyMessage(0);
                    return;
                }

                // The all-images entry sits at index 0, so this loop posts it on the first pass.
                for (int i = 0; i < mImageFloders.size(); i++) {
                    ImageFloder tempImageFloder = mImageFloders.get(i);
                    if (tempImageFloder.getName().contains("所有图片")) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = tempImageFloder;
                        mHandler.sendMessage(msg);
                        break;
                    }
                }
            }
        });

    }

    /**
     * 初始化View
     */
    private void initView() {
        // With no content view every widget field stays null and the later steps in lazyLoad
        // depend on them.
        if (getContentView() == null) return;

        ok = (TextView) getContentView().findViewById(R.id.title_ok);
        mGirdView = (GridView) getContentView().findViewById(R.id.id_gridView);
        mChooseDir = (TextView) getContentView().findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) getContentView().findViewById(R.id.id_total_count);
        titleBack = (ImageButton) getContentView().findViewById(R.id.title_back);
        mImageCount.setText("预览");
        mBottomLy = (RelativeLayout) getContentView().findViewById(R.id.id_bottom_ly);
        // Sets the initial label before any selection exists, which shows the plain confirm text.
        updateOkButtonText();

        mAdapter = new GridViewAdapter();
        mGirdView.setAdapter(mAdapter);

        // Simple mode hides OK because a tap returns the image at once.
        if (simpleChoose) {
            ok.setVisibility(View.INVISIBLE);
        } else {
            ok.setVisibility(View.VISIBLE);
        }
    }

    private void updateOkButtonText() {
        // Example: 3 picked with maxCount 6 formats the resource with (3, 6); an unlimited limit
        // shows only the count, and none selected shows the plain confirm text.
        if (mSelectedImage.size() > 0) {
            if (maxCount == IMG_COUNT_UNLIMITED) {
                ok.setText("确定(" + mSelectedImage.size() + ")");
            } else
                ok.setText(getString(R.string.photo_browser_select_sure_text, mSelectedImage.size(), maxCount));
        } else {
            ok.setText(R.string.sure);
        }
    }

    /**
     * Counts files by image suffix, minus any path that contains "sys" or "Sys" anywhere, which
     * also covers "system" and "System"; a null listing counts as zero.
     */
    private int getDirImgCount(File folder) {
        int count = 0;
        File[] files = folder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return Utils.checkImageBySuffix(filename);
            }
        });
        if (files == null) {
            files = new File[0];
        }
        for (int i = 0; i < files.length; i++) {
            String path = files[i].getPath();
            if (path.contains("system") || path.contains("sys")
                    || path.contains("System") || path.contains("Sys")) {
                continue;
            }
            count++;
        }
        return count;
    }

    private ImageButton titleBack;

    /**
     * 设置监听器
     */
    private void initEvent() {
        // Back clears the selection and finishes without calling setActivity result, so the caller
        // gets no paths.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedImage.clear();
                getActivity().finish();
            }
        });
        /**
         * 为底部的布局设置点击事件，弹出popupWindow
         */
        mChooseDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normally built by handleMessage already; this covers a tap before the scan has
                // posted.
                if (mListImageDirPopupWindow == null) {
                    // 初始化展示文件夹的popupWindw
                    initListDirPopupWindw();
                }
                // Passes the folder on screen to the popup before showing it.
                mListImageDirPopupWindow.setCurFloder(curFloder);
                mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListImageDirPopupWindow.showAsDropDown(getView(), 0, 0);

                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = .3f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromWhere == 1)
                    APIClient.reportClick("8.1.5");
                // Does nothing until the scan has recorded at least one directory.
                if (mDirPaths.size() > 0)
                    setResultData();
            }
        });
        mImageCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFromWhere == 1)
                    APIClient.reportClick("8.1.6");
                // Preview needs a selection; the browser opens at index 0 over only the selected
                // paths.
                if (mSelectedImage.size() <= 0)
                    return;
                if (mTempImgPathList == null)
                    mTempImgPathList = new ArrayList<>();
                else
                    mTempImgPathList.clear();
                mTempImgPathList.addAll(mSelectedImage);
                PhotoBrowserActivity.actionStartForResult(getActivity(), isEditDesc, BROWSER_IMAGE, 0, mCapacity, maxCount, mSelectedImage, mDescMap);
            }
        });
        // The enabled and colour states set here are repeated in selected, the select button
        // handler and onPhotoBrowserResult, so changes must be made in all of them.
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
     * Mutates the passed list: the reverse loop removes system-named paths without shifting the
     * indices it has not visited yet.
     */
    private ArrayList<String> compareWithTimeAll(ArrayList<File> mImgList) {
        ArrayList<String> imgList = new ArrayList<>();
        for (int i = mImgList.size() - 1; i >= 0; i--) {//过滤系统目录中的图片
            String path = mImgList.get(i).getPath();
            if (path.contains("system") || path.contains("sys")
                    || path.contains("System") || path.contains("Sys")) {
                mImgList.remove(i);
            }
        }
        try {
            // Orders newest first: a file modified at 200 sorts before one at 100. Any exception
            // from the sort is swallowed, leaving the list in whatever order it reached.
            Collections.sort(mImgList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() > rhs.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
        }
        // Emits bare names or absolute paths from isCompleteName, so callers must set that flag
        // before calling.
        for (int i = 0; i < mImgList.size(); i++) {
            if (!isCompleteName)
                imgList.add(mImgList.get(i).getName());
            else
                imgList.add(mImgList.get(i).getAbsolutePath());
        }
        return imgList;
    }

    /**
     * Single-folder variant: lists the folder by suffix, drops system-named paths, and sorts the
     * rest newest first.
     */
    private ArrayList<String> compareWithTime(File floder) {
        ArrayList<String> imgList = new ArrayList<>();
        List<File> mImgList = new ArrayList<>();
        File[] files = floder.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {

                return Utils.checkImageBySuffix(filename);
            }
        });
        if (files == null) files = new File[0];
        for (int i = 0; i < files.length; i++) {
            String path = files[i].getPath();
            if (path.contains("system") || path.contains("sys")
                    || path.contains("System") || path.contains("Sys")) {
                continue;
            }
            mImgList.add(files[i]);
        }

        try {
            Collections.sort(mImgList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.lastModified() < rhs.lastModified()) {
                        return 1;
                    } else if (lhs.lastModified() > rhs.lastModified()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
        }
        for (int i = 0; i < mImgList.size(); i++) {
            if (!isCompleteName)
                imgList.add(mImgList.get(i).getName());
            else
                imgList.add(mImgList.get(i).getAbsolutePath());
        }
        return imgList;
    }

    @Override
    public void selected(ImageFloder floder) {
        // Same loading steps as data2View, but the adapter is rebuilt so its mDirPath picks up the
        // new mImgDir.
        curFloder = floder;
        mListImageDirPopupWindow.dismiss();
        if (floder.getName().equals("所有图片")) {
            mImgs.clear();
            isCompleteName = true;
            ArrayList<File> dirImage = new ArrayList<>();
            for (int i = 0; i < floder.getDirList().size(); i++) {
                // After this loop mImgDir is the last directory in the list, which browserAllImg
                // later uses only as a prefix it never applies in full-path mode.
                mImgDir = new File(floder.getDirList().get(i));
                File[] files = mImgDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String s) {
                        return Utils.checkImageBySuffix(s);
                    }
                });
                if (files == null) files = new File[0];
                Collections.addAll(dirImage, files);
            }
            //排序
            ArrayList<String> dirs = compareWithTimeAll(dirImage);
            mImgs.addAll(dirs);
        } else {
            isCompleteName = false;
            //可以看到文件夹的路径和图片的路径分开保存，极大的减少了内存的消耗；
            mImgDir = new File(floder.getDir());
            mImgs.clear();
            mImgs.addAll(compareWithTime(mImgDir));
        }
        mAdapter = new GridViewAdapter();
        mGirdView.setAdapter(mAdapter);
        updateOkButtonText();
        // Strips one leading slash from the folder name for the label.
        mChooseDir.setText(floder.getName().startsWith("/") ? floder.getName().substring(1) : floder.getName());
        // The selection holds full paths, so it stays intact across folder switches.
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
        // Message 0 is the scan result and also builds the popup; message 1 carries a folder to
        // show as if chosen in the popup.
        if (msg.what == 0) {
            SimpleHUD.dismiss();
            initListDirPopupWindw();
            data2View((ImageFloder) msg.obj);
        } else if (msg.what == 1) {
            selected((ImageFloder) msg.obj);
        }
        return false;
    }

    class GridViewAdapter extends BaseAdapter {

        private String mDirPath;
        /**
         * A quarter of the screen width minus 3 px, e.g. 1080 px gives 269 px.
         */
        private int itemSize = (int) ((screenWidth - 3) / (float) 4);

        public GridViewAdapter() {
            // Captured once; a null mImgDir leaves an empty prefix, so bare names become "/name".
            mDirPath = mImgDir == null ? "" : mImgDir.getAbsolutePath();
        }

        public void setDirPath(String dirPath) {
            this.mDirPath = dirPath;
        }

        /**
         * 当前可见总数量
         */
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.grid_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String imagePath = mImgs.get(position);

            //回收使用，防止某些情况布局大小显示异常
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            if (layoutParams == null) {
                convertView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            } else if (layoutParams.height != itemSize) {
                layoutParams.width = itemSize;
                layoutParams.height = itemSize;
                convertView.requestLayout();
            }

            String path;
            // Any entry that contains a slash is taken as a full path already.
            if (imagePath.contains("/")) {
                path = imagePath;
            } else {
                path = mDirPath + "/" + imagePath;
            }
            ImgLoader.display(getActivity(), path, viewHolder.imageIV);
            final ViewHolder finalViewHolder = viewHolder;
            final String item = imagePath;
            // throttleFirst drops repeat taps within one second; isFirstClick also blocks taps
            // until its 1000 ms reset.
            RxView
                    .clicks(viewHolder.imageIV)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            if (isFirstClick) {
                                isFirstClick = false;
                                // 简易单选模式直接返回所选图片
                                if (maxCount == 1 && simpleChoose) {
                                    final String filePath;
                                    if (!isCompleteName) {
                                        if (item.contains("/")) {
                                            filePath = item;
                                        } else {
                                            filePath = mDirPath + "/" + item;
                                        }
                                    } else {
                                        filePath = item;
                                    }
                                    // On a rejected aspect ratio the guard is reset at once so the
                                    // user can tap another image without waiting.
                                    if (mIsFromWhere == 2) {
                                        if (checkImage(filePath)) {
                                            isFirstClick = true;
                                            return;
                                        }
                                    }
                                    mSelectedImage.add(filePath);
                                    if (mDirPaths.size() > 0)
                                        setResultData();
                                } else {
                                    // Otherwise opens the browser over the whole folder at the
                                    // tapped position.
                                    browserAllImg(position);
                                }
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        isFirstClick = true;
                                    }
                                }, 1000);
                            }
                        }
                    });
            viewHolder.selectIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same full path that getView uses to show the checked state, so
                    // toggling and display match.
                    final String filePath;
                    if (!isCompleteName) {
                        if (item.contains("/")) {
                            filePath = item;
                        } else {
                            filePath = mDirPath + "/" + item;
                        }
                    } else {
                        filePath = item;
                    }
                    if (maxCount == 1 && simpleChoose) {
                        if (mIsFromWhere == 2) {
                            if (checkImage(filePath)) {
                                return;
                            }
                        }
                        mSelectedImage.add(filePath);
                        if (mDirPaths.size() > 0)
                            setResultData();
                    } else {
                        // 已经选择过该图片
                        if (mSelectedImage.contains(filePath)) {
                            mSelectedImage.remove(filePath);
                            finalViewHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                            if (isEditDesc) {
                                finalViewHolder.editIV.setVisibility(View.INVISIBLE);
                            }
                        } else { // 未选择该图片
                            // Checks the count limit, then the capacity limit; e.g. maxCount 6 and
                            // mCapacity 4 with 4 picked shows the capacity toast.
                            if (maxCount != IMG_COUNT_UNLIMITED) {
                                if (mSelectedImage.size() >= maxCount) {
                                    Utils.getInstance().showTextToast("最多可以选择" + maxCount + "张图片");
                                    return;
                                } else if (mSelectedImage.size() >= mCapacity) {
                                    Utils.getInstance().showTextToast("云空间容量不足");
                                    return;
                                }
                            }
                            mSelectedImage.add(filePath);
                            finalViewHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
                            if (isEditDesc) {
                                finalViewHolder.editIV.setVisibility(View.VISIBLE);
                            }
                        }
                        // Refreshes the label and the enabled state after each toggle.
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

            final String filePath;
            if (!isCompleteName) {
                if (imagePath.contains("/")) {
                    filePath = imagePath;
                } else {
                    filePath = mDirPath + "/" + imagePath;
                }
            } else {
                filePath = imagePath;
            }
            // Selected cells get a checked icon and a dark translucent overlay; unselected ones
            // have both cleared, as recycled views may carry them.
            if (!simpleChoose) {
                if (mSelectedImage.contains(filePath)) {
                    viewHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_pressed);
                    viewHolder.imageIV.setColorFilter(Color.parseColor("#77000000"));
                    if (isEditDesc) {
                        viewHolder.editIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.imageIV.setColorFilter(null);
                    viewHolder.selectIB.setImageResource(R.drawable.icon_cloud_album_selector_normal);
                    if (isEditDesc) {
                        viewHolder.editIV.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // Simple mode shows no select icon on any cell.
                viewHolder.selectIB.setImageDrawable(null);
            }

            return convertView;
        }

        /**
         * Sets each cell to a third of the screen width minus 6 dp; at 1080 px and density 3 that
         * is (1080 - 18) / 3 = 354 px.
         */
        class ViewHolder {
            ImageView imageIV;
            ImageButton selectIB;
            ImageView editIV;

            public ViewHolder(View item) {
                imageIV = (ImageView) item.findViewById(R.id.id_item_image);
                selectIB = (ImageButton) item.findViewById(R.id.id_item_select);
                editIV = (ImageView) item.findViewById(R.id.iv_item_edit);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        (screenWidth - Utils.dip2px(context, 6)) / 3,
                        (screenWidth - Utils.dip2px(context, 6)) / 3);
                item.setLayoutParams(lp);
            }
        }
    }

    /**
     * Builds full paths for every non-empty entry; if any entry is empty, the start index moves
     * back by one to match the shorter list.
     */
    private void browserAllImg(int position) {
        String mFirstImgDir = mImgDir.getAbsolutePath();
        if (mTempImgPathList == null)
            mTempImgPathList = new ArrayList<>();
        else
            mTempImgPathList.clear();
        boolean isZero = false;
        for (int j = 0; j < mImgs.size(); j++) {
            if (!TextUtils.isEmpty(mImgs.get(j))) {
                if (isCompleteName) {
                    mTempImgPathList.add(mImgs.get(j));
                } else
                    mTempImgPathList.add(mFirstImgDir + "/" + mImgs.get(j));
            } else {
                isZero = true;
            }
        }
        PhotoBrowserActivity.actionStartForResult(getActivity(), isEditDesc, BROWSER_IMAGE, isZero ? position - 1 : position, mCapacity, maxCount, mSelectedImage, mDescMap);
    }

    /**
     * Used when launching the camera and matched in the RESULT_OK branch of onPhotoBrowserResult.
     */
    private static final int REQUESTCODE_TAKE_PHOTO = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setResultData() {
        Intent intent = new Intent();
        intent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (mSelectedImage != null) {
            intent.putExtra("code", 100);
        } else {
            intent.putExtra("code", 101);
        }
        if (mSelectedImage != null && mSelectedImage.size() > 0) {
            boolean invalid = false;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inJustDecodeBounds reads the size without loading pixels; BitmapFactory sets
            // outWidth to -1 on a decode error, so reusing opts across files is fine.
            opts.inJustDecodeBounds = true;
            Iterator<String> ite = mSelectedImage.iterator();
            while (ite.hasNext()) {
                String path = ite.next();
                File file = new File(path);

                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                if (file.length() < 1 || opts.outWidth < 1 || opts.outHeight < 1) {
                    // Removing through the iterator avoids a ConcurrentModificationException;
                    // empty or undecodable files are dropped from the result.
                    ite.remove();
                    invalid = true;
                    continue;
                }

                // Keeps only descriptions that have text.
                if (mDescMap.containsKey(path) && TextUtils.isEmpty(mDescMap.get(path)))
                    mDescMap.remove(path);
            }
            if (invalid) Utils.getInstance().showTextToast("已过滤无效图片");
        }

        intent.putStringArrayListExtra("paths", mSelectedImage);
        intent.putExtra("com.evbevio.cyrivel.EXTRA_DESC", mDescMap);
        // Sets result 1000 with the filtered paths and descriptions, notifies MediaChooseManager
        // with the same list, then finishes.
        getActivity().setResult(1000, intent);
        MediaChooseManager manager = MediaChooseManager.getInstance();
        manager.onPictureChooseCallback(mSelectedImage);
        getActivity().finish();
    }

    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            // 相机权限
            if (requestCode == PermissionUtils.CODE_CAMERA) {
                openSystemCamera();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Passes the result to PermissionUtils, which calls mPermissionGrant on a grant.
        PermissionUtils.requestPermissionsResult(getActivity(), requestCode, permissions,
                grantResults, mPermissionGrant);
    }

    private void openSystemCamera() {
        // Without storage no file can be made, so the camera is not launched.
        if (!FileUtils.isSDCardMounted()) {
            Toast.makeText(context, getResources().getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
            return;
        }

        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes into the first real folder after the all-images entry, unless its path looks like
        // a system directory, in which case the app's image path is used.
        String filePath = mImageFloders.size() > 1 &&
                !mImageFloders.get(1).getDir().contains("system") &&
                !mImageFloders.get(1).getDir().contains("System") &&
                !mImageFloders.get(1).getDir().contains("sys") &&
                !mImageFloders.get(1).getDir().contains("Sys") ?
                mImageFloders.get(1).getDir() : FileAccessUtils.getImagePath();
        mPhotoFile = new File(filePath, System.currentTimeMillis() + ".jpg");
        // A fresh empty file is created for the camera to write to; a creation failure is only
        // logged and the camera still starts.
        if (mPhotoFile.exists()) {
            mPhotoFile.delete();
        }
        try {
            mPhotoFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        startActivityForResult(openCameraIntent, REQUESTCODE_TAKE_PHOTO);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_choosephoto;
    }

    @Subscribe
    public void onPhotoBrowserResult(PicSelectedEvent event) {
        int resultCode = event.getResultCode(), requestCode = event.getRequestCode();
        Intent data = event.getData();

        switch (resultCode) {
            case ChoosePhotoFragment.RESULT_CODE_BACK:
                // 用户点击返回按钮
                if (requestCode == ChoosePhotoFragment.BROWSER_IMAGE && data != null) {
                    ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST");
                    HashMap<String, String> descMap = (HashMap<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                    // The browser's list is taken only if it holds more paths; e.g. 2 selected and
                    // 3 returned replaces the list, while 1 returned is ignored.
                    if (paths != null && paths.size() > mSelectedImage.size()) {
                        mSelectedImage.clear();
                        mSelectedImage.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                        updateOkButtonText();
                        mImageCount.setTextColor(Color.parseColor(mSelectedImage.size() > 0 ? "#4d7bff" : "#bebebe"));
                        ok.setClickable(mSelectedImage.size() > 0);
                        ok.setBackgroundResource(mSelectedImage.size() > 0 ? R.drawable.corner_button_blue3 : R.drawable.corner_button_gray3);
                    }
                    // Descriptions are merged into the existing map, never replacing it.
                    if (descMap != null && descMap.size() > 0) {
                        for (String key : descMap.keySet()) {
                            mDescMap.put(key, descMap.get(key));
                        }
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                // 用户从拍摄界面，直接返回
                LogUtil.d("用户从拍摄界面，直接返回");
                if (mPhotoFile.exists() || mPhotoFile.length() == 0) {
                    mPhotoFile.delete();
                }
                break;
            case Activity.RESULT_OK:
                // A camera shot replaces the whole selection and returns immediately.
                if (requestCode == REQUESTCODE_TAKE_PHOTO) {
                    String path = mPhotoFile.getPath();
                    mSelectedImage.clear();
                    mSelectedImage.add(path);
                    setResultData();
                } else if (requestCode == BROWSER_IMAGE && data != null) {
                    HashMap<String, String> descMap = (HashMap<String, String>) data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                    if (descMap != null && descMap.size() > 0) {
                        for (String key : descMap.keySet()) {
                            mDescMap.put(key, descMap.get(key));
                        }
                    }
                    mSelectedImage.clear();
                    mSelectedImage.addAll((Collection<? extends String>) data.getSerializableExtra("com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST"));
                    updateOkButtonText();
                    setResultData();
                }
                break;
        }
    }

    /**
     * Returns true, after showing a notice dialog, to reject a portrait image taller than twice
     * its width; e.g. 1000x2500 gives 2.5 and is rejected, while exactly 2 passes. A missing file
     * is accepted.
     */
    private boolean checkImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            HashMap<String, Integer> hashMap = CommonUtils.getImageWH(file);
            int w = hashMap.get("width");
            int h = hashMap.get("height");
            // Adding 0f forces float division; zero width with a positive height gives Infinity
            // and is rejected.
            if ((h + 0f) / w > 2) {
                new CustomDialog.Builder(context)
                        .setDialogWidth(Utils.getScreenWidth(context) - 2 * Utils.Dp2Px(53))
                        .setTitle("提示")
                        .setCanceledOnTouchOutside(true)
                        .setMessage("为了达到较好的显示效果，所选的照片长宽比不能超过1：2")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
                return true;
            }
        }
        return false;
    }

    /**
     * Carries a request code, result code and result intent to onPhotoBrowserResult through
     * EventBus.
     */
    public static class PicSelectedEvent {
        private int requestCode;
        private int resultCode;
        private Intent data;

        public PicSelectedEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public Intent getData() {
            return data;
        }
    }
}
