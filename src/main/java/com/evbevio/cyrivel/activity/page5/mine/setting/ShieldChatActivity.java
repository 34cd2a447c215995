/*
 * Shows a paged list of the users the current user has blocked from chatting, loading each page
 * from the server and drawing it through a CommonAdapter backed by the shared `data` list.
 * onCreate runs initView, initData and initEvent in that order, because the adapter needs the list
 * view and the broadcast receiver needs the adapter. upLoadMoreShieldChat posts the current
 * upPageNum, and handleData advances it only after a non-empty page, so each load-more asks for
 * the next page. Unblocking through a row's button (getRelieve) or returning from a profile page
 * (onActivityResult) removes the entry from `data` and refreshes the adapter.
 */
package com.evbevio.cyrivel.activity.page5.mine.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ShieldChatDB;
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

/**
 * 屏蔽聊天用户列表
 */

public class ShieldChatActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    /**
     * Backing list for the adapter: pages are appended here and unblocked users are removed from
     * it.
     */
    private ArrayList<ShieldChatDB> data = new ArrayList<>();
    /**
     * Page number, starting at 1, for the next request; handleData increments it only after a
     * non-empty page arrives.
     */
    private int upPageNum = 1;
    private LoadMoreListView listView;
    private CommonAdapter<ShieldChatDB> adapter;
    private TextView titleText, empty;
    /**
     * Sent to the server as pageSize and also handed to the list view through setPageSize.
     */
    private final int pageCount = 10;
    /**
     * Kept so onDestroy can unregister it; it stays null until initEvent registers it.
     */
    private BroadcastReceiver receiver = null;
    private String userId;
    /**
     * Request code for profile pages opened from an avatar; onActivityResult handles only results
     * carrying it.
     */
    private static final int REQUEST_CODE_SHIELDCHAT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackpeople);
        // initView must run first because initData attaches the adapter to listView and initEvent
        // uses titleBack.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("已屏蔽聊天的人");
        // titleBack is not declared here, so it comes from BaseActivity; initEvent attaches the
        // back handler to it.
        titleBack = (TextView) findViewById(R.id.title_back);
        listView = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
        empty = (TextView) findViewById(R.id.tv_empt);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        // Binds each ShieldChatDB to a shieldchat_item row; every view lookup is null-checked, so
        // a missing view in the layout skips that part of the row.
        adapter = new CommonAdapter<ShieldChatDB>(ShieldChatActivity.this,data,R.layout.shieldchat_item) {
            @Override
            public void convert(ViewHolder helper, final ShieldChatDB item, final int position) {
                RoundImageView ivHead = (RoundImageView) helper.getView(R.id.iv_headphoto);
                TextView relieve = (TextView) helper.getView(R.id.tv_relieve);
                TextView title = (TextView) helper.getView(R.id.tv_name);
                TextView content = (TextView) helper.getView( R.id.tv_content);
                ImageView gender = (ImageView) helper.getView(R.id.iv_cyrivel_friend_sex);
                ImageView level = (ImageView) helper.getView(R.id.iv_level);
                final String headIcon = item.getHeadIcon();
                if (ivHead != null) {
                    ImgLoader.displayAvatar(mContext, ivHead, headIcon);
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile page reports back through onActivityResult, which drops
                            // the user from the list if it was unblocked there.
                            HomePageActivity.startForResult((Activity) mContext,item.getId(),REQUEST_CODE_SHIELDCHAT);
                        }
                    });
                }
                // A non-empty remark from CommonUtils.handlRemark is shown instead of the
                // nickname; the "action_remark" broadcast redraws rows so edited remarks appear.
                String remark= CommonUtils.handlRemark(item.getId());
                if (title != null) {
                    if (!TextUtils.isEmpty(remark)){
                        title.setText(remark);
                    }else{
                        title.setText(item.getNickName());
                    }
                }
                if (gender != null) {
                    // Only the exact value "M" gets the male icon; any other value, including an
                    // empty string, gets the female icon.
                    if ("M".equals(item.getSex())) {
                        gender.setImageResource(R.drawable.male_12x12);
                    } else {
                        gender.setImageResource(R.drawable.female_12x12);
                    }
                }
                if (level != null) {
                    // Cleared first so a reused row does not keep a previous user's badge when lev
                    // is empty or cannot be parsed.
                    level.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(item.getLev())&& level != null) {
                    try {
                        // lev is used as an index into Utils.levIds when it is below its length,
                        // e.g. "3" shows levIds[3]; non-numeric text throws, is caught, and leaves
                        // the badge empty.
                        int l = Integer.parseInt(item.getLev());
                        if(l<Utils.levIds.length)
                        level.setImageResource(Utils.levIds[l]);
                    } catch(Exception ee) {
                        ee.printStackTrace();
                    }
                }
                if (content != null) {
                    content.setText(item.getSign());
                }
                if (relieve != null) {
                    relieve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String id = item.getId();
                            // getRelieve finds the row by id, so the passed position does not
                            // decide which entry is removed.
                            getRelieve(id,position);
                        }
                    });
                }
            }
        };

        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setPageSize(pageCount);
        // On a fresh create the list is empty, so this starts loading page 1.
        if (data.size() <= 0){
            upLoadMoreShieldChat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any "action_remark" broadcast redraws all rows so their remarks are read again.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_remark".equals(action)) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("action_remark");
        // Registered with Manifest.permission.BROADCAST, so only senders holding that permission
        // reach this receiver; with a null handler it runs on the main thread.
        registerReceiver(receiver, intentFilter, Manifest.permission.BROADCAST, null);
    }


    private void upLoadMoreShieldChat() {
        HttpUtilsSign util = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", "" + upPageNum);
        params.addBodyParameter("pageSize", "" + pageCount);
        params.addBodyParameter("currentUserId", userId);
        util.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/byBlockOfUser/queryAllStopChatByUserId", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String message) {
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                // upPageNum is left unchanged, so the next load-more asks for the same page again.
                listView.loadMoreFail();
            }
            @Override
            public void onSuccess(ResponseInfo<String> response, String callback) {
                try {
                    JSONObject json = new JSONObject(response.result);
                    final String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel","足迹上拉：resultCode="+json);
                    // Only "10000" counts as success; "9999" also shows a server-error toast, and
                    // every other code just marks the load as failed.
                    if ("10000".equals(resultCode)) {
                        // handleData returns null for an empty result array and otherwise advances
                        // upPageNum before returning the parsed rows.
                        ArrayList<ShieldChatDB> handleData = handleData(json, true);
                        if (handleData != null && handleData.size() > 0) {
                            data.addAll(handleData);
                            adapter.notifyDataSetChanged();
                            // Passes the number of rows received on to the list view.
                            listView.loadMoreState(handleData.size());
                        } else {
                            listView.loadMoreEnd();
                            // An empty page ends paging, and when nothing was ever loaded the list
                            // is replaced by the empty-state text.
                            if (data.size() <= 0) {
                                listView.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                empty.setText("暂无被屏蔽的人");
                            }
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                        listView.loadMoreFail();
                    } else {
                        listView.loadMoreFail();
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    listView.loadMoreFail();
                }
            }
        });
    }

    /**
     * The caller passes true, so a non-empty page always advances the counter: with upPageNum 1
     * and pageCount 10, a page of 10 rows moves upPageNum to 2, while an empty page leaves it at
     * 1.
     */
    private ArrayList<ShieldChatDB> handleData(JSONObject json, boolean isLoadMore) throws JSONException {
        JSONArray jsonArr = json.getJSONArray("result");
        if (jsonArr.length() > 0) {
            if (isLoadMore) {
                upPageNum++;
            }
            return getArrayData(jsonArr);
        }
        return null;
    }
    /**
     * Builds one ShieldChatDB per array element; each missing key becomes an empty string, and
     * getString returns non-string values such as numbers as text.
     */
    private ArrayList<ShieldChatDB> getArrayData(JSONArray jsonArr) throws JSONException {
        ArrayList<ShieldChatDB> list = new ArrayList<>();
        LogUtil.i("cyrivel","屏蔽聊天：list="+list);
        if (jsonArr != null && jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject json = jsonArr.getJSONObject(i);
                ShieldChatDB shieldChatDB = new ShieldChatDB();
                shieldChatDB.setId(json.has("id") ? json.getString("id") : "");
                shieldChatDB.setCreateTime(json.has("createTime")?json.getString("createTime"):"");
                shieldChatDB.setHeadIcon(json.has("headIcon") ? json.getString("headIcon") : "");
                shieldChatDB.setLev(json.has("lev") ? json.getString("lev") : "");
                shieldChatDB.setNickName(json.has("nickName") ? json.getString("nickName") : "");
                shieldChatDB.setSex(json.has("sex") ? json.getString("sex") : "");
                shieldChatDB.setSign(json.has("sign") ? json.getString("sign") : "");
                list.add(shieldChatDB);
            }
            return list;
        }
        return list;
    }

    /**
     * Asks the server to lift the chat block between the current user and `id`; the list changes
     * only on result code "10000".
     */
    private void getRelieve(final String id , final int position){
        HttpUtilsSign util = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId",id);
        params.addBodyParameter("currentUserId", userId);
        util.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/byBlockOfUser/deleteStopChat", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException arg0, String message) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }
            @Override
            public void onSuccess(ResponseInfo<String> response, String callback) {
                try {
                    JSONObject json = new JSONObject(response.result);
                    final String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel","屏蔽聊天上拉：resultCode="+json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("解除屏蔽聊天成功！");
                        // Removes only the first entry with a matching id and then stops.
                        for (int i = 0; i < data.size(); i++) {
                            if (id.equals(data.get(i).getId())) {
                                data.remove(i);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadMore() {
        upLoadMoreShieldChat();
    }

    // 从个人主页返回时移除已解除屏蔽的用户
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SHIELDCHAT) {
            if (data != null) {
                // isChecked defaults to true, so only an explicit false in the result removes the
                // matching friendId from the list.
                boolean isChecked = data.getBooleanExtra("isChecked", true);
                String friendId = data.getStringExtra("friendId");
                if (!isChecked) {
                    if (!this.data.isEmpty()) {
                        for (int i = 0; i < this.data.size(); i++) {
                            if (friendId.equals(this.data.get(i).getId())) {
                                this.data.remove(i);
                            }
                        }
                    }
                }
                // Runs for every non-null result with this request code, so the rows are redrawn
                // even when nothing was removed.
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
