/*
 * Lists one user's posts under one tag, in pages of ten, using the last shown item's createTime as
 * the paging cursor. The intent from the tag grid supplies the title, user id and tag id; initView
 * reads them, binds the adapter to the shared data list and fires downData for the first page.
 * Reaching the end of the list calls loadData for the next page, while a pull to refresh empties
 * the list and reruns downData after a one-second delay. Both query paths parse rows with
 * handleData and append them to data. A broadcast receiver keeps the rows in step with deletions,
 * count and state updates, and remarks sent from other screens.
 */
package com.evbevio.cyrivel.activity.mine.myhomepage;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.DynamicAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.DynamicInfoDB;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * 标签图文动态列表
 */
public class LabelFragmentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.LoadMoreListener {
    /**
     * Shared with the adapter and appended to by both queries. Its last item's createTime is the
     * cursor sent as currentTime.
     */
    private ArrayList<DynamicInfoDB> data = new ArrayList<>();
    private LoadMoreListView listview;
    private DynamicAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private String userId;
    private String myId;
    private String tagId;
    private TextView titleText;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private SendDycReceiver sendDycReceiver;
    private TextView backText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_imagetext);
        initView();
        initReceiver();
    }

    /**
     * titleText is assigned only in initView, so this must not be called before that assignment;
     * initView sets it just before its own call.
     */
    @Override
    public void setTitleText(String text) {
        titleText.setText(text);
    }
    private void initReceiver() {
        sendDycReceiver = new SendDycReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DYNAMIC_DELETE");
        intentFilter.addAction("UPDATE_DYNAMIC_TABLE");
        intentFilter.addAction("action_remark");
        // The permission argument delivers only broadcasts whose sender holds
        // Manifest.permission.BROADCAST.
        registerReceiver(sendDycReceiver, intentFilter, Manifest.permission.BROADCAST, null);
    }
    private void initView() {
        refreshLayout= (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        titleText= (TextView) findViewById(R.id.title_text);
        backText= (TextView) findViewById(R.id.title_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These three extras are the ones put by LabelFragment's click handler.
        setTitleText(getIntent().getStringExtra("tagName"));
        userId=getIntent().getStringExtra("userId");
        tagId=getIntent().getStringExtra("tagId");
        myId=UserConfig.getInstance(LabelFragmentActivity.this).getUserId();
        listview= (LoadMoreListView) findViewById(R.id.listview);
        adapter = new DynamicAdapter(this,data);
        listview.setLoadMoreAdapter(adapter);
        listview.setLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The first page loads as soon as the views and listeners are ready. data is still empty
        // here, so no cursor is sent.
        downData();
    }

    /**
     * Next-page query for load-more. Example: with 10 rows shown, the request carries the tenth
     * row's createTime. If 10 more rows come back, load-more stays open; if 4 come back, the list
     * is marked as ended.
     */
    private void loadData(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("loginId", myId);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("tagId", tagId);
        // currentTime is left out when the list is empty, so a first request carries no cursor.
        if(data.size()>0){
            params.addBodyParameter("currentTime",data.get(data.size()-1).getCreateTime());
        }
        String path = "https://api.cyrivel.example/cyrivel/app/tag/queryTagDynamic";
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                refreshLayout.setRefreshing(false);
                listview.loadMoreFail();
                Utils.getInstance().showTextToast(R.string.tip_server_fail);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "标签上拉:" + json.toString());
                    if ("10000".equals(resultCode)) {
                        // handleData returns an empty list for an empty result array, which the
                        // else branch handles. A missing result key throws and lands in the catch.
                        List<DynamicInfoDB> dnclist = handleData(json,true);
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                            // A full page of ten means more may follow and fewer means the end was
                            // reached; the threshold matches the pageSize sent above.
                            if(dnclist.size()>=10){
                                listview.loadMoreState(dnclist.size());
                            }else{
                                listview.loadMoreEnd();
                            }
                        }else {
                            listview.loadMoreEnd();
                        }
                    } else if ("9999".equals(resultCode)) {
                        Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error marks load-more as failed rather than ended.
                    listview.loadMoreFail();
                }

            }
        });
    }

    /**
     * First-page and refresh query, sent to a separate endpoint with the same parameters as
     * loadData. On refresh the handler has already emptied data, so no cursor goes out. Its
     * failure path leaves the refresh spinner alone because the handler already stopped it.
     */
    private void downData(){
        HttpUtilsSign http = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("loginId", myId);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("tagId", tagId);
        if(data.size()>0){
            params.addBodyParameter("currentTime",data.get(data.size()-1).getCreateTime());
        }
        String path = "https://api.cyrivel.example/cyrivel/app/tag/queryTagDynamicS";
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException error, String msg) {
                listview.loadMoreFail();
                Utils.getInstance().showTextToast(getString(R.string.tip_server_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String str) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String resultCode = json.getString("resultCode");
                    LogUtil.i("cyrivel", "标签下拉:" + json.toString());
                    if ("10000".equals(resultCode)) {
                        List<DynamicInfoDB> dnclist = handleData(json,false);
                        if (dnclist != null && dnclist.size() > 0) {
                            data.addAll(dnclist);
                            adapter.notifyDataSetChanged();
                            // The same ten-row rule as in loadData decides whether load-more stays
                            // open.
                            if(dnclist.size()>=10){
                                listview.loadMoreState(dnclist.size());
                            }else{
                                listview.loadMoreEnd();
                            }
                        }else {
                            listview.loadMoreEnd();
                        }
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
     * Turns the result array into DynamicInfoDB rows and fills each missing field with a default:
     * id -1, text fields empty, greatNumber and commentsNumber 0, greatState and collectState 1.
     * If result is missing or not an array, the JSONException passes to the caller.
     */
    private List<DynamicInfoDB> handleData(JSONObject json, boolean isUp) throws JSONException{
        JSONArray result = json.getJSONArray("result");
        List<DynamicInfoDB> list = new ArrayList<>();
        if(result!=null&&result.length()>0) {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                DynamicInfoDB dycDb = new DynamicInfoDB();
                dycDb.setId(obj.has("id") ? obj.getInt("id") : -1);
                // optString gives an empty string for a missing userId, and parseInt rejects it.
                // The swallowed exception leaves the user id unset instead of failing the whole
                // page.
                String userId = obj.optString("userId");

                try {
                    dycDb.setUserId(Integer.parseInt(userId));
                } catch (Exception e) {}
                dycDb.setNickName(obj.has("nickName") ? obj.getString("nickName") : "");
                dycDb.setHeadIcon(obj.has("headIcon") ? obj.getString("headIcon") : "");
                dycDb.setSex(obj.has("sex") ? obj.getString("sex") : "");

                // lev follows the same pattern: a missing or non-numeric value is skipped.
                String lev = obj.optString("lev");
                try {
                    dycDb.setLev(Integer.parseInt(lev));
                } catch (Exception e) {
                }
                // Every row built here is stored with dynamic type 0.
                dycDb.setDynamicType(0);

                dycDb.setReleasePlace(obj.has("releasePlace") ? obj.getString("releasePlace") : "");
                dycDb.setContent(obj.has("content") ? obj.getString("content") : "");
                dycDb.setGreatNumber(obj.has("greatNumber") ? obj.getInt("greatNumber") : 0);
                dycDb.setCreateTime(obj.has("createTime") ? obj.getString("createTime") : "");
                dycDb.setCommentsNumber(obj.has("commentsNumber") ? obj.getInt("commentsNumber") : 0);

                dycDb.setImageCollection(obj.has("imageCollection") ? obj.getString("imageCollection") : "");
                dycDb.setDestination(obj.has("destination") ? obj.getString("destination") : "");
                // Read under the key greateState as it stands, falling back to 1 when absent.
                dycDb.setGreatState(obj.has("greateState") ? obj.getInt("greateState") : 1);
                dycDb.setCollectState(obj.has("collectState") ? obj.getInt("collectState") : 1);
                dycDb.setTagCollection(obj.has("tagCollection") ? obj.getString("tagCollection") : "");
                dycDb.setMedalName(obj.has("medalName") ? obj.getString("medalName") : "");
                list.add(dycDb);
            }
        }
        return list;
    }
    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // The reload is delayed by one second through message 0 on the handler. onStop cancels a
        // pending message and onStart posts it again.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Message 0 is the only one posted. Handling it empties the list, redraws, starts downData and
     * stops the spinner at once, without waiting for the response.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            data.clear();
            adapter.notifyDataSetChanged();
            downData();
            refreshLayout.setRefreshing(false);
        }
    };
    /**
     * Set in onStop when a refresh message was still waiting, so that refresh is not lost while
     * the activity is stopped.
     */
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
        // hasMessages must be read before removeMessages clears the queue, otherwise the pending
        // refresh would never be recorded.
        refreshPending = handler.hasMessages(0);
        handler.removeMessages(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sendDycReceiver);
    }
    /**
     * Registered without a handler, so onReceive runs on the main thread and can change data and
     * the adapter directly. Each of the three actions is checked on its own.
     */
    class SendDycReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("DYNAMIC_DELETE".equals(intent.getAction())) {
                    String dycId = intent.getStringExtra("dynamicId");
                    for (int i = 0; i < data.size(); i++) {
                        // Compares the string form of each row's numeric id with the dynamicId
                        // string extra.
                        if (((data.get(i).getId()) + "").equals(dycId)) {
                            data.remove(i);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
                if ("UPDATE_DYNAMIC_TABLE".equals(intent.getAction())) {

                    // Copies only the two states and the two counts into the matching row and
                    // keeps its other fields. break stops at the first row with that id.
                    DynamicInfoDB dyc = (DynamicInfoDB) intent.getSerializableExtra("dynamic");
                    for (int i=0;i<data.size();i++) {
                        if(dyc.getId() == data.get(i).getId()) {
                            DynamicInfoDB tempDyc = data.get(i);
                            tempDyc.setGreatState(dyc.getGreatState());
                            tempDyc.setGreatNumber(dyc.getGreatNumber());
                            tempDyc.setCommentsNumber(dyc.getCommentsNumber());
                            tempDyc.setCollectState(dyc.getCollectState());
                            data.set(i, tempDyc);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        }
                    }
                // A remark only needs a redraw, since no row in data is changed here.
                if ("action_remark".equals(intent.getAction())) {
                    adapter.notifyDataSetChanged();

                }
                }
            }
    }
}
