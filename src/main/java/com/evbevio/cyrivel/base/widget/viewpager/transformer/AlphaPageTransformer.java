package com.evbevio.cyrivel.base.widget.viewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 当前页不透明, 向两侧移出的页逐渐变淡, 最淡为 MIN_ALPHA
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
        } else {
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - Math.abs(position)));
        }
    }
}
