/*
 * Runs the cloud album screen in two modes: browsing the user's album, or picking items and
 * returning them to the caller. Rows load from the local LitePal table in pages of 50, newest
 * first. When a local page comes back short, the server is asked for more rows; any new rows are
 * stored and the local load runs again. Worker threads post their results to the inherited
 * handler, so the shared list and the adapter change only inside handleMessage. In the default
 * browse mode, local broadcasts and static fields of the sync and download services drive the top
 * progress bars. The used-of-capacity counters are kept in SharedPreferences between visits.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.imageBrower.CloudAlbumSelectBrowserActivity;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.CloudAlbumAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumDeleteMsg;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.services.CloudAlbumDownloadFileService;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.dialog.CloudAlbumUploadPhotoPromptDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 云相册 ui
 */
public class CloudAlbumActivity extends CloudAlbumBaseActivity {

    /**
     * Intent keys. startForResult and actionStart write them and initData reads them back.
     * EXTRA_LIST and EXTRA_DESC are the result keys that setSelectResult fills for the caller.
     */
    public static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TYPE";
    public static final String EXTRA_SYNC_STATE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SYNC_STATE";
    public static final String EXTRA_DESC = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DESC";
    public static final String EXTRA_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST";
    public static final String EXTRA_IMAGE_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IMAGE_COUNT";
    public static final String EXTRA_VIDEO_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_VIDEO_COUNT";
    public static final String EXTRA_SELECT_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SELECT_TYPE";
    public static final String EXTRA_IS_ONLY_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IS_ONLY_TYPE";
    public static final String EXTRA_BOX_NAME = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_NAME";
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_FROM";
    public static final String EXTRA_IS_EDIT_DESC = "com.evbevio.cyrivel.EXTRA_IS_EDIT_DESC"; // 是否可以编辑描述
    public static final String EXTRA_IS_SINGLE_SELECTION = "com.evbevio.cyrivel.EXTRA_IS_SINGLE_SELECTION";  // 是否单选

    /**
     * Value of EXTRA_TYPE. TYPE_SELECT turns off long-click editing, the receiver, the capacity
     * view and the alarm and sync bars. It also makes taps select items instead of opening the
     * browser.
     */
    public static final int TYPE_SELECT = 0;  // 选择操作
    public static final int TYPE_BROWSE = 1;  // 浏览操作

    /**
     * Value of EXTRA_FROM. Only FROM_DEFAULT, together with browse mode, registers the broadcast
     * receiver and shows the alarm and sync bars. FROM_CLOUD_ALBUM_BOX swaps the bottom selector
     * bar for the top one. FROM_CAMERA skips the reset of paused sync states in loadLocalData.
     */
    public static final int FROM_DEFAULT = 0;  // 默认
    public static final int FROM_CAMERA = 1;  // 来自照相机
    public static final int FROM_CLOUD_ALBUM_BOX = 2;   // 云相册商家盒子，单独提出来

    /**
     * Passed to the adapter as its starting filter. The adapter may change it later, and
     * onActivityResult copies back whatever the preview screen returns.
     */
    public static final int SELECT_TYPE_NONE = 0; // 没有限制
    public static final int SELECT_TYPE_IMAGE = 1; // 照片
    public static final int SELECT_TYPE_VIDEO = 2; // 视频

    /**
     * Read from preferences with a default of 2000, then replaced by the server's "sum" value in
     * queryCloudAlbumCount.
     */
    private int mTotal; //  云相册总共容量
    /**
     * Used count. Every place that changes it clamps it into the range 0 to mTotal before it is
     * shown or stored under SP_KEY_CLOUD_ALBUM_COUNT.
     */
    private int mCount;
    private long mLastImageTime; // time of the last image copy, so copies in one millisecond get distinct names
    private int mFrom = FROM_DEFAULT;
    private String mBoxName;  // 云相册商家盒子名称
    private int mOperationType;
    private EmotionTextView mTopSelectBarETV;  // 顶部选择提示bar
    private TextView mSelectorPreviewTV;  // 底部选择预览
    private TextView mSelectorSureTV;  // 底部选择确定按钮
    private int mTextViewPadding; // textView 上下左右的padding距离
    /**
     * Keyed by item id. It is handed to the preview screen, replaced with the map that screen
     * returns, and sent back to the caller only when isEditDesc is set.
     */
    private Map<String, String> mDescMap; // 描述  ,key -> id
    private View mSelectorBarRL;  // 底部选择
    private View mAlarmBarView;  // 顶部告警bar
    private TextView mAlarmPromptTV;  //  顶部告警提示
    private View mSyncBarView;   // 顶部同步bar
    private TextView mSyncPromptTV;   // 顶部同步提示
    private View mDownloadBarView;   // 顶部下载bar
    private TextView mDownloadPromptTV;   // 顶部下载提示
    /**
     * Registered and unregistered under the same browse and FROM_DEFAULT condition, so the two
     * calls stay paired.
     */
    private BroadcastReceiver mReceiver = new CloudAlbumReceiver();
    private int mSelectType;  // 选择类型,0：默认,没有限制,1: 照片 ,2:视频
    private int mImgCount;
    private int mVideoCount;
    /**
     * Defaults to true when the intent does not carry the flag. The overloads without the flag
     * pass an explicit value anyway.
     */
    private boolean isOnlyType; // 是否只选择一种类型 ,true 只能选择一种类型，false 可以选择照片和视频
    private boolean isEditDesc; // 是否可以编辑描述
    private boolean isSingleSelection; // 是否单选
    /**
     * Set when a delete event removes rows and cleared in onStop. onRestart reloads only while it
     * is still set, which happens when the delete arrived after the screen was stopped.
     */
    private boolean isLoadLocalData; // 是否加载在本地数据

    /**
     * Opens the screen in browse mode with no result expected. Only the source value is passed
     * along.
     */
    public static void actionStart(Context context, int from) {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_BROWSE);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    // selectType ,0：默认,没有限制,1: 照片 ,2:视频
    public static void startForResult(Activity activity, boolean isOnlyType, int selectType, int
            imgCount, int videoCount, int requestCode) {
        // Shorthand for selection without description editing, with multi-select, FROM_DEFAULT and
        // no box name.
        startForResult(activity, isOnlyType, false, false, FROM_DEFAULT, selectType,  imgCount, videoCount, null, requestCode);
    }

    public static void startForResult(Activity activity, boolean isOnlyType, int from, int selectType, int
            imgCount, int videoCount, String boxName, int requestCode) {
        // Same as the short form, but keeps the caller's source and box name, which
        // FROM_CLOUD_ALBUM_BOX uses for its prompt text.
        startForResult(activity, isOnlyType, false, false, from, selectType,  imgCount, videoCount, boxName,  requestCode);
    }

    // selectType ,0：默认,没有限制,1: 照片 ,2:视频
    public static void startForResult(Activity activity, boolean isOnlyType, boolean isEditDesc,
                                      boolean isSingleSelection,int from, int selectType,  int imgCount, int
            videoCount, String boxName, int requestCode) {
        // Full form. It always sets TYPE_SELECT, so any screen started through startForResult is
        // in selection mode.
        Intent intent = new Intent(activity, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_IS_ONLY_TYPE, isOnlyType);
        intent.putExtra(EXTRA_IS_EDIT_DESC, isEditDesc);
        intent.putExtra(EXTRA_IS_SINGLE_SELECTION, isSingleSelection);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TYPE, TYPE_SELECT);
        intent.putExtra(EXTRA_SELECT_TYPE, selectType);
        intent.putExtra(EXTRA_IMAGE_COUNT, imgCount);
        intent.putExtra(EXTRA_VIDEO_COUNT, videoCount);
        intent.putExtra(EXTRA_BOX_NAME, boxName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData fills the mode flags that initViews and setAdapter read. The
        // adapter must exist before loadData, because the handler messages that loadData triggers
        // call mAdapter.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setAdapter();
        registerReceiver();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        isOnlyType = intent.getBooleanExtra(EXTRA_IS_ONLY_TYPE, true);
        isEditDesc = intent.getBooleanExtra(EXTRA_IS_EDIT_DESC, false);
        isSingleSelection = intent.getBooleanExtra(EXTRA_IS_SINGLE_SELECTION, false);
        mSelectType = intent.getIntExtra(EXTRA_SELECT_TYPE, SELECT_TYPE_NONE);
        mOperationType = intent.getIntExtra(EXTRA_TYPE, TYPE_BROWSE);
        mImgCount = intent.getIntExtra(EXTRA_IMAGE_COUNT, 0);
        mVideoCount = intent.getIntExtra(EXTRA_VIDEO_COUNT, 0);
        mFrom = intent.getIntExtra(EXTRA_FROM, FROM_DEFAULT);
        mBoxName = intent.getStringExtra(EXTRA_BOX_NAME);
        // Replaced with an empty string so the box prompts in updateTopSelectorBar never format a
        // null name.
        if (mBoxName == null) {
            mBoxName = "";
        }
        isShowHeaderView = false;  // 默认不显示上传图片的头部信息
        // First page. Paging itself goes by createTime cursors in loadLocalData, not by this
        // counter.
        mPage = 0;
        mTextViewPadding = Utils.getInstance().dp2px(10, this);
        // 加载云相册总数目
        mCount = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_COUNT", 0);
        mTotal = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_TOTAL", 2000);  // 默认为2000
        mDescMap = new HashMap<>();  // 缓存描述
        // Keeps a stale cached count from exceeding the capacity. For example, a stored 2100
        // against a total of 2000 is shown as 2000.
        if (mCount > mTotal) {
            mCount = mTotal;
        }
        Utils.syncCloudAlbum(this);
        // Needed for onEventMainThread to receive delete messages. onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    private void initViews() {

        // Selection mode hides the browse controls and turns the back text into a plain cancel.
        // Single selection shows no bar at all, because one tap returns the result right away.
        if (mOperationType == TYPE_SELECT) {
            mBarBtnGroupLL.setVisibility(View.INVISIBLE);
            mBackTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mBackTV.setText(R.string.cancel);
            mCapacityTV.setVisibility(View.GONE);
            if (!isSingleSelection) {
                if (mFrom == FROM_CLOUD_ALBUM_BOX) {
                    mBarCancelTV.setVisibility(View.VISIBLE);
                    // In box mode the cancel view is relabelled as the confirm action. onClick
                    // sends it to setSelectResult when the mode is TYPE_SELECT and the source is
                    // the box. It starts grey until something is selected.
                    mBarCancelTV.setText(R.string.sure);
                    mBarCancelTV.setTextColor(0xff999999);
                    showTopSelectorBar();
                } else {
                    showBottomSelectorBar();
                }
            }
        }
        // Runs in every mode, because it also writes the capacity text, even though the alarm bar
        // is only handled in browse mode.
        updateCloudCount();
    }

    /**
     * 显示底部选择图片
     */
    private void showBottomSelectorBar() {
        // A ViewStub can be inflated only once, so the inflated bar and its two text views are
        // kept and reused on later calls.
        if (mSelectorBarRL == null) {
            mSelectorBarVS.setLayoutResource(R.layout.item_cloud_album_bottom_selector_bar);
            mSelectorBarRL = mSelectorBarVS.inflate();
            mSelectorPreviewTV = (TextView) mSelectorBarRL.findViewById(R.id.tv_activity_cloud_album_selector_preview);
            mSelectorSureTV = (TextView) mSelectorBarRL.findViewById(R.id.tv_activity_cloud_album_selector_sure);
            mSelectorPreviewTV.setOnClickListener(this);
            mSelectorSureTV.setOnClickListener(this);
        }
        mSelectorBarRL.setVisibility(View.VISIBLE);
    }

    private void setAdapter() {
        // The adapter shares mSelectorList and mCloudAlbumDBList with this activity. Selections
        // made in the adapter are therefore visible here without copying.
        mAdapter = new CloudAlbumAdapter(this, isShowHeaderView, isEditDesc, isSingleSelection,
                mFrom  == FROM_CLOUD_ALBUM_BOX, mOperationType, mItemSize, mSelectorList, mCloudAlbumDBList);
        // The limits and type filter matter only while selecting. The adapter keeps its own copy
        // of the select type, which the bars read back through getSelectType.
        if (mOperationType == TYPE_SELECT) {
            CloudAlbumAdapter mCloudAlbumAdapter = ((CloudAlbumAdapter) mAdapter);
            mCloudAlbumAdapter.setSelectType(mSelectType);
            mCloudAlbumAdapter.setImgCount(mImgCount);
            mCloudAlbumAdapter.setVideoCount(mVideoCount);
            mCloudAlbumAdapter.setOnlyType(isOnlyType);
        }
        mAdapter.setListener(new CloudAlbumAdapter.OnAlbumListener() {
            @Override
            public void onSelectClick(int position) {
                // In single selection, a tap on the select marker adds the item's id and returns
                // at once. In multi-selection, only the bar text is refreshed, because the adapter
                // has already updated the shared list.
                if (mOperationType == TYPE_SELECT) {
                    if (isSingleSelection) {  // 单选
                        // The position is checked against the list size because the adapter's item
                        // count also includes the extra non-list row.
                        if (position < mCloudAlbumDBList.size()) {
                            CloudAlbumDB db = mCloudAlbumDBList.get(position);
                            mSelectorList.add(String.valueOf(db.getId()));
                            setSelectResult();
                        }
                    } else {  // 多选
                        if (mFrom == FROM_CLOUD_ALBUM_BOX) {
                            updateTopSelectorBar();
                        } else {
                            updateBottomSelectorBar();
                        }
                    }
                } else {        //云相册的点击事件
                    // In browse mode the select marker matters only while edit mode is on. Outside
                    // edit mode the tap is ignored.
                    if (mAdapter.isEdit()) {
                        updateEditBar();
                    }
                }
            }

            @Override
            public void onClick(int position) {
                // A tap on the item body. Single selection returns it at once. Box mode refreshes
                // the prompt. Ordinary multi-selection opens the preview at this item. Browse mode
                // either updates the edit bar or opens the full browser.
                if (mOperationType == TYPE_SELECT) {
                    if (isSingleSelection) {  // 单选
                        if (position < mCloudAlbumDBList.size()) {
                            CloudAlbumDB db = mCloudAlbumDBList.get(position);
                            mSelectorList.add(String.valueOf(db.getId()));
                            setSelectResult();
                        }
                    } else {  // 多选
                        if (mFrom == FROM_CLOUD_ALBUM_BOX) {
                            updateTopSelectorBar();
                        } else {
                            toSelectBrowser(position);
                        }
                    }
                } else {        //云相册的点击事件
                    if (mAdapter.isEdit()) {
                        updateEditBar();
                    } else {
                        browserFile(position);
                    }
                }
            }

            @Override
            public void onLongClick(int position, View view) {
                // Long-press editing exists only in browse mode.
                if (mOperationType != TYPE_SELECT) {
                    CloudAlbumActivity.this.onItemLongClick(position, view);
                }
            }

            @Override
            public void loadMore() {
                // Skipped while a load is running. Otherwise scrolling could start a second query
                // with the same cursor and insert the same rows twice.
                if (!isLoading) {
                    loadLocalData();
                }
            }

            @Override
            public void onItemChange(int position) {
                // The passed value is used as a key into mCloudAlbumDBMap. Adapter positions are
                // list indexes plus one throughout this file, so a row at index 4 is refreshed at
                // position 5. A row that is not found gives indexOf -1, then 0, which the range
                // check rejects.
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(position));
                if (cloudAlbumDB != null) {
                    int updatePosition = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
                    if (updatePosition > 0 && updatePosition < mAdapter.getItemCount()) {
                        mAdapter.notifyItemChanged(updatePosition);
                    }
                }
            }

            @Override
            public void uploadPhoto() {
                // Opens the media chooser limited to pictures. The chosen paths come back in
                // onActivityResult under REQUEST_CODE_PHOTO_GALLERY.
                new CyrivelMediaChooseActivity.Builder().from(CloudAlbumActivity.this).createOption()
                        .buildPhotoIntent(-1, REQUEST_CODE_PHOTO_GALLERY)
                        .setLimit(MediaChooseLimit.ONLY_PIC).actionStart();
            }
        });
        mAlbumRV.setAdapter(mAdapter);
    }

    /**
     * 跳转到预览页面
     */
    private void toSelectBrowser(int position) {
        // Builds the list the preview pages through, without title rows, and finds the tapped
        // item's index in it by id. Example: for [title, A, B, title, C], tapping C (index 4)
        // gives [A, B, C] with selectPosition 2.
        if (position < mCloudAlbumDBList.size()) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(position);
            if (!cloudAlbumDB.isTitle()) {
                List<CloudAlbumDB> browserList = new ArrayList<>();
                int selectPosition = 0;
                for (CloudAlbumDB db : mCloudAlbumDBList) {
                    if (!db.isTitle()) {
                        browserList.add(db);
                        if (db.getId() == cloudAlbumDB.getId()) {
                            selectPosition = browserList.size() - 1;
                        }
                    }
                }
                // The preview gets the shared selection and description map. It returns its edited
                // copies under REQUEST_CODE_SELECT_BROWSER.
                CloudAlbumSelectBrowserActivity.actionStartForResult(this, isOnlyType, isEditDesc,
                        mSelectType, ((CloudAlbumAdapter) mAdapter).getSelectType(), mImgCount, mVideoCount, selectPosition,
                        (ArrayList<CloudAlbumDB>) browserList,mSelectorList,mDescMap,REQUEST_CODE_SELECT_BROWSER);
            }
        }
    }

    /**
     * 浏览图片或视频
     */
    private void browserFile(int position) {
        // Same filtering and index mapping as toSelectBrowser, but opens the plain browser with no
        // selection state.
        if (position < mCloudAlbumDBList.size()) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(position);
            if (!cloudAlbumDB.isTitle()) {
                List<CloudAlbumDB> browserList = new ArrayList<>();
                int selectPosition = 0;
                for (CloudAlbumDB db : mCloudAlbumDBList) {
                    if (!db.isTitle()) {
                        browserList.add(db);
                        if (db.getId() == cloudAlbumDB.getId()) {
                            selectPosition = browserList.size() - 1;
                        }
                    }
                }
                CloudAlbumBrowserActivity.startForResult(this, false, 1,  selectPosition, (ArrayList<CloudAlbumDB>) browserList);
            }
        }
    }

    /**
     * 显示顶部选择的bar
     */
    private void showTopSelectorBar() {
        // Inflated and styled once. Later calls only refresh the text.
        if (mTopSelectBarETV == null) {
            mTopSelectBarVS.setLayoutResource(R.layout.item_text_view);
            mTopSelectBarETV = (EmotionTextView) mTopSelectBarVS.inflate();
            mTopSelectBarETV.setGravity(Gravity.CENTER_VERTICAL);
            mTopSelectBarETV.setTextColor(0xff9fa2a9);
            mTopSelectBarETV.setBackgroundColor(0xffefeff4);
            mTopSelectBarETV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTopSelectBarETV.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
        }
        updateTopSelectorBar();
    }

    /**
     * 更新商家盒子选择的文案
     */
    private void updateTopSelectorBar() {
        // With a selection, the confirm view turns blue and the prompt shows the count and box
        // name. Otherwise the view goes grey and the empty prompt shows only the box name.
        if (mTopSelectBarETV != null) {
            if (mSelectorList.size() > 0) {
                mBarCancelTV.setTextColor(0xff4d7bff);
                mTopSelectBarETV.setEmojText(getString(R.string.cloud_album_box_select_prompt, mSelectorList.size(), mBoxName), 18);
            } else {
                mBarCancelTV.setTextColor(0xff999999);
                mTopSelectBarETV.setEmojText(getString(R.string.cloud_album_box_select_empty_prompt, mBoxName), 18);
            }
        }
    }

    /**
     * 更新底部选择bar
     */
    private void updateBottomSelectorBar() {
        // The limit in the confirm label follows the adapter's current type: mImgCount while it
        // filters images, mVideoCount otherwise. Example: 3 picked with an image limit of 9 fills
        // the label with 3 and 9.
        if (mSelectorSureTV != null) {
            if (mSelectorList.size() > 0) {
                mSelectorPreviewTV.setTextColor(0xff4d7bff);
                mSelectorSureTV.setText(getString(R.string.photo_browser_select_sure_text
                        , mSelectorList.size(),  ((CloudAlbumAdapter) mAdapter).getSelectType() ==
                                SELECT_TYPE_IMAGE ? mImgCount : mVideoCount));
                mSelectorSureTV.setBackgroundResource(R.drawable.corner_button_4d7bff);
                mSelectorSureTV.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
                // Preview and confirm become clickable only while something is selected. The empty
                // state turns them back off, so setSelectResult is not reached through the bar
                // with nothing chosen.
                mSelectorSureTV.setClickable(true);
                mSelectorPreviewTV.setClickable(true);
            } else {
                mSelectorPreviewTV.setTextColor(0x99999999);
                mSelectorSureTV.setText(R.string.sure);
                mSelectorSureTV.setBackgroundResource(R.drawable.corner_button_dddddd);
                // The shorter plain "sure" label gets double padding, so the button keeps roughly
                // the same width.
                mSelectorSureTV.setPadding(mTextViewPadding * 2, 0, mTextViewPadding * 2, 0);
                mSelectorSureTV.setClickable(false);
                mSelectorPreviewTV.setClickable(false);
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading HUD is dismissed by MSG_NOTIFY_DATA_SET_CHANGED when rows arrive, or by
        // MSG_DATA_EMPTY when nothing more can be loaded.
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);  // 显示加载提示
        loadLocalData();
        // The count query runs alongside the page load and only updates the counters and the alarm
        // bar.
        queryCloudAlbumCount();
    }

    @Override
    protected void loadLocalData() {
        // Stays true through the whole local-then-server chain. Only a full page in handleMessage,
        // MSG_DATA_EMPTY or a network failure clears it.
        isLoading = true;
        long loadTime = System.currentTimeMillis();
        // Paging cursor. The first page uses the current time. Later pages start just below the
        // createTime of the last loaded row. If the last row is a title row, the cursor falls back
        // to the current time.
        if (mCloudAlbumDBList.size() > 0) {
            CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1);
            if (cloudAlbumDB != null && !cloudAlbumDB.isTitle()) {
                loadTime = cloudAlbumDB.getCreateTime();
            }
        }
        final long lastLoadTime = loadTime;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Rows in state -1 are set to 0 before querying, unless the screen was opened from
                // the camera.
                if (mFrom != FROM_CAMERA) {
                    // 更新全部状态为暂停上传 状态 变成 其他状态
                    ContentValues values = new ContentValues();
                    values.put("syncState", 0);
                    DataSupport.updateAll(CloudAlbumDB.class, values, "userid = ? and syncState = ?", String
                            .valueOf(mUserId), String.valueOf(-1));
                }

                // Fetches up to 50 of this user's rows older than the cursor, newest first,
                // skipping state 3. The limit of 50 matches the full-page test in handleMessage.
                List<CloudAlbumDB> list = DataSupport.where("userId = ? and syncState <> ? and createTime<?", String.valueOf
                        (mUserId), String.valueOf(3), String.valueOf(lastLoadTime)).order("createTime desc")
                        .limit(50).find(CloudAlbumDB.class);
                LinkedList<CloudAlbumDB> albumList = new LinkedList<CloudAlbumDB>();
                if (list.size() > 0) {
                    for (CloudAlbumDB db : list) {
                        // mCloudIdSet keeps a server-backed row from being added twice across
                        // pages. Only positive cloud ids are recorded, so rows with no cloud id
                        // are never filtered here.
                        if (!mCloudIdSet.contains(db.getCloudId())) {
                            // Rows in state 2 are listed even without a local file. Other rows
                            // need their local file. If it is missing, the row is deleted from the
                            // table; for a video, its image file is deleted as well.
                            if (db.getSyncState() == 2) {
                                addCloudAlbum(albumList, db);
                            } else {
                                if (db.getType() == 2) { // 视频
                                    File file = new File(db.getVideoPath());
                                    if (file.exists()) {
                                        addCloudAlbum(albumList, db);
                                    } else {
                                        FileUtils.deleteFile(db.getImagePath());
                                        //删除数据库
                                        DataSupport.deleteAll(CloudAlbumDB.class, "videoPath = ?", db
                                                .getVideoPath());
                                    }
                                } else {
                                    File file = new File(db.getImagePath());
                                    if (file.exists()) {
                                        addCloudAlbum(albumList, db);
                                    } else {
                                        //删除数据库
                                        DataSupport.deleteAll(CloudAlbumDB.class, "imagePath = ?",
                                                db.getImagePath());
                                    }
                                }

                            }
                            if (db.getCloudId() > 0) {
                                mCloudIdSet.add(db.getCloudId());
                            }
                        }
                    }
                }
                // The page goes to the main thread as a message, so mCloudAlbumDBList is never
                // changed from this pool thread.
                mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED, albumList).sendToTarget();
            }
        });
    }

    @Override
    protected void exitActivity() {
        finish();
    }

    private void queryCloudAlbum() {
        // After a delete-triggered reload, the server round trip is skipped and the end of the
        // list is reported directly.
        if (isReloadForDelete) {  // 删除后重新加载
            isReloadForDelete = false;
            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
        } else {
            Map<String, String> params = new HashMap<>();  // 请求参数
            params.put("userId", String.valueOf(mUserId));
            params.put("pageSize", "100");
            // Takes this user's oldest row in state 2 (ascending createTime, limit 1). Its time is
            // sent as photoTime only when positive.
            List<CloudAlbumDB> list = DataSupport.where("userId = ? and syncState = ?", String.valueOf
                    (mUserId), String.valueOf(2))
                    .order("createTime").limit(1).find(CloudAlbumDB.class);
            if (list != null && list.size() > 0) {
                CloudAlbumDB cloudAlbumDB = list.get(0);
                if (cloudAlbumDB.getCreateTime() > 0) {
                    params.put("photoTime", String.valueOf(cloudAlbumDB.getCreateTime()));  // 拍照时间, 如果为空则不传递
                }
            }
            APIClient.get("https://api.cloud-album.example/cyrivel/app/v2/cloudalbum/queryCloudAlbumByUserId", params, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String e) {
                    // The loading flag stays set here until message 6 clears it, so loadMore
                    // cannot start a second load while the reply is handled.
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Only a resultCode of 10000 reaches the parser. Any other code, and any
                        // parse exception, ends loading through MSG_DATA_EMPTY.
                        if (jsonObject.optInt("resultCode") == 10000) {
                            parseCloudAlbumData(jsonObject.optInt("expand"), jsonObject.optString("result"));
                        } else {
                            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                        }
                    } catch (Exception e1) {
                        LogUtil.i(TAG, e1.toString());
                        mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    // A failure clears the flag directly, in addition to the MSG_DATA_EMPTY
                    // handling, so loadMore can retry.
                    isLoading = false;
                    mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                }
            });
        }
    }

    /**
     * Runs off the main thread. Only cloud ids not already stored for this user are saved, as
     * state 2 rows. If at least one row is saved, MSG_LOAD_LOCAL_DATA reloads locally. That reload
     * can call the server again, and the cycle stops once a reply saves nothing.
     */
    private void parseCloudAlbumData(final int expand, final String json) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> list = JSON.parseArray(json, CloudAlbumDB.class);
                boolean isContinueDownload = true;
                if (list != null && list.size() > 0) {
                    for (CloudAlbumDB cloudAlbumDB : list) {
                        int count = DataSupport.where("userId = ? and cloudId = ?", String.valueOf
                                (mUserId), String.valueOf(cloudAlbumDB.getCloudId()))
                                .count(CloudAlbumDB.class);
                        // Example: a reply with three items, two already stored, saves one.
                        // isContinueDownload becomes false, so a local reload follows instead of
                        // the end-of-list message.
                        if (count == 0) {
                            cloudAlbumDB.setUserId(mUserId);
                            cloudAlbumDB.setSyncState(2);
                            if (cloudAlbumDB.save()) {
                                isContinueDownload = false;
                                LogUtil.i(TAG, "=======保存成功======" + cloudAlbumDB.toString());
                            } else {
                                LogUtil.i(TAG, "=======保存失败======" + cloudAlbumDB.toString());
                            }
                        }
                    }
                }
                mHandler.obtainMessage(isContinueDownload ? MSG_DATA_EMPTY : MSG_LOAD_LOCAL_DATA).sendToTarget();
            }
        });
    }

    private void queryCloudAlbumCount() {
        Map<String, String> params = new HashMap<>();  // 请求参数
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.cloud-album.example/cyrivel/app/v2/cloudalbum/queryCloudAlbumCountByUserId", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String e) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        // The server's count is lowered by local state 3 rows that have a cloud
                        // id, then clamped into 0 to total. Example: count 120, sum 2000, 5 such
                        // rows gives 115.
                        mCount = result.optInt("count");
                        mTotal = result.optInt("sum");

                        int unSuccess = DataSupport.where("userId = ? and syncState = ? and cloudId <> 0", String.valueOf
                                (mUserId), String.valueOf(3))
                                .count(CloudAlbumDB.class);

                        mCount = mCount - unSuccess;

                        if (mCount > mTotal) {
                            mCount = mTotal;
                        }
                        if (mCount < 0) {
                            mCount = 0;
                        }
                        // The screen updates first. The values are then cached so the next
                        // onCreate can show them before the network replies.
                        updateCloudCount();
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount); // 更新本地云相册数目
                        editor.putInt("SP_KEY_CLOUD_ALBUM_TOTAL", mTotal); // 云相册容量
                        editor.apply();  // 保存
                    }
                } catch (Exception e1) {
                    LogUtil.i(TAG, e1.toString());
                }
            }
        });
    }

    /**
     * When the server reports "1", the upload header is switched on, and the prompt dialog is
     * shown once; a preferences flag prevents showing it again. Any failure is only logged.
     */
    private void queryLocationButton() {
        Map<String, String> params = new HashMap<>();  // 请求参数
        params.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.cloud-album.example/cyrivel/app/v2/cloudalbum/queryLocationButton", params, new
                RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String e) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.optInt("resultCode") == 10000) {
                                JSONObject result = jsonObject.getJSONObject("result");
                                String isShow = result.optString("isShowButton");
                                if ("1".equals(isShow)) {  // 需要显示引导提示
                                    if (!mPreferences.getBoolean
                                            ("SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT", false)) {
                                        new CloudAlbumUploadPhotoPromptDialog(CloudAlbumActivity
                                                .this).show();  // 显示提示
                                        mPreferences.edit().putBoolean
                                                ("SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT", true)
                                                .apply();  // 已经显示过提示了
                                    }
                                    mAdapter.setShowHeader(true);
                                }
                            }
                        } catch (Exception e1) {
                            LogUtil.i(TAG, e1.toString());
                        }
                    }
                });
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Sync, download and classify broadcasts matter only on the default browse screen, the
        // same screen that shows the alarm and sync bars.
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_CLOUD_ALBUM_SYNC_BROADCAST");
            intentFilter.addAction("ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST");
            intentFilter.addAction("com.evbevio.cyrivel.ACTION_CLOUD_ALBUM_CLASSIFY_FINISH");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_activity_cloud_album_classify: {
                // 云相册分类, 跳转
                CloudAlbumClassifyActivity.actionStart(this, mCount, mTotal);
            }
            break;
            case R.id.tv_activity_cloud_album_back: {
                finish();
            }
            break;
            case R.id.tv_activity_cloud_album_cancel: {
                // In box selection this view carries the "sure" label, so it submits. In browse
                // mode it leaves edit mode.
                if (mOperationType == TYPE_SELECT && mFrom == FROM_CLOUD_ALBUM_BOX) {
                    setSelectResult();
                } else if (mAdapter.isEdit()) {
                    exitEditStatus();
                }
            }
            break;
            case R.id.tv_activity_cloud_album_selector_preview: {
                // Rebuilds the picked items from the id map in selection order and opens the
                // preview at the first one.
                if (mSelectorList.size() > 0) {
                    ArrayList<CloudAlbumDB> selectList = new ArrayList<>();
                    for (String id : mSelectorList) {
                        selectList.add(mCloudAlbumDBMap.get(id));
                    }
                    if (selectList.size() > 0) {
                        CloudAlbumSelectBrowserActivity.actionStartForResult(CloudAlbumActivity.this, isOnlyType, isEditDesc, mSelectType,
                                ((CloudAlbumAdapter) mAdapter).getSelectType(), mImgCount, mVideoCount, 0, selectList,mSelectorList,mDescMap,REQUEST_CODE_SELECT_BROWSER);
                    }
                }
            }
            break;
            case R.id.tv_activity_cloud_album_selector_sure: {
                // 发送结果
                setSelectResult();
            }
            break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Does nothing with an empty selection. Otherwise it looks up each id in the map, returns the
     * list under EXTRA_LIST (plus descriptions when editing is allowed), and closes the screen.
     */
    private void setSelectResult() {
        if (mSelectorList.size() > 0) {
            ArrayList<CloudAlbumDB> selectList = new ArrayList<>();
            for (String id : mSelectorList) {
                selectList.add(mCloudAlbumDBMap.get(id));
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LIST, selectList);
            if (isEditDesc) {
                intent.putExtra(EXTRA_DESC, (Serializable) mDescMap);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 更新云相册数目
     */
    private void updateCloudCount() {
        // The alarm bar appears once the used count is within 20 of capacity. With a total of
        // 2000: 1979 hides it, 1980 to 1999 show the near-full prompt, and 2000 shows the full
        // prompt.
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT) {
            if (mCount < mTotal - 20) {
                if (mAlarmBarView != null && mAlarmBarView.getVisibility() != View.GONE) {
                    mAlarmBarView.setVisibility(View.GONE);
                }
            } else {
                if (mAlarmBarView == null) {
                    mAlarmBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                    mAlarmBarView = mAlarmBarVS.inflate();
                    mAlarmPromptTV = (TextView) mAlarmBarView.findViewById(R.id
                            .tv_item_cloud_album_prompt);
                    mAlarmPromptTV.setBackgroundResource(R.color.color_ffedc8);
                    mAlarmPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                            .icon_cloud_album_alert, 0, 0, 0);
                }
                if (mCount < mTotal) {  // 只有是告警的临界点
                    mAlarmPromptTV.setText(R.string.cloud_album_alarm_prompt);
                } else {
                    mAlarmPromptTV.setText(R.string.cloud_album_overflow_prompt);
                }
            }
        }
        // Written on every call, including selection mode, where the capacity view is hidden.
        mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CLASSIFY:
                // A confirmed result from the classify screen leaves edit mode.
                if (resultCode == RESULT_OK) {   // 浏览页面修改之后
                    exitEditStatus();
                }
                break;
            case REQUEST_CODE_PHOTO_GALLERY:
                if (data == null) return;
                // Only code 100 with a non-empty path list starts an import. The paths are
                // processed one at a time on a pool thread behind the loading HUD.
                if (data.getIntExtra("code", -1) == 100) {
                    final ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    // 保存到本地相册
                    if (paths != null && paths.size() > 0) {
                        SimpleHUD.showLoadingMessage(this, true);
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                compressImageForGallery(paths);
                            }
                        });
                    }
                }
                break;
            case REQUEST_CODE_SELECT_BROWSER:
                    // The preview returns its type filter, the full replacement selection and the
                    // description map. Each is applied only when present, then the matching bar
                    // and the grid are refreshed.
                    if (resultCode == Activity.RESULT_OK && data != null) {  // 选择修改
                        ((CloudAlbumAdapter) mAdapter).updateSelectType(data.getIntExtra
                                (EXTRA_SELECT_TYPE, ((CloudAlbumAdapter) mAdapter).getSelectType()));
                        Serializable list = data.getSerializableExtra(
                                "com.evbevio.cyrivel.activity.imageBrower.EXTRA_SELECT_LIST");
                        if (list != null) {
                            mSelectorList.clear();
                            mSelectorList.addAll((Collection<String>) list);
                            if (mFrom == FROM_CLOUD_ALBUM_BOX) {
                                updateTopSelectorBar();
                            } else {
                                updateBottomSelectorBar();
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        Serializable descMap = data.getSerializableExtra("com.evbevio.cyrivel.EXTRA_DESC");
                        if (descMap != null) { // 更新描述信息缓存 ， 仅限于可编辑描述有数据缓存返回
                            mDescMap.clear();
                            mDescMap.putAll((Map<String, String>) descMap);
                        }
                    }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 递归压缩图片 ， 压缩到指定目录 （AppTemp）
     */
    private void compressImageForGallery(List<String> paths) {
        // Takes paths from the front of the list and handles one per step. Blank or missing paths
        // are skipped. Files over 1024 bytes go through compression, while smaller ones are copied
        // as they are. Each step ends by calling this method again, so an empty list sends
        // MSG_AFRESH_LOAD_LOCAL_DATA for the handler.
        if (paths.size() > 0) {
            String sourcePath = paths.remove(0);
            if (!TextUtils.isEmpty(sourcePath)) {
                File file = new File(sourcePath);
                if (file.exists()) {
                    if (file.length() > 1024) {
                        compressImageForGallery(file, paths);
                    } else {
                        addImageToAlbum(false, file, paths);
                    }
                } else {
                    compressImageForGallery(paths);
                }
            } else {
                compressImageForGallery(paths);
            }
        } else {
            mHandler.obtainMessage(MSG_AFRESH_LOAD_LOCAL_DATA).sendToTarget();
        }
    }

    /**
     * 保存图片，到云相册数据库
     */
    private void addImageToAlbum(boolean isDeleteSource, File sourceFile, List<String> paths) {
        try {
            // Gives each copy a distinct timestamp even within one millisecond. Example: two calls
            // at 5000 produce IMG_5000.jpg and IMG_5001.jpg, and the same value is used as the
            // row's createTime.
            long timestamp = Math.max(System.currentTimeMillis(), mLastImageTime + 1);
            mLastImageTime = timestamp;
            String imgName = "IMG_" + timestamp + ".jpg";
            File imgFile = new File(FileAccessUtils.getAppTemp(), imgName);
            // The imported file is copied into the app temp folder, and the row points at that
            // copy rather than the picked path.
            boolean bool = FileUtils.copyFileUsingFileChannels(sourceFile, imgFile, true);
            if (bool) {
                CloudAlbumDB db = new CloudAlbumDB();
                db.setUserId(mUserId);
                db.setImageName(imgFile.getName());
                db.setImagePath(imgFile.getAbsolutePath());
                db.setType(1);
                // New rows start in state 0, the value loadLocalData lists only while the file in
                // imagePath exists.
                db.setSyncState(0);
                db.setCreateTime(timestamp);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // A bounds-only decode reads the width and height without loading the pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opt);
                CloudAlbumFileInfo fileInfo = new CloudAlbumFileInfo(opt.outWidth, opt.outHeight,
                        imgFile.length(), 0L, timestamp, "", "");
                db.setFileInfo(JSON.toJSONString(fileInfo));
                if (!db.save()) {
                    LogUtil.i(TAG, "save image row failed: " + imgFile.getAbsolutePath());
                }
            } else {
                LogUtil.i(TAG, "copy image failed: " + sourceFile.getAbsolutePath());
            }
        } catch (Exception e) {
            LogUtil.i(TAG, e.toString());
        }
        // True only for files made by the compressor, so the user's picked original is never
        // deleted.
        if (isDeleteSource) {
            sourceFile.delete();
        }
        // The chain continues whether the copy or save worked, so one bad file does not stop the
        // rest.
        compressImageForGallery(paths);
    }

    // 压缩保存图片
    private void compressImageForGallery(File file, final List<String> listPath) {
        // Compression finishes through a callback. On success the compressed file is imported and
        // then deleted. On error the file is skipped and the next path is taken.
        LubanUtils.getInstance().compressWithRxSingle(file.getAbsolutePath(), 4, 1024)
                .setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
                    @Override
                    public void onCompressSuccess(File f) {
                        addImageToAlbum(true, f, listPath);
                    }

                    @Override
                    public void onCompressError(Throwable e) {
                        compressImageForGallery(listPath);
                    }

                    @Override
                    public void onCompressSuccessList(List<File> files) {
                    }
                });
    }

    /**
     * 接收外部删除事件的Id映射
     */
    @Subscribe
    public void onEventMainThread(CloudAlbumDeleteMsg cloudAlbumDeleteMsg) {
        deleteCloudAlbumForResult(cloudAlbumDeleteMsg.getList());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isLoadLocalData = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A reload is needed only when deletes arrived after onStop. The isLoading guard prevents
        // starting a second local query.
        if (isLoadLocalData) {  // 重新加载数据
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (!isLoading) {
                loadLocalData();
            }
        }
    }

    /**
     * 根据返回的Id列表进行删除
     */
    private void deleteCloudAlbumForResult(List<String> cloudAlbumDeleteList) {
        // Removes each id from the map and the list. A title row's id is used as the count of
        // items under it. It is lowered by one per delete, and the title row is removed when it
        // reaches zero. Example: a title with id 2 goes to 1 after one delete and disappears after
        // the next.
        if (cloudAlbumDeleteList != null && cloudAlbumDeleteList.size() > 0) {
            isLoadLocalData = true;
            int count = 0;
            for (String id : cloudAlbumDeleteList) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.remove(id);
                if (cloudAlbumDB != null) {
                    CloudAlbumDB titleCloudAlbumDB = mTitleMap.get(cloudAlbumDB.getTitle());
                    if (titleCloudAlbumDB != null) {
                        int temp = titleCloudAlbumDB.getId();
                        temp -= 1;
                        if (temp == 0) {
                            mCloudAlbumDBList.remove(titleCloudAlbumDB);
                            mTitleMap.remove(cloudAlbumDB.getTitle());
                        } else {
                            titleCloudAlbumDB.setId(temp);
                        }
                    }
                    // Only rows with a cloud id are taken off the used count. Rows without one are
                    // removed from the sync service's id sets, so the progress total shrinks with
                    // them.
                    if (cloudAlbumDB.getCloudId() > 0) {
                        count++;
                    }
                    if (CloudAlbumSyncService.mSyncedAlbumIdSet != null && CloudAlbumSyncService
                            .mTotalSyncAlbumIdSet != null && cloudAlbumDB.getCloudId() < 1 && CloudAlbumSyncService
                            .mTotalSyncAlbumIdSet.size() > 0) {
                        CloudAlbumSyncService.mSyncedAlbumIdSet.remove(cloudAlbumDB.getId());
                        CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(cloudAlbumDB.getId());
                    }
                    mCloudAlbumDBList.remove(cloudAlbumDB);
                }
            }
            updateSynchronizing();
            updateForDelete(count);
        }
    }

    /**
     * 更新删除后的仅限删除后的数据更新，可来自内部和外部数据
     */
    @Override
    protected void updateForDelete(int count) {
        // Lowered by the number of deleted server-backed rows, floored at zero, then cached and
        // shown.
        mCount -= count;
        if (mCount < 1) {
            mCount = 0;
        }
        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount) // 更新本地云相册数目
                .apply();
        updateCloudCount();
        updateSynchronizing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the condition under which registerReceiver registered the receiver.
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NOTIFY_DATA_SET_CHANGED: {
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudAlbumDB> list = (List<CloudAlbumDB>) msg.obj;
                    if (list.size() > 0) {
                        if (mCloudAlbumDBList.size() > 0) {
                            // The start position is read before addAll and shifted by one for the
                            // extra row at position 0. Example: appending 30 rows to 50 notifies
                            // 30 insertions starting at 51.
                            int position = mCloudAlbumDBList.size() + 1;
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyItemRangeInserted(position, list.size());
                        } else {
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        updateSynchronizing();
                        SimpleHUD.dismiss();    // 取消提示加载
                        // A page shorter than 50 means the local rows are used up, so the server
                        // is asked next and isLoading stays set. A full page ends this round and
                        // frees loadMore.
                        if (list.size() < 50) {
                            queryCloudAlbum();
                        } else {
                            isLoading = false;
                            isReloadForDelete = false;  // 重置
                        }
                    } else {
                        // No new local rows, or no list at all, also falls through to the server
                        // query.
                        queryCloudAlbum();
                    }
                } else {
                    queryCloudAlbum();
                }
            }
            break;
            case MSG_UPDATE_COUNT:
                updateCloudCount();
                break;
            case MSG_LOAD_LOCAL_DATA: {
                loadLocalData();
            }
            break;
            case MSG_DATA_EMPTY:  // 没有更多可加载的数据，来自网络
                // The end of every load chain. It clears the loading flag, refreshes the footer
                // and shows the empty view when nothing was loaded.
                isLoading = false;
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();    // 取消提示加载
                if (mCloudAlbumDBList.size() < 1) {
                    mEmptyPromptTV.setVisibility(View.VISIBLE);   // 显示空视图
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        // Returning false leaves the message unconsumed for the Handler.Callback contract.
        return false;
    }

    /**
     * 更新同步状态
     */
    private void updateSynchronizing() {
        // Reads the sync service's static id sets and skips the update until both exist. The item
        // being synced is marked state 1 and redrawn.
        if (CloudAlbumSyncService.mTotalSyncAlbumIdSet != null && CloudAlbumSyncService
                .mSyncedAlbumIdSet != null && mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT) {
            if (CloudAlbumSyncService.mSynchronizingId > 0) {
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(CloudAlbumSyncService
                        .mSynchronizingId));
                if (cloudAlbumDB != null) {
                    cloudAlbumDB.setSyncState(1);
                }
                int position = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
                if (position > -1 && position < mAdapter.getItemCount()) {
                    mAdapter.notifyItemChanged(position);
                }
            }
            // The bar shows synced against total while work remains. Example: 3 of 5 ids synced
            // shows 3 and 5. When the two sizes match, the bar hides.
            if (CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > CloudAlbumSyncService
                    .mSyncedAlbumIdSet.size()) {  // 更新同步状态
                if (mSyncBarView == null) {
                    mSyncBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                    mSyncBarView = mSyncBarVS.inflate();
                    mSyncPromptTV = (TextView) mSyncBarView.findViewById(R.id
                            .tv_item_cloud_album_prompt);
                    mSyncPromptTV.setBackgroundResource(R.color.color_efeff4);
                    mSyncPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                            .icon_cloud_album_uploading, 0, 0, 0);
                } else if (mSyncBarView.getVisibility() == View.GONE) {
                    mSyncBarView.setVisibility(View.VISIBLE);
                }
                mSyncPromptTV.setText(getString(R.string.cloud_album_upping_prompt,
                        CloudAlbumSyncService.mSyncedAlbumIdSet.size(),
                        CloudAlbumSyncService.mTotalSyncAlbumIdSet.size()));
            } else {
                if (mSyncBarView != null) {
                    mSyncBarView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新下载提示信息
     */
    private void updateDownloadPrompt() {
        // Progress is finished against total. Example: mDownloadSum 10 with 4 still listed shows 6
        // and 10. The cancel button is wired up once, when the bar is first inflated.
        if (CloudAlbumDownloadFileService.mDownloadListSize > 0) {
            if (mDownloadBarView == null) {
                mDownloadBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                mDownloadBarView = mDownloadBarVS.inflate();
                mDownloadPromptTV = (TextView) mDownloadBarView.findViewById(R.id
                        .tv_item_cloud_album_prompt);
                ImageButton cancelIB = (ImageButton) mDownloadBarView.findViewById(R.id
                        .ib_item_cloud_album_cancel);
                cancelIB.setVisibility(View.VISIBLE);
                cancelIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDownloadDialog();
                    }
                });
                mDownloadPromptTV.setBackgroundResource(R.color.color_efeff4);
                mDownloadPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .icon_cloud_album_downloading, 0, 0, 0);
            } else if (mDownloadBarView.getVisibility() == View.GONE) {
                mDownloadBarView.setVisibility(View.VISIBLE);
            }
            mDownloadPromptTV.setText(getString(R.string.cloud_album_downloading_prompt,
                    CloudAlbumDownloadFileService.mDownloadSum - CloudAlbumDownloadFileService
                            .mDownloadListSize, CloudAlbumDownloadFileService.mDownloadSum));
        } else {
            if (mDownloadBarView != null) {
                mDownloadBarView.setVisibility(View.GONE);
            }
        }
    }

    private void showCancelDownloadDialog() {
        final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setTitle(getString(R.string.trip_detail_delete_tip_title));
        customBuilder.setMessage("确定要取消下载吗？");
        customBuilder.setNegativeButton(getString(R.string.all_cancel), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        customBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only sets the service's static flag and hides the bar here. Stopping
                // the downloads is left to the download service.
                CloudAlbumDownloadFileService.isCancelDownload = true;
                if (mDownloadBarView != null) {
                    mDownloadBarView.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        customBuilder.create().show();
    }

    private class CloudAlbumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
            switch (intent.getAction()) {
                case "com.evbevio.cyrivel.ACTION_CLOUD_ALBUM_CLASSIFY_FINISH":
                    // The box ids come as a HashSet extra and go to updateOfficeBoxData; any other
                    // type is ignored.
                    Serializable updateBoxIdSetSerializable = intent.getSerializableExtra(
                            "com.evbevio.cyrivel.EXTRA_UPDATE_BOX_ID");
                    if (updateBoxIdSetSerializable != null && updateBoxIdSetSerializable instanceof HashSet) {
                        updateOfficeBoxData((HashSet<Integer>) updateBoxIdSetSerializable);
                    }
                    break;
                case "ACTION_CLOUD_ALBUM_SYNC_BROADCAST":
                    receiveForSync(intent);
                    break;
                case "ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST":
                    receiveForDownload(intent);
                    break;
            }
        }

        private void receiveForSync(Intent intent) {
            Serializable serializable = intent.getSerializableExtra("com.evbevio.cyrivel.services.EXTRA_SYNCHRONIZED");
            int position = -1;
            if (serializable != null && serializable instanceof CloudAlbumDB) {
                CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) serializable;
                // The broadcast row is matched to the on-screen copy by id. Its url, cloud id and
                // state are copied in, with negative states stored as 0.
                CloudAlbumDB localCloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(cloudAlbumDB.getId()));
                position = mCloudAlbumDBList.indexOf(localCloudAlbumDB) + 1;
                if (localCloudAlbumDB != null) {
                    localCloudAlbumDB.setUrl(cloudAlbumDB.getUrl());
                    localCloudAlbumDB.setCloudId(cloudAlbumDB.getCloudId());
                    localCloudAlbumDB.setSyncState(cloudAlbumDB.getSyncState() > 0 ? cloudAlbumDB
                            .getSyncState() : 0);
                    // A row reaching state 2 raises the used count by one, capped at capacity and
                    // cached, so the screen follows uploads without asking the server again.
                    if (cloudAlbumDB.getSyncState() == 2) {
                        mCount++;
                        if (mCount > mTotal) {
                            mCount = mTotal;
                        }
                        updateCloudCount();
                        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount) // 更新本地云相册数目
                                .apply();
                    }
                }
            }
            updateSynchronizing();
            if (position > -1 && position < mAdapter.getItemCount()) {
                mAdapter.notifyItemChanged(position);
            }
        }

        private void receiveForDownload(Intent intent) {
            // The position starts at 0, and only positive positions are redrawn. A row that is not
            // on screen therefore only updates the download bar.
            int position = 0;
            Serializable serializable = intent.getSerializableExtra("com.evbevio.cyrivel.services.EXTRA_DOWNLOADED");
            if (serializable != null && serializable instanceof CloudAlbumDB) {
                CloudAlbumDB cloudAlbumDB = (CloudAlbumDB) serializable;
                CloudAlbumDB localCloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(cloudAlbumDB
                        .getId()));
                position = mCloudAlbumDBList.indexOf(localCloudAlbumDB) + 1;
            }
            updateDownloadPrompt();
            if (position > 0 && position < mAdapter.getItemCount()) {
                mAdapter.notifyItemChanged(position);
            }
        }
    }
}
