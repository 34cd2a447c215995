package com.evbevio.cyrivel.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of title tabs bound to a ViewPager; the titles are given with the pager, and
 * several pages may share a title row (a looping pager), tab i standing for every page p with
 * p % titles.length == i. Tapping a tab shows its page and tells the OnTabSelectListener
 * (onTabReselect for the tab already selected); swiping the pager moves the selection and keeps the
 * selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private String[] mTitles = new String[0];
    private int mCurrentTab;
    private float mTabWidthDp;
    private OnTabSelectListener mListener;
    private ViewPager.OnPageChangeListener mPageListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
        mIndicatorPaint.setColor(Color.rgb(60, 167, 228));
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null && mPageListener != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        mTitles = titles;
        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabOf(position));
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        mTabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            mTabsContainer.addView(tab);
        }
        applyTabWidth();
        selectTab(tabOf(viewPager.getCurrentItem()));
    }

    private int tabOf(int page) {
        return mTitles.length == 0 ? 0 : page % mTitles.length;
    }

    private void onTabClick(int index) {
        if (index == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(index);
            }
            return;
        }
        // Move to the nearest page showing this tab.
        int current = mViewPager.getCurrentItem();
        mViewPager.setCurrentItem(current + index - tabOf(current));
        if (mListener != null) {
            mListener.onTabSelect(index);
        }
    }

    public void setCurrentTab(int currentTab) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
        selectTab(tabOf(currentTab));
    }

    /**
     * Fixed width of every tab in dp; 0 (the default) fits each tab to its title.
     */
    public void setTabWidth(float tabWidthDp) {
        mTabWidthDp = tabWidthDp;
        applyTabWidth();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    private void applyTabWidth() {
        int width = mTabWidthDp > 0
                ? (int) (mTabWidthDp * getResources().getDisplayMetrics().density)
                : LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setLayoutParams(
                    new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        }
    }

    private void selectTab(int index) {
        mCurrentTab = index;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == index ? Color.rgb(60, 167, 228) : Color.rgb(102, 102, 102));
        }
        if (index < mTabsContainer.getChildCount()) {
            final View tab = mTabsContainer.getChildAt(index);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCurrentTab >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(),
                mIndicatorPaint);
    }
}
