/*
 * Shows a paged list of users fetched for an id passed in the intent, with each row's avatar,
 * name, medal, sex, level icon and medal name; tapping a row opens that user's home page. onCreate
 * must run initView, initData and initEvent in that order, because the adapter is built in
 * initData before the listeners in initEvent use it. One method, findSupperData, serves the first
 * load, the error-view retry and load-more, and appends each page to the shared userList. Paging
 * uses the update time of the last loaded user as a cursor. A broadcast receiver redraws rows when
 * remark names change and is unregistered in onDestroy.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.SupperUserInfo;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.EmotionTextView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.evbevio.cyrivel.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SupperActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Public key value that is also the default for type when no extras arrive.
     */
    public static final String typeSupper = "dynamicId";
    private static final String typeJoin = "activityId";
    private NetErrorView netError;
    private LoadMoreListView supper_list;
    private CommonAdapter<SupperUserInfo> adapter;
    /**
     * The adapter is built over this list, requests append to it, and item clicks index into it by
     * position, so all three must see the same rows.
     */
    private List<SupperUserInfo> userList = new ArrayList<>();
    private String type = typeSupper;
    private String id;
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supper);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        netError = (NetErrorView) findViewById(R.id.netError);
        supper_list = (LoadMoreListView) findViewById(R.id.supper_list);
        setTitle(getString(R.string.super_title));
        supper_list.setOnItemClickListener(this);
    }

    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // getStringExtra returns null when extras exist but lack the key, so type can become
            // null here and no longer hold its default.
            type = getIntent().getStringExtra("type");
            id = getIntent().getStringExtra("id");
        }
        // The list is emptied before the first request, so the first call to findSupperData sends
        // no currentTime cursor.
        userList.clear();
        adapter = new CommonAdapter<SupperUserInfo>(SupperActivity.this, userList, R.layout.item_supper_info) {

            @Override
            public void convert(ViewHolder helper, SupperUserInfo item, int position) {
                RoundImageView photo = helper.getView(R.id.supper_photo);
                ImageView medal = helper.getView(R.id.iv_xunzhang);
                EmotionTextView name = helper.getView(R.id.supper_name);
                ImageView lv = helper.getView(R.id.supper_lv);
                ImageView supper_sex = helper.getView(R.id.supper_sex);
                TextView supper_medal = helper.getView(R.id.supper_medal);

                String headUrl;
                // For the signed-in user's own row, the name and photo come from local UserConfig
                // instead of the server item.
                String userId = UserConfig.getInstance(SupperActivity.this).getUserId();
                if (userId.equals(String.valueOf(item.getUserId()))) {
                    name.setText(UserConfig.getInstance(SupperActivity.this).getNickName().trim());
                    headUrl = UserConfig.getInstance(SupperActivity.this).getUserPhotoUrl();
                } else {
                    // A remark name set for this user takes precedence over the server nickname.
                    String remarkName = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                    if (!TextUtils.isEmpty(remarkName)) {
                        name.setEmojText(remarkName, 16);
                    } else {
                        String nickName = item.getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            name.setText(null);
                        } else {
                            // Long nicknames are cut to 8 characters plus "...", so an
                            // 11-character nickname is shown as its first 8 characters followed by
                            // three dots.
                            if (nickName.length() > 8) {
                                nickName = nickName.substring(0, 8) + "...";
                            }
                            name.setEmojText(nickName, 16);
                        }
                    }
                    headUrl = item.getHeadIcon();
                }

                ImgLoader.displayAvatarWithSex(photo, headUrl, item.getSex());
                // Only medal values 1, 2 and 3 show an icon; any other value hides it with
                // INVISIBLE, which keeps its space in the row layout.
                if (item.getCelebrityMedal() == 1) {
                    medal.setImageResource(R.drawable.pic_symbol_1);
                    medal.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 2) {
                    medal.setImageResource(R.drawable.pic_symbol_3);
                    medal.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 3) {
                    medal.setImageResource(R.drawable.pic_symbol_2);
                    medal.setVisibility(View.VISIBLE);
                } else {
                    medal.setVisibility(View.INVISIBLE);
                }
                // Any sex value other than "M", including null or an empty string, gets the female
                // icon.
                if ("M".equals(item.getSex())) {
                    supper_sex.setImageResource(R.drawable.icon_male);
                } else {
                    supper_sex.setImageResource(R.drawable.icon_female);
                }
                int resId = Utils.getLevelIconResId(item.getLev());
                // A non-positive id means no level icon; GONE collapses the view rather than
                // leaving a gap.
                if (resId > 0) {
                    lv.setVisibility(View.VISIBLE);
                    lv.setImageResource(resId);
                } else {
                    lv.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(item.getMedalName())) {
                    supper_medal.setVisibility(View.INVISIBLE);
                } else {
                    supper_medal.setVisibility(View.VISIBLE);
                    supper_medal.setText(item.getMedalName());
                }
            }
        };
        supper_list.setLoadMoreAdapter(adapter);
        supper_list.setLoadMoreListener(this);
        // This page size of 10 matches the full-page threshold checked in the success callback.
        supper_list.setPageSize(10);
        findSupperData();
    }

    private void initEvent() {
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                findSupperData();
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
        // Only broadcasts from senders that hold the app's BROADCAST permission are delivered to
        // this receiver.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    private void findSupperData() {
        HashMap<String, String> map = new HashMap<>();
        // The intent id is sent under the dynamicId key.
        map.put("dynamicId", id);
        // page on from the update time of the last loaded user
        if (userList.size() > 0) map.put("currentTime", String.valueOf(userList.get(userList.size() - 1).getUpdateTime()));
        String url = "https://api.travelapp.example/cyrivel/app/v2/greate/queryGreatPeopleByDynamicId";
        APIClient.get(url, map, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                // Any HTTP success hides the error view, even when the result code then reports a
                // failure.
                netError.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    // Only result code "10000" counts as success; any other code, or a missing
                    // result key that makes getString throw, falls through to loadMoreFail.
                    if ("10000".equals(resultCode)) {
                        List<SupperUserInfo> list = JSON.parseArray(json.optString("result"), SupperUserInfo.class);
                        if (list != null && list.size() > 0) {
                            userList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // A page of 10 or more rows means more may exist, so the list stays in
                            // load-more state. For example, a page of 7 rows ends paging.
                            if (list.size() >= 10) supper_list.loadMoreState(list.size());
                            else supper_list.loadMoreEnd();
                            return;
                        } else supper_list.loadMoreEnd();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only on a non-success result code or a JSON parse error; the rows
                // already loaded stay in place.
                supper_list.loadMoreFail();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the error view with its reload action, which calls findSupperData again
                // with the same cursor.
                super.onFailure(error, msg);
                netError.setVisibility(View.VISIBLE);
                netError.loadFail();
                supper_list.loadMoreFail();
            }
        });
    }

    @Override
    public void loadMore() {
        // Requests the next page using the last loaded user's update time as the cursor.
        findSupperData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when the receiver was never created.
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at positions at or beyond userList's size are ignored, so a row with no matching
        // user opens nothing.
        if (userList.size() > position) {
            SupperUserInfo superInfo = userList.get(position);
            UserHomePageActivity.actionToHomePage(mContext, String.valueOf(superInfo.getUserId()));
        }
    }
}
