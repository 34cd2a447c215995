/*
 * Shows a paged list of applications to the user's invitations, fetched from the server, and lets
 * the user accept or ignore each one through a confirmation dialog. onCreate runs initView, which
 * reads the unread count, and then initData, which registers a receiver, builds the adapter and
 * requests the first page. LoadMoreListView calls loadMore for each later page. Tapping a row's
 * action icon stores the row index in positions, and both the dialog listener and inviteAndIngore
 * read it afterwards. While the screen is visible, incoming messages raise the unread count shown
 * on the title back button.
 */
package com.evbevio.cyrivel.activity.message.conversation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.InviteCommentDB;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyrivel.msgsys.network.protocol.response.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述  我的 报名管理界面
 */
public class ApplyManagerActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener,IMessageDispatchListener{

    private LoadMoreListView listView;      //上拉刷新的listview
    private String themeId;                 //主题id
    /**
     * Backs the adapter. upLoadMore appends pages to it, and inviteAndIngore changes a row's state
     * or removes the row.
     */
    private ArrayList<InviteCommentDB> data=new ArrayList<>(); //数据源
    /**
     * Next page to request. It starts at 1 and is only incremented after a full page of 10 rows
     * arrives.
     */
    private int upPageNum=1;                //上拉加载的起始页面
    private CommonAdapter<InviteCommentDB> adapter;                       //适配器
    /**
     * Written when a row's action icon is tapped and read later by the dialog listener and
     * inviteAndIngore, so it refers to the row of the most recent tap.
     */
    private int positions;                  //邀请条目的位置
    private CustomDialog.Builder builder;   //自定义的对话框builder
    /**
     * Passed to the list view as its page size. The request body and the full-page check each use
     * a literal 10 of their own.
     */
    private final int pageCount=10;
    /**
     * Starts from the "count" extra and grows with each counted message. It is only ever shown
     * through the capped label format.
     */
    private int unreadCount;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_manager);
        setTitleText("邀约报名管理");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message callbacks are received only between onResume and onPause, because onPause
        // unregisters this listener.
        MessageDispatcher.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
        // The notice list passes the conversation as "conv". On leaving, its unread count is set
        // to 0 and stored. Without that extra, nothing is stored.
        ConversationDb conv = (ConversationDb) getIntent().getSerializableExtra("conv");
        if (conv != null){
            conv.setUnreadCount(0);
            ConversationManager.getInsance(getApplication()).update(conv);
        }
    }

    //第一步  初始化界面
    private void initView() {
        listView = (LoadMoreListView) findViewById(R.id.apply_manager_listview);
        unreadCount = getIntent().getIntExtra("count",0);
        // Label rule: a count of 0 or less shows "消息", 1 to 99 shows "消息(n)", and 100 or more
        // shows "消息(99+)". For example, 5 gives "消息(5)" and 150 gives "消息(99+)".
        titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)" );
    }

    //第二步 初始化数据
    private void initData() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only redraws the rows, so each row's remark name is looked up again in the next
                // convert.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };

        // Only broadcasts from senders holding the app's BROADCAST permission are delivered to
        // this receiver.
        registerReceiver(receiver,new IntentFilter("action_remark"),Manifest.permission.BROADCAST,null);

        // May be null. In that case the query omits activityId and convert leaves the sex and
        // level views untouched.
        themeId=getIntent().getStringExtra("themeId");
        //初始化适配器
        adapter=new CommonAdapter<InviteCommentDB>(mContext,data,R.layout.apply_manager_item) {
            @Override
            public void convert(final ViewHolder helper, final InviteCommentDB item, final int position) {
                RoundImageView userPhoto = (RoundImageView) helper.getView(R.id.apply_man_head);
                TextView apply_name = (TextView) helper.getView(R.id.apply_man_name);
                TextView apply_time = (TextView) helper.getView(R.id.apply_time);
                LinearLayout llsex = (LinearLayout) helper.getView(R.id.apply_sex_layout);
                TextView apply_sex = (TextView) helper.getView(R.id.apply_man_sex);
                TextView apply_lev = (TextView) helper.getView(R.id.apply_man_lev);
                TextView apply_content = (TextView) helper.getView(R.id.apply_cotent);
                ImageView apply_more = (ImageView) helper.getView(R.id.apply_more);
                String photoUrl=item.getUserUrl();
                final String sex=item.getSex();

                userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.actionToHomePage((Activity) mContext,item.getUserId());
                    }
                });

                if (!TextUtils.isEmpty(themeId)) {
                    // Any value other than "M", including the empty default from handleData, gets
                    // the woman style.
                    if ("M".equals(sex)) {
                        llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
                        apply_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                    } else {
                        llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                        apply_sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                    }

                    if (!TextUtils.isEmpty(item.getLev()))
                        apply_lev.setText("Lv." + item.getLev());
                    else
                        apply_lev.setText("");
                }
                // A row in state "1" gets the confirmed icon and its click listener is cleared, so
                // a reused row view never keeps the listener of an earlier item.
                if ("1".equals(item.getState())){  //  1 已发送请求 2未发送请求,有状态不能再跳转
                    apply_more.setImageResource(R.drawable.new_ico_qr);
                    apply_more.setOnClickListener(null);
                }else{
                    apply_more.setImageResource(R.drawable.new_ico_tj);
                    apply_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records which row the dialog result applies to. The dialog listener
                            // reads positions rather than this closure.
                            positions=position;
                            builder = new CustomDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setMessage("是否邀请？");
                            builder.setPositiveButton("确定", dialogButtonClickListener);
                            builder.setNegativeButton("忽略", dialogButtonClickListener);
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        }
                    });
                }
                // A non-empty local remark name takes priority over the server nickname.
                String remarkName = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remarkName))
                    apply_name.setText(remarkName);
                else
                    apply_name.setText(item.getUserName());
                apply_time.setText(item.getTime());
                apply_content.setText(item.getComment());
                ImgLoader.displayAvatarWithSex(userPhoto, photoUrl, item.getSex());
                userPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.actionToHomePage((Activity) mContext,item.getUserId());
                    }
                });
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageCount);
        // data is always empty right after onCreate, so the first page is requested immediately.
        if(data.size()<=0) {
            upLoadMore();
        }
    }


    /**
     * 同意或忽略当前选中条目的报名
     * @param state 1 同意  2忽略
     */
    private void inviteAndIngore(final String state){
        // Posts activityId, userId and state for the row at positions. On resultCode 10000, state
        // "1" marks the row as sent so its icon switches to confirmed, while any other state
        // removes the row. Codes 9998, 9999 and 11111 each show their own toast. Other codes only
        // log, and a JSON error only prints its stack trace.
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Captured now so the callback changes or removes this exact object even if positions
        // changes or more pages arrive before the response.
        final InviteCommentDB target = data.get(positions);
        params.addBodyParameter("activityId", data.get(positions).getActivityId());
        params.addBodyParameter("userId",data.get(positions).getUserId());   //要邀请的用户的id
        params.addBodyParameter("state",state);                             // 1 同意  2忽略
        String url="https://api.example-app.example/app/applyActivity/updateApplyActivityState";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {}

            @Override
            public void onLoading(long total, long current, boolean isUploading) {}

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("xpp","报名管理同意邀请（发送通知）和忽略邀请"+json.toString());
                    int resultCode=json.getInt("resultCode");
                    if(resultCode==10000){
                        if(state.equals("1")){
                            InviteCommentDB datas=target;
                            datas.setState("1");
                            adapter.notifyDataSetChanged();
                        }else{
                            data.remove(target);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(resultCode==9998){
                        Toast.makeText(mContext, "参数错误!", Toast.LENGTH_SHORT).show();
                    }else if(resultCode==9999){
                        Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                    }else if(resultCode==11111){
                        Toast.makeText(mContext, "你操作的数据已不存在!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //邀约评论对话框的结果回调  btn为-1代表确定按钮   btn为-2代表忽略按钮
    private DialogInterface.OnClickListener dialogButtonClickListener=new DialogInterface.OnClickListener() {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Both buttons also
        // dismiss the dialog.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case -1:
                    // getGreateState holds the server's "isExpire". handleData fills it with ""
                    // when the field is missing, so equals is never called on null for loaded
                    // rows. When it is "true", confirming shows the expired toast and sends state
                    // "2" instead of "1".
                    if(data.get(positions).getGreateState().equals("true")){
                        Toast.makeText(mContext,"该请求已经过期!",Toast.LENGTH_SHORT).show();
                        inviteAndIngore("2");
                    }else{
                        inviteAndIngore("1");
                    }
                    dialog.dismiss();
                    break;
                case -2:
                    inviteAndIngore("2");
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    //报名管理的上拉加载更多
    private void upLoadMore() {
        // Posts the userId, the optional activityId, upPageNum and a page size of 10. For example,
        // with 23 results, pages 1 and 2 return 10 rows each and advance upPageNum to 3, then page
        // 3 returns 3 rows and ends loading.
        final HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance(getApplicationContext()).getUserId());
        if (!TextUtils.isEmpty(themeId))
            params.addBodyParameter("activityId", themeId);    //邀约主题id
        params.addBodyParameter("currentPageNum", "" + upPageNum);
        params.addBodyParameter("pageSize", "10");
        String url="https://api.example-app.example/app/applyActivity/queryApplyActivity";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String response) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("APP", "报名管理查询返回数据" + json.toString());
                    if ("10000".equals(resultCode)) {
                        ArrayList<InviteCommentDB> dnclist = handleData(json, true);
                        // An empty page appends nothing and ends loading. A short page is appended
                        // and then ends loading.
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                            if(dnclist.size()>=10) {
                                upPageNum++;
                                listView.loadMoreState(dnclist.size());
                            }else{
                                listView.loadMoreEnd();
                            }
                        }else {
                            listView.loadMoreEnd();
                        }
                        // Returning here skips the loadMoreFail call below. Every other outcome,
                        // whether another code or a JSON error, reaches it.
                        return;
                    } else if ("9999".equals(resultCode)) {
                        listView.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.loadMoreFail();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }
        });
    }



    /**
     * Maps each element of "result" to an InviteCommentDB, using "" for any missing field. apId
     * becomes activityId, id becomes userId, topic becomes comment and isExpire becomes
     * greateState. A missing "result" array throws JSONException, and the caller treats that as a
     * failed load.
     */
    private ArrayList<InviteCommentDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        ArrayList<InviteCommentDB> list=new ArrayList<>();
        JSONArray result=json.getJSONArray("result");
        for (int i=0;i<result.length();i++){
            JSONObject obj=result.getJSONObject(i);
            InviteCommentDB dyc=new InviteCommentDB();
            dyc.setComment(obj.has("topic")?obj.getString("topic"):"");
            dyc.setUserUrl(obj.has("headIcon")?obj.getString("headIcon"):"");
            dyc.setUserName(obj.has("nickName")?obj.getString("nickName"):"");
            dyc.setTime(obj.has("createTime")?obj.getString("createTime"):"");
            dyc.setAge(obj.has("birthday")?obj.getString("birthday"):"");
            dyc.setSex(obj.has("sex")?obj.getString("sex"):"");
            dyc.setLev(obj.has("lev")?obj.getString("lev"):"");
            dyc.setActivityId(obj.has("apId")?obj.getString("apId"):"");
            dyc.setUserId(obj.has("id")?obj.getString("id"):"");
            dyc.setState(obj.has("state")?obj.getString("state"):"");
            dyc.setGreateState(obj.has("isExpire")?obj.getString("isExpire"):"");
            list.add(dyc);
        }
        return list;
    }

    @Override
    public void loadMore() {
        // Called by LoadMoreListView when more rows are wanted. It requests the page held in
        // upPageNum.
        upLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the unregister call with a null check, since the receiver is only assigned in
        // initData.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every chat message increments the count.
                unreadCount++;
                titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)" );
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(final Message message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = message.getExtJSON();
                // Notifications without ext JSON, or whose msgType is 40, are not counted.
                if (obj == null || obj.optInt("msgType", 0) == 40){
                    return;
                }
                unreadCount++;
                titleBack.setText(unreadCount <= 0 ? "消息" : unreadCount < 100 ? "消息(" + unreadCount + ")" : "消息(99+)" );
            }
        });
    }
}
