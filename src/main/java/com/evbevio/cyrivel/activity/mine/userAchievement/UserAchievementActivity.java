/*
 * Shows one user's achievement list and, for the logged-in user, opens a share screen with the
 * details of a picked or incoming achievement. onCreate reads the target user, an optional
 * achievement id and the sex from the intent, then getAchievementsList fills mDataList from a
 * URL-keyed cache before replacing it with the server response. After a server load, a set
 * mReadAchieveId is posted to the Handler, which calls getAchievemrntDetail. A successful detail
 * request posts a refresh that sets that item's state to "3" and launches AchieveShareActivity.
 * onStop writes mDataList back to the cache in the response shape the parser accepts.
 */
package com.evbevio.cyrivel.activity.mine.userAchievement;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.AchievementGridAdapter;
import com.evbevio.cyrivel.adapter.UserAchivementAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.AchievementDetailInfo;
import com.evbevio.cyrivel.model.AchievementInfo;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UserAchivementInfo;
import com.evbevio.cyrivel.model.UserConfig;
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
 * 用户成就
 */
public class UserAchievementActivity extends BaseActivity implements View.OnClickListener ,Handler.Callback,NetErrorView.ReloadListener,UserAchivementAdapter.OnItemClickListener{
    /**
     * Message codes for handleMessage; in both cases msg.obj carries the achievement id as a
     * String.
     */
    private static final  int WHAT_LOAD_ACHIEVE_DETAIL=1;
    private static final  int WHAT_REFRESH_UI=2;
    /**
     * Request code passed to startActivityForResult when AchieveShareActivity is opened.
     */
    private static final  int REQUSET_CODE_ACHIEVE=100;
    private NetErrorView mNetError;
    private String mSex;
    /**
     * Grid adapter of the last clicked item; only onItemClick sets it, so refreshUI can redraw
     * just that grid.
     */
    private AchievementGridAdapter mAchieveItemGridAdapter;
    private RecyclerView mRecycleview;
    /**
     * UserAchivementAdapter is built over this same list instance, so every clear or addAll must
     * be followed by notifyDataSetChanged.
     */
    private ArrayList<UserAchivementInfo> mDataList=new ArrayList<>();//列表信息
    private UserAchivementAdapter mUserAchivementAdapter;
    /**
     * Id of the achievement to open once the list is loaded; replaced on every onNewIntent and may
     * be null.
     */
    private String mReadAchieveId ;
    /**
     * Created during field initialisation on the UI thread, so messages run on the main looper
     * with this activity as callback.
     */
    private Handler mHandler=new Handler(this);
    private String mLoginUserId;
    public static final  String ACHIEVEINFO_ID="ACHIEVEINFO_ID";
    public static final  String USER_ID="USER_ID";
    public static final  String USER_SEX="USER_SEX";
    private String mUserId;
    private TextView mTvTittle;
    /**
     * Set by getAchievementsList; until then saveCache writes nothing.
     */
    private String mCacheUrl;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case WHAT_LOAD_ACHIEVE_DETAIL:
                getAchievemrntDetail((String) msg.obj);
                break;
            case WHAT_REFRESH_UI:
                refreshUI((String) msg.obj);
                break;

        }

        // Returning false lets the Handler fall through to its own handleMessage after this
        // callback.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_achievement);
        mReadAchieveId = getIntent().getStringExtra(ACHIEVEINFO_ID);
        mSex = getIntent().getStringExtra(USER_SEX);
        // mUserId and mLoginUserId must both be set before initViews, which compares them to build
        // the title.
        mLoginUserId = UserConfig.getInstance().getUserId();
        mUserId = getIntent().getStringExtra(USER_ID);
        initViews();
        initEvent();
        getAchievementsList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mReadAchieveId = intent.getStringExtra(ACHIEVEINFO_ID);
        // When already showing the logged-in user, the loaded list is reused; otherwise the screen
        // switches to the logged-in user's list.
        if (TextUtils.equals(mUserId,mLoginUserId)){
            // An empty list gets a full load, which opens the new achievement itself because
            // mReadAchieveId is already set.
            if (mDataList.isEmpty()){
                getAchievementsList();
            }else if (!TextUtils.isEmpty(mReadAchieveId)){
                getAchievemrntDetail(mReadAchieveId);
            }
        }else {
            // Clearing and notifying before the reload keeps the other user's items off screen
            // while the request runs.
            mUserId = mLoginUserId;
            mTvTittle.setText("我的成就");
            mDataList.clear();
            mUserAchivementAdapter.notifyDataSetChanged();
            getAchievementsList();
        }
    }
    private void initAchieveCache(String dataStr) {
        if (!TextUtils.isEmpty(dataStr)) {
            // isCache true appends without clearing and never opens a detail screen.
            parseAchieveData(dataStr,true);
        }
    }
    private void saveCache() {
        // Writes resultCode 10000 and the list under "result", so parseAchieveData accepts this
        // cache on the next read.
        if (mDataList.size() > 0 && !TextUtils.isEmpty(mCacheUrl)) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("resultMsg", "sucess");
            data.put("result", mDataList);
            data.put("resultCode", 10000);
            CacheManager.saveObject(this, JSON.toJSONString(data), mCacheUrl);
        }
    }

    /**
     * 获取用户成就列表
     */
    public void getAchievementsList(){
        Map<String, String> params = new HashMap<>();
        String url = "https://api.sample.example/app/v2/achieve/queryAchieveList";
        // Only this map is sent; tempParams exists only to build the cache key.
        params.put("userId", mUserId);
        RequestParams tempParams = new RequestParams();
        tempParams.addBodyParameter("userId", mUserId);  //参数userId 放入HttpUtilsSign
        // The cache key joins the URL with the string HttpUtilsSign derives from the userId
        // parameter.
        mCacheUrl = url + HttpUtilsSign.getParamMap(tempParams);
        // Cached data is parsed before the request starts, so the list can show at once and stay
        // if the network fails.
        initAchieveCache((String) CacheManager.readObject(mContext, mCacheUrl));
        SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String msg) {
                SimpleHUD.dismiss();
                // The error view appears only when neither cache nor an earlier load filled the
                // list; the toast always shows.
                if(mDataList.size() == 0){
                    mNetError.loadFail();
                }
                Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                SimpleHUD.dismiss();
                String result = responseInfo.result;
                parseAchieveData(result,false);
            }
        });
    }

    private void parseAchieveData(String result,boolean isCache) {
        // Accepts server and cached JSON alike; only resultCode 10000 with a non-null result
        // changes the list.
        HttpResp<List<UserAchivementInfo>> resp = JSON.parseObject(result,new TypeReference<HttpResp<List<UserAchivementInfo>>>() {});
        if (resp != null && resp.getResultCode() == 10000) {
            List<UserAchivementInfo> tempList = resp.getResult();
            if(tempList != null) {
                // Server data replaces the list, while cached data is appended to whatever is
                // already there.
                if(!isCache){
                    mDataList.clear();
                }
                mDataList.addAll(tempList);
                mNetError.loadSuccess();
                mUserAchivementAdapter.notifyDataSetChanged();
                // Only a server load opens the pending achievement; posting it through the Handler
                // runs the request after this callback returns.
                if(!isCache && !TextUtils.isEmpty(mReadAchieveId)){
                    mHandler.obtainMessage(WHAT_LOAD_ACHIEVE_DETAIL,mReadAchieveId).sendToTarget();
                }
            } else {
                Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed parse keeps any data already shown and stays silent in that case.
            if(mDataList.size() == 0 ){
                mNetError.loadFail();
                Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initViews(){

        titleBack=(TextView)findViewById(R.id.title_back);
        mTvTittle = (TextView) findViewById(R.id.title);
        mRecycleview =(RecyclerView)findViewById(R.id.recyclerview_achievement);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleview.setLayoutManager(layoutManager);
        mUserAchivementAdapter = new UserAchivementAdapter(mContext,mDataList);
        mRecycleview.setAdapter(mUserAchivementAdapter);
        // The 11dp spacing is converted to pixels for the current screen density.
        mRecycleview.addItemDecoration(new RecyclerDecoration(mContext, 1,Utils.dip2px(mContext, 11.0F), 0));
        mNetError = (NetErrorView) findViewById(R.id.netError);
        // Colour 0 is fully transparent, so the window background does not paint.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Title uses "我" for the logged-in user, else "他" when sex is exactly "M", and "她" for
        // anything else, null included.
        String titleStr= String.format(Locale.getDefault(), "%s的成就", TextUtils.equals(mUserId,mLoginUserId)?"我":TextUtils.equals("M", mSex) ?"他":"她"
        );
        mTvTittle.setText(titleStr);

    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean showTitleBarDivider() {

        return false;
    }

    /**
     * 获取成就弹出对话框
     * @param id
     */
    public void getAchievemrntDetail(final String id){
        HashMap<String, String> params = new HashMap<>();
        // Sends the viewed user's id with the achievement id.
        params.put("userId", mUserId);
        params.put("id", id);
        String url = "https://api.sample.example/app/v2/achieve/queryAchieveDetailById";
        SimpleHUD.showLoadingMessage(mContext, "加载中", true);
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String msg) {
                super.onFailure(e, msg);
                SimpleHUD.dismiss();
                Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                SimpleHUD.dismiss();
                HttpResp<AchievementDetailInfo> info = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<AchievementDetailInfo>>(){});
                if(info!=null&&info.getResultCode()==10000){
                    // The refresh is posted before the share screen opens, so the item shows state
                    // "3" when the user comes back.
                    Message message=new Message();
                    message.what=WHAT_REFRESH_UI;
                    message.obj=String.valueOf(id);
                    mHandler.sendMessage(message);
                    // When finishing, the share screen is skipped but the refresh message is still
                    // sent.
                    if (!isFinishing()){
                        AchievementDetailInfo mAchievementDetailInfo = info.getResult();
                        showAchieveDetailDialog(mAchievementDetailInfo);

                    }
                }else{
                    Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 刷新UI
     * @param readAchieveId
     */
    void refreshUI(String readAchieveId) {
        // Scans every group's items for the first whose id, turned into a String, equals
        // readAchieveId; e.g. "12" matches an item with id 12, which is set to "3" before the scan
        // stops.
        for (UserAchivementInfo item :mDataList){
            for (UserAchivementInfo.ValueBean valueBean:item.getValue() ){
                if (valueBean!=null&& TextUtils.equals(readAchieveId,String.valueOf(valueBean.getId()))){
                    valueBean.setState("3");
                    // After a grid click mReadAchieveId is empty and the grid adapter is set, so
                    // only that grid redraws; the intent path redraws the whole list.
                    if (TextUtils.isEmpty(mReadAchieveId)&&mAchieveItemGridAdapter!=null){
                        mAchieveItemGridAdapter.notifyDataSetChanged();
                    }else {
                        mUserAchivementAdapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }

    }


    /**
     * 成就弹出对话框
     *
     * @param mAchievementDetailInfo
     */
    private void showAchieveDetailDialog(AchievementDetailInfo mAchievementDetailInfo) {
        // The image fills both pic and achieveImage, achieveEdPerson fills both person and title,
        // and desc fills both content and desct.
        AchievementInfo achievementInfo=new AchievementInfo();
        achievementInfo.setName(mAchievementDetailInfo.getName());
        achievementInfo.setSubType("1");
        achievementInfo.setPic(mAchievementDetailInfo.getImg());
        achievementInfo.setAchieveImage(mAchievementDetailInfo.getImg());
        achievementInfo.setAchieveEdPerson(mAchievementDetailInfo.getAchieveEdPerson());
        achievementInfo.setContent(mAchievementDetailInfo.getDesc());
        achievementInfo.setAchieveTitle(mAchievementDetailInfo.getAchieveEdPerson());
        achievementInfo.setDesct(mAchievementDetailInfo.getDesc());

        Intent intent = new Intent(mContext, AchieveShareActivity.class);
        // The share screen reads DIALOGTYPE and the achievement under ACHIEVEREMIND_KEY.
        intent.putExtra("DIALOGTYPE", 3);
        intent.putExtra("ACHIEVEREMIND_KEY", achievementInfo);
        startActivityForResult(intent, REQUSET_CODE_ACHIEVE);
    }

    private void initEvent(){
        mNetError.setReloadListener(this);
        titleBack.setOnClickListener(this);
    }

    public String getReadAchieveId() {
        return mReadAchieveId;
    }

    @Override
    protected void onStop() {
        // Saving here keeps read states set in refreshUI in the cache for the next visit.
        saveCache();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a queued load or refresh from running after the activity
        // is gone.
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
        // Reloads only when nothing is shown, so cached or loaded data is never replaced from
        // here.
        if(mDataList.size() == 0){
            getAchievementsList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("wodechengjiu");
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("wodechengjiu");
    }

    @Override
    public void onItemClick(AchievementGridAdapter adapter, UserAchivementInfo.ValueBean item, int position) {
        // Items on another user's list do nothing when tapped.
        if (!TextUtils.equals(mUserId,mLoginUserId)){
            return;
        }
        if (adapter instanceof  AchievementGridAdapter&&item!=null){
            // State "1" marks an unfinished achievement, so only a toast is shown and no request
            // is made.
            if (TextUtils.equals(item.getState(),"1")){
                Toast.makeText(mContext, "你还未完成该成就，继续加油吧！", Toast.LENGTH_SHORT).show();
            }else {
                // Stored before the request so refreshUI redraws this grid once the detail loads.
                mAchieveItemGridAdapter= adapter;
                getAchievemrntDetail(String.valueOf(item.getId()));
            }

        }
    }
}
