/*
 * Binds the type-3 row of a city list: a horizontal strip of users inside a pull-left-to-refresh
 * layout. convert() reads the row's user list, wires the refresh and scroll listeners, the
 * horizontal layout and spacing, and then builds a CityTuyouAdapter whose item clicks open a
 * user's home page. The views and adapter are cached in fields and exposed through getters, so
 * they always refer to the most recently bound row. setPullListener must be called before a pull
 * happens for the pull to reach the outer list.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityTuyouAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemTuyouDelegate implements ItemViewDelegate<BaseCityInfoItem>{

    // 参数
    private Context mContext;
    /**
     * Replaced on every bind, even when the early return below skips building a new adapter.
     */
    private List<UserInfoVO.UserList> mUserLists;
    /**
     * Receives pullToDetail(3) when the strip is pulled left far enough; null means pulls are
     * ignored.
     */
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;
    // 控件
    private BetterRecyclerView mRvCityTuyou;
    private CityTuyouAdapter mCityTuyouAdapter;
    private PullLeftToRefreshLayout mPullCityTuyou;
    public PullLeftToRefreshLayout getPullCityTuyou() {
        return mPullCityTuyou;
    }
    public CityTuyouAdapter getCityTuyouAdapter() {
        return mCityTuyouAdapter;
    }


    public ItemTuyouDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_tuyou;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Type 3 is the only type this delegate handles, and it matches the code passed to
        // pullToDetail.
        return item.getItemType() == 3;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // The cast assumes every type-3 item is a CityPeopleItem; any other subclass throws
        // ClassCastException here.
        mUserLists = ((CityPeopleItem) item).getList();

        mPullCityTuyou = holder.getView(R.id.plf_tuyou_refresh);
        mRvCityTuyou = holder.getView(R.id.rv_city_tuyou);
        // Once the RecyclerView has an adapter, later binds stop here, so the listeners, layout,
        // decoration and adapter are set only once and no extra spacing decoration is stacked.
        if(mRvCityTuyou.getAdapter()!=null){
            return;
        }
        mPullCityTuyou.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mPullListener != null){
                    mPullListener.pullToDetail(3);
                }
            }
        });
        mPullCityTuyou.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollChange(boolean isHorizontalScroll) {
                // While the gesture is horizontal, parents are told not to intercept touches, so a
                // vertically scrolling container does not take over the sideways drag.
                mRvCityTuyou.requestDisallowInterceptTouchEvent(isHorizontalScroll);
            }
        });
        /*
         * 旅友 列表数据
         */
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                // Blocking vertical scrolling keeps the strip from competing with the outer
                // vertical list.
                return false;
            }
        };
        mRvCityTuyou.setLayoutManager(layoutManager);
        mRvCityTuyou.setNestedScrollingEnabled(false);
        mRvCityTuyou.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Every item except the first gets a 10dp left gap, so there are spacers only
                // between items and none before the first one.
                if (itemPosition != 0) {
                    outRect.left = Utils.dip2px(mContext, 10);
                }
            }
        });
        // Pull-left is enabled only with two or more users; for example, one user gives
        // setCanPull(false).
        if(mUserLists.size() > 1){
            mPullCityTuyou.setCanPull(true);
        }else{
            mPullCityTuyou.setCanPull(false);
        }

        // The captured list is the one used to build the adapter, so clicks index the same data
        // the adapter shows.
        final List<UserInfoVO.UserList> userLists = mUserLists;
        mCityTuyouAdapter = new CityTuyouAdapter(mContext, R .layout.city_item_tuyou_infos, userLists);
        mCityTuyouAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int pos = holder.getAdapterPosition();
                // getAdapterPosition() is negative while the holder is not bound to a position,
                // and such clicks are dropped.
                if (pos >= 0) {
                    UserInfoVO.UserList userInfo = userLists.get(pos);
                    HomePageActivity.actionStart(mContext, String.valueOf(userInfo.getUserId()));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvCityTuyou.setAdapter(mCityTuyouAdapter);
    }

    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener pullListener) {
        this.mPullListener = pullListener;
    }

}
