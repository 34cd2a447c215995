/*
 * Shows the user's photo boxes in a two-column grid and works in one of two modes. In browse mode,
 * opened with a used count and a total, tapping a box opens its detail screen. In selector mode,
 * opened with a list of CloudAlbumDB files, tapping a box links those files to it and returns the
 * box's local id as the result. The list is filled from the local LitePal tables, and the server
 * is asked for more only when a local query comes back empty. Background work runs on
 * ThreadManager's pool and reports back through mHandler, whose handleMessage is the main-thread
 * step that grows mClassifyList from loads. The state shared across these steps is mClassifyList,
 * mOfficeBoxCount, mTempBoxDB and the synchronized mDefaultBoxNameSet.
 */
package com.evbevio.cyrivel.activity.page5.cloudalbum;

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
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.adapter.CloudAlbumClassifyAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.CloudAlbumBoxUpdateMsg;
import com.evbevio.cyrivel.model.CloudAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxAlbumDB;
import com.evbevio.cyrivel.model.CloudBoxDB;
import com.evbevio.cyrivel.model.ReqImgToBoxVO;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.util.CloudAlbumUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundAngleImageView;
import com.evbevio.cyrivel.view.dialog.CloudAlbumCreateBoxDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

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
 * 分类界面 Activity
 */
public class CloudAlbumClassifyActivity extends BaseActivity implements View.OnClickListener,
        Handler.Callback {

    /**
     * Result extra holding the local row id (not the server boxId) of the box the files were added
     * to, as written by setResultForAddToBox.
     */
    public static final String EXTRA_TO_BOX_LOCAL_ID =
            "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TO_BOX_LOCAL_ID";

    private final static String EXTRA_COUNT =
            "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_COUNT";

    private final static String EXTRA_TOTAL =
            "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_TOTAL";

    /**
     * The same key serves both ways: startForResult uses it to pass the files in, and
     * cloudAlbumResult uses it to read the files returned by CloudAlbumActivity.
     */
    private final static String EXTRA_LIST =
            "com.evbevio.cyrivel.activity.cloudalbum.EXTRA_LIST";

    /**
     * Request code for the CloudAlbumActivity opened after a box is created in browse mode;
     * onActivityResult sends its result to cloudAlbumResult.
     */
    private final static int REQUEST_CODE_CLOUD_ALBUM = 0;

    /**
     * Request code for the box detail screen opened from a tap in browse mode; onActivityResult
     * sends its result to boxEditResult.
     */
    private final static int REQUEST_CODE_BOX = 1;

    /**
     * 总个数
     */
    private int mTotal;

    /**
     * 已占用云相册的个数
     */
    private int mCount;

    /**
     * 中转 Intent Activity 界面用到的 List
     */
    private ArrayList<CloudAlbumDB> mSelectorCloudList;

    /**
     * 官方盒子的个数
     */
    private int mOfficeBoxCount;

    /**
     * The box row most recently saved by createCloudBox, re-read so it carries its local id. It is
     * reset to null at the start of each creation, so it stays null when the save fails.
     */
    private CloudBoxDB mTempBoxDB;

    /**
     * 默认名称集合
     */
    private HashSet<String> mDefaultBoxNameSet;

    private TextView mBackTV;

    private TextView mTitleTV;

    private TextView mCapacityTV;

    private ImageButton mAddIB;

    /**
     * 选择界面列表重量头部视图，用于在相册文件上传界面使用
     */
    private ViewStub mSelectorListVS;

    /**
     * 导航栏展示图片的容器
     */
    private View mTopBarImgLL;

    private RecyclerView mRecyclerView;

    private CloudAlbumClassifyAdapter mAdapter;

    /**
     * Rows are meant to run: official boxes at the front, then a title row, then the user's boxes
     * newest first. Official rows are inserted at index 0, so index mOfficeBoxCount + 1 is the
     * first custom box once the title row exists.
     */
    private ArrayList<CloudBoxDB> mClassifyList;

    /**
     * Stays 0 when the user id cannot be parsed, and every query then filters on "0".
     */
    private int mUserId;

    private final int MSG_LOAD_SERVICE_DATA_SUCCESS = 1;

    private final int MSG_LOAD_LOCAL_DATA_SUCCESS = 2;

    private final int MSG_DATA_EMPTY = 3;

    private final int MSG_CREATE_BOX_SUCCESS = 4;

    /**
     * Posted by updateBoxDBData when isUpdateUI is true; handleMessage answers it with
     * updateBoxForCreate.
     */
    private final int MSG_UPDATE_BOX = 4;

    private final int MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX = 5;

    private final int MSG_QUERY_USER_CLOUD_ALBUM_BOX = 6;

    private final int MSG_LOAD_LOCAL_DATA = 7;

    private final int MSG_CLOUD_ALBUM_BOX_SAVE_FINISH = 8;

    private final int MSG_UPDATE_LIST = 9;

    /**
     * Page size for both the local custom-box query and the server's pageSize parameter.
     */
    private final int LIMIT = 50;

    /**
     * Set in loadCustomBox and cleared only by MSG_LOAD_LOCAL_DATA_SUCCESS or MSG_DATA_EMPTY, so
     * loadMore cannot start a second page while one is in flight.
     */
    private boolean isLoading;

    /**
     * Built with this as its Callback, so every message and posted runnable runs through
     * handleMessage on the thread that created the activity.
     */
    private Handler mHandler = new Handler(this);

    /**
     * Starts browse mode: no file list is passed, so initViews shows the capacity text.
     */
    public static void actionStart(Context context, int count, int total) {
        Intent intent = new Intent(context, CloudAlbumClassifyActivity.class);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_TOTAL, total);
        context.startActivity(intent);
    }

    /**
     * Wraps a single file into a list. A null file leaves the list null, which opens the screen in
     * browse mode.
     */
    public static void startForResult(Activity activity, CloudAlbumDB cloudAlbumDB, int reqCode) {
        ArrayList<CloudAlbumDB> cloudAlbumDBList = null;
        if (cloudAlbumDB != null) {
            cloudAlbumDBList = new ArrayList<>();
            cloudAlbumDBList.add(cloudAlbumDB);
        }
        startForResult(activity, cloudAlbumDBList, reqCode);
    }

    /**
     * 用户选择要添加到相册到的文件
     * @param activity 当前界面的 Activity
     * @param cloudAlbumDBList 要添加的文件信息数据
     * @param reqCode 请求码
     */
    public static void startForResult(Activity activity, ArrayList<CloudAlbumDB> cloudAlbumDBList, int reqCode) {
        Intent intent = new Intent(activity, CloudAlbumClassifyActivity.class);
        // An empty list is not attached, so the screen opens in browse mode rather than selector
        // mode.
        if (cloudAlbumDBList != null && cloudAlbumDBList.size() > 0) {
            intent.putExtra(EXTRA_LIST, cloudAlbumDBList);
        }
        activity.startActivityForResult(intent, reqCode);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before initViews because initViews reads mSelectorCloudList and the
        // counts. setAdapter must run before loadData because the handler callbacks call
        // mAdapter.notifyDataSetChanged.
        setContentView(R.layout.activity_cloud_album_classify);
        initData();
        initViews();
        setListeners();
        setAdapter();
        loadData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        mCount = getIntent().getIntExtra(EXTRA_COUNT, 0);
        // The count defaults to 0 and the total to 2000. The clamp below keeps the shown count
        // from exceeding the total: for example, a count of 2500 with a total of 2000 displays
        // 2000/2000.
        mTotal = getIntent().getIntExtra(EXTRA_TOTAL, 2000);
        mSelectorCloudList = (ArrayList<CloudAlbumDB>) getIntent().getSerializableExtra(EXTRA_LIST);
        if (mCount > mTotal) {
            mCount = mTotal;
        }
        try {
            // Any parse failure is swallowed, leaving mUserId at 0.
            mUserId = Integer.parseInt(UserConfig.getInstance().getUserId());
        } catch (Exception e) {

        }
        mClassifyList = new ArrayList<>();
        mDefaultBoxNameSet = new HashSet<>();
        // Starts filling the default-name set in the background; showCreateBoxDialog later reads
        // the set to pick an unused suggestion.
        initDefaultBoxNameData();
    }

    private void initDefaultBoxNameData() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String defaultName = getString(R.string.cloud_album_classify_box_default_name);
                // Collects the names of this user's boxes whose status is not 2 and whose name
                // contains the default name anywhere, because the pattern is LIKE %name%.
                List<CloudBoxDB> boxDBList = DataSupport.where("userid=? and status<> ? and name like ?",
                        String.valueOf(mUserId), String.valueOf(2), "%" + defaultName + "%")
                        .find(CloudBoxDB.class);
                // The lock is needed because the dialog code on the main thread and createCloudBox
                // on the pool also read and write this set.
                synchronized (mDefaultBoxNameSet) {
                    mDefaultBoxNameSet.clear();
                    if (boxDBList.size() > 0) {
                        for (CloudBoxDB cloudBoxDB : boxDBList) {
                            mDefaultBoxNameSet.add(cloudBoxDB.getName());
                        }
                    }
                }
            }
        });
    }

    private void initViews() {
        findViews();
        // A non-empty selector list switches the title, hides the capacity, turns back into cancel
        // and adds the selector bar.
        if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
            // 用户显示要添加照片到云相册的界面
            mTitleTV.setText(R.string.cloud_album_classify_title);
            mCapacityTV.setVisibility(View.GONE);
            mBackTV.setText(R.string.cancel);
            // Removes the back arrow drawable so only the cancel text is shown.
            mBackTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            inflateSelectorBar();
        } else {
            mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
        }
    }

    /**
     * 展示要添加的文件信息
     */
    private void inflateSelectorBar() {
        ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin = Utils.dip2px(this, 58);
        // The 58dp top margin set just above moves the grid below the selector bar; requestLayout
        // applies the changed params.
        mRecyclerView.requestLayout();
        mSelectorListVS.setLayoutResource(R.layout.item_cloud_album_classify_bar);
        // A ViewStub can be inflated only once, and inflateSelectorBar is called only from
        // initViews.
        View rootView = mSelectorListVS.inflate();
        mTopBarImgLL = rootView.findViewById(R.id.ll_item_cloud_album_classify_bar);
        RoundAngleImageView imgRAIV = (RoundAngleImageView) rootView
                .findViewById(R.id.raiv_item_cloud_album_classify_bar);
        TextView selectedTV = (TextView) rootView.findViewById(R.id.tv_item_cloud_album_classify_bar);
        selectedTV.setText(getString(R.string.cloud_album_classify_select_prompt, mSelectorCloudList.size()));
        // Only the first selected file is used as the thumbnail, while the prompt text shows the
        // count of all selected files.
        CloudAlbumDB cloudAlbumDB = mSelectorCloudList.get(0);
        // A local image is preferred when its path is set and the file still exists; otherwise a
        // remote image built from the url is shown.
        if (!TextUtils.isEmpty(cloudAlbumDB.getImagePath()) && new File(cloudAlbumDB.getImagePath()).exists()) {
            ImgLoader.display(mContext, cloudAlbumDB.getImagePath(), imgRAIV);
        } else {
            // For type 2 the url is split on commas and only the second part is used. A url with
            // fewer than two parts shows no image at all.
            if (cloudAlbumDB.getType() == 2) {
                if (!TextUtils.isEmpty(cloudAlbumDB.getUrl())) {
                    String[] urlStr = cloudAlbumDB.getUrl().split(",");
                    if (urlStr.length > 1) {
                        ImgLoader.display(mContext,
                                "http://res.cloudalbum.example/tt/img/narrow_" + urlStr[1], imgRAIV);
                    }
                }
            } else {
                // For every other type the whole url is appended to the fixed remote prefix.
                ImgLoader.display(mContext, "http://res.cloudalbum.example/tt/img/narrow_" +
                        cloudAlbumDB.getUrl(), imgRAIV);
            }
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
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Splits the screen width, less 20dp, into two columns. For example, 1080px at density 3
        // gives (1080 - 60) / 2 = 510px per item.
        int itemWidth = (int) ((dm.widthPixels - 20 * dm.density) / 2);
        mAdapter = new CloudAlbumClassifyAdapter(this, itemWidth, mClassifyList);
        mAdapter.setListener(new CloudAlbumClassifyAdapter.OnListener() {
            @Override
            public void onClick(final int position, View itemView) {
                // Positions at or past the list size, such as a footer, are ignored.
                if (position < mClassifyList.size()) {
                    final CloudBoxDB boxDB = mClassifyList.get(position);
                    if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
                        // The fly-in animation and the background link save start together; the
                        // result is set only after the animation ends.
                        startAddFileToBoxAnimation(itemView, boxDB);
                        addFileToBox(false, false, boxDB, mSelectorCloudList);
                    } else {
                        // The position is passed along so boxEditResult can find and patch or
                        // remove this row when the detail screen returns.
                        CloudAlbumBoxActivity.startForResult(CloudAlbumClassifyActivity.this,
                                REQUEST_CODE_BOX,
                                position, mClassifyList.get(position));
                    }
                }
            }

            @Override
            public void loadMore() {
                // Ignored while a page is loading, so scrolling cannot queue overlapping loads
                // with the same cursor.
                if (!isLoading) {
                    loadCustomBox();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 播放把选中的文件移入集合的动画
     * @param itemView 当前点击的 item
     * @param boxDB 当前要添加到的文件夹
     */
    private void startAddFileToBoxAnimation(View itemView, final CloudBoxDB boxDB) {
        int[] loc1 = new int[2];
        mTopBarImgLL.getLocationInWindow(loc1);
        int[] loc2 = new int[2];
        itemView.getLocationInWindow(loc2);
        // Offset from the bar to the tapped item, plus half the size difference so the centers
        // line up. For example, a bar at (20,100) of 60x60 and an item at (540,400) of 510x510
        // gives deltaX = 520 + 225 = 745 and deltaY = 300 + 225 = 525.
        int deltaX = loc2[0] - loc1[0] + ((itemView.getMeasuredWidth() - mTopBarImgLL.getMeasuredWidth()) >> 1);
        int deltaY = loc2[1] - loc1[1] + ((itemView.getMeasuredHeight() - mTopBarImgLL.getMeasuredHeight()) >> 1);
        // X moves linearly while Y accelerates; combined, they give a curved path.
        TranslateAnimation translateX = new TranslateAnimation(0, deltaX, 0, 0);
        translateX.setInterpolator(new LinearInterpolator());
        translateX.setRepeatCount(0);
        translateX.setFillAfter(true);

        TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, deltaY);
        translateY.setInterpolator(new AccelerateInterpolator());
        translateY.setRepeatCount(0);
        translateX.setFillAfter(true);

        // Passing false makes each child keep its own interpolator; the 800ms duration set on the
        // set is pushed to both children.
        AnimationSet set = new AnimationSet(false);
        // The set does not hold its final frame; onAnimationEnd hides the bar instead, so it does
        // not jump back into place.
        set.setFillAfter(false);
        set.addAnimation(translateY);
        set.addAnimation(translateX);
        set.setDuration(800);

        mTopBarImgLL.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTopBarImgLL.setVisibility(View.INVISIBLE);
                // Redraws the grid so the box's count and cover, updated by updateBoxDBData on the
                // same object, can show.
                mAdapter.notifyDataSetChanged();
                // Waits 200ms before returning the result. onDestroy's removeCallbacksAndMessages
                // also drops this runnable if the screen is already gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResultForAddToBox(boxDB.getId());
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setResultForAddToBox(int boxId) {
        Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_album_add_success));
        Intent intent = new Intent();
        intent.putExtra(CloudAlbumClassifyActivity.EXTRA_TO_BOX_LOCAL_ID, boxId);
        setResult(RESULT_OK, intent);
        // Leaves through onBackPressed, so the RESULT_OK set just above reaches the caller.
        onBackPressed();
    }

    private void loadData() {
        // The HUD is closed by the custom-box outcomes: MSG_LOAD_LOCAL_DATA_SUCCESS,
        // MSG_DATA_EMPTY, or a non-Long MSG_QUERY_USER_CLOUD_ALBUM_BOX.
        SimpleHUD.showLoadingMessage(this, R.string.loading, true);
        // Both loads run in parallel on the pool; the official rows are inserted at the front
        // whenever they arrive.
        loadOfficialBox();
        loadCustomBox();
    }

    /**
     * 加载官方式集合
     */
    private void loadOfficialBox() {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Reads this user's type 1 boxes with no status filter.
                List<CloudBoxDB> boxDBList = DataSupport.where("userId = ? and type = ?",
                        String.valueOf(mUserId), String.valueOf(1))
                        .find(CloudBoxDB.class);
                if (boxDBList.size() > 0) {
                    // Orders the rows by ascending subType.
                    Collections.sort(boxDBList, new Comparator<CloudBoxDB>() {
                        @Override
                        public int compare(CloudBoxDB lhs, CloudBoxDB rhs) {
                            return (lhs.getSubType() > rhs.getSubType()) ? 1 : -1;
                        }
                    });
                    mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, boxDBList).sendToTarget();
                } else {
                    // No local official boxes, so the handler asks the server for them.
                    mHandler.obtainMessage(MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * 从服务端获取官方集合并保存到本地
     */
    public void queryOfficialCloudAlbumBoxByUserId() {
        // Continues only when resultCode is 10000 and the result parses to a non-empty list. Rows
        // whose boxId is not stored yet for this user are saved with status 1, then the whole
        // server list is posted for display. On any other response, or a swallowed exception, no
        // message is sent and no official rows appear.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        APIClient.get("https://api.cloudalbum.example/app/v2/cloudalbum/queryOfficialCloudAlbumBoxByUserId", map,
                new RequestCallBackChild() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            int code = jsonObject.optInt("resultCode");
                            if (code == 10000) {
                                String boxListJson = jsonObject.optString("result");
                                if (!TextUtils.isEmpty(boxListJson)) {
                                    final List<CloudBoxDB> cloudBoxDBList = JSON.parseArray(boxListJson, CloudBoxDB.class);
                                    if (cloudBoxDBList != null && cloudBoxDBList.size() > 0) {
                                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (CloudBoxDB boxDB : cloudBoxDBList) {
                                                    int count = DataSupport
                                                            .where("userid=? and boxid=?",
                                                                    String.valueOf(mUserId),
                                                                    String.valueOf(boxDB.getBoxId()))
                                                            .count(CloudBoxDB.class);
                                                    // Checking (userid, boxid) before saving keeps
                                                    // repeated fetches from inserting duplicate rows.
                                                    if (count < 1) {
                                                        boxDB.setStatus(1);
                                                        boxDB.save();
                                                    }
                                                }
                                                mHandler.obtainMessage(MSG_LOAD_SERVICE_DATA_SUCCESS, cloudBoxDBList)
                                                        .sendToTarget();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * 分页获取本地云相册
     */
    private void loadCustomBox() {
        isLoading = true;
        // The first page uses the current time as the cursor. Later pages use the createTime of
        // the last row if that row reports type 0. Because pages are ordered by createTime
        // descending with createTime < cursor, a last row at 1000 makes the next page start below
        // 1000.
        long cursorTime = System.currentTimeMillis();
        if (mClassifyList.size() > 0) {
            CloudBoxDB lastBoxDB = mClassifyList.get(mClassifyList.size() - 1);
            if (lastBoxDB != null && lastBoxDB.getType() == 0) {
                cursorTime = lastBoxDB.getCreateTime();
            }
        }
        final long startId = cursorTime;
        // True while the list holds only official rows, that is, before the title row is added. It
        // is computed on the main thread before the task is queued.
        final boolean isFirstCustomPage = mOfficeBoxCount == mClassifyList.size();
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CloudBoxDB> boxDBList = DataSupport
                        .where("userId = ? and type = ? and status <> ? and createTime<?",
                                String.valueOf(mUserId), String.valueOf(0),
                                String.valueOf(2), String.valueOf(startId))
                        .order("createTime desc")
                        .limit(LIMIT).find(CloudBoxDB.class);
                List<CloudBoxDB> resultList = new ArrayList<>();
                if (boxDBList.size() > 0) {
                    // The title row is added only once, ahead of the first custom page.
                    if (isFirstCustomPage) {
                        CloudBoxDB titleBoxDB = new CloudBoxDB();
                        titleBoxDB.setTitle(true);
                        titleBoxDB.setTitle(getString(R.string.photo_album_title));
                        resultList.add(titleBoxDB);
                    }
                    resultList.addAll(boxDBList);
                    // The page goes to the handler, which appends it and clears isLoading.
                    mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA_SUCCESS, resultList).sendToTarget();
                } else {
                    // No local rows are older than the cursor, so the same cursor is sent to the
                    // server as updateTime; it arrives boxed as a Long.
                    mHandler.obtainMessage(MSG_QUERY_USER_CLOUD_ALBUM_BOX, startId).sendToTarget();
                }
            }
        });
    }

    /**
     * 从服务端分页获取用户集合并保存到本地
     */
    public void queryUserCloudAlbumBoxByUserId(long updateTime) {
        // Saves each returned box that is not yet stored for this user. If at least one new row
        // was saved, MSG_LOAD_LOCAL_DATA reruns loadCustomBox so the page comes from the local
        // table; otherwise MSG_DATA_EMPTY ends paging. Every other outcome (a code other than
        // 10000, an empty result, an exception or an HTTP failure) also posts MSG_DATA_EMPTY, so
        // isLoading is always cleared.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("updateTime", String.valueOf(updateTime));
        map.put("pageSize", String.valueOf(LIMIT));
        APIClient.get("https://api.cloudalbum.example/app/v2/cloudalbum/queryUserCloudAlbumBoxByUserId", map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.optInt("resultCode");
                    if (code == 10000) {
                        String boxListJson = jsonObject.optString("result");
                        if (!TextUtils.isEmpty(boxListJson)) {
                            final List<CloudBoxDB> cloudBoxDBList = JSON.parseArray(boxListJson, CloudBoxDB.class);
                            if (cloudBoxDBList != null && cloudBoxDBList.size() > 0) {
                                ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        int count = 0;
                                        for (CloudBoxDB boxDB : cloudBoxDBList) {
                                            // Status 1 is set on every parsed box, but only the
                                            // ones that pass the duplicate check below are saved.
                                            boxDB.setStatus(1);
                                            int count2 = DataSupport
                                                    .where("userid=? and boxid=?",
                                                            String.valueOf(mUserId),
                                                            String.valueOf(boxDB.getBoxId()))
                                                    .count(CloudBoxDB.class);
                                            if (count2 < 1) {
                                                boxDB.save();
                                                count++;
                                            }
                                        }

                                        if (count > 0) {
                                            mHandler.obtainMessage(MSG_LOAD_LOCAL_DATA).sendToTarget();
                                        } else {
                                            mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                                        }
                                    }
                                });
                                // Returns here so the fallback MSG_DATA_EMPTY below is not also
                                // sent; the background task posts its own message.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_cloud_album_classify_back:
                // Only selector mode reports RESULT_CANCELED; browse mode just finishes.
                if (mSelectorCloudList != null) {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.ib_activity_cloud_album_classify_add:
                showCreateBoxDialog();
                break;
        }
    }

    /**
     * 添加集合
     */
    private void showCreateBoxDialog() {
        String defaultName = getString(R.string.cloud_album_classify_box_default_name);
        int idx = 1;
        String name;
        boolean used;
        // Tries the default name with 1, 2, 3 and so on until one is not in the set. For example,
        // a set holding the names ending 1 and 2 yields the name ending 3.
        do {
            name = defaultName + (idx++);
            synchronized (mDefaultBoxNameSet) {
                used = mDefaultBoxNameSet.contains(name);
            }
        } while (used);
        CloudAlbumCreateBoxDialog createBoxDialog = new CloudAlbumCreateBoxDialog(this, name);
        createBoxDialog.setClickListener(new CloudAlbumCreateBoxDialog.OnClickListener() {
            @Override
            public void onClick(final String defaultName, final String name) {
                SimpleHUD.showLoadingMessage(CloudAlbumClassifyActivity.this, true);
                createCloudBox(defaultName, name);
            }
        });
        createBoxDialog.show();
    }

    private void createCloudBox(final String defaultName, final String name) {
        // Cleared first so a failed save leaves it null, which makes the handler show the
        // creation-failed toast.
        mTempBoxDB = null;
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CloudBoxDB boxDB = new CloudBoxDB();
                // An unchanged suggestion is stored with isSetName 0 and added to the set, so the
                // next suggestion skips it.
                if (defaultName.equals(name)) {
                    boxDB.setName(name);
                    boxDB.setIsSetName(0);
                    synchronized (mDefaultBoxNameSet) {
                        mDefaultBoxNameSet.add(defaultName);
                    }
                } else {
                    boxDB.setName(name);
                    boxDB.setIsSetName(1);
                }
                boxDB.setUserId(mUserId);
                boxDB.setCreateTime(System.currentTimeMillis());
                boxDB.setStatus(0);
                if (boxDB.save()) {
                    // Re-reads the row by this user and the exact createTime in milliseconds to
                    // get the saved record with its local id.
                    List<CloudBoxDB> boxDBList = DataSupport
                            .where("userid=? and createTime=? and status<> ?",
                                    String.valueOf(mUserId),
                                    String.valueOf(boxDB.getCreateTime()),
                                    String.valueOf(2))
                            .find(CloudBoxDB.class);

                    if (boxDBList != null && boxDBList.size() > 0) {
                        mTempBoxDB = boxDBList.get(0);
                    }
                }
                // Posted whether or not the save worked; the handler checks mTempBoxDB to tell the
                // two cases apart.
                mHandler.obtainMessage(MSG_CLOUD_ALBUM_BOX_SAVE_FINISH).sendToTarget();
            }
        });
    }

    /**
     * 发送添加集合到服务端保存
     */
    private void insertCloudAlbumBox() {
        // Assumes mTempBoxDB is non-null, which the only caller in handleMessage checks first.
        // With resultCode 10000 and a positive id, the server id is written into boxId, the status
        // becomes 1 and the local row is updated by its id.
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(mUserId));
        map.put("name", mTempBoxDB.getName());
        APIClient.post("https://api.cloudalbum.example/app/v2/cloudalbum/insertCloudAlbumBox", map,
                new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.optInt("resultCode");
                    if (code == 10000) {
                        // getJSONObject throws when result is missing or is not an object, and the
                        // catch below swallows it.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                        int boxId = jsonObject1.optInt("id");
                        if (boxId > 0) {
                            mTempBoxDB.setBoxId(boxId);
                            mTempBoxDB.setStatus(1);
                            mTempBoxDB.update(mTempBoxDB.getId());
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(CloudAlbumBoxUpdateMsg msg) {
        // The changed ids are turned into an SQL list by swapping the JSON brackets for
        // parentheses, so {3,7} becomes "[3,7]" and then "(3,7)". The query runs on the pool, and
        // the result is merged on the handler thread.
        final HashSet<Integer> idSet = msg.getIdSet();
        // Skipped when no ids changed or nothing is shown yet, because updateBoxList only patches
        // or extends visible rows.
        if (idSet != null && mClassifyList != null && idSet.size() > 0 && mClassifyList.size() > 0) {
            ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // 获取到发生变化的 CloudBoxDB 数据
                    List<CloudBoxDB> cloudBoxDBList = DataSupport
                            .where("id in " + JSON.toJSONString(idSet).replace('[', '(').replace(']', ')'))
                            .find(CloudBoxDB.class);
                    if (cloudBoxDBList.size() > 0) {
                        mHandler.obtainMessage(MSG_UPDATE_LIST, cloudBoxDBList).sendToTarget();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed result runnable so none of them touch views after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_SERVICE_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    List<CloudBoxDB> boxDBList = (List<CloudBoxDB>) msg.obj;
                    // The official count is recorded here because every later insert position and
                    // title-row check depends on it.
                    mOfficeBoxCount = boxDBList.size();
                    // Prepended so official rows stay ahead of any custom page that arrived first.
                    mClassifyList.addAll(0, boxDBList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case MSG_LOAD_LOCAL_DATA_SUCCESS:
                if (msg.obj != null && msg.obj instanceof List) {
                    // The HUD is dismissed in both branches, but isLoading is cleared only when a
                    // list arrived.
                    SimpleHUD.dismiss();
                    isLoading = false;
                    List<CloudBoxDB> boxDBList = (List<CloudBoxDB>) msg.obj;
                    mClassifyList.addAll(boxDBList);
                    mAdapter.notifyDataSetChanged();
                } else {
                    SimpleHUD.dismiss();
                }
                break;
            case MSG_DATA_EMPTY:
                isLoading = false;
                // Lets the adapter change its footer to show that no more pages exist.
                mAdapter.updateFooterView();
                mAdapter.notifyDataSetChanged();
                SimpleHUD.dismiss();
                break;
            case MSG_UPDATE_BOX:
                updateBoxForCreate();
                break;
            case MSG_QUERY_OFFICIAL_CLOUD_ALBUM_BOX:
                queryOfficialCloudAlbumBoxByUserId();
                break;
            case MSG_QUERY_USER_CLOUD_ALBUM_BOX:
                // The cursor long was autoboxed to Long by obtainMessage, so this check passes for
                // messages from loadCustomBox.
                if (msg.obj != null && msg.obj instanceof Long) {
                    queryUserCloudAlbumBoxByUserId((Long) msg.obj);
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
                    // In selector mode the files are linked to the new box, with the duplicate
                    // check skipped because isCreateBox is true, and the screen closes at once
                    // without the animation.
                    if (mSelectorCloudList != null && mSelectorCloudList.size() > 0) {
                        addFileToBox(false, true, mTempBoxDB, mSelectorCloudList);
                        setResultForAddToBox(mTempBoxDB.getId());
                    } else {
                        // In browse mode the box is sent to the server, and CloudAlbumActivity
                        // opens to pick files; its result comes back through
                        // REQUEST_CODE_CLOUD_ALBUM.
                        insertCloudAlbumBox();
                        CloudAlbumActivity.startForResult(this,
                                false, 2,
                                0, 1000, 1000,
                                mTempBoxDB.getName(), REQUEST_CODE_CLOUD_ALBUM);
                    }
                } else {
                    Utils.getInstance().showTextToast(getString(R.string.cloud_album_classify_create_box_failed));
                }
                break;
            case MSG_UPDATE_LIST:
                if (mAdapter != null && msg.obj != null) {
                    List<CloudBoxDB> boxDBList = (List<CloudBoxDB>) msg.obj;
                    updateBoxList(boxDBList);
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards; for a plain Handler
        // that step does nothing.
        return false;
    }

    /**
     * 处理有变化的集合数据
     * @param updateBoxList 修改过的集合数据
     */
    private void updateBoxList(List<CloudBoxDB> updateBoxList) {
        // Changed rows are keyed by local id. Each one that matches a shown row is merged into
        // that row and removed from updateBoxList, so only rows not yet on screen are left over.
        HashMap<Integer, CloudBoxDB> boxMap = new HashMap<>();
        for (CloudBoxDB boxDB : updateBoxList) {
            boxMap.put(boxDB.getId(), boxDB);
        }
        for (CloudBoxDB boxDB : mClassifyList) {
            if (boxMap.containsKey(boxDB.getId())) {
                CloudBoxDB resultBoxDB = boxMap.remove(boxDB.getId());
                updateBoxList.remove(resultBoxDB);
                boxDB.updateForBoxDb(resultBoxDB);
            }
        }

        // 对于增加的要处理
        if (updateBoxList.size() > 0) {
            // Leftover new boxes are sorted newest first to match the page order.
            Collections.sort(updateBoxList, new Comparator<CloudBoxDB>() {
                @Override
                public int compare(CloudBoxDB lhs, CloudBoxDB rhs) {
                    return (lhs.getCreateTime() > rhs.getCreateTime()) ? -1 : 1;
                }
            });
            // Without a title row one is appended first; otherwise the boxes go right after the
            // title. For example, with 3 official rows the title sits at index 3 and new boxes
            // start at 4.
            if ((mOfficeBoxCount == mClassifyList.size())) {
                CloudBoxDB titleBoxDB = new CloudBoxDB();
                titleBoxDB.setTitle(true);
                titleBoxDB.setTitle(getString(R.string.photo_album_title));
                mClassifyList.add(titleBoxDB);
                mClassifyList.addAll(updateBoxList);
            } else {
                mClassifyList.addAll(mOfficeBoxCount + 1, updateBoxList);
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

    /**
     * 用户相册数据修改后操作
     * @param resultCode  用户添加文件到相册的返回数据
     * @param intent    返回数据
     */
    private void cloudAlbumResult(int resultCode, Intent intent) {
        // Acts only after a box was created in this screen. Returned files go through
        // addFileToBox, which ends in MSG_UPDATE_BOX. Otherwise the new box is shown right away.
        if (mTempBoxDB != null) {
            if (resultCode == RESULT_OK && intent != null) {
                ArrayList<CloudAlbumDB> cloudAlbumDBList = (ArrayList<CloudAlbumDB>) intent.getSerializableExtra(EXTRA_LIST);
                if (cloudAlbumDBList != null && cloudAlbumDBList.size() > 0) {
                    addFileToBox(true, true, mTempBoxDB, cloudAlbumDBList);
                    return;
                }
            }
            updateBoxForCreate();
        }
    }

    private void updateBoxForCreate() {
        if (mTempBoxDB != null) {
            // Adds the title row when no custom rows exist yet; otherwise puts the new box first
            // in the custom section at mOfficeBoxCount + 1.
            if ((mOfficeBoxCount == mClassifyList.size())) {
                CloudBoxDB titleBoxDB = new CloudBoxDB();
                titleBoxDB.setTitle(true);
                titleBoxDB.setTitle(getString(R.string.photo_album_title));
                mClassifyList.add(titleBoxDB);
                mClassifyList.add(mTempBoxDB);
            } else {
                mClassifyList.add(mOfficeBoxCount + 1, mTempBoxDB);
            }
            mAdapter.notifyDataSetChanged();
            // Scrolls to the slot the new box was placed in.
            mRecyclerView.smoothScrollToPosition(mOfficeBoxCount + 1);
        }
    }

    /**
     * 修改集合数据回调
     * @param resultCode 修改还是删除集合
     * @param intent  返回数据
     */
    private void boxEditResult(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && intent != null) {
            int editType = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_EDIT",
                    CloudAlbumBoxActivity.EDIT_DEFAULT);
            int position = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_POSITION", -1);
            int deleteCount = intent.getIntExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_DELETE_COUNT", 0);
            // The used count drops only when the deleted amount is within it, so it cannot go
            // negative: 10 minus 3 gives 7, and a delete count of 12 is ignored.
            if (deleteCount > 0 && deleteCount <= mCount) {
                mCount -= deleteCount;
                mCapacityTV.setText(getString(R.string.cloud_album_capacity, mCount, mTotal));
            }
            if (position > -1 && position < mClassifyList.size()) {
                if (editType == CloudAlbumBoxActivity.EDIT_DELETE) {
                    // After a delete, a title row left at the end means no custom boxes remain.
                    // Removing it keeps the mOfficeBoxCount == size check true for the next
                    // insert.
                    mClassifyList.remove(position);
                    if (mClassifyList.size() > 0) {
                        if (mClassifyList.get(mClassifyList.size() - 1).isTitle()) {
                            mClassifyList.remove(mClassifyList.size() - 1);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (mClassifyList.size() < 1) {
                        // An empty list is routed through MSG_DATA_EMPTY so the footer is updated.
                        mHandler.obtainMessage(MSG_DATA_EMPTY).sendToTarget();
                    }
                } else {
                    CloudBoxDB originBoxDB = mClassifyList.get(position);
                    // Any other edit type merges the returned box into the existing row object in
                    // place.
                    CloudBoxDB boxDB = (CloudBoxDB) intent.getParcelableExtra("com.evbevio.cyrivel.activity.cloudalbum.EXTRA_BOX_DB");
                    if (boxDB != null) {
                        originBoxDB.updateForBoxDb(boxDB);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reloads the default names because a rename or delete may free or take one.
            initDefaultBoxNameData();
        }
    }

    /**
     * 添加图片到集合处理
     * @param addToServer 是否需要添加到服务端操作
     * @param isCreateBox 是否新建集合操作
     * @param cloudBoxDB 要添加的相册集合数据
     * @param cloudAlbumList 要添加到相册的文件
     */
    private void addFileToBox(boolean addToServer, final boolean isCreateBox, final CloudBoxDB cloudBoxDB, ArrayList<CloudAlbumDB> cloudAlbumList) {
        final ArrayList<CloudBoxAlbumDB> boxAlbumList = new ArrayList<>();
        LinkedList<Integer> cloudAlbumIdlist = new LinkedList<>();
        for (CloudAlbumDB cloudAlbumDB : cloudAlbumList) {
            // Builds a link row for each file unless one already exists for this box and file. The
            // query is skipped for a new box, which cannot have links yet.
            if (isCreateBox ||
                    DataSupport.where("userid=? and localboxid=? and localfileid=?", String.valueOf(mUserId),
                            String.valueOf(cloudBoxDB.getId()), String.valueOf(cloudAlbumDB.getId()))
                            .count(CloudBoxAlbumDB.class) < 1) {
                boxAlbumList.add(new CloudBoxAlbumDB(mUserId, cloudAlbumDB.getId(),
                        cloudBoxDB.getId(), cloudAlbumDB.getCloudId(), cloudBoxDB.getBoxId(),
                        0, System.currentTimeMillis()));
                // Only files with syncState 2 and a positive cloudId are collected for the server
                // call.
                if (cloudAlbumDB.getSyncState() == 2 && cloudAlbumDB.getCloudId() > 0) {
                    cloudAlbumIdlist.add(cloudAlbumDB.getCloudId());
                }
            }
        }

        // The UI message is requested only when both flags are set, which happens only in the
        // cloudAlbumResult path.
        updateBoxDBData(addToServer && isCreateBox, cloudBoxDB, boxAlbumList);
        // The server push also needs the box's server id, so it is skipped while boxId is still 0.
        if (addToServer && cloudBoxDB.getBoxId() > 0 && cloudAlbumIdlist.size() > 0) {
            insertImgToBox(cloudBoxDB.getBoxId(), cloudAlbumIdlist);
        }
    }

    /**
     * 集合数据更新到本地
     * @param isUpdateUI 是否更新 UI
     * @param boxDB 要更新的集合数据
     * @param boxAlbumList 新增的有关联的图片数据
     */
    private void updateBoxDBData(final boolean isUpdateUI, final CloudBoxDB boxDB, final ArrayList<CloudBoxAlbumDB> boxAlbumList) {
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Saves the links first so the count and cover lookups below include them.
                DataSupport.saveAll(boxAlbumList);
                // Works on the passed object; in the tap path that is the row held in
                // mClassifyList, so a redraw shows the new values.
                boxDB.setCount(CloudAlbumUtil.findAlbumCountForBox(boxDB.getId()));
                if (boxDB.getCount() > 0) {
                    CloudAlbumDB cloudAlbumDB = CloudAlbumUtil.findLatestAlbumForBox(boxDB.getId());
                    if (cloudAlbumDB != null) {
                        boxDB.setCoverUrl(cloudAlbumDB.getUrl());
                        boxDB.setLocalCover(cloudAlbumDB.getImagePath());
                        boxDB.setEndTime(cloudAlbumDB.getCreateTime());
                    }
                    cloudAlbumDB = CloudAlbumUtil.findOldestAlbumForBox(boxDB.getId());
                    if (cloudAlbumDB != null) {
                        boxDB.setStartTime(cloudAlbumDB.getCreateTime());
                    }
                } else {
                    // A box with no files has its cover cleared and its start and end times set to
                    // 0.
                    boxDB.setCoverUrl("");
                    boxDB.setLocalCover("");
                    boxDB.setEndTime(0);
                    boxDB.setStartTime(0);
                }
                boxDB.update(boxDB.getId());
                if (isUpdateUI) {
                    mHandler.obtainMessage(MSG_UPDATE_BOX).sendToTarget();
                }
            }
        });
    }

    /**
     * 将图片添加到服务端集合数据下
     * @param boxId 服务端集合 id
     * @param cloudList 要添加到集合的文件类别
     */
    public void insertImgToBox(final int boxId, final List<Integer> cloudList) {
        // With resultCode 10000, marks this box's link rows for the sent cloud ids as status 1;
        // any other code leaves them at 0.
        ReqImgToBoxVO reqImgToBoxVO = new ReqImgToBoxVO(mUserId, boxId, cloudList);
        APIClient.post("https://api.cloudalbum.example/app/v2/cloudalbum/insertImgToBox", reqImgToBoxVO, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int code = jsonObject.optInt("resultCode");
                    if (code == 10000) {
                        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                            @Override
                            public void run() {
                                ContentValues values = new ContentValues();
                                values.put("status", 1);
                                // Builds the IN list the same way as the event handler: [5,9]
                                // becomes (5,9).
                                String cloudIds = JSON.toJSONString(cloudList).replace('[', '(').replace(']', ')');
                                DataSupport.updateAll(CloudBoxAlbumDB.class,
                                        values, "userId=? and boxId = ? and cloudId in" + cloudIds,
                                        String.valueOf(mUserId),
                                        String.valueOf(boxId)
                                );
                            }
                        });
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }
}
