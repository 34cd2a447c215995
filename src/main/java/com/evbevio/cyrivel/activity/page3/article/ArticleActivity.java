package com.evbevio.cyrivel.activity.page3.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List of travel articles (途记), newest first: the articles of one city when opened from the city
 * page (isFromWhereCity with its post code), else all of them. Pages are keyed by the lastTime of
 * the last article shown; a tap opens the article.
 */
public class ArticleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {

    private static final String INTENT_FROM_WHERE_CITY = "ArticleActivity.INTENT_FROM_WHERE_CITY";
    private static final String KEY_CITY_POST_CODE = "ArticleActivity.KEY_CITY_POST_CODE";
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ArticleListAdapter mAdapter;
    private final ArrayList<Article> mData = new ArrayList<>();
    private String mPostCode;
    private boolean mIsLoading;
    private boolean mHasMore = true;

    public static void actionStart(Context context, boolean isFromWhereCity, String postCode) {
        Intent intent = new Intent(context, ArticleActivity.class);
        intent.putExtra(INTENT_FROM_WHERE_CITY, isFromWhereCity);
        intent.putExtra(KEY_CITY_POST_CODE, postCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        setTitle(R.string.title_article);
        boolean isFromCity = getIntent().getBooleanExtra(INTENT_FROM_WHERE_CITY, false);
        if (isFromCity) {
            mPostCode = getIntent().getStringExtra(KEY_CITY_POST_CODE);
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ArticleListAdapter(mContext, mData, isFromCity);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // The next page loads when the list comes to rest on its last row.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasMore && !mIsLoading
                        && layoutManager.findLastVisibleItemPosition() == mData.size() - 1) {
                    loadPageData(false);
                }
            }
        });
        loadPageData(true);
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }

    private void loadPageData(final boolean isRefresh) {
        mIsLoading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("lastTime", isRefresh || mData.isEmpty() ? "0" : String.valueOf(mData.get(mData.size() - 1).getLastTime()));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        if (!TextUtils.isEmpty(mPostCode)) {
            params.put("postCode", mPostCode);
        }
        if (isRefresh) {
            refreshLayout.setRefreshing(true);
        }
        APIClient.get("https://api.travelapp.example/cyrivel/app/v2/travels/queryTravelsList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                mIsLoading = false;
                refreshLayout.setRefreshing(false);
                HttpResp<List<Article>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Article>>>() {
                });
                if (resp != null && resp.getResultCode() == 10000) {
                    if (isRefresh) {
                        mData.clear();
                    }
                    List<Article> list = resp.getResult() == null ? new ArrayList<Article>() : resp.getResult();
                    mData.addAll(list);
                    mHasMore = list.size() >= PAGE_SIZE;
                    mAdapter.notifyDataSetChanged();
                } else if (resp != null) {
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mIsLoading = false;
                refreshLayout.setRefreshing(false);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleDetailActivity.start(mContext, String.valueOf(mData.get(position).getId()));
    }
}
