/*
 * Shows the invite row of a multi-type city list, switching between an empty view and a horizontal
 * pull-left strip of invites. When the row's list is empty, convert shows the empty view and hides
 * the strip and the more area. When the list has items, it shows them and, on the inner list's
 * first bind, sets up scrolling, spacing, pull state and a CityInviteAdapter. Item taps open
 * InviteInfoActivity and icon taps open a user's home page. The more area and pull report type 2
 * through OnItemPullListener, and the add button reports type 2 through AddNewOneClickListener.
 * setEmptiViewVisible lets callers switch the two states later.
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
import com.evbevio.cyrivel.activity.square.invite.InviteInfoActivity;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityInviteAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemInviteDelegate implements ItemViewDelegate<BaseCityInfoItem> {

    /**
     * Needed for the layout manager, the adapter, dp-to-pixel conversion and starting activities.
     */
    private Context mContext;
    /**
     * These view references come from the latest convert and stay null until then;
     * setEmptiViewVisible depends on them.
     */
    private PullLeftToRefreshLayout mPullCityInvite;
    private BetterRecyclerView mRvCityInvite;
    private List<InviteCityVO> mInviteItemList;
    private CityInviteAdapter mInviteAdapter;
    /**
     * Shown in place of the strip when there are no invites.
     */
    private View mEmptyView;
    /**
     * The more area, hidden whenever the empty view is showing.
     */
    private View mRlMore;

    /**
     * Null until convert has bound an invite row.
     */
    public PullLeftToRefreshLayout getPullCityInvite() {
        return mPullCityInvite;
    }

    /**
     * Null until the first non-empty bind creates it.
     */
    public CityInviteAdapter getInviteAdapter() {
        return mInviteAdapter;
    }

    public ItemInviteDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_invite;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Takes items with type code 2, which convert casts to CityInviteItem.
        return item.getItemType() == 2;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // The cast throws if a type-2 item is of another class.
        mInviteItemList = ((CityInviteItem) item).getList();
        mPullCityInvite = (PullLeftToRefreshLayout) holder.getView(R.id.plf_invite_refresh);
        mRvCityInvite = (BetterRecyclerView) holder.getView(R.id.rv_city_invite);
        mEmptyView = holder.getView(R.id.ll_invite_empty_view);
        mRlMore = holder.getView(R.id.rl_more);
        // An empty list shows the empty view; the strip is made INVISIBLE so it keeps its space,
        // while the more area is GONE.
        if (mInviteItemList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mPullCityInvite.setVisibility(View.INVISIBLE);
            mRlMore.setVisibility(View.GONE);

        } else {
            // The reverse of the empty state: the empty view is hidden and the strip and more area
            // are shown.
            mEmptyView.setVisibility(View.INVISIBLE);
            mPullCityInvite.setVisibility(View.VISIBLE);
            mRlMore.setVisibility(View.VISIBLE);
            // Setup runs only when the inner list has no adapter, so a view bound before keeps its
            // listeners and decoration, and offsets are not stacked.
            if (mRvCityInvite.getAdapter() == null) {
                mPullCityInvite.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mPullListener != null) {
                            mPullListener.pullToDetail(2);
                        }
                    }
                });
                // Passes the pull layout's flag so the strip can ask its parents not to intercept
                // touches during a pull.
                mPullCityInvite.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollChange(boolean isNeedDisallowTouchEvent) {
                        mRvCityInvite.requestDisallowInterceptTouchEvent(isNeedDisallowTouchEvent);
                    }
                });
                // Scrolls only sideways, leaving vertical drags to the outer list.
                LinearLayoutManager linearLayoutManagerByJoinCity = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mRvCityInvite.setLayoutManager(linearLayoutManagerByJoinCity);
                // Keeps the strip's scrolling from being passed to its parents as nested scroll.
                mRvCityInvite.setNestedScrollingEnabled(false);
                mRvCityInvite.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Every item after position 0 gets a 10dp left gap, so three invites sit
                        // at offsets 0, 10dp and 10dp.
                        if (parent.getChildAdapterPosition(view) != 0) {
                            outRect.left = Utils.dip2px(mContext, 10.0F);
                        }
                    }
                });
                // This branch only runs for a non-empty list, so here pulling depends on whether
                // there are two or more invites.
                if (mInviteItemList.size() > 1) {
                    mPullCityInvite.setCanPull(true);
                } else {
                    mPullCityInvite.setCanPull(false);
                }
                // The same list object the adapter gets, captured so clicks index into it even if
                // a later bind replaces mInviteItemList.
                final List<InviteCityVO> adapterInviteList = mInviteItemList;
                mInviteAdapter = new CityInviteAdapter(mContext, R.layout.city_item_invite_infos, mInviteItemList);
                mInviteAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // A holder that is not bound gives -1, and the return avoids a negative
                        // index.
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition < 0) {
                            return;
                        }
                        InviteCityVO inviteVO = adapterInviteList.get(adapterPosition);
                        Intent intent = new Intent(mContext, InviteInfoActivity.class);
                        // The position extra uses the callback argument, while the lookup above
                        // uses the adapter position.
                        intent.putExtra("position", position);
                        intent.putExtra("id", String.valueOf(inviteVO.getId()));
                        intent.putExtra("userId", String.valueOf(inviteVO.getUserId()));
                        // The whole invite object goes into the Intent next to its ids, so
                        // InviteCityVO must be Parcelable or Serializable for this overload.
                        intent.putExtra("cityInviteInfo", inviteVO);
                        intent.putExtra("isComment", false);
                        mContext.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // Long presses are left unhandled.
                        return false;
                    }
                });
                mInviteAdapter.setIconClickListerner(new OnIconClickListerner() {
                    @Override
                    public void onClick(View view, String userId) {
                        HomePageActivity.actionStart(mContext, userId);
                    }
                });
                mRvCityInvite.setAdapter(mInviteAdapter);
            }
        }
        // Attached on every bind whatever the list size, so the add button works in the empty
        // state too.
        holder.getView(R.id.iv_add_new_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOneClick != null) {
                    mOneClick.addClick(v, 2);
                }
            }
        });
        // Set on every bind, including when the more area is GONE.
        mRlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPullListener != null) {
                    mPullListener.pullToDetail(2);
                }
            }
        });
    }

    /**
     * Gets pullToDetail(2); while it is null, pulls and more clicks do nothing.
     */
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;
    /**
     * Gets addClick with the tapped view and type 2; when it is null, the add button does nothing.
     */
    private AttentionCityDetailAdapter.AddNewOneClickListener mOneClick;

    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener listener) {
        mPullListener = listener;
    }

    /**
     * Can be set before or after binding, because the click handlers read the field at tap time.
     */
    public void setOneClickListener(AttentionCityDetailAdapter.AddNewOneClickListener listener) {
        mOneClick = listener;
    }

    /**
     * Only 0 and 4 do anything: 0 shows the empty state and 4 shows the strip. These match the
     * empty view's View.VISIBLE and View.INVISIBLE values, and any other value is ignored. Call it
     * only after convert, since it uses the cached views.
     */
    public void setEmptiViewVisible(int state) {
        if (state == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mPullCityInvite.setVisibility(View.INVISIBLE);
            mRlMore.setVisibility(View.GONE);
        } else if (state == 4) {
            mEmptyView.setVisibility(View.INVISIBLE);
            mPullCityInvite.setVisibility(View.VISIBLE);
            mRlMore.setVisibility(View.VISIBLE);
        }
    }
}
