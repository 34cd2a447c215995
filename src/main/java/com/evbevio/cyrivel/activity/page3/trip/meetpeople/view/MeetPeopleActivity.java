/*
 * Shows a list of people in a swipe-to-refresh RecyclerView and passes refresh, paging and row
 * actions to a MeetPeoplePresenter, which answers through IMeetPeopleView. initView binds the
 * views, builds the refresh layout, then builds the list with its adapter wrapped in a
 * LoadMoreWrapper and a clickable footer, and registers listeners last. regEvent needs the adapter
 * that initRecyclerView creates, so that order matters. The load status last given to
 * setLoadStatus is shared state: reaching the bottom loads another page only in state 5, and
 * tapping the footer retries only in state 2.
 */
package com.evbevio.cyrivel.activity.page3.trip.meetpeople.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page3.trip.meetpeople.MeetPeoplePresenter;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.base.mvp.business.BaseCyrivelMVPActivity;
import com.evbevio.cyrivel.model.StatusBarStyle;
import com.evbevio.cyrivel.model.TripMeetVOCustom;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.SwipeItemLayout;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.List;

public class MeetPeopleActivity extends BaseCyrivelMVPActivity<IMeetPeopleView,
    MeetPeoplePresenter> implements IMeetPeopleView {

    /**
     * Intent extra key under which actionStart stores the int trip id.
     */
    public static final String EXTRA_TRIP_ID = "extra_trip_id";

    /**
     * Last value given to setLoadStatus: 0 loading, 1 complete, 2 failed, 4 empty, and any other
     * value means more pages can be loaded; it starts at 0.
     */
    private int mLoadStsatus;
    private LoadMoreWrapper mMoreWrapper;
    private MeetPeopleAdapter mMeetPeopleAdapter;
    private CustomFootView mFootView;

    @BindView(R.id.text_back) TextView mTextBack;
    @BindView(R.id.layout_title) RelativeLayout mLayoutTitle;
    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.view_refresh) SwipeRefreshLayout mViewRefresh;

    @Override protected MeetPeoplePresenter createPresenter() {
        return new MeetPeoplePresenter();
    }

    @Override protected void initView() {
        setContentView(R.layout.activity_meet_people);
        ButterKnife.bind(this);
        initRefreshLayout();
        initRecyclerView();
        regEvent(true);
    }


    private void initRefreshLayout() {
        if (mViewRefresh != null) {
            // The spinner scales in, starting 20 px above the top and settling 100 px down.
            mViewRefresh.setProgressViewOffset(true, -20, 100);
            mViewRefresh.setColorSchemeResources(R.color.color_63d9ff, R.color.color_00b5f0,
                R.color.color_1e88e5);
        }
    }



    private void initRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mMeetPeopleAdapter = new MeetPeopleAdapter(this);
            // The wrapper owns the footer row, so list change notifications go to mMoreWrapper
            // rather than to the inner adapter.
            mMoreWrapper = new LoadMoreWrapper(mMeetPeopleAdapter);
            mFootView = new CustomFootView(this);
            mFootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Only the failed state reacts to a tap, which makes the footer a retry
                    // button; setLoadStatus also enables the footer only in that state.
                    if(mLoadStsatus == 2 && mPresenter != null) {
                        mPresenter.loadMeetPeopleList();
                    }
                }
            });
            mMoreWrapper.setLoadMoreView(mFootView);
            mRecyclerView.setAdapter(mMoreWrapper);
            mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    // lastPosition is the wrapper's last index, for example 10 when it holds 11
                    // items, so the check passes only when scrolling stops with the very end of
                    // the list on screen.
                    int lastPosition = layoutManager.getItemCount() - 1;
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int visibleItemCount = recyclerView.getChildCount();
                    // The childCount and getItemCount checks skip an empty list, and the state 5
                    // guard keeps repeated idle events during loading (state 0) from starting a
                    // second request.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem == lastPosition &&
                        visibleItemCount > 0 &&
                        mMoreWrapper.getItemCount() > 0) {
                        //5  需要加载更多
                        if(mLoadStsatus == 5 && mPresenter != null) {
                            mPresenter.loadMeetPeopleList();
                        }
                    }
                }
            });
        }
    }


    /**
     * Passing false sets both listeners to null; the adapter part is skipped if initRecyclerView
     * created no adapter.
     */
    private void regEvent(boolean register) {
        if (mViewRefresh != null) {
            mViewRefresh.setOnRefreshListener(register ? new SwipeRefreshLayout
                .OnRefreshListener() {
                @Override public void onRefresh() {
                    if (mPresenter != null) {
                        mPresenter.onRefreshCallback();
                    }
                }
            } : null);
        }
        if (mMeetPeopleAdapter != null) {
            // Both row callbacks go straight to the presenter, guarded against a missing
            // presenter.
            mMeetPeopleAdapter.setOnItemClickListener(register ? new MeetPeopleAdapter
                .OnItemClickListener() {
                @Override
                public void onItemClickListener(View view, TripMeetVOCustom list, int
                    position) {
                    if (mPresenter != null) {
                        mPresenter.onItemClickListener(view, list, position);
                    }
                }

                @Override public void onItemFollowBtnClickListner(TripMeetVOCustom list, int
                    position) {
                    if (mPresenter != null) {
                        mPresenter.onItemFollowBtnClickListner(list, position);
                    }
                }
            } : null);
        }
    }

    @Override protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected StatusBarStyle getStatusBarStyle() {
        return StatusBarStyle.STATUS_BAR_STYLE_TRANSPARENT;
    }

    @Override public boolean isRefreshing() {
        // Reports false when the refresh view is not bound.
        return mViewRefresh != null ? mViewRefresh.isRefreshing() : false;
    }

    @Override public void setRefreshing(boolean refreshing) {
        if (mViewRefresh != null) {
            mViewRefresh.setRefreshing(refreshing);
        }
    }

    @Override public void refreshData(List<TripMeetVOCustom> list) {
        // Replaces the adapter's copy of the rows, then notifies the wrapper so the footer is laid
        // out again too; a null list keeps the old rows because setData ignores null.
        if (mMeetPeopleAdapter != null && mMoreWrapper != null) {
            mMeetPeopleAdapter.setData(list);
            mMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override public void notifyItemChanged(int position) {
        // The position is passed to the wrapper unchanged, because data rows come before the
        // footer.
        if (mMoreWrapper != null) {
            mMoreWrapper.notifyItemChanged(position);
        }
    }

    @Override public void startHomePageActivity(String cyrivelId) {
        HomePageActivity.actionStart(this, cyrivelId);
    }

    @Override
    public void setLoadStatus(int loadStatus) {
        mLoadStsatus = loadStatus;
        // The footer is disabled for every state and enabled again only for state 2, matching the
        // click guard in initRecyclerView.
        mFootView.setEnabled(false);
        if(loadStatus == 1){//加载完成
            mFootView.setLoadStateComplete();
        }else if(loadStatus == 0){//正在加载
            mFootView.setLoadStateLoading();
        }else if(loadStatus == 2){//加载失败
            mFootView.setEnabled(true);
            mFootView.setLoadStateLoadFail();
        }else if(loadStatus == 4){//加载为空
            mFootView.setLoadStateLoadEmpty(R.string.load_complete);
        }else{//需要加载更多
            // Covers 5 and any other value not listed above.
            mFootView.setLoadStateLoadSuccece(R.string.load_more);
        }
    }

    @Override protected void onDestroy() {
        // Clears the refresh and row listeners, which refer back to this activity, before the base
        // class tears down.
        regEvent(false);
        super.onDestroy();
    }

    /**
     * Stores tripId under EXTRA_TRIP_ID and starts the screen; a null context does nothing.
     */
    public static void actionStart(Context context, int tripId) {
        if (context != null) {
            Intent intent = new Intent(context, MeetPeopleActivity.class);
            if (intent != null) {
                intent.putExtra(EXTRA_TRIP_ID, tripId);
                context.startActivity(intent);
            }
        }
    }

    @OnClick(R.id.text_back) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_back:
                finish();
                break;
        }
    }

}
