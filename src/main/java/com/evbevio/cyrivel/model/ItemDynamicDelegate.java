/*
 * Shows the dynamic-post row of a multi-type city list as a horizontal strip inside a pull-left
 * layout. Unlike the one-time setup of the other sections, a new CityDynamicAdapter is built and
 * set on every bind. Listeners, the decoration and the layout manager are added only when the
 * inner list had no adapter. Item taps open DynamicDetailActivity for the tapped post and icon
 * taps open HomePageActivity. The more area and the pull gesture report type 4 through the
 * listener given to setPullListener.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityDynamicAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemDynamicDelegate implements ItemViewDelegate<BaseCityInfoItem> {

    /**
     * Used for the layout manager, the adapters, dp-to-pixel conversion and starting activities.
     */
    private Context mContext;
    private BetterRecyclerView mRvCityDynamic;
    private CityDynamicAdapter mDynamicAdapter;
    /**
     * Holds the list from the latest bind; item clicks read from this field.
     */
    private List<DynamicCityInfo> infoItemList;
    private PullLeftToRefreshLayout mPullCityDynamic;
    /**
     * Null means more clicks and pulls do nothing.
     */
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;

    /**
     * Null before the first convert.
     */
    public PullLeftToRefreshLayout getPullCityDynamic() {
        return mPullCityDynamic;
    }

    /**
     * Returns the adapter from the latest bind, which replaces the previous one.
     */
    public CityDynamicAdapter getDynamicAdapter() {
        return mDynamicAdapter;
    }

    public ItemDynamicDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_dynamic;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Takes items with type code 4, which convert casts to CityDynamicItem.
        return item.getItemType() == 4;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // These fields are reassigned on each bind, and the adapter below is recreated with the
        // current list.
        mRvCityDynamic = ((BetterRecyclerView) holder.getView(R.id.rv_city_dynamic));
        // A type-4 item that is not a CityDynamicItem makes this cast throw.
        infoItemList = ((CityDynamicItem)item).getList();
        mPullCityDynamic = (PullLeftToRefreshLayout) holder.getView(R.id.plf_dynamic_refresh);
        holder.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullListener != null) {
                    mPullListener.pullToDetail(4);
                }
            }
        });
        // Checked before the adapter is set at the end of convert, because after that getAdapter
        // is never null and the one-time steps would not run.
        boolean firstBind = mRvCityDynamic.getAdapter() == null;
        if (firstBind) {
            mPullCityDynamic.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mPullListener != null) {
                        mPullListener.pullToDetail(4);
                    }
                }
            });
            // Tells the strip to ask its parents not to intercept touches while the pull layout
            // needs the gesture.
            mPullCityDynamic.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChange(boolean isNeedDisallowTouchEvent) {
                    mRvCityDynamic.requestDisallowInterceptTouchEvent(isNeedDisallowTouchEvent);
                }
            });
        }
        // Built fresh on each bind with the current list, so the strip always shows this row's
        // posts.
        mDynamicAdapter = new CityDynamicAdapter(mContext, R.layout.city_item_dynamic_infos,infoItemList);
        mDynamicAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Uses the callback position as given, without checking it against the adapter
                // state.
                DynamicCityInfo dynamicCityInfo = infoItemList.get(position);
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                // Sends the position, the post id and isComment=false to the detail screen.
                intent.putExtra("position", position);
                intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", dynamicCityInfo.getId());
                intent.putExtra("isComment", false);
                mContext.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Pulling needs at least two posts and is re-evaluated on every bind.
        if (infoItemList.size() > 1) {
            mPullCityDynamic.setCanPull(true);
        } else {
            mPullCityDynamic.setCanPull(false);
        }
        mDynamicAdapter.setOnIconClickListerner(new OnIconClickListerner() {
            @Override
            public void onClick(View view, String userId) {
                HomePageActivity.actionStart(mContext, userId);
            }
        });
        // Set on every bind, so the strip never sends nested scroll events to the outer list.
        mRvCityDynamic.setNestedScrollingEnabled(false);
        if (firstBind) {
            // Added only once per view, because each extra decoration would add another 10dp to
            // every item after the first.
            mRvCityDynamic.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Position 0 gets no inset and each later item gets 10dp on the left, so the
                    // gap appears only between posts.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = Utils.dip2px(mContext, 10.0F);
                    }
                }
            });
            // Horizontal, not reversed, with vertical scroll refused so vertical drags reach the
            // outer list.
            mRvCityDynamic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
        mRvCityDynamic.setAdapter(mDynamicAdapter);
    }

    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener listener) {
        mPullListener = listener;
    }
}
