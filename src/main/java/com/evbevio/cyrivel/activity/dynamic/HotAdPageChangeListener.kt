package com.evbevio.cyrivel.activity.dynamic

import android.support.v4.view.ViewPager

/**
 * Keeps the selected ad page on the item, so a rebound row reopens on it.
 */
internal class HotAdPageChangeListener(private val item: DynamicMultiItem) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        item.bean.imgPos = position
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
