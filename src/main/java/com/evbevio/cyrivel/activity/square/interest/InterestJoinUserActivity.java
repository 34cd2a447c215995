/*
 * Lists the users who joined one tag, loading ten at a time from the act_users/list endpoint; the
 * tag id arrives in the extid intent extra. loadData(true) fetches the first page and is called
 * from onCreate and from pull-to-refresh. loadData(false) is called from the list footer and sends
 * the updateTime of the last row as a cursor. processResponse parses the reply into the shared
 * data list, replacing it on refresh and appending otherwise, and puts the server's total count in
 * the title. Successful first pages are cached by URL and parameters and read back when a refresh
 * fails.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.storage.cache.CacheManager;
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

public class InterestJoinUserActivity extends BaseActivity {
    private LoadMoreListView listView;
    /**
     * Rows shown by the adapter; its last element provides the updateTime cursor for the next
     * page.
     */
    private ArrayList<JoinUser> data = new ArrayList<>();
    private CommonAdapter<JoinUser> adapter;
    private String extId;
    private SwipeRefreshLayout swipe_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_joinuser);
        initView();
        // Must run before loadData, which sends extId as the tagId parameter. initEvent must
        // follow initView because it uses listView.
        initData();
        initEvent();
        loadData(true);
    }

    private void initView() {
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        swipe_container.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once instead of waiting for the reply, and the old rows
                // stay until processResponse clears them on success.
                swipe_container.setRefreshing(false);
                loadData(true);
            }
        });
        listView = (LoadMoreListView) findViewById(R.id.listView);
    }

    private void initData() {
        this.extId = getIntent().getStringExtra("extid");
        setTitleText("参与的用户");
    }

    private void initEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the loaded rows.
                if (position < data.size()){
                    HomePageActivity.actionStart(mContext,data.get(position).getUserId());
                }
            }
        });

        adapter = new CommonAdapter<JoinUser>(mContext,data,R.layout.item_interest_joinuser) {
            @Override
            public void convert(ViewHolder holder, JoinUser item, int position) {
                RoundImageView user_headphoto = holder.getView(R.id.user_headphoto);
                TextView user_name = holder.getView(R.id.user_name);
                ImageView user_level = holder.getView(R.id.user_level);
                TextView user_sign = holder.getView(R.id.user_sign);
                ImageView image_sex = holder.getView(R.id.image_sex);
                ImgLoader.displayAvatar(mContext,user_headphoto, item.getHeadicon());
                user_name.setText(item.getNickName());
                int lv = -1;
                // A missing or non-numeric level leaves lv at -1; for example, an empty lev string
                // makes parseInt throw.
                try {
                    lv = Integer.parseInt(item.getLev());
                } catch (Exception e) {
                }
                int level = Utils.getLevelIconResId(lv);
                // A level icon id of -1 is shown as a transparent image, so a recycled row keeps
                // no stale icon.
                user_level.setImageResource(level == -1 ? R.drawable.transparent : level);
                user_sign.setText(item.getSign());

                // Only the exact value M shows the male icon; any other value, including an empty
                // one, shows the female icon.
                if ("M".equals(item.getSex())) {
                    image_sex.setImageResource(R.drawable.icon_male);
                } else {
                    image_sex.setImageResource(R.drawable.icon_female);
                }

            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setPageSize(10);
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(false);
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tagId", extId);
        // A refresh never sends the cursor, so it always gets the first page, and a load-more on
        // an empty list does the same.
        if (!isRefresh && data.size() > 0)
            params.addBodyParameter("updateTime", data.get(data.size() - 1).getUpdateTime());
        // The key combines the URL and parameters, so the first page of a given tag has the same
        // key between runs.
        final String cacheUrl = "https://api.service.example/app/tags/act_users/list" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/tags/act_users/list", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed load-more does not read the cache, so rows already loaded are kept.
                if (isRefresh) {
                    String result = (String) CacheManager.readObject(InterestJoinUserActivity.this, cacheUrl);
                    // Falls back to the cached first page on refresh only. The cached page replaces
                    // the current rows, and passing false stops it from being saved again.
                    if (!TextUtils.isEmpty(result)) {
                        data.clear();
                    }
                    processResponse(false, result, cacheUrl);
                }
                Utils.getInstance().showTextToast(R.string.error_network);
                listView.loadMoreFail();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                processResponse(isRefresh, responseInfo.result, cacheUrl);
            }
        });
    }

    private void processResponse(boolean isRefresh, String result, String cacheUrl) {
        // An empty result, such as a missing cache entry, returns before touching the list, title
        // or footer.
        if (TextUtils.isEmpty(result))
            return;
        try {
            JSONObject jb = new JSONObject(result);
            if ("10000".equals(jb.optString("resultCode"))) {
                if (isRefresh) {
                    // Only refresh replies are cached, so the stored copy is always a first page.
                    CacheManager.saveObject(InterestJoinUserActivity.this, result, cacheUrl);
                }
                JSONObject rs = jb.getJSONObject("result");
                // getJSONArray throws when data is missing, which ends in the catch below without
                // changing the list.
                JSONArray array = rs.getJSONArray("data");
                // optString gives an empty string when totalNum is absent, which would show empty
                // parentheses.
                setTitleText("参与的用户 (" + jb.optString("totalNum")+")");

                if (isRefresh) {
                    // Cleared only after the reply has parsed this far, so a failed refresh keeps
                    // the old rows on screen.
                    data.clear();
                }

                for (int i = 0; i < array.length(); i++) {
                    JoinUser joinUser = new JoinUser();
                    JSONObject item = array.getJSONObject(i);
                    joinUser.setHeadicon(item.optString("headicon"));
                    joinUser.setUserId(item.optString("userId"));
                    joinUser.setNickName(item.optString("nickName"));
                    joinUser.setLev(item.optString("lev"));
                    joinUser.setSex(item.optString("sex"));
                    joinUser.setSign(item.optString("sign"));
                    joinUser.setTargetArea(item.optString("targetArea"));
                    joinUser.setUpdateTime(item.optString("updateTime"));
                    data.add(joinUser);
                }
                // Hands the received row count to the list view, which was given a page size of
                // 10, so it can set the footer state.
                listView.loadMoreState(array.length());
                adapter.notifyDataSetChanged();
            } else {
                // Non-success codes show the server's own message.
                Utils.getInstance().showTextToast( jb.optString("resultMsg"));
                listView.loadMoreFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
