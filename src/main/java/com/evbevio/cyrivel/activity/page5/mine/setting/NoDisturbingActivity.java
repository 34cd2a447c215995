/*
 * Lists the current user's blocked users a page at a time from the server, lets the user unblock a
 * row, and keeps the list in step with a profile screen opened from a row's avatar. onCreate runs
 * initView, then initEvent (back button plus a receiver for "action_remark" that redraws the
 * rows), then initDate, which builds the adapter over the shared data list and requests the first
 * page. Paging state lives in upPageNum, which handleData advances only when a page comes back
 * non-empty. A failed or empty response therefore leaves it unchanged, and the next loadMore asks
 * for the same page. Unblocking and the profile screen's result both remove rows from data by user
 * id and then redraw.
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
 * 黑名单页面
 */

public class NoDisturbingActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {

    private TextView titleText;
    private LoadMoreListView messageList;
    /**
     * Backing list of the adapter. Page loads append to it; unblocking and the profile result
     * remove from it. Each change is followed by notifyDataSetChanged.
     */
    private ArrayList<ShieldChatDB> data = new ArrayList<ShieldChatDB>();
    private CommonAdapter<ShieldChatDB> adapter;
    /**
     * Starts at 1. After the first non-empty page it becomes 2, so the next request asks for page
     * 2.
     */
    private int upPageNum = 1;  // 页码
    /**
     * Sent to the server as pageSize and also handed to the list view through setPageSize.
     */
    private final int pageCount = 10;
    private TextView empty;
    private String userId;
    /**
     * Kept as a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver receiver = null;
    /**
     * Identifies the profile screen request; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_BLOCKUSER = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackpeople);
        initView();
        initEvent();
        initDate();
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.no_disturbing);
        titleBack = (TextView) findViewById(R.id.title_back);
        messageList = (LoadMoreListView) findViewById(R.id.messageboard_praise_listview);
        empty = (TextView) findViewById(R.id.tv_empt);
    }

    private void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Redrawing re-runs convert, which reads each row's remark again, so a changed
                // remark shows without reloading.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered with a permission, so only broadcasts from senders holding that permission
        // reach the receiver.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initEvent never ran, in which case there is nothing to unregister.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }

    private void initDate() {
        // Read once and sent as currentUserId with every request from this screen.
        userId = UserConfig.getInstance().getUserId();
        // Binds one row. Each view is null-checked, so a row layout without one of these ids just
        // skips that part.
        adapter = new CommonAdapter<ShieldChatDB>(this, data, R.layout.shieldchat_item) {
            @Override
            public void convert(ViewHolder helper, final ShieldChatDB item, int position) {
                RoundImageView headIcon = helper.getView(R.id.iv_headphoto);
                final TextView relieve = helper.getView(R.id.tv_relieve);
                TextView name = helper.getView(R.id.tv_name);
                TextView content = helper.getView(R.id.tv_content);
                ImageView level = helper.getView(R.id.iv_level);
                ImageView sex = helper.getView(R.id.iv_cyrivel_friend_sex);
                // Captured for the unblock click. getRelieve finds the row to remove by friendId.
                final int finalPosition = position;
                String url = item.getHeadIcon();
                if (headIcon != null) {
                    ImgLoader.displayAvatarWithSex(mContext, headIcon, url, item.getSex());
                    headIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile screen reports its outcome back to onActivityResult
                            // under REQUEST_CODE_BLOCKUSER.
                            HomePageActivity.startForResult(((Activity) mContext), item.getId(), REQUEST_CODE_BLOCKUSER);
                        }
                    });
                }
                // A non-empty remark replaces the nickname as the shown name.
                String remark = CommonUtils.handlRemark(item.getId());
                if (name != null) {
                    if (!TextUtils.isEmpty(remark)) {
                        name.setText(remark);
                    } else {
                        name.setText(item.getNickName());
                    }
                }
                if (sex != null) {
                    // Any other value, including the empty string stored when "sex" is absent,
                    // shows the female icon.
                    if ("M".equals(item.getSex())) {
                        sex.setImageResource(R.drawable.male_12x12);
                    } else {
                        sex.setImageResource(R.drawable.female_12x12);
                    }
                }
                //等级
                if (level != null) {
                    // Cleared first, so a reused row view keeps no icon from an earlier user when
                    // this item's lev is empty or unusable.
                    level.setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(item.getLev()) && level != null) {
                    // lev is a string. For example, "3" selects Utils.levIds[3]. Non-numeric or
                    // negative values throw, are caught, and leave the icon empty. Values at
                    // or above the array length are skipped.
                    try {
                        int num = Integer.parseInt(item.getLev());
                        if (num < Utils.levIds.length) {
                            level.setImageResource(Utils.levIds[num]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (content != null) {
                    content.setText(item.getSign());
                }

                if (relieve != null) {
                    // The listener is set again on each bind, so it always refers to the item
                    // currently shown in this row.
                    relieve.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String friendId = item.getId();
                            getRelieve(friendId, finalPosition);


                        }
                    });
                }


            }
        };
        // The list view takes the adapter and calls loadMore on this activity when it wants the
        // next page.
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        messageList.setPageSize(pageCount);

        // data is empty on a fresh create, so the first page is always requested here.
        if (data.size() <= 0) {
            upLoadMoreBlackList();
        }

    }

    /**
     * Sends the current page number, the page size and the user id. On a non-empty page,
     * handleData moves upPageNum forward before the rows are added.
     */
    private void upLoadMoreBlackList() {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("currentPageNum", upPageNum + "");
        params.addBodyParameter("pageSize", pageCount + "");
        params.addBodyParameter("currentUserId", userId);
        http.send(HttpRequest.HttpMethod.POST, "https://api.appserver.example/app/byBlockOfUser/queryAllBlockUserByUserId", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
                messageList.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // Only "10000" appends rows. "9999" shows the server tip; it, any other code,
                    // or a JSON error falls through to loadMoreFail.
                    if ("10000".equals(resultCode)) {
                        // Null when the result array is empty. A missing "result" key throws
                        // JSONException, which is caught below and ends in loadMoreFail.
                        ArrayList<ShieldChatDB> arrayList = handleData(json, true);
                        if (null != arrayList && arrayList.size() > 0) {
                            data.addAll(arrayList);
                            adapter.notifyDataSetChanged();
                            // Passes the number of rows received so the list view can judge
                            // whether more pages may follow.
                            messageList.loadMoreState(arrayList.size());
                        } else {
                            // An empty page ends loading. If no rows were ever loaded, the list is
                            // hidden and the empty-state text is shown instead.
                            messageList.loadMoreEnd();
                            if (data.size() <= 0) {
                                messageList.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                                empty.setText("暂无被屏蔽的人");

                            }
                        }
                        // Returning here keeps a successful page from reaching the loadMoreFail
                        // call below.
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
     * isUp controls whether upPageNum is advanced, and only a non-empty array advances it. For
     * example, page 3 with two rows sets upPageNum to 4, while page 3 with zero rows leaves it at
     * 3 and returns null.
     */
    private ArrayList<ShieldChatDB> handleData(JSONObject json, boolean isUp) throws JSONException {
        JSONArray array = json.getJSONArray("result");
        if (array.length() > 0) {
            if (isUp) {
                upPageNum += 1;
            }
            return getArrayData(array);
        }
        return null;
    }

    /**
     * A null or empty array yields an empty list, never null.
     */
    private ArrayList<ShieldChatDB> getArrayData(JSONArray array) throws JSONException {
        ArrayList<ShieldChatDB> list = new ArrayList<ShieldChatDB>();
        LogUtil.i("cyrivel", "list=" + list);
        if (null != array && array.length() > 0) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ShieldChatDB shieldChatDB = new ShieldChatDB();
                // Each absent key becomes an empty string, so later string checks such as
                // TextUtils.isEmpty or "M".equals see "" rather than null.
                shieldChatDB.setId(jsonObject.has("id") ? jsonObject.getString("id") : "");
                shieldChatDB.setCreateTime(jsonObject.has("createTime") ? jsonObject.getString("createTime") : "");
                shieldChatDB.setHeadIcon(jsonObject.has("headIcon") ? jsonObject.getString("headIcon") : "");
                shieldChatDB.setLev(jsonObject.has("lev") ? jsonObject.getString("lev") : "");
                shieldChatDB.setNickName(jsonObject.has("nickName") ? jsonObject.getString("nickName") : "");
                shieldChatDB.setSex(jsonObject.has("sex") ? jsonObject.getString("sex") : "");
                shieldChatDB.setSign(jsonObject.has("sign") ? jsonObject.getString("sign") : "");
                list.add(shieldChatDB);
            }
            return list;
        }
        return list;
    }

    /**
     * position is the index captured when the row was bound. The row with friendId is removed only
     * when resultCode is "10000".
     */
    private void getRelieve(final String friendId, final int position) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("otherUserId", friendId);
        params.addBodyParameter("currentUserId", userId);
        http.send(HttpRequest.HttpMethod.POST, "https://api.appserver.example/app/byBlockOfUser/deleteBlockUser", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On network failure the row stays in the list and only a toast is shown.
                Utils.getInstance().showTextToast(getString(R.string.tip_network_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "resultCode=" + json);
                    // Removes only the first row whose id matches, then stops, and redraws the
                    // list. Any other code leaves the list unchanged.
                    if ("10000".equals(resultCode)) {
                        Utils.getInstance().showTextToast("解除成功！");
                        for (int i = 0; i < data.size(); i++) {
                            if (friendId.equals(data.get(i).getId())) {
                                data.remove(i);
                                break;
                            }
                        }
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

    /**
     * Called by LoadMoreListView when the user reaches the end of the list; it asks for the page
     * held in upPageNum.
     */
    @Override
    public void loadMore() {
        upLoadMoreBlackList();
    }

    /**
     * 屏蔽用户或者解除屏蔽用户返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, for example when the profile screen returns without setting a result, is
        // ignored.
        if (requestCode == REQUEST_CODE_BLOCKUSER && data != null) {
            // A missing extra defaults to 1 and is treated as still blocked. Only 0 removes rows
            // whose id equals friendId.
            int isBlockUser = data.getIntExtra("isBlockUser", 1);
            String friendId = data.getStringExtra("friendId");
            LogUtil.i("cyrivel", "屏蔽动态的人：isBlockUser=" + isBlockUser);
            if (isBlockUser == 0) {
                if (!this.data.isEmpty()) {
                    for (int i = 0; i < this.data.size(); i++) {
                        if (friendId.equals(this.data.get(i).getId())) {
                            this.data.remove(i);
                        }
                    }
                }
            }
            // Redraws for every result carrying data, including when the user stays blocked, so
            // remark changes made on the profile screen also show.
            adapter.notifyDataSetChanged();

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
