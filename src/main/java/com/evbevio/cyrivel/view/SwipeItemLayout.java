package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to uncover menu buttons. The first child is the row's content and
 * fills the row; the other children are the menu, laid out in a line to the right of it. The
 * swiping is driven by {@link OnSwipeItemTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends ViewGroup {
    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    private void open() {
        smoothScrollTo(getMenuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    private void dragBy(int dx) {
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            LayoutParams lp = menu.getLayoutParams();
            int menuWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            menu.measure(menuWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            child.layout(left, 0, left + width, height);
            left += width;
        }
    }

    /**
     * Finds the row under a touch: the RecyclerView child itself, or a SwipeItemLayout directly in
     * it.
     */
    private static SwipeItemLayout findSwipeItem(View itemView) {
        if (itemView instanceof SwipeItemLayout) {
            return (SwipeItemLayout) itemView;
        }
        if (itemView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) itemView;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof SwipeItemLayout) {
                    return (SwipeItemLayout) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Lets the rows of a RecyclerView be swiped open. A horizontal drag moves the row under the
     * finger; on release it opens fully if dragged past half the menu (or flung left) and closes
     * otherwise. Touching anywhere but its uncovered menu while a row is open closes that row
     * instead.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private final int mMinFlingVelocity;
        private SwipeItemLayout mTarget;
        private SwipeItemLayout mOpened;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;
        private boolean mClosingTouch;
        private VelocityTracker mVelocityTracker;

        public OnSwipeItemTouchListener(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            mTouchSlop = configuration.getScaledTouchSlop();
            mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTarget = child == null ? null : findSwipeItem(child);
                    mClosingTouch = false;
                    if (mOpened != null && mOpened.isOpen() && mOpened != mTarget) {
                        mOpened.close();
                        mOpened = null;
                        mClosingTouch = true;
                        return true;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                    }
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(e);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(e);
                    }
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    if (mTarget != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mDragging = true;
                        mLastX = e.getX();
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int[] location = new int[2];
                    if (mTarget != null && mTarget.isOpen()) {
                        mTarget.getLocationOnScreen(location);
                    }
                    if (mTarget != null && mTarget.isOpen()
                            && e.getRawX() < location[0] + mTarget.getWidth() - mTarget.getScrollX()) {
                        mTarget.close();
                        mOpened = null;
                        return true;
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (mClosingTouch) {
                return;
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(e);
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (mDragging && mTarget != null) {
                        int moved = (int) (mLastX - e.getX());
                        mTarget.dragBy(moved);
                        mLastX -= moved;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging && mTarget != null) {
                        float velocity = 0;
                        if (mVelocityTracker != null) {
                            mVelocityTracker.computeCurrentVelocity(1000);
                            velocity = mVelocityTracker.getXVelocity();
                        }
                        boolean open = velocity < -mMinFlingVelocity
                                || (velocity <= mMinFlingVelocity && mTarget.getScrollX() > mTarget.getMenuWidth() / 2);
                        if (open) {
                            mTarget.open();
                            mOpened = mTarget;
                        } else {
                            mTarget.close();
                        }
                    }
                    mDragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
