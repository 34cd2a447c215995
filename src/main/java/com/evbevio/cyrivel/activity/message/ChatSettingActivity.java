/*
 * Shows the chat settings for one other user, whose profile arrives as the serialized "info" extra
 * along with "oldImageUrl" and "oldName". From here the current user can open that user's home
 * page, clear their stored messages, open ReportActivity, follow or unfollow them, and toggle a
 * chat block. onCreate binds the views first, then wires the listeners, then fills the views,
 * because the later steps use the view fields. Follow, unfollow and block changes are sent to the
 * server by POST, and the local stores, views and EventBus listeners are updated only when the
 * resultCode is 10000. The block state and any follow change go back to the caller as the activity
 * result in onBackPressed.
 */
package com.evbevio.cyrivel.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.EventObject;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingActivity extends BaseActivity {
    private Context context;
    private RoundImageView chatsetting_iv_userhead;
    private TextView chatsetting_tv_user_name;
    private TextView tvUserSign;
    private RelativeLayout chatsetting_rl_userinfo,chatsetting_rl_cleanChat,chatsetting_rl_jvbao;
    private Button chatsetting_bt_addattention, chatsetting_bt_cancelattention;
    private CheckBox chatsetting_cb_stopchat;
    private Intent intent;
    private TextView backText,titleText;
    private QueryUserInfoChatSet info;
    private String oldImageUrl="",oldName;
    private String userId;
    /**
     * Mirrors the block state. It is true after a successful type 0 request, or when the loaded
     * profile reports getIsStopChat() of 0, and it is returned to the caller as the "isChecked"
     * extra.
     */
    private boolean isChecked=false;
    private BroadcastReceiver receiver = null;
    /**
     * Stays null until a follow or unfollow succeeds on this screen, and onBackPressed adds the
     * "followState" extra only when it is set.
     */
    private Boolean followState=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        context = this;
        intent = getIntent();
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Registering here lets onEventMainThread receive the UpdateAttentionStatusMsg that
        // attention() and cancellAttention() post themselves.
        EventBus.getDefault().register(this);
        userId = UserConfig.getInstance(this).getUserId();
        info = (QueryUserInfoChatSet) getIntent().getSerializableExtra("info");
        if(getIntent().hasExtra("oldImageUrl")) {
            oldImageUrl = getIntent().getStringExtra("oldImageUrl");
        }
        oldName = getIntent().getStringExtra("oldName");
        String remarkName = "";
        if (info != null){
            remarkName = CommonUtils.handlRemark(info.getResult().getId() + "");
        }
        // A stored remark name takes precedence over the passed "oldName".
        if (!TextUtils.isEmpty(remarkName)){
            chatsetting_tv_user_name.setText(remarkName);
        } else {
            chatsetting_tv_user_name.setText(oldName);
        }
        if(info != null) {
            tvUserSign.setText(info.getResult().getSign());
        }
        ImgLoader.displayAvatar(chatsetting_iv_userhead, oldImageUrl);

        // A relation value of 1 reveals the add button and 0 reveals the cancel button; any other
        // value leaves both as the layout defines them.
        if (info.getResult().getIsFriendRelation() == 1) {
            chatsetting_bt_addattention.setVisibility(View.VISIBLE);
        } else if (info.getResult().getIsFriendRelation() == 0) {
            chatsetting_bt_cancelattention.setVisibility(View.VISIBLE);
        }
        // The checked state, the drawable and isChecked are set together. slide_open goes with
        // true and slide_close with false, which is the same pairing stopChatOrNoStopChat applies
        // on success.
        if (info.getResult().getIsStopChat() == 0) {
            chatsetting_cb_stopchat.setChecked(true);
            isChecked=true;
            chatsetting_cb_stopchat
                    .setBackgroundResource(R.drawable.slide_open);
        } else {
            chatsetting_cb_stopchat.setChecked(false);
            isChecked=false;
            chatsetting_cb_stopchat
                    .setBackgroundResource(R.drawable.slide_close);
        }
    }

    private void initEvent() {
        // The back label goes through onBackPressed so that the result extras are set before the
        // activity finishes.
        backText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        chatsetting_rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.actionToHomePage(mContext,String.valueOf(info.getResult().getId()));
            }
        });
        chatsetting_rl_cleanChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        ChatSettingActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否要清空和此人的聊天记录");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Deletes the stored messages between this friend and the current
                                // user. If a conversation row exists for the friend, its content
                                // is blanked and saved.
                                MessageManager
                                        .getInsance(getApplication())
                                        .clearMessageRecords(info.getResult().getId() + "", userId);
                                ConversationDb conv = ConversationManager.getInsance(getApplication()).queryConvById(info.getResult().getId() + "");
                                if (conv != null) {
                                    conv.setCovContent("");
                                    conv.setCovContent("");
                                    ConversationManager.getInsance(getApplication()).saveOrUpdate(conv);
                                }
                                Utils.getInstance().showTextToast("聊天记录已清空");
                                // Posts the cleared friend's id, as a string, on EventBus for any
                                // subscriber.
                                EventBus.getDefault().post(new EventObject<String>("EVENT_CHAT_CLEAR_RECORD",String.valueOf(info.getResult().getId())));
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setEditTextVisible(false);
                builder.create().show();
            }
        });
        chatsetting_rl_jvbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatSettingActivity.this,ReportActivity.class);
                // Passes activityType "3" and the friend's id, both as strings, to ReportActivity.
                intent.putExtra("activityType","3");
                intent.putExtra("friendId",info.getResult().getId()+"");
                startActivity(intent);
            }
        });
        chatsetting_bt_cancelattention
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancellAttention();
                    }
                });
        chatsetting_bt_addattention
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attention();
                    }
                });
        chatsetting_cb_stopchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the checkbox blocks a second request while one is in flight, and both
                // callbacks in stopChatOrNoStopChat re-enable it. The request asks for the
                // opposite of the current state: with isChecked false it sends type 0, and on
                // success isChecked becomes true.
                chatsetting_cb_stopchat.setEnabled(false);
                if (isChecked) {
                    stopChatOrNoStopChat(1);
                } else {
                    stopChatOrNoStopChat(0);
                }
            }
        });
        // When an "action_remark" broadcast arrives, the remark is re-read through
        // CommonUtils.handlRemark and shown, falling back to oldName when it is empty.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())){
                    String remarkName = CommonUtils.handlRemark(info.getResult().getId() + "");
                    if (!TextUtils.isEmpty(remarkName)){
                        chatsetting_tv_user_name.setText(remarkName);
                    } else {
                        chatsetting_tv_user_name.setText(oldName);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("action_remark");
        // Because it is registered with a broadcaster permission, only senders holding
        // Manifest.permission.BROADCAST reach this receiver; onDestroy unregisters it.
        registerReceiver(receiver, filter, Manifest.permission.BROADCAST, null);
    }

    private void initView() {
        chatsetting_tv_user_name = (TextView) findViewById(R.id.chatsetting_tv_user_name);
        chatsetting_rl_userinfo = (RelativeLayout) findViewById(R.id.chatsetting_rl_userinfo);
        tvUserSign = (TextView) findViewById(R.id.text_user_sign);
        chatsetting_rl_cleanChat = (RelativeLayout) findViewById(R.id.chatsetting_rl_cleanChat);
        chatsetting_rl_jvbao = (RelativeLayout) findViewById(R.id.chatsetting_rl_jvbao);
        chatsetting_bt_addattention = (Button) findViewById(R.id.chatsetting_bt_addfriend);
        chatsetting_bt_cancelattention = (Button) findViewById(R.id.chatsetting_bt_heimingdan);
        chatsetting_iv_userhead = (RoundImageView) findViewById(R.id.chatsetting_iv_userhead);
        chatsetting_cb_stopchat = (CheckBox) findViewById(R.id.chatsetting_cb_stopchat);
        backText = (TextView) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("聊天设置");
    }

    // type 0 blocks chatting with the other user, any other value lifts the block
    private void stopChatOrNoStopChat(final int type) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Both endpoints, chosen by type, receive the other user's id and the current user's id.
        params.addBodyParameter("otherUserId", "" + info.getResult().getId());
        params.addBodyParameter("currentUserId", userId);
        String url;
        if (type == 0) {
            url = "https://api.chatapp.example/service/app/byBlockOfUser/insertStopChat";
        } else {
            url = "https://api.chatapp.example/service/app/byBlockOfUser/deleteStopChat";
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    int resultCode = json.getInt("resultCode");
                    LogUtil.i("APP", "屏蔽聊天返回信息" + json.toString());
                    // Only resultCode 10000 updates the drawable and isChecked and posts
                    // EVENT_CHAT_STOP_CHAT with the type as a string. Every other code only shows
                    // a toast and leaves the state unchanged.
                    if (resultCode == 10000) {
                        if (type == 0) {
                            chatsetting_cb_stopchat
                                    .setBackgroundResource(R.drawable.slide_open);
                            isChecked=true;
                        } else {
                            chatsetting_cb_stopchat
                                    .setBackgroundResource(R.drawable.slide_close);
                            isChecked=false;
                        }
                        Utils.getInstance().showTextToast("操作成功");
                        EventBus.getDefault().post(new EventObject<String>("EVENT_CHAT_STOP_CHAT",String.valueOf(type)));
                    } else if (resultCode == 9993){
                        Utils.getInstance().showTextToast("已被屏蔽聊天");
                    } else {
                        Utils.getInstance().showTextToast("服务器异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the success branch, after a non-10000 code and after a JSONException
                // alike, so the checkbox is usable again once any response has been handled.
                chatsetting_cb_stopchat.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                chatsetting_cb_stopchat.setEnabled(true);
            }
        });
    }

    private void attention() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // Declared final because the anonymous callback reads it after this method returns.
        final String friendId = info.getResult().getId() + "";
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", userId);
        String url = "https://api.chatapp.example/service/app/friendRelation/insertFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);

                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");

                    // On success the follow is recorded through FansUtil and the conversation is
                    // marked familiar. Status 1 is then posted, and this activity's own subscriber
                    // uses it to swap the buttons. The code is read here as a string, unlike the
                    // int read in stopChatOrNoStopChat.
                    if (resultCode.equals("10000")) {
                        followState = true;
                        FansUtil.follow(context,friendId);
                        ConversationManager.getInsance(getApplication())
                                .turnStangerToFamiliar(friendId);
                        UpdateAttentionStatusMsg attentionStatusMsg = new UpdateAttentionStatusMsg(
                                1,friendId);
                        EventBus.getDefault().post(attentionStatusMsg);
                    }else{
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void cancellAttention() {
        HttpUtilsSign http = new HttpUtilsSign();

        RequestParams params = new RequestParams();
        final String friendId = info.getResult().getId() + "";
        params.addBodyParameter("friendId", friendId);
        params.addBodyParameter("userId", userId);
        String url = "https://api.chatapp.example/service/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    // On success the follow is reversed. The user's entry is dropped from the
                    // static remark map and the nickname is shown in place of the remark. The
                    // conversation is marked as a stranger, and status 0 is posted so that
                    // onEventMainThread shows the add button again.
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(context,friendId);
                        followState = false;
                        ApplicationLike.staticUserRemarkMap.remove(String.valueOf(info.getResult().getId()));
                        chatsetting_tv_user_name.setText(info.getResult().getNickName());
                        ConversationManager.getInsance(getApplication())
                                .turnFamiliarToStanger(friendId);
                        UpdateAttentionStatusMsg attentionStatusMsg = new UpdateAttentionStatusMsg(
                                0,friendId);
                        EventBus.getDefault().post(attentionStatusMsg);
                    }else{
                        Toast.makeText(getApplicationContext(), resultMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made during onCreate: the broadcast receiver and the EventBus
        // subscription.
        if (receiver != null){
            unregisterReceiver(receiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result always carries isChecked, and carries followState only when a follow change
        // succeeded here. RESULT_OK is sent on every back press.
        Intent data = new Intent();
        data.putExtra("isChecked",isChecked);
        if(followState != null) {
            data.putExtra("followState", followState.booleanValue());
        }
        LogUtil.i("cyrivel","聊天设置="+isChecked);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * Receives UpdateAttentionStatusMsg from any poster, including this screen's own follow calls.
     * Status 1 shows only the cancel button, and any other status shows only the add button.
     */
    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg msg){
        if (msg.getAttentionStatus() == 1){
            chatsetting_bt_addattention.setVisibility(View.GONE);
            chatsetting_bt_cancelattention.setVisibility(View.VISIBLE);
        } else {
            chatsetting_bt_addattention.setVisibility(View.VISIBLE);
            chatsetting_bt_cancelattention.setVisibility(View.GONE);
        }
    }

}
