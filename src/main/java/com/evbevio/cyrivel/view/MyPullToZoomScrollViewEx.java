package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

/**
 * Pull-to-zoom scroll view that reports the vertical scroll of its content each time it changes.
 */
public class MyPullToZoomScrollViewEx extends PullToZoomScrollViewEx {
    private OnScrollListener mScrollListener;
    private int mLastScrollY;

    public MyPullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public MyPullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        getPullRootView().getViewTreeObserver().addOnScrollChangedListener(
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int scrollY = getPullRootView().getScrollY();
                        if (scrollY != mLastScrollY) {
                            mLastScrollY = scrollY;
                            if (mScrollListener != null) {
                                mScrollListener.onScroll(scrollY);
                            }
                        }
                    }
                });
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        mScrollListener = scrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
