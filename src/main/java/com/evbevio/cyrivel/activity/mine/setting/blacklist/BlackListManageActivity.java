/*
 * Shows the current user's blacklist as a paged list and lets them unblock people. initDate builds
 * the row adapter and requests the first page; later pages come through the list's loadMore
 * callback, and each non-empty page advances upPageNum in handleData and is appended to data.
 * Tapping an avatar opens that user's home page for a result, and onActivityResult drops the user
 * from data when the result reports they are no longer blocked. Tapping the unblock label posts a
 * delete request and removes the entry on success. data is shared by the adapter, both network
 * callbacks and onActivityResult, so each change to it is followed by notifyDataSetChanged.
 */
package com.evbevio.cyrivel.activity.mine.setting.blacklist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.ShieldChatDB;
import com.evbevio.cyrivel.model.UserConfig;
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

public class BlackListManageActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private LoadMoreListView messageList;

    private CommonAdapter<ShieldChatDB> adapter;

    private ArrayList<ShieldChatDB> data = new ArrayList<ShieldChatDB>();

    /**
     * Next page to request, starting at 1. It is advanced only when a page comes back non-empty,
     * so a failed or empty request leaves it as it was.
     */
    private int upPageNum = 1;
    /**
     * Given to the list through setPageSize; it is not sent to the server in the page request.
     */
    private int pageSize = 10;
    private String userId;
    /**
     * Request code for the home page opened from an avatar; onActivityResult acts only on this
     * code.
     */
    private static final int REQUEST_CODE_BLACK = 1000; // 黑名单请求码

    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackpeople);
        // initView must run before initDate, which uses the messageList and empty views that
        // initView looks up.
        initView();
        initEvent();
        initDate();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.blacklist);
        messageList = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
        empty = (TextView) findViewById(R.id.tv_empt);
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initDate() {
        userId = UserConfig.getInstance(this).getUserId();
        // convert binds one row; item and position are final so the click listeners below can
        // capture them.
        adapter = new CommonAdapter<ShieldChatDB>(this, data, R.layout.shieldchat_item) {
            @SuppressWarnings("deprecation")
            @Override
            public void convert(ViewHolder helper, final ShieldChatDB item, final int position) {

                RoundImageView headphoto = (RoundImageView) helper.getView(R.id.iv_headphoto);
                TextView relieve = (TextView) helper.getView(R.id.tv_relieve);
                TextView name = (TextView) helper.getView(R.id.tv_name);
                LinearLayout llsex = (LinearLayout) helper.getView(R.id.llsex);
                TextView usersex = (TextView) helper.getView(R.id.dyc_sex);
                TextView level = (TextView) helper.getView(R.id.tv_level);
                TextView content = (TextView) helper.getView(R.id.tv_content);

                String url = item.getHeadIcon();
                ImgLoader.displayAvatarWithSex(headphoto, url, item.getSex());
                headphoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.actionToHomePageForResult((Activity) mContext, item.getId(),
                                REQUEST_CODE_BLACK);
                    }
                });

                name.setText(item.getNickName());
                // Any sex value other than "M", including the "" that getArrayData stores for a
                // missing field, gets the female badge and icon.
                if ("M".equals(item.getSex())) {
                    llsex.setBackgroundResource(R.drawable.corner_theme_sex_man);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_man, 0, 0, 0);
                }else {
                    llsex.setBackgroundResource(R.drawable.corner_theme_sex_woman);
                    usersex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_won, 0, 0, 0);
                }
                // A missing lev is stored as "", which clears the label instead of showing a bare
                // "Lv.".
                if (!TextUtils.isEmpty(item.getLev())) {
                    level.setText("Lv." + item.getLev());
                } else {
                    level.setText("");
                }
             
                content.setText(item.getSign());
                relieve.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String otherUserId = item.getId();
                        // position is the index captured when the row was bound. The entry with
                        // otherUserId is removed from data after a successful unblock.
                        getRelieve(otherUserId, position);
                    }
                });

            }
        };
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageSize);
        // data is empty when the activity is created, so the first page is requested here.
        if(data.size()<=0){
              upLoadMoreBlackList();
           
        }
    }

    private void upLoadMoreBlackList() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The page number is sent as a string, and the user is identified by the id read from
        // UserConfig in initDate.
        params.addBodyParameter("currentPageNum", upPageNum + "");
        params.addBodyParameter("currentUserId", userId);
        String url = "https://api.app-server.example/cyrivel/app/byBlockOfUser/queryAllBlackUserByUserId";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                // upPageNum is unchanged on failure, so the next loadMore asks for the same page
                // again.
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseStr) {
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "黑名单上拉：resultCode=" + json);
                    // "10000" means success and returns early. "9999" (a server error), any other
                    // code, or a JSON parse error falls through to loadMoreFail.
                    if ("10000".equals(resultCode)) {
                        ArrayList<ShieldChatDB> dnclist = handleData(json, true);
                        // handleData returns null when the result array is empty; null and an
                        // empty list both mean there are no more pages.
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                            messageList.loadMoreState(dnclist.size());
                        } else {
                            messageList.loadMoreEnd();
                            // The empty message replaces the list only when the first page is
                            // empty; an empty later page ends loading and keeps the rows already
                            // shown.
                            if (data.size() <= 0) {
                                messageList.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                empty.setText("暂无被拉黑的人");
                            }
                        }

                        return;

                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                messageList.loadMoreFail();

            }
        });
    }

    /**
     * With isUp true and a non-empty array, upPageNum is advanced before parsing. For example, if
     * page 1 returns 10 rows, upPageNum becomes 2; if page 2 then returns [], it stays 2 and null
     * is returned.
     */
    private ArrayList<ShieldChatDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        ArrayList<ShieldChatDB> arrayData = null;
        // getJSONArray throws JSONException if result is missing or not an array; the caller
        // catches it and calls loadMoreFail.
        JSONArray result = json.getJSONArray("result");
        if (result.length() > 0) {
            if (isUp) {
                upPageNum += 1;
            }
            arrayData = getArrayData(result);
        }
        return arrayData;
    }

    private ArrayList<ShieldChatDB> getArrayData(JSONArray result) throws JSONException {
        ArrayList<ShieldChatDB> list = new ArrayList<ShieldChatDB>();
        LogUtil.i("cyrivel", "黑名单：list=" + list);
        if (result != null) {
            if (result.length() > 0) {
                JSONObject obj = null;
                for (int i = 0; i < result.length(); i++) {
                    obj = result.getJSONObject(i);
                    ShieldChatDB sc = new ShieldChatDB();
                    // Each missing field becomes "" instead of throwing, so a record with only
                    // some fields still produces a row.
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

    private void getRelieve(final String otherUserId, final int position) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        // The server takes both ids: the user to unblock and the current user.
        params.addBodyParameter("otherUserId", otherUserId);
        params.addBodyParameter("currentUserId", userId);
        String url = "https://api.app-server.example/cyrivel/app/byBlockOfUser/deleteBlackUser";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On network failure or a non-10000 code, data and the list stay unchanged, so the
                // row remains until a later success.
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseStr) {
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "黑名单解除：resultCode=" + json);
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("解除黑名单成功！");
                        // Stops at the first entry whose id matches, so at most one row is removed
                        // per reply.
                        for (int i = 0; i < data.size(); i++) {
                            if (otherUserId.equals(data.get(i).getId())) {
                                data.remove(i);
                                break;
                            }
                        }
                        // Runs even when no entry matched, for example if onActivityResult already
                        // removed that user.
                        adapter.notifyDataSetChanged();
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
    public void loadMore() {
        // Called by the list when it needs more rows; it requests whatever page upPageNum holds
        // after the last non-empty page.
        upLoadMoreBlackList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only REQUEST_CODE_BLACK is handled here, and resultCode is not checked, so any returned
        // intent for that code is read.
        switch (requestCode) {
            case REQUEST_CODE_BLACK:
                if(intent!=null){
                    // isBlack defaults to 1, so a result without that extra keeps the entry; only
                    // an explicit 0 removes it.
                    int isBlack=intent.getIntExtra("isBlack", 1);
                    String friendId=intent.getStringExtra("friendId");
                    if(isBlack==0&&!data.isEmpty()){
                        // 黑名单解除
                        for (int i = 0; i < data.size(); i++) {
                            if (friendId.equals(data.get(i).getId())) {
                                data.remove(i);
                            }
                        }
                    }
                    // The adapter is refreshed whenever an intent came back, even if nothing was
                    // removed.
                    adapter.notifyDataSetChanged();
               }
                break;
        }
        // super is called after the local handling, for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
