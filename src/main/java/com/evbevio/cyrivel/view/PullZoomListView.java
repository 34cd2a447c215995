package com.evbevio.cyrivel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * List whose first row is a header of a zoom view (the cover) with a header view on top. Pulling
 * down at the top of the list stretches the header; releasing springs it back and asks the
 * PullZoomRefreshListener to refresh. The OnPullListener is told the list's position on every
 * scroll and pull: the distance the header has scrolled up (positive), or minus the distance it is
 * pulled down.
 */
public class PullZoomListView extends ListView {
    private static final float PULL_RESISTANCE = 2f;

    private final FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private int mHeaderHeight;
    private OnScrollListener mUserScrollListener;
    private OnPullListener mOnPullListener;
    private PullZoomRefreshListener mPullZoomRefreshListener;
    private float mLastY = -1;
    private boolean mPulling;
    private int mLastReported;
    private ValueAnimator mResetAnimator;

    public PullZoomListView(Context context) {
        this(context, null);
    }

    public PullZoomListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHeaderContainer = new FrameLayout(context);
        addHeaderView(mHeaderContainer, null, false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mPulling) {
                    int scrolled = firstVisibleItem == 0
                            ? Math.max(0, -mHeaderContainer.getTop())
                            : Math.max(mHeaderHeight, mHeaderContainer.getHeight());
                    reportPull(scrolled);
                }
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    public void setPullZoomRefreshListener(PullZoomRefreshListener listener) {
        mPullZoomRefreshListener = listener;
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderViewSize(int width, int height) {
        mHeaderHeight = height;
        mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(width, height));
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                if (mResetAnimator != null) {
                    mResetAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int extra = mHeaderContainer.getHeight() - mHeaderHeight;
                if (mHeaderHeight > 0 && isAtTop() && (dy > 0 || extra > 0)) {
                    if (!mPulling) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mPulling = true;
                    setHeaderHeight(mHeaderContainer.getHeight() + (int) (dy / PULL_RESISTANCE));
                    reportPull(-(mHeaderContainer.getLayoutParams().height - mHeaderHeight));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPulling) {
                    mPulling = false;
                    if (mPullZoomRefreshListener != null) {
                        mPullZoomRefreshListener.reFresh();
                    }
                    springBack();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = Math.max(mHeaderHeight, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void springBack() {
        final int from = mHeaderContainer.getLayoutParams().height;
        if (from <= mHeaderHeight) {
            reportPull(0);
            return;
        }
        mResetAnimator = ValueAnimator.ofInt(from, mHeaderHeight);
        mResetAnimator.setDuration(200);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                setHeaderHeight(height);
                reportPull(-(height - mHeaderHeight));
            }
        });
        mResetAnimator.start();
    }

    private void reportPull(int distance) {
        if (mOnPullListener != null) {
            mOnPullListener.onPull(distance >= mLastReported, distance);
        }
        mLastReported = distance;
    }

    public interface OnPullListener {
        /**
         * @param absListViewScrollDir true when the list moved up (or stayed) since the last call
         * @param absY                 header scrolled up (positive) or minus the pull distance
         */
        void onPull(boolean absListViewScrollDir, float absY);
    }

    public interface PullZoomRefreshListener {
        /**
         * Called when a pull is released; the screen decides from the pull distance whether to
         * refresh.
         */
        void reFresh();
    }
}
