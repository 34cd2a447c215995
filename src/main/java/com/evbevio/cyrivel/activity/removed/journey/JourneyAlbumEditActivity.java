/*
 * Lets the user review, lock, remove and add photos and videos for one journey record, then
 * uploads them one at a time and returns RESULT_OK. The list passed in the intent is the shared
 * state: swipe-delete, the browser event and the picker all edit it, and the upload loop consumes
 * it by removing the head item on each pass. Each item goes through a file upload (video first,
 * then its image or thumbnail), a response parse, a post that registers the album, and a
 * background database write. A Handler message then re-enters uploadFile on the main thread. A
 * failure at any step skips to the next item, and a result code of 60000 ends the screen early.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.JourneyAlbumEditAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.JourneyAlbumBrowserEvent;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserBeenAlbumVO;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Implements Handler.Callback so work done on pool threads (copying picked files, database writes)
 * can hand its results back through mHandler to handleMessage on the main thread.
 */
public class JourneyAlbumEditActivity extends BaseActivity implements Handler.Callback {

    @BindView(R.id.tv_journey_album_edit_count)
    TextView                               mTvCount;

    @BindView(R.id.smlv_journey_album_edit)
    SwipeMenuListView                      mSwipeMenuListView;

    /**
     * The working list, shown directly by the adapter, so every change needs notifyDataSetChanged
     * and usually updateCountUI. Once upload starts, items are removed from its front as they are
     * processed, so a skipped or failed item is not retried.
     */
    private ArrayList<CloudAlbumDB>        mCloudAlbumList;

    private JourneyAlbumEditAdapter        mAdapter;

    private int                            mFileCount;                                        // 文件数量

    /**
     * 足迹Id
     */
    public static final String             EXTRA_USER_BEEN_ID         = "com.evbevio.cyrivel.EXTRA_USER_BEEN_ID";

    /**
     * 足迹相册列表
     */
    public static final String             EXTRA_CLOUD_ALBUM_LIST     = "com.evbevio.cyrivel.EXTRA_CLOUD_ALBUM_LIST";

    /**
     * 本地照片
     */
    private static final int               REQUEST_CODE_PHOTO_GALLERY = 1;

    /**
     * 相册查看
     */
    private static final int               REQUEST_CODE_ALBUM_BROWSER = 2;

    /**
     * 添加文件完成
     */
    private final int                      MSG_ADD_FILE               = 1;

    /**
     * 上传文件
     */
    private static final int               MSG_UPLOAD_FILE            = 2;

    /**
     * 足迹超标提示
     */
    private static final int               MSG_OVERFLOW_PROMPT        = 3;

    private Unbinder                       mBind;

    /**
     * Created on the thread that builds the activity, with this activity as callback. Messages
     * sent from pool threads are therefore handled on the main thread.
     */
    private Handler                        mHandler                   = new Handler(this);

    private int                            mUserBeenId;                                       // 足迹id

    /**
     * Stays 0 when the stored user id cannot be parsed (see initData), and new items are then
     * tagged with user 0.
     */
    private int                            mUserId;

    /**
     * Bytes counted as finished. It grows only after a step is confirmed: the video size once the
     * video upload returns a path, and the image size once the server returns an id greater than
     * 0.
     */
    private long                           mProgressSize              = 0;                    // 当前已上传文件大小

    /**
     * Sum of the image sizes plus the video sizes for type 2, taken when the upload button is
     * tapped. Thumbnails created later during a video upload are added when they are written.
     */
    private long                           mTotalSize                 = 0;                    // 总大小

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    /**
     * The caller gets RESULT_OK after the upload loop ends or on an overflow code. The list
     * travels as a Serializable extra and is read back in initData.
     */
    public static void startForResult(Activity context, int userBeenId, ArrayList<CloudAlbumDB> cloudAlbumList, int requestCode) {
        Intent intent = new Intent(context, JourneyAlbumEditActivity.class);
        intent.putExtra(EXTRA_USER_BEEN_ID, userBeenId);
        intent.putExtra(EXTRA_CLOUD_ALBUM_LIST, cloudAlbumList);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_album_edit);
        mBind = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // initData must run before initViews and setAdapter, because both read mCloudAlbumList.
        // Views are bound first because updateCountUI, called from initViews, writes mTvCount.
        initData();
        initViews();
        setListeners();
        setAdapter();

    }

    private void initData() {
        // Defaults to 0 when the extra is absent; the id is copied into every new item and every
        // item from the camera.
        mUserBeenId = getIntent().getIntExtra(EXTRA_USER_BEEN_ID, 0);
        Serializable serializable = getIntent().getSerializableExtra(EXTRA_CLOUD_ALBUM_LIST);
        // A missing extra, or anything other than an ArrayList, yields an empty list, so later
        // code never sees null. The element type is not checked by the cast.
        if (serializable != null && serializable instanceof ArrayList) {
            mCloudAlbumList = (ArrayList<CloudAlbumDB>) serializable;
        } else {
            mCloudAlbumList = new ArrayList<>();
        }
        // A missing or non-numeric user id throws here; the exception is swallowed and mUserId
        // keeps its default of 0.
        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
        }
    }

    private void initViews() {
        setTitle(getString(R.string.journey_album_edit_title));
        // The title-bar button becomes the upload trigger; setListeners routes its clicks to
        // onClick.
        titleNext.setText("上传");
        titleNext.setVisibility(View.VISIBLE);
        updateCountUI();
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Adds exactly one item per row, so a tap on it arrives in onMenuItemClick with index
            // 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(JourneyAlbumEditActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFA, 0xFA, 0xFA)));
                // set item width
                deleteItem.setWidth(Utils.dip2px(JourneyAlbumEditActivity.this, 70));
                // set a icon
                deleteItem.setIcon(R.drawable.icon_shangchan_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mSwipeMenuListView.setMenuCreator(creator);
    }

    /**
     * Recomputes the counter from the list size: 3 items show the label with 3, and 0 items hide
     * it.
     */
    private void updateCountUI() {
        mFileCount = mCloudAlbumList.size();
        if (mFileCount > 0) {
            mTvCount.setVisibility(View.VISIBLE);
            mTvCount.setText("共" + mFileCount + "张图（视频）");
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        titleNext.setOnClickListener(this);

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the single delete item. Nothing is removed here; removal waits for
                // the dialog's first option.
                switch (index) {
                case 0:
                    // delete
                    showDeleteDialog(mCloudAlbumList.get(position));
                    break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
    }

    private void showDeleteDialog(final CloudAlbumDB cloudAlbumDB) {
        String message;
        // Type 2 marks a video everywhere in this class, and anything else is treated as an image;
        // the value only picks the prompt text here.
        if (cloudAlbumDB.getType() == 2) {
            message = "确定要删除这个视频吗？";
        } else {
            message = "确定要删除这张照片吗？";
        }
        CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this, message, getString(R.string.delete), getString(R.string.cancel));
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // Removes by object rather than position, so a list that changed since the swipe
                // still drops the right item. If the list becomes empty, the screen closes without
                // calling setResult, so the caller gets RESULT_CANCELED.
                mCloudAlbumList.remove(cloudAlbumDB);
                if (mCloudAlbumList.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    updateCountUI();
                } else {
                    finish();
                }
            }

            @Override
            public void onSecondOptionClick() {

            }
        });
        dialog.show();
    }

    private void setAdapter() {
        mAdapter = new JourneyAlbumEditAdapter(this, mCloudAlbumList);
        mAdapter.setListener(new JourneyAlbumEditAdapter.OnClickListener() {

            @Override
            public void onLockClick(int position, View view) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumList.get(position);
                // Toggles between 0 and 1, and any non-zero value becomes 0. The tapped button's
                // icon is updated directly, without notifying the adapter.
                if (cloudAlbumDB.getIsLock() == 0) {
                    cloudAlbumDB.setIsLock(1);
                } else {
                    cloudAlbumDB.setIsLock(0);
                }
                ((ImageButton) view).setImageResource(cloudAlbumDB.getIsLock() == 0 ?
                        R.drawable.icon_shangchuan_unlock : R.drawable.icon_shangchuan_lock);
            }

            @Override
            public void onImgClick(int position) {
            }
        });
        mSwipeMenuListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_next:
                // Example: a 200 KB image plus a 5 MB video item adds about 5.2 MB to mTotalSize.
                // Missing files add nothing.
                if (mCloudAlbumList.size() > 0) {
                    for (CloudAlbumDB cloudAlbumDB : mCloudAlbumList) {
                        File file = new File(cloudAlbumDB.getImagePath());
                        if (file.exists()) {
                            mTotalSize += file.length();
                        }
                        if (cloudAlbumDB.getType() == 2) {// 如果是视频就带上视频大小
                            File videoFile = new File(cloudAlbumDB.getVideoPath());
                            if (videoFile.exists()) {
                                mTotalSize += videoFile.length();
                            }
                        }
                    }
                    // Shows the HUD at 0% right away, before the first network callback arrives.
                    updateUpLoadProgress(0L);
                    uploadFile();
                } else {
                    // With nothing to upload, the screen closes without a result.
                    finish();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Each step's completion, whether success, failure or skip, ends by calling this again, so
     * items upload strictly one after another. When the list is empty it shows 100% and finishes
     * with RESULT_OK 100 ms later so the final percentage is visible. RESULT_OK is returned even
     * when some items were skipped.
     */
    private void uploadFile() {
        if (mCloudAlbumList.size() > 0) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumList.remove(0);
            if (cloudAlbumDB.getType() == 2) {
                uploadVideoFile(cloudAlbumDB);
            } else {
                uploadImageFile(cloudAlbumDB);
            }
        } else {
            SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "上传中(%d%%)", 100), false);
            // 延迟100毫秒
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleHUD.dismiss();
                    setResult(RESULT_OK);
                    finish();
                }
            }, 100);
        }
    }

    private void uploadImageFile(final CloudAlbumDB cloudAlbumDB) {
        final File imageFile = new File(cloudAlbumDB.getImagePath());
        if (imageFile.exists()) {
            // Progress events carry this file's bytes sent so far, and updateUpLoadProgress adds
            // them to mProgressSize. The 1024 argument is passed through as given.
            APIClient.upload("cloud", "jpg", imageFile, 1024, new RequestCallBackChild() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    if (total > 0 && current > 0) {
                        updateUpLoadProgress(current);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    // The file length is carried along so it can be added to mProgressSize only
                    // after server registration succeeds.
                    parseUploadImageResult(responseInfo, imageFile.length(), cloudAlbumDB);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    // 只要有失败的就进入下一步骤
                    uploadFile();
                }
            });
        } else {
            // A missing image file skips the item without counting its bytes.
            uploadFile();
        }
    }

    private void updateUpLoadProgress(long current) {
        // Example: done 1,000,000, current 500,000 and total 2,000,000 give (1,500,000 × 100) /
        // 2,000,000 = 75. The cap at 95 means 100 appears only when uploadFile finds the list
        // empty. With a total of 0, the float division yields NaN (cast to 0) or infinity (clamped
        // to 95).
        int progress = (int) ((float) (mProgressSize + current) * 100 / mTotalSize);
        if (progress > 95) {
            progress = 95;
        }
        SimpleHUD.showLoadingMessage(mContext, String.format(Locale.getDefault(), "上传中(%d%%)", progress), false);
    }

    /**
     * Closes the screen with RESULT_OK and leaves any remaining items unuploaded.
     */
    private void overflowPrompt() {
        Utils.getInstance().showTextToast(R.string.cloud_album_overflow_prompt);
        SimpleHUD.dismiss();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Success requires result code 10000 and a non-empty path. For a video item the url already
     * holds the video path, so the thumbnail path is appended after a comma ("video,thumbnail");
     * images simply take the path. Any other code, an empty path or a JSON error moves on to the
     * next item.
     */
    private void parseUploadImageResult(ResponseInfo<String> responseInfo, final long fileSize, final CloudAlbumDB cloudAlbumDB) {
        try {
            JSONObject jsonObjectRoot = new JSONObject(responseInfo.result);
            int resultCode = jsonObjectRoot.optInt("resultCode");
            if (resultCode == 10000) {
                JSONObject jsonObjectResult = jsonObjectRoot.getJSONObject("result");
                String path = jsonObjectResult.optString("path");
                if (!TextUtils.isEmpty(path)) {
                    if (cloudAlbumDB.getType() == 2) {// 多个url地址用逗号隔开
                        cloudAlbumDB.setUrl(cloudAlbumDB.getUrl() + "," + path);
                    } else {
                        cloudAlbumDB.setUrl(path);
                    }
                    updateUserPlaceAlbums(fileSize, cloudAlbumDB);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 只要有异常就进入下一步骤
        uploadFile();
    }

    private void updateUserPlaceAlbums(final long fileSize, final CloudAlbumDB cloudAlbumDB) {
        // Sends a UserBeenAlbumVO built from the item. Success is parsed in
        // parseUpdateUserPlaceAlbumsResult, and failure skips the item.
        APIClient.post("https://api.photoalbum.example/service/app/v2/userPlace/updateUserPlaceAlbums", new UserBeenAlbumVO(cloudAlbumDB), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                parseUpdateUserPlaceAlbumsResult(responseInfo, fileSize, cloudAlbumDB);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // 只要有失败的就进入下一步骤
                uploadFile();
            }
        });
    }

    /**
     * Runs on a pool thread because it writes to the database; it never calls uploadFile directly
     * but posts a message so the loop resumes on the main thread. With code 10000 and an id
     * greater than 0 it stores the url and cloud id, marks syncState 2, and counts the bytes. An
     * id of 0 or less moves on without counting, and code 60000 triggers the overflow prompt.
     */
    private void parseUpdateUserPlaceAlbumsResult(final ResponseInfo<String> resp, final long fileSize, final CloudAlbumDB cloudAlbumDB) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObjectRoot = new JSONObject(resp.result);
                    int resultCode = jsonObjectRoot.optInt("resultCode");
                    if (resultCode == 10000) {
                        JSONObject jsonObjectResult = jsonObjectRoot.getJSONObject("result");
                        int cloudId = jsonObjectResult.optInt("id");
                        if (cloudId > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("url", cloudAlbumDB.getUrl());
                            contentValues.put("cloudId", cloudId);
                            cloudAlbumDB.setSyncState(2);
                            cloudAlbumDB.setCloudId(cloudId);
                            // 如果是从数据库取得的云相册信息，就更新数据库记录，否则保存到数据库
                            if (cloudAlbumDB.getId() > 0) {
                                contentValues.put("syncState", 2);
                                cloudAlbumDB.setSyncState(2);
                                // Only url, cloudId and syncState are written, on the row matched
                                // by the local id.
                                DataSupport.updateAll(CloudAlbumDB.class, contentValues, "id = ?", String.valueOf(cloudAlbumDB.getId()));
                            } else {
                                // New items picked in this screen have no local id yet, so they
                                // are inserted as fresh rows.
                                cloudAlbumDB.save();
                            }
                            mProgressSize = mProgressSize + fileSize;
                        }
                        mHandler.obtainMessage(MSG_UPLOAD_FILE).sendToTarget();
                    } else if (resultCode == 60000) {
                        mHandler.obtainMessage(MSG_OVERFLOW_PROMPT).sendToTarget();
                    } else {
                        // 只要有异常就进入下一步骤
                        mHandler.obtainMessage(MSG_UPLOAD_FILE).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 只要有异常就进入下一步骤
                    mHandler.obtainMessage(MSG_UPLOAD_FILE).sendToTarget();
                }
            }
        });
    }

    /**
     * No progress callback is overridden here, so the percentage holds still while a video
     * uploads. A missing video file skips the whole item, thumbnail included.
     */
    private void uploadVideoFile(final CloudAlbumDB cloudAlbumDB) {
        final File videoFile = new File(cloudAlbumDB.getVideoPath());
        if (videoFile.exists()) {
            APIClient.uploadVideo("cloud", videoFile, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                    parseUploadVideoResult(responseInfo, videoFile.length(), cloudAlbumDB);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    super.onFailure(e, s);
                    // 只要有失败的就进入下一步骤
                    uploadFile();
                }
            });
        } else {
            uploadFile();
        }
    }

    /**
     * On success the video path becomes the url, and the item then goes through uploadImageFile.
     * It therefore counts as done only after both uploads and the registration succeed. Errors are
     * swallowed here and just move on.
     */
    private void parseUploadVideoResult(ResponseInfo<String> responseInfo, long fileSize, CloudAlbumDB cloudAlbumDB) {
        try {
            JSONObject jsonObjectRoot = new JSONObject(responseInfo.result);
            int resultCode = jsonObjectRoot.optInt("resultCode");
            if (resultCode == 10000) {
                JSONObject jsonObjectResult = jsonObjectRoot.getJSONObject("result");
                String path = jsonObjectResult.optString("path");
                if (!TextUtils.isEmpty(path)) {
                    cloudAlbumDB.setUrl(path);
                    //生成视频文件缩略图本地图片
                    File file = new File(cloudAlbumDB.getImagePath());
                    if (!file.exists()) {
                        // The thumbnail is written to the item's image path only when no file
                        // exists there. Its size is added to mTotalSize because it was not present
                        // when totals were taken.
                        ImageUtil.saveBitmapToFile(ThumbnailUtils.createVideoThumbnail(cloudAlbumDB.getVideoPath(), 2), file);
                        mTotalSize += file.length();
                    }
                    mProgressSize = mProgressSize + fileSize;
                    uploadImageFile(cloudAlbumDB);
                    return;
                }
            }
        } catch (Exception e) {
        }
        // 只要有异常就进入下一步骤
        uploadFile();
    }

    @OnClick(R.id.ib_activity_journey_album_edit_add)
    public void onViewClicked() {
        // Caps the list at 30 items. For example, 12 items already in the list let the gallery
        // pick at most 18 more. The camera intent carries this class's canonical name, which
        // onEventMainThread(ChatPreviewEvent) matches to accept the camera result.
        if (mCloudAlbumList.size() < 30) {
            new CyrivelMediaChooseActivity.Builder()
                    .from(this)                                  //启动的activity对象
                    .createOption()                              //创建一个空的选项对象
                    .buildCameraIntent(0, JourneyAlbumEditActivity.class.getCanonicalName())                  //初始化相机意图
                    .buildPhotoIntent(30 - mCloudAlbumList.size(), REQUEST_CODE_PHOTO_GALLERY)       //初始化相册意图
                    .setLimit(MediaChooseLimit.ALL)              //设置相机或者视频录制类型
                    .actionStart();
        } else {
            Utils.getInstance().showTextToast("最多同时上传30张照片");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_PHOTO_GALLERY:
            // The picker reports code 100 with a "paths" list on success; any other code is
            // ignored.
            if (data != null) {
                int code = data.getIntExtra("code", -1);
                switch (code) {
                case 100:
                    final ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if (paths != null && paths.size() > 0) {
                        // The HUD stays up until handleMessage receives MSG_ADD_FILE, which is
                        // sent whether or not any file was copied.
                        SimpleHUD.showLoadingMessage(this, true);
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                List<CloudAlbumDB> cloudAlbumDBList = new ArrayList<>();
                                for (String path : paths) {
                                    if (!TextUtils.isEmpty(path)) {
                                        File file = new File(path);
                                        if (file.exists()) {
                                            try {
                                                long currentMillis = System.currentTimeMillis();
                                                // 保存文件到本地，之后就直接从本地读取
                                                String imageName = "IMG_" + currentMillis + "_" + cloudAlbumDBList.size() + ".jpg";
                                                File imageFile = new File(FileAccessUtils.getAppTemp(), imageName);
                                                if (FileUtils.copyFileUsingFileChannels(file, imageFile, true)) {
                                                    CloudAlbumDB cloudAlbumDB = new CloudAlbumDB();
                                                    cloudAlbumDB.setUserId(mUserId);
                                                    cloudAlbumDB.setImageName(imageFile.getName());
                                                    cloudAlbumDB.setImagePath(imageFile.getAbsolutePath());
                                                    cloudAlbumDB.setType(1);// 图片
                                                    cloudAlbumDB.setSyncState(0);
                                                    cloudAlbumDB.setCreateTime(currentMillis);
                                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                                    // Reads only the width and height into options
                                                    // without loading the pixels.
                                                    options.inJustDecodeBounds = true;
                                                    BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                                                    CloudAlbumFileInfo fileInfo = new CloudAlbumFileInfo(options.outWidth, options.outHeight, imageFile.length(),
                                                            0L, currentMillis, "", "");
                                                    cloudAlbumDB.setFileInfo(JSON.toJSONString(fileInfo));
                                                    cloudAlbumDB.setIsLock(0);
                                                    cloudAlbumDB.setUserBeenId(mUserBeenId);
                                                    cloudAlbumDBList.add(cloudAlbumDB);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                                if (cloudAlbumDBList.size() > 0) {
                                    // An empty batch still sends MSG_ADD_FILE, without a list, so
                                    // the HUD is dismissed.
                                    mHandler.obtainMessage(MSG_ADD_FILE, cloudAlbumDBList).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(MSG_ADD_FILE).sendToTarget();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        case REQUEST_CODE_ALBUM_BROWSER:
            // Returning from the browser with an empty list closes the screen.
            if (mCloudAlbumList.size() < 1) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Subscribe
    public void onEventMainThread(ChatPreviewEvent msg) {
        if (TextUtils.equals(JourneyAlbumEditActivity.class.getCanonicalName(), msg.getFrom())) {
            CloudAlbumDB cloudAlbumDB = msg.getCloudAlbumDB();
            if (cloudAlbumDB != null) {
                List<CloudAlbumDB> cloudAlbumDBList = new ArrayList<>();
                cloudAlbumDB.setIsLock(0);
                cloudAlbumDB.setUserBeenId(mUserBeenId);
                cloudAlbumDBList.add(cloudAlbumDB);
                mHandler.obtainMessage(MSG_ADD_FILE, cloudAlbumDBList).sendToTarget();
            }
        }
    }

    @Subscribe
    public void onEventMainThread(JourneyAlbumBrowserEvent event) {
        if (event != null) {
            if (event.getPosition() < mCloudAlbumList.size()) {
                if (event.getType() == 0) {
                    mCloudAlbumList.remove(event.getPosition());
                    updateCountUI();
                } else {
                    mCloudAlbumList.get(event.getPosition()).setIsLock(event.getLock());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        EventBus.getDefault().unregister(this);
        // Drops pending messages and the delayed finishing runnable, so none reach a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_ADD_FILE:
            SimpleHUD.dismiss();
            if (msg.obj != null && msg.obj instanceof List) {
                mCloudAlbumList.addAll((List<CloudAlbumDB>) msg.obj);
                mAdapter.notifyDataSetChanged();
                updateCountUI();
            }
            break;
        case MSG_UPLOAD_FILE:
            uploadFile();
            break;
        case MSG_OVERFLOW_PROMPT:
            overflowPrompt();
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    protected int getStatusBarColor() {
        // Opaque white in ARGB.
        return 0xffffffff;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }
}
