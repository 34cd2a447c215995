/*
 * Shows the sign-up requests for the user's invitations, fetched page by page from the server, and
 * lets the user accept or ignore each one. The title-bar back label shows an unread-message count.
 * initData builds an adapter over the shared data list and requests the first page. Later pages
 * come through loadMore, and handleData turns each response into InviteCommentDB rows. Tapping a
 * row's add icon stores its index in positions and opens a dialog. The dialog's answer goes to
 * inviteAndIngore, which posts the new state and then updates or removes that row. Message
 * callbacks are registered only between onResume and onPause, and the broadcast receiver lives
 * from initData to onDestroy.
 */
package com.evbevio.cyrivel.activity.page4.conversation;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.im.listener.IMessageDispatchListener;
import com.evbevio.cyrivel.im.listener.MessageDispatcher;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.InviteCommentDB;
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
 * Acts as the list's load-more listener and as a message dispatch listener; the dispatcher only
 * calls it while the activity is resumed.
 */
public class ApplyManagerActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener,IMessageDispatchListener{
    private LoadMoreListView listView;
    /**
     * Backing list for the adapter: pages are appended to it, and ignored requests are removed
     * from it, so row indexes such as positions refer into it.
     */
    private ArrayList<InviteCommentDB> data = new ArrayList<InviteCommentDB>();
    private CommonAdapter<InviteCommentDB>adapter;
    /**
     * Next page number sent as currentPageNum. It starts at 1 and only advances when a full page
     * comes back: 10 rows moves it to 2, while 7 rows leaves it and ends loading.
     */
    private int upPageNum = 1;
    /**
     * Page size sent to the server, and also the threshold that decides whether another page may
     * exist.
     */
    private final int pageCount = 10;
    private CustomDialog.Builder builder;
    /**
     * Index of the row whose add icon was tapped last; the shared dialog listener and
     * inviteAndIngore read it later instead of taking a parameter.
     */
    private int positions;
    private String themeId;//主题ID。
    /**
     * Starts from the intent's "count" extra and is only ever incremented here, by incoming
     * message callbacks.
     */
    private int unreadCount;//未读消息数量
    private BroadcastReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData because initData uses listView, which initView looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_manager);
        setTitleText("邀约报名管理");
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so title-count updates happen only while this
        // screen is in the foreground.
        MessageDispatcher.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageDispatcher.getInstance().unregister(this);
        // The conversation is read again from the intent on every pause, and its unread count is
        // saved as 0, so it is stored as read once the user leaves this screen.
        ConversationDb conversation = (ConversationDb)getIntent().getSerializableExtra("conv");
        if (conversation != null) {
            conversation.setUnreadCount(0);
            ConversationManager.getInstance(getApplication()).update(conversation);
        }

    }

    private void initView() {
        listView = (LoadMoreListView)findViewById(R.id.apply_manager_listview);
        unreadCount = getIntent().getIntExtra("count", 0);
        // The label is plain for zero or less, shows the number from 1 to 99, and caps at "99+"
        // from 100 up, so 150 shows "消息(99+)". The message callbacks below repeat the same rule.
        if(unreadCount <= 0){
            titleBack.setText("消息");
        }else if(unreadCount < 100){
            titleBack.setText("消息("+ unreadCount + ")");
        }else{
            titleBack.setText("消息(" +"99+" + ")");
        }
    }

    private void initData() {
        // The remark broadcast only triggers a redraw, so convert calls CommonUtils.handlRemark
        // again and shows the new name. The receiver is registered without a handler, so onReceive
        // runs on the main thread after initData has returned, and adapter is set by then.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Because a permission is passed, only senders holding Manifest.permission.BROADCAST can
        // deliver action_remark here.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
        // When themeId is non-empty, it is sent as the activityId filter and turns on the sex and
        // level badges in each row.
        themeId = getIntent().getStringExtra("themeId");
        adapter = new CommonAdapter<InviteCommentDB>(mContext,data,R.layout.apply_manager_item) {
            @Override
            public void convert(ViewHolder holder, final InviteCommentDB item, final int position) {
                RoundImageView head = holder.<RoundImageView>getView(R.id.apply_man_head);
                TextView name = holder.<TextView>getView(R.id.apply_man_name);
                TextView time = holder.<TextView>getView(R.id.apply_time);
                LinearLayout sex_layout = holder.<LinearLayout>getView(R.id.apply_sex_layout);
                TextView sex = holder.<TextView>getView(R.id.apply_man_sex);
                TextView  lev= holder.<TextView>getView(R.id.apply_man_lev);
                TextView content = holder.<TextView>getView(R.id.apply_cotent);
                ImageView addAndQr = holder.<ImageView>getView(R.id.apply_more);//加号和二维码;'new_ico_tj'是加号,'new_ico_qr'是二维码。

                String url = item.getUserUrl();
                final String isSex = item.getSex();
                // Tapping the avatar opens the applicant's home page by user id.
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart((Activity)mContext, item.getUserId());
                    }
                });
                //如果是邀约报名显示
                if(!TextUtils.isEmpty(themeId)){
                    // Any value other than "M", including the empty string that handleData stores
                    // for a missing field, gets the woman style.
                    if ("M".equals(isSex)) {
                        sex_layout.setBackgroundResource(R.drawable.corner_theme_sex_man);
                        sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                    } else {
                        sex_layout.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                        sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                    }
                    // A level of "3" shows as "Lv.3". An empty level clears the text so a recycled
                    // row doesn't keep the previous applicant's level.
                    if (!TextUtils.isEmpty(item.getLev())) {
                        lev.setText("Lv." + item.getLev());
                    } else {
                        lev.setText("");
                    }
                }
                // The listener is cleared here so that a recycled row that used to be clickable
                // doesn't still open the invite dialog.
                if("1".equals(item.getState())){//判断是否显示加号和二维码。当为1的时候显示二维码。

                    addAndQr.setImageResource(R.drawable.new_ico_qr);
                    addAndQr.setOnClickListener(null);
                }else{
                    addAndQr.setImageResource(R.drawable.new_ico_tj);
                    addAndQr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row index is saved before the dialog opens, because the single
                            // shared dialogButtonClickListener has no other way to know which row
                            // it is answering.
                            positions = position;
                            builder = new CustomDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setMessage("是否邀请？");
                            builder.setPositiveButton("确定",dialogButtonClickListener);
                            builder.setNegativeButton("忽略",dialogButtonClickListener);
                            builder.setEditTextVisible(false);
                            builder.create().show();
                        }
                    });
                }
                // A remark set locally for this user takes priority over the server nickname.
                String remark = CommonUtils.handlRemark(item.getUserId());
                if (!TextUtils.isEmpty(remark)) {
                    name.setText(remark);
                } else {
                    name.setText(item.getUserName());
                }
                time.setText(item.getTime());
                content.setText(item.getComment());
                ImgLoader.displayAvatarWithSex(mContext, head, url, item.getSex());
                head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomePageActivity.actionStart((Activity)mContext, item.getUserId());
                    }
                });
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageCount);
        if(data.size() <= 0){
            upLoadMore();
        }
    }

    /**
     * -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other button value
     * does nothing. When "确定" is pressed on a row whose getGreateState() is "true", the code shows
     * a toast and sends "2" instead of "1". getGreateState() is never null for rows from
     * handleData, because missing keys become "".
     */
    private DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
                case -1:
                    if((data.get(positions)).getGreateState().equals("true")){
                        Toast.makeText(mContext, "该请求已经过期!", Toast.LENGTH_SHORT).show();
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
            }
        }
    };

    //state,1为邀请(同意) 2为忽略(不同意)。
    private void inviteAndIngore(final String state){
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The row object is captured now, so the callback updates that same object even if
        // positions changes before the response arrives.
        final InviteCommentDB target = data.get(positions);
        params.addBodyParameter("activityId", (data.get(positions)).getActivityId());
        params.addBodyParameter("userId", (data.get(positions)).getUserId());
        params.addBodyParameter("state", state);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/service/app/applyActivity/updateApplyActivityState",params, new RequestCallBackChild() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    LogUtil.i("xpp", "报名管理同意邀请（发送通知）和忽略邀请"+obj.toString());
                    int resultCode = obj.getInt("resultCode");
                    // Only 10000 changes the list. State "1" marks the row so its next bind shows
                    // the QR icon, and state "2" removes the object itself, not an index. 9998,
                    // 9999 and 11111 show a toast, and any other code is silently ignored.
                    if(resultCode == 10000){
                        if(state.equals("1")){//当为1的时候操作数据
                            target.setState("1");
                            adapter.notifyDataSetChanged();
                        }else{//当为2的时候删除该请求
                            data.remove(target);
                            adapter.notifyDataSetChanged();
                        }
                    }else if(resultCode == 9998){
                        Toast.makeText(mContext, "参数错误!", Toast.LENGTH_SHORT).show();
                    }else if(resultCode == 9999){
                        Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
                    }else if(resultCode == 11111){
                        Toast.makeText(mContext, "你操作的数据已不存在!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the user sees a toast and the row is left as it was.
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page for the current user, filtered by activity only when themeId is set, using
     * upPageNum and pageCount.
     */
    private void upLoadMore(){
        HttpUtilsSign utilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        if(!TextUtils.isEmpty(themeId)){
            params.addBodyParameter("activityId", themeId);
        }
        params.addBodyParameter("currentPageNum",  ""+upPageNum);
        params.addBodyParameter("pageSize", "" + pageCount);
        utilsSign.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/service/app/applyActivity/queryApplyActivity", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                listView.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo, String s) {
                try {
                    JSONObject obj = new JSONObject(stringResponseInfo.result);
                    String resultCode = obj.getString("resultCode");
                    LogUtil.i("APP","报名管理查询返回数据"+obj.toString());
                    // Success returns early. Every other path, whether code 9999 with its toast,
                    // an unknown code or a JSON error, reaches the final loadMoreFail.
                    if("10000".equals(resultCode)){
                        ArrayList<InviteCommentDB>lists = handleData(obj,true);
                        // An empty or missing result list on success means there is nothing more,
                        // so loading ends instead of failing.
                        if(lists != null && lists.size() > 0){
                            data.addAll(lists);
                            adapter.notifyDataSetChanged();
                            // With pageCount 10, a page of 10 advances to the next page number and
                            // keeps loading enabled; a page of 9 or fewer marks the end.
                            if(lists.size() >= pageCount){
                                upPageNum++;
                                listView.loadMoreState(lists.size());
                            }else{
                                listView.loadMoreEnd();
                            }
                        }else{
                            listView.loadMoreEnd();
                        }
                        return;
                    }else if("9999".equals(resultCode)){
                        listView.loadMoreFail();
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listView.loadMoreFail();
            }
        });
    }

    /**
     * Copies each element of "result" into an InviteCommentDB, turning every missing key into ""
     * so the getters used in convert and the dialog listener never return null. A missing "result"
     * array throws JSONException, which upLoadMore catches and turns into a load failure.
     */
    private ArrayList<InviteCommentDB> handleData(JSONObject obj, boolean needcache) throws JSONException {
        ArrayList<InviteCommentDB> lists = new ArrayList<InviteCommentDB>();
        JSONArray jay = obj.getJSONArray("result");
        for(int i = 0;i < jay.length();i++){
            JSONObject jobj = jay.getJSONObject(i);
            InviteCommentDB b = new InviteCommentDB();
            b.setComment(jobj.has("topic") ? jobj.getString("topic"):"");
            b.setUserUrl(jobj.has("headIcon") ? jobj.getString("headIcon"):"");
            b.setUserName(jobj.has("nickName") ? jobj.getString("nickName"):"");
            b.setTime(jobj.has("createTime") ? jobj.getString("createTime"):"");
            b.setAge(jobj.has("birthday") ? jobj.getString("birthday"):"");
            b.setSex(jobj.has("sex") ? jobj.getString("sex"):"");
            b.setLev(jobj.has("lev") ? jobj.getString("lev"):"");
            // The server's "apId" becomes the row's activityId and "id" becomes its userId;
            // inviteAndIngore sends both back.
            b.setActivityId(jobj.has("apId") ? jobj.getString("apId"):"");
            b.setUserId(jobj.has("id") ? jobj.getString("id"):"");
            b.setState(jobj.has("state") ? jobj.getString("state"):"");
            b.setGreateState(jobj.has("isExpire") ? jobj.getString("isExpire"):"");//是否过期'true为过期请求',"false"表示没过期。
            lists.add(b);
        }
        return lists;
    }
    @Override
    public void loadMore() {
        upLoadMore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initData ran and
        // registered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceiveChatMessage(Message message) {
        // The title label is a view, so the update goes through runOnUiThread, which runs it at
        // once on the UI thread or posts it there otherwise. Every chat message adds one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                unreadCount += 1;
                if(unreadCount <= 0){
                    titleBack.setText("消息");
                }else if(unreadCount < 100){
                    titleBack.setText("消息("+ unreadCount + ")");
                }else{
                    titleBack.setText("消息(" +"99+" + ")");
                }
            }
        });
    }

    @Override
    public void onReceiveNotifyMessage(final Message message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject ext = message.getExtJSON();
                if (ext != null) {
                    // A notify message counts only when it carries ext JSON and its msgType is not
                    // 40. A missing msgType defaults to 0 and is counted.
                    int msgType = ext.optInt("msgType", 0);
                    if (msgType != 40) {
                        unreadCount += 1;
                        if(unreadCount <= 0){
                            titleBack.setText("消息");
                        }else if(unreadCount < 100){
                            titleBack.setText("消息("+ unreadCount + ")");
                        }else{
                            titleBack.setText("消息(" +"99+" + ")");
                        }
                    }
                }
            }
        });
    }
}
