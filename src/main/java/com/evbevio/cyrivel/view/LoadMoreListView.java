/*
 * Extends ListView with a footer that drives paged loading. setLoadMoreAdapter must run first,
 * because it creates the footer, attaches the adapter and installs the scroll listener that the
 * footer methods without a null check depend on. When the last visible position reaches the footer
 * and isLoading is false, the listener sets isLoading and asks the LoadMoreListener for more. The
 * caller reports back through loadMoreState, loadMoreFail or an end method, each of which sets
 * isLoading and the footer's state. The same listener enables an attached SwipeRefreshLayout only
 * at the very top and forwards scroll events to an optional delegate.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * 说明：实现ListView的滑动到底部加载更多自定义控件
 */

public class LoadMoreListView extends ListView{
	/**
	 * When true, this blocks the scroll trigger. It is set when a load is requested and by the end
	 * methods, and cleared by loadMoreStart and loadMoreFail so the next scroll to the bottom can
	 * request again.
	 */
	private boolean isLoading = false;
	private CustomFootView loadmorefooter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * loadMoreState treats a page holding fewer items than this as the last one.
	 */
	private int pageSize = 10;
	/**
	 * The default text shown by loadMoreEnd, replaced by setLoadCompleteText.
	 */
	private String mLoadedTip = "没有更多了哦~";
	private Context context;
	private HandleScrollTop scrollTopHandler = null;

	public LoadMoreListView(Context context) {
		super(context,null);
		this.context = context;
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		setFadingEdgeLength(0);
	}
	
	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setRefreshLayout(SwipeRefreshLayout refresh) {
		refreshLayout = refresh;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	private LoadMoreListener loadMoreListener;

	public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/**
	 * Receives every scroll callback after this view's own handling. setLoadMoreAdapter owns
	 * setOnScrollListener, so calling that directly would replace the load trigger.
	 */
	AbsListView.OnScrollListener onScrollDelegateListener;

	public void setOnScrollDelegateListener(AbsListView.OnScrollListener onScrollListener) {
		onScrollDelegateListener = onScrollListener;
	}
	
	public interface LoadMoreListener {
		void loadMore();
	}


	public void removeFooter() {
		removeFooterView(loadmorefooter);
	}

	public void setLoadMoreAdapter(BaseAdapter adapter) {
		// The footer starts disabled, so taps do nothing until loadMoreFail enables it for a
		// retry.
		loadmorefooter = new CustomFootView(context);
		loadmorefooter.setEnabled(false);
		loadmorefooter.setOnClickListener(new OnClickListener() {
		@Override
			public void onClick(View v) {
				loadMoreStart();
				// This is set after loadMoreStart, which clears it, so scrolling does not fire a
				// second request while this one runs.
				isLoading = true;
				loadMoreListener.loadMore();
			}
		});
		// The footer is added before setAdapter, which older platform versions require for footers
		// to appear.
		addFooterView(loadmorefooter, null, true);
		setAdapter(adapter);
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				//一定要滑动状态空闲的时候，再去进行相应的操作，如果需要优化可以在这个地方做
				if (scrollState == SCROLL_STATE_IDLE && null != scrollTopHandler){
					// Reports the last visible position to the handler once scrolling has settled.
					scrollTopHandler.handleScrollTop(getLastVisiblePosition());
				}
					if (onScrollDelegateListener != null) {
						onScrollDelegateListener
								.onScrollStateChanged(absListView, scrollState);
					}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so this is the footer's position. For
				// example, 10 items plus the footer give 11, and the request fires once position
				// 10 is visible.
				int lastInScreen =  totalItemCount - 1;// 抛去尾部视图
				// When the list holds only the footer or nothing, the refresh-layout and delegate
				// handling below are skipped as well.
				if (lastInScreen <= 0) {
					return;
				}
				if ((lastInScreen <= getLastVisiblePosition())
						&& !isLoading) {
					isLoading = true;
					if (loadMoreListener != null) {
						loadMoreListener.loadMore();
					}
				}
				// getChildAt takes a child index. With firstVisibleItem 0 this is the first row,
				// and pull-to-refresh is enabled only when that row's top sits at the top padding.
				final View topView = view.getChildAt(firstVisibleItem);
				if (refreshLayout != null) {
					if (firstVisibleItem == 0 && (topView == null || topView
							.getTop() == LoadMoreListView.this.getPaddingTop())) {
						refreshLayout.setEnabled(true);
					} else {
						refreshLayout.setEnabled(false);
					}
				}

				if (onScrollDelegateListener != null) {
					onScrollDelegateListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * Stores the text for later loadMoreEnd calls and, if the footer exists, shows it at once.
	 */
	public void setLoadCompleteText(String text) {
		mLoadedTip = text;
		if (loadmorefooter != null) {
			loadmorefooter.setLoadStateComplete(true, text);
		}
	}

	/**
	 * A page shorter than pageSize is final. With pageSize 10, 7 new items call loadMoreEnd, while
	 * 10 items call loadMoreStart and leave the trigger armed.
	 */
	public void loadMoreState(int moreSize) {
		if (pageSize > moreSize) {
			loadMoreEnd();
		} else {
			loadMoreStart();
		}
	}
	/**
	 * Uses the same rule as loadMoreState, but the end state shows the comment-specific text.
	 */
	public void CommentloadMoreState(int moreSize) {
		if (pageSize > moreSize) {
			CommentloadMoreEnd();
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
		// Clears the gate so the next scroll to the footer requests another page. Meanwhile the
		// footer shows loading and ignores taps.
		isLoading = false;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateLoading();
	}
	/**
	 * 加载失败
	 */
	public void loadMoreFail() {
		isLoading = false;
		// Enabling the footer turns a tap into a retry through the click handler.
		loadmorefooter.setEnabled(true);
		loadmorefooter.setLoadStateLoadFail();
	}
	
	/**
	 * 加载结束
	 */
	public void loadMoreEnd() {
		// Keeps the gate closed, so scrolling requests nothing more until loadMoreStart or
		// loadMoreFail runs.
		isLoading = true;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateComplete(mLoadedTip);
	}

	/**
	 * 加载结束
	 */
	public void loadMoreFriendEnd() {
		// Produces the same end state as loadMoreEnd, but with a fixed text.
		isLoading = true;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateComplete("暂时没有找到相关用户");
	}

	/**
	 * 加载结束
	 */
	public void CommentloadMoreEnd() {
		isLoading = true;
		loadmorefooter.setEnabled(false);
		loadmorefooter.setLoadStateComplete("没有更多评论了哦~");
	}
	
	
	/**
	 * @Description: 设置foot view可见性
	 * @param isShow
	 *            true:显示；false：隐藏
	 * @return void
	 */
	public void setFootViewVisible(boolean isShow) {
		if(loadmorefooter != null) {
			loadmorefooter.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	/**
	 * footerView上显示的文字
	 *
	 */
	public void loadendText(String tip) {
		loadmorefooter.setMessageText(tip);
	}



	/**
	 * @Description: 获取foot view
	 * @return RelativeLayout
	 */
	public RelativeLayout getFooterView() {
		return loadmorefooter;
	}

	public void setHandleScrollTop(HandleScrollTop handleScrollTop) {
		scrollTopHandler = handleScrollTop;
	}

	public interface HandleScrollTop{
		void handleScrollTop(int pos);
	}
}
