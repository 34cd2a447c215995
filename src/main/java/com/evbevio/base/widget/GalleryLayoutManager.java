package com.evbevio.base.widget;

import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 画廊式布局: 条目排成一行(或一列), 选中的条目停在中间, 滑动停下时吸附到最近的条目并通知
 * OnItemSelectedListener; 每次布局和滚动后用 ItemTransformer 按条目离中心的比例变换条目。
 * 条目大小都按第一个条目(含 ItemDecoration 的间距)计算。
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public interface ItemTransformer {
        /**
         * @param fraction 条目中心离列表中心的距离与条目大小之比, -1..1, 0 为正中
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    private final int mOrientation;
    // 已滚动的距离; 等于 i * mItemSize 时第 i 个条目在正中
    private int mScrollOffset = 0;
    private int mItemSize = 0;
    private int mPendingPosition = RecyclerView.NO_POSITION;
    private int mSelectedPosition = RecyclerView.NO_POSITION;

    private RecyclerView mRecyclerView;
    private ItemTransformer mItemTransformer;
    private OnItemSelectedListener mOnItemSelectedListener;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    /**
     * @param orientation RecyclerView.HORIZONTAL 或 RecyclerView.VERTICAL
     */
    public GalleryLayoutManager(int orientation) {
        mOrientation = orientation;
    }

    public void attach(RecyclerView recyclerView) {
        attach(recyclerView, 0);
    }

    /**
     * 设为 recyclerView 的布局并以 selectedPosition 为初始选中条目
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        mPendingPosition = Math.max(0, selectedPosition);
        if (mRecyclerView == recyclerView) {
            requestLayout();
            return;
        }
        mRecyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        mSnapHelper.attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        mItemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == RecyclerView.VERTICAL;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        mScrollOffset = 0;
        mItemSize = 0;
        mSelectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mScrollOffset = 0;
            mSelectedPosition = RecyclerView.NO_POSITION;
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        mItemSize = mainSize(first);
        detachAndScrapView(first, recycler);

        if (mPendingPosition != RecyclerView.NO_POSITION) {
            mScrollOffset = Math.min(mPendingPosition, state.getItemCount() - 1) * mItemSize;
            mPendingPosition = RecyclerView.NO_POSITION;
        }
        mScrollOffset = clampOffset(mScrollOffset, state.getItemCount());
        fill(recycler, state);
        if (mRecyclerView != null && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    selectCenterItem();
                }
            });
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || mItemSize == 0 || delta == 0) {
            return 0;
        }
        int offset = clampOffset(mScrollOffset + delta, state.getItemCount());
        int consumed = offset - mScrollOffset;
        mScrollOffset = offset;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        float direction = targetPosition * mItemSize < mScrollOffset ? -1 : 1;
        return mOrientation == RecyclerView.HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectCenterItem();
        }
    }

    private void selectCenterItem() {
        if (mItemSize == 0 || getItemCount() == 0) {
            return;
        }
        int position = Math.min(Math.round(mScrollOffset / (float) mItemSize), getItemCount() - 1);
        if (position == mSelectedPosition) {
            return;
        }
        mSelectedPosition = position;
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mRecyclerView, findViewByPosition(position), position);
        }
    }

    private int clampOffset(int offset, int itemCount) {
        return Math.max(0, Math.min(offset, (itemCount - 1) * mItemSize));
    }

    /**
     * 按当前滚动距离重新摆放可见的条目, 回收看不见的
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        boolean horizontal = mOrientation == RecyclerView.HORIZONTAL;
        int paddingStart = horizontal ? getPaddingLeft() : getPaddingTop();
        int mainSpace = horizontal ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int crossStart = horizontal ? getPaddingTop() : getPaddingLeft();
        int crossSpace = horizontal ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        int center = paddingStart + mainSpace / 2;
        // 第 0 个条目的起点
        int zeroStart = center - mItemSize / 2 - mScrollOffset;
        int firstPosition = Math.max(0, (paddingStart - zeroStart) / mItemSize - 1);
        for (int i = firstPosition; i < itemCount; i++) {
            int start = zeroStart + i * mItemSize;
            if (start >= paddingStart + mainSpace) {
                break;
            }
            if (start + mItemSize <= paddingStart) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int cross = horizontal ? getDecoratedMeasuredHeight(child) + verticalMargins(child)
                    : getDecoratedMeasuredWidth(child) + horizontalMargins(child);
            int crossOffset = crossStart + (crossSpace - cross) / 2;
            int main = mainSize(child);
            int mainOffset = start + (mItemSize - main) / 2;
            if (horizontal) {
                layoutDecoratedWithMargins(child, mainOffset, crossOffset, mainOffset + main, crossOffset + cross);
            } else {
                layoutDecoratedWithMargins(child, crossOffset, mainOffset, crossOffset + cross, mainOffset + main);
            }
            if (mItemTransformer != null) {
                float fraction = (start + mItemSize / 2f - center) / mItemSize;
                mItemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
            }
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private int mainSize(View child) {
        return mOrientation == RecyclerView.HORIZONTAL
                ? getDecoratedMeasuredWidth(child) + horizontalMargins(child)
                : getDecoratedMeasuredHeight(child) + verticalMargins(child);
    }

    private static int horizontalMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return lp.leftMargin + lp.rightMargin;
    }

    private static int verticalMargins(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }
}
