/*
 * Shows the people who liked one album photo as a list that supports pull-to-refresh and
 * load-more, and opens a person's home page when their row is tapped. loadPageData is the single
 * request path: onCreate, onRefresh and loadMore all call it, and they differ only in whether it
 * restarts from the first page. A successful response either replaces or extends mData, then
 * refreshes the adapter and tells the list how many items arrived. Failures switch the list's
 * load-more footer to its failed state, and the refresh spinner is stopped when the request
 * finishes.
 */
package com.evbevio.cyrivel.activity.page3.album;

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
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.base.CommonAdapter;
import com.evbevio.cyrivel.adapter.base.ViewHolder;
import com.evbevio.cyrivel.base.BaseActivity;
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

public class AlbumLikeListActivtiy extends BaseActivity implements LoadMoreListView.LoadMoreListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    /**
     * Intent key for the photo id, which is sent as the photoId query parameter on every page
     * request.
     */
    public static final String EXTRA_ID="EXTRA_ID";
    LoadMoreListView listView;
    CommonAdapter<LikePeople> adapter;
    List<LikePeople> mData=new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        listView = (LoadMoreListView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setTitle(R.string.title_album_like_people);
        adapter=new CommonAdapter<LikePeople>(mContext,mData,R.layout.item_article_like_people) {
            @Override
            public void convert(ViewHolder holder, LikePeople likePeople, int position) {
                XTAvatarView avatar= (XTAvatarView) holder.getConvertView().findViewById(R.id.avatar);
                TextView nickname= (TextView) holder.getConvertView().findViewById(R.id.nickname);
                View divider=holder.getConvertView().findViewById(R.id.divider);
                avatar.setAvatarWithSex(likePeople.getHeadIcon(),likePeople.getSex(),0);
                nickname.setText(CommonUtils.handlRemark(String.valueOf(likePeople.getUserId()),likePeople.getNickName()));
                LevelView levelView=(LevelView)holder.getConvertView().findViewById(R.id.level);
                levelView.setLevel(likePeople.getLev());
                levelView.setCelebrityMedal(likePeople.getCelebrityMedal());
                // Only the last row hides its divider, so no line is drawn under the end of the
                // list.
                divider.setVisibility(position==mData.size()-1? View.INVISIBLE:View.VISIBLE);
            }
        };
        listView.setLoadMoreAdapter(adapter);
        listView.setBackgroundColor(Color.parseColor("#f4f8fb"));
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(0);
        listView.setPadding(0, Utils.dip2px(mContext,10),0,0);
        listView.setClipToPadding(false);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setFooterDividersEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
       // The first load is treated as a refresh and starts from updateTime 0.
       loadPageData(true);
    }

    /**
     * Pages are chained by timestamp, not by index. A refresh, or an empty list, asks from
     * updateTime "0"; otherwise the request continues after the updateTime of the last loaded
     * person. For example, if the last loaded person has updateTime 1700, the next request sends
     * updateTime=1700.
     */
    private void loadPageData(final boolean isRefresh) {
        HashMap<String,String> parameters=new HashMap<>();
        if(mData.isEmpty()||isRefresh){
            parameters.put("updateTime","0");
        }else{
            LikePeople likePeople=mData.get(mData.size()-1);
            parameters.put("updateTime",String.valueOf(likePeople.getUpdateTime()));
        }
        parameters.put("photoId",getIntent().getStringExtra(EXTRA_ID));
        APIClient.get("https://api.app.example/app/v2/photographic/queryGreatPeopleByPhotoId", parameters, new RequestCallBackChild(){
            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // Switches the list's load-more footer to its failure state.
                listView.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner when the request finishes.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String msg) {
                HttpResp<List<LikePeople>> response = JSON.parseObject(responseInfo.result,
                    new TypeReference<HttpResp<List<LikePeople>>>(){});
                 // Only result code 10000 is handled as success; any other code shows the server's
                 // message as a toast and leaves mData unchanged.
                 if(response.getResultCode()==10000){
                     if(isRefresh){
                         // Clearing happens only after a successful refresh response, so a failed
                         // refresh keeps the rows already shown.
                         mData.clear();
                     }
                    mData.addAll(response.getResult());
                     // The size of the page just received feeds the list's load-more state.
                     listView.loadMoreState(response.getResult().size());
                     adapter.notifyDataSetChanged();
                 }else{
                     Toast.makeText(mContext,response.getResultMsg(),Toast.LENGTH_SHORT).show();
                 }
            }
        });
    }

    @Override
    public void loadMore() {
        // With nothing loaded yet, load-more behaves like a refresh; otherwise it appends the next
        // page after the last timestamp.
        loadPageData(mData.size() == 0 ? true : false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the loaded data, such as a footer row, are ignored so the get call cannot
        // go out of range.
        if(position<mData.size()){
            HomePageActivity.actionStart(mContext,String.valueOf(mData.get(position).getUserId()));
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from updateTime 0, and the list is replaced once the response
        // succeeds.
        loadPageData(true);
    }
}
