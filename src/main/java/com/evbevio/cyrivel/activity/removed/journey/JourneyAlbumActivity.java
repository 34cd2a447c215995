/*
 * Shows every album item of one trip in a four-column grid, grouped under date headers, and lets
 * the user add photos, delete or save selected items. Items are paged from the local LitePal table
 * 50 at a time, newest first, on a worker thread; the results come back through mHandler. When a
 * local page comes back short, the server's list for the trip is fetched, new entries are stored
 * locally, and another local page is read. mCloudAlbumsDbList and mSelectorSet are handed by
 * reference to the adapter, so every change to them must be followed by an adapter notify call.
 * isLoading, isReloadPending and isReloadForDelete keep reloads and deletes from starting a second
 * load while one is still running.
 */
package com.evbevio.cyrivel.activity.removed.journey;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page4.ChatPreviewEvent;
import com.evbevio.cyrivel.activity.recorderVideo.media.MediaChooseLimit;
import com.evbevio.cyrivel.activity.recorderVideo.media.CyrivelMediaChooseActivity;
import com.evbevio.cyrivel.adapter.JourneyAlbumAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.BatchVO;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudAlbumDeleteMsg;
import com.evbevio.cyrivel.model.CloudAlbumFileInfo;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripRefCloudAlbumVO;
import com.evbevio.cyrivel.services.CloudAlbumDownloadFileService;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.util.AlbumNotifyHelper;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.FileSaveSuccessDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 旅程相册：展示同一行程中用户所有相册
 */
public class JourneyAlbumActivity extends BaseActivity implements Handler.Callback{

    /**
     * Handler message codes share one number space with the private codes declared below (1, 2, 3,
     * 4, 8, 10, 11), and handleMessage switches on all of them, so each value must stay distinct.
     */
    private static final int MSG_SAVE_VIDEO_SUCCESS = 5;
    private static final int MSG_SAVE_VIDEO_FAILED = 6;
    private static final int MSG_SAVE_IMAGE_SUCCESS = 7;

    /**
     * onActivityResult uses this code to tell a return from JourneyAlbumBrowserActivity apart from
     * a return from the photo picker.
     */
    private static final int REQUEST_CODE_ALBUM_BROWSER = 3;
    public static final int REQUEST_CODE_PHOTO_GALLERY = 1;
    /**
     * Page size for loadLocalData's query; handleMessage treats a page with fewer raw rows than
     * this as the last local page and then asks the server for more.
     */
    public static final int LIMIT = 50;
    @BindView(R.id.rv_activity_journey_album) RecyclerView mRvActivityJourneyAlbum;
    private String TAG = JourneyAlbumActivity.class.getCanonicalName();
    private JourneyAlbumAdapter mAdapter;

    /**
     * Stays 0 when UserConfig's id cannot be parsed, because initData swallows the exception;
     * every query and request then uses "0".
     */
    private int mUserId;

    /**
     * Display list shared with the adapter. It mixes header items (isTitle true) with album items,
     * in createTime-descending order, and each header is placed before the first item of its day.
     */
    private ArrayList<CloudAlbumDB> mCloudAlbumsDbList;
    /**
     * 日期标题对应的标题项，其id记录该组相册数量
     */
    protected HashMap<String, CloudAlbumDB> mTitleMap;
    /**
     * Maps String.valueOf(id) to the displayed album item. mSelectorSet holds ids in the same
     * string form, so the delete paths can find the list entry for each selected id.
     */
    protected HashMap<String, CloudAlbumDB> mCloudAlbumDBMap;

    /**
     * Inflated only once, on the first call to showEditBar.
     */
    @BindView(R.id.vs_activity_journey_album_edit_bar)
    ViewStub mEditBarVS;
    /**
     * Stays null until showEditBar first inflates the stub; exitEditStatus dereferences it.
     */
    private View mEditBarLL;
    /**
     * Ids, as strings, of the items picked in edit mode; the adapter fills it. It is cleared in
     * exitEditStatus, so anything that reads the selection must run before that call.
     */
    protected HashSet<String> mSelectorSet;

    private FileSaveSuccessDialog mSuccessDialog;

    private final int MSG_DATA_EMPTY = 1;
    private final int MSG_LOAD_LOCAL_DATA_FINISH = 2;
    private final int MSG_RELOAD_DATA = 3;
    private final int MSG_LOAD_LOCAL_DATA = 4;
    private final int MSG_DISMISS_SAVE_SUCCESS_DIALOG = 8;
    protected final int MSG_UPDATE_FOR_DELETE = 10;
    private final int MSG_DELETE_CLOUD_ALBUM = 11;

    /**
     * Set when loadLocalData starts. It is cleared only when the load chain ends: on
     * MSG_DATA_EMPTY, on a full local page, or on a network failure. While it is set, reloads are
     * deferred or skipped.
     */
    protected boolean isLoading;
    /**
     * Set after a local delete so that the next queryCloudAlbum ends the load at once instead of
     * calling the server. It is cleared there, or when a full page arrives.
     */
    protected boolean isReloadForDelete;
    /**
     * Set when deletes arrive through CloudAlbumDeleteMsg and cleared in onStop. onStop runs when
     * the browser covers this screen, so on return the flag reflects only the deletes made after
     * that point.
     */
    private boolean isLoadLocalData;
    /**
     * Set when a reload is asked for while a page load is in flight. The reload runs when that
     * load ends.
     */
    private boolean isReloadPending;
    @BindView(R.id.ib_activity_journey_album_add) ImageButton mIbActivityJourneyAlbumAdd;
    @BindView(R.id.tv_activity_journey_album_empty_prompt) TextView mEmptyPromptTV;

    /**
     * Used from worker threads inside the synchronized addAlbum, so it is never formatted from two
     * threads at once.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private Unbinder mBind;
    /**
     * Falls back to 0 when the extra is missing. It filters local queries, goes into server
     * requests and is stamped on newly added items.
     */
    private int mTripId;
    /**
     * A quarter of the screen width, to match the four grid columns; for example, a 1080 px screen
     * gives 270.
     */
    private int mItemSize;
    /**
     * Remaining upload slots. It starts at 750 until queryCloudAlbumCount answers, goes up on
     * deletes and down on adds, and is clamped at 0. It gates the add button and is passed to the
     * picker as its selection limit.
     */
    private int mCapacity;
    private static final String EXTRA_TRIP_ID = "com.evbevio.cyrivel.EXTRA_TRIP_ID";
    
    /**
     * The trip id goes into the intent extra that initData reads; the caller gets its
     * onActivityResult with requestCode.
     */
    public static void startForResult(Activity aty, int tripId, int requestCode) {
        Intent intent =  new Intent(aty, JourneyAlbumActivity.class);
        intent.putExtra(EXTRA_TRIP_ID, tripId);
        aty.startActivityForResult(intent, requestCode);
    }

    public JourneyAlbumActivity() {
        
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    /**
     * The calls run in a fixed order: initData builds the lists and item size that setAdapter
     * hands to the adapter, and setAdapter must run before loadData, because the handler's replies
     * call mAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_album);

        // Binding must happen before initViews and setListeners touch the bound views.
        mBind = ButterKnife.bind(this);
        initData();
        initViews();
        setListeners();
        setAdapter();
        loadData();
    }

    private void initData() {
        mCapacity = 750;
        // Paired with the unregister in onDestroy; it enables the two @Subscribe handlers below.
        EventBus.getDefault().register(this);
        mItemSize = (int) (Utils.getInstance().getScreenWidth(this) / 4f);
        try {
            // A user id that cannot be parsed leaves mUserId at 0.
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
        }
        mTripId = getIntent().getIntExtra(EXTRA_TRIP_ID, 0);
        mSelectorSet = new HashSet<>();
        mCloudAlbumsDbList = new ArrayList<>();
        mTitleMap = new HashMap<>();
        mCloudAlbumDBMap = new HashMap<>();
        // Formats createTime into a day-level title, so all items taken on the same calendar day
        // share one header.
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

    }

    private void initViews() {
        setTitle(R.string.journey_album);
        titleBack.setOnClickListener(this);

        // The "多选" button enters edit mode through onClick's title_next case.
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("多选");
        titleNext.setOnClickListener(this);

        // Four columns, matching mItemSize.
        mRvActivityJourneyAlbum.setLayoutManager(new GridLayoutManager(this,4));

        mSuccessDialog = new FileSaveSuccessDialog(this);

    }

    private void setListeners() {
        mIbActivityJourneyAlbumAdd.setOnClickListener(this);
    }

    private void setAdapter() {
        mAdapter = new JourneyAlbumAdapter(this, mItemSize, mSelectorSet, mCloudAlbumsDbList);
        mAdapter.setListener(new JourneyAlbumAdapter.OnListener() {
            @Override
            public void onClick(int position) {
                // Taps are ignored in edit mode and for positions at or past the list's end.
                if(!mAdapter.isEdit() && position < mCloudAlbumsDbList.size()) {
                    CloudAlbumDB albumDB = mCloudAlbumsDbList.get(position);
                    if (!albumDB.isTitle()) {
                        // Builds a header-free copy of the list and the tapped item's index in it.
                        // For example, [H, A1, A2, H, A3] with A3 tapped gives [A1, A2, A3] and
                        // pos 2; the match is by id.
                        ArrayList<CloudAlbumDB> albumDBList = new ArrayList<>();
                        int pos = 0;
                        for(CloudAlbumDB album : mCloudAlbumsDbList) {
                            if (!album.isTitle()) {
                                albumDBList.add(album);
                                if (album.getId() == albumDB.getId()) {
                                    pos = albumDBList.size() - 1;
                                }
                            }
                        }
                        JourneyAlbumBrowserActivity
                                .startForResult(JourneyAlbumActivity.this, pos, albumDBList, REQUEST_CODE_ALBUM_BROWSER);
                    }
                }
            }

            @Override
            public void loadMore() {
                // 加载更多
                loadData();
            }
        });
        mRvActivityJourneyAlbum.setAdapter(mAdapter);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The HUD is dismissed in handleMessage once a page is appended or the load chain ends.
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);
        loadLocalData();
        queryCloudAlbumCount();
    }

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // Set on the main thread before the worker starts, so a reload request that arrives
        // meanwhile sees the flag.
        isLoading = true;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Keyset paging: the next page holds rows strictly older than the last album item
                // shown. With an empty list the cursor is the current time, which gives the first
                // page.
                long time = System.currentTimeMillis();
                if(mCloudAlbumsDbList.size() > 0) {
                    CloudAlbumDB album = mCloudAlbumsDbList.get(mCloudAlbumsDbList.size() - 1);
                    if(album != null && !album.isTitle()) {
                        time = album.getCreateTime();
                    }
                }
                // syncState 3 marks rows deleted locally (see deleteCloudAlbum), so those rows are
                // hidden even while their server delete is still pending.
                List<CloudAlbumDB> dbList = DataSupport.where("userId = ? and syncState <> ? and tripId = ? and createTime<?", String.valueOf(mUserId), String.valueOf(3), String.valueOf(mTripId), String.valueOf(time)).order("createTime desc").limit(LIMIT).find(CloudAlbumDB.class);
                LinkedList<CloudAlbumDB>  gridViewList = new LinkedList<>();
                if(dbList.size() > 0) {
                    for(CloudAlbumDB item : dbList) {
                        // Rows saved from the server list get syncState 2 and carry a url instead
                        // of local paths, so they are shown without a file check.
                        if (item.getSyncState() == 2) {
                            addAlbum(gridViewList, item);
                            continue;
                        }
                        // Type 2 is a video. When its video file is gone, its cover image file is
                        // deleted and every row with that video path is removed, so the row does
                        // not come back on later pages.
                        if(item.getType() == 2) {
                            if(new File(item.getVideoPath()).exists()) {
                                addAlbum(gridViewList, item);
                            } else {
                                FileUtils.deleteFile(item.getImagePath());
                                DataSupport.deleteAll(CloudAlbumDB.class, "videoPath = ?", item.getVideoPath());
                            }
                        } else {
                            if(new File(item.getImagePath()).exists()) {
                                addAlbum(gridViewList, item);
                            } else {
                                // An image whose file is gone is dropped, together with all rows
                                // that point at that path.
                                DataSupport.deleteAll(CloudAlbumDB.class, "imagePath = ?", item.getImagePath());
                            }
                        }
                    }
                }
                // arg1 is the raw row count before pruning, and obj is the display list with its
                // headers. For example, 50 rows with 3 missing files still give arg1 50, so the
                // page counts as full and no server call is made.
                mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA_FINISH, dbList.size(), 0, gridViewList).sendToTarget();
            }
        });
    }

    /**
     * 把相册增加到列表
     * @param gridViewList 展示列表
     * @param dbitem 增加项
     */
    protected synchronized void addAlbum(LinkedList<CloudAlbumDB> gridViewList, CloudAlbumDB dbitem) {
        if(dbitem.getCreateTime() > 0) {
            String title = mSimpleDateFormat.format(dbitem.getCreateTime());
            if (!TextUtils.isEmpty(title)) {
                dbitem.setTitle(false);
                dbitem.setTitle(title);
                if (mTitleMap.keySet().contains(title)) {
                    CloudAlbumDB titleItem = mTitleMap.get(title);
                    titleItem.setId(titleItem.getId() + 1);
                } else {
                    CloudAlbumDB item = new CloudAlbumDB();
                    item.setTitle(true);
                    item.setTitle(title);
                    item.setId(1);
                    gridViewList.add(item);
                    mTitleMap.put(title, item);
                }
                gridViewList.add(dbitem);
                // Registers the item so the delete paths can find it by its string id.
                mCloudAlbumDBMap.put(String.valueOf(dbitem.getId()), dbitem);
            }
        }
    }

    /**
     * 查询当前用户的云空间容量
     */
    private void queryCloudAlbumCount() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.travel-album.example/app/v2/cloudalbum/queryCloudAlbumCountByUserId", map, new RequestCallBackChild(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        jsonObject = jsonObject.getJSONObject("result");
                        int count = jsonObject.optInt("count");
                        int sum = jsonObject.optInt("sum");
                        int cloudSum = DataSupport.where("userId = ? and syncState = ? and cloudId <> 0", String.valueOf(mUserId), String.valueOf(3)).count(CloudAlbumDB.class);
                        mCapacity = sum - (count - cloudSum);
                        if (mCapacity < 0) {
                            mCapacity = 0;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_activity_journey_album_add:
                APIClient.reportClick("5.1.6.0");
                // mCapacity is the picker's selection limit. The camera intent is tagged with this
                // class's canonical name, the same name that onEventMainThread(ChatPreviewEvent)
                // matches on.
                if (mCapacity > 0) {
                    new CyrivelMediaChooseActivity.Builder()
                            .from(this)
                            .createOption()
                            .buildCameraIntent(0, JourneyAlbumActivity.class.getCanonicalName())
                            .buildPhotoIntent(false, false, mCapacity, 30, REQUEST_CODE_PHOTO_GALLERY)
                            .setLimit(MediaChooseLimit.ALL)
                            .actionStart();
                } else {
                    Utils.getInstance().showTextToast("云空间已满，请整理后再上传");
                }
                break;
            case R.id.title_back:
                // In edit mode the title back button only cancels selection and does not leave the
                // screen.
                if (mAdapter.isEdit()) {
                    exitEditStatus();
                } else {
                    onBackPressed();
                }
                break;

            case R.id.title_next:
                // The adapter switches to selection mode, and a full notify redraws every cell in
                // that state.
                mAdapter.setEdit(true);
                mAdapter.notifyDataSetChanged();
                showEditBar();
                APIClient.reportClick("5.1.7.0");
                break;

            case R.id.tv_delete:
                if(mSelectorSet.size() > 0) {
                    showDeleteDialog();

                } else {
                    Utils.getInstance().showTextToast("请先选择要删除的文件");
                }
                break;

            case R.id.tv_download:
                if (mSelectorSet.size() > 0) {
                    // saveToLocal reads mSelectorSet, so it must run before exitEditStatus clears
                    // the set.
                    saveToLocal();
                    exitEditStatus();
                } else {
                    Utils.getInstance().showTextToast("请先选择要下载的文件");
                }
                break;


            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    /**
     * 显示编辑栏
     */
    private void showEditBar(){
        // The stub is inflated and its listeners attached only on the first use; later calls only
        // show the bar again.
        if(mEditBarLL == null) {
            mEditBarVS.setLayoutResource(R.layout.item_journey_album_bottom_edit_bar);
            mEditBarLL = mEditBarVS.inflate();
            mEditBarLL.findViewById(R.id.tv_delete).setOnClickListener(this);
            mEditBarLL.findViewById(R.id.tv_download).setOnClickListener(this);
        }

        titleNext.setVisibility(View.INVISIBLE);
        mIbActivityJourneyAlbumAdd.setVisibility(View.INVISIBLE);
        // The back arrow is swapped for a "cancel" label; exitEditStatus restores the arrow and
        // clears the text.
        titleBack.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        titleBack.setText(R.string.cancel);

        mEditBarLL.setVisibility(View.VISIBLE);
    }

    /**
     * 退出编辑状态
     */
    protected void exitEditStatus() {
        // Clears the selection, restores the title bar and the add button, and redraws the grid
        // out of selection mode. showEditBar must have run first, because the edit bar is hidden
        // at the end.
        mSelectorSet.clear();
        titleNext.setVisibility(View.VISIBLE);
        mIbActivityJourneyAlbumAdd.setVisibility(View.VISIBLE);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_new_back,0,0,0);
        titleBack.setText(null);
        mAdapter.setEdit(false);
        mAdapter.notifyDataSetChanged();

        mEditBarLL.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示删除提示框
     */
    private void showDeleteDialog() {
        CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this, getString(R.string.cloud_album_delete_prompt, mSelectorSet.size()), getString(R.string.delete), getString(R.string.cancel));
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // Only the first option deletes; the second option's callback does nothing.
                deleteSelectorCloudAlbum();
            }

            @Override
            public void onSecondOptionClick() {

            }
        });
        dialog.show();
    }

    /**
     * 删除相册照片
     */
    protected void deleteSelectorCloudAlbum() {
        // Capacity is returned for the whole selection up front, before any database or server
        // work succeeds.
        mCapacity += mSelectorSet.size();
        SimpleHUD.showLoadingMessage(this, true);
        // fastjson renders the string set as, for example, ["12","15"]; the bracket swap makes
        // ("12","15") for the SQL IN clauses below.
        final String ids = JSON.toJSONString(mSelectorSet).replace('[', '(').replace(']', ')');

        /*
            直接把删除标识置为已删除状态，同时更新其相关联的云盒相册数据信息，并删除云盒相册数据表中间表记录；
            更新云盒数据库后，用EventBus发送通知更新云盒界面数据
         */
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("status", 2);
                // Link rows are first marked with status 2. updateAlbumBoxDB then reads them to
                // find the affected boxes, and only after that are they deleted. Deleting them
                // earlier would leave no boxes to update.
                DataSupport.updateAll(CloudBoxAlbumDB.class, contentValues, "userid=? and localfileid in"+ids, String.valueOf(mUserId));

                deleteCloudAlbum();
                updateAlbumBoxDB();
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid in"+ids, String.valueOf(mUserId));
                // The in-memory list is changed only on the main thread, after all the database
                // work is done.
                mHandler.obtainMessage(MSG_UPDATE_FOR_DELETE).sendToTarget();
            }

            /**
             * 删除相册相片
             */
            private void deleteCloudAlbum() {
                ContentValues contentValues = new ContentValues();
                // Marks every selected row deleted, which hides it from loadLocalData at once,
                // whatever happens on the server.
                contentValues.put("syncState", 3);
                // 把选中相册置为删除状态
                DataSupport.updateAll(CloudAlbumDB.class, contentValues, "id in"+ids);
                List<CloudAlbumDB> albumDBs = DataSupport.where("id in"+ids).find(CloudAlbumDB.class);
                if (null != albumDBs && albumDBs.size() > 0) {
                    Iterator<CloudAlbumDB> it = albumDBs.iterator();
                    while (it.hasNext()) {
                        CloudAlbumDB albumDB = it.next();
                        if (albumDB.getType() == 1) {
                            // 删除本地图片
                            FileUtils.deleteFile(albumDB.getImagePath());
                        } else {
                            // 删除本地视频和视频封面图片
                            FileUtils.deleteFile(albumDB.getImagePath(), albumDB.getVideoPath());
                        }
                        // 没有云端相册id,说明还没有同步到网页端
                        if (albumDB.getCloudId() < 1) {
                            // 从删除列表中去除，只删除本地记录
                            it.remove();
                        }
                    }
                    // 发送消息到主线程，删除云端数据
                    if (albumDBs.size() > 0) {
                        // Rows that remain have a cloud id. They stay in state 3 until
                        // deleteBatchCloudAlbumById gets a success reply and removes them.
                        mHandler.obtainMessage(MSG_DELETE_CLOUD_ALBUM, albumDBs).sendToTarget();
                    }
                }
                // 只删除本地未上传到网页端相册记录
                DataSupport.deleteAll(CloudAlbumDB.class, "cloudid=0 and id in"+ids);
            }

            /**
             * 更新云盒数据库
             */
            private void updateAlbumBoxDB() {
                // 根据相册数据库中间记录表获取云盒记录
                List<CloudBoxAlbumDB> boxAlbumDBS = DataSupport.where("localfileid in"+ids).find(CloudBoxAlbumDB.class);
                if (boxAlbumDBS.size() > 0) {
                    HashSet<Object> localBoxId = new HashSet<>();
                    for (CloudBoxAlbumDB albumDB : boxAlbumDBS) {
                        localBoxId.add(albumDB.getLocalBoxId());
                    }
                    List<CloudBoxDB> boxDBS = DataSupport.where("id in"+ JSON.toJSONString(localBoxId).replace('[', '(').replace(']', ')')).find(CloudBoxDB.class);
                    if (boxDBS.size() > 0) {
                        HashSet<Integer> boxIds = new HashSet<>();
                        for (CloudBoxDB boxDB : boxDBS) {
                            updateCloudBoxDB(boxDB);
                            boxIds.add(boxDB.getId());
                        }
                        EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(boxIds));
                    }
                }
            }

            /**
             * 更新云盒数据库
             * @param boxDB 数据库云盒
             */
            private void updateCloudBoxDB(CloudBoxDB boxDB) {
                // When the box still has items, cover and time range are taken from its newest and
                // oldest item and saved with update(id). Otherwise the fields are reset through
                // ContentValues, because LitePal's model update skips fields left at Java default
                // values such as 0 and "".
                boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                if (boxDB.getCount() > 0) {
                    CloudAlbumDB albumDB = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                    if (null != albumDB) {
                        boxDB.setCoverUrl(albumDB.getUrl());
                        boxDB.setLocalCover(albumDB.getImagePath());
                        boxDB.setEndTime(albumDB.getCreateTime());
                        albumDB = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId());
                        if (null != albumDB) {
                            boxDB.setStartTime(albumDB.getCreateTime());
                        }
                        boxDB.update(boxDB.getId());
                        return;
                    }
                }
                boxDB.setCoverUrl("");
                boxDB.setLocalCover("");
                boxDB.setEndTime(0);
                boxDB.setStartTime(0);
                ContentValues values = new ContentValues();
                values.put("count", boxDB.getCount());
                values.put("coverUrl", boxDB.getCoverUrl());
                values.put("localCover", boxDB.getLocalCover());
                values.put("endTime", boxDB.getEndTime());
                values.put("startTime", boxDB.getStartTime());
                DataSupport.updateAll(CloudBoxDB.class, values, "id=?", String.valueOf(boxDB.getId()));
            }
        });
    }

    /**
     * 通过id 删除批量数据库中数据
     * @param list 待删除数据
     */
    private void deleteBatchCloudAlbumById(final List<CloudAlbumDB> list) {
        // Runs on the main thread from MSG_DELETE_CLOUD_ALBUM. Only positive cloud ids go to the
        // server. On a success reply (resultCode 10000), the local rows are deleted by local id on
        // a worker thread. On any other reply they stay in state 3 and remain hidden.
        final ArrayList<Integer> ids = new ArrayList<>();
        for (CloudAlbumDB albumDB : list) {
            if (albumDB != null && albumDB.getCloudId() > 0) {
                ids.add(albumDB.getCloudId());
            }
        }
        APIClient.post("https://api.travel-album.example/app/v2/cloudalbum/deleteBatchCloudAlbumById", new BatchVO(mUserId, ids), new RequestCallBackChild(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        updateDataForSuccess();
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }

            /**
             * 删除成功之后处理数据
             */
            private void updateDataForSuccess() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        HashSet<Integer> idSet = new HashSet<Integer>();
                        for (CloudAlbumDB item : list) {
                            idSet.add(item.getId());
                        }
                        // Local ids such as {12,15} become (12,15) for the delete's IN clause.
                        String idSetString = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudAlbumDB.class, "id in"+idSetString);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ALBUM_BROWSER:
                // An empty grid after browsing, for example after deleting everything there,
                // closes this screen.
                if (mCloudAlbumsDbList.size() < 1) {
                    onBackPressed();
                } else {
                    // Deletes made in the browser were already removed from the list by
                    // deleteCloudAlbumForResult without notifying the adapter. The redraw happens
                    // here, and an idle screen loads the next page to fill the gap.
                    if (isLoadLocalData) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        if (!isLoading) {
                            loadLocalData();
                        }
                    }
                }
                break;

            case REQUEST_CODE_PHOTO_GALLERY:
                if (data != null) {
                    // The picked paths are used only when the "code" extra equals 100; any other
                    // value or a missing extra is ignored.
                    int resultCode2 = data.getIntExtra("code", -1);
                    ArrayList<String> paths = null;
                    switch (resultCode2) {
                        case 100:
                            paths = data.getStringArrayListExtra("paths");
                            if(paths != null && paths.size() > 0) {
                                // 返回数据path集合
                                addAlbumForGallery(paths);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;

        }
    }

    /**
     *  增加相册图片
     * @param paths 图片路径集合
     */
    private void addAlbumForGallery(final ArrayList<String> paths) {
        // Each existing file is copied into the app's temp directory as IMG_<time>.jpg. time is
        // forced to increase strictly, so names and createTimes never collide: two files in the
        // same millisecond 1000 get 1000 and 1001. Rows are stored unsynced (syncState 0) as type
        // 1. Failed copies and exceptions skip that file without a message.
        SimpleHUD.showLoadingMessage(this, true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudAlbumDB> list = new ArrayList<>();
                long lastTime = 0L;
                for (String path : paths) {
                    if(TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File sFile = new File(path);
                    if (sFile.exists()) {
                        String filename;
                        File dFile;
                        try {
                            long time = Math.max(System.currentTimeMillis(), lastTime + 1);
                            lastTime = time;
                            filename = "IMG_"+time+".jpg";
                            // 复制到应用临时目录
                            File tempFile = FileAccessUtils.getAppTemp();
                            dFile = new File(tempFile, filename);
                            if (FileUtils.copyFileUsingFileChannels(sFile, dFile, true)) {
                                CloudAlbumDB albumDB = new CloudAlbumDB();
                                albumDB.setUserId(mUserId);
                                albumDB.setImageName(dFile.getName());
                                albumDB.setImagePath(dFile.getAbsolutePath());
                                albumDB.setType(1);
                                albumDB.setSyncState(0);
                                albumDB.setCreateTime(time);
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Only the image bounds are decoded, to record width and height
                                // without loading the pixels.
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(dFile.getAbsolutePath(), options);
                                CloudAlbumFileInfo fileVO = new CloudAlbumFileInfo(options.outWidth, options.outHeight, dFile.length(), 0 , time, "", "");
                                String fileInfo= JSON.toJSONString(fileVO);
                                albumDB.setFileInfo(fileInfo);
                                albumDB.setIsLock(0);
                                albumDB.setTripId(mTripId);
                                list.add(albumDB);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                if (list.size() > 0) {
                    DataSupport.saveAll(list);
                    // A selection larger than the remaining slots still saves every row; mCapacity
                    // is then clamped to 0 after a warning toast.
                    mCapacity = mCapacity - list.size();
                    if (mCapacity < 0) {
                        Utils.getInstance().showTextToast("云空间容量不足");
                        mCapacity = 0;
                    }
                    mHandler.obtainMessage(MSG_RELOAD_DATA).sendToTarget();
                } else {
                    // No file was added, so only the HUD needs closing; it goes through the
                    // handler because the UI must be touched on the main thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询网页端相册列表
     */
    private void queryCloudAlbum() {
        // After a local delete the server is skipped once, and MSG_DATA_EMPTY ends the load chain.
        if (isReloadForDelete) {
            isReloadForDelete = false;
            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("tripId", String.valueOf(mTripId));
        map.put("limit", "100");
        // The oldest row already saved from the server (syncState 2) provides updateTime. When
        // there is none, or its time is 0, the parameter is left out.
        List<CloudAlbumDB> dbList = DataSupport.where("userId = ? and syncState = ? and tripId=?", String.valueOf(mUserId), String.valueOf(2), String.valueOf(mTripId)).order("createTime").limit(1).find(CloudAlbumDB.class);
        if (null != dbList && dbList.size() > 0) {
            CloudAlbumDB albumDB = dbList.get(0);
            if (albumDB.getCreateTime() > 0) {
                map.put("updateTime", String.valueOf(albumDB.getCreateTime()));
            }
        }
        APIClient.get("https://api.travel-album.example/app/v2/trip/queryCloudAlbumListByUserIdAndTripId", map, new RequestCallBackChild(){

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String jsonString) {
                // isLoading stays true while the reply is parsed and saved; the message sent at
                // the end (MSG_DATA_EMPTY or MSG_LOAD_LOCAL_DATA) carries the chain on.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        // parseCloudAlbumData saves on a worker thread and ends with either
                        // MSG_LOAD_LOCAL_DATA or MSG_DATA_EMPTY.
                        parseCloudAlbumData(jsonObject.optInt("expand"), jsonObject.optString("result"));
                    } else {
                        mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                    mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // handleMessage's MSG_DATA_EMPTY also clears isLoading; this line clears it
                // earlier, on the callback's thread.
                isLoading = false;
                mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            }
        });
    }

    /**
     * 解析旅程相册数据并保存到本地
     * @param expand 服务端返回的expand字段
     * @param result result 成功返回数据
     */
    private void parseCloudAlbumData(final int expand, final String result) {
        // Stores each server entry that is not yet saved for this user, matched by cloud id, as a
        // syncState 2 row with url and file info but no local paths. isSaveFailed stays true
        // unless at least one row is saved, so a reply with only known entries ends the load chain
        // instead of looping back into another local page.
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<TripRefCloudAlbumVO> list = JSON.parseArray(result, TripRefCloudAlbumVO.class);
                boolean isSaveFailed = true;
                if (null != list && list.size() > 0) {
                    for (TripRefCloudAlbumVO item : list) {
                        // 相册已存在，不更新
                        if (DataSupport.where("userId = ? and cloudId = ?", String.valueOf(mUserId), String.valueOf(item.getId())).count(CloudAlbumDB.class) == 0) {
                            CloudAlbumDB albumDB = new CloudAlbumDB();
                            albumDB.setCloudId(item.getId());
                            albumDB.setType(item.getType());
                            albumDB.setTripId(item.getTripId());
                            albumDB.setUrl(item.getUrl());
                            albumDB.setCreateTime(item.getPhotoTime());
                            if (null != item.getFileVO()) {
                                albumDB.setFileInfo(JSON.toJSONString(item.getFileVO()));
                            }
                            albumDB.setSubType(item.getSubType());
                            albumDB.setUserId(mUserId);
                            albumDB.setSyncState(2);
                            if (albumDB.save()) {
                                isSaveFailed = false;
                                LogUtil.i(TAG, "=======保存成功======"+item.toString());
                            } else {
                                LogUtil.i(TAG, "=======保存失败======"+item.toString());
                            }
                        }
                    }
                }

                // 有新保存的数据则重新加载本地数据，否则按无数据处理
                mHandler.obtainMessage(isSaveFailed ? MSG_DATA_EMPTY : MSG_LOAD_LOCAL_DATA).sendToTarget();
            }
        });
    }

    /**
     * 更新删除数据
     */
    private synchronized void updateForDelete() {
        for(String id : mSelectorSet) {
            CloudAlbumDB item = mCloudAlbumDBMap.remove(id);
            if (null != item) {
                // 更新组相册数量
                CloudAlbumDB titleItem = mTitleMap.get(item.getTitle());
                if (titleItem != null) {
                    int count = titleItem.getId() - 1;
                    if (count == 0) {
                        mCloudAlbumsDbList.remove(titleItem);
                        mTitleMap.remove(item.getTitle());
                    } else {
                        titleItem.setId(count);
                    }
                }

                // 从同步队列中移出相册
                if (item.getCloudId() < 1) {
                    if (CloudAlbumSyncService.mTotalSyncAlbumIdSet != null) {
                        if (null != CloudAlbumSyncService.mTotalSyncAlbumIdSet && CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > 0) {
                            CloudAlbumSyncService.mSyncedAlbumIdSet.remove(item.getId());
                            CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(item.getId());
                        }
                    }
                }
                mCloudAlbumsDbList.remove(item);
            }
        }
        exitEditStatus();
    }

    /**
     * 相册预览动作监听
     * @param event 参数参见{@link ChatPreviewEvent}
     */
    @Subscribe
    public void onEventMainThread(ChatPreviewEvent event) {
        if (TextUtils.equals(JourneyAlbumActivity.class.getCanonicalName(), event.getFrom())) {
            CloudAlbumDB albumDB = event.getCloudAlbumDB();
            if (albumDB != null) {
                albumDB.setTripId(mTripId);
                albumDB.save();
                mCapacity--;
                if (mCapacity < 0) {
                    Utils.getInstance().showTextToast("云空间容量不足");
                    mCapacity = 0;
                }
                mHandler.obtainMessage(MSG_RELOAD_DATA).sendToTarget();
            }
        }
    }

    /**
     * 删除完成刷新界面列表事件
     * @param deleteMsg 删除消息参数 参见{@link CloudAlbumDeleteMsg}
     */
    @Subscribe
    public void onEventMainThread(CloudAlbumDeleteMsg deleteMsg) {
        // 删除数据
        List<String> ids = deleteMsg.getList();
        deleteCloudAlbumForResult(ids);
    }

    /**
     * 对应相册中相册预览删除列表中相册，更新
     * @param ids 待删除列表id集合
     */
    private synchronized void deleteCloudAlbumForResult(List<String> ids) {
        if (null != ids && ids.size() > 0) {
            // 需要重新加载界面
            isLoadLocalData = true;
            for (String id : ids) {
                CloudAlbumDB item = mCloudAlbumDBMap.remove(id);
                if (null != item) {
                    // 更新组相册数量
                    CloudAlbumDB titleItem = mTitleMap.get(item.getTitle());
                    if (null != titleItem) {
                        int count = titleItem.getId() - 1;
                        if (count == 0) {
                            mCloudAlbumsDbList.remove(titleItem);
                            mTitleMap.remove(item.getTitle());
                        } else {
                            titleItem.setId(count);
                        }
                    }

                    // 从同步队列中移出相册
                    if (CloudAlbumSyncService.mSyncedAlbumIdSet != null && CloudAlbumSyncService.mTotalSyncAlbumIdSet != null) {
                        // Only items without a cloud id are taken out of the sync sets, and only
                        // when both sets exist and the total set is not empty.
                        if (item.getCloudId() < 1  && CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > 0) {
                            CloudAlbumSyncService.mSyncedAlbumIdSet.remove(item.getId());
                            CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(item.getId());
                        }
                    }
                    mCloudAlbumsDbList.remove(item);
                    mCapacity++;
                }
            }
        }
    }

    /**
     * 保存到本地：本地已有文件直接保存，否则交给下载服务下载
     */
    private void saveToLocal() {
        // Selected items with a local file are saved right away, each on its own worker task, and
        // each shows its own success dialog. Items with only a url are batched to the download
        // service. Items with neither are skipped.
        ArrayList<CloudAlbumDB> list = null;
        for (CloudAlbumDB item : mCloudAlbumsDbList) {
            if (!item.isTitle() && mSelectorSet.contains(String.valueOf(item.getId()))) {
                if (item.getType() == 2) {
                    if (!TextUtils.isEmpty(item.getVideoPath()) && new File(item.getVideoPath()).exists()) {
                        saveVideoToLocal(item.getVideoPath());
                    } else if (!TextUtils.isEmpty(item.getUrl())) {
                        if (null == list) {
                            list = new ArrayList<>();
                        }
                        list.add(item);
                    }
                } else {
                    if (!TextUtils.isEmpty(item.getImagePath()) && new File(item.getImagePath()).exists()) {
                        saveImageToLocal(item.getImagePath());
                    } else if (!TextUtils.isEmpty(item.getUrl())) {
                        if (null == list) {
                            list = new ArrayList<>();
                        }
                        list.add(item);
                    }
                }
            }
        }
        if (null != list && list.size() > 0) {
            CloudAlbumDownloadFileService.actionStart(this, list);
            Utils.getInstance().showTextToast("下载中，可在云空间查看下载进度");
        }
    }

    /**
     * Copies the video into the public save directory under a random name and has the media
     * scanner index it. A false copy result or an IOException sends the failure message.
     */
    public void saveVideoToLocal(final String path) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(FileAccessUtils.getSaveLocalPath(), Utils.getInstance().getUUID() +".mp4");
                try {
                    // 复制到公有保存目录
                    if (FileUtils.copyFileUsingFileChannels(new File(path), file, true)) {
                        AlbumNotifyHelper.scanFile(JourneyAlbumActivity.this, file.getAbsolutePath());
                        mHandler.obtainMessage(MSG_SAVE_VIDEO_SUCCESS, file).sendToTarget();
                        return;
                    }
                } catch (IOException e) {
                }
                mHandler.obtainMessage(MSG_SAVE_VIDEO_FAILED).sendToTarget();
            }
        });
    }

    /**
     * inSampleSize is the integer part of imageWidth / screenWidth. A 4320 px image on a 1080 px
     * screen gives dw 0.25 and a sample of 4, so the decoded width is 1080. A narrower image gives
     * 0, which BitmapFactory treats as 1. The success message is sent whatever saveFile returns;
     * showSaveSuccessDialog ignores a null or missing file.
     */
    public void saveImageToLocal(final String path) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // 设置inSampleSize
                float dw = (float) (Utils.getInstance().getScreenWidth(JourneyAlbumActivity.this) / (float) options.outWidth);
                options.inSampleSize = (int) (1 / dw);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path,options);
                bitmap = PhotoUtils.createWaterMaskImage(JourneyAlbumActivity.this, bitmap, R.drawable.ico_bz, getString(R.string.cyrivel_account), UserConfig.getInstance().getSystemAccount());

                File file = ImageUtil.saveFile(JourneyAlbumActivity.this, true, false, null, bitmap);
                mHandler.obtainMessage(MSG_SAVE_IMAGE_SUCCESS, file).sendToTarget();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every case runs on the main thread. Returning false lets the Handler's own empty
        // handleMessage run after this one.
        switch (msg.what) {
            case MSG_DATA_EMPTY:
                // Ends the load chain: the footer is refreshed, the HUD is closed, the empty
                // prompt is shown if nothing is listed, and any deferred reload runs.
                isLoading = false;
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                if (mCloudAlbumsDbList.size() < 1) {
                    mEmptyPromptTV.setVisibility(View.VISIBLE);
                }
                reloadPendingData();
                break;

            case MSG_RELOAD_DATA:
                // A reload asked for during a load is deferred until that load ends. Upload sync
                // and its toast start either way, because this message is sent only after new
                // items were saved.
                if (isLoading) {
                    isReloadPending = true;
                } else {
                    mTitleMap.clear();
                    mCloudAlbumsDbList.clear();
                    mCloudAlbumDBMap.clear();
                    loadLocalData();
                }
                Utils.syncCloudAlbum(this);
                Utils.getInstance().showTextToast("上传中，可在云空间查看上传进度");
                break;

            case MSG_LOAD_LOCAL_DATA_FINISH:
                if (null != msg.obj && msg.obj instanceof List) {
                    List dataList = (List) msg.obj;
                    if (dataList.size() > 0) {
                        int position = 0;
                        // Appending to a non-empty list uses a range insert at the old end. For
                        // example, 20 shown items and 30 new ones give an insert at 20 of count
                        // 30. An empty list gets a full refresh.
                        if (mCloudAlbumsDbList.size() > 0) {
                            position = mCloudAlbumsDbList.size();
                            mCloudAlbumsDbList.addAll(dataList);
                            mAdapter.notifyItemRangeInserted(position, dataList.size());
                        } else {
                            mCloudAlbumsDbList.addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                        }
                        SimpleHUD.dismiss();
                        // A short page means no more local rows, so the server is asked for older
                        // entries, and isLoading stays set until that chain ends.
                        if (msg.arg1 < LIMIT) {
                            queryCloudAlbum();
                            break;
                        }
                        isLoading = false;
                        isReloadForDelete = false;
                        reloadPendingData();
                    } else {
                        // An empty display page, either no rows or all of them pruned, also asks
                        // the server.
                        queryCloudAlbum();
                    }
                } else {
                    queryCloudAlbum();
                }
                break;

            case MSG_LOAD_LOCAL_DATA:
                loadLocalData();
                break;

            case MSG_UPDATE_FOR_DELETE:
                // The flag makes the following queryCloudAlbum skip the network. An idle screen
                // reloads a page to fill the freed slots; a busy one only updates the HUD and the
                // empty prompt.
                isReloadForDelete = true;
                updateForDelete();
                if (!isLoading) {
                    loadLocalData();
                } else {
                    SimpleHUD.dismiss();
                    if (mCloudAlbumsDbList.size() < 1) {
                        mEmptyPromptTV.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case MSG_SAVE_VIDEO_SUCCESS:
                SimpleHUD.dismiss();
                if (null != msg.obj && msg.obj instanceof File) {
                    showSaveSuccessDialog(false, (File) msg.obj );
                }
                break;

            case MSG_SAVE_VIDEO_FAILED:
                SimpleHUD.dismiss();
                Utils.getInstance().showTextToast(ApplicationLike.getApplicationContext().getString(R.string.save_failed));
                break;

            case MSG_DISMISS_SAVE_SUCCESS_DIALOG:
                if (null != mSuccessDialog && mSuccessDialog.isShowing()) {
                    mSuccessDialog.dismiss();
                }
                break;

            case MSG_SAVE_IMAGE_SUCCESS:
                SimpleHUD.dismiss();
                if (null != msg.obj && msg.obj instanceof File) {
                    showSaveSuccessDialog(true, (File) msg.obj);
                }
                break;

            case MSG_DELETE_CLOUD_ALBUM:
                // The list holds only rows with a cloud id, as filtered in deleteCloudAlbum.
                deleteBatchCloudAlbumById((List<CloudAlbumDB>) msg.obj);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Runs a reload that was asked for while a page load was in flight.
     */
    private void reloadPendingData() {
        if (isReloadPending) {
            isReloadPending = false;
            mTitleMap.clear();
            mCloudAlbumsDbList.clear();
            mCloudAlbumDBMap.clear();
            loadLocalData();
        }
    }

    /**
     * 显示保存成功提示框
     * @param isImage 是否是图片
     * @param file  保存的文件
     */
    private void showSaveSuccessDialog(boolean isImage, File file) {
        if (null != file && file.exists() && null != mSuccessDialog) {
            String path = file.getAbsolutePath();
            if (!TextUtils.isEmpty(path)) {
                // Drops as many leading characters as the external storage root path has. For
                // example, root /storage/emulated/0 and /storage/emulated/0/DCIM/a.jpg give
                // /DCIM/a.jpg. The path is left whole when it is not longer than the root.
                int position = Environment.getExternalStorageDirectory().getAbsolutePath().length();
                if (position > 0 && position < path.length()) {
                    path = path.substring(position);
                }
                mSuccessDialog.show(ApplicationLike.getApplicationContext().getString(isImage ? R.string.image_save_prompt : R.string.video_save_prompt, path), file);
                // Any pending dismiss is dropped first, so the most recent dialog always stays up
                // for the full 2000 ms.
                mHandler.removeMessages(MSG_DISMISS_SAVE_SUCCESS_DIALOG);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_SAVE_SUCCESS_DIALOG, 2000);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Deletes seen before this point are forgotten; only those arriving while another screen
        // is on top drive onActivityResult's refresh.
        isLoadLocalData = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
        // Pairs with the register call in initData. Removing queued messages also drops any
        // delayed dialog dismiss.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回键按下监听方法
     * @param keyCode 按下键
     * @param event  按下事件
     * @return 处理结果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always calls onBackPressed, even in edit mode; unlike the title
        // back button, it does not cancel the selection.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created when the activity is constructed on the main thread, with this class as its
     * Callback, so every message sent from a worker thread is handled in handleMessage on the main
     * thread.
     */
    private Handler mHandler = new Handler(this);
}
