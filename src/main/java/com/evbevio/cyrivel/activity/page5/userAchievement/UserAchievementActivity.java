/*
 * Shows a user's achievements as a vertical list of groups, filled first from a disk cache and
 * then from the server, and opens a detail screen for one achievement. onCreate reads the intent
 * extras, sets the title, then calls getAchievementsList, which feeds both the cached and the
 * network JSON to parseAchieveData; that fills mDataList, the list the outer adapter draws. When
 * an achievement id came with the intent, the network pass queues a detail request through
 * mHandler. A successful detail response queues a refresh that marks the item's state "3" and
 * starts AchieveShareActivity. onStop writes mDataList back to the cache in the server's response
 * shape.
 */
package com.evbevio.cyrivel.activity.page5.userAchievement;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.AchievementGridAdapter;
import com.evbevio.cyrivel.adapter.UserAchivementAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.AchievementDetailInfo;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserAchivementInfo;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.RecyclerDecoration;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Description : 个人成就
 */
public class UserAchievementActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, NetErrorView.ReloadListener, UserAchivementAdapter.OnItemClickListener {

    /**
     * Request code used when starting AchieveShareActivity from showAchieveDetailDialog.
     */
    private static final int REQUSET_CODE_ACHIEVE = 100;
    public static final String ACHIEVEINFO_ID = "ACHIEVEINFO_ID";
    public static final String USER_SEX = "USER_SEX";
    public static final String USER_ID = "USER_ID";// 跳转个人成就页面附带的用户id
    private RecyclerView mRecycleview;
    private TextView mTvTittle;
    /**
     * Null until the user taps an item; onItemClick stores the grid that was tapped so refreshUI
     * can redraw just that grid.
     */
    private AchievementGridAdapter mAchieveItemGridAdapter;
    /**
     * The same list instance is handed to UserAchivementAdapter in initViews, and each change to
     * it here is followed by notifyDataSetChanged.
     */
    private ArrayList<UserAchivementInfo> mDataList = new ArrayList<>();
    private UserAchivementAdapter mUserAchivementAdapter;
    private NetErrorView mNetError;
    /**
     * Cache key built from the list endpoint plus the signed userId parameters, so each user gets
     * a separate cache entry; it is rebuilt on every list request.
     */
    private String mCacheUrl;
    private String mReadAchieveId;
    private String mSex;
    private String mUserId;
    private String mLoginUserId;

    private static final int WHAT_LOAD_ACHIEVE_DETAIL = 1;
    private static final int WHAT_REFRESH_UI = 2;
    /**
     * Built with this activity as its callback; both message kinds carry an achievement id as a
     * String in obj.
     */
    private Handler mHandler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOAD_ACHIEVE_DETAIL:
                getAchievemrntDetail((String) msg.obj);
                break;
            case WHAT_REFRESH_UI:
                refreshUI((String) msg.obj);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_achievement);
        mReadAchieveId = getIntent().getStringExtra(ACHIEVEINFO_ID);//查看成就id
        mSex = getIntent().getStringExtra(USER_SEX);//user性别
        mLoginUserId = UserConfig.getInstance().getUserId();//登录用户ID
        mUserId = getIntent().getStringExtra(USER_ID);//user id
        // The extras must be read before initViews, because it compares mUserId with mLoginUserId
        // to choose the title.
        initViews();
        initEvent();
        // Called after initViews because parsing touches mNetError and the adapter.
        getAchievementsList();
    }

    /**
     * 活动已存在时会调用onNewIntent（）而不重新创建Activity
     *
     * @param intent 新的intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mReadAchieveId = intent.getStringExtra(ACHIEVEINFO_ID);
        // If the screen already shows the logged-in user's achievements, the loaded list is reused
        // and only the newly requested detail opens; the list is fetched again only when it is
        // still empty.
        if (TextUtils.equals(mUserId, mLoginUserId)) {
            if (mDataList.isEmpty()) {
                getAchievementsList();
            } else if (!TextUtils.isEmpty(mReadAchieveId)) {
                getAchievemrntDetail(mReadAchieveId);
            }
        } else {
            // Showing someone else's achievements: switch to the logged-in user and set the
            // matching title.
            mUserId = mLoginUserId;
            mTvTittle.setText("我的成就");
            // The list is cleared first because the cache pass appends; without this, the other
            // user's entries would stay mixed in with the new ones.
            mDataList.clear();
            mUserAchivementAdapter.notifyDataSetChanged();
            getAchievementsList();
        }
    }

    /**
     * 初始化缓存
     *
     * @param data 缓存的json
     */
    private void initAchieveCache(String data) {
        if (!TextUtils.isEmpty(data)) {
            parseAchieveData(data, true);
        }
    }

    /**
     * 保存缓存
     */
    private void saveCache() {
        // With an empty list or no key, nothing is written, so an empty list cannot overwrite a
        // saved one.
        if (mDataList.size() > 0 && !TextUtils.isEmpty(mCacheUrl)) {
            Map<String, Object> map = new HashMap<>();
            // The map mimics the server response, with resultCode 10000, so parseAchieveData
            // accepts the cached copy as a success.
            map.put("resultMsg", "sucess");
            map.put("result", mDataList);
            map.put("resultCode", 10000);
            CacheManager.saveObject(this, JSON.toJSONString(map), mCacheUrl);
        }
    }

    public void getAchievementsList() {
        Map<String, String> prames = new HashMap<>();
        prames.put("userId", mUserId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", mUserId);
        // The key comes from the signed RequestParams, while the request itself below sends the
        // plain prames map.
        mCacheUrl = "https://api.service.example/cyrivel/app/v2/achieve/queryAchieveList" + HttpUtilsSign.getParamMap(params);
        // The cache is read before the network call so saved data shows at once; a missing or
        // empty entry is skipped in initAchieveCache.
        initAchieveCache((String) CacheManager.readObject(mContext, mCacheUrl));

        SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        APIClient.get("https://api.service.example/cyrivel/app/v2/achieve/queryAchieveList", prames, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                // The full error view appears only when nothing is shown, so cached content stays
                // visible after a failed request; the toast shows either way.
                if (mDataList.size() == 0) {
                    mNetError.loadFail();
                }
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                String data = responseInfo.result;
                parseAchieveData(data, false);
            }
        });
    }

    /**
     * The cache copy mirrors the server envelope, so both sources parse here. Only the network
     * pass (isCache false) opens the requested detail, so it opens once and not again when the
     * cache is read. Cached entries are appended; a usable network list replaces what is shown.
     */
    private void parseAchieveData(String json, boolean isCache) {
        HttpResp<List<UserAchivementInfo>> resp = JSON.parseObject(json, new TypeReference<HttpResp<List<UserAchivementInfo>>>() {
        });
        // An unparsable body or a code other than 10000 leaves the list as it is and shows the
        // error view only when the list is empty.
        if (resp != null && resp.getResultCode() == 10000) {
            List<UserAchivementInfo> list = resp.getResult();
            if (list != null) {
                if (!isCache) {
                    mDataList.clear();
                }
                mDataList.addAll(list);
                mNetError.loadSuccess();
                mUserAchivementAdapter.notifyDataSetChanged();
                if (!isCache && !TextUtils.isEmpty(mReadAchieveId)) {
                    // Queued on the handler, so the detail request starts after this parse
                    // returns.
                    mHandler.obtainMessage(WHAT_LOAD_ACHIEVE_DETAIL, mReadAchieveId).sendToTarget();
                }
            } else {
                // A success code with a null result keeps the current list and only shows the
                // toast.
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mDataList.size() == 0) {
                mNetError.loadFail();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        mTvTittle = (TextView) findViewById(R.id.title);
        mRecycleview = (RecyclerView) findViewById(R.id.recyclerview_achievement);
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(lm);
        mUserAchivementAdapter = new UserAchivementAdapter(mContext, mDataList);
        mRecycleview.setAdapter(mUserAchivementAdapter);
        mRecycleview.addItemDecoration(new RecyclerDecoration(mContext, 1, Utils.dip2px(mContext, 11), 0));
        mNetError = (NetErrorView) findViewById(R.id.netError);
        // Color 0 is fully transparent, so the window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        boolean meOrhe = TextUtils.equals(mUserId, mLoginUserId);
        // Viewing your own page gives "我"; otherwise "M" gives "他" and any other value, including
        // null, gives "她". For example, mSex "F" for another user gives the title "她的成就".
        String heOrMe = meOrhe ? "我" : TextUtils.equals("M", mSex) ? "他" : "她";
        String achieveTag = String.format(Locale.getDefault(), "%s的成就", heOrMe);
        mTvTittle.setText(achieveTag);

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected boolean showTitleBarDivider() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    /**
     * Sends the current mUserId with the achievement id. On success it queues the state refresh,
     * then opens the share screen unless the activity is finishing.
     */
    public void getAchievemrntDetail(final String achieveId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", mUserId);
        params.put("id", achieveId);
        SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        APIClient.get("https://api.service.example/cyrivel/app/v2/achieve/queryAchieveDetailById", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                SimpleHUD.dismiss();
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                SimpleHUD.dismiss();
                HttpResp<AchievementDetailInfo> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AchievementDetailInfo>>() {
                });
                if (resp != null && resp.getResultCode() == 10000) {
                    Message message = new Message();
                    message.what = WHAT_REFRESH_UI;
                    message.obj = String.valueOf(achieveId);
                    mHandler.sendMessage(message);
                    // Starting the share screen from a finishing activity is skipped, though the
                    // refresh message is still queued.
                    if (!UserAchievementActivity.this.isFinishing()) {
                        AchievementDetailInfo achievementDetailInfo = resp.getResult();
                        showAchieveDetailDialog(achievementDetailInfo);
                    }
                } else {
                    Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新UI，将对应成就的状态置为"3"
     *
     * @param achieveId 成就id
     */
    void refreshUI(String achieveId) {
        // Walks each group's ValueBeans and matches by id as a string, for example achieveId "42"
        // against getId() 42. The first match is set to "3" and the loop returns. If the detail
        // came from a grid tap (no intent id) and that grid is known, only it is redrawn;
        // otherwise the whole outer list is.
        for (UserAchivementInfo payInfo : mDataList) {
            List<UserAchivementInfo.ValueBean> valuelist = payInfo.getValue();
            for (UserAchivementInfo.ValueBean valueBean : valuelist) {
                if (valueBean != null && TextUtils.equals(achieveId, String.valueOf(valueBean.getId()))) {
                    valueBean.setState("3");
                    if (TextUtils.isEmpty(mReadAchieveId) && mAchieveItemGridAdapter != null) {
                        mAchieveItemGridAdapter.notifyDataSetChanged();
                    } else {
                        mUserAchivementAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Copies the detail into an AchievementInfo for the share screen: the image fills both pic and
     * achieveImage, achieveEdPerson fills both person and title, and desc fills both content
     * fields. subType and DIALOGTYPE are fixed values.
     */
    private void showAchieveDetailDialog(AchievementDetailInfo info) {
        AchievementInfo achieveInfo = new AchievementInfo();
        achieveInfo.setName(info.getName());
        achieveInfo.setSubType("1");
        achieveInfo.setPic(info.getImg());
        achieveInfo.setAchieveImage(info.getImg());
        achieveInfo.setAchieveEdPerson(info.getAchieveEdPerson());
        achieveInfo.setContent(info.getDesc());
        achieveInfo.setAchieveTitle(info.getAchieveEdPerson());
        achieveInfo.setDesct(info.getDesc());
        Intent intent = new Intent(mContext, AchieveShareActivity.class);
        intent.putExtra("DIALOGTYPE", 3);
        intent.putExtra("ACHIEVEREMIND_KEY", achieveInfo);
        startActivityForResult(intent, REQUSET_CODE_ACHIEVE);
    }

    private void initEvent() {
        mNetError.setReloadListener(this);
        titleBack.setOnClickListener(this);
    }

    /**
     * Returns the id from the latest intent, or null when none was given.
     */
    public String getReadAchieveId() {
        return mReadAchieveId;
    }

    @Override
    protected void onStop() {
        // Runs on each stop, so the cache also keeps the state "3" changes made by refreshUI.
        saveCache();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops queued detail and refresh messages so none of them runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void reLoad() {
        // Reloads only when nothing is shown; a list that is already filled, such as one from the
        // cache, stays as it is.
        if (mDataList.size() == 0) {
            getAchievementsList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; it pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("wodechengjiu");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("wodechengjiu");
    }

    @Override
    public void onItemClick(AchievementGridAdapter achieveItemGridAdapter, UserAchivementInfo.ValueBean achieveValueBean, int entityId) {
        // Taps on another user's achievements are ignored; only the logged-in user's own items
        // open a detail.
        if (!TextUtils.equals(mUserId, mLoginUserId))
            return;
        if (achieveItemGridAdapter instanceof AchievementGridAdapter && achieveValueBean != null) {
            // State "1" counts as not yet achieved and gives an encouragement toast with no
            // request; any other state opens the detail.
            if (TextUtils.equals(achieveValueBean.getState(), "1")) {
                Toast.makeText(mContext, "你还未完成该成就，继续加油吧！", Toast.LENGTH_SHORT).show();
            } else {
                // Remembered so that refreshUI redraws only this grid after the detail loads.
                mAchieveItemGridAdapter = achieveItemGridAdapter;
                getAchievemrntDetail(String.valueOf(achieveValueBean.getId()));
                // Reports the tap with a fixed event code.
                APIClient.reportClick("6.14.1");
            }
        }
    }
}
