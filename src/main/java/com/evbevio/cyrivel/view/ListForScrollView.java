package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Comment list for a page that scrolls as a whole: it measures to the full height of its rows, so
 * the surrounding scroll view decides when the next page is wanted. Its footer shows the paging
 * state (loading, failed, no more); after a failure a tap on the footer asks the LoadMoreListener
 * for the page again.
 */
public class ListForScrollView extends ListView {
    private CustomFootView mFooter;
    private LoadMoreListView.LoadMoreListener mLoadMoreListener;
    private int mPageSize = 10;

    public ListForScrollView(Context context) {
        super(context);
    }

    public ListForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Adds the paging footer and sets the adapter; call it before the state methods.
     */
    public void setLoadMoreAdapter(BaseAdapter adapter) {
        mFooter = new CustomFootView(getContext());
        mFooter.setEnabled(false);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreStart();
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.loadMore();
                }
            }
        });
        addFooterView(mFooter, null, true);
        setAdapter(adapter);
    }

    public void setLoadMoreListener(LoadMoreListView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void loadMoreStart() {
        mFooter.setEnabled(false);
        mFooter.setLoadStateLoading();
    }

    public void loadMoreFail() {
        mFooter.setEnabled(true);
        mFooter.setLoadStateLoadFail();
    }

    /**
     * A page shorter than the page size is the last one.
     */
    public void CommentloadMoreState(int moreSize) {
        if (mPageSize > moreSize) {
            CommentloadMoreEnd();
        } else {
            loadMoreStart();
        }
    }

    public void CommentloadMoreEnd() {
        mFooter.setEnabled(false);
        mFooter.setLoadStateComplete("没有更多评论了哦~");
    }
}
