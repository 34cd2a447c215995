/*
 * Shows one date's visitors for the current user in a list that supports swipe-to-refresh and
 * paging in more items. initData reads the user id and the date from the Intent, wires the adapter
 * and starts the first fetch. Swipe refresh and load-more both call getSeenInfo, which posts to
 * the server and merges the parsed page into the list the adapter shows. A refresh clears the list
 * before appending. A load-more sends the last item's updateTime as a cursor.
 */
package com.evbevio.cyrivel.activity.mine.seen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.SeenDetailAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.model.UserConfig;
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

    private SwipeRefreshLayout mSwipeLayout;
    private LoadMoreListView messageList;
    private SeenDetailAdapter adapter;

    /**
     * This is the same list instance given to the adapter, so it is changed in place with clear
     * and addAll and then notifyDataSetChanged, never reassigned.
     */
    private ArrayList<SeenUserlist> data = new ArrayList<SeenUserlist>();
    /**
     * Static, so every instance of this activity shares it; each initData overwrites it with the
     * current user's id.
     */
    private static String userId;
    private String createDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seendetail);
        initView();
        initData();
    }

    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.seen_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0, R.color.color_1e88e5);
        messageList = (LoadMoreListView) findViewById(R.id.seen_list);
    }

    private void initData() {
        userId = UserConfig.getInstance(this).getUserId();
        createDate = getIntent().getStringExtra("createDate");
        String titleDate = getIntent().getStringExtra("titleDate");
        setTitleText(titleDate + "访客详情");
        adapter = new SeenDetailAdapter(this, data, R.layout.item_seenlistview);
        // The list gets a page size of 10, and loadMoreState later receives the number of items
        // each response returned.
        messageList.setPageSize(10);
        messageList.setLoadMoreAdapter(adapter);
        messageList.setLoadMoreListener(this);
        // The first load is a refresh, so any existing content is cleared and no cursor is sent.
        getSeenInfo(true);
    }

    private void getSeenInfo(final boolean isRefresh) {
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("createDate", createDate);
        // The cursor is sent only on load-more with at least one item shown. For example, if the
        // last item's updateTime is 12345, "updateDate" is sent as "12345". A refresh, or an empty
        // list, asks for the date from its start.
        if (data.size() > 0 && !isRefresh) {
            params.addBodyParameter("updateDate", String.valueOf(data.get(data.size() - 1).getUpdateTime()));
        }
        String url = "https://api.service.example/app/userInfo/quereyUserVistroListByUserIdAndDate";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the spinner stops and the list is told that loading more
                // failed; data is left as it was.
                mSwipeLayout.setRefreshing(false);
                messageList.loadMoreFail();
                Toast.makeText(SeenDetailActivity.this, R.string.tip_network_fail,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String responseFrom) {
                mSwipeLayout.setRefreshing(false);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    LogUtil.i("cyrivel", "谁看过我列表详情" + json.toString());
                    int resultCode = json.getInt("resultCode");
                    // Only code 10000 changes the list. Codes 9998 and 9999 show a toast, and any
                    // other code is ignored after the spinner has stopped.
                    if (resultCode == 10000) {
                        List<SeenUserlist> list = getData(json);
                        // The list is cleared only after a successful response, so a failed
                        // refresh keeps the old items on screen.
                        if (isRefresh) {
                            data.clear();
                            mSwipeLayout.setRefreshing(false);
                        }
                        data.addAll(list);
                        messageList.loadMoreState(list.size());
                        adapter.notifyDataSetChanged();
                    } else if (resultCode == 9998) {
                        Toast.makeText(SeenDetailActivity.this, R.string.reset_fail_5,Toast.LENGTH_SHORT).show();
                    } else if (resultCode == 9999) {
                        Toast.makeText(SeenDetailActivity.this, R.string.reset_fail_6,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // A malformed body or a missing "resultCode" or "result" is reported the same
                    // way as a failed load-more.
                    messageList.loadMoreFail();
                }
            }
        });
    }

    /**
     * Builds one record per element of the "result" array. Absent string fields become "", and
     * absent updateTime or lev become 0. The org.json getJSONArray call throws if "result" is
     * missing or is not an array, and an empty array yields an empty list.
     */
    private List<SeenUserlist> getData(JSONObject json) throws JSONException {
        List<SeenUserlist> list = new ArrayList<>();
        JSONArray array = json.getJSONArray("result");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SeenUserlist seenUserlist = new SeenUserlist();
                seenUserlist.setUserId(obj.has("userId") ? obj.getString("userId") : "");
                seenUserlist.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                seenUserlist.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                seenUserlist.setSex(obj.has("sex") ? obj.getString("sex") : "");
                seenUserlist.setContent(obj.has("content") ? obj.getString("content") : "");
                seenUserlist.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                seenUserlist.setUpdateTime(obj.has("updateTime") ? obj.getLong("updateTime") : 0L);
                seenUserlist.setLev(obj.has("lev") ? obj.getInt("lev") : 0);
                list.add(seenUserlist);
            }
        }
        return list;
    }

    @Override
    public void loadMore() {
        // Continues after the last item that is shown, using its updateTime as the cursor.
        getSeenInfo(false);
    }

    @Override
    public void onRefresh() {
        getSeenInfo(true);
    }

}
