/*
 * Supplies the trip-card pages: the page count is fixed when the adapter is built, and each page
 * is a TripMainFragment made from its position and the shared trip id list.
 */
package com.evbevio.cyrivel.activity.page3.trip.main.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;

public class TripMainPagerAdapter extends FragmentStatePagerAdapter {

    private int mCount;
    /**
     * Stored by reference, so later changes to the caller's list are seen by later getItem calls.
     */
    private ArrayList<Integer> mTripIdList;


    public TripMainPagerAdapter(FragmentManager fragmentManager, int count, ArrayList<Integer> mTripIdList) {
        super(fragmentManager);
        this.mCount = count;
        this.mTripIdList = mTripIdList;
    }

    @Override
    public Fragment getItem(int i) {
        return TripMainFragment.newInstance(i, mTripIdList);
    }


    @Override
    public int getCount() {
        return mCount;
    }

    /**
     * POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged, so
     * all pages are rebuilt through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
