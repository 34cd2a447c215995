/*
 * Runs the cloud album grid screen and is shared by concrete album screens. Items appear under
 * per-day header rows in a three-column grid. An edit mode lets the user select items, then
 * delete, share, save to the device or file them into boxes. A long press starts a drag of a
 * floating preview onto a box menu that slides in from the right. Database and file work runs on
 * ThreadManager's pool against the LitePal tables CloudAlbumDB, CloudBoxDB and CloudBoxAlbumDB,
 * and results come back as mHandler messages handled in handleMessage on the main thread.
 * mSelectorList holds selected ids as strings, mCloudAlbumDBMap resolves them to rows, mTitleMap
 * holds the day headers and mBoxList feeds the box menu. Subclasses supply loadLocalData,
 * exitActivity, the two delete hooks and mAdapter.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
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
import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.album.NewAlbumActivity;
import com.evbevio.cyrivel.activity.message.ConversationFriendListActivity;
import com.evbevio.cyrivel.activity.plus.DynamicSendActivity;
import com.evbevio.cyrivel.adapter.CloudAlbumBaseAdapter;
import com.evbevio.cyrivel.adapter.CloudAlbumBoxListMenuAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.BatchVO;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ImageVideoShare;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TShareData;
import com.evbevio.cyrivel.model.UserConfig;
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

public abstract class CloudAlbumBaseActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Canonical name of the runtime class, so log lines name the concrete subclass rather than
     * this base.
     */
    protected final String TAG = getClass().getCanonicalName();
    /**
     * Message codes for mHandler, and they must stay distinct because handleMessage switches on
     * them. This class's switch handles only the dismiss, reload, delete and private codes; the
     * remaining protected codes are not handled here.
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
    private final int MSG_DELETE_CLOUD_ALBUM = 11;
    private final int MSG_DOWNLOAD_SHARE_FILE = 12;
    private final int MSG_LOAD_SERVICE_DATA_SUCCESS = 13;
    private final int MSG_LOAD_LOCAL_DATA_SUCCESS = 14;
    private final int MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX = 15;
    private final int MSG_QUERY_USER_CLOUD_ALBUM_BOX = 16;
    private final int MSG_LOAD_LOCAL_BOX_DATA = 17;
    private final int MSG_CLOUD_ALBUM_BOX_SAVE_FINISH = 18;

    /**
     * Request codes for activities started from this screen; onActivityResult here only delegates,
     * so their results are read elsewhere.
     */
    protected final int REQUEST_CODE_BROWSER = 1;
    protected final int REQUEST_CODE_CLASSIFY = 2;
    protected final int REQUEST_CODE_PHOTO_GALLERY = 3;
    protected final int REQUEST_CODE_CLOUD_ALBUM = 4;
    protected final int REQUEST_CODE_BOX_EDIT = 5;
    protected final int LIMIT = 50;

    /**
     * Values of mPage. PAGE_BOX swaps the delete prompt text and shows the shift-out button on the
     * edit bar.
     */
    public static final int PAGE_DEFAULT = 0;
    public static final int PAGE_BOX = 1;

    /**
     * Built with this activity as its callback, so every message lands in handleMessage on the
     * main thread. Pool-thread runnables use it to hand results back to the UI.
     */
    protected Handler mHandler = new Handler(this);
    protected SimpleDateFormat mSimpleDateFormat;
    /**
     * Maps a formatted day string to its header row. That row's id field is not a database id: it
     * counts how many visible items sit under the header.
     */
    protected HashMap<String, CloudAlbumDB> mTitleMap;
    /**
     * Keyed by String.valueOf(row id), the same form stored in mSelectorList, so selected ids can
     * be resolved back to rows.
     */
    protected HashMap<String, CloudAlbumDB> mCloudAlbumDBMap;
    /**
     * Backing list of the grid, mixing header rows and item rows. Adapter positions index straight
     * into it.
     */
    protected ArrayList<CloudAlbumDB> mCloudAlbumDBList;
    /**
     * Selected item ids as strings. Its JSON form, with brackets turned into parentheses, becomes
     * the IN list of the delete queries.
     */
    protected LinkedList<String> mSelectorList;
    protected CloudAlbumBaseAdapter mAdapter;
    protected HashSet<Integer> mCloudIdSet;
    private ArrayList<Uri> mImgShareList;
    private ArrayList<Uri> mVideoShareList;
    /**
     * When true a load is in progress, and the delete path skips an extra loadLocalData call.
     */
    protected boolean isLoading;
    /**
     * Set by each share option in the more dialog; onResume uses it once to leave edit mode after
     * the user comes back.
     */
    private boolean isShareToOther;
    /**
     * Side length in pixels of one grid cell, also used for the drag preview.
     */
    protected int mItemSize;
    protected int mUserId;
    protected int mPage;
    /**
     * Row under the last long press; it supplies the drag preview image and is passed to the
     * create-box dialog.
     */
    private CloudAlbumDB db;
    protected boolean isShowHeaderView;
    protected boolean isReloadForDelete;
    /**
     * Rows carried by the current drag: every selected row when the pressed one is selected in
     * edit mode, else just the pressed row.
     */
    private ArrayList<CloudAlbumDB> mAddToBoxList;
    /**
     * Rows of the box menu: official boxes first, then custom boxes, with a trailing null that the
     * menu treats as the create-box entry.
     */
    private ArrayList<CloudBoxDB> mBoxList;

    /**
     * Preferences file scoped per user by appending mUserId to a fixed prefix.
     */
    protected SharedPreferences mPreferences;

    //UI相关
    private RelativeLayout mRootView;
    protected EmotionTextView mTitleETV;
    protected TextView mCapacityTV;
    protected TextView mBackTV;
    protected LinearLayout mBarBtnGroupLL;
    protected ImageButton mMenuIB;
    protected ImageButton mClassifyIB;
    protected TextView mBarCancelTV;
    protected RecyclerView mAlbumRV;
    protected ViewStub mEditBarVS;
    protected ViewStub mAlarmBarVS;
    protected ViewStub mDownloadBarVS;
    protected ViewStub mSyncBarVS;
    protected ViewStub mBoxListMenuVS;
    protected ViewStub mSelectorBarVS;
    protected ViewStub mTopSelectBarVS;
    protected View mEditBarLL;
    protected ImageButton mEditMoreIB;
    protected ImageButton mEditAddIB;
    protected ImageButton mEditOutIB;
    protected ImageButton mEditDeleteIB;
    protected ImageButton mEditSaveIB;
    protected TextView mEmptyPromptTV;

    //box列表菜单
    private View mBoxListMenuView;
    private ImageView mBoxListMenuIV;
    private LinearLayout mBoxListMenuLL;
    private CloudAlbumBoxMenuListView mBoxListMenuASLV;
    private CloudAlbumBoxListMenuAdapter mBoxListMenuAdapter;

    //下载进度对话框
    private CloudAlbumDownloadProgressDialog mDownProDialog;
    //需要下载的文件列表
    private LinkedList<CloudAlbumDB> mShareDownloadList;
    /**
     * Queue size when a share download starts; progress is this total minus what is still queued.
     */
    private int mDownloadTotal;

    //手指触摸移动开始位置横纵坐标
    private float mStartX;
    /**
     * Last anchor point of the drag in raw screen coordinates. A value of 0 means no anchor has
     * been taken yet.
     */
    private float mStartY;
    //触摸图片显示
    private boolean isShowTouchItem;
    /**
     * Floating preview window shown during a drag, added directly to the WindowManager above the
     * activity's content.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mTouchItemLayoutParams;
    private View mTouchView;
    private ImageView mTouchIV;
    private TextView mTouchTV;
    //触摸点相对图片左上角的偏移
    private int offsetWidth;
    private int offsetHeight;
    //条目中心点在Y轴方向距离顶部的距离
    private int halfHeight;
    /**
     * Pixel thresholds worked out in initTouchItemData and showBoxListMenu. They decide when the
     * preview is over the menu column, when a box counts as chosen, and when the list auto-scrolls
     * up or down.
     */
    private int mWidthLine;
    private int mBoxListSelectLine;
    private int mHeightTopLine;
    private int mHeightBottomLine;
    //每个item的高度偏移
    private int offsetY;


    @Override
    protected int getStatusBarColor() {
        // Status bar colour is white, matching getStatusBarStyle's colour style.
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData must create mBoxList before initViews, because
        // initBoxListMenuView hands that same list to the menu adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album);
        initData();
        initViews();
        setListeners();
    }

    private void initData() {
        // If the user id is missing or not numeric the exception is swallowed and mUserId stays 0,
        // so every query then runs for user 0.
        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception ignored) {
        }

        mPreferences = getSharedPreferences("cyrivel" + mUserId, MODE_PRIVATE);

        // Day pattern in the Chinese locale. Every item formatted to the same string shares one
        // header row.
        mSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);

        mImgShareList = new ArrayList<>();

        mVideoShareList = new ArrayList<>();

        mSelectorList = new LinkedList<>();

        mCloudAlbumDBList = new ArrayList<>();

        mCloudIdSet = new HashSet<>();

        mTitleMap = new HashMap<>();

        mCloudAlbumDBMap = new HashMap<>();

        // Width of one of three columns. On a 1080px screen, (1080 - 2) / 3.0 = 359.33, which
        // truncates to 359.
        mItemSize = (int) ((Utils.getInstance().getScreenWidth(this) - 2) / 3.0f);

        mBoxList = new ArrayList<>();
        // Declared further down the class; created here so the pool-thread loader and the dialog
        // never see null.
        mDefaultBoxNameSet = new HashSet<>();
        mUpdateBoxIdSet = new HashSet<>();

        // 添加一个默认的null，用于作为添加按钮
        mBoxList.add(null);
    }


    private void initViews() {
        // Root layout; its drawing cache is captured and blurred as the box menu's background.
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
        // Three columns, matching mItemSize as a third of the screen width.
        mAlbumRV.setLayoutManager(new GridLayoutManager(this, 3));

        // The box menu stub is inflated eagerly, so mBoxListMenuView is never null after onCreate.
        initBoxListMenuView();
    }

    private void initBoxListMenuView() {
        // ViewStub.inflate may be called only once per stub, which is why this runs just once,
        // from onCreate.
        mBoxListMenuView = mBoxListMenuVS.inflate();
        mBoxListMenuIV = (ImageView) mBoxListMenuView.findViewById(R.id.iv_item_cloud_album_box_list_bg);
        mBoxListMenuLL = (LinearLayout) mBoxListMenuView.findViewById(R.id.ll_item_cloud_album_box_list);
        mBoxListMenuASLV = (CloudAlbumBoxMenuListView) mBoxListMenuView.findViewById(R.id.aslv_item_cloud_album_box_list);
        // The adapter is given a width of 150dp in pixels and the shared mBoxList itself, so
        // changes to the list show up after notifyDataSetChanged.
        mBoxListMenuAdapter = new CloudAlbumBoxListMenuAdapter(this, Utils.dip2px(CloudAlbumBaseActivity.this, 15f + 135f), mBoxList);
        // Used in updateBoxListMenuSelectorUI to shift a row's window top before dividing by item
        // height.
        offsetY = Utils.dip2px(CloudAlbumBaseActivity.this, 20f);
        mBoxListMenuASLV.setAdapter(mBoxListMenuAdapter);
        mBoxListMenuASLV.setListener(new CloudAlbumBoxMenuListView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Keeps the highlighted row aligned with the content while the list scrolls. If
                // selectViewY is 600 and the list scrolls by 30, the stored position becomes 570
                // before the selector is recomputed.
                mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() - scrollY);
                updateBoxListMenuSelectorUI();
            }
        });
        // Hidden until a long press; showBoxListMenu makes it visible and slides it in.
        mBoxListMenuView.setVisibility(View.INVISIBLE);
    }

    private void setListeners() {
        // Only the title bar buttons are wired here; edit bar buttons get this listener when
        // showEditBar first inflates them.
        mBackTV.setOnClickListener(this);
        mMenuIB.setOnClickListener(this);
        mClassifyIB.setOnClickListener(this);
        mBarCancelTV.setOnClickListener(this);
    }

    /**
     * Starts three independent pool jobs whose results may arrive in any order. Official boxes are
     * put at index 0 and custom boxes just before the trailing null, so the final menu order is
     * the same whichever message arrives first.
     */
    private void loadData() {
        initDefaultBoxNameData();
        loadOfficialBox();
        loadCustomBox(false);
    }

    /**
     * Collects names of this user's boxes that contain the default box name prefix and do not have
     * status 2, the status the delete path writes. showCreateBoxDialog uses these names to suggest
     * the next free numbered name.
     */
    private void initDefaultBoxNameData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String prefix = getString(R.string.cloud_album_classify_box_default_name);

                List<CloudBoxDB> boxDBList = DataSupport.where("userid=? and status<> ? and name like ?",
                        String.valueOf(mUserId),
                        String.valueOf(2),
                        "%" + prefix + "%").find(CloudBoxDB.class);

                // The set is filled here on a pool thread and read on the main thread, so every
                // access locks the set itself.
                synchronized (mDefaultBoxNameSet) {
                    mDefaultBoxNameSet.clear();

                    if (boxDBList.size() > 0) {
                        for (CloudBoxDB boxDB : boxDBList) {
                            mDefaultBoxNameSet.add(boxDB.getName());
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads official boxes (type 1) from the local table. Stored rows go straight to the menu; an
     * empty result asks the server instead.
     */
    private void loadOfficialBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> localBoxList = DataSupport.where("userId = ? and type = ?", String.valueOf(mUserId),
                        String.valueOf(1)).order("boxid").find(CloudBoxDB.class);

                if (localBoxList.size() > 0) {
                    // After ordering by boxid in SQL, rows are re-sorted by subType ascending for
                    // display.
                    Collections.sort(localBoxList, new Comparator<CloudBoxDB>() {
                        @Override
                        public int compare(CloudBoxDB lhs, CloudBoxDB rhs) {
                            return lhs.getSubType() > rhs.getSubType() ? 1 : -1;
                        }
                    });

                    // The list travels as msg.obj and is placed at the front of mBoxList on the
                    // main thread.
                    mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, localBoxList).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches official boxes from the server. A success with resultCode 10000 and a non-empty
     * array saves each box not yet stored for this user with status 1, then posts the whole server
     * list to the menu. Any other result or an exception only logs, so no official boxes appear.
     */
    public void queryOfficialCloudAlbumBoxByUserId() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        String url = "https://api.photoapp.example/app/v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    // Parses responseInfo.result rather than the second callback argument.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        String result = jsonObject.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> cloudBoxDBs = JSON.parseArray(result, CloudBoxDB.class);
                            if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (CloudBoxDB db : cloudBoxDBs) {
                                            // Duplicate check by user and server box id, so
                                            // repeated queries do not store the same box twice.
                                            int count = DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId), String.valueOf(db.getBoxId())).count(CloudBoxDB.class);
                                            if (count < 1) {
                                                db.setStatus(1);
                                                db.save();
                                            }
                                        }

                                        mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, cloudBoxDBs).sendToTarget();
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
     * Loads this user's custom boxes (type 0) that are not deleted, newest first. With
     * isLoadForService false, an empty result falls back to the server query. The server path
     * calls back with true, so an empty table after the sync does not query again.
     */
    private void loadCustomBox(final boolean isLoadForService) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> boxList = DataSupport.where("userId = ? and type = ? and status <> ?", String.valueOf(mUserId),
                        String.valueOf(0), String.valueOf(2)).order("createTime desc")
                        .find(CloudBoxDB.class);

                if (boxList.size() > 0) {
                    mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA_SUCCESS, boxList).sendToTarget();
                } else if (!isLoadForService) {
                    mHandler.obtainMessage(MSG_QUERY_USER_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches up to 50 custom boxes from the server. Only boxes missing locally are saved with
     * status 1. If at least one was saved, the menu is refilled from the local table instead of
     * from the server objects.
     */
    public void queryUserCloudAlbumBoxByUserId() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("pageSize", String.valueOf(50));
        String url = "https://api.photoapp.example/app/v2/cloudalbum/queryUserCloudAlbumBoxByUserId";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        String result = jsonObject.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> cloudBoxDBs = JSON.parseArray(result, CloudBoxDB.class);
                            if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        int num = 0;

                                        for (CloudBoxDB db : cloudBoxDBs) {
                                            db.setStatus(1);
                                            int count = DataSupport.where("userid=? and boxid=?", String.valueOf(mUserId),
                                                    String.valueOf(db.getBoxId())).count(CloudBoxDB.class);
                                            if (count < 1) {
                                                db.save();
                                                num++;
                                            }
                                        }

                                        // A reload is requested only when something new was
                                        // stored; with num 0 the menu keeps what it has.
                                        if (num > 0) {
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_activity_cloud_album_menu: {
                if (mCloudAlbumDBList.size() > 0) {
                    mAdapter.setEdit(true);
                    mAdapter.notifyDataSetChanged();
                    showEditBar();
                }
                break;
            }
            case R.id.ib_item_cloud_album_bottom_edit_bar_more: {
                if (mSelectorList.size() > 0) {
                    showEditMoreDialog();
                }
                break;
            }
            case R.id.ib_item_cloud_album_bottom_edit_bar_add: {
                if (mSelectorList.size() > 0) {
                    // Each selected id is resolved through mCloudAlbumDBMap, so the list follows
                    // the selection order kept in mSelectorList.
                    ArrayList<CloudAlbumDB> list = new ArrayList<>();
                    for (String id : mSelectorList) {
                        list.add(mCloudAlbumDBMap.get(id));
                    }
                    CloudAlbumClassifyActivity.startForResult(this, list, REQUEST_CODE_CLASSIFY);
                }
                break;
            }
            case R.id.ib_item_cloud_album_bottom_edit_bar_delete: {
                if (mSelectorList.size() > 0) {
                    showDeleteDialog();
                }
                break;
            }
            case R.id.ib_item_cloud_album_bottom_edit_bar_save: {
                saveToLocal();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Appends vo after its day header, creating the header when the day is new. Items with
     * createTime of 0 or less, or with an empty formatted title, are added to neither the list nor
     * the map. A header is inserted only once, so items of an already seen day fed later land
     * after other days' rows. The first item of a day creates a header with id 1, and a second
     * item of that day raises it to 2.
     */
    protected void addCloudAlbum(LinkedList<CloudAlbumDB> list, CloudAlbumDB vo) {
        if (vo.getCreateTime() > 0) {
            String title = mSimpleDateFormat.format(vo.getCreateTime());
            if (!TextUtils.isEmpty(title)) {
                // The boolean overload marks whether the row is a header; the String overload
                // stores the day text that updateForDelete later uses to find the header.
                vo.setTitle(false);
                vo.setTitle(title);
                if (mTitleMap.keySet().contains(title)) {
                    CloudAlbumDB titleVO = mTitleMap.get(title);
                    // The header's id acts as its item count.
                    titleVO.setId(titleVO.getId() + 1);
                } else {
                    CloudAlbumDB titleVO = new CloudAlbumDB();
                    titleVO.setTitle(true);
                    titleVO.setTitle(title);
                    titleVO.setId(1);
                    list.add(titleVO);
                    mTitleMap.put(title, titleVO);
                }
                list.add(vo);
                // Registered under its id as a string so selections can find it.
                mCloudAlbumDBMap.put(String.valueOf(vo.getId()), vo);
            }
        }
    }

    protected void showDeleteDialog() {
        // The prompt is formatted with the number of selected items; the box page uses its own
        // wording.
        int strRes = R.string.cloud_album_delete_prompt;
        if (mPage == PAGE_BOX) {
            strRes = R.string.cloud_album_box_delete_album_prompt;
        }
        final CloudAlbumRemoveDialog dialog = new CloudAlbumRemoveDialog(this, getString(strRes, mSelectorList.size()),
                getString(R.string.delete), getString(R.string.cancel));
        dialog.setClickListener(new CloudAlbumRemoveDialog.OnClickListener() {
            @Override
            public void onFirstOptionClick() {
                // Only the first option deletes; the second just lets the dialog close.
                deleteSelectorCloudAlbum();
            }

            @Override
            public void onSecondOptionClick() {
            }
        });
        dialog.show();
    }

    /**
     * Deletes the selected items on a pool thread and then posts MSG_UPDATE_FOR_DELETE so the grid
     * updates on the main thread. The loading HUD shown here is dismissed by that later path.
     */
    protected void deleteSelectorCloudAlbum() {
        SimpleHUD.showLoadingMessage(this, true);
        // Selection ["12","15"] serialises to ["12","15"] and becomes ("12","15"), ready to follow
        // "in" in the SQL clauses below.
        final String ids = JSON.toJSONString(mSelectorList).replace('[', '(').replace(']', ')');
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Box links of the selected files are first marked with status 2.
                values.put("status", 2);
                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userid=? and " + "localfileid in" + ids,
                        String.valueOf(mUserId));

                deleteCloudAlbum();

                // Must run before the link rows are deleted below, because it finds the affected
                // boxes through those links. Reversed, no box would be recomputed.
                updateAlbumBoxDB();

                DataSupport.deleteAll(CloudBoxAlbumDB.class, "userid=? and localfileid in" + ids,
                        String.valueOf(mUserId));

                mHandler.obtainMessage(MSG_UPDATE_FOR_DELETE).sendToTarget();
            }

            // Marks the album rows with syncState 3 and deletes their local files: the image for
            // type 1, image and video for other types. Rows without a cloud id are dropped from
            // the list and deleted from the table. Rows with a cloud id stay, marked, until the
            // server confirms their deletion.
            private void deleteCloudAlbum() {
                ContentValues values = new ContentValues();
                values.put("syncState", 3);
                DataSupport.updateAll(CloudAlbumDB.class, values, "id in" + ids);

                List<CloudAlbumDB> removeList = DataSupport.where("id in" + ids).find(CloudAlbumDB.class);
                if (removeList != null && removeList.size() > 0) {
                    for (Iterator<CloudAlbumDB> iterator = removeList.iterator(); iterator.hasNext(); ) {
                        CloudAlbumDB next = iterator.next();
                        if (next.getType() == 1) {
                            FileUtils.deleteFile(next.getImagePath());
                        } else {
                            FileUtils.deleteFile(next.getImagePath(),
                                    next.getVideoPath());
                        }
                        if (next.getCloudId() < 1) {
                            iterator.remove();
                        }
                    }

                    if (removeList.size() > 0) {
                        // Only items known to the server are sent on, so the batch delete call
                        // lists cloud ids alone.
                        mHandler.obtainMessage(MSG_DELETE_CLOUD_ALBUM, removeList).sendToTarget();
                    }
                }

                DataSupport.deleteAll(CloudAlbumDB.class, "cloudid=0 and id in" + ids);
            }

            // Collects the distinct local box ids linked to the deleted files and recomputes each
            // box. It then posts a CloudAlbumBoxUpdateMsg with those ids on EventBus and calls the
            // subclass hook. Nothing happens when none of the files were in a box.
            private void updateAlbumBoxDB() {
                List<CloudBoxAlbumDB> boxAlbumDBList = DataSupport.where("localfileid in" + ids).find(CloudBoxAlbumDB.class);
                if (boxAlbumDBList.size() > 0) {
                    HashSet<Integer> idSet = new HashSet<>();
                    for (CloudBoxAlbumDB db : boxAlbumDBList) {
                        idSet.add(db.getLocalBoxId());
                    }

                    // This ids shadows the outer album id list and holds box row ids in the same
                    // parenthesised form.
                    final String ids = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                    List<CloudBoxDB> boxDBList = DataSupport.where("id in" + ids).find(CloudBoxDB.class);
                    if (boxDBList.size() > 0) {
                        HashSet<Integer> boxIdSet = new HashSet<>();
                        for (CloudBoxDB db : boxDBList) {
                            updateCloudBoxDB(db);
                            boxIdSet.add(db.getId());
                        }
                        EventBus.getDefault().post(new CloudAlbumBoxUpdateMsg(boxIdSet));
                    }

                    updateEndAlbumBoxForDelete();
                }
            }

            // Recomputes a box's count, cover and date range from its remaining albums. With
            // albums left, the newest supplies the cover and end time, the oldest the start time,
            // and the row is saved by id. With no albums, or no newest album found, the fields are
            // cleared and written through explicit ContentValues.
            private void updateCloudBoxDB(CloudBoxDB boxDB) {
                int count = CloudAlbumUtil.findAlbumCountForBox(boxDB.getId());
                boxDB.setCount(count);

                if (boxDB.getCount() > 0) {
                    CloudAlbumDB albumDB = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                    if (albumDB != null) {
                        boxDB.setCoverUrl(albumDB.getUrl());
                        boxDB.setLocalCover(albumDB.getImagePath());
                        boxDB.setEndTime(albumDB.getCreateTime());

                        albumDB = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId());
                        if (albumDB != null) {
                            boxDB.setStartTime(albumDB.getCreateTime());
                        }

                        boxDB.update(boxDB.getId());
                        return;
                    }
                }

                boxDB.setCoverUrl("");
                boxDB.setLocalCover("");
                boxDB.setEndTime(0L);
                boxDB.setStartTime(0L);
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
     * Hook called on the pool thread after boxes were recomputed for a delete, and only when some
     * deleted files belonged to a box.
     */
    protected void updateEndAlbumBoxForDelete() {

    }

    /**
     * Main-thread half of a delete. Each removed item lowers its day header's count, and a header
     * whose count reaches 0 is removed. Items that had a cloud id are counted for the subclass
     * hook. Local-only items are dropped from the sync service's id sets. exitEditStatus must come
     * after the loop, because it clears the mSelectorList the loop reads.
     */
    private void updateForDelete() {
        int deleteCount = 0;
        for (String id : mSelectorList) {
            CloudAlbumDB remove = mCloudAlbumDBMap.remove(id);
            if (remove != null) {
                CloudAlbumDB titleVO = mTitleMap.get(remove.getTitle());
                if (titleVO != null) {
                    // A header counting 2 falls to 1 and stays; when its last item goes the count
                    // hits 0 and both the header row and its map entry are removed.
                    int num = titleVO.getId() - 1;
                    if (num == 0) {
                        mCloudAlbumDBList.remove(titleVO);
                        mTitleMap.remove(remove.getTitle());
                    } else {
                        titleVO.setId(num);
                    }
                }

                if (remove.getCloudId() > 0) {
                    deleteCount++;
                } else if (CloudAlbumSyncService.mTotalSyncAlbumIdSet != null && CloudAlbumSyncService.mTotalSyncAlbumIdSet != null
                        && CloudAlbumSyncService.mTotalSyncAlbumIdSet.size() > 0) {
                    CloudAlbumSyncService.mSyncedAlbumIdSet.remove(remove.getId());
                    CloudAlbumSyncService.mTotalSyncAlbumIdSet.remove(remove.getId());
                }
                mCloudAlbumDBList.remove(remove);
            }
        }

        updateForDelete(deleteCount);

        exitEditStatus();
    }

    /**
     * Hook that receives how many removed items had a cloud id.
     */
    protected void updateForDelete(int deleteCount) {

    }

    /**
     * Called on the main thread with the rows that have cloud ids. It posts their cloud ids with
     * the user id, and on resultCode 10000 deletes the matching local rows by local id on a pool
     * thread. On any other outcome the rows stay in the table with syncState 3.
     */
    private void deleteBatchCloudAlbumById(final List<CloudAlbumDB> list) {
        ArrayList<Integer> idList = new ArrayList<>();
        for (CloudAlbumDB db : list) {
            // Null rows and rows without a cloud id are left out of the request body.
            if (db != null && db.getCloudId() > 0) {
                idList.add(db.getCloudId());
            }
        }

        BatchVO batchVO = new BatchVO(mUserId, idList);

        String url = "https://api.photoapp.example/app/v2/cloudalbum/deleteBatchCloudAlbumById";

        APIClient.post(url, batchVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        updateDataForSuccess();
                    }
                } catch (Exception e) {
                    LogUtil.i(TAG, e.toString());
                }
            }

            private void updateDataForSuccess() {
                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        HashSet<Integer> idSet = new HashSet<>();
                        for (CloudAlbumDB db : list) {
                            idSet.add(db.getId());
                        }

                        String ids = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');

                        DataSupport.deleteAll(CloudAlbumDB.class, "id in" + ids);
                    }
                });
            }
        });
    }

    /**
     * 分享到
     */
    protected void showEditMoreDialog() {
        // Type 1 counts as an image and every other type as a video. The dialog receives both
        // counts and hands them back through shareOther.
        int imgCount = 0;
        int videoCount = 0;
        for (String id : mSelectorList) {
            if (mCloudAlbumDBMap.get(id).getType() == 1) {
                imgCount++;
            } else {
                videoCount++;
            }
        }
        CloudAlbumEditMoreDialog dialog = new CloudAlbumEditMoreDialog(this, imgCount, videoCount,
                new CloudAlbumEditMoreDialog.OnClickListener() {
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
                        shareToOther(imgCount, videoCount);
                    }
                });
        dialog.show();
    }

    /**
     * 分享给好友
     */
    public void shareToFriend() {
        // Wraps the selected rows in an ImageVideoShare inside TShareData stamped with the current
        // user's id and nickname, then opens the friend list in share mode.
        ImageVideoShare dataShare = new ImageVideoShare();
        ArrayList<CloudAlbumDB> cloudAlbumDBs = new ArrayList<>();
        for (String id : mSelectorList) {
            cloudAlbumDBs.add(mCloudAlbumDBMap.get(id));
        }
        dataShare.setData(cloudAlbumDBs);
        TShareData<ImageVideoShare> shareData = new TShareData<>();
        shareData.setUserId(UserConfig.getInstance().getUserId());
        shareData.setUserName(UserConfig.getInstance().getNickName());
        shareData.setItem(dataShare);
        Intent intent = new Intent(mContext, ConversationFriendListActivity.class);
        intent.putExtra("INTENT_EXTRA_MODE", "INTENT_EXTRA_MODE_SHARE");
        intent.putExtra("data", shareData);
        startActivity(intent);
    }

    /**
     * 分享至朋友圈
     */
    public void shareFriendCircle() {
        // Ids without a row in the map are skipped before the list goes to the send screen.
        ArrayList<CloudAlbumDB> list = new ArrayList<>();
        for (String id : mSelectorList) {
            CloudAlbumDB albumDB = mCloudAlbumDBMap.get(id);
            if (albumDB != null) {
                list.add(albumDB);
            }
        }
        DynamicSendActivity.actionStart(this, list);
    }

    /**
     * 创建相册
     */
    private void shareToAlbum() {
        // The selected rows travel to the new album screen as one serializable list extra.
        ArrayList<CloudAlbumDB> cloudAlbumDBs = new ArrayList<>();
        for (String id : mSelectorList) {
            cloudAlbumDBs.add(mCloudAlbumDBMap.get(id));
        }
        Intent intent = new Intent(mContext, NewAlbumActivity.class);
        intent.putExtra("EXTRA_URL_LIST", cloudAlbumDBs);
        startActivity(intent);
    }

    /**
     * 分享到其他应用
     */
    private void shareToOther(int imgCount, int videoCount) {
        // Picks what to share. Videos are shared only when the selection has videos and no images;
        // otherwise images alone, so a mixed selection shares only its images. Files already on
        // disk go straight into the Uri lists and missing ones are queued. A non-empty queue
        // starts the sequential download chain behind a progress dialog, else sharing starts at
        // once. With three images of which one is local, one Uri is ready, two are queued and
        // mDownloadTotal is 2.
        mShareDownloadList = new LinkedList<>();
        mImgShareList.clear();
        mVideoShareList.clear();
        // A fresh queue each time; dismissing the progress dialog nulls the field, which the chain
        // treats as a stop signal.
        if (videoCount > 0 && imgCount < 1) {
            filterVideo();
        } else {
            filterImage();
        }

        if (mShareDownloadList.size() > 0) {
            showDownloadProgressDialog();
            mDownloadTotal = mShareDownloadList.size();
            downloadShareFileList();
        } else {
            shareToOther();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs once after returning from a share; the flag is cleared so later resumes keep edit
        // mode.
        if (isShareToOther && mAdapter != null && mAdapter.isEdit()) {
            isShareToOther = false;
            exitEditStatus();
        }
    }

    /**
     * For type 2 rows, uses videoPath when that file exists. Otherwise takes the first
     * comma-separated part of the url, and its last path segment names a file in the cloud video
     * directory. Rows whose file is still missing are queued for download. A url part ending in a
     * slash gives an index equal to the length, so that row is neither shared nor queued.
     */
    private void filterVideo() {
        for (String id : mSelectorList) {
            CloudAlbumDB db = mCloudAlbumDBMap.get(id);
            if (db.getType() == 2) {
                if (!TextUtils.isEmpty(db.getVideoPath()) && new File(db.getVideoPath()).exists()) {
                    mVideoShareList.add(Uri.fromFile(new File(db.getVideoPath())));
                } else if (!TextUtils.isEmpty(db.getUrl())) {
                    String[] split = db.getUrl().split(",");
                    if (split.length > 0) {
                        String s = split[0];
                        int index = s.lastIndexOf("/") + 1;
                        if (index < s.length()) {
                            String fileName = s.substring(index);
                            File videoFile = new File(FileAccessUtils.getCloudVideoDirFile(), fileName);
                            if (videoFile.exists()) {
                                mVideoShareList.add(Uri.fromFile(videoFile));
                            } else {
                                mShareDownloadList.add(db);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same idea for type 1 rows: the local imagePath when present, else the url's last path
     * segment looked up in the app temp directory, else the row is queued. Empty urls and urls
     * ending in a slash are skipped.
     */
    private void filterImage() {
        for (String id : mSelectorList) {
            CloudAlbumDB db = mCloudAlbumDBMap.get(id);
            if (db.getType() == 1) {
                if (!TextUtils.isEmpty(db.getImagePath()) && new File(db.getImagePath()).exists()) {
                    mImgShareList.add(Uri.fromFile(new File(db.getImagePath())));
                } else if (!TextUtils.isEmpty(db.getUrl())) {
                    int index = db.getUrl().lastIndexOf("/") + 1;
                    if (index < db.getUrl().length() && index < db.getUrl().length()) {
                        String fileName = db.getUrl().substring(index);
                        File imageFile = new File(FileAccessUtils.getAppTemp(), fileName);
                        if (imageFile.exists()) {
                            mImgShareList.add(Uri.fromFile(imageFile));
                        } else {
                            mShareDownloadList.add(db);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the dialog once and reuses it. Its dismiss listener nulls the download queue, so
     * closing the dialog, by the user or when the chain finishes, stops any further downloads.
     */
    private void showDownloadProgressDialog() {
        if (mDownProDialog == null) {
            mDownProDialog = new CloudAlbumDownloadProgressDialog(this);
            mDownProDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mShareDownloadList = null;
                }
            });
        }
        // Placeholder progress until downloadShareFileList reports the real total.
        mDownProDialog.updateProgress(1, 0);
        mDownProDialog.show();
    }

    /**
     * One step of the sequential chain. It reports progress, takes the next queued row and starts
     * its download; every completion path calls back here. With total 3 and 2 still queued,
     * progress shows 1 of 3. A null queue means the chain was cancelled, and it stops silently. An
     * empty queue closes the dialog and shares what was collected.
     */
    private void downloadShareFileList() {
        if (mShareDownloadList != null) {
            if (mDownProDialog != null && mDownProDialog.isShowing()) {
                mDownProDialog.updateProgress(mDownloadTotal, mDownloadTotal - mShareDownloadList.size());
            }
            if (mShareDownloadList.size() > 0) {
                CloudAlbumDB cloudAlbumDB = mShareDownloadList.removeFirst();
                if (cloudAlbumDB.getType() == 1) {
                    downloadImage(cloudAlbumDB);
                } else {
                    downloadVideo(cloudAlbumDB);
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
     * Images take precedence over videos. One Uri uses ACTION_SEND and more use
     * ACTION_SEND_MULTIPLE, since a single intent carries one MIME type. The lists and queue are
     * reset afterwards so the next share starts empty.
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

    // 下载图像文件
    @SuppressWarnings("all")
    private void downloadImage(final CloudAlbumDB cloudAlbumDB) {
        // Splits the url at its last slash and last dot. When the dot is after the slash, or there
        // is no dot, the final file goes into the cloud image directory under the full segment. A
        // temp file in the app temp directory is named without the extension, and is copied if
        // already there or downloaded first. Otherwise the download goes straight to the final
        // file. For x/y/photo.jpg, start is 4 and end is 9, giving the name photo.jpg and the temp
        // name photo. An empty url or a trailing slash moves on to the next queued row.
        if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
            int start = cloudAlbumDB.getUrl().lastIndexOf("/") + 1;
            int end = cloudAlbumDB.getUrl().lastIndexOf(".");
            if (start < cloudAlbumDB.getUrl().length()) {
                String imgName = cloudAlbumDB.getUrl().substring(start);
                final File imgFile = new File(FileAccessUtils.getCloudImageDirFile(), imgName);
                if ((end < cloudAlbumDB.getUrl().length() && start < end) || end < 0) {
                    String tempFileName;
                    if (end < 0) {
                        tempFileName = cloudAlbumDB.getUrl().substring(start);
                    } else {
                        tempFileName = cloudAlbumDB.getUrl().substring(start, end);
                    }

                    final File tempImgFile = new File(FileAccessUtils.getAppTemp(), tempFileName);
                    if (tempImgFile.exists()) {
                        copyFile(cloudAlbumDB, tempImgFile, imgFile);
                    } else {
                        // The resource host's image path is prefixed to the stored url, which may
                        // itself contain slashes.
                        downloadShareFile(cloudAlbumDB, "http://res.photoapp.example/tt/img/" + cloudAlbumDB.getUrl(),
                                tempImgFile, imgFile);
                    }

                } else {
                    downloadShareFile(cloudAlbumDB, "http://res.photoapp.example/tt/img/" + cloudAlbumDB.getUrl(), imgFile, null);
                }
                return;
            }
        }
        downloadShareFileList();
    }

    // 下载视频文件
    @SuppressWarnings("all")
    private void downloadVideo(final CloudAlbumDB cloudAlbumDB) {
        // Same handling as downloadImage, but applied to the first comma-separated part of the
        // url, with the video directory and video path on the resource host.
        if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
            String[] split = cloudAlbumDB.getUrl().split(",");
            if (split.length > 0) {
                final String mImageUrl = split[0];
                int start = mImageUrl.lastIndexOf("/") + 1;
                int end = mImageUrl.lastIndexOf(".");
                if (start < mImageUrl.length()) {
                    String videoName = mImageUrl.substring(start);
                    final File videoFile = new File(FileAccessUtils.getCloudVideoDirFile(), videoName);
                    if ((end < mImageUrl.length() && start < end) || end < 0) {
                        String tempFileName;
                        if (end < 0) {
                            tempFileName = mImageUrl.substring(start);
                        } else {
                            tempFileName = mImageUrl.substring(start, end);
                        }
                        final File tempVideoFile = new File(FileAccessUtils.getAppTemp(), tempFileName);
                        if (tempVideoFile.exists()) {
                            copyFile(cloudAlbumDB, tempVideoFile, videoFile);
                        } else {
                            downloadShareFile(cloudAlbumDB, "http://res.photoapp.example/tt/video/" + mImageUrl, tempVideoFile, videoFile);
                        }

                    } else {
                        downloadShareFile(cloudAlbumDB, "http://res.photoapp.example/tt/video/" + mImageUrl, videoFile, null);
                    }
                    return;
                }
            }
        }

        downloadShareFileList();
    }

    /**
     * Downloads into file plus a .temp suffix, removing any stale temp first. On success the temp
     * is renamed to file, then copyFile runs. A null targetFile means file itself is the final
     * location. A failed rename or HTTP failure skips this row and continues the chain, so one bad
     * item never stalls the rest.
     */
    private void downloadShareFile(final CloudAlbumDB cloudAlbumDB, String url, final File file, final File targetFile) {
        HttpUtils http = new HttpUtils();
        final File tempFile = new File(file.getPath() + ".temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        http.download(url, tempFile.getPath(), true, false, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // renameTo reports failure with false rather than an exception, so the result
                // decides whether to continue to copy.
                boolean result = tempFile.renameTo(file);
                if (result) {
                    copyFile(cloudAlbumDB, file, targetFile);
                } else {
                    downloadShareFileList();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                downloadShareFileList();
            }
        });
    }

    /**
     * Finishes one downloaded row on a pool thread. It records srcFile when there is no target, or
     * copies to targetFile and records that on success. It always posts MSG_DOWNLOAD_SHARE_FILE
     * afterwards, even after an IOException, so the chain moves on.
     */
    private void copyFile(final CloudAlbumDB cloudAlbumDB, final File srcFile, final File targetFile) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetFile == null) {
                        updateDB(srcFile);
                    } else {
                        boolean success = FileUtils.copyFileUsingFileChannels(srcFile, targetFile, true);
                        if (success) {
                            updateDB(targetFile);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // 通知主线程继续下载下一个文件
                mHandler.obtainMessage(MSG_DOWNLOAD_SHARE_FILE).sendToTarget();
            }

            // Writes the new path to the table and to the in-memory row, so a later share or save
            // finds the file locally, and adds its Uri to the list matching the row's type.
            private void updateDB(File file) {
                ContentValues values = new ContentValues();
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
     * Inflates the bottom edit bar once and keeps it. The shift-out button becomes visible only on
     * the box page. The title bar swaps back and button group for the cancel label, and
     * updateEditBar sets the initial disabled state while nothing is selected.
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
     * Reverses showEditBar and clears the selection. It touches mEditBarLL directly, so it may run
     * only after showEditBar has inflated the bar.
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
     * Enables the more, add, out and delete buttons and uses their active icons only when
     * something is selected. The out icon is swapped only on the box page, where it is visible.
     * Save is not touched here.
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

    /**
     * 利用系统分享至其他渠道
     *
     * @param type 媒体类型
     * @param uri  媒体地址
     */
    private void sendSingle(String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    /**
     * All Uris share one MIME type, which is why shareToOther never mixes images and videos in one
     * send.
     */
    private void sendMultiple(String type, ArrayList<Uri> list) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "请选择"));
    }

    /**
     * A video needs downloading when it has a url and no existing local file; a video already on
     * disk is neither downloaded nor saved again. An image on disk is saved directly, any other
     * image is downloaded. Downloads, if any, go to the download service and the local images are
     * not saved in this call. With two local images and one missing, only the missing one reaches
     * the service. Edit mode is left in every case.
     */
    protected void saveToLocal() {
        if (mSelectorList.size() > 0) {
            ArrayList<CloudAlbumDB> downloadList = new ArrayList<>();
            HashSet<String> imgPathSet = new HashSet<>();
            for (String id : mSelectorList) {
                CloudAlbumDB albumDB = mCloudAlbumDBMap.get(id);
                if (albumDB != null) {
                    if (albumDB.getType() == 2) {
                        if (!TextUtils.isEmpty(albumDB.getUrl()) && (TextUtils.isEmpty(albumDB.getVideoPath()) || !new File(albumDB.getVideoPath()).exists())) {
                            downloadList.add(albumDB);
                        }
                    } else {
                        if (!TextUtils.isEmpty(albumDB.getImagePath()) && new File(albumDB.getImagePath()).exists()) {
                            imgPathSet.add(albumDB.getImagePath());
                        } else {
                            downloadList.add(albumDB);
                        }
                    }
                }
            }

            if (downloadList.size() > 0) {
                CloudAlbumDownloadFileService.actionStart(this, downloadList);
            } else if (imgPathSet.size() > 0) {
                saveImageToLocal(imgPathSet);
            } else {
                // Reached when every selected item is a video already on disk.
                Utils.getInstance().showTextToast(getString(R.string.cloud_album_downloaded_prompt));
            }
        }

        exitEditStatus();
    }

    /**
     * Saves each image on a pool thread, scaled toward screen width and watermarked with the
     * account id. The first decode reads only bounds. The sample size is source width over screen
     * width, truncated: a 4000px image on a 1080px screen gives a scale of 0.27, so 1 / 0.27 = 3.7
     * and the size is 3. Images narrower than the screen give 0, which BitmapFactory treats as 1.
     */
    protected void saveImageToLocal(final HashSet<String> set) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int screenWidth = Utils.getInstance().getScreenWidth(CloudAlbumBaseActivity.this);
                for (String imgPath : set) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, options);
                    float scale = (float) screenWidth / options.outWidth;
                    options.inSampleSize = (int) (1 / scale);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, options);
                    bitmap1 = PhotoUtils.createWaterMaskImage(CloudAlbumBaseActivity.this, bitmap1, R.drawable.ico_bz, getString(R.string.cyrivel_account), UserConfig.getInstance().getSystemAccount());
                    ImageUtil.saveFile(CloudAlbumBaseActivity.this, true, false, null, bitmap1);
                }
            }
        });
    }

    /**
     * Called on back when neither the box menu nor edit mode is showing.
     */
    protected abstract void exitActivity();

    /**
     * Rebuilds the grid; called after the collections are cleared and after a delete.
     */
    protected abstract void loadLocalData();

    protected void onItemLongClick(int position, View view) {
        // In edit mode, long pressing an unselected item leaves the drag list empty, and nothing
        // more happens.
        initAddToBoxList(position);

        if (mAddToBoxList.size() > 0) {
            // Box data is loaded fresh for each drag; hideBoxListMenu cuts mBoxList back to the
            // null entry so these rows are not appended twice.
            loadData();
            showTouchItemLayout(view);
            showBoxListMenuLayout();
        }
    }

    private void initAddToBoxList(int position) {
        // The list is reused across drags and emptied first.
        if (mAddToBoxList == null) {
            mAddToBoxList = new ArrayList<>();
        } else {
            mAddToBoxList.clear();
        }

        db = mCloudAlbumDBList.get(position);

        // In edit mode the whole selection is dragged, but only when the pressed item is part of
        // it.
        if (mAdapter.isEdit()) {
            if (mSelectorList.size() > 0 && mSelectorList.contains(String.valueOf(db.getId()))) {
                for (String id : mSelectorList) {
                    mAddToBoxList.add(mCloudAlbumDBMap.get(id));
                }
            }
        } else {
            mAddToBoxList.add(db);
        }
    }

    @SuppressWarnings("deprecation")
    private void showTouchItemLayout(View view) {
        if (mWindowManager == null) {
            initWindowManager();
        }
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        initTouchItemImg(view);

        initTouchItemSize(dm);

        initTouchItemData(dm);

        isShowTouchItem = true;
        mWindowManager.addView(mTouchView, mTouchItemLayoutParams);
    }

    /**
     * Creates the preview window once. Application type, left-top gravity and RGBA format let x
     * and y position it in window coordinates over the activity.
     */
    private void initWindowManager() {
        mWindowManager = (WindowManager) CloudAlbumBaseActivity.this.getSystemService(Context.WINDOW_SERVICE);
        mTouchView = View.inflate(this, R.layout.item_cloud_album_touch_layout, null);
        mTouchIV = (ImageView) mTouchView.findViewById(R.id.iv_item_cloud_album_touch_layout);
        mTouchTV = (TextView) mTouchView.findViewById(R.id.tv_item_cloud_album_touch_layout);
        mTouchItemLayoutParams = new WindowManager.LayoutParams();
        mTouchItemLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mTouchItemLayoutParams.format = PixelFormat.RGBA_8888;
        mTouchItemLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mTouchItemLayoutParams.windowAnimations = android.R.style.Animation_Dialog;
    }

    private void initTouchItemImg(View view) {
        // Prefers the local image file. Otherwise it loads the narrow thumbnail from the resource
        // host: the second comma-separated url part for videos, the whole url for images. A video
        // url with fewer than two parts loads nothing.
        if (db != null) {
            if (!TextUtils.isEmpty(db.getImagePath()) && new File(db.getImagePath()).exists()) {
                Glide.with(mContext).load(new File(db.getImagePath())).placeholder(R.drawable.ic_error)
                        .into(mTouchIV);
            } else {
                if (db.getType() == 2) {
                    if (!TextUtils.isEmpty(db.getUrl())) {
                        String[] split = db.getUrl().split(",");
                        if (split.length > 1) {
                            Glide.with(mContext).load("http://res.photoapp.example/tt/img/narrow_" + split[1])
                                    .placeholder(R.drawable.ic_error).into(mTouchIV);
                        }
                    }
                } else {
                    Glide.with(mContext).load("http://res.photoapp.example/tt/img/narrow_" + db.getUrl())
                            .placeholder(R.drawable.ic_error).into(mTouchIV);
                }
            }
        }
        int[] location = new int[2];
        // The preview starts exactly over the pressed cell.
        view.getLocationInWindow(location);
        mTouchItemLayoutParams.x = location[0];
        mTouchItemLayoutParams.y = location[1];
    }

    private void initTouchItemSize(DisplayMetrics dm) {
        int dp_10 = (int) (dm.density * 10);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mItemSize, mItemSize);
        // With more than one item selected, a count badge is shown and the image is pushed down
        // and left to make room. With a density of 3, dp_10 is 30. A badge 50px wide gives a right
        // margin of 20, while one narrower than 30 gets 30. The window grows by those margins.
        if (mSelectorList.size() > 1) {
            mTouchTV.setVisibility(View.VISIBLE);
            mTouchTV.setText(String.valueOf(mSelectorList.size()));
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mTouchTV.measure(spec, spec);
            layoutParams.topMargin = dp_10;
            if (mTouchTV.getMeasuredWidth() < dp_10) {
                layoutParams.rightMargin = dp_10;
            } else {
                layoutParams.rightMargin = mTouchTV.getMeasuredWidth() - dp_10;
            }
        } else {
            mTouchTV.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
        }
        mTouchIV.setLayoutParams(layoutParams);

        mTouchItemLayoutParams.width = mItemSize + layoutParams.rightMargin;
        mTouchItemLayoutParams.height = mItemSize + layoutParams.topMargin;
    }

    private void initTouchItemData(DisplayMetrics dm) {
        int dp_10 = (int) (dm.density * 10);
        // Shift operators bind looser than addition, so this is (width + dp_10) / 2. A preview
        // 389px wide with dp_10 of 30 gives 209, which places the finger near the middle of the
        // preview.
        offsetWidth = mTouchItemLayoutParams.width + dp_10 >> 1;
        offsetHeight = mTouchItemLayoutParams.height + dp_10 * 3 >> 1;
        halfHeight = mTouchItemLayoutParams.height >> 1;
        // Preview x beyond this line overlaps the 140dp menu column. On a 1080px screen at density
        // 3 with a 389px preview, 1080 - 389 - 420 = 271, and the select line is 271 + 194 = 465.
        mWidthLine = dm.widthPixels - mTouchItemLayoutParams.width - (int) (dm.density * 140);
        mBoxListSelectLine = mWidthLine + (mTouchItemLayoutParams.width >> 1);
        // Preview y below this line triggers downward auto-scroll.
        mHeightBottomLine = dm.heightPixels - mTouchItemLayoutParams.height - (dp_10 * 2);
    }

    private void addAlbumToBox() {
        // Acts only on a marked, in-range selection. The last index is the null entry, which opens
        // the create-box dialog and hides the menu at once. Any other box gets the files, then
        // after 300ms the adapter shows the finished state, and 200ms later the menu hides and
        // edit mode ends.
        int selectPosition = mBoxListMenuAdapter.getSelectPosition();
        if (mBoxListMenuAdapter.isSelector() && selectPosition > -1 && selectPosition < mBoxList.size()) {
            if (selectPosition == mBoxList.size() - 1) {
                showCreateBoxDialog();
                hideBoxListMenu(500);
            } else {
                addFileToBox(false, mBoxList.get(selectPosition));

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBoxListMenuAdapter.setFinish(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideBoxListMenu(500);
                                if (mAdapter.isEdit()) {
                                    exitEditStatus();
                                }
                            }
                        }, 200);

                    }
                }, 300);
            }
        }
    }

    /**
     * Auto-scrolls only while the preview is over the menu column. Above the top line it scrolls
     * with true, below the bottom line with false, and in between or left of the column it stops.
     * The checks keep it from restarting an auto-scroll that is already running.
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
        // The background is captured before the menu becomes visible, so the blur shows the grid
        // without the menu on it.
        showBoxListMenuBG();

        showBoxListMenu();
    }

    @SuppressWarnings("deprecation")
    private void showBoxListMenuBG() {
        mRootView.invalidate();
        mRootView.setDrawingCacheEnabled(true);
        mRootView.buildDrawingCache();
        Bitmap bitmap = mRootView.getDrawingCache();
        if (bitmap != null) {
            Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
            mBoxListMenuIV.setImageBitmap(blurBitmap);
        }
    }


    private void showBoxListMenu() {
        mBoxListMenuView.setVisibility(View.VISIBLE);
        // Slides the menu to translationX 0 over 500ms; hideBoxListMenu slides it out by its own
        // width.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(mBoxListMenuLL, "translationX", 0f);
        showAnimator.setDuration(500);
        // The top line is measured once, after the first slide-in, from the divider line's window
        // position minus 20dp. Later shows reuse it and skip this listener.
        if (mHeightTopLine == 0) {
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The item count reaches the list only after the menu has laid out with the
                    // loaded boxes.
                    mBoxListMenuASLV.setItemCount(mBoxListMenuAdapter.getCount());

                    int[] location = new int[2];
                    mBoxListMenuView.findViewById(R.id.view_item_cloud_album_box_list_line).getLocationInWindow(location);
                    mHeightTopLine = location[1] - Utils.getInstance().dp2px(20, CloudAlbumBaseActivity.this);

                    //如果第一次进入没有触发自动滚动, 首次需要更新选择器的UI位置
                    if (!mBoxListMenuASLV.isOpenAuto()) {
                        updateBoxListMenuSelectorUI();
                    }

                    //第一次达到上下限开始自动滚动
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
        showAnimator.start();
    }

    private void hideBoxListMenu(long duration) {
        // At the end of the slide-out, every selection field of the adapter is reset and the list
        // scrolls to the top. The menu is hidden and mBoxList is cut back to its single null
        // entry, ready for the next drag's loadData.
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(mBoxListMenuLL, "translationX", mBoxListMenuLL.getWidth());
        hideAnimator.setDuration(duration);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBoxListMenuAdapter.setLastSelectPosition(-1);
                mBoxListMenuAdapter.setLastSelectViewY(0);
                mBoxListMenuAdapter.setSelectPosition(-1);
                mBoxListMenuAdapter.setSelectViewY(0);
                mBoxListMenuAdapter.setFinish(false);
                mBoxListMenuAdapter.setSelector(false);
                mBoxListMenuAdapter.notifyDataSetChanged();
                mBoxListMenuASLV.setSelection(0);
                mBoxListMenuView.setVisibility(View.GONE);

                mBoxList.clear();
                mBoxList.add(null);

                // 手动回收内存
                System.gc();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    /**
     * Numbered default box names already in use; locked on itself because it is filled on a pool
     * thread.
     */
    private HashSet<String> mDefaultBoxNameSet;

    /**
     * Local ids of boxes that received files during this screen's lifetime; it is added to here
     * and not cleared in this class.
     */
    protected HashSet<Integer> mUpdateBoxIdSet;

    /**
     * Builds one link row per dragged album, skipping albums already in the box unless the box was
     * just created and so must be empty. The box id is recorded and the rows are saved on a pool
     * thread. The duplicate checks run as queries on the calling thread.
     */
    private void addFileToBox(boolean isCreateBox, final CloudBoxDB boxDB) {
        final ArrayList<CloudBoxAlbumDB> cloudBoxAlbumDBList = new ArrayList<>();
        for (CloudAlbumDB db : mAddToBoxList) {
            if (!isCreateBox) {
                int count = DataSupport.where("userid=? and localboxid=? and localfileid=?", String.valueOf(mUserId),
                        String.valueOf(boxDB.getId()), String.valueOf(db.getId())).count(CloudBoxAlbumDB.class);
                if (count > 0) {
                    continue;
                }
            }
            cloudBoxAlbumDBList.add(new CloudBoxAlbumDB(mUserId, db.getId(), boxDB.getId(), db.getCloudId(),
                    boxDB.getBoxId(), 0, System.currentTimeMillis()));
        }
        mUpdateBoxIdSet.add(boxDB.getId());
        updateBoxDBData(boxDB, cloudBoxAlbumDBList);
    }

    /**
     * Saves the new link rows, then recomputes the box's count, cover, end time from the newest
     * album and start time from the oldest. An empty box gets cleared fields, and the row is
     * updated by id.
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
                    boxDB.setEndTime(0L);
                    boxDB.setStartTime(0L);
                }
                boxDB.update(boxDB.getId());
            }
        });
    }

    /**
     * Suggests the smallest numbered default name not yet used. If prefix1 and prefix2 exist, it
     * offers prefix3. The loop ends because the set is finite.
     */
    private void showCreateBoxDialog() {
        String prefix = getString(R.string.cloud_album_classify_box_default_name);
        int i = 1;
        while (true) {
            String boxName = prefix + i;
            boolean used;
            synchronized (mDefaultBoxNameSet) {
                used = mDefaultBoxNameSet.contains(boxName);
            }
            if (!used) {
                CloudAlbumCreateBoxDialog dialog = new CloudAlbumCreateBoxDialog(this, mAddToBoxList.size(),
                        boxName, db);
                dialog.setClickListener(new CloudAlbumCreateBoxDialog.OnClickListener() {
                    @Override
                    public void onClick(String defaultName, String name) {
                        SimpleHUD.showLoadingMessage(CloudAlbumBaseActivity.this, true);
                        createCloudBox(defaultName, name);
                    }
                });
                dialog.show();
                break;
            }
            i++;
        }
    }

    /**
     * Handoff of a newly stored box from the pool thread to MSG_CLOUD_ALBUM_BOX_SAVE_FINISH, which
     * uses it once and nulls it.
     */
    private CloudBoxDB mTempBoxDB;

    /**
     * Stores a new custom box with status 0. Keeping the suggested name sets isSetName 0 and
     * records the name so it is not suggested again; any other name sets isSetName 1. After a
     * successful save, the row is read back by user and createTime so it carries its stored id.
     * The finish message is posted whether or not this worked.
     */
    private void createCloudBox(final String defaultName, final String name) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CloudBoxDB db = new CloudBoxDB();
                if (defaultName.equals(name)) {
                    db.setName(name);
                    db.setIsSetName(0);
                    synchronized (mDefaultBoxNameSet) {
                        mDefaultBoxNameSet.add(defaultName);
                    }
                } else {
                    db.setName(name);
                    db.setIsSetName(1);
                }
                db.setUserId(mUserId);
                db.setCreateTime(System.currentTimeMillis());
                db.setStatus(0);
                if (db.save()) {
                    List<CloudBoxDB> cloudBoxDBs = DataSupport.where("userid=? and createTime=? and status<> ?",
                            String.valueOf(mUserId), String.valueOf(db.getCreateTime()), String.valueOf(2)).find(CloudBoxDB.class);
                    if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {
                        mTempBoxDB = cloudBoxDBs.get(0);
                    }
                }

                mHandler.obtainMessage(MSG_CLOUD_ALBUM_BOX_SAVE_FINISH).sendToTarget();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for the request codes are handled elsewhere; this class only passes them to the
        // base.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBoxListMenuView != null && mBoxListMenuView.getVisibility() == View.VISIBLE) {
                hideBoxListMenu(500);
            } else if (mAdapter.isEdit()) {
                exitEditStatus();
            } else {
                exitActivity();
            }
            z = true;
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and delayed runnables, such as the menu hide in addAlbumToBox, so
        // none touch views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DISMISS_LOADING_DIALOG:
                SimpleHUD.dismiss();
                break;
            case MSG_AFRESH_LOAD_LOCAL_DATA:
                // All four collections are cleared before reloading, so header counts and the map
                // start from zero.
                mCloudAlbumDBList.clear();
                mCloudAlbumDBMap.clear();
                mTitleMap.clear();
                mCloudIdSet.clear();
                loadLocalData();
                break;
            case MSG_UPDATE_FOR_DELETE:
                // Flag left for the reload to read. When a load is already running, only the HUD
                // is closed and the empty prompt is shown if nothing is left.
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
            case MSG_DELETE_CLOUD_ALBUM:
                deleteBatchCloudAlbumById((List<CloudAlbumDB>) msg.obj);
                break;
            case MSG_DOWNLOAD_SHARE_FILE:
                downloadShareFileList();
                break;
            case MSG_LOAD_SERVICE_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudBoxDB> list = (List<CloudBoxDB>) msg.obj;
                    // Official boxes go to the front whether they arrive before or after custom
                    // boxes.
                    mBoxList.addAll(0, list);
                    if (mBoxListMenuAdapter != null) {
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case MSG_LOAD_LOCAL_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    // Inserting before the last index keeps the null create entry last: [A, null]
                    // plus [c1, c2] gives [A, c1, c2, null].
                    mBoxList.addAll(mBoxList.size() - 1, (List<CloudBoxDB>) msg.obj);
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
                    // The new box is empty, so the duplicate checks are skipped.
                    addFileToBox(true, mTempBoxDB);
                    mTempBoxDB = null;
                    if (mAdapter.isEdit()) {
                        exitEditStatus();
                    }
                } else {
                    Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_create_box_failed));
                }
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isShowTouchItem) {
            if (mStartX == 0) {
                mStartX = event.getRawX();
                mStartY = event.getRawY();
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getRawX();
                    float currentY = event.getRawY();
                    if (Math.abs(currentX - mStartX) > 15 || Math.abs(currentY - mStartY) > 15) {
                        mTouchItemLayoutParams.x = (int) (currentX - offsetWidth);
                        mTouchItemLayoutParams.y = (int) (currentY - offsetHeight);

                        mWindowManager.updateViewLayout(mTouchView, mTouchItemLayoutParams);

                        // While auto-scrolling, the scroll listener updates the selector instead.
                        if (!mBoxListMenuASLV.isOpenAuto()) {
                            updateBoxListMenuSelectorUI();
                        }

                        updateAutoScroll();

                        mStartX = currentX;
                        mStartY = currentY;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    mStartX = 0;
                    mStartY = 0;

                    if (mBoxListMenuASLV.isOpenAuto()) {
                        mBoxListMenuASLV.closeAutoScroll();
                    }

                    if (mBoxListMenuAdapter.isSelector() && mBoxListMenuAdapter.getSelectPosition() != -1) {
                        addAlbumToBox();
                    } else {
                        hideBoxListMenu(500);
                    }
                    isShowTouchItem = false;
                    mWindowManager.removeView(mTouchView);
                    break;
                default:
                    break;
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Maps the preview's vertical middle to a menu row. Leaving the menu column saves the current
     * row as the last one and clears the selection. With no current or last row, the row is
     * derived from the first visible child. With a last row, the offset is measured from where
     * that row was. With a current row, the selection moves one row at a time. A row is marked as
     * chosen only past the select line.
     */
    private void updateBoxListMenuSelectorUI() {
        if (mTouchItemLayoutParams.x > mWidthLine) {
            int middleLine = mTouchItemLayoutParams.y + halfHeight;

            if (mBoxListMenuAdapter.getSelectPosition() == -1) {
                if (mBoxListMenuAdapter.getLastSelectPosition() == -1) {
                    int first = mBoxListMenuASLV.getFirstVisiblePosition();
                    View childAt = mBoxListMenuASLV.getChildAt(0);

                    if (childAt != null) {
                        int[] location = new int[2];
                        childAt.getLocationInWindow(location);
                        int y = location[1] - offsetY;
                        // A child top at 400 minus offsetY 60 gives y 340. With middleLine 900 and
                        // item height 450, (900 - 340) / 450 = 1, so the first visible position
                        // plus 1 is selected at y 340 + 450 = 790.
                        int offsetPosition = (middleLine - y) / mBoxListMenuAdapter.getItemHeight();
                        int position = first + offsetPosition;
                        if (position < mBoxListMenuAdapter.getCount()) {
                            mBoxListMenuAdapter.setSelectPosition(position);
                            mBoxListMenuAdapter.setSelectViewY(y + offsetPosition * mBoxListMenuAdapter.getItemHeight());

                            if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                                mBoxListMenuAdapter.setSelector(true);
                                mBoxListMenuAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // With the last row at y 790 and middleLine 1700, 910 / 450 = 2, giving the
                    // last row plus 2 at y 1690. With middleLine 500, 290 / 450 = 0, so the upward
                    // branch picks the row above, at y 340.
                    int offsetPosition = Math.abs(middleLine - mBoxListMenuAdapter.getLastSelectViewY()) / mBoxListMenuAdapter.getItemHeight();
                    if (middleLine > mBoxListMenuAdapter.getLastSelectViewY()) {
                        mBoxListMenuAdapter.setSelectPosition(mBoxListMenuAdapter.getLastSelectPosition() + offsetPosition);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getLastSelectViewY() + offsetPosition * mBoxListMenuAdapter.getItemHeight());
                    } else {
                        mBoxListMenuAdapter.setSelectPosition(mBoxListMenuAdapter.getLastSelectPosition() - offsetPosition - 1);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getLastSelectViewY() - (offsetPosition + 1) * mBoxListMenuAdapter.getItemHeight());
                    }

                    if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                        mBoxListMenuAdapter.setSelector(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                boolean isUpdate = false;
                int offset = middleLine - mBoxListMenuAdapter.getSelectViewY();
                // The margin of 20 around the current row keeps small finger movements from
                // flipping between rows; each call moves at most one row, within 0 and the item
                // count.
                if (offset > (mBoxListMenuAdapter.getItemHeight() + 20)) {
                    int newPosition = mBoxListMenuAdapter.getSelectPosition() + 1;
                    if (newPosition < mBoxListMenuAdapter.getCount()) {
                        mBoxListMenuAdapter.setSelectPosition(newPosition);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() + mBoxListMenuAdapter.getItemHeight());
                        isUpdate = true;
                    }
                } else if (offset < -20) {
                    int newPosition = mBoxListMenuAdapter.getSelectPosition() - 1;
                    if (newPosition >= 0) {
                        mBoxListMenuAdapter.setSelectPosition(newPosition);
                        mBoxListMenuAdapter.setSelectViewY(mBoxListMenuAdapter.getSelectViewY() - mBoxListMenuAdapter.getItemHeight());
                        isUpdate = true;
                    }
                }

                if (mTouchItemLayoutParams.x > mBoxListSelectLine) {
                    // The adapter is redrawn only when the chosen flag turns on or the row
                    // changes, not on every move.
                    if (!mBoxListMenuAdapter.isSelector() || isUpdate) {
                        mBoxListMenuAdapter.setSelector(true);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    } else {
                        mBoxListMenuAdapter.setSelector(true);
                    }
                } else {
                    if (mBoxListMenuAdapter.isSelector()) {
                        mBoxListMenuAdapter.setSelector(false);
                        mBoxListMenuAdapter.notifyDataSetChanged();
                    } else {
                        mBoxListMenuAdapter.setSelector(false);
                    }
                }
            }
        } else {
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

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }
}
