/*
 * Shows the current user's list of people blocked from chat, loaded from the server one page at a
 * time and unblockable row by row. initData builds an adapter over the shared data list and
 * requests the first page; after that the LoadMoreListView calls loadMore for each further page,
 * and every successful page is appended to data while handleData advances upPageNum. A row's
 * unblock button removes that user from data once the server confirms, and coming back from a user
 * homepage with isChecked false removes that user as well. initEvent registers a receiver for
 * "action_remark" broadcasts that re-renders the rows so edited remark names appear, and onDestroy
 * unregisters it.
 */
package com.evbevio.cyrivel.activity.mine.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ShieldChatDB;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShieldChatActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private LoadMoreListView listView;
    /**
     * Single backing list for the adapter: paging appends to it, while unblocking and
     * onActivityResult remove from it, and each change is followed by
     * adapter.notifyDataSetChanged().
     */
    private ArrayList<ShieldChatDB> data = new ArrayList<>();
    private CommonAdapter<ShieldChatDB> adapter;

    private String userId;

    /**
     * Next page number to request, starting at 1; only handleData increments it, and only when a
     * page holds at least one entry, so an empty or failed response asks for the same page again
     * next time.
     */
    private int upPageNum = 1;
    /**
     * Sent to the server as pageSize and also handed to the list view through setPageSize.
     */
    private final int pageCount = 10;
    private TextView titleText;
    /**
     * Stays null until initEvent runs, which is why onDestroy checks for null before
     * unregistering.
     */
    private BroadcastReceiver receiver = null;

    private TextView empty;
    /**
     * Request code for opening a homepage from an avatar; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int REQUEST_CODE_SHIELDCHAT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackpeople);

        // Order matters: initView must assign listView and titleBack before initData and initEvent
        // use them.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("已屏蔽聊天的人");
        // titleBack is not declared here; it comes from BaseActivity, and initEvent attaches the
        // finish listener to it.
        titleBack = (TextView) findViewById(R.id.title_back);
        listView = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
        empty = (TextView) findViewById(R.id.tv_empt);
    }

    private void initData() {
        userId = UserConfig.getInstance(this).getUserId();
        // convert binds one ShieldChatDB to a row of shieldchat_item, setting both the displayed
        // fields and the two click listeners.
        adapter = new CommonAdapter<ShieldChatDB>(this, data, R.layout.shieldchat_item) {

            @Override
            public void convert(ViewHolder helper, final ShieldChatDB item,final int position) {
                RoundImageView headphoto = helper.getView(R.id.iv_headphoto);
                TextView relieve = helper.getView(R.id.tv_relieve);
                TextView name =  helper.getView(R.id.tv_name);
                TextView content = helper.getView(R.id.tv_content);
                LinearLayout llsex = helper.getView(R.id.llsex);//背景色
                TextView usersex = helper.getView(R.id.dyc_sex);
                TextView level = helper.getView(R.id.tv_level);

                String url = item.getHeadIcon();

                ImgLoader.displayAvatar(headphoto, url);

                headphoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opened for a result so onActivityResult can drop this row if the user is
                        // unblocked on the homepage.
                        UserHomePageActivity.actionToHomePageForResult((Activity) mContext, item.getId(), REQUEST_CODE_SHIELDCHAT);
                    }
                });

                // A local remark name takes priority over the server nickname; a null or empty
                // remark falls back to getNickName().
                String remarkName = CommonUtils.handlRemark(item.getId());
                if (!TextUtils.isEmpty(remarkName)) {
                    name.setText(remarkName);
                } else {
                    name.setText(item.getNickName());
                }

                // Any value other than exactly "M", including the empty string getArrayData stores
                // when "sex" is missing, gets the female styling.
                if ("M".equals(item.getSex())) {
                    llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                } else {
                    //只要不是男，就按女显示
                    llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                }
                // A level of "3" is shown as "Lv.3"; an empty level sets the text to ""
                // explicitly, so a reused row view cannot keep another user's level.
                if (!TextUtils.isEmpty(item.getLev())) {
                    level.setText("Lv." + item.getLev());
                } else {
                    level.setText("");
                }
                content.setText(item.getSign());

                relieve.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final String otherUserId = item.getId();
                        // The row's position is passed along, but getRelieve finds the entry to
                        // remove by user id.
                        getRelieve(otherUserId,position);
                    }
                });
            }
        };


        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageCount);
        // data is always empty at this point, so the first page is always requested here; later
        // pages come only through loadMore.
        if (data.size() <= 0) {
            upLoadMoreShieldChat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShieldChatActivity.this.finish();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // The receiver is registered with the app-defined BROADCAST permission, so only senders
        // holding that permission reach it.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    private void upLoadMoreShieldChat() {

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // upPageNum is sent as it stands and changes only after a non-empty response, so repeated
        // failures keep requesting the same page.
        params.addBodyParameter("currentPageNum", upPageNum + "");
        params.addBodyParameter("pageSize", pageCount + "");
        params.addBodyParameter("currentUserId", userId);
        String url = "https://api.service.example/cyrivel/app/byBlockOfUser/queryAllStopChatByUserId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                listView.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "足迹上拉：resultCode=" + json);
                    // With code "10000", a non-empty page is appended and its size is passed to
                    // loadMoreState; an empty page ends paging, and if nothing has ever loaded,
                    // the list is swapped for the empty-state text.
                    if ("10000".equals(resultCode)) {// 请求成功
                        ArrayList<ShieldChatDB> dnclist = handleData(json, true);
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                            listView.loadMoreState(dnclist.size());
                        } else {
                            listView.loadMoreEnd();
                            if (data.size() <= 0) {
                                listView.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                empty.setText("暂无被屏蔽的人");
                            }
                        }
                        // This return skips the loadMoreFail call at the end; any other result
                        // code (including "9999", which also shows a toast) and any JSON parse
                        // error fall through to it.
                        return;
                    } else if ("9999".equals(resultCode)) {// 服务器异常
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
     * Throws JSONException if "result" is missing, which the caller catches and reports as
     * loadMoreFail; it returns null for an empty array, and the caller treats that as the end of
     * paging.
     */
    private ArrayList<ShieldChatDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        JSONArray result = json.getJSONArray("result");
        ArrayList<ShieldChatDB> arrayData = null;
        if (result.length() > 0) {
            if (isUp) {
                upPageNum++;
            }
            arrayData = getArrayData(result);
        }
        return arrayData;
    }

    /**
     * Every missing key becomes "", so the getters used in convert and in the id comparisons
     * return a non-null string for fields absent from the JSON.
     */
    private ArrayList<ShieldChatDB> getArrayData(JSONArray result) throws JSONException {
        ArrayList<ShieldChatDB> list = new ArrayList<>();
        LogUtil.i("cyrivel", "屏蔽聊天：list=" + list);
        if (result != null) {
            if (result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject obj = result.getJSONObject(i);
                    ShieldChatDB sc = new ShieldChatDB();

                    sc.setId(obj.has("id") ? obj.getString("id") : "");
                    sc.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                    sc.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                    sc.setLev(obj.has("lev") ? obj.getString("lev") : "");
                    sc.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                    sc.setSex(obj.has("sex") ? obj.getString("sex") : "");
                    sc.setSign(obj.has("sign") ? obj.getString("sign") : "");
                    list.add(sc);
                }
            }
        }
        return list;
    }

    /**
     * Posts the unblock request for one user. On failure only a toast appears and the list is left
     * as it is; a "9999" code shows a server-error toast and leaves the list unchanged.
     */
    private void getRelieve(final String otherUserId,final int position) {

        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", otherUserId);
        params.addBodyParameter("currentUserId", userId);
        String url = "https://api.service.example/cyrivel/app/byBlockOfUser/deleteStopChat";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String content) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "屏蔽聊天上拉：resultCode=" + json);
                    if ("10000".equals(resultCode)) {// 请求成功
                        Utils.getInstance().showTextToast("解除屏蔽聊天成功！");
                        // Matching by id rather than by the bound position removes the right entry
                        // even if the list has changed since the row was drawn; the break stops
                        // after the first match.
                        for (int i = 0; i < data.size(); i++) {
                            if (otherUserId.equals(data.get(i).getId())) {
                                data.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {// 服务器异常
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called by LoadMoreListView when the user scrolls to the end; it requests page upPageNum.
     */
    @Override
    public void loadMore() {
        upLoadMoreShieldChat();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The isChecked extra defaults to true, so a result without it removes nothing; with
        // false, each entry whose id equals friendId is removed.
        switch (requestCode){
            case REQUEST_CODE_SHIELDCHAT:
                if (intent != null){
                    boolean isChecked = intent.getBooleanExtra("isChecked", true);
                    String friendId = intent.getStringExtra("friendId");
                    if (!isChecked && !data.isEmpty()){
                        for (int i = 0; i < data.size(); i++){
                            if (friendId.equals(data.get(i).getId())){
                                data.remove(i);
                            }
                        }
                    }
                    // Refreshes even when nothing was removed, so remark or state changes made on
                    // the homepage show up.
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
