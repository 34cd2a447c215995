package com.evbevio.cyrivel.view.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager, centred in the view, with the current page's dot
 * filled. With setRemoveLoopCount(true) the pager is a looping one whose first and last pages are
 * copies of the last and first real pages: those two are not counted, and they light the dot of
 * the page they copy.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private boolean mRemoveLoopCount;
    private PagerAdapter mObservedAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
        mPaintFill.setColor(Color.WHITE);
        mPaintPage.setColor(0x66FFFFFF);
    }

    public void setRemoveLoopCount(boolean removeLoopCount) {
        mRemoveLoopCount = removeLoopCount;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
            mObservedAdapter = null;
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = view.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mObservedAdapter = adapter;
        }
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getDotCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        int count = mViewPager.getAdapter().getCount();
        return mRemoveLoopCount && count > 2 ? count - 2 : count;
    }

    /**
     * The dot lit for a pager position.
     */
    int dotForPage(int page) {
        int dots = getDotCount();
        if (!mRemoveLoopCount || dots == 0 || mViewPager.getAdapter().getCount() <= 2) {
            return page;
        }
        int dot = page - 1;
        if (dot < 0) {
            return dots - 1;
        }
        return dot >= dots ? 0 : dot;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int dots = getDotCount();
        if (dots == 0) {
            return;
        }
        float total = dots * 2 * mRadius + (dots - 1) * mGap;
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        int current = dotForPage(mCurrentPage);
        for (int i = 0; i < dots; i++) {
            canvas.drawCircle(x, y, mRadius, i == current ? mPaintFill : mPaintPage);
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
