/*
 * Provides the same footer-driven paging as a plain ListView, and also overrides onMeasure to ask
 * for a very large AT_MOST height, so the list reports the full height of all its rows.
 * setLoadMoreAdapter must run before the state methods, because it creates the footer they use. A
 * load fires once the last visible position gets within three of the total count, and isLoading
 * blocks repeat requests until loadMoreStart or loadMoreFail clears it.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class LoadMoreScrollListView extends ListView implements AbsListView.OnScrollListener {
	private boolean isLoading = false;
	private CustomFootView loadmorefooter;
	/**
	 * This starts at 0. Until setPageSize is called, loadMoreState never ends paging, because 0 >
	 * moreSize is false for any non-negative count.
	 */
	private int pageSize;
	private Context context;

	public LoadMoreScrollListView(Context context) {
		super(context,null);
		this.context = context;
	}
	
	public LoadMoreScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}
	
	public LoadMoreScrollListView(Context context, AttributeSet attrs, int defStyle) {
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
		loadmorefooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreStart();
				// Set after loadMoreStart clears it, so scrolling does not request again while
				// this tap's load runs.
				isLoading = true;
				loadMoreListener.loadMore();
			}
		});
		// Disabled after the listener is attached, so taps do nothing until loadMoreFail enables a
		// retry.
		loadmorefooter.setEnabled(false);
		addFooterView(loadmorefooter, null, true);
		setAdapter(adapter);
		setOnScrollListener(this);
	}
	
	public void loadMoreState(int moreSize) {
		// With pageSize 10, a page of 4 items shows the end state, and a full page of 10 keeps
		// loading.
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
		// With 12 items plus the footer, the count is 13, and the request fires once position 10
		// is visible.
		int lastInScreen = totalItemCount - 3;// 抛去尾部视图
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
	/**
	 * The shift by 2 keeps the size within the bits MeasureSpec reserves for size, because the top
	 * two bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以极大的AT_MOST高度测量，使列表完全展开
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
