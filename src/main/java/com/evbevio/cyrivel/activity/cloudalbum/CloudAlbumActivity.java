/*
 * Shows the signed-in user's cloud album as a paged grid and, when started for a result, lets the
 * user pick items from it. Rows live in a local LitePal table. loadLocalData reads them 50 at a
 * time on a background pool and posts each page to handleMessage. When a page comes back short,
 * queryCloudAlbum fetches server rows, stores the new ones and starts another local read. The
 * counters mCount and mTotal come from preferences, the count endpoint, sync broadcasts and
 * deletions, and they drive the capacity text and alarm bar; upload and download progress come
 * from the two services' static fields and local broadcasts, and deletions made in other screens
 * arrive over EventBus.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.HelpNewUserManager;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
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
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Runs in one of two modes fixed at creation: TYPE_BROWSE shows the album with edit, sync and
 * download bars, and TYPE_SELECT returns the chosen rows in EXTRA_LIST through setResult.
 */
public class CloudAlbumActivity extends CloudAlbumBaseActivity{

    /**
     * Intent keys; EXTRA_LIST is the result key whose value is an ArrayList of the selected
     * CloudAlbumDB rows, built in setSelectResult.
     */
    public static final String EXTRA_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST";
    public static final String EXTRA_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TYPE";
    public static final String EXTRA_IS_ONLY_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IS_ONLY_TYPE";
    public static final String EXTRA_SELECT_TYPE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SELECT_TYPE";
    public static final String EXTRA_IMAGE_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_IMAGE_COUNT";
    public static final String EXTRA_VIDEO_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_VIDEO_COUNT";
    public static final String EXTRA_FROM = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_FROM";
    public static final String EXTRA_SYNC_STATE = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_SYNC_STATE";
    public static final String EXTRA_BOX_NAME = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_NAME";
    /**
     * Values for mFrom. Only FROM_DEFAULT in browse mode registers the receiver, shows the sync
     * and alarm bars and queries the location button; FROM_CLOUD_ALBUM_BOX in select mode uses the
     * top bar instead of the bottom one; FROM_CAMERA skips resetting rows left in syncState -1.
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_CAMERA = 1;
    public static final int FROM_CLOUD_ALBUM_BOX = 2;
    /**
     * Values for mOperationType, read from EXTRA_TYPE; a missing extra means TYPE_BROWSE.
     */
    public static final int TYPE_SELECT = 0;
    public static final int TYPE_BROWSE = 1;
    /**
     * Values for mSelectType. The bottom bar shows mImgCount as its limit when the adapter's type
     * is SELECT_TYPE_IMAGE and mVideoCount otherwise.
     */
    public static final int SELECT_TYPE_NONE = 0;
    public static final int SELECT_TYPE_IMAGE = 1;
    public static final int SELECT_TYPE_VIDEO = 2;

    /**
     * Created with the activity but registered only in default browse mode; onDestroy must test
     * the same condition, because unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver mReceiver = new CloudAlbumReceiver();

    /**
     * Holds the result of the new-user guide call in onCreate; while it is true, the upload prompt
     * dialog is put off until onResume.
     */
    private boolean isSkipHelpNew;
    /**
     * Set when queryLocationButton wanted the dialog while the guide was showing; onResume reads
     * it.
     */
    private boolean isShowCloudAlbumUploadPhotoPromptDialog;
    /**
     * Defaults to true when the extra is absent and is handed to the adapter unchanged.
     */
    private boolean isOnlyType;

    private TextView mSyncPromptTV;
    private TextView mAlarmPromptTV;
    private TextView mDownloadPromptTV;
    private TextView mSelectorPreviewTV;
    private TextView mSelectorSureTV;

    private View mSyncBarView;
    private View mAlarmBarView;
    private View mDownloadBarView;
    private View mSelectorBarRL;

    /**
     * 10dp converted to pixels in initData, used as horizontal padding for the selector bars.
     */
    private int mTextViewPadding;
    // 当前云盘保存的下载记录数
    private int mCount;
    private long mLastImageTime; // time of the last image copy, so copies in one millisecond get distinct names
    // 总云盘
    private int mTotal;
    /**
     * Select-mode settings copied from the intent into the adapter by setAdapter.
     */
    private int mSelectType;
    private int mOperationType;
    private int mImgCount;
    private int mVideoCount;

    /**
     * 跳转来源
     */
    private int mFrom;
    private String mBoxName;
    /**
     * Set when deletions arrive through deleteCloudAlbumForResult and cleared in onStop. Deletions
     * from a screen opened on top arrive after this activity has stopped, so onRestart sees true
     * and reloads.
     */
    private boolean isLoadLocalData;

    /**
     * Inflated on demand by showTopSelectorBar; null until then, so updateTopSelectorBar must not
     * run first.
     */
    private EmotionTextView mTopSelectBarETV;

    /**
     * Opens browse mode with no result.
     */
    public static void actionStart(Context context, int from)
    {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_BROWSE);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    /**
     * Uses FROM_DEFAULT and a null box name, which initData turns into an empty string.
     */
    public static void startForResult(Activity activity, boolean isOnlyType, int selectType, int imgCount, int videoCount, int requestCode)
    {
        startForResult(activity, isOnlyType, FROM_DEFAULT, selectType, imgCount, videoCount, null, requestCode);
    }

    /**
     * Opens select mode; the chosen rows come back to onActivityResult under EXTRA_LIST with
     * RESULT_OK.
     */
    public static void startForResult(Activity activity, boolean isOnlyType, int from, int selectType, int imgCount, int videoCount, String boxName, int requestCode)
    {
        Intent intent = new Intent(activity, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_IS_ONLY_TYPE, isOnlyType);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TYPE, TYPE_SELECT);
        intent.putExtra(EXTRA_SELECT_TYPE, selectType);
        intent.putExtra(EXTRA_IMAGE_COUNT, imgCount);
        intent.putExtra(EXTRA_VIDEO_COUNT, videoCount);
        intent.putExtra(EXTRA_BOX_NAME, boxName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Order matters: initData fills the mode fields that initViews, setAdapter and
        // registerReceiver read, and setAdapter must create mAdapter before loadData posts pages
        // to it.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setAdapter();
        loadData();
        registerReceiver();
        // The guide is only offered in browse mode; its return value defers the upload prompt
        // dialog.
        if (mOperationType != TYPE_SELECT){isSkipHelpNew = HelpNewUserManager.startDragCloudPhoto(((Activity) mContext));}
        Utils.syncCloudAlbum(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the launch extras and the cached counters; the counters are shown before the count
     * request returns.
     */
    private void initData()
    {
        Intent intent = getIntent();
        isOnlyType = intent.getBooleanExtra(EXTRA_IS_ONLY_TYPE, true);
        mSelectType = intent.getIntExtra(EXTRA_SELECT_TYPE, SELECT_TYPE_NONE);
        mOperationType = intent.getIntExtra(EXTRA_TYPE, TYPE_BROWSE);
        mImgCount = intent.getIntExtra(EXTRA_IMAGE_COUNT, 0);
        mVideoCount = intent.getIntExtra(EXTRA_VIDEO_COUNT, 0);
        mFrom = intent.getIntExtra(EXTRA_FROM, FROM_DEFAULT);
        mBoxName = intent.getStringExtra(EXTRA_BOX_NAME);
        // Normalised so the box name can be formatted into prompt strings without showing null.
        if (mBoxName == null) {mBoxName = "";}
        isShowHeaderView = false;
        mPage = 0;
        mTextViewPadding = Utils.getInstance().dp2px(10, this);
        mCount = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_COUNT", 0);
        // Without a cached total, 2000 is used; the count is clamped to it, so 2100 cached becomes
        // 2000.
        mTotal = mPreferences.getInt("SP_KEY_CLOUD_ALBUM_TOTAL", 2000);
        if (mCount > mTotal) {mCount = mTotal;}
    }

    /**
     * In select mode hides the browse buttons and turns the back text into cancel; the box flow
     * reuses the cancel view as a confirm button that starts grey until something is picked.
     */
    private void initViews()
    {
        if (mOperationType == TYPE_SELECT)
        {
            mBarBtnGroupLL.setVisibility(View.INVISIBLE);
            mBackTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mBackTV.setText(R.string.cancel);
            mCapacityTV.setVisibility(View.GONE);
            if (mFrom == FROM_CLOUD_ALBUM_BOX)
            {
                mBarCancelTV.setVisibility(View.VISIBLE);
                mBarCancelTV.setText(R.string.sure);
                mBarCancelTV.setTextColor(0xff999999);
                showTopSelectorBar();
            }else {showBottomSelectorBar();}
        }
        // Runs in both modes, because the capacity text is set even when the alarm bar is skipped.
        updateCloudCount();
    }

    /**
     * Inflates the stub once and then only toggles visibility, so repeated calls do not inflate
     * again.
     */
    private void showBottomSelectorBar()
    {
        if (mSelectorBarRL == null)
        {
            mSelectorBarVS.setLayoutResource(R.layout.item_cloud_album_bottom_selector_bar);
            mSelectorBarRL = mSelectorBarVS.inflate();
            mSelectorPreviewTV = (TextView) mSelectorBarRL.findViewById(R.id.tv_activity_cloud_album_selector_preview);
            mSelectorSureTV = (TextView) mSelectorBarRL.findViewById(R.id.tv_activity_cloud_album_selector_sure);
            mSelectorPreviewTV.setOnClickListener(this);
            mSelectorSureTV.setOnClickListener(this);
        }
        mSelectorBarRL.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the adapter over the shared mSelectorList and mCloudAlbumDBList; the listener sends
     * clicks by mode: select mode refreshes the selector bar, edit mode refreshes the edit bar,
     * otherwise the file is opened.
     */
    private void setAdapter()
    {
        mAdapter = new CloudAlbumAdapter(this, isShowHeaderView, mOperationType, mItemSize, mSelectorList, mCloudAlbumDBList);
        if (mOperationType == TYPE_SELECT)
        {
            final CloudAlbumAdapter adapter = ((CloudAlbumAdapter) mAdapter);
            adapter.setSelectType(mSelectType);
            adapter.setImgCount(mImgCount);
            adapter.setVideoCount(mVideoCount);
            adapter.setOnlyType(isOnlyType);
        }
        mAdapter.setListener(new CloudAlbumAdapter.OnAlbumListener() {
            @Override
            public void onClick(int position)
            {
                if (mOperationType == TYPE_SELECT)
                {
                    // Selection state is kept in mSelectorList; the bar only re-reads its size.
                    if (mFrom == FROM_CLOUD_ALBUM_BOX) {updateTopSelectorBar();}
                    else {updateBottomSelectorBar();}
                    return;
                }else if (mAdapter.isEdit())
                {
                    updateEditBar();
                    return;
                }
                browserFile(position);
            }

            @Override
            public void onLongClick(int position, View view)
            {
                if (mOperationType != TYPE_SELECT) {
                    onItemLongClick(position, view);
                }
            }

            @Override
            public void loadMore()
            {
                // Skipped while a page is loading, so a second scroll cannot start a parallel
                // query with the same createTime cursor.
                if (!isLoading){loadLocalData();}
            }

            @Override
            public void onItemChange(int id)
            {
                // mCloudAlbumDBMap is keyed by the row id as a string.
                CloudAlbumDB db = mCloudAlbumDBMap.get(String.valueOf(id));
                if (db != null)
                {
                    // Adapter positions are list index plus one, so a missing row gives 0 and
                    // fails the position check.
                    int position = mCloudAlbumDBList.indexOf(db) + 1;
                    if (position > 0 && position < mAdapter.getItemCount())
                    {
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void uploadPhoto()
            {
                // A maxcount of -1 is passed to the picker; the chosen paths come back to
                // onActivityResult under request code 3.
                Intent intent = new Intent(CloudAlbumActivity.this, ChoosePhotoActivity.class);
                intent.putExtra("maxcount", -1);
                startActivityForResult(intent, 3);
            }
        });
        mAlbumRV.setAdapter(mAdapter);
    }

    /**
     * 浏览文件
     * @param position  点击条目所在Adapter中的位置
     */
    private void browserFile(int position)
    {
        if (position < mCloudAlbumDBList.size())
        {
            // The position is used directly as a list index; title rows cannot be opened.
            final CloudAlbumDB cloudAlbumDB = mCloudAlbumDBList.get(position);
            if (cloudAlbumDB.isTitle()) {return;}
            // Builds a list without title rows and finds the clicked row's place in it by id.
            // Example: [title, A, B, title, C] and a click on C gives [A, B, C] with index 2.
            ArrayList<CloudAlbumDB> list = new ArrayList<>();
            int index = 0;
            for (CloudAlbumDB db : mCloudAlbumDBList)
            {
                if (!db.isTitle())
                {
                    list.add(db);
                    if (db.getId() == cloudAlbumDB.getId()) {index = list.size() - 1;}
                }
            }
            CloudAlbumBrowserActivity.startForResult(this, false, 1, index, list);
        }
    }

    /**
     * Inflates the box-mode prompt bar once; gravity 16 is Gravity.CENTER_VERTICAL and text size
     * unit 2 is TypedValue.COMPLEX_UNIT_SP.
     */
    private void showTopSelectorBar()
    {
        if (mTopSelectBarETV == null)
        {
            mTopSelectBarVS.setLayoutResource(R.layout.item_text_view);
            mTopSelectBarETV = ((EmotionTextView) mTopSelectBarVS.inflate());
            mTopSelectBarETV.setGravity(16);
            mTopSelectBarETV.setTextColor(0xff696969);
            mTopSelectBarETV.setBackgroundColor(0xffd5fbf1);
            mTopSelectBarETV.setTextSize(2, 12);
            mTopSelectBarETV.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
        }
        updateTopSelectorBar();
    }

    /**
     * With a selection the confirm text turns green and the prompt shows the count and box name;
     * with none it turns grey and shows the empty prompt.
     */
    private void updateTopSelectorBar()
    {
        if (mSelectorList.size() > 0)
        {
            mBarCancelTV.setTextColor(0xff00c3a7);
            mTopSelectBarETV.setEmojText(getString(R.string.cloud_album_box_select_prompt, mSelectorList.size(), mBoxName), 18);
        }else
        {
            mBarCancelTV.setTextColor(0xff999999);
            mTopSelectBarETV.setEmojText(getString(R.string.cloud_album_box_select_empty_prompt, mBoxName), 18);
        }
    }

    /**
     * With a selection, enables preview and confirm and shows "picked/limit", where the limit
     * depends on the adapter's current select type. With none, both are made unclickable and the
     * confirm padding doubles around the shorter text.
     */
    private void updateBottomSelectorBar()
    {
        if (mSelectorList.size() > 0)
        {
            mSelectorPreviewTV.setTextColor(0xff00c3a7);
            mSelectorSureTV.setText(getString(R.string.photo_browser_select_sure_text, mSelectorList.size(),
                (((CloudAlbumAdapter) mAdapter).getSelectType() == SELECT_TYPE_IMAGE) ? mImgCount : mVideoCount));
            mSelectorSureTV.setBackgroundResource(R.drawable.corner_button_00c3a7);
            mSelectorSureTV.setPadding(mTextViewPadding, 0, mTextViewPadding, 0);
            mSelectorSureTV.setClickable(true);
            mSelectorPreviewTV.setClickable(true);
        }else
        {
            mSelectorPreviewTV.setTextColor(0x99999999);
            mSelectorSureTV.setText(R.string.sure);
            mSelectorSureTV.setBackgroundResource(R.drawable.corner_button_gray3);
            mSelectorSureTV.setPadding(mTextViewPadding * 2, 0, mTextViewPadding * 2, 0);
            mSelectorSureTV.setClickable(false);
            mSelectorPreviewTV.setClickable(false);
        }
    }

    /**
     * The loading HUD is dismissed by handleMessage when a non-empty page arrives (message 1) or
     * loading ends (message 6).
     */
    private void loadData()
    {
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);
        loadLocalData();
        queryCloudAlbumCount();
        if (mOperationType == TYPE_BROWSE && mFrom == FROM_DEFAULT) {
            // The upload-photo header and prompt only apply to default browse mode.
            queryLocationButton();
        }
    }

    /**
     * Loads the next page of up to 50 local rows older than the cursor. The cursor is the
     * createTime of the last loaded row, or the current time when the list is empty or ends in a
     * title row. isLoading stays true until handleMessage or a network callback clears it.
     */
    @Override
    protected void loadLocalData()
    {
        isLoading = true;
        long loadTime = System.currentTimeMillis();
        if (mCloudAlbumDBList.size() > 0)
        {
            CloudAlbumDB albumDB = mCloudAlbumDBList.get(mCloudAlbumDBList.size() - 1);
            if (albumDB != null && !albumDB.isTitle()) {loadTime = albumDB.getCreateTime();}
        }
        final long updateTime = loadTime;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The existing reset of rows stuck at syncState -1 is skipped when opened from the
                // camera flow.
                if (mFrom != FROM_CAMERA)
                {
                    // 库中syncState = -1(删除中)的操作状态改为正常状态
                    ContentValues values = new ContentValues();
                    values.put("syncState", 0);
                    DataSupport.updateAll(CloudAlbumDB.class, values, "userid = ? and syncState = ?", String.valueOf(mUserId), String.valueOf(-1));
                }
                // syncState 3 rows are local rows waiting for cloud deletion, so they are hidden;
                // newest first, limited to match the page size of 50 checked in handleMessage.
                List<CloudAlbumDB> cloudAlbumDBList = DataSupport.where("userId = ? and syncState <> ? and createTime<?",
                    String.valueOf(mUserId), String.valueOf(3), String.valueOf(updateTime))
                    .order("createTime desc")
                    .limit(50)
                    .find(CloudAlbumDB.class);
                LinkedList<CloudAlbumDB> tempList = new LinkedList<>();
                if (cloudAlbumDBList.size() > 0)
                {
                    for (CloudAlbumDB item : cloudAlbumDBList)
                    {
                        // mCloudIdSet skips cloud rows already shown, so a row cannot appear twice
                        // across pages or server refreshes.
                        if (!mCloudIdSet.contains(item.getCloudId()))
                        {
                            // Rows saved from the server (syncState 2) are listed without a file
                            // check; other rows are listed only if their local file still exists.
                            if (item.getSyncState() == 2) {
                                addCloudAlbum(tempList, item);
                            } else if (item.getType() == 2) {
                                File videoFile = new File(item.getVideoPath());
                                if (videoFile.exists()) {
                                    addCloudAlbum(tempList, item);
                                } else {
                                    // A type 2 row whose video file is gone is removed together
                                    // with its image file, so no orphaned rows or files remain.
                                    FileUtils.deleteFile(item.getImagePath());
                                    DataSupport.deleteAll(CloudAlbumDB.class, "videoPath = ?", item.getVideoPath());
                                }
                            } else {
                                File imageFile = new File(item.getImagePath());
                                if (imageFile.exists()) {
                                    addCloudAlbum(tempList, item);
                                } else {
                                    DataSupport.deleteAll(CloudAlbumDB.class, "imagePath = ?", item.getImagePath());
                                }
                            }
                            // Rows that have not been uploaded have cloudId 0 or less and are not
                            // tracked in the set.
                            if (item.getCloudId() > 0) {
                                mCloudIdSet.add(item.getCloudId());
                            }
                        }
                    }
                }
                // Posted to the main thread even when empty; handleMessage then falls through to
                // the server query.
                mHandler.obtainMessage(1, tempList).sendToTarget();
            }
        });
    }

    @Override
    protected void exitActivity()
    {
        finish();
    }

    /**
     * Called when local rows run out. After a delete-triggered reload (isReloadForDelete) it skips
     * the server and ends loading with message 6.
     */
    private void queryCloudAlbum()
    {
        if (isReloadForDelete)
        {
            isReloadForDelete = false;
            mHandler.obtainMessage(6).sendToTarget();
        }else
        {
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(mUserId));
            map.put("pageSize", "100");
            // Finds the oldest stored cloud row (ascending createTime, one row) and sends its
            // createTime as photoTime, so the request is anchored at the oldest cloud row already
            // held locally.
            List<CloudAlbumDB> cloudAlbumDBList = DataSupport.where("userId = ? and syncState = ?", String.valueOf(mUserId), String.valueOf(2))
                .order("createTime")
                .limit(1)
                .find(CloudAlbumDB.class);
            if (cloudAlbumDBList != null && cloudAlbumDBList.size() > 0)
            {
                CloudAlbumDB cloudAlbumDB = cloudAlbumDBList.get(0);
                if (cloudAlbumDB.getCreateTime() > 0) {map.put("photoTime", String.valueOf(cloudAlbumDB.getCreateTime()));}
            }
            String url = "https://api.photoapp.example/app/v2/cloudalbum/queryCloudAlbumByUserId";
            APIClient.get(url, map, new RequestCallBackChild() {
                @Override
                public void onSuccess(ResponseInfo<String> resp, String r)
                {
                    try
                    {
                        final JSONObject jsonObject = new JSONObject(resp.result);
                        // resultCode 10000 is the only success code checked; any other code, a
                        // parse error or a network failure ends loading through message 6.
                        if (jsonObject.optInt("resultCode") == 10000)
                        {
                            parseCloudAlbumData(jsonObject.optInt("expand"), jsonObject.optString("result"));
                        }else
                        {
                            mHandler.obtainMessage(6).sendToTarget();
                        }
                    }catch (Exception e)
                    {
                        LogUtil.i(TAG, e.toString());
                        mHandler.obtainMessage(6).sendToTarget();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    isLoading = false;
                    mHandler.obtainMessage(6).sendToTarget();
                }
            });
        }
    }

    /**
     * Saves server rows not yet stored for this user by cloudId, marking them syncState 2. If at
     * least one saves, message 4 starts another local read, which picks them up; if none save,
     * message 6 stops the loop, so repeated rounds continue only while new rows arrive.
     */
    private void parseCloudAlbumData(final int expand, final String result)
    {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run()
            {
                boolean isEmpty = true;
                List<CloudAlbumDB> CloudAlbumDBs = JSON.parseArray(result, CloudAlbumDB.class);
                if (CloudAlbumDBs != null && CloudAlbumDBs.size() > 0) {
                    for (CloudAlbumDB vo : CloudAlbumDBs) {
                        int count = DataSupport.where("userId = ? and cloudId = ?", String.valueOf(mUserId), String.valueOf(vo.getCloudId())).count(CloudAlbumDB.class);
                        if (count == 0) {
                            vo.setUserId(mUserId);
                            vo.setSyncState(2);
                            if (vo.save()) {
                                LogUtil.i(TAG, "=======保存成功======" + vo.toString());
                                isEmpty = false;
                            } else {
                                LogUtil.i(TAG, "=======保存失败======" + vo.toString());
                            }
                        }
                    }
                }
                mHandler.obtainMessage(isEmpty ? 6 : 4).sendToTarget();
            }
        });
    }

    /**
     * Fetches the used count and the total capacity, shown before any page loads.
     */
    private void queryCloudAlbumCount()
    {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        String url = "https://api.photoapp.example/app/v2/cloudalbum/queryCloudAlbumCountByUserId";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r)
            {
                try
                {
                    final JSONObject jsonObject = new JSONObject(resp.result);
                    if (jsonObject.optInt("resultCode") == 10000)
                    {
                        final JSONObject result = jsonObject.getJSONObject("result");
                        mCount = result.optInt("count");
                        mTotal = result.optInt("sum");
                        // 减去本地待删除的云端项
                        int count = DataSupport.where("userId = ? and syncState = ? and cloudId <> 0", String.valueOf(mUserId), String.valueOf(3)).count(CloudAlbumDB.class);
                        mCount = mCount - count;
                        if (mCount > mTotal) {mCount = mTotal;}
                        if (mCount < 0) {mCount = 0;}
                        updateCloudCount();
                        // Cached so the next launch shows the last known numbers straight away.
                        SharedPreferences.Editor edit = mPreferences.edit();
                        edit.putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount);
                        edit.putInt("SP_KEY_CLOUD_ALBUM_TOTAL", mTotal);
                        edit.apply();
                    }
                } catch (Exception e)
                {
                    LogUtil.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * When the server returns isShowButton "1", enables the adapter header and shows the upload
     * prompt dialog once per install, as tracked by a preference flag.
     */
    private void queryLocationButton()
    {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        String url = "https://api.photoapp.example/app/v2/cloudalbum/queryLocationButton";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    final JSONObject jsonObject = new JSONObject(resp.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        String isShowButton = jsonObject.getJSONObject("result").optString("isShowButton");
                        if ("1".equals(isShowButton)) {
                            boolean isShowed = mPreferences.getBoolean("SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT", false);
                            if (!isShowed) {
                                // While the guide is on screen the dialog would overlap it, so
                                // only the flag is set and onResume shows it.
                                if (isSkipHelpNew) {
                                    isShowCloudAlbumUploadPhotoPromptDialog = true;
                                } else {
                                    showCloudAlbumUploadPhotoPromptDialog();
                                }
                            }
                            mAdapter.setShowHeader(true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Clears the deferral flag and stores the shown flag, so neither onResume nor a later query
     * shows the dialog again.
     */
    private void showCloudAlbumUploadPhotoPromptDialog()
    {
        isShowCloudAlbumUploadPhotoPromptDialog = false;
        new CloudAlbumUploadPhotoPromptDialog(this).show();
        mPreferences.edit().putBoolean("SP_KEY_CLOUD_ALBUM_SHOWED_UPLOAD_PROMPT", true).apply();
    }

    /**
     * Receives sync and download progress only in default browse mode.
     */
    private void registerReceiver()
    {
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("ACTION_CLOUD_ALBUM_SYNC_BROADCAST");
            filter.addAction("ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_activity_cloud_album_back:
                finish();
                break;
            // Passes the current counters so the classify screen can show capacity without a new
            // request.
            case R.id.ib_activity_cloud_album_classify:
                CloudAlbumClassifyActivity.actionStart(this, mCount, mTotal);
                break;
            case R.id.tv_activity_cloud_album_cancel:
                // In box select mode this button was turned into the confirm button in initViews;
                // elsewhere it leaves edit mode.
                if (mOperationType == TYPE_SELECT && mFrom == FROM_CLOUD_ALBUM_BOX)
                {
                    setSelectResult();
                }else
                {
                    if (mAdapter.isEdit()){exitEditStatus();}
                }
                break;
            case R.id.tv_activity_cloud_album_selector_preview:
                // Opens the browser on the selected rows in selection order, starting at the
                // first.
                if (mSelectorList.size() > 0)
                {
                    ArrayList<CloudAlbumDB> list = new ArrayList<>();
                    for (String id : mSelectorList) {list.add(mCloudAlbumDBMap.get(id));}
                    if (list.size() > 0) {
                        CloudAlbumBrowserActivity.startForResult(this, true, 1, 0, list);
                    }
                }
                break;
            case R.id.tv_activity_cloud_album_selector_sure:
                setSelectResult();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (isSkipHelpNew)
        {
            isSkipHelpNew = false;
            if (isShowCloudAlbumUploadPhotoPromptDialog)
            {
                showCloudAlbumUploadPhotoPromptDialog();
            }
        }
    }

    /**
     * Does nothing when nothing is picked, so the activity stays open; rows are looked up by id in
     * selection order.
     */
    private void setSelectResult()
    {
        if (mSelectorList.size() > 0)
        {
            ArrayList<CloudAlbumDB> list = new ArrayList<>();
            for (String id : mSelectorList) {list.add(mCloudAlbumDBMap.get(id));}
            Intent data = new Intent();
            data.putExtra(EXTRA_LIST, list);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The alarm bar appears once fewer than 20 slots remain, and only in default browse mode.
     * Example with mTotal 2000: mCount 1970 hides it; 1985 shows the alarm text; 2000 shows the
     * overflow text.
     */
    private void updateCloudCount() {
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT) {
            if (mCount < mTotal - 20) {
                if (mAlarmBarView != null && mAlarmBarView.getVisibility() != View.GONE) {
                    mAlarmBarView.setVisibility(View.GONE);
                }
            } else {
                // Inflated on first need; later calls reuse mAlarmPromptTV.
                if (mAlarmBarView == null) {
                    mAlarmBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                    mAlarmBarView = mAlarmBarVS.inflate();
                    mAlarmPromptTV = (TextView) mAlarmBarView.findViewById(R.id.tv_item_cloud_album_prompt);
                    mAlarmPromptTV.setBackgroundResource(R.color.color_ffedc8);
                    mAlarmPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cloud_album_alert, 0, 0, 0);
                }
                if (mCount < mTotal) {
                    mAlarmPromptTV.setText(R.string.cloud_album_alarm_prompt);
                } else {
                    mAlarmPromptTV.setText(R.string.cloud_album_overflow_prompt);
                }
            }
        }
        mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            // A RESULT_OK from request code 2 leaves edit mode.
            case 2:
                if (resultCode == RESULT_OK) {exitEditStatus();}
                break;
            case 3:
                // Code 100 with a "paths" list is the picker's result for request code 3; the
                // images are imported on the background pool behind a HUD.
                if (data != null && data.getIntExtra("code", -1) == 100)
                {
                    final ArrayList<String> list = data.getStringArrayListExtra("paths");
                    if (list != null && list.size() > 0)
                    {
                        SimpleHUD.showLoadingMessage(CloudAlbumActivity.this, true);
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                compressImageForGallery(list);
                            }
                        });
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Imports the paths one at a time by taking the head of the list, so the list is emptied as it
     * goes. Empty paths and missing files are skipped. Files over 1024 bytes go through
     * compression first; smaller ones are copied as they are. When the list is empty, message 5
     * goes to the base handler.
     */
    private void compressImageForGallery(List<String> list)
    {
        if (list.size() > 0)
        {
            String remove = list.remove(0);
            if (!TextUtils.isEmpty(remove))
            {
                File imgFile = new File(remove);
                if (imgFile.exists())
                {
                    if (imgFile.length() > 1024)
                    {
                        compressImageForGallery(imgFile, list);
                    }else {addImageToAlbum(false, imgFile, list);}
                }else {compressImageForGallery(list);}
            }else {compressImageForGallery(list);}
        }else
        {
            mHandler.obtainMessage(5).sendToTarget();
        }
    }

    /**
     * Copies the file into the app temp folder and inserts an unsynced (syncState 0) image row
     * (type 1). Failures are logged and the chain continues with the next path.
     */
    private void addImageToAlbum(boolean isDelete, File imgFile, List<String> list) {
        try
        {
            // Example: two copies at the same millisecond 1000 get createTime 1000 and 1001, so
            // the second file name cannot overwrite the first.
            long createTime = Math.max(System.currentTimeMillis(), mLastImageTime + 1);
            mLastImageTime = createTime;
            String fileName = "IMG_" + createTime + ".jpg";
            File targetFile = new File(FileAccessUtils.getAppTemp(), fileName);
            if (FileUtils.copyFileUsingFileChannels(imgFile, targetFile, true))
            {
                CloudAlbumDB db = new CloudAlbumDB();
                db.setUserId(mUserId);
                db.setImageName(targetFile.getName());
                db.setImagePath(targetFile.getAbsolutePath());
                db.setType(1);
                db.setSyncState(0);
                db.setCreateTime(createTime);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds reads only the width and height into options without loading
                // the bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
                String fileInfo = JSON.toJSONString(new CloudAlbumFileInfo(options.outWidth, options.outHeight, targetFile.length(), 0, createTime, "", ""));
                db.setFileInfo(fileInfo);
                if (!db.save()) {LogUtil.i(TAG, "save image row failed: " + targetFile.getAbsolutePath());}
            }else {LogUtil.i(TAG, "copy image failed: " + imgFile.getAbsolutePath());}
        }catch (Exception e) {LogUtil.i(TAG, e.toString());}
        // Only compressed outputs are passed with isDelete true, so the picker's original file is
        // never deleted here.
        if (isDelete) {imgFile.delete();}
        compressImageForGallery(list);
    }

    /**
     * Compresses through LubanUtils; on success the compressed file is imported and then deleted,
     * and on error that path is dropped and the chain moves on.
     */
    private void compressImageForGallery(File imgFile, final List<String> list)
    {
        LubanUtils.getInstance().compressWithRxSingle(imgFile.getAbsolutePath(), 4, 1024).setOnImageCompressListener(new LubanUtils.OnImageCompressListener() {
            @Override
            public void onCompressSuccess(File file) {
                addImageToAlbum(true, file, list);
            }

            @Override
            public void onCompressSuccessList(List<File> listFile) {}

            @Override
            public void onCompressError(Throwable e) {
                compressImageForGallery(list);
            }
        });
    }

    /**
     * Deletions made in other screens arrive here over EventBus, registered in onCreate and
     * unregistered in onDestroy.
     */
    @Subscribe
    public void onEventMainThread(CloudAlbumDeleteMsg msg)
    {
        deleteCloudAlbumForResult(msg.getList());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Cleared here so that only deletions received while stopped cause a reload in onRestart.
        isLoadLocalData = false;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Refreshes the views at once, then reloads a page unless one is already loading.
        if (isLoadLocalData)
        {
            if (mAdapter != null) {mAdapter.notifyDataSetChanged();}
            if (!isLoading){loadLocalData();}
        }
    }

    /**
     * {@link CloudAlbumBrowserActivity} 等界面删除项
     * @param idList    需要删除的项的id
     */
    private void deleteCloudAlbumForResult(List<String> idList)
    {
        // Removes each id from the map and list and updates its title row. Only rows with a
        // cloudId count toward reducing mCount, because unsynced rows were never counted.
        if (idList != null && idList.size() > 0)
        {
            isLoadLocalData = true;
            int deleteCount = 0;
            for (String id : idList)
            {
                CloudAlbumDB remove = mCloudAlbumDBMap.remove(id);
                if (remove != null)
                {
                    CloudAlbumDB titleVO = mTitleMap.get(remove.getTitle());
                    if (titleVO != null)
                    {
                        // A title row's id is used here as the number of items under it: id 3
                        // becomes 2; at 1 the title row itself is removed.
                        int num = titleVO.getId() - 1;
                        if (num == 0)
                        {
                            mCloudAlbumDBList.remove(titleVO);
                            mTitleMap.remove(remove.getTitle());
                        }else {titleVO.setId(num);}
                    }
                    if (remove.getCloudId() > 0) {deleteCount ++;}
                    // 删除的是未上传项且同步标识集合不为空时，移除对应id
                    if (CloudAlbumSyncService.mSyncedAlbumIdSet != null
                        && CloudAlbumSyncService.mTotalSyncAlbumIdSet != null
                        && remove.getCloudId() < 1
                        && CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > 0)
                    {
                        CloudAlbumSyncService.mSyncedAlbumIdSet.remove(remove.getId());
                        CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(remove.getId());
                    }
                    mCloudAlbumDBList.remove(remove);
                }
            }
            updateSynchronizing();
            updateForDelete(deleteCount);
        }
    }

    @Override
    protected void updateForDelete(int deleteCount)
    {
        // Keeps mCount at 0 or more, then persists it and refreshes both bars.
        mCount -= deleteCount;
        if (mCount < 1) {mCount = 0;}
        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount).apply();
        updateCloudCount();
        updateSynchronizing();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Same condition as registerReceiver, so the receiver is only unregistered when it was
        // registered.
        if (mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                if (msg.obj != null && msg.obj instanceof List)
                {
                    final List<CloudAlbumDB> list = (List<CloudAlbumDB>) msg.obj;
                    if (list.size() > 0)
                    {
                        if (mCloudAlbumDBList.size() > 0)
                        {
                            // The plus one matches the adapter's offset of one position before the
                            // list.
                            int positionStart = mCloudAlbumDBList.size() + 1;
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyItemRangeInserted(positionStart, list.size());
                        }else
                        {
                            mCloudAlbumDBList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        updateSynchronizing();
                        SimpleHUD.dismiss();
                        // A page shorter than 50 means local rows are exhausted, so the server is
                        // asked for more; a full page ends this round and clears the delete-reload
                        // flag.
                        if (list.size() < 50) {queryCloudAlbum();}
                        else
                        {
                            isLoading = false;
                            isReloadForDelete = false;
                        }
                    }else {queryCloudAlbum();}
                }else {queryCloudAlbum();}
                break;
            case 2:
                updateCloudCount();
                break;
            case 4:
                loadLocalData();
                break;
            // Ends any loading round: refreshes the footer and grid, and shows the empty prompt if
            // nothing was loaded.
            case 6:
                isLoading = false;
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                if (mCloudAlbumDBList.size() < 1) {mEmptyPromptTV.setVisibility(View.VISIBLE);}
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        return false;
    }

    /**
     * Marks the row the sync service is uploading as syncState 1 and shows "synced/total" while
     * uploads remain. Example: 3 synced of 10 shows 3 and 10; when the sizes are equal the bar is
     * hidden. Only runs in default browse mode.
     */
    private void updateSynchronizing()
    {
        if (CloudAlbumSyncService.mTotalSyncAlbumIdSet != null
                && CloudAlbumSyncService.mSyncedAlbumIdSet != null
                && mOperationType != TYPE_SELECT && mFrom == FROM_DEFAULT)
        {
            if (CloudAlbumSyncService.mSynchronizingId > 0)
            {
                CloudAlbumDB db = mCloudAlbumDBMap.get(String.valueOf(CloudAlbumSyncService.mSynchronizingId));
                if (db != null){db.setSyncState(1);}
                int index = mCloudAlbumDBList.indexOf(db) + 1;
                if (index > -1 && index < mAdapter.getItemCount())
                {
                    mAdapter.notifyItemChanged(index);
                }
            }
            if (CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > CloudAlbumSyncService.mSyncedAlbumIdSet.size())
            {
                if (mSyncBarView == null)
                {
                    mSyncBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                    mSyncBarView = mSyncBarVS.inflate();
                    mSyncPromptTV = (TextView) mSyncBarView.findViewById(R.id.tv_item_cloud_album_prompt);
                    mSyncPromptTV.setBackgroundResource(R.color.color_d5fbf1);
                    mSyncPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cloud_album_uploading, 0, 0, 0);
                }else if (mSyncBarView.getVisibility() == View.GONE){mSyncBarView.setVisibility(View.VISIBLE);}
                mSyncPromptTV.setText(getString(R.string.cloud_album_upping_prompt, CloudAlbumSyncService.mSyncedAlbumIdSet.size(),
                    CloudAlbumSyncService.mTotalSyncAlbumIdSet.size()));
            }else if (mSyncBarView != null) {mSyncBarView.setVisibility(View.GONE);}
        }
    }

    /**
     * Shows download progress as finished out of total, where finished is total minus the
     * remaining list. Example: sum 10 and 4 remaining shows 6 of 10; with none remaining the bar
     * is hidden.
     */
    private void updateDownloadPrompt()
    {
        if (CloudAlbumDownloadFileService.mDownloadListSize > 0)
        {
            if (mDownloadBarView == null)
            {
                mDownloadBarVS.setLayoutResource(R.layout.item_cloud_album_top_bar_prompt);
                mDownloadBarView = mDownloadBarVS.inflate();
                mDownloadPromptTV = (TextView) mDownloadBarView.findViewById(R.id.tv_item_cloud_album_prompt);
                ImageButton cancelDownloadIB = (ImageButton) mDownloadBarView.findViewById(R.id.ib_item_cloud_album_cancel);
                cancelDownloadIB.setVisibility(View.VISIBLE);
                cancelDownloadIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
                mDownloadPromptTV.setBackgroundResource(R.color.color_d5fbf1);
                mDownloadPromptTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cloud_album_downloading, 0, 0, 0);
            }else if (mDownloadBarView.getVisibility() == View.GONE){mDownloadBarView.setVisibility(View.VISIBLE);}
            mDownloadPromptTV.setText(getString(R.string.cloud_album_downloading_prompt,
                CloudAlbumDownloadFileService.mDownloadSum - CloudAlbumDownloadFileService.mDownloadListSize, CloudAlbumDownloadFileService.mDownloadSum));
        }else if (mDownloadBarView != null) {mDownloadBarView.setVisibility(View.GONE);}
    }

    /**
     * {@link CloudAlbumActivity} 的广播接收器，用于接收[浏览]界面的云盘同步和下载广播
     */
    private class CloudAlbumReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            switch (intent.getAction())
            {
                case "ACTION_CLOUD_ALBUM_SYNC_BROADCAST":
                    receiveForSync(intent);
                    break;
                case "ACTION_CLOUD_ALBUM_DOWNLOAD_BROADCAST":
                    receiveForDownload(intent);
                    break;
                default:
                    break;
            }
        }

        private void receiveForSync(Intent intent)
        {
            // The service sends the updated row; it is matched to the shown row by local id, and
            // the shown row takes its url, cloudId and a syncState no lower than 0.
            Serializable serializableExtra = intent.getSerializableExtra("com.evbevio.cyrivel.services.EXTRA_SYNCHRONIZED");
            int index = -1;
            if (serializableExtra != null && serializableExtra instanceof CloudAlbumDB)
            {
                CloudAlbumDB rDB = ((CloudAlbumDB) serializableExtra);
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(rDB.getId()));
                index = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
                if (cloudAlbumDB != null)
                {
                    cloudAlbumDB.setUrl(rDB.getUrl());
                    cloudAlbumDB.setCloudId(rDB.getCloudId());
                    cloudAlbumDB.setSyncState(rDB.getSyncState() > 0 ? rDB.getSyncState() : 0);
                    // A finished upload (syncState 2) adds one to mCount, clamped to mTotal and
                    // persisted.
                    if (rDB.getSyncState() == 2)
                    {
                        mCount += 1;
                        if (mCount > mTotal) {mCount = mTotal;}
                        updateCloudCount();
                        mPreferences.edit().putInt("SP_KEY_CLOUD_ALBUM_COUNT", mCount).apply();
                    }
                }
            }
            // Runs even when no row matched, so the progress bar follows the service's sets.
            updateSynchronizing();
            if (index > -1 && index < mAdapter.getItemCount()) {mAdapter.notifyItemChanged(index);}
        }

        private void receiveForDownload(Intent intent)
        {
            Serializable serializableExtra = intent.getSerializableExtra("com.evbevio.cyrivel.services.EXTRA_DOWNLOADED");
            // Starts at 0 so that no row is refreshed when the extra is absent; a row not in the
            // list also gives 0.
            int index = 0;
            if (serializableExtra != null && serializableExtra instanceof CloudAlbumDB)
            {
                CloudAlbumDB rDB = ((CloudAlbumDB) serializableExtra);
                CloudAlbumDB cloudAlbumDB = mCloudAlbumDBMap.get(String.valueOf(rDB.getId()));
                index = mCloudAlbumDBList.indexOf(cloudAlbumDB) + 1;
            }
            updateDownloadPrompt();
            if (index > 0 && index < mAdapter.getItemCount()) {mAdapter.notifyItemChanged(index);}
        }
    }
}
