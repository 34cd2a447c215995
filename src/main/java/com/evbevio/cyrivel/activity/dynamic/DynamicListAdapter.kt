/*
 * Supplies two pager tabs, each a new DynamicFragment given its title as type; position 0 ("关注")
 * loads the friend feed, and position 1 ("全部") loads the newest.
 */
package com.evbevio.cyrivel.activity.dynamic

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class DynamicListAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = arrayListOf("关注", "全部")

    override fun getItem(position: Int): Fragment {
        return DynamicFragment.newInstance(titles[position])
    }

    override fun getCount(): Int {
        return titles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

}
