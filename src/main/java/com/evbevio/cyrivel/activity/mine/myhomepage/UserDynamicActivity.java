/*
 * Shows one user's list of dynamics in a pull-to-zoom list with an avatar header, fetches them
 * page by page from the server, and lets the avatar be replaced through a chain of screens.
 * onCreate reads the intent extras, builds the header, zoom view and footer, registers a broadcast
 * receiver, and then loads the first page. loadPageData fills mDynamicInfoList, the same list the
 * adapter was built with, and loadState drives the footer and the empty-state text. The next page
 * is requested when scrolling stops on the last row or when the footer is tapped after a failure.
 * Broadcasts from other screens edit the list in place.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.imageBrower.ImageUpdateHeadActivity;
import com.evbevio.cyrivel.activity.plus.choosephoto.ChoosePhotoActivity;
import com.evbevio.cyrivel.activity.plus.diary.cutimg.ClipImageActivity;
import com.evbevio.cyrivel.adapter.UserDynamicAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.DynamicModel;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.UpdateUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.Constants;
import com.evbevio.cyrivel.util.FileUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.PullToZoomListViewExEx;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvovan.util.LubanUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:动态
 */
public class UserDynamicActivity extends BaseActivity implements PullToZoomListViewExEx.OnScrollListener, View.OnClickListener {

    private View mLine;
    private TextView tvNoDynamic;
    private XTAvatarView avatarView;
    /**
     * Id of the user whose dynamics are shown. It is sent as the query's userId, and comparing it
     * with myId decides the title, the empty text and the extra broadcast actions.
     */
    private String userId;
    /**
     * Either a full http URL or a bare path; onClick prefixes bare paths with a base URL. After a
     * successful upload it is replaced by the URL the server returns.
     */
    private String headIcon;
    /**
     * When empty, setZoomView switches to the shorter header layout.
     */
    private String description;
    private UserDynamicAdapter mUserDynamicAdapter;
    private CustomFootView footView;
    private TextView tvBack;
    private TextView title;
    private PullToZoomListViewExEx listViewEx;
    private RelativeLayout actionBar;
    private View headerDivider;
    private TextView friendShip;
    private String sex;
    private String TAG = UserDynamicActivity.class.getCanonicalName();
    /**
     * Read from UserConfig.getInstance() with no argument. It is sent as currentUserId and used in
     * every own-page comparison.
     */
    private String myId;
    private static final int REQUEST_CHANGE_HEAD_ICON = 8002; //修改头像
    private static final int REQUEST_CODE_CHOOSE_HEAD_ICON = 8004; //选择头像
    private static final int REQUEST_REVIEW_HEAD_ICON = 8003; //查看头像
    /**
     * Read from UserConfig.getInstance(this). It is used only as the id field of the avatar
     * upload.
     */
    private String mLoginUserId;
    /**
     * loadState holds one of these four values. Only STATE_NEXT_PAGE lets a scroll or a delete
     * trigger another page, and only STATE_LOADING_FAILE makes the footer clickable for a retry.
     */
    private final int STATE_NEXT_PAGE = 0; //上拉加载
    private final int STATE_LOADING_FAILE = 1; //加载失败
    private final int STATE_LOADING_COMPLETE = 2; //加载完成
    private final int STATE_EMPTY = 3;     //空数据
    /**
     * Starts true and is set true again at the start of every request. Both callbacks reset it to
     * false, so it keeps page requests from overlapping.
     */
    private boolean isLoadingData = true;
    private int scrollTotalHeight = 0; //滑动到该距离，标题栏到达最上方
    private int actionBarHeight;
    private int mPageSize = 10;
    private int loadState = STATE_NEXT_PAGE;
    /**
     * This list instance is handed to UserDynamicAdapter in initData, so every change here is
     * followed by notifyDataSetChanged to redraw the list.
     */
    private ArrayList<DynamicInfoDB> mDynamicInfoList = new ArrayList<>();
    private SendDycReceiver mDycReceiver;

    /**
     * The order matters. initData must come first because the header and adapter read headIcon,
     * description and mUserDynamicAdapter. initReceiver needs userId to pick its actions, and the
     * first page load comes last so the footer and empty text already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dynamic);
        initData();
        initView();
        initEvent();
        initReceiver();
        loadPageData(true);
    }

    private void initData() {
        Intent intent = getIntent();
        headIcon = intent.getStringExtra("headicon");
        description = intent.getStringExtra("description");
        userId = intent.getStringExtra("userId");
        sex = intent.getStringExtra("sex");
        myId = UserConfig.getInstance().getUserId();
        mLoginUserId = UserConfig.getInstance(this).getUserId();
        mUserDynamicAdapter = new UserDynamicAdapter(this, mDynamicInfoList);
        mDycReceiver = new SendDycReceiver();
    }

    private void initView() {
        findViews();
        initPullToZoomListViewExEx();
        actionBarHeight = actionBar.getHeight(); //导航栏高度
        // Scroll distance, in pixels, over which the title bar fades in; onScroll divides the
        // scrolled amount by this value minus actionBarHeight.
        scrollTotalHeight = Utils.dip2px(this, 150) - actionBarHeight; //滑动到该距离，标题栏到达最上方
        if (TextUtils.equals(userId, myId)) {
            title.setText(R.string.my_dynamic_title);
        } else {
            // A sex extra of "M", in any case, picks the "he" title. Any other value, including a
            // missing extra, picks the "she" title.
            String title_name = "M".equalsIgnoreCase(getIntent().getStringExtra("sex")) ? getString(R.string.he_dynamic_title) : getString(R.string.she_dynamic_title);
            title.setText(title_name);
        }
    }

    private void findViews() {
        mLine = findViewById(R.id.view_user_dynaimc_line);
        tvBack = (TextView) findViewById(R.id.tv_back);
        title = (TextView) findViewById(R.id.title);
        tvNoDynamic = (TextView) findViewById(R.id.no_dynamic);
        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        listViewEx = (PullToZoomListViewExEx) findViewById(R.id.listViewEx);
    }

    /**
     * setHeaderView must run before setZoomView, because setZoomView resizes the friendShip,
     * headerDivider and avatarView views that setHeaderView looks up.
     */
    private void initPullToZoomListViewExEx() {
        listViewEx.setParallax(false);
        setHeaderView();
        setZoomView();
        addFootView();
        listViewEx.setAdapter(mUserDynamicAdapter);
        listViewEx.getListView().setDividerHeight(0);
    }

    private void setHeaderView() {
        View headerView = View.inflate(this, R.layout.header_user_dynamic, null);
        headerDivider = headerView.findViewById(R.id.header_divider);
        friendShip = (TextView) headerView.findViewById(R.id.friendship);
        avatarView = (XTAvatarView) headerView.findViewById(R.id.avatar);
        friendShip.setText(description);
        avatarView.setAvatarWithSex(headIcon,getIntent().getIntExtra("celebrityMedal", 0),sex);
        avatarView.setBorder(Color.WHITE, Utils.dip2px(ApplicationLike.getApplicationContext(), 2));
        listViewEx.setHeaderView(headerView);
    }

    /**
     * Picks one of two header heights. Without a description the header is 166dp, the friendship
     * text and divider shrink to 16dp, and the avatar loses its bottom margin. With a description
     * the header is 229dp and the zoom image gets 78dp of bottom padding.
     */
    private void setZoomView() {
        ImageView zoomView = (ImageView) View.inflate(this, R.layout.profile_zoom_view, null);
        if (TextUtils.isEmpty(description)) {
            int height = Utils.dip2px(this, 166);
            zoomView.setPadding(0, 0, 0, Utils.dip2px(this, 16));
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) friendShip.getLayoutParams();
            lp2.height = Utils.dip2px(this, 16);
            friendShip.setLayoutParams(lp2);

            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) headerDivider.getLayoutParams();
            lp3.height = Utils.dip2px(this, 16);
            headerDivider.setLayoutParams(lp3);

            FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
            lp4.bottomMargin = 0;
            avatarView.setLayoutParams(lp4);

            listViewEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), height);
        } else {
            zoomView.setPadding(0, 0, 0, Utils.dip2px(this, 78));
            int height = Utils.dip2px(this, 229);
            listViewEx.setHeaderViewSize(Utils.getInstance().getScreenWidth(this), height);
        }
        listViewEx.setZoomView(zoomView);
    }

    /**
     * The footer gets R.id.footview so onClick can route taps to it. loadState makes it clickable
     * only after a failed load.
     */
    private void addFootView() {
        footView = new CustomFootView(mContext);
        footView.setOnClickListener(this);
        footView.setId(R.id.footview);
        listViewEx.addFootView(footView);
    }

    private void initEvent() {
        tvBack.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        listViewEx.setOnScrollListener(this);
    }

    /**
     * Every user's page listens for block, shield, remark and like/comment updates. Only the
     * logged-in user's own page also listens for deletions and full refreshes. Delivery is limited
     * to senders holding the app's BROADCAST permission, and onDestroy unregisters the receiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DYNAMIC_BLACK");
        filter.addAction("DYNAMIC_SHIELD");
        filter.addAction("action_remark"); //成功更改好友备注
        filter.addAction("UPDATE_DYNAMIC_TABLE");//列表点赞和评论等内容改变
        if (TextUtils.equals(userId, myId)) {
            filter.addAction("DYNAMIC_DELETE"); //删除某一条动态
            filter.addAction("NETWORK_FRAGMEN_STATE");//刷新列表
        }
        registerReceiver(mDycReceiver, filter, Manifest.permission.BROADCAST, null);
    }

    /**
     * Applies changes made on other screens to mDynamicInfoList, then refreshes the divider lines
     * and the adapter.
     */
    class SendDycReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent){
                // A deletion is matched by dynamicId when that extra is present and by extId
                // otherwise. Only the first matching item is removed.
                if ("DYNAMIC_DELETE".equals(intent.getAction())) {
                    String dynamicId = intent.getStringExtra("dynamicId");
                    String extId = intent.getStringExtra(Constants.EXTID);
                    if (!TextUtils.isEmpty(dynamicId)) {
                        for (int i = 0; i < mDynamicInfoList.size(); i++) {
                            DynamicInfoDB dyc = mDynamicInfoList.get(i);
                            if (String.valueOf(dyc.getId()).equals(dynamicId)) {
                                mDynamicInfoList.remove(i);
                                break;
                            }
                        }
                    } else if (!TextUtils.isEmpty(extId)) {
                        for (DynamicInfoDB dyc : mDynamicInfoList) {
                            if (TextUtils.equals(String.valueOf(dyc.getExtId()), extId)) {
                                mDynamicInfoList.remove(dyc);
                                break;
                            }
                        }
                    }
                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();
                    // If the removal left the last row visible and more pages exist, the next page
                    // is loaded to fill the gap. If everything was already loaded and the list is
                    // now empty, the empty state is shown instead.
                    if (loadState == STATE_NEXT_PAGE && !isLoadingData && listViewEx.getListView().getLastVisiblePosition() == (listViewEx.getListView().getCount() - 1)) { //判断滚动到底部,而且不是加载状态
                        loadPageData(false);
                    } else if (loadState == STATE_LOADING_COMPLETE && mDynamicInfoList.size() == 0) {
                        loadState(STATE_EMPTY);
                    }
                } else if ("DYNAMIC_SHIELD".equals(intent.getAction()) || "DYNAMIC_BLACK".equals(intent.getAction())) {
                    // Blocking or shielding empties the whole list, so both divider lines end up
                    // hidden.
                    mDynamicInfoList.clear();
                    mLine.setVisibility(View.INVISIBLE);
                    headerDivider.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    mUserDynamicAdapter.notifyDataSetChanged();
                } else if ("NETWORK_FRAGMEN_STATE".equals(intent.getAction())) {
                    // Sent only to the own page, because the action is registered only there; it
                    // reloads from the first page.
                    loadPageData(true);
                } else if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                    // Copies the like state, like count, comment count and collect state from the
                    // broadcast copy onto the item with the same id. Other fields of the shown
                    // item are kept.
                    DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    for (int i = 0; i < mDynamicInfoList.size(); i++) {
                        for (int j = 0; j < mDynamicInfoList.size(); j++) {
                            if (dyc.getId() == mDynamicInfoList.get(j).getId()) {
                                DynamicInfoDB tempDyc = mDynamicInfoList.get(j);
                                tempDyc.setGreatState(dyc.getGreatState());
                                tempDyc.setGreatNumber(dyc.getGreatNumber());
                                tempDyc.setCommentsNumber(dyc.getCommentsNumber());
                                tempDyc.setCollectState(dyc.getCollectState());
                                mDynamicInfoList.set(j, tempDyc);
                                mUserDynamicAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();
                } else if ("action_remark".equals(intent.getAction())) {
                    showHideLine();
                    mUserDynamicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * When isRefresh is true, the first page replaces the list; when false, the next page is
     * appended. The page cursor is the updateTime of the last item held. For example, if the last
     * item has updateTime 1500, deleteToken=1500 is sent. On a refresh or with an empty list the
     * token is left out, so the server starts from the top.
     */
    private void loadPageData(final boolean isRefresh) {
        isLoadingData = true;
        Map<String,String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("currentUserId",myId);
        if (!isRefresh&&mDynamicInfoList.size()>0){
            params.put("deleteToken", String.valueOf(mDynamicInfoList.get(mDynamicInfoList.size() - 1).getUpdateTime())); //分页token
        }
        String url = "https://api.service.example/cyrivel/app/v2/dynamic/queryMyselfDynamic";
        // The footer shows the loading state as soon as the request is built, before the onStart
        // callback runs.
        loadState(STATE_NEXT_PAGE);
        APIClient.get(url,params,new RequestCallBackChild(){
            @Override
            public void onStart() {
                super.onStart();
                loadState(STATE_NEXT_PAGE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                isLoadingData = false;
                try {
                    LogUtil.e("返回数据：" + responseInfo.result);
                    DynamicModel listModel = JSON.parseObject(responseInfo.result, DynamicModel.class);
                    int resultCode = listModel.getResultCode();
                    // A result code of 10000 counts as success. An expand value of 1 means another
                    // page exists; any other value marks loading as complete.
                    if (resultCode == 10000) {
                        List<DynamicInfoDB> list = listModel.getResult();
                        if (isRefresh){
                            mDynamicInfoList.clear();
                        }
                        // An empty page moves to STATE_EMPTY, which hides the footer and stops
                        // further paging. The no-dynamic text appears only if the list is also
                        // empty, for example after a refresh.
                        if (null != list && list.size() > 0) {
                            mDynamicInfoList.addAll(list);
                            if (listModel.getExpand() == 1) {
                                loadState(STATE_NEXT_PAGE); //有下页
                            } else {
                                loadState(STATE_LOADING_COMPLETE); //加载完成
                            }
                            showHideLine();
                            mUserDynamicAdapter.notifyDataSetChanged();
                        } else {
                            showHideLine();
                            mUserDynamicAdapter.notifyDataSetChanged();
                            loadState(STATE_EMPTY);
                        }
                    } else if (resultCode == 9999) {
                        Utils.getInstance().showTextToast(R.string.tip_server_fail);
                        loadState(STATE_LOADING_FAILE);
                    } else {
                        loadState(STATE_LOADING_FAILE);
                    }
                } catch (Exception e) {
                    loadState(STATE_LOADING_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                isLoadingData = false;
                loadState(STATE_LOADING_FAILE);
            }
        });
    }

    /**
     * Hides the empty text first, so only STATE_EMPTY with an empty list shows it. On another
     * user's page whose sex is neither "M" nor "F", the text keeps whatever it held before. The
     * footer is clickable only in the failed state, and the new state is stored last, where the
     * paging checks read it.
     */
    private void loadState(int state) {
        tvNoDynamic.setVisibility(View.GONE);
        if (state == STATE_LOADING_FAILE) {
            footView.setLoadStateLoadFail();
        } else if (state == STATE_EMPTY) {
            footView.setVisibility(View.GONE);
            if(mDynamicInfoList.size() == 0) {
                tvNoDynamic.setVisibility(View.VISIBLE);
                if (myId.equals(userId)) {
                    tvNoDynamic.setText("暂无动态,快去发送一条动态吧");
                } else {
                    if ("M".equals(sex)) {
                        tvNoDynamic.setText("暂无动态,可以去看看他的信息资料");
                    } else if ("F".equals(sex)) {
                        tvNoDynamic.setText("暂无动态,可以去看看她的信息资料");
                    }
                }
            }
        } else {
            footView.setVisibility(View.VISIBLE);
            if (state == STATE_LOADING_COMPLETE) {
                footView.setLoadStateComplete();
            } else {
                footView.setLoadStateLoading();
            }
        }
        footView.setClickable(state == STATE_LOADING_FAILE);
        loadState = state;
    }


    /**
     * The avatar flow runs as a chain of results. The review screen returning RESULT_OK opens the
     * photo chooser. The chooser returning 1000 with paths opens the clip screen. The clip screen
     * returning RESULT_OK hands its cropped file path to LubanUtils, and only a successful
     * compression leads to the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_HEAD_ICON: //修改头像
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String url = data.getStringExtra("cutimage_bitmap");
                    LubanUtils.getInstance().compressWithLsSingle(url, new LubanUtils.OnImageCompressListener() {
                        @Override
                        public void onCompressSuccess(File file) {
                            updateUserHeadIcon(file);
                        }
                        @Override
                        public void onCompressSuccessList(List<File> listFile) {

                        }
                        @Override
                        public void onCompressError(Throwable e) {

                        }
                    });
                }
                break;
            case REQUEST_CODE_CHOOSE_HEAD_ICON: // 选择头像
                if (resultCode == 1000 && data != null) {
                    // The chooser was opened with maxcount 1, so only the first path is used.
                    ArrayList<String> paths= (ArrayList<String>) data.getSerializableExtra("paths");
                    Intent intent1 = new Intent(mContext, ClipImageActivity.class);
                    intent1.putExtra("image_urls", paths.get(0));
                    intent1.putExtra("IS_FROM_PERSONAL_HOMEPAGE", "IS_FROM_PERSONAL_HOMEPAGE");
                    startActivityForResult(intent1, REQUEST_CHANGE_HEAD_ICON);
                    break;
                }
                // otherwise falls through to the review case
            case REQUEST_REVIEW_HEAD_ICON: //查看头像
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent1 = new Intent(mContext, ChoosePhotoActivity.class);
                    intent1.putExtra("maxcount", 1);
                    intent1.putExtra("IS_SIMPLE_CHOOSE", true);
                    startActivityForResult(intent1, REQUEST_CODE_CHOOSE_HEAD_ICON);
                }
                break;
        }
    }


    /**
     * Both divider lines are shown only while at least one dynamic is held.
     */
    private void showHideLine() {
        mLine.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        headerDivider.setVisibility(mDynamicInfoList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Paging starts when scrolling stops with the last row visible, no request running
                // and more pages available.
                if (absListView.getLastVisiblePosition() == (absListView.getCount() - 1)) {   //判断滚动到底部,而且不是加载状态
                    if (!isLoadingData && loadState == STATE_NEXT_PAGE) {
                        loadPageData(false);
                    }
                }
                break;
        }
    }

    /**
     * Maps the scrolled distance to a fade ratio f clamped to 0..1 and applies it as the title
     * bar's background alpha. For example, with scrollTotalHeight 300 and actionBarHeight 150, a
     * scroll of 75 gives f = 75 / 150 = 0.5, which is alpha 127.
     */
    @Override
    public void onScroll(boolean isUpScroll, int scrolled, int total) {
        float f = (float) scrolled / (scrollTotalHeight - actionBarHeight);
        if (f > 1) {
            f = 1;
        }
        if (f < 0) {
            f = 0;
        }
        int i = (int) (255 * f);
        int color = Color.argb(i, 247, 247, 247);
        if (actionBar != null) {
            actionBar.setBackgroundColor(color);
        }
        // Below f = 0.2 the back text and title stay light and fade out; for example, f = 0.1
        // gives alpha 255 - 25 = 230. At exactly 1 they switch to dark text and the green back
        // icon. Between those values the last colors set are kept.
        if (f < 0.2) {
            i = 255 - (int) (255 * f);
            if (i <= 0) {
                i = 0;
            }
            color = Color.argb(i, 240, 240, 240);
            tvBack.setTextColor(color);
            tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0);
            title.setTextColor(color);
        } else if (f == 1) {
            title.setTextColor(Color.parseColor("#444444"));
            tvBack.setTextColor(Color.parseColor("#00c3a7"));
            tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_back, 0, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDycReceiver != null) {
            unregisterReceiver(mDycReceiver);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // A tap retries only after a failed load with no request running; in every other
                // state the footer is not clickable anyway.
                if (!isLoadingData && loadState == STATE_LOADING_FAILE) {
                    loadPageData(false);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.avatar:
                // A headIcon that does not start with "http" is treated as a path and prefixed
                // with the resource base URL before the review screen opens.
                ImageUpdateHeadActivity.actionStartForResult(this,userId,headIcon.startsWith("http")?headIcon:"http://res.service.example/tt/img/"+headIcon,REQUEST_REVIEW_HEAD_ICON,sex);
                break;
            default:
                break;
        }

    }

    /**
     * Posts the compressed file and mLoginUserId as a multipart form. On result code "10000" with
     * a result, it saves the returned URL in UserConfig, redraws the avatar and posts
     * UpdateUserInfo so other screens refresh. After a "10000" it deletes the temporary file and
     * shows a toast. Other codes are only logged. The loading HUD is dismissed on both success and
     * failure.
     */
    private void updateUserHeadIcon(final File file) {
        SimpleHUD.showLoadingMessage(this, "正在上传", false);
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", mLoginUserId);
        params.addBodyParameter("file", file);
        String url = "https://api.service.example/cyrivel/app/userInfo/updateUserHeadIcon";
        http.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                SimpleHUD.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    if ("10000".equals(resultCode)) {
                        String result = json.getString("result");
                        if (result != null) {
                            UserConfig.getInstance(UserDynamicActivity.this).setUserPhotoUrl(result);
                            UserConfig.getInstance(UserDynamicActivity.this).save(UserDynamicActivity.this);
                            headIcon = result;
                            avatarView.setAvatarWithSex(headIcon,getIntent().getIntExtra("celebrityMedal", 0),sex);
                            EventBus.getDefault().post(new UpdateUserInfo(true));
                        }
                        FileUtils.deleteFile(UserDynamicActivity.this, file);
                        Toast.makeText(UserDynamicActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.e("APP", "修改头像返回的的数据" + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.getInstance().showTextToast(R.string.tip_server_fail);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                Toast.makeText(UserDynamicActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false because the layout supplies its own action_bar view, which onScroll fades in
     * as the list scrolls.
     */
    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }
}
