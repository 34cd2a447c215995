/*
 * Lists, page by page, the users the server returns for the article named by the EXTRA_ARTICLE_ID
 * extra, each shown with a recommendation icon, in a load-more list whose pull-to-refresh is
 * disabled. Pages are fetched by cursor: the lastTime of the last loaded entry asks for the
 * following page, and "0" starts from the beginning. A successful page is appended, or replaces
 * the list on refresh, and its size is passed to the list view. A tap on a row opens that user's
 * home page.
 */
package com.evbevio.cyrivel.activity.article;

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
import com.evbevio.cyrivel.activity.BaseActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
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
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        setTitle(R.string.title_like_people);

        adapter = new CommonAdapter<LikePeople>(mContext, mData, R.layout.item_article_like_people) {
            @Override
            public void convert(ViewHolder holder, final LikePeople likePeople, int position) {
                XTAvatarView avatarView = (XTAvatarView) holder.getConvertView().findViewById(R.id.avatar);
                TextView nickname = (TextView) holder.getConvertView().findViewById(R.id.nickname);
                View divider = holder.getConvertView().findViewById(R.id.divider);
                ImageView imageRecommend = (ImageView) holder.getConvertView().findViewById(R.id.image_recmmend);
                // Rows are recycled, so the recommend icon is made visible and every field is set
                // again on each bind.
                imageRecommend.setVisibility(View.VISIBLE);
                avatarView.setAvatarWithSex(likePeople.getHeadIcon(), likePeople.getCelebrityMedal(), likePeople.getSex());
                nickname.setText(likePeople.getNickName());
                LevelView levelView = (LevelView) holder.getConvertView().findViewById(R.id.level);
                levelView.setLevel(likePeople.getLev());
                levelView.setSex(likePeople.getSex());
                // The divider is hidden under the last row only.
                divider.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);

                // RECOMMEND_GOOD and RECOMMEND_GREAT get their own icons; any other value falls
                // back to the perfect icon.
                imageRecommend.setImageResource(likePeople.getRecommendCount() == LikePeople.RECOMMEND_GOOD ? R.drawable.recommend_good : likePeople.getRecommendCount() == LikePeople.RECOMMEND_GREAT ? R.drawable.recommend_great : R.drawable.recommend_perfect);
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setLoadMoreListener(this);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        // The refresh gesture is off; data arrives only from the first load in onCreate() and from
        // load-more.
        swipeRefreshLayout.setEnabled(false);
        listView.setOnItemClickListener(this);

        loadPageData(true);
    }

    private void loadPageData(final boolean isRefresh) {
        HashMap<String, String> data = new HashMap<>();
        // Only an append with existing data sends a real cursor; a refresh or an empty list sends
        // "0".
        if (!mData.isEmpty() && !isRefresh) {
            data.put("lastTime", String.valueOf(mData.get(mData.size() - 1).getLastTime()));
        } else {
            data.put("lastTime", "0");
        }
        data.put("id", getIntent().getStringExtra("EXTRA_ARTICLE_ID"));
        APIClient.get("https://api.sample-app.example/cyrivel/app//v2/travels/getReferrerList", data, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String content) {
                HttpResp<List<LikePeople>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<LikePeople>>>() {
                });
                // 10000 is the success code; any other code shows the server message and leaves
                // the list unchanged.
                if (result.getResultCode() == 10000) {
                    // The list is cleared only when the response arrives, so the old rows stay
                    // visible while a refresh is in flight.
                    if (isRefresh) {
                        mData.clear();
                    }
                    mData.addAll(result.getResult());
                    // The number of entries in the page just received is passed to the list view's
                    // load-more state.
                    listView.loadMoreState(result.getResult().size());
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(mContext, result.getResultMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    public void loadMore() {
        // With nothing loaded yet, load-more is treated as a refresh, so the request starts from
        // "0".
        loadPageData(mData.size() == 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the data size are ignored.
        if (position < mData.size()) {
            UserHomePageActivity.actionToHomePage(mContext, String.valueOf(mData.get(position).getUserId()));
        }
    }
}
