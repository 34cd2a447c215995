// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.FixedIndicatorView),
// which no registry serves: a row of equally wide tabs with a bar under the selected one; the bar
// and the tab styles follow the pager's scrolling.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class FixedIndicatorView extends LinearLayout {

    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int position;
    private float positionOffset;

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener transitionListener) {
        this.transitionListener = transitionListener;
        updateTabs();
    }

    void addTab(View tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * The pager shows page position, moved on by offset (0 to 1) towards the next page.
     */
    void setScroll(int position, float offset) {
        this.position = position;
        this.positionOffset = offset;
        updateTabs();
        invalidate();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            float percent = 0f;
            if (i == position) {
                percent = 1f - positionOffset;
            } else if (i == position + 1) {
                percent = positionOffset;
            }
            tab.setSelected(percent > 0.5f);
            if (transitionListener != null) {
                transitionListener.onTransition(tab, i, percent);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || position >= getChildCount()) {
            return;
        }
        View current = getChildAt(position);
        float left = current.getLeft();
        float right = current.getRight();
        if (positionOffset > 0 && position + 1 < getChildCount()) {
            View next = getChildAt(position + 1);
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
