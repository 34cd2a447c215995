package com.evbevio.cyrivel.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 页面取自给定 Fragment 列表的 FragmentStatePagerAdapter
 */
public class QuickFragmentStatePageAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> mFragments;

    public QuickFragmentStatePageAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
