package com.evbevio.cyrivel.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink (to 85%) and fade (to 50%) as they move away from the centre, so neighbouring pages
 * show smaller beside the current one.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
