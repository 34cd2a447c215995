/*
 * Turns a ListView into a list with a pull-down header. The view is its own scroll listener, so it
 * always knows whether the first row is showing. onTouchEvent turns a vertical drag at the top of
 * the list into top padding on the header. On release, animateHideHeaderView slides that padding
 * back to minus the header height. setHeaderView must run before any touch, because the drag code
 * pads headerView directly.
 */
package com.evbevio.cyrivel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullHeaderListView extends ListView implements AbsListView.OnScrollListener
{
    private final  int  DOWN_PULL_REFRESH = 0;  //下拉刷新
    private final  int  RELEASE_REFRESH   = 1;  //放开刷新
    private final  int  REFRESHING        = 2;  //刷新中
    /**
     * Goes from pull to release once the header is fully out, and back to pull if it is pushed up
     * again. It goes to refreshing on release, and back to pull when the hide animation ends.
     */
    private int     currentState  = DOWN_PULL_REFRESH;
    private View    headerView;
    private int     headerViewHeight;
    private int     downY;
    private int     firstVisibleItemPosition;

    public PullHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setHeaderView(int height, View headerView)
    {
        this.headerViewHeight = height;
        this.headerView = headerView;
        addHeaderView(this.headerView);
    }

    int paddingTop;

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // Each gesture starts from the hidden offset, so an up without a move animates from
            // fully hidden.
            paddingTop = -headerViewHeight;
            if (firstVisibleItemPosition == 0) {
                downY = (int) ev.getY();
            } else {
                return super.onTouchEvent(ev);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // While the list is not at its top, downY follows the finger, so the pull is measured
            // from where the top row came into view.
            if (firstVisibleItemPosition != 0) {
                downY = (int) ev.getY();
            }
            int moveDistance = (int) ev.getY() - downY;
            // Only half the drag distance is applied. With a header 100 px high, a 260 px drag
            // gives -100 + 130 = 30, which is past zero, so the state becomes release.
            paddingTop = -headerViewHeight + (moveDistance / 2);//头部的顶部内边距
            if (firstVisibleItemPosition == 0 && -headerViewHeight < paddingTop) {
                if (paddingTop > 0 && currentState == DOWN_PULL_REFRESH) {//放开刷新
                    currentState = RELEASE_REFRESH;
                } else if (paddingTop < 0 && currentState == RELEASE_REFRESH) {//下拉刷新
                    currentState = DOWN_PULL_REFRESH;
                }
                headerView.setPadding(0, paddingTop, 0, 0); //顶部可见
                // Consuming the event keeps the list from scrolling while the header is being
                // pulled.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (currentState == RELEASE_REFRESH) {
                animateHideHeaderView(paddingTop);
                currentState = REFRESHING;
            } else if (currentState == DOWN_PULL_REFRESH) {
                animateHideHeaderView(paddingTop);
            } else {
                animateHideHeaderView(paddingTop);
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    private void animateHideHeaderView(int paddingTop)
    {
        // Runs from the current padding to fully hidden over 250 ms.
        final ValueAnimator animator = ValueAnimator.ofInt(paddingTop, -headerViewHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                headerView.setPadding(0, (Integer) animation.getAnimatedValue(), 0, 0);
                // The last frame equals the end value, so the state returns to pull only once the
                // header is hidden.
                if ((Integer) animator.getAnimatedValue() == -headerViewHeight)  //已经完全隐藏好headerView
                    currentState = DOWN_PULL_REFRESH;
            }
        });
        animator.setDuration(250);
        animator.start();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        this.firstVisibleItemPosition = firstVisibleItem;
    }
}
