/*
 * Shows the user's visitor totals and a visitor list grouped by creation date. Each onResume shows
 * a loading HUD and calls getUserInfo, and clicking the reload view calls it again. getUserInfo
 * posts the userId; on success it passes the response body to processResponse, and on failure it
 * passes the copy that processResponse saved under the same cache key after an earlier success.
 * processResponse updates the counters and the empty-state views, caps each date group at
 * pageCount + 1 entries, and replaces the adapter's data.
 */
package com.evbevio.cyrivel.activity.page5.mine.seen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.SeenListViewAdapter;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.model.SeenUserlist;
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
    private TextView totalNum;
    private TextView todayNum;
    private LoadMoreListView listview;
    private LinearLayout ll;
    private SeenListViewAdapter adapter;
    private String userId;
    /**
     * Running position within the current date group while processResponse builds the list. It is
     * set to 1 when a date first appears and is incremented for each later entry.
     */
    private int count;
    /**
     * 访客信息 数据
     */
    private ArrayList<SeenUserlist> data = new ArrayList<>();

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
        titleBack.setText(null);
        userId = UserConfig.getInstance().getUserId();
        adapter = new SeenListViewAdapter(this, data, R.layout.seen_item);
        // The adapter starts empty; data arrives only once onResume triggers getUserInfo.
        listview.setAdapter(adapter);
    }

    /** 获取 谁看过我列表 info */
    private void getUserInfo() {
        mGenericStatusLayout.hideError();
        // The error view is shown only when offline with nothing displayed yet. When offline with
        // existing data, the request is still sent, and its failure falls back to the cache.
        if (CommonUtils.isNetworkUnavailable(getApplication()) && data.size() == 0) {
            // Dismisses the HUD shown in onResume, since this path returns before any callback.
            SimpleHUD.dismiss();
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            return;
        }
        mGenericStatusLayout.hideError();
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        String action = "https://api.visitors.example/service/app/userInfo/queryUserVistorByUserId";
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userId", userId);
        // The cache key joins the endpoint with the request parameters, so each userId gets its
        // own entry. It is final because both callbacks use it.
        final String cacheUrl = action + HttpUtilsSign.getParamMap(requestParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, action, requestParams, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String cache) {
                SimpleHUD.dismiss();
                processResponse(responseInfo.result, cacheUrl);
            }
            @Override
            public void onFailure(HttpException e, String s) {
                SimpleHUD.dismiss();
                // If the cache read yields null or an empty string, processResponse returns
                // without touching the views.
                String resultCache = (String) CacheManager.readObject(SeenMeActivity.this, cacheUrl);
                processResponse(resultCache, cacheUrl);
                Toast.makeText(SeenMeActivity.this, R.string.tip_network_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void processResponse(String json, String cacheUrl) {
        // Also guards against an empty or null body from either the network or the cache.
        if(TextUtils.isEmpty(json)) return;
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(json);
            LogUtil.i("cyrivel" , "谁看过我列表"  + jsonResult.toString());
            int resultCode = jsonResult.getInt("resultCode");
            if (resultCode == 10000) {
                // The raw body is cached before the remaining fields are read, so a 10000 response
                // that lacks "result" or a count is still saved and fails the same way when
                // replayed.
                CacheManager.saveObject(SeenMeActivity.this, json, cacheUrl);
                JSONObject responseObj = jsonResult.getJSONObject("result");
                int vistorAllCount = responseObj.getInt("vistorAllCount");
                int vistorDateCount = responseObj.getInt("vistorDateCount");
                int pageCount = responseObj.getInt("pageCount");

                totalNum.setText("总访客量: " + vistorAllCount);
                todayNum.setText("今日访客量: " + vistorDateCount);
                // The empty-state choice depends on vistorAllCount, not on how many entries were
                // parsed.
                if (vistorAllCount == 0) {
                    listview.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                }
                List<SeenUserlist> seenUserlists = getData(responseObj);
                List<String> tags = new ArrayList<>();
                List<SeenUserlist> seenUserlist = new ArrayList<>();
                // The first entry of a date gets tag "0" and is kept. Later entries get tag "1":
                // those at positions 2 to pageCount get end "1", position pageCount + 1 gets end
                // "0", and later ones are dropped. Example with pageCount 3 and six entries for
                // one date: positions 1, 2, 3 and 4 are kept, and 4 is marked end "0". With
                // pageCount 0, only the first entry is kept.
                for(SeenUserlist s : seenUserlists){
                    String date = s.getCreateTime();
                    if(!tags.contains(date)){
                        tags.add(date);
                        s.setTag("0");
                        // count resets only when a date first appears, so a date that recurs after
                        // a different date continues counting from that other date's position.
                        count = 1;
                        seenUserlist.add(s);
                    }else{
                        s.setTag("1");
                        count = count + 1;
                        if(count > pageCount){
                            s.setEnd("0");
                            if(count == pageCount + 1){
                                seenUserlist.add(s);
                            }
                        }else{
                            s.setEnd("1");
                            seenUserlist.add(s);
                        }
                    }
                }
                // The list is replaced rather than appended, because every response carries the
                // full grouped list.
                data.clear();
                data.addAll(seenUserlist);
                adapter.notifyDataSetChanged();
                if(this.data.size() > 0){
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

    /** 解析谁看过我列表数据 */
    private List<SeenUserlist> getData(JSONObject result) throws JSONException {
        List<SeenUserlist> hisPrivacyObjects = new ArrayList<>();
        // Reads "userlist" from the result object; a missing key throws JSONException into
        // processResponse's catch. Absent fields default to "" for strings and 0 for numbers.
        JSONArray jsonArray = result.getJSONArray("userlist");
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
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so the data is refetched
        // each time. Every completed path in getUserInfo dismisses this HUD.
        SimpleHUD.showLoadingMessage(this, getString(R.string.loading), true);
        getUserInfo();
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.reload:
                // Refetches without showing the loading HUD.
                getUserInfo();
                break;
        }
    }
}
