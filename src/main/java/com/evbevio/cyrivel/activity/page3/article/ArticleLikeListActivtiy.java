/*
 * Lists the people who recommended an article whose id comes from the "EXTRA_ARTICLE_ID" extra,
 * each with avatar, nickname, level and a recommendation icon. Pages are fetched with a lastTime
 * cursor: the first load starts from "0" and each load-more sends the lastTime of the last row
 * held. Pull to refresh is disabled, so the only refresh is the one in onCreate. Tapping a row
 * opens that user's home page.
 */
package com.evbevio.cyrivel.activity.page3.article;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.LikePeople;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleLikeListActivtiy extends BaseActivity implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener {

    LoadMoreListView listView;

    SwipeRefreshLayout swipeRefreshLayout;
    List<LikePeople> mData = new ArrayList<>();
    CommonAdapter<LikePeople> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);

        LinearLayoutManager layoutManger = new LinearLayoutManager(mContext);
        layoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        setTitle(R.string.title_like_people);
        adapter = new CommonAdapter<LikePeople>(mContext, mData, R.layout.item_article_like_people) {
            @Override
            public void convert(ViewHolder holder, LikePeople item, int position) {
                XTAvatarView avatar = (XTAvatarView) holder.getConvertView().findViewById(R.id.avatar);
                TextView name = (TextView) holder.getConvertView().findViewById(R.id.nickname);
                View divider = holder.getConvertView().findViewById(R.id.divider);
                // The icon is made visible on every bind, so every row shows one.
                ImageView recommendView = (ImageView) holder.getConvertView().findViewById(R.id.image_recmmend);
                recommendView.setVisibility(View.VISIBLE);
                avatar.setAvatarWithSex(item.getHeadIcon(), item.getSex(), 0);
                name.setText(item.getNickName());
                LevelView levelView = (LevelView) holder.getConvertView().findViewById(R.id.level);
                levelView.setLevel(item.getLev());
                levelView.setCelebrityMedal(item.getCelebrityMedal());
                // The divider is hidden only under the last row.
                divider.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                // RECOMMEND_GOOD and RECOMMEND_GREAT get their own icons; any other value falls
                // through to the perfect icon.
                recommendView.setImageResource(item.getRecommendCount() == LikePeople.RECOMMEND_GOOD
                        ? R.drawable.recommend_good
                        : item.getRecommendCount() == LikePeople.RECOMMEND_GREAT
                        ? R.drawable.recommend_great
                        : R.drawable.recommend_perfect);
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        // With refresh disabled, the list only grows through loadMore after the first load.
        swipeRefreshLayout.setEnabled(false);
        listView.setOnItemClickListener(this);
        loadPageData(true);
    }

    private void loadPageData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<>();
        // Appending uses the last row's lastTime as the cursor; a refresh or an empty list sends
        // "0" to start from the beginning.
        if (!mData.isEmpty() && !isRefresh) {
            params.put("lastTime", String.valueOf(mData.get(mData.size() - 1).getLastTime()));
        }else {
            params.put("lastTime", "0");
        }
        params.put("id", getIntent().getStringExtra("EXTRA_ARTICLE_ID"));
        APIClient.get("https://api.photoapp.example/api/app//v2/travels/getReferrerList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String netTime) {
                HttpResp<List<LikePeople>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<LikePeople>>>() {
                });
                // Only result code 10000 counts as success; a refresh clears the old rows first,
                // and the page size is passed to loadMoreState.
                if (resp.getResultCode() == 10000) {
                    if (isRefresh)
                        mData.clear();
                    mData.addAll(resp.getResult());
                    listView.loadMoreState(resp.getResult().size());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, resp.getResultMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // With no rows yet a load-more is treated as a refresh, so the cursor starts at "0".
        loadPageData(mData.size() == 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the number of rows are ignored.
        if(position < mData.size()) {
            HomePageActivity.actionStart(mContext, String.valueOf(mData.get(position).getUserId()));
        }
    }
}
