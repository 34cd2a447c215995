/*
 * Shows one trip's photo albums in a vertical list that fetches further pages from the server as
 * the user reaches the bottom. loadData requests a page and records one of five load states
 * through setLoadStatus, which also redraws the adapter. The scroll listener and the footer tap
 * read that state to decide whether another request may start. EventBus events update an album's
 * counters or drop a deleted album in place. Build the fragment with newInstance, because
 * onCreateView reads the "id" argument it stores.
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
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.TravelAlbumAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.fragment.LazyLoadFragment;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * UserTravelDetailActivity—>Albumfragment
 */
public class TravelAlbumListFragment extends LazyLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * The adapter gets this list at construction, and afterwards it is only cleared, appended to
     * or shrunk, never replaced. Its last entry supplies the paging cursor.
     */
    private ArrayList<Album> mDataList = new ArrayList<>();
    private RecyclerView mListview;
    private TravelAlbumAdapter mAdapter;
    private Context mContext;
    private String mId;
    /**
     * Taken from the first album of the latest non-empty page, so it stays null until a page
     * arrives.
     */
    private String mAuthorId;
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_EMPTY = 4;
    View mLayout;

    public static TravelAlbumListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelAlbumListFragment demandDetialFragment = new TravelAlbumListFragment();
        demandDetialFragment.setArguments(args);
        return demandDetialFragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_list;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks up the RecyclerView inside mLayout, so it must follow these assignments.
        // initEvent in turn needs the adapter that initView creates.
        super.onCreateView(inflater, container, savedInstanceState);

        mContext = getActivity();
        mLayout = getContentView();
        mId = (String) getArguments().get("id");

        // Paired with the unregister in onDestroyView, so each created view registers once;
        // EventBus throws if the same subscriber registers twice.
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

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String, String>> event) {
        // Updates only the first album whose id matches. The "comment", "like" and "readNum" keys
        // must all hold numeric text, since Integer.parseInt throws on null or non-digit input.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getId() == event.getId()) {
                mDataList.get(i).setCommentCount(Integer.parseInt(event.getData().get("comment")));
                mDataList.get(i).setGreateCount(Integer.parseInt(event.getData().get("like")));
                mDataList.get(i).setReadCount(Integer.parseInt(event.getData().get("readNum")));
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event){
        // ItemDeletedEvent is shared by item types, so only events tagged with the Album class are
        // handled.
        if (event!=null&&event.getClazz().equals(Album.class)){
            for (Album album : mDataList) {
                if (album.getId() == event.getId()) {
                    mDataList.remove(album);
                    // Leaving the for-each right after remove keeps its iterator from throwing
                    // ConcurrentModificationException. The redraw comes from the setLoadStatus
                    // call below.
                    break;
                }
            }
            // A delete keeps the paging state, and an emptied list switches to the empty state.
            setLoadStatus(mDataList.size()==0?LOAD_STATUS_EMPTY:mLoadStsatus);
            ((UserTravelDetailActivity)getActivity()).setTabText(2);
        }
    }

    private void loadData(final boolean isRefrsh) {
        // Setting LOADING first also stops the scroll listener, which only fires on SUCCESS, from
        // starting a second request while this one runs.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // A follow-up page sends the last held album's update time as a cursor. A refresh, or an
        // empty list, sends none and so gets the first page.
        if (!isRefrsh&&mDataList.size()!=0) {
            params.put("updateTime", String.valueOf(mDataList.get(mDataList.size() - 1).getUpdateTime()));
        }
        APIClient.get("https://api.tripapp.example/tripapp/app/v2/mytrip/queryTripPhotoGraphicList", params, new RequestCallBackChild() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<Album>> resp = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<Album>>>() {
                });
                if (resp.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<Album> list = resp.getResult();
                    // The list is cleared only once a refresh succeeds, so old entries stay
                    // visible while loading and survive a failed refresh.
                    if (isRefrsh) {
                        mDataList.clear();
                    }
                    // A non-empty page with expand equal to EXPAND_LOAD_MORE gives SUCCESS; any
                    // other expand gives ALL. An empty page gives EMPTY only when nothing is held
                    // and expand is EXPAND_LOAD_ALL. For example, a refresh returning zero items
                    // gives EMPTY, while an empty follow-up page with 5 albums held gives ALL.
                    if (list != null && list.size() > 0) {
                        mAuthorId = String.valueOf(list.get(0).getUserId());
                        mDataList.addAll(list);
                        if (TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        if (mDataList.size() == 0 && TextUtils.equals(resp.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            setLoadStatus(LOAD_STATUS_EMPTY);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    }

                } else {
                    // A bad result code and a transport failure both end in FAILE, the only state
                    // in which a footer tap retries.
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
        int padding = Utils.dip2px(mContext, 6);
        mAdapter = new TravelAlbumAdapter(mContext, mDataList);
        mListview.setPadding(padding, padding, padding, padding);
        mListview.setAdapter(mAdapter);
        // Loads the next page when scrolling stops with the last adapter position visible, e.g.
        // position 19 of 20 items, and only while the state is SUCCESS.
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (totalItemCount - 1) && visibleItemCount > 0) {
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
        mAdapter.setOnClick(TravelAlbumListFragment.this);
        mAdapter.setOnItemClickListener(this);
    }


    /**
     * onSuccess and onItemDeleted rely on this adapter call to redraw changed rows, since they do
     * not notify the adapter themselves.
     */
    private void setLoadStatus(int loadStatus) {
        mLoadStsatus = loadStatus;
        mAdapter.notifyDataSetChanged(loadStatus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.footview:
                if (mLoadStsatus == LOAD_STATUS_FAILE) {
                    loadData(false);
                }
                break;
            case R.id.avatar:
                HomePageActivity.actionStart(mContext,mAuthorId);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
        // position indexes mDataList directly, and the album id travels as a String extra.
        intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(mDataList.get(position).getId()));
        startActivityForResult(intent, 101);
    }


}
