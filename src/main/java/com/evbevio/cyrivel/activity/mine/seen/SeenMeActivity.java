/*
 * Shows the current user's visitor totals, today's count and a visitor list grouped by date. A
 * fetch runs on every onResume behind a loading HUD, and again when the reload view is clicked.
 * When the device is offline and nothing is shown, it shows the error layout instead of sending a
 * request. A response with code 10000 is cached under a key built from the URL and parameters. On
 * a network failure the cached body goes through the same processResponse, so the last good
 * response is shown again. processResponse fills the counters, switches between the list and the
 * empty layout, tags entries by date and replaces the list contents.
 */
package com.evbevio.cyrivel.activity.mine.seen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.adapter.SeenListViewAdapter;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SeenUserlist;
import com.evbevio.cyrivel.model.UserConfig;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.dialog.SimpleHUD;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeenMeActivity extends BaseActivity {
    private LoadMoreListView listview;
    private SeenListViewAdapter adapter;
    /**
     * This is the adapter's backing list; processResponse clears it and refills it in place.
     */
    private ArrayList<SeenUserlist> data = new ArrayList<SeenUserlist>();
    private String userId;
    private TextView totalNum;
    private TextView todayNum;
    private LinearLayout ll;
    /**
     * Running count of entries in the current date group. It is a field, so its value carries over
     * between loop iterations; each new date resets it to 1.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seenme);
        initView();
        initData();
    }

    private void initView() {
        totalNum = (TextView) findViewById(R.id.totalnum);
        todayNum = (TextView) findViewById(R.id.todaynum);
        listview = (LoadMoreListView) findViewById(R.id.listview);
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    private void initData() {
        setTitleText("谁看过我");
        userId = UserConfig.getInstance(this).getUserId();
        titleBack.setText("我的");
        adapter = new SeenListViewAdapter(this, data, R.layout.seen_item);
        listview.setAdapter(adapter);
    }

    private void getUserInfo() {
        mGenericStatusLayout.hideError();
        // The error layout appears only when offline and the list is empty. With data already
        // shown, the request is still sent, and a failure then falls back to the cache.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {//没有网络，且没有数据
            SimpleHUD.dismiss();
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
        } else {
            mGenericStatusLayout.hideError();
            HttpUtilsSign http = new HttpUtilsSign();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", userId);
            String url = "https://api.service.example/app/userInfo/queryUserVistorByUserId";
            // The same key is used for saving on success and reading on failure, so each userId
            // has its own cache entry.
            final String cacheUrl = url + HttpUtilsSign.getParamMap(params);
            http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackChild() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                    // If the cache yields null or an empty string, processResponse does nothing
                    // and only the toast appears.
                    String result = (String) CacheManager.readObject(SeenMeActivity.this, cacheUrl);
                    processResponse(result, cacheUrl);
                    Toast.makeText(SeenMeActivity.this, R.string.tip_network_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo, String responseFrom) {
                    SimpleHUD.dismiss();
                    processResponse(responseInfo.result, cacheUrl);
                }
            });
        }
    }

    private void processResponse(String responseInfo, String cacheUrl) {
        if (!TextUtils.isEmpty(responseInfo)) {
            JSONObject json;
            try {
                json = new JSONObject(responseInfo);
                LogUtil.i("cyrivel", "谁看过我列表" + json.toString());
                int resultCode = json.getInt("resultCode");
                if (resultCode == 10000) {
                    // The raw body is cached before its fields are read, so a 10000 response is
                    // stored even if a later read throws.
                    CacheManager.saveObject(SeenMeActivity.this, responseInfo, cacheUrl);
                    JSONObject result = json.getJSONObject("result");
                    int vistorAllCount = result.getInt("vistorAllCount");
                    int vistorDateCount = result.getInt("vistorDateCount");
                    int pageCount = result.getInt("pageCount");
                    totalNum.setText("总访客量: " + vistorAllCount);
                    todayNum.setText("今日访客量: " + vistorDateCount);
                    // With zero total visitors the list is hidden and the empty layout ll is shown
                    // instead; otherwise the reverse.
                    if (vistorAllCount == 0) {
                        listview.setVisibility(View.GONE);
                        ll.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.GONE);
                    }
                    List<SeenUserlist> list = getData(result);
                    // This local list shadows the LinearLayout field ll and records each
                    // createTime already seen.
                    List<String> ll = new ArrayList<String>();
                    // Tag "0" marks the first visitor of a date, "1" the following ones;
                    // End "0" marks the entry that exceeds the page count of its date
                    for (int i = 0; i < list.size(); i++) {
                        String time = list.get(i).getCreateTime();
                        if (!ll.contains(time)) {
                            ll.add(time);
                            list.get(i).setTag("0");
                            count = 1;
                        } else {
                            list.get(i).setTag("1");
                            count += 1;
                            if (count > pageCount) {
                                list.get(i).setEnd("0");
                                count = 0;
                            } else {
                                list.get(i).setEnd("1");
                            }
                        }
                    }
                    // Each response replaces the whole list; this screen never appends pages.
                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (data.size() > 0) {
                        mGenericStatusLayout.hideError();
                    }
                } else if (resultCode == 9998) {
                    Toast.makeText(SeenMeActivity.this, R.string.reset_fail_5, Toast.LENGTH_SHORT).show();
                } else if (resultCode == 9999) {
                    Toast.makeText(SeenMeActivity.this, R.string.reset_fail_6, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same field defaults as in the detail screen, but the records are read from the "userlist"
     * array inside the "result" object. getJSONArray throws if that key is missing.
     */
    private List<SeenUserlist> getData(JSONObject json) throws JSONException {
        List<SeenUserlist> list = new ArrayList<>();
        JSONArray array = json.getJSONArray("userlist");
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
    protected void onResume() {
        super.onResume();
        // Each path through getUserInfo dismisses this HUD: the offline branch does so directly,
        // and both request callbacks do so too.
        SimpleHUD.showLoadingMessage(this, getString(R.string.loading), true);
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.reload:
                // Reruns the fetch without showing the loading HUD.
                getUserInfo();
                break;
        }
    }
}
