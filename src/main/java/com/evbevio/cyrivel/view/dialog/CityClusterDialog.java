/*
 * Bottom dialog that lists a city's cluster items in a two-column grid and reveals the full list
 * ten items at a time. The whole list arrives in the constructor as mData, while mTempData, the
 * list the adapter draws, grows as a prefix of it. getData adds the next page after a one-second
 * delay and updates the footer through setLoadMoreState. Scrolling to the end, or tapping the
 * footer after a failure, asks for the next page; tapping an item opens its detail screen, and
 * tapping an icon opens a home page.
 */
package com.evbevio.cyrivel.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.activity.page5.mine.homepage.HomePageActivity;
import com.evbevio.cyrivel.activity.removed.cluster.CityCluserItem;
import com.evbevio.cyrivel.activity.removed.cluster.ClusterItem;
import com.evbevio.cyrivel.activity.removed.friendsCircle.OnIconClickListerner;
import com.evbevio.cyrivel.activity.removed.friendsCircle.friend.DynamicDetailActivity;
import com.evbevio.cyrivel.adapter.CityClusterAdapter;
import com.evbevio.cyrivel.util.LogUtil;
import com.evbevio.cyrivel.util.Utils;
import com.evbevio.cyrivel.view.AbsCustomDialog;
import com.evbevio.cyrivel.view.CustomFootView;
import com.evbevio.cyrivel.view.ImageManagerItemDecoration;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityClusterDialog extends AbsCustomDialog {
    private static final String TAG = "CityClusterDialog";
    private TextView mTvCount;
    private RecyclerView mRvCityCluster;
    private Context mContext;
    private List<ClusterItem> mData;
    private int mItemSize;
    private GridLayoutManager mGridLayoutManager;
    private List<ClusterItem> mTempData;
    private CityClusterAdapter mClusterAdapter;
    private LoadMoreWrapper mMoreWrapper;
    /**
     * Number of pages revealed so far; each load made while connected raises it by one.
     */
    private int page = 0;
    private Handler mHandler;
    private static final int MSG_LOAD_MORE = 110;//加载更多
    private static final int MSG_LOAD_All = 111;//加载全部
    private static final int MORE_PAGE_SIZE = 10;//加载项数
    private static final int STATE_LOADING_NEXT_PAGE = 0;//加载中
    private static final int STATE_LOAD_COMPLETE = 1;//加载完成(没有更多)
    private static final int STATE_LOAD_FAILE = 2;//加载失败
    private static final int STATE_LOAD_EMPTY = 4;//空布局
    private static final int STATE_LOAD_NONE = 3;//没有数据
    public static final int STATE_LOAD_SUCCESS = 5;//加载完成
    /**
     * Last footer state set, read by the footer click listener so a retry is only possible after a
     * failure.
     */
    private int mLoadStsatus;//加载状态
    private CustomFootView mFootView;
    private Button btnClose;

    public CityClusterDialog(Context mContext, List<ClusterItem> data) {
        super(mContext);

        this.mContext = mContext;
        this.mData = data;
        mTempData = new ArrayList<>();

        mHandler = new Handler();

        int leftRightPadding = Utils.getInstance().dp2px(30, mContext);
        int itemSpace = Utils.getInstance().dp2px(8, mContext);
        // Width handed to the adapter: screen width minus 30 dp padding and 8 dp spacing, e.g.
        // 1080 px at density 3 gives 1080 - 90 - 24 = 966 px.
        mItemSize = Utils.getScreenWidth(mContext) - leftRightPadding - itemSpace;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initView() {
        mFootView = new CustomFootView(mContext);

        mTvCount = (TextView) findViewById(R.id.tv_city_dialog_dynamic_count);
        mRvCityCluster = (RecyclerView) findViewById(R.id.rv_city_cluser);
        mGridLayoutManager = new GridLayoutManager(mContext, 2);
        mRvCityCluster.setLayoutManager(mGridLayoutManager);
        mRvCityCluster.addItemDecoration(new ImageManagerItemDecoration(2, Utils.Dp2Px(8), false));
        btnClose= (Button) findViewById(R.id.btn_city_dialog_close);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.dialog_city_cluster;
    }

    @Override
    protected void initData() {
        // Called before the adapter and wrappers exist; this works because getData's runnable runs
        // a second later, by which time mMoreWrapper is assigned below.
        getData(true);
        // The count shows the size of the full list, not of the revealed part.
        mTvCount.setText(String.format(Locale.getDefault(), "%d条动态", mData.size()));
        mClusterAdapter = new CityClusterAdapter(mContext, R.layout.city_cluster_dialog_item, mTempData, mItemSize);
        // The adapter reads mTempData and is wrapped for headers and footers, and the outer
        // LoadMoreWrapper appends mFootView after the items.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(mClusterAdapter);
        mMoreWrapper = new LoadMoreWrapper(headerAndFooterWrapper);
        mMoreWrapper.setLoadMoreView(mFootView);
        mRvCityCluster.setAdapter(mMoreWrapper);
    }

    private void getData(final boolean isFirstLoad) {
        // The first load shows no loading footer; later loads switch the footer to loading at
        // once.
        if (!isFirstLoad) {
            setLoadMoreState(STATE_LOADING_NEXT_PAGE);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline, the page counter does not advance, so a retry asks for the same page.
                if (!Utils.getInstance().isNetworkConnected(mContext)) {
                    setLoadMoreState(STATE_LOAD_FAILE);
                } else {
                    page++;//从第一页开始加载
                    for (int i = mTempData.size(); i < mData.size(); i++) {
                        // Keeps only indices below 10 * page; with 25 items, page 1 adds 0-9, page
                        // 2 adds 10-19 and page 3 adds 20-24, and the loop keeps running past the
                        // limit without adding.
                        if (i / (MORE_PAGE_SIZE * page) == 0) {
                            mTempData.add(mData.get(i));
                            LogUtil.d(TAG, "i=" + i + "/item=" + mData.get(i));
                        }
                    }

                    // Also reached on an empty list at first load (0 equals 0); a load after
                    // completion adds nothing and sets complete again.
                    if (mTempData.size() == mData.size()) {//如果已加载的数据等于全部数据
                        setLoadMoreState(STATE_LOAD_COMPLETE);//设置加载状态为加载完毕
                    }
                    mMoreWrapper.notifyDataSetChanged();
                }
            }
        }, 1000);
    }

    private void setLoadMoreState(int state) {
        mLoadStsatus = state;
        // The footer is enabled and clickable only in the failure state.
        mFootView.setEnabled(false);
        mFootView.setClickable(state == STATE_LOAD_FAILE);

        if (state == STATE_LOAD_COMPLETE) {
            mFootView.setLoadStateComplete(true);
        } else if (state == STATE_LOADING_NEXT_PAGE) {
            mFootView.setLoadStateLoading();
        } else if (state == STATE_LOAD_FAILE) {//加载更多失败
            mFootView.setLoadStateLoadFail();
            mFootView.setEnabled(true);
        } else if (state == STATE_LOAD_EMPTY) {//空布局
            mFootView.setLoadStateLoadEmpty(R.string.loading_complete);
        } else {
            mFootView.setLoadStateLoadSuccece();//重置
        }
    }

    @Override
    protected int getWindowAnimationsResId() {
        return R.style.dialog_city_cluster_style;
    }

    @Override
    protected void initListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mClusterAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Indexes mData with the adapter position, which lines up because mTempData is
                // built as a prefix of mData; an item that is not a CityCluserItem makes the cast
                // throw.
                CityCluserItem item = (CityCluserItem) mData.get(position);
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("com.evbevio.cyrivel.activity.friendsCircle.friend.extra_dynamic_id", item.getId());
                intent.putExtra("isComment", false);
                mContext.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mClusterAdapter.setOnIconClickListerner(new OnIconClickListerner() {
            @Override
            public void onClick(View view, String type) {
                HomePageActivity.actionStart(mContext, type);
            }
        });
        mRvCityCluster.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Counts the rows of the wrapped adapter, footer included, so the condition holds
                // when the footer row is the last one visible.
                int allItemCount = mGridLayoutManager.getItemCount();
                int lastItemPositond = mGridLayoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();

                // Needs an idle scroll, visible children and at least one loaded item; each such
                // stop at the end posts another getData.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPositond == allItemCount - 1 && childCount > 0 && mTempData.size() >= 1) {
                    loadMoreData();
                }
            }
        });
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Footer taps outside the failure state are ignored.
                if (mLoadStsatus == STATE_LOAD_FAILE) {
                    loadMoreData();
                }
            }
        });
    }

    public void loadMoreData() {
        getData(false);
    }
}
