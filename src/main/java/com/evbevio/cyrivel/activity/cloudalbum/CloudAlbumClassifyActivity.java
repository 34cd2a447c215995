/*
 * Shows a user's cloud-album folders in a two-column grid: official folders (type 1) first, then
 * user-created folders (type 0) behind a title row. The user can open a folder, create one, or,
 * when the screen is started with a list of images, drop those images into a tapped folder and get
 * its local id back. LitePal reads and writes run on ThreadManager's pool and report back as
 * mHandler messages, which handleMessage routes on the main thread, so the shown code changes
 * mClassifyList only from main-thread code. When a local query comes back empty, a server query
 * fills the local tables, and the list is then reloaded from the database. EventBus updates and
 * results from the folder and album screens patch entries in place, using mOfficeBoxCount to find
 * where the custom section begins.
 */
package com.evbevio.cyrivel.activity.cloudalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.CloudAlbumClassifyAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ReqImgToBoxVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.CloudAlbumCreateBoxDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 网盘相册分类列表页面
 */
public class CloudAlbumClassifyActivity extends BaseActivity implements View.OnClickListener, Handler.Callback{
    private TextView mBackTV;
    private TextView mTitleTV;
    private TextView mCapacityTV;//显示相册容量
    private ImageButton mAddIB;

    private RecyclerView mRecyclerView;
    /**
     * Built in setAdapter over mClassifyList itself, so every change to that list must be followed
     * by a notifyDataSetChanged call.
     */
    private CloudAlbumClassifyAdapter mAdapter;

    private int mUserId;//用户id，解析失败时为0
    private int mCount;//相册中图片个数
    private int mTotal;//相册容量大小

    /**
     * Holds names of the user's folders that contain the default-name prefix. It is filled on a
     * pool thread and read on the main thread, so every access locks on the set itself.
     */
    private HashSet<String> mDefaultBoxNameSet;
    private ArrayList<CloudAlbumDB> mSelectorCloudList;//外部传入的需要加入相册的图片,需要处理内部数据还是显示文件夹内的数据

    private ViewStub mSelectorListVS;
    /**
     * Thumbnail strip that flies toward a tapped folder; it stays null unless inflateSelectorBar
     * ran, which happens only in selection mode.
     */
    private View mTopBarImgLL;

    private ArrayList<CloudBoxDB> mClassifyList;//显示列表数据源
    /**
     * Reset to null at the start of every create, so a failed save reaches
     * MSG_CLOUD_ALBUM_BOX_SAVE_FINISH as null and shows the failure toast.
     */
    private CloudBoxDB mTempBoxDB;//创建相册成功后暂时存放数据
    /**
     * Number of official entries at the head of mClassifyList. When custom folders exist, the
     * title row sits at this index and custom folders start one past it; e.g. 3 official folders
     * put the title at 3 and the first custom folder at 4.
     */
    private int mOfficeBoxCount;


    /**
     * Request codes that onActivityResult routes to cloudAlbumResult and boxEditResult.
     */
    private static final int REQUEST_CODE_CLOUD_ALBUM = 0;
    private static final int REQUEST_CODE_BOX = 1;


    private static final String EXTRA_COUNT = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_COUNT";
    private static final String EXTRA_TOTAL = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TOTAL";
    private static final String EXTRA_LIST = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST";
    /**
     * Public so a caller of startForResult can read the chosen folder's local database id from the
     * result intent.
     */
    public static final String EXTRA_TO_BOX_LOCAL_ID = "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TO_BOX_LOCAL_ID";

    /**
     * 跳转，仅普通跳转
     * @param context
     * @param count
     * @param total
     */
    public static void actionStart(Context context, int count, int total) {
        // Carries no EXTRA_LIST, so the screen opens in browse mode: it shows the capacity line,
        // and tapping a folder opens it.
        Intent intent = new Intent(context, CloudAlbumClassifyActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_TOTAL, total);
        context.startActivity(intent);
    }

    /**
     * 打开相册分类，将图片加入选中的文件夹，返回文件夹本地id
     * @param activity
     * @param cloudAlbumDB
     * @param requestCode
     */
    public static void startForResult(Activity activity, CloudAlbumDB cloudAlbumDB, int requestCode) {
        // A null image leaves the list null, and the screen then opens in browse mode even though
        // it was started for a result.
        ArrayList<CloudAlbumDB> list = null;
        if (cloudAlbumDB != null) {
            list = new ArrayList<>();
            list.add(cloudAlbumDB);
        }
        startForResult(activity, list, requestCode);
    }

    /**
     * 打开相册分类，将图片列表加入选中的文件夹，返回文件夹本地id
     * @param activity
     * @param list
     * @param requestCode
     */
    public static void startForResult(Activity activity, ArrayList<CloudAlbumDB> list, int requestCode) {
        Intent intent = new Intent(activity, CloudAlbumClassifyActivity.class);
        // A null or empty list adds no extra, so mSelectorCloudList stays null and selection mode
        // is off.
        if (list != null && list.size() > 0) {
            intent.putExtra(EXTRA_LIST, list);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_COLOR;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_album_classify);

        // initData must run first because initViews reads mSelectorCloudList. setAdapter must come
        // before loadData because the load results call mAdapter.notifyDataSetChanged.
        initData();

        initViews();
        setListeners();
        setAdapter();

        loadData();

        // Registration is paired with unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        mCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
        // When no total is passed, the capacity defaults to 2000.
        mTotal = getIntent().getIntExtra(EXTRA_TOTAL, 2000);
        mSelectorCloudList = (ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_LIST);//外界传入的需要添加到文件夹的图片list对象
        // Clamps the shown usage so it never exceeds capacity; e.g. count 2100 with total 2000
        // displays 2000/2000.
        if (mCount > mTotal) {
            //修正用户容量相关的数据
            mCount = mTotal;
        }


        // If the stored id does not parse, mUserId stays 0 and every later query and request runs
        // with user id 0.
        try {
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {
            //ignore
        }

        mClassifyList = new ArrayList<>();
        mDefaultBoxNameSet = new HashSet<>();
        // Runs asynchronously, so the set may still be empty if the add button is tapped before
        // the pool task finishes.
        initDefaultBoxNameData();
    }

    /**
     * 初始化用户的相册分类默认名称列表，用于创建相册时重复名字校验
     */
    private void initDefaultBoxNameData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String prefix = getString(R.string.cloud_album_classify_box_default_name);

                // The pattern has % on both sides, so it matches names that contain the prefix
                // anywhere; rows with status 2 are excluded.
                List<CloudBoxDB> boxDBList = DataSupport.where("userid=? and status<> ? and name like ?"
                        , String.valueOf(mUserId), String.valueOf(2), "%" + prefix + "%").find(CloudBoxDB.class);
                // Clearing and refilling under the lock keeps showCreateBoxDialog from seeing a
                // half-filled set. boxEditResult calls this method again so that renamed or
                // deleted names become free.
                synchronized (mDefaultBoxNameSet) {
                    mDefaultBoxNameSet.clear();
                    if (boxDBList.size() > 0) {
                        for (CloudBoxDB boxDB: boxDBList) {
                            mDefaultBoxNameSet.add(boxDB.getName());
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        findViews();
        // Selection mode: the title changes, the capacity line is hidden, and back becomes a plain
        // cancel label with no icon.
        if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
            mTitleTV.setText(R.string.cloud_album_classify_title);
            mCapacityTV.setVisibility(View.GONE);
            mBackTV.setText(R.string.cancel);
            mBackTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            inflateSelectorBar();
        } else {
            // Browse mode shows used and total capacity with the values clamped in initData.
            mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
        }
    }

    private void inflateSelectorBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        // Pushes the grid down 58dp to make room for the selector bar inflated below.
        layoutParams.topMargin = Utils.dip2px(this, 58);
        mRecyclerView.setLayoutParams(layoutParams);

        mSelectorListVS.setLayoutResource(R.layout.item_cloud_album_classify_bar);
        // ViewStub.inflate can only succeed once; initViews is the only caller.
        View inflate = mSelectorListVS.inflate();
        mTopBarImgLL = inflate.findViewById(R.id.ll_item_cloud_album_classify_bar);
        RoundAngleImageView selectorBarRAIV = (RoundAngleImageView) inflate.findViewById(R.id.raiv_item_cloud_album_classify_bar);
        TextView selectorBarTV = (TextView) inflate.findViewById(R.id.tv_item_cloud_album_classify_bar);
        selectorBarTV.setText(getString(R.string.cloud_album_classify_select_prompt, mSelectorCloudList.size()));

        // Only the first selected image is shown as the bar thumbnail. The caller checked that the
        // list is not empty.
        CloudAlbumDB vo = mSelectorCloudList.get(0);
        // Source priority: an existing local file first. Next, for type 2 items, the url is split
        // on commas and the second piece is used; with fewer than two pieces nothing is loaded.
        // Otherwise the whole url is appended.
        if (!TextUtils.isEmpty(vo.getImagePath())
                && new File(vo.getImagePath()).exists()) {
            Glide.with(mContext).load(new File(vo.getImagePath())).placeholder(R.drawable.ic_error).into(selectorBarRAIV);
        } else if (vo.getType() == 2) {
            if (!TextUtils.isEmpty(vo.getUrl())) {
                String[] split = vo.getUrl().split(",");
                if (split.length > 1) {
                    Glide.with(mContext).load("http://res.cloudalbum.example/tt/img/narrow_"+split[1]).placeholder(R.drawable.ic_error).into(selectorBarRAIV);
                }
            }
        } else {
            Glide.with(mContext).load("http://res.cloudalbum.example/tt/img/narrow_"+vo.getUrl()).placeholder(R.drawable.ic_error).into(selectorBarRAIV);
        }
    }

    private void findViews() {
        mBackTV = (TextView) findViewById(R.id.tv_activity_cloud_album_classify_back);
        mTitleTV = (TextView) findViewById(R.id.tv_activity_cloud_album_classify_title);
        mCapacityTV = (TextView) findViewById(R.id.tv_activity_cloud_album_classify_capacity);
        mAddIB = (ImageButton) findViewById(R.id.ib_activity_cloud_album_classify_add);
        mSelectorListVS = (ViewStub) findViewById(R.id.vs_activity_cloud_album_classify_selector_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_activity_cloud_album_classify);
    }

    private void setListeners() {
        mBackTV.setOnClickListener(this);
        mAddIB.setOnClickListener(this);
    }

    private void setAdapter() {
        // Two columns, matching the halving of the width below.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Cell size is the screen width minus 20dp of spacing, halved; e.g. 1080px at density 3
        // gives (1080 - 60) / 2 = 510px.
        int itemSize = (int) ((float) (dm.widthPixels - 20 * dm.density) / 2);
        mAdapter = new CloudAlbumClassifyAdapter(this, itemSize, mClassifyList);
        mAdapter.setListener(new CloudAlbumClassifyAdapter.OnListener() {
            @Override
            public void onClick(int position, View view) {
                // Ignores positions past the data list, such as the adapter's footer.
                if (position < mClassifyList.size()) {
                    final CloudBoxDB boxDB = mClassifyList.get(position);
                    // The animation and the database save start together. The result is set only
                    // when the animation ends, in startAddFileToBoxAnimation's listener.
                    if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
                        //执行图片加入文件夹的动画，同时完成数据更新，结束回到前一界面
                        startAddFileToBoxAnimation(view, boxDB);
                        // isSync false means no server call. isCreateBox false makes addFileToBox
                        // skip images already linked to this folder.
                        addFileToBox(false, false, boxDB, mSelectorCloudList);
                    } else { //打开文件夹详情
                        // Passes the position so boxEditResult can find the entry to delete or
                        // refresh when that screen returns.
                        CloudAlbumBoxActivity.startForResult(CloudAlbumClassifyActivity.this, REQUEST_CODE_BOX, position, mClassifyList.get(position));
                    }
                }
            }

            @Override
            public void loadMore() {
                // isLoading stops overlapping page loads. loadCustomBox sets it, and handleMessage
                // clears it on MSG_LOAD_LOCAL_DATA_SUCCESS or MSG_DATA_EMPTY.
                if (!isLoading) {
                    loadCustomBox();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 执行图片加入文件夹的动画，成功后设置返回值回到前一界面
     * @param targetView
     * @param boxDB
     */
    private void startAddFileToBoxAnimation(View targetView, final CloudBoxDB boxDB) {
        int[] location = new int[2];
        mTopBarImgLL.getLocationInWindow(location);
        int[] targetL = new int[2];
        targetView.getLocationInWindow(targetL);
        // Window-position offset plus half the size difference centres the strip on the target.
        // E.g. strip at x 40 and 100 wide, target at x 600 and 300 wide: 600 - 40 + (200 >> 1) =
        // 660.
        int endX = targetL[0] - location[0] + ((targetView.getMeasuredWidth() - mTopBarImgLL.getMeasuredWidth()) >> 1);
        int endY = targetL[1] - location[1] + ((targetView.getMeasuredHeight() - mTopBarImgLL.getMeasuredHeight()) >> 1);
        // X moves linearly while Y accelerates, so the strip follows a curve rather than a
        // straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0,endX,0,0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0,0,0,endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);//动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // Passing false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        // Setting the duration on the set applies 800 ms to both children.
        set.setDuration(800);
        mTopBarImgLL.startAnimation(set);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set does not fill after, so the strip is hidden here to keep it from
                // snapping back to its start.
                mTopBarImgLL.setVisibility(View.INVISIBLE);
                mAdapter.notifyDataSetChanged();
                // Waits 200 ms after the refresh before the toast, the result and closing the
                // screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResultForAddToBox(boxDB.getId());
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Returns the local row id, not the server box id, and onBackPressed then closes the screen.
     */
    private void setResultForAddToBox(int localBoxId) {
        Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_album_add_success));
        Intent data = new Intent();
        data.putExtra(EXTRA_TO_BOX_LOCAL_ID, localBoxId);
        setResult(RESULT_OK, data);
        onBackPressed();
    }

    /**
     * 加载数据，分别加载默认分类的文件夹、用户创建的文件夹
     */
    private void loadData() {
        // The loading HUD shown here is dismissed by handleMessage on local success, empty data or
        // a failed server query.
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);
        // Both loads run at once. Official results are inserted at index 0 while custom pages are
        // appended, so official folders stay at the head whichever load finishes first.
        loadOfficialBox();
        loadCustomBox();
    }

    /**
     * Message codes for mHandler: pool threads and network callbacks post these, and handleMessage
     * acts on them on the main thread.
     */
    private final int MSG_LOAD_SERVICE_DATA_SUCCESS = 1;
    private final int MSG_LOAD_LOCAL_DATA_SUCCESS = 2;
    private final int MSG_DATA_EMPTY = 3;
    private final int MSG_UPDATE_BOX = 4;
    private final int MSG_CREATE_BOX_SUCCESS = 4;
    private final int MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX = 5;
    private final int MSG_QUERY_USER_CLOUD_ALBUM_BOX = 6;
    private final int MSG_LOAD_LOCAL_DATA = 7;
    private final int MSG_CLOUD_ALBUM_BOX_SAVE_FINISH = 8;
    private final int MSG_UPDATE_LIST = 9;
    /**
     * 1、从本地数据库查找用户的官方相册数据，并显示；
     * 2、没有数据时，从服务器查询，保存至本地数据库，然后显示
     */
    private void loadOfficialBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Official folders are type 1; unlike the custom query, this one applies no status
                // filter.
                List<CloudBoxDB> localBoxList = DataSupport.where("userId = ? and type = ?", String.valueOf(mUserId), String.valueOf(1)).find(CloudBoxDB.class);
                if (localBoxList.size() > 0) {
                    // Orders official folders by ascending subType.
                    Collections.sort(localBoxList, new Comparator<CloudBoxDB>() {
                        @Override
                        public int compare(CloudBoxDB o1, CloudBoxDB o2) {
                            return o1.getSubType() > o2.getSubType() ? 1 : -1;
                        }
                    });
                    // Local results reuse the server-success message because both are handled the
                    // same way: inserted at the head of the list.
                    mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, localBoxList).sendToTarget();
                } else {
                    // With nothing stored locally, handleMessage starts the server query.
                    mHandler.obtainMessage(MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    public void queryOfficialCloudAlbumBoxByUserId() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        String url = "https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId";
        APIClient.get(url, map,  new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    JSONObject jsonObject = new JSONObject(resp.result);
                    // Only resultCode 10000 with a non-empty result is used. Any other reply, or a
                    // parse exception, is dropped and leaves the official section empty.
                    if (jsonObject.optInt("resultCode") == 10000) {
                        String result = jsonObject.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> cloudBoxDBs = JSON.parseArray(result, CloudBoxDB.class);
                            if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {

                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each server folder is saved with status 1 unless a row
                                        // with the same user and boxId already exists, so repeated
                                        // queries add no duplicates.
                                        for(CloudBoxDB db : cloudBoxDBs) {
                                            int count = DataSupport.where("userid=? and boxid=?"
                                                    , String.valueOf(mUserId), String.valueOf(db.getBoxId())).count(CloudBoxDB.class);
                                            if (count < 1) {
                                                db.setStatus(1);
                                                db.save();
                                            }
                                        }
                                        // Posts the full server list, including folders that were
                                        // already stored.
                                        mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, cloudBoxDBs).sendToTarget();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    private void loadCustomBox() {
        isLoading = true;
        // The paging cursor defaults to now. If the last entry is a custom folder, its createTime
        // is used instead, so the next query returns only older folders.
        long cursorTime = System.currentTimeMillis();
        if (mClassifyList.size() > 0) {
            CloudBoxDB lastDB = mClassifyList.get(mClassifyList.size() - 1);
            if (lastDB != null && lastDB.getType() == 0) {
                cursorTime = lastDB.getCreateTime();
            }
        }
        final long updateTime = cursorTime;
        // True while no custom entry or title row has been added yet; e.g. 4 official entries and
        // a list size of 4 means this page must start with the title row.
        final boolean isFirstCustomPage = mOfficeBoxCount == mClassifyList.size();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Newest first, at most LIMIT rows older than the cursor; status 2 rows are
                // skipped.
                List<CloudBoxDB> boxList = DataSupport.where("userId = ? and type = ? and status <> ? and createTime<?"
                        , String.valueOf(mUserId), String.valueOf(0), String.valueOf(2), String.valueOf(updateTime))
                        .order("createTime desc").limit(LIMIT).find(CloudBoxDB.class);

                List<CloudBoxDB> tempList = new ArrayList<>();
                if (boxList.size() > 0) {
                    if (isFirstCustomPage) {
                        // Title row that separates official folders from custom ones;
                        // updateBoxList and updateBoxForCreate build the same row.
                        CloudBoxDB db = new CloudBoxDB();
                        db.setTitle(true);
                        db.setTitle(getString(R.string.photo_album_title));
                        tempList.add(db);
                    }
                    tempList.addAll(boxList);
                    mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA_SUCCESS, tempList).sendToTarget();
                } else {
                    // Nothing older is stored locally, so the same cursor is handed to the server
                    // query.
                    mHandler.obtainMessage(MSG_QUERY_USER_CLOUD_ALBUM_BOX, updateTime).sendToTarget();
                }
            }
        });
    }

    /**
     * Page size for both the local custom query and the server pageSize parameter.
     */
    private final int LIMIT = 50;
    public void queryUserCloudAlbumBoxByUserId(long updateTime) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("updateTime", String.valueOf(updateTime));
        map.put("pageSize", String.valueOf(LIMIT));
        String url = "https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/queryUserCloudAlbumBoxByUserId";
        APIClient.get(url, map,  new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    JSONObject jsonObject = new JSONObject(resp.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        String result = jsonObject.optString("result");
                        if (!TextUtils.isEmpty(result)) {
                            final List<CloudBoxDB> cloudBoxDBs = JSON.parseArray(result, CloudBoxDB.class);
                            if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {

                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Counts how many server folders were new to the local
                                        // table.
                                        int num = 0;
                                        // Every folder is marked status 1, but only those with no
                                        // stored row for this user and boxId are saved.
                                        for (CloudBoxDB db : cloudBoxDBs) {
                                            db.setStatus(1);
                                            int count = DataSupport.where("userid=? and boxid=?"
                                                    , String.valueOf(mUserId), String.valueOf(db.getBoxId())).count(CloudBoxDB.class);
                                            if (count < 1) {
                                                db.save();
                                                num ++;
                                            }
                                        }

                                        // When new rows were saved, loadCustomBox reruns the local
                                        // query with the same cursor and now finds them. When none
                                        // were new, MSG_DATA_EMPTY ends paging.
                                        if (num > 0) {
                                            mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA).sendToTarget();
                                        } else {
                                            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                                        }
                                    }
                                });
                                // Returns early because the pool task posts its own message, so
                                // the fallback below must not also fire.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
                // Reached on a non-10000 code, an empty or null parse result, or an exception;
                // paging ends and the HUD closes.
                mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                super.onFailure(arg0, arg1);
                // A network failure also ends paging so that loadMore is unlocked.
                mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_cloud_album_classify_back:
                // In selection mode the cancel is reported explicitly, so the caller adds nothing.
                if (mSelectorCloudList != null) {
                    setResult(RESULT_CANCELED);//取消外界传入的需要加入到文件夹的数据，结果什么都不做
                }
                finish();
                break;
            case R.id.ib_activity_cloud_album_classify_add:
                //名称默认为当前创建的相册序号
                showCreateBoxDialog();
                break;
        }
    }

    private void showCreateBoxDialog() {
        String prefix = getString(R.string.cloud_album_classify_box_default_name);
        // Tries prefix1, prefix2 and so on until a name is not in the set; e.g. with prefix1 and
        // prefix2 taken, the dialog offers prefix3. The set is finite, so the loop ends.
        int i = 1;
        while (true){
            String boxName = prefix + (i++);
            boolean taken;
            synchronized (mDefaultBoxNameSet) {
                taken = mDefaultBoxNameSet.contains(boxName);
            }
            if (!taken) {
                CloudAlbumCreateBoxDialog dialog = new CloudAlbumCreateBoxDialog(this, boxName);
                dialog.setClickListener(new CloudAlbumCreateBoxDialog.OnClickListener() {
                    @Override
                    public void onClick(String defaultName, String name) {
                        SimpleHUD.showLoadingMessage(CloudAlbumClassifyActivity.this, true);
                        createCloudBox(defaultName, name);
                    }
                });
                dialog.show();
                break;
            }

        }
    }

    private void createCloudBox(final String defaultName, final String name) {
        mTempBoxDB = null;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CloudBoxDB db = new CloudBoxDB();
                // An unchanged default marks the folder isSetName 0 and reserves the name at once,
                // so the next dialog skips it. Any other name marks isSetName 1.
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
                // Status 0 marks a folder saved only locally; insertCloudAlbumBox sets 1 once the
                // server returns an id.
                db.setStatus(0);
                if (db.save()) {//存储本地成功
                    // Reads the row back by user and createTime to get the saved entity with its
                    // id; the first match is used.
                    List<CloudBoxDB> cloudBoxDBs = DataSupport.where("userid=? and createTime=? and status<> ?"
                            , String.valueOf(mUserId), String.valueOf(db.getCreateTime()),String.valueOf(2)).find(CloudBoxDB.class);
                    if (cloudBoxDBs != null && cloudBoxDBs.size() > 0) {
                        mTempBoxDB = cloudBoxDBs.get(0);
                    }
                }
                // Posted whether or not the save worked; a null mTempBoxDB tells the handler that
                // the save failed.
                mHandler.obtainMessage(MSG_CLOUD_ALBUM_BOX_SAVE_FINISH).sendToTarget();
            }
        });
    }

    /**
     * 将新建的相册同步到服务器，成功后更新本地数据
     */
    private void insertCloudAlbumBox() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("name", mTempBoxDB.getName());
        String url = "https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/insertCloudAlbumBox";
        // The casts select the post overload that takes an Object body and a RequestCallBack.
        APIClient.post(url, (Object) map, (RequestCallBack) new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(resp.result);
                    if (jsonObject.optInt("resultCode") == 10000) {
                        // A positive server id is stored as boxId with status 1 and written back
                        // by local id. Any other reply leaves the row at status 0.
                        int id = jsonObject.getJSONObject("result").optInt("id");
                        if (id > 0) {
                            mTempBoxDB.setBoxId(id);
                            mTempBoxDB.setStatus(1);
                            mTempBoxDB.update(mTempBoxDB.getId());
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }

    private boolean isLoading;
    @Subscribe
    public void onEventMainThread(CloudAlbumBoxUpdateMsg msg) {
        final HashSet<Integer> idSet = msg.getIdSet();
        // Skips empty events, and events that arrive before any folder is listed.
        if (idSet != null && mClassifyList != null && idSet.size() > 0 && mClassifyList.size() > 0) {
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Turns the JSON array text into an SQL IN list; e.g. [3,7] becomes (3,7).
                    String replace = JSON.toJSONString(idSet).replace('[', '(').replace(']', ')');
                    List<CloudBoxDB> boxList = DataSupport.where("id in " + replace).find(CloudBoxDB.class);
                    if (boxList.size() > 0) {
                        mHandler.obtainMessage(MSG_UPDATE_LIST, boxList).sendToTarget();
                    }
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages and callbacks, including the 200 ms delayed result from the add
        // animation.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created during field initialisation on the main thread, so it uses the main looper and calls
     * back into handleMessage.
     */
    private Handler mHandler = new Handler(this);
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Official folders go to the head of the list, and their count becomes the offset of
            // the custom section.
            case MSG_LOAD_SERVICE_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudBoxDB> list = (List<CloudBoxDB>) msg.obj;
                    mOfficeBoxCount = list.size();
                    mClassifyList.addAll(0, list);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LOAD_LOCAL_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    // Dismissing and unlocking here lets loadMore fetch the next page.
                    SimpleHUD.dismiss();
                    isLoading = false;
                    mClassifyList.addAll((List<CloudBoxDB>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                } else {
                    SimpleHUD.dismiss();
                }
                break;
            case MSG_DATA_EMPTY:
                isLoading = false;
                // Lets the adapter switch its footer to the no-more-data or empty state before the
                // refresh.
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                break;
            // Posted by updateBoxDBData only when images were added to a newly created folder. The
            // folder is inserted after its count and cover have been computed.
            case MSG_UPDATE_BOX:
                updateBoxForCreate();
                break;
            case MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX:
                queryOfficialCloudAlbumBoxByUserId();
                break;
            case MSG_QUERY_USER_CLOUD_ALBUM_BOX:
                if (msg.obj != null && msg.obj instanceof Long) {
                    queryUserCloudAlbumBoxByUserId((long) msg.obj);
                } else {
                    SimpleHUD.dismiss();
                }
                break;
            case MSG_LOAD_LOCAL_DATA:
                loadCustomBox();
                break;
            case MSG_CLOUD_ALBUM_BOX_SAVE_FINISH:
                SimpleHUD.dismiss();
                if (mTempBoxDB != null) {
                    // Selection mode links the images to the new folder without a duplicate check
                    // or server call, then returns at once without the fly-in animation.
                    if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
                        addFileToBox(false, true, mTempBoxDB, mSelectorCloudList);
                        setResultForAddToBox(mTempBoxDB.getId());
                    } else {
                        // Browse mode syncs the new folder to the server and opens the album
                        // screen. Its result reaches cloudAlbumResult, which adds any picked
                        // images or inserts the empty folder.
                        insertCloudAlbumBox();
                        CloudAlbumActivity.startForResult(this, false, 2,  0, 1000, 1000, mTempBoxDB.getName(), 0);
                    }
                } else {
                    Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_create_box_failed));
                }
                break;
            case MSG_UPDATE_LIST:
                if (mAdapter != null && msg.obj != null) {
                    updateBoxList((List<CloudBoxDB>) msg.obj);
                }
                break;
        }
        return false;
    }

    private void updateBoxList(List<CloudBoxDB> boxList) {
        // Keys are local row ids, matching the ids sent in the EventBus message.
        HashMap<Integer, CloudBoxDB> map = new HashMap<>();
        for (CloudBoxDB db : boxList) {
            map.put(db.getId(), db);
        }
        // Folders already listed are updated in place and removed from both the map and boxList,
        // so boxList ends up holding only folders not yet shown.
        for (CloudBoxDB db : mClassifyList) {
            if (map.containsKey(db.getId())) {
                CloudBoxDB remove = map.remove(db.getId());
                boxList.remove(remove);
                db.updateForBoxDb(remove);
            }
        }

        if (boxList.size() > 0) {
            // Newest first, the same order loadCustomBox uses.
            Collections.sort(boxList, new Comparator<CloudBoxDB>() {
                @Override
                public int compare(CloudBoxDB o1, CloudBoxDB o2) {
                    return o1.getCreateTime() > o2.getCreateTime() ? -1 : 1;
                }
            });
            // With no custom section yet, the title row is added before the folders. Otherwise the
            // folders go right after the title; e.g. with 2 official folders the title is at 2 and
            // new folders start at 3.
            if (mOfficeBoxCount == mClassifyList.size()) {
                CloudBoxDB db = new CloudBoxDB();
                db.setTitle(true);
                db.setTitle(getString(R.string.photo_album_title));
                mClassifyList.add(db);
                mClassifyList.addAll(boxList);
            } else {
                mClassifyList.addAll(mOfficeBoxCount + 1, boxList);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CLOUD_ALBUM:
                cloudAlbumResult(resultCode, data);
                break;
            case REQUEST_CODE_BOX:
                boxEditResult(resultCode, data);
                break;
        }
    }


    private void cloudAlbumResult(int resultCode, Intent data) {
        // Only acts after a folder was just created here.
        if (mTempBoxDB != null) {//刚创建了相册，未选择图片返回时用原数据更新
            if (resultCode == RESULT_OK  && data != null) {
                ArrayList<CloudAlbumDB> list = (ArrayList<CloudAlbumDB>) data.getSerializableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST");
                // Picked images go through addFileToBox with sync and create set, which saves the
                // links and posts MSG_UPDATE_BOX to insert the folder once its count is known.
                // With no images, the folder is inserted directly.
                if (list != null && list.size() > 0) {
                    addFileToBox(true, true, mTempBoxDB, list);
                    return;
                }
            }
            updateBoxForCreate();
        }
    }

    private void updateBoxForCreate() {
        if (mTempBoxDB != null) {//将刚创建的相册插入到列表中
            // Adds the title row first when no custom section exists. The new folder always lands
            // at mOfficeBoxCount + 1, the top of the custom section.
            if (mOfficeBoxCount == mClassifyList.size()) {
                CloudBoxDB db = new CloudBoxDB();
                db.setTitle(true);
                db.setTitle(getString(R.string.photo_album_title));
                mClassifyList.add(db);
                mClassifyList.add(mTempBoxDB);
            } else {
                mClassifyList.add(mOfficeBoxCount+1, mTempBoxDB);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolls to the first custom slot, where the new folder was placed.
            mRecyclerView.smoothScrollToPosition(mOfficeBoxCount+1);
        }
    }

    private void boxEditResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            int edit = data.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT", CloudAlbumBoxActivity.EDIT_DEFAULT);
            int position = data.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_POSITION", -1);
            int deleteCount = data.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_COUNT", 0);
            // Subtracts only when the count stays non-negative; e.g. 10 used minus 3 shows 7,
            // while a deleteCount of 12 is ignored.
            if (deleteCount > 0 && deleteCount <= mCount) {
                mCount -= deleteCount;
                mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
            }
            // The position was passed to CloudAlbumBoxActivity in setAdapter. Out-of-range values
            // are ignored.
            if (position > -1 && position < mClassifyList.size()) {
                if (edit == CloudAlbumBoxActivity.EDIT_DELETE) {
                    mClassifyList.remove(position);
                    // If removing the folder leaves the title row last, no custom folders follow
                    // it, so the title row is removed as well.
                    if (mClassifyList.size() > 0) {
                        CloudBoxDB boxDB = mClassifyList.get(mClassifyList.size() - 1);
                        if (boxDB.isTitle()) {
                            mClassifyList.remove(mClassifyList.size() - 1);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mClassifyList.size() < 1) {
                        // Shows the empty state through the same path that ends paging.
                        mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();//显示空数据提示
                    }
                } else {
                    CloudBoxDB boxDB = mClassifyList.get(position);
                    // Copies the edited fields into the listed entry, keeping its position.
                    CloudBoxDB cloudBoxDB = data.getParcelableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_DB");
                    if (cloudBoxDB != null) {
                        boxDB.updateForBoxDb(cloudBoxDB);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Reloads the reserved default names so renamed or deleted folders free theirs.
            initDefaultBoxNameData();
        }
    }

    private void addFileToBox(boolean isSync, boolean isCreateBox, final CloudBoxDB boxDB, ArrayList<CloudAlbumDB> list) {
        final ArrayList<CloudBoxAlbumDB> cloudBoxAlbumDBList = new ArrayList<>();
        LinkedList<Integer> cloudIdList = new LinkedList<>();
        for (CloudAlbumDB db: list) {
            // A newly created folder has no links yet, so the per-image existence query is done
            // only for existing folders.
            if (!isCreateBox) {
                //检查数据库中是否已经存在关联,存在则继续下一循环
                int count = DataSupport.where("userid=? and localboxid=? and localfileid=?",
                        String.valueOf(mUserId), String.valueOf(boxDB.getId()), String.valueOf(db.getId())).count(CloudBoxAlbumDB.class);
                if (count > 0) {//已经存在就不要重新添加了
                    continue;
                }
            }
            // Each link records local ids and cloud ids for both the image and the folder, with
            // status 0 and the current time.
            cloudBoxAlbumDBList.add(new CloudBoxAlbumDB(mUserId,db.getId(), boxDB.getId(), db.getCloudId(), boxDB.getBoxId(), 0, System.currentTimeMillis()));
            // Only images with syncState 2 and a positive cloudId are sent to the server.
            if (db.getSyncState() == 2 && db.getCloudId() > 0) {
                cloudIdList.add(db.getCloudId());
            }
        }
        // The list is refreshed after the save only when images were added to a just-created
        // folder, which is the cloudAlbumResult path.
        updateBoxDBData(isSync && isCreateBox, boxDB, cloudBoxAlbumDBList);

        // The server call needs sync on, a folder server id above 0 and at least one cloud id. A
        // folder whose boxId is still 0 gets no request.
        if (isSync && boxDB.getBoxId() > 0 && cloudIdList.size() > 0) {
            insertImgToBox(boxDB.getBoxId(), cloudIdList);
        }
    }

    private void updateBoxDBData(final boolean isUpdateUI, final CloudBoxDB boxDB, final ArrayList<CloudBoxAlbumDB> list) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The links are saved before counting, so the recount includes them.
                DataSupport.saveAll(list);
                boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                // The cover and end time come from the latest image and the start time from the
                // oldest. An empty folder clears all four fields.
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

                // Writes the recomputed summary back by local id.
                boxDB.update(boxDB.getId());
                if (isUpdateUI) {
                    mHandler.obtainMessage(MSG_UPDATE_BOX).sendToTarget();
                }
            }
        });
    }
    public void insertImgToBox(final int boxId, final List<Integer> list) {
        ReqImgToBoxVO vo = new ReqImgToBoxVO(mUserId, boxId, list);
        String url = "https://api.cloudalbum.example/cyrivel/app/v2/cloudalbum/insertImgToBox";
        APIClient.post(url, vo,  new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                try {
                    JSONObject jsonObject = new JSONObject(resp.result);
                    // After a 10000 reply, the matching links for this user and folder are set to
                    // status 1 on a pool thread; other replies leave them at 0.
                    if (jsonObject.optInt("resultCode") == 10000) {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                // Same array-to-IN-list conversion as onEventMainThread; e.g.
                                // [12,15] becomes (12,15).
                                String replace = JSON.toJSONString(list).replace('[', '(').replace(']', ')');
                                //修改本地数据库相应文件夹关联的状态
                                DataSupport.updateAll(CloudBoxAlbumDB.class, values, "userId=? and boxId = ? and cloudId in" + replace, String.valueOf(mUserId), String.valueOf(boxId));
                            }
                        });

                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }
}
