package com.evbevio.cyrivel.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical strip of adapter rows with the selected row centred. A drag moves the rows, a fast
 * release flings them, and the strip always comes to rest with one row centred; that row becomes
 * the selection and the OnEndFlingListener is told. With scroll cycle on, the rows repeat endlessly
 * in both directions. Rows other than the centred one are drawn with the unselected alpha.
 */
public class TosGallery extends ViewGroup {
    private static final int SNAP_DURATION = 200;

    private BaseAdapter mAdapter;
    /**
     * Scroll position in rows: 0 centres row 0, 2.5 lies halfway between rows 2 and 3. With scroll
     * cycle on it may leave [0, count), and the row shown is taken modulo the count.
     */
    private float mScrollPosition;
    private int mItemHeight;
    private boolean mScrollCycle;
    private float mUnselectedAlpha = 1f;
    private OnEndFlingListener mOnEndFlingListener;

    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    private boolean mSettling;
    private final List<View> mScrap = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clampPosition();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setWillNotDraw(false);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mScrap.clear();
        removeAllViewsInLayout();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mScrollPosition = 0;
        requestLayout();
        invalidate();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setSelection(int position) {
        mScroller.forceFinished(true);
        mSettling = false;
        mScrollPosition = position;
        clampPosition();
        layoutItems();
        invalidate();
    }

    /**
     * The row that is (or will be, once the motion settles) centred; -1 with no rows.
     */
    public int getSelectedItemPosition() {
        int count = getCount();
        if (count == 0) {
            return -1;
        }
        return normalize(Math.round(mScrollPosition), count);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
        clampPosition();
        layoutItems();
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        mUnselectedAlpha = unselectedAlpha;
        layoutItems();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        mOnEndFlingListener = listener;
    }

    protected int getItemHeight() {
        return mItemHeight;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private static int normalize(int position, int count) {
        int p = position % count;
        return p < 0 ? p + count : p;
    }

    private void clampPosition() {
        int count = getCount();
        if (count == 0) {
            mScrollPosition = 0;
        } else if (!mScrollCycle) {
            mScrollPosition = Math.max(0, Math.min(count - 1, mScrollPosition));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemHeight = 0;
        if (getCount() > 0) {
            View probe = obtainView(0);
            measureItem(probe, width);
            mItemHeight = probe.getMeasuredHeight();
            mScrap.add(probe);
        }
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = mItemHeight * 5 + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int parentWidth) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int contentWidth = Math.max(0, parentWidth - getPaddingLeft() - getPaddingRight());
        int widthSpec = lp == null || lp.width < 0
                ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        int heightSpec = lp == null || lp.height < 0
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        View convert = mScrap.isEmpty() ? null : mScrap.remove(mScrap.size() - 1);
        View child = mAdapter.getView(position, convert, this);
        if (child.getLayoutParams() == null) {
            child.setLayoutParams(generateDefaultLayoutParams());
        }
        return child;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    /**
     * Re-creates the rows that are on screen for the current scroll position.
     */
    private void layoutItems() {
        for (int i = 0; i < getChildCount(); i++) {
            mScrap.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        int count = getCount();
        if (count == 0 || mItemHeight <= 0 || getHeight() == 0) {
            return;
        }
        float center = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        int half = (int) Math.ceil(center / mItemHeight) + 1;
        int centred = Math.round(mScrollPosition);
        for (int v = centred - half; v <= centred + half; v++) {
            if (!mScrollCycle && (v < 0 || v >= count)) {
                continue;
            }
            View child = obtainView(normalize(v, count));
            measureItem(child, getWidth());
            int top = Math.round(center - mItemHeight / 2f + (v - mScrollPosition) * mItemHeight);
            int left = getPaddingLeft();
            addViewInLayout(child, -1, child.getLayoutParams(), true);
            child.layout(left, top, left + child.getMeasuredWidth(), top + mItemHeight);
            child.setAlpha(v == centred ? 1f : mUnselectedAlpha);
        }
    }

    private void scrollByPixels(float dy) {
        if (mItemHeight <= 0) {
            return;
        }
        mScrollPosition += dy / mItemHeight;
        clampPosition();
        layoutItems();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return getCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0 || mItemHeight <= 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollByPixels(mLastY - y);
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocity = mVelocityTracker.getYVelocity();
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    fling((int) -velocity);
                } else {
                    snap();
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void fling(int velocity) {
        int start = Math.round(mScrollPosition * mItemHeight);
        int min = mScrollCycle ? Integer.MIN_VALUE / 2 : 0;
        int max = mScrollCycle ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
        mScroller.fling(0, start, 0, velocity, 0, 0, min, max);
        mSettling = true;
        invalidate();
    }

    /**
     * Moves the nearest row to the centre; once there the selection is reported.
     */
    private void snap() {
        int target = Math.round(mScrollPosition);
        int start = Math.round(mScrollPosition * mItemHeight);
        int distance = target * mItemHeight - start;
        if (distance == 0) {
            mScrollPosition = target;
            layoutItems();
            endFling();
            return;
        }
        mScroller.startScroll(0, start, 0, distance, SNAP_DURATION);
        mSettling = true;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!mSettling) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            mScrollPosition = mScroller.getCurrY() / (float) mItemHeight;
            clampPosition();
            layoutItems();
            postInvalidate();
        } else {
            mSettling = false;
            float rest = mScrollPosition;
            if (Math.abs(rest - Math.round(rest)) * mItemHeight >= 1) {
                snap();
            } else {
                mScrollPosition = Math.round(rest);
                layoutItems();
                invalidate();
                endFling();
            }
        }
    }

    private void endFling() {
        if (mOnEndFlingListener != null) {
            mOnEndFlingListener.onEndFling(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }
}
