/*
 * Gives a ViewPager one page per Image in the list: a video page for type 12 and an image page for
 * any other type. FragmentStatePagerAdapter calls getItem only when a page must be created, and it
 * saves and destroys fragments that scroll away, so pages are rebuilt from the list when the user
 * returns. setPrimaryItem records the page being shown so callers can reach it through
 * getCurrentFragment.
 */
package com.evbevio.cyrivel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evbevio.cyrivel.activity.page5.imageBrower.ImageFragment;
import com.evbevio.cyrivel.activity.recorderVideo.VideoFragment;
import com.evbevio.cyrivel.model.Image;

import java.util.List;

/**
 * 城市印象
 */

public class CityImprintDetailAdapter extends FragmentStatePagerAdapter {

    private List<Image> mImageList;

    /**
     * Holds the object passed to setPrimaryItem, which is the current page's fragment. It stays
     * null until the pager first sets a primary item.
     */
    private Object mCurrentFragment;

    public CityImprintDetailAdapter(FragmentManager fm, List<Image> imageList) {
        super(fm);
        mImageList = imageList;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        final Image image = mImageList.get(position);

        if (image.getType() == 12) {
            fragment = VideoFragment.newInstance(false, false, true, image.getImg(), image.getVideoUrl());
        } else {
            fragment = ImageFragment.newInstance(image.getImg());
        }

        return fragment;
    }


    @Override
    public int getCount() {
        // A null list counts as zero pages, so getItem is not asked for a position.
        return mImageList == null ? 0 : mImageList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        this.mCurrentFragment = object;
        super.setPrimaryItem(container, position, object);
    }

    public Object getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
