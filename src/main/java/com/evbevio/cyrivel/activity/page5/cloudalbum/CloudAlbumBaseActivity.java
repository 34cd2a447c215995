/*
 * Drives a cloud album grid screen: entries are grouped under per-day header rows, an edit mode
 * lets the user select entries to delete, save to the phone, classify or share, and a long press
 * starts a drag of entries onto a slide-in menu of boxes. Database and file work runs on
 * ThreadManager's pool and reports back by posting messages to mHandler, which handleMessage
 * processes on the activity's thread. Subclasses implement loadLocalData and exitActivity, and the
 * base class expects them to set mAdapter and mPage before edit or back actions happen.
 * mSelectorList, mCloudAlbumDBMap and mTitleMap must stay in step with mCloudAlbumDBList, which
 * the adapter shows.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page3.album.NewAlbumActivity;
import com.evbevio.cyrivel.activity.page4.ShareSelectFriendActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.adapter.CloudAlbumBaseAdapter;
import com.evbevio.cyrivel.adapter.CloudAlbumBoxListMenuAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.BatchVO;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.services.CloudAlbumDownloadFileService;
import com.evbevio.cyrivel.services.CloudAlbumSyncService;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.FastBlurUtil;
import com.evbevio.cyrivel.util.FileAccessUtils;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.ImageUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.PhotoUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CloudAlbumBoxMenuListView;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.dialog.CloudAlbumCreateBoxDialog;
import com.evbevio.cyrivel.view.dialog.CloudAlbumDownloadProgressDialog;
import com.evbevio.cyrivel.view.dialog.CloudAlbumEditMoreDialog;
import com.evbevio.cyrivel.view.dialog.CloudAlbumRemoveDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 云相册基类
 */
public abstract class CloudAlbumBaseActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Uses the runtime class, so each subclass logs under its own canonical name rather than the
     * base class name.
     */
    protected final String TAG = this.getClass().getCanonicalName();

    /**
     * Opened in initData with the user id in the file name, so each account gets its own
     * preferences file.
     */
    protected SharedPreferences mPreferences;

    /**
     * Parsed from UserConfig in initData; if parsing throws, it stays 0. It filters every database
     * query and request in this class.
     */
    protected int mUserId;

    /**
     * 编辑列表的适配器
     */
    protected CloudAlbumBaseAdapter mAdapter;

    /**
     * Turns a create time into a day title; addCloudAlbum groups entries by the resulting string,
     * so entries on the same calendar day share one header.
     */
    protected SimpleDateFormat mSimpleDateFormat;

    //region 动态载入的Layout
    protected ViewStub mSyncBarVS;
    /**
     * Stubs for optional bars; only the edit bar and the box list menu are inflated in this class.
     */
    protected ViewStub mAlarmBarVS;
    protected ViewStub mDownloadBarVS;
    protected ViewStub mSelectorBarVS;
    protected ViewStub mTopSelectBarVS;
    protected ViewStub mEditBarVS;
    //endregion

    protected TextView mBarCancelTV;

    //region 编辑状态底部栏
    protected View mEditBarLL;
    /**
     * Null until showEditBar inflates the edit bar, and updateEditBar assumes they are already
     * set.
     */
    protected ImageButton mEditMoreIB;
    protected ImageButton mEditAddIB;
    protected ImageButton mEditOutIB;
    protected ImageButton mEditDeleteIB;
    protected ImageButton mEditSaveIB;
    //endregion

    protected int mItemSize;
    /**
     * Tapping it enters edit mode, but only when the list has rows.
     */
    protected ImageButton mMenuIB;

    /**
     * Inflated once in initBoxListMenuView; inflating a ViewStub a second time is not possible
     * because the stub is replaced.
     */
    protected ViewStub mBoxListMenuVS;
    protected ImageButton mClassifyIB;

    /**
     * Laid out as a four-column grid, matching the four-way split used for mItemSize.
     */
    protected RecyclerView mAlbumRV;

    protected TextView mBackTV;
    protected TextView mEmptyPromptTV;
    protected LinearLayout mBarBtnGroupLL;
    protected EmotionTextView mTitleETV;
    protected TextView mCapacityTV;

    /**
     * Read when a deletion finishes: while true, the deletion path skips loadLocalData and only
     * updates the HUD and empty prompt.
     */
    protected boolean isLoading;
    /**
     * Set to true when a deletion result arrives; this class never sets it back.
     */
    protected boolean isReloadForDelete;
    protected boolean isShowHeaderView;
    /**
     * Compared with PAGE_BOX to pick the delete prompt and to show the shift-out button on the
     * edit bar.
     */
    protected int mPage;

    /**
     * Cleared together with the other caches before a full reload on MSG_AFRESH_LOAD_LOCAL_DATA.
     */
    protected HashSet<Integer> mCloudIdSet;
    /**
     * Maps a day title to its header row; that header's id field holds how many entries sit under
     * it, not a database id.
     */
    protected HashMap<String, CloudAlbumDB> mTitleMap;
    /**
     * Keyed by String.valueOf of the entry id, the same form that mSelectorList holds, so
     * selections resolve through this map.
     */
    protected HashMap<String, CloudAlbumDB> mCloudAlbumDBMap;
    /**
     * Collects the local ids of boxes that received files through addFileToBox.
     */
    protected HashSet<Integer> mUpdateBoxIdSet;

    /**
     * Keys of the selected entries in selection order; exitEditStatus clears it.
     */
    protected LinkedList<String> mSelectorList;
    /**
     * Rows the adapter shows: header rows interleaved with entry rows, as built by addCloudAlbum.
     */
    protected ArrayList<CloudAlbumDB> mCloudAlbumDBList;

    /**
     * Page kinds for mPage; PAGE_BOX changes the delete prompt and edit bar.
     */
    public static final int PAGE_DEFAULT = 0;
    public static final int PAGE_BOX = 1;

    /**
     * handleMessage in this class acts on MSG_DISMISS_LOADING_DIALOG, MSG_AFRESH_LOAD_LOCAL_DATA
     * and MSG_UPDATE_FOR_DELETE of these; the other protected codes reach its default branch.
     */
    protected final int MSG_NOTIFY_DATA_SET_CHANGED = 1;
    protected final int MSG_UPDATE_COUNT = 2;
    protected final int MSG_DISMISS_LOADING_DIALOG = 3;
    protected final int MSG_LOAD_LOCAL_DATA = 4;
    protected final int MSG_AFRESH_LOAD_LOCAL_DATA = 5;
    protected final int MSG_DATA_EMPTY = 6;
    protected final int MSG_INSERT_IMG_TO_BOX = 7;
    protected final int MSG_UPDATE_FOR_SHIFT_OUT_CLOUD_FILE = 8;
    protected final int MSG_UPDATE_BOX_DATE_RANGE = 9;
    protected final int MSG_UPDATE_FOR_DELETE = 10;

    /**
     * Posted only by this class's background tasks and network callbacks, each handled in
     * handleMessage.
     */
    private final int MSG_DELETE_CLOUD_ALBUM = 11;
    private final int MSG_DOWNLOAD_SHARE_FILE = 12;
    private final int MSG_LOAD_SERVICE_DATA_SUCCESS = 13;
    private final int MSG_LOAD_LOCAL_DATA_SUCCESS = 14;
    private final int MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX = 15;
    private final int MSG_QUERY_USER_CLOUD_ALBUM_BOX = 16;
    private final int MSG_LOAD_LOCAL_BOX_DATA = 17;
    private final int MSG_CLOUD_ALBUM_BOX_SAVE_FINISH = 18;

    /**
     * Of these, only REQUEST_CODE_CLASSIFY is used in this class, when opening the classify
     * screen.
     */
    protected final int REQUEST_CODE_BROWSER = 1;
    protected final int REQUEST_CODE_CLASSIFY = 2;
    protected final int REQUEST_CODE_PHOTO_GALLERY = 3;
    protected final int REQUEST_CODE_CLOUD_ALBUM = 4;
    protected final int REQUEST_CODE_BOX_EDIT = 5;
    protected final int REQUEST_CODE_HELP_NEW_USER = 6;
    protected final int REQUEST_CODE_SELECT_BROWSER = 7;

    /**
     * Sent as pageSize when fetching the user's boxes from the server.
     */
    protected final int LIMIT = 50;

    /**
     * Created with this activity as the callback, so every message posted from a pool thread is
     * handled by handleMessage on the thread that built the activity.
     */
    protected Handler mHandler = new Handler(this);

    /**
     * Created on first use and reused for later share downloads.
     */
    private CloudAlbumDownloadProgressDialog mDownProDialog;
    /**
     * Queue length when a share download starts; progress is reported as this total minus what is
     * still queued.
     */
    private int mDownloadTotal;

    /**
     * Box menu data shared with mBoxListMenuAdapter: official boxes first, then custom boxes, then
     * a trailing null that addAlbumToBox treats as the create-box row. Every reset re-adds that
     * null.
     */
    private ArrayList<CloudBoxDB> mBoxList;
    /**
     * Entries a drag will add to a box: the pressed entry alone, or the whole selection in edit
     * mode.
     */
    private ArrayList<CloudAlbumDB> mAddToBoxList;

    /**
     * Entry under the long press; it supplies the drag thumbnail and is passed to the create-box
     * dialog.
     */
    private CloudAlbumDB pressedAlbumDB;

    private CloudAlbumBoxListMenuAdapter mBoxListMenuAdapter;
    /**
     * Thumbnail x beyond which a hovered menu row becomes an actual selection.
     */
    private int mBoxListSelectLine;
    /**
     * Thumbnail y at or above which the menu auto-scrolls; it is 0 until the first menu animation
     * measures it.
     */
    private int mHeightTopLine;
    /**
     * Thumbnail y below which the menu auto-scrolls the other way.
     */
    private int mHeightBottomLine;
    /**
     * Names of existing default-named boxes; both pool threads and the main thread touch it, so
     * every access synchronizes on the set.
     */
    private HashSet<String> mDefaultBoxNameSet;
    /**
     * Box row just saved by createCloudBox; read and cleared when MSG_CLOUD_ALBUM_BOX_SAVE_FINISH
     * arrives.
     */
    private CloudBoxDB mTempBoxDB;

    private View mBoxListMenuView;
    private ImageView mBoxListMenuIV;
    private CloudAlbumBoxMenuListView mBoxListMenuASLV;
    private LinearLayout mBoxListMenuLL;

    /**
     * Hosts the floating thumbnail window that follows the finger during a drag.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mTouchItemLayoutParams;
    private View mTouchView;
    private ImageView mTouchIV;
    private TextView mTouchTV;
    /**
     * Subtracted from the raw touch point to place the thumbnail window relative to the finger.
     */
    private int offsetWidth;
    private int offsetHeight;
    /**
     * Half the thumbnail window height, used to find its vertical centre.
     */
    private int halfHeight;
    /**
     * While true, dispatchTouchEvent consumes all touches to move the thumbnail.
     */
    private boolean isShowTouchItem;
    /**
     * Last raw touch point of the current drag; 0 means not yet recorded.
     */
    private float mStartX, mStartY;
    /**
     * Thumbnail x beyond which it counts as over the box menu.
     */
    private int mWidthLine;
    private RelativeLayout mRootView;
    /**
     * 20 dp subtracted from row tops when mapping the thumbnail centre to a menu row.
     */
    private int offsetY;
    /**
     * Set by any share action; onResume then leaves edit mode on return.
     */
    private boolean isShareToOther;
    /**
     * File Uris gathered for the system share chooser; images and videos are kept apart because
     * only one kind is shared at a time.
     */
    private ArrayList<Uri> mImgShareList;
    private ArrayList<Uri> mVideoShareList;
    /**
     * Entries whose files must be downloaded before sharing; null means no share download is
     * running, which stops the download chain.
     */
    private LinkedList<CloudAlbumDB> mShareDownloadList;

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        // White status bar to match the STATUS_BAR_STYLE_COLOR style above.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void onCreate(Bundle savedInstanceStats) {
        // initData must run before initViews, because the box menu adapter is built around
        // mBoxList and the drag sizes use mItemSize.
        super.onCreate(savedInstanceStats);
        setContentView(R.layout.activity_cloud_album);
        initData();
        initViews();
        setListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {
        // A non-numeric or missing id is swallowed here and leaves mUserId at 0.
        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
        }

        // The user id is part of the file name, so switching accounts switches preference files.
        mPreferences = getSharedPreferences("cyrivel" + mUserId, MODE_PRIVATE);
        // Chinese year-month-day pattern; its output is the title key that groups entries by day.
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        mImgShareList = new ArrayList<>();
        mVideoShareList = new ArrayList<>();
        mSelectorList = new LinkedList<>();
        mCloudAlbumDBList = new ArrayList<>();
        mCloudIdSet = new HashSet<>();
        mTitleMap = new HashMap<>();
        mCloudAlbumDBMap = new HashMap<>();
        // Side of one grid cell: screen width less 2 px, split over four columns; a 1080 px screen
        // gives 1078 / 4 = 269.5, truncated to 269.
        mItemSize = (int) ((Utils.getInstance().getScreenWidth(this) - 2) / 4f);
        mBoxList = new ArrayList<>();
        mDefaultBoxNameSet = new HashSet<>();
        mUpdateBoxIdSet = new HashSet<>();

        // Seeds the trailing null slot that stands for creating a new box.
        mBoxList.add(null);
    }

    private void initViews() {
        mRootView = (RelativeLayout) findViewById(R.id.rl_activity_cloud_album_root_view);
        mTitleETV = (EmotionTextView) findViewById(R.id.etv_activity_cloud_album_title);
        mCapacityTV = (TextView) findViewById(R.id.tv_activity_cloud_album_capacity);
        mBackTV = (TextView) findViewById(R.id.tv_activity_cloud_album_back);

        mBarBtnGroupLL = (LinearLayout) findViewById(R.id.ll_activity_cloud_album_button_group);
        mMenuIB = (ImageButton) findViewById(R.id.ib_activity_cloud_album_menu);
        mClassifyIB = (ImageButton) findViewById(R.id.ib_activity_cloud_album_classify);
        mBarCancelTV = (TextView) findViewById(R.id.tv_activity_cloud_album_cancel);

        mEmptyPromptTV = (TextView) findViewById(R.id.tv_activity_cloud_album_empty_prompt);
        mAlbumRV = (RecyclerView) findViewById(R.id.rv_activity_cloud_album);
        mEditBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_edit_bar);
        mAlarmBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_top_bar_alarm);
        mDownloadBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_top_bar_download);
        mSyncBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_top_bar_sync);
        mSelectorBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_selector_bar);
        mTopSelectBarVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_top_bar_select);
        mBoxListMenuVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_box_list_menu);

        mAlbumRV.setLayoutManager(new GridLayoutManager(this, 4));
        // The box menu is built eagerly but stays hidden until a long press.
        initBoxListMenuView();
    }

    private void initBoxListMenuView() {
        mBoxListMenuView = mBoxListMenuVS.inflate();
        mBoxListMenuIV = (ImageView) mBoxListMenuView.findViewById(R.id.iv_item_cloud_album_box_list_bg);
        mBoxListMenuLL = (LinearLayout) mBoxListMenuView.findViewById(R.id.ll_item_cloud_album_box_list);
        mBoxListMenuASLV = (CloudAlbumBoxMenuListView) mBoxListMenuView.findViewById(R.id.aslv_item_cloud_album_box_list);
        // The adapter holds the same mBoxList, so list changes show after notifyDataSetChanged.
        mBoxListMenuAdapter = new CloudAlbumBoxListMenuAdapter(this, Utils.dip2px(this, 150), mBoxList);
        offsetY = Utils.dip2px(this, 20);
        mBoxListMenuASLV.setAdapter(mBoxListMenuAdapter);
        mBoxListMenuASLV.setListener(new CloudAlbumBoxMenuListView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int distance) {
                // As the menu scrolls, the remembered y of the selected row moves by the scroll
                // distance the other way, so it still matches the row on screen; the selection is
                // then recomputed against the thumbnail.
                mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() - distance);
                updateBoxListMenuSelectorUI();
            }
        });
        // INVISIBLE rather than GONE keeps the menu laid out, so its width is known when
        // hideBoxListMenu slides it out.
        mBoxListMenuView.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        mBackTV.setOnClickListener(this);
        mMenuIB.setOnClickListener(this);
        mClassifyIB.setOnClickListener(this);
        mBarCancelTV.setOnClickListener(this);
    }

    /**
     * Runs on every long press that has something to drag; the three loads run in parallel on the
     * pool, and handleMessage splices official boxes at the front and custom ones before the null
     * slot, whichever finishes first.
     */
    private void loadData() {
        initDefaultBoxNameData();
        loadOfficialBox();
        loadCustomBox(false);
    }

    protected abstract void loadLocalData();

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Buttons without a case here, such as back, classify and cancel, do nothing in this
        // method.
        switch (v.getId()) {
            // region 编辑状态栏按钮
            case R.id.ib_activity_cloud_album_menu:
                // Edit mode starts only when there are rows; the count includes header rows.
                if (mCloudAlbumDBList.size() > 0) {
                    mAdapter.setEdit(true);
                    mAdapter.notifyDataSetChanged();
                    showEditBar();
                }
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_save:
                saveToLocal();
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_add:
                if (mSelectorList.size() > 0) {
                    // Resolves the selected keys into entries for the classify screen, which
                    // reports back with REQUEST_CODE_CLASSIFY.
                    ArrayList<CloudAlbumDB> tempDBList = new ArrayList<>();
                    for (String key : mSelectorList) {
                        tempDBList.add(mCloudAlbumDBMap.get(key));
                    }
                    CloudAlbumClassifyActivity.startForResult(this, tempDBList, REQUEST_CODE_CLASSIFY);
                }
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_delete:
                if (mSelectorList.size() > 0) {
                    showDeleteDialog();
                }
                break;
            case R.id.ib_item_cloud_album_bottom_edit_bar_more:
                if (mSelectorList.size() > 0) {
                    showEditMoreDialog();
                }
                break;
            // endregion
            default:
                break;
        }
    }

    /**
     * Adds one entry to dataList under its day header; entries whose createTime is not positive
     * are dropped and not mapped. The first entry of a day creates a header with id 1 placed
     * before it, and later entries of that day raise the count: three entries on one day give one
     * header with id 3. Headers are placed where their day first appears, so grouping only comes
     * out right when entries arrive sorted by time.
     */
    protected void addCloudAlbum(LinkedList<CloudAlbumDB> dataList, CloudAlbumDB albumDB) {
        if (albumDB.getCreateTime() > 0) {
            String title = mSimpleDateFormat.format(albumDB.getCreateTime());
            if (!TextUtils.isEmpty(title)) {
                // The boolean overload marks this as a normal row; the title string is kept so
                // updateForDelete can find the entry's header later.
                albumDB.setTitle(false);
                albumDB.setTitle(title);
                if (mTitleMap.keySet().contains(title)) {
                    CloudAlbumDB cacheDB = mTitleMap.get(title);
                    cacheDB.setId(cacheDB.getId() + 1);
                } else {
                    CloudAlbumDB cacheDB = new CloudAlbumDB();
                    cacheDB.setTitle(true);
                    cacheDB.setTitle(title);
                    cacheDB.setId(1);
                    dataList.add(cacheDB);
                    mTitleMap.put(title, cacheDB);
                }
                dataList.add(albumDB);
                // Mapped by the string form of its id, the form mSelectorList uses.
                mCloudAlbumDBMap.put(String.valueOf(albumDB.getId()), albumDB);
            }
        }
    }

    protected void showDeleteDialog() {
        // Box pages get their own prompt; the selection size is formatted into either message.
        int messageId = mPage == PAGE_BOX ? R.string.cloud_album_box_delete_album_prompt : R.string.cloud_album_delete_prompt;
        CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this,
                getString(messageId, mSelectorList.size()), getString(R.string.delete), getString(R.string.cancel));
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // Only the first option deletes; the second just closes the dialog.
                deleteSelectorCloudAlbum();
            }

            @Override
            public void onSecondOptionClick() {
            }
        });
        dialog.show();
    }

    protected void deleteSelectorCloudAlbum() {
        // The HUD stays up until the MSG_UPDATE_FOR_DELETE path dismisses it or reloads.
        SimpleHUD.showLoadingMessage(this, true);
        // Builds an SQL IN list from the keys: JSON gives ["12","15"], and swapping brackets gives
        // ("12","15").
        final String ids = JSON.toJSONString(mSelectorList).replace('[', '(').replace(']', ')');
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Steps run in order: mark the box links, delete the entries, recount the affected
                // boxes, then delete the links. Deleting links last lets updateAlbumBoxDB still
                // find which boxes held the deleted entries.
                ContentValues values = new ContentValues();
                values.put("status", 2);
                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userid=? and localfileid in" + ids, String.valueOf(mUserId));
                deleteCloudAlbum();
                updateAlbumBoxDB();
                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid in" + ids, String.valueOf(mUserId));
                // The list and selection are updated on the main thread once all database work is
                // done.
                mHandler.obtainMessage(MSG_UPDATE_FOR_DELETE).sendToTarget();
            }

            private void deleteCloudAlbum() {
                ContentValues values = new ContentValues();
                // Every selected row is marked with syncState 3 before any row is removed.
                values.put("syncState", 3);
                DataSupport.updateAll(CloudAlbumDB.class, values, "id in" + ids);
                //删除本地文件
                List<CloudAlbumDB> list = DataSupport.where("id in" + ids).find(CloudAlbumDB.class);
                if (list != null && list.size() > 0) {
                    for (Iterator<CloudAlbumDB> iterator = list.iterator(); iterator.hasNext(); ) {
                        CloudAlbumDB albumDB = iterator.next();
                        // Type 1 rows only have an image file to remove; other rows have both an
                        // image and a video path.
                        if (albumDB.getType() == 1) {
                            FileUtils.deleteFile(albumDB.getImagePath());
                        } else {
                            FileUtils.deleteFile(albumDB.getImagePath(), albumDB.getVideoPath());
                        }
                        // Entries without a cloud id drop out of the list, so only rows that also
                        // exist on the server are sent for server deletion.
                        if (albumDB.getCloudId() < 1) {
                            iterator.remove();
                        }
                    }

                    if (list.size() > 0) {
                        // Handled on the main thread, which calls deleteBatchCloudAlbumById with
                        // these rows.
                        mHandler.obtainMessage(MSG_DELETE_CLOUD_ALBUM, list).sendToTarget();
                    }
                }
                // Rows with no cloud id are removed at once; rows with a cloud id stay, marked,
                // until the server confirms.
                DataSupport.deleteAll(CloudAlbumDB.class, "cloudid=0 and id in" + ids);
            }

            private void updateAlbumBoxDB() {
                // The set collapses duplicates when several deleted entries sat in the same box,
                // so each box is recounted once.
                List<CloudBoxAlbumDB> tempList = DataSupport.where("localfileid in" + ids).find(CloudBoxAlbumDB.class);
                if (tempList.size() > 0) {
                    HashSet<Integer> boxIdSet = new HashSet<>();
                    for (CloudBoxAlbumDB cacheBoxAlbumDB : tempList) {
                        boxIdSet.add(cacheBoxAlbumDB.getLocalBoxId());
                    }

                    List<CloudBoxDB> boxList = DataSupport.where("id in" + JSON.toJSONString(boxIdSet)
                            .replace('[', '(').replace(']', ')')).find(CloudBoxDB.class);
                    if (boxList.size() > 0) {
                        HashSet<Integer> tempIdSet = new HashSet<>();
                        for (CloudBoxDB cacheBoxDB : boxList) {
                            updateCloudBoxDB(cacheBoxDB);
                            tempIdSet.add(cacheBoxDB.getId());
                        }

                        // Tells EventBus listeners which local box ids changed.
                        EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(tempIdSet));
                    }
                    // Subclass hook, called on the pool thread and only when at least one deleted
                    // entry was linked to a box.
                    updateEndAlbumBoxForDelete();
                }
            }

            // Recounts the box, and when entries remain takes the cover and end time from the
            // latest entry and the start time from the oldest. If the box is empty or no latest
            // entry is found, cover and times are cleared. LitePal's update skips fields holding
            // default values such as 0 or an empty string, so the cleared values are written
            // through explicit ContentValues.
            private void updateCloudBoxDB(CloudBoxDB boxDB) {
                boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                if (boxDB.getCount() > 0) {
                    CloudAlbumDB albumDB = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                    if (albumDB != null) {
                        boxDB.setCoverUrl(albumDB.getUrl());
                        boxDB.setLocalCover(albumDB.getImagePath());
                        boxDB.setEndTime(albumDB.getCreateTime());
                        if ((albumDB = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId())) != null) {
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
     * Empty hook; subclasses may refresh box views after a deletion.
     */
    protected void updateEndAlbumBoxForDelete() {
    }

    /**
     * Main-thread half of a deletion: unmaps each selected entry, lowers its header count and
     * removes the header when it reaches 0, then removes the entry row. With a header count of 2,
     * the first deletion leaves 1 and the second removes the header. exitEditStatus runs last
     * because it clears mSelectorList, which this loop reads.
     */
    private void updateForDelete() {
        CloudAlbumDB albumDB, cacheDB;
        int deleteCount = 0;
        for (String key : mSelectorList) {
            albumDB = mCloudAlbumDBMap.remove(key);
            if (albumDB != null) {
                cacheDB = mTitleMap.get(albumDB.getTitle());
                if (cacheDB != null) {
                    int count = cacheDB.getId() - 1;
                    if (count == 0) {
                        mCloudAlbumDBList.remove(cacheDB);
                        mTitleMap.remove(albumDB.getTitle());
                    } else {
                        cacheDB.setId(count);
                    }
                }

                // Entries with a cloud copy are counted for the hook; local-only ones are dropped
                // from the sync service's id sets.
                if (albumDB.getCloudId() > 0) {
                    deleteCount++;
                } else if (CloudAlbumSyncService.mTotalSyncAlbumIdSet != null
                        && CloudAlbumSyncService.mTotalSyncAlbumIdSet != null
                        && CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > 0) {
                    CloudAlbumSyncService.mSyncedAlbumIdSet.remove(albumDB.getId());
                    CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(albumDB.getId());
                }
                mCloudAlbumDBList.remove(albumDB);
            }
        }
        // Hands the number of deleted entries that had cloud copies to the subclass hook.
        updateForDelete(deleteCount);
        exitEditStatus();
    }

    /**
     * Empty hook receiving how many deleted entries had cloud ids.
     */
    protected void updateForDelete(int cloudCount) {
    }

    /**
     * Sends the cloud ids of the given rows to the server in one batch; rows without a cloud id
     * are skipped.
     */
    private void deleteBatchCloudAlbumById(final List<CloudAlbumDB> list) {
        ArrayList<Integer> idList = new ArrayList<>();
        for (CloudAlbumDB albumDB : list) {
            if (albumDB != null && albumDB.getCloudId() > 0) {
                idList.add(albumDB.getCloudId());
            }
        }

        BatchVO batchVO = new BatchVO(mUserId, idList);
        APIClient.post("https://api.app.example/app/v2/cloudalbum/deleteBatchCloudAlbumById", batchVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String objectResult) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only a resultCode of 10000 deletes the local rows; any other code leaves
                    // them in place, still marked with syncState 3.
                    if (object.optInt("resultCode") == 10000) {
                        updateDataForSuccess();
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }

            // Deletes by local id on the pool thread, removing the rows left behind by
            // deleteCloudAlbum.
            private void updateDataForSuccess() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        HashSet<Integer> idSet = new HashSet<>();
                        for (CloudAlbumDB albumDB : list) {
                            idSet.add(albumDB.getId());
                        }
                        String ids = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                        DataSupport.deleteAll(CloudAlbumDB.class, "id in" + ids);
                    }
                });
            }
        });
    }

    /**
     * Counts type 1 entries as images and every other type as videos, and passes both counts to
     * the dialog. Each action sets isShareToOther first, so returning from the share target leaves
     * edit mode.
     */
    protected void showEditMoreDialog() {
        int imgCount = 0;
        int videoCount = 0;
        for (String key : mSelectorList) {
            if (mCloudAlbumDBMap.get(key).getType() == 1) {
                imgCount++;
            } else {
                videoCount++;
            }
        }
        new CloudAlbumEditMoreDialog(this, imgCount, videoCount, new CloudAlbumEditMoreDialog.OnClickListener() {
            @Override
            public void shareFriend() {
                isShareToOther = true;
                shareToFriend();
            }

            @Override
            public void shareFriendCircle() {
                isShareToOther = true;
                CloudAlbumBaseActivity.this.shareFriendCircle();
            }

            @Override
            public void shareAlbum() {
                isShareToOther = true;
                shareToAlbum();
            }

            @Override
            public void shareOther(int imgCount, int videoCount) {
                isShareToOther = true;
                CloudAlbumBaseActivity.this.shareToOther(imgCount, videoCount);
            }
        }).show();
    }

    public void shareToFriend() {
        // Bundles the selected entries with the sender's id and nickname from UserConfig for the
        // friend picker.
        ImageVideoShare imageVideoShare = new ImageVideoShare();
        ArrayList<CloudAlbumDB> list = new ArrayList<>();
        for (String key : mSelectorList) {
            list.add(mCloudAlbumDBMap.get(key));
        }
        imageVideoShare.setData(list);

        TShareData<ImageVideoShare> data = new TShareData<>();
        data.setUserId(UserConfig.getInstance().getUserId());
        data.setUserName(UserConfig.getInstance().getNickName());
        data.setItem(imageVideoShare);
        ShareSelectFriendActivity.actionStart(mContext, data);
    }

    public void shareFriendCircle() {
        // Keys with no mapped entry are skipped before opening the post screen.
        ArrayList<CloudAlbumDB> dbList = new ArrayList<>();
        CloudAlbumDB albumDB;
        for (String key : mSelectorList) {
            albumDB = mCloudAlbumDBMap.get(key);
            if (albumDB != null) {
                dbList.add(albumDB);
            }
        }
        DynamicSendActivity.actionStart(this, dbList);
    }

    private void shareToAlbum() {
        ArrayList<CloudAlbumDB> dataList = new ArrayList<>();
        for (String key : mSelectorList) {
            dataList.add(mCloudAlbumDBMap.get(key));
        }
        NewAlbumActivity.actionStart(mContext, dataList, false);
    }

    /**
     * Shares one media kind only: videos when the selection has videos and no images, otherwise
     * images, so videos in a mixed selection are left out. Files found on the device go straight
     * into the Uri lists; the rest are queued, and sharing waits for the download chain.
     */
    private void shareToOther(int imgCount, int videoCount) {
        mShareDownloadList = new LinkedList<>();
        mImgShareList.clear();
        mVideoShareList.clear();
        if (videoCount > 0 && imgCount < 1) {
            filterVideo();
        } else {
            filterImage();
        }

        if (mShareDownloadList.size() > 0) {
            showDownloadProgressDialog();
            // The total is read after the dialog shows; downloadShareFileList sets the real
            // progress on its first step.
            mDownloadTotal = mShareDownloadList.size();
            downloadShareFileList();
        } else {
            shareToOther();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edit mode is left once on return from a share screen; the flag is cleared only when edit
        // mode was still on.
        if (isShareToOther) {
            if (mAdapter != null && mAdapter.isEdit()) {
                isShareToOther = false;
                exitEditStatus();
            }
        }
    }

    /**
     * Uses the local video file when present; otherwise the first comma-separated part of the url
     * names a cached file in the cloud video folder. A url of "a/b/v.mp4,a/b/t.jpg" gives "v.mp4".
     * A cached file is shared directly and a missing one is queued for download. A url ending in
     * "/" leaves no name, and the entry is skipped.
     */
    private void filterVideo() {
        CloudAlbumDB cacheDB;
        String[] strChars;
        for (String key : mSelectorList) {
            cacheDB = mCloudAlbumDBMap.get(key);
            if (cacheDB.getType() == 2) {
                if (!TextUtils.isEmpty(cacheDB.getVideoPath()) && (new File(cacheDB.getVideoPath())).exists()) {
                    mVideoShareList.add(Uri.fromFile(new File(cacheDB.getVideoPath())));
                } else if (!TextUtils.isEmpty(cacheDB.getUrl())
                        && (strChars = cacheDB.getUrl().split(",")).length > 0) {
                    String tempUrl = strChars[0];
                    int index = tempUrl.lastIndexOf("/");
                    index++;
                    if (index < tempUrl.length()) {
                        String name = tempUrl.substring(index);
                        File cacheFile = new File(FileAccessUtils.getCloudVideoDirFile(), name);
                        if (cacheFile.exists()) {
                            mVideoShareList.add(Uri.fromFile(cacheFile));
                        } else {
                            mShareDownloadList.add(cacheDB);
                        }
                    }
                }

            }
        }
    }

    /**
     * Same search for images: the local image path first, then a file in the app temp folder named
     * after the last url segment, otherwise the entry is queued. A url ending in "/" skips the
     * entry.
     */
    private void filterImage() {
        CloudAlbumDB cacheDB;
        for (String key : mSelectorList) {
            cacheDB = mCloudAlbumDBMap.get(key);
            if (cacheDB.getType() == 1) {
                if (!TextUtils.isEmpty(cacheDB.getImagePath()) && (new File(cacheDB.getImagePath())).exists()) {
                    mImgShareList.add(Uri.fromFile(new File(cacheDB.getImagePath())));
                } else if (!TextUtils.isEmpty(cacheDB.getUrl())) {
                    int index = cacheDB.getUrl().lastIndexOf("/");
                    index++;
                    if (index < cacheDB.getUrl().length() && index < cacheDB.getUrl().length()) {
                        String name = cacheDB.getUrl().substring(index);
                        File cacheFile = new File(FileAccessUtils.getAppTemp(), name);
                        if (cacheFile.exists()) {
                            mImgShareList.add(Uri.fromFile(cacheFile));
                        } else {
                            mShareDownloadList.add(cacheDB);
                        }
                    }
                }
            }
        }
    }

    private void showDownloadProgressDialog() {
        if (mDownProDialog == null) {
            mDownProDialog = new CloudAlbumDownloadProgressDialog(this);
            mDownProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog, by the user or when the chain ends, nulls the queue;
                    // later download callbacks then find null and stop without sharing.
                    mShareDownloadList = null;
                }
            });
        }

        // Shows 0 of 1 until the chain reports the real total.
        mDownProDialog.updateProgress(1, 0);
        mDownProDialog.show();
    }

    /**
     * One step of a sequential chain: update progress, take the next queued entry and start its
     * download or copy. Each path ends by calling this again, directly or through
     * MSG_DOWNLOAD_SHARE_FILE. With a total of 3 and one left, progress reads 2 of 3; an empty
     * queue closes the dialog and shares what was gathered.
     */
    private void downloadShareFileList() {
        if (mShareDownloadList != null) {
            if (mDownProDialog != null && mDownProDialog.isShowing()) {
                mDownProDialog.updateProgress(mDownloadTotal, mDownloadTotal - mShareDownloadList.size());
            }

            if (mShareDownloadList.size() > 0) {
                CloudAlbumDB cacheDB = mShareDownloadList.removeFirst();
                if (cacheDB.getType() == 1) {
                    downloadImage(cacheDB);
                } else {
                    downloadVideo(cacheDB);
                }
            } else {
                if (mDownProDialog != null && mDownProDialog.isShowing()) {
                    mDownProDialog.dismiss();
                }
                shareToOther();
            }
        }
    }

    /**
     * Images take priority over videos; one file goes out with ACTION_SEND, several with
     * ACTION_SEND_MULTIPLE. The lists are cleared afterwards so the next share starts empty.
     */
    private void shareToOther() {
        if (mImgShareList.size() > 0) {
            if (mImgShareList.size() == 1) {
                sendSingle("image/*", mImgShareList.get(0));
            } else {
                sendMultiple("image/*", mImgShareList);
            }
        } else if (mVideoShareList.size() > 0) {
            if (mVideoShareList.size() == 1) {
                sendSingle("video/*", mVideoShareList.get(0));
            } else {
                sendMultiple("video/*", mVideoShareList);
            }
        }
        mImgShareList.clear();
        mVideoShareList.clear();
        mShareDownloadList = null;
    }

    /**
     * The target in the cloud image folder is named after the last url segment. The index check
     * keeps the name start when the last dot falls after it or there is no dot, and gives -1 when
     * the dot falls before the name or is its first character. With "x/y/abc.jpg", "abc" is looked
     * up in the app temp folder and copied to "abc.jpg" if present, or downloaded there first.
     * With "x.d/abc", the index is -1 and the file downloads straight to the target.
     */
    private void downloadImage(CloudAlbumDB cloudAlbumDB) {
        if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
            int index = cloudAlbumDB.getUrl().lastIndexOf("/");
            int posIndex = cloudAlbumDB.getUrl().lastIndexOf(".");
            index++;
            if (index < cloudAlbumDB.getUrl().length()) {
                String cloudImgName = cloudAlbumDB.getUrl().substring(index);
                File targetFile = new File(FileAccessUtils.getCloudImageDirFile(), cloudImgName);
                index = posIndex < cloudAlbumDB.getUrl().length() && index < posIndex ? index : posIndex < 0 ? index : -1;
                if (index < 0) {
                    // The download address is a fixed image base followed by the stored url.
                    downloadShareFile(cloudAlbumDB, "http://res.app.example/tt/img/" + cloudAlbumDB.getUrl(), targetFile, null);
                } else {
                    String compressPhotoName = posIndex < 0 ? cloudAlbumDB.getUrl().substring(index) :
                            cloudAlbumDB.getUrl().substring(index, posIndex);
                    File cacheFile = new File(FileAccessUtils.getAppTemp(), compressPhotoName);
                    if (cacheFile.exists()) {
                        copyFile(cloudAlbumDB, cacheFile, targetFile);
                    } else {
                        downloadShareFile(cloudAlbumDB, "http://res.app.example/tt/img/" + cloudAlbumDB.getUrl(), cacheFile, targetFile);
                    }
                }
                return;
            }
        }
        // An empty url or one ending in "/" skips the entry and moves the chain on.
        downloadShareFileList();
    }

    /**
     * Same scheme as downloadImage, applied to the first comma-separated part of the url and the
     * cloud video folder.
     */
    private void downloadVideo(CloudAlbumDB cloudAlbumDB) {
        if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
            String[] videoUrlChars = cloudAlbumDB.getUrl().split(",");
            if (videoUrlChars.length > 0) {
                String tempImgUrl = videoUrlChars[0];
                int index = tempImgUrl.lastIndexOf("/");
                int dotIndex = tempImgUrl.lastIndexOf(".");
                index++;
                if (index < tempImgUrl.length()) {
                    String videoName = tempImgUrl.substring(index);
                    File targetFile = new File(FileAccessUtils.getCloudVideoDirFile(), videoName);
                    index = dotIndex < tempImgUrl.length() && index < dotIndex ? index : dotIndex < 0 ? index : -1;
                    if (index < 0) {
                        downloadShareFile(cloudAlbumDB, "http://res.app.example/tt/video/" + tempImgUrl, targetFile, null);
                    } else {
                        String compressPhotoName = dotIndex < 0 ? tempImgUrl.substring(index) :
                                tempImgUrl.substring(index, dotIndex);
                        File cacheFile = new File(FileAccessUtils.getAppTemp(), compressPhotoName);
                        if (cacheFile.exists()) {
                            copyFile(cloudAlbumDB, cacheFile, targetFile);
                        } else {
                            downloadShareFile(cloudAlbumDB, "http://res.app.example/tt/video/" + tempImgUrl, cacheFile, targetFile);
                        }
                    }
                    return;
                }
            }
        }
        // Entries with no usable video name are skipped so the chain keeps moving.
        downloadShareFileList();
    }

    private void downloadShareFile(final CloudAlbumDB cloudAlbumDB, String url, final File file, final File targetFile) {
        HttpUtils httpUtils = new HttpUtils();
        // Downloads into a ".temp" sibling and renames it when done, so a partly written file
        // never sits under the final name; a stale temp file is removed first.
        final File tempFile = new File(file.getPath() + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }

        httpUtils.download(url, tempFile.getPath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A failed rename skips this entry rather than copying an unfinished file.
                boolean flag = tempFile.renameTo(file);
                if (flag) {
                    copyFile(cloudAlbumDB, file, targetFile);
                } else {
                    downloadShareFileList();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed download removes its partial temp file and moves the chain on.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                downloadShareFileList();
            }
        });
    }

    /**
     * Runs on the pool: a null targetFile means srcFile is already the final file; otherwise the
     * copy must succeed before the target is recorded. The entry, its database row and the share
     * list get the final path.
     */
    private void copyFile(final CloudAlbumDB cloudAlbumDB, final File srcFile, final File targetFile) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetFile == null) {
                        updateDB(srcFile);
                    } else if (FileUtils.copyFileUsingFileChannels(srcFile, targetFile, true)) {
                        updateDB(targetFile);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Posted even after an IOException or a failed copy, so the chain always advances
                // to the next entry.
                mHandler.obtainMessage(MSG_DOWNLOAD_SHARE_FILE).sendToTarget();
            }

            private void updateDB(File file) {
                ContentValues values = new ContentValues();
                // Type 2 entries store the file as their video path, all others as their image
                // path.
                if (cloudAlbumDB.getType() == 2) {
                    values.put("videoPath", file.getAbsolutePath());
                    cloudAlbumDB.setVideoPath(file.getAbsolutePath());
                    mVideoShareList.add(Uri.fromFile(file));
                } else {
                    values.put("imagePath", file.getAbsolutePath());
                    cloudAlbumDB.setImagePath(file.getAbsolutePath());
                    mImgShareList.add(Uri.fromFile(file));
                }
                DataSupport.updateAll(CloudAlbumDB.class, values, "id=?", String.valueOf(cloudAlbumDB.getId()));
            }
        });
    }

    /**
     * Inflates the edit bar on first use and wires its buttons to onClick; the shift-out button is
     * shown only on box pages. The title bar swaps its buttons for the cancel label, then button
     * states follow the selection.
     */
    private void showEditBar() {
        if (mEditBarLL == null) {
            mEditBarVS.setLayoutResource(R.layout.item_cloud_album_bottom_edit_bar);
            mEditBarLL = mEditBarVS.inflate();
            mEditMoreIB = (ImageButton) mEditBarLL.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_more);
            mEditAddIB = (ImageButton) mEditBarLL.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_add);
            mEditOutIB = (ImageButton) mEditBarLL.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_out);
            mEditDeleteIB = (ImageButton) mEditBarLL.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_delete);
            mEditSaveIB = (ImageButton) mEditBarLL.findViewById(R.id.ib_item_cloud_album_bottom_edit_bar_save);
            if (mPage == PAGE_BOX) {
                mEditOutIB.setVisibility(View.VISIBLE);
            }
            mEditMoreIB.setOnClickListener(this);
            mEditAddIB.setOnClickListener(this);
            mEditOutIB.setOnClickListener(this);
            mEditDeleteIB.setOnClickListener(this);
            mEditSaveIB.setOnClickListener(this);
        }

        mEditBarLL.setVisibility(View.VISIBLE);
        mBarCancelTV.setVisibility(View.VISIBLE);
        mBarBtnGroupLL.setVisibility(View.INVISIBLE);
        mBackTV.setVisibility(View.INVISIBLE);
        updateEditBar();
    }

    /**
     * Assumes showEditBar has already inflated the edit bar and that mAdapter is set. Clearing the
     * selection here is what callers rely on to end a batch action.
     */
    protected void exitEditStatus() {
        mBackTV.setVisibility(View.VISIBLE);
        mBarBtnGroupLL.setVisibility(View.VISIBLE);
        mBarCancelTV.setVisibility(View.INVISIBLE);
        mEditBarLL.setVisibility(View.GONE);
        mSelectorList.clear();
        mAdapter.setEdit(false);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Enables and colours the more, add, shift-out and delete buttons only when something is
     * selected; the save button is not toggled. The shift-out icon changes only on box pages,
     * where that button is visible.
     */
    protected void updateEditBar() {
        if (mSelectorList.size() > 0) {
            mEditMoreIB.setEnabled(true);
            mEditAddIB.setEnabled(true);
            mEditOutIB.setEnabled(true);
            mEditDeleteIB.setEnabled(true);

            mEditMoreIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_more);
            mEditAddIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_add);
            if (mPage == PAGE_BOX) {
                mEditOutIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_out);
            }
            mEditDeleteIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_delete);
        } else {
            mEditMoreIB.setEnabled(false);
            mEditAddIB.setEnabled(false);
            mEditOutIB.setEnabled(false);
            mEditDeleteIB.setEnabled(false);

            mEditMoreIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_more_normal);
            mEditAddIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_add_normal);
            if (mPage == PAGE_BOX) {
                mEditOutIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_out_normal);
            }
            mEditDeleteIB.setImageResource(R.drawable.icon_cloud_album_bottom_edit_bar_delete_normal);
        }
    }

    private void sendSingle(String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // NEW_TASK lets the chooser start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    private void sendMultiple(String type, ArrayList<Uri> uriList) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    /**
     * 将选中的文件保存至手机
     */
    protected void saveToLocal() {
        // Sorts the selection: type 2 entries are downloaded only when they have a url and no
        // existing local video, so a video already on the device needs nothing. Other entries with
        // an existing local image are saved here; the rest are downloaded.
        if (mSelectorList.size() > 0) {
            ArrayList<CloudAlbumDB> downloadList = new ArrayList<>();
            HashSet<String> imageList = new HashSet<>();
            CloudAlbumDB albumDB;
            for (String key : mSelectorList) {
                albumDB = mCloudAlbumDBMap.get(key);
                if (albumDB != null) {
                    if (albumDB.getType() == 2) {
                        if (!TextUtils.isEmpty(albumDB.getUrl()) && (TextUtils.isEmpty(albumDB.getVideoPath())
                                || !new File(albumDB.getVideoPath()).exists())) {
                            downloadList.add(albumDB);
                        }
                    } else if (!TextUtils.isEmpty(albumDB.getImagePath()) && new File(albumDB.getImagePath()).exists()) {
                        imageList.add(albumDB.getImagePath());
                    } else {
                        downloadList.add(albumDB);
                    }
                }
            }

            // What needs downloading goes to the download service, and the already-local images in
            // imageList are saved here.
            if (downloadList.size() > 0) {
                CloudAlbumDownloadFileService.actionStart(this, downloadList);
            }
            if (imageList.size() > 0) {
                saveImageToLocal(imageList);
            } else if (downloadList.isEmpty()) {
                // The prompt appears only when nothing needed downloading and no image was saved
                // here, as when every selected video is already on the device.
                Utils.getInstance().showTextToast(getString(R.string.cloud_album_downloaded_prompt));
            }
        }
        // Edit mode ends even when nothing was selected.
        exitEditStatus();
    }

    /**
     * For each image, a bounds-only decode reads the width, and the sample size is width divided
     * by screen width, truncated: 4000 px on a 1080 px screen gives 3.7, so 3, which the decoder
     * rounds down to 2. Images narrower than the screen give 0, decoded at full size. Each bitmap
     * gets a watermark with the account label and system account before ImageUtil saves it.
     */
    protected void saveImageToLocal(final HashSet<String> imgList) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int width = Utils.getInstance().getScreenWidth(CloudAlbumBaseActivity.this);
                BitmapFactory.Options options;
                Bitmap imgBitmap, tempBitmap;
                for (String path : imgList) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    options.inSampleSize = (int) (1f / ((float) width / (float) options.outWidth));
                    options.inJustDecodeBounds = false;
                    imgBitmap = BitmapFactory.decodeFile(path, options);
                    tempBitmap = PhotoUtils.createWaterMaskImage(CloudAlbumBaseActivity.this, imgBitmap, R.drawable.ico_bz,
                            getString(R.string.cyrivel_account), UserConfig.getInstance().getSystemAccount());
                    ImageUtil.saveFile(CloudAlbumBaseActivity.this, true, false, null, tempBitmap);
                }
            }
        });
    }

    /**
     * An empty drag set, as with a long press on an unselected entry in edit mode, does nothing.
     * Otherwise the boxes are reloaded, the floating thumbnail appears and the blurred menu slides
     * in.
     */
    protected void onItemLongClick(int position, View view) {
        initAddToBoxList(position);
        if (mAddToBoxList.size() > 0) {
            loadData();
            showTouchItemLayout(view);
            showBoxListMenuLayout();
        }
    }

    private void initAddToBoxList(int position) {
        if (mAddToBoxList == null) {
            mAddToBoxList = new ArrayList<>();
        } else {
            mAddToBoxList.clear();
        }

        // The position indexes the adapter rows directly, header rows included.
        pressedAlbumDB = mCloudAlbumDBList.get(position);
        if (mAdapter.isEdit()) {
            // In edit mode a drag only starts from a selected entry, and then it carries the whole
            // selection.
            if (mSelectorList.size() > 0 && mSelectorList.contains(String.valueOf(pressedAlbumDB.getId()))) {
                for (String key : mSelectorList) {
                    mAddToBoxList.add(mCloudAlbumDBMap.get(key));
                }
            }
        } else {
            mAddToBoxList.add(pressedAlbumDB);
        }
    }

    /**
     * The flag is set before the window is added, so the following touch events all go to the drag
     * handling in dispatchTouchEvent.
     */
    private void showTouchItemLayout(View view) {
        if (mWindowManager == null) {
            initWindowManager();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        initTouchItemImg(view);
        initTouchItemSize(metrics);
        initTouchItemData(metrics);
        isShowTouchItem = true;
        mWindowManager.addView(mTouchView, mTouchItemLayoutParams);
    }

    /**
     * A top-left anchored application window makes the layout x and y absolute screen offsets,
     * which the drag code sets directly.
     */
    private void initWindowManager() {
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mTouchView = View.inflate(this, R.layout.item_cloud_album_touch_layout, null);
        mTouchIV = (ImageView) mTouchView.findViewById(R.id.iv_item_cloud_album_touch_layout);
        mTouchTV = (TextView) mTouchView.findViewById(R.id.tv_item_cloud_album_touch_layout);
        mTouchItemLayoutParams = new WindowManager.LayoutParams();
        mTouchItemLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mTouchItemLayoutParams.format = PixelFormat.RGBA_8888;
        mTouchItemLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mTouchItemLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
    }

    /**
     * Prefers the local image; a video without one uses the second comma-separated url part as a
     * narrow thumbnail, and other entries use their url with the narrow prefix. The window starts
     * exactly over the pressed grid cell.
     */
    private void initTouchItemImg(View view) {
        if (pressedAlbumDB != null) {
            if (!TextUtils.isEmpty(pressedAlbumDB.getImagePath()) && new File(pressedAlbumDB.getImagePath()).exists()) {
                ImgLoader.display(mContext, pressedAlbumDB.getImagePath(), mTouchIV);
            } else if (pressedAlbumDB.getType() == 2) {
                if (!TextUtils.isEmpty(pressedAlbumDB.getUrl())) {
                    String[] urlArr = pressedAlbumDB.getUrl().split(",");
                    if (urlArr.length > 1) {
                        ImgLoader.display(mContext, "http://res.app.example/tt/img/narrow_" + urlArr[1], mTouchIV);
                    }
                }
            } else {
                ImgLoader.display(mContext, "http://res.app.example/tt/img/narrow_" + pressedAlbumDB.getUrl(), mTouchIV);
            }
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        mTouchItemLayoutParams.x = location[0];
        mTouchItemLayoutParams.y = location[1];
    }

    /**
     * With more than one selected entry, a count badge shows and the window grows to fit it: 10 dp
     * on top, and on the right either 10 dp or the badge width less 10 dp. At density 3, with a 50
     * px badge, that is 30 on top and 20 on the right, so a 269 px cell gives a 289 by 299 window.
     */
    private void initTouchItemSize(DisplayMetrics metrics) {
        int size = (int) (10 * metrics.density);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
        if (mSelectorList.size() > 1) {
            mTouchTV.setVisibility(View.VISIBLE);
            mTouchTV.setText(String.valueOf(mSelectorList.size()));
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mTouchTV.measure(spec, spec);
            relParams.topMargin = size;
            if (mTouchTV.getMeasuredWidth() < size) {
                relParams.rightMargin = size;
            } else {
                relParams.rightMargin = mTouchTV.getMeasuredWidth() - size;
            }
        } else {
            mTouchTV.setVisibility(View.GONE);
            relParams.topMargin = 0;
            relParams.rightMargin = 0;
        }
        mTouchIV.setLayoutParams(relParams);
        mTouchItemLayoutParams.width = mItemSize + relParams.rightMargin;
        mTouchItemLayoutParams.height = mItemSize + relParams.topMargin;
    }

    /**
     * Derives the drag geometry from the window size and s = 10 dp. With a 269 px square and s =
     * 30: offsetWidth is 299 >> 1 = 149 and offsetHeight 359 >> 1 = 179. On a 1080 px wide screen
     * at density 3, mWidthLine is 1080 - 269 - 420 = 391 and mBoxListSelectLine 391 + 134 = 525.
     */
    private void initTouchItemData(DisplayMetrics metrics) {
        int size1 = (int) (10 * metrics.density);
        offsetWidth = (mTouchItemLayoutParams.width + size1) >> 1;
        offsetHeight = (mTouchItemLayoutParams.height + 3 * size1) >> 1;
        halfHeight = mTouchItemLayoutParams.height >> 1;
        mWidthLine = metrics.widthPixels - mTouchItemLayoutParams.width - (int) (140f * metrics.density);
        mBoxListSelectLine = mWidthLine + (mTouchItemLayoutParams.width >> 1);
        mHeightBottomLine = metrics.heightPixels - mTouchItemLayoutParams.height - (2 * size1);
    }

    /**
     * Acts only on a confirmed row. The last row, the null slot, opens the create-box dialog; any
     * other row gets the dragged entries. The menu then shows its finished state after 300 ms and
     * starts hiding 200 ms later, leaving edit mode as well.
     */
    private void addAlbumToBox() {
        int checkIndex = mBoxListMenuAdapter.getSelectPosition();
        if (mBoxListMenuAdapter.isSelector() && checkIndex > -1 && checkIndex < mBoxList.size()) {
            if (checkIndex == mBoxList.size() - 1) {
                showCreateBoxDialog();
                hideBoxListMenu(500L);
            } else {
                addFileToBox(false, mBoxList.get(checkIndex));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBoxListMenuAdapter.setFinish(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideBoxListMenu(500L);
                                if (mAdapter.isEdit()) {
                                    exitEditStatus();
                                }
                            }
                        }, 200L);
                    }
                }, 300L);
            }
        }
    }

    /**
     * Auto-scroll runs only while the thumbnail is past mWidthLine: at or above the top line it
     * scrolls one way, below the bottom line the other, and in between it stops. The isOpenAuto
     * checks keep an active scroll from being restarted on every move.
     */
    private void updateAutoScroll() {
        if (mTouchItemLayoutParams.x > mWidthLine) {

            if (mTouchItemLayoutParams.y <= mHeightTopLine) {
                if (!mBoxListMenuASLV.isOpenAuto()) {
                    mBoxListMenuASLV.openAutoScroll(true, 30, 200);
                }
            } else if (mTouchItemLayoutParams.y > mHeightBottomLine) {
                if (!mBoxListMenuASLV.isOpenAuto()) {
                    mBoxListMenuASLV.openAutoScroll(false, 30, 200);
                }
            } else {
                mBoxListMenuASLV.closeAutoScroll();
            }
        } else {
            mBoxListMenuASLV.closeAutoScroll();
        }
    }

    private void showBoxListMenuLayout() {
        showBoxListMenuBG();
        showBoxListMenu();
    }

    /**
     * Snapshots the whole screen and blurs it as the menu background, so the grid shows through
     * behind the menu.
     */
    private void showBoxListMenuBG() {
        mRootView.invalidate();
        mRootView.setDrawingCacheEnabled(true);
        mRootView.buildDrawingCache();
        Bitmap cacheBitmap = mRootView.getDrawingCache();
        if (cacheBitmap != null) {
            Bitmap tempBitmap = FastBlurUtil.toBlur(cacheBitmap, 5);
            mBoxListMenuIV.setImageBitmap(tempBitmap);
        }
    }

    /**
     * Slides the menu panel in. Only on the first showing, while mHeightTopLine is still 0, does
     * the end of the animation measure the top line (the divider's y less 20 dp) and the item
     * count, then run selection and auto-scroll once for where the thumbnail already is.
     */
    private void showBoxListMenu() {
        mBoxListMenuView.setVisibility(View.VISIBLE);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mBoxListMenuLL, "translationX", 0);
        translationXAnimator.setDuration(500L);
        if (mHeightTopLine == 0) {
            translationXAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mBoxListMenuASLV.setItemCount(mBoxListMenuAdapter.getCount());
                    int[] location = new int[2];
                    mBoxListMenuView.findViewById(R.id.view_item_cloud_album_box_list_line).getLocationInWindow(location);
                    mHeightTopLine = location[1] - Utils.getInstance().dp2px(20, CloudAlbumBaseActivity.this);
                    if (!mBoxListMenuASLV.isOpenAuto()) {
                        updateBoxListMenuSelectorUI();
                    }
                    updateAutoScroll();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        translationXAnimator.start();
    }

    private void hideBoxListMenu(long duration) {
        // Slides the panel right by its full width, off screen.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(mBoxListMenuLL, "translationX", mBoxListMenuLL.getWidth());
        translationXAnimator.setDuration(duration);
        translationXAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets every selection field, the finished state and the scroll position so the
                // next drag starts clean.
                mBoxListMenuAdapter.setLastSelectPosition(-1);
                mBoxListMenuAdapter.setLastSelectViewY(0);
                mBoxListMenuAdapter.setSelectPosition(-1);
                mBoxListMenuAdapter.setSelectViewY(0);
                mBoxListMenuAdapter.setFinish(false);
                mBoxListMenuAdapter.setSelector(false);
                mBoxListMenuAdapter.notifyDataSetChanged();
                mBoxListMenuASLV.setSelection(0);
                mBoxListMenuView.setVisibility(View.GONE);
                // mBoxList goes back to just the null slot; the next long press reloads the boxes
                // through loadData.
                mBoxList.clear();
                mBoxList.add(null);
                System.gc();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationXAnimator.start();
    }

    /**
     * Maps the thumbnail's vertical centre to a menu row. With no current or remembered row, the
     * index comes from the first visible child: top 300, row height 150 and centre 620 give row 2,
     * plus firstVisible 1 is row 3. With only a remembered row, it steps whole rows from it. With
     * a current row, it moves one row when the centre goes more than a row height plus 20 px below
     * its top, or more than 20 px above.
     */
    private void updateBoxListMenuSelectorUI() {
        if (mTouchItemLayoutParams.x > mWidthLine) {
            int centerY = mTouchItemLayoutParams.y + halfHeight;
            if (mBoxListMenuAdapter.getSelectPosition() == -1) {
                if (mBoxListMenuAdapter.getLastSelectPosition() == -1) {
                    int firstVisibleItem = mBoxListMenuASLV.getFirstVisiblePosition();
                    View view;
                    if ((view = mBoxListMenuASLV.getChildAt(0)) != null) {
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        int itemTop = location[1] - offsetY;
                        int selectorIndex = (centerY - itemTop) / mBoxListMenuAdapter.getItemHeight();
                        selectorIndex = firstVisibleItem + selectorIndex;
                        if (selectorIndex < mBoxListMenuAdapter.getCount()) {
                            mBoxListMenuAdapter.setSelectPosition(selectorIndex);
                            mBoxListMenuAdapter.setSelectViewY(itemTop + mBoxListMenuAdapter.getItemHeight()
                                    * (selectorIndex - firstVisibleItem));
                            if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                                mBoxListMenuAdapter.setSelector(true);
                                mBoxListMenuAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // Stepping from the remembered row at y 600 with 150 px rows: centre 900 gives
                    // num 2, so row last + 2 at y 900; centre 500 gives num 0, so row last - 1 at
                    // y 450.
                    int num = Math.abs(centerY - mBoxListMenuAdapter.getLastSelectViewY()) / mBoxListMenuAdapter.getItemHeight();
                    if (centerY > mBoxListMenuAdapter.getLastSelectViewY()) {
                        mBoxListMenuAdapter.setSelectPosition(mBoxListMenuAdapter.getLastSelectPosition() + num);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getLastSelectViewY() + mBoxListMenuAdapter.getItemHeight() * num);
                    } else {
                        mBoxListMenuAdapter.setSelectPosition(mBoxListMenuAdapter.getLastSelectPosition() - num - 1);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getLastSelectViewY() - mBoxListMenuAdapter.getItemHeight() * (num + 1));
                    }
                    if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                        mBoxListMenuAdapter.setSelector(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                boolean isAnimation = false;
                int disY = centerY - mBoxListMenuAdapter.getSelectViewY();
                if (disY > mBoxListMenuAdapter.getItemHeight() + 20) {
                    int num = mBoxListMenuAdapter.getSelectPosition();
                    // At the last row the selection stays put and num 0 marks that nothing moved,
                    // so no redraw is forced.
                    if ((num + 1) >= mBoxListMenuAdapter.getCount()) {
                        num = 0;
                    } else {
                        mBoxListMenuAdapter.setSelectPosition(num + 1);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() + mBoxListMenuAdapter.getItemHeight());
                        num = 1;
                    }
                    isAnimation = num == 1;
                } else if (disY < -20) {
                    int num = mBoxListMenuAdapter.getSelectPosition();
                    if ((num - 1) < 0) {
                        num = 0;
                    } else {
                        mBoxListMenuAdapter.setSelectPosition(num - 1);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() - mBoxListMenuAdapter.getItemHeight());
                        num = 1;
                    }
                    isAnimation = num == 1;
                }

                // The adapter is redrawn only when the highlight turns on or the row changed;
                // otherwise the flag is just set again.
                if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                    if (mBoxListMenuAdapter.isSelector() && !isAnimation) {
                        mBoxListMenuAdapter.setSelector(true);
                    } else {
                        mBoxListMenuAdapter.setSelector(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                } else if (mBoxListMenuAdapter.isSelector()) {
                    mBoxListMenuAdapter.setSelector(false);
                    mBoxListMenuAdapter.notifyDataSetChanged();
                } else {
                    mBoxListMenuAdapter.setSelector(false);
                }
            }
        } else {
            // Leaving the menu area remembers the current row as the last one, so coming back
            // resumes stepping from it.
            if (mBoxListMenuAdapter.getSelectPosition() != -1) {
                mBoxListMenuAdapter.setLastSelectPosition(mBoxListMenuAdapter.getSelectPosition());
                mBoxListMenuAdapter.setLastSelectViewY(mBoxListMenuAdapter.getSelectViewY());
                mBoxListMenuAdapter.setSelectPosition(-1);
                mBoxListMenuAdapter.setSelectViewY(0);
                mBoxListMenuAdapter.setSelector(false);
                mBoxListMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds link rows for the dragged entries with local and cloud ids for both entry and box,
     * status 0 and the current time. Without force, entries already linked to this box are
     * skipped; a new box is forced because it cannot hold links yet.
     */
    private void addFileToBox(boolean isForce, CloudBoxDB boxDB) {
        ArrayList<CloudBoxAlbumDB> boxAlbumList = new ArrayList<>();
        CloudBoxAlbumDB cacheBoxAlbumDB;
        for (CloudAlbumDB cloudAlbumDB : mAddToBoxList) {
            if (isForce || DataSupport.where("userid=? and localboxid=? and localfileid=?", String.valueOf(mUserId),
                    String.valueOf(boxDB.getId()), String.valueOf(cloudAlbumDB.getId())).count(CloudBoxAlbumDB.class) <= 0) {
                cacheBoxAlbumDB = new CloudBoxAlbumDB(mUserId, cloudAlbumDB.getId(), boxDB.getId(), cloudAlbumDB.getCloudId(), boxDB.getBoxId(), 0, System.currentTimeMillis());
                boxAlbumList.add(cacheBoxAlbumDB);
            }
        }
        // The box id is recorded even when every entry was already linked and no link row is
        // saved.
        mUpdateBoxIdSet.add(boxDB.getId());
        updateBoxDBData(boxDB, boxAlbumList);
    }

    /**
     * 更新云相册盒子数据
     */
    private void updateBoxDBData(final CloudBoxDB boxDB, final ArrayList<CloudBoxAlbumDB> list) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DataSupport.saveAll(list);

                boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                if (boxDB.getCount() > 0) {
                    CloudAlbumDB albumDB = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                    if (albumDB != null) {
                        boxDB.setCoverUrl(albumDB.getUrl());
                        boxDB.setLocalCover(albumDB.getImagePath());
                        boxDB.setEndTime(albumDB.getCreateTime());
                    }
                    albumDB = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId());
                    if (albumDB != null) {
                        boxDB.setStartTime(albumDB.getCreateTime());
                    }
                } else {
                    boxDB.setCoverUrl("");
                    boxDB.setLocalCover("");
                    boxDB.setEndTime(0);
                    boxDB.setStartTime(0);
                }
                boxDB.update(boxDB.getId());
            }
        });
    }

    private void showCreateBoxDialog() {
        // Picks the first unused default name: base plus 1, plus 2 and so on, so with base1 and
        // base2 taken it offers base3. The set is read under its lock because
        // initDefaultBoxNameData may be refilling it on the pool.
        String content = getString(R.string.cloud_album_classify_box_default_name);
        int index = 1;
        String defaultName;
        while (true) {
            defaultName = content + index;
            boolean used;
            synchronized (mDefaultBoxNameSet) {
                used = mDefaultBoxNameSet.contains(defaultName);
            }
            if (!used) {
                break;
            }
            index++;
        }

        CloudAlbumCreateBoxDialog dialog = new CloudAlbumCreateBoxDialog(this, mAddToBoxList.size(), defaultName, pressedAlbumDB);
        dialog.setClickListener(new CloudAlbumCreateBoxDialog.OnClickListener() {
            @Override
            public void onClick(String defaultName, String name) {
                SimpleHUD.showLoadingMessage(CloudAlbumBaseActivity.this, true);
                createCloudBox(defaultName, name);
            }
        });
        dialog.show();
    }

    /**
     * On the pool: a box keeping the offered default name gets isSetName 0 and its name is
     * reserved in the set; a changed name gets 1. After saving, the row is read back by user and
     * createTime, skipping status 2, to get the stored box. The finish message is always posted,
     * and a null mTempBoxDB there means failure.
     */
    private void createCloudBox(final String defaultName, final String name) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CloudBoxDB cloudBoxDB = new CloudBoxDB();
                if (defaultName.equals(name)) {
                    cloudBoxDB.setName(name);
                    cloudBoxDB.setIsSetName(0);
                    synchronized (mDefaultBoxNameSet) {
                        mDefaultBoxNameSet.add(defaultName);
                    }
                } else {
                    cloudBoxDB.setName(name);
                    cloudBoxDB.setIsSetName(1);
                }
                cloudBoxDB.setUserId(mUserId);
                cloudBoxDB.setCreateTime(System.currentTimeMillis());
                cloudBoxDB.setStatus(0);
                if (cloudBoxDB.save()) {
                    List<CloudBoxDB> list = DataSupport.where("userid=? and createTime=? and status<> ?",
                            String.valueOf(mUserId), String.valueOf(cloudBoxDB.getCreateTime()), String.valueOf(2)).find(CloudBoxDB.class);
                    if (list != null && list.size() > 0) {
                        mTempBoxDB = list.get(0);
                    }
                }
                mHandler.obtainMessage(MSG_CLOUD_ALBUM_BOX_SAVE_FINISH).sendToTarget();
            }
        });
    }

    /**
     * Called on back when the box menu is hidden and edit mode is off.
     */
    protected abstract void exitActivity();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the box menu first, then leaves edit mode, and only then exits; it is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBoxListMenuView != null && mBoxListMenuView.getVisibility() == View.VISIBLE) {
                hideBoxListMenu(500L);
            } else {
                if (mAdapter.isEdit()) {
                    exitEditStatus();
                } else {
                    exitActivity();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so pending results do not reach views after destruction; messages
        // posted later by tasks still running are not removed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Refills the set on the pool with the names of the user's boxes, excluding status 2, whose
     * name contains the default base; the whole refill happens under the lock so
     * showCreateBoxDialog never sees it half built.
     */
    private void initDefaultBoxNameData() {

        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String defaultBoxName = getString(R.string.cloud_album_classify_box_default_name);
                List<CloudBoxDB> list = DataSupport.where("userid=? and status<> ? and name like ?", String.valueOf(mUserId),
                        String.valueOf(2), "%" + defaultBoxName + "%").find(CloudBoxDB.class);
                synchronized (mDefaultBoxNameSet) {
                    mDefaultBoxNameSet.clear();
                    if (list.size() > 0) {
                        for (CloudBoxDB db : list) {
                            mDefaultBoxNameSet.add(db.getName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the user's type 1 boxes, ordered by boxid, then sorted by ascending subType. If none
     * are stored locally, the server is asked instead.
     */
    private void loadOfficialBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> tempList = DataSupport.where("userId = ? and type = ?", String.valueOf(mUserId), String.valueOf(1))
                        .order("boxid").find(CloudBoxDB.class);
                if (tempList.size() > 0) {
                    Collections.sort(tempList, new Comparator<CloudBoxDB>() {
                        @Override
                        public int compare(CloudBoxDB o1, CloudBoxDB o2) {
                            return o1.getSubType() > o2.getSubType() ? 1 : -1;
                        }
                    });
                    mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, tempList).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * On resultCode 10000, parses the box array and saves, on the pool, each box whose boxid is
     * not yet stored, with status 1. The whole server list, not only the new boxes, is then posted
     * for the menu.
     */
    public void queryOfficialCloudAlbumBoxByUserId() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.app.example/app/v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId", paramsMap, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String objectResult) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("resultCode") == 10000) {
                        String result = object.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> list = JSON.parseArray(result, CloudBoxDB.class);
                            if (list != null && list.size() > 0) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Iterator<CloudBoxDB> iterator = list.iterator(); iterator.hasNext(); ) {
                                            CloudBoxDB cacheBoxDB = iterator.next();
                                            if (DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId),
                                                    String.valueOf(cacheBoxDB.getBoxId())).count(CloudBoxDB.class) < 1) {
                                                cacheBoxDB.setStatus(1);
                                                cacheBoxDB.save();
                                            }
                                        }
                                        mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, list).sendToTarget();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Loads the user's type 0 boxes, excluding status 2, newest first. With none found, the server
     * is asked, but only when this load was not itself triggered by a server reply, which stops a
     * request loop.
     */
    private void loadCustomBox(final boolean isLoadForService) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> tempList = DataSupport.where("userId = ? and type = ? and status <> ?", String.valueOf(mUserId),
                        String.valueOf(0), String.valueOf(2)).order("createTime desc").find(CloudBoxDB.class);
                if (tempList.size() > 0) {
                    mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA_SUCCESS, tempList).sendToTarget();
                } else if (!isLoadForService) {
                    mHandler.obtainMessage(MSG_QUERY_USER_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches the user's boxes with LIMIT as page size and saves those with unseen boxids, status
     * 1. Only when something new was saved is the local load rerun, which then feeds the menu.
     */
    public void queryUserCloudAlbumBoxByUserId() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(mUserId));
        paramsMap.put("pageSize", String.valueOf(LIMIT));
        APIClient.get("https://api.app.example/app/v2/cloudalbum/queryUserCloudAlbumBoxByUserId", paramsMap, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String objectResult) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("resultCode") == 10000) {
                        String result = object.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> list = JSON.parseArray(result, CloudBoxDB.class);
                            if (list != null && list.size() > 0) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean hasNew = false;
                                        for (Iterator<CloudBoxDB> iterator = list.iterator(); iterator.hasNext(); ) {
                                            CloudBoxDB cacheBoxDB = iterator.next();
                                            cacheBoxDB.setStatus(1);
                                            if (DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId),
                                                    String.valueOf(cacheBoxDB.getBoxId())).count(CloudBoxDB.class) < 1) {
                                                cacheBoxDB.save();
                                                hasNew = true;
                                            }
                                        }
                                        if (hasNew) {
                                            mHandler.obtainMessage(MSG_LOAD_LOCAL_BOX_DATA).sendToTarget();
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_FOR_DELETE:
                // The flag is set before the list is updated; a reload follows unless one is
                // already running, in which case only the HUD and empty prompt are refreshed.
                isReloadForDelete = true;
                updateForDelete();
                if (!isLoading) {
                    loadLocalData();
                } else {
                    SimpleHUD.dismiss();
                    if (mCloudAlbumDBList.size() < 1) {
                        mEmptyPromptTV.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case MSG_DISMISS_LOADING_DIALOG:
                SimpleHUD.dismiss();
                break;
            case MSG_AFRESH_LOAD_LOCAL_DATA:
                // All caches are cleared before reloading, so addCloudAlbum rebuilds header counts
                // from zero instead of adding to old ones.
                mCloudAlbumDBList.clear();
                mCloudAlbumDBMap.clear();
                mTitleMap.clear();
                mCloudIdSet.clear();
                loadLocalData();
                break;
            case MSG_DELETE_CLOUD_ALBUM:
                deleteBatchCloudAlbumById((List<CloudAlbumDB>) msg.obj);
                break;
            case MSG_DOWNLOAD_SHARE_FILE:
                downloadShareFileList();
                break;
            case MSG_LOAD_SERVICE_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudBoxDB> list = (List<CloudBoxDB>) msg.obj;
                    // Official boxes go to the front of the menu list.
                    mBoxList.addAll(0, list);
                    if (mBoxListMenuAdapter != null) {
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MSG_LOAD_LOCAL_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudBoxDB> list = (List<CloudBoxDB>) msg.obj;
                    // Custom boxes go just before the trailing null slot: [o1, o2, null] plus [c1]
                    // becomes [o1, o2, c1, null].
                    mBoxList.addAll(mBoxList.size() - 1, list);
                    if (mBoxListMenuAdapter != null) {
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX:
                queryOfficialCloudAlbumBoxByUserId();
                break;
            case MSG_QUERY_USER_CLOUD_ALBUM_BOX:
                queryUserCloudAlbumBoxByUserId();
                break;
            case MSG_LOAD_LOCAL_BOX_DATA:
                loadCustomBox(true);
                break;
            case MSG_CLOUD_ALBUM_BOX_SAVE_FINISH:
                SimpleHUD.dismiss();
                if (mTempBoxDB != null) {
                    // Forced, since the new box cannot already hold any of these entries.
                    addFileToBox(true, mTempBoxDB);
                    mTempBoxDB = null;
                    if (mAdapter.isEdit()) {
                        exitEditStatus();
                    }
                } else {
                    Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_create_box_failed));
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // During a drag every event is consumed, so the grid underneath gets no touches.
        if (isShowTouchItem) {
            if (mStartX == 0) {
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float newX = ev.getRawX();
                    float newY = ev.getRawY();
                    // Moves under 15 px on both axes are ignored as jitter, and the start point is
                    // updated only after a real move.
                    if (Math.abs(newX - mStartX) > 15 || Math.abs(newY - mStartY) > 15) {
                        mTouchItemLayoutParams.x = (int) (newX - offsetWidth);
                        mTouchItemLayoutParams.y = (int) (newY - offsetHeight);
                        mWindowManager.updateViewLayout(mTouchView, mTouchItemLayoutParams);
                        // While auto-scroll runs, the scroll listener updates the selection
                        // instead.
                        if (!mBoxListMenuASLV.isOpenAuto()) {
                            updateBoxListMenuSelectorUI();
                        }
                        updateAutoScroll();
                        mStartX = newX;
                        mStartY = newY;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStartY = mStartX = 0;
                    if (mBoxListMenuASLV.isOpenAuto()) {
                        mBoxListMenuASLV.closeAutoScroll();
                    }

                    // Releasing over a highlighted row adds the entries; anywhere else the menu
                    // just hides.
                    if (mBoxListMenuAdapter.isSelector() && mBoxListMenuAdapter.getSelectPosition() != -1) {
                        addAlbumToBox();
                    } else {
                        hideBoxListMenu(500L);
                    }
                    isShowTouchItem = false;
                    // The thumbnail window is removed on every release or cancel, matching the
                    // single addView in showTouchItemLayout.
                    mWindowManager.removeView(mTouchView);
                    break;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 更新云相册盒子数据
     */
    protected void updateOfficeBoxData(final HashSet<Integer> idSet) {
        // Refreshes official boxes in the open menu from the database. Official boxes sit at the
        // front of mBoxList, so the scan stops at the first non-null box of another type; only
        // boxes whose local id is in idSet are reloaded.
        if (mBoxList != null && mBoxList.size() > 0) {
            CloudBoxDB cacheBoxDB;
            for (int index = 0; index < mBoxList.size(); index++) {
                cacheBoxDB = mBoxList.get(index);
                if (cacheBoxDB != null) {
                    if (cacheBoxDB.getType() != 1) {
                        break;
                    } else if (idSet.contains(cacheBoxDB.getId())) {
                        cacheBoxDB.updateForBoxDb(DataSupport.find(CloudBoxDB.class, cacheBoxDB.getId()));
                    }
                }
            }

            if (mBoxList.size() > 0 && mBoxListMenuAdapter != null) {
                mBoxListMenuAdapter.notifyDataSetChanged();
            }
        }
    }
}
