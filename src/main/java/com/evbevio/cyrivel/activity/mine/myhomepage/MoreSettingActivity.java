/*
 * Backs the settings screen opened from another user's profile, where the logged-in user can set a
 * remark name, report the user, hide their posts, blacklist them or unfollow them. onCreate reads
 * the target user (a UserDB passed as the "userInfo" extra) and the logged-in user id; initView
 * draws the rows and switches from that object's flags, and initEvent routes clicks to onClick.
 * Each toggle sends a signed POST request, and on resultCode "10000" its callback changes the flag
 * on mUserInfo, swaps the switch drawable and calls setResultIntent, so the caller gets the edited
 * user object back. Other screens learn of the change through EventBus posts and a
 * "DYNAMIC_SHIELD" broadcast.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.activity.mine.updateinfo.EditInfoActivity;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.model.UserDB;
import com.evbevio.cyrivel.storage.ConversationManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.FansUtil;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三人首页更多设置
 */
public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView report;
    private TextView dyn_close;//屏蔽动态
    private TextView addblack;//拉黑
    private TextView markername;
    private LinearLayout setmarker;
    private Intent mIntent;
    private Context context;
    private int RESULT_BLACK;//拉黑标志
    private View marker_line;
    private Button cancleFollow;
    /**
     * Replaced in onCreate by the intent extra. Every flag that drives the switches lives on this
     * object, and callbacks change it in place, so it always holds the state that setResultIntent
     * returns.
     */
    private UserDB mUserInfo = new UserDB();
    /**
     * Read once in onCreate; the block and unblock requests read UserConfig again instead of using
     * this field.
     */
    private String mLoginUserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before any view work because the dialogs, intents and toasts built later use this
        // context.
        context = this;
        setContentView(R.layout.activity_moresetting);
        mLoginUserId = UserConfig.getInstance(context).getUserId();
        // The launching intent must carry a UserDB under "userInfo"; initView reads its flags
        // without a null check.
        mUserInfo = (UserDB)getIntent().getSerializableExtra("userInfo");
        // initView must run first: initEvent attaches listeners to the views that initView looks
        // up.
        initView();
        initEvent();
    }


    private void initView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4F8FB")));

        titleBarLayout.setBackgroundResource(R.color.white);
        setTitleText("资料设置");
        report = (TextView) findViewById(R.id.report);
        dyn_close = (TextView) findViewById(R.id.dyncim_close);
        addblack = (TextView) findViewById(R.id.addtoblack);
        setmarker = (LinearLayout) findViewById(R.id.setmarker);
        markername = (TextView) findViewById(R.id.marker_name);
        marker_line = findViewById(R.id.marker_line);
        cancleFollow = (Button)findViewById(R.id.cancel_follow);
        //设置是否能设置备注及备注显示
        if (mUserInfo.getFriendStata() == 0){
            marker_line.setVisibility(View.GONE);
        }else {
            setmarker.setVisibility(View.VISIBLE);
            // Prefers the locally stored remark for this user id; when that is empty the nickname
            // is shown instead, so a user with no remark and nickname "Tom" shows "Tom".
            String remarkName = CommonUtils.handlRemark(mUserInfo.getUserId());
            if (TextUtils.isEmpty(remarkName)){
                remarkName = mUserInfo.getNickName();
            }
            markername.setText(remarkName);
        }
        //是否显示屏蔽动态
        if (mUserInfo.getIsBlockUser() == 0) {
            dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
        if (mUserInfo.getIsBlack() == 0) {
            addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
    }

    private void initEvent() {

        // The listener set on the next statement replaces this one, and it calls onBackPressed
        // directly.
        titleBack.setOnClickListener(this);
        titleBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        report.setOnClickListener(this);
        dyn_close.setOnClickListener(this);
        addblack.setOnClickListener(this);
        // Only a friendStata of exactly 1 enables the remark row and shows the unfollow button.
        // Any other value hides both and clears the remark label's compound drawables.
        if (1 == mUserInfo.getFriendStata()) {
            setmarker.setOnClickListener(this);
            cancleFollow.setVisibility(View.VISIBLE);
        }else {
            setmarker.setVisibility(View.GONE);
            cancleFollow.setVisibility(View.GONE);
            markername.setCompoundDrawables(null, null, null, null);
        }
            // Attached whatever the friend state is; onClick checks friendStata again before
            // acting.
            cancleFollow.setOnClickListener(this);

    }

    /**
     * 取消关注
     */
    private void cancellAttention() {
        // The loading overlay and the disabled button stop a second tap from sending a duplicate
        // request. Both callbacks dismiss the overlay and enable the button again.
        SimpleHUD.showLoadingMessage(this, true);
        cancleFollow.setEnabled(false);
        UserConfig.getInstance();
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // friendId is the viewed user and userId is the logged-in user.
        params.addBodyParameter("friendId", mUserInfo.getUserId());
        params.addBodyParameter("userId",mLoginUserId);
        String url = "https://api.example-host.example/service/app/friendRelation/cancelFriendRelation";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                SimpleHUD.dismiss();
                cancleFollow.setEnabled(true);
                try {
                    // optString returns an empty string for a missing key, so a reply without
                    // resultCode falls through to the else branch and shows resultMsg, which may
                    // be empty.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.optString("resultCode");
                    String resultMsg = json.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息"+json.toString());
                    // On success, local follow state is cleared in several places: the fans store,
                    // the remark map, and the conversation, which is turned to the stranger state.
                    // A status-0 UpdateAttentionStatusMsg is then posted so list screens can
                    // refresh.
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(context, mLoginUserId);
                        mUserInfo.setFriendStata(0);
                        cancleFollow.setVisibility(View.GONE);
                        ApplicationLike.staticUserRemarkMap.remove(mUserInfo.getUserId());
                        ConversationManager.getInsance(getApplication()).turnFamiliarToStanger(mUserInfo.getUserId());
                        UpdateAttentionStatusMsg attentionStatusMsg = new UpdateAttentionStatusMsg();
                        attentionStatusMsg.setAttentionStatus(0);
						attentionStatusMsg.setFriendId(mUserInfo.getUserId());
                        EventBus.getDefault().post(attentionStatusMsg);
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        MoreSettingActivity.this.sendCancleFollowEventbusMsg();
                        // setResult has to come before finish so the caller receives the user with
                        // friendStata set to 0.
                        setResultIntent();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(),resultMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the overlay was already dismissed and the
                    // button enabled at the top of onSuccess.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                cancleFollow.setEnabled(true);
            }
        });
    }

    /**
     * Shared by unfollow and blacklist. It hides the unfollow button and posts a FansDB whose
     * isFriend text marks the cancellation for EventBus subscribers.
     */
    private void sendCancleFollowEventbusMsg() {
        cancleFollow.setVisibility(View.GONE);
        FansDB fans = new FansDB();
        fans.setIsFriend("取消关注");
        EventBus.getDefault().post(fans);
    }

    /**
     * 屏蔽动态
     */
    private void shieldDyc() {
        // With an empty target id no request is sent and nothing is shown.
        if (!TextUtils.isEmpty(mUserInfo.getUserId())) {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("otherUserId", mUserInfo.getUserId());
            params.addBodyParameter("currentUserId", UserConfig.getInstance(context).getUserId());
            String url = "https://api.example-host.example/service/app/byBlockOfUser/insertBlockUser";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // getString throws JSONException when resultCode is missing; the catch
                        // only prints it, so no toast appears.
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + json.toString());
                        // Handles 10000 (success), 9999 (server error) and 10001 (no such user).
                        // Any other code ends silently and leaves the switch as it was.
                        if ("10000".equals(resultCode)) {
                            Utils.getInstance().showTextToast("屏蔽成功!");
                            mUserInfo.setIsBlockUser(1);
                            dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                            // The broadcast carries the hidden user's id so listeners can drop
                            // that user's posts. The unhide broadcast in getRelieveShieldDyc
                            // carries no extra.
                            Intent intent = new Intent("DYNAMIC_SHIELD");
                            intent.putExtra("friendId", mUserInfo.getUserId());
                            setResultIntent();
                            sendBroadcast(intent);
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast("服务器异常!");
                        } else if ("10001".equals(resultCode)) {
                            Utils.getInstance().showTextToast("无此用户!");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 解除屏蔽动态
     */
    private void getRelieveShieldDyc() {
        // Unlike shieldDyc, this sends the request even when the target id is empty.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", mUserInfo.getUserId());
        params.addBodyParameter("currentUserId", UserConfig.getInstance(context).getUserId());
        String url = "https://api.example-host.example/service/app/byBlockOfUser/deleteBlockUser";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // Only 10000 and 9999 get feedback; other codes leave the flag and the
                    // drawable unchanged.
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("解除成功！");
                        mUserInfo.setIsBlockUser(0);
                        dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                        Intent intent = new Intent("DYNAMIC_SHIELD");
                        setResultIntent();
                        sendBroadcast(intent);
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拉黑页面数据返回
     */
    private void setResultIntent(){
        // Each call replaces the previous result, so the last successful change, or the back
        // press, decides what the caller gets. The same mUserInfo object is put in as a
        // Serializable extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("userInfo", mUserInfo);
        setResult(RESULT_OK, intent);
    }
    /**
     * 添加黑名单提示对话框
     *
     */
    private void showExitDialog() {
        // Blacklisting is confirmed first: the message lists its effects, and the request is sent
        // only from the positive button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setRl_message_height(1);
        builder.setTitle("提示");
        builder.setMessage("1.无法聊天\n2.屏蔽对方动态\n3.双方自动取消关注\n4.对方无法评论你发布的内容\n5.对方无法报名你发布的活动");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                addBlack();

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
     * 加入黑名单
     */
    private void addBlack() {
        // The same empty-id guard as shieldDyc: with no target id, no request is sent.
        if (!TextUtils.isEmpty(mUserInfo.getUserId())) {
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("otherUserId", mUserInfo.getUserId());
            params.addBodyParameter("currentUserId",mLoginUserId);
            String url = "https://api.example-host.example/service/app/byBlockOfUser/insertBlackUser";
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Utils.getInstance().showTextToast(R.string.tip_network_fail);

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        // A missing resultCode throws here and is only printed, so the switch
                        // keeps its old state.
                        String resultCode = json.getString("resultCode");
                        LogUtil.i("cyrivel", "resultCode=" + json.toString());
                        if ("10000".equals(resultCode)) {
                            Utils.getInstance().showTextToast("新增黑名单成功!");
                            mUserInfo.setIsBlack(1);
                            addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                            //如果对方是好友 则取消关注 并刷新列表
                            if (mUserInfo.getFriendStata() == 1){
                                mUserInfo.setFriendStata(0);
                                ApplicationLike.staticUserRemarkMap.remove(mUserInfo.getUserId());
                                ApplicationLike.staticUserFollowMap.remove(mUserInfo.getUserId());
                                UpdateAttentionStatusMsg msg = new UpdateAttentionStatusMsg();
                                msg.setAttentionStatus(0);
                                msg.setFriendId(mUserInfo.getUserId());
                                EventBus.getDefault().post(msg);
                            }
                            // Runs whether or not the user was followed, so the unfollow button is
                            // hidden and the FansDB event is posted in both cases.
                            sendCancleFollowEventbusMsg();
                           setResultIntent();
                        } else if ("9991".equals(resultCode)) {
                            Utils.getInstance().showTextToast("此用户已被拉黑!");
                        } else if ("9999".equals(resultCode)) {
                            Utils.getInstance().showTextToast("服务器异常!");
                        } else if ("9888".equals(resultCode)) {
                            Utils.getInstance().showTextToast("不能将Totoo助手加入黑名单");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 解除黑名单
     */
    private void getRelieveBlack() {
        // Unblacklisting runs without a confirmation dialog, and it does not restore the follow
        // relation that blacklisting removed.
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", mUserInfo.getUserId());
        params.addBodyParameter("currentUserId", UserConfig.getInstance(context).getUserId());
        String url = "https://api.example-host.example/service/app/byBlockOfUser/deleteBlackUser";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "黑名单解除：resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("解除黑名单成功！");
                        mUserInfo.setIsBlack(0);
                        addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                        setResultIntent();
                        // Posts a plain String event, so only subscribers that accept a String see
                        // "RELIEVE_BLACK".
                        EventBus.getDefault().post("RELIEVE_BLACK");
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller gets the current user even when nothing
        // changed.
        setResultIntent();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 matches the remark editor started from onClick. A cancelled edit leaves
        // the label, the maps and the result unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String newMarker = data.getStringExtra("newMarker");
            markername.setText(newMarker);
            // The new remark is written to the global remark map and to mUserInfo, so other
            // screens and the returned user both see it.
            ApplicationLike.staticUserRemarkMap.put(mUserInfo.getUserId(),newMarker);
            mUserInfo.setRemark(newMarker);
            setResultIntent();
        }

    }

    @Override
    public void onClick(View v) {
        // The rows share this handler and are told apart by view id.
        switch (v.getId()) {

            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.setmarker://设置备注
                mIntent = new Intent(context, EditInfoActivity.class);
                mIntent.putExtra("friendId", mUserInfo.getUserId());
                mIntent.putExtra("oper", 2);
                // Passes the trimmed current label, falling back to the nickname when it is blank.
                // A label of "  " therefore sends the nickname.
                mIntent.putExtra("data", TextUtils.isEmpty(markername.getText().toString().trim()) ? mUserInfo.getNickName() : markername.getText().toString().trim());
                startActivityForResult(mIntent, 2);
                break;

            case R.id.report://举报
                mIntent = new Intent(context, ReportActivity.class);
                mIntent.putExtra("activityType", "3");
                mIntent.putExtra("friendId", mUserInfo.getUserId());
                startActivity(mIntent);
                break;
            case R.id.dyncim_close://关闭动态
                // The request is chosen by the current flag, and the flag changes only when the
                // server replies with success. After a failed request, the next tap tries the same
                // action again.
                if (mUserInfo.getIsBlockUser() == 0) {
                    shieldDyc();
                } else {
                    getRelieveShieldDyc();
                }
                break;

            case R.id.addtoblack://加入黑名单
                // Blacklisting goes through the confirmation dialog first, while removing the
                // block runs at once.
                if (mUserInfo.getIsBlack() == 0) {
                    showExitDialog();
                } else {
                    getRelieveBlack();
                }
                break;
            case R.id.cancel_follow:
                // Checked again because the listener is attached for every friend state.
                if (1 == mUserInfo.getFriendStata()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage("确定你不再关注此人吗？");
                    builder.setTitle("提示");
                    // The button labelled 取消 is set as the positive button and only dismisses the
                    // dialog. The button labelled 确定 is the negative one and is the one that
                    // starts cancellAttention.
                    builder.setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancellAttention();
                        }
                    });
                    builder.setEditTextVisible(false);
                    builder.create().show();
                }
                break;
            default:
                break;
        }

    }

}
