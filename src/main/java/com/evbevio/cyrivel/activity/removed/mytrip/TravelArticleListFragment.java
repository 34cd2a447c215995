/*
 * Shows one trip's articles in a vertical list that pages in more from the server, with a custom
 * footer view that displays the load state. The list adapter is wrapped twice: first in a
 * header/footer wrapper, then in a load-more wrapper that carries the footer. That outer wrapper
 * is the one attached to the RecyclerView and the one notified of data changes. loadData fetches a
 * page and picks one of five states. setLoadStatus only restyles the footer and decides whether it
 * accepts taps. EventBus events patch counters or remove a deleted article in place.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.adapter.ArticleAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.fragment.LazyLoadFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * UserTravelDetailActivity—>Articlefragment
 */
public class TravelArticleListFragment extends LazyLoadFragment implements View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {

    private ArrayList<Article> mDataList = new ArrayList<>();
    private RecyclerView mListview;
    private ArticleAdapter mAdapter;
    /**
     * Outermost adapter, so row changes must be announced on it rather than on mAdapter.
     */
    private LoadMoreWrapper mMoreWrapper;
    /**
     * Footer of the load-more wrapper. Its enabled flag gates whether a tap reaches onClick.
     */
    private CustomFootView mFootView;
    private Context mContext;
    private String mId;
    private View mLayout;
    private String mAuthorId;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;

    public static TravelArticleListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelArticleListFragment traveldetailFragment = new TravelArticleListFragment();
        // lazyLoad is the only place in this class that starts a refresh. It is called with true,
        // so the first successful response clears the list before filling it.
        traveldetailFragment.setUserVisibleHint(false);
        traveldetailFragment.setArguments(args);
        return traveldetailFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mLayout = getContentView();
        mId = (String) getArguments().get("id");
        // Registered per created view and unregistered in onDestroyView, because EventBus throws
        // on a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i(getClass().getName(), "lazyLoad...");
        loadData(true);
    }

    public int mLoadStsatus = LOAD_STATUS_LOADING;

    private void loadData(final boolean isRefrsh) {
        // LOADING also disables the footer and blocks the scroll trigger, which needs SUCCESS, so
        // one request runs at a time from these paths.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // Paging cursor: the last held article's lastTime. With a refresh or an empty list, no
        // cursor is sent, so the server returns the first page.
        if (!isRefrsh&&mDataList.size()!=0) {
            params.put("lastTime", String.valueOf(mDataList.get(mDataList.size() - 1).getLastTime()));
        }
        APIClient.get("https://api.tripapp.example/tripapp/app//v2/mytrip/queryTripTravelsList", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<Article>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Article>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<Article> list = resp.getResult();
                    // Clearing only after a successful refresh keeps the previous rows on screen
                    // during the request and after a failed one.
                    if (isRefrsh) {
                        mDataList.clear();
                    }
                    if (list != null && list.size() > 0) {
                        mAuthorId = String.valueOf(list.get(0).getUserId());
                        mDataList.addAll(list);
                        // Needed here because setLoadStatus in this class only changes the footer
                        // and never redraws rows.
                        mMoreWrapper.notifyDataSetChanged();

                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }

                    } else {
                        // For example, a refresh that returns no articles with expand equal to
                        // EXPAND_LOAD_ALL gives EMPTY. An empty follow-up page while 10 articles
                        // are held gives ALL, which ends scroll-triggered paging.
                        if (mDataList.size() == 0 && TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            setLoadStatus(LOAD_STATUS_EMPTY);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    }

                } else {
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });
    }

    private void initView() {
        mListview = (RecyclerView) mLayout.findViewById(R.id.listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(linearLayoutManager);
        int padding = Utils.dip2px(mContext, 8);
        mListview.setPadding( 0, padding,0,0);
        // The article adapter sits inside a header/footer wrapper and then a load-more wrapper.
        // The load-more wrapper gets mFootView as its footer and is the adapter set on the list.
        mAdapter = new ArticleAdapter(getActivity(),R.layout.item_article_header_item,mDataList);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(mAdapter);
        mMoreWrapper = new LoadMoreWrapper(wrapper);
        mFootView = new CustomFootView(getActivity());
        mMoreWrapper.setLoadMoreView(mFootView);
        mListview.setAdapter(mMoreWrapper);
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                // The layout manager counts the outer wrapper's items, so "last position visible"
                // is measured against that count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && visibleItemCount > 0) {
                    if (mDataList.size() > 0 && mLoadStsatus == LOAD_STATUS_SUCCESS) {
                        loadData(false);
                    }
                }
            }
        });
        // Gives every item the same bottom gap.
        mListview.addItemDecoration(new RecyclerView.ItemDecoration() {
            int bottomSpace = Utils.dip2px(mContext, 4);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = bottomSpace;
            }
        });
    }

    private void initEvent() {
        mAdapter.setOnItemClickListener(this);
        mFootView.setOnClickListener(this);
    }

    private void setLoadStatus(int loadStatus) {
        mLoadStsatus = loadStatus;
        // Disabled by default, then re-enabled only for FAILE and EMPTY, so taps in the loading,
        // success or complete states are ignored.
        mFootView.setEnabled(false);
        if (loadStatus == LOAD_STATUS_ALL) {
            mFootView.setLoadStateComplete();
        } else if (loadStatus == LOAD_STATUS_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (loadStatus == LOAD_STATUS_FAILE) {
            mFootView.setLoadStateLoadFail();
            mFootView.setEnabled(true);
        }else if(loadStatus == LOAD_STATUS_EMPTY){
            mFootView.setLoadStateLoadEmpty(R.string.no_article);
            mFootView.setEnabled(true);
        } else {
            // Reached for SUCCESS and any value not matched above, showing the load-more text.
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Only the first matching article changes. Each of the three keys must hold numeric text,
        // or Integer.parseInt throws.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getId() == event.getId()) {
                mDataList.get(i).setCommNum(Integer.parseInt(event.getData().get("like")));
                mDataList.get(i).setCommentsNumber(Integer.parseInt(event.getData().get("comment")));
                mDataList.get(i).setReadNum(Integer.parseInt(event.getData().get("readNum")));
                mMoreWrapper.notifyDataSetChanged();
                break;
            }
        }
    }
    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event){
        // Only events tagged with the Article class apply here; the same event type carries other
        // item kinds.
        if (event!=null&&event.getClazz().equals(Article.class)){
            for (Article article : mDataList) {
                if (article.getId() == event.getId()) {
                    // Breaking right after remove prevents the for-each iterator from throwing
                    // ConcurrentModificationException on its next step.
                    mDataList.remove(article);
                    break;
                }
            }
            mMoreWrapper.notifyDataSetChanged();
            // A delete keeps the paging state; an emptied list switches to the empty state.
            setLoadStatus(mDataList.size()==0?LOAD_STATUS_EMPTY:mLoadStsatus);
            ((UserTravelDetailActivity)getActivity()).setTabText(3);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // The footer is enabled only in FAILE and EMPTY, so this runs as a retry. With an
                // empty list, loadData(false) sends no cursor and fetches the first page again.
                loadData(false);
                break;
        }
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // position is used as an index into mDataList; the article id is passed on as a String
        // extra.
        Article article = mDataList.get(position);
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(article.getId()));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
