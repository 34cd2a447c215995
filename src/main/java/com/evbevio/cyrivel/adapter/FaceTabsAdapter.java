/*
 * Supplies the emoji panel's pages from a fragment list given at construction. It also gives the
 * tab strip one icon per page in place of a title. Pages and icons are matched by index.
 */
package com.evbevio.cyrivel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evbevio.cyrivel.R;
import com.evbevio.cyrivel.view.PagerSlidingTitleIconTabStrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**        
 * 功能描述：表情
 *
 */
public class FaceTabsAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TitleIconTabProvider {
    private List<Fragment> mListFragment = new ArrayList<>();
    /**
     * getPageIconResId reads this array by page index, so only the first four pages can have
     * icons.
     */
    private int[] iconIds = {R.drawable.chat_default_emoji, R.drawable.customface_01,
            R.drawable.customface_02, R.drawable.customface_04};
    public FaceTabsAdapter(FragmentManager fm, List<Fragment> mListFragment) {
        super(fm);
        // The fragments are copied into this adapter's own list, so later changes to the caller's
        // list do not alter the pages.
        this.mListFragment.clear();
        this.mListFragment.addAll(mListFragment);
    }

    @Override
    public Fragment getItem(int i) {
        return mListFragment.get(i);
    }

    @Override
    public int getCount() {
        return mListFragment.size();
    }

    @Override
    public int getPageIconResId(int index) {
        return iconIds[index];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is empty so the strip shows only icons.
        return "";
    }
}
