package com.evbevio.cyrivel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Swipe-menu list that measures to the full height of its rows, for use inside a ScrollView.
 */
public class SwipeMenuListViewInScorllView extends SwipeMenuListView {

    public SwipeMenuListViewInScorllView(Context context) {
        super(context);
    }

    public SwipeMenuListViewInScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
