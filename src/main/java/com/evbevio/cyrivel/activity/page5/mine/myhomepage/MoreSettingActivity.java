/*
 * Shows a settings screen for another user's profile where the logged-in user can report them,
 * hide their posts, blacklist them, edit a remark name and unfollow them. initData reads the
 * Intent extras, initView chooses the visible rows and toggle icons from the UserDB flags, and
 * initEvent wires the click handlers. onClick sends each action to a method that POSTs to the
 * server and, on resultCode "10000", updates mUserInfo and the matching toggle icon. Each
 * successful change calls setResultIntent so the caller gets the updated mUserInfo back, and some
 * changes also post EventBus messages or a broadcast so other screens can refresh.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.updateinfo.EditInfoActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.ReportActivity;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.FansDB;
import com.evbevio.cyrivel.model.UpdateAttentionStatusMsg;
import com.evbevio.cyrivel.model.UserDB;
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

public class MoreSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys a caller can set; the text under EXTRA_FRIEND_TIME is shown in the time
     * row only when EXTRA_IS_FRIEND is also true.
     */
    public final static String EXTRA_FRIEND_TIME = "com.evbevio.cyrivel.EXTRA_FRIEND_TIME";
    public final static String EXTRA_IS_FRIEND = "com.evbevio.cyrivel.EXTRA_IS_FRIEND";
    public final static String EXTRA_IS_ATTENTION = "com.evbevio.cyrivel.EXTRA_IS_ATTENTION";

    private TextView report, dyn_close, addblack, markername;
    private View marker_line;
    private String mFriendTime;
    private LinearLayout setmarker;
    private Context context;
    private Button cancleFollow;
    private FrameLayout mTimeFl;
    private TextView mTimeTv;
    private boolean isFromMeetTogether;
    /**
     * Profile of the viewed user, replaced in initData by the "userInfo" extra. Its friend state,
     * isBlockUser and isBlack flags decide both the toggle icons and which request each click
     * sends, and every change is mirrored here before setResultIntent hands it back.
     */
    private UserDB mUserInfo = new UserDB();
    private String mLoginUserId;
    private Intent mIntent;
    private int RESULT_BLACK;
    private boolean isFriend;
    private boolean isAttention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_moresetting);

        // initData must run first, because initView and initEvent both read mUserInfo and
        // isFromMeetTogether, which it sets.
        initData();
        initView();
        initEvent();
    }
    private void initData() {
        // The logged-in user's id is sent as currentUserId by cancellAttention and addBlack, and
        // passed to FansUtil on unfollow.
        mLoginUserId = UserConfig.getInstance().getUserId();
        Intent intent = getIntent();
        mUserInfo = (UserDB) intent.getSerializableExtra("userInfo");
        // When true, the post-hiding toggle, remark row, divider and unfollow button are all
        // hidden, leaving report and blacklist.
        isFromMeetTogether = intent.getBooleanExtra("com.evbevio.cyrivel.EXTRA_IS_FROM_MEET_TOGETHER", false);
        isFriend = intent.getBooleanExtra(EXTRA_IS_FRIEND, false);
        isAttention = intent.getBooleanExtra(EXTRA_IS_ATTENTION, false);
        mFriendTime = intent.getStringExtra(EXTRA_FRIEND_TIME);
    }

    private void initView() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F4F8FB")));
        titleBarLayout.setBackgroundResource(R.color.white);
        setTitleText("资料设置");
        mTimeFl = (FrameLayout) findViewById(R.id.fl_time);
        mTimeTv = (TextView) findViewById(R.id.tv_time);

        report = (TextView) findViewById(R.id.report);
        dyn_close = (TextView) findViewById(R.id.dyncim_close);
        addblack = (TextView) findViewById(R.id.addtoblack);
        setmarker = (LinearLayout) findViewById(R.id.setmarker);
        markername = (TextView) findViewById(R.id.marker_name);
        marker_line = findViewById(R.id.marker_line);
        cancleFollow = (Button) findViewById(R.id.cancel_follow);
        // From the meet-together flow, only the divider and the post-hiding toggle are hidden
        // here; initEvent hides the remark row and the unfollow button.
        if (isFromMeetTogether){
            marker_line.setVisibility(View.GONE);
            dyn_close.setVisibility(View.GONE);
        }else {
            // Friend state 0 hides only the divider here. Any other value shows the remark row,
            // using the remark from handlRemark and falling back to the nickname when that remark
            // is empty.
            if (mUserInfo.getFriendStata() == 0) {
                marker_line.setVisibility(View.GONE);
            }else {
                setmarker.setVisibility(View.VISIBLE);
                String remark = CommonUtils.handlRemark(mUserInfo.getUserId());
                String displayName = TextUtils.isEmpty(remark) ? mUserInfo.getNickName() : remark;
                markername.setText(displayName);
            }
            // slide_open marks a toggle as on: isBlockUser 1 (posts hidden) shows slide_open and 0
            // shows slide_close, matching what shieldDyc and getRelieveShieldDyc set after a
            // successful call.
            if (mUserInfo.getIsBlockUser() == 0) {
                dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
            } else {
                dyn_close.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
            }
        }
        // The blacklist toggle follows the same icon rule and is shown in both modes, so it is set
        // outside the meet-together branch.
        if (mUserInfo.getIsBlack() == 0) {
            addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
        } else {
            addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
        }
        // The time row needs both a friend flag and a non-empty time string; for example, isFriend
        // true with a null time still hides it.
        if (isFriend && !TextUtils.isEmpty(mFriendTime)){
            mTimeFl.setVisibility(View.VISIBLE);
            mTimeTv.setText(mFriendTime);
        }else {
            mTimeFl.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        titleBack.setOnClickListener(this);
        // setOnClickListener keeps only the last listener set, so this anonymous listener handles
        // the back button; it calls onBackPressed, just as the title_back case in onClick does.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        report.setOnClickListener(this);
        dyn_close.setOnClickListener(this);
        addblack.setOnClickListener(this);
        if (isFromMeetTogether) {
            setmarker.setVisibility(View.GONE);
            cancleFollow.setVisibility(View.GONE);
        }else {
            // Only friend state exactly 1 makes the remark row clickable and shows the unfollow
            // button. For example, state 2 passes the nonzero check in initView, so the row is
            // shown, and is then hidden again by this else branch.
            if (1 == mUserInfo.getFriendStata()) {
                setmarker.setOnClickListener(this);
                cancleFollow.setVisibility(View.VISIBLE);
            } else {
                setmarker.setVisibility(View.GONE);
                cancleFollow.setVisibility(View.GONE);
                markername.setCompoundDrawables(null, null, null, null);
            }
            // onClick checks friend state 1 again before offering to unfollow.
            cancleFollow.setOnClickListener(this);
        }
    }
    private void cancellAttention() {
        // The loading HUD and the disabled button keep a second tap from starting another unfollow
        // while this one is pending; both callbacks dismiss the HUD and re-enable the button.
        SimpleHUD.showLoadingMessage(this, true);
        cancleFollow.setEnabled(false);
        APIClient.unfollow(mLoginUserId, mUserInfo.getUserId(), new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String result) {

                SimpleHUD.dismiss();
                cancleFollow.setEnabled(true);
                try {
                    // Parses responseInfo.result. optString returns an empty string for missing
                    // keys, so a reply without resultCode falls to the else branch instead of
                    // throwing.
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    String resultCode = jObject.optString("resultCode");
                    String resultMsg = jObject.optString("resultMsg");
                    LogUtil.i("APP", "取消关注返回信息" + jObject.toString());
                    // On "10000" this updates the local follow data, mUserInfo and the UI,
                    // notifies other screens through two EventBus messages, sets the result and
                    // closes the screen. Any other code shows the server's resultMsg in a toast.
                    if (resultCode.equals("10000")) {
                        FansUtil.cancelFollow(mLoginUserId);
                        mUserInfo.setFriendStata(0);
                        cancleFollow.setVisibility(View.GONE);
                        // Tagged with this class's canonical name, and reports attention status 0
                        // and friend relation 0 for the viewed user's id.
                        UpdateAttentionStatusMsg updateMsg = new UpdateAttentionStatusMsg(MoreSettingActivity.class.getCanonicalName());
                        updateMsg.setAttentionStatus(0);
                        updateMsg.setFriendId(mUserInfo.getUserId());
                        updateMsg.setIsFriendRelation(0);
                        EventBus.getDefault().post(updateMsg);
                        Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
                        sendCancleFollowEventbusMsg();
                        // The result must be set before finish so the caller receives mUserInfo
                        // with friend state 0.
                        setResultIntent();
                        finish();
                    } else {

                        Toast.makeText(getApplicationContext(), resultMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                SimpleHUD.dismiss();
                // Uses the Activity context, whereas onSuccess uses the application context for
                // its toasts.
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
                cancleFollow.setEnabled(true);
            }
        });
    }
    /**
     * 发送取消关注的EventbusMsg
     */
    private void sendCancleFollowEventbusMsg(){
        // Also called by addBlack, where the button may still be visible, so it hides it here.
        // Subscribers tell this message apart by its FansDB type and the text in isFriend.
        cancleFollow.setVisibility(View.GONE);
        FansDB fans = new FansDB();
        fans.setIsFriend("取消关注");
        EventBus.getDefault().post(fans);
    }

    // 屏蔽此人的动态
    private void shieldDyc(){
        // With no target user id, no request is sent and nothing changes.
        if(TextUtils.isEmpty(mUserInfo.getUserId())){
            return;
        }
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("otherUserId", mUserInfo.getUserId());
        // currentUserId comes from UserConfig, the same source initData used for mLoginUserId.
        requestParams.addBodyParameter("currentUserId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/byBlockOfUser/insertBlockUser", requestParams, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // getString throws JSONException when resultCode is missing; the catch
                            // below then skips every update.
                            String resultCode = object.getString("resultCode");
                            LogUtil.i("cyrivel","resultCode="+object.toString());
                            // Only "10000" changes state. "9999" and "10001" show specific toasts,
                            // and any other code is ignored without a message.
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("屏蔽成功!");
                                mUserInfo.setIsBlockUser(1);
                                dyn_close.setCompoundDrawablesWithIntrinsicBounds(0,0,
                                        R.drawable.slide_open,0);
                                // The "DYNAMIC_SHIELD" broadcast carries the hidden user's id as
                                // friendId so receivers can drop that user's posts.
                                Intent intent = new Intent("DYNAMIC_SHIELD");
                                intent.putExtra("friendId",mUserInfo.getUserId());
                                setResultIntent();
                                sendBroadcast(intent);
                            }else if ("9999".equals(resultCode)){
                                Utils.getInstance().showTextToast("服务器异常!");
                            }else if ("10001".equals(resultCode)){
                                Utils.getInstance().showTextToast("无此用户!");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 专门用来解除屏蔽该人动态的。
     */
    private void getRelieveShieldDyc(){
        // Works like shieldDyc but calls the delete endpoint; on success it sets isBlockUser back
        // to 0 and the icon to slide_close.
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();//otherUserId,currentUserId
        requestParams.addBodyParameter("otherUserId", mUserInfo.getUserId());
        requestParams.addBodyParameter("currentUserId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/byBlockOfUser/deleteBlockUser", requestParams, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String resultCode = object.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + object);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("解除成功！");
                                mUserInfo.setIsBlockUser(0);
                                dyn_close.setCompoundDrawablesWithIntrinsicBounds(0,0,
                                        R.drawable.slide_close,0);
                                // The same "DYNAMIC_SHIELD" action is sent here without a friendId
                                // extra, so receivers that read the extra get none when posts are
                                // unhidden.
                                Intent intent = new Intent("DYNAMIC_SHIELD");
                                setResultIntent();
                                sendBroadcast(intent);
                            }else if ("9999".equals(resultCode)){
                                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    private void setResultIntent(){
        // Each call replaces the pending result, so the caller receives the latest mUserInfo under
        // "userInfo" with RESULT_OK. It is called after every successful change and again on back.
        Intent intent = new Intent();
        intent.putExtra("userInfo",mUserInfo);
        setResult(RESULT_OK,intent);
    }
    /**
     * 显示加入黑名单的确认提示
     */
    private void showExitDialog() {
        // Blacklisting needs confirmation: addBlack runs only from the positive button, and the
        // negative button just dismisses the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this);
        builder.setRl_message_height(1);
        builder.setTitle("提示");
        // The message lists what blacklisting does: no chat, the other user's posts hidden, both
        // follows removed, and no comments on or sign-ups for the current user's content.
        builder.setMessage("1.无法聊天\n2.屏蔽对方动态\n3.双方自动取消关注\n4.对方无法评论你发布的内容\n5.对方无法报名你发布的活动");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        addBlack();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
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
        // Same empty-id guard as shieldDyc: no request is sent without a target.
        if(TextUtils.isEmpty(mUserInfo.getUserId())){
            return;
        }
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("otherUserId", mUserInfo.getUserId());
        requestParams.addBodyParameter("currentUserId", mLoginUserId);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/byBlockOfUser/insertBlackUser", requestParams, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(R.string.tip_network_fail);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String resultCode = object.getString("resultCode");
                            LogUtil.i("cyrivel", "resultCode=" + object.toString());
                            // On success the blacklist toggle turns on. If the two users were
                            // friends (state 1), friend state is cleared, the user's entries in
                            // both ApplicationLike caches are removed, and an attention update is
                            // posted.
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("新增黑名单成功!");
                                mUserInfo.setIsBlack(1);
                                addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_open, 0);
                                // The remark and follow cache entries are keyed by the viewed
                                // user's id, so removing them makes later lookups treat this user
                                // as unfollowed with no remark.
                                if (mUserInfo.getFriendStata() == 1){
                                    mUserInfo.setFriendStata(0);
                                    ApplicationLike.staticUserRemarkMap.remove(mUserInfo.getUserId());
                                    ApplicationLike.staticUserFollowMap.remove(mUserInfo.getUserId());
                                    UpdateAttentionStatusMsg updateMsg = new UpdateAttentionStatusMsg(MoreSettingActivity.class.getCanonicalName());
                                    updateMsg.setAttentionStatus(0);
                                    updateMsg.setIsFriendRelation(0);
                                    updateMsg.setFriendId(mUserInfo.getUserId());
                                    EventBus.getDefault().post(updateMsg);

                                }
                                // Runs whether or not the users were friends, so the unfollow
                                // button is hidden and the FansDB message is posted after every
                                // successful blacklisting.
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

    /**
     * 解除黑名单
     */
    private void getRelieveBlack() {

        // Removing a user from the blacklist skips the confirmation dialog; onClick calls this
        // directly when isBlack is nonzero.
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("otherUserId", mUserInfo.getUserId());
        requestParams.addBodyParameter("currentUserId", UserConfig.getInstance().getUserId());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/cyrivel/app/byBlockOfUser/deleteBlackUser", requestParams, new RequestCallBackChild() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo, String result) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            String resultCode = object.getString("resultCode");
                            LogUtil.i("cyrivel", "黑名单解除：resultCode=" + object);
                            if ("10000".equals(resultCode)) {
                                Utils.getInstance().showTextToast("解除黑名单成功！");
                                mUserInfo.setIsBlack(0);
                                addblack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.slide_close, 0);
                                setResultIntent();
                                // Posts a plain String event, so only subscribers that accept
                                // String events receive "RELIEVE_BLACK".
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
        // The result is set before finishing so that pressing back, or tapping the title back
        // button, still returns the latest mUserInfo.
        setResultIntent();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    final Intent data) {
        // Request code 2 matches the startActivityForResult call in the setmarker case.
        if (requestCode == 2 && resultCode == RESULT_OK) {
                final String newMarker = data.getStringExtra("newMarker");
                markername.setText(newMarker);

                //显示的名字改变以后缓存也要随着改变
                ApplicationLike.staticUserRemarkMap.put(mUserInfo.getUserId(),newMarker);
                // Keeps the remark in mUserInfo so setResultIntent returns the edited name.
                mUserInfo.setRemark(newMarker);
                setResultIntent();
        }


    }
    @Override
    public void onClick(View view) {
        // Each toggle checks the current flag in mUserInfo to choose between setting and clearing,
        // so the flags set by the success callbacks decide what the next tap does.
        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.report:
                mIntent = new Intent(context, ReportActivity.class);
                mIntent.putExtra("activityType","3");//人的举报id
                mIntent.putExtra("friendId",mUserInfo.getUserId());//人的举报
                startActivity(mIntent);
                break;
            case R.id.dyncim_close:
                //"屏蔽对方的动态"
                if (mUserInfo.getIsBlockUser() == 0) {
                    shieldDyc();//屏蔽此人动态
                }else{
                    getRelieveShieldDyc();//解除屏蔽该人的动态
                }

                break;
            case R.id.addtoblack:
                //"加入黑名单"
                if (mUserInfo.getIsBlack() == 0) {
                    showExitDialog();
                } else {//点击解除黑名单
                    getRelieveBlack();
                }
                break;
            case R.id.setmarker:
                mIntent = new Intent(context, EditInfoActivity.class);
                mIntent.putExtra("friendId", mUserInfo.getUserId());
                mIntent.putExtra("oper", 2);//修改备注
                // Sends the current remark text trimmed, falling back to the nickname when it is
                // empty; for example, a markername of "  " trims to "" and sends the nickname.
                mIntent.putExtra("data", TextUtils.isEmpty(markername.getText().toString().trim())
                        ? mUserInfo.getNickName() : markername.getText().toString().trim());//为空显示昵称

                startActivityForResult(mIntent, 2);
                break;
            case R.id.cancel_follow:
                // The unfollow dialog opens only while friend state is 1, since cancellAttention
                // is the only path that clears it to 0.
                if (1 == mUserInfo.getFriendStata()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setMessage(R.string.cancel_attention_dialog_title);
                    builder.setTitle("提示");
                    // In this dialog the positive button is the cancel choice and only the
                    // negative button runs cancellAttention, the reverse of the button layout in
                    // showExitDialog.
                    builder.setPositiveButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton("确定",
                            new android.content.DialogInterface.OnClickListener() {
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
