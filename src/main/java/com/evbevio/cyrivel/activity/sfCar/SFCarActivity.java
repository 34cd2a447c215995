/*
 * Shows a paged list of ride-share posts fed by two POST endpoints: upLoadMoreData appends the
 * next page after the last row's update time, and downRefreshData replaces the list with the
 * newest page. Both build the same filter parameters from the current SFCarSearchEvent and pass
 * the JSON to processDataResponse or processRefreshResponse, which change the shared data list
 * behind the adapter. Pull-to-refresh goes through handler with a one-second delay, while
 * load-more comes from the list view. EventBus events apply search filters or sync one ride's
 * collect, enroll and delete state, and activity results update counts or refresh and share after
 * publishing.
 */
package com.evbevio.cyrivel.activity.sfCar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.login.LoginActivity;
import com.evbevio.cyrivel.adapter.SFCarListAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.CacheDB;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.model.SFCarListModel;
import com.evbevio.cyrivel.model.SFCarSearchEvent;
import com.evbevio.cyrivel.model.SFCarSendInfo;
import com.evbevio.cyrivel.model.UMengShareInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.UMengShareUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * 拼车列表页-主发现-拼车
 */
public class SFCarActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private static final int SHOW_UMENG_SHARE_DIALOG = 100;
    /**
     * Request code for the publish flow; onActivityResult matches it to refresh the list and open
     * the share dialog.
     */
    private int REQUEST_SFCARSELECT = 1001;
    private BaseAdapter adapter;
    private SwipeRefreshLayout invite_swipe_container;
    private Context context;
    /**
     * Backing list handed to the adapter in initData; every handler changes it in place and then
     * calls notifyDataSetChanged, so replacing the reference would leave the adapter showing the
     * old list.
     */
    private ArrayList<SFCarInfoModel> data = new ArrayList<>();
    private LoadMoreListView messageList;
    /**
     * Page size given to the list view; the requests send the same value as the literal "10".
     */
    private final int pageCount = 10;
    private boolean isInit = false;
    /**
     * When true, upLoadMoreData sends no updateTime cursor and processDataResponse clears data
     * before appending, so the page replaces the list; it is reset to false after a page is added
     * or an error code arrives.
     */
    private boolean isLoad = false;
    /**
     * Text flag set to "0" by both response handlers.
     */
    private String isLastRow = "1";
    private ImageView ivScrollTop;
    /**
     * Read once in initData; an empty value means no login, and row taps then go to the login
     * screen.
     */
    private String userId;
    /**
     * Only when true does a refresh that returns no rows call loadMoreEnd; it is reset to false
     * right after.
     */
    private boolean isSelectTop = false;
    private String position = "";
    /**
     * Created and registered in initEvent and unregistered in onDestroy when non-null.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_sfcar_list);
        context = this;
        // Registered before the first request so search and ride events posted from other screens
        // reach this instance; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // initView must come before initData and initEvent, since both use messageList, and
        // initData must come before the first request, which reads userId and updates the adapter.
        initView();
        initData();
        // The first page is requested with event still null and data empty, so no filters and no
        // updateTime cursor are sent.
        upLoadMoreData();//查询所有拼车主数据
        initEvent();
    }

    /**
     * Title-bar filter and new-post icons, found and shown in initView and given click handlers in
     * initEvent.
     */
    private ImageView ivSFFilter = null;
    private ImageView ivSFnew = null;

    private void initView() {
        setTitleText("拼车");
        messageList = (LoadMoreListView) findViewById(R.id.sfcar_list_lmlv_message);
        invite_swipe_container = (SwipeRefreshLayout) findViewById(R.id.sfcar_list_srl_container);
        invite_swipe_container.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        ivScrollTop = (ImageView) findViewById(R.id.sfcar_list_iv_scrolltop);
        ivSFFilter = (ImageView) findViewById(R.id.title_filter);
        ivSFnew = (ImageView) findViewById(R.id.title_new);
        ivSFFilter.setVisibility(View.VISIBLE);
        ivSFnew.setVisibility(View.VISIBLE);
        titleBack.setText("发现");
    }

    /**
     * Passes the current filter so the search screen starts from it; event stays null until a
     * search event arrives.
     */
    public void onSearch(View v) {
        Intent intent = new Intent(this, SFCarSearchActivity.class);
        intent.putExtra("data", event);
        startActivity(intent);
    }

    private void initEvent() {
        messageList.setRefreshLayout(invite_swipe_container);
        messageList.setHandleScrollTop(new LoadMoreListView.HandleScrollTop() {
            @Override
            public void handleScrollTop(int firstVisible) {
                // The scroll-to-top button shows once the first visible index exceeds 3, e.g. 4
                // shows it and 3 hides it; visibility is only set when it differs.
                if (firstVisible > 3) {
                    if (ivScrollTop.getVisibility() != View.VISIBLE) {
                        ivScrollTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivScrollTop.getVisibility() != View.INVISIBLE) {
                        ivScrollTop.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        ivSFFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(v);
            }
        });
        ivSFnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publish flow; its result comes back under REQUEST_SFCARSELECT.
                startActivityForResult(new Intent(SFCarActivity.this, SFCarSelectChengKeOrCheZhu.class), REQUEST_SFCARSELECT);
            }
        });
        ivScrollTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (messageList != null)
                    messageList.setSelection(0);
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a user id the tap opens login and finishes this screen, so the list is
                // built again if the screen is reopened.
                if (TextUtils.isEmpty(userId)) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                    Utils.getInstance().showTextToast("你还未登录，请登录!");
                    finish();
                } else {
                    // Ignores any position at or beyond data.size(), i.e. a row that is not in the
                    // data list.
                    if (data.size() > position) {
                        Intent intent = new Intent(context, SFCarInfoActivity.class);
                        // The cast requires the model to be Serializable for the extra to be
                        // written.
                        intent.putExtra("sfCarInfoModel", (Serializable) data.get(position));
                        // The detail screen returns this position so onActivityResult updates the
                        // same row.
                        intent.putExtra("position", position);
                        startActivityForResult(intent, SFCarListAdapter.REQUEST_CAR_INFO);
                        // Kept as text: the index of the last clicked row.
                        SFCarActivity.this.position = position + "";
                    }
                }
            }
        });
        invite_swipe_container.setOnRefreshListener(this);
        messageList.setLoadMoreListener(this);

        // Redraws the list when an "action_remark" broadcast arrives; registration with a
        // broadcast permission delivers only from senders holding it, and a null scheduler runs
        // onReceive on the main thread.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_remark");
        context.registerReceiver(receiver,filter,Manifest.permission.BROADCAST,null);
    }

    /**
     * Builds one share entry per target flagged in the publish result, each with the same link,
     * image, title and text; when no flag is set, no dialog is shown.
     */
    private void doShare(SFCarSendInfo model) {
        boolean isWeChatShare = model.isShareToWeiXin;
        boolean isQzoneShare = model.isShareToQzone;
        boolean isSinaShare = model.isShareToSina;
        if (isWeChatShare || isQzoneShare || isSinaShare) {
            List<UMengShareInfo> shareList = new LinkedList<>();
            if (isWeChatShare)
                shareList.add(new UMengShareInfo(SHARE_MEDIA.WEIXIN_CIRCLE));
            if (isQzoneShare)
                shareList.add(new UMengShareInfo(SHARE_MEDIA.QZONE));
            if (isSinaShare)
                shareList.add(new UMengShareInfo(SHARE_MEDIA.SINA));
            if (shareList.size() > 0) {
                for (UMengShareInfo u : shareList) {
                    // The shared link carries the new ride id and the current user id as query
                    // parameters.
                    u.setUrl("https://h5.sharedride.example/v2/share/share/freeRidePage?freeRideId="+ model.sfcarId + "&userId=" + UserConfig.getInstance().getUserId());
                    u.setImgUrl(model.shareimage);
                    u.setTitle(getResources().getString(R.string.share_sfcar_info));
                    u.setContent("#发布拼车#");
                }
                UMengShareUtil.showShareDialog(shareList);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            context.unregisterReceiver(receiver);//解注册广播
        // Dropping pending handler messages keeps a delayed refresh from running after the screen
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void scrollTop() {
        if (messageList != null)
            messageList.setSelection(0);
    }

    private void initData() {
        // userId is read only here, so a login done later is seen only by a new instance of this
        // screen.
        userId = UserConfig.getInstance(context).getUserId();
        adapter = new SFCarListAdapter(this, data, R.layout.item_sfcar_fragment);
        messageList.setPageSize(pageCount);
        messageList.setLoadMoreAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or empty results are ignored.
        if (data != null && resultCode == -1) {
            if (requestCode == SFCarListAdapter.REQUEST_CAR_INFO) {
                // A result without a position falls back to 0 and updates the first row.
                int position = data.getIntExtra("position", 0);
                SFCarInfoModel model = (SFCarInfoModel)adapter.getItem(position);
                // Copies the comment and join counts returned by the detail screen onto the cached
                // row, so no reload is needed.
                model.setCommentNumber(data.getStringExtra("commentCount"));
                model.setJoinNumber(data.getStringExtra("joinCount"));
                adapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_SFCARSELECT) {
                // The refresh brings the new post into the list, then the publish result is used
                // to build the share entries.
                downRefreshData();
                SFCarSendInfo model = (SFCarSendInfo) data.getSerializableExtra("KEY_SFCAR_INFO");
                doShare(model);
            }
        }

    }

    /**
     * Current search filter, null until a search event; both requests read it to add filter
     * parameters.
     */
    private SFCarSearchEvent event;

    //上拉刷新数据
    private void upLoadMoreData() {
        // Paging uses a time cursor: currentPageNum is always "1" and the next page is chosen by
        // the last row's updateTime.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        // With rows present and isLoad false, the cursor comes from the row at index data.size() -
        // 1, e.g. index 9 when 10 rows are shown.
        if (data.size() > 0 && !isLoad) {
            params.addBodyParameter("updateTime", data.get(data.size() - 1).getUpdateTime());
        }
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");//请求多少条数据
        // Only non-empty filter fields are sent; each city also sends a post code that CommonUtils
        // derives from the city value.
        if (null != event) {
            if (!TextUtils.isEmpty(event.sex)) {
                params.addBodyParameter("sex", event.sex);
            }
            if (!TextUtils.isEmpty(event.carType)) {
                params.addBodyParameter("type", event.carType);
            }
            if (!TextUtils.isEmpty(event.startTime)) {
                params.addBodyParameter("depaTime", event.startTime);
            }
            if (!TextUtils.isEmpty(event.startCity)) {
                params.addBodyParameter("depaPlace", event.startCity);
                params.addBodyParameter("depaPlacePostCode", CommonUtils.getPostCodeFromJson(event.startCity));
            }
            if (!TextUtils.isEmpty(event.endCity)) {
                params.addBodyParameter("destPlace", event.endCity);
                params.addBodyParameter("destPlacePostCode", CommonUtils.getPostCodeFromJson(event.endCity));
            }

            if (!TextUtils.isEmpty(event.isPicture)) {
                params.addBodyParameter("isImage", event.isPicture);
            }
        }
        final String url = "https://api.sharedride.example/cyrivel/app/freeRide/searchUpFreeRide";
        // The cache key joins the URL with the request parameters, so different filters and
        // cursors map to different entries.
        final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure with an empty list, the cached response for the same key is fed to
                // the normal handler; the first-page key has no cursor, matching what
                // processDataResponse saved. A missing entry gives null, which processDataResponse
                // ignores.
                if (data.size() < 1) {
                    String result = (String) CacheManager.readObject(SFCarActivity.this, cacheUrl);
                    processDataResponse(result, cacheUrl);
                }
                isLoad = false;
                // The list view is told the load failed even after cached rows were shown.
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                final String json = stringResponseInfo.result;
                processDataResponse(json, cacheUrl);
            }
        });
    }

    /**
     * 处理上拉加载的服务器返回数据
     */
    private void processDataResponse(String json, String cacheUrl) {
        // A null or empty body leaves the list and the load-more state untouched.
        if (!TextUtils.isEmpty(json)) {
            SFCarListModel listModel = JSON.parseObject(json, SFCarListModel.class);
            int resultCode = listModel.getResultCode();
            LogUtil.i("cyrivel", "上拉数据：json=" + json);
            // Only code 10000 leads to reading rows; other codes only change the load-more state
            // and may show a toast.
            if (10000 == resultCode) {
                // Only the first page is saved, while data is still empty, so later pages never
                // overwrite the cached first page.
                if (data.size() < 1) {
                    CacheManager.saveObject(SFCarActivity.this, json, cacheUrl);
                }
                List<SFCarInfoModel> list = listModel.getResult().getData();
                if (null != list && list.size() > 0) {
                    if (isLoad) {
                        data.clear();
                    }
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    messageList.loadMoreState(list.size());
                    isLoad = false;
                } else {
                    // An empty page ends paging; the empty view set here shows only while the
                    // adapter has no rows.
                    isLastRow = "0";
                    messageList.loadMoreEnd();
                    messageList.setEmptyView(findViewById(R.id.empty));
                }
            } else {
                // 9999 and 9998 each show their own toast; any other code fails the load silently.
                if (9999 == resultCode) {
                    messageList.loadMoreFail();
                    Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                } else if (9998 == resultCode) {
                    messageList.loadMoreFail();
                    Utils.getInstance().showTextToast("参数错误");
                }
                isLoad = false;
                messageList.loadMoreFail();
            }
        }
    }

    //下拉刷新数据
    private void downRefreshData() {
        // Sends the same filters as upLoadMoreData but never an updateTime cursor, so it fetches
        // the newest page; failures are ignored and the current rows stay.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("currentPageNum", "1");
        params.addBodyParameter("pageSize", "10");//请求多少条数据
        if (null != event) {
            if (!TextUtils.isEmpty(event.sex)) {
                params.addBodyParameter("sex", event.sex);
            }
            if (!TextUtils.isEmpty(event.carType)) {
                params.addBodyParameter("type", event.carType);
            }
            if (!TextUtils.isEmpty(event.startTime)) {
                params.addBodyParameter("depaTime", event.startTime);
            }
            if (!TextUtils.isEmpty(event.startCity)) {
                params.addBodyParameter("depaPlace", event.startCity);
                params.addBodyParameter("depaPlacePostCode", CommonUtils.getPostCodeFromJson(event.startCity));
            }
            if (!TextUtils.isEmpty(event.endCity)) {
                params.addBodyParameter("destPlace", event.endCity);
                params.addBodyParameter("destPlacePostCode", CommonUtils.getPostCodeFromJson(event.endCity));
            }

            if (!TextUtils.isEmpty(event.isPicture)) {
                params.addBodyParameter("isImage", event.isPicture);
            }
        }
        final String url = "https://api.sharedride.example/cyrivel/app/freeRide/searchDownFreeRide";
        final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                final String json = stringResponseInfo.result;
                processRefreshResponse(json, cacheUrl);
            }
        });
    }

    /**
     * 下拉刷新数据
     */
    private void processRefreshResponse(String json, String cacheUrl) {
        // On rows, replaces data with the new page, caches it, scrolls to the top and restarts
        // load-more; an empty page keeps the current rows.
        if (!TextUtils.isEmpty(json)) {
            SFCarListModel listModel = JSON.parseObject(json, SFCarListModel.class);
            int resultCode = listModel.getResultCode();
            LogUtil.i("cyrivel", "下拉数据：json=" + json);
            if (10000 == resultCode) {
                List<SFCarInfoModel> list = listModel.getResult().getData();
                if (null != list && list.size() > 0) {
                    // Saved under this endpoint's key, which differs from the load-more key
                    // because the URL differs.
                    CacheManager.saveObject(SFCarActivity.this, json, cacheUrl);//首条数据缓存
                    isLastRow = "0";
                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    messageList.setSelection(0);
                    isLoad = false;
                    if (isLastRow.equals("0")) {
                        messageList.loadMoreStart();
                    }
                } else {
                    if (isSelectTop) {
                        messageList.loadMoreEnd();
                        isSelectTop = false;
                    }
                }
            } else if (9999 == resultCode) {
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            } else if (9998 == resultCode) {
                Utils.getInstance().showTextToast("参数错误");
            }
        }
    }

    /**
     * Upserts the cached JSON for userId: if a CacheDB row exists, updateAll writes the JSON to
     * every row with that userId; otherwise a new row is saved.
     */
    private void saveCache(String jsonStr) {
        List<CacheDB> cacheList = DataSupport.where("userId = ?", userId).limit(1).find(CacheDB.class);// 获取一条
        if (cacheList != null && cacheList.size() > 0) {
            CacheDB cacheDB = cacheList.get(0);
            cacheDB.setDestinaDynamicJson(jsonStr);
            cacheDB.updateAll("userId = ?", userId);
        } else {
            CacheDB cacheDB = new CacheDB();
            cacheDB.setUserId(userId);
            cacheDB.setDestinaDynamicJson(jsonStr);
            cacheDB.save();
        }
    }

    @Override
    public void loadMore() {
        // Called by the list view when it wants the next page.
        upLoadMoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending delayed refresh (what 0); onRestart sends it again if the spinner is
        // still showing.
        handler.removeMessages(0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A refresh still pending when the screen stopped is run again.
        if (invite_swipe_container.isRefreshing() && !handler.hasMessages(0)) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onRefresh() {
        // The refresh waits one second as message 0; using the same what lets onStop cancel it and
        // onRestart resend it.
        handler.sendEmptyMessageDelayed(0, 1000);//延迟1000毫秒再刷新
    }

    /**
     * Bound to the looper of the thread that builds the activity; msg.what is not checked, so
     * every message refreshes, and the spinner stops when the request is sent rather than when it
     * returns.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Starts the request and then stops the spinner without waiting for the response.
            downRefreshData();
            invite_swipe_container.setRefreshing(false);

        }
    };

    @Subscribe
    public void onEventMainThread(SFCarSearchEvent event) {
        if (event != null) {
            if (event.isSearch) {
                data.clear();
                adapter.notifyDataSetChanged();
                // The stored filter also shapes every later load-more and refresh until the next
                // search event.
                this.event = event;
                upLoadMoreData();
            }
        }
    }


    @Subscribe
    public void onEventMainThread(SFCarInfoModel event) {
        // Finds the row with the same id and toggles its collect state, 0 to 1 and 1 to 0, leaving
        // other values; isEnroll is copied only when it is "0".
        for (int i = 0; i < data.size(); i++) {
            if (event != null && event.getId() == data.get(i).getId()) {
                if (event.getCollectState() == 0) {
                    data.get(i).setCollectState(1);
                } else if (event.getCollectState() == 1) {
                    data.get(i).setCollectState(0);
                }
                if (event.getIsEnroll().equals("0")) {
                    data.get(i).setIsEnroll("0");
                }
                break;
            }
        }
        // An isUpdate of "1" reloads the newest page from the server on top of the local change.
        if (event != null && event.getIsUpdate().equals("1")) {
            downRefreshData();
        }
        // A deleted ride is removed by matching its id against the listed rows.
        if (event != null && event.getDelState().equals("Y")) {
            for (int i = 0; i < data.size(); i++) {
                if (event.getId() == data.get(i).getId()) {
                    data.remove(i);
                    break;
                }
            }
        }
        // Redraws once for all the changes above, including when no row matched.
        adapter.notifyDataSetChanged();
    }
}
