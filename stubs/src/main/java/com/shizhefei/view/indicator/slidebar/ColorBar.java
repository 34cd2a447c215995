// Stand-in for the shizhefei ViewPagerIndicator (com.shizhefei.view.indicator.slidebar.ColorBar), which
// no registry serves: a coloured bar drawn along the bottom of the selected tab of a
// FixedIndicatorView, as wide as the tab unless a width is set.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    /**
     * The bar's width in pixels, centred under the tab.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Draws the bar under a tab spanning left to right, ending at bottom.
     */
    public void draw(Canvas canvas, float left, float right, int bottom) {
        float centre = (left + right) / 2f;
        float half = width > 0 ? width / 2f : (right - left) / 2f;
        canvas.drawRect(centre - half, bottom - height, centre + half, bottom, paint);
    }
}
