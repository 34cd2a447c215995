package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the icon tab strip used under the emoticon pages.
 */
public class PagerSlidingTitleIconTabStrip {

    private PagerSlidingTitleIconTabStrip() {
    }

    /**
     * Row of tabs for a ViewPager: an icon per page when the adapter is a TitleIconTabProvider,
     * otherwise the page title. Tabs are separated by divider lines, the row has an underline, and
     * the selected tab has an indicator line that follows page swipes. Tapping a tab selects its
     * page. With shouldExpand the tabs share the width; otherwise each is square and the row
     * scrolls.
     */
    public static class PagerSlidingTabStrip extends HorizontalScrollView {
        private final LinearLayout mTabsContainer;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private ViewPager mPager;
        private int mCurrentPosition;
        private float mCurrentOffset;
        private boolean mShouldExpand = true;
        private int mIndicatorColor = Color.rgb(60, 167, 228);
        private int mIndicatorHeight;
        private int mUnderlineColor = Color.rgb(229, 229, 229);
        private int mUnderlineHeight;
        private int mDividerColor = Color.rgb(229, 229, 229);
        private int mDividerPadding;
        private final int mDividerWidth;

        public PagerSlidingTabStrip(Context context) {
            this(context, null);
        }

        public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setFillViewport(true);
            setWillNotDraw(false);
            setHorizontalScrollBarEnabled(false);
            float density = context.getResources().getDisplayMetrics().density;
            mIndicatorHeight = (int) (2 * density);
            mUnderlineHeight = (int) density;
            mDividerWidth = Math.max(1, (int) density);
            mTabsContainer = new LinearLayout(context);
            mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public void setViewPager(ViewPager pager) {
            mPager = pager;
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mCurrentPosition = position;
                    mCurrentOffset = positionOffset;
                    invalidate();
                }

                @Override
                public void onPageSelected(int position) {
                    updateSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mCurrentPosition = pager.getCurrentItem();
            buildTabs();
        }

        private void buildTabs() {
            mTabsContainer.removeAllViews();
            PagerAdapter adapter = mPager.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View tab;
                if (adapter instanceof TitleIconTabProvider) {
                    ImageView icon = new ImageView(getContext());
                    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    int pad = (int) (8 * getResources().getDisplayMetrics().density);
                    icon.setPadding(pad, pad, pad, pad);
                    icon.setImageResource(((TitleIconTabProvider) adapter).getPageIconResId(i));
                    tab = icon;
                } else {
                    TextView text = new TextView(getContext());
                    text.setText(adapter.getPageTitle(i));
                    text.setGravity(Gravity.CENTER);
                    tab = text;
                }
                final int position = i;
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPager.setCurrentItem(position);
                    }
                });
                mTabsContainer.addView(tab);
            }
            applyTabLayout();
            updateSelection(mCurrentPosition);
        }

        private void applyTabLayout() {
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                View tab = mTabsContainer.getChildAt(i);
                LinearLayout.LayoutParams lp = mShouldExpand
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(Math.max(getHeight(), (int) (48 * getResources()
                        .getDisplayMetrics().density)), LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(lp);
            }
        }

        private void updateSelection(int position) {
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                mTabsContainer.getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        public void setShouldExpand(boolean shouldExpand) {
            mShouldExpand = shouldExpand;
            applyTabLayout();
        }

        public void setDividerColorResource(int resId) {
            mDividerColor = ContextCompat.getColor(getContext(), resId);
            invalidate();
        }

        public void setDividerPadding(int dividerPadding) {
            mDividerPadding = dividerPadding;
            invalidate();
        }

        public void setUnderlineHeight(int underlineHeight) {
            mUnderlineHeight = underlineHeight;
            invalidate();
        }

        public void setUnderlineColorResource(int resId) {
            mUnderlineColor = ContextCompat.getColor(getContext(), resId);
            invalidate();
        }

        public void setIndicatorHeight(int indicatorHeight) {
            mIndicatorHeight = indicatorHeight;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int count = mTabsContainer.getChildCount();
            if (count == 0) {
                return;
            }
            int height = getHeight();
            mPaint.setColor(mUnderlineColor);
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);
            mPaint.setColor(mDividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), mDividerPadding, tab.getRight() + mDividerWidth,
                        height - mDividerPadding, mPaint);
            }
            View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, count - 1));
            float left = current.getLeft();
            float right = current.getRight();
            if (mCurrentOffset > 0 && mCurrentPosition < count - 1) {
                View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
                left += (next.getLeft() - left) * mCurrentOffset;
                right += (next.getRight() - right) * mCurrentOffset;
            }
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
        }

        public interface TitleIconTabProvider {
            int getPageIconResId(int index);
        }
    }
}
