/*
 * Shows a paged feed of one tag's posts for a given user, with pull-to-refresh and load-more at
 * the bottom. Intent extras supply the title, the user whose posts are queried and the tag, and
 * the logged-in id goes with every request. downData (first load and each refresh) and loadData
 * (next page) post the same parameters to two endpoints; both parse through handleData and append
 * to the shared data list behind DynamicAdapter, using the last item's createTime as the cursor. A
 * pull waits one second through the Handler, then clears data and refetches, and a pending refresh
 * is carried across onStop and onStart. A broadcast receiver removes, patches or redraws items for
 * delete, update and remark actions.
 */
package com.evbevio.cyrivel.activity.page5.mine.myhomepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.evbevio.cyrivel.Manifest;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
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

public class LabelFragmentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener {
    /**
     * Shadows the title view held by BaseActivity; the overridden setTitleText writes to this one,
     * found in this layout.
     */
    private TextView titleText;
    private TextView backText;
    private LoadMoreListView listview;
    /**
     * Backing list of the adapter: both fetches append to it, the refresh handler clears it and
     * the receiver edits it in place.
     */
    private ArrayList<DynamicInfoDB> data = new ArrayList<>();
    private DynamicAdapter adapter;
    private String tagId;
    /**
     * Sent as userId (whose posts are queried), while myId goes as loginId.
     */
    private String userId;
    private String myId;
    private SwipeRefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_imagetext);
        initView();
        // Registered here and unregistered in onDestroy, so the pair spans the activity's life.
        initReceiver();
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    private SendDycReceiver sendDycReceiver;

    private void initReceiver() {
        sendDycReceiver = new SendDycReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DYNAMIC_DELETE");
        filter.addAction("UPDATE_DYNAMIC_TABLE");
        filter.addAction("action_remark");
        // With a broadcast permission given, only senders holding that permission are delivered to
        // this receiver.
        registerReceiver(sendDycReceiver, filter, Manifest.permission.BROADCAST, null);
    }
    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        titleText = (TextView) findViewById(R.id.title_text);
        backText = (TextView) findViewById(R.id.title_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String tag = getIntent().getStringExtra("tagName");
        setTitleText(tag);
        userId = getIntent().getStringExtra("userId");
        tagId = getIntent().getStringExtra("tagId");
        myId = UserConfig.getInstance().getUserId();
        listview = (LoadMoreListView) findViewById(R.id.listview);
        adapter = new DynamicAdapter(this, data);
        listview.setLoadMoreAdapter(adapter);
        listview.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first page loads as soon as the views are wired.
        downData();

    }

    /**
     * Fetches the next page for load-more with a page size of 10.
     */
    private void loadData() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("loginId", myId);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("tagId", tagId);
        // The last item's createTime acts as the cursor: with 10 items loaded, the 10th item's
        // time is sent; with an empty list no cursor is sent.
        if (data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(data.size()-1).getCreateTime());
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/svc/app/tag/queryTagDynamic", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure, stop the refresh spinner and mark load-more as failed.
                refreshLayout.setRefreshing(false);
                listview.loadMoreFail();
                Utils.getInstance().showTextToast(R.string.tip_server_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                try {
                    JSONObject rootJson = new JSONObject(responseInfo.result);
                    String code = rootJson.getString("resultCode");
                    LogUtil.i("cyrivel","标签上拉:" + rootJson.toString());
                    //10000操作成功 9999失败
                    if ("10000".equals(code)) {
                        List<DynamicInfoDB> temp = handleData(rootJson, true);
                        if (temp != null && temp.size() > 0) {
                            data.addAll(temp);
                            adapter.notifyDataSetChanged();
                            // A full page keeps load-more open; fewer items mean the last page,
                            // e.g. 7 items lead to loadMoreEnd.
                            if(temp.size()>=10){
                                listview.loadMoreState(temp.size());
                            } else {
                                listview.loadMoreEnd();
                            }
                        } else {
                            //没有更多数据了
                            listview.loadMoreEnd();
                        }

                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listview.loadMoreFail();
                }
            }
        });
    }

    /**
     * Same parameters as loadData but a different endpoint; it serves the first load and each
     * refresh, and after a refresh data is empty, so no currentTime is sent.
     */
    private void downData() {
        HttpUtilsSign httpUtilsSign = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("loginId", myId);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("tagId", tagId);
        if (data.size() > 0) {
            params.addBodyParameter("currentTime", data.get(data.size()-1).getCreateTime());
        }
        httpUtilsSign.send(HttpRequest.HttpMethod.POST, "https://api.tripapp.example/svc/app/tag/queryTagDynamicS", params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh spinner is not touched here; the refresh handler stops it itself.
                listview.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                try {
                    JSONObject rootJson = new JSONObject(responseInfo.result);
                    String code = rootJson.getString("resultCode");
                    LogUtil.i("cyrivel","标签下拉:" + rootJson.toString());
                    //10000操作成功 9999失败
                    if ("10000".equals(code)) {
                        List<DynamicInfoDB> temp = handleData(rootJson, false);
                        if (temp != null && temp.size() > 0) {
                            data.addAll(temp);
                            adapter.notifyDataSetChanged();
                            if(temp.size()>=10){
                                listview.loadMoreState(temp.size());
                            } else {
                                listview.loadMoreEnd();
                            }
                        } else {
                            //没有更多数据了
                            listview.loadMoreEnd();
                        }

                    } else if ("9999".equals(code)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one DynamicInfoDB per element of "result"; missing fields get defaults (id -1, counts
     * 0, greatState and collectState 1, strings empty). A missing "result" key throws
     * JSONException, which the callers catch.
     */
    private List<DynamicInfoDB> handleData(JSONObject rootJson, boolean isUp) throws JSONException {
        JSONArray resultArray = rootJson.getJSONArray("result");
        List<DynamicInfoDB> temp = new ArrayList<>();
        if (resultArray != null && resultArray.length() > 0) {
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject jsonObject = resultArray.getJSONObject(i);
                DynamicInfoDB info = new DynamicInfoDB();
                info.setId(jsonObject.has("id") ? jsonObject.getInt("id") : -1);
                // userId and lev come in as text; a missing or non-numeric value leaves the field
                // unset instead of failing the whole parse.
                String userId = jsonObject.optString("userId");
                try {
                    info.setUserId(Integer.parseInt(userId));
                } catch (Exception e) {
                    //ignore
                }
                info.setNickName(jsonObject.has("nickName") ? jsonObject.getString("nickName") : "");
                info.setHeadIcon(jsonObject.has("headIcon") ? jsonObject.getString("headIcon") : "");
                info.setSex(jsonObject.has("sex") ? jsonObject.getString("sex") : "");
                String lev = jsonObject.optString("lev");
                try {
                    info.setLev(Integer.parseInt(lev));
                } catch (Exception e) {
                    //ignore
                }
                // Every post from this feed is given type 0.
                info.setDynamicType(0);
                info.setReleasePlace(jsonObject.has("releasePlace") ? jsonObject.getString("releasePlace") : "");
                info.setContent(jsonObject.has("content") ? jsonObject.getString("content") : "");
                info.setGreatNumber(jsonObject.has("greatNumber") ? jsonObject.getInt("greatNumber") : 0);
                info.setCreateTime(jsonObject.has("createTime") ? jsonObject.getString("createTime") : "");
                info.setCommentsNumber(jsonObject.has("commentsNumber") ? jsonObject.getInt("commentsNumber") : 0);
                info.setImageCollection(jsonObject.has("imageCollection") ? jsonObject.getString("imageCollection") : "");
                info.setDestination(jsonObject.has("destination") ? jsonObject.getString("destination") : "");
                info.setGreatState(jsonObject.has("greateState") ? jsonObject.getInt("greateState") : 1);
                info.setCollectState(jsonObject.has("collectState") ? jsonObject.getInt("collectState") : 1);
                info.setTagCollection(jsonObject.has("tagCollection") ? jsonObject.getString("tagCollection") : "");
                info.setMedalName(jsonObject.has("medalName") ? jsonObject.getString("medalName") : "");
                temp.add(info);
            }
            return temp;
        }
        // An empty array yields an empty list, which the callers treat as the end of data.
        return temp;
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // The refresh is queued as message 0 with a one-second delay, so onStop can cancel and
        // defer it.
        handler.sendEmptyMessageDelayed(0,1000);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clearing first makes downData send no cursor, so the first page is fetched again;
            // the spinner stops as soon as the request is sent, not when it returns.
            data.clear();
            adapter.notifyDataSetChanged();
            downData();
            refreshLayout.setRefreshing(false);
        }
    };

    private boolean refreshPending;

    @Override
    protected void onStart() {
        super.onStart();
        if (refreshPending) {
            refreshPending = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Remember whether a delayed refresh was queued and drop it while stopped; onStart reposts
        // it with a fresh one-second delay.
        refreshPending = handler.hasMessages(0);
        handler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver.
        unregisterReceiver(sendDycReceiver);
    }

    /**
     * Handles three actions: drop a deleted post, patch counters of an updated one, or redraw for
     * a remark.
     */
    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if("DYNAMIC_DELETE".equals(intent.getAction())) {
                    // Ids are compared as text: each item's int id is turned into a string and
                    // matched against the dynamicId extra.
                    String deleId = intent.getStringExtra("dynamicId");
                    for (int i = 0; i < data.size(); i++) {
                        if ((data.get(i).getId()+"").equals(deleId)) {
                            data.remove(i);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {
                    DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    for (int i = 0; i < data.size(); i++) {
                        // Only like state, like count, comment count and collect state are copied
                        // onto the matching item; other fields stay, and the loop stops at the
                        // first match.
                        if (dyc.getId() == (data.get(i).getId())) {
                            DynamicInfoDB info = data.get(i);
                            info.setGreatState(dyc.getGreatState());
                            info.setGreatNumber(dyc.getGreatNumber());
                            info.setCommentsNumber(dyc.getCommentsNumber());
                            info.setCollectState(dyc.getCollectState());
                            data.set(i,info);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

                // Only redraws the list; no item in data changes.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
