/*
 * Shows the sign entries of one trip in a RecyclerView and loads them page by page once the
 * lazy-loading base class calls lazyLoad. loadData fetches a page keyed by the last entry's
 * lastTime and reports each outcome through setLoadStatus, which stores mLoadStsatus and passes it
 * to the adapter. The scroll listener fetches the next page only while that status is SUCCESS.
 * Item clicks open the entry's detail screen, and ItemDeletedEvent messages from EventBus remove
 * the matching entry while the view exists.
 */
package com.evbevio.cyrivel.activity.mytrip;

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
import com.evbevio.cyrivel.activity.mark.MarkDetailActivity;
import com.evbevio.cyrivel.activity.mine.myhomepage.UserHomePageActivity;
import com.evbevio.cyrivel.adapter.MarkAdapter;
import com.evbevio.cyrivel.event.ItemDeletedEvent;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.SignInfo;
import com.evbevio.cyrivel.model.UserConfig;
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

/**
 * 行程页面sign列表
 */
public class TravelMarkListFragment extends LazyLoadFragment implements View.OnClickListener, MarkAdapter.onItemClickListerner {
    private Context mContext;
    private ArrayList<SignInfo> mDataList = new ArrayList<>();
    private RecyclerView mListview;
    private MarkAdapter mAdapter;
    private String mId;
    private View mLayout;
    /**
     * Load status values: LOADING blocks new requests from scrolling and from the footer, SUCCESS
     * allows the next page, FAILE waits for a footer click, and ALL and ENPTY end paging, with
     * ENPTY used when nothing was loaded.
     */
    public static final int LOAD_STATUS_LOADING = 0;
    public static final int LOAD_STATUS_SUCCESS = 1;
    public static final int LOAD_STATUS_FAILE = 2;
    public static final int LOAD_STATUS_ALL = 3;
    public static final int LOAD_STATUS_ENPTY = 4;
    public int mLoadStsatus = LOAD_STATUS_LOADING;
    private String mAuthorId;

    public static TravelMarkListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        TravelMarkListFragment fragment = new TravelMarkListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        mLayout = getContentView();
        mId = (String) getArguments().get("id");
        // Registered here and unregistered in onDestroyView, so onItemDeleted receives events only
        // while the view exists.
        EventBus.getDefault().register(this);
        // initView creates mAdapter, and both initEvent and every setLoadStatus call depend on it.
        initView();
        initEvent();
        return mLayout;
    }

    private void loadData(final boolean isRefrsh) {
        // Setting LOADING first stops the scroll listener and the footer from starting a second
        // request while this one runs.
        setLoadStatus(LOAD_STATUS_LOADING);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserConfig.getInstance().getUserId());
        params.put("id", mId);
        // An empty lastTime asks for the first page; otherwise the lastTime of the last loaded
        // entry is the paging cursor.
        if (isRefrsh || mDataList.size() == 0)
            params.put("lastTime", "");
        else
            params.put("lastTime", mDataList.get(mDataList.size() - 1).getLastTime());
        String url = "https://api.travelapp.example/cyrivel/app//v2/mytrip/getTripSignList";
        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onSuccess(ResponseInfo<String> resp, String responseString) {
                HttpResp<List<SignInfo>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<SignInfo>>>(){});
                if (result.getResultCode() == APIClient.HTTP_RESULT_SUCCESS) {
                    List<SignInfo> signInfos = result.getResult();
                    // The list is cleared only on a successful response, so a failed refresh keeps
                    // the old entries.
                    if (isRefrsh)
                        mDataList.clear();
                    if (signInfos != null && signInfos.size() > 0) {
                        mAuthorId = signInfos.get(0).getUserId();
                        mDataList.addAll(signInfos);
                        // Example: 10 entries with expand EXPAND_LOAD_MORE give SUCCESS, so scroll
                        // paging continues, and any other expand value gives ALL. An empty page
                        // gives ENPTY only if nothing is loaded and expand is EXPAND_LOAD_ALL;
                        // otherwise it gives ALL.
                        if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_MORE))
                            setLoadStatus(LOAD_STATUS_SUCCESS);
                        else
                            setLoadStatus(LOAD_STATUS_ALL);
                    } else if (mDataList.size() == 0 && TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL))
                        setLoadStatus(LOAD_STATUS_ENPTY);
                    else
                        setLoadStatus(LOAD_STATUS_ALL);
                } else {
                    setLoadStatus(LOAD_STATUS_FAILE);
                }
            }

            @Override
            public void onFailure(HttpException resp, String message) {
                super.onFailure(resp, message);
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
        mListview.addItemDecoration(new RecyclerDecoration(mContext, 0, Utils.dip2px(mContext, 10), Color.parseColor("#f4f8fb"), false));
        mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int totalCount = layoutManager.getItemCount();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Loads the next page when scrolling stops with the last adapter position visible,
                // at least one entry loaded and the status SUCCESS; the status check alone keeps a
                // running, failed or finished load from repeating.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalCount - 1 && visibleItemCount > 0 && mDataList.size() > 0 && mLoadStsatus == LOAD_STATUS_SUCCESS) {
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
    public void onItemClick(View v, int postion) {
        // Positions at or beyond the size of mDataList are ignored, so only loaded entries open a
        // detail screen.
        if (postion < mDataList.size()) {
            SignInfo signInfo = mDataList.get(postion);
            MarkDetailActivity.actionToSignDetailForResult(this, mContext, signInfo.getId());
        }
    }


    @Subscribe
    public void onItemDeleted(ItemDeletedEvent event) {
        // Only events for SignInfo items are handled. The first entry with the event's id is
        // removed, and the loop breaks right after the removal so the for-each iterator is not
        // advanced over the changed list.
        if (event != null && event.getClazz().equals(SignInfo.class)) {
            for (SignInfo signInfo : mDataList) {
                if (signInfo.getId() == event.getId()) {
                    mDataList.remove(signInfo);
                    break;
                }
            }
            // After a deletion the status becomes ENPTY when the list is empty; otherwise it is kept,
            // so scroll paging goes on when more pages exist.
            setLoadStatus(mDataList.size() == 0 ? LOAD_STATUS_ENPTY : mLoadStsatus);
            ((UserTravelDetailActivity) getActivity()).setTabText(1);
        }
    }

    private void setLoadStatus(int status) {
        mLoadStsatus = status;
        // notifyDataSetChanged here is the adapter's own overload that takes the status, so each
        // status change also refreshes the list.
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
        // The first refresh runs when the base class calls lazyLoad; onCreateView itself does not
        // fetch data.
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Footer click fetches the next page unless a request is loading, which is the only
            // retry path after FAILE.
            case R.id.footview:
                if (mLoadStsatus != LOAD_STATUS_LOADING)
                    loadData(false);
                break;
            case R.id.riv_fragment_status_item_common_avatar:
                // mAuthorId is the userId of the first entry in the latest non-empty page and
                // stays null until such a page arrives.
                UserHomePageActivity.actionToHomePage(mContext, mAuthorId);
                break;
        }
    }
}
