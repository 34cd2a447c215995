package com.evbevio.cyrivel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Picker wheel: a {@link TosGallery} with two lines marking the centred (selected) row.
 */
public class WheelView extends TosGallery {
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setColor(Color.rgb(220, 220, 220));
        mLinePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        float center = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        float top = center - itemHeight / 2f;
        float bottom = center + itemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }
}
