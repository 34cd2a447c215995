/*
 * Exposes Scroller.getCurrVelocity, marked for API level 14, through a static helper.
 */
package com.evbevio.cyrivel.view.staggeredgridview;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
