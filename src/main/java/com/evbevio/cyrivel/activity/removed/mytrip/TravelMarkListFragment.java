/*
 * Shows a trip's sign records in a RecyclerView, first loaded when LazyLoadFragment calls
 * lazyLoad, then paged by the lastTime of the last loaded record. mLoadStsatus drives both paging
 * and the adapter's footer; setLoadStatus stores it and redraws the adapter with it. Scrolling to
 * the last item or tapping the footer requests the next page. EventBus delete events remove
 * records, and item clicks open the detail screen for a result. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.evbevio.cyrivel.activity.removed.mytrip;

import android.content.Context;
import android.graphics.Color;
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
import com.evbevio.cyrivel.activity.page3.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.MarkAdapter;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RecyclerDecoration;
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

public class TravelMarkListFragment extends LazyLoadFragment implements View.OnClickListener, MarkAdapter.onItemClickListerner {
    private ArrayList<SignInfo> mDataList = new ArrayList<>();
    private String mId;
    private MarkAdapter mAdapter;
    private RecyclerView mListview;
    /**
     * Public status codes handed to MarkAdapter through notifyDataSetChanged(int); only SUCCESS
     * lets scrolling load another page.
     */
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_ENPTY = 4;
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    private Context mContext;
    private View mLayout;
    private String mAuthorId;

    public static TravelMarkListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelMarkListFragment fragment = new TravelMarkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // initView looks up the RecyclerView inside this layout, so mLayout must be set before
        // initView runs.
        mLayout = getContentView();
        mId = (String) getArguments().get("id");
        // Paired with the unregister in onDestroyView; registering again without it would make
        // EventBus reject the second registration.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
        return mLayout;
    }


    private void loadData(final boolean isRefrsh) {
        // Marking LOADING first blocks the scroll listener, which needs SUCCESS, and the footer,
        // which rejects LOADING, from starting a second request.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // Paging cursor: the lastTime of the last loaded record, or an empty string for the first
        // page.
        if (isRefrsh || mDataList.size() == 0)
            params.put("lastTime", "");
        else
            params.put("lastTime", mDataList.get(mDataList.size() - 1).getLastTime());

        APIClient.get("https://api.trips.example/app//v2/mytrip/getTripSignList", params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo, String s) {
                HttpResp<List<SignInfo>> result = JSON.parseObject(responseInfo.result, new TypeReference<HttpResp<List<SignInfo>>>() {
                });
                int resultCode = result.getResultCode();
                if (resultCode == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> list = result.getResult();
                    // A refresh replaces the list only after a successful response, so on failure
                    // the old records stay.
                    if (isRefrsh)
                        mDataList.clear();
                    if (list != null && list.size() > 0) {
                        mAuthorId = list.get(0).getUserId();
                        mDataList.addAll(list);

                        // SUCCESS keeps scroll paging going; ALL ends it. A footer tap still loads
                        // in ALL, EMPTY or FAILE, since it rejects only LOADING.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE)) {
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        } else {
                            setLoadStatus(LOAD_STATUS_ALL);
                        }
                    } else {
                        // EMPTY only when nothing is loaded and the server reports everything
                        // loaded; any other empty page counts as ALL.
                        if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL))
                            setLoadStatus(LOAD_STATUS_ENPTY);
                        else
                            setLoadStatus(LOAD_STATUS_ALL);
                    }
                } else {
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                // The adapter gets FAILE, and a footer tap may then retry.
                setLoadStatus(LOAD_STATUS_FAILE);
            }
        });
    }

    private void initView() {
        mListview = (RecyclerView) mLayout.findViewById(R.id.listview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mListview.setLayoutManager(manager);
        mListview.setPadding(0, Utils.dip2px(mContext, 10), 0, 0);
        mAdapter = new MarkAdapter(mContext, mDataList, "MODE_TRIP_SIGN");
        mListview.setAdapter(mAdapter);
        // Adds 10 dp of spacing between items; the list's top padding is also 10 dp.
        mListview.addItemDecoration(new RecyclerDecoration(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                Utils.dip2px(mContext, 10),
                Color.parseColor("#f4f8fb"),false));

        // load the next page when scrolling stops on the last item
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Despite its name this is the adapter's total item count. With 21 items a page
                // loads only when scrolling stops with position 20 visible.
                int visibleItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // childCount > 0 and a non-empty mDataList keep an empty or not-yet-loaded list
                // from triggering paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == (visibleItemCount - 1) && childCount > 0)
                    if (mDataList.size() > 0)
                        if (mLoadStsatus == LOAD_STATUS_SUCCESS) {
                            loadData(false);
                        }
            }
        });
    }

    private void initEvent() {
        mAdapter.setOnItemClick(this);
        mAdapter.setOnClick(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions at or past the data size are ignored, so rows beyond mDataList open nothing.
        if (position < mDataList.size()) {
            SignInfo entity = mDataList.get(position);
            MarkDetailActivity.actionToSignDetailForResult(this, mContext, entity.getId());
        }
    }


    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Only events for SignInfo records apply. The break ends the for-each right after the
        // removal; continuing to iterate after remove would throw ConcurrentModificationException.
        if (event != null && event.getClazz().equals(SignInfo.class)) {
            for (SignInfo info : mDataList) {
                if (info.getId() == event.getId()) {
                    mDataList.remove(info);
                    break;
                }
            }
            // After a delete the status becomes empty when the list is empty; otherwise it is
            // kept, so scrolling still loads further pages.
            setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_ENPTY : mLoadStsatus);
            ((UserTravelDetailActivity)getActivity()).setTabText(1);
        }
    }

    /**
     * Every status change also redraws the list, so onSuccess relies on this call to show rows it
     * has just added.
     */
    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        mAdapter.notifyDataSetChanged(mLoadStsatus);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview:
                // The footer loads the next page unless a request is loading.
                if (mLoadStsatus != LOAD_STATUS_LOADING)
                    loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // mAuthorId comes from the first record of the most recent non-empty page and is
                // null before one arrives.
                HomePageActivity.actionStart(mContext, mAuthorId);
                break;

        }
    }

}
