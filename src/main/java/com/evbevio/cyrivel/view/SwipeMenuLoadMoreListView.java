/*
 * Adds a load-more footer and scroll-driven paging to a swipe-menu list. setLoadMoreAdapter must
 * run first, because it creates the footer that the state methods use, attaches the adapter and
 * installs the scroll listener. Reaching the footer row, or tapping the footer while it is
 * enabled, calls the listener's loadMore, and isLoading blocks repeat calls. The caller then
 * reports the result through loadMoreState, CommentloadMoreState or loadMoreFail. Scrolling also
 * toggles an attached SwipeRefreshLayout so that pull-to-refresh is enabled only at the top.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeMenuLoadMoreListView extends SwipeMenuListView {

    //加载更多回调
    public interface SwipeLoadMoreListener {
        //触发加载更多
        void loadMore();
    }


    /**
     * Receives getLastVisiblePosition() on every scroll callback, before the bottom check, so it
     * is called even when the list holds only the footer.
     */
    public interface HandleScrollTop {
        void handleScrollTop(int beforeSuspension);
    }

    /**
     * Kept from construction so setLoadMoreAdapter can build the footer.
     */
    private Context context;
    // 是否是正在加载
    private boolean isLoading = false;
    // 加载尾部模块
    private CustomFootView loadmorefooter;

    private SwipeLoadMoreListener loadMoreListener;

    /**
     * When set, onScroll drives its enabled flag from the scroll position.
     */
    private SwipeRefreshLayout refreshLayout;

    // 每页数据条数
    private int pageSize = 10;

    public SwipeMenuLoadMoreListView(Context context) {
        super(context, null);
        this.context = context;

    }



    public SwipeMenuLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }


    public SwipeMenuLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    // 每页数据条数
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setLoadMoreListener(SwipeLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }



    public void removeFooter(){
        this.removeFooterView(loadmorefooter);
    }

    public void setLoadMoreAdapter(BaseAdapter adapter) {
        // 初始化Load模块
        loadmorefooter = new CustomFootView(context);

        // Starts disabled, so taps do nothing until loadMoreFail enables it for a retry.
        loadmorefooter.setEnabled(false);
        loadmorefooter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // loadMoreStart clears isLoading and shows the loading state, then isLoading is
                // set so the scroll trigger cannot send a second request while this one runs.
                loadMoreStart();
                isLoading = true;
                loadMoreListener.loadMore();
            }
        });
        // The last argument makes the footer row clickable, and the footer is added before
        // setAdapter, which older ListView versions require.
        this.addFooterView(loadmorefooter, null, true);
        this.setAdapter(adapter);
        this.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the footer row. Example: 10 items plus the footer give totalItemCount
                // 11 and recycleItem 10, so a load fires once the last visible position reaches
                // 10.
                int recycleItem = totalItemCount-1;

                if(scrollTopHandler != null) {
                    scrollTopHandler.handleScrollTop(getLastVisiblePosition());
                }

                // 判断是否滚动到底部
                if (recycleItem <= 0){
                    // When only the footer or nothing is present, no load fires and the refresh
                    // toggle below is skipped.
                    return;
                }
                if (recycleItem <= getLastVisiblePosition()) {

                    // isLoading is true both while a request runs and after loadMoreEnd, so this
                    // check blocks both cases.
                    if (!isLoading) {
                        isLoading = true;
                        loadMoreListener.loadMore();
                    }
                }

                View firstChildView = view.getChildAt(firstVisibleItem);
                if (refreshLayout != null) {
                    // Refresh is enabled only when the first row sits at the top padding; a null
                    // child also counts as being at the top.
                    if (firstVisibleItem == 0 && (firstChildView == null || firstChildView.getTop() == getPaddingTop())) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
    }

    // 参数为当前列表ITEM长度
    public void loadMoreState(int length) {
        // Example: with pageSize 10, a length of 7 is a short page and ends loading, while a
        // length of 10 keeps paging on.
        if (pageSize > length) { // 数据不够pagesize
            // 读取结束
            loadMoreEnd();
        } else {
            // 继续读取
            loadMoreStart();
        }
    }



    /**
     * Same rule as loadMoreState, but the end state shows the comment-specific message.
     */
    public void CommentloadMoreState(int length) {
        if (pageSize > length) { // 数据不够pagesize
            // 读取结束
            CommentloadMoreEnd();
        } else {
            // 继续读取
            loadMoreStart();
        }
    }

    // 隐藏加载尾部
    public void HintAll(){
        // Only hides the view; isLoading and the enabled state are left unchanged.
        loadmorefooter.setVisibility(GONE);
    }

    // 开始读取
    private void loadMoreStart() {
        // Clearing isLoading re-arms the scroll trigger.
        isLoading = false;
        loadmorefooter.setEnabled(false);
        loadmorefooter.setLoadStateLoading();
    }

    // 读取失败
    public void loadMoreFail() {
        // Both a footer tap and further scrolling can retry, because the footer is enabled and
        // isLoading is cleared.
        isLoading = false;
        loadmorefooter.setEnabled(true);
        loadmorefooter.setLoadStateComplete();
    }



    // 结束读取
    private void loadMoreEnd() {
        // Keeps the scroll trigger blocked until loadMoreStart or loadMoreFail clears isLoading.
        isLoading = true;
        loadmorefooter.setEnabled(false);
        loadmorefooter.setLoadStateComplete();
    }

    private void CommentloadMoreEnd() {
        isLoading = true;
        loadmorefooter.setEnabled(false);
        loadmorefooter.setLoadStateComplete("没有更多评论了哦~");
    }

    /**
     * Sets the footer message directly, without changing the load state.
     */
    public void loadendText(String loadendText) {
        loadmorefooter.setMessageText(loadendText);
    }

    /**
     * Called from onScroll when not null.
     */
    private HandleScrollTop scrollTopHandler = null;

    public void setHandleScrollTop(HandleScrollTop scrollTopHandler) {
        this.scrollTopHandler = scrollTopHandler;
    }



}
