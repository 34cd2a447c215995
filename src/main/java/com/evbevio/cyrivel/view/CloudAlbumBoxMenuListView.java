/*
 * Auto-scrolls a ListView in steps. openAutoScroll stores direction, step size and duration and
 * starts one smoothScrollBy. Each time scrolling goes idle, the listener reports the last step and
 * computeAutoScroll issues the next one. This repeats until the list reaches its top or end, or
 * until closeAutoScroll clears the flag.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class CloudAlbumBoxMenuListView extends ListView {

    private int mSpeed, mDuration, mItemCount, mDistance;

    private boolean mReverse, isOpenAuto;

    private OnScrollChangedListener mListener;

    public CloudAlbumBoxMenuListView(Context context) {
        // The constructors chain to the three-argument one, so init runs once per constructor in
        // the chain. Each run sets a new scroll listener that replaces the previous one, leaving
        // one active.
        this(context, null);
        init(context);
    }

    public CloudAlbumBoxMenuListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public CloudAlbumBoxMenuListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (mListener != null) {
                        // mDistance is the last requested step, not the distance actually
                        // scrolled. It is reported on every idle, including idles that follow user
                        // flings.
                        mListener.onScrollChanged(mDistance);
                    }

                    computeAutoScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public int getItemCount() {
        return mItemCount;
    }

    public void setItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public void setListener(OnScrollChangedListener listener) {
        this.mListener = listener;
    }

    public void openAutoScroll(boolean reverse, int speed, int duration) {
        mReverse = reverse;
        mSpeed = speed;
        mDuration = duration;

        isOpenAuto = true;
        computeAutoScroll();
    }

    public void closeAutoScroll() {
        isOpenAuto = false;
    }

    public boolean isOpenAuto() {
        return isOpenAuto;
    }


    private void startSmoothScroll() {
        // The sign of speed is ignored and only reverse decides direction, so speed -30 with
        // reverse false requests smoothScrollBy(30).
        int offset = Math.abs(mSpeed);

        mDistance = mReverse ? -offset : offset;

        smoothScrollBy(mDistance, mDuration);
    }

    private void computeAutoScroll() {
        if (isOpenAuto) {
            int firstPosition = getFirstVisiblePosition();
            int childCount = getChildCount();
            int lastPosition = firstPosition + childCount;
            int topPadding = getPaddingTop();
            int bottomPadding = getHeight() - getPaddingBottom();

            if (mReverse) {
                if (childCount == 0 || (firstPosition == 0 && getChildAt(0).getTop() == topPadding)) {
                    isOpenAuto = false;

                    clearDisappearingChildren();
                } else {
                    startSmoothScroll();
                }
            } else {
                // The end check compares mItemCount to firstPosition plus the child count, so
                // mItemCount must match the list's position count. The reverse-mode top check uses
                // only position 0 and the top padding.
                if (childCount == 0 || (lastPosition == mItemCount && getChildAt(childCount - 1).getBottom() == bottomPadding)) {
                    isOpenAuto = false;

                    clearDisappearingChildren();
                } else {
                    startSmoothScroll();
                }
            }
        } else {
            clearDisappearingChildren();
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int distance);
    }
}
