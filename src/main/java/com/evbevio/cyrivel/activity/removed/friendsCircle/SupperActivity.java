/*
 * Shows a paged list of users who liked a dynamic or, when opened from a subject web page, an
 * article. Pages are fetched from the server using the update time of the last loaded user as the
 * cursor. onCreate finds the views, reads the intent extras, builds the row adapter and fires the
 * first request. LoadMoreListView calls loadMore for later pages, and NetErrorView's reload
 * repeats the same request. Each result is appended to userList, which the adapter reads directly;
 * a broadcast receiver redraws rows when remarks change, and tapping a row opens that user's home
 * page.
 */
package com.evbevio.cyrivel.activity.removed.friendsCircle;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.SupperUserInfo;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好朋友赞的人列表
 */
public class SupperActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener {


    /**
     * Only actionStart sets the sub-web keys; the non-web path instead reads the plain "type" and
     * "id" extras.
     */
    private static final String EXTRA_IF_FROM_SUB_WEB = "SupperActivity_EXTRA_IF_FROM_SUB_WEB";
    private static final String EXTRA_SUB_ID = "SupperActivity_EXTRA_SUB_ID";
    private static final String EXTRA_SUB_TYPE = "SupperActivity_EXTRA_SUB_TYPE";
    public static final String EXTRA_FROM = "SupperActivity_EXTRA_FROM";

    //赞列表
    private NetErrorView netError;
    private LoadMoreListView supper_list;
    private CommonAdapter<SupperUserInfo> adapter;
    private List<SupperUserInfo> userList = new ArrayList<>();

    private String type = typeSupper;
    public final static String typeSupper = "dynamicId";
    private final static String typeJoin = "activityId";
    /**
     * In the non-web request this is sent under the typeSupper key to the dynamic endpoint.
     */
    private String id;// 动态ID

    /**
     * isFromSubWeb picks the request branch in findSupperData; mSubjectType then picks the
     * endpoint and mSubjectId is sent as the article id.
     */
    private boolean isFromSubWeb;
    private int mSubjectType;
    private String mSubjectId;
    /**
     * Canonical class name of the opening screen; onItemClick compares it with
     * DynamicDetailActivity to decide whether to report the tap.
     */
    private String from;

    /**
     * Held so onDestroy can unregister it; the null check there covers an instance that never
     * reached initEvent.
     */
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supper);
        // initView must run first because initData attaches the adapter to supper_list and starts
        // the first request, and the callbacks use both netError and supper_list.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        netError = (NetErrorView) findViewById(R.id.netError);
        supper_list = (LoadMoreListView) findViewById(R.id.supper_list);

        setTitle(getString(R.string.super_title));
        titleBack.setText(null);

        supper_list.setOnItemClickListener(this);
    }

    private void initData() {

        // Without extras, isFromSubWeb stays false and id stays null, so the request goes to the
        // dynamic endpoint.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isFromSubWeb = getIntent().getBooleanExtra(EXTRA_IF_FROM_SUB_WEB, false);
            if (isFromSubWeb) {
                mSubjectType = getIntent().getIntExtra(EXTRA_SUB_TYPE, 0);
                mSubjectId = getIntent().getStringExtra(EXTRA_SUB_ID);
            } else {
                type = getIntent().getStringExtra("type");
                id = getIntent().getStringExtra("id");
            }

            from = getIntent().getStringExtra(EXTRA_FROM);
        }

        // The adapter is given this same list object, so later addAll calls in onSuccess show up
        // after notifyDataSetChanged without rebuilding the adapter.
        userList.clear();
        adapter = new CommonAdapter<SupperUserInfo>(this, userList, R.layout.item_supper_info) {
            @Override
            public void convert(ViewHolder holder, SupperUserInfo item, int position) {
                RoundImageView supperPhoto = holder.getView(R.id.supper_photo);
                ImageView ivXunzhang = holder.getView(R.id.iv_xunzhang);
                EmotionTextView supperName = holder.getView(R.id.supper_name);
                ImageView supperLv = holder.getView(R.id.supper_lv);
                ImageView supperSex = holder.getView(R.id.supper_sex);
                TextView supperMedal = holder.getView(R.id.supper_medal);

                String photoUrl;
                String remark;
                // The signed-in user's own row takes the nickname and photo from UserConfig rather
                // than from the server's fields.
                if (UserConfig.getInstance().getUserId().equals(String.valueOf(item.getUserId()))) {
                    supperName.setText(UserConfig.getInstance().getNickName().trim());
                    photoUrl = UserConfig.getInstance().getUserPhotoUrl();
                } else {
                    // For other users, a remark from handlRemark wins. Otherwise a nickname longer
                    // than 8 characters is cut: a 10-character name shows its first 8 characters
                    // plus "...".
                    remark = CommonUtils.handlRemark(String.valueOf(item.getUserId()));
                    if (!TextUtils.isEmpty(remark)) {
                        supperName.setEmojText(remark, 16);
                    } else {
                        String nickName = item.getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            supperName.setText(null);
                        } else {
                            if (nickName.length() > 8) {
                                supperName.setEmojText(nickName.substring(0, 8) + "...", 16);
                            } else {
                                supperName.setEmojText(nickName, 16);
                            }
                        }
                    }
                    photoUrl = item.getHeadIcon();
                }
                ImgLoader.displayAvatarWithSex(mContext, supperPhoto, photoUrl, item.getSex());

                // Medal values 1, 2 and 3 each map to a label icon. Any other value hides the icon
                // with INVISIBLE, which keeps its space in the row.
                if (item.getCelebrityMedal() == 1) {
                    ivXunzhang.setImageResource(R.drawable.icon_label_shiming);
                    ivXunzhang.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 2) {
                    ivXunzhang.setImageResource(R.drawable.icon_label_zhiye);
                    ivXunzhang.setVisibility(View.VISIBLE);
                } else if (item.getCelebrityMedal() == 3) {
                    ivXunzhang.setImageResource(R.drawable.icon_label_mingren);
                    ivXunzhang.setVisibility(View.VISIBLE);
                } else {
                    ivXunzhang.setVisibility(View.INVISIBLE);
                }

                // Any value other than "M", null included, shows the female icon.
                if ("M".equals(item.getSex()))
                    supperSex.setImageResource(R.drawable.icon_male_14x14);
                else
                    supperSex.setImageResource(R.drawable.icon_female_14x14);

                // A non-positive resource id means no level icon; GONE removes it from the layout.
                int iconLevel = Utils.getLevelIconResId(item.getLev());
                if (iconLevel > 0) {
                    supperLv.setVisibility(View.VISIBLE);
                    supperLv.setImageResource(iconLevel);
                } else {
                    supperLv.setVisibility(View.GONE);
                }

                // The medal text is hidden on every row.
                supperMedal.setVisibility(View.INVISIBLE);
            }
        };
        supper_list.setLoadMoreAdapter(adapter);
        supper_list.setLoadMoreListener(this);
        // Page size 10 matches the threshold that onSuccess uses to decide whether more pages may
        // exist.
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
                // Redrawing rows makes convert call handlRemark again, so changed remarks replace
                // names without a new request.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Requiring the app's own permission limits which senders can deliver this broadcast.
        registerReceiver(receiver, new IntentFilter("action_remark"), Manifest.permission.BROADCAST, null);
    }

    private void findSupperData() {

        Map<String, String> params = new HashMap<String, String>();
        String url = null;

        // The first call sends no cursor. Later calls send the last user's update time, as
        // "updateTime" for articles and "currentTime" for dynamics.
        if (isFromSubWeb) {
            // Only subject type 1 (article) is handled; any other type leaves url null and params
            // empty.
            switch (mSubjectType) {
                // 文章
                case 1:
                    params.put("articleId", String.valueOf(mSubjectId));
                    url = "https://api.cyrivel.example/cyrivel/app/v2/articleGreate/queryGreateByArticleId";
                    if (userList.size() > 0) {
                        params.put("updateTime", String.valueOf(userList.get(userList.size() - 1).getUpdateTime()));
                    }
                    break;
            }
        } else {
            params.put(typeSupper, id);
            url = "https://api.cyrivel.example/cyrivel/app/v2/greate/queryGreatPeopleByDynamicId";
            if (userList.size() > 0) {
                params.put("currentTime", String.valueOf(userList.get(userList.size() - 1).getUpdateTime()));
            }
        }


        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String info) {
                netError.setVisibility(View.GONE);
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // Only resultCode "10000" counts as success, and its "result" array is parsed
                    // into SupperUserInfo rows.
                    if ("10000".equals(result.getString("resultCode"))) {
                        List<SupperUserInfo> supperList = JSON.parseArray(result.optString("result"), SupperUserInfo.class);

                        if (supperList != null && supperList.size() > 0) {
                            userList.addAll(supperList);
                            adapter.notifyDataSetChanged();
                            // A page of 10 or more items means more may exist. A page of 7 calls
                            // loadMoreEnd, and so does an empty page.
                            if (supperList.size() >= 10) {
                                supper_list.loadMoreState(supperList.size());
                            } else {
                                supper_list.loadMoreEnd();
                            }
                        } else {
                            supper_list.loadMoreEnd();
                        }
                        // Returning here skips loadMoreFail; a different resultCode or a
                        // JSONException falls through to it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                supper_list.loadMoreFail();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The error view's reload calls findSupperData again with a cursor taken from the
                // rows already loaded, so the same page is retried.
                super.onFailure(e, s);
                netError.setVisibility(View.VISIBLE);
                netError.loadFail();
                supper_list.loadMoreFail();
            }


        });
    }

    @Override
    public void loadMore() {
        // No page counter is kept; the next page follows from the update time of the current last
        // element of userList.
        findSupperData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of userList have no user behind them and are ignored.
        if (userList.size() > position) {
            SupperUserInfo item = userList.get(position);
            HomePageActivity.actionStart(mContext, String.valueOf(item.getUserId()));

            // Clicks are reported only when this screen was opened from DynamicDetailActivity.
            if (TextUtils.equals(from, DynamicDetailActivity.class.getCanonicalName())) {
                APIClient.reportClick("10.3.3");
            }
        }
    }

    /**
     * Opens in sub-web mode and sets no EXTRA_FROM, so from stays null and taps are not reported.
     */
    public static void actionStart(Context context, boolean ifFromSubWeb, String subjectId, int subjectType) {
        Intent i = new Intent(context, SupperActivity.class);
        i.putExtra(EXTRA_IF_FROM_SUB_WEB, ifFromSubWeb);
        i.putExtra(EXTRA_SUB_ID, subjectId);
        i.putExtra(EXTRA_SUB_TYPE, subjectType);
        context.startActivity(i);
    }

}
