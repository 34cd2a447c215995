/*
 * Lists a trip's travel articles with the same lazy, cursor-paged loading as the album list, keyed
 * by lastTime. Here the ArticleAdapter is wrapped in a HeaderAndFooterWrapper and then a
 * LoadMoreWrapper whose load-more row is a CustomFootView. setLoadStatus drives only that footer,
 * so list changes need a separate notify on mMoreWrapper. EventBus events update counts or remove
 * deleted articles between onCreateView and onDestroyView. Tapping the footer reloads a page, and
 * tapping a row opens the article detail.
 */
package com.evbevio.cyrivel.activity.mytrip;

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
import com.evbevio.cyrivel.activity.article.ArticleDetailActivity;
import com.evbevio.cyrivel.adapter.ArticleAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Article;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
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
 * Row taps come through MultiItemTypeAdapter.OnItemClickListener, and footer taps come through
 * View.OnClickListener.
 */
public class TravelArticleListFragment extends LazyLoadFragment implements
        View.OnClickListener, MultiItemTypeAdapter.OnItemClickListener {
    private View mLayout;
    private Context mContext;
    private ArrayList<Article> mDataList = new ArrayList<>();
    private ArticleAdapter mAdapter;
    private RecyclerView mListview;
    private String mId;
    /**
     * Footer row whose text and enabled flag mirror mLoadStsatus. Because it is disabled except in
     * FAILE and EMPTY, it only responds to taps then.
     */
    private CustomFootView mFootView;
    /**
     * Outermost adapter installed on the RecyclerView. Data-change notifications go to it, not to
     * mAdapter.
     */
    private LoadMoreWrapper mMoreWrapper;
    private String mAuthorId;
    public static final int LOAD_STATUS_LOADING = 0;     //正在加载

    public static final int LOAD_STATUS_SUCCESS = 1;     //加载成功但有更多数据

    public static final int LOAD_STATUS_FAILE = 2;       //加载失败

    public static final int LOAD_STATUS_ALL = 3;         //全部加载完毕

    public static final int LOAD_STATUS_EMPTY = 4;       //无数据
    public int mLoadStsatus = LOAD_STATUS_LOADING;

    public static TravelArticleListFragment newInstance(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        TravelArticleListFragment fragment = new TravelArticleListFragment();
        // Starts with a false visibility hint, so the fragment is not treated as visible to the
        // user until its host sets the hint.
        fragment.setUserVisibleHint(false);
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mLayout = getContentView();
        mId = (String) getArguments().get("id");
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
    protected int setContentView() {
        return R.layout.fragment_list;
    }

    @Override
    protected void lazyLoad() {
        LogUtil.i(getClass().getName(), "lazyLoad...");
        loadData(true);
    }

    private void loadData(boolean isRefrsh) {
        // LOADING also blocks the scroll listener from starting another request until this one
        // settles.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // Cursor for the next page: the lastTime of the last article held. Refreshes and empty
        // lists omit it.
        if (!isRefrsh && mDataList.size() != 0) {
            params.put("lastTime", String.valueOf(mDataList.get(mDataList.size() - 1).getLastTime()));
        }
        String url = "https://api.tripapp.example/cyrivel/app//v2/mytrip/queryTripTravelsList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String arg1) {
                HttpResp<List<Article>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Article>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    final List<Article> list = result.getResult();
                    // Clearing only on success keeps the old articles visible when a refresh
                    // fails.
                    if (isRefrsh) mDataList.clear();
                    if (list != null && list.size() > 0) {
                        mAuthorId = String.valueOf(list.get(0).getUserId());
                        mDataList.addAll(list);
                        // Needed because setLoadStatus only changes the footer. Without this call
                        // the appended articles would not be drawn.
                        mMoreWrapper.notifyDataSetChanged();
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        // EMPTY only when no articles are held and the server reports everything
                        // loaded; an empty later page gives ALL.
                        if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            setLoadStatus(LOAD_STATUS_EMPTY);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    }
                } else {
                    // A non-success result code enables the footer for a retry.
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException resp, String arg1) {
                super.onFailure(resp, arg1);
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });

    }

    private void initView() {
        mListview = (RecyclerView) mLayout.findViewById(R.id.listview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(manager);
        // Only top padding, 8dp, unlike the album list's padding on all sides.
        mListview.setPadding(0, Utils.dip2px(mContext, 8), 0, 0);
        mAdapter = new ArticleAdapter(getActivity(), R.layout.item_article_header_item, mDataList);
        // Wrapping order is ArticleAdapter, then HeaderAndFooterWrapper, then LoadMoreWrapper,
        // which shows mFootView as its load-more row.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        //添加FootView
        mMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        mFootView = new CustomFootView(getActivity());
        mMoreWrapper.setLoadMoreView(mFootView);
        mListview.setAdapter(mMoreWrapper);

        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                //当前RecyclerView显示的最后一个item的position
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();

                // Fires when scrolling stops with the layout manager's last position visible and
                // at least one child on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastItem == totalCount - 1
                        && visibleItemCount > 0) {
                    // Requires SUCCESS, so nothing is fetched while loading, after everything is
                    // loaded, when empty, or after a failure.
                    if (mDataList.size() > 0 && mLoadStsatus == LOAD_STATUS_SUCCESS) {
                        loadData(false);
                    }
                }
            }
        });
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
        // Footer taps go to onClick, but the footer is only enabled in the FAILE and EMPTY states.
        mFootView.setOnClickListener(this);
    }

    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        // Disabled first and then re-enabled only for FAILE and EMPTY. For example, status 1 shows
        // the load_more text but stays disabled, so the next page comes only from scrolling.
        mFootView.setEnabled(false);
        if (status == LOAD_STATUS_ALL) {
            mFootView.setLoadStateComplete();
        } else if (status == LOAD_STATUS_LOADING) {
            mFootView.setLoadStateLoading();
        } else if (status == LOAD_STATUS_FAILE) {
            mFootView.setLoadStateLoadFail();
            mFootView.setEnabled(true);
        } else if (status == LOAD_STATUS_EMPTY) {
            mFootView.setLoadStateLoadEmpty(R.string.no_article);
            mFootView.setEnabled(true);
        } else {
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String,String>> event){
        // Changes only the first matching article: "like" goes to setCommNum, "comment" to
        // setCommentsNumber and "readNum" to setReadNum. parseInt throws NumberFormatException on
        // a missing or non-numeric value.
        for(int i=0;i<mDataList.size();i++){
            if(mDataList.get(i).getId() == event.getId()){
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
        if(event!=null && event.getClazz().equals(Article.class)){
            // Removing and then breaking at once stops the loop before the iterator sees the
            // change.
            for(Article article:mDataList){
                if(article.getId() == event.getId()){
                    mDataList.remove(article);
                    break;
                }
            }
            // The list is redrawn before the status is set because setLoadStatus only updates the
            // footer. The host is then cast to UserTravelDetailActivity for setTabText(3), which
            // fails under any other host.
            mMoreWrapper.notifyDataSetChanged();
            setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY:mLoadStsatus);
            ((UserTravelDetailActivity) getActivity()).setTabText(3);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // A non-refresh load. From EMPTY the list is empty, so no lastTime is sent and the
                // first page is asked for again.
                loadData(false);
                break;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Opens ArticleDetailActivity with the tapped article's id as a string extra, without
        // waiting for a result.
        Article article = mDataList.get(position);
        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
        intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(article.getId()));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }
}
