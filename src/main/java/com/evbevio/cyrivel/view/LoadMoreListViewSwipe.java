/*
 * Adds footer-driven paging to a SwipeMenuListView, with the view acting as its own scroll
 * listener. setLoadMoreAdapter must run before the state methods, because it creates the footer
 * they use. A load is requested once the last visible position gets within three of the total
 * count, and isLoading blocks repeat requests until loadMoreStart or loadMoreFail clears it.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class LoadMoreListViewSwipe extends SwipeMenuListView implements AbsListView.OnScrollListener {
	private boolean isLoading = false;
	private CustomFootView loadmorefooter;
	/**
	 * loadMoreState treats a page shorter than this as the last one.
	 */
	private int pageSize = 10;
	private Context context;

	public LoadMoreListViewSwipe(Context context) {
		super(context,null);
		this.context = context;
	}
	
	public LoadMoreListViewSwipe(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}
	
	public LoadMoreListViewSwipe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	
	public interface LoadMoreListener {
		void loadMore();
	}


	public void removeFooter() {
		removeFooterView(loadmorefooter);
	}

	public void setLoadMoreAdapter(BaseAdapter adapter) {
		loadmorefooter = new CustomFootView(context);
		// The footer starts disabled, so only loadMoreFail makes a tap retry.
		loadmorefooter.setEnabled(false);
		loadmorefooter.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				loadMoreStart();
				// This is set after loadMoreStart, which clears it, so scrolling cannot fire a
				// second request during this one.
				isLoading = true;
				loadMoreListener.loadMore();
			}
		});
		addFooterView(loadmorefooter, null, true);
		setAdapter(adapter);
		// Registers the view as its own listener, so a later setOnScrollListener call would
		// replace the load trigger.
		setOnScrollListener(this);
	}
	
	public void loadMoreState(int moreSize) {
		if (pageSize > moreSize) {
			loadMoreEnd();
		} else {
			loadMoreStart();
		}
	}
	/**
	 * 隐藏所有
	 */
	public void HintAll() {
		loadmorefooter.setVisibility(View.GONE);
	}

	/**
	 * 开始加载
	 */
	public void loadMoreStart() {
		isLoading = false;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateLoading();
	}
	/**
	 * 加载失败
	 */
	public void loadMoreFail() {
		isLoading = false;
		loadmorefooter.setEnabled(true);
		loadmorefooter.setLoadStateLoadFail();
	}
	
	/**
	 * 加载结束
	 */
	public void loadMoreEnd() {
		// Keeps the gate closed, so scrolling requests nothing more until the state is reset.
		isLoading = true;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateComplete();
	}

	/**
	 * footerView上显示的文字
	 *
	 */
	public void loadendText(String tip) {
		loadmorefooter.setMessageText(tip);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires before the end is reached. With 20 items plus the footer, the count is 21 and
		// the request goes out once position 18 is visible. Counts of three or fewer, footer
		// included, never trigger.
		int lastInScreen =  totalItemCount - 3;// 抛去尾部视图
		if (lastInScreen <= 0) {
			return;
		}
		if ((lastInScreen <= getLastVisiblePosition())
				&& !isLoading) {
			isLoading = true;
			loadMoreListener.loadMore();
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
}
