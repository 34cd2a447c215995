package com.evbevio.cyrivel.view.widget.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snap helper for horizontal lists that lines the nearest item up with the list's start
 * (Gravity.START) or end (Gravity.END) when scrolling stops, instead of its centre.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int mGravity;
    private OrientationHelper mHorizontalHelper;

    public GravitySnapHelper(int gravity) {
        mGravity = gravity;
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHelper(layoutManager);
            out[0] = mGravity == Gravity.END
                    ? helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding()
                    : helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = getHelper(layoutManager);
        if (mGravity == Gravity.END) {
            int last = manager.findLastVisibleItemPosition();
            if (last == RecyclerView.NO_POSITION) {
                return null;
            }
            if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                return null;
            }
            View child = manager.findViewByPosition(last);
            int visible = helper.getTotalSpace() - helper.getDecoratedStart(child);
            return visible >= helper.getDecoratedMeasurement(child) / 2 || last == 0
                    ? child : manager.findViewByPosition(last - 1);
        }
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        if (manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1) {
            // Already at the end of the list: leave it there.
            return null;
        }
        View child = manager.findViewByPosition(first);
        int visible = helper.getDecoratedEnd(child);
        return visible >= helper.getDecoratedMeasurement(child) / 2
                ? child : manager.findViewByPosition(first + 1);
    }
}
