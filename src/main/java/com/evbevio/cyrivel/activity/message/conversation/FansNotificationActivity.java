/*
 * Shows the current user's follow notifications in a paged list that fills first from the server
 * and then from a local LitePal table. Each server batch is reported back as pulled, saved locally
 * under the current user's id and appended to the list. When a batch is short or the device is
 * offline, paging switches to local rows, which skip every id pulled by this screen. The expand
 * flag picks the source for each load-more call, and pageNum, localDeleted and filterIds together
 * keep the local offset aligned as rows are deleted. A broadcast receiver refreshes the list and
 * the unread count shown in the back title.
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
import com.evbevio.cyrivel.adapter.fans.FansNotificationAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansNotificationDB;
import com.evbevio.cyrivel.model.FansNotificationModel;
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
 * Description :关注通知界面
 */

public class FansNotificationActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener{

    /**
     * The adapter reads this same list, so every append, removal or clear must be followed by
     * notifyDataSetChanged.
     */
    private List<FansNotificationDB> data = new ArrayList<>();
    private FansNotificationAdapter adapter;
    private LoadMoreListView messageList;
    /**
     * Used for both server and local queries and handed to the list view; the end-of-batch checks
     * in the callbacks compare sizes with a literal 10, matching this value.
     */
    private int pageSize = 10;
    private String userId;
    /**
     * Example: after batches with ids 3,7 and then 9 this holds "3,7,9"; local queries exclude
     * these ids so a pulled notice is not listed twice.
     */
    private String filterIds = "";//全部列表的id
    /**
     * Set from each successful server response and forced to 1 when the device is offline.
     */
    private int expand = 0;//是否从服务器加载  0 服务器.1本地
    private static final int currentPageNum = 1;//默认加载第一页
    private TextView titleBack;
    /**
     * Number of local pages already read; it is bumped on the worker thread right after each
     * query, even when the query returns nothing.
     */
    private int pageNum = 0;
    /**
     * Only rows that came from local pages are counted, because pulled rows are already outside
     * the local query.
     */
    private int localDeleted = 0;//已删除的本地通知数
    /**
     * Created while the activity is constructed, so its posts run on the main thread, where the
     * list and adapter are touched.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and initEvent use the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fansnotifiation);
        setTitleText("关注通知");
        initView();
        initData();
        initEvent();
    }

    /**
     * Registered in initData after the adapter exists, and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(TextUtils.isEmpty(intent.getAction())){
                return;
            }
            switch (intent.getAction()){
                case "action_remark":
                    //备注
                    adapter.notifyDataSetChanged();
                    break;
                case "com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION":
                    //未读通知
                    if(null != titleBack){
                        int num = MsgUtil.getUnReadNumOtherFans();
                        // Same title rule as in initView, using the freshly read count.
                        String title  = num == 0 ? "消息" : num > 99 ?
                                "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", num);
                        titleBack.setText(title);
                        titleBack.setTag(num);
                    }
                    break;
            }
        }
    };

    private void initView(){
        titleBack = (TextView) findViewById(R.id.title_back);
        //设置标题
        int num = getIntent().getIntExtra("count", 0);
        // Example: 0 gives "消息", 150 gives "消息(99+)", 5 gives "消息(5)"; the tag keeps the raw
        // count.
        String title  = num == 0 ? "消息" : num > 99 ?
                "消息(99+)" : String.format(Locale.getDefault(), "消息(%d)", num);
        titleBack.setText(title);
        titleBack.setTag(num);
        messageList = (LoadMoreListView) findViewById(R.id.fansnotifiation_listview);
    }

    private void initData(){
        titleNext.setVisibility(View.VISIBLE);
        titleNext.setText("清空");
        userId = UserConfig.getInstance().getUserId();
        //初始化适配器
        adapter = new FansNotificationAdapter(mContext, data, R.layout.item_fansnotifiation);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageSize);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_remark");
        //未读通知
        intentFilter.addAction("com.evbevio.cyrivel.MAINACTIVITYA_TIP_ACTION");
        // Only senders that hold this permission can deliver these actions to the receiver.
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);
        //从服务器进行数据加载
        if(data.size() <= 0){
            //第一次从服务器加载
            upLoadMore();
        }
    }

    /**
     * Every call sends page 1 with the same page size; nothing here advances the page number sent.
     * A non-empty result goes on to be marked pulled, and an empty one falls through to local
     * rows.
     */
    private void upLoadMore() {
        HttpUtilsSign http = new HttpUtilsSign();
        //通过post方式向服务器发送数据
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("currentPageNum", currentPageNum+"");
        params.addBodyParameter("pageSize", pageSize+"");
        String url = "http://api.sample.example/sample/app/notice/queryFriendList";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                FansNotificationModel info = JSON.parseObject(arg0.result, FansNotificationModel.class);
                LogUtil.i("xpp","关注通知：arg0.result="+arg0.result);
                String resultCode = info.getResultCode();//返回码
                if ("10000".equals(resultCode)) {
                    final List<FansNotificationDB> list = info.getResult().getNoticeList();
                    // Decides whether the next load-more call goes to the server (0) or to local
                    // rows.
                    expand = info.getExpand();//是否要从服务器加载
                    if(null!=list  && list.size()> 0){
                        //更新为已拉取.添加到列表
                        updateNoticeIsPull(list);
                    }else{
                        //从本地加载数据保存过的
                        loadLocalData();
                    }
                }else{
                    // A non-success code only marks this load as failed and leaves expand as set
                    // by the response.
                    messageList.loadMoreFail();
                }
            }
        });
    }

    private void initEvent(){
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or beyond data.size() are ignored; returning false leaves the
                // long-click unconsumed.
                if(position < data.size()){
                    showDeleteDialog(position);
                }
                return false;
            }
        });
        titleNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空全部通知
                showDeleteAllDialog();
            }
        });
    }

    @Override
    public void loadMore() {
        // expand stays 0 until a server response or an offline failure changes it.
        if (expand == 0) {
            //从服务器加载另外的数据
            upLoadMore();
        } else {
            //获取本地
            loadLocalData();
        }
    }

    /**
     * 通过post方式向服务器发送数据，并接受服务器返回的数据
     */
    private void updateNoticeIsPull(final List<FansNotificationDB> list) {
        HttpUtilsSign http = new HttpUtilsSign();
        //1.通过post方式向服务器发送数据
        RequestParams params = new RequestParams();
        // getIds also appends these ids to filterIds here, before the server has answered.
        params.addBodyParameter("noticeId",getIds(list));
        String url = "http://api.sample.example/sample/app/notice/updateNoticeIsPullStat";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                handlerNoNetWork();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0, String arg1) {
                LogUtil.i("cyrivel", "json=" + arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    int resultCode = json.getInt("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (10000 == resultCode) {
                        //更新本地数据库
                        for (FansNotificationDB notice : list) {
                            // The server id is copied into noticeId, the column that the local
                            // query and the delete check match on; curUserId scopes the row to
                            // this user.
                            notice.setNoticeId(notice.getId());
                            notice.setCurUserId(userId);
                            notice.save();
                        }
                        data.addAll(list);
                        // A batch under 10 is taken as the last server batch, so the same load
                        // continues with local rows, whose callback also refreshes the adapter.
                        if (list.size() < 10) {
                            loadLocalData();//获取本地
                        } else {
                            adapter.notifyDataSetChanged();
                            messageList.loadMoreState(list.size());
                        }
                    }else{
                        Utils.getInstance().showTextToast(resultMsg);
                        messageList.loadMoreFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    messageList.loadMoreFail();
                }
            }
        });
    }

    /**
     * Example: ids 3 and 7 give "3,7"; with filterIds empty it becomes "3,7", and a later batch
     * with id 9 makes it "3,7,9". An empty list returns "" and leaves filterIds unchanged.
     */
    private String getIds(List<FansNotificationDB> list){
        String ids = "";
        for(FansNotificationDB notice :list){
            ids += (notice.getId() + ",");
        }
        if(ids.length() > 0){
            ids = ids.substring(0, ids.length() - 1);
        }
        //追加到已拉取的id列表，用逗号分隔
        if(ids.length() > 0){
            filterIds = filterIds.length() > 0 ? filterIds + "," + ids : ids;
        }
        return  ids;
    }

    private void loadLocalData(){
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Offset example: with pageNum 2, pageSize 10 and localDeleted 3 the query skips
                // 17 rows, because three rows removed from earlier local pages moved the rest up
                // by three. Rows come newest first.
                final List<FansNotificationDB> list = DataSupport.where(buildLocalConditions())
                        .order("createTime desc").limit(pageSize).offset(pageNum * pageSize - localDeleted).find(FansNotificationDB.class);
                pageNum ++;
                // The query runs on the pool thread; the list and adapter are only changed inside
                // this posted runnable on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        data.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page under 10 rows ends loading; a full page lets the list ask for
                        // more.
                        if(null != list && list.size() < 10){
                            messageList.loadMoreEnd();
                        }else{
                            messageList.loadMoreStart();
                        }
                    }
                });
            }
        });

    }

    /**
     * Example: userId "u" and filterIds "3,7" give {"curUserId = ? and noticeId not in (?,?)",
     * "u", "3", "7"}; with filterIds empty the clause ends in "not in ()" and only userId follows.
     */
    private String[] buildLocalConditions() {
        List<String> conditions = new ArrayList<>();
        StringBuilder clause = new StringBuilder("curUserId = ? and noticeId not in (");
        conditions.add(userId);
        if (!TextUtils.isEmpty(filterIds)) {
            String[] ids = filterIds.split(",");
            for (int i = 0; i < ids.length; i++) {
                clause.append(i == 0 ? "?" : ",?");
                conditions.add(ids[i]);
            }
        }
        clause.append(")");
        // The clause is complete only after the loop, so it is inserted at index 0, where
        // LitePal's where expects it ahead of the arguments.
        conditions.add(0, clause.toString());
        return conditions.toArray(new String[conditions.size()]);
    }

    private void showDeleteDialog(final int index) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定删除该条通知!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(index < data.size()){
                    FansNotificationDB notice = data.get(index);
                    // Wrapping both sides in commas makes the match whole-id: with filterIds
                    // "13,7", id 3 is not found in ",13,7,", so it counts as a local row.
                    if(!("," + filterIds + ",").contains("," + notice.getNoticeId() + ",")){
                        localDeleted++;
                    }
                    // Removes the stored row before dropping it from the list, so it does not come
                    // back from a later local query.
                    notice.delete();
                    data.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != receiver){
            unregisterReceiver(receiver);
        }
    }

    private void showDeleteAllDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定清空关注通知吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes every stored notice of this user, not only the ones loaded into the
                // list.
                DataSupport.deleteAll(FansNotificationDB.class, "curUserId = ?", userId);
                data.clear();
                adapter.notifyDataSetChanged();
                //清空
                EventBus.getDefault().post(new ConversationEvent("50", ""));
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setEditTextVisible(false);
        builder.create().show();
    }

    private void handlerNoNetWork() {
        // Offline failures switch this and later load-more calls to local rows; any other failure
        // just marks the load as failed.
        if(!Utils.getInstance().isNetworkAvailable(getApplicationContext())){
            //从本地加载——没网络
            expand = 1;//去本地加载
            loadLocalData();
        }else{
            messageList.loadMoreFail();
        }
    }
}
