package com.evbevio.cyrivel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a list prepared for looping: its first entry is a copy of the last real one and its
 * last entry a copy of the first real one ([C, A, B, C, A] for A, B, C). When a swipe comes to rest
 * on one of the copies the pager jumps, without animation, to the real page it copies, so the
 * pages seem to go round. Every selected page is reported to the OnPageSelectlistener.
 */
public abstract class LoopPagerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {
    protected Context mContext;
    protected List<T> mList;
    private final ViewPager mViewPager;
    private OnPageSelectlistener mSelectedListener;

    public LoopPagerAdapter(Context context, List<T> list, ViewPager viewPager) {
        mContext = context;
        mList = list;
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    public void setSelectedListener(OnPageSelectlistener listener) {
        mSelectedListener = listener;
    }

    protected abstract View getItemView(T data);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getItemView(mList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mSelectedListener != null) {
            mSelectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = getCount();
        if (state != ViewPager.SCROLL_STATE_IDLE || count <= 2) {
            return;
        }
        int current = mViewPager.getCurrentItem();
        if (current == 0) {
            mViewPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }

    public interface OnPageSelectlistener {
        void onPageSelected(int position);
    }
}
