/*
 * A ViewPager that wraps around by treating the first and last adapter pages as padding. When
 * either padding page is selected, it jumps without animation to the real page at the other end.
 * It then reports the resulting position to an optional listener.
 */
package com.evbevio.cyrivel.view.LooperViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LooperViewPager extends ViewPager {
    OnPageSelectedListener onPageSelectedListener;


    public LooperViewPager(Context context) {
        this(context, null);
    }

    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With 5 pages (0..4), selecting 0 jumps to 3 (count - 2), and selecting 4 jumps
                // to 1, so the pages left showing are 1..3.
                if (position < 1) { //首位之前，跳转到末尾（N）
                    position = getAdapter().getCount() - 2;
                    setCurrentItem(position, false);
                } else if (position > getAdapter().getCount() - 2) { //末位之后，跳转到首位（1）
                    position = 1;
                    setCurrentItem(position, false);//false:不显示跳转过程的动画
                }


                // The listener gets the position after wrapping, not the raw selected index.
                if (onPageSelectedListener != null) {
                    onPageSelectedListener.onPageSelected(position);
                }
            }
        });

    }

    public OnPageSelectedListener getOnPageSelectedListener() {
        return onPageSelectedListener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener onPageSelectedListener) {
        this.onPageSelectedListener = onPageSelectedListener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
