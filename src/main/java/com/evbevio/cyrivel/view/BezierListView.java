/*
 * Draws a large white, anti-aliased, stroked circle over a LoadMoreListView after the list itself
 * has drawn.
 */
package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.evbevio.cyrivel.ApplicationLike;
import com.evbevio.cyrivel.util.Utils;

public class BezierListView extends LoadMoreListView {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Static, so it is computed once from the application context when the class loads and is
     * shared by every instance.
     */
    public static float radius = (float) (Utils.getScreenWidth(ApplicationLike.getApplicationContext()) * 4.056);
    int radiusX;
    int radiusY;

    public BezierListView(Context context) {
        this(context, null);
    }

    public BezierListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // With the centre about 4.91 screen widths across and a radius of about 4.06 widths, the
        // circle's leftmost point lands near 0.86 of the screen width.
        radiusX = (int) (4.914666666666667 * Utils.getScreenWidth(context));
        radiusY = (int) (0.7391304347826086 * Utils.getScreenHeight(context));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(radiusX, radiusY, radius, paint);
    }


}
