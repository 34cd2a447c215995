/*
 * Shows one date's visitors as a list that supports pull-to-refresh and load-more paging. initData
 * reads the "createDate" and "titleDate" intent extras, attaches the adapter to the shared data
 * list and makes the first request. onRefresh asks for the first page again and replaces the list,
 * while loadMore appends the next page, using the updateTime of the last loaded entry as a cursor.
 * The response callback parses entries with getData and reports the number of new items to the
 * list view through loadMoreState.
 */
package com.evbevio.cyrivel.activity.page5.mine.seen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.SeenDetailAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeenDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListView.LoadMoreListener {
    /**
     * Date taken from the intent; it is sent unchanged with every request, whether refreshing or
     * loading more.
     */
    private String createDate;
    private SeenDetailAdapter adapter;
    private static String userId;
    /**
     * The adapter is built on this same list object, so callbacks change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<SeenUserlist> data = new ArrayList<>();
    private LoadMoreListView messageList;
    private SwipeRefreshLayout mSwipeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seendetail);
        // initView must run before initData, because initData configures messageList and the
        // adapter through the views it looks up.
        initView();
        initData();
    }
    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.seen_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        messageList = (LoadMoreListView) findViewById(R.id.seen_list);
    }

    private void initData() {
        userId = UserConfig.getInstance().getUserId();
        createDate = getIntent().getStringExtra("createDate");
        setTitleText(getIntent().getStringExtra("titleDate") + "访客详情");
        adapter = new SeenDetailAdapter(this, data, R.layout.item_seenlistview);
        // The page size is set before the adapter and listener are attached and before the first
        // request.
        messageList.setPageSize(10);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        // Passing true makes the first response clear the list before adding entries.
        getSeenInfo(true);
    }

    /**
     * 获取 谁看过我列表 info
     */
    private void getSeenInfo(final boolean firstId) {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        String action = "https://api.visitors.example/service/app/userInfo/quereyUserVistroListByUserIdAndDate";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", userId);
        requestParams.addBodyParameter("createDate", createDate);
        // The cursor is sent only when loading more onto a non-empty list; for example, if the
        // last entry has updateTime 12345, then updateDate is "12345". An entry parsed without
        // updateTime would make the cursor "0".
        if(data.size() > 0 && !firstId)
            requestParams.addBodyParameter("updateDate",data.get(data.size()-1).getUpdateTime()+"");
        httpUtils.send(HttpRequest.HttpMethod.POST, action, requestParams, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String cache) {
                // The spinner stops on every success callback, whatever the result code.
                mSwipeLayout.setRefreshing(false);
                try {
                    JSONObject jsonResult = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel" , "谁看过我列表详情" + jsonResult.toString());
                    int resultCode = jsonResult.getInt("resultCode");
                    // Only code 10000 changes the list. 9998 and 9999 show distinct toasts, and
                    // any other code is ignored without calling loadMoreFail.
                    if (resultCode == 10000) {
                        // Parsing happens before data.clear(), so a malformed page throws into the
                        // catch below and leaves the old entries in place.
                        List<SeenUserlist> seenUserlists = getData(jsonResult);
                        if(firstId) {
                            data.clear();
                            mSwipeLayout.setRefreshing(false);
                        }
                        data.addAll(seenUserlists);
                        // Passes how many entries this page held, which may be zero on an empty
                        // page.
                        messageList.loadMoreState(seenUserlists.size());
                        adapter.notifyDataSetChanged();
                    } else if (resultCode == 9998) {
                        Toast.makeText(SeenDetailActivity.this, R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 9999) {
                        Toast.makeText(SeenDetailActivity.this, R.string.reset_fail_6, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error leaves data untouched and marks the load-more attempt as
                    // failed.
                    messageList.loadMoreFail();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure stops the spinner, marks load-more as failed and leaves the
                // list as it was.
                mSwipeLayout.setRefreshing(false);
                messageList.loadMoreFail();
                Toast.makeText(SeenDetailActivity.this, R.string.tip_network_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析谁看过我列表详情数据
     */
    private List<SeenUserlist> getData(JSONObject result) throws JSONException {
        List<SeenUserlist> hisPrivacyObjects = new ArrayList<>();
        JSONArray jsonArray = result.getJSONArray("result");
        if(null != jsonArray && jsonArray.length() > 0){
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SeenUserlist seenUserlist = new SeenUserlist();
                seenUserlist.setUserId(jsonObject.has("userId") ? jsonObject.getString("userId") : "");
                seenUserlist.setNickName(jsonObject.has("nickName") ? jsonObject.getString("nickName") : "");
                seenUserlist.setHeadIcon(jsonObject.has("headIcon") ? jsonObject.getString("headIcon") : "");
                seenUserlist.setSex(jsonObject.has("sex") ? jsonObject.getString("sex") : "");
                seenUserlist.setContent(jsonObject.has("content") ? jsonObject.getString("content") : "");
                seenUserlist.setCreateTime(jsonObject.has("createTime") ? jsonObject.getString("createTime") : "");
                seenUserlist.setUpdateTime(jsonObject.has("updateTime") ? jsonObject.getLong("updateTime") : 0);
                seenUserlist.setLev(jsonObject.has("lev") ? jsonObject.getInt("lev") : 0);
                hisPrivacyObjects.add(seenUserlist);
            }
        }
        return hisPrivacyObjects;
    }

    @Override
    public void loadMore() {
        // Appends the next page (firstId false), using the cursor described above.
        getSeenInfo(false);
    }

    @Override
    public void onRefresh() {
        getSeenInfo(true);
    }
}
