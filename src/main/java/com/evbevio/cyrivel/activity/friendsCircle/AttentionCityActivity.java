/*
 * Shows the signed-in user's followed cities as a vertical list of cards. Cards are fetched page
 * by page from the server, and tapping a card opens a detail screen. onCreate starts with a
 * refresh, and more pages follow when scrolling stops on the last row or when the adapter's footer
 * is tapped. mDatas is handed to the adapter, so cards added or cleared in loadCityData reach the
 * screen when setLoadState redraws the list. The error layer from BaseActivity is restyled here,
 * and its reload button starts over with a refresh.
 */
package com.evbevio.cyrivel.activity.friendsCircle;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.base.BaseActivity;
import com.evbevio.cyrivel.adapter.AttentionCityAdapter;
import com.evbevio.cyrivel.http.APIClient;
import com.evbevio.cyrivel.model.AttentionCityCard;
import com.evbevio.cyrivel.model.HttpResp;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.config.UserConfig;
import com.evbevio.cyrivel.util.CommonUtils;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.RequestCallBackChild;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.activity.removed.friendsCircle.AttentionCityDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing FootViewClick lets the adapter's footer ask this screen for the next page.
 */
public class AttentionCityActivity extends BaseActivity implements AttentionCityAdapter.FootViewClick {

    private View mBack;
    private RecyclerView mRecyclerView;
    /**
     * The adapter gets this same list in initData, so anything added or cleared here shows up once
     * the adapter is notified.
     */
    private List<AttentionCityCard> mDatas = new ArrayList<>();
    private AttentionCityAdapter mAdapter;
    /**
     * Set when the server reports that every card is loaded; a later load-more with cards on
     * screen then returns before any request is sent.
     */
    private boolean isNoMoreData;
    /**
     * True from onStart until success or failure. Only the footer click checks it;
     * scroll-triggered loads do not.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initData needs mRecyclerView from initView, and initEvent sets listeners
        // on the adapter that initData creates.
        setContentView(R.layout.activity_attention_city);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_show_focus_city);
        mBack = findViewById(R.id.attention_back);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each card gets 10dp below, left and right but none on top, so cards are 10dp
                // apart and the first one sits flush with the top.
                int spacing = Utils.dip2px(mContext, 10);
                outRect.bottom = spacing;
                outRect.right = spacing; // 给点右边距
                outRect.left = spacing;  // 给个左边距
            }
        });
        // Lets the BaseActivity status layout cover this list, which loadCityData switches with
        // showError and hideError.
        mGenericStatusLayout.attachTo(mRecyclerView);
    }

    private void initData() {
        mAdapter = new AttentionCityAdapter(mContext,mDatas);
        mRecyclerView.setAdapter(mAdapter);
        // The first load is a refresh, so it sends an empty updateTime.
        loadCityData(true);
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void loadCityData(final boolean isRefresh) {

        // The error screen appears only when the device is offline and nothing is loaded yet. With
        // cards already shown, the request still goes out and any failure is reported through
        // onFailure.
        if (CommonUtils.isNetworkUnavailable(mContext) && mDatas.isEmpty()) {
            mGenericStatusLayout.showError();
            Utils.getInstance().showTextToast(R.string.error_network);
            // 4: 无网络
            setLoadState(4);
            return;
        }
        mGenericStatusLayout.hideError();

        Map<String, String> params = new HashMap<>();

        params.put("userId", UserConfig.getInstance().getUserId());
        // Paging rule: a refresh sends an empty updateTime. A load-more sends the last card's
        // update time, so a last card with updateTime 1500 sends "1500". Once everything is loaded
        // and cards are present, it stops. With an empty list it falls back to the first page.
        if (isRefresh) {
            params.put("updateTime", "");
        } else {
            if (mDatas.size() > 0 && !isNoMoreData) {
                params.put("updateTime", String.valueOf(mDatas.get(mDatas.size() - 1).getUpdateTime()));
            } else if (mDatas.size() > 0) {
                return;
            } else {
                params.put("updateTime", "");
            }
        }

        String url = "https://api.app-server.example/cyrivel/app/v2/city/queryMyCityList";


        APIClient.get(url, params, new RequestCallBackChild() {
            @Override
            public void onStart() {
                super.onStart();
                isLoading = true;
                // 1: 加载中
                setLoadState(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> resp, String text) {
                LogUtil.i("attention_city/返回数据：" + resp.result);
                isLoading = false;
                // The TypeReference keeps the card type inside the generic list. A null parse ends
                // here with isLoading already cleared and the footer left as it was.
                HttpResp<List<AttentionCityCard>> result = JSON.parseObject(resp.result, new TypeReference<HttpResp<List<AttentionCityCard>>>() {
                });
                if (result == null) {
                    return;
                }

                // The list is cleared only once a response has parsed, so old cards stay visible
                // while a refresh is in flight.
                if (isRefresh) {
                    mDatas.clear();
                }

                // Only code 10000 adds cards and sets the footer. Any other code leaves the footer
                // state unchanged.
                if (result.getResultCode() == 10000) {
                    mDatas.addAll(result.getResult());
                    // Footer state 2 when the expand field equals EXPAND_LOAD_ALL; otherwise state
                    // 1 keeps paging open. Both paths go through setLoadState, which also redraws
                    // the new cards.
                    if (TextUtils.equals(result.getExpand(), HttpResp.EXPAND_LOAD_ALL)) {
                        isNoMoreData = true;
                        // 2: 已全部加载
                        setLoadState(2);
                    }else {
                        isNoMoreData = false;
                        setLoadState(1);
                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                isLoading = false;
                Utils.getInstance().showTextToast(R.string.tip_network_fail);
                // 3: 加载失败
                setLoadState(3);
            }
        });
    }

    /**
     * Footer codes used by this screen: 1 loading, 2 all loaded, 3 failed, 4 no network.
     * notifyDataSetChanged redraws the whole list, which is also how freshly added cards appear.
     */
    private void setLoadState(int loadState) {
        mAdapter.setCurrentLoadingState(loadState);
        mAdapter.notifyDataSetChanged();
    }

    private void initEvent() {

        mAdapter.setOnItemClickListener(new AttentionCityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter's position indexes straight into mDatas, and only the card's post
                // code is passed to the detail screen.
                String postCode = mDatas.get(position).getPostCode();
                AttentionCityDetailActivity.actionStart(mContext,postCode);
            }

            // Written before the adapter had a cancel button; this screen gives it no action.
            @Override
            public void onItemCancleAttention(int position) {
            }
        });
        mAdapter.setonFootClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page when scrolling stops with the last adapter position visible.
                // For example, with 12 items this fires when findLastVisibleItemPosition returns
                // 11. Lists with fewer than two cards never page from scrolling.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int totalCount=layoutManager.getItemCount();
                int lastItem=layoutManager.findLastVisibleItemPosition();
                int visibleItemCount=recyclerView.getChildCount();
                if(newState==RecyclerView.SCROLL_STATE_IDLE && lastItem==(totalCount-1)
                        && (visibleItemCount>0) && mDatas.size() >= 2){
                    loadCityData(false);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onFootClickListener() {
        // Footer taps are ignored while a request is running, so one page is never requested twice
        // from the footer.
        if (!isLoading) {
            loadCityData(false);
        }
    }

    @Override
    public View createErrorLayer() {
        // Restyles the base error layer for this screen's transparent look: white message text, a
        // teal reload label and its own background, and a network-error image above the message.
        View view = super.createErrorLayer();

        view.setBackgroundColor(Color.TRANSPARENT);

        TextView tvError = (TextView) view.findViewById(R.id.text_net_error);
        TextView btnReload = (TextView) view.findViewById(R.id.reload);

        btnReload.setBackgroundResource(R.drawable.btn_attention_city_error_bg);
        tvError.setTextColor(Color.WHITE);
        btnReload.setTextColor(Color.parseColor("#04a58e"));

        tvError.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.attention_city_network_error,0,0);

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The reload button in the error layer refreshes from scratch; all other clicks are
        // handled by BaseActivity through super.
        switch (v.getId()) {
            case R.id.reload:
                loadCityData(true);
                break;
        }
    }
}
