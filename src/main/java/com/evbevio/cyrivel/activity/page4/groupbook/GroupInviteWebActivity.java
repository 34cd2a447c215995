/*
 * Shows a web page for joining a group, with the page's query string built from the group's data.
 * onCreate reads a group id, nickname and timestamp from the intent. For a positive id, a pool
 * thread looks the group up in the local LitePal table, and the Handler carries the result back to
 * the main thread. A stored row is turned straight into the page URL; with no row, the server is
 * asked for the group's info. A success reply is copied into a new GroupChatDB and loaded the same
 * way, while an error reply shows its message in a dialog that closes the activity.
 */
package com.evbevio.cyrivel.activity.page4.groupbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.ThreadManager;
import com.evbevio.cyrivel.activity.page5.shop.BaseWebActivty;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.FightGroupsInfoVO;
import com.evbevio.cyrivel.model.GroupChatDB;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.JSObject;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.dialog.CustomDialog;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class GroupInviteWebActivity extends BaseWebActivty implements Handler.Callback {

    /**
     * Intent extra keys; callers must use these exact strings for onCreate to find the values.
     */
    public static final String EXTRA_NICK_NAME = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_NICK_NAME";
    public static final String EXTRA_GROUP_ID = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_GROUP_ID";
    public static final String EXTRA_TIME_STAMP = "com.evbevio.cyrivel.activity.message.groupbook.EXTRA_TIME_STAMP";
    /**
     * Created while the activity is constructed on the main thread, so handleMessage, and with it
     * loadUrl, runs on that thread even when the message comes from the pool thread.
     */
    private Handler mHandler = new Handler(this);

    private static final int MSG_LOAD_URL = 1;
    private static final int MSG_QUERY_GROUP_DATA = 2;


    private int mGroupId;
    private String mNickName;
    private long mTimeStamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing id gives -1; only positive ids start loading, so zero or negative ids leave
        // the page unloaded.
        mGroupId = intent.getIntExtra(EXTRA_GROUP_ID, -1);
        mNickName = intent.getStringExtra(EXTRA_NICK_NAME);
        // Without the extra, the page receives the moment the activity was opened.
        mTimeStamp = intent.getLongExtra(EXTRA_TIME_STAMP, System.currentTimeMillis());

        if(mGroupId > 0){
            loadGroupData(mGroupId);
        }
    }

    private void loadGroupData(final int groupId){
        // The loading HUD stays up until handleMessage or one of the HTTP callbacks dismisses it.
        SimpleHUD.showLoadingMessage(this,true);
        ThreadManager.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Only the first matching row is used if several share the group id.
                List<GroupChatDB> chatDBs = DataSupport.where("groupid=?", String.valueOf(groupId)).find(GroupChatDB.class);
                if(chatDBs.size()  > 0){
                    mHandler.obtainMessage(MSG_LOAD_URL, chatDBs.get(0)).sendToTarget();
                }else{
                    mHandler.obtainMessage(MSG_QUERY_GROUP_DATA).sendToTarget();
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        titleText.setText("加入Totoo小组");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        // Page scripts can reach the JSObject under the global name android.
        webView.addJavascriptInterface(new JSObject(mContext), "android");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_URL:
                SimpleHUD.dismiss();
                if(msg.obj != null){
                    loadUrl((GroupChatDB)msg.obj);
                }
                break;
            case MSG_QUERY_GROUP_DATA:
                // The HUD is not dismissed here; the request's success or failure callback does
                // that.
                queryGroupChatData();
                break;
        }
        return false;
    }

    private void queryGroupChatData(){
        // param
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("groupId", String.valueOf(mGroupId));
        // http
        APIClient.get("https://api.groupapp.example/cyrivel/app/v2/fightgroups/queryFightGroupsInfo", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String o) {
                SimpleHUD.dismiss();
                HttpResp<FightGroupsInfoVO> httpResp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<FightGroupsInfoVO>>() {
                });
                // Only result code 10000 is treated as success; any other code shows the server's
                // message instead.
                if (httpResp.getResultCode() == 10000) {
                    FightGroupsInfoVO manInfoVO = httpResp.getResult();

                    GroupChatDB chatDB = new GroupChatDB();
                    // The row is filled from the response and only used to build the URL; nothing
                    // here stores it.
                    chatDB.updateGroupChatData(manInfoVO);
                    loadUrl(chatDB);
                } else {
                    showAlertDialog(httpResp.getResultMsg());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                SimpleHUD.dismiss();
            }
        });
    }

    /**
     * An empty message shows no dialog, so the activity stays open. The button closes the dialog
     * and finishes the activity, but back or an outside touch only cancels the dialog.
     */
    private void showAlertDialog(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            //设置对话框标题
            builder.setTitle("提示");
            //设置对话框消息
            builder.setMessage(dateStr);
            // 设置确定按钮
            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            CustomDialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    private void loadUrl(GroupChatDB chatDB){
        StringBuilder sb = new StringBuilder();
        // Only the first parameter starts with '?'; add prefixes every later one with '&'. For
        // example, nickname "Ann Lee" gives "?nickName=Ann%20Lee".
        sb.append("?nickName");
        sb.append("=");
        sb.append(Uri.encode(mNickName));
        add(sb, "url", chatDB.getHeadIcon());
        add(sb, "timeStamp", mTimeStamp);
        add(sb, "city", chatDB.getCity());
        add(sb, "name", chatDB.getName());
        add(sb, "peopleNum", chatDB.getPeopleNum());
        add(sb, "groupId", chatDB.getGroupId());
        add(sb, "type", chatDB.getGroupSubTypeId());

        String url = "https://h5.groupapp.example/v2/share/joinGroup/index.html" + sb.toString();
        webView.loadUrl(url);
    }

    /**
     * Appends one encoded pair; add(sb, "city", "New York") appends "&city=New%20York".
     */
    private void add(StringBuilder builder, String key, Object value){
        builder.append("&");
        builder.append(key);
        builder.append("=");
        // String.valueOf turns a null value into the text "null", so missing group fields reach
        // the page as that word rather than being omitted.
        builder.append(Uri.encode(String.valueOf(value)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message so a late database result cannot load a URL after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
