/*
 * A pull-to-zoom scroll view that takes over a touch stream only when the drag is more vertical
 * than horizontal, leaving horizontal swipes to its children. It also reports header scrolling to
 * a listener. A gesture detector judges the intercepted events. onScrollChanged computes how much
 * of the header is hidden and compares it with the previous value to tell the direction.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

/**
 * 解决横向滑动和拉伸的bug
 */
public class CustomPullToZoomScrollViewEx extends PullToZoomScrollViewEx {

    private GestureDetector mGestureDetector;

    public CustomPullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public CustomPullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The detector exists only to classify drags through YScrollDetector; its result is used
        // in onInterceptTouchEvent.
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    private class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // For a drag step of dx=10 and dy=30 this returns true (30 > 10); on a tie it returns
            // false.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector sees only events the parent already wants to
        // intercept. A down event yields false from the detector, because
        // SimpleOnGestureListener.onDown returns false, so interception can start only on a move
        // judged vertical.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    private OnScrollListener onScrollListener;
    // 上一次header的剩余高度
    private int lastHeight = 0;
    // 本次header的剩余高度
    private int currentHeight = 0;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(mHeaderView != null && onScrollListener != null){

            final FrameLayout header = (FrameLayout) mHeaderView.getParent();
            // header剩余高度
            currentHeight = header.getHeight() - header.getBottom() + t;
            // isUp is true when the hidden height grew or stayed equal, so an unchanged value also
            // counts as up.
            onScrollListener.onScroll(currentHeight >= lastHeight, currentHeight, header.getHeight());
            lastHeight = currentHeight;
        }
    }

    public interface OnScrollListener {
        /**
         * @param isUp
         *            当前滑动方向是否向上
         * @param scrolledHeight
         *            已隐藏的header高度
         * @param headerHeight
         *            header总的高度
         */
        void onScroll(boolean isUp, int scrolledHeight, int headerHeight);

    }
}
