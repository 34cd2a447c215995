/*
 * Shows the chat settings for one other user, filled from a QueryUserInfoChatSet and display
 * extras passed in the launching intent. From here the current user can clear the local chat
 * history, report the user, toggle a server-side chat block, and follow or unfollow. onCreate
 * binds views first, then attaches listeners, then fills the views from the intent; the listeners
 * read info only when they fire. Block and follow requests update the isChecked and followState
 * fields when they succeed, and onBackPressed hands both back as the activity result. Follow
 * button visibility changes through EventBus events that this activity both posts and subscribes
 * to, and a remark broadcast refreshes the shown name.
 */
package com.evbevio.cyrivel.activity.page4;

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

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ConversationDb;
import com.evbevio.cyrivel.model.EventObject;
import com.evbevio.cyrivel.model.QueryUserInfoChatSet;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.storage.MessageManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.RoundImageView;
import com.evbevio.cyrivel.view.dialog.BottomMenuListDialog;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSettingActivity extends BaseActivity {

    private TextView titleText, backText, beFriendTime, tvUserSign;
    private RelativeLayout chatsetting_rl_cleanChat, chatsetting_rl_userinfo, chatsetting_rl_jvbao;
    private CheckBox chatsetting_cb_stopchat;
    private Button chatsetting_bt_addattention, chatsetting_bt_cancelattention;
    private RoundImageView chatsetting_iv_userhead;
    private TextView chatsetting_tv_user_name;
    /**
     * oldImageUrl starts as "" so the avatar loader gets a non-null value when the intent lacks
     * that extra; oldName is the fallback display name whenever no remark is stored.
     */
    private String oldImageUrl = "", oldName;
    private QueryUserInfoChatSet info;
    private String userId;
    /**
     * True when the block is believed to exist on the server, as of the last load or successful
     * request; it decides which request the switch sends and is returned in the result intent.
     */
    private boolean isChecked = false;
    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Stays null until a follow or unfollow succeeds here, then holds true or false. onBackPressed
     * adds the extra only when it is non-null, so the caller can tell no change apart from a
     * change.
     */
    private Boolean followState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // initView must run first because initEvent and initData both dereference the view fields
        // it assigns.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread swaps
        // the follow buttons.
        EventBus.getDefault().register(this);
        userId = UserConfig.getInstance().getUserId();
        Intent intent = getIntent();

        // Every handler below takes the other user's id from info.getResult(), so this object
        // drives all the requests on the screen.
        info = (QueryUserInfoChatSet) intent.getSerializableExtra("info");
        if (intent.hasExtra("oldImageUrl"))
            oldImageUrl = intent.getStringExtra("oldImageUrl");
        oldName = intent.getStringExtra("oldName");
        beFriendTime.setText(intent.getStringExtra("beFriendTime"));

        String remark = "";
        if (info != null) {
            QueryUserInfoChatSet.Result result = info.getResult();
            if (result != null) {
                // Remarks are looked up by the other user's id as a string; for example, id 42 is
                // looked up as "42". A non-empty remark wins over oldName.
                remark = CommonUtils.handlRemark(result.getId() + "");
            }
        }
        if (!TextUtils.isEmpty(remark)) {
            chatsetting_tv_user_name.setText(remark);
        } else {
            chatsetting_tv_user_name.setText(oldName);
        }

        if (info != null)
            tvUserSign.setText(info.getResult().getSign());

        ImgLoader.displayAvatar(this, chatsetting_iv_userhead, oldImageUrl);

        // Relation 1 shows the follow button and 0 shows the unfollow button; any other value
        // leaves both as the layout defines them.
        if (info.getResult().getIsFriendRelation() == 1) {
            chatsetting_bt_addattention.setVisibility(View.VISIBLE);
        } else if (info.getResult().getIsFriendRelation() == 0) {
            chatsetting_bt_cancelattention.setVisibility(View.VISIBLE);
        }

        // The flag is inverted here: a stop-chat value of 0 turns the switch on, with the
        // slide_open drawable and isChecked true, while any other value turns it off.
        if (info.getResult().getIsStopChat() == 0) {
            chatsetting_cb_stopchat.setChecked(true);
            isChecked = true;
            chatsetting_cb_stopchat.setBackgroundResource(R.drawable.slide_open);
        } else {
            chatsetting_cb_stopchat.setChecked(false);
            isChecked = false;
            chatsetting_cb_stopchat.setBackgroundResource(R.drawable.slide_close);
        }
    }

    private void initEvent() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed rather than finish so the result intent is always
                // set.
                onBackPressed();
            }
        });
        chatsetting_rl_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomePageActivity.actionStart(mContext, info.getResult().getId() + "");
            }
        });
        chatsetting_rl_cleanChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomDialog.Builder builder = new CustomDialog.Builder(ChatSettingActivity.this);
                builder.setTitle("提示");
                builder.setMessage("是否要清空和此人的聊天记录");
                builder.setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the stored messages between the other user and the
                                // current user, blanks the conversation preview if a conversation
                                // row exists, and then posts EVENT_CHAT_CLEAR_RECORD with the
                                // other user's id.
                                MessageManager.getInstance(ChatSettingActivity.this.getApplication()).deleteSingleMsg(info.getResult().getId() + "", userId);
                                ConversationDb conv = ConversationManager.getInstance(ChatSettingActivity.this.getApplication()).queryConvById(info.getResult().getId() + "");
                                if (conv != null) {
                                    conv.setCovContent("");
                                    ConversationManager.getInstance(ChatSettingActivity.this.getApplication()).saveOrUpdate(conv);
                                }
                                Utils.getInstance().showTextToast("聊天记录已清空");
                                EventBus.getDefault().post(new EventObject<String>("EVENT_CHAT_CLEAR_RECORD", info.getResult().getId() + ""));
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setEditTextVisible(false);
                builder.create().show();
            }
        });

        chatsetting_rl_jvbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatSettingActivity.this, ReportActivity.class);
                // ReportActivity receives activityType "3" and the reported user's id under
                // friendId.
                intent.putExtra("activityType", "3");
                intent.putExtra("friendId", info.getResult().getId() + "");
                startActivity(intent);
            }
        });

        // 取消关注
        chatsetting_bt_cancelattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first entry (position 0) triggers the unfollow; picking the second
                // entry does nothing.
                BottomMenuListDialog dialog = new BottomMenuListDialog(mContext, new ArrayList<>(Arrays.asList("确定", "取消")));
                dialog.setTitle(R.string.title_cancel_follow);
                dialog.setClickListener(new BottomMenuListDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        if (position == 0) {
                            cancellAttention();
                        }
                    }
                });
                dialog.show();
            }
        });
        // 关注
        chatsetting_bt_addattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow needs no confirmation. The buttons change only after the success event
                // comes back through onEventMainThread.
                attention();
            }
        });
        //屏蔽聊天
        chatsetting_cb_stopchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch stays disabled until either callback re-enables it, so repeated taps
                // cannot stack requests. When isChecked is true, type 1 is sent to remove the
                // block; when it is false, type 0 is sent to add it.
                chatsetting_cb_stopchat.setEnabled(false);
                if (isChecked)
                    stopChatOrNoStopChat(1);
                else
                    stopChatOrNoStopChat(0);
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Re-reads the remark for this user on each remark broadcast and falls back to
                // oldName when it is empty.
                if ("action_remark".equals(intent.getAction())) {
                    String remark = CommonUtils.handlRemark(info.getResult().getId() + "");
                    if (!TextUtils.isEmpty(remark)) {
                        chatsetting_tv_user_name.setText(remark);
                    } else {
                        chatsetting_tv_user_name.setText(oldName);
                    }
                }
            }
        };
        // Because a broadcast permission is passed, only senders that hold that permission have
        // their broadcasts delivered to this receiver.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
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
        beFriendTime = (TextView) findViewById(R.id.time);
        titleText.setText("聊天设置");
    }

    /**
     * 屏蔽或者不屏蔽
     */
    private void stopChatOrNoStopChat(final int type) {
        // The body carries both the other user's id and the current user's id.
        HttpUtilsSign utils = new HttpUtilsSign();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", info.getResult().getId() + "");
        params.addBodyParameter("currentUserId", userId);
        String path = "";
        // type 0 inserts the block, any other type deletes it
        if (type == 0) {
            path = "https://api.chat.example/app/byBlockOfUser/insertStopChat";
        } else {
            path = "https://api.chat.example/app/byBlockOfUser/deleteStopChat";
        }

        utils.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String params) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getInt throws JSONException when the key is missing; the catch below then
                    // leaves the state unchanged.
                    int resultCode = object.getInt("resultCode");
                    LogUtil.i("APP", "屏蔽聊天返回信息" + object.toString());
                    // Only code 10000 changes state. Type 0 sets the open drawable and isChecked
                    // to true; otherwise it sets the closed drawable and false. It then posts
                    // EVENT_CHAT_STOP_CHAT with the type as a string. Code 9993 and every other
                    // code only show a toast.
                    if (resultCode == 10000) {//成功
                        if (type == 0) {
                            chatsetting_cb_stopchat.setBackgroundResource(R.drawable.slide_open);
                            isChecked = true;
                        } else {
                            chatsetting_cb_stopchat.setBackgroundResource(R.drawable.slide_close);
                            isChecked = false;
                        }
                        Utils.getInstance().showTextToast("操作成功");
                        EventBus.getDefault().post(new EventObject<String>("EVENT_CHAT_STOP_CHAT", type + ""));
                    } else if (resultCode == 9993) {
                        Utils.getInstance().showTextToast("已被屏蔽聊天");
                    } else {
                        Utils.getInstance().showTextToast("服务器异常");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits after the try/catch, so the switch is re-enabled for success, error
                // codes and parse failures alike.
                chatsetting_cb_stopchat.setEnabled(true);
            }

            @Override
            public void onFailure(HttpException error, String params) {
                // A network failure leaves isChecked and the drawable as they were; it only shows
                // a toast and re-enables the switch.
                Toast.makeText(getApplicationContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                chatsetting_cb_stopchat.setEnabled(true);
            }
        });
    }

    /**
     * 关注
     */
    private void attention() {
        // The id is turned into a string by concatenation, matching how the other requests in this
        // activity send it.
        final String friendId = info.getResult().getId() + "";
        APIClient.follow(userId, friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // optString yields "" for a missing key, so a response without resultCode
                    // falls to the else branch and toasts resultMsg.
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (resultCode.equals("10000")) {
                        // On success it records followState true and updates the local fan list.
                        // It then posts an attention-status-1 event tagged with this class's
                        // canonical name, copying isFriendRelation from result when that object is
                        // present. This activity receives its own event, which swaps the buttons.
                        followState = true;
                        FansUtil.follow(mContext, friendId);
                        UpdateAttentionStatusMsg event = new UpdateAttentionStatusMsg(ChatSettingActivity.class.getCanonicalName());
                        event.setFriendId(friendId);
                        event.setAttentionStatus(1);
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                            int isFriendRelation = result.optInt("isFriendRelation");
                            event.setIsFriendRelation(isFriendRelation);
                        }
                        EventBus.getDefault().post(event);
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Catching Exception covers parse errors; in that case no state or view is
                    // changed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

            // onStart and onLoading are overridden with empty bodies, so no progress is shown.
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * 取消关注
     */
    private void cancellAttention() {
        final String friendId = info.getResult().getId() + "";
        APIClient.unfollow(userId, friendId, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    if (resultCode.equals("10000")) {
                        // On success it drops the cached fan entry, sets followState to false,
                        // resets the shown name to the nickname, and posts an attention-status-0
                        // event. It then calls onBackPressed, which closes the screen with
                        // followState false in the result.
                        FansUtil.cancelFollow(friendId);
                        followState = false;
                        chatsetting_tv_user_name.setText(info.getResult().getNickName());//修改好友名字
                        UpdateAttentionStatusMsg event = new UpdateAttentionStatusMsg(ChatSettingActivity.class.getCanonicalName());
                        event.setFriendId(friendId);
                        event.setAttentionStatus(0);
                        EventBus.getDefault().post(event);
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String s) {
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initEvent during onCreate; the null check covers an
        // activity destroyed before that point.
        if (receiver != null)
            unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK with isChecked; followState is added only when it was
        // changed on this screen.
        Intent data = new Intent();
        data.putExtra("isChecked", isChecked);
        if (followState != null)
            data.putExtra("followState", followState.booleanValue());
        LogUtil.i("cyrivel", "聊天设置=" + isChecked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Subscribe
    public void onEventMainThread(UpdateAttentionStatusMsg event) {
        // Status 1 hides the follow button and shows unfollow; any other status does the reverse.
        // It reacts to events from any poster, including the two requests in this activity.
        if (event.getAttentionStatus() == 1) {
            chatsetting_bt_addattention.setVisibility(View.GONE);
            chatsetting_bt_cancelattention.setVisibility(View.VISIBLE);
        } else {
            chatsetting_bt_addattention.setVisibility(View.VISIBLE);
            chatsetting_bt_cancelattention.setVisibility(View.GONE);
        }
    }
}
