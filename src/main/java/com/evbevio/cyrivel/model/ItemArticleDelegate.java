/*
 * Shows the article row of a multi-type city list as a horizontally scrolling strip inside a
 * pull-left layout. Each convert takes the row's article list and its views. Only when the inner
 * RecyclerView has no adapter yet does it set up the pull and scroll listeners, the horizontal
 * layout, the spacing, the pull state and a CityArticleAdapter. From then on, item taps start
 * ArticleDetailActivity and icon taps start HomePageActivity. Both the more area and a completed
 * pull report type 6 through the listener given to setPullListener.
 */
package com.evbevio.cyrivel.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.article.ArticleDetailActivity;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.adapter.AttentionCityDetailAdapter;
import com.evbevio.cyrivel.adapter.CityArticleAdapter;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.BetterRecyclerView;
import com.evbevio.cyrivel.view.pulllefttorefresh.OnScrollListener;
import com.evbevio.cyrivel.view.pulllefttorefresh.PullLeftToRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ItemArticleDelegate implements ItemViewDelegate<BaseCityInfoItem> {

    /**
     * Needed for the layout manager, the adapter, dp-to-pixel conversion and starting activities.
     */
    private Context mContext;
    /**
     * Replaced on each convert with the views of the row being bound; null before the first bind.
     */
    private PullLeftToRefreshLayout mPullCityArticle;
    private BetterRecyclerView mRvCityArticle;
    private List<Article> mArticleList;
    private CityArticleAdapter mArticleAdapter;
    /**
     * May be null, in which case more clicks and pulls are ignored.
     */
    private AttentionCityDetailAdapter.OnItemPullListener mPullListener;

    /**
     * Null until convert has bound an article row.
     */
    public PullLeftToRefreshLayout getPullCityArticle() {
        return mPullCityArticle;
    }

    public ItemArticleDelegate(Context context) {
        mContext = context;
    }

    /**
     * Stays null until the first setup inside convert creates it.
     */
    public CityArticleAdapter getArticleAdapter() {
        return mArticleAdapter;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.city_item_article;
    }

    @Override
    public boolean isForViewType(BaseCityInfoItem item, int position) {
        // Matches items with type code 6; convert casts those to CityArticleItem.
        return item.getItemType() == 6;
    }

    @Override
    public void convert(ViewHolder holder, BaseCityInfoItem item, int position) {
        // A type-6 item of any other class makes this cast throw.
        mArticleList = ((CityArticleItem) item).getList();
        mPullCityArticle = (PullLeftToRefreshLayout) holder.getView(R.id.plf_article_refresh);
        mRvCityArticle = (BetterRecyclerView) holder.getView(R.id.rv_city_article);
        // Attached on each bind, unlike the one-time setup below.
        holder.getView(R.id.rl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPullListener != null) {
                    mPullListener.pullToDetail(6);
                }
            }
        });
        // Runs the setup once per inner list, since a RecyclerView that already has an adapter was
        // configured before; repeating it would add a second spacing decoration.
        if (mRvCityArticle.getAdapter() == null) {
            mPullCityArticle.setOnRefreshListener(new PullLeftToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mPullListener != null) {
                        mPullListener.pullToDetail(6);
                    }
                }
            });
            // When the pull layout reports it needs the touch stream, the strip asks its ancestors
            // not to intercept.
            mPullCityArticle.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollChange(boolean isNeedDisallowTouchEvent) {
                    mRvCityArticle.requestDisallowInterceptTouchEvent(isNeedDisallowTouchEvent);
                }
            });
            // Scrolls only sideways; vertical drags pass to the surrounding list.
            LinearLayoutManager linearLayoutManagerByJoinCity = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvCityArticle.setLayoutManager(linearLayoutManagerByJoinCity);
            // Keeps the strip's scrolling from being passed on as nested scroll to its parents.
            mRvCityArticle.setNestedScrollingEnabled(false);
            mRvCityArticle.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds a 10dp left inset to all items but position 0, which gives gaps only
                    // between articles and none before the first.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.left = Utils.dip2px(mContext, 10.0F);
                    }
                }
            });
            // A strip with one article or none cannot be pulled; two or more enable the pull.
            if (mArticleList.size() > 1) {
                mPullCityArticle.setCanPull(true);
            } else {
                mPullCityArticle.setCanPull(false);
            }
            // A final copy lets the click handler use the same list object as the adapter,
            // independent of later changes to mArticleList.
            final List<Article> articleList = mArticleList;
            mArticleAdapter = new CityArticleAdapter(mContext, R.layout.city_item_article_infos, articleList);
            mArticleAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // A holder that is not bound reports -1 here; the early return keeps get from
                    // being called with a negative index.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < 0) {
                        return;
                    }
                    Article article = articleList.get(adapterPosition);
                    Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                    // The article id goes to the detail screen as a String under this key.
                    intent.putExtra("EXTRA_ARTICLE_ID", String.valueOf(article.getId()));
                    mContext.startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Long presses are not consumed.
                    return false;
                }
            });
            mArticleAdapter.setOnIconClickListerner(new OnIconClickListerner() {
                @Override
                public void onClick(View view, String userId) {
                    // Opens the home page of the user whose icon was tapped.
                    HomePageActivity.actionStart(mContext, userId);
                }
            });
            mRvCityArticle.setAdapter(mArticleAdapter);
        }
    }

    public void setPullListener(AttentionCityDetailAdapter.OnItemPullListener listener) {
        mPullListener = listener;
    }
}
