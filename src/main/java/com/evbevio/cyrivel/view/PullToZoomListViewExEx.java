package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;

/**
 * Pull-to-zoom list that also reports how much of its header has scrolled away, for screens whose
 * title bar fades in as the header leaves. The list's own scroll events are passed on too.
 */
public class PullToZoomListViewExEx extends PullToZoomListViewEx {
    private OnScrollListener mOnScrollListener;
    private int mLastHidden;

    public PullToZoomListViewExEx(Context context) {
        super(context);
    }

    public PullToZoomListViewExEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView getListView() {
        return getPullRootView();
    }

    public void addFootView(View footView) {
        getPullRootView().addFooterView(footView);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mOnScrollListener == null) {
            return;
        }
        mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mHeaderView == null || !(mHeaderView.getParent() instanceof View)) {
            return;
        }
        View header = (View) mHeaderView.getParent();
        int headerHeight = header.getHeight();
        // The header is the list's first row; once that row is off screen all of it is hidden.
        int hidden = firstVisibleItem == 0 ? Math.max(0, -header.getTop()) : headerHeight;
        mOnScrollListener.onScroll(hidden >= mLastHidden, hidden, headerHeight);
        mLastHidden = hidden;
    }

    public interface OnScrollListener extends AbsListView.OnScrollListener {
        /**
         * @param isUp          whether the header moved up (or stayed) since the last call
         * @param scrolledHeight how much of the header is hidden, in pixels
         * @param headerHeight  the header's full height
         */
        void onScroll(boolean isUp, int scrolledHeight, int headerHeight);
    }
}
