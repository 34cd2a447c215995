/*
 * Binds the type-1 row of a city list: a horizontal strip of trips with a pull-left-to-refresh
 * layout, an empty view, a "more" button and an add-new button. convert() switches between the
 * empty state and the content state based on the list size, builds the layout and adapter only the
 * first time, and re-attaches the click listeners on every bind. Outer code reads the cached views
 * and adapter through the getters, toggles the empty state with setEmptiViewVisible, and keeps a
 * refresh flag through isRefresh/setRefresh. The listener setters must be called before the user
 * interacts, or those actions do nothing.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.removed.mytrip.TripInfo;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityTripAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemViewTripDelegate implements ItemViewDelegate<BaseCityInfoItem>{

    // 参数
    private Context mContext;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private boolean isRefresh;
    // 控件
    private PullLeftToRefreshLayout mPullCityTrip;
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;
    /**
     * Gets addClick(view, 1) when the add-new-trip button is tapped.
     */
    private AttentionCityDetailAdapter.AddNewOneClickListener mOneClick;
    private View mEmptyView;
    private RelativeLayout mRlMore;
    private CityTripAdapter mCityTripAdapter;
    private BetterRecyclerView mRvCityTrip;

    public PullLeftToRefreshLayout getPullCityTrip() {
        return mPullCityTrip;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public CityTripAdapter getCityTripAdapter() {
        return mCityTripAdapter;
    }

    public ItemViewTripDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_trip;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Type 1 is handled here, matching the code passed to pullToDetail and addClick.
        return item.getItemType() == 1;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // The cast requires every type-1 item to be a CityTripInfoItem.
        List<TripInfo.ListBean> lists = ((CityTripInfoItem) item).getList();

        mPullCityTrip = holder.getView(R.id.plf_trip_refresh);
        mRvCityTrip = holder.getView(R.id.rv_city_trip);
        mEmptyView = holder.getView(R.id.ll_trip_empty_view);
        mRlMore = holder.getView(R.id.rl_more);
        // An empty list shows only the empty view; the strip is made INVISIBLE rather than GONE,
        // so it still takes up its space, and the "more" row is removed from the layout.
        if(lists.size() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            mPullCityTrip.setVisibility(View.INVISIBLE);
            mRlMore.setVisibility(View.GONE);
        }else {
            mEmptyView.setVisibility(View.INVISIBLE);
            mPullCityTrip.setVisibility(View.VISIBLE);
            mRlMore.setVisibility(View.VISIBLE);

            // The refresh and scroll listeners are set again on each non-empty bind, replacing the
            // earlier ones, unlike the adapter setup below.
            mPullCityTrip.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if(mPullListener != null){
                        mPullListener.pullToDetail(1);
                    }
                }
            });
            mPullCityTrip.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChange(boolean isHorizontalScroll) {
                    mRvCityTrip.requestDisallowInterceptTouchEvent(isHorizontalScroll);
                }
            });
            // The layout, spacing and adapter are built only once per RecyclerView. On later binds
            // the new list is not handed to a new adapter, and the setCanPull choice made the
            // first time stays.
            if(mRvCityTrip.getAdapter()==null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRvCityTrip.setLayoutManager(layoutManager);
                mRvCityTrip.setNestedScrollingEnabled(false);
                mRvCityTrip.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int itemPosition = parent.getChildAdapterPosition(view);
                        // Leaves a 10dp left gap before every trip except the first.
                        if (itemPosition != 0) {
                            outRect.left = Utils.dip2px(mContext, 10);
                        }
                    }
                });

                mCityTripAdapter = new CityTripAdapter(mContext, lists, 1);
                // Pull-left works only with at least two trips; a single trip cannot be pulled.
                if(lists.size() > 1){
                    mPullCityTrip.setCanPull(true);
                }else{
                    mPullCityTrip.setCanPull(false);
                }
                mRvCityTrip.setAdapter(mCityTripAdapter);
            }
        }
        holder.getView(R.id.iv_add_new_trip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOneClick != null){
                    mOneClick.addClick(v, 1);
                }
            }
        });
        // Tapping "more" fires the same pullToDetail(1) as a completed pull-left.
        mRlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPullListener != null){
                    mPullListener.pullToDetail(1);
                }
            }
        });
    }
    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener pullListener) {
        this.mPullListener = pullListener;
    }

    public void setOneClickListener(AttentionCityDetailAdapter.AddNewOneClickListener longClickListener) {
        this.mOneClick = longClickListener;
    }
    /**
     * Only VISIBLE and INVISIBLE change anything; GONE or any other value is ignored. convert()
     * must have run first, or the cached views are still null.
     */
    public void setEmptiViewVisible(int visible) {
        if(visible == View.VISIBLE){
            mEmptyView.setVisibility(View.VISIBLE);
            mPullCityTrip.setVisibility(View.INVISIBLE);
            mRlMore.setVisibility(View.GONE);
        }else if(visible == View.INVISIBLE){
            mEmptyView.setVisibility(View.INVISIBLE);
            mPullCityTrip.setVisibility(View.VISIBLE);
            mRlMore.setVisibility(View.VISIBLE);
        }
    }
}
