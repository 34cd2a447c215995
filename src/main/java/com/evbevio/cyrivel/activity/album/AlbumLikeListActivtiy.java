/*
 * Shows the users who liked one photo as a paged list, with pull-to-refresh and load-more.
 * `onCreate` binds an adapter to `mData`, registers the activity as the list's load-more,
 * item-click and refresh listener, and then fetches the first page. Refresh and load-more both go
 * through `loadPageData`, which sends the photo id and an `updateTime` cursor. On success it
 * either replaces or extends `mData` and tells the list how many rows arrived. A row tap opens
 * that user's home page.
 */
package com.evbevio.cyrivel.activity.album;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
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
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.LevelView;
import com.evbevio.cyrivel.view.LoadMoreListView;
import com.evbevio.cyrivel.view.XTAvatarView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumLikeListActivtiy extends BaseActivity
        implements LoadMoreListView.LoadMoreListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key for the photo id, which is sent to the server as `photoId`.
     */
    public static final String EXTRA_ID = "EXTRA_ID";

    LoadMoreListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    CommonAdapter<LikePeople> adapter;

    /**
     * Holds the rows the adapter shows, and also the paging cursor, because the next page starts
     * from the last row's `updateTime`.
     */
    List<LikePeople> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);

        listView = (LoadMoreListView) this.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.refresh_layout);
        LinearLayoutManager layout = new LinearLayoutManager(mContext);
        layout.setOrientation(LinearLayoutManager.VERTICAL);

        setTitle(R.string.title_album_like_people);

        adapter = new CommonAdapter<LikePeople>(mContext ,mData, R.layout.item_article_like_people) {

            @Override
            public void convert(ViewHolder holder, LikePeople like, int position) {
                XTAvatarView avatar = (XTAvatarView) holder.getConvertView()
                        .findViewById(R.id.avatar);
                TextView nickname = (TextView) holder.getConvertView()
                        .findViewById(R.id.nickname);
                View divider = holder.getConvertView()
                        .findViewById(R.id.divider);
                avatar.setAvatarWithSex(like.getHeadIcon(), like.getCelebrityMedal(), like.getSex());
                // The shown name comes from `CommonUtils.handlRemark`, which gets the user id as a
                // string along with the nickname.
                nickname.setText(CommonUtils.handlRemark(String.valueOf(like.getUserId()), like.getNickName()));

                LevelView levelView = (LevelView) holder.getConvertView().findViewById(R.id.level);
                levelView.setLevel(like.getLev());
                levelView.setSex(like.getSex());
                // Hides the divider on the last row only, so with 5 rows the one at position 4
                // gets `INVISIBLE`.
                divider.setVisibility(position == mData.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        // The built-in list divider is zeroed out, and the row layout's own `divider` view
        // separates rows instead.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(0);
        // Adds a 10dp top gap, and turning clipping off lets rows scroll up through that gap
        // rather than being cut at it.
        listView.setPadding(0, Utils.dip2px(mContext, 10), 0, 0);
        listView.setClipToPadding(false);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        // First load as a refresh, so the request carries cursor "0".
        loadPageData(true);
    }

    /**
     * Fetches one page. The cursor is "0" when refreshing or when nothing is loaded yet, and
     * otherwise it is the last loaded row's `updateTime`. For example, if 20 rows are shown and
     * the last has `updateTime` 1500, the request sends `updateTime` "1500" and the new rows are
     * appended.
     */
    private void loadPageData(final boolean isRefresh) {
        HashMap<String, String> data = new HashMap<>();
        if (mData.isEmpty() || isRefresh) {
            data.put("updateTime", "0");
        } else {
            data.put("updateTime", String.valueOf(mData.get(mData.size() - 1).getUpdateTime()));
        }
        data.put("photoId", getIntent().getStringExtra(EXTRA_ID));
        APIClient.get("https://api.album.example/app/v2/photographic/queryGreatPeopleByPhotoId", data,
                new RequestCallBackChild() {
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Lets the list leave its loading-more state after a failed request.
                listView.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The refresh spinner is cleared here rather than in `onSuccess` or `onFailure`.
                swipeRefreshLayout.setRefreshing(false);
            }
            
            @Override
            public void onSuccess(ResponseInfo<String> resp, String r) {
                HttpResp<List<LikePeople>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<LikePeople>>>(){});
                // A result code of 10000 means success; any other code shows the server message
                // and leaves `mData` unchanged.
                if (result.getResultCode() == 10000) {
                    // The list is cleared only once the response has arrived, so the old rows stay
                    // visible while a refresh is in flight.
                    if (isRefresh) {
                        mData.clear();
                    }
                    mData.addAll(result.getResult());
                    // Passes this page's row count to the list, which uses it to set its load-more
                    // state.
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
        // When nothing is loaded yet, load-more is treated as a refresh; otherwise it asks for the
        // page after the last row.
        loadPageData(mData.size() == 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores positions at or past the data size, such as an extra row the list adds after the
        // data.
        if (position < mData.size())
            UserHomePageActivity.actionToHomePage(mContext, String.valueOf(mData.get(position).getUserId()));
    }

    @Override
    public void onRefresh() {
        loadPageData(true);
    }
}
