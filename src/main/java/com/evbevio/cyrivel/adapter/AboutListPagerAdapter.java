/*
 * Pages through a caller-supplied list of ready-made views, and each view serves as its own page
 * object. When notifyDataSetChanged runs, the adapter records the current page count. The next
 * that many calls to getItemPosition then report POSITION_NONE, which makes the pager rebuild
 * every page instead of keeping the old ones.
 */
package com.evbevio.cyrivel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AboutListPagerAdapter extends PagerAdapter{
    private List<View> views = new ArrayList<>();
    private int mChildCount = 0;

    public AboutListPagerAdapter(List<View> views) {
        // Keeps the caller's list by reference, so the caller's edits show up after
        // notifyDataSetChanged.
        this.views = views;
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 pages, the first three calls return POSITION_NONE and the counter drops to 0.
        // Later calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
