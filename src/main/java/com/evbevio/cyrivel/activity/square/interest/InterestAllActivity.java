/*
 * Shows a paged list of interest tags from the HotTagsList endpoint, ten per request, and asks for
 * each further page with the createTime of the last loaded row. loadData sends the request. Both a
 * successful reply and the cache fallback on failure go to processResponse. That method appends
 * rows to the shared data list, refreshes the adapter and sets the footer state from the server's
 * expand flag. The first page is stored in CacheManager under the request URL plus its parameters,
 * so a launch without network can still show it. Tapping a row opens InterestMainActivity for that
 * tag.
 */
package com.evbevio.cyrivel.activity.square.interest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.glide.ImgLoader;
import com.evbevio.cyrivel.http.HttpUtilsSign;
import com.evbevio.cyrivel.storage.cache.CacheManager;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.NetErrorView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestAllActivity extends BaseActivity implements LoadMoreListView.LoadMoreListener {
    private CommonAdapter<InterestWords> adapter;
    private LoadMoreListView listview;
    private NetErrorView netError;
    /**
     * Rows shown by the adapter and the source of the paging cursor: its size decides whether a
     * request is for the first page, and its last entry supplies createTime.
     */
    private ArrayList<InterestWords> data = new ArrayList<>();
    private long lastClickTime = 0;
    /**
     * Server's expand flag from the latest successful response: 1 ends paging and any other value
     * re-arms the footer, while loadMore only sends a request when it is 0. Starting at 1 keeps
     * loadMore idle until the first response arrives.
     */
    private int expand = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_all);
        setTitleText("所有感冒词");
        init();
        loadData();
    }

    private void init() {
        listview = (LoadMoreListView) findViewById(R.id.list);
        netError = (NetErrorView) findViewById(R.id.netError);
        netError.setReloadListener(new NetErrorView.ReloadListener() {
            @Override
            public void reLoad() {
                // Clearing first makes loadData ask for the first page again, since both the
                // createTime cursor and the cache save depend on an empty list.
                data.clear();
                loadData();
                listview.loadMoreStart();
            }
        });

        adapter = new CommonAdapter<InterestWords>(this, data, R.layout.item_interest_attention) {
            @Override
            public void convert(ViewHolder viewHolder, InterestWords item, int position) {
                ImageView img = viewHolder.getView(R.id.img);
                TextView name = viewHolder.getView(R.id.name);
                TextView description = viewHolder.getView(R.id.description);
                TextView red_dot = viewHolder.getView(R.id.red_dot);
                InterestWords item1 = data.get(position);
                name.setText(item1.getName());
                description.setText(item1.getDescription());
                // Rows without an image URL get the default background, which also replaces any
                // image left on a recycled view.
                if (!TextUtils.isEmpty(item1.getImgUrl())) {
                    ImgLoader.displayCustom(InterestAllActivity.this, img, item1.getImgUrl(), 240);
                } else {
                    img.setImageResource(R.drawable.topic_default_bg);
                }
                if (item1.isHasNew()) {
                    red_dot.setVisibility(View.VISIBLE);
                } else {
                    red_dot.setVisibility(View.GONE);
                }
            }
        };

        listview.setLoadMoreAdapter(adapter);
        // Matches the pageSize of 10 sent in loadData.
        listview.setPageSize(10);
        listview.setLoadMoreListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores clicks on positions past the loaded rows.
                if (i < data.size()) {
                    toInterest(data.get(i));
                }
            }
        });

        // double tap on the title bar scrolls back to the top
        titleBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: clicks at 0 ms and 600 ms scroll to the top. The timestamp is updated
                // on every click, so clicks at 0 ms and 1500 ms do not.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    listview.smoothScrollToPosition(0);
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    private void toInterest(InterestWords item) {
        Intent intent = new Intent(this, InterestMainActivity.class);
        intent.putExtra("title", item.getName());
        // Concatenating with an empty string stores the id as a String extra, whatever type
        // getExtid returns.
        intent.putExtra("extid", item.getExtid() + "");
        intent.putExtra("state", item.getState());
        startActivity(intent);
    }

    private void loadData() {
        HttpUtilsSign httpUtils = new HttpUtilsSign();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", UserConfig.getInstance().getUserId());
        params.addBodyParameter("pageSize", "10");
        // Only later pages carry the cursor, so the first request has no createTime and fetches
        // from the start.
        if (data.size() > 0)
            params.addBodyParameter("createTime", data.get(data.size() - 1).getCreateTime());
        // The cache key includes the parameters, so each page has its own key, and the first-page
        // key stays the same between launches for the same user id.
        final String cacheUrl = "https://api.service.example/app/tags/HotTagsList" + HttpUtilsSign.getParamMap(params);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.service.example/app/tags/HotTagsList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String url) {
                processResponse(responseInfo.result, cacheUrl);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The cache is read only when nothing is shown yet, so a failed load-more keeps
                // the rows already listed.
                if (data.size() < 1) {
                    String result = (String) CacheManager.readObject(InterestAllActivity.this, cacheUrl);
                    processResponse(result, cacheUrl);
                }
                Utils.getInstance().showTextToast(R.string.error_network);
                // Runs after any cached page was parsed, so the footer ends in the failed state
                // even if the cache set it otherwise.
                listview.loadMoreFail();
                // Checked again after the cache read: the error view appears only if the cache was
                // also empty or unreadable.
                if (data.size() <= 0) {
                    netError.setVisibility(View.VISIBLE);
                    netError.loadFail();
                }
            }
        });
    }

    private void processResponse(String result, String cacheUrl) {
        try {
            // Empty input, such as a missing cache entry, leaves the list and footer unchanged.
            if (TextUtils.isEmpty(result))
                return;
            JSONObject jb = new JSONObject(result);
            if ("10000".equals(jb.optString("resultCode"))) {
                // Only a response received while the list is empty, which is the first page, is
                // cached.
                if (data.size() < 1)
                    CacheManager.saveObject(InterestAllActivity.this, result, cacheUrl);
                // optInt yields 0 when the key is missing, and 0 lets paging continue.
                expand = jb.optInt("expand");
                JSONObject info = jb.getJSONObject("result");
                // A missing data array marks the load as failed instead of throwing.
                JSONArray array = info.has("data") ? info.getJSONArray("data") : null;
                if (array != null) {
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            InterestWords words = new InterestWords();
                            words.setExtid(item.optString("id"));
                            words.setCreateTime(item.optString("createTime"));
                            words.setName(item.optString("name"));
                            words.setState(item.optInt("state"));
                            words.setHasNew(false);
                            words.setImgUrl(item.optString("image"));
                            words.setDescription(item.optString("description"));
                            data.add(words);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        listview.loadMoreEnd();
                    }
                    // Runs after either branch above, so the expand flag decides the final footer
                    // state. When expand is 0 it even overrides loadMoreEnd for an empty page.
                    if (expand == 1) {
                        listview.loadMoreEnd();
                    } else {
                        listview.loadMoreStart();
                    }
                } else {
                    listview.loadMoreFail();
                }
            } else {
                listview.loadMoreFail();
                Utils.getInstance().showTextToast("加载失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMore() {
        // An expand of 1, or the initial value, means no further pages, so reaching the bottom
        // sends nothing.
        if (expand == 0)
            loadData();
    }
}
