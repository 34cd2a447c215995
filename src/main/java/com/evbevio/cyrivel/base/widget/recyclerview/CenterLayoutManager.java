package com.evbevio.cyrivel.base.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager 的 smoothScrollToPosition 把目标条目滚到列表中间(再向起始方向偏移
 * offSet 像素)。默认滚动速度较慢; setDefaultFastSpeedEnable(true) 时使用系统默认速度。
 */
public class CenterLayoutManager extends LinearLayoutManager {

    // 慢速: 每英寸用时(毫秒)
    private static final float SLOW_MILLIS_PER_INCH = 100f;

    private int mOffSet = 0;
    private boolean mDefaultFastSpeed = false;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * @param offSet 目标条目中心离列表中心的偏移(像素, 正数偏向起始边)
     */
    public void setOffSet(int offSet) {
        mOffSet = offSet;
    }

    public void setDefaultFastSpeedEnable(boolean enable) {
        mDefaultFastSpeed = enable;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                int boxCenter = boxStart + (boxEnd - boxStart) / 2 - mOffSet;
                int viewCenter = viewStart + (viewEnd - viewStart) / 2;
                return boxCenter - viewCenter;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                if (mDefaultFastSpeed) {
                    return super.calculateSpeedPerPixel(displayMetrics);
                }
                return SLOW_MILLIS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
