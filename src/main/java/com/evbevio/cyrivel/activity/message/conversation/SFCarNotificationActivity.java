/*
 * Shows the signed-in user's carpool notices in a paged list, pulling new notices from the server
 * first and then paging through copies saved in the local LitePal database. upLoadMoreData fetches
 * a batch, and updateNoticeIsPull marks it as pulled, saves each notice and its ride locally, and
 * records the batch ids in filterIds. loadLocalData then reads stored notices, skipping those ids
 * and shifting its offset by pageNum and localDeleted. The expand flag, set from the server reply
 * or by handlerNoNetWork, decides which source the list's load-more callback uses. Tapping a
 * notice checks the ride on the server before opening its details, and dialogs delete one notice
 * or all of them.
 */
package com.evbevio.cyrivel.activity.message.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.activity.message.ConversationEvent;
import com.evbevio.cyrivel.activity.sfCar.SFCarInfoActivity;
import com.evbevio.cyrivel.adapter.SFCarNotificationAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SFCarInfoByIdModel;
import com.evbevio.cyrivel.model.SFCarInfoModel;
import com.evbevio.cyrivel.model.SFCarNoticeDB;
import com.evbevio.cyrivel.model.SFCarNotificationModel;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.MsgUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 拼车通知
 */

public class SFCarNotificationActivity extends BaseActivity{

    private LoadMoreListView sfcarNotificationLmlvList;
    private TextView sfcarNotificationTvTip;
    /**
     * Backing list handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged on the main thread.
     */
    private List<SFCarNoticeDB> listData = new ArrayList<>();
    private SFCarNotificationAdapter adapter;
    private String userId;
    /**
     * Also the server page size and the local query limit; the "fewer than 10" checks below use a
     * literal 10 that equals this value.
     */
    private int pageSize = 10;
    private int expand = 0; // 0-从服务器加载更多，其他-加载本地数据
    /**
     * Count of local pages already read, used to compute the next local query offset.
     */
    private int pageNum = 0;
    /**
     * Sent unchanged on every server request, so each server fetch asks for page 1.
     */
    private static final int currentPageNum = 1;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Comma-separated server ids of notices already shown from the server, excluded from local
     * queries so they do not appear twice.
     */
    private String filterIds = "";

    /**
     * Only the notices that came from local pages, so deletions can be matched against them.
     */
    private List<SFCarNoticeDB> localData = new ArrayList<>();
    /**
     * Number of locally paged notices deleted since loading; subtracted from the local offset
     * because those rows no longer exist in the table.
     */
    private int localDeleted = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfcar_notification);
        // initView must run first, because initData attaches the adapter to the list view found
        // there.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        sfcarNotificationLmlvList = (LoadMoreListView) findViewById(R.id.sfcar_notification_lmlv_list);
        sfcarNotificationTvTip = (TextView) findViewById(R.id.sfcar_notification_tv_tip);
    }

    private void initData() {

        setTitleText("拼车通知");
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("清空");
        int count = getIntent().getIntExtra("count", 0);
        // Caps the shown unread count, for example 0 gives "消息", 5 gives "消息(5)" and 150 gives
        // "消息(99+)"; the raw number is kept as the tag.
        titleBack.setText(count == 0 ? "消息" : (count > 99 ? "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", count)));
        titleBack.setTag(count);

        userId = UserConfig.getInstance().getUserId();

        adapter = new SFCarNotificationAdapter(this, listData, R.layout.item_sfcar_notification);
        // The page size given to the list lets it judge when a loaded batch is a full page.
        sfcarNotificationLmlvList.setLoadMoreAdapter(adapter);
        sfcarNotificationLmlvList.setPageSize(pageSize);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_remark");
        intentFilter.addAction("com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION");

        // Only senders holding this app permission can deliver these actions; the receiver is
        // unregistered in onDestroy.
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);

        // First load always goes to the server; local pages follow once the server batch is
        // exhausted or unreachable.
        upLoadMoreData();
    }

    private void initEvent() {

        sfcarNotificationLmlvList.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {

            @Override
            public void loadMore() {
                // expand is 0 until the server reply or a network failure sets it, after which
                // every further page comes from the database.
                if (expand == 0) {
                    upLoadMoreData();
                } else {
                    loadLocalData();
                }
            }

        });

        sfcarNotificationLmlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Ignores taps on positions past the data, such as the footer, and notices without
                // an attached ride.
                if (listData.size() > position && listData.get(position).getFreeRideVo() != null) {
                    initDataById(listData.get(position).getFreeRideVo());
                }
            }
        });

        sfcarNotificationLmlvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                           long l) {

                if (position < listData.size()) {
                    showDeleteDialog(position);
                }
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });

        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });
    }


    /**
     * Asks the server whether the ride still exists and opens its details either way, passing the
     * locally held ride and a deleted flag; any other result code does nothing.
     */
    private void initDataById(final SFCarInfoModel freeRideVo){
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams requestParams = new RequestParams();

        requestParams.addBodyParameter("id", freeRideVo.getId()+"");
        requestParams.addBodyParameter("userId", userId);

        String url = "http://api.service.example/svc/app/freeRide/queryFreeRideInfo";

        http.send(HttpRequest.HttpMethod.POST, url, requestParams,

                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException e, String s) {

                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                        try {

                            SFCarInfoByIdModel sfCarInfoByIdModel = JSON.parseObject(responseInfo.result, SFCarInfoByIdModel.class);

                            // 10000 means the ride exists and 9996 means it was deleted, so the
                            // details screen opens with isDelete false or true.
                            if ("10000".equals(sfCarInfoByIdModel.getResultCode() + "")) {   // 10000 表示车单存在


                                Intent intent = new Intent(getApplicationContext(), SFCarInfoActivity.class);
                                intent.putExtra("sfCarInfoModel", freeRideVo);
                                intent.putExtra("isDelete", false);
                                startActivity(intent);

                            } else if ("9996".equals(sfCarInfoByIdModel.getResultCode() + "")) {  // 9996 表示车单已被删除

                                Intent intent = new Intent(getApplicationContext(), SFCarInfoActivity.class);
                                intent.putExtra("sfCarInfoModel", freeRideVo);
                                intent.putExtra("isDelete", true);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * 从服务器上获取更多数据
     */
    private void upLoadMoreData() {

        // Requests a batch of notices for this user, then either marks them pulled or falls back
        // to local data when none arrive.
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("toUserId", userId);
        requestParams.addBodyParameter("currentPageNum", currentPageNum + "");
        requestParams.addBodyParameter("pageSize", pageSize + "");

        String url = "http://api.service.example/svc/app/notice/queryFreeRideNotice";

        http.send(HttpRequest.HttpMethod.POST, url, requestParams,

                new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException e, String s) {

                        handlerNoNetWork();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                        LogUtil.i("cyrivel", "拼车通知：json=" + responseInfo.result);

                        SFCarNotificationModel sfCarNotificationModel = JSON.parseObject(responseInfo.result, SFCarNotificationModel.class);

                        int resultCode = sfCarNotificationModel.getResultCode();

                        if (10000 == resultCode) {

                            List<SFCarNoticeDB> noticeDBList = sfCarNotificationModel.getResult().getNoticeList();
                            // The server's expand value decides whether the next load-more goes
                            // back to the server or reads the database.
                            expand = sfCarNotificationModel.getExpand();
                            if (noticeDBList != null && noticeDBList.size() > 0) {

                                // 通知服务器已拉取，并保存到本地数据库
                                updateNoticeIsPull(noticeDBList);

                            } else {

                                // An empty server batch means nothing new, so the list continues
                                // with stored notices.
                                loadLocalData();
                            }

                        } else {

                            // A non-success result code only ends the loading state; expand is
                            // left as the reply set it.
                            sfcarNotificationLmlvList.loadMoreFail();
                        }
                    }
                });

    }


    /**
     * 更新服务器是否是拉取的状态
     */
    private void updateNoticeIsPull(final List<SFCarNoticeDB> noticeDBList) {

        // Tells the server these notices were pulled, then stores each one and its ride locally
        // and appends the batch to the list.
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams requestParams = new RequestParams();

        // getIds also appends these ids to filterIds, so they are excluded from local queries even
        // if this request fails.
        requestParams.addBodyParameter("noticeId", getIds(noticeDBList));

        String url = "http://api.service.example/svc/app/notice/updateNoticeIsPullStat";

        http.send(HttpRequest.HttpMethod.POST, url, requestParams,

                new RequestCallBackChild() {
                    @Override
                    public void onFailure(HttpException e, String s) {

                        handlerNoNetWork();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String s) {

                        LogUtil.i("cyrivel", "json=" + responseInfo.result);

                        try {

                            JSONObject jsonObject = new JSONObject(responseInfo.result);

                            int resultCode = jsonObject.getInt("resultCode");
                            String resultMsg = jsonObject.getString("resultMsg");

                            if (10000 == resultCode) {

                                for (SFCarNoticeDB noticeDB : noticeDBList) {

                                    SFCarInfoModel sfCarInfoModel = noticeDB.getFreeRideVo();
                                    // The server id is copied into sfcarId before saving and
                                    // restored afterwards, because LitePal uses id as the local
                                    // row key; sfcarId is what local queries later match on.
                                    sfCarInfoModel.setSfcarId(sfCarInfoModel.getId());
                                    sfCarInfoModel.save();

                                    sfCarInfoModel.setId(sfCarInfoModel.getSfcarId());

                                    noticeDB.setSfcarId(sfCarInfoModel.getSfcarId());
                                    // The server's notice id is kept in noticeId, which is the
                                    // column filterIds is compared against.
                                    noticeDB.setNoticeId(noticeDB.getId());
                                    noticeDB.setCurUserId(userId);
                                    noticeDB.save();
                                }

                                listData.addAll(noticeDBList);

                                // A batch smaller than a page means the server has no more, so
                                // loading continues from the database; loadLocalData refreshes the
                                // adapter and load state itself.
                                if (noticeDBList.size() < 10) {
                                    loadLocalData();
                                } else {
                                    adapter.notifyDataSetChanged();
                                    sfcarNotificationLmlvList.loadMoreState(noticeDBList.size());
                                }
                            } else {

                                Utils.getInstance().showTextToast(resultMsg);

                                sfcarNotificationLmlvList.loadMoreFail();
                            }

                            // Shows the empty tip instead of the list when nothing has been added
                            // by this point.
                            if (listData.size() <= 0) {
                                sfcarNotificationTvTip.setVisibility(View.VISIBLE);
                                sfcarNotificationLmlvList.setVisibility(View.GONE);

                            } else {

                                sfcarNotificationTvTip.setVisibility(View.GONE);
                                sfcarNotificationLmlvList.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sfcarNotificationLmlvList.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * 拼接已经加载数据的id，进行过滤
     */
    private String getIds(List<SFCarNoticeDB> noticeDBList) {

        // Builds "5,7,9" from ids 5, 7 and 9, trimming the trailing comma; an empty list gives ""
        // and leaves filterIds unchanged.
        String ids = "";

        for (SFCarNoticeDB noticeDB : noticeDBList) {

            ids += noticeDB.getId() + ",";
        }

        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length()-1);
        }

        // Adds a separator only when both parts are non-empty, so filterIds "5,7,9" plus "11,12"
        // becomes "5,7,9,11,12".
        if (filterIds.length() > 0 && ids.length() > 0) {

            filterIds += ",";

        }

        filterIds += ids;

        return ids;
    }


    /**
     * 加载本地数据
     */
    private void loadLocalData() {

        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {

                // Runs on a pool thread. The offset is pageNum times pageSize minus localDeleted:
                // with pageNum 2, pageSize 10 and 3 deletions it skips 17 rows, because the
                // deleted rows already shown have shifted later rows back.
                final List<SFCarNoticeDB> noticeList = DataSupport.where("curUserId = ? and noticeId not in (" + filterIds + ")", userId)
                                                                .order("createTime desc").limit(pageSize).offset(pageNum * pageSize - localDeleted)
                                                                .find(SFCarNoticeDB.class);

                String sfcarIds = "";

                for (SFCarNoticeDB noticeDB : noticeList) {

                    sfcarIds += noticeDB.getSfcarId() + ",";
                }

                if (sfcarIds.length() > 0) {
                    sfcarIds = sfcarIds.substring(0, sfcarIds.length()-1);
                }

                // Loads all rides referenced by this page in one query, keyed by the server ride
                // id stored in sfcarId.
                List<SFCarInfoModel> sfcarList = DataSupport.where("sfcarId in (" + sfcarIds + ")")
                        .find(SFCarInfoModel.class);

                for (SFCarNoticeDB noticeDB : noticeList) {

                    for (SFCarInfoModel sfcarInfoModel : sfcarList) {

                        // Attaches the matching ride and gives it back its server id, so taps send
                        // the server id to initDataById.
                        if (sfcarInfoModel.getSfcarId() == noticeDB.getSfcarId()) {

                            sfcarInfoModel.setId(noticeDB.getSfcarId());

                            noticeDB.setFreeRideVo(sfcarInfoModel);

                            break;
                        }
                    }

                }

                // Counts the page even when it came back short or empty.
                pageNum++;

                // List and adapter changes are posted to the main thread because this code runs on
                // the executor.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        listData.addAll(noticeList);
                        localData.addAll(noticeList);
                        adapter.notifyDataSetChanged();

                        // A page shorter than 10 means the table is exhausted, so the list stops
                        // asking for more.
                        if (noticeList != null && noticeList.size() < 10) {

                            sfcarNotificationLmlvList.loadMoreEnd();

                        } else {

                            sfcarNotificationLmlvList.loadMoreStart();
                        }
                    }
                });

            }
        });
    }

    /**
     * 删除一条拼车信息
     */
    private void showDeleteDialog(final int index) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                if (index < listData.size()) {

                    // Removes the stored row; the notice must be deleted before it is dropped from
                    // listData at the same index.
                    listData.get(index).delete();
                    // Only a notice that came from a local page counts toward localDeleted, since
                    // server notices are excluded by filterIds rather than by the offset.
                    if (localData.remove(listData.get(index))) {
                        localDeleted++;
                    }
                    listData.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setEditTextVisible(false);

        builder.create().show();
    }


    /**
     * Refreshes rows when the remark action arrives and updates the back button's unread count
     * when the tip action arrives; a missing action is ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {

                case "action_remark" :
                    adapter.notifyDataSetChanged();
                    break;

                case "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION" :

                    if (titleBack != null) {
                        int count = MsgUtil.getUnReadNumOtherSFCar();
                        // Uses the same 99+ cap as initData, with the count taken from MsgUtil.
                        titleBack.setText(count == 0? "消息" : (count > 99 ? "消息(99+)" :
                                String.format(Locale.getDefault(), "消息(%d)", count)));
                        titleBack.setTag(count);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registerReceiver call made in initData.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * 清空拼车通知
     */
    private void showDeleteAllDialog() {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setTitle("提示");
        builder.setMessage("确定清空拼车通知吗？");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();


                // Removes every stored notice for this user only; other users' rows stay, and
                // stored rides are left in place.
                DataSupport.deleteAll(SFCarNoticeDB.class, "curUserId = ?", userId);
                listData.clear();
                adapter.notifyDataSetChanged();
                // Tells other screens through EventBus that this conversation type, "61", was
                // cleared.
                EventBus.getDefault().post(new ConversationEvent("61", ""));
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();

    }


    /**
     * 没有网络时处理
     */
    private void handlerNoNetWork() {

        // With a connection the failure is treated as a server error and only ends loading;
        // without one, expand is set to 1 so this and every later page come from the database.
        if (Utils.getInstance().isNetworkAvailable(getApplicationContext())) {

            sfcarNotificationLmlvList.loadMoreFail();

        } else {

            expand = 1;
            loadLocalData();
        }
    }
}
