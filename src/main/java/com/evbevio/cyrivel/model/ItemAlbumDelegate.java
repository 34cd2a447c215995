/*
 * Shows the album row of a multi-type city list as a horizontal strip of albums inside a pull-left
 * layout. convert reads the row's album list and caches its views. On the first bind of an inner
 * list it sets up scrolling, spacing, the pull state and a CityAlbumAdapter. Tapping an item opens
 * album detail, and tapping an icon opens a user's home page. Pulling past the end of the strip or
 * tapping the more area calls the listener from setPullListener with type 5.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.album.AlbumDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityAlbumAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemAlbumDelegate implements ItemViewDelegate<BaseCityInfoItem> {

    /**
     * Used to build the layout manager and adapter, to convert the 10dp spacing to pixels, and to
     * start activities.
     */
    private Context mContext;
    /**
     * Holds the views from the most recent convert, and is null until the first bind.
     */
    private PullLeftToRefreshLayout mPullCityAlbum;
    private BetterRecyclerView mRvCityAlbum;
    private List<Album> mAlbumList;
    private CityAlbumAdapter mAlbumAdapter;
    /**
     * Gets pullToDetail(5) from both the more area and the pull gesture; while it is null, both
     * actions do nothing.
     */
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;

    /**
     * Returns null if convert has not run yet.
     */
    public PullLeftToRefreshLayout getPullCityAlbum() {
        return mPullCityAlbum;
    }

    public ItemAlbumDelegate(Context context) {
        mContext = context;
    }

    /**
     * Null until convert has set up an inner list for the first time.
     */
    public CityAlbumAdapter getAlbumAdapter() {
        return mAlbumAdapter;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_album;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Picks rows whose item type code is 5; the cast in convert relies on such items being
        // CityAlbumItem.
        return item.getItemType() == 5;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // Throws ClassCastException if a type-5 item is not a CityAlbumItem.
        mAlbumList = ((CityAlbumItem) item).getList();
        mPullCityAlbum = (PullLeftToRefreshLayout) holder.getView(R.id.plf_album_refresh);
        mRvCityAlbum = (BetterRecyclerView) holder.getView(R.id.rv_city_album);
        // Set on every bind, outside the setup guard, so each header view that gets bound has the
        // handler.
        holder.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullListener != null) {
                    mPullListener.pullToDetail(5);
                }
            }
        });
        // Only an inner list without an adapter is configured, so listeners, layout manager and
        // decoration are attached once per view; adding the decoration on every bind would stack
        // the 10dp offsets.
        if (mRvCityAlbum.getAdapter() == null) {
            mPullCityAlbum.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mPullListener != null) {
                        mPullListener.pullToDetail(5);
                    }
                }
            });
            // Passes the pull layout's flag to the strip so it can ask its parents to stop
            // intercepting touches while the pull layout needs the gesture.
            mPullCityAlbum.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChange(boolean isNeedDisallowTouchEvent) {
                    mRvCityAlbum.requestDisallowInterceptTouchEvent(isNeedDisallowTouchEvent);
                }
            });
            // Horizontal and not reversed; refusing vertical scroll leaves vertical drags to the
            // outer list.
            LinearLayoutManager linearLayoutManagerByJoinCity = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvCityAlbum.setLayoutManager(linearLayoutManagerByJoinCity);
            // Stops the inner strip from sending nested scroll events to the outer list.
            mRvCityAlbum.setNestedScrollingEnabled(false);
            mRvCityAlbum.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every child except the first gets a 10dp left gap, so children 0, 1 and 2
                    // get 0, 10dp and 10dp, and there is no gap before the first album.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = Utils.dip2px(mContext, 10.0F);
                    }
                }
            });
            // Pulling is enabled only with two or more albums, so an empty or single-album strip
            // cannot be pulled.
            if (mAlbumList.size() > 1) {
                mPullCityAlbum.setCanPull(true);
            } else {
                mPullCityAlbum.setCanPull(false);
            }
            // Captured so that clicks index into the list the adapter was built with, even if a
            // later bind replaces mAlbumList.
            final List<Album> albumList = mAlbumList;
            mAlbumAdapter = new CityAlbumAdapter(mContext, R.layout.city_item_album_infos, albumList);
            mAlbumAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // getAdapterPosition returns -1 while the holder is unbound or being removed,
                    // and returning early avoids an index error.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < 0) {
                        return;
                    }
                    Album album = albumList.get(adapterPosition);
                    Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                    // The detail screen receives the album id as a String.
                    intent.putExtra("EXTRA_ALBUM_ID", String.valueOf(album.getId()));
                    mContext.startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
            mAlbumAdapter.setOnIconClickListerner(new OnIconClickListerner() {
                @Override
                public void onClick(View view, String userId) {
                    // The user id given by the adapter goes straight to the home page screen.
                    HomePageActivity.actionStart(mContext, userId);
                }
            });
            mRvCityAlbum.setAdapter(mAlbumAdapter);
        }
    }

    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener listener) {
        mPullListener = listener;
    }
}
