/*
 * Shows one trip's albums in a vertical RecyclerView and loads them from the server one page at a
 * time. lazyLoad starts a refreshing load. Scrolling to the end while the status is SUCCESS asks
 * for the next page, keyed by the updateTime of the last album held. mLoadStsatus is shared by
 * loadData, the scroll listener, footer clicks and the adapter, and it is only changed through
 * setLoadStatus. EventBus events for album count changes and deletions edit mDataList in place.
 * The subscription lives from onCreateView to onDestroyView.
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
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.TravelAlbumAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.event.ItemUpdateEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.Album;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.UserConfig;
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
 * The adapter sends footer and avatar clicks to onClick and row taps to onItemClick, so this one
 * instance handles every interaction in the list.
 */
public class TravelAlbumListFragment extends LazyLoadFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    View mLayout;
    /**
     * The adapter is built on this same list object in initView, so it must never be reassigned.
     * Any change must be followed by a notify call to show up on screen.
     */
    private ArrayList<Album> mDataList = new ArrayList<>();
    private TravelAlbumAdapter mAdapter;
    private RecyclerView mListview;
    private String mId;
    /**
     * Current paging state. The scroll listener only fetches more in SUCCESS, and footer clicks
     * only retry in FAILE.
     */
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    public static final int LOAD_STATUS_LOADING = 0;     //正在加载

    public static final int LOAD_STATUS_SUCCESS = 1;     //加载成功但有更多数据

    public static final int LOAD_STATUS_FAILE = 2;       //加载失败

    public static final int LOAD_STATUS_ALL = 3;         //全部加载完毕

    public static final int LOAD_STATUS_EMPTY = 4;       //无数据
    /**
     * userId of the first album in the most recent non-empty page. It stays null until such a page
     * arrives and is used when the avatar is tapped.
     */
    private String mAuthorId;

    /**
     * The id is stored under "id" in the arguments, read back in onCreateView and sent as the "id"
     * request parameter.
     */
    public static TravelAlbumListFragment newInstance(String id) {
        Bundle b = new Bundle();
        b.putString("id", id);
        TravelAlbumListFragment fragment = new TravelAlbumListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters here: initView needs mContext and mLayout, and initEvent needs the
        // mAdapter that initView creates.
        mContext = getActivity();
        mLayout = getContentView();
        mId = (String) getArguments().get("id");
        // Registering here and unregistering in onDestroyView means events only reach the fragment
        // while its views and adapter exist.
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
        // true makes a successful response replace the current list instead of appending to it.
        loadData(true);
    }

    @Subscribe
    public void onItemUpdated(ItemUpdateEvent<HashMap<String,String>> event){
        // Updates only the first album whose id matches and copies the three counts from the event
        // map. Integer.parseInt throws NumberFormatException if a key is missing or its value is
        // not numeric.
        for(int i=0;i<mDataList.size();i++){
            if(mDataList.get(i).getId() == event.getId()){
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
        // Only album deletions are handled here. Afterwards the status becomes EMPTY when the list is
        // empty and is kept otherwise, so further pages still load by scrolling. The host activity
        // must be a UserTravelDetailActivity for the cast below.
        if(event!=null && event.getClazz().equals(Album.class)){
            // Breaking right after remove means the iterator is never advanced past the change, so
            // no ConcurrentModificationException is raised.
            for(Album album:mDataList){
                if(album.getId() == event.getId()){
                    mDataList.remove(album);
                    break;
                }
            }
            setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_EMPTY : mLoadStsatus);
            ((UserTravelDetailActivity) getActivity()).setTabText(2);
        }


    }

    /**
     * Setting LOADING first also blocks the scroll listener, which needs SUCCESS, from firing a
     * second request while this one is in flight.
     */
    private void loadData(boolean isRefrsh) {
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // Paging cursor. For example, with 10 albums held, a non-refresh request carries the
        // updateTime of album 9, while a refresh or an empty list sends none.
        if (!isRefrsh && mDataList.size() != 0) {
            params.put("updateTime", String.valueOf(mDataList.get(mDataList.size() - 1).getUpdateTime()));
        }
        String url = "https://api.tripapp.example/cyrivel/app/v2/mytrip/queryTripPhotoGraphicList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String arg1) {
                HttpResp<List<Album>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<Album>>>() {
                });
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    final List<Album> albumList = result.getResult();
                    // The list is cleared only once a successful response arrives, so a failed
                    // refresh keeps the old albums on screen.
                    if (isRefrsh) mDataList.clear();
                    if (albumList != null && albumList.size() > 0) {
                        mAuthorId = String.valueOf(albumList.get(0).getUserId());
                        mDataList.addAll(albumList);
                        // For a non-empty page, SUCCESS when the server's expand flag says more
                        // exist, so scrolling can fetch again; otherwise ALL.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        // EMPTY only when nothing is held at all and the server reports everything
                        // loaded. For example, an empty second page after 10 albums gives ALL.
                        if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                            setLoadStatus(LOAD_STATUS_EMPTY);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    }
                } else {
                    // A non-success result code leaves the list unchanged and allows a footer
                    // retry.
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
        // 6dp padding on every side of the list. The decoration below adds 4dp under each item.
        int paddingParams = Utils.dip2px(mContext, 6);
        mAdapter = new TravelAlbumAdapter(mContext, mDataList);
        mListview.setPadding(paddingParams, paddingParams, paddingParams, paddingParams);
        mListview.setAdapter(mAdapter);

        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当前RecyclerView显示的最后一个item的position
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Fires once scrolling stops with the layout manager's last position visible and
                // at least one child on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1
                        && visibleItemCount > 0) {
                    // The SUCCESS check rules out loading, finished, empty and failed states, so a
                    // failed page is retried only through the footer.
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
        mAdapter.setOnClick(this);
        mAdapter.setOnItemClickListener(this);
    }

    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        // Passes the status to the adapter's int overload of notifyDataSetChanged, which redraws
        // the list for the new state.
        mAdapter.notifyDataSetChanged(status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // Retry is a non-refresh load, so the last album's updateTime cursor is kept.
                if (mLoadStsatus == LOAD_STATUS_FAILE) {
                    loadData(false);
                }
                break;
            case R.id.avatar:
                UserHomePageActivity.actionToHomePage(mContext, mAuthorId);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mDataList directly. The detail screen is started for a result with
        // request code 101.
        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
        intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(mDataList.get(position).getId()));
        startActivityForResult(intent, 101);
    }
}
