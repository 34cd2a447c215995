package com.evbevio.cyrivel.view.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline for the three topic tabs above a pager: a bar one tab wide that follows the pager's
 * scroll position.
 */
public class IndicatorView extends View {
    private static final int TAB_COUNT = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPosition;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(60, 167, 228));
    }

    /**
     * @param position the page on the left of the scroll
     * @param offset   how far (0..1) the scroll is towards the next page
     */
    public void scroll(int position, float offset) {
        mPosition = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float tabWidth = getWidth() / (float) TAB_COUNT;
        float left = mPosition * tabWidth;
        canvas.drawRect(left, 0, left + tabWidth, getHeight(), mPaint);
    }
}
